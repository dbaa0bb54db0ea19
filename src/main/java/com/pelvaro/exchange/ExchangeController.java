/*
 * Static entry point for the Exchange sync layer. Most methods forward unchanged to
 * ExchangeService statics. submitTask, pauseAccountSync and scheduleSync go to the
 * SyncStateManager singleton instead, and notifyFinished goes to the caller's FCM callbacks. A
 * locked set of running EasOutboxSender objects, fed by started and done, lets isMessageInUse tell
 * whether a message is being sent. Starting ExchangeService is gated by
 * Email.isExchangeServiceDisabled: when it is disabled, the service is stopped and binding goes to
 * ExchangeBinderService.
 */
package com.pelvaro.exchange;

import android.content.Context;

import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.StatusResult;
import com.pelvaro.fcm.FCMJobService;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ExchangeController {
  /** The outbox senders now running; each sends one message at a time. */
  private static final Set<EasOutboxSender> runningSenders = new HashSet<EasOutboxSender>();

  /**
   * A sender must be registered here before it sends, or isMessageInUse cannot see it. HashSet
   * uses the sender's equals and hashCode, so adding the same sender twice keeps one entry and a
   * single done removes it.
   */
  static void started(EasOutboxSender sender) {
    // Every access locks the set itself, so adds, removals and the scan in isMessageInUse never
    // overlap.
    synchronized (runningSenders) {
      runningSenders.add(sender);
    }
  }

  /** The sender has finished its outbox run. */
  public static void done(EasOutboxSender sender) {
    synchronized (runningSenders) {
      runningSenders.remove(sender);
    }
  }

  /** A running outbox sender is sending this message now. */
  public static boolean isMessageInUse(long messageId) {
    synchronized (runningSenders) {
      // The scan stops at the first sender whose current message matches. With no running senders
      // the result is false.
      for (EasOutboxSender sender : runningSenders) {
        if (sender.getCurrentMessageId() == messageId) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * The disabled state wins: a disabled service is stopped instead of started, so this never
   * leaves it running while disabled.
   */
  private static void startExchangeService(Context context) {
    if (Email.isExchangeServiceDisabled()) {
      stopExchangeService(context);
      return;
    }
    citrix.android.content.Context.startService(context, Intent.createObject(context, ExchangeService.class));
  }

  private static void stopExchangeService(Context context) {
    citrix.android.content.Context.stopService(context, Intent.createObject(context, ExchangeService.class));
  }

  public static android.content.Intent getServiceIntent(Context context) {
    // Chooses the bind target: the no-op ExchangeBinderService when the service is disabled, the
    // real ExchangeService otherwise.
    return Email.isExchangeServiceDisabled() ? Intent.createObject(context, ExchangeBinderService.class) : Intent.createObject(context, ExchangeService.class);
  }

  /**
   * This and the following pass-throughs call ExchangeService statics with the same arguments and
   * return their results as given.
   */
  public static void cancelAccountSync(long id) {
    ExchangeService.cancelAccountSync(id);
  }

  public static void cancelSyncByEmail(String email) {
    ExchangeService.cancelSyncByEmail(email);
  }

  public static void resetContext(Context context) {
    ExchangeService.resetContext(context);
  }

  public static IEmailServiceCallback getServiceCallback() {
    return ExchangeService.getServiceCallback();
  }

  public static boolean isAccountSyncing(long id) {
    return ExchangeService.isAccountSyncing(id);
  }

  public static StatusResult getResultForStatus(boolean status, int result) {
    return ExchangeService.getResultForStatus(status, result);
  }

  public static void notifyAccountStatus(long accountId, int result) {
    ExchangeService.notifyAccountStatus(accountId, result);
  }

  static int getSyncStatusByName(String accountName) {
    return ExchangeService.getSyncStatusByName(accountName);
  }

  static int getSyncErrorByName(String accountName) {
    return ExchangeService.getSyncErrorByName(accountName);
  }

  static void startSyncWithCallback(long accountId, int syncResult, SyncCallback2 syncCallback, FCMJobService.FCMCallbacks callbacks) {
    ExchangeService.startSyncWithCallback(accountId, syncResult, syncCallback, callbacks);
  }


  public static String getSyncState(Context context) throws IOException {
    return ExchangeService.getSyncState(context);
  }

  /**
   * Hands the callback to SyncStateManager's handleDone, not to ExchangeService.
   */
  public static void submitTask(SyncCallback callback) {
    SyncStateManager.getInstance().handleDone(callback);
  }

  public static void startAccountSync(Context context, long accountId, boolean accountRestore) {
    ExchangeService.startAccountSync(context, accountId, accountRestore);
  }

  static int getSyncResultCode(Mailbox mailbox) {
    return ExchangeService.getSyncResultCode(mailbox);
  }

  static boolean isAccountSyncActive(com.pelvaro.emailcommon.provider.Account account) {
    return ExchangeService.isAccountSyncActive(account);
  }

  static void syncMailbox(long accountId, long mailboxId) {
    ExchangeService.syncMailbox(accountId, mailboxId);
  }

  static void stopSyncForAccount(long account) {
    ExchangeService.stopSyncForAccount(account);
  }

  public static void refreshAccount(long id) {
    ExchangeService.refreshAccount(id);
  }

  public static void updateAccountSync(Context context, com.pelvaro.emailcommon.provider.Account updatedAccount) {
    ExchangeService.updateAccountSync(context, updatedAccount);
  }

  static void disableAccountSync(Context context, com.pelvaro.emailcommon.provider.Account updatedAccount) {
    ExchangeService.disableAccountSync(context, updatedAccount);
  }

  public static void resetAccountSync(long accountId) {
    ExchangeService.resetAccountSync(accountId);
  }

  public static void stopAllSync() {
    ExchangeService.stopAllSync();
  }

  public static void requestSync(Context context, long mailboxId) {
    ExchangeService.requestSync(context, mailboxId);
  }

  public static void startSync(Context context) {
    ExchangeService.startSync(context);
  }

  static String getSyncLog() {
    return ExchangeService.getSyncLog();
  }

  public static void requestAccountSync(Context context, long accountId) {
    ExchangeService.requestAccountSync(context, accountId);
  }

  static  void notifyFinished(FCMJobService.FCMCallbacks callbacks, boolean runNext, SyncCallback  task) {
    // Calls finished directly on the given callbacks, so a null callbacks object throws
    // NullPointerException.
    callbacks.finished(runNext, task);
  }

  static  void pauseAccountSync(long accountId) {
    // Routes to SyncStateManager.forgetHold for the account.
    SyncStateManager.getInstance().forgetHold(accountId);
  }

  public static  void scheduleSync(long account, int reason, FCMJobService.FCMCallbacks callbacks) {
    // Delegates to the SyncStateManager singleton's startSync with the account and the callbacks.
    SyncStateManager.getInstance().startSync(account, callbacks);
  }

  static  void clearSyncForEmail(String emailAddress) {
    ExchangeService.clearSyncForEmail(emailAddress);
  }

  public static void startSyncForEmail(String emailAddress) {
    ExchangeService.startSyncForEmail(emailAddress);
  }


  /**
   * When the service is enabled, it is started only if the app is in the foreground or the
   * platform is older than Oreo. Otherwise nothing happens, because from Oreo on a background
   * service start is refused.
   */
  public static void startExchangeIfAllowed(Context context) {
    if (Email.isExchangeServiceDisabled()) {
      stopExchangeService(context);
      return;
    }
    // The platform can still refuse the start with IllegalStateException. In that case a warning
    // is logged instead of crashing the caller.
    try {
      if (MigrationGuideTracker.isInForeground() || !CommonUtils.isAtLeastOreo()) {
        startExchangeService(context);
      }
    } catch (IllegalStateException e) {
      LogHelper.warn("ExchangeController", "!@ could not start service, app in background...");
    }
  }

  /**
   * Starts the service only when no ExchangeService instance exists and the app is in the
   * foreground. Unlike startExchangeIfAllowed, it does not start in the background on releases
   * before Oreo.
   */
  public static void restartExchangeIfNeeded(Context context) {
    if (Email.isExchangeServiceDisabled()) {
      stopExchangeService(context);
      return;
    }
    try {
      if (ExchangeService.getInstance() == null && MigrationGuideTracker.isInForeground()) {
        citrix.android.content.Context.startService(context, Intent.createObject(context, ExchangeService.class));
      }
    } catch (IllegalStateException e) {
      LogHelper.warn("ExchangeController", "!@ could not start service, app in background...");
    }
  }
}
