/*
 * Callers set the public mSelectedView and then call scrollToSelectedView; while it is null, the
 * call does nothing.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The chart data table's scroll view: remembers the selected cell and scrolls it into view.
 */
public class ScrollView2 extends ScrollView {

	public View mSelectedView = null;

	public ScrollView2(Context context) {
		super(context);
	}

	public ScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToSelectedView() {
		if (mSelectedView == null)
			return;
		Rect rect = new Rect();
		mSelectedView.getDrawingRect(rect);
		// Converts the child's local rect into this view's coordinates, which
		// computeScrollDeltaToGetChildRectOnScreen needs. A zero delta means the view is already
		// fully visible, so no scroll happens.
		offsetDescendantRectToMyCoords(mSelectedView, rect);
		int delta = computeScrollDeltaToGetChildRectOnScreen(rect);
		if (delta != 0)
			smoothScrollBy(0, delta);
	}
}
