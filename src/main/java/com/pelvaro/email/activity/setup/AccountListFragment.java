package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Once autodiscover has found the account's server, asks how to sign in to it: with the device's
 * client certificate (0), with the entered credentials (1), or through a log-on at the managing app
 * (2). The choice goes to the hosting activity.
 */
public class AccountListFragment extends MAMDialogFragment {
    private static final String TAG = "AccountListFragment";
    private static final String ARG_EMAIL = "AccountListFragment.email";

    /** The hosting activity hears the chosen way to sign in. */
    public interface AccountListListener {
        void onAccountTypeChosen(int which);
    }

    /** Shows the choice for the given account, replacing one already shown. */
    public static void showAccountList(Activity activity, Account account) {
        dismiss(activity);
        AccountListFragment fragment = new AccountListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, account.getEmailAddress());
        fragment.setArguments(args);
        fragment.show(activity.getFragmentManager(), TAG);
    }

    /** Takes the choice off the screen, if shown. */
    public static void dismiss(Activity activity) {
        Fragment shown = activity.getFragmentManager().findFragmentByTag(TAG);
        if (shown instanceof AccountListFragment) {
            ((AccountListFragment) shown).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_EMAIL))
                .setItems(R.array.account_setup_sign_in_types, (dialog, which) -> {
                    Activity activity = getActivity();
                    if (activity instanceof AccountListListener) {
                        ((AccountListListener) activity).onAccountTypeChosen(which);
                    }
                })
                .create();
    }
}
