/*
 * Maps the email provider's rows to Java objects and back: each nested content class turns its
 * fields into ContentValues for inserts and updates, and rebuilds them from a cursor whose
 * projection starts with _id. The static helpers in the base class query through the
 * ContentResolver, build objects by reflection in getContent, and close each cursor they open in a
 * finally block. Message2 also queues its body row and attachments in one ContentProviderOperation
 * batch, with back references to the message insert. The credential and sign-in rows seal their
 * secret on write and unseal it on read, keyed by a uuid alias stored in the same row.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the rows that the email provider holds (accounts, mailboxes, messages, attachments, ...):
 * each knows its table's uri, writes itself to ContentValues and reads itself back from a cursor.
 */
public abstract class EmailContent {
    /**
     * Authority that every content uri below is built on; Message2.save passes it to applyBatch,
     * so the provider must be registered under this name.
     */
    public static final String AUTHORITY = "com.pelvaro.email.provider";
    /**
     * Root uri; each table's CONTENT_URI adds its own path to it, e.g. Attachment's ends in
     * "/attachment".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Query parameter name that uriWithLimit appends.
     */
    public static final String PARAMETER_LIMIT = "limit";
    /**
     * Projection of the row id alone, used where rows are only counted or their ids collected, as
     * in count and downloadableEmailIdSet.
     */
    public static final String[] ID_PROJECTION = new String[] { "_id" };
    public static final int ID_PROJECTION_COLUMN = 0;
    /**
     * Id of an object that no row backs yet; isSaved compares mId against it, so save and update
     * rely on it never being a real row id.
     */
    public static final long NOT_SAVED = -1;

    /**
     * Row id; stays NOT_SAVED until save or a restore sets it.
     */
    public long mId = NOT_SAVED;
    /**
     * Table uri the object saves to; each subclass constructor sets it, and the subclasses'
     * restore methods set it again.
     */
    public Uri mBaseUri;

    /**
     * Column values of this object without _id; save passes them to insert, and the subclasses'
     * batch builders pass them to their operations.
     */
    public abstract ContentValues toContentValues();

    /**
     * Fills the fields from the cursor's current row; getContent has already read mId from column
     * 0 before calling it.
     */
    public abstract void restore(Cursor cursor);

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Uri getBaseUri() {
        return mBaseUri;
    }

    /**
     * False until save or a restore sets mId; save refuses a saved object and update refuses an
     * unsaved one.
     */
    public boolean isSaved() {
        return mId != NOT_SAVED;
    }

    /**
     * Base uri plus id, e.g. base ".../attachment" and id 12 give ".../attachment/12"; on an
     * unsaved object the id appended is -1.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(mBaseUri, mId);
    }

    /** Inserts this row; its id is the one the provider gives. */
    public Uri save(Context context) {
        // A saved object must go through update instead of getting a second row.
        if (isSaved()) {
            throw new UnsupportedOperationException("already saved");
        }
        // insert gives the new row's uri or null; on null, mId stays NOT_SAVED and null is
        // returned.
        Uri res = context.getContentResolver().insert(mBaseUri, toContentValues());
        if (res != null) {
            // The id is taken as the second path segment, e.g. ".../message/42" has segments
            // "message" and "42", so mId becomes 42; this fits base uris with exactly one path
            // segment.
            mId = Long.parseLong(res.getPathSegments().get(1));
        }
        return res;
    }

    /**
     * Writes only the given values to this object's row, not its fields, and returns the number of
     * rows changed.
     */
    public int update(Context context, ContentValues contentValues) {
        if (!isSaved()) {
            throw new UnsupportedOperationException("not saved");
        }
        return context.getContentResolver().update(getUri(), contentValues, null, null);
    }

    /**
     * Same update for a row known only by its table uri and id, with no object loaded.
     */
    public static int update(Context context, Uri baseUri, long id, ContentValues contentValues) {
        return context.getContentResolver().update(ContentUris.withAppendedId(baseUri, id), contentValues, null, null);
    }

    /**
     * Deletes the row at baseUri/id and returns how many rows were removed.
     */
    public static int delete(Context context, Uri baseUri, long id) {
        return context.getContentResolver().delete(ContentUris.withAppendedId(baseUri, id), null, null);
    }

    /**
     * Counts every row the uri gives, with no selection.
     */
    public static int count(Context context, Uri uri) {
        return count(context, uri, null, null);
    }

    public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only _id is fetched, since only the number of rows is used.
        Cursor c = context.getContentResolver().query(uri, ID_PROJECTION, selection, selectionArgs, null);
        // A null cursor counts as 0 rows.
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * e.g. uriWithLimit(Message2.CONTENT_URI, 20) gives ".../message?limit=20"; query parameters
     * already on the uri are kept.
     */
    public static Uri uriWithLimit(Uri uri, int limit) {
        return uri.buildUpon().appendQueryParameter(PARAMETER_LIMIT, Integer.toString(limit)).build();
    }

    /** A row of the class klass read from the cursor's current position. */
    public static <T extends EmailContent> T getContent(Cursor cursor, Class<T> klass) {
        try {
            // newInstance needs an accessible no-argument constructor, which each subclass has;
            // without one the exception becomes the IllegalStateException below.
            T content = klass.newInstance();
            // Column 0 is taken as the row id, so every projection passed through here must list
            // _id first.
            content.mId = cursor.getLong(0);
            content.restore(cursor);
            return content;
        } catch (IllegalAccessException | InstantiationException e) {
            // Reflection failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static <T extends EmailContent> T restoreContentWithId(Context context, Class<T> klass, Uri contentUri,
            String[] contentProjection, long id) {
        // Returns null when the cursor is null or the id matches no row; the given projection
        // decides which fields restore can fill.
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(contentUri, id), contentProjection,
                null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first row is read.
            return c.moveToFirst() ? getContent(c, klass) : null;
        } finally {
            c.close();
        }
    }

    public static <T extends EmailContent> ArrayList<T> restoreAll(Context context, Class<T> klass, Uri contentUri,
            String[] contentProjection, String selection, String[] selectionArgs, String sortOrder) {
        // Each row becomes one object through getContent, in cursor order; a null cursor gives an
        // empty list, never null.
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = context.getContentResolver().query(contentUri, contentProjection, selection, selectionArgs, sortOrder);
        if (c == null) {
            return list;
        }
        try {
            // moveToNext from the position before the first row visits each row once, so no
            // moveToFirst is needed.
            while (c.moveToNext()) {
                list.add(getContent(c, klass));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The given column of the first row the query gives, or defaultValue. */
    public static Long getFirstRowLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Long defaultValue) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c == null) {
            return defaultValue;
        }
        try {
            // A null cursor, no rows or a NULL value all give defaultValue, which may itself be
            // null since the type is Long.
            return c.moveToFirst() && !c.isNull(column) ? c.getLong(column) : defaultValue;
        } finally {
            c.close();
        }
    }

    public static String getFirstRowString(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column) {
        // The given column of the first row, or null when the cursor is null or has no rows.
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(column) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Ids of the account's messages, in its mailboxes of the given type, whose bodies are not fully
     * loaded yet (the ones a priority download fetches).
     */
    public static java.util.Set<Long> downloadableEmailIdSet(Context context, long accountId, int mailboxType) {
        // LinkedHashSet keeps the cursor's order and drops repeated ids.
        java.util.Set<Long> ids = new java.util.LinkedHashSet<Long>();
        // flagLoaded != FLAG_LOADED_COMPLETE takes both unloaded (0) and partial (2) bodies, and
        // the subquery limits mailboxes to this account and type; the account id is passed twice
        // because two placeholders use it, and the argument order must follow the placeholders.
        Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, ID_PROJECTION,
                "accountKey=? AND flagLoaded!=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE accountKey=? AND type=?)",
                new String[] {Long.toString(accountId), Integer.toString(Message2.FLAG_LOADED_COMPLETE),
                        Long.toString(accountId), Integer.toString(mailboxType)}, null);
        if (c == null) {
            return ids;
        }
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** Total size of a message's attachments as the provider holds them. */
    public static long getEmailSize(Context context, long messageId) {
        // Attachment rows are matched by messageKey alone, and the size of each is added up.
        Cursor c = context.getContentResolver().query(Attachment.CONTENT_URI, Attachment.ATTACHMENT_SIZE_PROJECTION,
                "messageKey=?", new String[] { Long.toString(messageId) }, null);
        // A null cursor or a message without attachments gives 0.
        long size = 0;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    size += c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return size;
    }

    /**
     * Booleans are stored as 1 and 0; the restores compare the stored value against 1 or 0.
     */
    static int bool(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Returns null when the projection has no such column, so a restore works with a shorter
     * projection.
     */
    static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    /**
     * A missing column and a NULL value both read as 0, so neither can be told apart from a stored
     * 0.
     */
    static long longValue(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    /**
     * Same rule as longValue, for int columns.
     */
    static int intValue(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    /** A mail message as the Message table holds it. */
    public static class Message2 extends EmailContent {
        public static final String TABLE_NAME = "Message";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
        /**
         * The same uri as CONTENT_URI.
         */
        public static final Uri MESSAGE_URI = CONTENT_URI;
        public static final Uri SYNCED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/syncedMessage");
        public static final Uri DELETED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/deletedMessage");
        public static final Uri UPDATED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/updatedMessage");
        public static final Uri VIP_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/vipMessage");
        public static final Uri DRAFT_URI = Uri.parse(EmailContent.CONTENT_URI + "/draftMessage");

        /**
         * Values of flagLoaded; setFlagLoaded writes only 0 or 1, and isBodyDownloaded and
         * downloadableEmailIdSet treat every value but 1 as not fully loaded.
         */
        public static final int FLAG_LOADED_UNLOADED = 0;
        public static final int FLAG_LOADED_COMPLETE = 1;
        public static final int FLAG_LOADED_PARTIAL = 2;

        public static final String[] ID_COLUMN_PROJECTION = new String[] { "_id" };
        /**
         * Full column list; _id must stay first for getContent and restore, and restore reads the
         * rest by name, so the names must match the keys restoreFrom reads.
         */
        public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "displayName", "timeStamp", "subject", "flagRead", "flagLoaded", "importance",
            "flagFavorite", "flagAttachment", "flags", "clientId", "messageId", "mailboxKey", "accountKey",
            "fromList", "toList", "ccList", "bccList", "replyToList", "meetingInfo", "snippet",
            "protocolSearchInfo", "threadTopic", "conversationId", "conversationIndex",
            "rightsManagementLiscenseKey", "flaggedMailMetaData", "mimeState", "emailClassification",
            "decryptionCredentialId", "senderName", "certerr", "softdelete", "sendFailCount", "syncServerId",
            "syncServerTimeStamp", "dirty"
        };
        /**
         * Shorter projection for lists; a message restored through it has null or 0 in each field
         * whose column is left out, not its stored value.
         */
        public static final String[] LIST_PROJECTION = new String[] {
            "_id", "displayName", "timeStamp", "subject", "flagRead", "flagLoaded", "importance",
            "flagFavorite", "flagAttachment", "flags", "mailboxKey", "accountKey", "syncServerId", "snippet",
            "fromList", "conversationId"
        };

        public String displayName;
        public long timeStamp;
        public String subject;
        public boolean flagRead;
        public int loadState;
        /**
         * 1 for a new message; a restore with a NULL importance sets 0.
         */
        public int priority = 1;
        public boolean flagFavorite;
        /**
         * The flag state that toContentValues writes to flagFavorite; restoreFrom copies
         * flagFavorite into it.
         */
        public boolean flagged;
        public boolean hasAttachments;
        /**
         * Bit field; setSmartForward sets and clears its 0x800000 bit.
         */
        public int flags;
        public String clientId;
        public String messageId;
        public long mailboxKey;
        public long accountKey;
        public String fromList;
        public String toList;
        public String ccList;
        public String bccList;
        public String replyToList;
        public String meetingInfo;
        public String snippet;
        public String protocolSearchInfo;
        public String threadTopic;
        public String conversationId;
        public String conversationIndex;
        /**
         * -1 for a new message; a row with NULL in rightsManagementLiscenseKey restores as 0, and
         * isIrmProtected is false for both.
         */
        public long rightsManagementKey = -1;
        public String flaggedMailMetaData;
        /**
         * Bit field read by isSigned, isEncrypted, isSmime and the other mime helpers below.
         */
        public int mimeState;
        public String emailClassification;
        public long decryptionCredentialId;
        public String senderName;
        public int certErr;
        public boolean softDelete;
        public int sendFailCount;
        public String serverId;
        public long serverTimeStamp;
        public boolean dirty;

        // Parts that go with the message but live in other tables or nowhere; the addresses, when
        // their packed lists are not set, are saved as those lists (EmailAddress.parse reads both)
        public String to;
        public String cc;
        public String bcc;
        public String from;
        public int type;
        public int status;
        public int syncFlags;
        public long receivedTimeStamp;
        public long truncatedSize;
        public String mailText;
        public String textBody;
        public String htmlBody;
        public String irmTemplateId;
        public boolean hasTemporaryFiles;
        public long accountId;
        public long mailboxId;
        public String longId;
        public ArrayList<Attachment> attachments;
        /**
         * Starts as an empty list, so hasCertificates is false until certificates are added;
         * copyContent replaces it with the source message's list.
         */
        public List<MessageCertificate> certificates = new java.util.ArrayList<MessageCertificate>();
        // What a Sync reply said of the message beyond its columns
        public boolean hasBodyTag;
        public boolean syncSucceeded;
        public String mimeContent;
        public ArrayList<String> categories;
        public RightsManagementLicense rightsLicense;
        public int estimatedDataSize;
        // members the compose screen calls (lines 1-4700): the quoted source message and its header, saved
        // in the body's htmlReply, textReply and introText (the screen's pieces name them either way)
        public String quoteHeader;
        public String htmlQuote;
        public String textQuote;
        public String protectiveMarking;
        /**
         * -1 until set; a new message stores it in its body row's sourceMessageKey.
         */
        public long sourceKey = -1;
        public long sourceMessageId = -1;
        /** Calendar event uid and organizer of an invite the compose screen forwards. */
        public String calendarUid;
        public String organizer;

        public boolean isSigned() {
            // Bit 1 of mimeState, e.g. mimeState 3 is both signed and encrypted.
            return (mimeState & 1) != 0;
        }

        public boolean isEncrypted() {
            return (mimeState & 2) != 0;
        }

        public boolean isSignedOnly() {
            // e.g. mimeState 1 gives true, while 3 gives false because bit 2 is also set.
            return isSigned() && !isEncrypted();
        }

        public boolean isIrmProtected() {
            // Only a positive key counts, so both the -1 default and a restored 0 read as not
            // protected.
            return rightsManagementKey > 0;
        }
        // What the last MIME parse found: its attachments (null until a parse ran), the
        // certificates whose saved rows' ids come back from the batch, and whether there was
        // nothing left to parse.
        public ArrayList<Attachment> pendingAttachments;
        public List<MessageCertificate> backReferences;
        /**
         * Set by setBodyParsed and cleared by prepare; no column stores it.
         */
        private boolean bodyParsed;

        public Message2() {
            // A new message saves to the Message table; restore sets the same uri again.
            mBaseUri = CONTENT_URI;
        }

        /** Relationship.relationshipType of the sender a combined view counts. */
        public static final int RELATIONSHIP_MANAGER = 1;
        public static final int RELATIONSHIP_REPORT = 2;
        public static final int RELATIONSHIP_PEER = 3;

        /** Unread starred messages (of every account when accountId is -1). */
        public static int getStarredCount(Context context) {
            // -1 stands for every account, and countUnread then adds no account clause.
            return getStarredCount(context, -1L);
        }

        public static int getStarredCount(Context context, long accountId) {
            // Counts rows matching "flagRead=0 AND flagFavorite=1", plus "AND accountKey=?" with
            // args ["7"] for account 7.
            return countUnread(context, accountId, "flagFavorite=1", null);
        }

        /** Unread meeting invitations. */
        public static int getCalendarInviteCount(Context context) {
            return getCalendarInviteCount(context, -1L);
        }

        public static int getCalendarInviteCount(Context context, long accountId) {
            // A message counts as an invite when meetingInfo is not NULL, even if it is empty,
            // unlike isMeetingRequest, which also needs it non-empty.
            return countUnread(context, accountId, "meetingInfo IS NOT NULL", null);
        }

        /** Unread mail from the user's manager, direct reports or peers, as the Relationship table names them. */
        public static int getManagerMailCount(Context context) {
            return getManagerMailCount(context, -1L);
        }

        public static int getManagerMailCount(Context context, long accountId) {
            // Relationship type 1 picks mail from the addresses listed for the manager.
            return countFromRelationship(context, accountId, RELATIONSHIP_MANAGER);
        }

        public static int getReportsMailCount(Context context) {
            return getReportsMailCount(context, -1L);
        }

        public static int getReportsMailCount(Context context, long accountId) {
            return countFromRelationship(context, accountId, RELATIONSHIP_REPORT);
        }

        public static int getPeersMailCount(Context context) {
            return getPeersMailCount(context, -1L);
        }

        public static int getPeersMailCount(Context context, long accountId) {
            return countFromRelationship(context, accountId, RELATIONSHIP_PEER);
        }

        private static int countFromRelationship(Context context, long accountId, int relationshipType) {
            // A message matches when some Relationship row of its account and of this type has its
            // targetEmailAddress inside fromList; LIKE with '%' on both sides matches it as a
            // substring, so an address contained in a longer one also matches, and SQLite's LIKE
            // ignores case for ASCII letters.
            return countUnread(context, accountId, "EXISTS (SELECT 1 FROM Relationship r WHERE r.accountKey=Message.accountKey"
                    + " AND r.relationshipType=? AND Message.fromList LIKE '%' || r.targetEmailAddress || '%')",
                    Integer.toString(relationshipType));
        }

        private static int countUnread(Context context, long accountId, String condition, String conditionArg) {
            // The condition comes right after the unread test, so its placeholder takes the first
            // argument and the account id, when added, the second.
            StringBuilder selection = new StringBuilder("flagRead=0 AND ").append(condition);
            ArrayList<String> args = new ArrayList<String>();
            if (conditionArg != null) {
                args.add(conditionArg);
            }
            // Example: reports for account 7 give "flagRead=0 AND EXISTS (...) AND accountKey=?"
            // with args ["2", "7"].
            if (accountId != -1L) {
                selection.append(" AND accountKey=?");
                args.add(Long.toString(accountId));
            }
            // With no placeholders an empty array is passed as the selection arguments.
            return count(context, CONTENT_URI, selection.toString(), args.toArray(new String[0]));
        }

        public static Message2 restoreMessageWithId(Context context, long id) {
            // Reads the full CONTENT_PROJECTION, so each column field is filled; attachments and
            // body are not loaded.
            return restoreContentWithId(context, Message2.class, CONTENT_URI, CONTENT_PROJECTION, id);
        }

        /**
         * Queues the update of the message's flag as its task leaves it: status 0 clears the flag,
         * any other is kept as the flag's flagStatus (2 flagged, 1 complete).
         */
        public void applyFlags(java.util.List<android.content.ContentProviderOperation> ops, String uid, int status) {
            // Status 0 drops the whole metadata string, not only its flagStatus key.
            if (status == 0) {
                flaggedMailMetaData = null;
            } else {
                // The builder starts from the existing metadata and sets flagStatus to the new
                // status; e.g. status 1 writes flagStatus "1" while flagFavorite goes to 0.
                flaggedMailMetaData = new com.pelvaro.emailcommon.mail.KeyValueString.KeyValueStringBuilder(flaggedMailMetaData)
                        .put("flagStatus", String.valueOf(status)).toString();
            }
            // Only status 2 counts as flagged, so a completed flag (1) clears flagFavorite.
            flagged = status == 2;
            // The update targets the row of the current mId and writes only these two columns;
            // nothing runs until the caller applies ops.
            ops.add(android.content.ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CONTENT_URI, mId))
                    .withValue("flaggedMailMetaData", flaggedMailMetaData).withValue("flagFavorite", bool(flagged)).build());
        }

        public static Message2 restoreWithId(Context context, long id) {
            return restoreMessageWithId(context, id);
        }

        public static Message2 restore(Context context, long id) {
            return restoreMessageWithId(context, id);
        }

        public static Message2 loadForActivity(Context context, long id) {
            // Attachments are loaded only when the message row exists; a null result means neither
            // was found.
            Message2 message = restoreMessageWithId(context, id);
            if (message != null) {
                message.attachments = Attachment.restoreAttachmentsWithMessageId(context, id);
            }
            return message;
        }

        /** "col=value AND ..." of the given column/value pairs. */
        public static String buildSelection(String... columnsAndValues) {
            StringBuilder sb = new StringBuilder();
            // Pairs are read two at a time; a trailing column without a value is ignored, and no
            // arguments give "".
            for (int i = 0; i + 1 < columnsAndValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                // Values go in as given, without quoting or placeholders, e.g. ("accountKey", "3",
                // "flagRead", "0") gives "accountKey=3 AND flagRead=0"; text values must be quoted
                // by the caller.
                sb.append(columnsAndValues[i]).append('=').append(columnsAndValues[i + 1]);
            }
            return sb.toString();
        }

        /**
         * The messages a list shows: of one account (none for the combined account), of one mailbox
         * or combined view (-2 inboxes, -3 unread in inboxes, -4 starred, -5 drafts, -6 outbox,
         * -8 with attachments, -9 sent, -10 trash, -12 meeting invites; other views pick no mailbox),
         * and from the VIP contact's addresses when one is given. Values are "?" placeholders: pass
         * {@link #buildSelectionArgs} with it.
         */
        public static String buildSelection(Context context, long accountId, long mailboxId, long vipRawContactId) {
            // Runs the shared builder and drops its argument list; buildSelectionArgs looks the
            // VIP addresses up again, so both calls must see the same addresses for placeholders
            // and arguments to line up.
            return buildSelection(context, accountId, mailboxId, vipRawContactId, new ArrayList<>());
        }

        /** The selection arguments of {@link #buildSelection(Context, long, long, long)}, in order. */
        public static String[] buildSelectionArgs(Context context, long accountId, long mailboxId, long vipRawContactId) {
            List<String> args = new ArrayList<>();
            // Placeholders and arguments come from the same walk, so within one call their order
            // matches.
            buildSelection(context, accountId, mailboxId, vipRawContactId, args);
            return args.toArray(new String[0]);
        }

        private static String buildSelection(Context context, long accountId, long mailboxId, long vipRawContactId,
                                             List<String> args) {
            // "1=1" lets every later clause start with " AND " even when no account or mailbox
            // clause comes first.
            StringBuilder sb = new StringBuilder("1=1");
            // Only a positive id filters by account; 0, negative ids and this one value add no
            // account clause.
            if (accountId > 0 && accountId != 1152921504606846976L) {
                sb.append(" AND accountKey=?");
                args.add(Long.toString(accountId));
            }
            // -1 means no mailbox type; the views that pick a type set it, and the subquery below
            // adds it.
            int mailboxType = -1;
            // Zero and positive ids are real mailboxes matched directly; negative ids are the
            // combined views below.
            if (mailboxId >= 0) {
                sb.append(" AND mailboxKey=?");
                args.add(Long.toString(mailboxId));
            } else if (mailboxId == -2L) {
                mailboxType = Mailbox.TYPE_INBOX;
            } else if (mailboxId == -3L) {
                // The unread view adds flagRead=0 and also limits to inboxes through the type
                // subquery below.
                sb.append(" AND flagRead=?");
                args.add("0");
                mailboxType = Mailbox.TYPE_INBOX;
            } else if (mailboxId == -4L) {
                sb.append(" AND flagFavorite=?");
                args.add("1");
            } else if (mailboxId == -5L) {
                mailboxType = Mailbox.TYPE_DRAFTS;
            } else if (mailboxId == -6L) {
                mailboxType = Mailbox.TYPE_OUTBOX;
            } else if (mailboxId == -8L) {
                sb.append(" AND flagAttachment=?");
                args.add("1");
            } else if (mailboxId == -9L) {
                mailboxType = Mailbox.TYPE_SENT;
            } else if (mailboxId == -10L) {
                mailboxType = Mailbox.TYPE_TRASH;
            } else if (mailboxId == -12L) {
                // This clause has no placeholder, so no argument is added.
                sb.append(" AND meetingInfo IS NOT NULL");
            }
            // The type subquery comes after the view's own clause, so its argument comes last;
            // e.g. account 5 with view -3 gives args ["5", "0", the inbox type as text].
            if (mailboxType >= 0) {
                // The subquery takes mailboxes of that type in any account; the account clause
                // above, when present, narrows the messages.
                sb.append(" AND mailboxKey IN (SELECT _id FROM " + Mailbox.TABLE_NAME + " WHERE type=?)");
                args.add(Integer.toString(mailboxType));
            }
            if (vipRawContactId > 0) {
                List<String> addresses = com.pelvaro.vip.VipContacts.getEmailAddresses(context, vipRawContactId, accountId);
                // The group starts with "0" so each address can add " OR ..."; with no addresses
                // it stays "(0)" and matches no message.
                sb.append(" AND (0");
                if (addresses != null) {
                    for (String address : addresses) {
                        sb.append(" OR fromList LIKE ?");
                        args.add("%" + address + "%");
                    }
                }
                sb.append(')');
            }
            return sb.toString();
        }

        public static void copyContent(Message2 from, Message2 to) {
            // The id is copied first, then the column fields through a round trip via
            // ContentValues; fields without a column, such as the bodies, quotes and type, are not
            // copied.
            to.mId = from.mId;
            to.restoreFrom(from.toContentValues());
            // The lists are shared, not copied, so a change through either message shows in both.
            to.attachments = from.attachments;
            to.certificates = from.certificates;
        }

        private void restoreFrom(ContentValues cv) {
            // A missing key reads as null here and as 0 through orZero, so every field is
            // overwritten, even when the values lack its column.
            displayName = cv.getAsString("displayName");
            timeStamp = orZero(cv.getAsLong("timeStamp"));
            subject = cv.getAsString("subject");
            flagRead = orZero(cv.getAsInteger("flagRead")) != 0;
            loadState = orZero(cv.getAsInteger("flagLoaded"));
            priority = orZero(cv.getAsInteger("importance"));
            flagFavorite = orZero(cv.getAsInteger("flagFavorite")) != 0;
            hasAttachments = orZero(cv.getAsInteger("flagAttachment")) != 0;
            flags = orZero(cv.getAsInteger("flags"));
            clientId = cv.getAsString("clientId");
            messageId = cv.getAsString("messageId");
            mailboxKey = orZero(cv.getAsLong("mailboxKey"));
            accountKey = orZero(cv.getAsLong("accountKey"));
            fromList = cv.getAsString("fromList");
            toList = cv.getAsString("toList");
            ccList = cv.getAsString("ccList");
            bccList = cv.getAsString("bccList");
            replyToList = cv.getAsString("replyToList");
            // the address lists under the names the compose screen reads them by
            from = fromList;
            to = toList;
            cc = ccList;
            bcc = bccList;
            meetingInfo = cv.getAsString("meetingInfo");
            snippet = cv.getAsString("snippet");
            protocolSearchInfo = cv.getAsString("protocolSearchInfo");
            threadTopic = cv.getAsString("threadTopic");
            conversationId = cv.getAsString("conversationId");
            conversationIndex = cv.getAsString("conversationIndex");
            // NULL reads as 0, not the -1 a new message starts with.
            rightsManagementKey = orZero(cv.getAsLong("rightsManagementLiscenseKey"));
            flaggedMailMetaData = cv.getAsString("flaggedMailMetaData");
            // The screens flag a message in flagFavorite; the sync reads the flag from flagged and the
            // flag state: where the screens changed the flag, the state follows it (status 2 flagged).
            flagged = flagFavorite;
            // Example: flagFavorite 1 with flagStatus "1" disagree, so the metadata gets
            // flagStatus "2" and a flag_type; flagFavorite 0 with flagStatus "2" drops the
            // metadata; flagFavorite 0 with flagStatus "1" agree and it is kept.
            if (flagged != "2".equals(new com.pelvaro.emailcommon.mail.KeyValueString(flaggedMailMetaData).get("flagStatus"))) {
                flaggedMailMetaData = !flagged ? null : new com.pelvaro.emailcommon.mail.KeyValueString.KeyValueStringBuilder(
                        flaggedMailMetaData).put("flagStatus", "2").put("flag_type", "for Follow Up").toString();
            }
            mimeState = orZero(cv.getAsInteger("mimeState"));
            emailClassification = cv.getAsString("emailClassification");
            decryptionCredentialId = orZero(cv.getAsLong("decryptionCredentialId"));
            senderName = cv.getAsString("senderName");
            certErr = orZero(cv.getAsInteger("certerr"));
            softDelete = orZero(cv.getAsInteger("softdelete")) != 0;
            sendFailCount = orZero(cv.getAsInteger("sendFailCount"));
            serverId = cv.getAsString("syncServerId");
            serverTimeStamp = orZero(cv.getAsLong("syncServerTimeStamp"));
            dirty = orZero(cv.getAsInteger("dirty")) != 0;
        }

        /**
         * Unboxing a null from ContentValues would throw, so every numeric read goes through one
         * of these two.
         */
        private static long orZero(Long l) {
            return l == null ? 0 : l;
        }

        private static int orZero(Integer i) {
            return i == null ? 0 : i;
        }

        @Override
        public ContentValues toContentValues() {
            // Every column but _id; the row id travels in the uri instead.
            ContentValues values = new ContentValues();
            values.put("displayName", displayName);
            values.put("timeStamp", timeStamp);
            values.put("subject", subject);
            values.put("flagRead", bool(flagRead));
            values.put("flagLoaded", loadState);
            values.put("importance", priority);
            values.put("flagFavorite", bool(flagged)); // the flag as the sync parsed it or the screens set it
            values.put("flagAttachment", bool(hasAttachments));
            values.put("flags", flags);
            values.put("clientId", clientId);
            values.put("messageId", messageId);
            values.put("mailboxKey", mailboxKey);
            values.put("accountKey", accountKey);
            // A null packed list falls back to the matching compose field (from, to, cc, bcc), so
            // a message built with only those still saves its addresses.
            values.put("fromList", fromList != null ? fromList : from);
            values.put("toList", toList != null ? toList : to);
            values.put("ccList", ccList != null ? ccList : cc);
            values.put("bccList", bccList != null ? bccList : bcc);
            values.put("replyToList", replyToList);
            values.put("meetingInfo", meetingInfo);
            values.put("snippet", snippet);
            values.put("protocolSearchInfo", protocolSearchInfo);
            values.put("threadTopic", threadTopic);
            values.put("conversationId", conversationId);
            values.put("conversationIndex", conversationIndex);
            values.put("rightsManagementLiscenseKey", rightsManagementKey);
            values.put("flaggedMailMetaData", flaggedMailMetaData);
            values.put("mimeState", mimeState);
            values.put("emailClassification", emailClassification);
            values.put("decryptionCredentialId", decryptionCredentialId);
            values.put("senderName", senderName);
            values.put("certerr", certErr);
            values.put("softdelete", bool(softDelete));
            values.put("sendFailCount", sendFailCount);
            values.put("syncServerId", serverId);
            values.put("syncServerTimeStamp", serverTimeStamp);
            values.put("dirty", bool(dirty));
            return values;
        }

        @Override
        public void restore(Cursor cursor) {
            // Column 0 is the id; the rest are read by name below.
            mBaseUri = CONTENT_URI;
            mId = cursor.getLong(0);
            ContentValues cv = new ContentValues();
            // Columns from 1 on are copied by name; column 0 was read as the id above.
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                switch (cursor.getType(i)) {
                    // Integers go in as Long, which both getAsInteger and getAsLong in restoreFrom
                    // accept; NULL columns are left out, so they read as null or 0.
                    case Cursor.FIELD_TYPE_INTEGER:
                        cv.put(name, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    // Any other type, text included, is read as a string.
                    default:
                        cv.put(name, cursor.getString(i));
                }
            }
            // restoreFrom reads only the keys it knows, so extra projection columns are ignored.
            restoreFrom(cv);
        }

        public boolean isRead() {
            return flagRead;
        }

        public void setRead(boolean read) {
            flagRead = read;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getSnippet() {
            return snippet;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setFlagLoaded(boolean loaded) {
            // false gives 0, never the partial value 2.
            loadState = loaded ? FLAG_LOADED_COMPLETE : FLAG_LOADED_UNLOADED;
        }

        public boolean isBodyDownloaded() {
            // A partial body (2) counts as not downloaded.
            return loadState == FLAG_LOADED_COMPLETE;
        }

        /** A meeting request carries its meeting data. */
        public boolean isMeetingRequest() {
            // Unlike the test in getCalendarInviteCount, an empty string here is not a request.
            return meetingInfo != null && meetingInfo.length() > 0;
        }

        // mimeState: 1 signed, 2 encrypted, 4 secure sending requested
        public boolean isSmime() {
            // Mask 3 takes either the signed or the encrypted bit, e.g. 2 alone gives true.
            return (mimeState & 3) != 0;
        }

        public boolean isSmimeRequested() {
            // Bit 4, which markAsSecure sets.
            return (mimeState & 4) != 0;
        }

        public void markAsSecure() {
            // Only adds the bit; the signed and encrypted bits stay as they are.
            mimeState |= 4;
        }

        public boolean canBeSigned() {
            // Only the encrypted bit matters; a signed-only message can still be signed.
            return (mimeState & 2) == 0;
        }

        // member the compose screen calls (MessageCompose lines 4701-end)
        /** Smart forward (the server adds the original's attachments) is off while flag 0x800000 is set; the outbox sender reads it. */
        public void setSmartForward(boolean enabled) {
            // Enabling clears the bit and disabling sets it; e.g. flags 0 with
            // setSmartForward(false) becomes 0x800000, and other bits are kept.
            if (enabled) {
                flags &= ~0x800000;
            } else {
                flags |= 0x800000;
            }
        }

        /** Whether the send option the compose screen offers was on when the message was sent. */
        public boolean sendOptionEnabled;

        public void setSendOptionEnabled(boolean enabled) {
            // toContentValues does not write this value, so it lasts only as long as the object.
            sendOptionEnabled = enabled;
        }

        public boolean hasCertificates() {
            // A null list and an empty one both give false.
            return certificates != null && !certificates.isEmpty();
        }

        /** Resets what a MIME parse fills in, before the message is parsed again. */
        public void prepare() {
            // The body strings are cleared before the lists are reset, so a new parse starts from
            // nothing.
            clearBody();
            attachments = new ArrayList<Attachment>();
            // null rather than an empty list, so a parse that found no attachments can be told
            // from one that has not run.
            pendingAttachments = null;
            // A fresh list for the certificates whose row ids the next batch gives back.
            backReferences = new ArrayList<MessageCertificate>();
            bodyParsed = false;
        }

        public boolean isBodyParsed() {
            return bodyParsed;
        }

        public void setBodyParsed(boolean parsed) {
            bodyParsed = parsed;
        }

        public void clearBody() {
            // Only the three in-memory body strings; the quote fields and the stored body row are
            // left alone.
            textBody = null;
            htmlBody = null;
            mailText = null;
        }

        /**
         * Adds the insert or update of this message, and the inserts of its new attachments, to ops;
         * returns the index of the message's operation, for back references to its row.
         */
        public int addSaveOperations(ArrayList<ContentProviderOperation> ops) {
            // Taken before anything is added, so it is the message operation's index even when ops
            // already holds other operations; e.g. with 3 queued it is 3.
            int messageIndex = ops.size();
            if (isSaved()) {
                // A saved message updates every column of its row; its body row is not touched.
                ops.add(ContentProviderOperation.newUpdate(getUri()).withValues(toContentValues()).build());
            } else {
                // A new message's insert; the body and attachments queued after it take its id
                // from the batch result at messageIndex.
                ops.add(ContentProviderOperation.newInsert(mBaseUri).withValues(toContentValues()).build());
                // a new message gets its body row, which later saves and syncs update by messageKey
                ContentValues body = new ContentValues();
                // Body columns come from the in-memory text, html and quote fields and sourceKey,
                // e.g. quoteHeader is saved as introText.
                body.put("textContent", textBody);
                body.put("htmlContent", htmlBody);
                body.put("textReply", textQuote);
                body.put("htmlReply", htmlQuote);
                body.put("introText", quoteHeader);
                body.put("sourceMessageKey", sourceKey);
                // The body's messageKey is filled from the message insert's result, so the body
                // must stay after the message in ops.
                ops.add(ContentProviderOperation.newInsert(MessageBody.CONTENT_URI).withValues(body)
                        .withValueBackReference("messageKey", messageIndex).build());
            }
            if (attachments != null) {
                for (Attachment att : attachments) {
                    // Attachments that already have a row are left out.
                    if (att.isSaved()) {
                        continue;
                    }
                    // the row carries its message's sender, subject, time and folder, as
                    // AttachmentMessageUpgrader copies them (the files list shows and searches them)
                    att.mFrom = fromList;
                    att.mSubject = subject;
                    att.mMessageTimestamp = timeStamp;
                    att.mMailboxKey = mailboxKey;
                    // The values are taken after the message fields were copied in, so the row
                    // gets them.
                    ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Attachment.CONTENT_URI)
                            .withValues(att.toContentValues());
                    // A new message has no id yet, so messageKey comes from the batch result; a
                    // saved one uses mId directly.
                    if (!isSaved()) {
                        b.withValueBackReference("messageKey", messageIndex);
                    } else {
                        b.withValue("messageKey", mId);
                    }
                    ops.add(b.build());
                }
            }
            // e.g. on an empty ops list, a new message with two new attachments queues message 0,
            // body 1 and attachments 2 and 3, and 0 is returned.
            return messageIndex;
        }

        /**
         * Same operations; the message index is dropped.
         */
        public void addOperations(ArrayList<ContentProviderOperation> ops) {
            addSaveOperations(ops);
        }

        /** Inserts the message with its body row and its attachments. */
        @Override
        public Uri save(Context context) {
            if (isSaved()) {
                throw new UnsupportedOperationException("already saved");
            }
            // A fresh list puts the message insert at index 0, the result read below.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            addSaveOperations(ops);
            try {
                // The message, body and attachment inserts go in one batch; only the message's id
                // is read back.
                Uri uri = context.getContentResolver().applyBatch(AUTHORITY, ops)[0].uri;
                mId = ContentUris.parseId(uri);
                return uri;
            } catch (android.os.RemoteException | android.content.OperationApplicationException e) {
                // A remote or operation failure returns null and leaves mId as NOT_SAVED.
                return null;
            }
        }
    }

    /** A file attached to a message, or one taken offline. */
    public static class Attachment extends EmailContent {
        public static final String TABLE_NAME = "Attachment";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");
        public static final Uri MESSAGE_ID_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment/message");
        public static final Uri NOTIFIER_URI = Uri.parse("content://" + AUTHORITY + "/attachment/notifier");

        /**
         * Bit values for mFlags; each is its own bit, so they combine, e.g. 2 | 4 gives 6.
         */
        public static final int FLAG_ICS_ALTERNATIVE_PART = 1;
        public static final int FLAG_DOWNLOAD_FORWARD = 2;
        public static final int FLAG_DOWNLOAD_USER_REQUEST = 4;

        /**
         * _id first, as getContent needs; restore reads the other columns by name and tolerates
         * any that are missing.
         */
        public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "fileName", "mimeType", "size", "contentId", "contentUri", "messageKey", "location",
            "encoding", "content", "flags", "content_bytes", "accountKey", "uiState", "uiDestination",
            "uiDownloadedSize", "isOffline", "messageFromList", "messageSubject", "messageTimestamp",
            "mailboxKeyForAttachment", "eventId", "attachmentType", "clientId"
        };
        /**
         * Used by getEmailSize, which reads column 0 as the size.
         */
        public static final String[] ATTACHMENT_SIZE_PROJECTION = new String[] { "size" };
        public static final String[] ID_ACCOUNT_PROJECTION = new String[] { "_id", "accountKey" };

        public String mFileName;
        public String mMimeType;
        public long mSize;
        public String mContentId;
        public String mContentUri;
        public long mMessageKey;
        public String mLocation;
        public String mEncoding;
        public String mContent;
        public int mFlags;
        public byte[] mContentBytes;
        public long mAccountKey;
        public int mUiState;
        public int mUiDestination;
        public long mUiDownloadedSize;
        /**
         * Stored as 1 or 0; restore reads only 1 as true.
         */
        public boolean mIsOffline;
        /**
         * Copies of the parent message's fromList, subject, timestamp and mailbox, filled by
         * Message2.addSaveOperations.
         */
        public String mFrom;
        public String mSubject;
        public long mMessageTimestamp;
        public long mMailboxKey;
        public long mEventId;
        public int mAttachmentType;
        public String mClientId;

        public Attachment() {
            mBaseUri = CONTENT_URI;
        }

        // member the compose screen calls (MessageCompose lines 4701-end)
        /** A new, unsaved attachment with this one's file, type, size, content and flags, for another message. */
        public Attachment copyAttachmentBasicInfo() {
            // The copy has no id and messageKey 0, so saving it inserts a new row; the content
            // text, bytes, download state, offline flag, message fields, event id and clientId are
            // not copied.
            Attachment copy = new Attachment();
            copy.mFileName = mFileName;
            copy.mMimeType = mMimeType;
            copy.mSize = mSize;
            copy.mContentId = mContentId;
            copy.mContentUri = mContentUri;
            copy.mLocation = mLocation;
            copy.mEncoding = mEncoding;
            copy.mFlags = mFlags;
            copy.mAccountKey = mAccountKey;
            copy.mAttachmentType = mAttachmentType;
            return copy;
        }

        /** How many attachments belong to the calendar event. */
        public static int numOfAttachmentsWithEventId(Context context, long eventId) {
            // Counts rows whose eventId column equals the given id.
            return EmailContent.count(context, CONTENT_URI, "eventId=?", new String[] { Long.toString(eventId) });
        }

        public static Attachment restoreAttachmentWithId(Context context, long id) {
            return restoreContentWithId(context, Attachment.class, CONTENT_URI, CONTENT_PROJECTION, id);
        }

        public static Attachment restoreAttachmentWithClientId(Context context, String clientId) {
            // No sort order is given; when several rows share the clientId the first the cursor
            // gives is returned, and null when none does.
            ArrayList<Attachment> list = restoreAll(context, Attachment.class, CONTENT_URI, CONTENT_PROJECTION,
                    "clientId=?", new String[] { clientId }, null);
            return list.isEmpty() ? null : list.get(0);
        }

        public static ArrayList<Attachment> restoreAttachmentsWithMessageId(Context context, long messageId) {
            // Every attachment row of the message, inline ones included.
            return restoreAll(context, Attachment.class, CONTENT_URI, CONTENT_PROJECTION, "messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
        }

        public static int delete(Context context, long id) {
            return EmailContent.delete(context, CONTENT_URI, id);
        }

        public boolean isInline() {
            // An attachment counts as inline when it has a non-empty content id.
            return mContentId != null && mContentId.length() > 0;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("fileName", mFileName);
            values.put("mimeType", mMimeType);
            values.put("size", mSize);
            values.put("contentId", mContentId);
            values.put("contentUri", mContentUri);
            values.put("messageKey", mMessageKey);
            values.put("location", mLocation);
            values.put("encoding", mEncoding);
            values.put("content", mContent);
            values.put("flags", mFlags);
            values.put("content_bytes", mContentBytes);
            values.put("accountKey", mAccountKey);
            values.put("uiState", mUiState);
            values.put("uiDestination", mUiDestination);
            values.put("uiDownloadedSize", mUiDownloadedSize);
            values.put("isOffline", bool(mIsOffline));
            values.put("messageFromList", mFrom);
            values.put("messageSubject", mSubject);
            values.put("messageTimestamp", mMessageTimestamp);
            values.put("mailboxKeyForAttachment", mMailboxKey);
            values.put("eventId", mEventId);
            values.put("attachmentType", mAttachmentType);
            values.put("clientId", mClientId);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            // The id is read from column 0, so the projection must list _id first.
            mId = c.getLong(0);
            mFileName = string(c, "fileName");
            mMimeType = string(c, "mimeType");
            mSize = longValue(c, "size");
            mContentId = string(c, "contentId");
            mContentUri = string(c, "contentUri");
            mMessageKey = longValue(c, "messageKey");
            mLocation = string(c, "location");
            mEncoding = string(c, "encoding");
            mContent = string(c, "content");
            mFlags = intValue(c, "flags");
            // The blob is read only when the column is present and not NULL; otherwise
            // mContentBytes is null.
            int bytes = c.getColumnIndex("content_bytes");
            mContentBytes = bytes < 0 || c.isNull(bytes) ? null : c.getBlob(bytes);
            mAccountKey = longValue(c, "accountKey");
            mUiState = intValue(c, "uiState");
            mUiDestination = intValue(c, "uiDestination");
            mUiDownloadedSize = longValue(c, "uiDownloadedSize");
            // Only a stored 1 counts as offline.
            mIsOffline = intValue(c, "isOffline") == 1;
            mFrom = string(c, "messageFromList");
            mSubject = string(c, "messageSubject");
            mMessageTimestamp = longValue(c, "messageTimestamp");
            mMailboxKey = longValue(c, "mailboxKeyForAttachment");
            mEventId = longValue(c, "eventId");
            mAttachmentType = intValue(c, "attachmentType");
            mClientId = string(c, "clientId");
        }
    }

    /** The text and html of a message, held in the body database. */
    public static class MessageBody extends EmailContent {
        public static final String TABLE_NAME = "Body";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");
        /**
         * _id first for getContent; callers find the body by messageKey rather than by its own id.
         */
        public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "messageKey", "htmlContent", "textContent", "htmlReply", "textReply", "sourceMessageKey",
            "introText", "mimeData"
        };

        public long mMessageKey;
        public String mHtmlContent;
        public String mTextContent;
        public String mHtmlReply;
        public String mTextReply;
        public long mSourceKey;
        public String mIntroText;
        public String mMimeData;

        public MessageBody() {
            mBaseUri = CONTENT_URI;
        }

        public static MessageBody restoreBodyWithMessageId(Context context, long messageId) {
            // The first body row of the message, or null when it has none.
            ArrayList<MessageBody> list = restoreAll(context, MessageBody.class, CONTENT_URI, CONTENT_PROJECTION,
                    "messageKey=?", new String[] { Long.toString(messageId) }, null);
            return list.isEmpty() ? null : list.get(0);
        }

        public static MessageBody restoreWithMessageId(Context context, long messageId) {
            return restoreBodyWithMessageId(context, messageId);
        }

        public static void updateBodyWithMessageId(Context context, long messageId, ContentValues values) {
            android.content.ContentResolver resolver = context.getContentResolver();
            String[] args = new String[] { Long.toString(messageId) };
            // An update of zero rows means the message has no body row yet, so one is inserted.
            if (resolver.update(CONTENT_URI, values, "messageKey=?", args) == 0) {
                // The messageKey goes into a copy, so the caller's values are left as they were.
                ContentValues insert = new ContentValues(values);
                insert.put("messageKey", messageId);
                resolver.insert(CONTENT_URI, insert);
            }
        }

        public String getHtmlContent() {
            return mHtmlContent;
        }

        public void setHtmlContent(String html) {
            mHtmlContent = html;
        }

        public String getTextContent() {
            return mTextContent;
        }

        public void setTextContent(String text) {
            mTextContent = text;
        }

        public void setHtmlReply(String html) {
            mHtmlReply = html;
        }

        public void setTextReply(String text) {
            mTextReply = text;
        }

        public String getHtmlReply() {
            return mHtmlReply;
        }

        public String getTextReply() {
            return mTextReply;
        }

        public String getIntroText() {
            return mIntroText;
        }

        public long getSourceKey() {
            return mSourceKey;
        }

        public void setIntroText(String text) {
            mIntroText = text;
        }

        public void setMessageKey(long messageKey) {
            mMessageKey = messageKey;
        }

        public String getMimeData() {
            return mMimeData;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("messageKey", mMessageKey);
            values.put("htmlContent", mHtmlContent);
            values.put("textContent", mTextContent);
            values.put("htmlReply", mHtmlReply);
            values.put("textReply", mTextReply);
            values.put("sourceMessageKey", mSourceKey);
            values.put("introText", mIntroText);
            values.put("mimeData", mMimeData);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mMessageKey = longValue(c, "messageKey");
            mHtmlContent = string(c, "htmlContent");
            mTextContent = string(c, "textContent");
            mHtmlReply = string(c, "htmlReply");
            mTextReply = string(c, "textReply");
            mSourceKey = longValue(c, "sourceMessageKey");
            mIntroText = string(c, "introText");
            mMimeData = string(c, "mimeData");
        }
    }

    /** A feature flag value as last received, kept in the Feature table across launches. */
    public static class FeatureFlag extends EmailContent {
        public static final String TABLE_NAME = "Feature";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/feature");
        /**
         * Bit 1 of flags, set and cleared by setDisabledRecently.
         */
        private static final int FLAG_DISABLED_RECENTLY = 1;

        public String name;
        /** Boolean for on/off flags, else the value's text. */
        public Object value;
        public int flags;
        /** Position of this flag's insert in the batch its save went into; -1 when it was an update. */
        public int operationIndex = -1;

        public FeatureFlag() {
            mBaseUri = CONTENT_URI;
        }

        /** The stored flags by name. */
        public static java.util.HashMap<String, FeatureFlag> restoreAll(Context context) {
            java.util.HashMap<String, FeatureFlag> map = new java.util.HashMap<String, FeatureFlag>();
            // A null projection fetches every column, which restore reads by name; when two rows
            // share a name, the later one replaces the earlier in the map.
            for (FeatureFlag flag : EmailContent.restoreAll(context, FeatureFlag.class, CONTENT_URI, null, null, null,
                    null)) {
                map.put(flag.name, flag);
            }
            return map;
        }

        public void setDisabledRecently(boolean disabledRecently) {
            // Only bit 1 changes, e.g. flags 3 with false becomes 2.
            flags = disabledRecently ? flags | FLAG_DISABLED_RECENTLY : flags & ~FLAG_DISABLED_RECENTLY;
        }

        /** Adds this flag's insert (new) or update (saved) to ops; with trackIndex an insert notes its position. */
        public void addSaveOperation(ArrayList<ContentProviderOperation> ops, boolean trackIndex) {
            if (isSaved()) {
                // An update is never a back reference target, so its index is cleared.
                operationIndex = -1;
                ops.add(ContentProviderOperation.newUpdate(getUri()).withValues(toContentValues()).build());
            } else {
                // e.g. with 4 operations queued and trackIndex set, the insert lands at index 4
                // and operationIndex becomes 4.
                operationIndex = trackIndex ? ops.size() : -1;
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(toContentValues()).build());
            }
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("feature_name", name);
            // The value is stored as text, e.g. Boolean.TRUE as "true"; an Integer 5 becomes "5"
            // and restore gives it back as the String "5".
            values.put("value", value == null ? null : String.valueOf(value));
            values.put("flags", flags);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            // _id is looked up by name because restoreAll passes a null projection.
            mId = c.getLong(c.getColumnIndex("_id"));
            name = string(c, "feature_name");
            String text = string(c, "value");
            // Only exactly "true" and "false" become Boolean; other text and null stay as they
            // are.
            value = "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : text;
            flags = intValue(c, "flags");
        }
    }

    /** A Slack user the app looked up for a mail address, cached in SlackUserCache per Slack sign-in. */
    public static class SlackUserRecord extends EmailContent {
        public static final String TABLE_NAME = "SlackUserCache";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/slackUser");

        /**
         * Stored in the auth_id column.
         */
        public long accountKey;
        public String email;
        public String userId;
        public String teamId;
        public String name;
        public String color;
        public String realName;
        public String timeZone;
        public String timeZoneLabel;
        public String avatarHash;
        public String statusText;
        public String statusEmoji;
        public String profileRealName;
        public String displayName;
        public String realNameNormalized;
        public String displayNameNormalized;
        public String image24;
        public String image32;
        public String image48;
        public String image72;
        public String image192;
        public String image512;
        public String team;
        public boolean deleted;
        public boolean isAdmin;
        public boolean isOwner;
        public boolean isPrimaryOwner;
        public boolean isRestricted;
        public boolean isUltraRestricted;
        public boolean isBot;
        public boolean isAppUser;
        public boolean has2fa;
        public int timeZoneOffset;
        public long updated;

        public SlackUserRecord() {
            mBaseUri = CONTENT_URI;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // Column names differ from the field names; restore must read the same ones.
            values.put("auth_id", accountKey);
            values.put("email_address", email);
            values.put("user_id", userId);
            values.put("team_id", teamId);
            values.put("name", name);
            values.put("color", color);
            values.put("real_name", realName);
            values.put("tz", timeZone);
            values.put("tz_label", timeZoneLabel);
            values.put("avatar_hash", avatarHash);
            values.put("status_text", statusText);
            values.put("status_emoji", statusEmoji);
            values.put("profile_real_name", profileRealName);
            values.put("display_name", displayName);
            values.put("real_name_normalized", realNameNormalized);
            values.put("display_name_normalized", displayNameNormalized);
            values.put("image_24", image24);
            values.put("image_32", image32);
            values.put("image_48", image48);
            values.put("image_72", image72);
            values.put("image_192", image192);
            values.put("image_512", image512);
            values.put("team", team);
            // Booleans are stored as 1 or 0, and restore reads only 1 as true.
            values.put("deleted", bool(deleted));
            values.put("is_admin", bool(isAdmin));
            values.put("is_owner", bool(isOwner));
            values.put("is_primary_owner", bool(isPrimaryOwner));
            values.put("is_restricted", bool(isRestricted));
            values.put("is_ultra_restricted", bool(isUltraRestricted));
            values.put("is_bot", bool(isBot));
            values.put("is_app_user", bool(isAppUser));
            values.put("has_2fa", bool(has2fa));
            values.put("tz_offset", timeZoneOffset);
            values.put("updated", updated);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            // _id is looked up by name, so its place in the projection does not matter here.
            mId = c.getLong(c.getColumnIndex("_id"));
            accountKey = longValue(c, "auth_id");
            email = string(c, "email_address");
            userId = string(c, "user_id");
            teamId = string(c, "team_id");
            name = string(c, "name");
            color = string(c, "color");
            realName = string(c, "real_name");
            timeZone = string(c, "tz");
            timeZoneLabel = string(c, "tz_label");
            avatarHash = string(c, "avatar_hash");
            statusText = string(c, "status_text");
            statusEmoji = string(c, "status_emoji");
            profileRealName = string(c, "profile_real_name");
            displayName = string(c, "display_name");
            realNameNormalized = string(c, "real_name_normalized");
            displayNameNormalized = string(c, "display_name_normalized");
            image24 = string(c, "image_24");
            image32 = string(c, "image_32");
            image48 = string(c, "image_48");
            image72 = string(c, "image_72");
            image192 = string(c, "image_192");
            image512 = string(c, "image_512");
            team = string(c, "team");
            deleted = intValue(c, "deleted") == 1;
            isAdmin = intValue(c, "is_admin") == 1;
            isOwner = intValue(c, "is_owner") == 1;
            isPrimaryOwner = intValue(c, "is_primary_owner") == 1;
            isRestricted = intValue(c, "is_restricted") == 1;
            isUltraRestricted = intValue(c, "is_ultra_restricted") == 1;
            isBot = intValue(c, "is_bot") == 1;
            isAppUser = intValue(c, "is_app_user") == 1;
            has2fa = intValue(c, "has_2fa") == 1;
            timeZoneOffset = intValue(c, "tz_offset");
            updated = longValue(c, "updated");
        }
    }

    /** A signing or encryption certificate imported for an account (table SmimeCredentials). */
    public static class SMimeCredential extends EmailContent {
        public static final String TABLE_NAME = "SmimeCredentials";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/smimeCredential");
        /**
         * Includes the sealed password and its key material, which restore needs to unseal it.
         */
        public static final String[] PROJECTION = new String[] {
            "_id", "accountid", "certType", "isCertInUse", "password", "passwordIV", "importTimestamp",
            "certificateFileName", "certificateUid", "uuidAlias"
        };
        /**
         * Prefix of the key alias each credential seals its password under, joined with its
         * uuidAlias.
         */
        private static final String KEYSTORE_ALIAS = "SmimeCredentialsAlias";

        public long accountId;
        public int certType;
        public boolean inUse;
        /**
         * Plain text in memory; toContentValues seals it for storage.
         */
        public String password;
        public long importTimestamp;
        public String certificateFileName;
        public String certificateUid;
        /**
         * Generated on the first toContentValues that has a password and stored with the row, so
         * restore can rebuild the same alias.
         */
        public String uuidAlias;

        public SMimeCredential() {
            mBaseUri = CONTENT_URI;
        }

        public static SMimeCredential restore(Context context, long id) {
            // Reads through PROJECTION, so restore also unseals the password.
            return restoreContentWithId(context, SMimeCredential.class, CONTENT_URI, PROJECTION, id);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("accountid", accountId);
            values.put("certType", certType);
            values.put("isCertInUse", bool(inUse));
            values.put("importTimestamp", importTimestamp);
            values.put("certificateFileName", certificateFileName);
            values.put("certificateUid", certificateUid);
            // Without a password the password columns are left out, so an update keeps the stored
            // ones.
            if (password != null) {
                // A credential keeps the alias it got first; only a missing one is generated.
                if (uuidAlias == null) {
                    uuidAlias = java.util.UUID.randomUUID().toString();
                }
                com.pelvaro.email.crypto.CryptoFactory.EncryptedValue sealed =
                        com.pelvaro.email.crypto.CryptoFactory.EncryptedValue.encrypt(com.pelvaro.email.Email.getAppContext(),
                                password, com.pelvaro.emailcommon.utility.CommonUtils.buildMailPrefix(KEYSTORE_ALIAS, uuidAlias));
                // Cipher text and key material go into separate columns and are read back together
                // by secret.
                values.put("password", sealed.getCipherText());
                values.put("passwordIV", sealed.getKeyMaterial());
            }
            // Written on every save, null included.
            values.put("uuidAlias", uuidAlias);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(c.getColumnIndex("_id"));
            accountId = longValue(c, "accountid");
            certType = intValue(c, "certType");
            inUse = intValue(c, "isCertInUse") == 1;
            importTimestamp = longValue(c, "importTimestamp");
            certificateFileName = string(c, "certificateFileName");
            certificateUid = string(c, "certificateUid");
            // uuidAlias must be read before secret runs, since the alias is built from it.
            uuidAlias = string(c, "uuidAlias");
            // A null alias or a missing or NULL column leaves password null.
            password = secret(c, "password", "passwordIV", KEYSTORE_ALIAS, uuidAlias);
        }

        /** An S/MIME engine with this credential's certificate file (saved at import) and password; null if unreadable. */
        public com.pelvaro.smime.core.Engine createEngine(Context context) {
            // The file is found by account and credential id, so the credential needs its row id;
            // try-with-resources closes the stream when the block ends.
            try (java.io.InputStream in = citrix.android.content.ContentResolver.openInputStream(
                    citrix.android.content.Context.getContentResolver(context),
                    com.pelvaro.email.provider.EmailFileStorage.getCredentialFileUri(context, accountId, mId))) {
                return com.pelvaro.smime.core.EngineCreator.createEngine(in, password);
            } catch (java.io.IOException e) {
                // An unreadable file gives null rather than an exception.
                return null;
            }
        }

        public com.pelvaro.smime.core.Engine getEngine(Context context) {
            // A new engine is built on every call; nothing is cached.
            return createEngine(context);
        }
    }

    /** The sign-in of an outside service joined to an account, e.g. Slack (table IntegrationAuth). */
    public static class AccountRecord extends EmailContent {
        public static final String TABLE_NAME = "IntegrationAuth";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/integrationAuth");
        private static final String KEYSTORE_ALIAS = "IntegrationAuthAlias";

        public int integrationType;
        public long accountId;
        /**
         * Plain text in memory; toContentValues seals it for storage.
         */
        public String accessToken;
        public String teamId;
        public String scope;
        public String userId;
        public String uuidAlias;

        public AccountRecord() {
            mBaseUri = CONTENT_URI;
        }

        /** The row of the given integration type, or null. */
        public static AccountRecord restoreIntegrationRow(Context context, int integrationType) {
            // A null projection fetches every column; the first row of the type is returned,
            // whatever its account.
            ArrayList<AccountRecord> rows = restoreAll(context, AccountRecord.class, CONTENT_URI, null,
                    "integration_type=?", new String[] { Integer.toString(integrationType) }, null);
            return rows.isEmpty() ? null : rows.get(0);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("integration_type", integrationType);
            values.put("account_key", accountId);
            // teamId, scope and userId are stored in the generic metadata1 to metadata3 columns,
            // and restore reads them from the same ones.
            values.put("metadata1", teamId);
            values.put("metadata2", scope);
            values.put("metadata3", userId);
            // Same sealing as SMimeCredential under its own alias prefix; with no token the token
            // columns are left out of the values.
            if (accessToken != null) {
                if (uuidAlias == null) {
                    uuidAlias = java.util.UUID.randomUUID().toString();
                }
                com.pelvaro.email.crypto.CryptoFactory.EncryptedValue sealed =
                        com.pelvaro.email.crypto.CryptoFactory.EncryptedValue.encrypt(com.pelvaro.email.Email.getAppContext(),
                                accessToken, com.pelvaro.emailcommon.utility.CommonUtils.buildMailPrefix(KEYSTORE_ALIAS, uuidAlias));
                values.put("access_token_content", sealed.getCipherText());
                values.put("access_token_iv", sealed.getKeyMaterial());
            }
            values.put("uuid_alias", uuidAlias);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(c.getColumnIndex("_id"));
            integrationType = intValue(c, "integration_type");
            accountId = longValue(c, "account_key");
            teamId = string(c, "metadata1");
            scope = string(c, "metadata2");
            userId = string(c, "metadata3");
            // Read before the token, whose alias depends on it.
            uuidAlias = string(c, "uuid_alias");
            accessToken = secret(c, "access_token_content", "access_token_iv", KEYSTORE_ALIAS, uuidAlias);
        }
    }

    /** A value that toContentValues sealed under the key store alias prefix + uuid, read back. */
    static String secret(Cursor c, String column, String ivColumn, String aliasPrefix, String uuid) {
        // Both columns must be present and not NULL and the uuid known; otherwise nothing is
        // unsealed and null is returned.
        int i = c.getColumnIndex(column);
        int j = c.getColumnIndex(ivColumn);
        if (i < 0 || j < 0 || c.isNull(i) || c.isNull(j) || uuid == null) {
            return null;
        }
        // The stored key material and the alias rebuilt from prefix and uuid make the decryptor,
        // which then decrypts the cipher text.
        byte[] plain = com.pelvaro.email.crypto.CryptoFactory.newKeyedDecryptor(com.pelvaro.email.Email.getAppContext(),
                c.getBlob(j), com.pelvaro.emailcommon.utility.CommonUtils.buildMailPrefix(aliasPrefix, uuid)).decrypt(c.getBlob(i));
        // A null result gives null; otherwise the bytes are read as UTF-8.
        return plain == null ? null : new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The categories a message is filed under (table MessageCategories). */
    public static class MessageCategory {
        /**
         * Not an EmailContent row type: only static helpers over the messageKey and category
         * columns.
         */
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageCategories");

        /**
         * Categories in cursor order; an empty list when the query gives nothing.
         */
        public static ArrayList<String> getCategories(Context context, long messageId) {
            ArrayList<String> list = new ArrayList<String>();
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { "category" }, "messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        list.add(c.getString(0));
                    }
                } finally {
                    c.close();
                }
            }
            return list;
        }

        public static void addCategories(Context context, long messageId, List<String> categories) {
            // Each list entry gets its own insert, each a separate provider call.
            for (String category : categories) {
                ContentValues cv = new ContentValues();
                cv.put("messageKey", messageId);
                cv.put("category", category);
                context.getContentResolver().insert(CONTENT_URI, cv);
            }
        }

        /** Queues the inserts of the message's new categories. */
        public static void addCategories(java.util.List<android.content.ContentProviderOperation> ops, long messageId,
                List<String> categories) {
            // Queues one insert per entry; the message id is a plain value, so the message must
            // already have its row.
            for (String category : categories) {
                ops.add(android.content.ContentProviderOperation.newInsert(CONTENT_URI).withValue("messageKey", messageId)
                        .withValue("category", category).build());
            }
        }

        /** Queues the deletes of the categories the message no longer has. */
        public static void removeCategories(java.util.List<android.content.ContentProviderOperation> ops, long messageId,
                List<String> categories) {
            // Each delete matches one category name of the message; a name it lacks deletes
            // nothing.
            for (String category : categories) {
                ops.add(android.content.ContentProviderOperation.newDelete(CONTENT_URI)
                        .withSelection("messageKey=? AND category=?", new String[] { Long.toString(messageId), category })
                        .build());
            }
        }

        public static void removeCategories(Context context, long messageId) {
            // Deletes every category of the message at once.
            context.getContentResolver().delete(CONTENT_URI, "messageKey=?", new String[] { Long.toString(messageId) });
        }
    }
}
