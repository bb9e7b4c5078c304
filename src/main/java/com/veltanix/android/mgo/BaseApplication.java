package com.veltanix.android.mgo;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.paperdb.Paper;

/**
 * The app's Application: gives static access to the application context, opens the Paper
 * store the screens keep the orderer in, and holds the analytics tracker shared by all activities.
 */
public class BaseApplication extends Application {

    private static Context appContext;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Paper.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Created on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
