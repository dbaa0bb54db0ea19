package com.pelvaro.mdx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.pelvaro.MAM.Android.ManagedApp.DiagContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The logging plug-in the manifest names writes the start's messages, held until the app was set
 * up, to the app's log file; the agent reads the logging settings from the diagnostics provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingPluginTest {

    @Test
    public void theStartIsLoggedAndTheDiagnosticsProviderGivesTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Logging.getPlugin() instanceof LoggingPlugin);

        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "logs/ctxlog_0.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("MDX Application = "));

        Uri params = Uri.parse("content://" + app.getPackageName() + DiagContentProvider.AUTHORITIES + "/"
                + DiagContentProvider.PATH_LOGGING_PARAMS);
        try (Cursor cursor = app.getContentResolver().query(params, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("BlockLogs")));
            assertEquals(Logging.getPlugin().getLevel(), cursor.getInt(cursor.getColumnIndexOrThrow("DefaultLoggerLevel")));
        }
    }
}
