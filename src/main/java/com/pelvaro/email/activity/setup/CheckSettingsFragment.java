package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * A headless fragment that checks the setup account's server settings through the sync service:
 * step 4 asks the server's autodiscover for the account's settings, step 1 checks the incoming
 * settings. It is added with a back-stack entry and pops itself when done.
 */
public class CheckSettingsFragment extends MAMFragment {
    public static final String TAG = "CheckSettingsFragment";

    /** Step: check the incoming server settings. */
    public static final int STEP_CHECK_INCOMING = 1;
    /** Step: ask autodiscover for the settings of the account's address. */
    public static final int STEP_AUTODISCOVER = 4;

    private static final String ARG_STEP = "CheckSettingsFragment.step";
    /** The result code when the sync service gave no answer. */
    private static final int RESULT_NO_ANSWER = 1;

    /** Receives the outcome of a check: 0 means the settings work. */
    public interface CheckSettingsListener {
        /** The end of an autodiscover step, with the settings the server gave (or null). */
        void onCheckResult(int result, HostAuth resultHostAuth);

        /** The end of a settings check. */
        void onCheckResult(int result);
    }

    private CheckSettingsListener listener;
    private boolean started;

    public static CheckSettingsFragment newInstance(int step, Fragment target) {
        CheckSettingsFragment fragment = new CheckSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STEP, step);
        fragment.setArguments(args);
        if (target != null) {
            fragment.setTargetFragment(target, step);
        }
        return fragment;
    }

    public void setListener(CheckSettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Kept across configuration changes, so a check is not run twice.
        setRetainInstance(true);
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        if (!started) {
            started = true;
            new CheckTask(getActivity().getApplicationContext(), getArguments().getInt(ARG_STEP))
                    .executeParallel();
        }
    }

    private void onCheckDone(int step, int result, HostAuth hostAuth) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        getFragmentManager().popBackStack();
        // Autodiscover's settings go to the screen's activity; a check's result goes to the
        // server settings fragment that asked for it, when there is one.
        Fragment target = getTargetFragment();
        if (step == STEP_AUTODISCOVER) {
            if (listener != null) {
                listener.onCheckResult(result, hostAuth);
            }
        } else if (target instanceof CheckSettingsListener) {
            ((CheckSettingsListener) target).onCheckResult(result);
        } else if (listener != null) {
            listener.onCheckResult(result);
        }
    }

    private class CheckTask extends BackgroundTask<Void, Void, Object[]> {
        private final Context context;
        private final int step;

        CheckTask(Context context, int step) {
            super(null);
            this.context = context;
            this.step = step;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            Account account = SetupData.getAccount();
            HostAuth recv = account.getOrCreateHostAuthRecv(context);
            MailboxHelper service = new MailboxHelper(context, MailboxHelper.getBindIntent(context), null);
            try {
                if (step == STEP_AUTODISCOVER) {
                    Bundle b = service.fetchSettingsFor(recv, account.getEmailAddress());
                    if (b == null) {
                        return new Object[] { RESULT_NO_ANSWER, null };
                    }
                    return new Object[] { b.getInt("autodiscover_error_code"),
                            b.getParcelable("autodiscover_host_auth") };
                }
                Bundle b = service.fetchSettings(recv);
                return new Object[] { b.getInt("validate_result_code"), null };
            } catch (RemoteException e) {
                LogHelper.error(TAG, "settings check failed: " + e.getMessage());
                return new Object[] { RESULT_NO_ANSWER, null };
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            onCheckDone(step, (Integer) result[0], (HostAuth) result[1]);
        }
    }
}
