package com.mivorio.dev706873.app785572;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** Whether this device does not let the app set a wallpaper. */
    static boolean isDisabled() {
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /** A chooser that shares the app's name. */
    static Intent createShareIntent(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }
}
