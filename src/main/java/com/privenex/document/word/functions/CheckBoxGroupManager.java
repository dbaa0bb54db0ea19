package com.privenex.document.word.functions;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * Check boxes that act as one choice which may also be left empty: checking one unchecks the
 * others, unchecking the checked one leaves none. The listener hears the box's view id and its
 * new state (1 checked, 0 not).
 */
public class CheckBoxGroupManager {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckBoxGroupManager manager, int viewId, int state);
	}

	private final ArrayList<CheckBox> mBoxes = new ArrayList<CheckBox>();
	private OnCheckedChangeListener mListener;
	private boolean mUpdating;

	public void add(CheckBox box) {
		mBoxes.add(box);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (mUpdating)
					return;
				if (isChecked) {
					mUpdating = true;
					for (CheckBox b : mBoxes)
						if (b != button)
							b.setChecked(false);
					mUpdating = false;
				}
				if (mListener != null)
					mListener.onCheckedChanged(CheckBoxGroupManager.this, button.getId(), isChecked ? 1 : 0);
			}
		});
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mListener = l;
	}

	/** The view id of the checked box, or -1 when none is. */
	public int getCheckedRadioButtonId() {
		for (CheckBox b : mBoxes)
			if (b.isChecked())
				return b.getId();
		return -1;
	}

	/** Checks (or unchecks) the box added at index, without telling the listener. */
	public void setCheck(int index, boolean checked) {
		if (index < 0 || index >= mBoxes.size())
			return;
		mUpdating = true;
		if (checked)
			for (CheckBox b : mBoxes)
				b.setChecked(false);
		mBoxes.get(index).setChecked(checked);
		mUpdating = false;
	}

	/** Unchecks every box, without telling the listener. */
	public void clearCheck() {
		mUpdating = true;
		for (CheckBox b : mBoxes)
			b.setChecked(false);
		mUpdating = false;
	}
}
