package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * DetachingRecyclerView is a {@link android.support.v7.widget.RecyclerView} that detaches its
 * adapter once it is detached from the window, permitting the associated resources to be released.
 */
public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Detach the adapter, permitting it and any dependent objects to be
		// garbage collected
		final Adapter<?> adapter = null;
		// With removeAndRecycleExistingViews true, the current item views are recycled too. A
		// reattached view shows nothing until an adapter is set again.
		swapAdapter(adapter, true);
	}
}
