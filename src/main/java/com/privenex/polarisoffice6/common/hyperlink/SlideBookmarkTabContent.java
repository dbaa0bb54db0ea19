/*
 * Builds the slide list at construction and preselects the link being edited. mSelectedPosition is
 * the single choice that the list button text, the done-button check and the result intent all
 * read. List positions 0 to 3 map onto four consecutive WS_LINKTYPE ordinals starting at
 * FIRST_PAGE, and position 4 + n - 1 is slide n under SLIDE_GOTO_PAGE. Choosing a slide opens a
 * separate list, as an activity on phones and otherwise as a dialog through the document fragment.
 * setTextListButton applies the chosen position.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.CommonBookmarkSelectListDialog;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Slide tab of the hyperlink dialog: the target is the first, last, next or previous slide, or a
 * slide by number. The list shows those four places, then every slide.
 */
public class SlideBookmarkTabContent extends BaseBookmarkTabContent
{
	/**
	 * positionOf and getBookmarkHyperLinkResult both treat the four link types from FIRST_PAGE
	 * onward as consecutive ordinals matching these entries.
	 */
	private static final int FIXED_TARGETS = 4;

	private Activity mActivity;
	private View mView;
	private EditText mHyperLinkEditText;
	private Button mSlideListButton;
	private Button mTabDeleteButton;
	private String[] mSlideList;
	/**
	 * -1 means nothing is chosen, which keeps isDoneButtonEnable false; setTextListButton stores
	 * only an in-range index.
	 */
	private int mSelectedPosition = -1;

	/**
	 * data: [0] mode, [1] link text, [4] the link's WS_LINKTYPE ordinal, [5] its slide number.
	 */
	public SlideBookmarkTabContent(Activity activity, ViewGroup parent, String[] data)
	{
		mActivity = activity;
		mView = LayoutInflater.from(mActivity).inflate(R.layout.hyperlink_bookmark_tab_slide, parent);

		mHyperLinkEditText = (EditText)citrix.android.view.View.findViewById(mView, R.id.slide_text_showing_edittext);
		mSlideListButton = (Button)citrix.android.view.View.findViewById(mView, R.id.slide_go_select_list_button);

		// data[0], data[4] and data[5] must parse as integers, or Integer.parseInt throws
		// NumberFormatException and construction fails.
		int mode = Integer.parseInt(data[0]);
		if (data[1] != null)
			mHyperLinkEditText.setText(data[1]);

		// The list must exist before positionOf runs, because it checks slide numbers against the
		// list's length.
		initSlideList();
		// Example: with 10 slides and a SLIDE_GOTO_PAGE link to slide 3, the position is 4 + 3 - 1
		// = 6. A link that is not a slide link gives -1, which setTextListButton ignores, so
		// nothing is selected.
		setTextListButton(positionOf(Integer.parseInt(data[4]), Integer.parseInt(data[5])));

		mSlideListButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStartSlideSelect();
			}
		});

		mHyperLinkEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit re-runs the done-button check through the listener, since the link
				// text is half of that check.
				if (mDoneButtonUpdateListener != null)
					mDoneButtonUpdateListener.updateDoneButton();
			}
		});

		mTabDeleteButton = (Button)citrix.android.view.View.findViewById(mView, R.id.hyperlink_tab_delete_button);
		mTabDeleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mDeleteButtonListener != null)
					mDeleteButtonListener.deleteButton();
			}});

		// As in the other tabs, modes 0 and 1 (a new link) have nothing to delete.
		if (mode == 0 || mode == 1)
			mTabDeleteButton.setVisibility(View.GONE);
	}

	private void initSlideList()
	{
		// A negative page count is treated as zero, so the list then holds only the four fixed
		// entries.
		int count = EvInterface.getInterface().IGetConfig().nTotalPages;
		mSlideList = new String[FIXED_TARGETS + Math.max(count, 0)];
		mSlideList[0] = mActivity.getString(R.string.hyperlink_slide_first);
		mSlideList[1] = mActivity.getString(R.string.hyperlink_slide_last);
		mSlideList[2] = mActivity.getString(R.string.hyperlink_slide_next);
		mSlideList[3] = mActivity.getString(R.string.hyperlink_slide_prev);
		// Slide i goes to index 3 + i, so slide 1 directly follows the four fixed entries.
		for (int i = 1; i <= count; ++i)
			mSlideList[FIXED_TARGETS + i - 1] = mActivity.getString(R.string.dm_slide) + " " + i;
	}

	/** The list position of a link, or -1 when it is no slide link. */
	private int positionOf(int linkType, int slideNum)
	{
		int first = HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE.ordinal();
		// Example: a linkType two above FIRST_PAGE's ordinal yields position 2.
		if (linkType >= first && linkType < first + FIXED_TARGETS)
			return linkType - first;
		// Slide numbers below 1, or beyond the list that was built, give -1 rather than an
		// out-of-range index.
		if (linkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE.ordinal()
				&& slideNum >= 1 && FIXED_TARGETS + slideNum - 1 < mSlideList.length)
			return FIXED_TARGETS + slideNum - 1;
		return -1;
	}

	private void onStartSlideSelect()
	{
		Intent intent;
		if (Utils.isPhone(mActivity))
			intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListActivity.class);
		else
			intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListDialog.class);

		citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_ACTION_BAR_TITLE_ID, R.string.dm_slide);
		citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_LISTS, mSlideList);
		// The current choice is passed along, and it is -1 when nothing is chosen.
		citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_SELECTED_POSITION, mSelectedPosition);
		citrix.android.content.Intent.putExtra(intent, "style_type", GUIStyleInfo.StyleType.eSlide.getInt());

		int request = CommonBookmarkSelectListFragment.BOOKMARK_SELECT_LIST_REQUEST_CODE.SLIDE_SELECTED_POSTION;
		// Phones start the list activity for a result; otherwise the fragment with id
		// R.id.fragment shows it as a dialog under the same request code.
		if (Utils.isPhone(mActivity))
			citrix.android.app.Activity.startActivityForResult(mActivity, intent, request);
		else
		{
			DocumentFragment documentFragment = (DocumentFragment)mActivity.getFragmentManager().findFragmentById(R.id.fragment);
			documentFragment.onDialogWithIntent(DialogViewType.WORD_SHEET_HYPERLINK_BOOKMARK, intent, request, "insert_hyperlink_slide");
		}
	}

	@Override
	public int getTabViewId()
	{
		return R.id.slide_bookmark_tab_content;
	}

	@Override
	public Intent getBookmarkHyperLinkResult()
	{
		// Type 2 marks a slide link: info 1 is the WS_LINKTYPE ordinal, plus the slide number.
		int linkType, slideNum = 0;
		// This assumes a target is chosen, as isDoneButtonEnable checks; positions 0 to 3 become
		// FIRST_PAGE's ordinal plus the position.
		if (mSelectedPosition < FIXED_TARGETS) {
			linkType = HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE.ordinal() + mSelectedPosition;
		} else {
			linkType = HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE.ordinal();
			// Reverses positionOf: position 6 gives slide 6 - 4 + 1 = 3.
			slideNum = mSelectedPosition - FIXED_TARGETS + 1;
		}
		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(intent, "hyperlink_string_text", mHyperLinkEditText.getText().toString());
		citrix.android.content.Intent.putExtra(intent, "hyperlink_int_bookmark_info_1", linkType);
		citrix.android.content.Intent.putExtra(intent, "hyperlink_int_slide_num", slideNum);
		citrix.android.content.Intent.putExtra(intent, "hyperlink_int_hyperlink_type", 2);
		return intent;
	}

	@Override
	public void setTextListButton(int position)
	{
		// Out-of-range positions, including -1, are ignored and leave the previous choice and the
		// button text unchanged.
		if (position >= 0 && position < mSlideList.length)
		{
			mSlideListButton.setText(mSlideList[position]);
			mSelectedPosition = position;
			if (mDoneButtonUpdateListener != null)
				mDoneButtonUpdateListener.updateDoneButton();
		}
	}

	/** Enabled when the link text is not empty and a target is chosen. */
	@Override
	public boolean isDoneButtonEnable()
	{
		return mSelectedPosition >= 0 && mHyperLinkEditText.getText() != null
				&& mHyperLinkEditText.getText().length() != 0;
	}

	@Override
	public void setBookmarkText(String string)
	{
		mHyperLinkEditText.setText(string);
	}

	@Override
	public String getBookmarkText()
	{
		return mHyperLinkEditText.getText().toString();
	}

	@Override
	public void updateImeState()
	{
	}
}
