/*
 * Builds a version 32 Account table in an in-memory database, inserts an account with no
 * signature, and runs the helper's upgrade from 32 to 33 on it. It then checks that the row
 * survives with an empty or null HTML signature column.
 */
package com.pelvaro.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade to version 33 gives every account an HTML signature, also one that has none. */
@RunWith(RobolectricTestRunner.class)
public class EmailProviderSchemaTest {

    @Test
    public void upgradeTo33PassesAnAccountWithoutSignature() {
        // A null path gives an in-memory database that is discarded on close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Creates the table as it stood at version 32, so the upgrade has the old schema to
        // change.
        EmailProviderSchema.createAccountTable(db, 32);
        ContentValues account = new ContentValues();
        account.put("displayName", "Mara Quist");
        account.put("emailAddress", "mara.quist@example.test");
        // No signature value is set, so the row has none for the upgrade to carry over.
        db.insert("Account", null, account);

        // The helper is used only for onUpgrade on the database passed in; an open helper opens
        // its named file only when a database is asked of it.
        new EmailProviderSchema.EmailDatabaseHelper(RuntimeEnvironment.getApplication(), "EmailProvider.db")
                .onUpgrade(db, 32, 33);

        try (Cursor c = db.query("Account", new String[] {"signatureHtmlContent"}, null, null, null, null, null)) {
            // Exactly one row shows the upgrade kept the account.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The value itself is the failure message, and isEmpty accepts null as well as an
            // empty string.
            assertTrue(c.getString(0), TextUtils.isEmpty(c.getString(0)));
        }
        db.close();
    }
}
