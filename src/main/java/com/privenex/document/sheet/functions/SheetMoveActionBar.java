/*
 * Sheet version of the move action bar: the user types a cell reference, and the next button
 * passes it to SheetAPI.sheetGoToCell. The overrides supply the sheet hint, title and button
 * description strings. They also give the field a sheet background with side padding and an IME
 * flag that keeps editing inline.
 */
package com.privenex.document.sheet.functions;

import android.annotation.SuppressLint;
import android.view.inputmethod.EditorInfo;

import citrix.android.app.Activity;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.BaseMoveActionBar;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;

@SuppressLint("ValidFragment")
public class SheetMoveActionBar extends BaseMoveActionBar {

    public SheetMoveActionBar(DocumentFragment fragment) {
        super(fragment);
        mStyleType = GUIStyleInfo.StyleType.eSheet;
    }

    @Override
    protected int getHintResourceId() {
        return R.string.sheet_reference;
    }

    @Override
    protected void clickNextButton() {
        String sCell = mEditText.getText().toString();
        // The text is passed exactly as typed, with no trimming or validation here.
        SheetAPI.getInstance().sheetGoToCell(sCell, false);
    }

    @Override
    protected void initEditTextSetting() {
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a fullscreen extract editor,
        // so the bar stays in view while typing.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    @Override
    protected int getNextButtonDescriptionStringId() {
        return R.string.sheet_move_to_cell;
    }

    @Override
    protected void setDescription() {
        mNextButton.setContentDescription(Activity.getString(mActivity, getNextButtonDescriptionStringId()));
    }

    @Override
    protected void applyStyleType() {
        mEditText.setBackgroundResource(R.drawable.textfield_selector_sheet);
        // Padding is read in pixels from a dimension resource and applied to the left and right
        // only.
        int padding = Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
        mEditText.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected int getTitleId() {
        return R.string.sheet_move_to_cell;
    }
}
