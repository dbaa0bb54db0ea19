/*
 * Lets a whole list row act as a Checkable by passing check state to the child radio button, so a
 * list in choice mode can check the row itself. Each method looks the child up again by id. When
 * the child is absent, isChecked returns false and setChecked and toggle do nothing.
 */
package com.privenex.document.slide.dualview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.privenex.polarisoffice6.R;

public class SlideShowSettingsRelativeLayout extends RelativeLayout implements Checkable {
	private Checkable mCheckable = null;
	/**
	 * Id of the child radio button that holds the actual checked state.
	 */
	private int mCheckableId = R.id.slide_show_settings_listitem_radiobtn;

	public SlideShowSettingsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SlideShowSettingsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideShowSettingsRelativeLayout(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Checkable#isChecked()
	 */
	@Override
	public boolean isChecked() {
		// The child is looked up on each call rather than in a constructor, because children from
		// an inflated layout are added only after the constructor has run.
		mCheckable = (Checkable) findViewById(mCheckableId);

		if (mCheckable == null) {
			return false;
		}
		
		return mCheckable.isChecked();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	@Override
	public void setChecked(boolean checked) {
		mCheckable = (Checkable) findViewById(mCheckableId);

		if (mCheckable == null) {
			return;
		}
		
		mCheckable.setChecked(checked);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Checkable#toggle()
	 */
	@Override
	public void toggle() {
		mCheckable = (Checkable) findViewById(mCheckableId);

		if (mCheckable == null) {
			return;
		}
		
		mCheckable.toggle();
	}
}
