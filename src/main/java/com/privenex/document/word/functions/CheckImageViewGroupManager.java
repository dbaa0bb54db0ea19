package com.privenex.document.word.functions;

import com.privenex.common.control.custom.CheckImageView;

import java.util.ArrayList;

/**
 * Makes checkable pictures act as one choice: checking one unchecks the others, and the
 * listener hears which (by view id and by the order they were added).
 */
public class CheckImageViewGroupManager {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckImageViewGroupManager groupManager, boolean isChecked, int checkedID, int checkedIndex);
	}

	private final ArrayList<CheckImageView> mViews = new ArrayList<CheckImageView>();
	private OnCheckedChangeListener mListener;
	private boolean mUpdating;

	public void add(final CheckImageView view) {
		mViews.add(view);
		view.setOnCheckedChangeListener(new CheckImageView.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CheckImageView v, boolean isChecked) {
				if (mUpdating)
					return;
				if (isChecked)
					uncheckOthers(v);
				if (mListener != null)
					mListener.onCheckedChanged(CheckImageViewGroupManager.this, isChecked, v.getId(), mViews.indexOf(v));
			}
		});
	}

	private void uncheckOthers(CheckImageView checked) {
		mUpdating = true;
		for (CheckImageView v : mViews)
			if (v != checked)
				v.setChecked(false);
		mUpdating = false;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mListener = l;
	}

	public CheckImageView getCheckedView() {
		for (CheckImageView v : mViews)
			if (v.isChecked())
				return v;
		return null;
	}

	/** Checks (or unchecks) the view added at index. */
	public void setCheck(int index, boolean checked) {
		if (index >= 0 && index < mViews.size())
			mViews.get(index).setChecked(checked);
	}
}
