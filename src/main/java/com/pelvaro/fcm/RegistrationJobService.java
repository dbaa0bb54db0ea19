/*
 * Runs Android scheduled jobs that register an email account with a push listener service,
 * subscribe its mail folders on an Exchange Web Services server so new or changed mail reaches
 * that listener, and delete the registration again. onStartJob reads flags from the job extras and
 * makes sure an FCM device token is stored. It then starts either a delete task or a register task
 * on a new thread, and the tasks end the job through finishJob, asking for a retry only on
 * failures judged transient. init loads the listener URL and a cached or fetched tenant id into
 * static fields that the shared push callback hands to the push library. sendRegistrationToServer
 * leaves the listener auth token, subscription id and token expiry in instance fields, which the
 * register task then uses for the listener update and to schedule the next re-registration.
 */
package com.pelvaro.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import citrix.java.net.URL;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.ews.FolderSyncHelper;
import com.pelvaro.ews.request.EwsClient;
import com.pelvaro.ews.model.EwsEventType;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.pelvaro.push.Push;
import com.pelvaro.push.client.PushClient;
import com.pelvaro.push.client.PushClientException;
import com.pelvaro.push.client.PushStatusCode;
import com.pelvaro.push.model.AppDataRequest;
import com.pelvaro.push.model.AppType;
import com.pelvaro.push.model.ListenerRegisterResponse;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work runs off the callback thread: onStartJob returns while a task thread keeps the job open
 * until finishJob is called.
 */
public class RegistrationJobService extends JobService {
    /**
     * Keys of the job extras bundle. REGISTER and UPDATEEWSFOLDERID hold longs where only 1 means
     * true, and REGISTER_ID holds a token that is compared against the account's stored listener
     * auth token.
     */
    public static final String ACCOUNTID = "AccountId";
    public static final String REGISTER = "register";
    public static final String REGISTER_ID = "registerid";
    public static final String UPDATEEWSFOLDERID = "updateewsid";

    private static String tenantKey = "citrix-2017";
    /**
     * Set by init and read through pushCallback. They are static, so every service instance and
     * the push library see the latest values.
     */
    private static String listenerHostUrl = "";
    /**
     * Used as the app id in the tenant lookup URL and cache key, and also as the project number
     * handed to the push library.
     */
    private static String projectNumber = "com.pelvaro.mail.droid";
    private static String tenantId = "";
    // Serializes register jobs so they do not run concurrently
    private final static Object lock = new Object();

    /**
     * Written by sendRegistrationToServer and read afterwards by RegisterTask on the same
     * instance, so they only hold this run's values after that call has succeeded.
     */
    private String subscriptionId;
    private String authToken;
    private Long tokenExpiry;

    /**
     * Supplies the push library with the app type, listener URL, tenant id, project number and
     * device token. init installs it only after filling the static fields, so its getters return
     * the values init loaded.
     */
    private static Push.Callback pushCallback = new Push.Callback() {
        @Override
        public AppType getAppType() {
            return AppType.MAIL;
        }

        @Override
        public String getListenerServiceHostUrl() {
            return listenerHostUrl;
        }

        @Override
        public String getTenantID() {
            return tenantId;
        }

        @Override
        public String getProjectNumber() {
            return projectNumber;
        }

        @Override
        public String getToken() {
            // Reads the token that onStartJob saves from Firebase before starting a task whenever
            // no token is stored yet.
            return AccountPreferences.getInstance(Email.getAppContext()).getDeviceFcmToken();
        }

        @Override
        public void onRemoteMessage(String data, Bundle extras) {
        }
    };

    /**
     * Shared scheduler singleton, passed to RegisterTask so it can queue the next re-registration.
     */
    CtxJobScheduler scheduler = CtxJobScheduler.getInstance();

    /**
     * Chooses the task from the two flags: with neither set the listener registration is deleted,
     * and otherwise the register task handles the folder update, the registration or both. Tasks
     * run on a new thread because JobService callbacks arrive on the app's main thread.
     */
    private void startRegistration(Boolean register, Boolean updateEwsFolder, final JobParameters params) {
        LogHelper.info("RegistrationJobService", "Register job started, jobid: " + params.getJobId());

        if (!register && !updateEwsFolder) {
            new Thread(new ListenerDeleteTask(this, params, new PushClient())).start();
        } else {
            new Thread(new RegisterTask(this, params, scheduler, new PushClient())).start();
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final PersistableBundle bundle = params.getExtras();
        // A missing key reads as the default 0, so it counts as false, as does any value other
        // than 1.
        boolean register = (bundle.getLong(REGISTER, 0) == 1) ? true : false;
        boolean updateEwsFolder = (bundle.getLong(UPDATEEWSFOLDERID, 0) == 1) ? true : false;

        if (EmailPolicyManager.promptVaultSetup(this)) {
            // While the vault still needs setting up, the job is requeued with the same account
            // and flags after 5 minutes, which convert turns into 300000 ms. This run then returns
            // false so the system does not reschedule it as well.
            long executionDelay = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

            // Retry later once the vault is set up
            CtxJobScheduler.getInstance().queueRegisterJob(bundle.getLong(ACCOUNTID), null, null,
                    bundle.getString(REGISTER_ID), updateEwsFolder, register, executionDelay, -1);
            return false;
        } else {
            final AccountPreferences ap = AccountPreferences.getInstance(Email.getAppContext());
            // Without a stored FCM token, registration starts only inside the success listener,
            // after the new token is saved, so the token is in place before any task reads it
            // through pushCallback.
            if (ap.getDeviceFcmToken() == null) {
                LogHelper.debug("RegistrationJobService", "Fetching FCM token using Listener");
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(instanceIdResult -> {
                            ap.setDeviceFcmToken(instanceIdResult.getToken());
                            LogHelper.debug("RegistrationJobService", "FCM token fetched and saved to preference");
                            startRegistration(register, updateEwsFolder, params);
                        });
            } else {
                startRegistration(register, updateEwsFolder, params);
            }
        }

        // true keeps the job open while the task thread runs, and the task must call finishJob to
        // release it.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        PersistableBundle bundle = params.getExtras();
        LogHelper.info("RegistrationJobService", "register" + bundle.getLong(REGISTER));
        // Returning true asks the system to reschedule the job when it is stopped before finishJob
        // was called.
        return true;
    }

    @VisibleForTesting
    String retrieveTenantId(String domain) throws IOException, JSONException {
        // The tenant id is cached per listener host and app id
        String key = domain + ":" + projectNumber + " - tenantId";
        SharedPreferences sharedPreferences = AccountPreferences.getSharedPreferences(Email.getAppContext());
        String tenantId = sharedPreferences.getString(key, "");
        String tenantURL = null;
        InputStreamReader tenantInput = null;
        BufferedReader tenantIdReader = null;
        JSONObject jsonObject = null;

        // An empty stored value counts as not cached, so a host whose last fetch returned no
        // tenant id is queried again on the next call.
        if(!tenantId.isEmpty()) {
            LogHelper.info(RegistrationJobService.class.getSimpleName(), "tenant in preferences:" + tenantId);
        } else {
            tenantURL = domain + "/app/?appId=" + projectNumber + "&os=android&version=v1";
            try {
                LogHelper.info(RegistrationJobService.class.getSimpleName(), "Fetching the tenand ID ");
                HttpUrlConnRequest request = new HttpUrlConnRequest(URL.createObject(tenantURL), HttpRequest2.HttpMethod.GET);
                request.connect();
                InputStream inputStream = request.send().getContentStream();
                tenantInput = new InputStreamReader(inputStream, "UTF-8");
                tenantIdReader = new BufferedReader(tenantInput);
                // Only the first line of the response is parsed, so the JSON must arrive on one
                // line. JSONObject.get throws JSONException when the tenantId key is absent.
                String tenantInfo = tenantIdReader.readLine();
                jsonObject = new JSONObject(tenantInfo);
                tenantId = (String) jsonObject.get("tenantId");
            } catch (IOException e) {
                AnalyticsReporter.sendEvent(
                        "FCM_RetrieveTenantId",
                        "FCM_RetrieveTenantId_Failed",
                        "RetrieveTenantIdCompletionStatusFailedNetworkError",
                        -1,
                        getApplicationContext());
                throw e;
            } catch (JSONException e) {
                AnalyticsReporter.sendEvent(
                        "FCM_RetrieveTenantId",
                        "FCM_RetrieveTenantId_Failed",
                        "RetrieveTenantIdCompletionStatusFailedInvalidHttpResponse",
                        -1,
                        getApplicationContext());
                throw e;
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader it wraps, so only
                // the outermost reader that was opened is closed.
                if (tenantIdReader != null) {
                    tenantIdReader.close();
                } else if (tenantInput != null) {
                    tenantInput.close();
                }
            }

            // An empty id is still stored below, and the caller receives the empty string rather
            // than an exception.
            if (TextUtils.isEmpty(tenantId)) {
                AnalyticsReporter.sendEvent(
                        "FCM_RetrieveTenantId",
                        "FCM_RetrieveTenantId_Failed",
                        "RetrieveTenantIdCompletionStatusFailedNoTenantIdReturned",
                        -1,
                        getApplicationContext());
            } else {
                AnalyticsReporter.sendEvent(
                        "FCM_RetrieveTenantId",
                        "FCM_RetrieveTenantId_Succeeded",
                        null,
                        -1,
                        getApplicationContext());
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, tenantId);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();

            LogHelper.info(RegistrationJobService.class.getSimpleName(), "tenant:" + tenantId);
        }
        return tenantId;
    }

    /**
     * Must run before any listener call. It loads the listener URL policy and the tenant id into
     * the static fields and installs pushCallback. When FCM is disabled it returns at once and
     * leaves those fields and the callback as they were.
     */
    public void init() throws IOException, JSONException {
        if (!FCMUtils.isFCMEnabled()) {
            LogHelper.debug(RegistrationJobService.class.getSimpleName(), "Push Notifications not enabled");
            return;
        }

        listenerHostUrl = EmailPolicyManager.getPushNotificationsListenerUrl();
        LogHelper.debug(RegistrationJobService.class.getSimpleName(), "listener:" + listenerHostUrl);

        // An empty URL is only logged, and the tenant lookup below still runs with it.
        if (TextUtils.isEmpty(listenerHostUrl)) {
            LogHelper.debug(RegistrationJobService.class.getSimpleName(), "ListenerServiceHostName policy empty");
        }

        tenantId = retrieveTenantId(listenerHostUrl);
        // Installed last, so the callback reads the tenant id assigned just above.
        Push.getInstance().setCallback(pushCallback);
    }

    /**
     * Registers the account with the listener, subscribes the account's auto-syncable folders on
     * the Exchange server to push to the listener callback URL, and stores the listener auth token
     * on the account. Failures are rethrown, and the subscription id, auth token and token expiry
     * stay in the instance fields for RegisterTask.
     */
    public void sendRegistrationToServer(Context context, Account account) throws Exception {
        ListenerRegisterResponse registerResponse = null;
        PushClient pushClient = new PushClient();

        try {
            // The device id is a hash of the package name joined with the email address, so it
            // stays the same for one account in one app. The listener key then appends ":" and the
            // account id, giving for account 42 the hash followed by ":42".
            String deviceId = CommonUtils.sha256ToIntString(citrix.android.content.Context.getPackageName(context) + account.getEmailAddress());
            registerResponse = pushClient.listenerRegister(context, deviceId + ":" +account.getId());
            LogHelper.info(RegistrationJobService.class.getSimpleName(), "Device key for registration: "
                    + (TextUtils.isEmpty(registerResponse.authToken) ? registerResponse.authToken : "<redacted>"));
            tokenExpiry = registerResponse.tokenExpiry;
        } catch (PushClientException e) {
            // Each listed status is sent under its own analytics label and other statuses send
            // nothing. Every PushClientException is rethrown either way, so the caller's retry
            // handling sees it.
            switch (e.getStatus()) {
                case GCM_TOKEN_FETCH_FAILURE:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationFCMTokenFetchFailure",
                            -1,
                            getApplicationContext());
                    break;
                case INVALID_PARAMS:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationInvalidParams",
                            -1,
                            getApplicationContext());
                    break;
                case NO_DEVICE_ID:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationNoDeviceID",
                            -1,
                            getApplicationContext());
                    break;
                case INVALID_PUSH_CONFIGURATION:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationInvalidPushConfiguration",
                            -1,
                            getApplicationContext());
                    break;
                case INTERNAL_SERVER_ERROR:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationInternalServerError",
                            -1,
                            getApplicationContext());
                    break;
                case IO_ERROR:
                    AnalyticsReporter.sendEvent(
                            "100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusRegistrationIOError",
                            -1,
                            getApplicationContext());
                    break;
            }

            throw e;
        }
        HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
        EwsClient ewsClient = new EwsClient(account, hostAuth, EwsExchangeVersion.Exchange2010_SP2);
        // Only mailboxes that have an EWS id can be subscribed and the rest are skipped, so the
        // folder list may be empty.
        ArrayList<Mailbox> inboxMailboxes = Mailbox.getAllAutoSyncableMailboxesForAccount(context, account.getId());
        ArrayList<String> folderIds = new ArrayList<String>();
        for (Mailbox mailbox : inboxMailboxes) {
            if (!TextUtils.isEmpty(mailbox.getEWSId())) {
                folderIds.add(mailbox.getEWSId());
            }
        }
        // Pushes are requested for new and modified items only.
        ArrayList<EwsEventType> ewsEntryNotification = new ArrayList<EwsEventType>();
        ewsEntryNotification.add(EwsEventType.NewMail);
        ewsEntryNotification.add(EwsEventType.Modified);

        // The field is set before the subscribe call, so it already holds the new token if
        // subscribing fails, although the token is then not written to the account.
        authToken = registerResponse.authToken;

        try {
            subscriptionId =
                    ewsClient.subscribe(folderIds,
                            URL.createObject(registerResponse.callbackURL),
                            1, null,
                            ewsEntryNotification).getSubscriptionId();
        } catch(Exception e) {
            LogHelper.error("RegistrationJobService", "Exception in subscribe request, e: " + e.getMessage());
            throw e;
        }

        LogHelper.info(RegistrationJobService.class.getSimpleName(), "Subscription id: " + subscriptionId);

        // The token is written to the account row under the authToken column and also set on the
        // in-memory Account. RegisterTask compares later register requests against this stored
        // token.
        ContentValues cv = new ContentValues();
        cv.put("authToken", authToken);
        account.setListenerAuthToken(authToken);
        account.update(context, cv);
    }

    /**
     * Deletes the listener registration named by the token extra. It does not take lock, so it can
     * run at the same time as a register task.
     */
    private class ListenerDeleteTask implements Runnable {
        Context context;
        JobParameters parameters;
        PushClient pushClient;

        public ListenerDeleteTask(Context context, JobParameters params, PushClient pc) {
            this.context = context;
            this.parameters = params;
            this.pushClient = pc;
        }

        @Override
        public void run() {
            try {
                LogHelper.info(RegistrationJobService.class.getSimpleName(), "listener delete start...");
                // init runs first so the push callback and tenant id are in place before the
                // delete call.
                init();
                String token = parameters.getExtras().getString("token");
                pushClient.listenerDelete(context, token);
                // The job is released with no retry before the success event is sent.
                finishJob(parameters, false);
                LogHelper.info(RegistrationJobService.class.getSimpleName(), "listener delete completed...");
                AnalyticsReporter.sendEvent(
                        "FCM_Unsubscribe",
                        "FCM_Unsubscribe_Succeeded",
                        null,
                        -1,
                        Email.getAppContext());
            } catch (PushClientException e) {
                LogHelper.info(RegistrationJobService.class.getSimpleName(), "listener delete failed...");
                switch (e.getStatus()) {
                    case INVALID_PARAMS:
                        AnalyticsReporter.sendEvent(
                                "FCM_Unsubscribe",
                                "FCM_Unsubscribe_Failed",
                                "UnsubscribeStatusInvalidParams",
                                -1,
                                Email.getAppContext());
                        break;
                    case IO_ERROR:
                        AnalyticsReporter.sendEvent(
                                "FCM_Unsubscribe",
                                "FCM_Unsubscribe_Failed",
                                "UnsubscribeStatusIOError",
                                -1,
                                Email.getAppContext());
                        break;
                    case INTERNAL_SERVER_ERROR:
                        AnalyticsReporter.sendEvent(
                                "FCM_Unsubscribe",
                                "FCM_Unsubscribe_Failed", "UnsubscribeStatusInternalServerError",
                                -1,
                                Email.getAppContext());
                        break;
                    case DEVICE_NOT_FOUND:
                        AnalyticsReporter.sendEvent(
                                "FCM_Unsubscribe",
                                "FCM_Unsubscribe_Failed",
                                "UnsubscribeStatusDeviceNotFound",
                                -1,
                                Email.getAppContext());
                        break;
                }
                // Only I/O failures are worth a retry
                finishJob(parameters, e.getStatus() == PushStatusCode.IO_ERROR ? true: false);
                LogHelper.error(RegistrationJobService.class.getSimpleName(), LogHelper.formatStackTrace(e));
            } catch (IOException | JSONException e) {
                // A failed tenant lookup inside init is treated as transient, so the job is
                // retried.
                finishJob(parameters, true);
                LogHelper.error(RegistrationJobService.class.getSimpleName(), LogHelper.formatStackTrace(e));
            }
        }
    }

    /**
     * Performs the folder update and the listener registration for one account. The whole run
     * holds the static lock, so register tasks run one at a time across service instances.
     */
    private class RegisterTask implements Runnable {
        JobParameters parameters;
        Context context;
        CtxJobScheduler scheduler;
        PushClient pushClient;

        public RegisterTask(Context context, JobParameters params, CtxJobScheduler scheduler, PushClient pc) {
            this.context = context;
            this.parameters = params;
            this.scheduler = scheduler;
            this.pushClient = pc;
        }

        /**
         * Delegates to FolderSyncHelper, and any exception it throws ends the job with a retry.
         */
        public void updateEwsFolderId(Context context, long accountId) throws Exception {
            FolderSyncHelper.syncFolders(context, accountId);
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    PersistableBundle bundle = parameters.getExtras();
                    long accountId = bundle.getLong(ACCOUNTID);
                    boolean register = (bundle.getLong(REGISTER, 0) == 1)? true: false;
                    boolean updateEwsFolder = (bundle.getLong(UPDATEEWSFOLDERID, 0) == 1)? true: false;
                    // This local shadows the field of the same name, which is why the update call
                    // below uses RegistrationJobService.this.authToken.
                    String authToken = bundle.getString(REGISTER_ID);
                    String emailId = bundle.getString("email", null);
                    String deviceId = bundle.getString("token", null);

                    LogHelper.info(RegistrationJobService.class.getSimpleName(), "register:" + register + ", updateews:" + updateEwsFolder +", email:" + emailId + ", token:"
                            + (TextUtils.isEmpty(deviceId) ? deviceId : "<redacted>"));

                    // Folder sync runs before registration, so when both flags are set the
                    // subscription reads the mailboxes after the sync.
                    if (updateEwsFolder) {
                        LogHelper.info("RegistrationJobService", "Updating EWS folder Id");
                        updateEwsFolderId(context, accountId);
                    }

                    if (register) {
                        Account account = Account.restoreAccountWithId(context, accountId);
                        // A missing account throws IllegalArgumentException, which the catch below
                        // ends without a retry.
                        if (account == null) {
                            throw new IllegalArgumentException();
                        }

                        // A request whose token differs from the account's stored listener token
                        // is dropped without a retry. A request with no token always goes on to
                        // register.
                        if (!TextUtils.isEmpty(authToken) && !authToken.equals(account.getListenerAuthToken())) {
                            LogHelper.warn("RegistrationJobService", "Got register request from listener but auth token did not match, ignoring request");
                            finishJob(parameters, false);
                            return;
                        }

                        LogHelper.info("RegistrationJobService", "registering with the listener");
                        // init must come before registration so the push callback has the listener
                        // URL and tenant id.
                        init();
                        sendRegistrationToServer(context, account);

                        AppDataRequest request = new AppDataRequest();
                        request.alertStringKey = "";
                        request.badgeFolderId = "1";
                        // subscriptionId was set by sendRegistrationToServer just above, while
                        // alertStringKey and badgeFolderId are fixed values.
                        request.subscriptionId = subscriptionId;

                        try {
                            // A false result only skips recording the registration time: success
                            // is still reported and the re-register job is still scheduled.
                            if (pushClient.listenerUpdate(context, RegistrationJobService.this.authToken, request)) {
                                LogHelper.info("RegistrationJobService", "Listener Update successful");
                                AccountPreferences.getInstance(Email.getAppContext())
                                        .setLastRegistrationTime(accountId,System.currentTimeMillis());
                            }
                        } catch (PushClientException e) {
                            switch (e.getStatus()) {
                                case GCM_TOKEN_FETCH_FAILURE:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationFCMTokenFetchFailure",
                                            -1, context);
                                    break;
                                case INVALID_PARAMS:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationInvalidParams",
                                            -1, context);
                                    break;
                                case INTERNAL_SERVER_ERROR:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationInternalServerError",
                                            -1, context);
                                    break;
                                case IO_ERROR:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationIOError",
                                            -1, context);
                                    break;
                                case UNAUTHORIZED:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationUnauthorized",
                                            -1, context);
                                    break;
                                case DEVICE_NOT_FOUND:
                                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                            "100x FCM_Subscription_Failed",
                                            "RegistrationCompletionStatusUpdationDeviceNotFound",
                                            -1, context);
                                    break;
                            }
                            // Rethrown so the generic catch below ends the job with a retry.
                            throw e;
                        }

                        AnalyticsReporter.sendEvent(
                                "100x FCM_Subscription",
                                "1000x FCM_Subscription_Succeeded",
                                null,
                                -1,
                                Email.getAppContext());

                        // Re-register before the listener token expires
                        PersistableBundle nbundle = new PersistableBundle();
                        // The new bundle sets only the account and REGISTER. The re-register job
                        // therefore skips the folder update, and because it has no REGISTER_ID it
                        // also passes the token check.
                        nbundle.putLong("AccountId", accountId);
                        nbundle.putLong(REGISTER, 1);
                        // tokenExpiry was set by sendRegistrationToServer earlier in this run.
                        scheduler.scheduleReRegisterJob(tokenExpiry, nbundle);
                    }

                    // Reached after a folder update alone, after a full registration, or when
                    // neither flag is set, and no retry is needed in any of these cases.
                    finishJob(parameters, false);

                } catch (IllegalArgumentException e) {
                    // Any IllegalArgumentException, including one thrown by the libraries called
                    // above, ends the job without a retry.
                    LogHelper.warn("RegistrationJobService","something is invalid, just exit");
                    finishJob(parameters, false);
                } catch (Exception e) {
                    // Every other failure, including rethrown push and subscribe errors, ends the
                    // job with a request for a retry.
                    LogHelper.warn("RegistrationJobService", "a failure occurred, e: " + e.getMessage());
                    finishJob(parameters, true);
                }
            }
        }
    }

    /**
     * The tasks release the job through this method. true asks the job scheduler to run the job
     * again under its backoff policy, and false ends it for good.
     */
    protected void finishJob(JobParameters param, boolean value) {
        jobFinished(param, value);
    }
}
