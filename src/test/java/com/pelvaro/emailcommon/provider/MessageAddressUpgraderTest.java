package com.pelvaro.emailcommon.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider's upgrade rewrites each message's address lists into the single formatted form. */
@RunWith(RobolectricTestRunner.class)
public class MessageAddressUpgraderTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Acting for an older install: its Message table as the provider's upgrade finds it.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table Message (_id integer primary key, toList text, fromList text, ccList text, replyToList text)");
        db.execSQL("insert into Message values (1, 'bob@example.test', 'Ann <ann@example.test>', null, null)");
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void plainAddressesWithoutBracketsAreKept() {
        MessageAddressUpgrader.upgradeMessageAddresses(db);

        try (Cursor c = db.rawQuery("select toList from Message where _id = 1", null)) {
            c.moveToFirst();
            assertEquals("bob@example.test", c.getString(0));
        }
    }
}
