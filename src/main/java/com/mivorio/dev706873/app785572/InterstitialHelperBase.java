/*
 * Base class for interstitial ad helpers; subclasses report the ad's state, whether it is loaded
 * and whether it can show. show() stores a callback and runs it at a moment chosen by
 * getAdState(): BEFORE_SHOW runs it at once, DURING_SHOW or a non-showable ad runs it right after
 * the show attempt, and ON_DISMISS or ON_CLOSE defer it to onRequestDismissed or onAdClosed. Every
 * one of these paths also calls AdHelper.onInterstitialFinished. A static AudioServiceReceiver
 * keeps the last paused audio item while audioPending is set.
 */
package com.mivorio.dev706873.app785572;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static boolean audioPending = false;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static AudioItem lastAudioItem;
    boolean enabled = true;

    private Runnable pendingAction;

    protected abstract int getAdState();

    protected abstract boolean shouldShow(Activity activity);

    protected abstract boolean isLoaded();

    protected abstract boolean canShow();

    protected abstract boolean isAvailable();

    /**
     * Clears the callback after running it, so one show() call runs its callback at most once even
     * if several triggers fire.
     */
    private void runPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean show(Runnable callback) {
        pendingAction = callback;

        if(getAdState() == InterstitialState.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        // canShow is asked after any BEFORE_SHOW run, and its answer is returned to the caller
        // either way.
        final boolean willShow = canShow();
        if(!willShow || getAdState() == InterstitialState.DURING_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        return willShow;
    }

    protected abstract void loadAd();

    protected void onDismissed() {}

    protected final void onRequestDismissed() {
        // A dismissal request runs the callback for both ON_DISMISS and ON_CLOSE; onAdClosed below
        // runs it only for ON_CLOSE.
        if(getAdState() == InterstitialState.ON_DISMISS || getAdState() == InterstitialState.ON_CLOSE) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void onAdClosed() {
        if(getAdState() == InterstitialState.ON_CLOSE) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                final String actionString = intent.getAction();
                if("".equals(actionString)) {
                    final String stateName = intent.getStringExtra("");
                    // valueOf needs the extra to spell a PlaybackState constant exactly; any other
                    // text throws.
                    final PlaybackStates.PlaybackState state = PlaybackStates.PlaybackState.valueOf(stateName);
                    switch(state) {
                        case Preparing:
                        case Playing:
                            break;
                        case Paused:
                            // Only a pause while audioPending is set records the item, and
                            // clearing the flag means only the first such pause is kept.
                            if(audioPending) {
                                lastAudioItem = (AudioItem) intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        case Stopped:
                            break;
                    }
                }
            }
        }
    }

}
