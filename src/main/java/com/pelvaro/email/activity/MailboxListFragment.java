/*
 * Shows the folders of one account, or of several, in a list backed by MailboxFoldersAdapter, with
 * a search box that filters the list. newInstance packs the options into the arguments bundle,
 * loadArguments reads them back in onMAMCreate, and loader id 1 turns them and the current search
 * text into a FolderListCursor whose items and accounts are handed to the adapter. With listMode 2
 * a click toggles a folder's check mark and records a pending notification setting, which
 * onMAMStop writes to the Mailbox provider on a background thread under settingsLock. In other
 * modes a click reports the folder to the MessageListListener, and a long press opens an action
 * sheet to add, rename, move or delete folders. onMAMAttach must run before onMAMCreate, and
 * setListener must be called before onMAMCreate when listMode is 2.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.widget.FolderTree.FolderTreeItem;
import com.pelvaro.email.Email;
import com.pelvaro.email.NotificationController;
import com.pelvaro.email.SearchView;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.exchange.ExchangeConfig.EasServerType;
import com.pelvaro.fcm.CtxJobScheduler;
import com.pelvaro.fcm.FCMUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Fragment which displays a list of all mailboxes in a single account */
public class MailboxListFragment extends MAMListFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set in onMAMAttach and passed to the adapter in loadArguments, so attach has to happen
     * before create.
     */
    protected Activity activity;
    /**
     * These exclusion filters, like the three flags below, are read from the arguments and passed
     * unchanged to MailboxFoldersAdapter.createLoader each time the loader is created.
     */
    private long[] excludeMailboxIds;
    private int[] excludeMailboxTypes;
    private boolean excludeFavoritesFolder;
    private boolean excludeUnreadFolder;
    private boolean excludeVipFolder;
    /**
     * loadArguments overwrites this default with getInt("list_mode"), which yields 0 when the key
     * is absent; only the value 2 switches clicks into toggle mode.
     */
    private int listMode = 1;
    protected boolean contextMenuEnabled;
    /**
     * Declared as ListAdapter, but every use below casts it to MailboxFoldersAdapter, which is the
     * only type loadArguments creates.
     */
    protected ListAdapter adapter;

    /**
     * Becomes true once the first cursor has been handed to the adapter in handleCursor.
     */
    protected boolean loaded;
    /**
     * Position recorded by onItemLongClick after subtracting header views, and read by
     * onMAMCreateContextMenu; -1 means no item qualifies for a context menu.
     */
    protected int selectedPosition = -1;

    /**
     * Guards the adapter's pending mailbox-settings map, which toggleItem edits on the UI thread
     * while applyMailboxSettings reads and clears it on a background thread.
     */
    private final Object settingsLock = new Object();

    /**
     * Each key written here must match the key and type read in loadArguments, since the fragment
     * gets these options only through its arguments bundle.
     */
    public static MailboxListFragment newInstance(long accountId, boolean contextMenuEnabled,
                                                  long[] excludeMailboxIds,
                                                  int[] excludeMailboxTypes,
                                                  boolean excludeFavoritesFolder,
                                                  boolean excludeUnreadFolder,
                                                  boolean excludeVipFolder,
                                                  int listMode) {
        MailboxListFragment instance = new MailboxListFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putBoolean("enableContextMenu", contextMenuEnabled);
        args.putLongArray("excludeMailboxIds", excludeMailboxIds);
        args.putIntArray("excludeMailboxTypes", excludeMailboxTypes);
        args.putBoolean("excludeFavoritesFolder", excludeFavoritesFolder);
        args.putBoolean("excludeUnreadFolder", excludeUnreadFolder);
        args.putBoolean("excludeVipFolder", excludeVipFolder);
        args.putInt("list_mode", listMode);
        instance.setArguments(args);
        return instance;
    }


    /** The bundle will provide the following members
     * accountId = requested account
     * contextMenuEnabled = whether long click context menu is enabled
     * excludeMailboxIds:
     *      long[] array of mailboxes id to be excluded
     */
    protected void loadArguments() {
        // Without arguments every field keeps its default and no adapter is created, so
        // setListAdapter in onMAMCreate receives null.
        if (getArguments() == null) {
            LogHelper.error("MailboxListFragment", "expected bundle but not found");
            return;
        }
        // -1 is the fallback when no account id was supplied.
        accountId = getArguments().getLong("accountId", -1);
        contextMenuEnabled = getArguments().getBoolean("enableContextMenu", false);
        excludeMailboxIds = getArguments().getLongArray("excludeMailboxIds");
        excludeMailboxTypes = getArguments().getIntArray("excludeMailboxTypes");
        excludeFavoritesFolder = getArguments().getBoolean("excludeFavoritesFolder");
        excludeUnreadFolder = getArguments().getBoolean("excludeUnreadFolder");
        excludeVipFolder = getArguments().getBoolean("excludeVipFolder");
        listMode = getArguments().getInt("list_mode");
        // A fresh adapter per call; onMAMCreate installs it right after, so this must run before
        // setListAdapter.
        adapter = new MailboxFoldersAdapter(activity, listMode);
    }


    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Arguments are loaded first because the adapter they create is installed on the next line
        // and listMode is checked below.
        loadArguments();
        setListAdapter(adapter);
        // Held for the search listener, which hides the soft keyboard when a query is submitted.
        inputMethodManager = (InputMethodManager) citrix.android.app.Activity
                .getSystemService(activity, Context.INPUT_METHOD_SERVICE);

        if (savedInstanceState != null) {
            // Only the search query comes back here; onMAMCreateView then uses it to reopen search
            // mode.
            restoreState(savedInstanceState);
        }

        // In toggle mode the listener shows a status message at once, so it must already be set or
        // this dereference fails.
        if (2 == listMode) {
            listener.showStatusMessage(R.string.subfolder_autosync_enabled);
        }
    }

    protected Context appContext;

    /**
     * One callbacks object serves every init and restart of loader id 1.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new FolderLoaderCallbacks();

    protected MessageListListener listener;

    protected LoaderManager loaderManager;

    protected com.pelvaro.common.ui.ActionSheet actionSheet;

    protected SearchView searchView;

    protected ArrayList<Account> accounts;

    /**
     * Folder whose action sheet was last opened; onMAMActivityResult uses it as the source of a
     * move, and -1 blocks the move.
     */
    protected long contextFolderId = -1;

    protected ListView listView;

    protected Menu menu = null;

    @Override
    public View onMAMCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL) {
            if (Email.sendAccountsCheck)
                LogHelper.debug("Email", this + " onCreateView");
        }

        View v = inflater.inflate(R.layout.mailbox_list_fragment, container, false);

        listView = (ListView) ViewUtils.findViewIn(v, android.R.id.list);
        // Registered so that openContextMenu in onItemLongClick leads to onMAMCreateContextMenu.
        activity.registerForContextMenu(listView);

        searchView = (SearchView) ViewUtils.findViewIn(v, R.id.search_view);

        // A query restored from saved state reopens the search box with that text after the
        // fragment is recreated.
        if (!TextUtils.isEmpty(searchQuery)) {
            enterSearchMode(searchQuery);
        }

        return v;
    }

    protected boolean hasView() {
        return getView() != null;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL) {
            if (Email.sendAccountsCheck)
                LogHelper.debug("Email", this + " onActivityCreated");
        }
        super.onMAMActivityCreated(savedInstanceState);

        // The application context is kept for applyMailboxSettings, which runs in the background
        // after the fragment has stopped.
        appContext = citrix.android.app.Activity.getApplicationContext(getActivity());

        final ListView listView = getListView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(ViewUtils.getDrawableCompat((Context) activity, R.drawable.divider_line));
        listView.setDividerHeight(1);

        loaderManager = getLoaderManager();
        // Loader id 1 is initialised here and restarted by onQueryChanged; its callbacks fill the
        // adapter.
        initLoader();

        ViewUtils.notifyFragmentAttached(this);
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();
        // Settings are written only in toggle mode and only when at least one pending change
        // exists.
        if (2 == listMode) {
            if (((MailboxFoldersAdapter) adapter).getSelectedMailboxSettings() != null
                    && ((MailboxFoldersAdapter) adapter).getSelectedMailboxSettings().size() > 0) {
                // Runs off the UI thread because it performs a provider query and update for each
                // changed folder.
                BackgroundTask.execute( () -> applyMailboxSettings(appContext));
            }
        }
    }

    /**
     * Writes each pending change, keyed by mailbox id with true to enable and false to disable
     * notifications, to the Mailbox row, clears the map, then refreshes push registration,
     * notifications and analytics for the account.
     */
    void applyMailboxSettings(Context context) {
        // The lock covers the whole iteration and the clear, so a toggle made meanwhile waits and
        // is neither lost mid-loop nor cleared unseen.
        synchronized (settingsLock) {
        Iterator it = ((MailboxFoldersAdapter) adapter).getSelectedMailboxSettings().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();

            Long mailboxId = (Long) pair.getKey();
            Boolean syncAction = (Boolean) pair.getValue();

            Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId);
            ContentValues cv = new ContentValues();
            // Only when enabling is the current syncInterval read, to decide whether it must
            // change as well.
            if(syncAction) {
                Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), uri,
                        new String[] {"_id", "syncInterval"}, null, null, null, null);
                if (c != null) {
                    try {
                        if (c.getCount() != 0) {
                            c.moveToFirst();

                            // Only change the sync interval of folders that do not already have one of these
                            boolean hasMailboxNotification = false;
                            // The cases have no break and only set a flag; any interval outside
                            // these three is replaced with -2, so an interval of 15 becomes -2
                            // while -3 is kept as is.
                            switch (c.getInt(1)) {
                                case -3:
                                case -2:
                                case -5:
                                    hasMailboxNotification = true;
                            }
                            // Logged for each enabled folder whose row was found, whether or not
                            // its interval was changed.
                            LogHelper.info("MailboxListFragment", "Notification enabled for sub folder:" + mailboxId);
                            if (!hasMailboxNotification) {
                                cv.put("syncInterval", -2);
                            }
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            } else {
                LogHelper.debug("MailboxListFragment", "Notification disabled for sub folder:" + mailboxId);
            }

            // The notifications flag is written for both enable and disable; disabling leaves
            // syncInterval as it was.
            cv.put("notifications", syncAction);
            ContentResolver.update(citrix.android.content.Context.getContentResolver(context), uri, cv, null, null);
        }
        ((MailboxFoldersAdapter) adapter).clearSelectedMailboxSettings();
        }


        // Runs after the lock is released; the account is reloaded by the fragment's accountId,
        // not by the ids of the changed folders.
        Account account = Account.restoreAccountWithId(
                context, accountId);

        // When push messaging applies to this account, a registration job is scheduled so the
        // server learns of the changed folder selection.
        if (account != null && FCMUtils.isFCMEnabled(account.getHostAuthReceived(), account)) {
            LogHelper.info("MailboxListFragment", "mailbox settings changed, scheduling notification subscription job");
            CtxJobScheduler.getInstance().scheduleRegisterJob(context,
                    account.getId(),
                    false,
                    true);
        }

        // Existing notifications are reset before being rebuilt from the updated settings.
        NotificationController.getInstance(getActivity()).resetNotifications(accountId);
        NotificationController.getInstance(getActivity()).refreshNotifications(accountId);

        // The count query has no account condition, so the reported value covers matching
        // mailboxes across all accounts.
        AnalyticsReporter.sendCustomDimension(
                context,
                85,
                String.valueOf(EmailContent.count(
                        context, Mailbox.CONTENT_URI,
                        "syncInterval IN (-3,-2,-5) AND type NOT IN (68,73,65,66,80)", null)));
    }

    @Override
    public void onMAMDestroyView() {
        if (BuildFlags.IS_INTERNAL) {
            if (Email.sendAccountsCheck)
                LogHelper.debug("Email", this + " onDestroyView");
        }
        // Tells ViewUtils the fragment is leaving before the superclass tears the view down.
        ViewUtils.notifyFragmentDetached(this);
        super.onMAMDestroyView();
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        if (BuildFlags.IS_INTERNAL) {
            if (Email.sendAccountsCheck)
                LogHelper.debug("Email", this + " onSaveInstanceState");
        }
        super.onMAMSaveInstanceState(outState);

        // Store the full search query so it can be displayed when restoring state
        outState.putString("MailboxListFragment.state.search_query", searchQuery);

        if (hasView()) {
            // List scroll state is saved only while a view exists, since getListView needs one.
            outState.putParcelable("MailboxListFragment.state.listState", getListView().onSaveInstanceState());
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL) {
            if (Email.sendAccountsCheck)
                LogHelper.debug("Email", this + " restoreInstanceState");
        }
        searchQuery = savedInstanceState.getString("MailboxListFragment.state.search_query");
    }


    /**
     * Search box callbacks, installed by enterSearchMode.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // Reads the full text from the search view instead of the argument and restarts the
            // loader through onQueryChanged.
            onQueryChanged(searchView.getQuery().toString());
            // Returning false leaves the change to the search view's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submitting only hides the keyboard, because the list already follows each text
            // change.
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        @Override
        public void onEnterSearchMode() {
            searchView.requestSearchFocus();
        }
    };

    protected  void  initLoader(){
        loaderManager.initLoader(1, null, loaderCallbacks);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In toggle mode the raw position is passed on without subtracting header views.
        if (listMode == 2) {
            toggleItem(position);
            return;
        }
        // Header views shift list positions, so adapter positions are obtained by subtracting
        // their count.
        position -= listView.getHeaderViewsCount();

        int type = adapter.getItemViewType(position);
        // Items of view type 0 do not react to clicks.
        if (type == 0) {
            return;
        }
        FolderTreeItem treeItem = ((MailboxFoldersAdapter)adapter).getTreeItem(position);
        if ( treeItem == null || treeItem.getNode().getData() == null) {
            return;
        }

        FolderSelection selection = new FolderSelection();
        // A folder node becomes a FolderSelection and is reported with its account and mailbox
        // ids.
        if (treeItem.getNode().getData() instanceof MailboxFoldersAdapter.FolderItem) {
            MailboxFoldersAdapter.FolderItem folder = (MailboxFoldersAdapter.FolderItem) treeItem.getNode().getData();
            selection.setId(folder.id);
            selection.setType(folder.type);
            selection.setName(folder.displayName);
            listener.onMessageUpdated(folder.accountId, folder.id, selection);
        }
        else if (treeItem.getNode().getData() instanceof MailboxFoldersAdapter.AllMailboxesItem) { // All Mailboxes node
                // The all-mailboxes node reports only its mailbox id through onMailboxChanged.
                long mailboxId = ((MailboxFoldersAdapter.AllMailboxesItem) treeItem.getNode().getData()).mailboxId;
                listener.onMailboxChanged(mailboxId);
        }
    }

    /* package */void toggleItem(int position) {
        FolderTreeItem treeItem = ((MailboxFoldersAdapter)adapter).getTreeItem(position);
        MailboxFoldersAdapter.ListItem node = treeItem.getNode().getData();
        // Toggle mode casts every node to FolderItem.
        MailboxFoldersAdapter.FolderItem folder = (MailboxFoldersAdapter.FolderItem)node;

        // Folders of type 0 cannot be toggled.
        if(folder.type == 0)
            return;

        // The check mark flips first; the map update below compares against this new state.
        treeItem.getNode().setChecked(!treeItem.getNode().isChecked());

        synchronized (settingsLock) {
        HashMap<Long, Boolean> selMailboxSettings = ((MailboxFoldersAdapter)adapter).getSelectedMailboxSettings();
        // The map holds only changes from the saved state: folder 7 unchecked then clicked gives
        // put(7, true); clicked again, the stored true differs from false, so the entry is
        // removed.
        if (selMailboxSettings.containsKey(folder.id)
                && (selMailboxSettings.get(folder.id) != treeItem.getNode().isChecked())) {
            // Item already has an entry on selection which is opposite of state saved, so remove it
            selMailboxSettings.remove(folder.id);
        } else {
            // If selection is same as last saved settings, add it to selected mailbox map
            selMailboxSettings.put(folder.id, treeItem.getNode().isChecked());
        }
        }
        ((MailboxFoldersAdapter)adapter).notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header adjustment as onItemClick, so selectedPosition matches the adapter's
        // positions.
        position -= listView.getHeaderViewsCount();

        int type = adapter.getItemViewType(position);
        // When the item type is 0 or menus are off, selectedPosition is cleared so a later menu
        // request shows nothing.
        if (type == 0
                || !contextMenuEnabled) {
            this.selectedPosition = -1;
            return false;
        }
        FolderTreeItem treeItem = ((MailboxFoldersAdapter)adapter).getTreeItem(position);
        this.selectedPosition = position;
        if ( treeItem != null
                && treeItem.getNode().getData() != null
                && treeItem.getNode().getData() instanceof MailboxFoldersAdapter.FolderItem) {
            // Opening the menu calls onMAMCreateContextMenu, which reads the selectedPosition just
            // stored.
            activity.openContextMenu(listView);
            return true;
        } else {
            return  false;
        }

    }


    @Override
    public void onMAMCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same contextMenuEnabled flag gates both the long press and the menu itself.
        if (!contextMenuEnabled) {
            return;
        }

        FolderTreeItem treeItem = ((MailboxFoldersAdapter)adapter).getTreeItem(selectedPosition);

        if (treeItem == null
                || treeItem.getNode().getData() == null
                || !(treeItem.getNode().getData() instanceof MailboxFoldersAdapter.FolderItem)){
            return;
        }

        final MailboxFoldersAdapter.FolderItem folderItem = (MailboxFoldersAdapter.FolderItem)treeItem.getNode().getData();
        final long folderId = folderItem.id;
        final long accountId = folderItem.accountId;
        // Negative folder ids, account ids of 0 or below, the listed account id constant and type
        // 4 all get no menu.
        if (folderId < 0
                || accountId <= 0
                || accountId ==  1152921504606846976L
                || 4 == folderItem.type) {
            // No context menu for items that are not regular folders
            return;
        }
        // Kept for a later move result even if the account lookup below fails.
        contextFolderId = folderId;
        Account currentAccount = null;
        boolean isLotusNotesAccount = false;
        // Linear search of the accounts from the last loaded cursor for the folder's account.
        for (int i = 0; i < accounts.size(); i++) {
            if ((accounts.get(i) != null)
                    && (accounts.get(i).getId() == accountId)) {
                currentAccount = accounts.get(i);
                break;
            }
        }
        if (currentAccount != null) {
            isLotusNotesAccount = EasServerType.LOTUS_NOTES_TRAVELER
                    == currentAccount.getEasServerType();
        }
        final boolean isLotusNotes = isLotusNotesAccount;
        // Without a matching loaded account no action sheet is shown.
        if (currentAccount == null) {
            return;
        }


        actionSheet = ViewUtils.createPopup(activity,
                R.menu.mailbox_context_menu,
                folderItem.displayName, /* destroyListener */null,
                new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss() {
                        // Clears both references so a dismissed sheet is not touched later.
                        MailboxListFragment.this.menu = null;
                        actionSheet = null;
                    }

                    @Override
                    public void onPrepareActionSheetView(Menu actionMenu) {
                        // modify options only account level, only if item specifies a folder
                        // only allow add, rename and move as well as delete if it's a standard
                        // folder on this account
                        MailboxListFragment.this.menu = actionMenu;
                        // Inbox, drafts, outbox, sent and trash cannot be deleted, renamed or moved;
                        // outbox also cannot take subfolders, and neither can drafts on Lotus Notes
                        // Traveler accounts.
                        if (folderItem.type == Mailbox.TYPE_INBOX
                                || folderItem.type == Mailbox.TYPE_DRAFTS
                                || folderItem.type == Mailbox.TYPE_OUTBOX
                                || folderItem.type == Mailbox.TYPE_SENT
                                || folderItem.type == Mailbox.TYPE_TRASH) {
                            actionMenu.removeItem(R.id.delete_folder);
                            actionMenu.removeItem(R.id.rename_folder);
                            actionMenu.removeItem(R.id.move_folder);
                        }
                        // Outbox folders lose add as well as the three options removed above.
                        if (folderItem.type == Mailbox.TYPE_OUTBOX) {
                            actionMenu.removeItem(R.id.add_folder);
                        }
                        // Drafts lose add only when the account is flagged by isLotusNotes.
                        if (folderItem.type == Mailbox.TYPE_DRAFTS && isLotusNotes) {
                            actionMenu.removeItem(R.id.add_folder);
                        }
                    }

                    @Override
                    public void onActionSheetOptionClick(MenuItem item) {
                        UserActionTracker.trackMenuItem(item);
                        int itemId = item.getItemId();
                        if (itemId == R.id.add_folder) {
                            // The same dialog serves add and rename; the last argument selects
                            // rename.
                            FolderNameDialog.show(getFragmentManager(), folderId, accountId, false);
                        } else if (itemId == R.id.rename_folder) {
                            FolderNameDialog.show(getFragmentManager(), folderId, accountId, true);
                        } else if (itemId == R.id.move_folder) {
                            // Show a folder chooser activity to pick where the folder is moved to
                            FolderChooserActivity.startFolderChooser(activity, accountId, folderId,
                                    1, false, getString(R.string.folder_folder_move_to));
                        } else if (itemId == R.id.delete_folder) {
                            DeleteFolderDialog.show(getFragmentManager(), folderId);
                        }

                    }
                });
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1, the folder chooser, starts a move.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            long destinationFolderId = citrix.android.content.Intent.getLongExtra(data, "DESTINATION_FOLDER_ID", -1);
            // Both the folder from the last action sheet and the chosen destination must be known;
            // either at -1 cancels.
            if (contextFolderId != -1 && destinationFolderId != -1) {
                // Perform the move here.
                FolderTask.FolderOperation operation = FolderTask.moveFolder(getActivity(), contextFolderId, destinationFolderId);
                // The move runs on the shared thread pool rather than the default serial executor.
                new FolderTask(getActivity(), operation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    static String escapeLikeWildcards(String query) {
        // Prefixes each % and _ with ';' so they match literally; "50%_off" becomes "50;%_off",
        // then "50;%;_off". Null stays null.
        return query == null ? null : query.replaceAll("%", ";%").replaceAll("_", ";_");
    }

    /**
     * Stores the query as typed, then restarts the loader so it re-queries with the new text; the
     * SQL LIKE wildcards % and _ are escaped with ';' when the loader is created.
     */
    void onQueryChanged(String query) {
        // Text changes that arrive before the view exists leave searchQuery and the loader
        // untouched.
        if (hasView()) { // Avoid handling any callbacks before the view exists.
            // Store the search query, so it can be restored if the Activity is destroyed and recreated.
            searchQuery = query;
            // A started loader is forced to load before the restart; the restart then creates a
            // new loader from the stored query through onCreateLoader.
            Loader loader = loaderManager.getLoader(1);
            if(loader != null && citrix.android.content.Loader.isStarted(loader)) {
                citrix.android.content.Loader.forceLoad(loader);
            }
            loaderManager.restartLoader(1, null, loaderCallbacks);
        }
    }

    /**
     * Start a search
     */
    public void startSearch() {
        // Null opens an empty search box.
        enterSearchMode(null);
    }

    /**
     * Enter search mode
     */
    protected void enterSearchMode(String currentQuery) {
        listener.setActionBarVisible(false);

        ViewUtils.setViewVisibility(searchView, View.VISIBLE);

        if (searchView != null) {
            searchView.setOnQueryTextListener(searchListener);

            // Null or empty text becomes "" before being placed in the search view.
            currentQuery = TextUtils.isEmpty(currentQuery) ? "" : currentQuery;
            searchView.setQuery(currentQuery, /* submit */true);

            // Closing the search view hides it again and restores the action bar.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    exitSearchMode();
                    return false;
                }
            });
            searchView.showKeyboard();
        }
        AnalyticsReporter.sendEvent(
                "100x SearchMode",
                "100x SearchModeEnteredFromFolderList",
                null,
                -1,
                getActivity());
    }

    /**
     * Exit search mode
     */
    void exitSearchMode() {
        // Reverses enterSearchMode: search box hidden, action bar shown.
        ViewUtils.setViewVisibility(searchView, View.GONE);

        listener.setActionBarVisible(true);
    }

    protected InputMethodManager inputMethodManager;

    /**
     * Stays -1 until loadArguments reads the account from the arguments.
     */
    protected long accountId = -1;

    /**
     * Null until text is typed or restored from saved state; onCreateLoader escapes it before use.
     */
    protected String searchQuery = null;

    private class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object cursor) {
            handleCursor(loader, (Cursor) cursor);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Every creation of loader id 1 reads the current fields, so a restart picks up the
            // newest searchQuery.
            Loader loader = MailboxFoldersAdapter.createLoader(activity, accountId, excludeMailboxIds, excludeMailboxTypes, excludeFavoritesFolder, excludeUnreadFolder, excludeVipFolder, escapeLikeWildcards(searchQuery), listMode);
            return (Loader<Cursor>) loader;
        }

        /**
         * Handle a cursor load
         */
        public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
            // The loader from MailboxFoldersAdapter.createLoader is expected to deliver a
            // FolderListCursor carrying both items and accounts.
            MailboxFoldersAdapter.FolderListCursor listCursor = (MailboxFoldersAdapter.FolderListCursor)cursor;
            // Replaced on each load; onMAMCreateContextMenu looks up the folder's account here.
            accounts = listCursor.accounts;
            ((MailboxFoldersAdapter)adapter).setItems(listCursor.items);
            ((MailboxFoldersAdapter)adapter).setMultipleAccounts(listCursor.accounts.size() > 1);
            loaded = true;
        }

        @Override
        public void onLoaderReset(Loader loader) {
            ((MailboxFoldersAdapter)adapter).setItems((ArrayList)null);
        }

    }

    /** MailboxListFragment signals, for example, onMailboxChanged() to
     * activity that manages it.
     * @param listener signal callback installed by activity
     */
    public void setListener(MessageListListener listener) {
        // Must be called before onMAMCreate when listMode is 2, and before any click, search or
        // selection that reports to the listener.
        this.listener = listener;
    }

}
