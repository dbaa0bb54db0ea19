package com.privenex.porting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.polarisoffice6.R;

/**
 * What the host-integrated (B2B) build shares between its screens: whether the open document was
 * edited since the host was last told, and the question asked before a save overwrites a file
 * the host already holds.
 */
public class B2BUtils {

	/** Set when the text editor changes the document; cleared once the host has been told. */
	public static boolean mIsEdited = false;

	/** Asks whether the file at path may be overwritten; OK runs onOverwrite, Cancel nothing. */
	public static void showOverwriteDlg(Activity activity, String path, final Runnable onOverwrite) {
		new AlertDialog.Builder(activity, PhBaseDialog.getAlertDialogTheme())
				.setTitle(new java.io.File(path).getName())
				.setMessage(R.string.filemanager_file_exist_error_msg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOverwrite.run();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.show();
	}
}
