/*
 * Bottom panel that inflates the memo layout into itself, giving previous and next buttons, an
 * editable content field and a title. init must run before the other methods, because it sets the
 * fragment, activity and child view fields they use. show and hide switch the panel's visibility
 * and, when the screen is not in portrait, also hide or restore the fragment's main action bar.
 * finallizeMemoView drops the child views and the activity, and the title is reloaded on locale
 * changes.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class BasePanelBottomView extends LinearLayout implements LocaleChangeListener {

	protected int mDocType;

	protected ImageButton mPrevBtn = null;
	protected ImageButton mNextBtn = null;
	protected EditText mContentText = null;
	private TextView mTitleText = null;

	/**
	 * Kept so that onLocaleChanged can reload the title in the new language; it stays 0 until
	 * setTitleResource is called.
	 */
	private int 		mStringId;

	protected EvBaseEditorFragment mFragment = null;
	protected Activity mActivity = null;

	public BasePanelBottomView(Context context) {
		super(context);
	}

	public BasePanelBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasePanelBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The fragment must already be attached, because its activity supplies the inflater and the
	 * inflated layout is added to this view.
	 */
	public void init(EvBaseEditorFragment fragment) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();

		mDocType = mFragment.getDocInfo().getDocType();

		LayoutInflater inflater = mActivity.getLayoutInflater();
		inflater.inflate(R.layout.memo_layout, this);

		mPrevBtn = (ImageButton)findViewById(R.id.prev_btn);
		mNextBtn = (ImageButton)findViewById(R.id.next_btn);
		mContentText = (EditText)findViewById(R.id.content_text);
		// In right-to-left locales the content text is anchored to the top-right corner.
		if (Utils.isRtolLocaleType(getResources().getConfiguration().locale)) {
			mContentText.setGravity(Gravity.RIGHT | Gravity.TOP);
		}
		mTitleText = (TextView)findViewById(R.id.title);

	}

	/**
	 * Needs init to have run first, since mTitleText is only found there.
	 */
	public void setTitleResource(int id) {
		mStringId = id;
		mTitleText.setText(mStringId);
	}

	public void show(){
		setVisibility(View.VISIBLE);

		//세로 모드가 아니면 최상단 액션바를 숨긴다.
		final PhBaseActionBar actionBar = mFragment.getMainActionBar();
		if(actionBar!=null){
			//orientation
			boolean bActionBarhide = false;
			// In portrait the flag becomes true and the action bar is left alone; in landscape it
			// stays false and the bar is hidden.
			if(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				bActionBarhide = true;

			if(bActionBarhide==false){
				actionBar.hide(true);
			}
		}
	}

	/**
	 * Removes the inflated layout and clears the button, content and activity references, so init
	 * must run again before those views are used.
	 */
	public void finallizeMemoView ()
	{
		mPrevBtn = null;
		mNextBtn = null;
		mContentText = null;

		removeAllViews();

		mActivity = null;
	}

	public void hide() {
		setVisibility(View.GONE);

		//세로 모드가 아니면 숨겨진 최상단 액션바를 다시 보인다.
		final PhBaseActionBar actionBar = mFragment.getMainActionBar();
		if(actionBar!=null){
			//orientation
			boolean bActionBarhide = false;
			if(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				bActionBarhide = true;

			// The isShowing check keeps show from being called on a bar that is already visible,
			// for example when hide runs without an earlier show.
			if(bActionBarhide==false && !actionBar.isShowing()){
				actionBar.show();
			}
		}

	}

	public void setText(String text) {
		mContentText.setText(text);
	}

	public String getText () {
		return mContentText.getText().toString();
	}

	@Override
	public boolean isShown() {

		// Unlike View.isShown, this checks only this view's own visibility and ignores whether its
		// ancestors are visible.
		if (getVisibility() == View.VISIBLE) {
			return true;
		}

		return false;
	}

	@Override
	public void onLocaleChanged() {
		mTitleText.setText(mStringId);
	}
}
