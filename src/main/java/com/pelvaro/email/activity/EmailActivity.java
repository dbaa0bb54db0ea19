/*
 * Builds intents for this screen and applies one when the activity is created. Each factory puts
 * the account id on an explicit intent, and the action and extras it adds pick what loadAccount
 * opens. onMAMCreate creates the controller before the base class runs, because the base class
 * asks it for the layout. After that, lifecycle steps, menus, back presses, fragment attach and
 * detach and activity results all go to that controller. The intent is applied through loadAccount
 * only on a fresh start; after recreation the controller restores its own saved state.
 */
package com.pelvaro.email.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvaro.email.navigation.BaseNavigationActivity;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The main mail screen. It builds the one- or two-pane UI controller, hands it the activity's
 * lifecycle, and opens what its intent asks for: an account, a mailbox, a conversation, a search
 * or an account's attachments.
 */
public class EmailActivity extends BaseNavigationActivity implements FragmentCallbacks {
    /**
     * loadAccount compares only the search and open-attachments actions; other intents are sorted
     * by their extras and the controller's selection mode.
     */
    public static final String ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS =
            "com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS";
    public static final String ACTION_OPEN_CONVERSATION =
            "com.pelvaro.email.activity.EmailActivity.ACTION_OPEN_CONVERSATION";
    private static final String ACTION_SEARCH = "com.pelvaro.email.activity.EmailActivity.ACTION_SEARCH";
    private static final String ACTION_OPEN_ATTACHMENTS =
            "com.pelvaro.email.activity.EmailActivity.ACTION_OPEN_ATTACHMENTS";

    /**
     * Keys shared by the factories and loadAccount; a key written by one must match the key the
     * other reads.
     */
    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    private static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";
    private static final String EXTRA_FINISH_ON_BACK = "FINISH_ON_BACK";
    private static final String EXTRA_QUERY = "QUERY";
    private static final String EXTRA_QUERY_FROM = "QUERY_FROM";
    private static final String EXTRA_QUERY_TITLE = "QUERY_TITLE";
    private static final String EXTRA_SELECTED_ATTACHMENTS = "SELECTED_ATTACHMENTS";
    private static final String EXTRA_ATTACHMENT_IDS = "ATTACHMENT_IDS";

    /**
     * Assigned in onMAMCreate before super.onMAMCreate; the lifecycle, menu and fragment methods
     * all dereference it, so none of them may run before that point.
     */
    protected UIControllerBase controller;
    /**
     * -1 means no account was given, and loadAccount then shows the launcher.
     */
    private long accountId = -1L;

    /**
     * Each factory starts here, so every intent targets this activity explicitly and carries an
     * account id, -1 included.
     */
    private static Intent newIntent(Context context, long accountId) {
        Intent intent = new Intent(context, EmailActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        return intent;
    }

    /** Opens the given account, or the default one for -1. */
    public static Intent createIntent(Context context, long accountId) {
        return newIntent(context, accountId);
    }

    /** Opens the account so the user picks a message to send the given attachments with. */
    public static Intent createIntent(Context context, long accountId, long[] attachmentIds) {
        Intent intent = newIntent(context, accountId);
        intent.setAction(ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS);
        intent.putExtra(EXTRA_SELECTED_ATTACHMENTS, attachmentIds);
        return intent;
    }

    public static Intent createMailboxIntent(Context context, long accountId, long mailboxId,
                                             boolean finishOnBack) {
        // A mailbox id of -1 still puts the extra, so loadAccount takes the mailbox branch and
        // opens the account through selectAccount.
        Intent intent = newIntent(context, accountId);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        intent.putExtra(EXTRA_FINISH_ON_BACK, finishOnBack);
        return intent;
    }

    public static Intent createConversationIntent(Context context, long accountId, long mailboxId,
                                                  long messageId) {
        // Because it is built on the mailbox intent, loadAccount shows the mailbox first and then
        // the message. For example, account 5, mailbox 12 and message 99 give showMailbox(5, 12)
        // followed by showMessageViewById(99).
        Intent intent = createMailboxIntent(context, accountId, mailboxId, true);
        intent.setAction(ACTION_OPEN_CONVERSATION);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        return intent;
    }

    public static Intent createSearchIntent(Context context, long accountId, long mailboxId,
                                            String query, String from, String title) {
        // loadAccount shows the mailbox, then puts the action bar into search mode with the query.
        // It does not read the from and title extras.
        Intent intent = createMailboxIntent(context, accountId, mailboxId, true);
        intent.setAction(ACTION_SEARCH);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_QUERY_FROM, from);
        intent.putExtra(EXTRA_QUERY_TITLE, title);
        return intent;
    }

    /** The attachment list, opened to pick attachments of other mails for a message being written. */
    public static Intent getAttachmentRepositoryIntent(Context context, long accountId) {
        Intent intent = newIntent(context, accountId);
        // loadAccount never compares this action, so where it lands depends on
        // controller.isSelectionMode() and the extras.
        intent.setAction("com.pelvaro.email.activity.EmailActivity.ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY");
        return intent;
    }

    public static Intent createAttachmentIntent(Context context, long accountId, long[] attachmentIds) {
        Intent intent = newIntent(context, accountId);
        intent.setAction(ACTION_OPEN_ATTACHMENTS);
        intent.putExtra(EXTRA_ATTACHMENT_IDS, attachmentIds);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // The controller gives the layout, so it exists before the base class sets the content view.
        controller = ViewUtils.isTwoPane(this) ? new TabletUiController(this) : new OnePaneUiController(this);
        // Read before loadAccount, which branches on it first; a missing extra gives -1.
        accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1L);
        super.onMAMCreate(savedInstanceState);
        // These calls come only after super.onMAMCreate has set the content view that the
        // controller supplied.
        controller.onActivityViewReady();
        controller.onActivityCreated();
        if (savedInstanceState != null) {
            controller.restoreInstanceState(savedInstanceState);
        } else {
            loadAccount();
        }
    }

    /** Opens what the intent asks for; screens showing other content override it. */
    protected void loadAccount() {
        // The checks run in order and the first match wins: no account, then the attachment list,
        // then a mailbox extra, and otherwise the account's folder list.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (accountId == -1L) {
            controller.showLauncher();
        } else if (ACTION_OPEN_ATTACHMENTS.equals(action) || controller.isSelectionMode()) {
            // the attachment list; in the attach-from-repository flow a pick there goes back to the mail
            controller.showAccount(accountId);
            // Only the first id is used, so {7, 8} selects attachment 7. A null or empty array
            // selects nothing.
            long[] attachmentIds = intent.getLongArrayExtra(EXTRA_ATTACHMENT_IDS);
            if (attachmentIds != null && attachmentIds.length > 0) {
                controller.onAttachmentSelected(attachmentIds[0]);
            }
        } else if (intent.hasExtra(EXTRA_MAILBOX_ID)) {
            long mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1L);
            if (mailboxId == -1L) {
                // no mailbox given (Welcome): the account opens as the controller opens one, in its Inbox
                controller.selectAccount(accountId, true);
            } else {
                controller.showMailbox(accountId, mailboxId);
            }
            // Only this branch reads a message id, so a conversation opens after its mailbox has
            // been shown.
            long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1L);
            if (messageId != -1L) {
                controller.showMessageViewById(messageId);
            }
            if (ACTION_SEARCH.equals(action)) {
                controller.actionBarController.enterSearchMode(intent.getStringExtra(EXTRA_QUERY));
            }
        } else {
            // Reached by an account intent with no mailbox extra and no attachment action. For
            // example, createIntent(context, 5) shows the folder list of account 5.
            controller.showMailboxList(accountId);
        }
    }

    /** The mail fragments report here (through ViewUtils) as they come and go; the controller wires them up. */
    @Override
    public void onFragmentAttached(Fragment fragment) {
        controller.installFragment(fragment);
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        controller.uninstallFragment(fragment);
    }

    /**
     * Only the field changes; nothing reloads here.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /** Offers to undo the delete the controller has just held back. */
    public void showUndoSnackBar() {
        showSnackbar(R.string.message_deleted, R.string.undo_action, view -> controller.undoDelete(),
                null, DEFAULT_SNACKBAR_DURATION);
    }

    @Override
    protected void ctx_onStart() {
        // Start and resume reach the controller after the base class. Pause, stop and destroy
        // reach it before the base class.
        super.ctx_onStart();
        controller.onActivityStart();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        controller.onActivityResume();
    }

    @Override
    public void onMAMPause() {
        controller.onActivityPause();
        super.onMAMPause();
    }

    @Override
    protected void ctx_onStop() {
        controller.onActivityStop();
        super.ctx_onStop();
    }

    @Override
    public void onMAMDestroy() {
        controller.onActivityDestroy();
        super.onMAMDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller adds its state to the same bundle after the base class; onMAMCreate hands
        // that bundle back to restoreInstanceState.
        super.onSaveInstanceState(outState);
        controller.saveInstanceState(outState);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the controller, and the base class method is not called.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /** The mail screen hears the controller's reports: sync errors on its banner, phishing report results. */
    @Override
    protected boolean showErrorBanner() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return controller.onCreateOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu) {
        return controller.onPrepareOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees the item only when the controller returns false.
        return controller.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void ctx_onBackPressed() {
        // The default back handling runs only when the controller does not consume the press.
        if (!controller.onBackPressed(true)) {
            super.ctx_onBackPressed();
        }
    }

    @Override
    public int getContentViewId() {
        // The layout follows the controller type chosen in onMAMCreate.
        return controller.getViewType();
    }

    @Override
    public int getNavigationMenuItemId() {
        return R.id.nav_mail_container;
    }

    @Override
    public int getPrimaryFloatingActionButtonId() {
        return R.id.compose;
    }

    @Override
    public int getSecondaryFloatingActionButtonId() {
        return R.id.secondary_fab;
    }

    @Override
    public void onPrimaryFloatingActionButtonClicked() {
        controller.onComposeClicked();
    }
}
