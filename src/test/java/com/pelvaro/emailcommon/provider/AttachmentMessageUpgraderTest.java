/*
 * Builds an in-memory database whose Attachment rows have empty copied-message columns and runs
 * upgradeAttachmentMessageInfo on it. Each attachment must then hold the sender, subject,
 * timestamp and mailbox key of the message its messageKey points to.
 */
package com.pelvaro.emailcommon.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attachment list shows each attachment with its message's sender, subject, time and folder, copied by the provider upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentMessageUpgraderTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Acting for an older install: its database's tables and rows as the provider's upgrade finds them.
        db = SQLiteDatabase.create(null);
        // Only the columns the upgrade reads or fills are created; the Attachment's message
        // columns start out null.
        db.execSQL("create table Message (_id integer primary key, fromList text, subject text, timeStamp integer, mailboxKey integer)");
        db.execSQL("create table Attachment (_id integer primary key, messageKey integer, messageFromList text,"
                + " messageSubject text, messageTimestamp integer, mailboxKeyForAttachment integer)");
        db.execSQL("insert into Message values (1, 'ann@example.test', 'Report', 1000, 7), (2, 'bob@example.test', 'Hello', 2000, 8)");
        // Attachments 10 and 11 share message 1, so the upgrade must fill every row of a message,
        // not just the first one it finds.
        db.execSQL("insert into Attachment (_id, messageKey) values (10, 1), (11, 1), (12, 2)");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Joins the four copied columns with | so that one string comparison checks them all. A row
     * the upgrade missed reads null|null|0|0, since getString gives null and getLong gives 0 for a
     * null column.
     */
    private String row(long attachmentId) {
        try (Cursor c = db.rawQuery("select messageFromList, messageSubject, messageTimestamp, mailboxKeyForAttachment"
                + " from Attachment where _id = ?", new String[] { Long.toString(attachmentId) })) {
            c.moveToFirst();
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getLong(2) + "|" + c.getLong(3);
        }
    }

    @Test
    public void everyAttachmentGetsItsOwnMessagesInfo() {
        AttachmentMessageUpgrader.upgradeAttachmentMessageInfo(db);

        assertEquals("ann@example.test|Report|1000|7", row(10));
        assertEquals("ann@example.test|Report|1000|7", row(11));
        assertEquals("bob@example.test|Hello|2000|8", row(12));
    }
}
