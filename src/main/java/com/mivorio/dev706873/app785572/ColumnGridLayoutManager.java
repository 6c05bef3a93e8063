/*
 * Grid layout manager that, while attached to a RecyclerView, may raise the column count so each
 * column's width stays close to what the requested count would give across the whole screen. The
 * view is held weakly: it is set on attach and cleared on detach. setSpanCount records each count
 * in currentSpanCount, and computeSpanCount uses that value as its starting point. If the view has
 * no width yet, a one-shot global layout listener reruns the computation after layout and applies
 * the result.
 */
package com.mivorio.dev706873.app785572;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int currentSpanCount;

	public ColumnGridLayoutManager(final Context context, final int spanCount) {
		super(context, spanCount);
	}
	
	/**
	 * Runs once: it unregisters itself before recomputing. It casts the view's current layout
	 * manager to GridLayoutManager.
	 */
	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;
		
		public SpanCountUpdater(final RecyclerView recyclerView) {
			super();
			this.recyclerView = recyclerView;
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public final void onGlobalLayout() {
			final RecyclerView recyclerView = this.recyclerView;
			final View target = recyclerView;
			// Before Jelly Bean only the older method name exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    } else {
		        target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    }
			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.currentSpanCount));
		}
	}
	
	/**
	 * Candidates run from spanCount up to spanCount + 8, and spanCount must be positive for the
	 * divisions. Example: screen 1080, spanCount 3 gives a target of 360. With a strip 1440 wide,
	 * 3 gives 480 (diff 120), 4 gives 360 (diff 0) and 5 gives 288 (diff 72, worse than the
	 * previous diff), so the loop stops and 4 is returned.
	 */
	protected final int computeSpanCount(final int spanCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return spanCount;
		}
		
		// A width of 0 means the view has not been laid out; the unchanged count is used until the
		// listener fires.
		if (recyclerView.getWidth() == 0) {
			// Schedule an update to recompute this later
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return spanCount;
		}
		
		final Context context = recyclerView.getContext();
		if (ScreenUtils.shouldAdaptColumns(context)) {
			final int stripWidth = recyclerView.getWidth();
			final int targetThumbWidth = ScreenUtils.getScreenWidth(context) / spanCount;
			
			int bestCount = spanCount;
			int bestDiff = Integer.MAX_VALUE;
			int prevDiff = bestDiff;
			
			for (int i = 0; i < 9; i++) {
				final int candidateCount = spanCount + i;
				final int candidateThumbWidth = stripWidth / candidateCount;
				final int candidateDiff = Math.abs(candidateThumbWidth - targetThumbWidth);
				if (candidateDiff < bestDiff) {
					bestDiff = candidateDiff;
					bestCount = candidateCount;
				} else if (candidateDiff > prevDiff) {
					// No further improvement
					break;
				}
				prevDiff = candidateDiff;
			}
			return bestCount;
		} else {
			recyclerView.getWidth();
			
			return spanCount;
		}
	}

	@Override
	public void onAttachedToWindow(final RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		
		// The weak reference does not keep the view reachable on its own; computeSpanCount returns
		// the count unchanged once the view is gone.
		recyclerViewRef = new WeakReference<>(recyclerView);
		
		setSpanCount(computeSpanCount(this.currentSpanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(final int spanCount) {
		// Every path that sets the count, including the listener and onAttachedToWindow, updates
		// currentSpanCount here.
		super.setSpanCount(spanCount);
		
		this.currentSpanCount = spanCount;
	}
}
