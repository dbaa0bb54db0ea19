/*
 * Builds a single-button dialog; onCreateDialog sets its OK label before the base class creates
 * it, and the DEFAULT type gives a message-only dialog. Cancel events are forwarded to the chosen
 * dialog object.
 */
package com.privenex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privenex.polarisoffice6.R;

public class PhOneBtnBaseDialog extends PhBaseDialog
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// Set before super runs so that the base builds the dialog with an OK button.
		mPositiveId = R.string.cm_btn_ok;
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void setDialog(PhDialogFactory.DialogType viewType,
			Object... arg)
	{
		switch((DialogBaseType)viewType)
		{
		case DEFAULT:
			mDialogable = new ErrorDialog();
			break;
		}
		mDialogable.setParam(arg);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		mDialogable.onCancel(dialog);
	}
	
	private class ErrorDialog extends abstractDialog
	{
		@Override
		public void setParam(Object...args)
		{
			// The only argument is the message text.
			mStrMsg = (String)args[0];
		}
	}	
}
