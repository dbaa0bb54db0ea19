/*
 * Shows a fixed cloud-error dialog with an OK button; the only argument it uses is the click
 * listener for that button.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;

import com.privenex.polarisoffice6.R;

public class PhOneBtnFileManagerDialog extends PhBaseDialog
{
	@Override
	public void setDialog(PhDialogFactory.DialogType viewType, Object... parameters)
	{
		mPositiveId = R.string.cm_btn_ok;
		// The cast accepts only DialogFileManagerType values, and CLOUD_ERROR is the one case
		// handled.
		switch((DialogFileManagerType)viewType)
		{
			case CLOUD_ERROR:
				mDialogable = new CloudErrorDialog();
				break;
		}
		mDialogable.setParam(parameters);
		
	}
	
	private class CloudErrorDialog extends abstractDialog
	{
		public CloudErrorDialog()
		{
			super();
			mTitleId	= R.string.cm_err_cloud_title;
			mMessageId  = R.string.cm_err_cloud_content;
		}
		
		@Override
		public void setParam(Object...args)
		{
			mClickListener = (DialogInterface.OnClickListener)args[0];
		}
	}
}
