/*
 * Layout that, on its first draw onto a hardware-accelerated canvas from API 14 up, stores that
 * canvas's maximum bitmap width and height in static TextureLimits fields. It then marks itself as
 * not drawing, so the probe runs only once.
 */
package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing the flag makes the first draw reach the
        // probe.
        setWillNotDraw(false);
    }
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(android.os.Build.VERSION.SDK_INT >= 14) {
            // Retrieve the max texture size
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // After this, later draw passes skip this view's onDraw, so the limits are read only once.
        super.setWillNotDraw(true);

    }

}
