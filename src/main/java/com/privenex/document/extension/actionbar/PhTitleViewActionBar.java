/*
 * Builds, on first need, a horizontal bar of a title and a Done button and lays it over the top of
 * the activity's content, for an activity given directly or for a fragment's activity. show() and
 * onCommand() both build the bar if it is missing, so commands sent before showing land on a
 * hidden bar. hide(true) detaches it and drops the reference, and the next call builds a fresh one
 * with the default title and button state. Done clicks go to the set item listener first, then to
 * the fragment if it implements ActionItemListener, else the bar hides itself.
 */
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

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

/**
 * A title bar shown over the top of a document screen while a mode runs (read aloud, its more
 * menu): the mode's title and a Done button. Done goes to the screen when it listens for action
 * bar items, else it closes the bar.
 */
public class PhTitleViewActionBar implements ActionBarDefine.PhActionBarable {

	/** Told which item of an action bar was pressed (its view id). */
	public interface ActionItemListener {
		void onActionBarEvent(int nActionID);
	}

	private final Fragment mFragment;
	private final Activity mActivity;
	private final ActionBarDefine.ActionBarType mType;
	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	private ActionItemListener mItemListener;
	private LinearLayout mBar;
	private TextView mTitle;
	private Button mBtnDone;

	public PhTitleViewActionBar(Fragment fragment, ActionBarDefine.ActionBarType type) {
		mFragment = fragment;
		// With a fragment, the activity is looked up each time create() runs, since the fragment
		// may not be attached yet.
		mActivity = null;
		mType = type;
	}

	public PhTitleViewActionBar(Fragment fragment, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType) {
		this(fragment, type);
		mStyleType = styleType;
	}

	/** The title bar of a screen of its own (an activity); Done goes to the item listener. */
	public PhTitleViewActionBar(Activity activity, ActionBarDefine.ActionBarType type) {
		mFragment = null;
		mActivity = activity;
		mType = type;
	}

	public PhTitleViewActionBar(Activity activity, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType) {
		this(activity, type);
		mStyleType = styleType;
	}

	public void setActionItemListener(ActionItemListener l) {
		mItemListener = l;
	}

	private void create() {
		Activity activity = mActivity != null ? mActivity : mFragment.getActivity();
		// No activity yet (an unattached fragment) means no bar, and an existing bar is never
		// built twice; callers check mBar for null afterwards.
		if (activity == null || mBar != null)
			return;
		mBar = new LinearLayout(activity);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setVisibility(View.GONE);
		TextView title = new TextView(activity);
		// Only the TTS types get a title here; any other type stays blank until
		// UPDATE_ACTIONBAR_TITLE.
		if (mType == ActionBarDefine.ActionBarType.TTS || mType == ActionBarDefine.ActionBarType.MORE_TTS)
			title.setText(R.string.dm_tts);
		mTitle = title;
		mBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mBtnDone = new Button(activity);
		mBtnDone.setId(R.id.activie_done_button);
		mBtnDone.setText(R.string.cm_btn_done);
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemListener != null)
					mItemListener.onActionBarEvent(v.getId());
				else if (mFragment instanceof ActionItemListener)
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
		// A bar that was never attached, because no content view was found, is hidden but kept.
		if (release && mBar.getParent() instanceof ViewGroup) {
			((ViewGroup) mBar.getParent()).removeView(mBar);
			mBar = null;
		}
	}

	public boolean isShowing() {
		return mBar != null && mBar.getVisibility() == View.VISIBLE;
	}

	public boolean isBtnDoneShowing() {
		// isShowing() being true means create() has run, so mBtnDone is set by the time it is
		// read.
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

	@Override
	public int getHeight() {
		// Gives 0 before the bar is built or after release, and also before its first layout pass.
		return mBar == null ? 0 : mBar.getHeight();
	}

	/** Enables, disables or selects the Done button, or sets the title. */
	@Override
	public void onCommand(ActionBarDefine.ActionBarCmd cmd, Object... obj) {
		create();
		if (mBar == null)
			return;
		switch (cmd) {
			case SET_BTN_ENABLE: mBtnDone.setEnabled(true); break;
			case SET_BTN_DISABLE: mBtnDone.setEnabled(false); break;
			case SET_BTN_SELECTED: mBtnDone.setSelected(true); break;
			case SET_BTN_UNSELECTED: mBtnDone.setSelected(false); break;
			case SET_DONE_BTN_GONE: mBtnDone.setVisibility(View.GONE); break;
			case UPDATE_ACTIONBAR_TITLE:
				// An Integer is taken as a string resource id and anything else non-null by its
				// text; no argument or a null one leaves the title as it is.
				if (obj.length > 0 && obj[0] instanceof Integer)
					mTitle.setText((Integer) obj[0]);
				else if (obj.length > 0 && obj[0] != null)
					mTitle.setText(obj[0].toString());
				break;
			default: break;
		}
	}

	@Override
	public void onScreenChanged(int screen) {
	}

	@Override
	public void onLocaleChanged(int locale) {
	}

	@Override
	public boolean isBtnEnabled() {
		return mBtnDone != null && mBtnDone.isEnabled();
	}

	@Override
	public boolean isBtnSelected() {
		return mBtnDone != null && mBtnDone.isSelected();
	}
}
