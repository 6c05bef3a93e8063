package com.mivorio.dev706873.app785572;

/** When an interstitial runs the caller's callback. */
final class InterstitialState {
    static final int BEFORE_SHOW = 0;
    static final int DURING_SHOW = 1;
    static final int ON_DISMISS = 2;
    static final int ON_CLOSE = 3;

    private InterstitialState() {
    }
}
