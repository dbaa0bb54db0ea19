/*
 * Base activity that wraps each screen's content in a navigation layout built by a lazily created
 * delegate, reports sync and send errors through a banner, dialogs or an auth-error screen, and
 * shows snackbars, including an undo-send one. The attachment controller reports status to
 * SyncResultListener through a HandlerListener. Error results go to a SyncErrorTask, which loads
 * account data off the main thread and then picks between the auth-error screen, the banner or
 * nothing. Subclasses opt in by overriding showErrorBanner and canShowUndoSendSnackBar, which both
 * return false here. The last error account and the two throttle timestamps are static, so all
 * instances share them.
 */
package com.pelvaro.email.navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.contacts.util.ContactsUtils;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.ErrorMessages;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.HandlerListener;
import com.pelvaro.email.Email;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.email.UserContext;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.activity.BannerController;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.activity.setup.AuthErrorHandler;
import com.pelvaro.email.activity.setup.OAuthMessageDialogFragment;
import com.pelvaro.email.service.ProcessIntentService;
import com.pelvaro.email.service.SendMessageDelayedJobService;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.emailcommon.utility.PhishingReporter;
import com.pelvaro.emailcommon.utility.SettingsUri;
import com.pelvaro.eventbus.EventOrdinal;
import com.pelvaro.eventbus.EventSubscriber;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.mail.droid.cigna.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class NavigationActivity extends InterceptingActivity implements View.OnClickListener, View.OnLongClickListener, SetupError {

    /**
     * Snackbar duration in milliseconds, passed to setDuration when a caller gives none.
     */
    public static final int DEFAULT_SNACKBAR_DURATION = 4000;
    /**
     * Sentinel action resource; getSnackbar skips setAction when it sees this value.
     */
    public static final int INVALID_ACTION = -1;
    /**
     * Null until getNavigationController first runs; onCreate and setContentView then share the
     * same delegate.
     */
    private ActivityDelegate mNavController;
    private BannerController mErrorBanner; // Error banner to show account
    // errors.
    private AttachmentController mController;
    /**
     * Assigned only when showErrorBanner() returns true in onMAMCreate; otherwise it stays null.
     */
    private AttachmentController.Listener mControllerResult;
    /**
     * When true, onMAMCreate and setContentView bypass the navigation delegate and no error banner
     * is built.
     */
    private boolean mPassThrough = false;
    /**
     * Set only after initializeErrorBanner builds the banner; showError checks it before showing
     * errors that are not mailbox errors.
     */
    private boolean mErrorBannerAvailable = false;
    /**
     * Static across instances; a later successful sync with progress above zero for this account
     * dismisses the banner.
     */
    private static long mLastErrorAccountId;
    /**
     * Static time of the last mailbox-error banner, -1 meaning never; limits those banners to one
     * per 60 seconds.
     */
    private static long mStartTime = -1;
    /**
     * Static time of the last handled code-18 error, -1 meaning never; it throttles auth-error
     * screens for that code.
     */
    private static long mSTARenewRequestTime = -1;
    /**
     * Created in ctx_onStart only when canShowUndoSendSnackBar() is true, and disposed in
     * ctx_onStop.
     */
    private io.reactivex.disposables.Disposable mUndoSendDisposable;
    /**
     * One-shot subscriber: it disposes itself and clears this field once the matching message id
     * arrives.
     */
    private io.reactivex.observers.DisposableObserver<Long> mUndoSendMessageToDraftDisposable;
    private Snackbar mSnackbar;
    /**
     * True between onMAMResume and onMAMPause; handleSyncError refuses to act while it is false.
     */
    private boolean mIsActive = false;
    private boolean mIsStopped = false;
    /**
     * Stops a second send-error dialog from stacking on one already shown; the dialog's dismiss
     * listener clears it.
     */
    private boolean mIsDialogDisplayed = false;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        ViewUtils.lockOrientation(this);

        // The delegate's onCreate runs before super.onMAMCreate, so anything it sets, such as a
        // requested orientation, is in place before the base class creates the activity.
        if (!mPassThrough) {
            // Initializes the navigation delegate.
            getNavigationController().onCreate(savedInstanceState);
        }

        super.onMAMCreate(savedInstanceState);

        // Fetched after super.onMAMCreate; initializeErrorBanner and the resume and pause hooks
        // register mControllerResult with it.
        mController = AttachmentController.getInstance(this);
        // Create the listener for result sent from controller and return
        // results to the
        // main thread.

        if (showErrorBanner()) {
            // The Handler is created on the thread running onMAMCreate, so controller results
            // wrapped by HandlerListener reach SyncResultListener on that thread.
            mControllerResult = new HandlerListener<>(new Handler(), new SyncResultListener());
        }

        AccountPreferences acctPrefs = AccountPreferences.getInstance(this);
        // Without contacts permission, an enabled contacts sync is switched off and the user is
        // told once; if sync is already off, no toast appears.
        if (Activity.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) {
            if (acctPrefs.isContactsSyncEnabled()) {
                acctPrefs.setContactsSyncEnabled(false);
                Toast.makeText(this, R.string.contacts_sync_perm_disabled, Toast.LENGTH_SHORT).show();
            }
        }

        // Makes the status bar opaque and lets the window draw its background so setStatusBarColor
        // takes effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Activity.getResources(this).getColor(R.color.app_text_grey));
    }

    protected void showUndoSendMessageSnackBar(final long messageId) {
        // -1 means no message to undo, so no snackbar is shown.
        if (messageId == -1) {
            LogHelper.error("Email", "Message not found for performing undo operation ");
            return;
        }
        int message = R.string.message_sent;
        // The snackbar reads "sent" when online and uses the offline text otherwise; the undo
        // action is the same in both cases.
        if (!UserContext.isOnline(this)) {
            message = R.string.offline_message;
        }
        showSnackbar(message, R.string.undo_action, view -> handleUndoSend(messageId), new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Swipe, manual dismiss (including dismissSnackBar in ctx_onStop) and replacement
                // by another snackbar all commit the send by moving the message to the outbox;
                // timeout and action-click dismissals fall through the switch without work here.
                switch (event) {
                    case DISMISS_EVENT_SWIPE:
                    case DISMISS_EVENT_MANUAL:
                    case DISMISS_EVENT_CONSECUTIVE:
                        SendMessageDelayedJobService.schedule(Email.getAppContext());
                        ProcessIntentService.startAction(Email.getAppContext(), messageId,
                            "ProcessIntentService.Action.MOVE_TO_OUTBOX");

                        break;
                }
            }
        }, DEFAULT_SNACKBAR_DURATION);
    }

    /**
     * Function will send message to drafts from outbox
     */
    private void handleUndoSend(final long messageId) {
        // Undo path: show progress, request a move of the message to drafts, then wait for the
        // undoSendMovedToDrafts event for this id before opening the draft in compose.
        ProgressDialogFragment.show(this, Activity.getString(this, R.string.retrieve_mail_content));
        AnalyticsReporter.sendEvent("Undo", "Undo send message", null, -1, this);
        SendMessageDelayedJobService.schedule(Email.getAppContext());
        ProcessIntentService.startAction(this, messageId, "ProcessIntentService.Action.MOVE_TO_DRAFTS");

        mUndoSendMessageToDraftDisposable = new EventSubscriber<Long>() {
            @Override
            public void onNext(Long value) {
                // Comparing a Long with the long id unboxes it; events carrying any other id are
                // ignored and the subscription stays alive.
                if (value != null && value == messageId) {
                    mUndoSendMessageToDraftDisposable.dispose();
                    mUndoSendMessageToDraftDisposable = null;
                    ProgressDialogFragment.dismiss(NavigationActivity.this);
                    /* Invoke message compose */
                    launchMessageCompose(messageId);
                }
            }

        };

        EventDispatcher.getInstance().subscribe(EventType.undoSendMovedToDrafts, mUndoSendMessageToDraftDisposable);
        // Also added to the composite disposable inherited from the base class, so it is released
        // with the activity's other subscriptions even if no matching event ever arrives.
        mCtxCompositeDisposable.add(mUndoSendMessageToDraftDisposable);
        // Publishes draftMinimizeQueue with ordinal 2 only when CommonUtils reports undo-send
        // active and its stored id equals messageId.
        if (CommonUtils.isUndoSendActive(this) && CommonUtils.getUndoSendAccountId(this) == messageId)
            EventDispatcher.getInstance().publish(EventType.draftMinimizeQueue, new EventOrdinal(2));
    }

    /**
     * Opens the message compose screen for the draft.
     */
    private void launchMessageCompose(long messageId) {
        // No compose screen opens while Email.isStarted() returns true.
        if (Email.isStarted())
            return;
        MessageCompose.actionEditDraft(this, messageId);
    }

    /**
     * Subclasses return true to get the undoSendQueue subscription in ctx_onStart.
     */
    public boolean canShowUndoSendSnackBar() {
        return false;
    }

    @Override
    public void setContentView(int resId) {
        // The banner is initialized only after the content is set, because it looks up
        // error_banner_layout inside the layout the delegate has just inflated.
        if (!mPassThrough) {
            super.setContentView(getNavigationController().inflateLayout(resId));
            initializeErrorBanner();
        } else {
            super.setContentView(resId);
        }
    }

    @Override
    public void setContentView(View view) {
        if (!mPassThrough) {
            // Same as the resource overload, except the delegate wraps an existing view instead of
            // inflating one.
            super.setContentView(getNavigationController().wrapContent(view));
            initializeErrorBanner();
        } else {
            super.setContentView(view);
        }
    }

    /**
     * The cast and calls assume the navigation layout contains error_banner_layout. When banners
     * are on, this registers the controller listener, sets the click and long-click handlers and
     * sizes the banner from the error_message_height dimension.
     */
    private void initializeErrorBanner() {
        RelativeLayout errorBannerLayout = (RelativeLayout) findViewById(R.id.error_banner_layout);
        if (showErrorBanner()) {
            mController.addListener(mControllerResult);
            errorBannerLayout.setOnClickListener(this);
            errorBannerLayout.setOnLongClickListener(this);
            int height = Activity.getResources(this).getDimensionPixelSize(R.dimen.error_message_height);
            mErrorBanner = new BannerController(this, errorBannerLayout, height);
            mErrorBanner.resumeBanner();
            mErrorBannerAvailable = true;
            errorBannerLayout.setVisibility(View.VISIBLE);
        } else {
            errorBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMAMResume() {
        mIsActive = true;
        // Re-registers the listener removed in onMAMPause and resumes the banner; this is skipped
        // in pass-through mode because the banner is never built there.
        if (!mPassThrough && showErrorBanner()) {
            mController.addListener(mControllerResult);
            mErrorBanner.resumeBanner();
        }

        super.onMAMResume();

        // Runs after super.onMAMResume. When the account has changed, the user goes back to
        // Welcome, and a BaseNavigationActivity clears the whole activity stack rather than
        // finishing only itself.
        if (Email.isAccountChanged()) {
            LogHelper.info("Secure Mail", "NavActivity : Account changed");
            Welcome.launch(this);
            if (this instanceof BaseNavigationActivity)
                BaseNavigationActivity.finishAllActivitiesPresentInActivityStack();
            else
                finish();
        }
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        mIsStopped = false;

        // The undo-send subscription lives only between start and stop, so snackbars are never
        // shown for a stopped screen.
        if (canShowUndoSendSnackBar()) {
            mUndoSendDisposable = EventDispatcher.getInstance()
                .subscribe(EventType.undoSendQueue, new EventSubscriber<Long>() {
                    @Override
                    public void onNext(Long messageDraftId) {
                        showUndoSendMessageSnackBar(messageDraftId);
                    }
                });

            mCtxCompositeDisposable.add(mUndoSendDisposable);
        }
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        mIsStopped = true;

        // Dismissing the snackbar after disposing fires its manual-dismiss callback, so leaving
        // the screen during the undo window still moves the message to the outbox.
        if ((mUndoSendDisposable != null) && !mUndoSendDisposable.isDisposed()) {
            mUndoSendDisposable.dispose();
        }

        dismissSnackBar();
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    /**
     * Must be called before onMAMCreate and setContentView, since both read the flag at the time
     * they run.
     */
    public void enablePassThroughMode() {
        mPassThrough = true;
    }

    @Override
    public void onMAMPause() {
        mIsActive = false;

        // Stops controller results from arriving while paused; onMAMResume registers the listener
        // again.
        if (showErrorBanner()) {
            mController.removeListener(mControllerResult);
        }
        super.onMAMPause();
    }

    /**
     * @return true if the activity is active
     */
    protected boolean isActivityActive() {
        return mIsActive;
    }

    /**
     * @return true if the activity is stopped
     */
    protected boolean isActivityStopped() {
        return mIsStopped;
    }

    public boolean handleSyncError(final long accountId, final AuthFailure error) {
        // Returns false without touching the database when inactive; otherwise it loads the
        // account by id on the calling thread.
        return isActivityActive() && this.handleSyncError(accountId, Account.restoreAccountWithId(this, accountId), error);
    }

    protected boolean handleSyncError(final long accountId, final Account account, final AuthFailure error) {
        if (!isActivityActive()) {
            return false;
        }
        // AuthErrorHandler returns an intent only for errors that need the user to act. Starting
        // it with request code 122 and returning true tells SyncErrorTask to skip the banner.
        final Intent intent = AuthErrorHandler.getAuthErrorIntent(this, accountId, account, error);
        if (intent != null) {
            Activity.startActivityForResult(this, intent, 122);
            return true;
        }

        return false;
    }

    /**
     * Loads the account and the account count in the background, then on the main thread decides
     * between the auth-error screen, a banner, or silence.
     */
    class SyncErrorTask extends AsyncTask<Void, Void, Void> {

        Mailbox mailbox;
        Account account;
        AuthFailure error;
        long accountId;

        /**
         * Defaults to 1, so the account-name suffix is left off unless more than one account is
         * counted.
         */
        private int accountCount = 1;

        SyncErrorTask(AuthFailure error, long accountId, Mailbox mailbox) {
            this.error = error;
            this.accountId = accountId;
            this.mailbox = mailbox;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Load information needed to get the error message.
            account = Account.restoreAccountWithId(NavigationActivity.this, accountId);
            if (account == null) {
                // Expired account
                cancel(true);
                return null;
            }

            accountCount = Account.getAccountsCount(NavigationActivity.this);
            if (!UserContext.isOnline(NavigationActivity.this)) {
                // Report the offline state instead of the original error
                error = new AuthFailure(36);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            showError(unused);
        }

        protected void showError(Void unused) {
            // Errors with code 18 are handled at most once per minute
            if (error.getCode() == 18) {
                if ((mSTARenewRequestTime == -1) || ((System.currentTimeMillis() - mSTARenewRequestTime) >= (60 * 1000))) {
                    if (handleSyncError(accountId, account, error)) {
                        mSTARenewRequestTime = System.currentTimeMillis();
                        return;
                    }
                }
            } else if (handleSyncError(accountId, account, error)) {
                return;
            }

            // The message is chosen after auth handling fails, so errors sent to the auth-error
            // screen never reach the banner.
            String message = ErrorMessages.getErrorMessage(NavigationActivity.this, error);

            // Codes 22 and 23, or any error whose text equals the generic network-error string,
            // are only logged.
            if (error.getCode() == 23 || error.getCode() == 22
                || message.equalsIgnoreCase(Activity.getString(NavigationActivity.this, R.string.status_network_error))) {
                LogHelper.error("Email", "Received exception type: " + error.getCode() + ". Skipping showing of error banner");
                return;
            }

            // Codes 1, 38 and 40 get mailbox-specific text. Code 40 uses the TLS text under the
            // legacy TLS policy and the mailbox sync text otherwise; an outbox with queued
            // messages gets a count-based text; any other mailbox gets the sync text naming it.
            if ((error.getCode() == 1 || error.getCode() == 38 || error.getCode() == 40)
                && mailbox != null) {
                LogHelper.error("Email", "Received exception type: " + error.getCode());
                if (error.getCode() == 40) {
                    if (CommonUtils.isLegacyTlsPolicy()) {
                        message = Activity.getString(NavigationActivity.this, R.string.account_setup_failed_tls_required);
                    } else {
                        message = Activity.getString(NavigationActivity.this, R.string.sync_io_error, mailbox.getDisplayName());
                    }
                } else if (mailbox.getType() == Mailbox.TYPE_OUTBOX) {
                    final int sendCount = mailbox.getMessageCount();
                    if (sendCount > 0) {
                        // The plural is picked and formatted with the same count; for example, 3
                        // queued messages picks the plural form for 3 and inserts 3. With no
                        // queued messages the generic text stays.
                        message = String.format(Activity.getResources(NavigationActivity.this).getQuantityString(R.plurals.send_default_error, sendCount), sendCount);
                    }
                } else {
                    String mailboxDisplayName = mailbox.getDisplayName();
                    message = Activity.getString(NavigationActivity.this, R.string.sync_io_error, mailboxDisplayName);
                }
            }

            // With more than one account, three spaces and the account's display name in
            // parentheses are appended so the user can tell which account failed.
            final StringBuilder buf = new StringBuilder(message);
            if (!TextUtils.isEmpty(account.getDisplayName()) && accountCount > 1) {
                buf.append("   (");
                buf.append(account.getDisplayName());
                buf.append(")");
            }
            message = buf.toString();

            // Non-outbox mailbox errors are shown at most once per 60 seconds across all
            // instances, and mLastErrorAccountId is updated whether or not the banner shows. Other
            // errors need the banner to exist and are logged only when show() returns true.
            if ((error.getCode() == 1 || error.getCode() == 38 || error.getCode() == 40)
                && mailbox != null
                && mailbox.getType() != Mailbox.TYPE_OUTBOX) {
                if (mStartTime == -1 || (System.currentTimeMillis() - mStartTime) >= (60 * 1000)) {
                    mStartTime = System.currentTimeMillis();
                    mErrorBanner.show(message, error.getCode());
                    // Log the error message.
                    Logger2.warn(message);
                    mLastErrorAccountId = accountId;
                }
            } else if (mErrorBannerAvailable) {
                if (mErrorBanner.show(message, error.getCode())) {
                    // Log the error message.
                    Logger2.warn(message);
                    mLastErrorAccountId = accountId;
                }
            }
        }
    }

    /**
     * Receives controller callbacks through the HandlerListener built in onMAMCreate and turns
     * them into banners, dialogs or dismissals.
     */
    private class SyncResultListener extends AttachmentController.Listener {
        @Override
        public void onMessageStatus(final AuthFailure error, final long accountId, final long mailboxId, final int progress) {
            // The outbox lookup reads the database, so it runs on a background task and the result
            // is passed back through runOnUiThread.
            BackgroundTask.execute(() -> SyncResultListener.this.onSyncStatusForMailbox(accountId, error, progress, mailboxId));
        }

        private void onSyncStatusForMailbox(long accountId, AuthFailure error, int progress, long mailboxId) {
            // Always loads the account's outbox, whatever mailboxId was reported.
            final Mailbox mb = Mailbox.restoreMailboxOfType(NavigationActivity.this, accountId, Mailbox.TYPE_OUTBOX);
            runOnUiThread(() -> SyncResultListener.this.onSyncStatusWithMailbox(error, accountId, progress, mb, mailboxId));
        }

        private void onSyncStatusWithMailbox(AuthFailure error, long accountId, int progress, Mailbox mailbox, long mailboxId) {
            handleSyncResult(error, accountId, progress, mailbox);

            // The send-error dialog appears only when the report is for the active mailbox,
            // carries an error other than code 34, and the outbox was found.
            if (mailboxId == mController.getActiveMailboxId() && error != null && mailbox != null && error.getCode() != 34) {
                showSendErrorDialog(accountId, mailbox.getId());
            }

            // A finished sync (progress 100) or any error ends the account's sync state in the
            // controller.
            if (progress == 100 || error != null) {
                // Changes the sync status of the account, if any.
                mController.onSyncComplete();
            }
        }

        @Override
        public void onMailboxStatus(final AuthFailure error, final long accountId,
                                      final long mailboxId, final int type,
                                      final int progress, final int counter, final ArrayList<Long> items, Mailbox mb) {
            // Every mailbox report goes through handleSyncResult; the dialog and sync-complete
            // steps run only for type value 4.
            handleSyncResult(error, accountId, progress, mb);

            if (4 == type) {
                if (mController.getActiveMailboxId() != -1L && error != null) {
                    showSendErrorDialog(accountId, mailboxId);
                }
                if (progress == 100 || error != null) {
                    // Changes the sync status of the account, if any.
                    mController.onSyncComplete();
                }
            }
        }

        @Override
        public void onAccountStatus(AuthFailure error, long accountId, int progress) {
            handleSyncResult(error, accountId, progress, null);
        }

        @Override
        public void onMessageEvent(AuthFailure error, long accountId,
                                  long viewId, long actionItemId, int progress) {
            // Null errors and codes 19 and 30 are dropped, so success reports here never clear the
            // banner.
            if (error != null
                && error.getCode() != 19
                && error.getCode() != 30) {
                handleSyncResult(error, accountId, progress, null);
            }
        }

        @Override
        /**
         * Shows the OAuth message dialog when the account's status needs action
         * and is not resolved yet.
         */
        public boolean checkAccount(long accountId) {
            // The dialog appears only for an expired, unresolved status when no such dialog is
            // already showing; true is returned in every case.
            OAuthStatus status = OAuthStatusRegistry.getResolution(accountId);

            if (status != null && status.isExpired() && status.getResolutionState() == OAuthStatus.ResolutionState.NOT_RESOLVED && !OAuthMessageDialogFragment.isShowing()) {
                DialogFragment dialog = OAuthMessageDialogFragment.newInstance(accountId, status.getExpirationReason().getCode());
                dialog.show(getFragmentManager(), OAuthMessageDialogFragment.TAG);
            }

            return true;
        }

        @Override
        public void onServiceStatus(long accountId, int result) {
            // Result 2 shows the phishing report result, result 1 shows an error alert and logs
            // it, and any other value does nothing.
            if (result == 2) {
                PhishingReporter.showReportResult(NavigationActivity.this, 1);
            } else if (result == 1) {
                CommonUtils.showAlertDialog(NavigationActivity.this, citrix.android.content.Context.getString(NavigationActivity.this, R.string.cannot_report_phishing_title), citrix.android.content.Context.getString(NavigationActivity.this, R.string.report_phishing_generic_error_message), null, null,
                    null, citrix.android.content.Context.getString(NavigationActivity.this, android.R.string.ok), null);
                Logger2.warn("Cannot report phishing : We have encountered an error while reporting phishing message.");
            }
        }

        private void showSendErrorDialog(final long accountId, final long mailboxId) {
            // The flag is cleared only in onDialogDismissed, so the next dialog can appear once
            // this one has closed by any path.
            if (mIsDialogDisplayed) {
                return;
            }
            mIsDialogDisplayed = true;
            final AlertDialog.Builder builder = new AlertDialog.Builder(NavigationActivity.this);
            final AlertDialog dialog = builder.create();
            // Cancelable by back press and outside touch; both paths reach the dismiss listener
            // that clears mIsDialogDisplayed.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            final String message = Activity.getResources(NavigationActivity.this).getString(R.string.mail_send_failed_error_dialog_body);

            dialog.setTitle(R.string.outbox_send_error_dialog_title);
            dialog.setMessage(message);

            final String cancel = Activity.getResources(NavigationActivity.this).getString(android.R.string.cancel);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (di, which) -> SyncResultListener.dismissDialog(di, which));

            final String openOutbox = Activity.getResources(NavigationActivity.this).getString(R.string.open_outbox);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, openOutbox, (di, which) -> SyncResultListener.this.openOutbox(accountId, mailboxId, di, which));
            dialog.setOnDismissListener(d -> onDialogDismissed(d));
            dialog.show();

            Logger2.warn("Cannot Send Message: Your message has been moved to the Outbox. Please go to the Outbox and try again.");
        }

        private static void dismissDialog(DialogInterface di, int which) {
            di.dismiss();
        }

        private void openOutbox(final long accountId, final long mailboxId, DialogInterface di, int which) {
            // Both ids must be real; -1 for either throws IllegalArgumentException instead of
            // building a link to a missing mailbox.
            if (accountId == -1 || mailboxId == -1) {
                throw new IllegalArgumentException();
            }

            // Builds a settings URI for the mailbox view holding the account and mailbox ids;
            // Welcome reads it to open the outbox.
            final Uri.Builder builder = SettingsUri.createBuilder("/view/mailbox");
            SettingsUri.appendAccountId(builder, accountId);
            SettingsUri.appendMailboxId(builder, mailboxId);

            final Intent viewIntent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.setData(viewIntent, builder.build());
            citrix.android.content.Intent.setComponent(viewIntent, new ComponentName(NavigationActivity.this, Welcome.class));
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Welcome instance forward rather
            // than stacking a new one.
            final int flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
            citrix.android.content.Intent.setFlags(viewIntent, flags);
            Activity.startActivity(NavigationActivity.this, viewIntent);
        }

        private void onDialogDismissed(DialogInterface d) {
            mIsDialogDisplayed = false;
        }

        private void handleSyncResult(final AuthFailure error, final long accountId, final int progress, Mailbox mailbox) {

            // -1 means no account was found, so the report is ignored.
            if (accountId == -1) { // no account was found
                return;
            }

            if (error != null) {
                // Each error starts its own SyncErrorTask, so a burst of errors makes several
                // tasks; the 60-second rules in showError limit the resulting banners.
                new SyncErrorTask(error, accountId, mailbox).execute();
            } else {
                // Clears the banner on progress only for the account whose error was last shown.
                // For example, after an error for account 5, a report with progress 10 for account
                // 5 clears it, while progress 0 or account 6 leaves it.
                if (progress > 0 && mLastErrorAccountId == accountId) {
                    dismissErrorMessage();
                }
            }

        }
    }

    /**
     * Returns the navigation controller for this activity.
     */
    private ActivityDelegate getNavigationController() {
        // Created on first use, which can be onMAMCreate or an earlier setContentView, and reused
        // afterwards.
        if (mNavController == null) {
            mNavController = ActivityDelegate.forActivity(this);
        }

        return mNavController;
    }

    public void setCustomTitle(String title) {
        // Uses super.getSupportActionBar directly, so the delegate applies the title to the base
        // class's action bar.
        getNavigationController().setTitle(super.getSupportActionBar(), title);
    }

    /**
     * @return whether the navigation controller requires an orientation change.
     */
    protected boolean isOrientationChangeRequired() {
        // Reports whatever the delegate's isTablet returns; the name and the delegate's answer can
        // differ.
        return getNavigationController().isTablet();
    }

    /**
     * Start an activity that will handle the intent. Geo intents and intents with
     * an external scheme are checked first and may not be started.
     */
    @Override
    public void startActivity(Intent intent) {
        boolean shouldStart = true;

        final String scheme = citrix.android.content.Intent.getScheme(intent);
        // "geo" is matched ignoring case, while other schemes must match an entry in
        // EXTERNAL_SCHEMES exactly; in both cases the handler's result decides whether the
        // activity starts.
        if ("geo".equalsIgnoreCase(scheme)) {
            // Do geo intent processing
            shouldStart = ActivityInitializer.handleGeoIntent(this, intent);
        } else if (Arrays.asList(CommonUtils.EXTERNAL_SCHEMES).contains(scheme)) {
            // Do external intent processing
            shouldStart = ActivityInitializer.handleExternalIntent(this, intent);
        }
        if (shouldStart) {
            super.startActivity(intent);
        }

    }

    /**
     * Removes the error message.
     */
    private void dismissErrorMessage() {
        mErrorBanner.dismiss();
    }

    /**
     * Subclasses return true to get the banner. It is read in onMAMCreate, initializeErrorBanner,
     * onMAMResume and onMAMPause, so its value must not change during the activity's life.
     */
    protected boolean showErrorBanner() {
        return false;
    }

    /*
     * We handle a click on the error message by clearing it.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);

        // A tap on the banner dismisses it; other views are only tracked.
        if (v.getId() == R.id.error_banner_layout) {
            dismissErrorMessage();
        }
    }

    /**
     * Shows the error message as a toast when the user taps and holds the error banner
     */
    @Override
    public boolean onLongClick(View v) {
        UserActionTracker.trackViewClick(v);

        boolean result;
        // Long press shows the full banner text as a long toast and consumes the event; other
        // views return false.
        if (v.getId() == R.id.error_banner_layout) {
            Toast.makeText(this, mErrorBanner.getMessage(), Toast.LENGTH_LONG).show();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Shows a snackbar message with text displayed
     * for {@link #DEFAULT_SNACKBAR_DURATION} and no action.
     *
     * @param snackbarMessageRes
     */
    public void showSnackbar(final int snackbarMessageRes) {
        // All three overloads build through getSnackbar and show the result at once.
        getSnackbar(snackbarMessageRes, INVALID_ACTION, null, null, DEFAULT_SNACKBAR_DURATION).show();
    }

    /**
     * Shows a snackbar message with text displayed
     * for the given duration and no action.
     *
     * @param snackbarMessageRes
     * @param duration
     */
    public void showSnackbar(final int snackbarMessageRes, final int duration) {
        getSnackbar(snackbarMessageRes, INVALID_ACTION, null, null, duration).show();
    }

    /**
     * Builds a snackbar with text and action
     * action click listener with a callback and a duration.
     *
     * @param snackbarMessageRes
     * @param actionTextRes
     * @param actionClickListener
     * @param snackbarCallback
     * @param duration
     */
    public void showSnackbar(final int snackbarMessageRes, final int actionTextRes,
                             final View.OnClickListener actionClickListener, final Snackbar.Callback snackbarCallback, final int duration) {
        getSnackbar(snackbarMessageRes, actionTextRes, actionClickListener, snackbarCallback, duration).show();
    }

    /**
     * Each call replaces mSnackbar, so dismissSnackBar only affects the most recent snackbar.
     */
    private Snackbar getSnackbar(final int snackbarMessageRes, final int actionTextRes,
                                 final View.OnClickListener actionClickListener, final Snackbar.Callback snackbarCallback, final int duration) {

        final String message = Activity.getString(this, snackbarMessageRes);
        // LENGTH_LONG is only a placeholder; setDuration then applies the caller's millisecond
        // duration.
        mSnackbar = Snackbar.make(findViewById(getSnackBarViewId()), message, Snackbar.LENGTH_LONG);
        mSnackbar.setDuration(duration);
        if (actionTextRes != INVALID_ACTION) {
            final String actionText = Activity.getString(this, actionTextRes);
            mSnackbar.setAction(actionText, actionClickListener);
        }
        // Looks up the message text view by id, makes it white and centers its parent vertically
        // when the parent uses FrameLayout params.
        final TextView snackbarTextView = (TextView) citrix.android.view.View.findViewById(mSnackbar.getView(), R.id.snackbar_text);
        snackbarTextView.setTextColor(Activity.getResources(this).getColor(R.color.app_white_color));
        final ViewGroup.LayoutParams snackbarTextViewLayoutParams = ((ViewGroup) snackbarTextView.getParent()).getLayoutParams();
        if (snackbarTextViewLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) snackbarTextViewLayoutParams).gravity = Gravity.CENTER_VERTICAL;
        }
        final View snackBarAnchorView = getSnackBarAnchorView();
        // Anchor alignment applies only when a subclass returns an anchor view; by default none is
        // returned.
        if (snackBarAnchorView != null) {
            alignSnackBarDimensionsToAnchorView(mSnackbar, snackBarAnchorView);
        }
        mSnackbar.addCallback(snackbarCallback);

        return mSnackbar;
    }

    /**
     * By default the Snackbar is displayed on the bottom in a full width.
     * This makes the Snackbar be displayed either on the top or at the center in the app width.
     *
     * @param snackbar   The Snackbar instance to modify.
     * @param anchorView The view to align the Snackbar.
     */
    public void alignSnackBarDimensionsToAnchorView(final Snackbar snackbar, final View anchorView) {
        // The cast assumes the snackbar sits in a CoordinatorLayout, which is needed for anchor
        // ids and anchor gravity.
        final ViewGroup.LayoutParams snackbarLayoutParams = snackbar.getView().getLayoutParams();
        final CoordinatorLayout.LayoutParams snackbarParams = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;
        snackbarParams.setAnchorId(anchorView.getId());

        // Tablets and two-pane layouts center the snackbar horizontally on the anchor; phones pin
        // it to the top.
        if (ContactsUtils.isTablet(this) || ViewUtils.isTwoPane(this)) {
            // Center the Snackbar horizontally.
            snackbarParams.anchorGravity = Gravity.CENTER_HORIZONTAL;
            snackbarParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            // Display the Snackbar at the top.
            snackbarParams.anchorGravity = Gravity.TOP;
            snackbarParams.gravity = Gravity.TOP;
        }

        final View snackbarView = snackbar.getView();
        snackbarView.setLayoutParams(snackbarParams);
        // Zero elevation drops the snackbar's shadow.
        snackbarView.setElevation(0);

        // Match the anchor view's height.
        snackbarParams.height = anchorView.getMeasuredHeight();
    }

    /**
     * Dismisses the snackbar if it's shown.
     */
    public void dismissSnackBar() {
        // isShown guards against dismissing one that is already gone, which would otherwise run
        // its dismiss callback again.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Returns the view that will be the {@link Snackbar} anchor view.
     *
     * @return The view that will be used as a anchor for the {@link Snackbar}.
     */
    public View getSnackBarAnchorView() {
        // Returning null keeps the default placement at the bottom of the parent.
        return null;
    }

    /**
     * Returns the view id that will be the parent for the {@link Snackbar}.
     *
     * @return The view id that will be parent for the {@link Snackbar}.
     */
    public int getSnackBarViewId() {
        // The window's content root is the default snackbar parent.
        return android.R.id.content;
    }
}
