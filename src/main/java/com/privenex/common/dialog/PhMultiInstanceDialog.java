/*
 * Chooses one of two confirmation dialogs for a multi-instance launch from the view type and
 * passes it the caller's arguments. The chosen inner class fills the inherited title, message,
 * button ids and listeners, which the base dialog uses to build the dialog. setDialog must run
 * before the dialog is shown so that mDialogable is set.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;

import com.privenex.polarisoffice6.R;

public class PhMultiInstanceDialog extends PhBaseDialog
{
	@Override
	public void setDialog(PhDialogFactory.DialogType viewType, Object... arg)
	{
		// viewType is cast to DialogViewType, so a DialogType of any other kind throws
		// ClassCastException.
		switch((DialogViewType)viewType)
		{
			case MULTI_LAUNCH:
				mDialogable = new MultiLaunchDialog();
				break;
			case MULTI_LAUNCH_SAVE:
				mDialogable = new MultiLaunchSaveDialog();
			break;
		}
		mDialogable.setParam(arg);
	}
	
	private class MultiLaunchDialog extends abstractDialog
	{
		private String mStrFileName;
		
		public MultiLaunchDialog()
		{
			super();
			mTitleId	 = R.string.cm_btn_open;

			mPositiveId	= R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;

		}

		@Override
		public void setParam(Object...args)
		{
			// Expects the file name, the click listener and the key listener, in that order.
			mStrFileName = (String)args[0];
			mClickListener = (DialogInterface.OnClickListener)args[1];
			mKeyListener = (DialogInterface.OnKeyListener)args[2];
		}
		
		@Override
		public void inflate()
		{
			setMessage();
		}
		
		@Override
		public void onLocaleChanged()
		{
			setMessage();
		}
		
		private void setMessage()
		{
			// The file name is put into the resource format string. Both inflate and
			// onLocaleChanged call this, so the text is read again in the current language; both
			// need mDialog to exist already.
			mStrMsg = String.format( getResources().getString(R.string.cm_msg_multiple_close_only), mStrFileName );
			mDialog.setMessage( mStrMsg );
		}
			
	}
	
	private class MultiLaunchSaveDialog extends abstractDialog
	{
		public MultiLaunchSaveDialog() 
		{
			super();
			mTitleId = R.string.dm_save;
			mMessageId = R.string.dm_save_changes_confirm;
			mPositiveId = R.string.dm_save;
			mNeutralId = R.string.dm_discard;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void setParam(Object...args)
		{
			// Takes only the click and key listeners; the title, message and three buttons come
			// from the constructor.
			mClickListener = (DialogInterface.OnClickListener)args[0];
			mKeyListener = (DialogInterface.OnKeyListener)args[1];
		}
	}
}
