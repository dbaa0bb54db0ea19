package com.privenex.document.extension.actionbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.polarisoffice6.R;

/**
 * The free-draw toolbar of an editor: the free-write tools (pen, highlighter, ruler) with eraser,
 * lasso and panning. Each tool puts the screen in its pen action mode.
 */
public class PhFreeDrawToolBar extends PhFreeWriteToolBar
{
	protected Button mToolbarPen;
	protected Button mToolbarHighlighter;
	protected Button mToolbarRuler;
	protected Button mToolbarErase;
	protected Button mToolbarDrawLasso;
	protected Button mToolbarPanning;

	public PhFreeDrawToolBar(DocumentFragment fragment)
	{
		super(fragment);
		mToolbarPen = mIbToolbarPen;
		mToolbarHighlighter = mIbToolbarHighlighter;
		mToolbarRuler = mIbToolbarRuler;
		mToolbarErase = makeButton(R.id.toolbar_erase, R.string.cm_action_bar_pendraw_erase);
		mToolbarDrawLasso = makeButton(R.id.actionbar_lasso, R.string.cm_action_bar_pendraw_lasso);
		mToolbarPanning = makeButton(R.id.edit_toolbar_freedraw_Panning, R.string.cm_action_bar_freedraw_panning);
	}

	@Override
	protected PhBaseDefine.PhActionMode getToolMode(View v)
	{
		if (v == mToolbarErase)
			return PhBaseDefine.PhActionMode.PEN_EREASE;
		if (v == mToolbarDrawLasso)
			return PhBaseDefine.PhActionMode.PEN_LASSO;
		if (v == mToolbarPanning)
			return PhBaseDefine.PhActionMode.PEN_PANNING;
		return super.getToolMode(v);
	}

	/** Sets the tools' descriptions again in the current language. */
	public void onLocaleChanged(int locale)
	{
		mToolbarPen.setContentDescription(mBaseActivity.getString(R.string.cm_action_bar_pen));
		mToolbarErase.setContentDescription(mBaseActivity.getString(R.string.cm_action_bar_pendraw_erase));
		mToolbarDrawLasso.setContentDescription(mBaseActivity.getString(R.string.cm_action_bar_pendraw_lasso));
		mToolbarPanning.setContentDescription(mBaseActivity.getString(R.string.cm_action_bar_freedraw_panning));
	}

	/** The bar wraps its buttons, so a new orientation only needs a new layout pass. */
	public void changeToolbarHeight(boolean isLandscape)
	{
		mLlToolbar.requestLayout();
	}

	public void onScreenChanged()
	{
		mLlToolbar.requestLayout();
	}
}
