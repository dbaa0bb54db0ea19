/*
 * Builds the save prompt shown during a broadcast session. setDialog picks SaveBroadcastDialog and
 * passes the caller's arguments to setParam. The flags stored there then decide which buttons,
 * labels and message inflate applies.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;

import com.privenex.polarisoffice6.R;

public class PhThreeBtnEditDialog extends PhBaseDialog {

	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object...objects) {
		DialogEditType editType = (DialogEditType)type;
		switch (editType) {
			case SAVE_BROADCAST  :
				mDialogable = new SaveBroadcastDialog();
				break;
		}

		mDialogable.setParam(objects);
	}

	private class SaveBroadcastDialog extends abstractDialog {	
		
		private boolean mIsCancelable;
		private boolean mIsBroadcastChange;
		private boolean mIsSupportSavePen;
		private boolean mIsForceClose;
		private boolean mIsBroadcastMaster;
		
		public SaveBroadcastDialog() {						
			mTitleId	= R.string.dm_save;
			mMessageId 	= R.string.dm_save_changes_confirm;
			mPositiveId = R.string.dm_save;
			mNeutralId	= R.string.dm_discard;
		}
		@Override
		public void setParam(Object... objects) {
			// Expects six arguments in order: the click listener, an optional cancel listener
			// (null allowed), then Booleans for broadcast change, save-pen support, master and
			// force close.
			mClickListener = (DialogInterface.OnClickListener)objects[0];		
			if(objects[1] != null) {
				mCancelListener = (DialogCancelListener) objects[1];
				mIsCancelable = true;
			}			
			mIsBroadcastChange = (Boolean) objects[2];
			mIsSupportSavePen = (Boolean) objects[3];
			mIsBroadcastMaster = (Boolean) objects[4];
			mIsForceClose = (Boolean) objects[5];
			
			// A master always stays cancelable; a non-master loses it when force-closing or when
			// the broadcast changed. Example: a non-master that is not forced, with no change and
			// a cancel listener given, stays true; with a null listener it keeps its default of
			// false.
			if(!mIsBroadcastMaster)
			{
				if(mIsForceClose)
				{
					mIsCancelable = false;
				}
				else
				{
					if(mIsBroadcastChange)
					{
						mIsCancelable = false;
					}
				}
			}
			else
			{
				mIsCancelable = true;
			}
			
			// With no Cancel option, the Save and Discard labels become OK and Cancel.
			if(!mIsCancelable)
			{
				mPositiveId = R.string.cm_btn_ok;
				mNeutralId	= R.string.cm_btn_cancel;
			}
		}

		@Override
		public void inflate() {

			// The extra Cancel button exists only in the cancelable case, and it shares the same
			// click listener.
			if(mIsCancelable)
			{
				mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), mClickListener);
			}
			setDialogCancelable(mIsCancelable);
			if(!mIsBroadcastMaster)
			{
				if(mIsBroadcastChange)
				{
					mStrMsg = getString(R.string.bc_msg_change_document) + " " + getString(R.string.bc_msg_save_confirm);
				}
				else
				{
					if(!mIsSupportSavePen)
					{
						mStrMsg = getString(R.string.broadcast_msg_save_document_2003) + " " + getString(R.string.bc_msg_save_confirm);
					}
					else
					{
						mStrMsg = getString(R.string.bc_msg_save_confirm);
					}
				}	
			}
			else
			{
				mStrMsg = getString(R.string.dm_save_changes_confirm);
			}

			
			mDialog.setMessage(mStrMsg);
		}
	}
	
}
