/*
 * Drives the single-pane email screen, where one fragment at a time fills the fragment
 * placeholder. Navigation requests (mailbox, message, attachment, feeds) end in showFragment,
 * which swaps the shown fragment in one transaction and may keep the outgoing one detached in
 * previousFragment as the Back target. onBackPressed walks an ordered set of cases, from the
 * action bar and search state down to reattaching that kept fragment or returning to the account
 * list. The inner action-bar and loader callbacks answer from whichever fragment is currently
 * shown, so their results change with each transaction.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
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
 * UI Controller for 1-pane.
 */
class OnePaneUiController extends UIControllerBase {
    /**
     * The fragment displayed before the current one. It is detached (not removed) so that
     * "Back" can attach it again. Only one previous fragment is kept.
     */
    private Fragment previousFragment;

    @Override
    public void showMailbox(long mailboxId) {
        selectAccount(mailboxId, true);
    }

    @Override
    public void openMailboxInAccount(long accountId, long mailboxId) {
        // Leaves action-bar search mode before switching, so the new mailbox does not open with
        // search still active.
        actionBarController.exitSearchMode();
        showAccountMailbox(accountId, mailboxId);
    }

    @Override
    public void onAccountSelected() {
        // Reloads the mailbox source for the newly selected account, then rewires the fragments'
        // callbacks to match.
        mailboxSource.reload();
        updateFragmentCallbacks();
    }

    @Override
    public void onComposeRequested(long messageIdToOpen, int mode,
                                   boolean withinConversation, String threadTopic, String conversationId) {
        // The conversation state is kept on the controller; isWithinConversation later stops Back
        // from reattaching the kept fragment and from returning to the account list.
        isWithinConversation = withinConversation;
        this.threadTopic = threadTopic;
        this.conversationId = conversationId;
        // Mode 1 calls reply the way onReplyRequested does and mode 3 the way onReplyAllRequested
        // does; any other mode shows the current list context positioned on that message.
        if (mode == 1) {
            MessageCompose.reply(activity, messageIdToOpen, false);
        } else if (mode == 3) {
            MessageCompose.reply(activity, messageIdToOpen, true);
        } else {
            showListContext(listContext, messageIdToOpen);
        }
    }

    @Override
    public void onForwardRequested(boolean withinConversation) {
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

    public OnePaneUiController(EmailActivity activity) {
        super(activity);
    }

    @Override
    protected ActionBarController createActionBarController(Activity activity) {
        // Requires the hosting activity to be an AppCompatActivity; the cast fails otherwise.
        return new ActionBarController(activity, ((AppCompatActivity) activity).getSupportActionBar(),
                new OnePaneActionBarCallbacks(), mailboxSource, finishOnBack);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Only a kept Back target is saved; restoreInstanceState reads the same key and gets null
        // when nothing was saved, which leaves no Back target.
        if (previousFragment != null) {
            fragmentManager.putFragment(outState, "UIControllerOnePane.PREVIOUS_FRAGMENT", previousFragment);
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedState) {
        super.restoreInstanceState(savedState);
        previousFragment = fragmentManager.getFragment(savedState, "UIControllerOnePane.PREVIOUS_FRAGMENT");
    }

    @Override
    public long getActiveMailboxId() {
        // Falls back in order through the list context, the conversation list and the account
        // fragment, each giving an account id; -1 means none is available, which isLoadingAllowed
        // treats as no loading.
        if (listContext != null) {
            return listContext.mAccountId;
        }
        if(isConversationListShown()){
            return getConversationListFragment().getAccountId();
        }
        if(isAccountShown())
            return getAccountFragment().getAccountId();
        return -1;
    }

    /**
     * In the account list mode and at top-level, "Back" exits the app.  Otherwise it goes back to the previous
     * fragment.
     */
    @Override
    public boolean onBackPressed(boolean isSystemBackPress) {
        if (Email.sendAccountsCheck) LogHelper.debug("Email", this + " onBackPressed: " + isSystemBackPress);
        // Both search states are read before the action bar handles Back, because handling it may
        // change them.
        final boolean inSearchMode = actionBarController.isSearchMode();
        final boolean searchMode = actionBarController.isSearchActive();

        if (actionBarController.onBackPressed(isSystemBackPress)) {
            // The action bar consumed the BACK press.
            if (getMessageListFragment() != null && inSearchMode) {

                final String listFilter = inSearchMode && searchMode ?
                                          getMessageListFragment().getSearchQuery() : null;
                // Reset the search query if search has been exited.
                getMessageListFragment().setSearchQuery(listFilter);
                // If a list was shown before the search began, it is shown again and forgotten, so
                // a later Back does not return to it twice.
                if (previousListContext != null) {
                    showListContext(previousListContext, -1);
                    previousListContext = null;
                }
            } else if(getConversationListFragment() != null && inSearchMode){
                getConversationListFragment().applySearchFilter(null);
            }

            // We've already "went back" via the action bar.  No need to do anything.
            return true;
        }
        // The first case that applies decides. While a restore is pending Back is left to the
        // system; a message list showing a conversation leaves the conversation first unless it
        // was opened by the open-conversation action; with finishOnBack a shown message list ends
        // the activity.
        if (pendingRestore) {
            // Not yet fully restored.
            return false;
        } else if (isMessageListShown() && getMessageListFragment().exitConversationIfNeeded() && ! isOpenConversationAction()) {
            return true;
        } else if (finishOnBack && isMessageListShown()) {
            activity.finish();
            return true;
        }

        // A kept fragment wins over the per-screen cases below. Example: a message list is shown
        // and a message is opened, so showFragment keeps the list detached; Back here locks
        // portrait and reattaches the list.
        if (canRestorePreviousFragment()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            restorePreviousFragment();
            return true;
        }
        // A visible action button is collapsed first; only the next Back leaves the message view
        // for its mailbox.
        if (isMessageViewShown()){
            if (getMessageViewFragment().isActionButtonVisible()) {
                getMessageViewFragment().collapseActionButton();
            } else {
                showAccountMailbox(listContext.mAccountId, listContext.getMailboxId());
            }
            return true;
        }
        // A message list outside a conversation goes to the account list. At the account list a
        // system Back is left to the system, while an in-app Back finishes the activity itself and
        // still falls through to return false.
        if (isMessageListShown() && !isWithinConversation) {
            selectAccount(listContext.mAccountId, true);
            return true;
        } else if (isAccountShown()) {
            // Top level
            if (isSystemBackPress) {
                // Let the system handle it.
                return false;
            } else {
                activity.finish();
            }
        } else if (isConversationListShown()) {
            // Inside FilesExplorerActivity, and in the attach-from-repository flow, Back is left to that activity.
            if(activity instanceof FilesExplorerActivity || isSelectionMode()) return false;
            // Outside those two cases, Back from the conversation list goes to the account list of
            // the current context.
            selectAccount(listContext.mAccountId, true);
            return true;
        }
        return false;
    }

    @Override
    public void openMessage(ListContext listContext, long messageId) {
        if (Email.sendAccountsCheck) LogHelper.info("Email", this + " open " + listContext + " messageId=" + messageId);
        // -1 means no message, so the list opens with nothing selected.
        if (messageId != -1) {
            showFragment(MessageListFragment.newInstanceWithMessage(listContext,
                    messageId, pendingRestore, getListModeDisplay(), isOpenConversationAction()));
        } else {
            showFragment(MessageListFragment.newInstance(listContext, pendingRestore, getListModeDisplay()));
        }
    }

    @Override
    protected void showMessage(ListContext listContext, long messageId) {
        if (Email.sendAccountsCheck) LogHelper.info("Email", this + " open " + listContext + " messageId=" + messageId);
        // Unlike openMessage, a real message id opens a standalone message view rather than a list
        // positioned on it.
        if (messageId != -1) {
            showMessageView(messageId);
        } else {
            showFragment(MessageListFragment.newInstance(listContext, pendingRestore, getListModeDisplay()));
        }
    }

    /**
     * Checks in a fixed order and returns the first shown fragment, or null when none of these is
     * shown; showFragment, the Back-restore methods and teardownView all depend on it.
     */
    private Fragment getCurrentFragment(){
        if (isMessageListShown()) {
            return getMessageListFragment();
        }
        if (isMessageViewShown()) {
            return getMessageViewFragment();
        }
        if (isConversationListShown()) {
            return getConversationListFragment();
        }
        if (isAttachmentShown()) {
            return getAttachmentFragment();
        }
        if (isAccountShown()) {
            return getAccountFragment();
        }
        return null;
    }

    private void showMessageView(long messageId) {
        showFragment(MessageViewFragment.newInstance(messageId, true));
    }

    /**
     * Keeps at most one detached previous fragment as the Back target. Message views and
     * attachment views are never kept, because canRestorePreviousFragment throws on them.
     */
    private void showFragment(Fragment fragment) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment current = getCurrentFragment();
        // An attachment list requested while an attachment view is shown is ignored, and the begun
        // transaction is never committed.
        if (fragment instanceof AttachmentListFragment && current instanceof AttachmentViewFragment) {
            return;
        }
        // Going from one message view to another skips the bookkeeping: the kept Back target stays
        // and the old view is simply replaced below.
        if (!((current instanceof MessageViewFragment) && (fragment instanceof MessageViewFragment))) {
            // Only one Back target exists, so an older one is removed before a new one may be
            // kept.
            if (previousFragment != null) {
                hideFragment(ft,this.previousFragment);
                removeFragment(ft, previousFragment);
                this.previousFragment = null;
            }
            if (current != null) {
                // Message and attachment views, and the listed same-kind or list-to-list switches,
                // are removed outright and leave no Back target.
                if ((current instanceof MessageViewFragment) || (current instanceof AttachmentViewFragment)) {
                    // Discard the current fragment.
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof MessageListFragment) && (current instanceof AttachmentListFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof MessageListFragment) && (current instanceof MessageListFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof AttachmentListFragment) && (current instanceof MessageListFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof AttachmentListFragment) && (current instanceof AttachmentListFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof FeedsFragment) && (current instanceof MessageListFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else if ((fragment instanceof FeedsFragment) && (current instanceof FeedsFragment)) {
                    hideFragment(ft,current);
                    ft.remove(current);
                    this.previousFragment = null;
                } else {
                    // Any other pair keeps the outgoing fragment detached as the Back target.
                    // Example: a message list is current and a MessageViewFragment is requested,
                    // so the list lands here and Back can reattach it.
                    this.previousFragment = current;
                    hideFragment(ft,this.previousFragment);
                    ft.detach(previousFragment);
                }
            }
        }
        // Feeds have no list context, so it is cleared before the feeds fragment appears.
        if (fragment instanceof FeedsFragment) {
            setListContext((ListContext) null); // To reset the context.
        }
        hideFragment(ft,fragment);
        ft.replace(R.id.fragment_placeholder, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        commitFragmentTransaction(ft);
    }

    private void hideFragment(FragmentTransaction ft, Fragment fragment) {
    }

    /**
     * Decides whether Back should reattach the kept fragment. A kept message or attachment view
     * breaks the rule showFragment keeps, so it throws instead of returning.
     */
    private boolean canRestorePreviousFragment(){
        if (this.previousFragment == null) {
            return false;
        }
        if (this.previousFragment instanceof MessageViewFragment) {
            throw new IllegalStateException("Message view should never be in backstack");
        }
        if (this.previousFragment instanceof AttachmentViewFragment) {
            throw new IllegalStateException("Attachment view should never be in backstack");
        }

        final Fragment current = getCurrentFragment();
        if (current == null) {
            return false;
        }
         // Inside a conversation, and when the kept list was in search mode unless a message view
         // is on top, Back is left to the later cases in onBackPressed.
         if(isWithinConversation)
            return false;
        else if(this.previousFragment instanceof MessageListFragment && ((MessageListFragment)this.previousFragment).isSearchMode() && !(current instanceof MessageViewFragment))
            return false;

        // A message view with its action button showing returns false so onBackPressed collapses
        // the button first.
        if (current instanceof MessageViewFragment) {
            if (((MessageViewFragment) current).isActionButtonVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reverses showFragment: removes the current fragment, takes the list context from the kept
     * fragment and reattaches it. Only message lists, attachment lists and feeds are accepted; any
     * other kind throws.
     */
    private void restorePreviousFragment() {
        if (this.previousFragment == null) {
            return;
        }
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment current = getCurrentFragment();

        hideFragment(ft,current);
        removeFragment(ft, current);
        if (this.previousFragment instanceof MessageListFragment) {
            setListContext(((MessageListFragment)this.previousFragment).getListContext());
        } else if (this.previousFragment instanceof AttachmentListFragment) {
            setListContext(((AttachmentListFragment)this.previousFragment).getListContext());
        } else if (this.previousFragment instanceof FeedsFragment) {
            setListContext((ListContext) null); // To reset the context.
        } else {
            throw new IllegalStateException("Message view should never be in backstack");
        }
        hideFragment(ft,this.previousFragment);
        ft.attach(previousFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        // Cleared so the same fragment cannot be reattached twice.
        this.previousFragment = null;

        commitFragmentTransaction(ft);
    }

    @Override
    protected void installMessageListFragment(MessageListFragment listFragment) {
        // The running list loader is stopped before the base class installs the new list fragment.
        stopMessageListLoader();
        super.installMessageListFragment(listFragment);
    }

    /**
     * Answers the action bar from the currently shown fragment; getMode checks the message view
     * first, so it takes precedence over any list also reported as shown.
     */
    private class OnePaneActionBarCallbacks implements ActionBarController.ActionBarCallback {

        @Override
        public int getMode() {
            if (isMessageViewShown()) {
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
            // True only for a shown attachment fragment holding a real attachment id.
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
            // Up is treated exactly as Back, with the flag telling whether it came from the
            // system.
            onBackPressed(fromSystemBackPress);
        }

        @Override
        public void onMailboxClick() {
            // Starts Welcome and finishes this activity, the same as showLauncher.
            Welcome.actionStart(activity);
            activity.finish();
        }

        @Override
        public void onSelectAll() {
            // Select-all applies only to the conversation list: it refreshes the selection, then
            // enters selection mode.
            if(isConversationListShown()){
                getConversationListFragment().refreshSelection();
                getConversationListFragment().enterSelectionMode();
            }
        }

        @Override
        public void onSearchEntered() {
            // Search starts only from a message list or the conversation list.
            if (isMessageListShown() || isConversationListShown()) {
                startSearch();
            }
        }

        @Override
        public void onSearchExited() {
            exitSearch();
        }
        @Override
        public void openAccount(long accountId){
            selectAccount(accountId,true);
        }
        @Override public void onMenuClick(){
            onHamburgerClicked();
        }
        @Override public void onEditCancel(){
            // Cancel clears the message-list selection, or leaves selection mode in the
            // conversation list.
            if(isMessageListShown())
                getMessageListFragment().clearSelection();
            else if(isConversationListShown()){
                getConversationListFragment().exitSelectionMode();
            }
        }
        @Override
        public void onEditConfirm() {
            if(isMessageListShown())getMessageListFragment().toggleSelectAll();
        }
        @Override
        public boolean isActivityFinishing(){
            return activity.isFinishing();
        }
        @Override
        public void onSearchQuery(String queryText) {
            search(queryText);
        }
    }

    @Override
    protected long getSelectedMailboxId(){
        // -1 whenever no message list is shown.
        return isMessageListShown()? getMessageListFragment().getMailboxId2() : -1;
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // Nothing is inflated while restoring; in edit mode the message list starts its own action
        // mode in place of the normal menu, and false is returned when no supported fragment is
        // shown.
        if (pendingRestore) {
            // Not yet restored.
            return true;
        } else if (isMessageListShown()) {
            if(getMessageListFragment().isInEditMode()){
                getMessageListFragment().startActionMode(R.menu.message_list_fragment_cab_options);
            } else {
                inflater.inflate(R.menu.message_list_fragment_option, menu);
            }
        } else if (isMessageViewShown()) {
            inflater.inflate(R.menu.message_view_fragment_option, menu);
        } else if (isConversationListShown()){
            getConversationListFragment().createMenu(inflater, menu);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(MenuInflater inflater, Menu menu) {
        super.onPrepareOptionsMenu(inflater, menu);
        if (isMessageListShown()) {
            getMessageListFragment().updateBottomToolbar();
            // Triage is disabled for search results and for mailbox type 4.
            if (listContext != null && (listContext.isSearch() || getCurrentMailboxType() == 4)) {
                MenuItem dItem = menu.findItem(R.id.triage);
                if (dItem != null) {
                    dItem.setEnabled(false);
                }
            }
        }else if(isConversationListShown()){
            getConversationListFragment().prepareMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem){
        // During message-list search, and always in the conversation list, the fragment handles
        // every item and the switch below is skipped.
        if (isMessageListShown() && actionBarController.isSearchActive()) {
            getMessageListFragment().handleMenuItem(pItem);
            return true;
        }
        else if(isConversationListShown()){
            getConversationListFragment().onOptionsItemSelected(pItem);
            return true;
        }
        switch (pItem.getItemId()) {
            case R.id.newer:
                UserActionTracker.trackMenuItem(pItem);
                // Newer uses tryLoadFromSearch and Older uses tryLoadFromQuery, the same pair
                // onPreviousMessage and onNextMessage call.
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

    @Override
    public void onRespondedToMeeting(){
    }

    @Override
    protected boolean isLoadingAllowed() {
        // Parses as (active id != -1 && no message view && listContext != null) ?
        // listContext.getMailboxId() != -1 : false, so loading also needs a real mailbox in the
        // list context.
        return getActiveMailboxId() != -1 && !isMessageViewShown() && listContext != null ? listContext.getMailboxId() != -1 : false;
    }

    @Override
    protected void showMessageViewById(long messageId) {
        showMessageView(messageId);
    }

    @Override
    protected void showLauncher() {
        Welcome.actionStart(activity);
        activity.finish();
    }

    @Override
    protected void showMailbox(long accountId, long mailboxId) {
        showAccountMailbox(accountId, mailboxId);
    }

    @Override
    protected void onAttachmentSelected(long attachmentId) {
        // Selecting an attachment only focuses it; setFocusedId opens it when it differs from the
        // current one.
        setFocusedId(attachmentId);
    }

    @Override
    protected void refreshActionBarTitle() {
        actionBarController.rescheduleTitleUpdate();
    }

    /** Leaves the message view for the list of its mailbox. */
    @Override
    protected void returnToList() {
        // Does nothing unless a message view is showing and a list context exists.
        if (isMessageViewShown() && listContext != null) {
            showAccountMailbox(listContext.mAccountId, listContext.getMailboxId());
        }
    }

    /** Takes the shown fragment and the kept Back target off the screen. */
    @Override
    protected void teardownView() {
        // One transaction removes both, and the field is cleared so no later Back reattaches a
        // removed fragment.
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment current = getCurrentFragment();
        if (current != null) {
            removeFragment(ft, current);
        }
        if (previousFragment != null) {
            removeFragment(ft, previousFragment);
            previousFragment = null;
        }
        commitFragmentTransaction(ft);
    }

    @Override
    public void onViewRefreshed(){
        updateFragmentCallbacks();
    }

    @Override
    public boolean isConversationLocked(){
        return false;
    }

    @Override
    public void onNextMessage() {
        tryLoadFromQuery();
    }

    @Override
    public void onPreviousMessage() {
        tryLoadFromSearch();
    }

    @Override
    protected void openAttachment(ListContext listContext, long messageId){
        setListContext(listContext);
        showAttachment(listContext, messageId);
    }

    private void showAttachment(ListContext listContext, long messageId){
        if (Email.sendAccountsCheck) LogHelper.info("Email", this + " open " + listContext + " attachmentId=" + messageId);
        // A real id is opened through the conversation list fragment; -1 shows the attachment
        // list, which showFragment ignores while an attachment view is on screen.
        if (messageId != -1) {
            conversationListFragment.restoreAndOpen(messageId);
        } else {
            showFragment(AttachmentListFragment.newInstance(listContext, true));
        }
    }

    @Override
    public void setFocusedId(long attachmentId) {
        // Ignores -1 and the attachment already shown, so selecting it again does not reopen it.
        // Otherwise it builds a list context from the active id with the fixed value -8 and opens
        // the attachment.
        if (attachmentId != -1 && attachmentId != getAttachmentId()) {
            ListContext listContext =
                    ListContext.forMailbox(getActiveMailboxId(), -8L);
            openAttachment(listContext, attachmentId);
        }
    }

    @Override
    public void onMessageMarkedUnread(){
        // Uses the in-app Back path, so at the account list this finishes the activity instead of
        // deferring to the system.
        onBackPressed(false);
    }

    @Override
    public void onDragEnded() {

    }

    @Override
    public boolean hasPendingVip() {
        return false;
    }

    @Override
    public void onCollapse(){
        onBackPressed(false);
    }

    @Override
    public void onSelectionChanged(Set<Long> selection) {

    }

    @Override
    public boolean isMenuReplaced(){
        return false;
    }

    @Override
    public void openMessageInMailbox(long accountId, long mailboxId, long messageId){
        // The list context is set first so that Back from the view, when no kept fragment applies,
        // returns to this mailbox.
        ListContext listContext = ListContext.forMailbox(accountId, mailboxId);
        setListContext(listContext);
        showMessageView(messageId);
    }

    @Override
    public boolean isSearching() {
        return false;
    }
    @Override
    public void reset(){
    }

    @Override
    public void restoreSelection() {

    }

    @Override
    public boolean canSaveOffline() {
        return true;
    }

    @Override
    protected void onDraftSaved(long draftId, int requestCode, boolean instantiated, String threadTopic, String conversationId, boolean notifyParent){

    }

    @Override
    public void onTitleChanged(String title){
    }

    @Override
    protected void showMailboxList(long accountId){
        showFragment(FeedsFragment.newInstance(accountId, FeatureFlags.isFeedsPhase2()));
    }

    @Override
    public int getViewType(){
        return R.layout.email_activity_one_pane;
    }

    @Override
    protected MailboxSource createLoaderController(Activity activity){
        // The loader controller runs on the activity's loader manager and reports back through
        // LoaderDelegate.
        return new MailboxSource(this.activity, this.activity.getLoaderManager(), new LoaderDelegate());
    }

    @Override
    public void onMessageRemoved(){
        // Uses the system-Back path, so at the account list the press is left unhandled instead of
        // finishing the activity.
        onBackPressed(true);
    }

    @Override
    public void onRefresh(){
        // Re-shows the current list loader id through showMessage: -1 rebuilds the message list,
        // any other value opens a message view.
        showMessage(listContext, getCurrentListLoaderId());
    }

    /**
     * Gives the mailbox source the active ids and refreshes the options menu whenever its data
     * changes.
     */
    private class LoaderDelegate implements MailboxSource.Callbacks{
        @Override
        public void onDataChanged(){
            refreshOptions();
        }
        @Override
        public long getAccountId(){
            return getActiveMailboxId();
        }

        @Override
        public long getMailboxId() {
            return getListContextMailboxId();
        }
    }
}
