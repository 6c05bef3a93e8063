package com.mivorio.dev706873.app785572;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no app takes a photo to set as wallpaper.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    static boolean isAvailable() {
        return hasFallback();
    }

    static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    static void applyFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
