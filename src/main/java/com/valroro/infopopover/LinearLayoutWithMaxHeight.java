/*
 * Linear layout whose height is capped by the o2__maxHeight attribute, by rewriting the height
 * spec before normal measuring.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

public class LinearLayoutWithMaxHeight extends LinearLayout {

	/**
	 * Integer.MAX_VALUE means no cap; the one-argument constructor keeps it.
	 */
	private int maxHeight = Integer.MAX_VALUE;

	public LinearLayoutWithMaxHeight(Context context) {
		super(context);
	}

	public LinearLayoutWithMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = citrix.android.content.Context.obtainStyledAttributes(getContext(), attrs,
				R.styleable.o2__LinearLayoutWithMaxHeight);
		int idx = R.styleable.o2__LinearLayoutWithMaxHeight_o2__maxHeight;
		maxHeight = a.getDimensionPixelSize(idx, Integer.MAX_VALUE);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int desiredHeight;
		// An unspecified height becomes AT_MOST the cap, so content can grow up to it but no
		// further.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			desiredHeight = maxHeight;
			heightMode = MeasureSpec.AT_MOST;
		} else {
			// Otherwise the mode is kept and the size lowered to the cap: EXACTLY 800 with a cap
			// of 500 becomes EXACTLY 500, while AT_MOST 300 stays AT_MOST 300.
			desiredHeight = Math.min(heightSize, maxHeight);
		}

		heightSize = View.MeasureSpec.makeMeasureSpec(desiredHeight, heightMode);

		super.onMeasure(widthMeasureSpec, heightSize);
	}
}
