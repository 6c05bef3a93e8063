/*
 * Routes each launch made by open through one static interstitial; startActivity becomes the
 * callback that the interstitial runs when its state allows.
 */
package com.mivorio.dev706873.app785572;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through its interstitial.
 */
final class Navigator {
    private static final InterstitialHelperBase interstitial = new AppInterstitial();

    private Navigator() {
    }

    static void open(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
