package com.pelvaro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.test.mock.MockContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** A SecureMail contact flagged for the device is copied into the device's contacts: its raw contact and its data rows. */
@RunWith(RobolectricTestRunner.class)
public class LocalContactSyncAdapterTest {
    private static final String[] COLUMNS = {"_id", "contact_id", "data_id", "account_name", "account_type", "sourceid", "sync1",
            "local_contacts_sync_required", "mimetype", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8",
            "data9", "data10", "data11", "data12", "data13", "data14", "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4"};

    private static Object[] row(Object... values) {
        return java.util.Arrays.copyOf(values, COLUMNS.length);
    }

    /**
     * The test's contacts: the SecureMail rows for the entity query, no device raw contact for the
     * two-column lookup; what the batch inserts is kept.
     */
    private static class Store extends ContentProvider {
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> inserted = new ArrayList<>();
        private final Cursor secureMailRows;

        Store(Cursor secureMailRows) {
            this.secureMailRows = secureMailRows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            return projection != null && projection.length > 2 ? secureMailRows : new MatrixCursor(new String[] {"_id", "sourceid"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            inserted.add(values);
            return ContentUris.withAppendedId(uri, 100 + inserted.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void flaggedSecureMailContactIsCopiedToTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor secureMail = new MatrixCursor(COLUMNS);
        secureMail.addRow(row(7L, 3L, 11L, "alice@example.com", "com.pelvaro.exchange", "srv-1", null, 1,
                StructuredName.CONTENT_ITEM_TYPE, "Bob Stone", "Bob", "Stone"));
        secureMail.addRow(row(7L, 3L, 12L, "alice@example.com", "com.pelvaro.exchange", "srv-1", null, 1,
                Email.CONTENT_ITEM_TYPE, "bob@example.com", 2));
        // Acting for the stores: the SecureMail rows come through the adapter's test Uri, and Android's contacts provider
        // is the adapter's test target (its mock authority), which keeps what the batch inserts.
        Store store = new Store(secureMail);
        ShadowContentResolver.registerProviderInternal("test.securemail", store);
        ShadowContentResolver.registerProviderInternal("com.android.exchange.mock.provider", store);

        new LocalContactSyncAdapter(context, true, false, context.getContentResolver()).syncSecureMailToLocal(
                new Account("alice@example.com", "com.pelvaro.exchange"), Uri.parse("content://test.securemail/raw_contact_entities"),
                new MockContentResolver(context), new MockContentResolver(context));

        assertEquals(3, store.inserted.size());
        assertTrue(store.uris.get(0).toString().startsWith(RawContacts.CONTENT_URI.toString()));
        ContentValues raw = store.inserted.get(0);
        assertEquals("srv-1", raw.getAsString(RawContacts.SOURCE_ID));
        assertEquals("alice@example.com", raw.getAsString(RawContacts.ACCOUNT_NAME));
        assertEquals(RawContacts.AGGREGATION_MODE_DISABLED, (int) raw.getAsInteger(RawContacts.AGGREGATION_MODE));

        ContentValues name = store.inserted.get(1);
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(Data.MIMETYPE));
        assertEquals("Bob Stone", name.getAsString(Data.DATA1));
        assertEquals(101L, (long) name.getAsLong(Data.RAW_CONTACT_ID));
        ContentValues email = store.inserted.get(2);
        assertEquals(Email.CONTENT_ITEM_TYPE, email.getAsString(Data.MIMETYPE));
        assertEquals("bob@example.com", email.getAsString(Data.DATA1));
        assertEquals(101L, (long) email.getAsLong(Data.RAW_CONTACT_ID));
    }
}
