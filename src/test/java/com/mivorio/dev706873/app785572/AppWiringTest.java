/*
 * Checks three pieces of wiring: when an interstitial runs its callback in each state, how the
 * app-wide audio receiver treats broadcasts, and that Glide finds the app's module through the
 * manifest. A small InterstitialHelperBase subclass, whose state and readiness the test sets,
 * drives the first check.
 */
package com.mivorio.dev706873.app785572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWiringTest {

    /** An interstitial whose state and readiness a test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        int state;
        /**
         * One flag answers every readiness question, so a test makes the ad fully ready or fully
         * unavailable.
         */
        boolean ready = true;

        @Override protected int getAdState() { return state; }
        @Override protected boolean shouldShow(Activity activity) { return ready; }
        @Override protected boolean isLoaded() { return ready; }
        @Override protected boolean canShow() { return ready; }
        @Override protected boolean isAvailable() { return ready; }
        @Override protected void loadAd() { }
    }

    private final int[] runs = new int[1];
    private final Runnable callback = new Runnable() {
        @Override
        public void run() {
            runs[0]++;
        }
    };

    /**
     * show returns the readiness flag, and the count is read right after it returns, so only
     * callbacks run during show are counted.
     */
    private int runsWhenShown(int state, boolean ready) {
        Interstitial ad = new Interstitial();
        ad.state = state;
        ad.ready = ready;
        runs[0] = 0;
        assertEquals(ready, ad.show(callback));
        return runs[0];
    }

    @Test
    public void theInterstitialRunsTheCallbackOnceAtTheMomentItsStateSays() {
        assertEquals(1, runsWhenShown(InterstitialState.BEFORE_SHOW, true));
        assertEquals(1, runsWhenShown(InterstitialState.DURING_SHOW, true));
        // ON_CLOSE with no ad ready runs the callback at once, while ON_DISMISS with a ready ad
        // holds it back.
        assertEquals(1, runsWhenShown(InterstitialState.ON_CLOSE, false));
        assertEquals(0, runsWhenShown(InterstitialState.ON_DISMISS, true));

        Interstitial dismissed = new Interstitial();
        dismissed.state = InterstitialState.ON_DISMISS;
        runs[0] = 0;
        dismissed.show(callback);
        // Under ON_DISMISS closing the ad is not enough; the first dismissal runs the callback and
        // the second runs nothing more.
        dismissed.onAdClosed();
        assertEquals(0, runs[0]);
        dismissed.onRequestDismissed();
        dismissed.onRequestDismissed();
        assertEquals(1, runs[0]);

        Interstitial closed = new Interstitial();
        closed.state = InterstitialState.ON_CLOSE;
        runs[0] = 0;
        closed.show(callback);
        assertEquals(0, runs[0]);
        // Under ON_CLOSE the callback waits for the ad to close.
        closed.onAdClosed();
        assertEquals(1, runs[0]);
    }

    @Test
    public void theAudioReceiverTakesOnlyAPendingPause() {
        Context app = RuntimeEnvironment.getApplication();
        AudioItem earlier = new AudioItem((byte) 0);
        // Seeds a pending item to see whether a broadcast clears it.
        InterstitialHelperBase.lastAudioItem = earlier;
        InterstitialHelperBase.audioPending = true;

        // The broadcast reaches the receiver that MivorioApplication.onCreate registered; a
        // playing state leaves the pending item in place.
        app.sendBroadcast(new Intent("").putExtra("", "Playing"));
        // Receivers run on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialHelperBase.audioPending);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // A paused state clears both the flag and the item.
        app.sendBroadcast(new Intent("").putExtra("", "Paused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void glideFindsTheModuleThroughTheManifest() {
        boolean found = false;
        for (GlideModule module : new ManifestParser(RuntimeEnvironment.getApplication()).parse()) {
            // ManifestParser builds the modules named in the manifest's meta-data; the test passes
            // if any of them is GlideConfiguration.
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);
    }
}
