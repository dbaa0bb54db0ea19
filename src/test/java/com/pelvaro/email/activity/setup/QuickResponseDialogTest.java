/*
 * Checks that a quick response edited in its dialog after the host activity has been recreated
 * changes the saved row instead of adding a second one. The test inserts one response for a new
 * account through the content resolver and reads it back as the provider's object. It shows the
 * dialog on a bare activity and recreates that activity. It then finds the restored fragment by
 * its tag, types new text and confirms. texts reads the account's responses back as strings for
 * the checks.
 */
package com.pelvaro.email.activity.setup;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.exchange.ExchangeSyncJobsTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The quick response editor of the settings' quick responses screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickResponseDialogTest {

    @Test
    public void editConfirmedAfterARotationChangesTheQuickResponseInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        ContentValues values = new ContentValues();
        values.put("quickResponse", "See you at nine");
        values.put("accountKey", account.getId());
        app.getContentResolver().insert(QuickResponse.CONTENT_URI, values);
        // Reading the inserted row back gives the stored response object; index 0 is the only row
        // the account has at this point.
        QuickResponse saved = QuickResponse.restoreQuickResponsesWithAccountId(app, account.getId())[0];

        // opened on the saved one, as a tap on its row does, then the device turns
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        QuickResponseDialog.newInstance(saved, account.getId()).show(host.get().getFragmentManager(), "edit");
        // Idling the main looper lets the fragment transaction commit, so the dialog exists before
        // the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, so the dialog shown next is the fragment
        // the fragment manager restores, not the instance created above.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is looked up again by its tag because the one shown before the recreate
        // belonged to the destroyed activity.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) host.get().getFragmentManager().findFragmentByTag("edit")).getDialog();
        ExchangeSyncJobsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("See you at ten");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // await polls until the new text appears, with null meaning keep waiting; the exact array
        // check after it proves the old text is gone and no second row was added.
        await(() -> Arrays.asList(texts(app, account.getId())).contains("See you at ten") ? true : null);
        assertArrayEquals(new String[] {"See you at ten"}, texts(app, account.getId()));
    }

    /**
     * Maps each of the account's responses to its toString, which the assertions compare as the
     * stored text.
     */
    private static String[] texts(Application app, long account) {
        return Arrays.stream(QuickResponse.restoreQuickResponsesWithAccountId(app, account))
                .map(Object::toString).toArray(String[]::new);
    }
}
