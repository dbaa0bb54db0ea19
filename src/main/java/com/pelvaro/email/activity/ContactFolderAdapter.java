/*
 * Builds the rows of a contact folder list in a background loader. For each selected account it
 * reads that account's non-mail mailboxes and links them into a tree with FolderTree. It then
 * emits one ContactRow for the account, followed by the flattened children of its first top-level
 * contacts mailbox, dropping those that fail the search text. The loader hands rows and accounts
 * to ContactListItem.FolderLoadResult, setFolders gives rows to the adapter, and rowName and
 * getItemId read the names and ids the row types carry.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;

import com.pelvaro.common.widget.FolderTree;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;

/**
 * Rows of the contact folder list: per account one row for its contacts (the account's top
 * contacts mailbox, type 66), followed by the contact subfolders below it, depth first.
 */
public class ContactFolderAdapter extends MailboxFoldersAdapter {

    /** Account id that stands for all accounts. */
    private static final long ALL_ACCOUNTS = 1152921504606846976L;

    /** A contact subfolder. */
    public static class FolderRow extends ContactListItem.FolderItem {
        public final int folderType;
        public final long accountKey;

        public FolderRow(long id, String displayName, int folderType, long accountKey) {
            super(id, displayName);
            this.folderType = folderType;
            this.accountKey = accountKey;
        }
    }

    /** An account's contacts; the row id is the account id. */
    public static class ContactRow extends ContactListItem.AdapterItem {
        /**
         * accountKey repeats the row id; mailboxId is the account's top-level contacts mailbox as
         * found by addAccountRows.
         */
        public final long accountKey;
        public final long mailboxId;

        public ContactRow(long accountId, String displayName, long mailboxId) {
            super(accountId, displayName);
            this.accountKey = accountId;
            this.mailboxId = mailboxId;
        }
    }

    public ContactFolderAdapter(Context context) {
        super(context, 1);
    }

    public void setFolders(ArrayList<FolderTree.FolderTreeItem> folders) {
        setItems(folders);
    }

    @Override
    protected String rowName(Object data) {
        return data instanceof ContactListItem.AdapterItem ? ((ContactListItem.AdapterItem) data).displayName : "";
    }

    @Override
    public long getItemId(int position) {
        Object data = getItem(position);
        // Rows that are not AdapterItems fall back to their position; ContactRow ids are account
        // ids while FolderRow ids are mailbox ids.
        return data instanceof ContactListItem.AdapterItem ? ((ContactListItem.AdapterItem) data).id : position;
    }

    public static Loader<Cursor> createLoader(Activity activity, long accountId, String searchQuery) {
        // The application context keeps the loader from holding the activity.
        final Context context = activity.getApplicationContext();
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                // Loads again every time the loader starts; no earlier result is delivered in its
                // place.
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                ArrayList<Account> accounts = new ArrayList<>();
                // -1 and the all-accounts id both mean every account; an id with no stored account
                // gives an empty list and so no rows.
                if (accountId == -1 || accountId == ALL_ACCOUNTS) {
                    accounts.addAll(Account.getAllAccountsSync(context));
                } else {
                    Account account = Account.restoreAccountWithId(context, accountId);
                    if (account != null) {
                        accounts.add(account);
                    }
                }
                ArrayList<FolderTree.FolderTreeItem> rows = new ArrayList<>();
                for (Account account : accounts) {
                    addAccountRows(context, account, searchQuery, rows);
                }
                return new ContactListItem.FolderLoadResult(rows, accounts);
            }
        };
    }

    /** The account's row and, below it, its contact subfolders (matching the search, if any). */
    private static void addAccountRows(Context context, Account account, String searchQuery,
                                       ArrayList<FolderTree.FolderTreeItem> rows) {
        long contactsId = -1;
        ArrayList<FolderTree.FolderNode> nodes = new ArrayList<>();
        // Non-mail mailboxes (type 64 and above); only the subtree below the contacts mailbox is shown.
        try (Cursor c = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
                new String[] { "_id", "displayName", "parentKey", "type" },
                "accountKey=? AND type>=64", new String[] { Long.toString(account.getId()) },
                "displayName COLLATE LOCALIZED ASC")) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                long parentKey = c.getLong(2);
                int type = c.getInt(3);
                // The first top-level contacts mailbox in name order becomes the root; any later
                // ones still join the node list but are never shown.
                if (type == Mailbox.TYPE_CONTACTS && parentKey == -1 && contactsId == -1) {
                    contactsId = id;
                }
                FolderTree.FolderNode node = new FolderTree.FolderNode(
                        new FolderRow(id, c.getString(1), type, account.getId()),
                        Long.toString(id), parentKey == -1 ? null : Long.toString(parentKey));
                node.setExpanded(true);
                nodes.add(node);
            }
        }
        // An account with no top-level contacts mailbox adds nothing, not even its own row.
        if (contactsId == -1) {
            return;
        }
        String name = account.getDisplayName() != null ? account.getDisplayName() : account.getEmailAddress();
        // The node key is "account" plus the id, so it cannot clash with the numeric mailbox keys
        // the tree is linked by.
        rows.add(new FolderTree.FolderTreeItem(new FolderTree.FolderNode(
                new ContactRow(account.getId(), name, contactsId), "account" + account.getId(), null)));
        FolderTree.buildTree(nodes);
        ArrayList<FolderTree.FolderTreeItem> subfolders = new ArrayList<>();
        // Only direct children of the contacts mailbox are seeded here; deeper levels come from
        // the flattening step.
        for (FolderTree.FolderNode node : nodes) {
            if (node.getId().equals(Long.toString(contactsId))) {
                for (FolderTree.FolderNode child : node.getChildren()) {
                    subfolders.add(new FolderTree.FolderTreeItem(child));
                }
            }
        }
        ArrayList<FolderTree.FolderTreeItem> flat = new ArrayList<>();
        FolderSorter.flattenTree(subfolders, null, null, flat, false);
        for (FolderTree.FolderTreeItem item : flat) {
            FolderRow row = item.getNode().getData();
            // Each flattened row is tested on its own name, so a matching subfolder can appear
            // while its parent is dropped; a null or empty query keeps every row.
            if (searchQuery == null || searchQuery.isEmpty() || matches(row.displayName, searchQuery)) {
                rows.add(item);
            }
        }
    }

    /** The search text as the fragment gives it: % and _ escaped with ';', matched anywhere, ignoring case. */
    private static boolean matches(String name, String escapedQuery) {
        // Worked example: the query a;_b becomes a_b and matches the name Data_Backup, since both
        // sides are lowercased with the default locale; a null name never matches.
        String query = escapedQuery.replace(";%", "%").replace(";_", "_");
        return name != null && name.toLowerCase().contains(query.toLowerCase());
    }
}
