/*
 * Drives the contacts features end to end through real screens under Robolectric. Each test seeds
 * the server's user through the shared ExchangeSyncJobsTest instance, adds the account, and waits
 * for mail or contacts to reach the local store. It then taps through activities built by hand
 * from the intents the previous screen recorded. Robolectric starts no activity or service by
 * itself, so helpers act for Android: tapSender resolves the implicit intent and builds the
 * contact screen, runSaveService runs the started save service, and menu prepares the options menu
 * as opening it would. await polls a supplier while advancing the main looper so background loads
 * and syncs can finish, and findText walks the view tree for a shown TextView with exact text.
 */
package com.pelvaro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.contacts.activities.ContactDetailActivity;
import com.pelvaro.contacts.activities.ContactSelectionActivity;
import com.pelvaro.contacts.activities.ExportContactActivity;
import com.pelvaro.contacts.activities.PeopleActivity;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A mail's sender as a contact: the sender tapped in the message view opens the contact screen
 * (a known sender's contact, else the screen for the address), whose menu adds an unknown sender to
 * the contacts and sends a contact as a vCard in a new message. The contacts tab's search, compose's
 * contact picker and sharing a contact to the app's export. The account is set up through the
 * screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactLinkJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each test method, so every test gets its own helper, set
     * up and torn down around it below.
     */
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        // Must run before any test touches exchange.user or addAccount, since every test seeds the
        // server and adds its account through this helper.
        exchange.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // Delegated so the helper's own cleanup runs after each test, even a failing one.
        exchange.tearDown();
    }

    /** The inbox opened, the message with the subject tapped, then its sender; the contact screen that opens. */
    private ContactDetailActivity tapSender(long account, String subject) throws Exception {
        // The mailbox intent needs the inbox's id, looked up for the account; setup() takes the
        // activity through create, start and resume so its message list starts loading.
        Activity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        // The row is found by its subject text; await keeps idling the looper until the list has
        // loaded and shows it.
        View row = await(() -> findText(screen.getWindow().getDecorView(), subject));
        // The cast assumes the subject TextView sits in a row layout placed directly inside the
        // ListView, so its grandparent is the list.
        ListView list = (ListView) row.getParent().getParent();
        int position = list.getPositionForView(row);
        // A fresh row view from the adapter is passed with the row's position and id, as the list
        // itself does on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // The sender field is clicked only once the message view has filled it; a missing or empty
        // name keeps await polling.
        await(() -> {
            TextView from = screen.findViewById(R.id.from_name);
            return from != null && from.length() > 0 ? from : null;
        }).performClick();
        // The click starts an intent rather than a screen; Robolectric records it, and it is read
        // back here.
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.pelvaro.contacts.action.SHOW_OR_CREATE_CONTACT", show.getAction());
        // Android finds the screen for the implicit intent in the manifest
        ResolveInfo found = app.getPackageManager().resolveActivity(show, 0);
        // Confirms that the manifest maps the action to the contact screen, so the activity built
        // below is the one Android would open.
        assertEquals(ContactDetailActivity.class.getName(), found.activityInfo.name);
        return Robolectric.buildActivity(ContactDetailActivity.class, show).setup().get();
    }

    @Test
    public void senderTappedInMessageViewOpensTheirContactOrTheScreenForTheAddress() throws Exception {
        // The contact is added on the server before the account exists, so the contacts sync
        // requested below brings it in.
        exchange.user.addContact("Lucia", "Ferrante", "lucia.ferrante@example.net");
        exchange.user.deliver("Lucia Ferrante <lucia.ferrante@example.net>", "user@example.test", "Venue shortlist", "Three halls.");
        exchange.user.deliver("\"Mirela Dobre\" <mirela.dobre@example.org>", "user@example.test", "Catering quote", "See figures.");
        long account = exchange.addAccount("secret").getId();
        // Waits until the second mail is in the local message table; only then is the contacts
        // sync requested and awaited by the contact's name.
        await(() -> synced("Catering quote") ? true : null);
        ExchangeController.requestSync(app, exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS));
        // A name row whose data1 equals the full name means Lucia's contact has reached the local
        // store.
        await(() -> count("data1=?", "Lucia Ferrante") > 0 ? true : null);

        ContactDetailActivity known = tapSender(account, "Venue shortlist");
        // The title is a CharSequence, hence contentEquals; a known sender's screen is titled by
        // name and offers the edit action.
        await(() -> "Lucia Ferrante".contentEquals(known.getTitle()) ? true : null);
        assertNotNull(findText(known.getWindow().getDecorView(), app.getString(R.string.contact_detail_edit)));

        ContactDetailActivity unknown = tapSender(account, "Catering quote");
        await(() -> "mirela.dobre@example.org".contentEquals(unknown.getTitle()) ? true : null);
        // An unknown sender gets a screen titled with the bare address and no edit action, and
        // that screen stays open instead of finishing.
        assertNull(findText(unknown.getWindow().getDecorView(), app.getString(R.string.contact_detail_edit)));
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void unknownSenderAddedToContactsThenSentAsVCard() throws Exception {
        exchange.user.deliver("\"Anselm Okafor\" <a.okafor@example.com>", "user@example.test", "Invoice 2291", "Due Friday.");
        long account = exchange.addAccount("secret").getId();
        // Unlike the first test, no contacts sync is requested; the test only waits for the
        // contacts mailbox to be created.
        exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS);
        await(() -> synced("Invoice 2291") ? true : null);

        ContactDetailActivity unknown = tapSender(account, "Invoice 2291");
        await(() -> "a.okafor@example.com".contentEquals(unknown.getTitle()) ? true : null);
        // menu() prepares the options menu, so visibility reflects this screen: add shown and send
        // hidden for an address with no contact.
        Menu menu = menu(unknown);
        assertTrue(menu.findItem(R.id.menu_add_contact).isVisible());
        assertFalse(menu.findItem(R.id.menu_send_contact).isVisible());
        assertEquals(app.getString(R.string.contact_detail_add), menu.findItem(R.id.menu_add_contact).getTitle().toString());
        // Adding the contact only records a service start; runSaveService runs the save and idles
        // the main looper so its results are delivered.
        shadowOf(unknown).clickMenuItem(R.id.menu_add_contact);
        runSaveService();

        // the contacts tab lists the sender under their name; their screen's menu sends them as a vCard
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        ListView list = people.findViewById(android.R.id.list);
        // populateItems lays out the list's rows, so child views exist for findText to search.
        shadowOf(list).populateItems();
        View row = findText(list, "Anselm Okafor");
        // Climbs from the name TextView to the list's direct child, because performItemClick and
        // indexOfChild need the row view itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // indexOfChild equals the adapter position only while the first visible row is the
        // adapter's first.
        list.performItemClick(row, list.indexOfChild(row), 0);
        ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        // Waiting for the address confirms the screen has loaded the saved contact's data before
        // its menu is prepared.
        await(() -> findText(contact.getWindow().getDecorView(), "a.okafor@example.com"));
        menu = menu(contact);
        assertFalse(menu.findItem(R.id.menu_add_contact).isVisible());
        assertTrue(menu.findItem(R.id.menu_send_contact).isVisible());
        // Sending starts compose for a result; earlier recorded starts are consumed, and await
        // skips any whose component is not MessageCompose.
        shadowOf(contact).clickMenuItem(R.id.menu_send_contact);
        Intent send = await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(contact).getNextStartedActivityForResult();
            return next == null || !MessageCompose.class.getName().equals(next.intent.getComponent().getClassName()) ? null : next.intent;
        });
        // The vCard travels as the first URI in the EXTRA_STREAM list.
        android.net.Uri vcf = send.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, send).setup().get();
        // Compose shows the attachment under the contact's name with a .vcf suffix.
        await(() -> findText(compose.getWindow().getDecorView(), "Anselm Okafor.vcf"));
        // The card is read back through the content resolver as UTF-8 and checked for the
        // formatted-name line and the address.
        String card = new String(app.getContentResolver().openInputStream(vcf).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(card, card.contains("FN:Anselm Okafor"));
        assertTrue(card, card.contains("a.okafor@example.com"));
    }

    @Test
    public void contactsTabSearchNarrowsTheListAndClearingShowsAllAgain() throws Exception {
        // Two names contain "vell" and one does not, so the search has a row to exclude.
        exchange.user.addContact("Oksana", "Vell", "oksana.vell@example.net");
        exchange.user.addContact("Oskar", "Vellinga", "o.vellinga@example.net");
        exchange.user.addContact("Priya", "Nair", "priya.nair@example.net");
        // The wait checks Priya's row only; the other two contacts come from the same server sync.
        syncContacts("Priya Nair");

        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        ListView list = people.findViewById(android.R.id.list);
        ((EditText) people.findViewById(R.id.search_input)).setText("vell");
        // A list without Priya counts as filtered; returning null keeps await polling.
        List<String> found = await(() -> names(list).contains("Priya Nair") ? null : names(list));
        assertTrue(found.toString(), found.contains("Oksana Vell") && found.contains("Oskar Vellinga"));
        for (String name : found) { // other tests' contacts may be listed too
            assertTrue(name, name.toLowerCase(java.util.Locale.ROOT).contains("vell"));
        }
        // Clearing must restore the unfiltered list, which Priya reappearing proves.
        people.findViewById(R.id.clear_search).performClick();
        assertNotNull(await(() -> names(list).contains("Priya Nair") ? true : null));
    }

    @Test
    public void contactPickedFromComposeAddButtonsShowsInToCcAndBcc() throws Exception {
        exchange.user.addContact("Tamsin", "Greaves", "t.greaves@example.org");
        // The account id is needed to open compose for that account.
        long account = syncContacts("Tamsin Greaves");

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(app, account)).setup().get();
        // Compose shows a progress fragment while it loads the account; the add buttons are
        // pressed only after that fragment is gone.
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        // Each pair holds an add button and the recipient field it fills: to, cc and bcc in turn.
        for (int[] field : new int[][] {{R.id.to_add, R.id.to}, {R.id.cc_add, R.id.cc}, {R.id.bcc_add, R.id.bcc}}) {
            compose.findViewById(field[0]).performClick();
            // The add button asks for a pick with startActivityForResult; the recorded request
            // carries ACTION_PICK.
            ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class, asked.intent).setup().get();
            View row = await(() -> findText(picker.getWindow().getDecorView(), "t.greaves@example.org"));
            // Relies on the same layout as in tapSender: the address TextView's grandparent is the
            // list.
            ListView rows = (ListView) row.getParent().getParent();
            rows.performItemClick(row, rows.getPositionForView(row), 0);
            // Tapping a contact sets the picker's result and finishes it.
            assertTrue(picker.isFinishing());
            // Android hands the finished picker's result back to compose
            shadowOf(compose).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            EditText recipients = compose.findViewById(field[1]);
            // The field shows the address once the result is processed; the name is checked after
            // that.
            await(() -> recipients.getText().toString().contains("t.greaves@example.org") ? true : null);
            assertTrue(recipients.getText().toString(), recipients.getText().toString().contains("Tamsin Greaves"));
        }
    }

    @Test
    public void contactSharedWhileContactSyncIsOffIsOfferedToTheExportWhichCopiesIt() throws Exception {
        exchange.user.addContact("Wendell", "Achterberg", "w.achterberg@example.com");
        syncContacts("Wendell Achterberg");
        // the contacts tab, the contact's row and its screen (the account's contact sync to the device is off)
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        ListView list = people.findViewById(android.R.id.list);
        // Rows are laid out so findText can reach the contact's name view.
        shadowOf(list).populateItems();
        View row = findText(list, "Wendell Achterberg");
        // getPositionForView maps the tapped name view to its adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        await(() -> findText(contact.getWindow().getDecorView(), "w.achterberg@example.com"));
        // The menu is prepared first, so visibility reflects the loaded contact.
        assertTrue(menu(contact).findItem(R.id.menu_share_contact).isVisible());
        shadowOf(contact).clickMenuItem(R.id.menu_share_contact);

        // the vCard is written in the background, then the share is offered through a chooser
        Intent chooser = await(() -> {
            // Any other recorded starts are consumed and skipped until a chooser appears.
            Intent next = shadowOf(contact).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        });
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // acting for Android's chooser: the app's export is among the activities that take the share
        ResolveInfo export = app.getPackageManager().queryIntentActivities(share, 0).stream()
                .filter(r -> ExportContactActivity.class.getName().equals(r.activityInfo.name)).findFirst().orElse(null);
        // Fails when the manifest gives the export screen no filter that matches the share.
        assertNotNull(export);
        // acting for the user, who allows the contacts permissions, and for Android's contacts provider
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        // DeviceContacts records every insert made under the platform contacts authority
        // registered on the next line.
        LocalContactSyncAdapterTest.DeviceContacts device = new LocalContactSyncAdapterTest.DeviceContacts();
        ShadowContentResolver.registerProviderInternal("com.android.contacts", device);
        // The share is aimed at the export screen explicitly, as the chooser would do after the
        // user picks it.
        Robolectric.buildActivity(ExportContactActivity.class,
                new Intent(share).setClassName(app, export.activityInfo.name)).setup();
        // The inserted name row carries the full name in data1; polling ends once any recorded
        // insert matches.
        await(() -> device.inserted.stream().anyMatch(v -> "Wendell Achterberg".equals(v.getAsString("data1"))) ? true : null);
    }

    @Test
    public void sharedContactsVCardIsReadableFromTheDataColumn() throws Exception {
        exchange.user.addContact("Ilse", "Brandvold", "ilse.brandvold@example.org");
        syncContacts("Ilse Brandvold");
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        ListView list = people.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        View row = findText(list, "Ilse Brandvold");
        list.performItemClick(row, list.getPositionForView(row), 0);
        ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        await(() -> findText(contact.getWindow().getDecorView(), "ilse.brandvold@example.org"));
        shadowOf(contact).clickMenuItem(R.id.menu_share_contact);
        Intent chooser = await(() -> {
            Intent next = shadowOf(contact).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        });
        // The vCard URI is the first stream of the share intent held inside the chooser.
        android.net.Uri vcf = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // acting for the app that takes the share, which reads the card from the _data column
        try (Cursor c = app.getContentResolver().query(vcf, new String[] {"_data"}, null, null, null)) {
            // The query must return a row whose _data column contains the card text, checked by
            // its formatted-name line.
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0), c.getString(0).contains("FN:Ilse Brandvold"));
        }
    }

    /** The account set up with the server's contacts synced, once the named one is in the store; its id. */
    private long syncContacts(String name) throws Exception {
        // Each call adds a new account; every test calls this once at most.
        long account = exchange.addAccount("secret").getId();
        // The contacts sync is requested explicitly once the contacts mailbox exists.
        ExchangeController.requestSync(app, exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS));
        // Returns only when the named contact's name row is stored, so callers can rely on it
        // being listed.
        await(() -> count("data1=?", name) > 0 ? true : null);
        return account;
    }

    /** The names the contacts list shows. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getItem moves the adapter's cursor to row i, and column 1 of that cursor is read as
            // the shown name.
            names.add(((Cursor) list.getAdapter().getItem(i)).getString(1));
        }
        return names;
    }

    /**
     * True once any stored message has exactly this subject; a null cursor counts as not synced.
     */
    private boolean synced(String subject) {
        try (Cursor c = app.getContentResolver().query(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI,
                new String[] {"_id"}, "subject=?", new String[] {subject}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /** The screen's options menu, as Android prepares it when the user opens it. */
    private static Menu menu(Activity activity) {
        // The menu Robolectric holds is the one created during setup, before any later state
        // change.
        Menu menu = shadowOf(activity).getOptionsMenu();
        // onPreparePanel runs the activity's onPrepareOptionsMenu, so item visibility matches what
        // the user would see.
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Runs the save service the screen started, as Android runs a started service. */
    private void runSaveService() {
        Intent save;
        // Started services are consumed in order until the save service's intent; any others
        // before it are dropped.
        do {
            save = shadowOf(app).getNextStartedService();
        } while (!ContactSaveService.class.getName().equals(save.getComponent().getClassName()));
        // handleIntent runs the service's work synchronously on this thread.
        Robolectric.buildIntentService(ContactSaveService.class, save).handleIntent();
        // Idling delivers what the service posted to the main thread, such as results for the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"_id"}, selection, args, null)) {
            // Number of data rows matching the selection; a null cursor counts as zero.
            return c == null ? 0 : c.getCount();
        }
    }

    private static TextView findText(View view, String text) {
        // Depth-first search returning the first shown TextView whose whole text equals the given
        // text; hidden views and partial matches are skipped, and null means no match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits (up to 60 s) until the supplier gives a value. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each of the 600 rounds advances the main looper's clock by 20 ms, checks the supplier,
        // then sleeps 100 ms of real time so background threads can run; 600 × 100 ms gives about
        // 60 s.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // Fails the test when the supplier never returned a value.
        throw new AssertionError("not in time");
    }
}
