package com.pelvaro.email.activity;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;

/**
 * Loads, in the background, what the action bar shows for the current account and mailbox (the
 * accounts to choose from, the account's name, the mailbox's title and unread count) into one
 * MailboxInfo that its readers keep, and tells the callbacks each time it changes.
 */
public class MailboxSource {

    /** Where the source reads which account and mailbox to load, and whom it tells. */
    public interface Callbacks {
        void onDataChanged();

        long getAccountId();

        long getMailboxId();
    }

    private static final int LOADER_ID = 0x4d42;

    private final Context context;
    private final LoaderManager loaderManager;
    private final Callbacks callbacks;
    private final MailboxInfo info = new MailboxInfo();
    private boolean ready;

    public MailboxSource(Context context, LoaderManager loaderManager, Callbacks callbacks) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    public MailboxInfo getInfo() {
        return info;
    }

    /** Whether a load has finished since the last invalidate. */
    public boolean isReady() {
        return ready;
    }

    /** Loads again for the account and mailbox the callbacks name now. */
    public void reload() {
        ready = false;
        loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);
    }

    /** Drops what was loaded (the account or mailbox changed) and loads anew. */
    public void invalidate() {
        reload();
    }

    private final LoaderManager.LoaderCallbacks<MailboxInfo> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<MailboxInfo>() {
        @Override
        public Loader<MailboxInfo> onCreateLoader(int id, Bundle args) {
            return new InfoLoader(context, callbacks.getAccountId(), callbacks.getMailboxId());
        }

        @Override
        public void onLoadFinished(Loader<MailboxInfo> loader, MailboxInfo data) {
            info.copyFrom(data);
            ready = true;
            callbacks.onDataChanged();
        }

        @Override
        public void onLoaderReset(Loader<MailboxInfo> loader) {
            ready = false;
        }
    };

    private static class InfoLoader extends AsyncTaskLoader<MailboxInfo> {
        private final long accountId;
        private final long mailboxId;
        private MailboxInfo result;

        InfoLoader(Context context, long accountId, long mailboxId) {
            super(context);
            this.accountId = accountId;
            this.mailboxId = mailboxId;
        }

        @Override
        protected void onStartLoading() {
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public MailboxInfo loadInBackground() {
            MailboxInfo loaded = new MailboxInfo();
            loaded.id = accountId;
            ArrayList<FolderEntry> folders = new ArrayList<>();
            for (Account account : Account.getAllAccountsSync(getContext())) {
                folders.add(new FolderEntry(account.getDisplayName(), 0, account.getId(), account.getEmailAddress()));
                if (account.getId() == accountId) {
                    loaded.accountFound = true;
                    loaded.displayName = account.getDisplayName();
                }
            }
            loaded.folders = folders;
            Mailbox mailbox = mailboxId > 0 ? Mailbox.restoreMailboxWithId(getContext(), mailboxId) : null;
            if (mailbox != null) {
                loaded.title = mailbox.getDisplayName();
                loaded.count = mailbox.mUnreadCount;
            }
            result = loaded;
            return loaded;
        }
    }

    /** What the source loaded; one instance per source, refreshed in place. */
    public static class MailboxInfo {
        private long id = -1L;
        private boolean accountFound;
        private String displayName;
        private String title;
        private int count;
        private ArrayList<FolderEntry> folders;

        void copyFrom(MailboxInfo other) {
            id = other.id;
            accountFound = other.accountFound;
            displayName = other.displayName;
            title = other.title;
            count = other.count;
            folders = other.folders;
        }

        /** The account asked for, or -1 when none was. */
        public long getId() {
            return id;
        }

        /** Whether no account with that id exists (any more). */
        public boolean isEmpty() {
            return !accountFound;
        }

        /** The accounts to choose from; null until loaded. */
        public ArrayList<FolderEntry> getFolders() {
            return folders;
        }

        public int getFolderCount() {
            return folders == null ? 0 : folders.size();
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }
    }
}
