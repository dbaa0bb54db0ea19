/*
 * Reads the visible mailboxes of one account or of every account on a background loader and turns
 * them into indented list rows. loadFolders queries each account's mailboxes into tree nodes keyed
 * by mailbox id. The nodes of all accounts go into one tree, which is flattened depth first into
 * rows. The rows come back in a FolderListCursor; the caller passes them to setItems and sets
 * multi-account indentation with setMultipleAccounts. getView draws each row from its tree node,
 * so depth and check state come from the node rather than from the data object.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.pelvaro.common.widget.FolderTree;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the folder list (MailboxListFragment): the folders of one account, or of every account,
 * each followed by its subfolders. In list mode 2 (notification settings) each row carries a check
 * for the folder's notifications flag; toggles wait in getSelectedMailboxSettings until the
 * fragment writes them.
 */
public class MailboxFoldersAdapter extends BaseAdapter {

    /** Account id that stands for all accounts. */
    private static final long ALL_ACCOUNTS = 1152921504606846976L;

    /**
     * An empty base, so getItemId can tell the row kinds apart with instanceof.
     */
    public static class ListItem {
    }

    /** A mailbox. */
    public static class FolderItem extends ListItem {
        public final long id;
        public final int type;
        public final String displayName;
        /**
         * The account that loadFolders queried for, not a value read from the mailbox row.
         */
        public final long accountId;

        public FolderItem(long id, int type, String displayName, long accountId) {
            this.id = id;
            this.type = type;
            this.displayName = displayName;
            this.accountId = accountId;
        }
    }

    /** A row that opens a mailbox of all accounts. */
    public static class AllMailboxesItem extends ListItem {
        /**
         * getItemId returns this as the row's id.
         */
        public final long mailboxId;

        public AllMailboxesItem(long mailboxId) {
            this.mailboxId = mailboxId;
        }
    }

    /** The loader's result: the flattened rows and the accounts they come from. */
    public static class FolderListCursor extends CursorWrapper {
        /**
         * The wrapped cursor is an empty one-column MatrixCursor, only so the result can travel
         * through a Loader<Cursor>; the data lives in these fields.
         */
        public final ArrayList<FolderTree.FolderTreeItem> items;
        public final ArrayList<Account> accounts;

        FolderListCursor(ArrayList<FolderTree.FolderTreeItem> items, ArrayList<Account> accounts) {
            super(new MatrixCursor(new String[] { "_id" }));
            this.items = items;
            this.accounts = accounts;
        }
    }

    private final Context context;
    /**
     * Fixed for the adapter's life: it chooses the row layout in getView and whether loadFolders
     * sets check states.
     */
    private final int listMode;
    final ArrayList<FolderTree.FolderTreeItem> items = new ArrayList<>();
    /**
     * The adapter only hands out and clears this map; callers fill it.
     */
    private final HashMap<Long, Boolean> selectedMailboxSettings = new HashMap<>();
    private boolean multipleAccounts;

    public MailboxFoldersAdapter(Context context, int listMode) {
        this.context = context;
        this.listMode = listMode;
    }

    public static Loader<Cursor> createLoader(Activity activity, long accountId, long[] excludeMailboxIds,
                                              int[] excludeMailboxTypes, boolean excludeFavoritesFolder,
                                              boolean excludeUnreadFolder, boolean excludeVipFolder,
                                              String searchQuery, int listMode) {
        // The loader keeps the application context, not the activity.
        final Context context = activity.getApplicationContext();
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                // No result is cached, so every start runs a new background load.
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                ArrayList<Account> accounts = new ArrayList<>();
                // -1 and ALL_ACCOUNTS both load every account. An id with no stored account leaves
                // the list empty, and the result has no rows.
                if (accountId == -1 || accountId == ALL_ACCOUNTS) {
                    accounts.addAll(Account.getAllAccountsSync(context));
                } else {
                    Account account = Account.restoreAccountWithId(context, accountId);
                    if (account != null) {
                        accounts.add(account);
                    }
                }
                // Nodes from all accounts go into one list before buildTree, so a single tree
                // spans the accounts.
                ArrayList<FolderTree.FolderNode> nodes = new ArrayList<>();
                for (Account account : accounts) {
                    nodes.addAll(loadFolders(context, account.getId(), excludeMailboxIds, excludeMailboxTypes,
                            searchQuery, listMode));
                }
                ArrayList<FolderTree.FolderTreeItem> rows = new ArrayList<>();
                // While searching, matches are listed without their (unmatched) parents' structure.
                FolderSorter.flattenTree(FolderTree.buildTree(nodes), null, null, rows, false);
                return new FolderListCursor(rows, accounts);
            }
        };
    }

    /**
     * Each excluded id or type appends one placeholder and one argument, in the same order, so
     * they stay aligned. For example, account 7 with excludeIds {4, 9} and excludeTypes {3} adds
     * "AND _id!=? AND _id!=? AND type!=?" with args ["7", "4", "9", "3"].
     */
    private static ArrayList<FolderTree.FolderNode> loadFolders(Context context, long accountId, long[] excludeIds,
                                                            int[] excludeTypes, String searchQuery, int listMode) {
        StringBuilder selection = new StringBuilder("accountKey=? AND type<64 AND flagVisible=1");
        ArrayList<String> args = new ArrayList<>();
        args.add(Long.toString(accountId));
        if (excludeIds != null) {
            for (long id : excludeIds) {
                selection.append(" AND _id!=?");
                args.add(Long.toString(id));
            }
        }
        if (excludeTypes != null) {
            for (int type : excludeTypes) {
                selection.append(" AND type!=?");
                args.add(Integer.toString(type));
            }
        }
        if (searchQuery != null && !searchQuery.isEmpty()) {
            // The fragment escapes % and _ with ';'.
            selection.append(" AND displayName LIKE ? ESCAPE ';'");
            // Wrapping in % matches the text anywhere in the name, so "inv" becomes "%inv%".
            args.add("%" + searchQuery + "%");
        }
        ArrayList<FolderTree.FolderNode> nodes = new ArrayList<>();
        // The cursor is closed by try-with-resources. The sort puts the types listed in the CASE
        // first, in that order, ranks every other type 10, and orders ties by display name.
        try (Cursor c = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                new String[] { "_id", "displayName", "parentKey", "type", "notifications" },
                selection.toString(), args.toArray(new String[0]),
                "CASE type WHEN 0 THEN 0 WHEN 3 THEN 1 WHEN 5 THEN 2 WHEN 4 THEN 3 WHEN 6 THEN 4 WHEN 7 THEN 5 WHEN 66 THEN 6 ELSE 10 END, displayName COLLATE LOCALIZED ASC")) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                long parentKey = c.getLong(2);
                // The node key is the mailbox id as text. A parentKey of -1 gives a null parent,
                // making the mailbox a top-level node.
                FolderTree.FolderNode node = new FolderTree.FolderNode(
                        new FolderItem(id, c.getInt(3), c.getString(1), accountId),
                        Long.toString(id), parentKey == -1 ? null : Long.toString(parentKey));
                // Every node starts expanded, so its subfolders stay visible whatever
                // flattenTree's onlyExpanded flag is.
                node.setExpanded(true);
                // A row is checked only in list mode 2 and when its notifications column is
                // non-zero.
                node.setChecked(listMode == 2 && c.getInt(4) != 0);
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * The rows are copied into the adapter's own list; null just clears it.
     */
    public void setItems(ArrayList<FolderTree.FolderTreeItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setMultipleAccounts(boolean multipleAccounts) {
        this.multipleAccounts = multipleAccounts;
        notifyDataSetChanged();
    }

    public FolderTree.FolderTreeItem getTreeItem(int position) {
        // Returns null out of range instead of throwing as getItem does.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public HashMap<Long, Boolean> getSelectedMailboxSettings() {
        return selectedMailboxSettings;
    }

    public void clearSelectedMailboxSettings() {
        selectedMailboxSettings.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The node's data object, which may be null; getItemViewType maps null to 0.
        return items.get(position).getNode().getData();
    }

    @Override
    public long getItemId(int position) {
        Object data = getItem(position);
        // A FolderItem gives its mailbox id and an AllMailboxesItem gives its mailboxId; any other
        // row falls back to its position.
        return data instanceof FolderItem ? ((FolderItem) data).id
                : data instanceof AllMailboxesItem ? ((AllMailboxesItem) data).mailboxId : position;
    }

    /** 0 for a row that can't be picked, 1 for a mailbox row. */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** The text of a row. */
    protected String rowName(Object data) {
        // Any row that is not a FolderItem shows empty text; subclasses can override this.
        return data instanceof FolderItem ? ((FolderItem) data).displayName : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderTree.FolderNode node = items.get(position).getNode();
        int layout = listMode == 2 ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        // Recycled views fit because listMode, and with it the layout, never changes for this
        // adapter.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        String name = rowName(node.getData());
        text.setText(name);
        // With several accounts the folders sit one level below their account's place.
        int depth = node.getDepth() + (multipleAccounts ? 1 : 0);
        // Each level indents 16dp, truncated to whole pixels before multiplying. At density 1.5
        // that is 24px per level, so depth 2 gives 48px.
        int indent = (int) (16 * context.getResources().getDisplayMetrics().density) * depth;
        // Padding is set on every bind, because a recycled view still carries the previous row's
        // indent.
        view.setPaddingRelative(indent, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        // The check is set only when the row's text view is a CheckedTextView.
        if (text instanceof CheckedTextView) {
            ((CheckedTextView) text).setChecked(node.isChecked());
        }
        return view;
    }
}
