/*
 * Shows the messages of one account or mailbox, named by the ListContext in the arguments, in a
 * pull-to-refresh list. onCreateLoader builds the query from the mailbox or account, the open
 * conversation and the search query. MessagesLoader reads the account, mailbox and mailbox list on
 * its background thread along with the cursor, and onLoadFinished copies them into fields and
 * reports to the ListCallbacks controller. Taps open a message, or open a draft or outbox mail in
 * compose; long taps build selectedIds, whose being non-empty is what edit mode means, and the
 * menu actions act on that set. Changing the sort order, conversation or query restarts the loader
 * through reload, and the selection, conversation and query survive recreation through the saved
 * state.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The list of messages of one mailbox ({@link ListContext}): loads them from the provider, opens a
 * message on click, keeps a selection of messages and narrows the list to a conversation or to a
 * search query. The controller (UIControllerBase) is told of it through {@link ListCallbacks}.
 */
public class MessageListFragment extends MAMFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /** What the list tells its controller. */
    public interface ListCallbacks {
        void onLoaded();
        void onListRefresh();
        void onMessageDeleted();
        void onSearchSubmitted(String query);
        void onSearchRequested(String query);
        void onVipsLoaded();
        void onSearchLoaded();
        void onSearchQueryChanged(String newQuery);
        void onLoadFinished(boolean showNotFound);
        boolean isPagingEnabled();
        void onPullRefresh();
        void onSelectionStarted();
        void onSelectionCleared();
        boolean isSelecting();
        void onSearchTextChanged(String text);
        void setSelectAllChecked(boolean checked);
        String getSearchQuery();
        void onComposeRequested(long draftId, int composeMode, boolean forward,
                                String replyFrom, String attachmentId, boolean addInvite);
        void onComposeRequested(long messageIdToOpen, int mode, boolean withinConversation,
                                String threadTopic, String conversationId);
        void showMailbox(long mailboxId);
        void onMessageResult(long messageId, boolean success);
        void setSelectAllEnabled(boolean enabled);
        boolean isSearchMode();
        boolean isSearchActive();
        void showVipHeader(Activity activity, EmailAddress senderEmail, int action, long accountId);
        void onVipChanged();
        void onVipsRemoved();
        void onVipsEmpty();
        void enterSearchMode(String query);
        void showSelectedCount(int selectCount);
        void onSelectionCountChanged(int selectionCount);
        void exitSelectionMode();
        void onDeleteMessages(long[] messageIds);
        void onNoResults();
        void openMailboxInAccount(long accountId, long mailboxId);
        void onAccountSelected();
        boolean applyFolderAction(long folderId, String action);
        void onDragEnded();
        boolean hasPendingVip();
        void onSelectionChanged(Set<Long> selection);
        void openMessageInMailbox(long accountId, long mailboxId, long messageId);
        boolean isSearching();
        void onTitleChanged(String title);
    }

    private static final String ARG_LIST_CONTEXT = "MessageListFragment.listContext";
    private static final String ARG_MESSAGE_ID = "MessageListFragment.messageId";
    private static final String ARG_PENDING_RESTORE = "MessageListFragment.pendingRestore";
    private static final String ARG_LIST_MODE = "MessageListFragment.listMode";
    private static final String ARG_OPEN_CONVERSATION = "MessageListFragment.openConversation";
    /**
     * Saved-state keys, written in onMAMSaveInstanceState and read back in onMAMCreate.
     */
    private static final String STATE_SELECTION = "MessageListFragment.selection";
    private static final String STATE_CONVERSATION = "MessageListFragment.conversationId";
    private static final String STATE_QUERY = "MessageListFragment.searchQuery";

    private static final int LOADER_MESSAGES = 1;

    private ListCallbacks callbacks;
    private ListContext listContext;
    private Account account;
    private Mailbox mailbox;
    private ArrayList<Mailbox> mailboxes = new ArrayList<>();
    private Cursor cursor;
    private SimpleCursorAdapter adapter;
    private ListView listView;
    private ActionMode actionMode;
    /**
     * Ids of the selected messages, in the order they were selected; edit mode is just this set
     * being non-empty, and the controller only ever gets a read-only view of it.
     */
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    // The messages whose Move opened the folder chooser, until its result comes back.
    private long[] movingIds;
    private boolean selectAllEnabled = true;
    private boolean searchOptionsVisible;
    private String searchQuery;
    private String conversationId;
    /**
     * Sort order of the list: handleMenuItem changes it and reloads, and onCreateLoader turns it
     * into 'timeStamp DESC' or 'timeStamp ASC'.
     */
    private boolean newestFirst = true;

    public static MessageListFragment newInstance(ListContext listContext, boolean pendingRestore,
                                                  AttachmentViewFragment.DisplayMode listMode) {
        // A message id of -1 means there is no row to scroll to when the list loads.
        return newInstanceWithMessage(listContext, -1L, pendingRestore, listMode, false);
    }

    public static MessageListFragment newInstanceWithMessage(ListContext listContext, long messageId,
                                                             boolean pendingRestore,
                                                             AttachmentViewFragment.DisplayMode listMode,
                                                             boolean openConversation) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_CONTEXT, listContext);
        args.putLong(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_PENDING_RESTORE, pendingRestore);
        args.putSerializable(ARG_LIST_MODE, listMode);
        args.putBoolean(ARG_OPEN_CONVERSATION, openConversation);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbacks(ListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The list context is read here because onCreateLoader needs it, and the loader only
        // starts later in onMAMActivityCreated.
        listContext = getArguments().getParcelable(ARG_LIST_CONTEXT);
        // Restoring the conversation and query before the loader starts makes the first load
        // already narrowed the way it was before recreation.
        if (savedInstanceState != null) {
            long[] ids = savedInstanceState.getLongArray(STATE_SELECTION);
            if (ids != null) {
                for (long id : ids) selectedIds.add(id);
            }
            conversationId = savedInstanceState.getString(STATE_CONVERSATION);
            searchQuery = savedInstanceState.getString(STATE_QUERY);
        }
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the list in the pull-to-refresh view: a pull at the list's top refreshes the mailbox
        com.pelvaro.emailcommon.ui.PullableListView pullable = new com.pelvaro.emailcommon.ui.PullableListView(inflater.getContext());
        // A pull counts only when a controller is set and the list can't scroll further up, so a
        // pull in the middle of the list scrolls instead of refreshing.
        pullable.setCallback(() -> callbacks != null && !listView.canScrollVertically(-1));
        pullable.getRefreshView().setOnRefreshListener(() -> {
            // The spinner is stopped at once; the refresh itself is left to the controller's
            // onPullRefresh.
            pullable.getRefreshView().setRefreshing(false);
            callbacks.onPullRefresh();
        });
        listView = pullable.getListView();
        // Each row shows the cursor's subject and displayName columns in the two lines of a plain
        // list item; the adapter starts without a cursor and gets one through swapCursor.
        adapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_2, null,
                new String[] {"subject", "displayName"}, new int[] {android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return pullable;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        // The loader starts here, after onMAMCreateView has built the adapter, so onLoadFinished
        // can hand its cursor to the adapter.
        getLoaderManager().initLoader(LOADER_MESSAGES, null, this);
        ViewUtils.notifyFragmentAttached(this);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        outState.putLongArray(STATE_SELECTION, toArray(selectedIds));
        outState.putString(STATE_CONVERSATION, conversationId);
        outState.putString(STATE_QUERY, searchQuery);
    }

    @Override
    public void onMAMDestroyView() {
        // Detaches the cursor from the adapter. listView is nulled so that a load finishing
        // without a view skips scrollToOpeningMessage.
        if (adapter != null) adapter.swapCursor(null);
        listView = null;
        ViewUtils.notifyFragmentDetached(this);
        super.onMAMDestroyView();
    }

    // ---- loading

    /** Reads the account, the mailbox and the account's mailboxes along with the messages. */
    private static class MessagesLoader extends CursorLoader {
        private final long accountId;
        private final long mailboxId;
        /**
         * Filled by loadInBackground and read by onLoadFinished, so they always describe the same
         * load as the cursor.
         */
        Account account;
        Mailbox mailbox;
        ArrayList<Mailbox> mailboxes;

        MessagesLoader(Context context, long accountId, long mailboxId, String selection, String[] args, String order) {
            super(context, EmailContent.Message2.CONTENT_URI, EmailContent.Message2.LIST_PROJECTION, selection, args, order);
            this.accountId = accountId;
            this.mailboxId = mailboxId;
        }

        @Override
        public Cursor loadInBackground() {
            Context context = getContext();
            account = Account.restoreAccountWithId(context, accountId);
            // A mailbox id of zero or below is an account-wide or combined list, with no Mailbox
            // row to read, so mailbox stays null.
            mailbox = mailboxId > 0 ? Mailbox.restoreMailboxWithId(context, mailboxId) : null;
            mailboxes = Mailbox.getAllSyncableMailboxesForAccount(context, accountId);
            // The message query runs last, with the selection, arguments and order given to the
            // constructor.
            return super.loadInBackground();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuilder selection = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        long mailboxId = listContext.getMailboxId();
        // A positive mailbox id limits the query to that mailbox; otherwise every message of the
        // account matches. Example: mailbox 7, conversation 'c1' and query 'tax' give
        // 'mailboxKey=? AND conversationId=? AND (subject LIKE ? OR displayName LIKE ? OR snippet
        // LIKE ?)' with the arguments 7, c1, %tax%, %tax%, %tax%.
        if (mailboxId > 0) {
            selection.append("mailboxKey=?");
            selectionArgs.add(String.valueOf(mailboxId));
        } else {
            selection.append("accountKey=?");
            selectionArgs.add(String.valueOf(listContext.mAccountId));
        }
        if (conversationId != null) {
            selection.append(" AND conversationId=?");
            selectionArgs.add(conversationId);
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            selection.append(" AND (subject LIKE ? OR displayName LIKE ? OR snippet LIKE ?)");
            String like = "%" + searchQuery + "%";
            selectionArgs.add(like);
            selectionArgs.add(like);
            selectionArgs.add(like);
        }
        return new MessagesLoader(getActivity(), listContext.mAccountId, mailboxId, selection.toString(),
                selectionArgs.toArray(new String[0]), "timeStamp " + (newestFirst ? "DESC" : "ASC"));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        MessagesLoader messagesLoader = (MessagesLoader) loader;
        account = messagesLoader.account;
        mailbox = messagesLoader.mailbox;
        // A load that returned no mailbox list leaves an empty one, so getMailboxes and
        // getSearchedMessage never see null.
        mailboxes = messagesLoader.mailboxes != null ? messagesLoader.mailboxes : new ArrayList<>();
        cursor = data;
        if (adapter != null) adapter.swapCursor(data);
        // The scroll is tried before the callback check, so it happens even when no controller is
        // set.
        scrollToOpeningMessage();
        if (callbacks == null) return;
        // A positive mailbox id whose row couldn't be read means the mailbox is missing. In that
        // case the controller gets onLoadFinished(true) and none of the other load callbacks.
        if (listContext.getMailboxId() > 0 && mailbox == null) {
            // The mailbox is gone (deleted or not synced yet).
            callbacks.onLoadFinished(true);
            return;
        }
        // An empty result counts as no results only in a search list or while a query is set; an
        // empty plain mailbox just reports onLoaded.
        if (!hasMessages() && (listContext.isSearch() || !TextUtils.isEmpty(searchQuery))) {
            callbacks.onNoResults();
        }
        callbacks.onLoaded();
        if (listContext.isSearch()) {
            callbacks.onSearchLoaded();
        }
    }

    /** A list opened at a message (newInstanceWithMessage) shows that message's row once. */
    private void scrollToOpeningMessage() {
        // The id stays in the arguments until its row turns up, so a load that lacks the row
        // leaves it for the next load. Once found, it is reset to -1 so later loads don't jump
        // back.
        long messageId = getArguments().getLong(ARG_MESSAGE_ID, -1L);
        if (messageId == -1L || cursor == null || listView == null) return;
        // The rows are walked from the first; column 0 of the list projection is compared with the
        // message id, the same column toggleSelectAll collects.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (cursor.getLong(0) == messageId) {
                listView.setSelection(i);
                getArguments().putLong(ARG_MESSAGE_ID, -1L);
                return;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is about to be closed, so neither the field nor the adapter may keep it.
        cursor = null;
        if (adapter != null) adapter.swapCursor(null);
    }

    private void reload() {
        // A fragment that isn't added doesn't restart its loader, but the changed order,
        // conversation or query in the fields is used whenever the loader is next created.
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_MESSAGES, null, this);
            if (callbacks != null) callbacks.onListRefresh();
        }
    }

    // ---- clicks and selection

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While any row is selected, a tap toggles that row instead of opening it.
        if (isInEditMode()) {
            toggleSelection(id);
            return;
        }
        // The type comes from the loaded mailbox and is -1 for an account-wide or combined list or
        // before loading, so such lists open every message in the reader.
        if (getMailboxType() == Mailbox.TYPE_DRAFTS) {
            // a draft opens in compose, to be finished and sent
            MessageCompose.actionEditDraft(getActivity(), id);
            return;
        }
        if (getMailboxType() == Mailbox.TYPE_OUTBOX) {
            // an outbox mail opens in compose, to be changed, left in the outbox or deleted
            MessageCompose.actionEditOutboxMessage(getActivity(), id);
            return;
        }
        // The row's own mailboxKey is passed on, because in an account-wide list the message can
        // sit in any folder of the account.
        if (callbacks != null && cursor != null && cursor.moveToPosition(position)) {
            long mailboxKey = cursor.getLong(cursor.getColumnIndexOrThrow("mailboxKey"));
            callbacks.openMessageInMailbox(listContext.mAccountId, mailboxKey, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection(id);
        return true;
    }

    private void toggleSelection(long messageId) {
        // wasEmpty lets onSelectionUpdated tell whether this change started or ended the
        // selection.
        boolean wasEmpty = selectedIds.isEmpty();
        // remove returns false when the id wasn't selected, and then it is added, so one call
        // toggles the row.
        if (!selectedIds.remove(messageId)) {
            selectedIds.add(messageId);
        }
        onSelectionUpdated(wasEmpty);
    }

    /**
     * When the set becomes empty after being non-empty, the controller gets onSelectionCleared.
     * When the first row is selected, it gets onSelectionStarted. Every non-empty state then sends
     * the count and whether all rows are selected: 3 selected of 3 rows checks Select all.
     * onSelectionChanged follows in both cases, with a read-only view of the live set.
     */
    private void onSelectionUpdated(boolean wasEmpty) {
        if (callbacks == null) return;
        if (selectedIds.isEmpty()) {
            if (!wasEmpty) callbacks.onSelectionCleared();
        } else {
            if (wasEmpty) callbacks.onSelectionStarted();
            callbacks.onSelectionCountChanged(selectedIds.size());
            if (actionMode != null) actionMode.invalidate(); // its title counts the selected rows
            callbacks.setSelectAllChecked(cursor != null && selectedIds.size() == cursor.getCount());
        }
        callbacks.onSelectionChanged(Collections.unmodifiableSet(selectedIds));
    }

    public boolean hasSelection() {
        return !selectedIds.isEmpty();
    }

    public void clearSelection() {
        boolean wasEmpty = selectedIds.isEmpty();
        selectedIds.clear();
        // Finishing the mode runs onDestroyActionMode, which nulls actionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
        onSelectionUpdated(wasEmpty);
    }

    /** Selects every message in the list, or clears the selection when all are selected already. */
    public void toggleSelectAll() {
        // Only the sizes are compared: when as many ids are selected as there are rows, the set is
        // cleared; otherwise every row's id is added, and ids already selected stay.
        if (cursor == null || !selectAllEnabled) return;
        boolean wasEmpty = selectedIds.isEmpty();
        if (selectedIds.size() == cursor.getCount()) {
            selectedIds.clear();
        } else {
            for (int i = 0; cursor.moveToPosition(i); i++) {
                selectedIds.add(cursor.getLong(0));
            }
        }
        onSelectionUpdated(wasEmpty);
    }

    public void setSelectAllEnabled(boolean enabled) {
        selectAllEnabled = enabled;
        if (callbacks != null) callbacks.setSelectAllEnabled(enabled);
    }

    public boolean isInEditMode() {
        return !selectedIds.isEmpty();
    }

    /** True when the screen was opened to pick messages (attachments) rather than to read them. */
    public boolean isSelectMessageMode() {
        // Decided only by the action of the activity's intent.
        Activity activity = getActivity();
        return activity != null && activity.getIntent() != null
                && "com.pelvaro.email.activity.EmailActivity.ACTION_SELECT_MESSAGE_FOR_ATTACHMENTS"
                .equals(activity.getIntent().getAction());
    }

    public void startActionMode(final int menuRes) {
        // Only one action mode is kept at a time; a call while one is shown does nothing.
        if (actionMode != null || getActivity() == null) return;
        actionMode = getActivity().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(menuRes, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The title is the selected count, shown again each time onSelectionUpdated
                // invalidates the mode.
                mode.setTitle(String.valueOf(selectedIds.size()));
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return handleMenuItem(item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Cleared however the mode ends, so a later startActionMode can open a new one.
                actionMode = null;
            }
        });
    }

    /** Newer/older order the list by date; delete, flag and move act on the selected messages; other items are not the list's. */
    public boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete || id == R.id.mark_clear_flag) {
            // A copy is handed to the action, because clearSelection empties selectedIds right
            // after.
            Set<Long> selected = new LinkedHashSet<>(selectedIds);
            if (id == R.id.delete) {
                MessageActions.deleteMessages(getActivity(), listContext.mAccountId, selected);
            } else {
                MessageActions.setMessagesFlagged(getActivity(), selected, true);
            }
            clearSelection();
            return true;
        }
        if (id == R.id.move) {
            // The chooser's result comes back through EmailActivity and the controller to
            // onMAMActivityResult, with the request code FeedsFragment uses for its list move.
            movingIds = toArray(selectedIds);
            FolderChooserActivity.startFolderChooser(getActivity(), listContext.mAccountId, listContext.getMailboxId(), 4097, true,
                    getResources().getQuantityString(R.plurals.folder_message_move_to, movingIds.length, movingIds.length));
            clearSelection();
            return true;
        }
        if (id == R.id.newer || id == R.id.older) {
            boolean newest = id == R.id.newer;
            // The loader restarts only when the order really changes; choosing the current order
            // still consumes the item.
            if (newest != newestFirst) {
                newestFirst = newest;
                reload();
            }
            return true;
        }
        // false leaves the item to other handlers.
        return false;
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Moves only on a confirmed choice while ids are waiting; a missing destination extra is
        // passed on as -1. movingIds is cleared afterwards, so a repeated result moves nothing.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && movingIds != null) {
            MessageActions.moveMessages(getActivity(), listContext.mAccountId,
                    citrix.android.content.Intent.getLongExtra(data, "DESTINATION_FOLDER_ID", -1), movingIds);
            movingIds = null;
        }
    }

    public void updateBottomToolbar() {
        // Only in edit mode, so the count shown is never zero.
        if (callbacks != null && isInEditMode()) {
            callbacks.showSelectedCount(selectedIds.size());
        }
    }

    // ---- conversation

    public boolean isInConversation() {
        return conversationId != null;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** Leaves the conversation shown, back to the whole mailbox; false when none is shown. */
    public boolean exitConversationIfNeeded() {
        // With the conversation cleared, the next query no longer has the conversation condition.
        if (conversationId == null) return false;
        conversationId = null;
        reload();
        return true;
    }

    // ---- search

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String query) {
        // An equal query does nothing, and two nulls count as equal, so typing the same text
        // doesn't restart the loader.
        if (TextUtils.equals(query, searchQuery)) return;
        searchQuery = query;
        reload();
    }

    public void onSearchTextChanged(String text) {
        // The list reloads before the controller hears of the change.
        setSearchQuery(text);
        if (callbacks != null) callbacks.onSearchQueryChanged(text);
    }

    public boolean isSearchMode() {
        // True for a search list context or while the controller reports search mode.
        return listContext.isSearch() || (callbacks != null && callbacks.isSearchMode());
    }

    public void onSearchIconSelected(int viewId) {
        updateSearchOptionsVisibility();
        if (callbacks != null) callbacks.enterSearchMode(searchQuery);
    }

    public void updateSearchOptionsVisibility() {
        // Search options are offered only while the list has rows.
        searchOptionsVisible = hasMessages();
    }

    public void hideSearchOptions() {
        searchOptionsVisible = false;
    }

    public void onOptionsMenuChanged() {
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    // ---- what is shown

    public ListContext getListContext() {
        return listContext;
    }

    public long getMailboxId2() {
        return listContext.getMailboxId();
    }

    public int getMailboxType() {
        // -1 when no mailbox row was loaded.
        return mailbox != null ? mailbox.mType : -1;
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    public ArrayList<Mailbox> getMailboxes() {
        return mailboxes;
    }

    public Account getAccount() {
        return account;
    }

    public String getProtocol() {
        return account != null ? account.getProtocol(getActivity()) : null;
    }

    public boolean hasMessages() {
        // A closed cursor counts as empty.
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    /** A combined mailbox (negative id) rather than one of the account's folders. */
    public boolean isMagicMailboxSelected() {
        return listContext.getMailboxId() < 0;
    }

    public Mailbox getMagicMailbox() {
        // Not read from the provider: a bare Mailbox holding only the combined id and the account
        // id, for callers that need a Mailbox object.
        Mailbox magic = new Mailbox();
        magic.mId = listContext.getMailboxId();
        magic.mAccountKey = listContext.mAccountId;
        return magic;
    }

    /** The mailbox the current search ran in. */
    public Mailbox getSearchedMessage() {
        if (!listContext.isSearch()) return mailbox;
        // Looks up the searched mailbox in the loaded list; an id not in the list falls back to
        // the list's own mailbox.
        long searched = listContext.getSearchParams().getMailboxId();
        for (Mailbox m : mailboxes) {
            if (m.mId == searched) return m;
        }
        return mailbox;
    }

    private static long[] toArray(Set<Long> ids) {
        // Keeps the set's iteration order, which is the order the rows were selected.
        long[] result = new long[ids.size()];
        int i = 0;
        for (long id : ids) result[i++] = id;
        return result;
    }
}
