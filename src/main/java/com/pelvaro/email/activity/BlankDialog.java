package com.pelvaro.email.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

/**
 * A transparent, untitled dialog whose only content is a blank text view.
 */
public class BlankDialog extends Dialog {
	/**
	 * super has to run before configureWindow, which needs the dialog's window.
	 */
	public BlankDialog(Context context) {
		super(context);
		
		configureWindow();
	}
	
	private void configureWindow() {
		// Has to come before setContentView below, since Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside never dismiss it.
        setCanceledOnTouchOutside(false);

        // Let outside touches pass through, take no focus and mark the window secure
		getWindow().addFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().addFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().addFlags(LayoutParams.FLAG_SECURE);

		// No dimming behind the transparent window
		getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// A single space keeps the content as small as possible
		TextView updatingText = citrix.android.widget.TextView.createObject(getContext());
		updatingText.setText(" ");
		setContentView(updatingText);
	}
}
