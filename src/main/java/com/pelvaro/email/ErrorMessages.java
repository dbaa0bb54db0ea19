/*
 * Turns numeric error codes into user-facing text drawn from string resources. getErrorMessage
 * reads the code from an AuthFailure and looks up its string id through getErrorStringId.
 * getSendErrorMessage and getSendConnectionErrorMessage take raw int codes and map each one
 * straight to a string. The three tables are separate, so the same number can give different text:
 * 38 gives the I/O-error text in getErrorStringId, the mailbox-quota text in getSendErrorMessage
 * and the connection-failure text in getSendConnectionErrorMessage. No state is kept, but code 40
 * depends on the legacy TLS policy at the moment of the call.
 */
package com.pelvaro.email;

import android.content.Context;

import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.mail.droid.cigna.R;

public class ErrorMessages {

    /**
     * getErrorStringId assigns an id on every path, so any code resolves to some message; a null
     * failure fails as soon as its code is read.
     */
    public static String getErrorMessage(Context context, AuthFailure failure) {
        return citrix.android.content.Context.getResources(context).getString(getErrorStringId(failure));
    }

    /**
     * Only the listed codes get specific text; any other code, such as 5 or 99, falls to the
     * default network-error string.
     */
    private static int getErrorStringId(AuthFailure error) {
        int errorCode = error.getCode();
        int errorId;
        switch (errorCode) {

            // Codes 1, 18 and 38 fall through to the same I/O-error text, as 27 and 28 later share
            // the device-not-permitted text.
            case 1:
            case 18:
            case 38:
                errorId = R.string.account_setup_failed_ioerror;
                break;

            case 2:
                errorId = R.string.account_setup_failed_tls_required;
                break;

            case 3:
                errorId = R.string.account_setup_failed_auth_required;
                break;

            // Codes 4 and 7 lead to the same security text, just as 17 and 29 both lead to the
            // certificate-inaccessible text.
            case 4:
                errorId = R.string.account_setup_failed_security;
                break;

            case 7:
                errorId = R.string.account_setup_failed_security;
                break;

            case 10:
                errorId = R.string.account_setup_failed_dlg_certificate_message;
                break;

            case 14:
                errorId = R.string.account_setup_failed_access_denied;
                break;

            case 15:
                errorId = R.string.attachment_not_found;
                break;

            case 17:
                errorId = R.string.account_setup_failed_certificate_inaccessible;
                break;

            case 21:
                errorId = R.string.mailbox_full;
                break;

            case 22:
                errorId = R.string.mailbox_send_quota_exceeded;
                break;

            case 23:
                errorId = R.string.send_error_mailbox_send_message_error;
                break;

            case 24:
                errorId = R.string.device_partnership_exceeded;
                break;

            case 25:
                errorId = R.string.account_disabled;
                break;

            case 26:
                errorId = R.string.account_no_sync_permission;
                break;

            case 27:
            case 28:
                errorId = R.string.device_not_permitted;
                break;

            case 29:
                errorId = R.string.account_setup_failed_certificate_inaccessible;
                break;

            case 33:
                errorId = R.string.attachment_info_policy;
                break;

            case 34:
                errorId = R.string.account_sign_certificate_message;
                break;

            case 35:
                errorId = R.string.attachment__download_error_storage_full_message;
                break;

            case 36:
                errorId = R.string.internet_connection_unavailable;
                break;

            case 37:
                errorId = R.string.invalid_request;
                break;

            // The choice is made again on every call and never cached: with the legacy TLS policy
            // on, 40 gives the TLS-required text, otherwise the I/O-error text, so changing the
            // policy changes the message on the next lookup.
            case 40:
                errorId = com.pelvaro.emailcommon.utility.CommonUtils.isLegacyTlsPolicy() ?
                        R.string.account_setup_failed_tls_required :
                        R.string.account_setup_failed_ioerror;
                break;

            case 42:
                errorId = R.string.drafts_sync_error;
                break;

            // Any code not listed above ends here, so the method never returns an unset id.
            default:
                errorId = R.string.status_network_error;
                break;
        }

        return errorId;
    }

    /**
     * These send codes are read apart from getErrorStringId, so a code shared by both can map to
     * different text. For example, 35 here gives the attachment-download failure text, while in
     * getErrorStringId it gives the storage-full text. Unlisted codes such as 0 give
     * unknown_send_server_error.
     */
    public static String getSendErrorMessage(Context context, int errorCode) {

        String errorMsg;

        switch (errorCode) {
            case 72:
                errorMsg = citrix.android.content.Context.getString(context, R.string.max_send_retry_message);
                break;
            case 41:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_mailbox_send_message_error);
                break;
            case 38:
                errorMsg = citrix.android.content.Context.getString(context, R.string.send_error_mailbox_quota_exceeded);
                break;
            case 39:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_mailbox_send_quota_exceeded);
                break;
            case 35:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_attachment_download_failed);
                break;
            case 64:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_irm_template);
                break;
            case 66:
                errorMsg = citrix.android.content.Context.getString(context, R.string.send_error_large_email_size);
                break;
            default:
                errorMsg = citrix.android.content.Context.getString(context, R.string.unknown_send_server_error);
                break;
        }
        return errorMsg;
    }

    /**
     * The default here is unknown_send_error, not the unknown_send_server_error used by
     * getSendErrorMessage. In this method that server-error text is reached only through code 31.
     */
    public static String getSendConnectionErrorMessage(Context context, int errorCode) {

        String errorMsg;

        switch (errorCode) {
            case 7:
                errorMsg = citrix.android.content.Context.getString(context, R.string.account_setup_failed_security);
                break;
            // The same policy check as getErrorStringId decides this case, but with the policy off
            // it falls back to the connection-failure text instead of the I/O-error text.
            case 40:
                errorMsg = citrix.android.content.Context.getString(context, com.pelvaro.emailcommon.utility.CommonUtils.isLegacyTlsPolicy() ?
                            R.string.account_setup_failed_tls_required :
                            R.string.send_error_connection_failure);
                break;
            // Codes 1, 18, 36 and 38 fall through to the shared connection-failure text.
            case 1:
            case 18:
            case 36:
            case 38:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_connection_failure);
                break;
            case 5:
                errorMsg = citrix.android.content.Context.getString(context, R.string.send_error_login_failure);
                break;
            case 10:
                errorMsg = citrix.android.content.Context.getString(context,R.string.send_error_client_certificate_validation);
                break;
            case 29:
                errorMsg = citrix.android.content.Context.getString(context,R.string.account_setup_failed_certificate_inaccessible);
                break;
            case 31:
                errorMsg = citrix.android.content.Context.getString(context, R.string.unknown_send_server_error);
                break;
            default:
                errorMsg = citrix.android.content.Context.getString(context, R.string.unknown_send_error);
                break;
        }
        return errorMsg;
    }
}
