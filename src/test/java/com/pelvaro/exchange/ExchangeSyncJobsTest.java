package com.pelvaro.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.feature.LaunchDarklyFeatures;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;

import easserver.EasServer;
import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the mail sync, through the app's own sync code (ExchangeService, its sync threads,
 * the adapters and the outbox sender) against stubs/easserver started here on this machine.
 * The app starts as the manifest starts it (CtxProxyApp, which creates Email).
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeSyncJobsTest {
    private EasServer server;
    private MailStore.Mailbox user;
    private Context context;

    @Before
    public void setUp() throws Exception {
        MailStore store = new MailStore();
        user = store.addUser("user@example.test", "secret", "User");
        store.addUser("other@example.test", "secret2", "Other");
        server = new EasServer(store, false).start(Integer.getInteger("easserver.port", 0));
        FakeAndroidKeyStore.install();
        context = RuntimeEnvironment.getApplication();
        // the feature flags as an earlier run cached them (the flag service is not reached from here)
        EmailContent.FeatureFlag flag = new EmailContent.FeatureFlag();
        flag.name = LaunchDarklyFeatures.Features.BATTERY_PERFORMANCE.getKey();
        flag.value = Boolean.TRUE;
        flag.save(context);
        LaunchDarklyService.reset();
        LaunchDarklyService.getInstance(context);
    }

    @After
    public void tearDown() {
        ExchangeController.stopAllSync();
        server.stop();
    }

    /** An Exchange account whose incoming server is the replacement server on this machine. */
    private Account addAccount(String password) {
        Account account = new Account();
        account.setEmailAddress("user@example.test");
        account.setDisplayName("user@example.test");
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.setConnection(HostAuth.PROTOCOL_EAS, "127.0.0.1", server.port(), 0);
        recv.setLoginInfo("user@example.test", password);
        account.save(context);
        // the system account's sync switches, as the account manager's authenticator sets them for
        // mail, calendar and contacts (MailService.addAccountManagerAccount asks for all three)
        android.accounts.Account system = new android.accounts.Account(account.getEmailAddress(), MailService.ACCOUNT_TYPE);
        for (String authority : new String[] {"com.pelvaro.email.provider", "com.android.calendar", "com.android.contacts"}) {
            ContentResolver.setSyncAutomatically(system, authority, true);
        }
        return account;
    }

    /** The subjects of the messages of the account's mailbox of the given type. */
    private List<String> subjects(long accountId, int type) {
        List<String> subjects = new ArrayList<String>();
        long mailboxId = Mailbox.findMailboxOfType(context, accountId, type);
        try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] {"subject"},
                "mailboxKey=?", new String[] {String.valueOf(mailboxId)}, "_id")) {
            while (c != null && c.moveToNext()) {
                subjects.add(c.getString(0));
            }
        }
        return subjects;
    }

    /** Waits (up to 60 s) until the account's mailbox of the type holds a message with the subject. */
    private List<String> awaitSubject(long accountId, int type, String subject) throws InterruptedException {
        List<String> found = subjects(accountId, type);
        for (int i = 0; i < 600 && !found.contains(subject); i++) {
            Thread.sleep(100);
            found = subjects(accountId, type);
        }
        return found;
    }

    @Test
    public void accountSyncsFoldersAndInbox() throws Exception {
        user.deliver("boss@example.test", "user@example.test", "Quarterly report", "Numbers attached.");
        Account account = addAccount("secret");

        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);

        assertTrue(awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Quarterly report").contains("Quarterly report"));
        assertNotNull(Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_SENT));
        assertNotNull(Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_CALENDAR));
    }

    /** Waits (up to 60 s) until the account has a mailbox of the type; its id. */
    private long awaitMailbox(long accountId, int type) throws InterruptedException {
        long id = Mailbox.findMailboxOfType(context, accountId, type);
        for (int i = 0; i < 600 && id == Mailbox.NO_MAILBOX; i++) {
            Thread.sleep(100);
            id = Mailbox.findMailboxOfType(context, accountId, type);
        }
        return id;
    }

    @Test
    public void sentMessageArrivesAndShowsInSent() throws Exception {
        Account account = addAccount("secret");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long outbox = awaitMailbox(account.getId(), Mailbox.TYPE_OUTBOX);
        assertTrue(outbox != Mailbox.NO_MAILBOX);

        Message2 message = new Message2();
        message.subject = "Lunch";
        message.fromList = "user@example.test";
        message.toList = "other@example.test";
        message.textBody = "At noon?";
        message.timeStamp = System.currentTimeMillis();
        EasOutboxSender.setMessageMailbox(context, account.getId(), message);
        ExchangeController.requestSync(context, outbox);

        MailStore.Mailbox other = server.store().user("other@example.test");
        for (int i = 0; i < 600 && other.folderOfType(MailStore.TYPE_INBOX).items().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("Lunch", other.folderOfType(MailStore.TYPE_INBOX).items().get(0).get(148));
        ExchangeController.requestSync(context, Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_SENT));
        assertTrue(awaitSubject(account.getId(), Mailbox.TYPE_SENT, "Lunch").contains("Lunch"));
    }

    @Test
    public void messagePutInServerInboxShowsAfterNextSync() throws Exception {
        Account account = addAccount("secret");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncKey(inbox);

        user.deliver("boss@example.test", "user@example.test", "Follow-up", "One more.");
        ExchangeController.requestSync(context, inbox);

        assertTrue(awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Follow-up").contains("Follow-up"));
    }

    /** Waits (up to 60 s) until the mailbox's first sync has handed it a sync key and its thread has ended. */
    private void awaitSyncKey(long mailboxId) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Mailbox m = Mailbox.restoreMailboxWithId(context, mailboxId);
            if (m != null && m.getSyncKey() != null && !"0".equals(m.getSyncKey())
                    && !ExchangeController.isAccountSyncing(m.getAccountKey())) {
                return;
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void wrongPasswordGivesAuthenticationError() throws Exception {
        Account account = addAccount("wrong");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long accountMailbox = awaitMailbox(account.getId(), 68);
        for (int i = 0; i < 600 && ExchangeController.getSyncResultCode(Mailbox.restoreMailboxWithId(context, accountMailbox)) == 0; i++) {
            Thread.sleep(100);
        }

        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, accountMailbox);
        assertEquals(22, ExchangeController.getSyncResultCode(mailbox));
        assertEquals(2, mailbox.getUiLastSyncResult());
        assertEquals(Mailbox.NO_MAILBOX, Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX));
    }

    /** The values of the column in the provider's rows that match the selection. */
    private List<String> column(android.net.Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<String>();
        try (Cursor c = context.getContentResolver().query(uri, new String[] {column}, selection, args, null)) {
            while (c != null && c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    @Test
    public void calendarEventAndContactSyncDown() throws Exception {
        long start = System.currentTimeMillis() / 1000 * 1000 + 86400000L;
        user.addEvent("Design review", new java.util.Date(start), new java.util.Date(start + 3600000L), "Room 4");
        user.addContact("Ann", "Lee", "ann.lee@example.test");
        Account account = addAccount("secret");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long calendar = awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR);
        long contacts = awaitMailbox(account.getId(), Mailbox.TYPE_CONTACTS);
        ExchangeController.requestSync(context, calendar);
        ExchangeController.requestSync(context, contacts);

        android.net.Uri events = com.pelvaro.calendar.CalendarContract2.Events.CONTENT_URI;
        android.net.Uri data = com.pelvaro.contacts.providers.ContactsContract.Data.CONTENT_URI;
        String name = "mimetype='vnd.android.cursor.item/name'";
        for (int i = 0; i < 600 && (column(events, "title", null).isEmpty() || column(data, "data1", name).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(start), column(events, "dtstart", "title=?", "Design review").get(0));
        assertEquals("Room 4", column(events, "eventLocation", "title=?", "Design review").get(0));
        assertEquals("Ann Lee", column(data, "data1", name).get(0));
        assertEquals("ann.lee@example.test", column(data, "data1", "mimetype='vnd.android.cursor.item/email_v2'").get(0));
    }

    @Test
    public void serverSearchFindsMessageHeldOnServer() throws Exception {
        Account account = addAccount("secret");
        ExchangeService service = Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1).get();
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncKey(inbox);
        // arrives after the sync, so only the server holds it
        MailStore.Item held = user.deliver("boss@example.test", "user@example.test", "Budget draft", "Figures for the offsite.");
        user.deliver("boss@example.test", "user@example.test", "Parking", "New permits.");
        Mailbox results = new Mailbox();
        results.setAccountKey(account.getId());
        results.setType(Mailbox.TYPE_SEARCH);
        results.setDisplayName("Search");
        results.save(context);

        // the search as the list screens hand it on: text, searched mailbox, offset and limit
        android.os.Parcel p = android.os.Parcel.obtain();
        p.writeString("offsite");
        p.writeLong(inbox);
        p.writeLong(0L);
        p.writeString(null);
        p.writeString(null);
        p.writeInt(0);
        p.writeInt(10);
        p.writeInt(0);
        p.writeInt(-1);
        p.setDataPosition(0);
        SearchParams params = SearchParams.CREATOR.createFromParcel(p);
        p.recycle();

        // the search as MailboxHelper asks the bound sync service for it
        IEmailService bound = IEmailService.Stub.asInterface(service.onBind(MailboxHelper.getBindIntent(context)));
        int total = bound.countMessages(results.getId(), params, account.getId());

        assertEquals(1, total);
        assertEquals(java.util.Collections.singletonList("Budget draft"), subjects(account.getId(), Mailbox.TYPE_SEARCH));
        // the server's long id, which a reply to the result is sent with
        assertEquals(held.serverId, column(Message2.CONTENT_URI, "protocolSearchInfo", "mailboxKey=?",
                String.valueOf(results.getId())).get(0));
    }

    /** Waits (up to 60 s) until the supplier gives a value. */
    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not in time");
    }

    /** Syncs a server event down, which makes the account's calendar; the calendar mailbox. */
    private long syncCalendarDown(Account account) throws Exception {
        long start = System.currentTimeMillis() / 1000 * 1000 + 2 * 86400000L;
        user.addEvent("Vendor call", new java.util.Date(start), new java.util.Date(start + 1800000L), "Phone");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long calendar = awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR);
        ExchangeController.requestSync(context, calendar);
        await(() -> column(EVENTS, "title", null).isEmpty() ? null : true);
        awaitSyncKey(calendar);
        return calendar;
    }

    private static final android.net.Uri EVENTS = com.pelvaro.calendar.CalendarContract2.Events.CONTENT_URI;

    /** Fills in the event editor the intent opens and saves; waits for the event in the provider. */
    private void saveInEditor(android.content.Intent intent, String title, String location) throws Exception {
        android.app.Activity editor = Robolectric.buildActivity(com.pelvaro.calendar.event.EditEventActivity.class,
                intent).setup().get();
        await(() -> {
            android.widget.TextView organizer = editor.findViewById(com.pelvaro.mail.droid.cigna.R.id.organizer);
            return organizer != null && organizer.getText().length() > 0 ? organizer : null;
        });
        ((android.widget.TextView) editor.findViewById(com.pelvaro.mail.droid.cigna.R.id.title)).setText(title);
        ((android.widget.TextView) editor.findViewById(com.pelvaro.mail.droid.cigna.R.id.location)).setText(location);
        editor.findViewById(com.pelvaro.mail.droid.cigna.R.id.save).performClick();
        await(() -> column(EVENTS, "title", "title=?", title).isEmpty() ? null : true);
    }

    @Test
    public void eventSavedInEditorIsOnServerAfterNextSync() throws Exception {
        long calendar = syncCalendarDown(addAccount("secret"));
        // the editor as the agenda widget's add button opens it
        saveInEditor(com.pelvaro.calendar.event.EditEventActivity.createNewEventIntent(1), "Roof inspection", "Annex B");

        // the next sync, as Android delivers it
        ExchangeController.requestSync(context, calendar);
        MailStore.Folder serverCalendar = user.folderOfType(MailStore.TYPE_CALENDAR);
        MailStore.Item sent = await(() -> {
            for (MailStore.Item item : serverCalendar.items()) {
                if ("Roof inspection".equals(item.get(294))) {
                    return item;
                }
            }
            return null;
        });
        assertEquals("Annex B", sent.get(279));
        // the server id from the reply is kept, and the event is no longer waiting to be sent
        assertEquals(sent.serverId, await(() -> {
            List<String> ids = column(EVENTS, "_sync_id", "title=? AND dirty=0", "Roof inspection");
            return ids.isEmpty() ? null : ids.get(0);
        }));
        assertEquals(2, serverCalendar.items().size());
        awaitSyncKey(calendar); // its sync thread ends before the next test's providers come
    }

    @Test
    public void agendaWidgetAddButtonOpensEditorAndEventShowsInCalendar() throws Exception {
        long calendar = syncCalendarDown(addAccount("secret"));
        // Placing the widget, as the launcher does through Android's widget service: the receiver's
        // widget info (manifest meta-data), an id bound at the info's size, then the update broadcast.
        android.content.ComponentName provider = new android.content.ComponentName(context,
                com.pelvaro.calendar.widget.CalendarAgendaWidgetProvider.class);
        android.content.pm.PackageManager pm = context.getPackageManager();
        android.content.res.XmlResourceParser xml = pm.getReceiverInfo(provider,
                android.content.pm.PackageManager.GET_META_DATA).loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        assertNotNull(xml);
        while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
        }
        android.content.res.TypedArray a = context.obtainStyledAttributes(android.util.Xml.asAttributeSet(xml),
                new int[] {android.R.attr.minWidth, android.R.attr.initialLayout});
        android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
        info.provider = provider;
        info.minWidth = a.getDimensionPixelSize(0, 0);
        info.initialLayout = a.getResourceId(1, 0);
        a.recycle();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        org.robolectric.shadows.ShadowAppWidgetManager host = org.robolectric.Shadows.shadowOf(widgets);
        host.addInstalledProvider(info);
        host.setAllowedToBindAppWidgets(true);
        android.os.Bundle size = new android.os.Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                Math.round(info.minWidth / context.getResources().getDisplayMetrics().density));
        assertTrue(widgets.bindAppWidgetIdIfAllowed(41, provider, size));
        context.sendBroadcast(new android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {41}));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Android's job scheduler runs the model job the update queued
        android.app.job.JobScheduler jobs = context.getSystemService(android.app.job.JobScheduler.class);
        assertNotNull(org.robolectric.Shadows.shadowOf(jobs).getPendingJob(0x2AD1));
        Robolectric.buildService(com.pelvaro.calendar.widget.CalendarWidgetModelBuilderJobService.class).create().get()
                .onMAMHandleWork(new android.content.Intent());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        host.getViewFor(41).findViewById(com.pelvaro.mail.droid.cigna.R.id.add_event).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.pelvaro.calendar.event.EditEventActivity.class.getName(), started.getComponent().getClassName());
        saveInEditor(started, "Dentist", "Elm Street 9");

        android.app.Activity calendarScreen = Robolectric.buildActivity(com.pelvaro.calendar.AllInOneActivity.class,
                com.pelvaro.calendar.AllInOneActivity.createCalendarIntent()).setup().get();
        assertNotNull(await(() -> findText(calendarScreen.getWindow().getDecorView(), "Dentist")));
        awaitSyncKey(calendar);
    }

    private static android.widget.TextView findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noteSyncsDownWithSubjectAndBody() throws Exception {
        // a note on the server: Notes Subject and MessageClass, and an AirSyncBase Body (Type, Data)
        List<easserver.Wbxml.Node> note = new ArrayList<easserver.Wbxml.Node>();
        note.add(new easserver.Wbxml.Node(1477, "Packing list"));
        note.add(new easserver.Wbxml.Node(1478, "IPM.StickyNote"));
        note.add(new easserver.Wbxml.Node(1098).add(1094, "1").add(1099, "Passport, charger, umbrella"));
        user.addItem(user.folderOfType(MailStore.TYPE_NOTES), note);
        Account account = addAccount("secret");
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long notes = awaitMailbox(account.getId(), 70);
        ExchangeController.requestSync(context, notes);

        android.net.Uri noteUri = com.pelvaro.note.provider.NoteProviderRecord.Note.NOTE_URI;
        String id = await(() -> {
            List<String> ids = column(noteUri, "_id", "subject=?", "Packing list");
            return ids.isEmpty() ? null : ids.get(0);
        });
        assertEquals(String.valueOf(notes), column(noteUri, "folderId", "_id=?", id).get(0));
        assertEquals("IPM.StickyNote", column(noteUri, "class", "_id=?", id).get(0));
        assertEquals("Passport, charger, umbrella",
                com.pelvaro.note.provider.NoteProviderRecord.NoteBody.loadByNoteId(context, Long.parseLong(id)).getBody());
        awaitSyncKey(notes);
    }
}
