package com.pelvaro.email.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Simple extension to ProgressDialog that knows whether BACK was pressed or not.
 * 
 */
public class BackAwareProgressDialog extends ProgressDialog {

  private BackPressedListener backPressedListener;

  public BackAwareProgressDialog(Context context) {
    super(context);
  }

  public void setBackPressedListener(BackPressedListener backPressedListener) {
    this.backPressedListener = backPressedListener;
  }

  @Override
  public void onBackPressed() {
    // Without a listener, only the default BACK handling runs.
    if (backPressedListener != null) {
      // Dismiss the dialog before notifying the listener.
      if (isShowing()) {
        // super.onBackPressed below may also cancel the dialog; the isShowing check keeps this
        // dismiss from running on a dialog already gone.
        dismiss();
      }

      backPressedListener.onBackPressed();
    }
    super.onBackPressed();
  }

  public interface BackPressedListener {
    public void onBackPressed();
  }
}
