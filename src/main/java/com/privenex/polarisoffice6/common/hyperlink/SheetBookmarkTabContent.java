/*
 * Sheet version of a bookmark tab. The constructor inflates the tab into the given view group and
 * reads the sheet names and current sheet index from SheetAPI. It fills its state from a
 * four-entry data array: mode, display text, sheet index and cell address. The sheet button opens
 * the selection list with the names and current position: an activity for result on phones,
 * otherwise a dialog through the document fragment. Edits to either text field fire the done
 * listener, so the host can re-check isDoneButtonEnable. getBookmarkHyperLinkResult packs the
 * display text, sheet position and cell address.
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
import android.widget.LinearLayout;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.CommonBookmarkSelectListDialog;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetBookmarkTabContent extends BaseBookmarkTabContent {

    /**
     * Sheet index from data[2], used only in modes 3 and 4.
     */
    private int mSheet;
    /**
     * Mode from data[0]. Modes 0 and 1 start from the current sheet, while 3 and 4 start from the
     * stored sheet and cell.
     */
    private int mHyperlinkMode;
    /**
     * Index into mSheetList; it is sent to the list screen and returned as bookmark info 1.
     */
    private int mSelectedPosition;
    private String[] mSheetList;
    private String mTextShowing;
    private String mCell;

    private EditText mTextShowingEditText;
    private EditText mCellAddressEditText;

    private Button mTabDeleteButton;
    private Button mGoSelectListButton;

    private Activity mActivity;


    /**
     * One watcher serves both edit texts, and only the after-change callback acts.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mDoneButtonUpdateListener != null) {
                mDoneButtonUpdateListener.updateDoneButton();
            }
        }
    };
    public SheetBookmarkTabContent(Activity activity, ViewGroup viewGroup, String[] data){

        mActivity = activity;
        // Because a root is passed, the tab is attached to viewGroup and view is that group, so
        // the lookups below search the whole group.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.hyperlink_bookmark_tab_sheet, viewGroup);

        int currentSheetIndex = SheetAPI.getInstance().getCurrentSheetIndex();
        mSheetList = SheetAPI.getInstance().getSheetNameList();

        // data needs at least four entries, and data[0] and data[2] must parse as ints or parseInt
        // throws NumberFormatException.
        mHyperlinkMode = Integer.parseInt(data[0]);
        mTextShowing = data[1];
        mSheet = Integer.parseInt(data[2]);
        mCell = data[3];

        mTextShowingEditText = (EditText) citrix.android.view.View.findViewById(view, R.id.sheet_text_showing_edittext);
        mTextShowingEditText.addTextChangedListener(mTextWatcher);

        mCellAddressEditText = (EditText) citrix.android.view.View.findViewById(view, R.id.sheet_cell_address_edittext);
        mCellAddressEditText.addTextChangedListener(mTextWatcher);

        mGoSelectListButton = (Button) citrix.android.view.View.findViewById(view, R.id.sheet_go_select_list_button);
        mGoSelectListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;

                // Phones target the list activity; other devices use the dialog class as the
                // intent target.
                if(Utils.isPhone(mActivity))
                {
                    intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListActivity.class);
                }
                else
                {
                    intent = citrix.android.content.Intent.createObject(mActivity, CommonBookmarkSelectListDialog.class);
                }

                citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_ACTION_BAR_TITLE_ID, R.string.dm_sheet);
                citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.STRING_LISTS, mSheetList);
                // The current position is passed so the list opens with that sheet marked.
                citrix.android.content.Intent.putExtra(intent, BOOKMARK_TAB_CONTENT_EXTRA_VALUE.INT_SELECTED_POSITION, mSelectedPosition);
                citrix.android.content.Intent.putExtra(intent, "style_type", GUIStyleInfo.StyleType.eSheet.getInt());

                if(Utils.isPhone(mActivity))
                {
                    // The result returns to mActivity's result callback with request code
                    // WORD_SHEET_SELECTED_POSITION.
                    citrix.android.app.Activity.startActivityForResult(mActivity, intent, CommonBookmarkSelectListFragment.BOOKMARK_SELECT_LIST_REQUEST_CODE.WORD_SHEET_SELECTED_POSITION);
                }
                else
                {
                    int request = CommonBookmarkSelectListFragment.BOOKMARK_SELECT_LIST_REQUEST_CODE.WORD_SHEET_SELECTED_POSITION;
                    // On non-phone devices the document fragment with id fragment shows the dialog
                    // under the tag "insert_hyperlink_sheet".
                    DocumentFragment fragment = (DocumentFragment)((Activity)mActivity).getFragmentManager().findFragmentById(R.id.fragment);
                    fragment.onDialogWithIntent(DialogViewType.WORD_SHEET_HYPERLINK_BOOKMARK, intent, request, "insert_hyperlink_sheet");
                }
            }
        });

        mTabDeleteButton = (Button) citrix.android.view.View.findViewById(view, R.id.hyperlink_tab_delete_button);
        mTabDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(mDeleteButtonListener != null) {
                    mDeleteButtonListener.deleteButton();
                }
            }
        });

        LinearLayout ifInsertHyperlinkLayout = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.sheet_if_insert_text_hyperlink);

        // Modes 1 and 4 hide the text showing layout, so isDoneButtonEnable then checks only the
        // cell address.
        if(mHyperlinkMode == 1 || mHyperlinkMode == 4) {
            ifInsertHyperlinkLayout.setVisibility(View.GONE);
        }

        // Case 0 sets the text and falls into case 1, and case 3 does the same into case 4. Other
        // modes leave the button unlabeled and the position at 0.
        switch(mHyperlinkMode) {
            case 0:
                mTextShowingEditText.setText(mTextShowing);
            case 1:

                // The range check keeps setTextListButton in bounds; e.g. index 5 with three
                // sheets leaves the position at 0.
                if(currentSheetIndex >= 0 && currentSheetIndex < mSheetList.length)
                {
                    mSelectedPosition = currentSheetIndex;
                    setTextListButton(currentSheetIndex);
                }

                // The delete button is hidden in modes 0 and 1 and stays visible in modes 3 and 4.
                mTabDeleteButton.setVisibility(View.GONE);
                break;

            case 3:
                mTextShowingEditText.setText(mTextShowing);
            case 4:

                if(mSheet >= 0 && mSheet < mSheetList.length)
                {
                    mSelectedPosition = mSheet;
                    setTextListButton(mSheet);
                }

                mCellAddressEditText.setText(mCell);
                break;
        }
    }

    @Override
    public int getTabViewId() {
        return R.id.sheet_bookmark_tab_content;
    }

    @Override
    public Intent getBookmarkHyperLinkResult() {
        Intent resultIntent = citrix.android.content.Intent.createObject();

        // Type 1 is sent with the text, the sheet position and the cell address, and the entered
        // text is sent as is.
        citrix.android.content.Intent.putExtra(resultIntent, "hyperlink_string_text", mTextShowingEditText.getText().toString());
        citrix.android.content.Intent.putExtra(resultIntent, "hyperlink_int_bookmark_info_1", mSelectedPosition);
        citrix.android.content.Intent.putExtra(resultIntent, "hyperlink_string_bookmark_info_2", mCellAddressEditText.getText().toString());
        citrix.android.content.Intent.putExtra(resultIntent, "hyperlink_int_hyperlink_type", 1);

        return resultIntent;
    }

    @Override
    public void setTextListButton(int position) {

        // No bounds check is done here, so position must be a valid index into mSheetList.
        mSelectedPosition = position;
        mGoSelectListButton.setText(mSheetList[position]);
    }

    /*
     * < Description >
     * - Word, Excel, Slide Hyperlink Bookmark Tab 에서 작성 완료 가능 여부를 반환
     * < Return >
     * - boolean,  done button 에 보여질 enable 여부
     */
    @Override
    public boolean isDoneButtonEnable() {

        boolean isDoneButtonEnable = true;

        // isShown is false when the text layout is hidden (modes 1 and 4), and then only the cell
        // is required. E.g. text "Total" with an empty cell gives false.
        if(mTextShowingEditText.isShown()) {
            if(mTextShowingEditText.length() <= 0 || mCellAddressEditText.length() <= 0) {
                isDoneButtonEnable = false;
            }
        } else {
            if(mCellAddressEditText.length() <= 0) {
                isDoneButtonEnable = false;
            }
        }

        return isDoneButtonEnable;
    }

    @Override
    public void updateImeState() {
    }

	@Override
	public void setBookmarkText(String text) {
		if(mTextShowingEditText != null)
			mTextShowingEditText.setText(text);
	}

	@Override
	public String getBookmarkText() {
		if(mTextShowingEditText != null)
			return mTextShowingEditText.getText().toString();
		return null;
	}
}
