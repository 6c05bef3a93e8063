package com.mivorio.dev706873.app785572;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * The menu actions that every screen shares.
 */
final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /** The screen's position among its getClassNames(), -1 if it is not there. */
    static int getContentId(MivorioActivity activity) {
        return Arrays.asList(activity.getClassNames()).indexOf(activity.getLocalClassName());
    }

    /** The up arrow closes the screen; other items are left to the caller. */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
