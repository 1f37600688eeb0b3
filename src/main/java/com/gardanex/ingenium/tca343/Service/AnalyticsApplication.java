package com.gardanex.ingenium.tca343.Service;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker the screens report to.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * synchronized so concurrent first calls create only one tracker, which every caller then
     * shares.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
