/*
 * Runs a single sign-on check for an account on a background task owned by a headless, retained
 * fragment, and reports the outcome to the hosting activity as 0 for success, 1 for failure or 2
 * for a server change. start adds the fragment under a fixed tag, sets a static in-progress flag
 * and shows a progress dialog; stop removes it, clears the flag and dismisses the dialog. When the
 * check fails with one of a few exception ids, a non-cancelable error dialog targeting this
 * fragment lets the user retry or give up, and its buttons route back through retrySso or
 * reportResult.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.RequestWorxHomeLogOn;
import com.pelvaro.email.mail.store.MailStore;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Headless retained fragment that runs the SSO check for an account.
 *
 * It makes sure only one check runs at a time, shows a progress dialog while the check
 * is running and offers a retry dialog when the check fails.
 */

public class AccountSsoFragment extends MAMFragment {
    /**
     * Tag used by start, isSsoRunning and stop to find the single fragment instance, and also used
     * as the log tag.
     */
    private static String FRAGMENT_TAG = "AccountSSOFragment";

    /**
     * Container Activity must implement this interface, to receive result when task is finished
     */
    public interface SsoResultListener {
        /**
         * Callback is used to report the result of the SSO check.
         *
         * @param resultCode 0 on success, 1 on failure, 2 when the server should be changed
         */
        void onSsoResult(int resultCode);
    }
    /**
     * Hosting activity, cast in onMAMAttach and cleared on detach; onValidated and reportResult
     * re-fetch it from getActivity when it is null.
     */
    private SsoResultListener listener;
    /**
     * Static, so it is shared by all instances and outlives any one activity; it is written only
     * through the synchronized setInProgress.
     */
    private static boolean sSetupInProgress;

    /**
     * Start the headless test task.
     */
    public static void start(Activity activity, Account taskAccount) {
        // find out if we're running
        if (isSsoRunning(activity)) {
            // nothing else to do!
            return;
        }
        //new activity instance, create UI
        FragmentManager fm = activity.getFragmentManager();
        // A second start while a check is active returns above without adding a fragment or
        // dialog. The account travels in the arguments so onMAMCreate and retrySso can read it
        // back.
        AccountSsoFragment fragment = new AccountSsoFragment();
        Bundle args = new Bundle();
        args.putParcelable("taskAccount", taskAccount);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets this commit run even after the activity has saved its
        // state; in that case the add can be lost when the state is restored.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        setInProgress(true);
        ProgressDialogFragment.show(activity, citrix.android.app.Activity.getString(activity, R.string.strConnectionDialogMsg));
    }

    public static synchronized void setInProgress(boolean inProgress) {
        sSetupInProgress = inProgress;
    }

    /**
     * Find out if the task is already running.
     */
    private static boolean isSsoRunning(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        AccountSsoFragment fragment = (AccountSsoFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        boolean inProgress;
        // Running means the static flag is set and a fragment with the tag is present in this
        // activity's manager; either one alone gives false.
        inProgress = sSetupInProgress && fragment != null;
        return inProgress;
    }

    /**
     * Stop the headless test task.
     */
    public static void stop(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        AccountSsoFragment fragment = (AccountSsoFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        // With no fragment found, nothing happens: the flag and the progress dialog are left as
        // they are.
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            setInProgress(false);
            ProgressDialogFragment.dismiss(activity);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Active the task in retained mode
        setRetainInstance(true);
        // Start the actual network check
        Account taskAccount = getArguments().getParcelable("taskAccount");
        // setRetainInstance keeps this instance across configuration changes, so onMAMCreate, and
        // with it the task start, is not repeated when the activity is recreated. A null account
        // starts nothing.
        if (taskAccount != null) {
            // start the task
            SsoValidationTask mTask = new SsoValidationTask(taskAccount);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // The hosting activity must implement SsoResultListener; the cast throws
        // ClassCastException otherwise.
        listener = (SsoResultListener) activity;
    }

    @Override
    public void onMAMDetach() {
        super.onMAMDetach();
        // Cleared so a task that finishes later does not call into a destroyed activity; result
        // delivery picks up a new activity instead.
        listener = null;
    }

    @Override
    public void onMAMDestroyView() {
        Activity activity = getActivity();
        // The progress dialog is dismissed here unless the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            ProgressDialogFragment.dismiss(activity);
        }
        super.onMAMDestroyView();
    }

    private class SsoValidationTask extends AsyncTask<Void, Void, AuthFailure> {
        final Account account;
        final Context appContext;

        public SsoValidationTask(Account account) {
            // The application context is captured while the fragment is attached; the background
            // check and the notification use it instead of the activity.
            appContext = citrix.android.app.Activity.getApplicationContext(
                    AccountSsoFragment.this.getActivity());
            this.account = account;
        }

        @Override
        protected AuthFailure doInBackground(Void... params) {
            return validateSso(params);
        }

        protected AuthFailure validateSso(Void... params) {
            try {
                // When the task is cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so this null never reaches onValidated as a success.
                if (isCancelled()) {
                    return null;
                }
                // checkSSO either returns a result bundle or throws AuthFailure; both outcomes
                // become the task result.
                Bundle bundle = MailStore.getInstance(account, appContext).checkSSO();
                // -1 means the check passed; a missing bundle counts as result 0
                int resultCode = (bundle != null) ? bundle.getInt("validate_result_code") : 0;
                // Any code other than -1 becomes an AuthFailure; for example a null bundle gives
                // code 0 and so counts as failed.
                if (resultCode != -1)
                    return new AuthFailure(resultCode);
                return null;
            } catch (AuthFailure af) {
                return af;
            }
        }

        @Override
        protected void onPostExecute(AuthFailure authFailure) {
            onValidated(authFailure);
        }

        protected void onValidated(AuthFailure authFailure) {
            super.onPostExecute(authFailure);
            // The listener may have been cleared by a detach while the check ran; if the current
            // activity implements the interface it is picked up again. With no listener, nothing
            // is reported and no dialog is shown.
            if (listener == null && AccountSsoFragment.this.getActivity()!=null
                    && AccountSsoFragment.this.getActivity() instanceof SsoResultListener) {
                listener = (SsoResultListener)AccountSsoFragment.this.getActivity();
            }
            int result;
            if (listener != null) {
                // No failure maps to 0. Exception ids 1, 10, 14, 17 and 18 open the retry dialog
                // and report nothing yet, leaving the report to the dialog's buttons; any other id
                // reports 1.
                if (authFailure == null) result = 0;
                else if (authFailure.getExceptionId() == 1 ||
                        authFailure.getExceptionId() == 10 ||
                        authFailure.getExceptionId() == 18 ||
                        authFailure.getExceptionId() == 14 ||
                         authFailure.getExceptionId() == 17) {
                    // Id 14 also posts a notification through RequestWorxHomeLogOn before the
                    // dialog opens.
                    if (authFailure.getExceptionId() == 14)
                        RequestWorxHomeLogOn.showNotificationWithoutAccount(appContext);
                    LogHelper.info(FRAGMENT_TAG, "Messaging exception type : " +authFailure
                            .getExceptionId());
                    showRetryDialog(authFailure);

                    return;
                } else {
                    result = 1;
                }
                // report result
                listener.onSsoResult(result);
            }
        }

        private void showRetryDialog(AuthFailure authFailure) {
            // The dialog is added to this fragment's manager with this fragment as its target,
            // which is how its buttons reach retrySso and reportResult.
            FragmentManager fm = getFragmentManager();
            ErrorDialogFragment dlg =
                    ErrorDialogFragment.newInstance(
                            getActivity(),AccountSsoFragment.this, authFailure);
            fm.beginTransaction().add(dlg, "SSORetryDialog").commitAllowingStateLoss();
        }
    }

    private void retrySso() {
        // Reuses the account from the original arguments and starts a fresh task; the in-progress
        // flag and progress dialog are not touched here.
        Account taskAccount = getArguments().getParcelable("taskAccount");
        if (taskAccount != null) {
            // start the task
            SsoValidationTask mTask = new SsoValidationTask(taskAccount);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void reportResult(boolean isChangeServer) {
        // Same listener re-fetch as in onValidated. true reports 2 and false reports 1; with no
        // listener nothing is reported.
        if ((listener == null) &&(getActivity()!=null)
                && (getActivity() instanceof SsoResultListener)) {
                listener = (SsoResultListener)getActivity();
        };
        if (listener != null)
            listener.onSsoResult(isChangeServer ? 2 : 1);
    }

    public static class ErrorDialogFragment extends MAMDialogFragment {
        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);
            // Not cancelable, so back or an outside touch cannot dismiss it; the user must pick a
            // button.
            setCancelable(false);
        }

        public static ErrorDialogFragment newInstance(Context context, AccountSsoFragment target, AuthFailure authFailure) {
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            Bundle args = new Bundle();
            // Only the exception id is stored, in the arguments, so a dialog recreated by the
            // fragment manager can rebuild its message and button behaviour.
            args.putInt(KEY_EXCEPTION_ID, authFailure.getExceptionId());
            dialog.setArguments(args);
            dialog.setTargetFragment(target, 0);
            return dialog;
        }

        private static final String KEY_EXCEPTION_ID = "ErrorDialog.ExceptionId";

        private int getErrorMessageResId(int exceptionType) {
            // Starts at the I/O error string, which ids 1, 18 and 38 keep. Id 10 picks the
            // certificate message; id 40 picks the TLS string only when
            // CommonUtils.isLegacyTlsPolicy() is true and otherwise keeps the I/O string; every
            // other id, including 14 and 17, gets the certificate-inaccessible string.
            int msg = R.string.account_setup_failed_ioerror;
            switch (exceptionType) {
                case 1:
                case 18:
                case 38:
                    break;
                case 10:
                    msg = R.string.account_setup_failed_dlg_certificate_message;
                    break;
                case 40:
                    if (CommonUtils.isLegacyTlsPolicy()) {
                        msg = R.string.account_setup_failed_tls_required;
                    }
                    break;
                default:
                    msg = R.string.account_setup_failed_certificate_inaccessible;
                    break;
            }
            return msg;
        }

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            // The target was set in newInstance to the SSO fragment that showed this dialog.
            final AccountSsoFragment parent = (AccountSsoFragment) getTargetFragment();
            Activity activity = this.getActivity();
            final int exceptionId = getArguments().getInt(KEY_EXCEPTION_ID);
            final Dialog theDialog = new AlertDialog.Builder(activity)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setMessage(this.getErrorMessageResId(exceptionId))
                    .setCancelable(false)
                    .setPositiveButton(citrix.android.content.Context.getString(activity, R.string.account_setup_failed_dlg_edit_details_action), (dialog, which) -> {
                        // continue editing
                        dismiss();
                        // Id 14 reports a server change (2) instead of retrying; every other id
                        // reruns the check from the positive button.
                        if (exceptionId == 14)
                            parent.reportResult(true);
                        else
                            parent.retrySso();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dismiss();
                        // Cancel reports failure (1) to the listener.
                        parent.reportResult(false);
                    })
                    .create();
            return theDialog;
        }
    }

}
