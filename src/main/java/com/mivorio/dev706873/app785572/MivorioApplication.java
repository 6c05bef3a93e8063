/*
 * Stores the application context on start for static lookup, hands it to InterstitialHelperBase,
 * and registers that class's audio receiver for the whole process.
 */
package com.mivorio.dev706873.app785572;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Keeps the application context and registers the audio receiver app-wide.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    /**
     * Null until onCreate runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        InterstitialHelperBase.appContext = appContext;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
