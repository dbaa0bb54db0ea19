/*
 * Copies the sender, subject, timestamp and mailbox of each message that has attachments onto that
 * message's attachment rows, so those rows carry the message details themselves. One query selects
 * the messages, and each result row drives one update of the Attachment table.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class encapsulates the functionality of updating the email information
 * of attachment. This information consist of sender of mail, subject of mail,
 * timestamp of mail and the mailbox of the mail.
 *
 */
public class AttachmentMessageUpgrader
{
    /**
     * Opens no transaction of its own, so each update commits separately unless the caller has
     * already opened one on db. An empty result leaves both tables unchanged.
     */
    public static void upgradeAttachmentMessageInfo(SQLiteDatabase db) {
        Cursor attachmentMessageInfoUpgradeCursor = null;
        // The IN subquery with distinct limits the scan to messages that at least one attachment
        // refers to, and lists each such message once.
        String sqlAttachmentMessageInfoUpgrade =
                "select fromList, subject, timeStamp, _id, mailboxKey from Message"
                        + " where _id IN (select distinct messageKey from Attachment)";

        try {
            attachmentMessageInfoUpgradeCursor = db.rawQuery(
                    sqlAttachmentMessageInfoUpgrade,
                    null);
            if (attachmentMessageInfoUpgradeCursor != null)
            {
                if (attachmentMessageInfoUpgradeCursor.moveToFirst())
                {
                    do {
                        ContentValues cv = new ContentValues();
                        String fromAddress = attachmentMessageInfoUpgradeCursor
                                .getString(0);
                        String subjectOfMessage = attachmentMessageInfoUpgradeCursor
                                .getString(1);
                        long timeInMillis = attachmentMessageInfoUpgradeCursor.getLong(2);
                        // Column indexes 0 to 4 follow the order of the select list, so a change
                        // to that list needs the same change to these indexes.
                        long messageKey = attachmentMessageInfoUpgradeCursor.getLong(3);
                        long mailboxKey = attachmentMessageInfoUpgradeCursor.getLong(4);
                        cv.put("messageFromList", fromAddress);
                        cv.put("messageSubject", subjectOfMessage);
                        cv.put("messageTimestamp", timeInMillis);
                        cv.put("mailboxKeyForAttachment", mailboxKey);
                        String[] selectionArgs = new String[] {
                                java.lang.Long.toString(messageKey)
                        };
                        // Matches by messageKey, so all attachments of one message get the same
                        // values in one statement. For a message with _id 42 and three
                        // attachments, one update touches three rows.
                        db.update("Attachment", cv,
                                "messageKey = ?",
                                selectionArgs);
                    } while (attachmentMessageInfoUpgradeCursor.moveToNext());
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if an update throws partway
            // through.
            if (null != attachmentMessageInfoUpgradeCursor) {
                attachmentMessageInfoUpgradeCursor.close();
            }
        }
    }
}
