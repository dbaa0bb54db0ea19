/*
 * Drives the Settings screen end to end in Robolectric on an account that ExchangeSyncJobsTest
 * sets up against its stub server, reusing that class's setUp and tearDown, its await polling and
 * its view searches. openSettings walks from the inbox through the folder picker to Settings, and
 * tap, tapInDialog and save press rows and buttons the way a user would. Each test then checks the
 * outcome in the provider, on the stub server's user or in the views. Covered are quick responses,
 * automatic replies, notification and S/MIME settings, legal notices, and export by mail with
 * import from the mailed file or a failed send.
 */
package com.pelvaro.email.activity.setup;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.MailboxViewTypePicker;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.SendAutomaticMessageActivity;
import com.pelvaro.emailcommon.provider.Account;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Settings screen and its sub-screens, opened from the folder picker's settings button on an
 * account set up through the screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The test's application, through which the provider, resources and package manager are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An instance of the other test class used as a fixture: its setUp and tearDown bracket each
     * test here, and its addAccount, awaitMailbox, user and server supply the account and the stub
     * server.
     */
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        // Runs the fixture's setup first, so its server and state exist before any test adds an
        // account.
        exchange.setUp();
        shadowOf(app).checkActivities(true); // a start that no manifest entry takes fails, as on a device
    }

    @After
    public void tearDown() throws Exception {
        exchange.tearDown();
    }

    /** The inbox's folder picker (the list's menu button), its settings button tapped; the Settings screen. */
    static Settings openSettings(Application app, long account) {
        // Opens the account's inbox in EmailActivity by intent; the inbox mailbox id comes from
        // the provider, so callers await the inbox mailbox before calling this.
        Activity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        // The hamburger image starts the picker for a result; Robolectric only records the start,
        // so the picker is built by hand from the recorded intent.
        screen.findViewById(R.id.image_hamburger).performClick();
        Activity picker = Robolectric.buildActivity(MailboxViewTypePicker.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        picker.findViewById(R.id.settings_image_button).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // Resolving through the package manager, with checkActivities on, proves a manifest entry
        // handles the settings button's intent before Settings is built on it.
        assertEquals(Settings.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(Settings.class, next).setup().get();
    }

    /** The row with the title tapped in the screen's preference list (scrolled to where it is). */
    static void tap(Activity screen, String title) throws InterruptedException {
        // await retries until a ListView in the window holds a Preference row with this title,
        // since the list fills only after the screen's fragment loads; null keeps it waiting.
        ListView list = await(() -> {
            ListView shown = ExchangeSyncJobsTest.find(screen.getWindow().getDecorView(), ListView.class);
            // shown is null while no list is inflated yet; the loop then falls through to null.
            for (int i = 0; shown != null && i < shown.getCount(); i++) {
                // contentEquals compares the String with the title, a CharSequence that need not
                // be a String.
                if (shown.getItemAtPosition(i) instanceof Preference
                        && title.contentEquals(((Preference) shown.getItemAtPosition(i)).getTitle())) {
                    return shown;
                }
            }
            return null;
        });
        // The found list is searched again for the row's position, as await hands back only the
        // list.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Preference && title.contentEquals(((Preference) list.getItemAtPosition(i)).getTitle())) {
                // The row view is built from the adapter for that position, so the click works
                // even when the row has no live view because it is scrolled off screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
    }

    @Test
    public void settingsButtonOpensSettingsListingTheAccount() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);

        Settings settings = openSettings(app, account);
        View root = settings.getWindow().getDecorView();
        // The account's address in the list shows the account is listed; await covers the time the
        // list takes to fill.
        assertNotNull(await(() -> findText(root, "user@example.test")));
        // Each of these entries must also be present once the list has shown.
        for (int entry : new int[] {R.string.account_settings_edit_quick_responses_label, R.string.account_oof_settings_label_new,
                R.string.preferences_alerts_title, R.string.smime_settings}) {
            assertNotNull(findText(root, app.getString(entry)));
        }
        // its Export and import events screen opens
        tap(settings, app.getString(R.string.export_import_calendar_events_setting_title));
        // The sub-screen is recognised by its personal calendar entry; await covers the time its
        // fragment takes to show.
        assertNotNull(await(() -> findText(root, app.getString(R.string.personal_calendar_setting_title))));
    }

    /** The text of the latest dialog's row that reads the text, tapped. */
    public static void tapInDialog(String text) throws InterruptedException {
        // The latest dialog is the one shown last; findText is polled until the text appears in
        // its window.
        View row = await(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        // Climbs from the text view to the row that is a direct child of a ListView, so the text
        // has to sit inside a list row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // getPositionForView gives the row's adapter position, which performItemClick needs
        // together with its id.
        int position = list.getPositionForView(row);
        // performItemClick returns false when the list has no item click listener; the row's own
        // click handler is then tried instead.
        if (!list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
            row.performClick();
        }
    }

    @Test
    public void quickResponseAddedIsListedAndOfferedInCompose() throws Exception {
        Account account = exchange.addAccount("secret");
        exchange.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account.getId());
        tap(settings, app.getString(R.string.account_settings_edit_quick_responses_label));
        // create_new is awaited because the quick responses sub-screen loads after the tap.
        View create = await(() -> settings.findViewById(R.id.create_new));
        // Waiting for the empty-list text makes sure the list has loaded before adding, so the new
        // response is what appears next.
        await(() -> findText(settings.getWindow().getDecorView(), app.getString(R.string.quick_responses_empty)));
        create.performClick();
        // The dialog opened by create_new is taken as the latest dialog and cast to AlertDialog.
        AlertDialog dialog = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        ExchangeSyncJobsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Back after the harvest fair");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new response appearing in the list shows it was saved and the list reloaded.
        assertNotNull(await(() -> findText(settings.getWindow().getDecorView(), "Back after the harvest fair")));

        // compose's overflow menu offers it, and the one picked goes into the body
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(app, account.getId())).setup().get();
        // Compose shows a fragment tagged ProgressFragment while it loads; the overflow menu is
        // pressed only once that fragment is gone.
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        compose.findViewById(R.id.overflow).performClick();
        // The first tap opens the quick text list from the overflow menu, and the second picks the
        // response.
        tapInDialog(app.getString(R.string.menu_quick_text));
        tapInDialog("Back after the harvest fair");
        assertNotNull(await(() -> findText(compose.getWindow().getDecorView(), "Back after the harvest fair")));
    }

    /** Settings' Save (its action bar's right button). */
    private static void save(Settings settings) {
        // Save is the right button inside the action bar's custom view, not a menu item.
        settings.getSupportActionBar().getCustomView().findViewById(R.id.right_button).performClick();
    }

    @Test
    public void automaticRepliesTurnedOnReachTheServerAndReadBack() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account);
        tap(settings, app.getString(R.string.account_oof_settings_label_new));
        // The switch is awaited because the automatic replies sub-screen loads after the tap.
        Switch on = await(() -> settings.findViewById(R.id.oof_auto_reply));
        // Any dialog shown while the settings load must be gone before the switch is pressed; the
        // wait also ends when no dialog was ever shown.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? true : null);
        on.performClick();
        ((EditText) settings.findViewById(R.id.internal_message)).setText("Walking the Camino until 14 May");
        save(settings);
        // The wait ends once the stub server's user holds oofState "1", and only then is the sent
        // message checked.
        await(() -> "1".equals(exchange.user.oofState) ? true : null);
        assertTrue(exchange.user.oofMessage.contains("Walking the Camino until 14 May"));

        // opened again, the screen reads them back from the server
        Settings again = openSettings(app, account);
        tap(again, app.getString(R.string.account_oof_settings_label_new));
        EditText message = await(() -> again.findViewById(R.id.internal_message));
        await(() -> message.getText().toString().contains("Walking the Camino until 14 May") ? true : null);
        // The switch is checked only after the message has shown, so the fetched values are in
        // place.
        assertTrue(((Switch) again.findViewById(R.id.oof_auto_reply)).isChecked());
    }

    @Test
    public void notificationAndSmimeSettingsChangedAreKept() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account);
        tap(settings, app.getString(R.string.smime_settings));
        // Pressing the switch row inside the S/MIME sub-screen toggles the setting.
        tap(settings, app.getString(R.string.smime_switch));
        settings.onBackPressed(); // the screen left: its change is saved
        // The account is reread from the provider on each poll, since the save runs after back is
        // pressed.
        await(() -> Account.restoreAccountWithId(app, account).isSmimeEnabled() ? true : null);
        tap(settings, app.getString(R.string.preferences_alerts_title));
        tap(settings, app.getString(R.string.notification_mail_type));
        // Picks the option in the dialog opened by the mail type row; the dialog's back button
        // closes it, and back then leaves the alerts screen.
        tapInDialog("Mail from VIPs only");
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        settings.onBackPressed();
        // Waits until the account's flags have the 0x10000 bit and S/MIME is still on, which shows
        // the second save kept the first.
        await(() -> (Account.restoreAccountWithId(app, account).getFlags() & 0x10000) != 0
                && Account.restoreAccountWithId(app, account).isSmimeEnabled() ? true : null);

        Settings again = openSettings(app, account);
        tap(again, app.getString(R.string.preferences_alerts_title));
        // A fresh screen must show the chosen option, read back from what was stored.
        assertNotNull(await(() -> findText(again.getWindow().getDecorView(), "Mail from VIPs only")));
        // Back returns from the alerts sub-screen to the list before the S/MIME row is tapped.
        again.onBackPressed();
        tap(again, app.getString(R.string.smime_settings));
        // with S/MIME on, its Sign and Encrypt entries show
        assertNotNull(await(() -> findText(again.getWindow().getDecorView(), app.getString(R.string.smime_encryption))));
    }

    @Test
    public void legalNoticesShowTheShippedLibrariesPage() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account);
        tap(settings, app.getString(R.string.legalNoticesPreferenceTitleNew));
        // The legal notices sub-screen shows a WebView; Robolectric records the URL it was asked
        // to load instead of rendering it.
        WebView page = await(() -> ExchangeSyncJobsTest.find(settings.getWindow().getDecorView(), WebView.class));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/legal_notices.htm", url);
        // The asset path is the URL with its asset prefix cut off, so the file the WebView loads
        // is opened from the app's assets.
        try (java.io.InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // The page must name the libraries the app ships and their license.
            assertTrue(html.contains("Bouncy Castle") && html.contains("Apache License 2.0"));
        }
    }

    /** The quick responses of the account as the provider holds them. */
    private String[] quickResponses(long account) {
        // Queries afresh on each call, so await sees changes as the provider commits them.
        return java.util.Arrays.stream(com.pelvaro.emailcommon.provider.QuickResponse.restoreQuickResponsesWithAccountId(app, account))
                .map(Object::toString).toArray(String[]::new);
    }

    @Test
    public void exportedSettingsAreMailedAndTheMailedFileRestoresThem() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account);
        tap(settings, app.getString(R.string.account_settings_edit_quick_responses_label));
        // The explicit type argument lets performClick be called on the awaited view.
        await(() -> settings.<View>findViewById(R.id.create_new)).performClick();
        AlertDialog dialog = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        ExchangeSyncJobsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Frames collected Thursday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the provider to hold exactly one response before leaving the sub-screen.
        await(() -> quickResponses(account).length == 1 ? true : null);
        // Back leaves the quick responses sub-screen for the main list, where the Export row is.
        settings.onBackPressed();

        // Export, confirmed in its sheet, writes the file and mails it to the account itself
        tap(settings, app.getString(R.string.strExportSettings));
        // The Export action is confirmed in the sheet that the row opens; the activity it starts
        // is recorded on Settings and built by hand next.
        tapInDialog(app.getString(R.string.export_settings_action));
        Intent export = shadowOf(settings).getNextStartedActivity();
        com.pelvaro.email.preference.PreferenceExporterActivity exporter = Robolectric.buildActivity(
                com.pelvaro.email.preference.PreferenceExporterActivity.class, export).setup().get();
        // Starts other than the send action are taken off the exporter's queue and skipped, and
        // null keeps await polling until the send intent is recorded.
        ShadowActivity.IntentForResult send = await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(exporter).getNextStartedActivityForResult();
            return next == null || "com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE".equals(next.intent.getAction()) ? next : null;
        });
        // The send action must resolve through the manifest to SendAutomaticMessageActivity.
        assertEquals(SendAutomaticMessageActivity.class.getName(),
                app.getPackageManager().resolveActivity(send.intent, 0).activityInfo.name);
        // The attached file, read through its content URI, must hold the quick response added
        // above.
        try (java.io.InputStream file = app.getContentResolver().openInputStream(send.intent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertTrue(new String(file.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Frames collected Thursday"));
        }
        // The sender is built on a copy of the intent, so the recorded intent stays as it is for
        // the result handed back later.
        SendAutomaticMessageActivity sender = Robolectric.buildActivity(SendAutomaticMessageActivity.class, new Intent(send.intent)).setup().get();
        // The wait ends when an item in the stub server's inbox holds the export subject under key
        // 148.
        await(() -> exchange.user.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .anyMatch(item -> "Exported settings".equals(item.get(148))) ? true : null);
        // The sender finishing marks the end of its send; the result it set is passed to the
        // exporter below.
        await(() -> sender.isFinishing() ? true : null);
        // the sender screen showed no failure box on its way (the outbox's start of sending is no failure)
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown ->
                findText(shown.getWindow().getDecorView(), app.getString(R.string.send_failure_title)) != null));
        // Robolectric delivers no results between activities, so the sender's result code and data
        // go to the exporter by hand; its text view must then be shown.
        shadowOf(exporter).receiveResult(send.intent, shadowOf(sender).getResultCode(), shadowOf(sender).getResultIntent());
        assertTrue(exporter.findViewById(R.id.textView).isShown());

        // the quick response deleted here, the mailed file opened from the inbox restores it
        tap(settings, app.getString(R.string.account_settings_edit_quick_responses_label));
        // The row's parent holds the delete icon next to the text.
        View row = await(() -> findText(settings.getWindow().getDecorView(), "Frames collected Thursday"));
        ((View) row.getParent()).findViewById(R.id.delete_icon).performClick();
        // The account must have no responses left, so the import can be seen to restore the one
        // deleted here.
        await(() -> quickResponses(account).length == 0 ? true : null);
        // A fresh inbox screen is opened to sync the mailed file back in.
        Activity inbox = Robolectric.buildActivity(com.pelvaro.email.activity.EmailActivity.class,
                com.pelvaro.email.activity.EmailActivity.createMailboxIntent(app, account,
                        Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        // pulled down, the inbox's list syncs the mail in
        await(() -> ExchangeSyncJobsTest.find(inbox.getWindow().getDecorView(), ListView.class));
        // pull is the other class's helper for a pull-to-refresh gesture on the swipe layout.
        ExchangeSyncJobsTest.pull(ExchangeSyncJobsTest.find(inbox.getWindow().getDecorView(),
                androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        View message = await(() -> findText(inbox.getWindow().getDecorView(), "Exported settings"));
        // The subject view's grandparent is taken as the message list, and position 0 is clicked,
        // relying on the mailed message being the first row.
        ListView messages = (ListView) message.getParent().getParent();
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, messages.getAdapter().getItemId(0));
        // The attachment's file name must show once the message opens, and tapping it starts the
        // fetch.
        await(() -> findText(inbox.getWindow().getDecorView(), "SecureMail_Settings.worxmail")).performClick();
        // fetched, it is handed on by its type to the settings importer, which says it's done
        Intent open = await(() -> {
            // This start is recorded on the application, not on an activity; non-VIEW starts are
            // taken off the queue and skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        // The VIEW intent must resolve by its type to the importer.
        assertEquals(com.pelvaro.email.preference.PreferenceImporterActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity importer = Robolectric.buildActivity(com.pelvaro.email.preference.PreferenceImporterActivity.class, open).setup().get();
        // The provider is polled until the one response is back, since the import finishes after
        // the importer opens.
        await(() -> quickResponses(account).length == 1 ? true : null);
        assertEquals("Frames collected Thursday", quickResponses(account)[0]);
        assertNotNull(await(() -> findText(importer.getWindow().getDecorView(), app.getString(R.string.import_settings_done))));
    }

    @Test
    public void exportWithTheServerUnreachableShowsTheFailureBoxAndKeepsItInTheOutbox() throws Exception {
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Settings settings = openSettings(app, account);
        tap(settings, app.getString(R.string.strExportSettings));
        tapInDialog(app.getString(R.string.export_settings_action));
        Activity exporter = Robolectric.buildActivity(com.pelvaro.email.preference.PreferenceExporterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Unlike the export test above, a null start or any other start keeps await polling, and
        // the wait returns the send intent itself.
        Intent send = await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(exporter).getNextStartedActivityForResult();
            return next != null && "com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE".equals(next.intent.getAction())
                    ? next.intent : null;
        });
        exchange.server.stop(); // the mail server goes down before the sender screen sends

        // With the server stopped, the send fails; the failure dialog is searched for among all
        // dialogs shown so far.
        SendAutomaticMessageActivity sender = Robolectric.buildActivity(SendAutomaticMessageActivity.class, new Intent(send)).setup().get();
        // findText gives null for dialogs without the failure title, so the first non-null match
        // ends the wait.
        View title = await(() -> ShadowDialog.getShownDialogs().stream()
                .map(shown -> findText(shown.getWindow().getDecorView(), app.getString(R.string.send_failure_title)))
                .filter(java.util.Objects::nonNull).findFirst().orElse(null));
        // The positive button is found from the title's root view, which is the failure dialog's
        // window.
        title.getRootView().findViewById(R.id.positiveButton).performClick();
        await(() -> sender.isFinishing() ? true : null);
        // Dismissing the failure leaves the sender's result as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sender).getResultCode());
        // Queries the messages whose mailbox is the account's outbox; its first row must carry the
        // export subject.
        android.database.Cursor outbox = app.getContentResolver().query(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI,
                new String[] {"subject"}, "mailboxKey=?", new String[] {String.valueOf(Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_OUTBOX))}, null);
        try {
            assertTrue(outbox.moveToFirst());
            assertEquals("Exported settings", outbox.getString(0));
        } finally {
            // Closed in finally, so the cursor is released even when an assertion fails.
            outbox.close();
        }
    }
}
