package ir.lormevel.rullings_vsearch;

import android.content.Context;

/**
 * The screens' connectivity check: true while a network is connected or connecting.
 */
public class Internet_Connect {
    Context context;

    public Internet_Connect(Context context) {
        this.context = context;
    }

    public boolean getConnectivityStatus() {
        return Splash.isOnline(context);
    }
}
