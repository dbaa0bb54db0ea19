/*
 * Signs the user in to Azure AD through ADAL, then registers that account with the Intune MAM SDK
 * and reports the outcome to the caller through setResult. On resume, an app that is already
 * enrolled finishes at once with RESULT_OK. Otherwise, if no sign-in has started yet, an
 * interactive ADAL token request begins, and its success leads into enrollAccount. enrollAccount
 * gives the MAM SDK a callback that gets tokens silently from the same authContext, then either
 * handles the registration status at once or waits for an enrollment-result notification.
 * handleEnrollmentResult turns the final status into the activity result, and the "intuneauth"
 * flag in the "intune" preferences records whether the last ADAL sign-in succeeded.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.EnrollmentUtils;
import com.pelvaro.email.Email;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.common.MDXDictionary;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.intune.mam.client.app.MAMActivity;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.app.startup.ADALConnectionDetails;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiver;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class IntuneMAMEnrollmentActivity extends MAMActivity {
    /**
     * Fetched in onMAMCreate, and fetched again by isEnrolled if it is still null.
     */
    private MAMEnrollmentManager enrollmentManager;

    /**
     * Created and shown by enrollAccount while registration runs; onMAMDestroy dismisses it so the
     * dialog does not outlive the window.
     */
    ProgressDialog progressDialog; // NOINSPECTION
    /**
     * Set by startAdalLogon. A non-null value means a sign-in has already started, so onMAMResume
     * does not start another, and onMAMActivityResult forwards results to it.
     */
    AuthenticationContext authContext;
    /**
     * Registered only when the registration status is PENDING; a non-null value tells onMAMDestroy
     * there is a receiver to unregister.
     */
    private MAMNotificationReceiver enrollmentReceiver;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        setContentView(R.layout.intune_mamenrollment);

        enrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
    }

    @Override
    public void onMAMDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Unregistering here means a late enrollment result no longer calls into this destroyed
        // activity.
        if (enrollmentReceiver != null) {
            MAMComponents.get(MAMNotificationReceiverRegistry.class)
                    .unregisterReceiver(enrollmentReceiver, MAMNotificationType.MAM_ENROLLMENT_RESULT);
        }
        super.onMAMDestroy();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Coming back from the ADAL sign-in screen also resumes this activity; the authContext
        // check stops that resume from starting a second sign-in.
        if (!isEnrolled()){
            if (this.authContext == null) startAdalLogon();
        }else{
            // Already enrolled, so success is reported without any sign-in.
            setResult(android.app.Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Leaves the enrollment decision to EnrollmentUtils, re-fetching the manager first in case it
     * is still null.
     */
    private boolean isEnrolled(){
        if (enrollmentManager == null) {
            enrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
        }
        return EnrollmentUtils.isEnrolledWith(enrollmentManager);
    }

    private void startAdalLogon() {
        SharedPreferences intune = Context.getSharedPreferences(Activity.getApplicationContext(this),
                "intune", android.content.Context.MODE_PRIVATE);
        boolean authSucess = intune.getBoolean("intuneauth", false);
        // The authority is the multi-tenant "common" endpoint, and the third argument turns on
        // authority validation.
        this.authContext = new AuthenticationContext(Email.getAppContext(),
                "https://login.windows.net/common/", true);

        // upn is the login hint passed to acquireToken. It stays "" when the MDX user dictionary
        // is missing or has no "aadupn" entry, and a null from getString is also replaced by "",
        // so it is never null.
        String upn = "";
        MDXDictionary profile = MDXDictionary.find(
                Activity.getApplicationContext(this), "MDXUserDictionary");
        if (profile != null) {
            LogHelper.debug("MAMEnrollmentActivity", "dictionary is non empty");
            upn = profile.bundle.getString("aadupn");
            if (!TextUtils.isEmpty(upn)) {
                LogHelper.debug("MAMEnrollmentActivity", upn);
            } else {
                upn = "";
            }
        }

        // Client id and non-broker redirect URI are read from the app manifest; enrollAccount's
        // silent token callback reads the same client id the same way.
        ADALConnectionDetails appManifestConnectionDetails = ADALConnectionDetails
                .getAppManifestConnectionDetails(
                        Activity.getPackageName(this),
                        Activity.getPackageManager(this));

        // Interactive request for a token to the Intune MAM resource. Neither callback runs unless
        // onMAMActivityResult keeps forwarding activity results to authContext.
        this.authContext.acquireToken(this, "https://intunemam.microsoftonline.com",
                appManifestConnectionDetails.getClientId(),
                appManifestConnectionDetails.getNonBrokerRedirectUri(), upn,
                new AuthenticationCallback<AuthenticationResult>() {

                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        LogHelper.info("MAMEnrollmentActivity", "Adal Logon Success");
                        SharedPreferences pref = Context
                                .getSharedPreferences(Activity.getApplicationContext(IntuneMAMEnrollmentActivity.this),
                                        "intune", android.content.Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Launcher reads this flag and, while the app is still not enrolled, opens
                        // this activity again.
                        editor.putBoolean("intuneauth", true);
                        editor.apply();
                        // Registration uses the user and tenant taken from this sign-in result.
                        enrollAccount(result);
                    }

                    @Override
                    public void onError(Exception exc) {
                        LogHelper.error("MAMEnrollmentActivity", "Adal Logon Fail", exc);
                        // This editor belongs to the "intune" file, so the stored flag is cleared.
                        SharedPreferences.Editor editor = intune.edit();
                        editor.putBoolean("intuneauth", false);
                        editor.apply();
                        // isEmpty guards against a null message before contains is called. Code 6
                        // marks a missing connection, which Launcher treats like any other non-OK
                        // code by reopening environment selection.
                        if (!TextUtils.isEmpty(exc.getMessage())
                                && exc.getMessage().contains("Connection is not available")) {
                            setResult(6);
                        } else {
                            setResult(android.app.Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void handleEnrollmentResult(MAMEnrollmentManager.Result result){
        // Every outcome carries the MAMEnrollmentManager code under "code"; each caller calls
        // finish() right after this method.
        Intent data = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(data, "code", result.getCode());
        // COMPANY_PORTAL_REQUIRED counts as success here, the same as ENROLLMENT_SUCCEEDED.
        if (result == MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED
                || result == MAMEnrollmentManager.Result.COMPANY_PORTAL_REQUIRED) {
            setResult(android.app.Activity.RESULT_OK,data);
        } else {
            // On any other result the sign-in state is wiped: web cookies, the ADAL token cache
            // and the intuneauth flag.
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // The flush runs on an io-scheduler thread; the empty success handler and the error
            // logger keep this subscription fire-and-forget.
            Completable completable = Completable.create(emitter -> {
                cookieManager.flush();
                emitter.onComplete();
            });
            completable.subscribeOn(Schedulers.io())
            .subscribe(() -> { },
                    throwable -> LogHelper.error("MAMEnrollmentActivity", "Cookie Manager flush failed: " + throwable.getMessage()));

            // authContext is non-null here, because this method is only reached from
            // enrollAccount, which runs after a successful sign-in.
            this.authContext.getCache().removeAll();
            SharedPreferences pref = Context
                    .getSharedPreferences(Activity.getApplicationContext(this),
                            "intune", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("intuneauth", false);
            editor.apply();
            setResult(android.app.Activity.RESULT_CANCELED,data);
        }
    }

    private void enrollAccount(final AuthenticationResult result) {
        // Indeterminate and not cancelable, so the user waits until a result finishes the
        // activity.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Activity.getString(this,
                R.string.dialog_message_enrolling));
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ADALConnectionDetails manifestDetails = new ADALConnectionDetails("https://login.windows.net/common/", "YOUR_CLIENT_ID", "urn:ietf:wg:oauth:2.0:oob", true);
        final IntuneMAMEnrollmentActivity activity = this;
        // The MAM SDK calls this when it needs a token for an authority and user object id. It is
        // answered silently from the cache filled by the earlier interactive sign-in, and any
        // failure is logged and returned as null.
        enrollmentManager.registerAuthenticationCallback(
                (upnOrTenantId, objectId, authorityUrl) -> {
                    try {
                        ADALConnectionDetails appManifestConnectionDetails = ADALConnectionDetails
                                .getAppManifestConnectionDetails(
                                        Activity.getPackageName(activity),
                                        Activity.getPackageManager(activity));

                        return authContext.acquireTokenSilentSync(
                                authorityUrl, appManifestConnectionDetails.getClientId(),
                                objectId).getAccessToken();
                    } catch (final Exception e) {
                        LogHelper.error("MAMEnrollmentActivity", "Failed to acquire Token for MAM enrollment: ", e);
                        return null;
                    }
                });

        // Registers with the displayable id, user object id and tenant id from the sign-in result;
        // the status is then read back by the same displayable id.
        enrollmentManager.registerAccountForMAM(result.getUserInfo().getDisplayableId(), result.getUserInfo().getUserId(), result.getTenantId());
        MAMEnrollmentManager.Result status = enrollmentManager.getRegisteredAccountStatus(result.getUserInfo().getDisplayableId());
        // PENDING means the outcome arrives later as a notification; any other status is final and
        // handled now.
        if (status == MAMEnrollmentManager.Result.PENDING) {
            MAMNotificationReceiverRegistry notificationRegistry = MAMComponents.get(MAMNotificationReceiverRegistry.class);
            enrollmentReceiver = notification -> {
                // The cast relies on this receiver being registered only for
                // MAM_ENROLLMENT_RESULT.
                final MAMEnrollmentNotification enrollmentNotification = (MAMEnrollmentNotification) notification;
                LogHelper.info("MAMEnrollmentActivity", "Received enrollment result = " + enrollmentNotification.getEnrollmentResult());
                // Handling the result and finishing touch the UI, so they are posted to the main
                // thread whatever thread delivers the notification.
                activity.runOnUiThread(() -> {
                    handleEnrollmentResult(enrollmentNotification.getEnrollmentResult());
                    finish();
                });
                // Returning true tells the registry the notification was handled.
                return true;
            };
            notificationRegistry.registerReceiver(enrollmentReceiver, MAMNotificationType.MAM_ENROLLMENT_RESULT);
        }else{
            handleEnrollmentResult(status);
            finish();
        }
    }

     @Override
    public void onMAMActivityResult(int requestCode,
                                    int resultCode,
                                    android.content.Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);

        // authContext is null until startAdalLogon runs, so results that arrive earlier are not
        // forwarded.
        if(this.authContext != null)
            this.authContext.onActivityResult(requestCode, resultCode, data);
    }
}
