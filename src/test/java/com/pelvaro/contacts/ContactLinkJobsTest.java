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
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.contacts.activities.ContactDetailActivity;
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

import java.util.function.Supplier;

/**
 * A mail's sender as a contact: the sender tapped in the message view opens the contact screen
 * (a known sender's contact, else the screen for the address), whose menu adds an unknown sender to
 * the contacts and sends a contact as a vCard in a new message. The account is set up through the
 * screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactLinkJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        exchange.setUp();
    }

    @After
    public void tearDown() throws Exception {
        exchange.tearDown();
    }

    /** The inbox opened, the message with the subject tapped, then its sender; the contact screen that opens. */
    private ContactDetailActivity tapSender(long account, String subject) throws Exception {
        Activity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        View row = await(() -> findText(screen.getWindow().getDecorView(), subject));
        ListView list = (ListView) row.getParent().getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        await(() -> {
            TextView from = screen.findViewById(R.id.from_name);
            return from != null && from.length() > 0 ? from : null;
        }).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.pelvaro.contacts.action.SHOW_OR_CREATE_CONTACT", show.getAction());
        // Android finds the screen for the implicit intent in the manifest
        ResolveInfo found = app.getPackageManager().resolveActivity(show, 0);
        assertEquals(ContactDetailActivity.class.getName(), found.activityInfo.name);
        return Robolectric.buildActivity(ContactDetailActivity.class, show).setup().get();
    }

    @Test
    public void senderTappedInMessageViewOpensTheirContactOrTheScreenForTheAddress() throws Exception {
        exchange.user.addContact("Lucia", "Ferrante", "lucia.ferrante@example.net");
        exchange.user.deliver("Lucia Ferrante <lucia.ferrante@example.net>", "user@example.test", "Venue shortlist", "Three halls.");
        exchange.user.deliver("\"Mirela Dobre\" <mirela.dobre@example.org>", "user@example.test", "Catering quote", "See figures.");
        long account = exchange.addAccount("secret").getId();
        await(() -> synced("Catering quote") ? true : null);
        ExchangeController.requestSync(app, exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS));
        await(() -> count("data1=?", "Lucia Ferrante") > 0 ? true : null);

        ContactDetailActivity known = tapSender(account, "Venue shortlist");
        await(() -> "Lucia Ferrante".contentEquals(known.getTitle()) ? true : null);
        assertNotNull(findText(known.getWindow().getDecorView(), app.getString(R.string.contact_detail_edit)));

        ContactDetailActivity unknown = tapSender(account, "Catering quote");
        await(() -> "mirela.dobre@example.org".contentEquals(unknown.getTitle()) ? true : null);
        assertNull(findText(unknown.getWindow().getDecorView(), app.getString(R.string.contact_detail_edit)));
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void unknownSenderAddedToContactsThenSentAsVCard() throws Exception {
        exchange.user.deliver("\"Anselm Okafor\" <a.okafor@example.com>", "user@example.test", "Invoice 2291", "Due Friday.");
        long account = exchange.addAccount("secret").getId();
        exchange.awaitMailbox(account, Mailbox.TYPE_CONTACTS);
        await(() -> synced("Invoice 2291") ? true : null);

        ContactDetailActivity unknown = tapSender(account, "Invoice 2291");
        await(() -> "a.okafor@example.com".contentEquals(unknown.getTitle()) ? true : null);
        Menu menu = menu(unknown);
        assertTrue(menu.findItem(R.id.menu_add_contact).isVisible());
        assertFalse(menu.findItem(R.id.menu_send_contact).isVisible());
        assertEquals(app.getString(R.string.contact_detail_add), menu.findItem(R.id.menu_add_contact).getTitle().toString());
        shadowOf(unknown).clickMenuItem(R.id.menu_add_contact);
        runSaveService();

        // the contacts tab lists the sender under their name; their screen's menu sends them as a vCard
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        ListView list = (ListView) ((ViewGroup) people.findViewById(R.id.master_content)).getChildAt(0);
        shadowOf(list).populateItems();
        View row = findText(list, "Anselm Okafor");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.indexOfChild(row), 0);
        ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        await(() -> findText(contact.getWindow().getDecorView(), "a.okafor@example.com"));
        menu = menu(contact);
        assertFalse(menu.findItem(R.id.menu_add_contact).isVisible());
        assertTrue(menu.findItem(R.id.menu_send_contact).isVisible());
        shadowOf(contact).clickMenuItem(R.id.menu_send_contact);
        Intent send = await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(contact).getNextStartedActivityForResult();
            return next == null || !MessageCompose.class.getName().equals(next.intent.getComponent().getClassName()) ? null : next.intent;
        });
        android.net.Uri vcf = send.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, send).setup().get();
        await(() -> findText(compose.getWindow().getDecorView(), "Anselm Okafor.vcf"));
        String card = new String(app.getContentResolver().openInputStream(vcf).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(card, card.contains("FN:Anselm Okafor"));
        assertTrue(card, card.contains("a.okafor@example.com"));
    }

    private boolean synced(String subject) {
        try (Cursor c = app.getContentResolver().query(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI,
                new String[] {"_id"}, "subject=?", new String[] {subject}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /** The screen's options menu, as Android prepares it when the user opens it. */
    private static Menu menu(Activity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Runs the save service the screen started, as Android runs a started service. */
    private void runSaveService() {
        Intent save;
        do {
            save = shadowOf(app).getNextStartedService();
        } while (!ContactSaveService.class.getName().equals(save.getComponent().getClassName()));
        Robolectric.buildIntentService(ContactSaveService.class, save).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"_id"}, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private static TextView findText(View view, String text) {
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
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not in time");
    }
}
