/*
 * Checks that the settings importer, handed by a VIEW intent a file URI whose content holds no
 * settings, shows the import error toast and finishes. An account is saved first so the importer
 * has one to apply settings to. The file is written in the app's files directory with the same
 * extension as the exported settings file.
 */
package com.pelvaro.email.preference;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings importer, opened on a file that another app hands it. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceImporterActivityTest {

    @Test
    public void aFileThatHoldsNoSettingsShowsTheImportErrorAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        // The file lives in the app's own files directory, so the importer can read it through a
        // file URI.
        File file = new File(app.getFilesDir(), "Notes.worxmail");
        Files.write(file.toPath(), "Shopping list: bread, milk".getBytes(StandardCharsets.UTF_8));

        // setup takes the activity through create, start and resume, as a launch would.
        Activity importer = Robolectric.buildActivity(PreferenceImporterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();

        // await polls until the importer finishes, with null meaning it is still running.
        await(() -> importer.isFinishing() ? true : null);
        // The latest toast must read the import error string.
        assertEquals(app.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }
}
