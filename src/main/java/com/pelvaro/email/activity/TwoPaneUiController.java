/*
 * Runs the email screen on tablets as a two-pane controller: lists (feeds, message, conversation
 * or attachment lists) go into the left pane and an opened message into the right one, through
 * fragment transactions that showLeft, showRight, returnToList and teardownView build. It reads
 * the list context, fragment manager, action bar controller and mailbox source it shares with
 * UIControllerBase, and answers TwoPaneLayout pane callbacks by refreshing the title and menu.
 * onActivityViewReady must run before any method that touches the layout. Back presses pass
 * through a fixed chain of checks, from search mode up to finishing the activity.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Set;

/**
 * UI Controller for 2-pane (tablets): the list (messages, attachments or the feeds) in the left
 * pane, the opened message or attachment in the right one. On a narrow two-pane layout only one
 * pane shows at a time, and Back returns from the right pane to the left one.
 */
class TwoPaneUiController extends UIControllerBase implements TwoPaneLayout.PaneCallback {
    /**
     * Assigned only in onActivityViewReady, so it stays null until then and pane methods called
     * earlier would fail on it.
     */
    protected TwoPaneLayout rootLayout;

    public TwoPaneUiController(EmailActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityViewReady() {
        // The base setup runs first, so the view lookup below happens after the base class has
        // prepared the activity view.
        super.onActivityViewReady();
        rootLayout = (TwoPaneLayout) activity.findViewById(R.id.two_pane);
        // Registering this controller makes the layout report pane changes back through
        // onPaneChanged.
        rootLayout.setCallback(this);
        rootLayout.setupEmptyViewForMessages();
    }

    @Override
    public int getViewType() {
        return R.layout.email_activity_two_pane;
    }

    @Override
    protected ActionBarController createActionBarController(Activity activity) {
        // Hands the action bar the mailbox source and the finish-on-Back setting already held by
        // the base class, plus the two-pane callbacks defined below.
        return new ActionBarController(activity, ((AppCompatActivity) activity).getSupportActionBar(),
                new TwoPaneActionBarCallbacks(), mailboxSource, finishOnBack);
    }

    @Override
    protected MailboxSource createLoaderController(Activity activity) {
        // The loader delegate lets the mailbox source ask this controller for the current account
        // and mailbox ids.
        return new MailboxSource(this.activity, this.activity.getLoaderManager(), new LoaderDelegate());
    }

    // TwoPaneLayout.PaneCallback

    @Override
    public void onPaneTransitionStart(int panesVisible) {
    }

    @Override
    public void onPaneChanged() {
        // The visible-pane value is passed on, but the refresh below runs the same way whatever
        // that value is.
        onLayoutChanged(rootLayout.getVisiblePanes());
    }

    /** The panes have been laid out anew: the title and the menu follow what is shown. */
    public void onLayoutChanged(int popupDuration) {
        refreshActionBarTitle();
        refreshOptionsMenu();
    }

    /** Whether the message list is on screen (in the left pane, which may be hidden). */
    protected boolean isMessageListVisible() {
        // A list that is installed but sits in a hidden left pane, as on a narrow layout showing
        // the right pane, counts as not visible.
        return isMessageListShown() && rootLayout.isLeftPaneVisible();
    }

    @Override
    public long getActiveMailboxId() {
        // The list context wins over the fragments; it yields the context's account id. Without a
        // context, a conversation list and then an account fragment are asked in that order, and
        // -1 means none of them applies.
        if (listContext != null) {
            return listContext.mAccountId;
        }
        if (isConversationListShown()) {
            return getConversationListFragment().getAccountId();
        }
        if (isAccountShown()) {
            return getAccountFragment().getAccountId();
        }
        return -1;
    }

    @Override
    protected long getSelectedMailboxId() {
        // Returns -1 when no message list is installed.
        return isMessageListShown() ? getMessageListFragment().getMailboxId2() : -1;
    }

    @Override
    protected boolean isLoadingAllowed() {
        // All three must hold; for example, a list context whose mailbox id is -1 blocks loading
        // even with a valid account.
        return getActiveMailboxId() != -1 && listContext != null && listContext.getMailboxId() != -1;
    }

    @Override
    protected void refreshActionBarTitle() {
        // Only reschedules the update, so the title changes on the action bar controller's next
        // pass rather than at once.
        actionBarController.rescheduleTitleUpdate();
    }

    @Override
    protected void showLauncher() {
        Welcome.actionStart(activity);
        // Finishing right after starting the launcher removes this screen from the back stack.
        activity.finish();
    }

    @Override
    protected void showMailboxList(long accountId) {
        // Installing the feeds fragment through showLeft also clears the list context.
        showLeft(FeedsFragment.newInstance(accountId, FeatureFlags.isFeedsPhase2()));
    }

    @Override
    public void showMailbox(long mailboxId) {
        // The id is handed to selectAccount as an account to open.
        selectAccount(mailboxId, true);
    }

    @Override
    protected void showMailbox(long accountId, long mailboxId) {
        showAccountMailbox(accountId, mailboxId);
    }

    @Override
    public void openMailboxInAccount(long accountId, long mailboxId) {
        // Search mode is left first, so the mailbox opens with a normal action bar.
        actionBarController.exitSearchMode();
        showAccountMailbox(accountId, mailboxId);
    }

    @Override
    public void openMessage(ListContext listContext, long messageId) {
        if (Email.sendAccountsCheck) LogHelper.info("Email", this + " open " + listContext + " messageId=" + messageId);
        // The message list is always reinstalled in the left pane; a messageId of -1 then clears
        // the right pane instead of opening a message.
        showLeft(MessageListFragment.newInstance(listContext, pendingRestore, getListModeDisplay()));
        if (messageId != -1) {
            showMessageView(messageId);
        } else {
            returnToList();
        }
    }

    @Override
    protected void showMessage(ListContext listContext, long messageId) {
        // With -1 nothing is opened and the list is reinstalled in the left pane; otherwise only
        // the right pane changes and the left list stays as it is.
        if (messageId != -1) {
            showMessageView(messageId);
        } else {
            showLeft(MessageListFragment.newInstance(listContext, pendingRestore, getListModeDisplay()));
        }
    }

    @Override
    protected void showMessageViewById(long messageId) {
        showMessageView(messageId);
    }

    @Override
    public void openMessageInMailbox(long accountId, long mailboxId, long messageId) {
        ListContext listContext = ListContext.forMailbox(accountId, mailboxId);
        // The context is stored before openMessage builds the list from it, so later lookups such
        // as getActiveMailboxId see the new account.
        setListContext(listContext);
        openMessage(listContext, messageId);
    }

    private void showMessageView(long messageId) {
        // Resets the right pane's empty state to the message variant before the message view
        // replaces it.
        rootLayout.setupEmptyViewForMessages();
        showRight(MessageViewFragment.newInstance(messageId, true));
    }

    @Override
    protected void openAttachment(ListContext listContext, long attachmentId) {
        setListContext(listContext);
        // The right pane's empty state switches to the attachment variant.
        rootLayout.setupEmptyViewForAttachments();
        // An installed conversation list is left in place; otherwise an attachment list replaces
        // the left pane.
        if (!isConversationListShown()) {
            showLeft(AttachmentListFragment.newInstance(listContext, true));
        }
        // An id of -1 only shows the list without opening any attachment.
        if (attachmentId != -1) {
            conversationListFragment.restoreAndOpen(attachmentId);
        }
    }

    @Override
    protected void onAttachmentSelected(long attachmentId) {
        setFocusedId(attachmentId);
    }

    @Override
    public void setFocusedId(long attachmentId) {
        // Ignores -1 and the attachment already open, so selecting the current item again does not
        // reload it; another id reopens attachments for the active account with the fixed mailbox
        // value -8L.
        if (attachmentId != -1 && attachmentId != getAttachmentId()) {
            openAttachment(ListContext.forMailbox(getActiveMailboxId(), -8L), attachmentId);
        }
    }

    /** Puts the fragment in the left pane and shows that pane. */
    private void showLeft(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Clearing the list context here means getActiveMailboxId falls back to the fragments once
        // feeds are shown.
        if (fragment instanceof FeedsFragment) {
            setListContext((ListContext) null);
        }
        ft.replace(rootLayout.getLeftPaneId(), fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        commitFragmentTransaction(ft);
        // When both panes fit side by side nothing needs to change; on a narrow layout the left
        // pane is brought to the front.
        if (!rootLayout.isBothViewsVisible()) {
            rootLayout.showLeftPane();
        }
    }

    /** Puts the fragment in the right pane and shows that pane. */
    private void showRight(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(rootLayout.getRightPaneId(), fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        commitFragmentTransaction(ft);
        // Unlike showLeft, the right pane is shown even when both panes are already visible.
        rootLayout.showRightPane();
    }

    /** Takes the message or attachment off the right pane, which shows its empty state again. */
    @Override
    protected void returnToList() {
        // The right pane may be empty, so the removal transaction is only built when a fragment is
        // there.
        Fragment right = fragmentManager.findFragmentById(rootLayout.getRightPaneId());
        if (right != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            removeFragment(ft, right);
            commitFragmentTransaction(ft);
        }
        rootLayout.setShowEmptyState(true);
        // On a narrow layout this moves the user back to the list after the right fragment is
        // removed.
        rootLayout.showLeftPane();
    }

    @Override
    protected void teardownView() {
        // Both panes are cleared in one transaction, which is committed even when neither pane
        // holds a fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment left = fragmentManager.findFragmentById(rootLayout.getLeftPaneId());
        Fragment right = fragmentManager.findFragmentById(rootLayout.getRightPaneId());
        if (left != null) {
            removeFragment(ft, left);
        }
        if (right != null) {
            removeFragment(ft, right);
        }
        commitFragmentTransaction(ft);
    }

    /**
     * Back leaves search first, then goes from the right pane to the left one (when they don't show
     * side by side), then leaves a conversation, and at the top level goes to the system.
     */
    @Override
    public boolean onBackPressed(boolean isSystemBackPress) {
        // Each check below returns at once, so the order decides which one handles a single press.
        if (Email.sendAccountsCheck) LogHelper.debug("Email", this + " onBackPressed: " + isSystemBackPress);
        if (actionBarController.onBackPressed(isSystemBackPress)) {
            return true;
        }
        // While a restore is pending, Back is left to the system.
        if (pendingRestore) {
            return false;
        }
        // Only on a narrow layout showing the right pane; an expanded action button is collapsed
        // first, and a second press then returns to the list.
        if ((isMessageViewShown() || isAttachmentShown()) && !rootLayout.isBothViewsVisible()
                && rootLayout.isRightPaneVisible()) {
            if (isMessageViewShown() && getMessageViewFragment().isActionButtonVisible()) {
                getMessageViewFragment().collapseActionButton();
            } else {
                returnToList();
            }
            return true;
        }
        // Leaving an open conversation consumes the press unless the screen was opened for that
        // conversation, in which case the checks go on.
        if (isMessageListShown() && getMessageListFragment().exitConversationIfNeeded()
                && !isOpenConversationAction()) {
            return true;
        }
        if (finishOnBack && isMessageListShown()) {
            activity.finish();
            return true;
        }
        // Going back from a message list opens its account, using the account id kept in the list
        // context.
        if (isMessageListShown() && listContext != null) {
            selectAccount(listContext.mAccountId, true);
            return true;
        }
        // At the top level a system Back returns false so the system handles it; a Back from the
        // up button finishes the activity here.
        if (isSystemBackPress) {
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public void onAccountSelected() {
        // The mailbox source reloads before fragment callbacks are updated for the new account.
        mailboxSource.reload();
        updateFragmentCallbacks();
    }

    @Override
    public void onComposeRequested(long messageIdToOpen, int mode,
                                   boolean withinConversation, String threadTopic, String conversationId) {
        // The conversation details are stored on the controller before any compose screen starts.
        isWithinConversation = withinConversation;
        this.threadTopic = threadTopic;
        this.conversationId = conversationId;
        // Mode 1 starts a reply and mode 3 a reply to all, matching the flags used by
        // onReplyRequested and onReplyAllRequested; any other mode opens the message in the right
        // pane.
        if (mode == 1) {
            MessageCompose.reply(activity, messageIdToOpen, false);
        } else if (mode == 3) {
            MessageCompose.reply(activity, messageIdToOpen, true);
        } else {
            showMessageView(messageIdToOpen);
        }
    }

    @Override
    public void onForwardRequested(boolean withinConversation) {
        // The current list loader id is passed as the message to forward, as in the two reply
        // handlers below.
        MessageCompose.forwardMessage(activity, getCurrentListLoaderId(), withinConversation);
    }

    @Override
    public void onReplyRequested() {
        MessageCompose.reply(activity, getCurrentListLoaderId(), false);
    }

    @Override
    public void onReplyAllRequested() {
        MessageCompose.reply(activity, getCurrentListLoaderId(), true);
    }

    @Override
    public void onMeetingLoaded(EmailContent.Message2 msg, long accounId, boolean isCalendar) {
        ActivityInitializer.openMeeting(activity, msg, accounId, isCalendar);
    }

    @Override
    public boolean applyFolderAction(long folderId, String action) {
        return ActivityInitializer.applyFolderAction(activity, action, folderId);
    }

    @Override
    protected void installMessageListFragment(MessageListFragment listFragment) {
        // The running list loader is stopped before the base class installs the new fragment.
        stopMessageListLoader();
        super.installMessageListFragment(listFragment);
    }

    @Override
    public void onRespondedToMeeting() {
        returnToList();
    }

    @Override
    public void onViewRefreshed() {
        updateFragmentCallbacks();
    }

    @Override
    public boolean isConversationLocked() {
        return false;
    }

    @Override
    public void onNextMessage() {
        // Next uses the query path, matching the older menu item; previous below uses the search
        // path, matching newer.
        tryLoadFromQuery();
    }

    @Override
    public void onPreviousMessage() {
        tryLoadFromSearch();
    }

    @Override
    public void onMessageMarkedUnread() {
    }

    @Override
    public void onDragEnded() {
    }

    @Override
    public boolean hasPendingVip() {
        return false;
    }

    @Override
    public void onCollapse() {
        returnToList();
    }

    @Override
    public void onSelectionChanged(Set<Long> selection) {
    }

    @Override
    public boolean isMenuReplaced() {
        return false;
    }

    @Override
    public boolean isSearching() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void restoreSelection() {
    }

    @Override
    public boolean canSaveOffline() {
        return true;
    }

    @Override
    protected void onDraftSaved(long draftId, int requestCode, boolean instantiated, String threadTopic,
                                String conversationId, boolean notifyParent) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onMessageRemoved() {
        // Treated as a system Back, so at the top level it returns false without finishing, and
        // its result is not used.
        onBackPressed(true);
    }

    @Override
    public void onRefresh() {
        // The current list loader id serves as the message id; when it is -1, showMessage
        // reinstalls the message list instead.
        showMessage(listContext, getCurrentListLoaderId());
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // During a pending restore the menu is left empty but still reported as created.
        if (pendingRestore) {
            return true;
        }
        if (isMessageListShown()) {
            // In edit mode the contextual action mode starts instead of the normal list menu.
            if (getMessageListFragment().isInEditMode()) {
                getMessageListFragment().startActionMode(R.menu.message_list_fragment_cab_options);
            } else {
                inflater.inflate(R.menu.message_list_fragment_option, menu);
            }
        }
        // A message view adds its own menu, so with a message list also shown both menus are
        // inflated.
        if (isMessageViewShown()) {
            inflater.inflate(R.menu.message_view_fragment_option, menu);
        } else if (isConversationListShown()) {
            getConversationListFragment().createMenu(inflater, menu);
        } else if (!isMessageListShown()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        // While searching a message list, or whenever a conversation list is shown, every item
        // goes to that fragment and the newer/older cases below are never reached.
        if (isMessageListShown() && actionBarController.isSearchActive()) {
            getMessageListFragment().handleMenuItem(pItem);
            return true;
        } else if (isConversationListShown()) {
            getConversationListFragment().onOptionsItemSelected(pItem);
            return true;
        }
        switch (pItem.getItemId()) {
            case R.id.newer:
                UserActionTracker.trackMenuItem(pItem);
                tryLoadFromSearch();
                return true;
            case R.id.older:
                UserActionTracker.trackMenuItem(pItem);
                tryLoadFromQuery();
                return true;
            default:
                return super.onOptionsItemSelected(pItem);
        }
    }

    private class TwoPaneActionBarCallbacks implements ActionBarController.ActionBarCallback {
        @Override
        public int getMode() {
            // The first matching check wins; for example, a message view whose left pane is hidden
            // gives mode 3 even when a message list is also installed.
            if (isMessageViewShown() && !rootLayout.isLeftPaneVisible()) {
                return 3;
            } else if (isMessageListShown() && getMessageListFragment().isInConversation()) {
                return 4;
            } else if (isConversationListShown()) {
                return 5;
            } else if (isAttachmentShown()) {
                return 6;
            } else if (isAccountShown()) {
                return 8;
            }
            return 18;
        }

        @Override
        public int getSpinnerType() {
            return -1;
        }

        @Override
        public boolean isAccountUnset() {
            return isConversationMode();
        }

        @Override
        public boolean isSpecialMode() {
            return isOpenConversationAction();
        }

        @Override
        public boolean hasUnread() {
            // True only when an attachment fragment is shown and holds an attachment id other than
            // -1.
            return isAttachmentShown() && getAttachmentFragment().getAttachmentId() != -1;
        }

        @Override
        public boolean isFolderMode() {
            return false;
        }

        @Override
        public boolean isSearchAvailable() {
            return isAccountShown();
        }

        @Override
        public void onNavigateUp(boolean fromSystemBackPress) {
            // Up follows the same Back chain, passing on whether it came from the system Back.
            onBackPressed(fromSystemBackPress);
        }

        @Override
        public void onMailboxClick() {
            showLauncher();
        }

        @Override
        public void onSelectAll() {
            if (isConversationListShown()) {
                // The selection is refreshed before selection mode starts, so the new mode works
                // on current data.
                getConversationListFragment().refreshSelection();
                getConversationListFragment().enterSelectionMode();
            }
        }

        @Override
        public void onSearchEntered() {
            // Search starts only over a message or conversation list.
            if (isMessageListShown() || isConversationListShown()) {
                startSearch();
            }
        }

        @Override
        public void onSearchExited() {
            exitSearch();
        }

        @Override
        public void openAccount(long accountId) {
            selectAccount(accountId, true);
        }

        @Override
        public void onMenuClick() {
            onHamburgerClicked();
        }

        @Override
        public void onEditCancel() {
            // Cancel clears a message list's selection, or leaves a conversation list's selection
            // mode.
            if (isMessageListShown()) {
                getMessageListFragment().clearSelection();
            } else if (isConversationListShown()) {
                getConversationListFragment().exitSelectionMode();
            }
        }

        @Override
        public void onEditConfirm() {
            if (isMessageListShown()) getMessageListFragment().toggleSelectAll();
        }

        @Override
        public boolean isActivityFinishing() {
            return activity.isFinishing();
        }

        @Override
        public void onSearchQuery(String queryText) {
            search(queryText);
        }
    }

    private class LoaderDelegate implements MailboxSource.Callbacks {
        @Override
        public void onDataChanged() {
            // Any change in the mailbox source's data refreshes the options.
            refreshOptions();
        }

        @Override
        public long getAccountId() {
            return getActiveMailboxId();
        }

        @Override
        public long getMailboxId() {
            // Both ids come from this controller, so the loader follows whatever list context is
            // current.
            return getListContextMailboxId();
        }
    }
}
