/*
 * Shows an indeterminate, cancelable connection progress dialog for an activity when a result
 * callback asks for it, and relays a user cancel to the CancelCallback handed over with that
 * result. The dialog is built once in the constructor and reused for every show and dismiss; both
 * skip the dialog while the activity is finishing.
 */
package com.pelvaro.email.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvaro.mail.droid.cigna.R;

public class ConnectionDialogController implements ProgressCallbacks.ResultCallback {


    protected android.app.ProgressDialog progressDialog = null;
    protected ProgressCallbacks.CancelCallback cancelCallback;

    public ConnectionDialogController(Activity activity) {
        // createDialog runs before the activity field is assigned, so an override must use only
        // its arguments.
        progressDialog = createDialog(activity, citrix.android.app.Activity.getResources(activity).getString(R.string.strConnectionDialogMsg));
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, ProgressCallbacks.CancelCallback cancelCallback, boolean showConnectionProgress) {
        // The latest callback replaces any earlier one, so a cancel notifies only the most recent
        // caller.
        this.cancelCallback = cancelCallback;

        showing = true;
        if (!this.activity.isFinishing()) {
            if (showConnectionProgress && !progressDialog.isShowing())
                progressDialog.show();
        }
    }

    // keep track of the state of the dialog
    private boolean showing = false;

    private Activity activity;

    private void handleCancel() {
        showing = false;
        if (cancelCallback != null)
            cancelCallback.onCancelled();
    }

    /**
     * creates a cancellable progress dialog box
     */
    protected ProgressDialog createDialog(Context activity, String msg) {
        // A user cancel goes through handleCancel, which clears the showing flag and calls the
        // stored callback if there is one.
        return buildDialog(activity, msg, dialog -> handleCancel(), true);
    }

    public void dismissDialog() {
        showing = false;
        if (!this.activity.isFinishing()) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * helper function that builds a progress dialog
     */
    public static ProgressDialog buildDialog(Context context, String msg, DialogInterface.OnCancelListener cancelCb, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelCb);
        return dialog;
    }

}
