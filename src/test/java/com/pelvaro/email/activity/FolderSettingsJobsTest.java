/*
 * Checks that a user folder synced from the test server can reach its settings from the message
 * list's menu, and that the settings checkbox writes the folder's notification flag. The server is
 * seeded through the ExchangeSyncJobsTest instance before the account is added. The test then
 * waits for the folder row, opens the list on it, pulls to refresh until the mail shows, and
 * builds the settings screen from the intent the menu started.
 */
package com.pelvaro.email.activity;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.pelvaro.email.activity.setup.MailboxSettings;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

/**
 * The message list's folder settings on a phone: with a folder other than the inbox open, the
 * list's menu offers them, and their switch changes whether the folder notifies. The account is set
 * up through the screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderSettingsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        // The fixture must be up before the test adds folders and items to the server.
        exchange.setUp();
        shadowOf(app).checkActivities(true); // a start that no manifest entry takes fails, as on a device
    }

    @After
    public void tearDown() throws Exception {
        exchange.tearDown();
    }

    @Test
    public void folderListMenuOpensFolderSettingsWhoseSwitchSetsNotifications() throws Exception {
        // Seeded before the account is added, so the folder already exists when the account first
        // syncs.
        MailStore.Folder hives = exchange.user.addFolder("0", "Hive inspections", MailStore.TYPE_USER_MAIL);
        MailStore.Item note = exchange.user.deliver("warden@example.org", "user@example.test", "Hive 3 queenless", "Requeen soon.");
        // The delivered note's data is copied into a new list, putting a second item with the same
        // content in the new folder.
        exchange.user.addItem(hives, new ArrayList<>(note.data));
        long account = exchange.addAccount("secret").getId();
        // Polls the provider by display name until sync has stored the folder; its id drives the
        // screen and the flag checks below.
        long folder = await(() -> {
            try (Cursor c = app.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"},
                    "displayName=?", new String[] {"Hive inspections"}, null)) {
                return c != null && c.moveToFirst() ? c.getLong(0) : null;
            }
        });

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account, folder, false)).setup().get();
        // pulled down, the folder's list syncs it
        await(() -> ExchangeSyncJobsTest.find(screen.getWindow().getDecorView(), android.widget.ListView.class));
        // The pull is applied to the refresh layout found in the shown tree. The subject appearing
        // next shows the sync reached this folder's list.
        ExchangeSyncJobsTest.pull(ExchangeSyncJobsTest.find(screen.getWindow().getDecorView(),
                androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        await(() -> findText(screen.getWindow().getDecorView(), "Hive 3 queenless"));
        // the action bar's menu, as the action bar asks the screen for it
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        MenuItem settings = menu.findItem(R.id.mailbox_settings);
        // The settings entry must be visible for this non-inbox folder.
        assertTrue(settings.isVisible());
        screen.onOptionsItemSelected(settings);

        Intent next;
        // Skips any queued starts for other screens until the MailboxSettings start is found.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !MailboxSettings.class.getName().equals(next.getComponent().getClassName()));
        Activity folderSettings = Robolectric.buildActivity(MailboxSettings.class, next).setup().get();
        CheckBox notify = ExchangeSyncJobsTest.find(folderSettings.getWindow().getDecorView(), CheckBox.class);
        // The folder starts with notifications off, so the first click turns them on and the
        // second turns them off again.
        assertFalse(notify.isChecked());
        notify.performClick();
        // Each poll re-reads the stored Mailbox row, so the test checks the persisted flag rather
        // than the checkbox state.
        await(() -> Mailbox.restoreMailboxWithId(app, folder).mNotifications ? true : null);
        notify.performClick();
        await(() -> Mailbox.restoreMailboxWithId(app, folder).mNotifications ? null : true);
    }
}
