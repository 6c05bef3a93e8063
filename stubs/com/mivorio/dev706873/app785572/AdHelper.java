/*
 * Stand-in for the ad service. This build has no ad network, so every ad container stays hidden
 * and there is nothing to tell a network.
 */
package com.mivorio.dev706873.app785572;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdHelper {
    private AdHelper() {
    }

    static void attachAds(Activity activity, LinearLayout container) {
        hide(container);
    }

    static void loadBanner(Activity activity, LinearLayout container, AdSettings.Placement placement) {
        hide(container);
    }

    static void loadContentAd(Activity activity, LinearLayout container) {
        hide(container);
    }

    static void onDashboardCreated() {
    }

    static void onInterstitialFinished() {
    }

    private static void hide(LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
