/*
 * A ViewPager that layouts can inflate, through the context-and-attributes constructor.
 */
package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
