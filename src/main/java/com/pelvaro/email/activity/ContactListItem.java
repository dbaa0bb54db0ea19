package com.pelvaro.email.activity;

import android.database.CursorWrapper;
import android.database.MatrixCursor;

import com.pelvaro.common.widget.FolderTree;
import com.pelvaro.emailcommon.provider.Account;

import java.util.ArrayList;

/**
 * Row objects of the contact folder list (ContactSubfoldersFragment) and its loader's result.
 */
public class ContactListItem {

    /** A row of the contact folder list. */
    public static class AdapterItem {
        public final long id;
        public final String displayName;

        public AdapterItem(long id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    /** A contact folder (a mailbox holding contacts). */
    public static class FolderItem extends AdapterItem {
        public FolderItem(long id, String displayName) {
            super(id, displayName);
        }
    }

    /** The loader's result: the flattened rows and the accounts they come from. */
    public static class FolderLoadResult extends CursorWrapper {
        public final ArrayList<FolderTree.FolderTreeItem> folders;
        public final ArrayList<Account> accounts;

        public FolderLoadResult(ArrayList<FolderTree.FolderTreeItem> folders, ArrayList<Account> accounts) {
            super(new MatrixCursor(new String[] { "_id" }));
            this.folders = folders;
            this.accounts = accounts;
        }
    }
}
