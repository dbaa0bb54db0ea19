package com.privenex.common.control.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * A checkable picture (a line style, a border): a tap checks it unless the user may not change
 * it (setUserCheckDisable); its selected state shows the check.
 */
public class CheckImageView extends ImageView implements Checkable {

	/** Told when the check changes. */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckImageView view, boolean isChecked);
	}

	private boolean mChecked;
	private boolean mUserCheckDisable;
	private OnCheckedChangeListener mListener;

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setUserCheckDisable(boolean disable) {
		mUserCheckDisable = disable;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mListener = l;
	}

	@Override
	public boolean performClick() {
		if (!mUserCheckDisable && !mChecked)
			setChecked(true);
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked == checked)
			return;
		mChecked = checked;
		setSelected(checked);
		if (mListener != null)
			mListener.onCheckedChanged(this, checked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
