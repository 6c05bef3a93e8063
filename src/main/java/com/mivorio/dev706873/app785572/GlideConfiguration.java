package com.mivorio.dev706873.app785572;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module hook that supplies DecodeFormat.PREFER_ARGB_8888, four bytes per pixel, to the
 * builder.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(GlideBuilder builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
