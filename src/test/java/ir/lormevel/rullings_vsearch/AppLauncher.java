package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test (run it with -Dtest=AppLauncher): it plays only Android's
 * part. It starts the manifest's launcher activity, lets its timers run, starts the activities and
 * services that the app asks for, plays the intro video to its end, delivers the broadcasts, and
 * prints the activity and the views of the screen that the app settles on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        for (long quiet = System.currentTimeMillis() + 5000; System.currentTimeMillis() < quiet; ) {
            Host.step();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
                quiet = System.currentTimeMillis() + 5000;
            }
        }
        System.out.println("Activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        View video = activity.findViewById(R.id.vdoSplash);
        if (video instanceof VideoView)
            shadowOf((VideoView) video).getOnCompletionListener().onCompletion(null);
        return activity;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE)
            return;
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
