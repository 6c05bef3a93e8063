package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Sizes the image to match its drawable's aspect ratio. The driver flags say whether the width,
 * the height or both come from the measure spec, and the other side is derived.
 */
public class AspectRatioImageView extends ImageView {
	private final boolean widthDriven;
	private final boolean heightDriven;
	private final int referenceViewId;
	private final double widthRatio;
	private final double heightRatio;
	
	public AspectRatioImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		
		// Index 0 holds the driver dimension flags: 1 = width, 2 = height
		this.widthDriven = (array.getInt(0, 0) & 1) == 1;
		this.heightDriven = (array.getInt(0, 0) & 2) == 2;
		
		// Index 2: reference view id, index 3: width ratio, index 1: height ratio
		this.referenceViewId = array.getResourceId(2, -1);
		this.widthRatio = array.getFloat(3, 1.0f);
		this.heightRatio = array.getFloat(1, 1.0f);
		
		array.recycle();
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		final int widthJustTheSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightJustTheSize = MeasureSpec.getSize(heightMeasureSpec);

		final int paddingX = getPaddingLeft() + getPaddingRight();
		final int paddingY = getPaddingTop() + getPaddingBottom();
		
		double width = MeasureSpec.getSize(widthMeasureSpec) - paddingX;
		double height = MeasureSpec.getSize(heightMeasureSpec) - paddingY;
		
		// A reference view is only looked up when one of the ratios differs from 1.0. With both
		// ratios at 1.0, the space given by the measure spec is used as it is.
		if (referenceViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
			// Fetch the width and height from the specified view
			// The reference view must be an ancestor of this one
			ViewParent currentParent = getParent();
			// The search walks up the parents and stops at the first match. An id that matches no
			// ancestor leaves width and height unchanged.
			while (currentParent != null) {
				final View currentParentView = (View)currentParent;
				if (currentParentView.getId() == referenceViewId) {
					final ViewGroup.LayoutParams layoutParams = currentParentView.getLayoutParams();
					if (layoutParams != null) {
						// A fixed layout size wins over the measured size. MATCH_PARENT and
						// WRAP_CONTENT are not positive, so those fall back to the measured value.
						final double referenceViewWidth = (double)(layoutParams.width > 0 ? layoutParams.width : currentParentView.getMeasuredWidth());
						final double referenceViewHeight = (double)(layoutParams.height > 0 ? layoutParams.height : currentParentView.getMeasuredHeight());
						
						// For example, a reference width of 400, widthRatio 0.5 and paddingX 20
						// give 180.
						final double referenceResolvedWidth = referenceViewWidth * widthRatio - paddingX;
						final double referenceResolvedHeight = referenceViewHeight * heightRatio - paddingY;
						
						// The reference can only shrink the available space, never grow it. A
						// non-positive result is ignored.
						if (referenceResolvedWidth > 0 && width > referenceResolvedWidth) {
							width = referenceResolvedWidth;
						}
						if (referenceResolvedHeight > 0 && height > referenceResolvedHeight) {
							height = referenceResolvedHeight;
						}
					}
					break;
				}
				currentParent = currentParent.getParent();
			}
		}
		
		final Drawable d = getDrawable();
		
		if (d != null) {
			if (widthDriven && heightDriven) {
				final double intrinsicWidth = (double)d.getIntrinsicWidth();
				final double intrinsicHeight = (double)d.getIntrinsicHeight();
				
				// For example, 300x300 available and a 600x400 drawable give scale min(0.5, 0.75)
				// = 0.5, so the result is 300x200.
				if (intrinsicWidth > 0 && intrinsicHeight > 0) {
					// Scale the drawable to fit the available size while keeping its aspect ratio
					final double scale = Math.min(
						Math.abs(width / intrinsicWidth),
						Math.abs(height / intrinsicHeight));
					
					width = intrinsicWidth * scale + 0.5; // 0.5 for rounding
					height = intrinsicHeight * scale + 0.5; // 0.5 for rounding
					
					// Padding was subtracted earlier and is added back here, so the EXACTLY spec
					// covers the whole view.
					super.onMeasure(
						MeasureSpec.makeMeasureSpec((int)width + paddingX, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int)height + paddingY, MeasureSpec.EXACTLY));
				} else {
					// Cannot set the aspect ratio - passthrough the measure spec values
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (widthDriven) {
				final double intrinsicWidth = (double)d.getIntrinsicWidth();
				final double intrinsicHeight = (double)d.getIntrinsicHeight();
				if (intrinsicWidth > 0) {
					// For example, width 300 and a 600x400 drawable give 200.5, and the int cast
					// truncates that to 200.
					height = width * intrinsicHeight / intrinsicWidth + 0.5; // 0.5 for rounding
					
					super.onMeasure(
						widthMeasureSpec,
						MeasureSpec.makeMeasureSpec((int)height + paddingY, MeasureSpec.EXACTLY));
				} else {
					// Cannot set the aspect ratio - passthrough the measure spec values
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (heightDriven) {
				final double intrinsicWidth = (double)d.getIntrinsicWidth();
				final double intrinsicHeight = (double)d.getIntrinsicHeight();
				if (intrinsicHeight > 0) {
					width = height * intrinsicWidth / intrinsicHeight + 0.5; // 0.5 for rounding
					
					super.onMeasure(
						MeasureSpec.makeMeasureSpec((int)width + paddingX, MeasureSpec.EXACTLY),
						heightMeasureSpec);
				} else {
					// Cannot set the aspect ratio - passthrough the measure spec values
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// No aspect ratio set, just pass through the base implementation
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			// Cannot set the aspect ratio - passthrough the measure spec values
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
