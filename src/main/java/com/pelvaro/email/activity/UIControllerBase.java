/*
 * Coordinates the email activity's screen on behalf of subclasses that lay it out in one or two
 * panes. The activity forwards its lifecycle, saved state, menu and result calls here. Fragments
 * for the message list, message view, attachment list, attachment view and feeds register through
 * installFragment and leave through uninstallFragment, and the fragment references held here
 * decide which chrome is shown (compose and secondary buttons, bottom navigation) and where search
 * text, selection and menu events go. The current ListContext and the conversation fields drive a
 * ConversationListPresenter, which exists only while a message is viewed inside a conversation; it
 * supplies paging and auto-advance after a delete or dismiss. Database reads run on RxJava io
 * threads or a background task, their subscriptions live in compositeDisposable until
 * onActivityDestroy, and deletions stay soft until a three-second timer or a newer delete commits
 * them.
 */
package com.pelvaro.email.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.ListContext;
import com.pelvaro.email.RequireManualSyncDialog;
import com.pelvaro.email.SyncManager;
import com.pelvaro.email.activity.setup.MailboxSettings;
import com.pelvaro.email.triage.TriageViewActivity;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.attachment.actions.AttachmentActions;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.ConfirmationUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the pane layout through the abstract methods at the end: getActiveMailboxId,
 * navigation (showMessage, openMessage, returnToList, onBackPressed), and the action bar and
 * mailbox source factories called from this constructor.
 */
abstract class UIControllerBase implements
        FeedsFragment.FeedsListener,
        MessageListFragment.ListCallbacks,
        MessageViewFragment.MessageViewCallbacks,
        AttachmentListFragment.ListSelection,
        AttachmentViewFragment.AttachmentActions {

    /**
     * Tag for the RxJava and result-path logs; the lifecycle and fragment logs use "Email"
     * instead.
     */
    private static final String TAG = "br";
    /**
     * Built only by updateMessageListState while a message view is shown inside a conversation
     * with a list context; null otherwise, so getMessagePosition, getMessageCount,
     * isConversationMode and the tryLoad methods fall back to 0 or false.
     */
    private ConversationListPresenter messageListLoader;
    /**
     * The batch of ids soft-deleted and waiting for commitDeleteRunnable; at most one batch is
     * pending, null when none, and it survives recreation through saveInstanceState.
     */
    private long[] softDeletedIds;
    private MessageListFragment messageListFragment;
    private MessageViewFragment messageViewFragment;
    private AttachmentViewFragment attachmentFragment;
    private FeedsFragment accountFragment;
    /**
     * Found in onActivityViewReady; null before that, and setBottomNavigationVisible dereferences
     * it without a check, so no chrome method may run before onActivityViewReady.
     */
    protected BottomNavigationView bottomNavigation;
    protected Toolbar bottomToolbar;
    protected FloatingActionButton composeFab;
    protected FloatingActionButton secondaryFab;
    protected AttachmentListFragment conversationListFragment;
    /**
     * May be null until showListContext or restoreInstanceState sets it; onPrepareOptionsMenu,
     * startSearch, buildSearchQuery and isPagingEnabled dereference it without a check.
     */
    protected ListContext listContext;
    protected boolean isWithinConversation;
    // Set while the saved fragments are not yet back on screen; Back and the menu wait for them.
    protected boolean pendingRestore;
    protected String threadTopic;
    protected String conversationId;
    protected String searchQuery;
    protected boolean secondaryFabVisible;
    /**
     * Set by startSearch only from a non-search context, so a search started inside a search still
     * returns to the first list; exitSearch consumes and clears it.
     */
    protected ListContext previousListContext;
    /**
     * Receives cursor events from every ConversationListPresenter this controller builds.
     */
    private final StateCallbacks stateCallbacks = new StateCallbacks();
    protected final BackgroundTask.AsyncTaskTracker taskTracker = new BackgroundTask.AsyncTaskTracker();
    /**
     * Bound to the thread that constructs the controller; it runs commitDeleteRunnable after the
     * undo delay.
     */
    private Handler handler = new Handler();
    /**
     * Fragments already queued for removal by removeFragment, so a second removeFragment for the
     * same one is skipped; uninstallFragment takes them out again.
     */
    private final List<Fragment> installedFragments = new LinkedList<Fragment>();
    /**
     * Allows one hamburger launch per resume; onActivityResume resets it and onHamburgerClicked
     * sets it.
     */
    protected boolean hamburgerHandled = false;
    /**
     * Only consulted for the compose menu item in a VIP context: onVipsEmpty sets it false and
     * onVipsRemoved sets it true.
     */
    protected boolean composeEnabled = true;
    /**
     * Holds the shown attachment's id (from installAttachmentFragment), read back by
     * getSelectedId; -1 when no attachment fragment is shown.
     */
    protected long selectedMessageId = -1L;
    // Permanently deletes the soft-deleted messages once the undo delay has passed
    private final Runnable commitDeleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the active mailbox when the timer fires, not when the delete was requested,
            // and clears the batch so undoDelete finds nothing left to restore.
            attachmentController.commitDelete(softDeletedIds, getActiveMailboxIdOrNone());
            softDeletedIds = null;
        }
    };
    final EmailActivity activity;
    final FragmentManager fragmentManager;
    protected final SyncManager syncManager;
    protected final MailboxSource mailboxSource;
    protected AttachmentController attachmentController;
    /**
     * Read from the launching intent; when true, showMessageListChrome hides all chrome for the
     * message list.
     */
    protected boolean restrictedAccess;
    /** Back from the message list leaves the activity (it was opened for one mailbox or message). */
    protected final boolean finishOnBack;
    protected final ActionBarController actionBarController;
    protected boolean selectForAttachments;
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * createLoaderController and createActionBarController run from here, before any subclass
     * field initializer or constructor body, so subclass overrides must not depend on their own
     * fields.
     */
    public UIControllerBase(EmailActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
        this.syncManager = SyncManager.getInstance(this.activity);
        this.mailboxSource = createLoaderController(this.activity);
        this.attachmentController = AttachmentController.getInstance(activity);
        // A missing extra defaults to false for both flags.
        this.restrictedAccess = Intent.getBooleanExtra(activity.getIntent(), "HAS_RESTRICTED_ACCESS", false);
        this.finishOnBack = Intent.getBooleanExtra(activity.getIntent(), "FINISH_ON_BACK", false);
        this.actionBarController = createActionBarController(activity);
        // True only when the launching intent carries the select-message-for-attachments action;
        // onMessageResult checks the same action on its own.
        this.selectForAttachments = "com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS"
                .equals(Intent.getAction(activity.getIntent()));
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Find/cast objects from the activity that we'll need to hold onto.
     */
    public void onActivityViewReady() {
        // The views come from the activity's layout, so the content view must already be set; each
        // stays null if the layout lacks that id, and only the FAB helpers guard against that.
        this.bottomToolbar = (Toolbar) this.activity.findViewById(R.id.bottom_toolbar);
        this.bottomNavigation = (BottomNavigationView) this.activity.findViewById(R.id.navigation);
        this.composeFab = (FloatingActionButton) activity.findViewById(R.id.compose);
        this.secondaryFab = (FloatingActionButton) activity.findViewById(R.id.secondary_fab);
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityViewReady");
        }
    }

    public void onActivityCreated() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityCreated");
        }
        // Pairs with actionBarController.detach in onActivityDestroy.
        actionBarController.attach();
    }

    public void onActivityStart() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityStart");
        }
        // Rebuilds the conversation loader that onActivityStop closed, if a message view is still
        // shown within a conversation.
        updateMessageListState();
    }

    public void onActivityResume() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityResume");
        }
        // Lets the hamburger button launch again after returning from the screen it opened.
        this.hamburgerHandled = false;
        updateFragmentCallbacks();
        // The warning check also records the active id as the last account used.
        compositeDisposable.add(showAccountSpecificWarning(activity, getActiveMailboxId()));
        // Re-runs a search the list still holds (for example after returning from another screen),
        // subject to the same checks as a typed search.
        if (isMessageListShown()) {
            String searchQueryString = getMessageListFragment().getSearchQuery();
            if (searchQueryString != null && !TextUtils.isEmpty(searchQueryString)) {
                requestSearch(searchQueryString, activity);
            }
        }
    }

    public void onActivityPause() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityPause");
        }
    }

    public void onActivityStop() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityStop");
        }
        // The loader is released on every stop and rebuilt by onActivityStart.
        stopMessageListLoader();
    }

    public void onActivityDestroy() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityDestroy");
        }
        actionBarController.detach();
        // Cancels background tasks registered with taskTracker before the Rx subscriptions are
        // disposed.
        taskTracker.cancelAll();
        io.reactivex.disposables.CompositeDisposable compositeDisposable = this.compositeDisposable;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // After this the field is null, so nothing may add to compositeDisposable past
            // onActivityDestroy.
            this.compositeDisposable.dispose();
            this.compositeDisposable = null;
        }
    }

    // UI Support
    public void saveInstanceState(Bundle outState) {
        // Every key written here except one_pane is read back by restoreInstanceState; one_pane is
        // read by matchesPaneMode.
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onSaveInstanceState");
        }
        actionBarController.saveState(outState);
        outState.putParcelable("UIControllerBase.listContext", listContext);
        outState.putParcelable("UIControllerBase.previousListContext", previousListContext);
        outState.putBoolean("UIControllerBase.isWithInConversation", isWithinConversation);
        outState.putString("UIControllerBase.threadTopic", threadTopic);
        outState.putString("UIControllerBase.conversationId", conversationId);
        outState.putLong("UIControllerBase.selectedMessageId", selectedMessageId);
        // A null batch is stored as-is, so a restore gets null back and nothing is pending.
        outState.putLongArray("UIControllerBase.mSoftMessageDeletedIds", softDeletedIds);
        // Stores the inverse of isTwoPane: a one-pane layout saves one_pane true.
        if (ViewUtils.isTwoPane((Context) activity)) {
            outState.putBoolean("one_pane", false);
        } else {
            outState.putBoolean("one_pane", true);
        }
        outState.putString("UIControllerBase.mSearchQuery", searchQuery);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // Fragments are not restored here; only the controller's fields and the action bar state
        // come back, and the restored list context is set directly without setListContext's
        // equality check.
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " restoreInstanceState");
        }
        listContext = (ListContext) savedInstanceState.getParcelable("UIControllerBase.listContext");
        actionBarController.restoreState(savedInstanceState);
        previousListContext = (ListContext) savedInstanceState.getParcelable("UIControllerBase.previousListContext");
        isWithinConversation = savedInstanceState.getBoolean("UIControllerBase.isWithInConversation");
        threadTopic = savedInstanceState.getString("UIControllerBase.threadTopic");
        conversationId = savedInstanceState.getString("UIControllerBase.conversationId");
        // The saved value is always written, so a bundle from saveInstanceState restores -1 when
        // nothing was selected.
        selectedMessageId = savedInstanceState.getLong("UIControllerBase.selectedMessageId");
        softDeletedIds = savedInstanceState.getLongArray("UIControllerBase.mSoftMessageDeletedIds");
        searchQuery = savedInstanceState.getString("UIControllerBase.mSearchQuery");
    }

    /**
     * The list and view events here all resolve the same way, through refreshUiForPreference,
     * which decides whether to advance, return to the list or close the view.
     */
    @Override
    public void onLoaded() {
        refreshUiForPreference();
    }

    @Override
    public void onListRefresh() {
        refreshUiForPreference();
    }

    @Override
    public void onMessageDismissed() {
        refreshUiForPreference();
    }

    @Override
    public void onMessageDeleted() {
        refreshUiForPreference();
    }

    /**
     * Dispatches by runtime type, and an unrecognised fragment type throws
     * IllegalArgumentException. The VIP header is hidden before any fragment is installed.
     */
    public final void installFragment(final Fragment fragment) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onInstallFragment  fragment=" + fragment);
        }
        onVipChanged();
        if (fragment instanceof MessageListFragment) {
            MessageListFragment messageListFragment = (MessageListFragment) fragment;
            installMessageListFragment(messageListFragment);
            // A list that arrives while the action bar is already searching is told to refresh its
            // menu state.
            if (actionBarController.isSearchMode()) {
                messageListFragment.onOptionsMenuChanged();
            }
        } else if (fragment instanceof MessageViewFragment) {
            // Orientation is only requested in one-pane layouts; the message view and the feeds
            // request different values, and other fragment types leave it alone.
            if (!ViewUtils.isTwoPane((Context) fragment.getActivity())) {
                (fragment).getActivity().setRequestedOrientation(2);
            }
            installMessageViewFragment((MessageViewFragment) fragment);
        } else if (fragment instanceof AttachmentListFragment) {
            installConversationListFragment((AttachmentListFragment) fragment);
        } else if (fragment instanceof AttachmentViewFragment) {
            installAttachmentFragment((AttachmentViewFragment) fragment);
        } else if (fragment instanceof FeedsFragment) {
            if (!ViewUtils.isTwoPane((Context) fragment.getActivity())) {
                (fragment).getActivity().setRequestedOrientation(1);
            }
            installAccountFragment((FeedsFragment) fragment);
        } else {
            throw new IllegalArgumentException("Tried to install unknown fragment");
        }
    }

    /**
     * The field is set before showMessageListChrome because that method reads the list fragment's
     * select mode; invalidating the mailbox source makes it reload for the new list.
     */
    protected void installMessageListFragment(MessageListFragment messageListFragment) {
        this.messageListFragment = messageListFragment;
        this.messageListFragment.setCallbacks(this);
        this.mailboxSource.invalidate();
        this.showMessageListChrome();
        this.updateFragmentCallbacks();
    }

    /**
     * The field must be set before updateMessageListState so that isMessageViewShown is true and
     * the conversation loader can be built for this message.
     */
    protected void installMessageViewFragment(MessageViewFragment messageViewFragment) {
        this.messageViewFragment = messageViewFragment;
        this.messageViewFragment.setCallbacks(this);
        this.updateMessageListState();
        // In one pane only the chrome changes; two panes also reschedule the title.
        if (ViewUtils.isTwoPane((Context) activity)) {
            this.updateFragmentCallbacks();
        }
        this.showMessageViewChrome();
    }

    /**
     * Mirrors installMessageListFragment for the attachment list, with fixed chrome: no compose
     * button, bottom navigation shown.
     */
    protected void installConversationListFragment(AttachmentListFragment conversationListFragment) {
        this.conversationListFragment = conversationListFragment;
        this.conversationListFragment.setSelection(this);
        this.mailboxSource.invalidate();
        this.showConversationListChrome();
        this.updateFragmentCallbacks();
    }

    protected void installAttachmentFragment(AttachmentViewFragment attachmentFragment) {
        this.attachmentFragment = attachmentFragment;
        this.attachmentFragment.setActionListener(this);
        this.updateFragmentCallbacks();
        this.showAttachmentChrome();
        // selectedMessageId holds an attachment id here, not a message id;
        // onAttachmentFragmentRemoved and removeAttachmentFragment reset it to -1.
        this.selectedMessageId = attachmentFragment.getAttachmentId();
    }

    protected void installAccountFragment(FeedsFragment accountFragment) {
        this.accountFragment = accountFragment;
        this.accountFragment.setListener(this);
        mailboxSource.invalidate();
        showAccountChrome();
        updateFragmentCallbacks();
    }

    /**
     * Matches by identity against the five held references; the removal hooks clear callbacks
     * before dropping the reference. An unknown fragment is only logged, and only with the debug
     * flag on.
     */
    public final void uninstallFragment(final Fragment fragment) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onUninstallFragment  fragment=" + fragment);
        }
        this.installedFragments.remove(fragment);
        if (fragment == this.messageListFragment) {
            onBottomFragmentRemoved();
        } else if (fragment == this.messageViewFragment) {
            onMessageViewRemoved();
        } else if (fragment == this.conversationListFragment) {
            onConversationListRemoved();
        } else if (fragment == this.attachmentFragment) {
            onAttachmentFragmentRemoved();
        } else if (fragment == this.accountFragment) {
            onAccountFragmentRemoved();
        } else if (Email.sendAccountsCheck) {
            LogHelper.warn("Email", "Tried to uninstall unknown fragment");
        }
    }

    /**
     * Called when the message list leaves. The undo snackbar goes with it, but a pending
     * commitDeleteRunnable is left on the handler and still commits when it fires.
     */
    protected void onBottomFragmentRemoved() {
        this.messageListFragment.setCallbacks((MessageListFragment.ListCallbacks) null);
        this.messageListFragment = null;
        activity.dismissSnackBar();
    }

    /**
     * onMessageViewUninstalled runs while the field still points at the fragment, so subclasses
     * can read it; updateMessageListState afterwards finds no message view and closes the
     * conversation loader.
     */
    protected void onMessageViewRemoved() {
        this.messageViewFragment.setCallbacks((MessageViewFragment.MessageViewCallbacks) null);
        onMessageViewUninstalled();
        this.messageViewFragment = null;
        this.updateMessageListState();
    }

    protected void onConversationListRemoved() {
        this.conversationListFragment.setSelection((AttachmentListFragment.ListSelection) null);
        conversationListFragment = null;
    }

    protected void onAttachmentFragmentRemoved() {
        this.attachmentFragment.setActionListener((AttachmentViewFragment.AttachmentActions) null);
        this.attachmentFragment = null;
        this.selectedMessageId = -1L;
    }

    protected void onAccountFragmentRemoved() {
        this.accountFragment.setListener((FeedsFragment.FeedsListener) null);
        this.accountFragment = null;
    }

    /**
     * Queues the removal on the caller's transaction without committing it. A null fragment or one
     * already queued is a no-op; otherwise it is recorded even when ft.remove throws, so a retry
     * is skipped.
     */
    protected final void removeFragment(final FragmentTransaction ft, final Fragment fragment) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " removeFragment fragment=" + fragment);
        }
        if (fragment == null) {
            return;
        }
        if (!installedFragments.contains(fragment)) {
            try {
                // An IllegalStateException here is logged with a dump of the fragment instead of
                // propagating.
                ft.remove(fragment);
            } catch (IllegalStateException ex) {
                // Removing can fail on a transaction in a bad state; log it and go on.
                LogHelper.error(
                        "Email",
                        "Swalling IllegalStateException due to known bug for  fragment: "
                                + fragment, ex);
                LogHelper.error("Email", CommonUtils.dumpFragment(fragment));
            }
            trackFragment(fragment);
        }
    }

    protected void trackFragment(final Fragment fragment) {
        if (fragment != null) {
            installedFragments.add(fragment);
        }
    }

    /**
     * The remove helpers clear the reference at once, before the transaction is committed, so
     * is*Shown returns false immediately; they return the same transaction so calls can be chained
     * into commitFragmentTransaction.
     */
    protected FragmentTransaction removeMessageListFragment(FragmentTransaction transaction) {
        removeFragment(transaction, messageListFragment);
        messageListFragment = null;
        return transaction;
    }

    protected FragmentTransaction removeMessageViewFragment(FragmentTransaction transaction) {
        removeFragment(transaction, messageViewFragment);
        messageViewFragment = null;
        return transaction;
    }

    protected FragmentTransaction removeConversationListFragment(FragmentTransaction transaction) {
        removeFragment(transaction, conversationListFragment);
        conversationListFragment = null;
        return transaction;
    }

    protected FragmentTransaction removeAttachmentFragment(FragmentTransaction transaction) {
        removeFragment(transaction, attachmentFragment);
        attachmentFragment = null;
        // Clearing the attachment also clears the selected id, as onAttachmentFragmentRemoved
        // does.
        selectedMessageId = -1L;
        return transaction;
    }

    protected final boolean isMessageListShown() {
        return messageListFragment != null;
    }

    protected final boolean isMessageViewShown() {
        return messageViewFragment != null;
    }

    protected final boolean isConversationListShown() {
        return conversationListFragment != null;
    }

    protected final boolean isAttachmentShown() {
        return attachmentFragment != null;
    }

    protected final boolean isAccountShown() {
        return accountFragment != null;
    }

    protected final MessageListFragment getMessageListFragment() {
        return messageListFragment;
    }

    protected final MessageViewFragment getMessageViewFragment() {
        return messageViewFragment;
    }

    protected final AttachmentListFragment getConversationListFragment() {
        return conversationListFragment;
    }

    protected final AttachmentViewFragment getAttachmentFragment() {
        return attachmentFragment;
    }

    protected final FeedsFragment getAccountFragment() {
        return accountFragment;
    }

    /**
     * An empty transaction is skipped. commitAllowingStateLoss does not throw when state was
     * already saved, and executePendingTransactions applies the change before this returns, so
     * callers see the new fragments right away.
     */
    protected void commitFragmentTransaction(FragmentTransaction transaction) {
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * -1 from the subclass means no account or mailbox is active.
     */
    public final boolean hasMailbox() {
        return getActiveMailboxId() != -1L;
    }

    // 1152921504606846976L is the combined view across all accounts
    public final boolean isRealMailbox() {
        // False both with nothing active and for the combined view, whose id belongs to no single
        // account.
        return hasMailbox() && getActiveMailboxId() != 1152921504606846976L;
    }

    /**
     * For example, with mailbox id 5 active this returns 5; with the combined view or nothing
     * active it returns -1, which soft delete, commit, undo and compose receive.
     */
    public final long getActiveMailboxIdOrNone() {
        return isRealMailbox() ? getActiveMailboxId() : -1L;
    }

    /**
     * The security-hold check runs first and finishes the activity even when the account is
     * already shown. A non-user request for the already active id is ignored.
     */
    public final void selectAccount(long accountId, boolean userRequest) {
        // If the account has a security hold, redirect
        if (Account.isSecurityHold(activity, accountId)) {
            // Hands the account to the security-hold flow and closes this screen.
            ActivityInitializer.handleSecurityHold(activity, accountId);
            activity.finish();
            return;
        }

        // Nothing to do if already displaying the specified account
        if (accountId == getActiveMailboxId() && !userRequest) {
            // A user request for the same id still reopens its mailbox.
            return;
        }

        // Open the account's content
        if (accountId == 1152921504606846976L) {
            // The combined view has no inbox of its own, so it opens with the fixed mailbox id -2.
            showAccountMailbox(accountId, -2L);
        } else {
            long primaryMailboxId = Mailbox.findMailboxOfType(activity, accountId, Mailbox.TYPE_INBOX);
            // An account without an inbox is sent to the Welcome flow, and this activity finishes.
            if (primaryMailboxId == -1L) {
                LogHelper.warn("Email",
                        "Account " + accountId + " doesn't have Inbox.  Redirecting to Welcome...");
                Welcome.openAccount(activity, accountId);
                activity.finish();
            } else {
                showAccountMailbox(accountId, primaryMailboxId);
            }
        }

        // Runs after every path except the security hold, including the no-inbox one that has just
        // called finish.
        compositeDisposable.add(showAccountSpecificWarning(activity, getActiveMailboxId()));
    }

    /**
     * Return the message list's current mailbox id, or -1 if not known.
     */
    protected long getCurrentMailboxId() {
        // Falls back to -1 when no list is installed, even when a list context exists.
        return isMessageListShown()
                ? getMessageListFragment().getMailboxId2() : -1L;
    }

    /**
     * Return the message list's current mailbox type, or -1 if not known.
     */
    protected int getCurrentMailboxType() {
        return isMessageListShown()
                ? getMessageListFragment().getMailboxType() : -1;
    }

    /**
     * A message id of -1 opens the mailbox without a message.
     */
    protected final void showAccountMailbox(long accountId, long mailboxId) {
        showListContext(ListContext.forMailbox(accountId, mailboxId), -1L);
    }

    /**
     * Unlike replaceListContext, this invalidates the mailbox source so the list reloads, and it
     * navigates through openMessage rather than showMessage.
     */
    public final void showListContext(final ListContext listContext, long messageId) {
        setListContext(listContext);
        mailboxSource.invalidate();
        openMessage(listContext, messageId);
        // A search context also switches the action bar into search mode with the escaped query
        // rebuilt from its parameters.
        if (listContext.isSearch()) {
            actionBarController.enterSearchMode(buildSearchQuery());
        }
    }

    /**
     * Keeps the mailbox source as it is and navigates through showMessage; used when the same list
     * stays loaded.
     */
    public final void replaceListContext(ListContext listContext, long messageId) {
        setListContext(listContext);
        showMessage(listContext, messageId);
        if (listContext.isSearch()) {
            actionBarController.enterSearchMode(buildSearchQuery());
        }
    }

    /**
     * Only valid when listContext is a search context; a context without search parameters would
     * throw here.
     */
    private String buildSearchQuery() {
        SearchParams searchParams = listContext.getSearchParams();
        return CalendarInviteBinder.QueryHelper.escape(CalendarInviteBinder.QueryHelper.buildQuery(searchParams.getFilter(), searchParams.getMagicMailboxId(), searchParams.getFromPrefix()));
    }

    protected void setListContext(ListContext listContext) {
        // Guava's Objects.equal treats two nulls as equal, so an equal context keeps the old
        // instance and skips the log.
        if (com.google.common.base.Objects.equal(listContext, this.listContext)) {
            return;
        }

        if (Email.sendAccountsCheck && BuildFlags.IS_INTERNAL) {
            LogHelper.info("Email", this + " setListContext: " + listContext);
        }

        this.listContext = listContext;
    }

    /**
     * Refresh content of the option menu.
     */
    public void refreshOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSearchSubmitted(String query) {
        requestSearch(query, activity);
    }

    /**
     * The Callable runs on subscription, on the caller's scheduler. The combined view is always
     * allowed; otherwise the id must be positive, the account must exist and the account flag bit
     * tested below must be set.
     */
    public static io.reactivex.Single<Boolean> isSearchAllowed(Context context, long finalCompositeAccountId, long selectedMailboxId) {
        return io.reactivex.Single.fromCallable(() -> {
            boolean isAllowed = false;
            if (finalCompositeAccountId > 0L) {
                Account account = Account.restoreAccountWithId(context, finalCompositeAccountId);
                if (account != null) {
                    // For example, id -1 (no account, or the combined view through
                    // getActiveMailboxIdOrNone) leaves isAllowed false, and only the combined-view
                    // check that follows can turn it true.
                    isAllowed = (account.getFlags() & 0x800) != 0;
                }
            }
            return selectedMailboxId == 1152921504606846976L ? true : isAllowed;
        });
    }

    /**
     * The account lookup runs on an io thread and the result is handled on the main thread;
     * failures are only logged, so a refused or failed check silently leaves the action bar as it
     * is.
     */
    private void requestSearch(String query, Context context) {
        compositeDisposable.add(isSearchAllowed(context, getActiveMailboxIdOrNone(), getActiveMailboxId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSearchResult((Boolean) result);
                    }

                    public void handleSearchResult(Boolean isSearchAllowed) {
                        // The search bar only opens when the list has messages and no edit
                        // selection is active; the list's search options are updated first, then
                        // the escaped query is shown.
                        if (context != null && isSearchAllowed && UIControllerBase.this.hasMessages()
                                && !UIControllerBase.this.actionBarController.isEditMode()) {
                            UIControllerBase.this.getMessageListFragment().updateSearchOptionsVisibility();
                            UIControllerBase.this.actionBarController.enterSearchMode(CalendarInviteBinder.QueryHelper.escape(query));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogHelper.error(TAG, "searchRequested call failed : " + error.getMessage());
                    }
                }));
    }

    /**
     * False when no list is installed, so callers may then use getMessageListFragment without a
     * null check.
     */
    protected boolean hasMessages() {
        return isMessageListShown() && getMessageListFragment().hasMessages();
    }

    /**
     * Returns null when the list is missing or empty. A search context takes the mailbox of the
     * searched message, a magic mailbox selection takes that mailbox, and anything else takes the
     * list's own mailbox.
     */
    private Mailbox getCurrentListMailbox() {
        if (!hasMessages()) {
            return null;
        }

        MessageListFragment fragment = getMessageListFragment();

        return listContext.isSearch()
                ? fragment.getSearchedMessage()
                : (fragment.isMagicMailboxSelected() ? fragment.getMagicMailbox() : fragment.getMailbox());
    }

    private String getListConversationId() {
        if (!hasMessages()) {
            return null;
        }
        return getMessageListFragment().getConversationId();
    }

    /**
     * Starts a separate search activity and leaves this controller's list context untouched.
     */
    private void submitSearch(final String query, final String from) {
        final long currentAccount = getActiveMailboxId();
        // The list's conversation id travels with the intent as its title; null when the list has
        // no messages.
        String dropTitle = getListConversationId();
        long dropId;

        // the combined view searches in the message list's current mailbox
        if (currentAccount == 1152921504606846976L) {
            // In the combined view the search runs in the list's current mailbox, which is -1 when
            // no list is installed.
            dropId = getCurrentMailboxId();
        } else {
            Mailbox selected = getCurrentListMailbox();
            // Outside the combined view a search needs a list with messages; otherwise nothing is
            // started.
            if (selected == null) {
                return;
            }
            dropId = selected.getId();
        }
        android.content.Intent searchIntent = EmailActivity.createSearchIntent(activity, currentAccount, dropId, query, from, dropTitle);
        MessageListFragment messageListFragment = getMessageListFragment();
        // A magic mailbox selection also passes its own id, so the search can stay within that
        // virtual mailbox.
        if (messageListFragment != null && messageListFragment.isMagicMailboxSelected()) {
            long mailboxId = messageListFragment.getMailboxId2();
            Intent.putExtra(searchIntent, "MAGIC_MAILBOX_ID", mailboxId);
            if (Email.sendAccountsCheck) {
                LogHelper.debug("Email", "Searching in Magic Mailbox id : " + mailboxId);
            }
        }
        if (Email.sendAccountsCheck) {
            LogHelper.debug("Email", "Submitting search: [" + query + "] in mailboxId=" + dropId);
        }
        Activity.startActivity(activity, searchIntent);
    }

    /**
     * Open a search in the same mailbox, as stored in the previous list context
     *
     * @param query the search query
     */
    protected void startSearch(String query) {
        // With nothing active there is nowhere to search; requires a non-null listContext beyond
        // this point.
        if (getActiveMailboxId() == -1L) {
            return;
        }

        if (!listContext.isSearch()) {
            previousListContext = listContext;
        }

        // Plain mailboxes search at once with no sender filter; VIP and relationship contexts
        // first build a from-query off the main thread.
        if (!listContext.isVip() && !listContext.isRelationshipMailbox()) {
            submitSearch(query, (String) null);
        } else {
            UIControllerBase controller = this;

            // The builder query runs on an io thread; the result is submitted on the main thread,
            // and a failure is only logged, so no search starts.
            compositeDisposable.add(io.reactivex.Single.fromCallable(() -> {
                if (controller.listContext.isVip()) {
                    return SearchQueryBuilder.buildSenderQuery(controller.activity, controller.getActiveMailboxIdOrNone(), controller.listContext.getVipRawContactId());
                } else if (controller.listContext.isRelationshipMailbox()) {
                    return SearchQueryBuilder.buildRecipientQuery(controller.activity, controller.getActiveMailboxIdOrNone(), controller.listContext.getMailboxId());
                } else {
                    throw new IllegalArgumentException("Not a valid ListContext");
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(results -> controller.submitSearch(query, results), error -> {
                        LogHelper.error(TAG, "building search query failed : " + error);
                    }));
        }
    }

    /** The search field opened (search icon): the list shows what matches the action bar's query. */
    protected void startSearch() {
        // Applies the action bar's current query to whichever list is shown.
        setSearchText(getSearchQuery());
    }

    /** The text typed in the search field: the list narrows to the messages that match it. */
    protected void search(String query) {
        setSearchText(query);
    }

    /** Leaves a search: the list shows all again, or the list a search context was started from. */
    protected void exitSearch() {
        // The filter is cleared before the context changes, so the list being left also drops its
        // text.
        setSearchText(null);
        ListContext previous = previousListContext;
        // Only a search context with a remembered origin navigates back; a plain list just loses
        // its filter.
        if (listContext != null && listContext.isSearch() && previous != null) {
            // Cleared before showListContext so the same origin cannot be restored twice.
            previousListContext = null;
            showListContext(previous, -1L);
        }
    }

    @Override
    public void onSearchRequested(String query) {
        startSearch(query);
    }

    @Override
    public void onVipsLoaded() {
        // The VIP list changed, so the mailbox source reloads its data.
        mailboxSource.reload();
    }

    @Override
    public void onSearchLoaded() {
        updateFragmentCallbacks();
    }

    @Override
    public void setSearchText(String text) {
        // The message list takes precedence; without it the attachment list filters instead, and
        // with neither the text is dropped.
        MessageListFragment msgFragment = messageListFragment;
        if (msgFragment != null) {
            msgFragment.onSearchTextChanged(text);
        } else if (isConversationListShown()) {
            conversationListFragment.applySearchFilter(text);
        }
    }

    @Override
    public void onSearchQueryChanged(String newQuery) {
        // Null-safe comparison; only an actual change rebuilds the conversation loader, whose
        // hasChanged check includes the query.
        if (!com.google.common.base.Objects.equal(newQuery, this.searchQuery)) {
            this.searchQuery = newQuery;
            updateMessageListState();
        }
    }

    protected void refreshOptions() {
        ListContext currentLC = listContext;
        // The menu is rebuilt only outside search contexts; the search UI of whichever list is
        // shown is hidden in both cases.
        if (currentLC == null || !currentLC.isSearch()) {
            activity.invalidateOptionsMenu();
        }

        if (isMessageListShown()) {
            getMessageListFragment().hideSearchOptions();
        } else if (isConversationListShown()) {
            getConversationListFragment().hideSearchBar();
        }
    }

    /**
     * Load options menus.
     */
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // Visibility of the inflated items is decided later in onPrepareOptionsMenu.
        inflater.inflate(R.menu.email_activity_options, menu);
        return true;
    }

    /**
     * Mailbox settings need an EAS protocol and a mailbox that loads from the server; without a
     * list with messages or a mailbox, both flags are false. listContext must be non-null here.
     */
    public boolean onPrepareOptionsMenu(MenuInflater inflater, Menu menu) {
        boolean showSettings;
        boolean allowsRefresh;
        if (hasMessages()) {
            Mailbox mailbox = getMessageListFragment().getMailbox();
            if (mailbox != null) {
                String protocol = getMessageListFragment().getProtocol();
                showSettings = HostAuth.isEas(protocol);
                allowsRefresh = mailbox.loadsFromServer(protocol);

                Account account = getMessageListFragment().getAccount();
                // Drafts on the server type checked here cannot be refreshed, and since settings
                // also need refresh, settings are hidden for them too.
                if (mailbox.getType() == Mailbox.TYPE_DRAFTS && account != null && account.getEasServerType() == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER) {
                    allowsRefresh = false;
                }
            } else {
                allowsRefresh = false;
                showSettings = false;
            }
        } else {
            allowsRefresh = false;
            showSettings = false;
        }

        // In one-pane search mode outside of edit mode the menu items stay hidden.
        boolean hideActionBar = this instanceof OnePaneUiController && isSearchMode()
                && getMessageListFragment() != null && !getMessageListFragment().isInEditMode();

        // For example, an EAS inbox that loads from the server shows settings, unless the one-pane
        // search condition hides the menu.
        MenuItem settings = menu.findItem(R.id.mailbox_settings);
        if (settings != null) {
            settings.setVisible(showSettings && allowsRefresh && !hideActionBar);
        }

        MenuItem triageMenuItem = menu.findItem(R.id.triage);
        if (triageMenuItem != null) {
            // The triage item is never offered in a VIP context.
            triageMenuItem.setVisible(!listContext.isVip() && !hideActionBar);
        }

        MenuItem composeMenuItem = menu.findItem(R.id.compose);
        if (composeMenuItem != null) {
            // Inside a VIP context compose also depends on whether any VIPs exist, through
            // composeEnabled.
            if (listContext.isVip()) {
                composeMenuItem.setVisible(composeEnabled && !hideActionBar);
            } else {
                composeMenuItem.setVisible(!hideActionBar);
            }
        }

        MenuItem dummyMenuItem = menu.findItem(R.id.dummy);
        if (dummyMenuItem != null) {
            dummyMenuItem.setVisible(!hideActionBar);
        }
        return true;
    }

    /**
     * Handle the action bar options menu.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is tracked before it is handled.
        UserActionTracker.trackMenuItem(item);

        switch (item.getItemId()) {
            case R.id.compose:
                if (isSearchMode()) {
                    AnalyticsReporter.sendEvent("100x SearchMode", "100x ComposeMessageFromSearch", null, -1, activity);
                }
                return composeNewMessage(getActiveMailboxIdOrNone());
            case R.id.search_icon:
                // Assumes a message list is installed whenever the search icon is offered.
                getMessageListFragment().onSearchIconSelected(R.id.search_icon);
                return true;
            case R.id.triage:
                return openTriage();
            case R.id.mailbox_settings:
                // No settings screen opens when the subclass reports no selected mailbox.
                long feedId = getSelectedMailboxId();
                if (feedId != -1L) {
                    MailboxSettings.start(activity, feedId);
                }
                return true;
            // The up arrow goes through the same back handling as the system key, flagged false to
            // tell them apart.
            case android.R.id.home:
                return onBackPressed(false);
        }
        // Unknown ids return false so the activity can handle them.
        return false;
    }

    /**
     * Debug-only dump run on pull refresh: for each account it logs the address and, per mailbox,
     * the message count, issuing one count query per mailbox. Both cursors are closed in finally
     * blocks.
     */
    private void logAccountsAndMailboxes() {
        if (Email.sendAccountsCheck) {
            Cursor cursor = ContentResolver.query(Activity.getContentResolver(activity), Account.CONTENT_URI, Account.CONTENT_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        LogHelper.info("MAIL", "Account email : " + cursor.getString(cursor.getColumnIndex("emailAddress")));
                        Cursor cMailbox = ContentResolver.query(Activity.getContentResolver(activity),
                                Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION, "accountKey=?", new String[]{
                                        String.valueOf(id)
                                }, null);
                        if (cMailbox != null) {
                            try {
                                while (cMailbox.moveToNext()) {
                                    Mailbox mailbox = new Mailbox();
                                    mailbox.restore(cMailbox);
                                    long count = EmailContent.count(activity,
                                            EmailContent.Message2.CONTENT_URI, "mailboxKey=?", new String[]{
                                                    String.valueOf(mailbox.getId())
                                            });
                                    LogHelper.info("MAIL", "Mailbox name : " + mailbox.getDisplayName() + " , Count : " + count);
                                }
                            } finally {
                                cMailbox.close();
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    private boolean openTriage() {
        // Triage needs an active account or view; without one the menu event is left unhandled.
        if (!hasMailbox()) {
            return false;
        }
        TriageViewActivity.start(activity, getActiveMailboxIdOrNone(), getSelectedMailboxId(), "", "");
        return true;
    }

    /**
     * Same path as the compose menu item, including the search-mode analytics event.
     */
    public boolean onComposeClicked() {
        if (isSearchMode()) {
            AnalyticsReporter.sendEvent("100x SearchMode", "100x ComposeMessageFromSearch", null, -1, activity);
        }
        return composeNewMessage(getActiveMailboxIdOrNone());
    }

    public boolean composeNewMessage(long accountId) {
        // Only checks that something is active, so in the combined view compose opens with account
        // id -1.
        if (!hasMailbox()) {
            return false;
        }
        MessageCompose.openCompose((Context) activity, accountId);
        return true;
    }

    /**
     * The shown message's id, or -1; the conversation loader is positioned on it.
     */
    protected long getCurrentListLoaderId() {
        return isMessageViewShown() ? getMessageViewFragment().getMessageId() : -1L;
    }

    /**
     * The attachment getters return -1 when no attachment fragment is shown.
     */
    protected long getAttachmentId() {
        long attachmentId = -1L;
        if (isAttachmentShown()) {
            attachmentId = getAttachmentFragment().getAttachmentId();
        }
        return attachmentId;
    }

    /**
     * Returns the attachment fragment's message key, which onViewMessage opens for type 0.
     */
    protected long getAttachmentSize() {
        long size = -1L;
        if (isAttachmentShown()) {
            size = getAttachmentFragment().getMessageKey();
        }
        return size;
    }

    /**
     * Returns the attachment fragment's event id, which onViewMessage opens for type 1.
     */
    protected long getAttachmentMailboxId() {
        long size = -1L;
        if (isAttachmentShown()) {
            size = getAttachmentFragment().getEventId();
        }
        return size;
    }

    protected int getAttachmentType() {
        int type = -1;
        if (isAttachmentShown()) {
            type = getAttachmentFragment().getAttachmentType();
        }
        return type;
    }

    /**
     * Only reschedules the action bar title; the fragments are not touched here.
     */
    protected void updateFragmentCallbacks() {
        ActionBarController controller = this.actionBarController;
        if (controller != null) {
            controller.rescheduleTitleUpdate();
        }
    }

    private void startLoadMailboxTask() {
        // The subclass gate must only allow loading while a message list with an account is
        // installed, because the task reads from that fragment and from listContext.
        if (!isLoadingAllowed()) {
            return;
        }

        // Runs on the parallel thread pool so a refresh does not queue behind other serial
        // AsyncTasks.
        new RefreshTask(activity, getMessageListFragment().getAccount(),
                getMessageListFragment().getMailbox(), getMessageListFragment().getMailboxes(), listContext.getMailboxId())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadFinished(boolean showNotFound) {
        // Nothing happens when the activity is finishing or when Email.isStarted() reports true.
        if (activity.isFinishing() || Email.isStarted()) {
            LogHelper.debug("Email", "Returning from onLoadFinished() as activity is finishing");
            return;
        }
        if (showNotFound) {
            CommonUtils.showToastResource(activity, R.string.toast_mailbox_not_found);
        }

        long accountId = getActiveMailboxId();
        // With an active id, Welcome reopens that account's default mailbox; otherwise Welcome
        // starts over. Either way this activity then finishes.
        if (accountId != -1L) {
            // Open the default mailbox in the selected account
            EmailActivity emailActivity = activity;
            Activity.startActivity(emailActivity, Welcome.createIntent((Context) emailActivity, accountId));
        } else {
            // Clear up and return to the Welcome activity
            Welcome.launch(activity);
        }
        activity.finish();
    }

    protected final ConversationListPresenter getMessageListLoader() {
        return messageListLoader;
    }

    /**
     * For example, a two-pane layout showing the list with auto-advance 2 returns to the list.
     * Otherwise auto-advance 0 tries the previous message, 1 the next one, and any other value
     * does nothing. A successful move returns at once; every other path then closes a message view
     * that is still shown and not already being removed, as if the system back key were pressed.
     */
    protected final void refreshUiForPreference() {
        if ((this instanceof TwoPaneUiController) && ((TwoPaneUiController) this).isMessageListVisible() && AccountPreferences.getInstance(activity).getAutoAdvance() == 2) {
            returnToList();
        } else {
            switch (AccountPreferences.getInstance(activity).getAutoAdvance()) {
                case 0:
                    if (tryLoadFromSearch()) {
                        return;
                    }
                    returnToList();
                    break;
                case 1:
                    if (tryLoadFromQuery()) {
                        return;
                    }
                    returnToList();
                    break;
                default:
                    break;
            }
        }
        if (isMessageViewShown() && !getMessageViewFragment().isRemoving()) {
            onBackPressed(true);
        }
    }

    /**
     * Moves the conversation loader forward and shows the message it lands on; false when there is
     * no loader or no next message.
     */
    protected final boolean tryLoadFromQuery() {
        ConversationListPresenter loader = messageListLoader;
        if (loader != null && loader.moveToNext()) {
            showMessage(listContext, loader.getMessageId());
            return true;
        }
        return false;
    }

    /**
     * Moves the conversation loader backward; false when there is no loader or no previous
     * message.
     */
    protected final boolean tryLoadFromSearch() {
        ConversationListPresenter loader = messageListLoader;
        if (loader != null && loader.moveToPrevious()) {
            showMessage(listContext, loader.getMessageId());
            return true;
        }
        return false;
    }

    private void updateMessageListState() {
        // The loader exists only while a message view is shown within a conversation with a list
        // context; every other state closes it.
        if (isMessageViewShown() && isWithinConversation && listContext != null) {
            // A new loader is built when none exists, when the list context changed, or when the
            // conversation, thread topic, conversation id or search query differ from the ones it
            // was built with; otherwise the existing one is kept.
            if (messageListLoader == null || !messageListLoader.getRequest().equals(listContext) || messageListLoader.hasChanged(isWithinConversation, threadTopic, conversationId, searchQuery)) {
                stopMessageListLoader();
                messageListLoader = new ConversationListPresenter(activity,
                        listContext, stateCallbacks, isWithinConversation, threadTopic, conversationId, false, true, searchQuery, false);
            }
            // Re-points the loader at the shown message so position and next or previous follow
            // the view.
            messageListLoader.setMessageId(getCurrentListLoaderId());
        } else {
            stopMessageListLoader();
        }
        // The title is refreshed whether or not a loader exists.
        refreshActionBarTitle();
    }

    protected final void stopMessageListLoader() {
        ConversationListPresenter loader = messageListLoader;
        if (loader != null) {
            // Closed before being dropped so its cursor is released.
            loader.close();
            messageListLoader = null;
        }
    }

    /**
     * Holds the context weakly, so pending work does not keep a destroyed activity alive. Each
     * step re-reads the reference and does nothing once it is cleared. An id of -1 skips
     * everything.
     */
    private static io.reactivex.disposables.Disposable showAccountSpecificWarning(Context activity, long accountId) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(activity);
        return io.reactivex.Single.fromCallable(() -> {
            String emailAddress = "";
            Context thisActivity = contextWeakReference.get();
            if (thisActivity != null && accountId != -1L) {
                // The last-used account is recorded even when no dialog follows.
                AccountPreferences.getInstance(thisActivity).setLastAccountUsed(accountId);
                Account account = Account.restoreAccountWithId(thisActivity, accountId);
                if (account != null && account.shouldShowRequireManualSync(thisActivity)) {
                    emailAddress = account.getEmailAddress();
                }
            }
            // An empty address signals "no dialog"; otherwise it names the account that needs
            // manual sync.
            return emailAddress;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess((io.reactivex.functions.Consumer<String>) emailAddress -> {
                    // The dialog is shown on the main thread; the same address then moves back to
                    // an io thread to record that it was shown.
                    Context thisActivity = contextWeakReference.get();
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(emailAddress) && thisActivity != null) {
                        new RequireManualSyncDialog(thisActivity).show();
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(emailAddress -> {
                    // Stores the shown flag per address; errors anywhere in the chain are only
                    // logged.
                    Context thisActivity = contextWeakReference.get();
                    if (thisActivity != null && !org.apache.commons.lang3.StringUtils.isEmpty(emailAddress)) {
                        AccountPreferences.getInstance(thisActivity)
                                .setRequireManualSyncDialogShown(emailAddress, true);
                    }
                }, error -> LogHelper.error(TAG, "error occurred in showAccountSpecificWarning" + error));
    }

    @Override
    public String toString() {
        // Used as the prefix of the lifecycle debug logs, so they show the subclass name.
        return getClass().getSimpleName();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Request codes 100 and 200 carry an account list result; 300 goes to the attachment
        // fragment, and every other code reaches the list and view fragments. Code 300 also
        // reaches them, since that branch does not return.
        if (requestCode != 100 && requestCode != 200) {
            if (requestCode == 300) {
                AttachmentViewFragment fragment = attachmentFragment;
                if (fragment != null) {
                    fragment.onMAMActivityResult(requestCode, resultCode, data);
                } else {
                    LogHelper.info(TAG, "The view fragment is null. Could not perform the attach action");
                }
            }
            if (isMessageListShown()) {
                getMessageListFragment().onActivityResult(requestCode, resultCode, data);
            }
            if (isMessageViewShown()) {
                getMessageViewFragment().onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        handleAccountListResult(resultCode, data);
    }

    @Override
    public boolean isPagingEnabled() {
        // Inside a conversation paging is always on while a message is shown; otherwise it needs
        // more than one matching message for the list context's account, mailbox and VIP contact.
        return isMessageViewShown() && (isWithinConversation ||
                CalendarInviteBinder.countMatches(activity, (int) getCurrentListLoaderId(), listContext.mAccountId, listContext.getMailboxId(), listContext.getVipRawContactId()) > 1L);
    }

    @Override
    public void onPullRefresh() {
        // Logs the debug dump first, then starts the mailbox refresh if the subclass allows
        // loading.
        logAccountsAndMailboxes();
        startLoadMailboxTask();
    }

    /**
     * Selection hides all chrome while the action bar is in edit mode; onSelectionCleared restores
     * it.
     */
    @Override
    public void onSelectionStarted() {
        actionBarController.showEditMode();
        hideAllChrome();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSelectionCleared() {
        actionBarController.exitEditMode();
        // Assumes the message list is installed, since only the list clears a selection here.
        messageListFragment.setSelectAllEnabled(true);
        showAllChrome();
        activity.invalidateOptionsMenu();
    }

    @Override
    public boolean isSelecting() {
        return actionBarController.isEditMode();
    }

    @Override
    public void onSearchTextChanged(String text) {
        actionBarController.setEditTitle(text);
    }

    @Override
    public void setSelectAllChecked(boolean checked) {
        actionBarController.setSelectAllChecked(checked);
    }

    @Override
    public String getSearchQuery() {
        return actionBarController.getSearchQuery();
    }

    @Override
    public void onComposeRequested(long draftId, int composeMode, boolean forward,
                                   String replyFrom, String attachmentId, boolean addInvite) {
        // The subclass decides how the draft opens, through onDraftSaved.
        onDraftSaved(draftId, composeMode, forward, replyFrom, attachmentId, addInvite);
    }

    @Override
    public void onMessageResult(long messageId, boolean success) {
        // In the attach-selection flow the chosen message is replied to with the selected
        // attachments; otherwise its id returns to the caller as an OK result. Both paths finish
        // the activity.
        if ("com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS"
                .equals(Intent.getAction(activity.getIntent()))) {
            MessageCompose.replyWithAttachments(activity, messageId, success, getSelectedAttachments());
        } else {
            android.content.Intent i = Intent.createObject();
            Intent.putExtra(i, "MESSAGE_ID", messageId);
            activity.setResult(android.app.Activity.RESULT_OK, i);
        }
        activity.finish();
    }

    /**
     * Skips the title update when no fragment at all is installed.
     */
    void updateTitleIfFragmentShown() {
        if (isMessageListShown() || isMessageViewShown() || isConversationListShown() || isAttachmentShown() || isAccountShown()) {
            actionBarController.rescheduleTitleUpdate();
        }
    }

    public long[] getSelectedAttachments() {
        android.content.Intent intent = activity.getIntent();
        // Empty rather than null when the action or the extra is absent.
        if ("com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS"
                .equals(Intent.getAction(activity.getIntent())) && Intent.hasExtra(intent, "SELECTED_ATTACHMENTS")) {
            return Intent.getLongArrayExtra(intent, "SELECTED_ATTACHMENTS");
        }
        return new long[0];
    }

    protected boolean isOpenConversationAction() {
        return "com.pelvaro.email.activity.EmailActivity.ACTION_OPEN_CONVERSATION"
                .equals(Intent.getAction(activity.getIntent()));
    }

    @Override
    public boolean isMenuHidden() {
        // Hidden while the list has rows checked.
        return isMessageListShown() && getMessageListFragment().hasSelection();
    }

    protected void onHamburgerClicked() {
        // Checked in the order feeds, attachment list, message list; the flag is set even when
        // none is shown, so later taps wait for the next resume.
        if (!hamburgerHandled) {
            if (isAccountShown()) {
                AnalyticsReporter.sendEvent("Feeds", "Hamburger Clicked", null, -1, activity);
                // Both account-list launches use request code 10 and differ only in the mode
                // argument; the message list opens the view-type picker with code 200.
                android.content.Intent intent = AccountListActivity.newIntent(activity, 1);
                Activity.startActivityForResult(activity, intent, 10);
            } else if (isConversationListShown()) {
                android.content.Intent intent = AccountListActivity.newIntent(activity, 0);
                Activity.startActivityForResult(activity, intent, 10);
            } else if (isMessageListShown()) {
                android.content.Intent intent = MailboxViewTypePicker.createIntent(activity);
                Intent.putExtra(intent, "EXTRA_MAILBOX_ID", messageListFragment.getMailboxId2());
                Activity.startActivityForResult(activity, intent, 200);
            }
            hamburgerHandled = true;
        }
    }

    @Override
    public boolean isConversationMode() {
        // False without a conversation loader.
        ConversationListPresenter loader = messageListLoader;
        if (loader != null) {
            return loader.isConversationMode();
        }
        return false;
    }

    private void handleAccountListResult(int resultCode, android.content.Intent intent) {
        // A null intent is ignored. A missing ACCOUNT_ID leaves the activity's account unchanged,
        // but the result code branch below still runs with -1.
        if (intent != null) {
            long accountId = Intent.getLongExtra(intent, "ACCOUNT_ID", -1L);
            if (accountId != -1L) {
                activity.setAccountId(accountId);
            }
            // Result 1 opens the mailbox list, 3 opens the mailbox from KEY_MAILBOX_ID, and 2
            // shows the launcher; other codes only update the account.
            if (resultCode == 1) {
                showMailboxList(accountId);
            } else if (resultCode == 3) {
                showMailbox(accountId, Intent.getLongExtra(intent, "KEY_MAILBOX_ID", -1L));
            } else if (resultCode == 2) {
                showLauncher();
            }
        }
    }

    public void openFeeds(long accountId) {
        showMailboxList(accountId);
    }

    public void showAccount(long accountId) {
        // Check whether we are already in the expected account
        if (isConversationListShown() && getConversationListFragment().getAccountId() == accountId) {
            // Returns before validating the id, so an already shown account is never rechecked.
            return;
        }

        // A -1 account id is a programming error here and throws.
        if (accountId == -1L) {
            throw new IllegalStateException("accountId is incorrect");
        }
        actionBarController.exitSearchMode();
        // Search mode is left first; the attachment list then opens for the account with the fixed
        // mailbox id -8 and no message.
        openAttachment(ListContext.forMailbox(accountId, -8L), -1L);
    }

    @Override
    public void setSelectAllEnabled(boolean enabled) {
        actionBarController.setSelectAllEnabled(enabled);
    }

    @Override
    public boolean isSearchMode() {
        return actionBarController.isSearchMode();
    }

    @Override
    public boolean isSearchActive() {
        ListContext currentListContext = this.listContext;
        return currentListContext != null && currentListContext.isSearch();
    }

    @Override
    public void showVipHeader(android.app.Activity activity, EmailAddress senderEmail, int action, long accountId) {
        actionBarController.showVipHeader(activity, senderEmail, action, accountId);
    }

    @Override
    public void onVipChanged() {
        actionBarController.hideVipHeader();
    }

    @Override
    public void onVipsRemoved() {
        composeEnabled = true;
    }

    @Override
    public void onVipsEmpty() {
        composeEnabled = false;
    }

    @Override
    public void enterSearchMode(String query) {
        // The attachment list shows its own search bar in addition to the action bar search mode.
        if (isConversationListShown()) {
            conversationListFragment.showSearchBar();
        }
        actionBarController.enterSearchMode(query);
    }

    @Override
    public void showSelectedCount(int selectCount) {
        // The plural resource picks the wording from the count, which is also passed as the format
        // argument.
        String title = Activity.getResources(activity)
                .getQuantityString(R.plurals.message_view_selected_message_count, selectCount, Integer.valueOf(selectCount));
        actionBarController.setEditTitle(title);
    }

    @Override
    public void onSelectionCountChanged(int selectionCount) {
        // Called on each count change, so edit mode and hidden chrome are reasserted every time.
        actionBarController.showEditMode();
        showSelectedCount(selectionCount);
        activity.invalidateOptionsMenu();
        hideAllChrome();
    }

    @Override
    public void exitSelectionMode() {
        actionBarController.exitEditMode();
        // Restores the bottom navigation and the secondary button only; the compose button stays
        // as it was.
        setBottomNavigationVisible(true);
        secondaryFabVisible = true;
        updateSecondaryFabVisibility();
    }

    @Override
    public boolean isSelectionMode() {
        // True only for the attach-from-attachment-repository action.
        return "com.pelvaro.email.activity.EmailActivity.ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY"
                .equals(Intent.getAction(activity.getIntent()));
    }

    @Override
    public void onAttach(long[] attachmentIds) {
        if (isSelectionMode()) {
            // In the selection flow the ids go back to the caller and the activity finishes;
            // otherwise a new attachment screen opens for the active account.
            android.content.Intent result = Intent.createObject();
            Intent.putExtra(result, "mail_attachments", attachmentIds);
            activity.setResult(android.app.Activity.RESULT_OK, result);
            activity.finish();
        } else {
            android.content.Intent openAttachmentIntent = EmailActivity.createAttachmentIntent(activity, getActiveMailboxId(), attachmentIds);
            Activity.startActivity(activity, openAttachmentIntent);
        }
    }

    @Override
    public void setSelectedAttachment(long attachId) {
        // Opens the attachment's source item with mode 1; openAttachment(long) uses mode 0.
        AttachmentActions.INSTANCE.openSourceItem(activity, attachId, 1);
    }

    @Override
    public void setMessageKey(long messageId) {
        openAttachment(messageId);
    }

    @Override
    public void setSelectedIds(long[] selectedIds) {
        // The list hands ids here while rows are checked (their count) and, once none are, as they
        // are to be attached: in the attach-from-repository flow they go back to the mail, elsewhere
        // a new mail holds them.
        if (getConversationListFragment().isInSelection()) {
            // Requires the attachment list to be installed.
            onSelectionCountChanged(selectedIds.length);
        } else if (isSelectionMode()) {
            onAttach(selectedIds);
        } else {
            MessageCompose.actionAttachToNewMessage(activity, selectedIds, getActiveMailboxId());
        }
    }

    @Override
    public void clearSelection() {
        exitSelectionMode();
    }

    // The attachment list keeps its own sort type and index; the controller has nothing to follow.
    @Override
    public void setSortType(int type) {
    }

    /**
     * Intentionally empty, like setSortType.
     */
    @Override
    public void setIndex(int index) {
    }

    @Override
    public void setItemCount(int itemCount) {
        // The count goes to the action bar's selection display.
        actionBarController.setSelectedCount(itemCount);
    }

    @Override
    public long getSelectedId() {
        // Returns the shown attachment's id, or -1 when none is shown.
        return selectedMessageId;
    }

    @Override
    public void setMode(AttachmentListFragment.ListMode mode) {
        // The mode argument is not used; the display mode is recomputed from the current layout.
        if (isAttachmentShown()) {
            getAttachmentFragment().setDisplayMode(getListModeDisplay());
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The bottom navigation is visible exactly while the loading flag is true.
        setBottomNavigationVisible(isLoading);
    }

    @Override
    public void onAttachmentBound() {
        updateFragmentCallbacks();
    }

    protected void openAttachment(long attachmentId) {
        AttachmentActions.INSTANCE.openSourceItem(activity, attachmentId, 0);
    }

    protected AttachmentViewFragment.DisplayMode getListModeDisplay() {
        // Only a two-pane layout with the attachment list gets a mode: recent files when that list
        // is in recent mode, offline files otherwise; null in all other cases.
        return isConversationListShown() && this instanceof TwoPaneUiController
                ? (getConversationListFragment().isRecentMode()
                        ? AttachmentViewFragment.DisplayMode.RECENT_FILES
                        : AttachmentViewFragment.DisplayMode.OFFLINE_FILES)
                : null;
    }

    protected long getListContextMailboxId() {
        ListContext currentListContext = this.listContext;
        if (currentListContext != null) {
            return currentListContext.getMailboxId();
        }
        // -1 when no list context is set.
        return -1L;
    }

    public boolean matchesPaneMode(Bundle bundle) {
        // one_pane was saved as the inverse of isTwoPane, so this is true when the pane mode
        // differs from the saved one: saved in one pane (one_pane true) and now two-pane gives
        // true, while still one-pane gives false.
        return bundle.getBoolean("one_pane") == ViewUtils.isTwoPane((Context) activity);
    }

    public void setComposeFabVisibleState(boolean visible) {
        FloatingActionButton fab = composeFab;
        // Tolerates a layout without the compose button.
        if (fab != null) {
            if (visible) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    protected void updateSecondaryFabVisibility() {
        LogHelper.info(TAG, "Updating secondary FAB visibility.");
        if (secondaryFab != null) {
            // The secondary button needs a pending draft, a minimized draft and the screen-level
            // permission in secondaryFabVisible; any missing condition hides it.
            boolean visible = CommonUtils.hasPendingDraft(activity)
                    && secondaryFabVisible
                    && CommonUtils.hasMinimizedDraft(activity);
            if (visible) {
                secondaryFab.show();
            } else {
                secondaryFab.hide();
            }
        }
    }

    public void setBottomNavigationVisible(boolean visible) {
        // Gone rather than invisible, so the layout reclaims the space.
        bottomNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The chrome presets below each set the compose button, the secondary-button permission and
     * the bottom navigation together; the message view hides all three.
     */
    protected void showMessageViewChrome() {
        setComposeFabVisibleState(false);
        secondaryFabVisible = false;
        updateSecondaryFabVisibility();
        setBottomNavigationVisible(false);
    }

    protected void showMessageListChrome() {
        // Restricted access hides everything; otherwise a list in select-message mode hides the
        // buttons and navigation, and a normal list shows them.
        boolean shouldHide = restrictedAccess;
        if (shouldHide) {
            setComposeFabVisibleState(false);
            secondaryFabVisible = false;
            updateSecondaryFabVisibility();
            setBottomNavigationVisible(false);
        } else {
            boolean multiselectMode = getMessageListFragment().isSelectMessageMode();
            setComposeFabVisibleState(!multiselectMode);
            secondaryFabVisible = !multiselectMode;
            updateSecondaryFabVisibility();
            setBottomNavigationVisible(!multiselectMode);
        }
    }

    protected void showConversationListChrome() {
        setComposeFabVisibleState(false);
        secondaryFabVisible = true;
        updateSecondaryFabVisibility();
        setBottomNavigationVisible(true);
    }

    /**
     * Only the navigation changes; the buttons keep their previous state.
     */
    protected void showAttachmentChrome() {
        setBottomNavigationVisible(false);
    }

    /**
     * The feeds show the navigation but neither button.
     */
    protected void showAccountChrome() {
        setComposeFabVisibleState(false);
        secondaryFabVisible = false;
        updateSecondaryFabVisibility();
        setBottomNavigationVisible(true);
    }

    protected void hideAllChrome() {
        setComposeFabVisibleState(false);
        secondaryFabVisible = false;
        updateSecondaryFabVisibility();
        setBottomNavigationVisible(false);
    }

    protected void showAllChrome() {
        setComposeFabVisibleState(true);
        secondaryFabVisible = true;
        updateSecondaryFabVisibility();
        setBottomNavigationVisible(true);
    }

    @Override
    public void onViewMessage() {
        // Type 0 opens the item found by getAttachmentSize and type 1 the one found by
        // getAttachmentMailboxId; any other type, including -1 when no attachment is shown, does
        // nothing.
        switch (getAttachmentType()) {
            case 0:
                openAttachment(getAttachmentSize());
                break;
            case 1:
                setSelectedAttachment(getAttachmentMailboxId());
                break;
            default:
                break;
        }
    }

    // Returns position/count based on the current message list loader.
    @Override
    public int getMessagePosition() {
        // 0 without a conversation loader, the same fallback as getMessageCount.
        ConversationListPresenter messageLoader = getMessageListLoader();
        if (messageLoader != null) {
            return messageLoader.getPosition();
        }
        return 0;
    }

    @Override
    public int getMessageCount() {
        ConversationListPresenter messageLoader = getMessageListLoader();
        if (messageLoader != null) {
            return messageLoader.getCount();
        }
        return 0;
    }

    @Override
    public void onDeleteMessages(long[] messageIds) {
        UIControllerBase controller = this;
        // Deletion only proceeds after the confirmation check; a refusal shows a warning instead.
        ConfirmationUtils.checkMessagesAllowed(activity, getActiveMailboxId(), confirmed -> {
            if (confirmed) {
                // The new ids are soft-deleted first, then the running timer is cancelled so it
                // cannot commit the new batch early.
                controller.attachmentController.softDelete(messageIds, controller.getActiveMailboxIdOrNone());
                controller.handler.removeCallbacks(controller.commitDeleteRunnable);
                long[] pendingIds = controller.softDeletedIds;
                // An earlier batch still waiting is committed at once, so only one batch is ever
                // undoable: delete A, then delete B within three seconds, and A becomes final
                // immediately while B waits.
                if (pendingIds != null && pendingIds.length > 0) {
                    controller.attachmentController.commitDelete(pendingIds, controller.getActiveMailboxIdOrNone());
                    controller.softDeletedIds = null;
                }
                controller.softDeletedIds = messageIds;
                // The snackbar's undo action is expected to reach undoDelete before the timer
                // posted below fires.
                controller.activity.showUndoSnackBar();
                // the deletion becomes final unless undone within 3 seconds
                controller.handler.postDelayed(controller.commitDeleteRunnable, 3000L);
            } else {
                // Passes a count of 1 for the warning regardless of how many ids were requested.
                ConfirmationUtils.showDeleteWarning(controller.activity, 1);
            }
        }, messageIds);
    }

    void undoDelete() {
        // The analytics event is sent even when nothing is pending.
        AnalyticsReporter.sendEvent("Undo", "Undo delete message", null, -1, activity);
        long[] deletedIds = softDeletedIds;
        // Restores only the pending batch and cancels its timer; once the timer has fired, the
        // batch is null and undo does nothing.
        if (deletedIds != null && deletedIds.length != 0) {
            attachmentController.undoDelete(deletedIds, getActiveMailboxIdOrNone());
            Runnable runnable = commitDeleteRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            softDeletedIds = null;
        }
    }

    @Override
    public boolean isMessageLoaded() {
        if (isMessageViewShown()) {
            // False until the view fragment has its message.
            return messageViewFragment.getMessage() != null;
        }
        return false;
    }

    /**
     * Both constants keep refresh and editing off for this controller.
     */
    @Override
    public boolean isRefreshNeeded() {
        return false;
    }

    @Override
    public boolean isMessageEditable() {
        return false;
    }

    @Override
    public boolean onLinkClicked(long messageId, String url) {
        // Link handling is delegated and its result tells the view whether the click was consumed.
        return ActivityInitializer.handleLink(activity, url, messageId);
    }

    @Override
    public void onTitleSet(String subject) {
        updateTitleIfFragmentShown();
    }

    @Override
    public void onClosed() {
        // Closing the view goes through the same back path as the up arrow.
        onBackPressed(false);
    }

    @Override
    public boolean onOpenAttachment(long messageId, String attachmentId) {
        return ActivityInitializer.openAttachment(activity, attachmentId, messageId);
    }

    boolean isSecondaryFabVisible() {
        return secondaryFabVisible;
    }

    public abstract int getViewType();

    /**
     * Returns -1 when nothing is active; the combined view returns its own fixed id, checked by
     * isRealMailbox.
     */
    public abstract long getActiveMailboxId();

    protected abstract ActionBarController createActionBarController(android.app.Activity activity);

    protected abstract void teardownView();

    /**
     * Called while the message view is being uninstalled.
     */
    protected void onMessageViewUninstalled() {
    }

    protected abstract void showLauncher();

    protected abstract long getSelectedMailboxId();

    /**
     * Gate for startLoadMailboxTask; it must only return true while a message list is installed.
     */
    protected abstract boolean isLoadingAllowed();

    protected abstract void refreshActionBarTitle();

    protected abstract void returnToList();

    protected abstract MailboxSource createLoaderController(android.app.Activity activity);

    protected abstract void onDraftSaved(long draftId, int composeMode, boolean forward,
                                         String replyFrom, String attachmentId, boolean addInvite);

    protected abstract void showMailbox(long accountId, long mailboxId);

    protected abstract void openMessage(ListContext listContext, long messageId);

    protected abstract void showMailboxList(long accountId);

    protected abstract void showMessage(ListContext listContext, long messageId);

    protected abstract void openAttachment(ListContext listContext, long messageId);

    /**
     * The argument is true for the system back key and for refreshUiForPreference closing a view,
     * and false for the up arrow and onClosed.
     */
    public abstract boolean onBackPressed(boolean isSystemBackKey);

    protected abstract void showMessageViewById(long messageId);

    protected abstract void onAttachmentSelected(long attachmentId);

    @Override
    public void onNoResults() {
    }

    /**
     * Collects the mailboxes to refresh in the background and requests their sync from
     * onPostExecute on the main thread; the context is held weakly so a finished activity can be
     * collected.
     */
    private static class RefreshTask extends BackgroundTask {
        private SyncManager syncManager;
        private Account account;
        private Mailbox mailbox;
        private ArrayList<Mailbox> mailboxes;
        // Mailboxes to refresh: the given mailbox, or all given mailboxes when no mailbox id is set
        private ArrayList<Mailbox> refreshList;
        private WeakReference<Context> contextRef;
        /**
         * A negative id means "refresh every mailbox in the list"; otherwise only the given
         * mailbox.
         */
        private long mailboxId;

        @Override
        protected Object doInBackground(Object[] params) {
            return runRefresh(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRefreshDone((Boolean) result);
        }

        private RefreshTask(Context context, Account account, Mailbox mailbox,
                            ArrayList<Mailbox> mailboxes, long mailboxId) {
            super(null);
            this.account = account;
            this.mailbox = mailbox;
            this.mailboxes = mailboxes;
            this.refreshList = new ArrayList<Mailbox>();
            this.contextRef = new WeakReference<Context>(context);
            this.mailboxId = mailboxId;
        }

        /**
         * Returns false only when the context is gone, and then nothing is synced. Inbox entries
         * also pull in their account's contacts and calendar. For example, id -1 with [Inbox of
         * account 7, Sent of account 7] gives [Inbox, Contacts 7, Calendar 7, Sent].
         */
        protected Boolean runRefresh(Object... params) {
            Context c = contextRef.get();
            if (c != null) {
                syncManager = SyncManager.getInstance(c);
                if (mailboxId < 0L) {
                    // refreshing accounts
                    for (Mailbox refreshMailbox : mailboxes) {
                        refreshList.add(refreshMailbox);
                        if (refreshMailbox.getType() == Mailbox.TYPE_INBOX) {
                            refreshList.add(Mailbox.restoreMailboxOfType(
                                    c, refreshMailbox.getAccountKey(), Mailbox.TYPE_CONTACTS));
                            refreshList.add(Mailbox.restoreMailboxOfType(
                                    c, refreshMailbox.getAccountKey(), Mailbox.TYPE_CALENDAR));
                        }
                    }
                } else if (mailbox.isRefreshable(account, false)) {
                    // A single mailbox is added only when it is refreshable for the account;
                    // otherwise the list stays empty and the task still reports true.
                    refreshList.add(mailbox);
                    if (mailbox.getType() == Mailbox.TYPE_INBOX) {
                        // restoreMailboxOfType can give null when the account lacks that mailbox
                        // type; onRefreshDone skips null entries.
                        refreshList.add(Mailbox.restoreMailboxOfType(
                                c, mailbox.getAccountKey(), Mailbox.TYPE_CONTACTS));
                        refreshList.add(Mailbox.restoreMailboxOfType(
                                c, mailbox.getAccountKey(), Mailbox.TYPE_CALENDAR));
                    }
                }
                return true;
            }
            return false;
        }

        protected void onRefreshDone(Boolean result) {
            // The base class's post-execute handling runs before the refresh requests.
            super.onPostExecute(result);
            if (result) {
                for (Mailbox refreshMailbox : refreshList) {
                    if (refreshMailbox != null) {
                        // Each request asks SyncManager to refresh the mailbox of its own account,
                        // passing true as the third argument.
                        syncManager.refreshMailbox(refreshMailbox.getAccountKey(),
                                refreshMailbox.getId(),
                                true);
                    }
                }
            }
        }
    }

    /**
     * Forwards the conversation loader's cursor events: a ready cursor refreshes the title, an
     * empty one is handled like a deletion through refreshUiForPreference, and changes are
     * ignored.
     */
    private class StateCallbacks implements ConversationListPresenter.CursorListener {

        @Override
        public void onCursorReady() {
            UIControllerBase.this.refreshActionBarTitle();
        }

        @Override
        public void onCursorEmpty() {
            UIControllerBase.this.refreshUiForPreference();
        }

        @Override
        public void onCursorChanged() {
        }
    }
}
