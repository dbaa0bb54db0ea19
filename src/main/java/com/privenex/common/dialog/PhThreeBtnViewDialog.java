/*
 * Supplies three-button prompts (positive, neutral, negative) for saving, saving-as and exiting
 * with an upload. setDialog maps the view type to a variant. That variant's constructor fixes the
 * title, message and button labels, and its setParam then stores the caller's click listener.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;

import com.privenex.polarisoffice6.R;

public class PhThreeBtnViewDialog extends PhBaseDialog {

	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object...objects) {
		DialogViewType viewType = (DialogViewType)type;
		switch (viewType) {
		case SAVE:
			mDialogable = new SaveDialog();
			break;
		case CUSTOM_SAVEAS:
			mDialogable = new CustomSaveAsDialog();
			break;
		case DOORAY_EXIT:
			mDialogable = new DoorayExitDialog();
			break;
		}

		// Each variant reads only objects[0], as the OnClickListener. Further arguments are
		// ignored, and a missing or non-listener first argument throws.
		mDialogable.setParam(objects);
	}

	private class SaveDialog extends abstractDialog {

		public SaveDialog() {
			mTitleId	= R.string.dm_save;
			mMessageId 	= R.string.dm_save_changes_confirm;
			mPositiveId = R.string.dm_save;
			mNeutralId	= R.string.dm_discard;
			mNegativeId	= R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... objects) {
			mClickListener = (DialogInterface.OnClickListener)objects[0];
		}
	}

	private class CustomSaveAsDialog extends abstractDialog {

		public CustomSaveAsDialog() {
			mTitleId	= R.string.dm_save_as;
			mMessageId 	= R.string.dm_save_changes_confirm;
			mPositiveId = R.string.dm_save_as;
			mNeutralId	= R.string.dm_discard;
			mNegativeId	= R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... objects) {
			mClickListener = (DialogInterface.OnClickListener)objects[0];
		}
	}
	
	private class DoorayExitDialog extends abstractDialog {

		public DoorayExitDialog() {
			// Here the positive button is an upload action and the neutral one closes, unlike the
			// two save variants, where neutral discards.
			mTitleId	= R.string.IDS_RBN_HOME_UPLOAD;
			mMessageId 	= R.string.IDS_MSG_DOORAY_UPLOAD_WANNING;
			mPositiveId = R.string.IDS_MSG_BOX_CAPTION_UPLOAD;
			mNeutralId	= R.string.bc_tooltip_close;
			mNegativeId	= R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... objects) {
			mClickListener = (DialogInterface.OnClickListener)objects[0];
		}
	}
}
