/*
 * Finds the launcher activity by asking the package manager for the package's launch intent and
 * loading the class it names. It builds that activity with Robolectric as the system would, then
 * drains the main looper so posted work can finish. Last, it prints the action bar title and the
 * text of each row the list has laid out.
 */
package com.mivorio.dev706873.app785572;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the launcher activity that the manifest names, and prints
 * its screen. Run by itself: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names its component only as a class name string, so the class is
        // loaded by reflection; the cast assumes it is an Activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Pending main-looper tasks run here, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        // getChildCount counts only rows attached to the RecyclerView, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  - " + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
