/*
 * Hosts one list fragment in a drawer activity, either a mail folder list or a contact subfolder
 * list, chosen by the long extra EXTRA_VIEW_TYPE (1 or 2, default 1). onMAMCreate adds the
 * fragment on a fresh start, wires the action-bar search box to the fragment's startSearch, and
 * builds a SyncHeaderController that onMAMResume starts and onMAMPause stops. The fragment reports
 * itself through onFragmentAttached, which stores it in listFragment and registers this activity
 * as its listener; context menus and activity results are forwarded to it. Each listener callback
 * stores a numbered result Intent with setResult and then finishes, so the caller reads the chosen
 * account, mailbox or category from the result code and extras.
 */
package com.pelvaro.email.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.hamburger.DrawerActivity;
import com.pelvaro.emailcommon.SyncHeaderController;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMListFragment;

/**
 * Shows either the mail folder list or the contact folder list.
 */
public class MailboxViewTypePicker extends DrawerActivity implements FragmentCallbacks, MessageListListener {

    /**
     * Read once in onMAMCreate: 1 selects mail folders and 2 selects contact folders; any other
     * value makes initViews throw on a fresh start.
     */
    private long viewType;
    /**
     * Built in onMAMCreate only for view type 1 or 2, and synced only between resume and pause.
     */
    private SyncHeaderController viewController;
    private View actionBarView;
    /**
     * Written only by onFragmentAttached and onFragmentDetached; the search click casts it to the
     * fragment class that matches viewType.
     */
    MAMListFragment listFragment;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.setupWindow(this);

        setContentView(R.layout.mail_overlay);

        // Returning here skips reading the extras, so no fragment is added and viewController is
        // never built.
        if (getIntent() == null) {
            LogHelper.error("MailboxViewTypePicker", "getIntent() is null");
            return;
        }

        // 1 = mail folders, 2 = contact folders
        viewType = Intent.getLongExtra(getIntent(), "EXTRA_VIEW_TYPE", 1L);
        // A missing mailbox id becomes -1; it is used only in mail mode, as the
        // SyncHeaderController key.
        long account_id = Intent.getLongExtra(getIntent(), "EXTRA_MAILBOX_ID", -1L);

        // After a restore the fragment manager re-creates the earlier fragment, so adding another
        // here would stack two lists; only a fresh start builds one.
        if (savedInstanceState == null) {
            initViews();
        }

        // On one-pane layouts the content is weighted 4 to 1 against emptyView, and a tap on
        // emptyView closes the picker.
        if (!ViewUtils.isTwoPane(this)) {
            setContentWeights(4f, 1f);
            emptyView.setOnClickListener(v -> finish());
        }

        actionBarView = findViewById(R.id.custom_action_bar_view);

        if (viewType == 2L) {
            TextView textView = (TextView) citrix.android.view.View.findViewById(actionBarView, R.id.action_bar_title_tv);
            textView.setText(R.string.home_contact_message);
        }

        citrix.android.view.View.findViewById(actionBarView, R.id.search_input)
                .setOnClickListener(v -> {
                    UserActionTracker.trackViewClick(v);
                    // The cast relies on the attached fragment matching viewType, which initViews
                    // sets up on a fresh start.
                    if (viewType == 1L) {
                        ((MailboxListFragment) listFragment).startSearch();
                    } else if (viewType == 2L) {
                        // In contact mode the title is set back to the contacts text before the
                        // search starts.
                        TextView textView1 = (TextView) citrix.android.view.View.findViewById(actionBarView, R.id.action_bar_title_tv);
                        textView1.setText(R.string.home_contact_message);
                        ((ContactSubfoldersFragment) listFragment).startSearch();
                    }
                });

        View searchView = findViewById(android.R.id.content);
        if (viewType == 1L) {
            viewController = new SyncHeaderController(this, account_id, searchView);
        } else if (viewType == 2L) {
            // Contact mode passes the fixed key -102 rather than the mailbox id from the intent.
            viewController = new SyncHeaderController(this, -102L, searchView);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Context menus are built and handled by the hosted fragment; the activity's own handler
        // runs only when the fragment returns false.
        listFragment.onCreateContextMenu(contextMenu, v, contextMenuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return listFragment.onContextItemSelected(item) || super.onContextItemSelected(item);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent result) {
        // Results go only to the fragment; the superclass handler is not called.
        listFragment.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // The contact check runs first, so a fragment that is an instance of both classes is
        // registered through the contact branch.
        if (fragment instanceof ContactSubfoldersFragment) {
            listFragment = (ContactSubfoldersFragment) fragment;
            ((ContactSubfoldersFragment)listFragment).setListener(this);
        } else if (fragment instanceof MailboxListFragment) {
            listFragment = (MailboxListFragment) fragment;
            ((MailboxListFragment)listFragment).setListener(this);
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        // Any detach clears the reference, whichever fragment it was.
        listFragment = null;
    }

    /**
     * Removes any current list fragment, then adds a new one to fragment_placeholder in the same
     * transaction; an IllegalStateException from the remove is logged with a fragment dump and the
     * add still goes ahead.
     */
    private void initViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (listFragment != null) {
            try {
                ft.remove(listFragment);
            } catch (IllegalStateException e) {
                LogHelper.error("Email", "Swalling IllegalStateException due to known bug for  fragment: " + listFragment, e);
                LogHelper.error("Email", CommonUtils.dumpFragment(listFragment));
            }
        }

        MailboxListFragment fragment;
        if (viewType == 1L) {
            fragment = MailboxListFragment.newInstance(1152921504606846976L, true, null, null, false, false, false, 1);
        } else if (viewType == 2L) {
            fragment = ContactSubfoldersFragment.newInstance(1152921504606846976L, true);
        } else {
            throw new IllegalArgumentException("Invalid view type received");
        }

        ft.add(R.id.fragment_placeholder, fragment);
        ft.commit();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Syncing runs only while the activity is in the foreground; onMAMPause stops it.
        viewController.startSync();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        viewController.stopSync();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
    }

    /**
     * Sets the result for the given account and mailbox, then finishes.
     * @param accountId the selected account
     * @param mailboxId the selected mailbox in the given account
     */
    @Override
    public void onMessageUpdated(long accountId, long mailboxId, FolderSelection folderSelection) {
        // Result code 3 carries ACCOUNT_ID and KEY_MAILBOX_ID; folderSelection is ignored.
        finishWithAccountMailbox(accountId, mailboxId);
        finish();
    }

    /**
     * Sets the result for the given account, then finishes.
     * @param accountId the selected account
     */
    @Override
    public void onMailboxChanged(long accountId) {
        // Result code 1 carries only ACCOUNT_ID.
        finishWithAccount(accountId);
        finish();
    }

    @Override
    public void onAccountUpdated(
            String accountName, long mailboxId, String mailboxDisplayName) {
        // Result code 4 carries accountName, mailboxId and mailboxDisplayName.
        finishWithMailboxName(accountName, mailboxId, mailboxDisplayName);
        finish();
    }

    @Override
    public void onSyncStateChanged(
            String accountName, String accountDisplayName, long mailboxId) {
        // Result code 5 carries accountName, accountDisplayName and mailboxId.
        finishWithAccountMailboxName(accountName, accountDisplayName, mailboxId);
        finish();
    }

    @Override
    public void onFolderRenamed(long categoryId, String accountDisplayName) {
        // Result code 6 carries category_id and accountDisplayName.
        setResult(6, buildCategoryResult(categoryId, accountDisplayName));
        finish();
    }

    /**
     * The Intent has no extras, so the picker opens in mail mode (view type 1) with mailbox id -1.
     */
    public static android.content.Intent createIntent(Context context) {
        return Intent.createObject(context, MailboxViewTypePicker.class);
    }

    private void finishWithAccountMailbox(long accountId, long mailboxId) {
        setResult(3, buildAccountMailboxIntent(accountId, mailboxId));
    }
    private void finishWithMailboxName(String accountName, long mailboxId, String mailboxDisplayName) {
        setResult(4, buildMailboxResult(accountName, mailboxId, mailboxDisplayName));
    }

    /**
     * The builders use different key spellings ("mailboxId" here, "KEY_MAILBOX_ID" in
     * buildAccountMailboxIntent), so a reader must choose keys by result code.
     */
    static android.content.Intent buildMailboxResult(String accountName, long mailboxId, String mailboxDisplayName) {
        android.content.Intent resultData = Intent.createObject();
        Intent.putExtra(resultData, "accountName", accountName);
        Intent.putExtra(resultData, "mailboxId", mailboxId);
        Intent.putExtra(resultData, "mailboxDisplayName", mailboxDisplayName);
        return resultData;
    }

    static android.content.Intent buildAccountMailboxResult(
            String accountName, String accountDisplayName, long mailboxId) {
        android.content.Intent resultData = Intent.createObject();
        Intent.putExtra(resultData, "accountName", accountName);
        Intent.putExtra(resultData, "accountDisplayName", accountDisplayName);
        Intent.putExtra(resultData, "mailboxId", mailboxId);
        return resultData;
    }

    static android.content.Intent buildCategoryResult(long categoryId, String accountDisplayName) {
        android.content.Intent resultData = Intent.createObject();
        Intent.putExtra(resultData, "category_id", categoryId);
        Intent.putExtra(resultData, "accountDisplayName", accountDisplayName);
        return resultData;
    }

    private void finishWithAccountMailboxName(String accountName, String accountDisplayName, long mailboxId) {
        setResult(5,
                buildAccountMailboxResult(accountName, accountDisplayName, mailboxId));
    }
    static android.content.Intent buildAccountMailboxIntent(long accountKey, long mailboxKey) {
        android.content.Intent resultData = Intent.createObject();
        Intent.putExtra(resultData, "ACCOUNT_ID", accountKey);
        Intent.putExtra(resultData, "KEY_MAILBOX_ID", mailboxKey);
        return resultData;
    }

    private void finishWithAccount(long accountId) {
        setResult(1, buildAccountIntent(accountId));
    }
    static android.content.Intent buildAccountIntent(long accountKey) {
        android.content.Intent resultData = Intent.createObject();
        Intent.putExtra(resultData, "ACCOUNT_ID", accountKey);
        return resultData;
    }

    @Override
    public void onSelectionChanged(boolean showEdit) {
        // GONE rather than INVISIBLE frees the action bar's layout space while showEdit is false.
        actionBarView.setVisibility(showEdit ? View.VISIBLE : View.GONE);
    }
}
