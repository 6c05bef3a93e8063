package com.mivorio.dev706873.app785572;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has since been tagged for another path.
 */
final class ImageRequest implements AssetBitmapLoader.LoadCallback {
    private final ImageView view;
    private final String path;

    ImageRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmapDrawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(bitmapDrawable);
            view.setTag(null);
        }
    }
}
