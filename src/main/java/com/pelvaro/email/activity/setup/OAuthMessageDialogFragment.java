/*
 * Shows a dialog that cannot be cancelled, telling the user why an OAuth account has to sign in
 * again. newInstance stores the account id and a reason code in the arguments. onMAMCreateDialog
 * maps that code through OAuthStatus.ExpirationReason to a title and message, and wires OK either
 * to the RetryListener or to launching OAuthExchangeLoginActivity for verification. A static flag
 * is set when the dialog is built and cleared on dismiss, so callers can ask isShowing before
 * showing another one.
 */
package com.pelvaro.email.activity.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.activity.DeleteMessagesConfirmDialog;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Dialog explaining why an OAuth account has to sign in again.
 */
public class OAuthMessageDialogFragment extends MAMDialogFragment {

    public static final String TAG = DeleteMessagesConfirmDialog.class.getSimpleName();
    /**
     * Not stored in the arguments, so a recreated dialog has none, and OK then falls back to
     * launching the verification activity.
     */
    private RetryListener retryListener;
    /**
     * Static, so one flag covers every instance; it reflects the most recent create or dismiss,
     * not a count.
     */
    private static boolean isShowing = false;

    public interface RetryListener {
        void onRetryRequested(long accountId);
    }

    public static OAuthMessageDialogFragment newInstance(long accountID, int reason) {
        OAuthMessageDialogFragment fragment = new OAuthMessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("OAuthMessageDialogFragment.reason", reason);
        bundle.putLong("OAuthMessageDialogFragment.accountID", accountID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        isShowing = true;
        int reason = getArguments().getInt("OAuthMessageDialogFragment.reason");
        final long accountID = getArguments().getLong("OAuthMessageDialogFragment.accountID");
        OAuthStatus.ExpirationReason reasonObject = OAuthStatus.ExpirationReason.fromCode(reason);
        Context activity = getActivity();
        CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(activity);
        Resources resources = citrix.android.content.Context.getResources(activity);
        // The empty defaults remain when the reason matches none of the three cases, which leaves
        // the dialog's title and message blank.
        String dialog_message = "";
        String dialog_title = "";

        if (reasonObject == OAuthStatus.ExpirationReason.REASON_ACCOUNT_MIGRATED_FROM_ONPREM_TO_EXCHANGE_ONLINE) {
            dialog_message = resources.getString(R.string.oauth_mailbox_migration_message);
            dialog_title = resources.getString(R.string.oauth_mailbox_migration_title);
        } else if (reasonObject == OAuthStatus.ExpirationReason.REASON_OAUTH_REFRESH_TOKEN_EXPIRED) {
            dialog_message = resources.getString(R.string.oauth_refresh_token_expire_message);
            dialog_title = resources.getString(R.string.oauth_refresh_token_expire_title);
        } else if (reasonObject == OAuthStatus.ExpirationReason.REASON_PREFERRED_AUTHENTICATION_CHANGED_FROM_BASIC_TO_OAUTH) {
            dialog_message = resources.getString(R.string.oauth_prferred_authentication_changed_message);
            dialog_title = resources.getString(R.string.oauth_prferred_authentication_changed_title);
        }

        builder.setTitle(dialog_title)
                .setMessage(dialog_message)
                .setCancelable(false)
                .setPositiveTextColor(ViewUtils.getColorCompat(activity, R.color.app_theme_color))
                .setPositiveButtonRes(android.R.string.ok, ((dialog, which) -> {
                            if (retryListener != null) {
                                retryListener.onRetryRequested(accountID);
                            } else {
                                OAuthExchangeLoginActivity.launchForAccountVerification(activity, accountID, null);
                            }
                            // Dismissing triggers onDismiss, which clears the static showing flag.
                            dismiss();
                        }
                ));
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    public static boolean isShowing() {
        return isShowing;
    }
}
