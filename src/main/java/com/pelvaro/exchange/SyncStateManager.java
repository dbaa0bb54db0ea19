/*
 * Tracks, for each mailbox id, the sync service that is running and the hold (error type, fatal
 * flag, delay) that blocks further syncs, and turns a finished service's exit type into UI status
 * columns, notifications and a new hold. The start methods create an EasSyncService, put it in the
 * service map before starting its thread, and decline or requeue when one is already registered.
 * handleDone, called on the service's own thread, unregisters it, clears the account's holds of
 * other types, and then drops or replaces the mailbox's hold. The stop methods signal and
 * interrupt service threads; only some of them unregister the service. One static lock guards the
 * service map and most hold writes, while the hold map is a concurrent map so a few scans run
 * without the lock.
 */
package com.pelvaro.exchange;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.CertCache;
import com.pelvaro.email.Email;
import com.pelvaro.email.NotificationController;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.exchange.service.SyncScheduler;
import com.pelvaro.fcm.FCMJobService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SyncStateManager {
    /**
     * Single monitor, shared by every manager, that serializes access to services,
     * unknownHostCounts and most hold writes; methods that already hold it call getService and
     * removeService, which take it again without blocking because Java monitors are reentrant.
     */
    private static final Object lock = new Object();
    private static volatile SyncStateManager instance = null;
    /**
     * Number of type-70 exits for one host that are tolerated as non-fatal; with the default 6,
     * exits one to five keep the previous delay and the sixth leaves the new hold fatal.
     */
    private static int unknownHostThreshold = 6;
    private Context context;
    /**
     * Mailbox id to the running sync service; a plain HashMap, so every read and write here is
     * done under lock.
     */
    private HashMap<Long, SyncCallback> services = new HashMap<>();
    /**
     * Mailbox id to its current hold; a ConcurrentHashMap, so resetFatalHolds, clearAccountHolds
     * and logHolds can iterate it without the lock and without a ConcurrentModificationException.
     */
    private ConcurrentMap<Long, SyncHold> holds = new ConcurrentHashMap<>();
    /**
     * Host name to the count of type-70 exits for that host; only handleDone reads or writes it,
     * under lock, and a successful sync with that host sets the count back to 0.
     */
    private HashMap<String, Integer> unknownHostCounts = new HashMap<>();

    private SyncStateManager() {
        // Application context used for every mailbox and account lookup and for the provider
        // updates of the UI status columns.
        this.context = Email.getAppContext();
    }

    /**
     * Double-checked lazy creation. The field is volatile, so a thread that sees it set also sees
     * the fully constructed manager.
     */
    public static SyncStateManager getInstance() {
        if (instance == null) {
            synchronized (SyncStateManager.class) {
                if (instance == null) {
                    instance = new SyncStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the registered service or null; null means no sync is recorded as running for that
     * mailbox, which the start methods treat as permission to create one.
     */
    SyncCallback getService(long mailboxId) {
        SyncCallback intExServiceLocal = null;
        synchronized (lock) {
            if (this.services.containsKey(mailboxId)) {
                intExServiceLocal = this.services.get(mailboxId);
            }
        }
        return intExServiceLocal;
    }

    void putService(long mailboxId, SyncCallback intExServiceLocal) {
        synchronized (lock) {
            this.services.put(mailboxId, intExServiceLocal);
        }
    }

    void putHold(long mailboxId, SyncHold hold) {
        synchronized (lock) {
            this.holds.put(mailboxId, hold);
        }
    }

    public void removeHold(long mailboxId) {
        synchronized (lock) {
            this.holds.remove(mailboxId);
        }
    }

    /**
     * True only when a service is registered for the mailbox and its thread field is the calling
     * thread; false when no service, no thread or another thread is recorded.
     */
    private boolean isOwnedByCurrentThread(long mailboxId) {
        SyncCallback intExServiceLocal = getService(mailboxId);
        Thread currentThread = Thread.currentThread();
        return (intExServiceLocal == null || intExServiceLocal.thread == null || currentThread != intExServiceLocal.thread) ? false : true;
    }

    /**
     * Must run on the thread of the service that is finishing: otherwise only that callback's own
     * stale registration is removed and nothing else changes. On the owning thread it unregisters
     * the service, sets uiSyncStatus to 0, resets notifications and holds of the other types, maps
     * the exit type to a result, a fatal flag and whether to keep the delay, and writes
     * uiLastSyncResult.
     */
    public void handleDone(SyncCallback callback) {
        if (callback == null) {
            LogHelper.error("SyncStateManager", "!@ returning from handleDone as service null");
            return;
        }
        synchronized (lock) {
            if (isOwnedByCurrentThread(callback.mailboxId)) {
                // Every exit type starts as fatal; only the default case, types 32 and 68, and
                // type 70 below the host threshold set it to false.
                boolean fatal = true;
                long mailboxId = callback.mailboxId;
                // The service is unregistered before any lookup that can return early, so a
                // missing mailbox or account still frees the mailbox for the next start.
                removeService(mailboxId);
                setUiSyncStatus(mailboxId, 0);
                ConcurrentMap<Long, SyncHold> holdMap = this.holds;
                int type = callback.type;
                Mailbox restoreMailboxWithId = Mailbox.restoreMailboxWithId(this.context, mailboxId);
                if (restoreMailboxWithId == null) {
                    ExchangeService.logEvent("returning from done() as mailbox is null, mailboxId : " + mailboxId);
                    // This return and the one for a missing account come before the try, so
                    // uiLastSyncResult is not written for them, while uiSyncStatus has already
                    // been set to 0.
                    return;
                }
                // Collects the hold types that differ from this exit's type. Example: type 34
                // gives {22, 53, 68, 73}, marks the certificate cache valid and cancels the AG
                // cert notification, but keeps the STA notification that type 34 is about to show
                // again.
                HashSet<Integer> resetHolds = new HashSet<>();
                if (type != 22) {
                    CertCache.setValid(true);
                    resetHolds.add(22);
                }
                if (type != 53) {
                    NotificationController.getInstance(this.context).cancelAgCertFailureNotification(restoreMailboxWithId.getAccountKey());
                    resetHolds.add(53);
                }
                if (type != 34) {
                    NotificationController.getInstance(this.context).cancelStaFailureNotification(restoreMailboxWithId.getAccountKey());
                    resetHolds.add(34);
                }
                if (type != 68) {
                    resetHolds.add(68);
                }
                if (type != 73) {
                    resetHolds.add(73);
                }

                // Holds of the collected types are removed from every mailbox of the account, this
                // one included; the sync error notification is cancelled only if a type-22 hold
                // was among those removed.
                if (!resetHolds.isEmpty()) {
                    Account account = Account.restoreAccountWithId(this.context, restoreMailboxWithId.getAccountKey());
                    if (account == null) {
                        ExchangeService.logEvent("returning from done() as account is null, accountId : " + restoreMailboxWithId.getAccountKey());
                        return;
                    } else if (removeMatchingHolds(this.context, resetHolds, account).contains(22)) {
                        NotificationController.getInstance(this.context).cancelSyncErrorNotification(restoreMailboxWithId.getAccountKey());
                    }
                }

                // Stays 0 if handling the exit status fails
                int result = 0;
                // Whether the new hold keeps the delay of the previous hold
                boolean keepDelay = false;
                boolean success = false;
                try {
                    // Result codes written to uiLastSyncResult: 0 on success, 2 for type 22, 3 for
                    // types 23 and 25, 6 for type 73, and 1 for most other exits.
                    switch (type) {
                        case 0:
                            success = true;
                            break;
                        case 32:
                        case 68:
                            result = 1;
                            keepDelay = true;
                            fatal = false;
                            break;
                        case 22:
                            NotificationController.getInstance(this.context).showSyncErrorNotification(restoreMailboxWithId.getAccountKey());
                            result = 2;
                            break;
                        case 25:
                        case 23:
                            result = 3;
                            break;
                        case 34:
                            ExchangeService.logEvent("showing STA failure notification");
                            NotificationController.getInstance(this.context).showStaFailureNotification(restoreMailboxWithId.getAccountKey());
                            result = 1;
                            break;
                        case 53:
                            ExchangeService.logEvent("showing AGCert failure notification");
                            NotificationController.getInstance(this.context).showAgCertFailureNotification(restoreMailboxWithId.getAccountKey());
                            result = 1;
                            break;
                        case 67:
                            // Success is taken from the mailbox row itself: a stored
                            // uiLastSyncResult of 0 counts as success, and any other value is kept
                            // as the result and leads to a fatal hold.
                            int lastResult = restoreMailboxWithId.getUiLastSyncResult();
                            success = lastResult == 0;
                            result = lastResult;
                            break;
                        case 70:
                            String host = callback.host;
                            if (host != null) {
                                // Counts exits per host against the threshold. Example with
                                // threshold 6: a stored count of 4 becomes 5, which is below 6, so
                                // the hold is non-fatal and keeps the delay; a stored count of 5
                                // becomes 6, so fatal stays true and a fresh hold is made. With no
                                // host the exit is fatal and nothing is counted.
                                int tries = 0;
                                if (this.unknownHostCounts.containsKey(host)) {
                                    tries = this.unknownHostCounts.get(host).intValue();
                                }
                                int tries2 = tries + 1;
                                this.unknownHostCounts.put(host, tries2);
                                if (tries2 < unknownHostThreshold) {
                                    keepDelay = true;
                                    fatal = false;
                                } else {
                                    LogHelper.warn("SyncStateManager", "!@ Crossed UNKNOWN_HOST_THRESHOLD for mailbox id " + mailboxId);
                                }
                            }
                            result = 1;
                            break;
                        case 73:
                            result = 6;
                            break;
                        // Exit types not listed here, like types 32 and 68, are treated as
                        // non-fatal, keep the previous delay and give result 1.
                        default:
                            result = 1;
                            keepDelay = true;
                            fatal = false;
                            break;
                    }

                    // Only type 0, and type 67 whose stored result is 0, reach this branch; it
                    // removes the hold directly without taking another hold on the account.
                    if (success) {
                        holdMap.remove(mailboxId);
                        if (callback.host != null) {
                            this.unknownHostCounts.put(callback.host, 0);
                        }
                    } else {
                        SyncHold newHold;
                        SyncHold previousHold = holdMap.get(mailboxId);
                        // The delay is carried over only when the exit type asks for it and a hold
                        // already exists; otherwise the hold is built from the type and fatal flag
                        // alone, and the old hold is overwritten by the put below.
                        if (previousHold != null && keepDelay) {
                            previousHold.clear();
                            newHold = new SyncHold(type, fatal, previousHold.holdDelay);
                        } else {
                            newHold = new SyncHold(type, fatal);
                        }
                        ExchangeService.log(restoreMailboxWithId.getDisplayName() + " held for " + newHold.holdDelay + "ms");
                        holdMap.put(mailboxId, newHold);
                    }
                } finally {
                    // Runs even when a notification call or the hold update throws, so the result
                    // chosen so far still reaches the mailbox row.
                    setUiLastSyncResult(mailboxId, result);
                }
            } else {
                // The entry is removed only when it is this callback's own, so a stale registration
                // cannot block later syncs while a replacement service stays registered.
                if (getService(callback.mailboxId) == callback) {
                    removeService(callback.mailboxId);
                }
                LogHelper.info("SyncStateManager", "returning from handleDone as threads mismatched");
            }
        }
    }

    /**
     * Returns false when nothing is registered. Otherwise stops the service, tags its thread name
     * with " (Stopped)", interrupts it and unregisters it at once, so a new service can be started
     * for the mailbox right away.
     */
    boolean stopService(long mailboxId) {
        synchronized (lock) {
            SyncCallback intExServiceLocal = getService(mailboxId);
            if (intExServiceLocal == null) {
                return false;
            }
            // The service's own lock is taken inside the manager lock, so stop and interrupt do
            // not interleave with code that synchronizes on that service lock.
            synchronized (intExServiceLocal.getLock()) {
                intExServiceLocal.stop();
                Thread serviceThread = intExServiceLocal.thread;
                if (serviceThread != null) {
                    serviceThread.setName(serviceThread.getName() + " (Stopped)");
                    serviceThread.interrupt();
                }
            }
            removeService(mailboxId);
            return true;
        }
    }

    /**
     * Used by requestSync for a service that is already configured; it reads the mailbox from the
     * service rather than taking it from the caller.
     */
    void startServiceThread(SyncCallback intExServiceLocal) {
        synchronized (lock) {
            Mailbox mailbox = intExServiceLocal.mailbox;
            Thread thread = new Thread(intExServiceLocal, "EasSyncService");
            ExchangeService.logEvent("Starting thread for mailbox : " + mailbox.getId() + ", Type : " + mailbox.getType() + ", Account : " + mailbox.getAccountKey());
            // Registering before start means the new thread can already find itself in the map, so
            // its handleDone on that thread passes the ownership check.
            putService(mailbox.getId(), intExServiceLocal);
            thread.start();
            // Unless the battery performance flag is on, starting a server-backed mailbox of
            // another type turns push on for the account's services of TYPE_ACCOUNT_MAILBOX
            // through setPushEnabled.
            if (!FeatureFlags.isBatteryPerformanceEnabled() && mailbox.getServerId() != null && mailbox.getType() != EasSyncService.TYPE_ACCOUNT_MAILBOX) {
                enablePush(mailbox.getAccountKey());
            }
        }
    }

    /**
     * Starts a sync only when none is registered, loading the mailbox by id and attaching the FCM
     * callbacks; a running sync is left alone and only its age in milliseconds is logged. Unlike
     * requestSync, holds are neither checked nor cleared.
     */
    public void startSync(long mailboxId, final FCMJobService.FCMCallbacks callbacks) {
        synchronized (lock) {
            SyncCallback service = getService(mailboxId);
            if (service == null) {
                LogHelper.info("SyncStateManager", "!@ service null for mailbox? " + mailboxId);
                Mailbox restoreMailboxWithId = Mailbox.restoreMailboxWithId(this.context, mailboxId);
                if (restoreMailboxWithId != null) {
                    service = EasSyncService.createService(this.context, restoreMailboxWithId);
                    service.callbacks = callbacks;
                    LogHelper.info("SyncStateManager", "!@ startSync thread for mailbox : " + mailboxId + ", Type : " + service.mailbox.getType() + ", Account : " + service.mailbox.getAccountKey());
                    putService(mailboxId, service);
                    new Thread(service, "EasSyncService").start();
                } else {
                    LogHelper.error("SyncStateManager", "!@ mailBox null for mailboxId? " + mailboxId);
                }
            } else {
                LogHelper.info("SyncStateManager", "!@ startSync returning as sync already in progress for mailbox id " + mailboxId + " thread lifespan " + (System.currentTimeMillis() - service.startTime));
            }
        }
    }

    /**
     * Uses the caller's mailbox object as given and attaches the scheduler to the new service
     * before its thread starts.
     */
    public void startSyncWithCallback(Mailbox mailbox, SyncScheduler scheduler) {
        synchronized (lock) {
            SyncCallback intExService = getService(mailbox.getId());
            if (intExService == null) {
                SyncCallback newService = EasSyncService.createService(this.context, mailbox);
                newService.scheduler = scheduler;
                LogHelper.info("SyncStateManager", "!@ startSync thread for mailbox : " + mailbox.getId() + ", Type : " + newService.mailbox.getType() + ", Account : " + newService.mailbox.getAccountKey());
                putService(mailbox.getId(), newService);
                new Thread(newService, "EasSyncService").start();
            } else {
                // When a sync is already running, the request is queued for later rather than
                // dropped: on the scheduler if one is given, otherwise as a SyncEvent on the draft
                // mailbox sync queue.
                if (scheduler == null) {
                    EventDispatcher.getInstance().publish(EventType.draftMailboxSyncQueue, new SyncEvent(true, mailbox.getId()));
                } else {
                    scheduler.scheduleSync(true, mailbox.getId());
                }
                long elapsedTime = System.currentTimeMillis() - intExService.startTime;
                LogHelper.info("PeriodicSyncService", "!@   startSync returning as sync already in progress for mailbox id " + mailbox.getId() + " thread lifespan " + elapsedTime);
            }
        }
    }

    /**
     * The first check runs without the manager lock, so an already running mailbox is skipped
     * cheaply; the second check under the lock stops two callers that both passed the first check
     * from starting two threads.
     */
    void startMailboxThread(Mailbox mailbox) {
        if (getService(mailbox.getId()) == null) {
            synchronized (lock) {
                if (getService(mailbox.getId()) == null) {
                    EasSyncService intExService = EasSyncService.createService(this.context, mailbox);
                    Thread thread = new Thread(intExService, "EasSyncService");
                    ExchangeService.logEvent("Starting thread for mailbox : " + mailbox.getId() + ", Type : " + mailbox.getType() + ", Account : " + mailbox.getAccountKey());
                    putService(mailbox.getId(), intExService);
                    thread.start();
                    if (!FeatureFlags.isBatteryPerformanceEnabled() && mailbox.getServerId() != null && mailbox.getType() != EasSyncService.TYPE_ACCOUNT_MAILBOX) {
                        enablePush(mailbox.getAccountKey());
                    }
                } else {
                    LogHelper.info("SyncStateManager", "!@ startSync returning as sync already in progress for mailbox id " + mailbox.getId());
                }
            }
            return;
        }
        LogHelper.info("SyncStateManager", "!@ startSync returning as sync already in progress for mailbox Id " + mailbox.getId());
    }

    /**
     * Returns true only when a new service thread was started. Clears any hold on the mailbox
     * first, so a request here overrides a pending backoff or a fatal hold even if the new service
     * then turns out to be invalid.
     */
    boolean requestSync(Mailbox mailbox, int reason, FCMJobService.FCMCallbacks callbacks, SyncCallback2 syncCallback2) {
        synchronized (lock) {
            SyncCallback service = getService(mailbox.getId());
            int result;
            if (service == null) {
                this.holds.remove(mailbox.getId());
                // the sync starts from the mailbox as the provider holds it now: a caller's copy may hold an older sync key
                SyncCallback syncCallback = EasSyncService.createService(this.context, Mailbox.restoreMailboxWithId(this.context, mailbox.getId()));
                // An invalid service is neither registered nor started, and no UI status is
                // written for it.
                if (!((EasSyncService) syncCallback).isValid()) {
                    ExchangeService.logEvent("Returning from requestSync() as service is not valid for mailbox: " + mailbox.getId());
                    return false;
                }
                syncCallback.reason = reason;
                syncCallback.callbacks = callbacks;
                if (syncCallback2 != null) {
                    syncCallback.setCallback2(syncCallback2);
                }
                startServiceThread(syncCallback);
                // Sets the initial uiSyncStatus from the reason: for example reason 6 or higher
                // gives 1 and reason 3 gives 8.
                if (reason >= 6) {
                    result = 1;
                } else {
                    result = 8;
                }
                setUiSyncStatus(mailbox.getId(), result);
                return true;
            }
            // A running service only takes the new reason when it is 6 or higher; lower reasons
            // are ignored.
            if (reason >= 6) {
                service.reason = reason;
            }
            ExchangeService.logEvent("Not syncing mailbox : " + mailbox.getId() + " as service is not null, sync might be in progress in requestSync(), reason : " + reason);
            return false;
        }
    }

    /**
     * Stops and interrupts the registered service but leaves it in the service map, unlike
     * stopService.
     */
    void stopSync(long mailboxId) {
        synchronized (lock) {
            SyncCallback intExServiceLocal = getService(mailboxId);
            if (intExServiceLocal != null) {
                ExchangeService.log("Stopping sync for " + intExServiceLocal.name);
                intExServiceLocal.stop();
                intExServiceLocal.thread.interrupt();
            }
        }
    }

    void removeService(long mailboxId) {
        synchronized (lock) {
            this.services.remove(mailboxId);
        }
    }

    /**
     * Updates only the uiSyncStatus column of the mailbox row addressed by CONTENT_URI plus the
     * id; no selection is used, so the row is picked by the URI alone.
     */
    private void setUiSyncStatus(long mailboxId, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("uiSyncStatus", syncStatus);
        ContentResolver.update(citrix.android.content.Context.getContentResolver(this.context), ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), values, null, null);
    }

    private void setUiLastSyncResult(long mailboxId, int result) {
        ContentValues values = new ContentValues();
        values.put("uiLastSyncResult", result);
        ContentResolver.update(citrix.android.content.Context.getContentResolver(this.context), ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), values, null, null);
    }

    /**
     * Checks one type by releasing it: returns true when a hold of that type existed for the
     * account, and that hold is removed by this call.
     */
    boolean isSyncTypeHeld(Context context, int typeToCheck, Account account) {
        HashSet<Integer> typesToCheck = new HashSet<>(1);
        typesToCheck.add(typeToCheck);
        return releaseHolds(context, typesToCheck, account).contains(typeToCheck);
    }

    HashSet<Integer> releaseHolds(Context context, HashSet<Integer> typesToCheck, Account account) {
        HashSet<Integer> types = removeMatchingHolds(context, typesToCheck, account);
        ExchangeService.logSecurity("security release");
        return types;
    }

    /**
     * Removes the holds whose type is in matchingTypes and returns the set of types that were
     * removed. With a null account every mailbox is considered; with an account, only its
     * mailboxes, and holds of mailboxes that no longer exist are dropped along the way.
     */
    HashSet<Integer> removeMatchingHolds(Context context, HashSet<Integer> matchingTypes, Account account) {
        HashSet<Integer> result = new HashSet<>();
        synchronized (lock) {
            // Removing entries while iterating is allowed because the hold map is a
            // ConcurrentHashMap with weakly consistent iterators.
            for (Long mailboxId : this.holds.keySet()) {
                long mailboxId2 = mailboxId;
                if (account != null) {
                    Mailbox m = Mailbox.restoreMailboxWithId(context, mailboxId2);
                    if (m == null) {
                        this.holds.remove(mailboxId2);
                    } else if (m.getAccountKey() != account.getId()) {
                        continue;
                    }
                }
                SyncHold hold = this.holds.get(mailboxId2);
                if (hold != null && matchingTypes.contains(hold.errorCode)) {
                    this.holds.remove(mailboxId2);
                    result.add(hold.errorCode);
                }
            }
        }
        return result;
    }

    /**
     * Only holds of type 70 are affected: they become non-fatal and are reset; it iterates the
     * concurrent map without taking the manager lock.
     */
    void resetFatalHolds() {
        for (Map.Entry<Long, SyncHold> hold : this.holds.entrySet()) {
            if (hold.getValue().errorCode == 70) {
                LogHelper.info("SyncStateManager", "!@ reseting fatal status for mailbox id " + hold.getKey());
                hold.getValue().fatal = false;
                hold.getValue().reset();
            }
        }
    }

    void forgetHold(long id) {
        synchronized (lock) {
            this.holds.remove(id);
        }
    }

    /**
     * Stops every registered service whose mailbox belongs to the account. Services of
     * TYPE_ACCOUNT_MAILBOX are interrupted and unregistered only when stopPingHelpers is true;
     * otherwise they are only told to stop and stay registered. Services whose mailbox row no
     * longer exists are skipped.
     */
    void stopAccountSyncs(long accountId, boolean stopPingHelpers) {
        synchronized (lock) {
            List<Long> toRemove = new ArrayList<>();
            HashMap<Long, SyncCallback> serviceMap = this.services;
            for (Long mailboxId : serviceMap.keySet()) {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(this.context, mailboxId);
                if (mailbox != null && mailbox.getAccountKey() == accountId) {
                    if (stopPingHelpers || mailbox.getType() != EasSyncService.TYPE_ACCOUNT_MAILBOX) {
                        SyncCallback service = serviceMap.get(mailboxId);
                        if (service != null) {
                            service.stop();
                            if (service.thread != null) {
                                service.thread.interrupt();
                            }
                        }
                        toRemove.add(mailboxId);
                    } else {
                        SyncCallback service = serviceMap.get(mailboxId);
                        if (service != null) {
                            service.stop();
                        }
                    }
                }
            }
            // Removal waits until after the loop because removing from the HashMap while iterating
            // its key set would throw a ConcurrentModificationException.
            for (Long mailboxId2 : toRemove) {
                removeService(mailboxId2.longValue());
            }
        }
    }

    /**
     * Iterates over a copy of the keys, stopping and interrupting each service, but leaves all
     * registrations in the map.
     */
    void stopAllSyncs() {
        synchronized (lock) {
            List<Long> toStop = new ArrayList<>();
            for (Long mailboxId : this.services.keySet()) {
                toStop.add(mailboxId);
            }
            for (Long mailboxId2 : toStop) {
                SyncCallback service = getService(mailboxId2.longValue());
                if (service != null) {
                    ExchangeService.log("Stopping " + service.account.getDisplayName() + "/" + service.mailbox.getDisplayName());
                    service.stop();
                    if (service.thread != null) {
                        service.thread.interrupt();
                    }
                }
            }
        }
    }

    /**
     * Only services of TYPE_ACCOUNT_MAILBOX with a server id that belong to the account are
     * changed; getService cannot return null here because the id comes from the map itself while
     * the lock is held.
     */
    void setPushEnabled(long accountId, boolean enabled) {
        synchronized (lock) {
            for (long mailboxId : this.services.keySet()) {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(this.context, mailboxId);
                if (mailbox != null) {
                    String serverId = mailbox.getServerId();
                    if (mailbox.getAccountKey() == accountId && serverId != null && mailbox.getType() == EasSyncService.TYPE_ACCOUNT_MAILBOX) {
                        getService(mailboxId).setPushEnabled(enabled);
                    }
                }
            }
        }
    }

    /**
     * Finds registered services whose mailbox row no longer exists. A service with a live thread
     * is stopped and stays registered; one with no service, no thread or a finished thread is
     * unregistered at once.
     */
    void removeDeletedMailboxes() {
        List<Long> removeList = new ArrayList<>();
        synchronized (lock) {
            for (Long mailboxId : this.services.keySet()) {
                if (Mailbox.restoreMailboxWithId(this.context, mailboxId) == null) {
                    removeList.add(mailboxId);
                }
            }
            for (Long mailboxId2 : removeList) {
                SyncCallback service = getService(mailboxId2);
                if (service != null && service.thread != null) {
                    boolean alive = service.thread.isAlive();
                    ExchangeService.log("Deleted mailbox: " + service.name);
                    if (alive) {
                        stopSync(mailboxId2);
                        continue;
                    }
                    ExchangeService.log("Removing from serviceMap");
                }
                removeService(mailboxId2);
            }
        }
    }

    void enablePush(long accountId) { setPushEnabled(accountId, true); }

    SyncHold getHold(long mailboxId) {
        synchronized (lock) {
            return this.holds.get(mailboxId);
        }
    }

    /**
     * Lets the account's holds expire now by clearing the fatal flag and setting holdEndTime to 0,
     * drops holds of deleted mailboxes, then stops, interrupts and unregisters all of the
     * account's services, account mailbox types included.
     */
    void clearAccountHolds(long accountId) {
        ConcurrentMap<Long, SyncHold> holds2 = this.holds;
        for (long mailboxId : holds2.keySet()) {
            SyncHold hold = holds2.get(mailboxId);
            Mailbox mailbox = Mailbox.restoreMailboxWithId(this.context, mailboxId);
            if (mailbox == null) {
                this.holds.remove(mailboxId);
            } else if (hold != null && mailbox.getAccountKey() == accountId) {
                hold.fatal = false;
                hold.holdEndTime = 0;
            }
        }
        stopAccountSyncs(accountId, true);
    }

    /**
     * Writes one line per hold when logging is enabled, and skips the end time of holds whose
     * holdEndTime is 0 or less.
     */
    void logHolds() {
        if (ExchangeConfig.loggingEnabled) {
            ExchangeService.log("Sync holds:");
            long now = System.currentTimeMillis();
            for (Long mailboxId : this.holds.keySet()) {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(this.context, mailboxId);
                if (mailbox == null) {
                    ExchangeService.log("Mailbox " + mailboxId + " no longer exists");
                } else {
                    SyncHold hold = this.holds.get(mailboxId);
                    if (hold != null) {
                        ExchangeService.log("Mailbox " + mailbox.getDisplayName() + ", error = " + hold.errorCode + ", fatal = " + hold.fatal);
                        if (hold.holdEndTime > 0) {
                            // Remaining time is cut to whole seconds: a holdEndTime 4500 ms after
                            // now is logged as 4s, and one already passed gives a negative value.
                            ExchangeService.log("Hold ends in " + ((hold.holdEndTime - now) / 1000) + "s");
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the threshold for every manager at once, taking effect at the next type-70 exit;
     * with 1, the first failure already leaves the hold fatal.
     */
    static void setUnknownHostThreshold(int threshold) {
        unknownHostThreshold = threshold;
    }
}
