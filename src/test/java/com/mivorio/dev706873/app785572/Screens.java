package com.mivorio.dev706873.app785572;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

/** What a user does on a screen: wait for images, long-press for the context menu. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the loader's worker has delivered the view's image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("image loaded", view.getDrawable());
    }

    /** Long-presses the view, as Android builds its context menu, and picks the entry titled so. */
    static boolean chooseFromContextMenu(Activity activity, View view, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(activity.getString(titleId))) {
                return activity.onContextItemSelected(item);
            }
        }
        throw new AssertionError("no such entry in the context menu");
    }
}
