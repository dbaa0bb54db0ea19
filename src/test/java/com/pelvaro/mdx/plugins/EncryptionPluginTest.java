/*
 * Checks that the encryption plug-in blocks a managed app's file access until the agent hands over
 * keys, and then lets it go on. A second thread asks the plug-in to wait before opening a
 * database. That thread must still be blocked after one second. Pushing a key bundle through
 * updateFromBundle must then release it within five seconds. The management state and three
 * policies are static and shared by every test in the process, so they are saved first and
 * restored in the finally block.
 */
package com.pelvaro.mdx.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The encryption plug-in the manifest names, installed by the app's start, holds back file access of a managed app until the agent hands over the
 * encryption keys the policies ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionPluginTest {

    @Test
    public void databaseAccessWaitsForTheApplicationKey() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(Encryption.getPlugin() instanceof EncryptionPlugin);

        // Saved before any change, so the finally block can put back whatever earlier tests or the
        // app's start left, even if an assertion fails.
        Management.ManagementState previousState = Management.getManagementState();
        String previousPrivate = PolicyManager.getPolicyValue("PrivateFileEncryptionEnum");
        String previousPublic = PolicyManager.getPolicyValue("PublicFileEncryptionEnum");
        String previousGroup = PolicyManager.getPolicyValue("SecurityGroup");
        // Acts for the agent: the app is managed, and its policies ask for the application key.
        Management.setManagementState(Management.ManagementState.Managed);
        try {
        PolicyManager.setPolicy("PrivateFileEncryptionEnum", "Application");
        PolicyManager.setPolicy("PublicFileEncryptionEnum", "Disabled");
        PolicyManager.setPolicy("SecurityGroup", "");

        // waitForInitialization blocks its caller until the keys arrive, so it runs on its own
        // thread; on the test thread it would hang the test.
        Thread opener = new Thread(() -> Encryption.getPlugin().waitForInitialization(context,
                "CtxSQLiteOpenHelper", "getWritableDatabase", new Object[]{"EmailProvider.db"}));
        opener.start();
        // join(1000) returns after one second whether or not the thread ended, so isAlive tells
        // whether it is still parked.
        opener.join(1000);
        assertTrue("database access waits while the key is missing", opener.isAlive());

        Bundle keys = new Bundle();
        keys.putByteArray("Mam_Encryption_Key2", new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        // Called only once the opener is parked, so it exercises the release of a waiting caller
        // rather than a check made before waiting.
        Encryption.getPlugin().updateFromBundle(context, keys);
        // Bounds the wait, so a release that never comes fails the assertion instead of hanging.
        opener.join(5000);
        assertFalse("the key lets it go on", opener.isAlive());
        assertTrue(Encryption.getHaveEncryptionKeys());
        } finally {
            Management.setManagementState(previousState);
            PolicyManager.setPolicy("PrivateFileEncryptionEnum", previousPrivate);
            PolicyManager.setPolicy("PublicFileEncryptionEnum", previousPublic);
            PolicyManager.setPolicy("SecurityGroup", previousGroup);
        }
    }
}
