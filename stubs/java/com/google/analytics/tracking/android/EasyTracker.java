/*
 * Stand-in for Google Analytics' EasyTracker, which no reachable registry serves: an analytics
 * service is not rebuilt here, so it records and sends nothing and lets the activities that report
 * their start and stop run.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
