/*
 * Two-button confirmations for sheet editing: merging cells, deleting, and a data-validation
 * error. setDialog sets default Yes/No labels, builds the variant for the edit type and passes it
 * the arguments. onStart then narrows the window, but only for the delete variant.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.WindowManager;

import com.privenex.polarisoffice6.R;

public class PhTwoBtnEditDialog extends PhBaseDialog {


	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object...object) {
		// These defaults are set before the variant is built, and each variant's constructor then
		// sets its own button labels.
		mPositiveId = R.string.cm_btn_yes;
		mNegativeId = R.string.cm_btn_no;

		DialogEditType editType = (DialogEditType)type;
		switch (editType) {
			case SHEET_MERGE  :
				mDialogable = new SheetMergeCellDialog();
				break;
			case SHEET_DELETE  :
				mDialogable = new SheetDeleteDialog();
				break;
			case SHEET_DATAVALIDATION_ERROR :
				mDialogable = new SheetDataValidationErrorDialog();
				break;
		}

		mDialogable.setParam(object);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after super.onStart so the window exists, and a null mDialog skips the resize. The
		// width is 220dp converted to pixels, for example 440px at density 2.0.
		if ( mDialogable instanceof SheetDeleteDialog && mDialog != null ) {
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()));
			mDialog.getWindow().setAttributes(params);
		}
	}

	private class SheetMergeCellDialog extends abstractDialog {

		public SheetMergeCellDialog() {
			mMessageId 	= R.string.dm_merge_cells_msg;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}

	private class SheetDeleteDialog extends abstractDialog {

		public SheetDeleteDialog() {
			
			mMessageId 	= R.string.dm_msg_confirm_delete;

			mPositiveId = R.string.cm_btn_delete;
			mNegativeId = R.string.cm_btn_cancel;
		
		}

		@Override
		public void setParam(Object... object) {
			// Unlike the other variants, this one needs a second argument, an OnKeyListener, so
			// passing only the click listener throws.
			mClickListener = (DialogInterface.OnClickListener)object[0];
			mKeyListener = (DialogInterface.OnKeyListener)object[1];
		}
	}

	private class SheetDataValidationErrorDialog extends abstractDialog {

		public SheetDataValidationErrorDialog() {
			mMessageId 	= R.string.str_datavalidation_inputerror_message;
			// The positive button offers a retry rather than OK.
			mPositiveId = R.string.str_datavalidation_inputerror_retry;
			mNegativeId = R.string.cm_btn_cancel;
			mTitleId 	= R.string.str_datavalidation_inputerror_title;
		}

		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}
}
