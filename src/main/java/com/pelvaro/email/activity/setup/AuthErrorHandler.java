/*
 * Turns an account's authentication failure into an Intent for the caller to launch, or null when
 * nothing should be launched. A CertAuthFailure or error code 5 is first checked against the
 * account's received HostAuth. Where that uses an MDX client cert, CertCache decides between a
 * RequestWorxHomeLogOn intent and a one-off alert dialog; otherwise the user is prompted for the
 * password. Code 18 yields a StaTicketActivity intent only while StaValidator's flag is false. The
 * static clientCertSyncShown flag is shared by all calls, so only one sync-failure alert is open
 * at a time.
 */
package com.pelvaro.email.activity.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvaro.email.CertCache;
import com.pelvaro.email.StaValidator;
import com.pelvaro.email.activity.RequestWorxHomeLogOn;
import com.pelvaro.email.activity.StaTicketActivity;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.exception.CertAuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;

public class AuthErrorHandler {
	/**
	 * True from the moment the alert is requested until its dismiss listener runs; it is static,
	 * so it spans all accounts and callers.
	 */
	private static boolean clientCertSyncShown = false;

    /**
     * Returns null for a null authFailure, for the alert-dialog path, for code 18 while the STA
     * flag is true, and for every other error code. The caller must handle null. account must be
     * non-null on the certificate/code-5 path because its received HostAuth key is read there.
     */
    public static Intent getAuthErrorIntent(Context context, long accountId,
            Account account, AuthFailure authFailure) {
        Intent result = null;
        if (authFailure != null) {
            // Certificate authentication failures (error code 5) and plain authentication failures
            if((authFailure instanceof CertAuthFailure) || 
            		(authFailure.getErrorCode() == 5)) {
            	// A missing HostAuth falls to the password-prompt branch below rather than the
            	// client-cert handling.
            	HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
                if(hostAuth != null && hostAuth.isUsingMDXClientCert()) {
                    // Example: a recorded verification failure that CertCache marks resolved, with
                    // the cert present, makes this false and leads to the alert instead of an
                    // intent.
                    if((CertCache.hasCertVerificationFailure(accountId)
                            && !CertCache.isCertVerificationResolved(accountId))
                            || CertCache.isClientCertMissing(accountId)) {
                    	result = RequestWorxHomeLogOn.createIntent(context, accountId);
                        Logger2.log("Authentication failed due to AG certificate verification failure/client cert missing, flipping to Secure Hub");
                    } else {
                    	// Client cert is available but the request still failed; show a failure dialog.
                    	showClientCertSyncFailure(context);
                    }
                } else {
                	// just prompt for authentication
                    result = AccountExchangePassword.createIntent(context, accountId, account);
                    Logger2.log("Authentication failed, prompting for authentication");
                }
            } else if(authFailure.getErrorCode() == 18) {
            	// STA ticket error: flip to Secure Hub only if the STA ticket is invalid
            	if(!StaValidator.getFlag(context, accountId)){
            		// Any other code-18 case leaves result null.
            		result = StaTicketActivity.createIntent(context);
                	Logger2.log("STA Validation/ Expiration error, flipping to Secure Hub");
            	}
            }
        }
        return result;
    }

    /**
     * Show client cert synchronization failure dialog
     */
    private static void showClientCertSyncFailure(Context context) {
        // A second failure while the alert is still open returns here without showing another one.
        if(clientCertSyncShown) {
            // Show alert dialog only once.
            return;
        } else {
            clientCertSyncShown = true;
        }
        String title = citrix.android.content.Context.getString(
                context, R.string.client_cert_sync_failure_title);
        String body = citrix.android.content.Context.getString(
                context, R.string.client_cert_sync_failure_body);
        // The button's only action is dismiss(), which in turn fires the dismiss listener below.
        CommonUtils.showAlertDialog(context, title, body, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
           }
        }, null,
                // dismiss listener to reset the boolean flag
                new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Resetting here lets a later failure show the alert again once this one is
                // closed.
                clientCertSyncShown = false;
            }
        }, citrix.android.content.Context.getString(
                context, R.string.close_string), null);
    }


}
