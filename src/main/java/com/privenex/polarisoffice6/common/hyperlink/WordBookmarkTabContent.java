/*
 * Builds the bookmark tab of a hyperlink editor for word documents: the constructor inflates the
 * layout, fills the display-text field and bookmark button from the incoming data array, and loads
 * bookmark names from the editor engine. Tapping the button opens a selection list with request
 * code 2: an activity on phones, otherwise a dialog shown through the document fragment. The
 * chosen index comes back through setTextListButton, which updates mSelectedPosition and the
 * button label. The done button is enabled only when the text is non-empty and the label matches a
 * loaded name, and getBookmarkHyperLinkResult packs text, index and name into an intent.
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

import com.privenex.common.dialog.CommonBookmarkSelectListDialog;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * 책갈피 설정 탭
 * 
 */
public class WordBookmarkTabContent extends BaseBookmarkTabContent
{
	private final String LOG_CAT = "WordBookmarkTabContent";
	private Activity mActivity;
	private View mView;
	private EditText mHyperLinkEditText;
	private Button mBookmarkListButton;
	private Button mTabDeleteButton;
	/**
	 * Names read from the engine in index order by initBookmark; positions in this list are what
	 * mSelectedPosition and setTextListButton use.
	 */
	private ArrayList<String> mBookmarkNameList;
	/**
	 * Index of the chosen bookmark in mBookmarkNameList; stays 0 until a name is matched or
	 * chosen, and becomes -1 when data[3] names a bookmark that is not in the list.
	 */
	private int mSelectedPosition;
	
	public WordBookmarkTabContent(Activity activity, ViewGroup parent, String[] data)
	{
		mActivity = activity;
		mView = LayoutInflater.from(mActivity).inflate(R.layout.hyperlink_bookmark_tab_word, parent);
		
		mHyperLinkEditText = (EditText)citrix.android.view.View.findViewById(mView,R.id.word_text_showing_edittext);
		mBookmarkListButton = (Button)citrix.android.view.View.findViewById(mView,R.id.word_go_select_list_button);
		
		// data needs at least four entries: [0] a type parsed as int, [1] display text, [3]
		// bookmark name; data[2] is not read here, and a non-numeric data[0] throws
		// NumberFormatException.
		int type =  Integer.parseInt(data[0]);
		String text = data[1];
		String bookmarkName = data[3];
		
		if (text != null)
		{
			mHyperLinkEditText.setText(text);
		}
		
		// Must run before the bookmarkName lookup below, because indexOf needs mBookmarkNameList
		// to exist.
		initBookmark();
		if (bookmarkName != null)
		{
			mBookmarkListButton.setText(bookmarkName);
			mSelectedPosition = mBookmarkNameList.indexOf(bookmarkName);
		}
	
		mBookmarkListButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStartBookmarkSelectActivity();
			}
		});
		
		mHyperLinkEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}
			@Override
			public void afterTextChanged(Editable s)
			{
				if (mDoneButtonUpdateListener != null)
					mDoneButtonUpdateListener.updateDoneButton();
			}
		});
		
		mTabDeleteButton = (Button)citrix.android.view.View.findViewById(mView,R.id.hyperlink_tab_delete_button);
		mTabDeleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mDeleteButtonListener != null)
					mDeleteButtonListener.deleteButton();
			}});
		
		// Types 0 and 1 hide the delete button; any other type leaves it visible.
		switch (type)
		{
		case 0:
		case 1:
			mTabDeleteButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void onStartBookmarkSelectActivity()
	{
		Intent intent;
		if (Utils.isPhone(mActivity) == true)
			intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListActivity.class);
		else
			intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListDialog.class);
		
		// The title, the full name list and the current position go to the selection screen so it
		// can show which bookmark is chosen now.
		citrix.android.content.Intent.putExtra(intent, "bookmark_tab_content_int_actionbar_title_id", R.string.dm_bookmark);
		citrix.android.content.Intent.putExtra(intent, "bookmark_tab_content_string_array_lists", mBookmarkNameList);
		citrix.android.content.Intent.putExtra(intent, "bookmark_tab_content_int_selected_position", mSelectedPosition);
		
		if (Utils.isPhone(mActivity) == true)
			citrix.android.app.Activity.startActivityForResult(mActivity, intent, 2);
		else
		{
			// The fragment with id R.id.fragment must be a DocumentFragment; it uses the same
			// request code 2 as the phone path.
			DocumentFragment documentFragment = (DocumentFragment)mActivity.getFragmentManager().findFragmentById(R.id.fragment);
			documentFragment.onDialogWithIntent(DialogViewType.WORD_SHEET_HYPERLINK_BOOKMARK, intent, 2, "insert_hyperlink_word");
		}
	}
	
	private void initBookmark()
	{
		// The count is read once and each index from 0 to count-1 is queried for its name, so a
		// zero or negative count leaves the list empty.
		int count = EvInterface.getInterface().IGetBookmarkCount_Editor();
		
		mBookmarkNameList = new ArrayList<String>();
		
		if (count > 0)
		{
			for (int i = 0; i < count; ++i)
			{
				String name = EvInterface.getInterface().IGetBookmarkInfo_Editor(i);
				mBookmarkNameList.add(name);
			}
		}
	}
	
	/**
	 * Checks the button label rather than mSelectedPosition, so a label from data[3] that the
	 * document does not contain keeps done disabled.
	 */
	private boolean checkBookmarkEnable()
	{
		if (mBookmarkNameList != null && mBookmarkListButton != null)
			return mBookmarkNameList.contains(mBookmarkListButton.getText().toString());
		else
			return false;
	}

	@Override
	public int getTabViewId()
	{
		return R.id.word_bookmark_tab_content;
	}

	@Override
	public Intent getBookmarkHyperLinkResult()
	{
		Intent intent = citrix.android.content.Intent.createObject();
		
		citrix.android.content.Intent.putExtra(intent, "hyperlink_string_text", mHyperLinkEditText.getText().toString());
		citrix.android.content.Intent.putExtra(intent, "hyperlink_int_bookmark_info_1", mSelectedPosition);
		citrix.android.content.Intent.putExtra(intent, "hyperlink_string_bookmark_info_2", mBookmarkListButton.getText().toString());
		// Always writes type 1, whatever type arrived in data[0].
		citrix.android.content.Intent.putExtra(intent, "hyperlink_int_hyperlink_type", 1);
		
		return intent;
	}

	@Override
	public void setTextListButton(int position)
	{
		// -1 means nothing was chosen; any other position must be a valid index into
		// mBookmarkNameList, or get throws.
		if (position != -1)
		{
			String text = mBookmarkNameList.get(position);
			mBookmarkListButton.setText(text);
			mSelectedPosition = position;
			
			if (mDoneButtonUpdateListener != null)
				mDoneButtonUpdateListener.updateDoneButton();
		}
	}

	@Override
	public boolean isDoneButtonEnable()
	{
		boolean checkBookmarkEnable = checkBookmarkEnable();
		boolean validTextString = false;
		if (mHyperLinkEditText != null && mHyperLinkEditText.getText() != null &&
			mHyperLinkEditText.getText().length() != 0)
			validTextString = true;

		// Example: text "See here" with label "Intro", which is in the list, gives true; empty
		// text, or a label not in the list, gives false.
		return (checkBookmarkEnable && validTextString);
	}

	@Override
	public void setBookmarkText(String string)
	{
		if (mHyperLinkEditText != null)
			mHyperLinkEditText.setText(string);
	}
	
	@Override
	public String getBookmarkText()
	{
		if (mHyperLinkEditText != null)
			return mHyperLinkEditText.getText().toString();
		else
			return null;
	}

	@Override
	public void updateImeState()
	{

	}

}
