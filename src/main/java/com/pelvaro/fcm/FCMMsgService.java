/*
 * Receives Firebase Cloud Messaging pushes about mailbox changes and switches each mail account
 * between ping and FCM sync modes. onMessageReceived drops ignore-flagged messages, queues
 * register jobs for register requests, and otherwise turns the change payload into one bitmask per
 * folder for a ChangeCallback. NotificationCallback maps each folder to a local mailbox and either
 * syncs it at once, possibly posting a new-mail notification, or defers a sync job by five
 * minutes. changeStateSync rewrites sync intervals, schedules or cancels jobs, and records each
 * account's mode in the static mStateMap and in shared preferences, both changed under the class
 * lock.
 */
package com.pelvaro.fcm;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.app.Service;
import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.NotificationController;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.SyncCallback;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.service.ExchangeUpgradeService;
import com.pelvaro.mail.droid.cigna.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMsgService extends FirebaseMessagingService {
    /**
     * Bit values: changeStateSync accepts only states carrying the PING or FCM bit, while INIT is
     * the stored default before an account has ever switched.
     */
    public static final int INIT = 1;
    public static final int PING = 2;
    public static final int FCM = 4;
    private static String logTag = FCMMsgService.class.getSimpleName();
    /**
     * Defaults to the service itself; the Context constructor replaces it so the same logic can
     * run with a supplied context.
     */
    private Context context = this;

    private static String stateKeySuffix = "syncstate";
    /**
     * Cache of each email's current state, loaded lazily from preferences; changeStateSync and
     * removeFromPrefs both touch it only while holding the FCMMsgService class lock.
     */
    public static Map<String, Integer> mStateMap = new HashMap<>();
    private CtxJobScheduler jobScheduler;

    public FCMMsgService() {
        jobScheduler = CtxJobScheduler.getInstance();
    }

    public FCMMsgService(Context ctx) {
        this.context = ctx;
        jobScheduler = CtxJobScheduler.getInstance();
    }

    @Override
    public void onDeletedMessages() {
        // Missed messages cannot be recovered individually, so every auto-syncable mailbox of
        // every account is synced, without a notification.
        syncAllAccounts();
    }

    /**
     * Expects "ctxnotificationdetails" to be a JSON string mapping folder ids to bracketed event
     * lists and calls the callback once per folder; a JSONException is logged and rethrown to the
     * caller.
     */
    void applyChanges(JSONObject data, ChangeCallback callback) throws JSONException {
        try {
            JSONObject changes = new JSONObject((String)data.get("ctxnotificationdetails"));
            Iterator<String> folders = changes.keys();

            // With no ':' present indexOf gives -1, so the id is kept whole: "x:42" and "42" both
            // give "42".
            String accountId = (String)data.get("ctxaccountid");

            // keep only the part after the first ':'
            accountId = accountId.substring(accountId.indexOf(':') + 1);

            while (folders.hasNext()) {
                String folder = folders.next();
                String changeString = (String)changes.get(folder);

                LogHelper.debug(logTag, "ews folder:" + folder);
                LogHelper.debug(logTag, "ews account id: " + accountId);
                LogHelper.debug(logTag, "changes:" + changeString);

                // Drops the first and last characters and splits on commas without trimming, so
                // entries must be exact quoted words: ["New","Deleted"] yields events 1|4 = 5, but
                // a space after a comma makes that entry match no case and it is ignored; a value
                // shorter than two characters throws.
                changeString = changeString.substring(1, changeString.length() - 1);
                changeString = changeString.toLowerCase(Locale.getDefault());
                String[] eventTypes = changeString.split(",");

                // bit flags: 1 new, 2 modified, 4 deleted, 8 moved
                long events = 0;
                for (String event : eventTypes) {
                    switch (event) {
                        case "\"new\"":
                            // trigger sync
                            events |= 1L;
                            LogHelper.info(logTag, "trigger sync");
                            break;
                        case "\"modified\"":
                            events |= 2L;
                            break;
                        case "\"deleted\"":
                            events |= 4L;
                            break;
                        case "\"moved\"":
                            events |= 8L;
                            break;
                    }
                }

                // Called even when no known event was found (events 0); NotificationCallback then
                // returns without syncing.
                callback.change(accountId, folder, events);
            }
        } catch (JSONException e) {
            LogHelper.error(logTag, LogHelper.formatStackTrace(e));
            throw e;
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogHelper.debug(logTag, "Freshed FCM token generated");
        // The token is stored before the state change so that jobs scheduled by the switch can use
        // it; the mode chosen is FCM only when FCMUtils.isFCMEnabled() holds.
        AccountPreferences.getInstance(context).setDeviceFcmToken(s);
        changeStateAsync(context, FCMUtils.isFCMEnabled() ? FCM : PING);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.info(logTag, "From: " + remoteMessage.getFrom());
        JSONObject data = new JSONObject(remoteMessage.getData());
        // Order matters: ignore messages stop first, then register requests are handled even when
        // FCM is disabled, and only remaining messages with a non-empty data map reach
        // applyChanges.
        if(isIgnoreMessage(data))
        {
            LogHelper.info(logTag,"got test message after first registration");
            return;
        }
        if(handleRegisterRequest(data))
        {
            return;
        }

        if (FCMUtils.isFCMEnabled()) {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                try {
                    applyChanges(data, new NotificationCallback(this));
                } catch (JSONException e) {
                    LogHelper.error(logTag, LogHelper.formatStackTrace(e));
                }
            }
        }
    }

    public static void changeStateAsync(final Context ctx, final int newState) {
        // Runs against all accounts with no forced re-registration, off the calling thread.
        BackgroundTask.execute(() -> changeStateSync(ctx, newState, null, false));
    }

    public static synchronized boolean changeStateSync(Context context, int newState, Account acc, boolean reregisterEnforced) {
        return changeStateSync(context, CtxJobScheduler.getInstance(), newState, acc, reregisterEnforced);
    }

    /**
     * Returns false only when context or the account list is null; skipped accounts and failed
     * batches still give true. Passing acc limits the switch to that one account.
     */
    public static synchronized boolean changeStateSync(Context context, ICtxJobScheduler jobScheduler,
            int newState, Account acc, boolean reregisterEnforced) {
        List<Account> accounts;
        if(acc == null) {
            accounts = Account.getAllAccountsSync(context);
        } else {
            accounts = Arrays.asList(acc);
        }

        LogHelper.debug(logTag, " changeState...");
        // INIT alone (1) throws; a value with both bits such as 6 passes but is treated as a ping
        // switch, since isRegister needs exactly FCM.
        if( (newState & (PING | FCM)) == 0) {
            throw new IllegalArgumentException();
        }
        boolean isRegister = (newState == FCM);
        if (context == null) {
            LogHelper.debug(logTag, "context is null in changeState");
            return false;
        }
        if (accounts == null) {
            LogHelper.debug(logTag, "no accounts in changeState");
            return false;
        }

        boolean needToCancel = false;
        for (Account account : accounts) {
            String email = account.getEmailAddress();
            // Unless the client-certificate feature flag is on, accounts with no host auth or
            // using a client certificate are skipped and keep their stored state.
            if (!FeatureFlags.isClientCertificateAndEws()) {
                HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
                if (hostAuth == null || hostAuth.isUsingMDXClientCert())
                {
                    continue;
                }
            }
            if (email != null) {
                // Defaults to INIT, so the first call for an account never matches PING or FCM and
                // always performs a full switch.
                if (mStateMap.get(email) == null) {
                    SharedPreferences accountPrefs = AccountPreferences.getSharedPreferences(context);
                    mStateMap.put(email, accountPrefs.getInt(email + stateKeySuffix, INIT));
                    LogHelper.debug(logTag, "init the state");
                }

                // Already in the target state: in FCM mode a register job is scheduled only when
                // forced or when the inbox has no EWS id yet; in ping mode nothing happens.
                if (mStateMap.get(email) == newState) {
                    LogHelper.debug(logTag, "no state switch");
                    if(isRegister) {
                        boolean needToReregForEws = false;
                        // mailbox type 0 is the inbox
                        Mailbox inbox = Mailbox.getMailboxOfType(context, account.getId(), 0);

                        if(inbox != null && TextUtils.isEmpty(inbox.getEWSId())) {
                            needToReregForEws  = true;
                        }

                        if(reregisterEnforced || needToReregForEws) {
                            jobScheduler.scheduleRegisterJob(context, account.getId(), true, false);
                        }
                    }
                    continue;
                }

                // Going from PING to FCM cancels all scheduled jobs once per call, guarded by
                // needToCancel; a switch from INIT does not cancel.
                boolean wasPing = mStateMap.get(email) == PING;
                if (isRegister) {
                    if (wasPing && !needToCancel) {
                        jobScheduler.cancelAll();
                        needToCancel = true;
                        LogHelper.info(logTag, "cancelled all jobs on state change");
                    }
                }

                ArrayList<Mailbox> mailboxes = Mailbox.getAllAutoSyncableMailboxesAndEASForAccount(context, account.getId());

                // Update mailbox and account sync intervals to match the new state
                ArrayList<ContentProviderOperation> visitors = new ArrayList<>();

                for (Mailbox mb : mailboxes) {
                    // The account's sync interval follows its inbox
                    if (mb.getType() == Mailbox.TYPE_INBOX) {
                        // Account interval follows the inbox: registering sets -5 unless it is -1,
                        // and returning to ping turns only -5 into -2, so an account at 15 ends at
                        // -2, not 15, after a round trip.
                        if (isRegister) {
                            if (account.getSyncInterval() != -1) {
                                account.setSyncInterval(-5);
                            }
                        } else {
                            if (account.getSyncInterval() == -5) {
                                account.setSyncInterval(-2);
                            }
                        }

                        ContentValues accValues = new ContentValues();
                        accValues.put("syncInterval", account.getSyncInterval());
                        visitors.add(ContentProviderOperation
                                .newUpdate(
                                        ContentUris.withAppendedId(Account.CONTENT_URI, account.getId()))
                                .withValues(accValues).build());
                    }

                    // Mailboxes set to never-check keep that value; otherwise registering sets the
                    // FCM interval, and ping mode changes only FCM intervals back to push.
                    if (isRegister) {
                        if (mb.getSyncInterval() != Mailbox.CHECK_INTERVAL_NEVER) {
                            mb.setSyncInterval(Mailbox.CHECK_INTERVAL_FCM);
                        }
                    } else {
                        if (mb.getSyncInterval() == Mailbox.CHECK_INTERVAL_FCM) {
                            mb.setSyncInterval(Mailbox.CHECK_INTERVAL_PUSH);
                        }
                    }

                    ContentValues mbValues = new ContentValues();
                    mbValues.put("syncInterval", mb.getSyncInterval());
                    visitors.add(ContentProviderOperation
                            .newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mb.getId()))
                            .withValues(mbValues).build());
                }

                // Batch update to the database
                try {
                    android.content.ContentResolver cr = citrix.android.content.Context.getContentResolver(context);
                    // A failed batch is logged and the account is skipped, so its state is not
                    // saved and the switch is retried on the next call.
                    cr.applyBatch("com.pelvaro.email.provider", visitors);
                } catch (RemoteException rex) {
                    LogHelper.error(logTag,"!@ RemoteException while doing batch operation " + rex.getMessage());
                    continue;
                } catch (OperationApplicationException oaex) {
                    LogHelper.error(logTag,"!@ OperationApplicationException while doing batch operation " + oaex.getMessage());
                    continue;
                }

                if (isRegister) {
                    // After the register job, each mailbox except the account's EAS mailbox gets a
                    // sync job whose id is the mailbox id plus 50000, the same id sync() uses,
                    // e.g. mailbox 12 gives 50012.
                    jobScheduler.scheduleRegisterJob(context, account.getId(), true, true);
                    for (Mailbox mb : mailboxes) {
                        if(mb.isAccountEASMailbox()) {
                            continue;
                        }

                        PersistableBundle extras = new PersistableBundle();
                        extras.putLong(FCMJobService.ACCOUNTID, account.getId());
                        extras.putLong(FCMJobService.JOBID, mb.getId() + 50000);
                        extras.putLong("easid", mb.getId());
                        jobScheduler.scheduleSyncJob(context, extras);
                    }
                } else {
                    // Ping mode unregisters the account from the listener using its stored
                    // listener token and email.
                    jobScheduler.unregisterJob(account.getId(), account.getListenerAuthToken(), account.getEmailAddress());
                }

                // State is saved only after the batch and job scheduling succeed; apply() writes
                // the preference asynchronously while the cache updates at once.
                mStateMap.put(email, newState);
                SharedPreferences accPrefs = AccountPreferences.getSharedPreferences(context);
                SharedPreferences.Editor editor = accPrefs.edit();
                editor.putInt(email + stateKeySuffix, newState);
                editor.apply();
            } else {
                LogHelper.debug(logTag, "email is null in change state");
            }
        }
        return true;
    }

    /**
     * Resetting to INIT and dropping the cache entry makes the next changeStateSync for this email
     * reload INIT and perform a full switch; a null or empty email does nothing.
     */
    public static void removeFromPrefs(Context ctx, String aEmail) {
        if (TextUtils.isEmpty(aEmail)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(aEmail + stateKeySuffix, INIT);
        editor.apply();

        synchronized (FCMMsgService.class) {
            mStateMap.remove(aEmail);
        }
    }

    public void sync(long easId, boolean notify, long accountId) {
        // -1 is the value getEASID returns when no syncable mailbox matches the folder.
        if (easId == -1) {
            LogHelper.debug(logTag, "Found active sync folder id that is not syncable, skipping sync");
            return;
        }

        if (notify) {
            // The new-messages notification is posted before the sync starts, not after it
            // finishes.
            NotificationController.getInstance(Email.getAppContext()).notifyNewMessages(Service.getString(this,R.string.fcm_newmessages), accountId);
        }

        PersistableBundle extras = new PersistableBundle();
        extras.putLong("easid", easId);
        // Job id uses the same mailbox-plus-50000 scheme as changeStateSync, carried in extras so
        // SyncFinishedCallback can reschedule a failed sync as a job.
        long syncjobid = easId + 50000;
        extras.putLong(FCMJobService.JOBID, syncjobid);
        extras.putLong(FCMJobService.ACCOUNTID, accountId);
        LogHelper.debug(logTag, "sync jobid:"+syncjobid+"started");
        new Thread(() -> {
            ExchangeController.scheduleSync(easId, 6,
                    new SyncFinishedCallback(this, extras, accountId, CtxJobScheduler.getInstance(),
                            NotificationController.getInstance(context)));
        }).start();
    }

    boolean isIgnoreMessage(JSONObject data)
    {
        if(data != null)
        {
            try{
                // Only an "Ignore" value reading as integer 1 suppresses the message; a missing or
                // non-numeric value throws, is caught and gives false.
                int Flag = data.getInt("Ignore");
                if(Flag==1)
                {
                    return true;
                }
            }catch(JSONException ex)
            {
               // no ignore flag in the message
            }
        }
        return false;
    }

    /**
     * Returns true only when both "Register" and "ctxaccountid" are present and non-empty, and the
     * message is then not processed further; getString throws for a missing key, which is caught
     * as "not a register request". A non-numeric account id throws NumberFormatException, which is
     * not caught here.
     */
    private boolean handleRegisterRequest(JSONObject data) {
        try {
            if (data == null || TextUtils.isEmpty(data.getString("Register")) || TextUtils.isEmpty(data.getString("ctxaccountid"))) {
                return false;
            }
            // keep only the part after the first ':'
            String StrAccountId = data.getString("ctxaccountid");
            StrAccountId = StrAccountId.substring(StrAccountId.indexOf(':') + 1);
            LogHelper.info(logTag, "Got request from listener to register, scheduling register job");
            CtxJobScheduler.getInstance().queueRegisterJob(Long.parseLong(StrAccountId), null,
                    null, data.getString("Register"), false, true, -1, System.currentTimeMillis());
        } catch (JSONException ex) {
            // not a register request
            return false;
        }
        return true;
    }

    /**
     * Finds the local mailbox id for an account key and EWS folder id, limited to sync intervals
     * -3, -2 and -5, which include the values changeStateSync writes; returns the first match, or
     * -1 when nothing matches or the cursor is null.
     */
    public static long getEASID(Context ctx, String accountId, String folder) {
        Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(ctx), Mailbox.CONTENT_URI, new String[]{"_id"},
                "syncInterval IN (-3,-2,-5) AND accountKey = ? AND ewsFolderId = ?",
                new String[]{accountId, folder}, null);

        long easId = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                easId = c.getLong(0);
            }
            c.close();
        }
        return easId;
    }

    /**
     * Receives one call per folder with the OR of its event bits (1 new, 2 modified, 4 deleted, 8
     * moved).
     */
    interface ChangeCallback {
        void change(String accountId, String folder, long event);
    }

    private void syncAllAccounts() {
        for (Account acc : Account.getAllAccountsSync(context)) {
            // Uses the auto-syncable mailbox list without the EAS mailboxes that changeStateSync
            // includes.
            for (Mailbox mb : Mailbox.getAllAutoSyncableMailboxesForAccount(context, acc.getId())) {
                sync(mb.getId(), false, acc.getId());
            }
        }
    }

    /**
     * Turns one folder's event mask into an immediate sync, or a deferred job when the vault is
     * locked or an upgrade is running.
     */
    public static class NotificationCallback implements ChangeCallback {
        FCMMsgService service;
        private Context context;

        public NotificationCallback(FCMMsgService service) {
            this.context = service.context;
            this.service = service;
        }

        @Override
        public void change(String accountId, String folder, long chenges) {
            if (chenges == 0) {
                LogHelper.debug(logTag, "there were no change events");
                return;
            }
            if (!EmailPolicyManager.promptVaultSetup(context) && !ExchangeUpgradeService.isUpgradeInProgress()) {
                long easId = FCMMsgService.getEASID(context, accountId, folder);
                long accId = Long.parseLong(accountId);

                // mailbox type 0 is the inbox
                long inboxId = Mailbox.findMailboxOfType(context, accId, Mailbox.TYPE_INBOX);
                // Both the folder's mailbox and the account inbox must resolve; otherwise the
                // failure is logged and reported and no sync happens.
                if (easId == -1 || inboxId == -1) {
                    final String errorMessage = String.format(Locale.US,"sync didn't perform. Reason: easId (%d) or inboxId (%d) is -1", easId, inboxId);
                    LogHelper.error(logTag, errorMessage);
                    CommonUtils.recordException2(new RuntimeException(errorMessage));
                    return;
                }
                boolean notify = false;
                boolean isSubfolderNotification;

                // With the subfolder flag on, the mailbox's own notification setting decides;
                // otherwise only the inbox can notify.
                if (FeatureFlags.isSubfolderNotifications()) {
                    isSubfolderNotification = Mailbox.isNotificationsEnabledForMailbox(context, accId, easId);
                } else {
                    isSubfolderNotification = easId == inboxId;
                }
                LogHelper.info(logTag, "Notification for Mailbox:" + isSubfolderNotification + " mailboxId: " + easId);

                if (isSubfolderNotification) {
                    Account account = Account.restoreAccountWithId(context, accId);
                    // Enabled when flag checks are off or bit 0x1 is set. Example: events 5 (new
                    // and deleted) in an eligible mailbox of an enabled account notifies, while
                    // events 2 (modified) syncs silently.
                    boolean isAccountEnabled = !CommonUtils.shouldCheckAccountFlags() || (account.getFlags() & 0x1) != 0;
                    boolean isEncryptionRequired = (account.getFlags() & (1<<16)) != 0;

                    // Notify only if there are new messages, the account is enabled and the 0x10000 flag is not set
                    if ((chenges & 1L) != 0 && isAccountEnabled && !isEncryptionRequired) {
                        notify = true;
                    }
                }
                service.sync(easId, notify, accId);
            } else {
                LogHelper.info(logTag,"User Vault is Locked and Encryption Keys are not available or exchange upgrade in progress, scheduling sync job");
                // Five minutes, i.e. 300000 ms; the deferred job is keyed by the EWS folder id's
                // hash code and carries the account id as a string, unlike the long ids used by
                // sync().
                long scheduleTimeoutMillis = TimeUnit.MILLISECONDS.convert(5L, TimeUnit.MINUTES);
                PersistableBundle jobExtras = new PersistableBundle();
                jobExtras.putString(FCMJobService.EWSID, folder);
                jobExtras.putLong(FCMJobService.JOBID, folder.hashCode());
                jobExtras.putString(FCMJobService.ACCOUNTID, accountId);
                service.jobScheduler.scheduleSyncJob(context, jobExtras, scheduleTimeoutMillis);
            }
        }
    }

    /**
     * Completion handler for sync(): a failed sync is rescheduled as a job with the same extras,
     * and a successful one refreshes the account's notifications.
     */
    public static class SyncFinishedCallback implements FCMJobService.FCMCallbacks {
        private FirebaseMessagingService service;
        private PersistableBundle extras;
        private long accId;
        private CtxJobScheduler jobScheduler;
        private NotificationController notificationController;

        public SyncFinishedCallback(FirebaseMessagingService service, PersistableBundle extras,
                long accId, CtxJobScheduler jobScheduler, NotificationController notificationController) {
            this.service = service;
            this.extras = extras;
            this.accId = accId;
            this.jobScheduler = jobScheduler;
            this.notificationController = notificationController;
        }

        @Override
        public void finished(boolean success, SyncCallback syncErrorCallback) {
            long jobid = extras.getLong(FCMJobService.JOBID);
            LogHelper.info(logTag, "sync job status:" + success + "jobid:" + jobid);
            if (!success) {
                jobScheduler.scheduleSyncJob(service, extras);
            } else {
                notificationController.refreshNotifications(accId);
            }
        }
    }
}
