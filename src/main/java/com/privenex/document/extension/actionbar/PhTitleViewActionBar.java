package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;

/**
 * A title bar shown over the top of a document screen while a mode runs (read aloud, its more
 * menu): the mode's title and a Done button. Done goes to the screen when it listens for action
 * bar items, else it closes the bar.
 */
public class PhTitleViewActionBar {

	/** Told which item of an action bar was pressed (its view id). */
	public interface ActionItemListener {
		void onActionBarEvent(int nActionID);
	}

	private final Fragment mFragment;
	private final ActionBarDefine.ActionBarType mType;
	private LinearLayout mBar;
	private Button mBtnDone;

	public PhTitleViewActionBar(Fragment fragment, ActionBarDefine.ActionBarType type) {
		mFragment = fragment;
		mType = type;
	}

	private void create() {
		Activity activity = mFragment.getActivity();
		if (activity == null || mBar != null)
			return;
		mBar = new LinearLayout(activity);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(activity);
		title.setText(R.string.dm_tts);
		mBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mBtnDone = new Button(activity);
		mBtnDone.setId(R.id.activie_done_button);
		mBtnDone.setText(R.string.cm_btn_done);
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFragment instanceof ActionItemListener)
					((ActionItemListener) mFragment).onActionBarEvent(v.getId());
				else
					hide(false);
			}
		});
		mBar.addView(mBtnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null)
			content.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public void show() {
		create();
		if (mBar != null)
			mBar.setVisibility(View.VISIBLE);
	}

	/** Hides the bar; with release it is also taken off the screen. */
	public void hide(boolean release) {
		if (mBar == null)
			return;
		mBar.setVisibility(View.GONE);
		if (release && mBar.getParent() instanceof ViewGroup) {
			((ViewGroup) mBar.getParent()).removeView(mBar);
			mBar = null;
		}
	}

	public boolean isShowing() {
		return mBar != null && mBar.getVisibility() == View.VISIBLE;
	}

	public boolean isBtnDoneShowing() {
		return isShowing() && mBtnDone.getVisibility() == View.VISIBLE;
	}

	public void setBtnDoneFocus(boolean focus) {
		if (mBtnDone == null)
			return;
		if (focus)
			mBtnDone.requestFocus();
		else
			mBtnDone.clearFocus();
	}
}
