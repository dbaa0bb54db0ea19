package com.pelvaro.emailcommon.utility;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Checks, before a move or delete, that the account still exists and that each message is still
 * one of its messages; and tells the user when the action could not be done.
 */
public class ConfirmationUtils {

    public interface Callback {
        void onResult(boolean allowed);
    }

    /** Runs the check off the main thread and hands its answer to the callback on the main thread. */
    public static void checkMessagesAllowed(final Activity activity, final long accountId,
            final Callback callback, final long[] messageIds) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (Account.restoreAccountWithId(activity, accountId) == null) {
                    return false;
                }
                for (long id : messageIds) {
                    EmailContent.Message2 message = EmailContent.Message2.restoreWithId(activity, id);
                    if (message == null || message.accountKey != accountId) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean allowed) {
                callback.onResult(allowed);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void showMoveWarning(Activity activity, int count) {
        showWarning(activity, R.plurals.message_move_failed_toast, count);
    }

    public static void showDeleteWarning(Activity activity, int count) {
        showWarning(activity, R.plurals.message_delete_failed_toast, count);
    }

    private static void showWarning(Activity activity, int pluralsId, int count) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, activity.getResources().getQuantityString(pluralsId, count, count),
                Toast.LENGTH_LONG).show();
    }
}
