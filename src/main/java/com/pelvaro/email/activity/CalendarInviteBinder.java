/*
 * Turns message rows into list items and loads them for mailbox cards. MailboxLoader queries the
 * message table with a selection built on each load. It copies every row into a MatrixCursor
 * through fillRows, collapsing conversations when asked, and wraps it in a MailboxCursor that
 * carries the account and mailbox. bindView later reads that wrapper's mailbox and mode, and for
 * other cursors looks the mailbox type up per row. bindInvite reads rows of the same projection
 * from CalendarInviteCursor and takes the account address from it, while QueryHelper and
 * SenderFilterBuilder only shape text and SQL fragments for callers.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds message and invitation rows to their list items, and loads the messages of a mailbox card
 * (MailboxLoader / MailboxCursor) with the search and sender filter text the list screens use.
 */
public final class CalendarInviteBinder {
    /** Columns of a message row as the cards read them; column 22 is the message count of the row. */
    static final String[] MESSAGE_PROJECTION = new String[] {
            "_id", "displayName", "timeStamp", "subject", "flagRead", "flagLoaded", "importance",
            "flagFavorite", "flagAttachment", "flags", "mailboxKey", "accountKey", "syncServerId", "snippet",
            "fromList", "conversationId", "toList", "ccList", "bccList", "meetingInfo", "threadTopic",
            "serverErrorCode"};
    /**
     * One slot longer than MESSAGE_PROJECTION so fillRows can append the per-row message count
     * after the copied columns; with 22 projected names the count lands at index 22,
     * COLUMN_MESSAGE_COUNT.
     */
    static final String[] CURSOR_COLUMNS = new String[MESSAGE_PROJECTION.length + 1];
    static {
        System.arraycopy(MESSAGE_PROJECTION, 0, CURSOR_COLUMNS, 0, MESSAGE_PROJECTION.length);
        CURSOR_COLUMNS[MESSAGE_PROJECTION.length] = "messageCount";
    }
    /**
     * Indexes follow MESSAGE_PROJECTION order and hold both for the raw query cursor and for the
     * MatrixCursor built by fillRows, which copies columns in the same order; reordering the
     * projection means updating these.
     */
    static final int COLUMN_ID = 0;
    static final int COLUMN_DISPLAY_NAME = 1;
    static final int COLUMN_TIMESTAMP = 2;
    static final int COLUMN_SUBJECT = 3;
    static final int COLUMN_READ = 4;
    static final int COLUMN_IMPORTANCE = 6;
    static final int COLUMN_FAVORITE = 7;
    static final int COLUMN_ATTACHMENT = 8;
    static final int COLUMN_MAILBOX_KEY = 10;
    static final int COLUMN_ACCOUNT_KEY = 11;
    static final int COLUMN_SNIPPET = 13;
    static final int COLUMN_CONVERSATION_ID = 15;
    static final int COLUMN_TO = 16;
    static final int COLUMN_CC = 17;
    static final int COLUMN_BCC = 18;
    static final int COLUMN_MEETING_INFO = 19;
    static final int COLUMN_THREAD_TOPIC = 20;
    static final int COLUMN_SERVER_ERROR = 21;
    static final int COLUMN_MESSAGE_COUNT = 22;

    private CalendarInviteBinder() {
    }

    /** Fills a message row from the cursor's current position. */
    public static void bindView(Context context, MessageListItem listItem, Cursor cursor,
                                MessageListItem.ItemStateListener listener) {
        // A null listener leaves in place whatever listener the item already had.
        if (listener != null) {
            listItem.setListener(listener);
        }
        listItem.messageId = cursor.getLong(COLUMN_ID);
        // MailboxLoader's cursor carries the restored mailbox for real mailbox ids; for special
        // cards and for other cursors the mailbox is null, so the type is looked up per row from
        // the row's mailboxKey.
        Mailbox mailbox = cursor instanceof MailboxCursor ? ((MailboxCursor) cursor).mailbox : null;
        listItem.mailboxType = mailbox != null ? mailbox.getType() : Mailbox.getMailboxType(context,
                cursor.getLong(COLUMN_MAILBOX_KEY));
        listItem.setSender(cursor.getString(COLUMN_DISPLAY_NAME));
        listItem.setRead(cursor.getInt(COLUMN_READ) != 0);
        listItem.setFavorite(cursor.getInt(COLUMN_FAVORITE) != 0);
        listItem.setHasAttachment(cursor.getInt(COLUMN_ATTACHMENT) != 0);
        listItem.setTo(cursor.getString(COLUMN_TO));
        listItem.setCc(cursor.getString(COLUMN_CC));
        listItem.setBcc(cursor.getString(COLUMN_BCC));
        listItem.setImportance(cursor.getInt(COLUMN_IMPORTANCE));
        // Only whether meetingInfo is present matters here; its content is not read.
        listItem.setCalenderItem(cursor.getString(COLUMN_MEETING_INFO) != null);
        listItem.setThreadTopic(cursor.getString(COLUMN_THREAD_TOPIC));
        listItem.setConversationId(cursor.getString(COLUMN_CONVERSATION_ID));
        // Zero means no server error; any other code is both stored and raises the error flag.
        int serverError = cursor.getInt(COLUMN_SERVER_ERROR);
        listItem.setServerErrorCode(serverError);
        listItem.setHasServerError(serverError != 0);
        boolean conversation = cursor instanceof MailboxCursor && ((MailboxCursor) cursor).isConversationMode;
        listItem.setConversation(conversation);
        // Only a cursor with more than 22 columns, such as the MatrixCursor from fillRows, has a
        // count; a cursor over just MESSAGE_PROJECTION counts each row as one message.
        listItem.setConversationCount(cursor.getColumnCount() > COLUMN_MESSAGE_COUNT
                ? cursor.getLong(COLUMN_MESSAGE_COUNT) : 1L);
        listItem.setTimestamp(cursor.getLong(COLUMN_TIMESTAMP));
        listItem.setSnippetAndSubject(cursor.getString(COLUMN_SUBJECT), cursor.getString(COLUMN_SNIPPET), false);
    }

    /** Fills an invitation row: the sender, its time and the meeting the invitation carries. */
    public static void bindInvite(Context context, CalendarInviteListItem listItem, Cursor cursor,
                                  String accountEmail) {
        listItem.messageId = cursor.getLong(COLUMN_ID);
        // An address passed in wins; otherwise the invite cursor's account map resolves it from
        // the row's accountKey, and it stays null for other cursors or for an account missing from
        // the map.
        if (accountEmail == null && cursor instanceof CalendarInviteCursorBase.CalendarInviteCursor) {
            accountEmail = ((CalendarInviteCursorBase.CalendarInviteCursor) cursor)
                    .getAccountEmail(cursor.getLong(COLUMN_ACCOUNT_KEY));
        }
        listItem.setEmail(accountEmail);
        listItem.setSender(cursor.getString(COLUMN_DISPLAY_NAME));
        listItem.setRead(cursor.getInt(COLUMN_READ) != 0);
        listItem.setTimestamp(cursor.getLong(COLUMN_TIMESTAMP));
        listItem.setMeetingInfo(cursor.getString(COLUMN_MEETING_INFO), false);
    }

    /** How many messages of the list (account, mailbox, VIP contact) there are. */
    public static long countMatches(Context context, int loaderId, long accountId, long mailboxId,
                                    long vipRawContactId) {
        // Uses the same selection builders as MailboxLoader, so it counts the messages that loader
        // queries; in conversation mode this can exceed the number of rows shown, since fillRows
        // collapses each conversation.
        String selection = EmailContent.Message2.buildSelection(context, accountId, mailboxId, vipRawContactId);
        return EmailContent.count(context, EmailContent.Message2.CONTENT_URI, selection,
                EmailContent.Message2.buildSelectionArgs(context, accountId, mailboxId, vipRawContactId));
    }

    /** The text the search bar shows for a search. */
    public static final class QueryHelper {
        private QueryHelper() {
        }

        /** The sender prefix, if any, ahead of the filter text. */
        public static String buildQuery(String filter, long magicMailboxId, String fromPrefix) {
            String text = filter == null ? "" : filter;
            // A null or empty prefix returns the filter alone; otherwise a single space joins
            // them, e.g. prefix "from:" and filter "bob" give "from: bob".
            return TextUtils.isEmpty(fromPrefix) ? text : fromPrefix + " " + text;
        }

        /** The query with its surrounding blanks and quotes removed; null becomes "". */
        public static String escape(String query) {
            if (query == null) {
                return "";
            }
            String text = query.trim();
            // Only one pair of enclosing double quotes is removed, and only when both ends have
            // one after trimming: "ab" in quotes becomes ab, while a lone leading quote stays as
            // is.
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                text = text.substring(1, text.length() - 1);
            }
            return text;
        }
    }

    /** The selection part that keeps the messages of one sender. */
    public static final class SenderFilterBuilder {
        private SenderFilterBuilder() {
        }

        /** " AND fromList LIKE '%sender%'", or "" without a sender. */
        public static String buildSenderClause(Context context, String senderFilter) {
            if (TextUtils.isEmpty(senderFilter)) {
                return "";
            }
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside, so
            // a sender such as O'Neil stays one literal, while % and _ typed in the sender still
            // act as LIKE wildcards. The leading space and AND let callers append this to an
            // existing selection.
            return " AND fromList LIKE " + DatabaseUtils.sqlEscapeString("%" + senderFilter + "%");
        }
    }

    /** The messages of a card with its account and mailbox; mailboxFound is false when the mailbox is gone. */
    public static class MailboxCursor extends CursorWrapper {
        /**
         * account is null when the account row could not be restored; mailbox is null both for
         * special cards, where mailboxFound stays true, and for a missing mailbox, where it is
         * false.
         */
        public final Account account;
        public final Mailbox mailbox;
        public final boolean mailboxFound;
        public final boolean isConversationMode;

        MailboxCursor(Cursor cursor, Account account, Mailbox mailbox, boolean mailboxFound,
                      boolean isConversationMode) {
            super(cursor);
            this.account = account;
            this.mailbox = mailbox;
            this.mailboxFound = mailboxFound;
            this.isConversationMode = isConversationMode;
        }
    }

    /**
     * Loads the messages of a card's mailbox (a real mailbox id or a special card) newest first. In
     * conversation mode each conversation is one row, its newest message, with the number of its
     * messages in column 22.
     */
    public static class MailboxLoader extends CursorLoader {
        private final ListContext listContext;
        private final boolean conversationMode;

        public MailboxLoader(Context context, ListContext listContext, Bundle args) {
            this(context, listContext, args, false);
        }

        public MailboxLoader(Context context, ListContext listContext, Bundle args, boolean conversationMode) {
            // Selection and arguments start empty and are set in loadInBackground on every load,
            // so the current mailbox of listContext is read each time; fillRows relies on this
            // newest-first order to keep each conversation's newest message.
            super(context, EmailContent.Message2.CONTENT_URI, MESSAGE_PROJECTION, null, null, "timeStamp DESC");
            this.listContext = listContext;
            this.conversationMode = conversationMode;
        }

        @Override
        public Cursor loadInBackground() {
            Context context = getContext();
            long accountId = listContext.mAccountId;
            long mailboxId = listContext.getMailboxId();
            Mailbox mailbox = null;
            boolean found = true;
            // Ids of zero or below are special cards with no mailbox row, so found stays true for
            // them.
            if (mailboxId > 0) {
                mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
                found = mailbox != null;
            }
            Account account = Account.restoreAccountWithId(context, accountId);
            setSelection(EmailContent.Message2.buildSelection(context, accountId, mailboxId,
                    listContext.getVipRawContactId()));
            setSelectionArgs(EmailContent.Message2.buildSelectionArgs(context, accountId, mailboxId,
                    listContext.getVipRawContactId()));
            // The query result is copied into an in-memory cursor and closed in the finally block
            // even if copying throws; a null result yields an empty MailboxCursor rather than
            // null.
            Cursor messages = super.loadInBackground();
            MatrixCursor rows = new MatrixCursor(CURSOR_COLUMNS);
            if (messages != null) {
                try {
                    fillRows(messages, rows, conversationMode);
                } finally {
                    messages.close();
                }
            }
            return new MailboxCursor(rows, account, mailbox, found, conversationMode);
        }
    }

    /** Copies the rows (newest first); in conversation mode one row per conversation with its count. */
    static void fillRows(Cursor messages, MatrixCursor rows, boolean conversationMode) {
        // LinkedHashMap keeps the order in which entries are first seen, which is the query's
        // newest-first order, so the output rows stay sorted by time.
        Map<String, Object[]> conversations = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        int columns = MESSAGE_PROJECTION.length;
        while (messages.moveToNext()) {
            // One extra slot for the message count, matching CURSOR_COLUMNS.
            Object[] row = new Object[columns + 1];
            for (int i = 0; i < columns; i++) {
                row[i] = valueOf(messages, i);
            }
            String conversationId = messages.getString(COLUMN_CONVERSATION_ID);
            // Worked example in conversation mode: rows A (newest), B, A give two output rows, A's
            // newest row with count 2 and B with count 1; later rows of a conversation only raise
            // its count.
            if (conversationMode && conversationId != null) {
                if (!conversations.containsKey(conversationId)) {
                    conversations.put(conversationId, row);
                }
                counts.merge(conversationId, 1, Integer::sum);
            } else {
                // Outside conversation mode, or for a message with no conversation id, the row
                // stands alone with count 1, keyed by its message id so each stays a separate
                // entry; counts has no entry for these keys, so the loop below leaves the 1 in
                // place.
                row[columns] = 1;
                conversations.put("#" + messages.getLong(COLUMN_ID), row);
            }
        }
        for (Map.Entry<String, Object[]> entry : conversations.entrySet()) {
            Object[] row = entry.getValue();
            Integer count = counts.get(entry.getKey());
            if (count != null) {
                row[columns] = count;
            }
            rows.addRow(row);
        }
    }

    /**
     * Copies each value with its stored type so MatrixCursor getters behave like the original
     * cursor, and nulls stay null, which bindView's meetingInfo check depends on; any other type,
     * such as text, is read as a string.
     */
    private static Object valueOf(Cursor cursor, int column) {
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(column);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(column);
        }
    }
}
