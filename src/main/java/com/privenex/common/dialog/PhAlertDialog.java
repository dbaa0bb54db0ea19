package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The office suite's alert dialog: the platform's, built in the suite's dialog theme.
 */
public class PhAlertDialog extends AlertDialog {

	protected PhAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/** The theme every office alert uses. */
	public static int getAlertDialogTheme() {
		return android.R.style.Theme_Material_Light_Dialog_Alert;
	}

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context, getAlertDialogTheme());
		}

		public Builder(Context context, int themeResId) {
			super(context, themeResId);
		}
	}
}
