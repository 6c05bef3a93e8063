/*
 * Converts the dp value to whole pixels once, truncating, then insets each item by it on all four
 * sides, so neighbours sit two insets apart: 4 dp at density 2 gives 8 px, and 16 px between
 * items.
 */
package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** The same space, given in dp, around each item. */
final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    SpacingDecoration(Context context, float dp) {
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
