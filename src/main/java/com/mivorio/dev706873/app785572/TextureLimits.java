package com.mivorio.dev706873.app785572;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The largest bitmap the device draws: from the GL query (maxWidth, maxHeight) or from a hardware
 * canvas (maxBitmapWidth, maxBitmapHeight), else a size every device takes.
 */
final class TextureLimits {
    private static final int DEFAULT_MAX_SIZE = 2048;

    static int maxWidth;
    static int maxHeight;
    static int maxBitmapWidth;
    static int maxBitmapHeight;

    private TextureLimits() {
    }

    static boolean isMaxSizeKnown() {
        return (maxWidth > 0 && maxHeight > 0) || (maxBitmapWidth > 0 && maxBitmapHeight > 0);
    }

    static int getMaxWidth() {
        return maxWidth > 0 ? maxWidth : maxBitmapWidth > 0 ? maxBitmapWidth : DEFAULT_MAX_SIZE;
    }

    static int getMaxHeight() {
        return maxHeight > 0 ? maxHeight : maxBitmapHeight > 0 ? maxBitmapHeight : DEFAULT_MAX_SIZE;
    }

    /** Decodes the image, halving its size until it fits within maxWidth x maxHeight. */
    static Bitmap decodeBitmap(InputStream in, int maxWidth, int maxHeight) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxWidth
                || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
