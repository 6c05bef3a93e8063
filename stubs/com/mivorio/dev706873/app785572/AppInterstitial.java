/*
 * Stand-in for an ad network's interstitial. No ad is ever loaded, so it cannot show and
 * InterstitialHelperBase.show runs the caller's callback at once.
 */
package com.mivorio.dev706873.app785572;

import android.app.Activity;

final class AppInterstitial extends InterstitialHelperBase {

    @Override
    protected int getAdState() {
        return InterstitialState.ON_CLOSE;
    }

    @Override
    protected boolean shouldShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
