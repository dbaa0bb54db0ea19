/*
 * Keeps the left and right button areas of an action bar equally wide. The constructors inflate an
 * internal layout into this view and register as the size listener of both button areas. When
 * either area reports a size change, both get the same minimum width.
 */
package com.pelvaro.emailcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvaro.email.activity.VariableSizeRelativeLayout;
import com.pelvaro.mail.droid.cigna.R;

public class GenericActionBarView extends LinearLayout implements
VariableSizeRelativeLayout.SizeChangeListener {

	private VariableSizeRelativeLayout leftButtonLayout;
	private VariableSizeRelativeLayout rightButtonLayout;

	public GenericActionBarView(Context context) {
		super(context);
		initViews();
	}
	public GenericActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GenericActionBarView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public GenericActionBarView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Both button areas must exist in the inflated layout, because findViewById returns null for a
	 * missing id and the setCallback call would then throw.
	 */
	private void initViews() {
		((LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.generic_action_bar_internal_layout, this, true);

		leftButtonLayout = (VariableSizeRelativeLayout)findViewById(R.id.leftButtonLayout);
		leftButtonLayout.setCallback(this);

		rightButtonLayout = (VariableSizeRelativeLayout)findViewById(R.id.rightButtonLayout);
		rightButtonLayout.setCallback(this);
	}

	@Override
	public void onLayoutSizeChanged(VariableSizeRelativeLayout layout, int w, int h, int oldw, int oldh) {
		// Reads the current widths of both areas rather than the reported w, so the size change of
		// either area can raise both. For example, widths 80 and 120 give both a minimum of 120. A
		// minimum set here is never lowered later, because a laid-out width cannot drop below its
		// minimum.
		int maxWidth = Math.max(leftButtonLayout.getWidth(), rightButtonLayout.getWidth());
		leftButtonLayout.setMinimumWidth(maxWidth);
		rightButtonLayout.setMinimumWidth(maxWidth);		
	}
}
