package com.pelvaro.emailcommon.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider's database upgrade gives accounts and mailboxes left at the old "unset" window (-2) the three-day window. */
@RunWith(RobolectricTestRunner.class)
public class SyncLookbackUpgraderTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Acting for an older install: its database's tables and rows as the provider's upgrade finds them.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table Account (_id integer primary key autoincrement, syncLookback integer)");
        db.execSQL("create table Mailbox (_id integer primary key autoincrement, syncLookback integer)");
        db.execSQL("insert into Account (syncLookback) values (-2), (5)");
        db.execSQL("insert into Mailbox (syncLookback) values (-2), (-1), (0)");
    }

    @After
    public void tearDown() {
        db.close();
    }

    private String lookbacks(String table) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery("select syncLookback from " + table + " order by _id", null)) {
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.getInt(0));
            }
        }
        return sb.toString();
    }

    @Test
    public void onlyUnsetWindowsBecomeThreeDays() {
        SyncLookbackUpgrader.updateSyncLookback(db);

        assertEquals("2,5", lookbacks("Account"));
        assertEquals("2,-1,0", lookbacks("Mailbox"));
    }
}
