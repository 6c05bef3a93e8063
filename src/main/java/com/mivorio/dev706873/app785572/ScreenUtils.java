package com.mivorio.dev706873.app785572;

import android.content.Context;

final class ScreenUtils {
    private ScreenUtils() {
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Large screens (smallest width 600 dp or more) fit the column count to the list's width. */
    static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
