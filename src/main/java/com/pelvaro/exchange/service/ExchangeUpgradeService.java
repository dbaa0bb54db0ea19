/*
 * Offers to upgrade Exchange accounts whose stored protocol version is below the server's reported
 * maximum, and runs that upgrade once the user confirms. start builds an instance whose
 * AccountUpgrader is wired back to it. setupService then starts a HandlerThread, and integer
 * messages move the flow through its stages: 0 finds upgradable accounts off-thread, 1 shows the
 * prompt, 3 shows progress and launches the upgrade, 4 reports failure and 5 tears down. The
 * upgrader reports through the UpgradeCallback methods here, ending with onUpgradeComplete. Two
 * static flags, shared by all instances, keep a second flow from starting while one is active.
 */
package com.pelvaro.exchange.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.UserContext;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;
import com.pelvaro.exchange.provider.FolderProviderHelper;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.exchange.sync.SyncRequestSource;
import com.pelvaro.mail.droid.cigna.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExchangeUpgradeService implements UpgradeCallback {
    public static final String TAG = "c";
    private Context context;
    AlertDialog alertDialog;

    AlertDialog progressDialog;
    /**
     * Given this service at construction and again through setListener; its upgradeAccounts runs
     * on the thread started by performUpgrade.
     */
    private AccountUpgrader upgradeHelper;
    /**
     * Defaults to this instance; findUpgradableAccounts uses it for the connectivity check, so
     * replacing it changes which accounts qualify.
     */
    UpgradeCallback listener;
    /**
     * Filled by the availability check and read when the user accepts; onStop clears it and sets
     * it to null.
     */
    private ArrayList<Account> pendingAccounts;
    /**
     * Static, so it is shared by every instance. It is set only once the user accepts the prompt;
     * the earlier stages are guarded by upgradeFlowActive.
     */
    private static volatile boolean upgradeInProgress = false;
    /**
     * Claimed by setupService and released only in onStop, so from setup until teardown no other
     * instance can begin a flow, even before upgradeInProgress is set.
     */
    private static final AtomicBoolean upgradeFlowActive = new AtomicBoolean(false);
    HandlerThread workerThread;
    /**
     * Bound to workerThread's looper; every stage transition is posted here, so stages run one at
     * a time in message order.
     */
    private Handler handler;

    /**
     * Kept from the latest syncFolders call so stopSync can stop that parse.
     */
    private ActivationPolicyHandler folderSync;

    /**
     * Forwards the callback to the upgrader as well, so both report to the same listener.
     */
    public void setListener(UpgradeCallback callback) {
        listener = callback;
        upgradeHelper.setListener(listener);
    }


    // Entry point
    public static void start(Context context) {
        // Rejects early, before anything is constructed; setupService repeats the check because
        // the flag can change between the two calls.
        if (upgradeInProgress) {
            LogHelper.info(TAG, "!@ returning as UpgradeInProgress...");
            return;
        }
        ExchangeUpgradeService service = new ExchangeUpgradeService(context);
        service.setupService();
    }

    ExchangeUpgradeService(Context context) {
        this.context = context;
        upgradeHelper = new AccountUpgrader(this.context, this);
        setListener(this);
    }

    public void setupService() {
        if (upgradeInProgress) {
            LogHelper.info(TAG, "!@ returning as UpgradeInProgress...");
            return;
        }
        // compareAndSet makes the claim atomic: of two concurrent callers only one sees false and
        // proceeds, and the other returns without creating a thread.
        if (!upgradeFlowActive.compareAndSet(false, true)) {
            LogHelper.info(TAG, "!@ returning as upgrade flow is already active...");
            return;
        }
        LogHelper.info(TAG, "!@ setup ExchangeUpgradeService...");
        workerThread = new HandlerThread("ExchangeUpgradeService");
        workerThread.start();
        // Dispatches stage messages; codes other than 0, 1, 3, 4 and 5 are ignored.
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 0:
                        checkUpgradeAvailability();
                        break;

                    case 1:
                        showUpgradeAlert();
                        break;

                    case 3:
                        showUpgradeProgress();
                        break;

                    case 4:
                        showUpgradeFailedAlert();
                        break;

                    case 5:
                        onStop();
                        break;
                }

            }
        };

        handler.sendEmptyMessage(0);
    }

    private void checkUpgradeAvailability() {
        // Runs the account scan on a separate thread so it does not block the handler's looper;
        // the result comes back as message 1 or 5.
        new Thread(() -> {
            pendingAccounts = findUpgradableAccounts();
            if (pendingAccounts.size() > 0) {
                LogHelper.info(TAG, "!@ Upgrade available, showing alert...");
                handler.sendEmptyMessage(1);
            } else {
                LogHelper.info(TAG, "!@ Either Exchange Upgrade LD is off or upgrade is not available.");
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    /**
     * Show Upgrade prompt
     */
    void showUpgradeAlert() {

        // Pins the current orientation before the non-cancelable prompt is shown;
        // onUpgradeComplete restores it.
        lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.exchange_upgrade_alert_title);
        builder.setMessage(R.string.exchange_upgrade_alert_message);
        builder.setCancelable(false);

        // Accepting is the only way out of the prompt, because it cannot be cancelled; it posts
        // stage 3.
        builder.setPositiveButton(R.string.exchange_upgrade_alert_button_text, (dialog, id) -> {
            handler.sendEmptyMessage(3);
            dialog.dismiss();
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The context must be an Activity because of the casts. A portrait device is locked to
     * portrait, and every other orientation value, including undefined, is locked to landscape.
     */
    private void lockOrientation() {
        int orientation = citrix.android.content.Context.getResources(context).getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void unlockOrientation() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Shown when the upgrade reports FAILED; pressing OK posts stage 5 to tear the flow down.
     */
    private void showUpgradeFailedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.exchange_upgrade_failed_title);
        builder.setMessage(R.string.exchange_upgrade_failed_alert_message);

        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            handler.sendEmptyMessage(5);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Show the progress dialog during upgrade
     */
    void showUpgradeProgress() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_upgrade_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.exchange_upgrade_dialog_style);
        builder.setCancelable(false);
        builder.setView(dialogView);

        progressDialog = builder.create();
        progressDialog.show();

        // Set before the upgrade thread starts, so that start calls arriving during the upgrade
        // are rejected.
        upgradeInProgress = true;
        performUpgrade(pendingAccounts);
    }

    void performUpgrade(ArrayList<Account> accounts) {
        // Returns at once; the upgrader runs on its own thread.
        new Thread(() -> upgradeAccounts(accounts)).start();
    }


    void upgradeAccounts(ArrayList<Account> accounts) {

        upgradeHelper.upgradeAccounts(accounts);

    }


    /**
     * Collects accounts whose stored protocol version is lower than the server's reported maximum.
     * For example, protocol 12.1 with maximum 14.1 qualifies if 14.1 does not exceed
     * ExchangeConfig.maxSupportedVersion, the isLotusNotesServer test passes and the device is
     * online.
     */
    ArrayList<Account> findUpgradableAccounts() {
        ArrayList<Account> accounts = new ArrayList<>();

        for (Account account : Account.getAllAccountsSync(context)) {
            // Accounts with no recorded server maximum are skipped before any parsing.
            if (TextUtils.isEmpty(account.getMaxServerSupportedASProtocolVersion())) {
                LogHelper.info(TAG, "!@ MaxServerSupportedASProtocolVersion is empty for account " + account.getId());
                continue;
            }

            // Starts from the current version so that, if the maximum fails to parse, needsUpgrade
            // compares current < current and the account is left out.
            double accountVersion = Double.parseDouble(account.getProtocolVersion());
            try {
                accountVersion = Double.parseDouble(account.getMaxServerSupportedASProtocolVersion());
            } catch (NumberFormatException e) {
                LogHelper.warn(TAG, "NumberFormatException in parseDouble(mMaxServerSupportedASProtocolVersion)");
                LogHelper.info(TAG, "DB Update: updated \"mMaxServerSupportedASProtocolVersion\" to \"mProtocolVersion\"");

                // Overwrites the unparseable stored maximum with the current protocol version, so
                // later scans find a parseable value.
                ContentValues cv = new ContentValues(1);
                cv.put("maxProtocolVersion", account.getProtocolVersion());
                account.update(context, cv);

            }

            // Because of the short-circuit, connectivity is queried only for accounts that pass
            // needsUpgrade; the listener is this service unless setListener replaced it.
            if (needsUpgrade(account, accountVersion) && listener.isConnected(context)) {
                accounts.add(account);
            }
        }
        return accounts;
    }


    private boolean needsUpgrade(Account account, double maxSupportedAccountVersion) {

        // Accounts flagged by isLotusNotesServer are excluded once the maximum exceeds 14.1: a
        // maximum of 16.0 rejects them, while 14.1 still qualifies.
        boolean isOffice365AndVersionIs14_1 = account.isLotusNotesServer() && (maxSupportedAccountVersion > 14.1);

        // Requires a real increase that this client supports; with current 14.1 and maximum 14.1
        // the strict comparison fails.
        return Double.parseDouble(account.getProtocolVersion()) < maxSupportedAccountVersion &&
                maxSupportedAccountVersion <= ExchangeConfig.maxSupportedVersion && !isOffice365AndVersionIs14_1;
    }

    private boolean hasConnectivity(Context context) {

        boolean connected = UserContext.isOnline(context);
        LogHelper.debug(TAG, "!@ hasConnectivity " + connected);
        return connected;
    }

    /**
     * Releases the flow claim first so a later start can proceed, then stops the looper, drops
     * queued messages and forgets the accounts. The instance cannot run again afterwards, since
     * handler and pendingAccounts are null.
     */
    private void onStop() {
        LogHelper.debug(TAG, "!@ onStop STOP SELF");
        upgradeFlowActive.set(false);
        workerThread.quitSafely();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        pendingAccounts.clear();
        pendingAccounts = null;
    }


    @Override
    public void onUpgradeComplete(UpgradeStatus status) {
        LogHelper.info(TAG, "!@ Upgrade complete....Upgrade status " + status);

        // Closes the progress dialog before the next stage is posted, so the failure alert is not
        // stacked on it; on success, stage 5 tears down directly.
        dismissDialogSafely(progressDialog);
        handler.sendEmptyMessage(status == UpgradeStatus.SUCCESS ? 5 : 4);
        // Cleared after the follow-up message is posted; upgradeFlowActive stays set until onStop,
        // so a new flow still cannot start before teardown.
        upgradeInProgress = false;
        unlockOrientation();

        if (status == UpgradeStatus.SUCCESS) {
            // The attachment controller is released only on success; a failed run leaves it
            // untouched.
            AttachmentController.getInstance(context).release();
        }
    }

    /**
     * Dismisses only a dialog that is showing. The dialog's context is cast to ContextWrapper and
     * unwrapped. If the base context is an Activity that is finishing or destroyed, the dismiss is
     * skipped because that window may already be gone; any other base context is dismissed
     * directly.
     */
    private void dismissDialogSafely(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = citrix.android.content.ContextWrapper.getBaseContext(((ContextWrapper) dialog.getContext()));
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    public boolean isConnected(Context context) {
        return hasConnectivity(context);
    }

    /**
     * Sends command "0" with the account's reported maximum version and turns the reply into
     * provider operations. The body is parsed only for HTTP 200 when isSuccess() reports false.
     * The list stays empty when the service cannot be created, on IOException or
     * SyncBlockException, or when parsing throws SyncException. isSuccess only feeds the log.
     */
    @Override
    public ArrayList<ContentProviderOperation> syncFolders(Account account,
                                                           HashMap<Integer, Integer> mFolderIdMap) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        boolean isSuccess = false;
        ExchangeService service;
        HttpResponseHelper response = null;

        LogHelper.info(TAG, "!@ starting sendFolderSyncCommand for account " + account.getId());
        service = ExchangeService.create(context, account);

        if (service != null) {
            try {
                response = ExchangeService.sendCommand("0", service, account.getMaxServerSupportedASProtocolVersion());

                try {
                    if (response.getStatusCode() == 200) {
                        isSuccess = true;

                        if (!response.isSuccess()) {
                            InputStream inputStream = response.getStream();
                            try {
                                // The parser receives the caller's folder id map and is kept in
                                // folderSync so stopSync can reach it; its folders are added only
                                // after execute returns normally.
                                folderSync = new ActivationPolicyHandler(inputStream,
                                        new SyncRequestSource(service), mFolderIdMap);
                                folderSync.execute();
                                ops.addAll(folderSync.getFolders());
                            } catch (SyncException e) {
                                LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                            }
                        }
                    }
                } finally {
                    // Runs whatever the status check decided, stopping the service and closing the
                    // response even when parsing throws.
                    service.stop();
                    response.close();
                }
            } catch (IOException e) {
                LogHelper.info(TAG, "!@  IOException in sendFolderSyncCommand: " + e.getMessage());
            } catch (SyncBlockException e) {
                LogHelper.info(TAG, "!@  SyncEngineBlockException in sendFolderSyncCommand: " + e);
            }

        }
        LogHelper.info(TAG, "!@ sendFolderSyncCommand returning ? " + isSuccess);

        return ops;
    }


    @Override
    public void stopSync() {
        // Needs an earlier syncFolders call that reached the parser; it stops the most recent
        // ActivationPolicyHandler.
        folderSync.stop();
    }

    @Override
    public void sanitizeParentFolderIds() {
        for (Account account : Account.getAllAccountsSync(context)) {
            // For each account, marking inconsistent comes before the repair.
            FolderProviderHelper.markAccountInconsistent(context, account.getId());
            FolderProviderHelper.fixInconsistentMailboxes(context, account.getId());
        }
    }

    /**
     * True only between the user's acceptance and onUpgradeComplete.
     */
    public static boolean isUpgradeInProgress() {
        return upgradeInProgress;
    }
}
