/*
 * Drives the document's find and replace bars through the engine's FindReplaceAPI singleton, on
 * top of views and fields the superclass provides (mEtFind, the prev, next and option buttons,
 * mOptionPopupView, mOptionPopup). Typing in the find field is debounced through mSearchHandler,
 * while prev and next search at once. The option button rebuilds the settings popup on each open
 * from the engine's current match case and whole word flags, and toggles are written straight
 * back. The mode button in that popup swaps the find bar for the replace bar, carrying the typed
 * text over; hide() closes both bars and ends the engine's find mode.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

import java.util.ArrayList;

/**
 * The find bar of a document screen with its replace bar: the find field searches as the user
 * types (after getSearchDelayTime), prev/next search again, the option popup lists the find
 * settings (built by createItems) and holds the button that switches between find and replace;
 * the replace bar finds the next match, replaces it, or replaces all.
 */
public class PhReplaceActionBar extends PhFindActionBar
{
	protected Activity mActivity;
	protected EvBaseViewerFragment mFragment;

	/**
	 * Rows of the option popup in display order; a click's list position indexes straight into
	 * this list, so rows should be added only through addFindSettingItem inside createItems.
	 */
	protected ArrayList<MultiListItem> mFindSettingItems = new ArrayList<MultiListItem>();
	protected MultiAdapter mFindSettingAdapter;
	protected int mCheckBoxDrawable = R.drawable.cm_checkbox_selector_common;
	/** Line colours between the option rows: light grey within a group, darker after it. */
	protected int mDividerColor1 = 0xffd9d9d9;
	protected int mDividerColor2 = 0xffb3b3b3;

	protected String mStringMatchCase;
	protected String mStringWholeWord;
	/** This build lists no half/full width option, so the label stays null. */
	protected String mStringHalfFullWidth = null;

	protected Button mFindReplaceModeBtn;
	protected View mReplaceBar;
	protected View mReplaceBG;
	protected EditText mReplace_OrgTxt;
	protected EditText mReplace_DstTxt;
	protected View mReplaceNextBtn;
	protected View mReplaceBtn;
	protected View mReplaceAllBtn;

	private final Handler mSearchHandler = new Handler();
	/**
	 * Runs the same search as the next button, skipping an empty field, so clearing the text
	 * starts no search.
	 */
	private final Runnable mSearchRunnable = new Runnable() {
		@Override
		public void run()
		{
			if (mEtFind.getText().length() > 0)
				FindText(false);
		}
	};

	public PhReplaceActionBar(EvBaseViewerFragment fragment)
	{
		super(fragment);
		mFragment = fragment;
		mActivity = fragment.getActivity();
		mStringMatchCase = mActivity.getString(R.string.dm_searchdlg_matchcase);
		mStringWholeWord = mActivity.getString(R.string.dm_searchdlg_wholeword);

		mLlFind = (android.widget.LinearLayout) mActivity.findViewById(R.id.llFind);
		mReplaceBar = mActivity.findViewById(R.id.llReplace);
		mReplaceBG = mActivity.findViewById(R.id.llReplaceOfReplace);
		mReplace_OrgTxt = (EditText) mActivity.findViewById(R.id.replace_src_edit);
		mReplace_DstTxt = (EditText) mActivity.findViewById(R.id.replace_dst_edit);
		mReplaceNextBtn = mActivity.findViewById(R.id.btnReplaceNextFind);
		mReplaceBtn = mActivity.findViewById(R.id.btnReplace);
		mReplaceAllBtn = mActivity.findViewById(R.id.btnReplaceAll);
		// The mode button lives in the option popup's view, not in the activity, so it is looked
		// up there.
		mFindReplaceModeBtn = (Button) mOptionPopupView.findViewById(R.id.ListSearchOptionButton);

		mFindReplaceModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dismissOption();
				changeFindReplaceMode();
			}
		});
		mIbFindOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showOption(v);
			}
		});
		mIbFindPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				FindText(true);
			}
		});
		mIbfindNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				FindText(false);
			}
		});
		View.OnClickListener replaceListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Any view other than the next-find and replace buttons counts as replace all.
				if (v == mReplaceNextBtn)
					ReplaceText(0);
				else if (v == mReplaceBtn)
					ReplaceText(1);
				else
					ReplaceText(2);
			}
		};
		// The three replace buttons are wired only when the layout has the next-find button.
		if (mReplaceNextBtn != null)
		{
			mReplaceNextBtn.setOnClickListener(replaceListener);
			mReplaceBtn.setOnClickListener(replaceListener);
			mReplaceAllBtn.setOnClickListener(replaceListener);
		}
		mEtFind.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit cancels the pending search and posts a fresh one: typing three letters
				// 100 ms apart with the 500 ms delay runs one search, 500 ms after the last
				// letter.
				mSearchHandler.removeCallbacks(mSearchRunnable);
				mSearchHandler.postDelayed(mSearchRunnable, getSearchDelayTime());
			}
		});
	}

	///////// the option list /////////
	protected MultiListItem createItem(String text, int buttonId, int dividerColor)
	{
		return createItem(text, buttonId, dividerColor, true);
	}

	protected MultiListItem createItem(String text, int buttonId, int dividerColor, boolean enable)
	{
		// The three-argument form always makes enabled rows; this form lets a subclass add a
		// disabled one, which commonOnItemClickProcess then ignores.
		return new MultiListItem(MultiAdapter.ITEM_TYPE.POPOVER_TYPE_01, text, buttonId, dividerColor, enable);
	}

	protected void addFindSettingItem(MultiListItem item)
	{
		mFindSettingItems.add(item);
	}

	/** The settings every document offers: match case and whole word, as the engine has them. */
	protected void createCommonItems()
	{
		MultiListItem matchCase = createItem(mStringMatchCase, mCheckBoxDrawable, mDividerColor1);
		// The check state is copied from the engine when the popup is built, so settings changed
		// elsewhere show on the next open.
		matchCase.setRightBtnState(FindReplaceAPI.getInstance().getMatchCase() ? MultiAdapter.STATE_RIGHT_BUTTON.SELECTED : MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		MultiListItem wholeWord = createItem(mStringWholeWord, mCheckBoxDrawable, mDividerColor1);
		wholeWord.setRightBtnState(FindReplaceAPI.getInstance().getMatchWhole() ? MultiAdapter.STATE_RIGHT_BUTTON.SELECTED : MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		addFindSettingItem(matchCase);
		addFindSettingItem(wholeWord);
	}

	protected void createItems()
	{
		createCommonItems();
	}

	/** Toggles a common setting and hands it to the engine. */
	protected void commonOnItemClickProcess(AdapterView<?> parent, View view, int position, long id)
	{
		MultiListItem item = mFindSettingItems.get(position);
		// Disabled rows keep their state and reach no engine setting.
		if (!item.isEnable())
			return;
		// Flips the row: a SELECTED row becomes FALSE and any other state becomes SELECTED, and
		// that new value is what the engine receives.
		boolean selected = item.getRightBtnState() != MultiAdapter.STATE_RIGHT_BUTTON.SELECTED;
		item.setRightBtnState(selected ? MultiAdapter.STATE_RIGHT_BUTTON.SELECTED : MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		// The engine setting is picked by the row's label, so rows with other labels only flip
		// their own check and need their own handling in an override of onItemClickProcess.
		if (item.getTextView().equals(mStringMatchCase))
			FindReplaceAPI.getInstance().setMatchCase(selected);
		else if (item.getTextView().equals(mStringWholeWord))
			FindReplaceAPI.getInstance().setMatchWhole(selected);
	}

	protected void onItemClickProcess(AdapterView<?> parent, View view, int position, long id)
	{
		commonOnItemClickProcess(parent, view, position, id);
	}

	/** The option popup: the settings list above the find/replace mode button. */
	protected void commonCreatePopupWindow(int width, int height)
	{
		// Clearing first keeps repeated opens from stacking duplicate rows.
		mFindSettingItems.clear();
		createItems();
		mFindSettingAdapter = new MultiAdapter(mActivity, mFindSettingItems);
		ListView list = (ListView) mOptionPopupView.findViewById(R.id.ListSearchOption);
		list.setAdapter(mFindSettingAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onItemClickProcess(parent, view, position, id);
				// Redraws the list so the flipped check shows at once.
				mFindSettingAdapter.notifyDataSetChanged();
			}
		});
		// The button names the mode it switches to: find while the replace bar is up, replace
		// otherwise.
		mFindReplaceModeBtn.setText(isReplaceShowing() ? R.string.cm_action_bar_find : R.string.dm_replace_mode);
		mOptionPopup = new PopupWindow(mOptionPopupView, width, height, true);
		mOptionPopup.setOutsideTouchable(true);
	}

	protected void createPopupWindow(int width, int height)
	{
		commonCreatePopupWindow(width, height);
	}

	private void showOption(View anchor)
	{
		createPopupWindow(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mOptionPopup.showAsDropDown(anchor);
	}

	///////// find and replace /////////
	protected long getSearchDelayTime()
	{
		return 500L;
	}

	protected void FindText(boolean forward)
	{
		dismissOption();
		String text = mEtFind.getText().toString();
		// Nothing is searched for an empty field or while the engine reports that a find is not
		// possible; the popup is dismissed either way.
		if (text.length() == 0 || !FindReplaceAPI.getInstance().isPossibleFind())
			return;
		FindReplaceAPI.getInstance().doFind(text, forward);
		// Prev and next stop taking clicks once a search has been sent.
		mIbFindPrev.setClickable(false);
		mIbfindNext.setClickable(false);
	}

	/** nType 0 finds the next match of the source text, 1 replaces it once, 2 replaces all. */
	public void ReplaceText(int nType)
	{
		String src = mReplace_OrgTxt.getEditableText().toString();
		String dst = mReplace_DstTxt.getEditableText().toString();
		// Each call reads both fields afresh, so edits to the source or target apply at once; an
		// nType outside 0 to 2 does nothing.
		switch (nType)
		{
			case 0:
				FindReplaceAPI.getInstance().doFind(src, false);
				break;
			case 1:
				FindReplaceAPI.getInstance().doReplace(src, dst, false);
				break;
			case 2:
				FindReplaceAPI.getInstance().doReplace(src, dst, true);
				break;
		}
	}

	private boolean isReplaceShowing()
	{
		return mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE;
	}

	/** Switches between the find bar and the replace bar; the replace source starts as the find text. */
	public void changeFindReplaceMode()
	{
		// Without both bars in the layout the mode cannot change.
		if (mReplaceBar == null || mLlFind == null)
			return;
		if (isReplaceShowing())
		{
			mReplaceBar.setVisibility(View.GONE);
			mLlFind.setVisibility(View.VISIBLE);
			mEtFind.requestFocus();
		}
		else
		{
			mLlFind.setVisibility(View.GONE);
			mReplaceBar.setVisibility(View.VISIBLE);
			// The replace source starts as the typed find text, so the user does not type it
			// again.
			mReplace_OrgTxt.setText(mEtFind.getText());
			mReplace_OrgTxt.requestFocus();
		}
	}

	@Override
	public void show(boolean isShow, boolean isKeyboard)
	{
		if (!isShow)
		{
			hide(false);
			return;
		}
		// Showing always opens on the find bar, even if the replace bar was up when it was last
		// hidden.
		if (mReplaceBar != null)
			mReplaceBar.setVisibility(View.GONE);
		if (mLlFind != null)
			mLlFind.setVisibility(View.VISIBLE);
		mEtFind.requestFocus();
		if (isKeyboard)
			ImmManager.showDisposableIme(mBaseActivity);
	}

	@Override
	public boolean hide(boolean bAnimation)
	{
		if (!isShowing())
			return false;
		dismissOption();
		// Cancels a typed search still waiting, so it cannot run after the bar has closed.
		mSearchHandler.removeCallbacks(mSearchRunnable);
		if (mLlFind != null)
			mLlFind.setVisibility(View.GONE);
		if (mReplaceBar != null)
			mReplaceBar.setVisibility(View.GONE);
		// The early return above means the engine's find mode is cancelled only when a bar was
		// actually showing.
		FindReplaceAPI.getInstance().cancelFindMode();
		return true;
	}

	@Override
	public boolean isShowing()
	{
		return (mLlFind != null && mLlFind.getVisibility() == View.VISIBLE) || isReplaceShowing();
	}
}
