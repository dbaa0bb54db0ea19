package com.pelvaro.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.Launcher;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.SelectEnvActivity;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.mail.droid.cigna.R;

import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.feature.LaunchDarklyService;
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
 * the adapters and the outbox sender) against stubs/easserver started here on this machine in its
 * HTTPS mode. The app starts as the manifest starts it (CtxProxyApp, which creates Email), and the
 * account is set up through the setup screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeSyncJobsTest {
    public EasServer server;
    public MailStore.Mailbox user;
    private Context context;

    @Before
    public void setUp() throws Exception {
        MailStore store = new MailStore();
        user = store.addUser("user@example.test", "secret", "User");
        store.addUser("other@example.test", "secret2", "Other");
        // the server in its HTTPS mode (the setup screen always asks for TLS)
        System.setProperty("easserver.https", "true");
        server = new EasServer(store, false).start(Integer.getInteger("easserver.port", 0));
        System.clearProperty("easserver.https");
        FakeAndroidKeyStore.install();
        context = RuntimeEnvironment.getApplication();
        // Each test stands for a new app process, whose SyncManager is new: the one kept in the JVM
        // from an earlier test still counts that test's unfinished refreshes and refuses a pull.
        java.lang.reflect.Field shared = com.pelvaro.email.SyncManager.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        // and whose sync state is new: the JVM's one keeps an earlier test's holds (an authentication
        // failure's hold on its account mailbox, whose id this test's account mailbox has again)
        java.lang.reflect.Field states = SyncStateManager.class.getDeclaredField("instance");
        states.setAccessible(true);
        states.set(null, null);
        // and whose file providers are new: androidx's FileProvider keeps each authority's folders (under an
        // earlier test's data folder) in a static cache that refuses this test's files
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // and whose flag service is new, on this test's application (the JVM keeps an earlier test's); no flag is stored
        LaunchDarklyService.reset();
        LaunchDarklyService.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            context.unbindService(started);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the sync requests the app has queued (run one after the other on the service's request
        // thread, JVM-wide) have run before the process ends: one left queued ran its sync as the
        // next test began, and that test's account setup then found this test's account
        java.lang.reflect.Field queued = ExchangeService.class.getDeclaredField("requests");
        queued.setAccessible(true);
        ((java.util.concurrent.ExecutorService) queued.get(null)).submit(() -> { }).get(60, java.util.concurrent.TimeUnit.SECONDS);
        ExchangeController.stopAllSync();
        // the sync threads end before the next test reuses their mailbox ids (every one of them, listed
        // by the sync state or not: one still running as the next test began reached that test's app)
        for (int i = 0; i < 300 && (ExchangeController.isAccountSyncing(1) || Thread.getAllStackTraces().keySet()
                .stream().anyMatch(thread -> thread.getName().startsWith("EasSyncService"))); i++) {
            Thread.sleep(100);
        }
        server.stop();
        // the app's process ends: the next test's start builds its own controller (the JVM's one holds this test's screens as listeners)
        com.pelvaro.email.AttachmentController.getInstance(context).release();
        // and its screens' sync controller (the JVM's one stays a listener of this test's SyncManager)
        java.lang.reflect.Field syncController = com.pelvaro.email.navigation.SyncController.class.getDeclaredField("instance");
        syncController.setAccessible(true);
        syncController.set(null, null);
    }

    /**
     * A new user's setup through the screens (start, environment, Welcome, account setup, the
     * Exchange screen) with the replacement server's address typed in; the Exchange screen once
     * its check has ended (the screen left open while it asks again).
     */
    private AccountSetupExchange signIn(String password) throws Exception {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity env = Robolectric.buildActivity(SelectEnvActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        env.findViewById(R.id.xmbtn).performClick();
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(env).getNextStartedActivity()).setup().get();
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Intent next = await(() -> shadowOf(initiate).getNextStartedActivity());
        AccountSetupExchange screen = Robolectric.buildActivity(AccountSetupExchange.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.account_email)).setText("user@example.test");
        ((EditText) screen.findViewById(R.id.account_username)).setText("user@example.test");
        ((EditText) screen.findViewById(R.id.account_password)).setText(password);
        ((EditText) screen.findViewById(R.id.account_server)).setText("127.0.0.1:" + server.port());
        screen.findViewById(R.id.right_button).performClick();
        View progress = screen.findViewById(R.id.setup_progress);
        for (int i = 0; i < 1500 && !screen.isFinishing() && progress.getVisibility() == View.VISIBLE; i++) {
            idle();
            // the system's account manager: it hands the app's request to the app's authenticator
            Bundle options = shadowOf(AccountManager.get(context)).getNextAddAccountOptions();
            if (options != null) {
                authenticate(options);
            }
        }
        return screen;
    }

    /**
     * As the system's account manager does with an addAccount: it finds the authenticator the
     * manifest declares for the type, binds it and hands it the request.
     */
    public void authenticate(Bundle options) throws Exception {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        ServiceInfo info = context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            assertEquals(MailService.ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        }
        shadowOf(AccountManager.get(context)).addAuthenticator(MailService.ACCOUNT_TYPE);
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER); // the system holds it
        Service authenticator = (Service) Robolectric.buildService(
                (Class<? extends Service>) Class.forName(info.name), intent).create().get();
        android.accounts.IAccountAuthenticator.Stub.asInterface(authenticator.onBind(intent)).addAccount(
                new android.accounts.IAccountAuthenticatorResponse.Default(), MailService.ACCOUNT_TYPE, null, null, options);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * The account set up through the screens with the password; Android then starts the sync
     * service that the setup's end asked for.
     */
    public Account addAccount(String password) throws Exception {
        signIn(password);
        return startSync();
    }

    /** Android starts the sync service that the setup's end asked for, as it does; the account set up. */
    public Account startSync() {
        Account account = Account.restoreAccountWithId(context, Account.getDefaultAccountId(context));
        assertNotNull(account);
        Intent start;
        do {
            start = shadowOf((android.app.Application) context).getNextStartedService();
        } while (start != null && !ExchangeService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the sync service was not started", start);
        // a started service lives on: the app's binds reach it and their unbinds don't end it
        context.bindService(start, started, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        service = ExchangeService.getInstance();
        service.onStartCommand(start, 0, 1);
        return account;
    }

    /**
     * Android's sync manager runs the account's sync for the authority, as it does for an account
     * whose auto-sync is on: it finds the service the manifest declares as the sync adapter for the
     * account type and authority, binds it and starts its sync.
     */
    private void syncAsAndroid(Account account, String authority) throws Exception {
        android.accounts.Account system = new android.accounts.Account(account.getEmailAddress(), MailService.ACCOUNT_TYPE);
        assertTrue(ContentResolver.getSyncAutomatically(system, authority));
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        for (android.content.pm.ResolveInfo found : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            try (XmlResourceParser xml = found.serviceInfo.loadXmlMetaData(pm, "android.content.SyncAdapter")) {
                while (xml.next() != XmlResourceParser.START_TAG) {
                }
                String ns = "http://schemas.android.com/apk/res/android";
                if (MailService.ACCOUNT_TYPE.equals(xml.getAttributeValue(ns, "accountType"))
                        && authority.equals(xml.getAttributeValue(ns, "contentAuthority"))) {
                    Service adapter = (Service) Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(found.serviceInfo.name), intent).create().get();
                    org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the system's call
                    android.content.ISyncAdapter.Stub.asInterface(adapter.onBind(intent)).startSync(null, authority, system, new Bundle());
                    org.robolectric.shadows.ShadowBinder.reset();
                    return;
                }
            }
        }
        throw new AssertionError("no sync adapter for " + authority);
    }

    private ExchangeService service;
    private final android.content.ServiceConnection started = new android.content.ServiceConnection() {
        @Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) { }
        @Override public void onServiceDisconnected(android.content.ComponentName name) { }
    };

    /** The subjects of the messages of the account's mailbox of the given type. */
    List<String> subjects(long accountId, int type) {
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
            shadowOf(Looper.getMainLooper()).idle(); // the main thread runs meanwhile, as on a device
            Thread.sleep(100);
            found = subjects(accountId, type);
        }
        return found;
    }

    @Test
    public void accountSyncsFoldersAndInbox() throws Exception {
        user.deliver("boss@example.test", "user@example.test", "Quarterly report", "Numbers attached.");
        Account account = addAccount("secret");


        assertTrue(awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Quarterly report").contains("Quarterly report"));
        assertNotNull(Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_SENT));
        assertNotNull(Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_CALENDAR));
    }

    /** Waits (up to 60 s) until the account has a mailbox of the type; its id. */
    public long awaitMailbox(long accountId, int type) throws InterruptedException {
        long id = Mailbox.findMailboxOfType(context, accountId, type);
        for (int i = 0; i < 600 && id == Mailbox.NO_MAILBOX; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the main thread runs meanwhile, as on a device
            Thread.sleep(100);
            id = Mailbox.findMailboxOfType(context, accountId, type);
        }
        return id;
    }

    @Test
    public void sentMessageArrivesAndShowsInSent() throws Exception {
        Account account = addAccount("secret");
        awaitSyncKey(awaitMailbox(account.getId(), Mailbox.TYPE_INBOX));

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(context, account.getId())).setup().get();
        // typed and sent once the screen's Loading dialog (up while its accounts load) has gone
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        ((EditText) compose.findViewById(R.id.to)).setText("other@example.test");
        ((EditText) compose.findViewById(R.id.subject)).setText("Lunch");
        shadowOf(compose).clickMenuItem(R.id.send_button);

        MailStore.Mailbox other = server.store().user("other@example.test");
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && other.folderOfType(MailStore.TYPE_INBOX).items().isEmpty();) {
            idle();
        }
        assertEquals("Lunch", other.folderOfType(MailStore.TYPE_INBOX).items().get(0).get(148));
        // the list's menu button opens the folder picker, where Sent is chosen
        Activity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(context,
                account.getId(), Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX), false)).setup().get();
        screen.findViewById(R.id.image_hamburger).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(com.pelvaro.email.activity.MailboxViewTypePicker.class, asked.intent).setup().get();
        android.widget.ListView folders = picker.findViewById(android.R.id.list);
        int sent = await(() -> {
            for (int i = 0; i < folders.getAdapter().getCount(); i++) {
                View row = folders.getAdapter().getView(i, null, folders);
                if ("Sent Items".equals(((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                    return i;
                }
            }
            return null;
        });
        // (the drawer's slides need drawn frames: the row is tapped where it stands, and the picker,
        // which finishes once its drawer has slid shut, has its result handed back by Android)
        folders.performItemClick(folders.getAdapter().getView(sent, null, folders), sent, 0);
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // pulled down at its top, Sent's list asks for Sent's next sync
        android.widget.ListView list = await(() -> find(screen.getWindow().getDecorView(), android.widget.ListView.class));
        await(() -> ((android.widget.CursorAdapter) list.getAdapter()).getCursor());
        pull(find(screen.getWindow().getDecorView(), androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        assertNotNull(await(() -> findText(screen.getWindow().getDecorView(), "Lunch")));
    }

    /** A finger drawn down the list's pull-to-refresh view, then the end of its spinner's animation. */
    public static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout view) throws Exception {
        View top = (View) view.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = top.getWidth() / 2f;
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 10) {
            top.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(view.isRefreshing());
        // Acting for Android's drawing: the frame that ends the spinner's animation calls its view's
        // onAnimationEnd, which Robolectric's animation runner (it draws no frames) never calls.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof android.widget.ImageView) {
                end.invoke(view.getChildAt(i)); // the spinner's circle
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the named folder in the folder chooser that the screen has asked for, and hands the
     * chooser's result back to the screen as Android does; answers the chooser.
     */
    static Activity chooseFolder(Activity screen, String name) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = await(() -> shadowOf(screen).getNextStartedActivityForResult());
        Activity chooser = Robolectric.buildActivity(com.pelvaro.email.activity.FolderChooserActivity.class, asked.intent).setup().get();
        View folder = await(() -> findText(chooser.getWindow().getDecorView(), name));
        android.widget.ListView folders = find(chooser.getWindow().getDecorView(), android.widget.ListView.class);
        int position = folders.getPositionForView(folder);
        folders.performItemClick(folders.getChildAt(position - folders.getFirstVisiblePosition()), position, 0);
        shadowOf(screen).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The message view's reply menu (FabMenu): a synced message opened from the list, Forward and
     * Reply open compose filled from it, and the reply sent from compose reaches its sender.
     */
    @Test
    public void replyAndForwardFromTheMessageView() throws Exception {
        user.deliver("other@example.test", "user@example.test", "Site visit", "Tuesday at nine?");
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Site visit");

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Site visit"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        await(() -> screen.findViewById(R.id.fabReplyParent));

        screen.findViewById(R.id.fabReplyParent).performClick();
        screen.findViewById(R.id.forwardFabContainer).performClick();
        MessageCompose forward = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        await(() -> findText(forward.getWindow().getDecorView(), context.getString(R.string.Subject_Forward) + "Site visit"));
        assertEquals("", ((EditText) forward.findViewById(R.id.to)).getText().toString().trim());

        // the menu stays open: Reply is the next option tapped
        screen.findViewById(R.id.replyFabContainer).performClick();
        MessageCompose reply = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        String subject = context.getString(R.string.Subject_Reply) + "Site visit";
        await(() -> findText(reply.getWindow().getDecorView(), subject));
        assertTrue(((EditText) reply.findViewById(R.id.to)).getText().toString().contains("other@example.test"));
        shadowOf(reply).clickMenuItem(R.id.send_button);

        MailStore.Mailbox other = server.store().user("other@example.test");
        await(() -> other.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> subject.equals(item.get(148))).findFirst().orElse(null));
    }

    /**
     * An attachment of a synced message, tapped in the message view, is fetched from the server
     * (ItemOperations), saved and handed to a viewer.
     */
    @Test
    public void attachmentTappedInTheMessageViewIsFetchedAndOpened() throws Exception {
        byte[] plan = "%PDF-1.4 floor plan, level two".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        user.attach(user.deliver("architect@example.test", "user@example.test", "Floor plan", "Drawing attached."),
                "level-two.pdf", "application/pdf", plan);
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Floor plan");

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Floor plan"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        await(() -> findText(screen.getWindow().getDecorView(), "level-two.pdf")).performClick();

        // the app hands the attachment's uri to whichever PDF viewer Android picks (none here); the
        // file behind that uri (as the app's own viewers resolve it) holds the server's bytes
        Intent view = await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/pdf", view.getType());
        org.junit.Assert.assertArrayEquals(plan, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                com.pelvaro.emailcommon.utility.AttachmentUtilities.resolveContentPath(context, view.getData().toString()))));
    }

    /**
     * With no feature flag stored (a new install's; the flag service's refresh fails), an attachment
     * tapped in the message view opens, and a new mail with a file attached from another app reaches
     * the server within seconds of Send, with no sync asked for here.
     */
    @Test
    public void withNoFlagStoredAnAttachmentOpensAndANewMailWithAFileArrivesWithinSeconds() throws Exception {
        user.attach(user.deliver("harbourmaster@example.test", "user@example.test", "Tide table", "Spring tides this week."),
                "tides-week-12.zip", "application/zip", "PK\3\4 tide table, week 12".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Tide table");
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Tide table"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        long tapped = System.currentTimeMillis();
        MessageViewJobsTest.tapAttachment(screen, "tides-week-12.zip");
        long opened = System.currentTimeMillis() - tapped;
        assertTrue("opened " + opened + " ms after the tap", opened < 15000);

        // another app on the device that hands out files (Android lists it for the app's request for content)
        java.io.File roster = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "crew-roster.csv");
        roster.getParentFile().mkdirs();
        java.nio.file.Files.write(roster.toPath(), "name,shift\nAda,early\nBo,late\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        android.content.ComponentName files = new android.content.ComponentName("net.example.files", "net.example.files.PickActivity");
        android.content.pm.ActivityInfo picker = shadowOf(context.getPackageManager()).addActivityIfNotPresent(files);
        picker.nonLocalizedLabel = "Pocket Files";
        picker.exported = true;
        android.content.IntentFilter offers = new android.content.IntentFilter(Intent.ACTION_GET_CONTENT);
        offers.addCategory(Intent.CATEGORY_DEFAULT);
        offers.addCategory(Intent.CATEGORY_OPENABLE);
        offers.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(files, offers);

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(context, account.getId())).setup().get();
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        ((EditText) compose.findViewById(R.id.to)).setText("other@example.test");
        ((EditText) compose.findViewById(R.id.subject)).setText("Crew roster");
        compose.findViewById(R.id.add_attachment).performClick();
        com.pelvaro.email.activity.setup.SettingsJobsTest.tapInDialog("Pocket Files");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(compose).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent() != null
                    && "net.example.files".equals(next.intent.getComponent().getPackageName()) ? next : null;
        });
        // the other app hands back the file picked there, and Android hands that to compose
        shadowOf(compose).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(roster)));
        await(() -> findText(compose.getWindow().getDecorView(), "crew-roster.csv"));
        long send = System.currentTimeMillis();
        shadowOf(compose).clickMenuItem(R.id.send_button);

        MailStore.Mailbox other = server.store().user("other@example.test");
        MailStore.Item arrived = await(() -> other.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Crew roster".equals(item.get(148))).findFirst().orElse(null));
        long took = System.currentTimeMillis() - send;
        assertTrue("at the server " + took + " ms after Send", took < 15000);
        String mime = new String(arrived.mime, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(mime, mime.contains("crew-roster.csv"));
    }

    /**
     * Compose's Attach, "Attachments": the account's attachment list opens; Back from it adds nothing,
     * a downloaded attachment tapped there, and one checked by a long press and attached from the
     * list's action bar, come back to compose and reach the server with the mail.
     */
    @Test
    public void attachmentsOfAnotherMailPickedInComposeGoOutWithTheMail() throws Exception {
        MailStore.Item sketches = user.deliver("keeper@example.test", "user@example.test", "Lighthouse sketch", "As promised.");
        user.attach(sketches, "lighthouse-north.gif", "image/gif", "GIF89a north face, pencil".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        user.attach(sketches, "tide-chart.pdf", "application/pdf", "%PDF-1.4 tides, May".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Lighthouse sketch");
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Lighthouse sketch"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // each opened once, so they are on the device
        MessageViewJobsTest.tapAttachment(screen, "lighthouse-north.gif");
        MessageViewJobsTest.tapAttachment(screen, "tide-chart.pdf");

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(context, account.getId())).setup().get();
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        ((EditText) compose.findViewById(R.id.to)).setText("other@example.test");
        ((EditText) compose.findViewById(R.id.subject)).setText("Harbour sketches");
        // Back, a tap, a long press and the action bar's attach
        for (String name : new String[] {null, "lighthouse-north.gif", "tide-chart.pdf"}) {
            compose.findViewById(R.id.add_attachment).performClick();
            com.pelvaro.email.activity.setup.SettingsJobsTest.tapInDialog(context.getString(R.string.attachment_activity_label));
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = await(() -> shadowOf(compose).getNextStartedActivityForResult());
            assertEquals(7, asked.requestCode);
            Activity attachments = Robolectric.buildActivity(EmailActivity.class, asked.intent).setup().get();
            await(() -> findText(attachments.getWindow().getDecorView(), "tide-chart.pdf"));
            if (name == null) {
                attachments.onBackPressed();
            } else {
                android.widget.ListView rows = find(attachments.getWindow().getDecorView(), android.widget.ListView.class);
                View item = findText(rows, name);
                while (item.getParent() != rows) {
                    item = (View) item.getParent();
                }
                int position = rows.getPositionForView(item);
                if (name.endsWith(".gif")) {
                    rows.performItemClick(item, position, rows.getItemIdAtPosition(position));
                } else {
                    // a long press checks the row (the list stays open), then the action bar's attach
                    rows.getOnItemLongClickListener().onItemLongClick(rows, item, position, rows.getItemIdAtPosition(position));
                    shadowOf(Looper.getMainLooper()).idle();
                    assertFalse(attachments.isFinishing());
                    ((androidx.appcompat.widget.Toolbar) attachments.findViewById(R.id.bottom_toolbar)).getMenu()
                            .findItem(R.id.attach).getActionView().performClick();
                }
            }
            assertTrue(name, attachments.isFinishing());
            shadowOf(compose).receiveResult(asked.intent, shadowOf(attachments).getResultCode(), shadowOf(attachments).getResultIntent());
            if (name == null) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(null, findText(compose.getWindow().getDecorView(), "lighthouse-north.gif"));
            } else {
                if (name.endsWith(".pdf")) {
                    // two now: the header shows their count, and a tap on it lists them
                    await(() -> findText(compose.getWindow().getDecorView(), context.getString(R.string.No_of_Attachment, "2")));
                    compose.findViewById(R.id.attachment_header).performClick();
                }
                await(() -> findText(compose.getWindow().getDecorView(), name));
            }
        }
        shadowOf(compose).clickMenuItem(R.id.send_button);

        MailStore.Mailbox other = server.store().user("other@example.test");
        MailStore.Item arrived = await(() -> other.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Harbour sketches".equals(item.get(148))).findFirst().orElse(null));
        String mime = new String(arrived.mime, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(mime, mime.contains("lighthouse-north.gif") && mime.contains("tide-chart.pdf"));
    }

    @Test
    public void messagePutInServerInboxShowsAfterNextSync() throws Exception {
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncKey(inbox);

        user.deliver("payroll@example.test", "user@example.test", "Payslip March", "Attached.");
        syncAsAndroid(account, "com.pelvaro.email.provider");

        assertTrue(awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Payslip March").contains("Payslip March"));
    }

    /** Waits (up to 60 s) until the mailbox's first sync has handed it a sync key and its thread has ended. */
    private void awaitSyncKey(long mailboxId) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Mailbox m = Mailbox.restoreMailboxWithId(context, mailboxId);
            if (m != null && m.getSyncKey() != null && !"0".equals(m.getSyncKey())
                    && !ExchangeController.isAccountSyncing(m.getAccountKey())) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle(); // the main thread runs meanwhile, as on a device
            Thread.sleep(100);
        }
    }

    @Test
    public void wrongPasswordAtSetupGivesTheScreensErrorAndNoAccount() throws Exception {
        AccountSetupExchange screen = signIn("wrong");

        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.setup_progress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setup_exchange_layout).getVisibility());
        assertTrue(screen.findViewById(R.id.account_password).isEnabled());
        assertEquals(0, Account.getAccountsCount(context));
        assertEquals(0, AccountManager.get(context).getAccountsByType(MailService.ACCOUNT_TYPE).length);
    }

    @Test
    public void passwordChangedOnServerGivesAuthenticationError() throws Exception {
        signIn("secret");
        // the server's administrator gives the user a new password
        server.store().addUser("user@example.test", "renewed", "User");
        Account account = startSync();
        long accountMailbox = awaitMailbox(account.getId(), 68);
        for (int i = 0; i < 600 && ExchangeController.getSyncResultCode(Mailbox.restoreMailboxWithId(context, accountMailbox)) == 0; i++) {
            Thread.sleep(100);
        }

        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, accountMailbox);
        assertEquals(22, ExchangeController.getSyncResultCode(mailbox));
        assertEquals(2, mailbox.getUiLastSyncResult());
        assertEquals(Mailbox.NO_MAILBOX, Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX));
    }

    @Test
    public void inviteesAvailabilityComesFromTheServer() throws Exception {
        long start = System.currentTimeMillis() / 1800000L * 1800000L + 86400000L;
        server.store().user("other@example.test").addEvent("Budget review", new java.util.Date(start + 1800000L),
                new java.util.Date(start + 3600000L), "Room 2");
        Account account = addAccount("secret");
        java.util.concurrent.atomic.AtomicReference<com.pelvaro.emailcommon.account.RecipientInfoSource> found =
                new java.util.concurrent.atomic.AtomicReference<>();

        // as the event editor asks for its invitees' free/busy time
        com.pelvaro.email.RecipientsAvailabilityManager.getInstance().fetchAvailability(context, account.getId(),
                new com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest(
                        new ArrayList<String>(List.of("other@example.test")), start, start + 5400000L, "UTC"),
                (request, result) -> found.set(result));
        for (int i = 0; i < 600 && found.get() == null; i++) {
            idle();
        }

        assertEquals("020", found.get().getRecipientInfo("other@example.test").getAvailabilitySlots());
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
        long calendar = awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR);
        ExchangeController.requestSync(context, calendar);
        awaitMailbox(account.getId(), Mailbox.TYPE_CONTACTS);
        syncAsAndroid(account, com.pelvaro.contacts.providers.ContactsContract.AUTHORITY);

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
    public void contactEditedInEditorIsOnServerAfterNextSync() throws Exception {
        MailStore.Item held = user.addContact("Tomas", "Varga", "t.varga@example.test");
        Account account = addAccount("secret");
        long contacts = awaitMailbox(account.getId(), Mailbox.TYPE_CONTACTS);
        ExchangeController.requestSync(context, contacts);
        String id = await(() -> {
            List<String> ids = column(com.pelvaro.contacts.providers.ContactsContract.Data.CONTENT_URI, "raw_contact_id", "data1=?", "Tomas Varga");
            return ids.isEmpty() ? null : ids.get(0);
        });
        awaitSyncKey(contacts);

        // the contacts tab, the contact's row, its screen and its Edit, as in ContactEditorActivityTest
        Activity people = Robolectric.buildActivity(com.pelvaro.contacts.activities.PeopleActivity.class,
                com.pelvaro.email.NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        android.widget.ListView list = people.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        View row = findText(list, "Tomas Varga"); // other tests' contacts may be listed too
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.indexOfChild(row), 0);
        Activity detail = Robolectric.buildActivity(com.pelvaro.contacts.activities.ContactDetailActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        await(() -> findText(detail.getWindow().getDecorView(), "t.varga@example.test"));
        findText(detail.getWindow().getDecorView(), context.getString(R.string.contact_detail_edit)).performClick();
        Activity editor = Robolectric.buildActivity(com.pelvaro.contacts.activities.ContactEditorActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.contact_editor_name)).setText("Tomas Varga-Lind");
        ((EditText) editor.findViewById(R.id.contact_editor_phone)).setText("+36 1 555 0147");
        editor.findViewById(R.id.contact_editor_save).performClick();
        Intent save;
        do { // Android runs the save service the editor started
            save = shadowOf((android.app.Application) context).getNextStartedService();
        } while (!com.pelvaro.contacts.ContactSaveService.class.getName().equals(save.getComponent().getClassName()));
        Robolectric.buildIntentService(com.pelvaro.contacts.ContactSaveService.class, save).handleIntent();
        android.net.Uri raw = com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI;
        assertEquals("1", column(raw, "dirty", "_id=?", id).get(0));

        // the next sync, as Android delivers it; once answered the contact no longer waits to be sent
        ExchangeController.requestSync(context, contacts);
        await(() -> column(raw, "dirty", "_id=?", id).contains("0") ? true : null);
        assertEquals("Tomas Varga-Lind", held.get(94)); // FileAs
        assertEquals("+36 1 555 0147", held.get(107)); // MobilePhone
        assertEquals("t.varga@example.test", held.get(91)); // Email1Address
        awaitSyncKey(contacts);
    }

    @Test
    public void serverSearchFindsMessageHeldOnServer() throws Exception {
        Account account = addAccount("secret");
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

        // No screen builds a search (see the README): the test acts for the caller MailboxHelper.countMessages
        // waits for, with the search mailbox and the query (text, searched mailbox, offset and limit)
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

        // the app's client binds the sync service and waits for the search, off the main thread
        java.util.concurrent.CompletableFuture<Integer> total = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                return new MailboxHelper(context, MailboxHelper.getBindIntent(context), null)
                        .countMessages(results.getId(), params, account.getId());
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        });

        assertEquals(1, (int) await(() -> total.getNow(null)));
        assertEquals(java.util.Collections.singletonList("Budget draft"), subjects(account.getId(), Mailbox.TYPE_SEARCH));
        // the server's long id, which a reply to the result is sent with
        assertEquals(held.serverId, column(Message2.CONTENT_URI, "protocolSearchInfo", "mailboxKey=?",
                String.valueOf(results.getId())).get(0));
    }

    /** Waits (up to 60 s) until the supplier gives a value. */
    public static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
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

        // the editor's save asks for the calendar's next sync itself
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
        // Acting for the flag service (its key can't be had here), which turns the widget on: the flag
        // stands in the flag cache, read by a new flag service as at the app's next start, and the app's
        // refresh timer (due a minute after start) asks for the refresh whose end sets the widget's state
        com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag widgetOn = new com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag();
        widgetOn.name = com.pelvaro.feature.LaunchDarklyFeatures.Features.CALENDAR_AGENDA_WIDGET.getKey();
        widgetOn.value = Boolean.TRUE;
        widgetOn.save(context);
        LaunchDarklyService.reset();
        LaunchDarklyService.getInstance(context);
        LaunchDarklyService.init(context, false);
        android.content.ComponentName provider = new android.content.ComponentName(context,
                com.pelvaro.calendar.widget.CalendarAgendaWidgetProvider.class);
        await(() -> context.getPackageManager().getComponentEnabledSetting(provider)
                == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? provider : null);
        // Placing the widget, as the launcher does through Android's widget service: the receiver's
        // widget info (manifest meta-data), an id bound at the info's size, then the update broadcast.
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

    public static android.widget.TextView findText(android.view.View view, String text) {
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

    /**
     * Messages selected in the list (a long press) are flagged, then deleted from the list's
     * action bar; the deleted one leaves the server's inbox for its Deleted Items at the next sync.
     */
    @Test
    public void messageDeletedFromTheListSelectionLeavesTheServerInbox() throws Exception {
        user.deliver("billing@example.test", "user@example.test", "Invoice 7731", "Due in thirty days.");
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Invoice 7731");
        awaitSyncKey(inbox);

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Invoice 7731"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        long id = list.getAdapter().getItemId(0);
        for (String action : new String[] {context.getString(R.string.favorite_action), context.getString(R.string.delete_action)}) {
            list.getOnItemLongClickListener().onItemLongClick(list, (View) row.getParent(), 0, id);
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next display frame
                return findText(screen.getWindow().getDecorView(), action);
            }).performClick();
            if (action.equals(context.getString(R.string.favorite_action))) {
                await(() -> Message2.restoreMessageWithId(context, id).flagFavorite ? true : null);
            }
        }
        long trash = Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_TRASH);
        await(() -> Message2.restoreMessageWithId(context, id).mailboxKey == trash ? true : null);
        // the list pulled down asks for the inbox's next sync, which sends the local changes
        pull(find(screen.getWindow().getDecorView(), androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        MailStore.Folder serverInbox = user.folderOfType(MailStore.TYPE_INBOX);
        await(() -> serverInbox.items().isEmpty() ? true : null);
        assertEquals("Invoice 7731", user.folderOfType(MailStore.TYPE_DELETED).items().get(0).get(148));
    }

    /**
     * A message flagged from the list's selection bar is flagged on the server after the sync the
     * list's pull asks for; one that another client flagged on the server shows flagged in the app.
     */
    @Test
    public void messageFlaggedFromTheListSelectionIsFlaggedOnTheServer() throws Exception {
        final int flag = 186, flagStatus = 187; // the Email code page's Flag and FlagStatus
        user.deliver("hr@example.test", "user@example.test", "Holiday rota", "Please check.")
                .data.add(new easserver.Wbxml.Node(flag).add(flagStatus, "2")); // flagged by another client
        MailStore.Item desk = user.deliver("facilities@example.test", "user@example.test", "Desk move", "Friday.");
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Desk move");
        awaitSyncKey(inbox);
        try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] {"flagFavorite"},
                "subject=?", new String[] {"Holiday rota"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Desk move"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        int position = list.getPositionForView((View) row.getParent());
        long id = list.getAdapter().getItemId(position);
        list.getOnItemLongClickListener().onItemLongClick(list, (View) row.getParent(), position, id);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next display frame
            return findText(screen.getWindow().getDecorView(), context.getString(R.string.favorite_action));
        }).performClick();
        await(() -> Message2.restoreMessageWithId(context, id).flagFavorite ? true : null);
        pull(find(screen.getWindow().getDecorView(), androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        await(() -> {
            synchronized (user) {
                for (easserver.Wbxml.Node n : desk.data) {
                    if (n.tag == flag && "2".equals(n.value(flagStatus))) {
                        return true;
                    }
                }
                return null;
            }
        });
    }

    /**
     * The folder picker's refresh button (its sync header) syncs the account's inbox: a message
     * new on the server shows in the inbox's list, and the header tells when the inbox last synced.
     */
    @Test
    public void folderPickerRefreshButtonSyncsTheInbox() throws Exception {
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncKey(inbox);
        user.deliver("helpdesk@example.test", "user@example.test", "Ticket 5520 closed", "Resolved.");

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        screen.findViewById(R.id.image_hamburger).performClick();
        Activity picker = Robolectric.buildActivity(com.pelvaro.email.activity.MailboxViewTypePicker.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        android.widget.TextSwitcher lastSync = picker.findViewById(R.id.last_sync_time);
        String never = context.getString(R.string.no_last_sync);
        await(() -> lastSync.getCurrentView() instanceof android.widget.TextView
                && !"".contentEquals(((android.widget.TextView) lastSync.getCurrentView()).getText()) ? true : null);
        org.junit.Assert.assertNotEquals(never, ((android.widget.TextView) lastSync.getCurrentView()).getText().toString());
        picker.findViewById(R.id.refresh_image_button).performClick();

        await(() -> subjects(account.getId(), Mailbox.TYPE_INBOX).contains("Ticket 5520 closed") ? true : null);
        assertNotNull(await(() -> findText(screen.getWindow().getDecorView(), "Ticket 5520 closed")));
        // the inbox's refresh has ended (a pull on its list can ask for the next)
        await(() -> com.pelvaro.email.SyncManager.getInstance(context).isSyncing(inbox) ? null : true);
    }

    /**
     * The folder picker's refresh button: the refresh's end reaches the screens' sync listeners
     * (the refresh spinners stop on it).
     */
    @Test
    public void folderPickerRefreshTellsTheScreensWhenTheInboxRefreshEnds() throws Exception {
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSyncKey(inbox);
        java.util.Set<Long> finished = java.util.concurrent.ConcurrentHashMap.newKeySet();
        com.pelvaro.email.SyncManager.getInstance(context).addListener(new com.pelvaro.email.SyncManager.SyncListener() {
            @Override public void onRefreshStarted(long accountId, long mailboxId) { }
            @Override public void onRefreshError(long accountId, long mailboxId, String message,
                    com.pelvaro.emailcommon.mail.AuthFailure authFailure) { }
            @Override public void onRefreshFinished(long accountId, long mailboxId) {
                finished.add(mailboxId);
            }
        });
        user.deliver("facilities@example.test", "user@example.test", "Room 4B booked", "Thursday 10:00.");

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        screen.findViewById(R.id.image_hamburger).performClick();
        Activity picker = Robolectric.buildActivity(com.pelvaro.email.activity.MailboxViewTypePicker.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        android.widget.TextSwitcher lastSync = picker.findViewById(R.id.last_sync_time);
        await(() -> lastSync.getCurrentView() instanceof android.widget.TextView
                && !"".contentEquals(((android.widget.TextView) lastSync.getCurrentView()).getText()) ? true : null);
        picker.findViewById(R.id.refresh_image_button).performClick();

        await(() -> subjects(account.getId(), Mailbox.TYPE_INBOX).contains("Room 4B booked") ? true : null);
        await(() -> finished.contains(inbox) ? true : null);
    }

    @Test
    public void messageMovedFromTheListToAChosenFolderIsThereOnTheServer() throws Exception {
        MailStore.Folder receipts = user.addFolder("0", "Receipts 2026", MailStore.TYPE_USER_MAIL);
        user.deliver("shop@example.test", "user@example.test", "Order 5150 shipped", "Tracking follows.");
        Account account = addAccount("secret");
        long inbox = awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        awaitSubject(account.getId(), Mailbox.TYPE_INBOX, "Order 5150 shipped");
        awaitSyncKey(inbox);

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        android.widget.TextView row = await(() -> findText(screen.getWindow().getDecorView(), "Order 5150 shipped"));
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        long id = list.getAdapter().getItemId(0);
        list.getOnItemLongClickListener().onItemLongClick(list, (View) row.getParent(), 0, id);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next display frame
            return findText(screen.getWindow().getDecorView(), "Move");
        }).performClick();
        assertTrue(chooseFolder(screen, "Receipts 2026").isFinishing());
        await(() -> "Receipts 2026".equals(Mailbox.restoreMailboxWithId(context,
                Message2.restoreMessageWithId(context, id).mailboxKey).mDisplayName) ? true : null);
        // the list pulled down asks for the inbox's next sync, which sends the move
        pull(find(screen.getWindow().getDecorView(), androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class));
        await(() -> receipts.items().isEmpty() ? null : true);
        assertEquals("Order 5150 shipped", receipts.items().get(0).get(148));
        assertTrue(user.folderOfType(MailStore.TYPE_INBOX).items().isEmpty());
    }
}
