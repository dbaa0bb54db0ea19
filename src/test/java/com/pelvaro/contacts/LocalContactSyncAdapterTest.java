/*
 * Checks that a server contact edited in the app is marked for a local copy and then written into
 * the device's contacts by the app's own sync adapter service. The test seeds the server through
 * ExchangeSyncJobsTest, syncs contacts into the app's store, and updates the raw contact through
 * ContactSaveService. It then acts for Android's sync manager: it resolves the sync adapter
 * service from the manifest, reads the authority from its xml, binds the service and calls
 * startSync as the system uid. DeviceContacts, registered under the platform contacts authority,
 * records every insert so the raw contact row and its data rows can be checked. rawContact reads
 * the app's own store before and after the pass.
 */
package com.pelvaro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.feature.LaunchDarklyFeatures;
import com.pelvaro.feature.LaunchDarklyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two-way export: a server contact edited in the app is copied into the device's contacts by the
 * local contact sync adapter's own pass, started as Android's sync manager starts it. The account is
 * set up through the screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactSyncAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Acting for Android's contacts provider (Robolectric has none): keeps what is inserted, holds no rows. */
    static class DeviceContacts extends ContentProvider {
        /**
         * URIs and values are appended together, so the same index in both lists describes one
         * insert.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Every query returns an empty cursor with the requested columns, or just _id, so no
            // device contact ever appears to exist.
            return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            inserted.add(values);
            // Returned ids start at 41: the first insert gets 40 + 1, the id the data rows are
            // later checked against.
            return ContentUris.withAppendedId(uri, 40 + inserted.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String[] rawContact(String column) {
        // Reads _id and the given column of the first raw contact stored for the test account;
        // null until one exists.
        try (Cursor c = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"_id", column}, "account_name=?", new String[] {"user@example.test"}, null)) {
            return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
        }
    }

    @Test
    public void contactEditedInTheAppIsCopiedToTheDeviceBySyncPass() throws Exception {
        ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();
        // Set up here instead of in a @Before method and torn down in finally, so a failing
        // assertion still cleans up.
        exchange.setUp();
        try {
            // acting for the flag service: the two-way export flag as an earlier run cached it
            EmailContent.FeatureFlag flag = new EmailContent.FeatureFlag();
            flag.name = LaunchDarklyFeatures.Features.EXPORT_CONTACT_2WAY_SYNC_FEATURE.getKey();
            flag.value = Boolean.TRUE;
            // The flag is stored as a cached row; resetting and rebuilding the flag service's
            // singleton makes it read this value.
            flag.save(app);
            LaunchDarklyService.reset();
            LaunchDarklyService.getInstance(app);
            exchange.user.addContact("Marta", "Quinn", "marta.quinn@example.net");
            long account = exchange.addAccount("secret").getId();
            ExchangeController.requestSync(app, exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS));
            // Polls up to 600 × 100 ms, about 60 s, until the synced raw contact has a server
            // sourceid.
            for (int i = 0; i < 600 && rawContact("sourceid") == null; i++) {
                Thread.sleep(100);
            }
            // synced[0] is the local raw contact id and synced[1] its sourceid from the server.
            String[] synced = rawContact("sourceid");
            assertNotNull(synced);

            // the contact edited in the app, saved through its save service
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (String[] row : new String[][] {{"vnd.android.cursor.item/name", "Marta Quinn-Ortiz"},
                    {"vnd.android.cursor.item/phone_v2", "+34 91 555 0147"}}) {
                ContentValues values = new ContentValues();
                values.put("mimetype", row[0]);
                values.put("data1", row[1]);
                rows.add(values);
            }
            // The update carries the new name and a phone row; handleIntent runs it synchronously,
            // and idling runs what it posted.
            Robolectric.buildIntentService(ContactSaveService.class, ContactSaveService.createUpdateIntent(app,
                    Long.parseLong(synced[0]), rows, Activity.class, "saved")).handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
            // The save marks the raw contact as needing a copy to the device.
            assertEquals("1", rawContact("local_contacts_sync_required")[1]);

            // acting for the user, who allowed the contacts permissions, and for Android's contacts provider
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
            DeviceContacts device = new DeviceContacts();
            ShadowContentResolver.registerProviderInternal("com.android.contacts", device);
            // acting for Android's sync manager: it binds the service the manifest declares for the
            // sync adapter and starts a sync of the authority its xml names for the account
            Intent intent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
            ServiceInfo info = app.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
            String authority;
            try (XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), "android.content.SyncAdapter")) {
                // Skips to the first start tag, the element whose contentAuthority attribute is
                // read next.
                while (xml.next() != XmlResourceParser.START_TAG) {
                }
                authority = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "contentAuthority");
            }
            // The service class is loaded by the manifest's name and created; its binder is then
            // used as the ISyncAdapter.
            Service service = (Service) Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(info.name), intent).create().get();
            // The latch opens only when onFinished is called, which the test waits up to 60 s for.
            CountDownLatch finished = new CountDownLatch(1);
            ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the sync manager calls as the system
            ISyncAdapter.Stub.asInterface(service.onBind(intent)).startSync(new ISyncContext.Stub() {
                @Override public void sendHeartbeat() { }
                @Override public void onFinished(SyncResult result) { finished.countDown(); }
            }, authority, new android.accounts.Account("user@example.test", "com.pelvaro.exchange"), new Bundle());
            assertTrue(finished.await(60, TimeUnit.SECONDS));

            // The first insert must be the raw contact, carrying the server's sourceid and the
            // account name.
            assertEquals("raw_contacts", device.uris.get(0).getLastPathSegment());
            assertEquals(synced[1], device.inserted.get(0).getAsString("sourceid"));
            assertEquals("user@example.test", device.inserted.get(0).getAsString("account_name"));
            List<String> data = new ArrayList<>();
            // Every later insert is a data row tied to raw contact id 41, the id DeviceContacts
            // returned for the first insert.
            for (ContentValues values : device.inserted.subList(1, device.inserted.size())) {
                assertEquals(41L, (long) values.getAsLong("raw_contact_id"));
                data.add(values.getAsString("mimetype") + " " + values.getAsString("data1"));
            }
            assertTrue(data.toString(), data.contains("vnd.android.cursor.item/name Marta Quinn-Ortiz"));
            assertTrue(data.toString(), data.contains("vnd.android.cursor.item/phone_v2 +34 91 555 0147"));
            // A finished pass resets the marker to 0.
            assertEquals("0", rawContact("local_contacts_sync_required")[1]);
        } finally {
            exchange.tearDown();
        }
    }
}
