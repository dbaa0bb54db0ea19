/*
 * Runs a client certificate check for one account, then closes. In post-create, if CertCache marks
 * the account's certificate stale or expired, it asks MDXActivity for the app client certificate.
 * Otherwise, or when that request cannot be started, it finishes at once. When a result comes
 * back, the account's stale and expired flags are cleared and a logon is flagged as required
 * before finishing. finishLogon is the exit on every path: it opens the home screen for
 * notification launches, marks the account handled and returns RESULT_OK.
 */
package com.pelvaro.email.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.email.CertCache;
import com.pelvaro.email.Email;
import com.pelvaro.email.NotificationController;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.NotificationHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.sdk.MDXActivity;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class RequestWorxHomeLogOn extends InterceptingActivity {
    /**
     * Read from the intent extra. It is -1 when the extra is absent, and -1 is also what
     * createDefaultIntent and showNotificationWithoutAccount pass.
     */
    private long accountId;
    /**
     * True only when the intent carries the action set by createNotification; finishLogon then
     * also opens the home screen.
     */
    private boolean launchedFromNotification = false;

    public static android.content.Intent createIntent(Context context, final long accountId) {
        android.content.Intent i = citrix.android.content.Intent.createObject(context, RequestWorxHomeLogOn.class);
        citrix.android.content.Intent.putExtra(i, "ctx_worxhome_logon_account_id", accountId);
        return i;
    }

    public static android.content.Intent createDefaultIntent(Context context) {
        return createIntent(context, -1);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.initialize(this);
        accountId = citrix.android.content.Intent.getLongExtra(getIntent(), "ctx_worxhome_logon_account_id", -1);
        if (Email.sendAccountsCheck) {
            LogHelper.debug("RequestWorxHomeLogOn", "onCreate of RequestWorxHomeLogOn activity");
        }
        String resumeAtivityNotification = citrix.android.content.Intent.getAction(getIntent());
        // createIntent sets no action, so launches made through it leave this flag false.
        if ("ctx_worxhome_logon_click_notification".equals(resumeAtivityNotification)) {
            launchedFromNotification = true;
        }
    }

    @Override
    public void onMAMPostCreate(Bundle savedInstanceState) {
        super.onMAMPostCreate(savedInstanceState);
        // Runs in post-create, after onMAMCreate has read accountId, because the cache is looked
        // up by that id.
        if (CertCache.isStale(accountId) || CertCache.isExpired(accountId)) {
            checkCertificate();
        } else {
            if (Email.sendAccountsCheck) {
                LogHelper.debug("RequestWorxHomeLogOn", "finishing activity, as the certificate is not stale");
            }
            finishLogon();
        }
    }

    private void checkCertificate() {
        try {
            if (Email.sendAccountsCheck) {
                LogHelper.debug("RequestWorxHomeLogOn", "starting MDXActivity.getAppClientCertificate");
            }
            // A false return is treated as the request not having started, so the activity
            // finishes here instead of waiting for a result.
            if (!MDXActivity.getAppClientCertificate(this, 2)) {
                if (Email.sendAccountsCheck) {
                    LogHelper.debug("RequestWorxHomeLogOn", "failed to launch MDXActivity.getAppClientCertificate");
                }
                finishLogon();
            }
        } catch (RemoteException e) {
            // After an exception nothing was launched, so the activity finishes now.
            LogHelper.debug("RequestWorxHomeLogOn", "got remote exception =" + e.getMessage());
            finishLogon();
        } catch (SecurityException e) {
            LogHelper.debug("RequestWorxHomeLogOn", "got security exception =" + e.getMessage());
            finishLogon();
        }
    }


    private void openHome() {
        Activity.startActivity(this, EmailActivity.createIntent(this, -1));
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (Email.sendAccountsCheck) {
            LogHelper.debug("RequestWorxHomeLogOn", "RequestWorxHomeLogOn onActivityResult requestCode = " + requestCode);
        }
        // Any result clears both flags, whatever its request or result code, since neither code is
        // checked.
        CertCache.setStale(accountId, false);
        CertCache.setExpired(accountId,false);
        CertCache.setLogonRequired( true );
        finishLogon();
    }

    private void finishLogon() {
        if (launchedFromNotification) {
            if (Email.sendAccountsCheck) {
                LogHelper.debug("RequestWorxHomeLogOn", "RequestWorxHomeLogOn activity starting home screen");
            }
            openHome();
        }
        // Marked handled on every exit, including when the certificate request could not be made.
        CertCache.setHandled(accountId, true);
        setResult(RESULT_OK);
        finish();
    }

    public static Notification createNotification(Context context, final long accountId) {
        Intent notifyIntent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setClass(notifyIntent, context, RequestWorxHomeLogOn.class);
        citrix.android.content.Intent.putExtra(notifyIntent, "ctx_worxhome_logon_account_id", accountId);
        // FLAG_ACTIVITY_NEW_TASK is added because a notification starts the activity from outside
        // any existing task.
        citrix.android.content.Intent.addFlags(notifyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // onMAMCreate looks for this action to set launchedFromNotification.
        citrix.android.content.Intent.setAction(notifyIntent, "ctx_worxhome_logon_click_notification");
        Resources res = citrix.android.content.Context.getResources(context);
        String title = res.getString(R.string.sta_notification_title);
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, 1, accountId);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        // The request code is taken from the account id, so notifications for different accounts
        // get their own PendingIntent and extras.
        builder.setContentIntent(MAMPendingIntent.getActivity(context, (int) accountId, notifyIntent, 0));
        builder.setContentText(res.getString(R.string.sta_notification_content));
        return builder.build();
    }

    public synchronized static void showNotification(Context context, final long accountId) {
        NotificationController notificationManager = NotificationController.getInstance(context);
        // The same id, 96, is used both to check and to post, so a call made while that
        // notification is active does nothing. Because the method is static synchronized, two
        // callers cannot both pass the check.
        if (!notificationManager.isActive(96)) {
            CommonUtils.notifyWithVibration(createNotification(context, accountId), accountId, 96);
        }
    }

    public synchronized static void showNotificationWithoutAccount(Context context) {
        // -1 is the same missing-account value that onMAMCreate uses when the extra is absent.
        showNotification(context, -1);
    }
}
