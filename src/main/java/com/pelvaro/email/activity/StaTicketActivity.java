/*
 * Requests an STA ticket from MDXActivity.getSTATicket right after creation and stores whatever
 * ticket comes back through EmailPolicyManager. It then notifies AttachmentController and
 * finishes. It is started either through createIntent or from the notification that
 * buildNotification creates; that notification's action makes the result handler open the email
 * home screen first. Every path that finishes the activity goes through finishAndRefresh, which
 * sets the StaValidator flag for the account id taken from the intent.
 */
package com.pelvaro.email.activity;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.StaValidator;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.NotificationHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.sdk.MDXActivity;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

// Fetches an STA ticket from MDX, either directly or after the user taps the STA notification.

public class StaTicketActivity extends InterceptingActivity {
    private AttachmentController emailController;
    /**
     * True only when the launch action is ctx_sta_click_notification; it makes onMAMActivityResult
     * open the home screen before finishing.
     */
    private boolean startedFromNotification = false;
    /**
     * Taken from the ctx_sta_fetch_account_id extra and -1 when absent; it is used only for the
     * StaValidator flag.
     */
    private long accountId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        ActivationPolicyHandler.enforce(this);
        accountId = Intent.getLongExtra(getIntent(), "ctx_sta_fetch_account_id", -1); //Email account id
        emailController = AttachmentController.getInstance(this);
        if(Email.sendAccountsCheck) {
            LogHelper.debug("StaTicketActivity", "onCreate of STA activity");
        }
        String action = Intent.getAction(getIntent());
        if("ctx_sta_click_notification".equals(action)) {
            startedFromNotification = true;
        }
    }

    @Override
    public void onMAMPostCreate(Bundle savedInstanceState) {
        // The ticket request waits until post-create, after onMAMCreate has read the account id
        // and the launch action.
        super.onMAMPostCreate(savedInstanceState);
        try {
            LogHelper.debug("StaTicketActivity", "starting MDXActivity.getSTATicket");
            // If the MDX activity cannot be launched, the activity finishes immediately. A
            // RemoteException or SecurityException is logged and the activity finishes as well.
            if(!MDXActivity.getSTATicket(this, 91)) {
                LogHelper.debug("StaTicketActivity","failed to launch MDXActivity.getSTATicket");
                finishAndRefresh();
            }
        } catch (RemoteException e) {
            LogHelper.debug("StaTicketActivity", "got remote exception =" + e.getMessage());
            finishAndRefresh();
        } catch (SecurityException e) {
            LogHelper.debug("StaTicketActivity", "got security exception =" + e.getMessage());
            finishAndRefresh();
        }
    }

    private void openHomeScreen() {
        Activity.startActivity(this,EmailActivity.createIntent(this, -1));

    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        //response should be the STA ticket received from MDX for authentication
        if(Email.sendAccountsCheck) {
            LogHelper.debug("StaTicketActivity", "STAactivity onActivityResult requestCode = " + requestCode);
        }
        // 91 is the request code passed to getSTATicket. A result with any other request code
        // stores no ticket but still finishes.
        if (requestCode == 91) {
            if (data != null) {
                String ticket = Intent.getStringExtra(data, "STATicket");
                // An empty or missing ticket sets RESULT_CANCELED, yet it is still passed to
                // updateStaTicket and the controller is still notified.
                setResult(!TextUtils.isEmpty(ticket) ? RESULT_OK : RESULT_CANCELED);
                if(Email.sendAccountsCheck) {
                    LogHelper.debug("StaTicketActivity", "STAactivity onActivityResult ticket received = " + !TextUtils.isEmpty(ticket));
                }
                EmailPolicyManager.updateStaTicket(ticket);
                if (emailController != null) {
                    emailController.onStaTicketUpdated();
                }
            } else {
                LogHelper.debug("StaTicketActivity", "STAactivity onActivityResult null data mStartedFromNotification = " + startedFromNotification);
            }
        }
        // This runs whatever the request code or data, so a launch from the notification always
        // leads to the home screen.
        if(startedFromNotification) {
            if(Email.sendAccountsCheck) {
                LogHelper.debug("StaTicketActivity", "STA activity starting home screen");
            }
            openHomeScreen(); // open email activity in case we started from tapping on the notification
        }
        finishAndRefresh();
    }

    public static android.content.Intent createIntent(Context context) {
        // With no account id the extra is -1, which finishAndRefresh then hands to StaValidator.
        return createIntent(context, -1);
    }

    public static android.content.Intent createIntent(Context context, long accountId) {
        android.content.Intent intent = Intent.createObject(context, StaTicketActivity.class);
        Intent.putExtra(intent, "ctx_sta_fetch_account_id", accountId);
        return intent;
    }

    /**
     * The intent carries FLAG_ACTIVITY_NEW_TASK because it is started from a notification, not
     * from an activity. It also carries the ctx_sta_click_notification action that sets
     * startedFromNotification.
     */
    private static Notification buildNotification(Context context, long accountId) {
        android.content.Intent notificationIntent = Intent.createObject();
        Intent.setClass(notificationIntent, context, StaTicketActivity.class);
        Intent.addFlags(notificationIntent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent.setAction(notificationIntent, "ctx_sta_click_notification");
        Intent.putExtra(notificationIntent, "ctx_sta_fetch_account_id", accountId);
        Resources res = citrix.android.content.Context.getResources(context);
        String contentTitle = res.getString(R.string.sta_notification_title);
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, 1, accountId);
        builder.setContentTitle(contentTitle);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        // The request code is taken from the account id, so notifications for different accounts
        // get their own PendingIntent and extras.
        builder.setContentIntent(MAMPendingIntent.getActivity(context, (int) accountId, notificationIntent, 0));
        builder.setContentText(res.getString(R.string.sta_notification_content));
        return builder.build();

    }

    /**
     * Synchronized on the class, so concurrent calls build and post one notification at a time;
     * the notification is posted with the account id and 91.
     */
    public synchronized static void showNotification(Context context, long accountId) {
        Notification notification = buildNotification(context, accountId);
        CommonUtils.notifyWithVibration(notification, accountId, 91);
    }

    /**
     * Sets the account's StaValidator flag to true before finishing, on the success path and on
     * each failure path alike.
     */
    private void finishAndRefresh() {
        StaValidator.setFlag(this,accountId, true);
        finish();
    }
}
