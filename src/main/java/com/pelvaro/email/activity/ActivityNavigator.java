package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;

import com.pelvaro.emailcommon.ProgressDialogFragment;

/**
 * Shows an attachment's opening progress over the screen that opens it: a progress dialog whose
 * title is the percentage, updated in place, and gone at 100.
 */
public class ActivityNavigator {
    private static final String PROGRESS_TAG = "AttachmentProgress";

    public static void showProgress(final Activity activity, final int percentage) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (percentage >= 100) {
                ProgressDialogFragment.dismiss(activity, PROGRESS_TAG);
                return;
            }
            String title = percentage + "%";
            Fragment shown = activity.getFragmentManager().findFragmentByTag(PROGRESS_TAG);
            if (shown instanceof ProgressDialogFragment && shown.getView() != null) {
                ((ProgressDialogFragment) shown).setTitle(title);
            } else if (shown == null) {
                ProgressDialogFragment.show(activity, title, PROGRESS_TAG);
            }
        });
    }
}
