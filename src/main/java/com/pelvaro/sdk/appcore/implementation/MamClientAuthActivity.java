package com.pelvaro.sdk.appcore.implementation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import draleVel.android.app.Activity;

import com.pelvaro.sdk.appcore.auth2.MamServicesClient;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.securehub.SecureHubMamClient;
import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.logging.api.Logger;

/**
 * This activity handles Secure Hub authentication, Auth SDK authentication
 * and CEM STA ticket requests.
 */
public class MamClientAuthActivity extends Activity {
    private static final Logger logger = Logger.getLogger("MamClientAuthActivity");

    @VisibleForTesting
    Messenger replyMessenger;

    /**
     * Routes by intent action. A null intent or null action ends the request without finishing the
     * activity or sending a reply.
     */
    private void dispatchIntent(Intent intent) {
        // Handle the incoming intent.
        logger.enter("handleIntent", intent);
        if (intent != null) {
            String action = citrix.android.content.Intent.getAction(intent);
            if (action != null) {
                switch (action) {
                    case "com.pelvaro.sdk.intent.actionSecureHubAuth":
                        handleSecureHubAuth(intent);
                        break;
                    case "com.pelvaro.sdk.intent.actionAuthSdkAuth":
                        handleAuthSdkAuth(intent);
                        break;
                    case "com.pelvaro.sdk.intent.actionSTATicket":
                        handleCemStaTicket(intent);
                        break;
                    default:
                        logger.warning("handleIntent unhandled action = " + action);
                }
            } else {
                logger.warning("handleIntent got null action");
            }
        }
        logger.exit("handleIntent");
    }

    /**
     * Launch this activity for getting STA ticket from CEM
     *
     * @param activity    Activity to launch authentication Activity
     * @param requestCode Request code for the activity
     * @param staRequest  STA request from CEM SDK
     * @return True if activity invoked successfully
     */
    public static boolean startCemStaTicketActivity(android.app.Activity activity,
                                                    int requestCode,
                                                    String staRequest) {
        // Launches only while the app is in the foreground. Otherwise false is returned and no
        // intent is created.
        logger.enter("startActivityForCemStaTicket");
        boolean bRet = false;
        if (AppUtils.isAppInForeground()) {
            Intent staIntent = citrix.android.content.Intent.createObject(activity, MamClientAuthActivity.class);
            citrix.android.content.Intent.setAction(staIntent, "com.pelvaro.sdk.intent.actionSTATicket");
            citrix.android.content.Intent.putExtra(staIntent, "STATicket", staRequest);
            // The result comes back to the calling activity under requestCode. The STA request
            // string is returned unchanged in the result intent.
            citrix.android.app.Activity.startActivityForResult(activity, staIntent, requestCode);
            bRet = true;
        }
        logger.exit("startActivityForCemStaTicket");
        return bRet;
    }

    /**
     * Launch this activity for doing authentication using Auth SDK
     *
     * @param context   Context to launch auth activity from
     * @param messenger The messenger for sending device check result back
     * @return True if activity was invoked successfully
     */
    public static boolean startAuthSdkActivity(Context context, Messenger messenger) {
        logger.enter("startActivityForAuthSdk");

        boolean bRet = false;
        if (AppUtils.isAppInForeground()) {
            Intent intent = citrix.android.content.Intent.createObject(context, MamClientAuthActivity.class);
            // A context that is not an Activity has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                citrix.android.content.Intent.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            citrix.android.content.Intent.setAction(intent, "com.pelvaro.sdk.intent.actionAuthSdkAuth");
            // The messenger travels in the intent under "MVPNMessenger" and is read back by
            // handleAuthSdkAuth to receive the result.
            citrix.android.content.Intent.putExtra(intent, "MVPNMessenger", messenger);
            citrix.android.content.Context.startActivity(context, intent);
            bRet = true;
        }

        logger.exit("startActivityForAuthSdk");
        return bRet;
    }

    /**
     * Launch this activity for doing authentication through Secure Hub
     *
     * @param context        Context to launch auth activity from
     * @param messenger      Messenger for sending response back
     * @param refresh        If false, will not execute refresh in Secure Hub.
     * @param getPolicies    If false, will not download policies.
     * @param doDeviceCheck  If false, will not do any device checks.
     * @param getSTATicket   If false, will not return STA cookie.
     * @return True if activity was invoked successfully
     */
    public static boolean startSecureHubAuthActivity(Context context,
                                                     Messenger messenger,
                                                     boolean refresh,
                                                     boolean getPolicies,
                                                     boolean doDeviceCheck,
                                                     boolean getSTATicket) {
        logger.enter("startActivityForSecureHubAuth");
        boolean bRet = false;
        if (AppUtils.isAppInForeground()) {
            // Same launch rules as startAuthSdkActivity, plus four boolean extras that tell Secure
            // Hub which steps to perform.
            Intent intent = citrix.android.content.Intent.createObject(context, MamClientAuthActivity.class);
            if (!(context instanceof android.app.Activity)) {
                citrix.android.content.Intent.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            citrix.android.content.Intent.setAction(intent, "com.pelvaro.sdk.intent.actionSecureHubAuth");
            citrix.android.content.Intent.putExtra(intent, "MVPNMessenger", messenger);
            citrix.android.content.Intent.putExtra(intent, "Refresh", refresh);
            citrix.android.content.Intent.putExtra(intent, "GetPolicies", getPolicies);
            citrix.android.content.Intent.putExtra(intent, "DoDeviceCheck", doDeviceCheck);
            citrix.android.content.Intent.putExtra(intent, "GetSTATicket", getSTATicket);
            citrix.android.content.Context.startActivity(context, intent);
            bRet = true;
        }
        logger.exit("startActivityForSecureHubAuth");
        return bRet;
    }

    private void handleAuthSdkAuth(Intent intent) {
        logger.enter("onAuthSdkAuth");

        // replyMessenger must be set before any result arrives, because sendResult uses it without
        // a null check.
        replyMessenger = (Messenger) citrix.android.content.Intent.getParcelableExtra(intent, "MVPNMessenger");
        MamServicesClient.startAuthSdkAuth(this);

        logger.exit("onAuthSdkAuth");
    }

    private void handleSecureHubAuth(Intent intent) {
        logger.enter("onSecureHubAuth");

        replyMessenger = (Messenger) citrix.android.content.Intent.getParcelableExtra(intent, "MVPNMessenger");
        // Secure Hub is started from this activity, so its result returns here through
        // ctx_onActivityResult.
        SecureHubMamClient.launchActivity(this, intent);

        logger.exit("onSecureHubAuth");
    }

    private void handleCemStaTicket(Intent intent) {
        logger.enter("onCEMStaTicket");
        // Check STA ticket has valid value
        String staTicket = citrix.android.content.Intent.getStringExtra(intent, "STATicket");
        // A null or empty ticket cancels. A non-empty one returns the original intent, extras
        // included, as the OK result.
        if (!TextUtils.isEmpty(staTicket)) {
            setResult(android.app.Activity.RESULT_OK, intent);
        } else {
            setResult(android.app.Activity.RESULT_CANCELED);
        }
        finish();
        logger.exit("onCEMStaTicket");
    }

    /**
     * Forwards an activity result through replyMessenger and always finishes this activity, even
     * when sending fails.
     */
    public void sendResult(int what, int resultCode, Intent intent) {
        logger.enter("handleResult", resultCode);
        Message response = Message.obtain();
        response.what = what;
        // arg1 carries the result code; -1 (RESULT_OK) means success
        response.arg1 = resultCode;
        if (intent != null) {
            response.setData(citrix.android.content.Intent.getExtras(intent));
        }
        if (resultCode != android.app.Activity.RESULT_OK) {
            response.obj = new MamSdkException("Failed auth attempt");
        }
        try {
            logger.debug1("Sending response message, reqCode="+what + ", resultCode="+resultCode);
            // Throws NullPointerException if no handler set replyMessenger first, for example
            // after a STA ticket request.
            replyMessenger.send(response);
        } catch (RemoteException e) {
            // problem with sending response message we just log the error and return
            logger.error("Unable to send message back to handler "+e.getMessage());
        }
        finish();
        logger.exit("handleResult");
    }

    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.enter("onActivityResult", requestCode, resultCode);

        // Only request code 49425 is forwarded. Any other result is logged, and this activity is
        // neither finished nor replied to.
        if (requestCode == 49425) {
            sendResult(requestCode, resultCode, data);
        } else {
            logger.error("Unknown requestCode = " + requestCode);
        }

        logger.exit("onActivityResult");
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        // Both a fresh launch and a re-delivered intent go through the same dispatch, so a second
        // request reuses this instance.
        dispatchIntent(getIntent());
    }

    @Override
    protected void ctx_onNewIntent(Intent intent) {
        super.ctx_onNewIntent(intent);
        // Handle the incoming intent.
        dispatchIntent(intent);
    }


}
