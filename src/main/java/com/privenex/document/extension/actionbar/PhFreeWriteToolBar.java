/*
 * Shows a bottom strip of equal-width tool buttons over the activity's content and ties it to pen
 * drawing. show() turns on the engine's pen draw mode and selects the pen through the same click
 * path the buttons use, so the selection highlight and the action mode stay in step. hide() turns
 * pen drawing off and returns the fragment to NORMAL at once, but takes the strip off screen only
 * after mDelayTime. Subclasses add buttons with makeButton and map them to modes by overriding
 * getToolMode.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

/**
 * The free-write toolbar shown at the bottom of a document screen: pen, highlighter and ruler.
 * A tool puts the screen in its pen action mode and the engine in pen drawing; hiding the bar
 * (after the delay time) puts both back.
 */
public class PhFreeWriteToolBar implements View.OnClickListener
{
	protected DocumentFragment mBaseFragment;
	protected Activity mBaseActivity;

	protected LinearLayout mLlToolbar;
	protected Button mIbToolbarPen;
	protected Button mIbToolbarHighlighter;
	protected Button mIbToolbarRuler;

	private int mDelayTime = 200;
	private final Handler mHandler = new Handler();

	public PhFreeWriteToolBar(DocumentFragment fragment)
	{
		mBaseFragment = fragment;
		mBaseActivity = fragment.getActivity();
		// The strip must exist before makeButton runs, since every button is added to it; it
		// starts GONE, so isShowing() is false until show().
		mLlToolbar = new LinearLayout(mBaseActivity);
		mLlToolbar.setOrientation(LinearLayout.HORIZONTAL);
		mLlToolbar.setVisibility(View.GONE);
		mIbToolbarPen = makeButton(R.id.toolbar_pen, R.string.cm_action_bar_pen);
		// Id 0 leaves these two buttons without an id; getToolMode tells them apart by reference.
		mIbToolbarHighlighter = makeButton(0, R.string.dm_highlight);
		mIbToolbarRuler = makeButton(0, R.string.dm_ruler_on);
		ViewGroup content = (ViewGroup) mBaseActivity.findViewById(android.R.id.content);
		if (content != null)
			content.addView(mLlToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	protected Button makeButton(int id, int descriptionId)
	{
		Button button = new Button(mBaseActivity);
		if (id != 0)
			button.setId(id);
		button.setContentDescription(mBaseActivity.getString(descriptionId));
		button.setOnClickListener(this);
		// Width 0 with weight 1 shares the row equally: three buttons on a 1080 px wide row get
		// 360 px each.
		mLlToolbar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** The pen action mode that a tool button stands for. */
	protected PhBaseDefine.PhActionMode getToolMode(View v)
	{
		if (v == mIbToolbarHighlighter)
			return PhBaseDefine.PhActionMode.PEN_HIGHLIGHT;
		if (v == mIbToolbarRuler)
			return PhBaseDefine.PhActionMode.PEN_RULER;
		return PhBaseDefine.PhActionMode.PEN_DRAW;
	}

	@Override
	public void onClick(View v)
	{
		// Only the clicked child stays selected, which also clears any button a subclass added to
		// the strip.
		for (int i = 0; i < mLlToolbar.getChildCount(); i++)
			mLlToolbar.getChildAt(i).setSelected(mLlToolbar.getChildAt(i) == v);
		mBaseFragment.setActionMode(getToolMode(v));
	}

	public void show()
	{
		// Drops a hide that is still waiting to run, so a show within the delay keeps the strip
		// visible.
		mHandler.removeCallbacksAndMessages(null);
		mLlToolbar.setVisibility(View.VISIBLE);
		EvInterface.getInterface().ISetInfraPenDrawMode(1);
		onClick(mIbToolbarPen);
	}

	/** Hides the bar after the delay time; returns whether it was showing. */
	public boolean hide()
	{
		if (!isShowing())
			return false;
		// isShowing() stays true until this runs, so a second hide inside the delay posts again
		// and resets the engine and action mode again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mLlToolbar.setVisibility(View.GONE);
			}
		}, mDelayTime);
		EvInterface.getInterface().ISetInfraPenDrawMode(0);
		mBaseFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		return true;
	}

	public boolean isShowing()
	{
		return mLlToolbar.getVisibility() == View.VISIBLE;
	}

	public void setDelayTime(int delayTime)
	{
		mDelayTime = delayTime;
	}
}
