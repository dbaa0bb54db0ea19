/*
 * Two-button prompts for viewer actions: memo navigation, editing an encrypted document, a custom
 * save, an upload and its failure, and a font load failure. setDialog sets default OK/Cancel
 * labels, builds the variant for the view type and calls its setParam, which stores the click
 * listener. One variant picks its message only at inflate time. Another also applies a cancelable
 * flag to this enclosing dialog.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;

import citrix.android.app.Activity;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class PhTwoBtnViewDialog extends PhBaseDialog {


	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object...objects) {
		mPositiveId = R.string.cm_btn_ok;
		mNegativeId = R.string.cm_btn_cancel;

		DialogViewType viewType = (DialogViewType)type;
		switch (viewType) {
			case MEMO_PREV :
				mDialogable = new SheetMemoPrevDialog();
				break;
			case MEMO_NEXT :
				mDialogable = new SheetMemoNextDialog();
				break;
			case EDIT_ENCRYPTED_DOCUMENT :
				mDialogable = new AllowEditEncryptedDocument();
				break;
			case CUSTOM_SAVE  :
				mDialogable = new CustomSaveDialog();
				break;
			case DOORAY_UPLOAD :
				mDialogable = new DoorayUploadDialog();
				break;
			case DOORAY_UPLOAD_FAIL :
				mDialogable = new DoorayUploadFailDialog();
				break;
			case READ_ONLY_FONT :
				mDialogable = new ReadOnlyFontDialog();
				break;
		}

		// Every variant reads objects[0] as the OnClickListener, so callers must always pass it
		// first.
		mDialogable.setParam(objects);
	}

	private class SheetMemoPrevDialog extends abstractDialog {

		public SheetMemoPrevDialog() {
			mMessageId 	= R.string.memo_prev;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}

	private class SheetMemoNextDialog extends abstractDialog {

		public SheetMemoNextDialog() {
			mMessageId 	= R.string.memo_next;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}

	private class AllowEditEncryptedDocument extends abstractDialog {
		public AllowEditEncryptedDocument(){
			mMessageId 	= R.string.str_open_encrypted_document;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}
		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}

	private class CustomSaveDialog extends abstractDialog {
		public CustomSaveDialog(){
			mMessageId 	= R.string.str_custom_save_message;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}
		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];
		}
	}
	
	private class DoorayUploadDialog extends abstractDialog {
		public DoorayUploadDialog() {
			mTitleId = R.string.IDS_RBN_HOME_UPLOAD;
			mPositiveId = R.string.cm_btn_ok;	
			mNegativeId	= R.string.cm_btn_cancel;
		}
		@Override
		public void inflate() {
			// The message is chosen when the dialog is inflated, not when the variant is built. A
			// Wi-Fi connection picks one message id and any other connection picks the second. The
			// message is set on mDialog before super.inflate runs.
			if(Utils.isWiFiConnected(mDialog.getContext()))
				mMessageId = R.string.IDS_MSG_SAVE_DOORAY;
			else
				mMessageId = R.string.IDS_MSG_DOORAY_3G_LTE_BILLING_OCCUR;
			
			mDialog.setMessage(Activity.getString(getActivity(), mMessageId));
			super.inflate();
		}
		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];

		}
	}
	
	private class DoorayUploadFailDialog extends abstractDialog {
		public DoorayUploadFailDialog() {
			mTitleId = R.string.IDS_RBN_HOME_UPLOAD;
			mMessageId = R.string.IDS_MSG_DOORAY_UPLOAD_FAIL;
			mPositiveId = R.string.cm_btn_ok;	
			mNegativeId	= R.string.cm_btn_cancel;
		}
		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener)object[0];				
		}
	}

	private class ReadOnlyFontDialog extends abstractDialog {

		public ReadOnlyFontDialog() {
			mMessageId = R.string.dm_loadfail_font;
			mPositiveId = R.string.dm_loadfail_remove_font;
			mNegativeId = R.string.dm_loadfail_readony;
		}

		@Override
		public void setParam(Object... object) {
			mClickListener = (DialogInterface.OnClickListener) object[0];
			// object[1] must be a non-null Boolean, since unboxing null throws. It is applied to
			// the enclosing PhTwoBtnViewDialog rather than to the variant, so it governs the whole
			// dialog's cancelable state.
			boolean cancelable = (Boolean) object[1];
			PhTwoBtnViewDialog.this.setCancelable(cancelable);
		}
	}

}
