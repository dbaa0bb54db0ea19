package com.pelvaro.mdx.dictionaries;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedApp.CtxAppManager;
import com.pelvaro.email.SharedDeviceManager;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXDictionaryEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as the manifest starts it asks the dictionaries plug-in for notices of the user
 * dictionary (shared device mode); the plug-in registers the app's handler with CtxAppManager
 * through its bound messenger. When the agent tells CtxAppManager that the user dictionary
 * changed and the dictionary, read back through the agent's provider, has no user name, the
 * shared device is logged off.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionariesPluginTest {

    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    /** The agent's provider: the security group's salt (request 10) and the user dictionary (6), encrypted as it keeps them. */
    public static class AgentProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle selection, CancellationSignal signal) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"0", "1", "2"});
            String request = uri.getPathSegments().get(0);
            if ("10".equals(request)) {
                cursor.addRow(new Object[] {SALT, null, null});
            } else if ("6".equals(request) && "MDXUserDictionary".equals(selection.getString("5"))) {
                Bundle dictionary = new Bundle();
                dictionary.putBoolean("SharedDeviceEnabled", true);
                dictionary.putString("UserName", "");
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(dictionary);
                byte[] key = MDXDictionaryEncryption.buildKey(Base64.decode(selection.getString("8"), Base64.DEFAULT),
                        SALT, selection.getString("6"));
                cursor.addRow(new Object[] {null, 1L, new MDXDictionaryEncryption(key).encrypt(parcel.marshall())});
                parcel.recycle();
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void agentNoticeOfAnEmptyUserLogsTheSharedDeviceOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's request goes out from a thread of its own; its bind is answered on the main looper.
        for (int i = 0; i < 100 && DictionaryStore.serviceMessenger == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the plug-in bound CtxAppManager", DictionaryStore.serviceMessenger);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildContentProvider(AgentProvider.class).create(MDXDiscovery.AUTHORITY);
        assertFalse(SharedDeviceManager.isLoggedOff());

        Intent notice = new Intent("DictionaryNotice").putExtra("name", "MDXUserDictionary").putExtra("what", 65537);
        Robolectric.buildService(CtxAppManager.class, notice).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !SharedDeviceManager.isLoggedOff(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SharedDeviceManager.isLoggedOff());
    }
}
