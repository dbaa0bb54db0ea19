/*
 * Routes action bar events for a document screen or an activity to the one bar each belongs to.
 * The main bar, mBaseActionBar, is either a PhTitleViewActionBar made in the activity constructors
 * through setCommonInstance or, for a document fragment, a PhBaseActionBar built on the first
 * show() if none was set. The find, free-write and move bars are each checked for null before use.
 * Commands, locale and screen changes and finalisation fan out from here to the bars they concern.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.res.Configuration;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.BaseMoveActionBar;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;

/**
 * The action bar of a document screen or of a screen with a title bar: it holds the main bar and
 * the bars that take its place (find, free write, page move) and hands each event to the one it
 * is meant for. A document screen's main bar is built when the bar is first shown unless a
 * subclass has set its own; a screen with a title bar gets a PhTitleViewActionBar.
 */
public class PhViewActionBar implements ActionBarDefine.onActionBarListener
{
	protected DocumentFragment mBaseFragment;
	protected Activity mBaseActivity;
	protected String mStrFileName;

	protected ActionBarDefine.PhActionBarable mBaseActionBar;
	protected PhFindActionBar mFindActionBar;
	protected PhFreeWriteToolBar mFreeWriteToolBar;
	protected BaseMoveActionBar mMoveActionBar;

	public PhViewActionBar(DocumentFragment fragment, String strFileName)
	{
		mBaseFragment = fragment;
		// getActivity() is read once here; a fragment not yet attached would leave mBaseActivity
		// null.
		mBaseActivity = fragment.getActivity();
		mStrFileName = strFileName;
	}

	public PhViewActionBar(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		mBaseActivity = activity;
		// The activity constructors leave mBaseFragment null, so show() never builds a
		// PhBaseActionBar for them.
		if (activity instanceof CommonActivity)
			setCommonInstance((CommonActivity) activity, l, type);
		else
			setCommonInstance(activity, l, type);
	}

	public PhViewActionBar(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		mBaseActivity = activity;
		if (activity instanceof CommonActivity)
			setCommonInstance((CommonActivity) activity, l, type, styleType);
		else
			setCommonInstance(activity, l, type, styleType);
	}

	/**
	 * The CommonActivity overloads only forward to the Activity forms; a subclass can override
	 * them to treat a CommonActivity differently.
	 */
	protected void setCommonInstance(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		setCommonInstance((Activity) baseActivity, l, type);
	}

	protected void setCommonInstance(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		PhTitleViewActionBar bar = new PhTitleViewActionBar(activity, type);
		bar.setActionItemListener(l);
		mBaseActionBar = bar;
	}

	protected void setCommonInstance(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		setCommonInstance((Activity) baseActivity, l, type, styleType);
	}

	protected void setCommonInstance(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		PhTitleViewActionBar bar = new PhTitleViewActionBar(activity, type, styleType);
		bar.setActionItemListener(l);
		mBaseActionBar = bar;
	}

	///////// onActionBarListener /////////
	@Override
	public void onChangeActionBar(int nScreen)
	{
		if (nScreen == R.id.actionbar_find)
		{
			if (mFindActionBar != null)
			{
				// The find bar is registered as the fragment's search listener before it shows,
				// then shown with the keyboard.
				mBaseFragment.setSearchListener(mFindActionBar);
				mFindActionBar.show(true, true);
			}
		}
		else if (nScreen == 297 || nScreen == 324)	// page move, slide move
		{
			// A move bar already on screen is not shown again; it is added under the fragment tag
			// "move".
			if (mMoveActionBar != null && !mMoveActionBar.isShowing())
				mMoveActionBar.show(mBaseActivity.getFragmentManager(), "move");
		}
	}

	@Override
	public void onToolbar(int nEvent, boolean isShow)
	{
		// Only the draw1 event reaches the free-write toolbar; any other event is ignored.
		if (nEvent == R.id.actionbar_draw1 && mFreeWriteToolBar != null)
		{
			if (isShow)
				mFreeWriteToolBar.show();
			else
				mFreeWriteToolBar.hide();
		}
	}

	///////// the main bar /////////
	public void show()
	{
		// Builds the document main bar only if none is set yet, so a bar that a subclass assigned
		// first is kept.
		if (mBaseActionBar == null && mBaseFragment != null)
			mBaseActionBar = new PhBaseActionBar(mBaseFragment, this, mStrFileName);
		if (mBaseActionBar != null)
			mBaseActionBar.show();
	}

	public void hide()
	{
		hide(false);
	}

	public void hide(boolean isSwitch)
	{
		if (mBaseActionBar != null)
			mBaseActionBar.hide(isSwitch);
	}

	public boolean isShowing()
	{
		return mBaseActionBar != null && mBaseActionBar.isShowing();
	}

	public int getHeight()
	{
		return mBaseActionBar == null ? 0 : mBaseActionBar.getHeight();
	}

	public boolean isBtnEnabled()
	{
		return mBaseActionBar != null && mBaseActionBar.isBtnEnabled();
	}

	public boolean isBtnSelected()
	{
		return mBaseActionBar != null && mBaseActionBar.isBtnSelected();
	}

	public PhBaseActionBar getMainActionBar()
	{
		return mBaseActionBar instanceof PhBaseActionBar ? (PhBaseActionBar) mBaseActionBar : null;
	}

	public void onCommand(ActionBarDefine.ActionBarCmd nCommand, Object... param)
	{
		// The three find commands go to the find bar and are dropped when it is null; every other
		// command falls through to the main bar.
		switch (nCommand)
		{
			case START_CONTENT_SEARCH:
				if (mFindActionBar != null)
					mFindActionBar.showContentSearch();
				break;
			case REQUEST_FOCUS_FIND:
				if (mFindActionBar != null)
					mFindActionBar.requestFocusEtFind();
				break;
			case UPDATE_IME:
				if (mFindActionBar != null && mFindActionBar.isShowing())
					mFindActionBar.updateIme();
				break;
			default:
				if (mBaseActionBar != null)
					mBaseActionBar.onCommand(nCommand, param);
				break;
		}
	}

	///////// the bars that take the main bar's place /////////
	public boolean isChildShowing()
	{
		// Free-write, find and move bars are checked in turn, and any one showing counts.
		if (mFreeWriteToolBar != null && mFreeWriteToolBar.isShowing())
			return true;
		if (mFindActionBar != null && mFindActionBar.isShowing())
			return true;
		return mMoveActionBar != null && mMoveActionBar.isShowing();
	}

	public void hideChild()
	{
		// Only one child is hidden per call: the free-write toolbar if it is up, else the move
		// bar; a showing find bar is left as it is.
		if (mFreeWriteToolBar != null && mFreeWriteToolBar.isShowing())
		{
			mFreeWriteToolBar.hide();
			return;
		}
		if (mMoveActionBar != null && mMoveActionBar.isShowing())
			mMoveActionBar.hide();
	}

	///////// screen changes /////////
	public void onOrientationChanged(int orientation)
	{
		if (mBaseActionBar != null)
			mBaseActionBar.onScreenChanged(orientation);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if (mFindActionBar != null)
			mFindActionBar.onConfigurationChanged(newConfig);
	}

	public void onLocaleChanged(int nLocaleID)
	{
		if (mBaseActionBar != null)
			mBaseActionBar.onLocaleChanged(nLocaleID);
		if (mFindActionBar != null)
			mFindActionBar.onLocaleChanged(nLocaleID);
		// The move bar is told of a locale change only while it is showing.
		if (mMoveActionBar != null && mMoveActionBar.isShowing())
			mMoveActionBar.onLocaleChanged(nLocaleID);
	}

	public void onFinalize()
	{
		if (mFindActionBar != null)
			mFindActionBar.onFinalize();
		// A PhBaseActionBar is finalised; any other main bar is only hidden, and a title bar is
		// not released.
		if (mBaseActionBar instanceof PhBaseActionBar)
			((PhBaseActionBar) mBaseActionBar).onFinalize();
		else if (mBaseActionBar != null)
			mBaseActionBar.hide(false);
	}
}
