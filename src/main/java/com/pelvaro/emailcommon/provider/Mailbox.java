/*
 * Maps one row of the Mailbox table to fields and back, and gives static queries over mailboxes
 * through the content resolver. Lookups by type, server id or message return a mailbox id, with
 * NO_MAILBOX when nothing matches, and the restore variants turn that id into an object or null.
 * The list queries select mailboxes by account, type and sync interval; a type below
 * TYPE_NOT_EMAIL marks a mail folder, and CHECK_INTERVAL_PUSH and CHECK_INTERVAL_FCM mark pushed
 * folders. Instance checks decide from the type whether a folder can be moved into, refreshed or
 * loaded from the server.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A folder of an account (inbox, drafts, outbox, sent, trash, calendar, contacts, ...) as the
 * Mailbox table holds it.
 */
public class Mailbox extends EmailContent {
    public static final String TABLE_NAME = "Mailbox";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
    /**
     * Id returned by the lookups when no row matches; the restore methods turn it into null.
     */
    public static final long NO_MAILBOX = -1;

    // types, as the screens use them
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_MAIL = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    public static final int TYPE_JUNK = 7;
    public static final int TYPE_SEARCH = 8;
    /**
     * Types below this value are mail folders; the calendar (65) and contacts (66) types are above
     * it, so a "type<64" selection leaves them out.
     */
    public static final int TYPE_NOT_EMAIL = 0x40;
    public static final int TYPE_CALENDAR = 65;
    public static final int TYPE_CONTACTS = 66;

    // sync intervals
    public static final int CHECK_INTERVAL_NEVER = -1;
    /**
     * Any negative interval is a mode rather than a period; getAllAutoSyncableMailboxesForAccount
     * treats -2 and -5 as pushed.
     */
    public static final int CHECK_INTERVAL_PUSH = -2;
    /** Pushed through FCM (FCMMsgService.changeStateSync): the server's notifications start its syncs. */
    public static final int CHECK_INTERVAL_FCM = -5;

    /**
     * restore reads _id by index 0 and every other column by name, so _id must stay first.
     */
    public static final String[] CONTENT_PROJECTION = new String[] {
        "_id", "displayName", "serverId", "parentServerId", "parentKey", "accountKey", "type", "delimiter",
        "syncKey", "syncLookback", "syncInterval", "syncTime", "unreadCount", "flagVisible", "flags",
        "visibleLimit", "syncStatus", "messageCount", "lastTouchedTime", "uiSyncStatus", "uiLastSyncResult",
        "totalCount", "ewsFolderId", "notifications"
    };
    private static final String[] TYPE_PROJECTION = new String[] { "type" };

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mParentKey;
    public long mAccountKey;
    public int mType;
    /**
     * '/' until restore replaces it with the stored delimiter.
     */
    public int mDelimiter = '/';
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mSyncTime;
    public int mUnreadCount;
    public boolean mFlagVisible = true;
    public int mFlags;
    public int mVisibleLimit;
    public String mSyncStatus;
    public int mMessageCount;
    public long mLastTouchedTime;
    public int mUiSyncStatus;
    public int mUiLastSyncResult;
    public int mTotalCount;
    public String mEwsFolderId;
    public boolean mNotifications;

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreContentWithId(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    public static Mailbox restoreMailboxWithId(Context context, Long id) {
        // Accepts a boxed id so callers can pass a possibly null value; null gives null without a
        // query.
        return id == null ? null : restoreMailboxWithId(context, id.longValue());
    }

    public static long findMailboxOfType(Context context, long accountId, int type) {
        // Matches by type and account, ordered by _id, so when several mailboxes of one type exist
        // the lowest id is used; none gives NO_MAILBOX.
        return getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, "type=? AND accountKey=?",
                new String[] { Integer.toString(type), Long.toString(accountId) }, "_id", 0, NO_MAILBOX);
    }

    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        long id = findMailboxOfType(context, accountId, type);
        // A missing mailbox gives null instead of a query for id -1.
        return id == NO_MAILBOX ? null : restoreMailboxWithId(context, id);
    }

    public static Mailbox getMailboxOfType(Context context, long accountId, int type) {
        return restoreMailboxOfType(context, accountId, type);
    }

    public static long findMailbox(Context context, String serverId, int type, long accountId) {
        // The server id, type and account must all match; the arguments follow the order of the
        // three placeholders.
        return getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, "serverId=? AND type=? AND accountKey=?",
                new String[] { serverId, Integer.toString(type), Long.toString(accountId) }, null, 0, NO_MAILBOX);
    }

    public static int getMailboxType(Context context, long mailboxId) {
        // Queries the mailbox's own URI for its type column; a missing row gives -1, which no
        // TYPE_ constant uses.
        return (int) (long) getFirstRowLong(context, ContentUris.withAppendedId(CONTENT_URI, mailboxId), TYPE_PROJECTION,
                null, null, null, 0, -1L);
    }

    public static Mailbox getMailboxForMessageId(Context context, long messageId) {
        // Reads the message's mailboxKey and then loads that mailbox; a missing message gives
        // null.
        long mailboxId = getFirstRowLong(context, ContentUris.withAppendedId(Message2.CONTENT_URI, messageId),
                new String[] { "mailboxKey" }, null, null, null, 0, NO_MAILBOX);
        return mailboxId == NO_MAILBOX ? null : restoreMailboxWithId(context, mailboxId);
    }

    public static ArrayList<Mailbox> getAllMailboxesOfType(Context context, long accountId, int type) {
        return restoreAll(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION, "accountKey=? AND type=?",
                new String[] { Long.toString(accountId), Integer.toString(type) }, "_id");
    }

    /** The account's mail folders that sync at all (not "never"). */
    public static ArrayList<Mailbox> getAllSyncableMailboxesForAccount(Context context, long accountId) {
        // Keeps only mail folders (type below 64) whose interval is not "never", so calendar and
        // contacts folders and folders set to never are left out.
        return restoreAll(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=? AND type<" + TYPE_NOT_EMAIL + " AND syncInterval!=" + CHECK_INTERVAL_NEVER,
                new String[] { Long.toString(accountId) }, "_id");
    }

    /** The account's folders that are pushed (sync interval "push", or -5: pushed through FCM). */
    public static ArrayList<Mailbox> getAllAutoSyncableMailboxesForAccount(Context context, long accountId) {
        // Both intervals are passed as arguments, so the IN list holds -2 and -5.
        return restoreAll(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=? AND syncInterval IN (?,?)", new String[] { Long.toString(accountId),
                        Integer.toString(CHECK_INTERVAL_PUSH), Integer.toString(CHECK_INTERVAL_FCM) }, "_id");
    }

    /** As getAllAutoSyncableMailboxesForAccount, with the account's calendar and contacts folders. */
    public static ArrayList<Mailbox> getAllAutoSyncableMailboxesAndEASForAccount(Context context, long accountId) {
        // The intervals and types are written into the SQL as literal numbers, leaving the account
        // as the only argument; a calendar or contacts folder is included whatever its interval.
        return restoreAll(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=? AND (syncInterval IN (" + CHECK_INTERVAL_PUSH + "," + CHECK_INTERVAL_FCM + ") OR type IN (" + TYPE_CALENDAR + ","
                        + TYPE_CONTACTS + "))", new String[] { Long.toString(accountId) }, "_id");
    }

    public static ArrayList<Mailbox> getSyncableMailboxesForAllAccounts(Context context, int[] types) {
        // Joins the types with commas, with no comma before the first: {0, 5} gives "type IN
        // (0,5)".
        StringBuilder in = new StringBuilder();
        for (int type : types) {
            in.append(in.length() == 0 ? "" : ",").append(type);
        }
        return restoreAll(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "type IN (" + in + ") AND syncInterval!=" + CHECK_INTERVAL_NEVER, null, "_id");
    }

    /**
     * Sets each listed mailbox to push (-2) with one update per id, leaving every other column
     * unchanged.
     */
    public static void enableAutoSync(Context context, ArrayList<Long> mailboxIds) {
        ContentValues cv = new ContentValues();
        cv.put("syncInterval", CHECK_INTERVAL_PUSH);
        for (Long id : mailboxIds) {
            context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, id), cv, null, null);
        }
    }

    /**
     * Adds up one integer column over all matching rows; a null cursor gives 0, and the finally
     * block closes the cursor even if reading fails.
     */
    private static int sum(Context context, String column, String selection, String[] args) {
        Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { column }, selection, args, null);
        int total = 0;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    total += c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return total;
    }

    public static int getUnreadCountByMailboxType(Context context, int type) {
        return sum(context, "unreadCount", "type=?", new String[] { Integer.toString(type) });
    }

    public static int getUnreadCountByAccountAndMailboxType(Context context, long accountId, int type) {
        return sum(context, "unreadCount", "type=? AND accountKey=?",
                new String[] { Integer.toString(type), Long.toString(accountId) });
    }

    public static int getMessageCountByMailboxType(Context context, int type) {
        return sum(context, "messageCount", "type=?", new String[] { Integer.toString(type) });
    }

    /** Unread favourite messages, in one mailbox or all (-1), of one account or all (-1). */
    public static int getUnreadVipMessageCount(Context context, long mailboxId, long accountId) {
        // Each filter adds its placeholder and its argument together, so the arguments stay in
        // placeholder order: mailbox 12 with account -1 gives "... AND mailboxKey=?" with {"12"}.
        StringBuilder selection = new StringBuilder("flagRead=0 AND flagFavorite=1");
        ArrayList<String> args = new ArrayList<String>();
        if (mailboxId != -1L) {
            selection.append(" AND mailboxKey=?");
            args.add(Long.toString(mailboxId));
        }
        if (accountId != -1L) {
            selection.append(" AND accountKey=?");
            args.add(Long.toString(accountId));
        }
        // Counts Message rows, not mailboxes, so a message counts whichever mailbox holds it
        // unless mailboxId narrows it.
        return count(context, Message2.CONTENT_URI, selection.toString(), args.toArray(new String[0]));
    }

    /** Notifications are on for an account's inbox, and for a sub-folder where the user turned them on. */
    public static boolean isNotificationsEnabledForMailbox(Context context, long accountId, long mailboxId) {
        Mailbox mailbox = restoreMailboxWithId(context, mailboxId);
        // A missing mailbox, or one that belongs to another account, never has notifications on.
        if (mailbox == null || mailbox.mAccountKey != accountId) {
            return false;
        }
        // An inbox is always on; any other folder follows its stored notifications column.
        return mailbox.mType == TYPE_INBOX || mailbox.mNotifications;
    }

    public static boolean isMailboxTypeReplyAndForwardable(int type) {
        // Trash, drafts and outbox return false; every other type value, including non-mail types,
        // returns true.
        return type != TYPE_TRASH && type != TYPE_DRAFTS && type != TYPE_OUTBOX;
    }

    public static int delete(Context context, long mailboxId) {
        return EmailContent.delete(context, CONTENT_URI, mailboxId);
    }

    public boolean canHaveMessagesMoved() {
        // Only mail folders qualify: sent (5) gives true, while drafts, outbox, search (8) and any
        // type from 64 up give false.
        return mType < TYPE_NOT_EMAIL && mType != TYPE_DRAFTS && mType != TYPE_OUTBOX && mType != TYPE_SEARCH;
    }

    public boolean loadsFromServer(String protocol) {
        // For an Exchange protocol every folder but drafts, outbox and search loads from the
        // server; for any other protocol only the inbox does.
        return HostAuth.isEas(protocol) ? mType != TYPE_DRAFTS && mType != TYPE_OUTBOX && mType != TYPE_SEARCH
                : mType == TYPE_INBOX;
    }

    public boolean isRefreshable(Account account, boolean offline) {
        // Offline mode, a null account, the outbox or a search folder each rule a refresh out.
        return !offline && mType != TYPE_OUTBOX && mType != TYPE_SEARCH && account != null;
    }

    public boolean isAccountEASMailbox() {
        // True exactly when no EWS folder id is stored, whether it is null or empty.
        return TextUtils.isEmpty(mEwsFolderId);
    }

    public long getAccountKey() { return mAccountKey; }
    public void setAccountKey(long key) { mAccountKey = key; }
    public String getDisplayName() { return mDisplayName; }
    public void setDisplayName(String name) { mDisplayName = name; }
    public String getServerId() { return mServerId; }
    public void setServerId(String serverId) { mServerId = serverId; }
    public String getParentServerId() { return mParentServerId; }
    public void setParentServerId(String parentServerId) { mParentServerId = parentServerId; }
    public long getParentKey() { return mParentKey; }
    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public int getSyncInterval() { return mSyncInterval; }
    public String getSyncKey() { return mSyncKey; }
    public void setSyncKey(String syncKey) { mSyncKey = syncKey; }
    public int getSyncLookback() { return mSyncLookback; }
    public void setSyncInterval(int interval) { mSyncInterval = interval; }
    public long getSyncTime() { return mSyncTime; }
    public int getMessageCount() { return mMessageCount; }
    public int getUiLastSyncResult() { return mUiLastSyncResult; }
    public String getEWSId() { return mEwsFolderId; }
    public void setFlagVisible(boolean visible) { mFlagVisible = visible; }

    @Override
    public ContentValues toContentValues() {
        // messageCount, lastTouchedTime, uiSyncStatus and uiLastSyncResult are read by restore but
        // not put here, so an update through these values leaves those columns as stored.
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("serverId", mServerId);
        values.put("parentServerId", mParentServerId);
        values.put("parentKey", mParentKey);
        values.put("accountKey", mAccountKey);
        values.put("type", mType);
        values.put("delimiter", mDelimiter);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("syncTime", mSyncTime);
        values.put("unreadCount", mUnreadCount);
        // Booleans are stored as numbers through bool(); restore reads true only when the stored
        // value is 1.
        values.put("flagVisible", bool(mFlagVisible));
        values.put("flags", mFlags);
        values.put("visibleLimit", mVisibleLimit);
        values.put("syncStatus", mSyncStatus);
        values.put("totalCount", mTotalCount);
        values.put("ewsFolderId", mEwsFolderId);
        values.put("notifications", bool(mNotifications));
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // _id comes by position and the rest by column name.
        mId = c.getLong(0);
        mDisplayName = string(c, "displayName");
        mServerId = string(c, "serverId");
        mParentServerId = string(c, "parentServerId");
        mParentKey = longValue(c, "parentKey");
        mAccountKey = longValue(c, "accountKey");
        mType = intValue(c, "type");
        mDelimiter = intValue(c, "delimiter");
        mSyncKey = string(c, "syncKey");
        mSyncLookback = intValue(c, "syncLookback");
        mSyncInterval = intValue(c, "syncInterval");
        mSyncTime = longValue(c, "syncTime");
        mUnreadCount = intValue(c, "unreadCount");
        // Only exactly 1 reads as visible; any other stored number reads as hidden.
        mFlagVisible = intValue(c, "flagVisible") == 1;
        mFlags = intValue(c, "flags");
        mVisibleLimit = intValue(c, "visibleLimit");
        mSyncStatus = string(c, "syncStatus");
        mMessageCount = intValue(c, "messageCount");
        mLastTouchedTime = longValue(c, "lastTouchedTime");
        mUiSyncStatus = intValue(c, "uiSyncStatus");
        mUiLastSyncResult = intValue(c, "uiLastSyncResult");
        mTotalCount = intValue(c, "totalCount");
        mEwsFolderId = string(c, "ewsFolderId");
        mNotifications = intValue(c, "notifications") == 1;
    }
}
