/*
 * Supplies a host-built dialog for a given type, wired to OK and cancel runnables.
 */
package com.privenex.sdk;

import android.app.Activity;
import android.app.Dialog;

public interface IUserCustomDialog
{
	public enum CUSTOM_DIALOG_TYPE
	{
		PRINT,
		ETC
	}
	
	public Dialog getCustomDialog( CUSTOM_DIALOG_TYPE eDialogType, Activity aAct, Runnable aOkRun, Runnable aCancleRun );
}
