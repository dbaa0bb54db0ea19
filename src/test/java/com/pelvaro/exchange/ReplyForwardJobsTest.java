/*
 * Starts a local EAS stub server over HTTPS with four users. It sets up Mara's account through the
 * app's own screens, hands the account manager's pending addAccount to the authenticator the
 * manifest declares, then starts and binds the sync service. Each test delivers a message to Mara
 * at the server, opens it from the inbox list, and replies or forwards from the message view's
 * floating menu. It then reads the sent MIME back from the recipient's server inbox and checks the
 * order of the new text, the quote header and the original text. The await helper idles the main
 * looper and polls until its supplier returns a non-null value.
 */
package com.pelvaro.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.Launcher;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.SelectEnvActivity;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.mail.droid.cigna.R;

import easserver.EasServer;
import easserver.MailStore;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * A reply and a forward written in compose, opened from the message view's menu, reach the server
 * (stubs/easserver, HTTPS mode) with the new text, then the quote header and the original's text.
 * The app starts as the manifest starts it; the account is set up through the setup screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardJobsTest {
    /**
     * Started in setUp on a free port (start(0)); setUpAccount types its port into the server
     * field, and sent() reads mail from its store.
     */
    private EasServer server;
    /**
     * Mailbox of the account the tests set up; deliver on it stands for mail arriving from
     * outside.
     */
    private MailStore.Mailbox mara;
    private Context context;

    @Before
    public void setUp() throws Exception {
        MailStore store = new MailStore();
        // These credentials must match the email and password that setUpAccount types into the
        // setup screen.
        mara = store.addUser("mara.quist@example.test", "tulip-42", "Mara Quist");
        // Lee, Kim and Omar exist so that sent() can look up their server inbox; Lee and Omar send
        // the originals and get the replies, and Kim gets the forwards.
        store.addUser("lee.ormond@example.test", "pw-lee", "Lee Ormond");
        store.addUser("kim.ashby@example.test", "pw-kim", "Kim Ashby");
        store.addUser("omar.tell@example.test", "pw-omar", "Omar Tell");
        // The property is set only while this server is built and started, and is cleared right
        // after, so it does not stay set for later code in the same JVM.
        System.setProperty("easserver.https", "true");
        server = new EasServer(store, false).start(0);
        System.clearProperty("easserver.https");
        FakeAndroidKeyStore.install();
        context = RuntimeEnvironment.getApplication();
        // a new app process has a new SyncManager (the JVM keeps the one of an earlier test class)
        java.lang.reflect.Field shared = com.pelvaro.email.SyncManager.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        // and a new flag service, on this test's application (the JVM keeps an earlier test's); no flag is stored
        LaunchDarklyService.reset();
        LaunchDarklyService.getInstance(context);
    }

    @After
    public void tearDown() throws InterruptedException {
        // started is null when setUpAccount failed before binding the service; idling lets the
        // main looper run the unbind callbacks.
        if (started != null) {
            context.unbindService(started);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExchangeController.stopAllSync();
        // Waits up to 300 × 100 ms = 30 s for account id 1 to stop syncing, and stops the server
        // anyway once that time is up.
        for (int i = 0; i < 300 && ExchangeController.isAccountSyncing(1); i++) {
            Thread.sleep(100);
        }
        // Stopped after the syncs end, so no sync is left sending requests to a closed port.
        server.stop();
    }

    @Test
    public void replyAndForwardCarryTheQuotedOriginalToTheServer() throws Exception {
        // Delivered before the account exists, so the message arrives with the inbox's first sync.
        mara.deliver("lee.ormond@example.test", "mara.quist@example.test", "Harbour tour",
                "Boats leave at noon from pier 3; bring a coat.");
        Activity screen = openInMessageView("Harbour tour");

        // Reply from the message view's menu: typed above the quote and sent
        screen.findViewById(R.id.fabReplyParent).performClick();
        // The click on fabReplyParent opens the floating menu. The compose intent is then taken
        // from the screen's shadow and built by hand, because Robolectric only records started
        // activities.
        screen.findViewById(R.id.replyFabContainer).performClick();
        MessageCompose reply = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Localised reply prefix plus the original subject; seeing it in compose shows that
        // compose has loaded the original.
        String replySubject = context.getString(R.string.Subject_Reply) + "Harbour tour";
        await(() -> findText(reply.getWindow().getDecorView(), replySubject));
        ((EditText) reply.findViewById(R.id.body_text)).setText("Count me in, two seats please.");
        // Sending goes on in the background, so sentText polls the recipient's server inbox until
        // the message is there.
        shadowOf(reply).clickMenuItem(R.id.send_button);
        String replyText = sentText("lee.ormond@example.test", replySubject);
        // New text first, then the quote header, the original sender and the original body, each
        // exactly once.
        assertInOrder(replyText, "Count me in, two seats please.", "-----Original Message-----",
                "From: <lee.ormond@example.test>", "Boats leave at noon from pier 3; bring a coat.");

        // Forward, from the same menu, to a third person
        screen.findViewById(R.id.fabReplyParent).performClick();
        screen.findViewById(R.id.forwardFabContainer).performClick();
        MessageCompose forward = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        String forwardSubject = context.getString(R.string.Subject_Forward) + "Harbour tour";
        await(() -> findText(forward.getWindow().getDecorView(), forwardSubject));
        ((EditText) forward.findViewById(R.id.to)).setText("kim.ashby@example.test");
        ((EditText) forward.findViewById(R.id.body_text)).setText("Kim, fancy joining us?");
        shadowOf(forward).clickMenuItem(R.id.send_button);
        String forwardText = sentText("kim.ashby@example.test", forwardSubject);
        assertInOrder(forwardText, "Kim, fancy joining us?", "-----Original Message-----",
                "From: <lee.ormond@example.test>", "Boats leave at noon from pier 3; bring a coat.");
    }

    @Test
    public void replyAndForwardOfPlainTextQuoteTheOriginalInTheHtmlPartToo() throws Exception {
        // The original holds "<" and "&" so the HTML part must show escaped text, and it has a
        // second line.
        mara.deliver("omar.tell@example.test", "mara.quist@example.test", "Kiln budget",
                "Glaze order: budget < 400 & kiln slot on Friday.\nOmar");
        Activity screen = openInMessageView("Kiln budget");

        // The arrays line up by index: 0 is the reply, which goes to the sender Omar, and 1 is the
        // forward, which goes to Kim.
        int[] buttons = {R.id.replyFabContainer, R.id.forwardFabContainer};
        String[] subjects = {context.getString(R.string.Subject_Reply) + "Kiln budget", context.getString(R.string.Subject_Forward) + "Kiln budget"};
        String[] recipients = {"omar.tell@example.test", "kim.ashby@example.test"};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.fabReplyParent).performClick();
            screen.findViewById(buttons[i]).performClick();
            MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            String subject = subjects[i];
            await(() -> findText(compose.getWindow().getDecorView(), subject));
            // Only the forward (i == 1) needs a To address.
            if (i == 1) {
                ((EditText) compose.findViewById(R.id.to)).setText(recipients[i]);
            }
            ((EditText) compose.findViewById(R.id.body_text)).setText("Friday works; 380 is fine.");
            shadowOf(compose).clickMenuItem(R.id.send_button);
            // The whole message is kept so that both its plain and its HTML parts can be checked.
            MimeMessage sent = sent(recipients[i], subject);
            assertInOrder(part(sent, "text/plain"), "Friday works; 380 is fine.", "-----Original Message-----",
                    "From: <omar.tell@example.test>", "Glaze order: budget < 400 & kiln slot on Friday.");
            // The HTML part holds the same order with the text escaped: "<" becomes &lt;, ">"
            // becomes &gt; and "&" becomes &amp;, the sender's angle brackets included.
            assertInOrder(part(sent, "text/html"), "Friday works; 380 is fine.", "-----Original Message-----",
                    "From: &lt;omar.tell@example.test&gt;", "Glaze order: budget &lt; 400 &amp; kiln slot on Friday.");
        }
    }

    /** A new user's account set up, its inbox opened and the message with the subject tapped: the message view. */
    private Activity openInMessageView(String subject) throws Exception {
        Account account = setUpAccount();
        // Polls until the first folder sync has created the inbox; NO_MAILBOX maps to null so that
        // polling goes on.
        long inbox = await(() -> {
            long id = Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX);
            return id == Mailbox.NO_MAILBOX ? null : id;
        });
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        TextView row = await(() -> findText(screen.getWindow().getDecorView(), subject));
        // The row's grandparent is taken as the message list. Position 0 is clicked because each
        // test delivers only one message, and getView builds a fresh row for the click.
        android.widget.ListView list = (android.widget.ListView) row.getParent().getParent();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The message view is ready once its reply menu button exists.
        await(() -> screen.findViewById(R.id.fabReplyParent));
        return screen;
    }

    /** The parts in order in the text, each once. */
    private static void assertInOrder(String text, String... parts) {
        // Starting at -1 lets the first part be found at position 0.
        int at = -1;
        for (String part : parts) {
            // indexOf equals lastIndexOf only when the part occurs once or not at all (both -1); a
            // missing part then fails the next check, since -1 is never greater than at.
            assertEquals("\"" + part + "\" once in:\n" + text, text.indexOf(part), text.lastIndexOf(part));
            int next = text.indexOf(part, at + 1);
            // Requires each part to start after the previous one; for "b a" with parts "a","b",
            // "b" at 0 is not after 2 and fails.
            assertTrue("\"" + part + "\" after position " + at + " in:\n" + text, next > at);
            at = next;
        }
    }

    /** The plain text of the message with the subject once it is in the recipient's server inbox. */
    private String sentText(String recipient, String subject) throws Exception {
        return part(sent(recipient, subject), "text/plain");
    }

    /** The message with the subject once it is in the recipient's server inbox. */
    private MimeMessage sent(String recipient, String subject) throws Exception {
        MailStore.Mailbox to = server.store().user(recipient);
        // Polls until an item whose field 148 equals the subject shows up in the recipient's
        // server inbox.
        MailStore.Item item = await(() -> to.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(i -> subject.equals(i.get(148))).findFirst().orElse(null));
        assertNotNull(item.mime);
        return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(item.mime));
    }

    /** The text of the message's first part of the type. */
    private static String part(Part part, String type) throws Exception {
        // Depth-first over nested multiparts in part order; returns the first part of the type, or
        // null if there is none.
        if (part.isMimeType(type)) {
            return (String) part.getContent();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multi = (Multipart) part.getContent();
            for (int i = 0; i < multi.getCount(); i++) {
                String text = part(multi.getBodyPart(i), type);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** A new user's setup through the screens, then the sync service Android starts for it. */
    private Account setUpAccount() throws Exception {
        // Each screen's started intent is taken from the previous screen's shadow and built,
        // following the order in which the app launches them.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity env = Robolectric.buildActivity(SelectEnvActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        env.findViewById(R.id.xmbtn).performClick();
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(env).getNextStartedActivity()).setup().get();
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Initiate starts the Exchange setup screen later, so its intent is polled for.
        Intent next = await(() -> shadowOf(initiate).getNextStartedActivity());
        AccountSetupExchange setup = Robolectric.buildActivity(AccountSetupExchange.class, next).setup().get();
        ((EditText) setup.findViewById(R.id.account_email)).setText("mara.quist@example.test");
        ((EditText) setup.findViewById(R.id.account_username)).setText("mara.quist@example.test");
        ((EditText) setup.findViewById(R.id.account_password)).setText("tulip-42");
        ((EditText) setup.findViewById(R.id.account_server)).setText("127.0.0.1:" + server.port());
        // The loop waits up to 1500 × 20 ms = 30 s, until setup finishes or its progress view
        // hides, and idles the looper on each pass.
        setup.findViewById(R.id.right_button).performClick();
        View progress = setup.findViewById(R.id.setup_progress);
        for (int i = 0; i < 1500 && !setup.isFinishing() && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // the system's account manager hands the app's addAccount to the app's authenticator
            Bundle options = shadowOf(AccountManager.get(context)).getNextAddAccountOptions();
            if (options != null) {
                authenticate(options);
            }
        }
        Account account = Account.restoreAccountWithId(context, Account.getDefaultAccountId(context));
        assertNotNull(account);
        // Android starts the sync service that the setup's end asked for (a started service lives on)
        Intent start;
        // Drains the recorded service starts until the one for ExchangeService is found; other
        // starts are skipped, and reaching null fails the assert below.
        do {
            start = shadowOf((android.app.Application) context).getNextStartedService();
        } while (start != null && !ExchangeService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the sync service was not started", start);
        // Does nothing; it is kept in a field so that tearDown can unbind it.
        started = new android.content.ServiceConnection() {
            @Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) { }
            @Override public void onServiceDisconnected(android.content.ComponentName name) { }
        };
        // BIND_AUTO_CREATE creates the service, and idling runs its creation. onStartCommand is
        // then called by hand with start id 1, because the recorded start is not delivered.
        context.bindService(start, started, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        ExchangeService.getInstance().onStartCommand(start, 0, 1);
        return account;
    }

    private android.content.ServiceConnection started;

    /** As the system's account manager does: binds the authenticator the manifest declares and hands it the request. */
    private void authenticate(Bundle options) throws Exception {
        // Finds the app's own service that answers the authenticator action, with its metadata.
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        ServiceInfo info = context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
            // Skips to the first start tag of the authenticator XML, whose accountType must be the
            // app's account type.
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            assertEquals(MailService.ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        }
        shadowOf(AccountManager.get(context)).addAuthenticator(MailService.ACCOUNT_TYPE);
        // The account-manager permission is granted so that the authenticator's calls pass as they
        // would in the system.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER); // the system holds it
        // Builds the manifest's authenticator class by name, wraps its binder as the authenticator
        // interface and calls addAccount with the captured options.
        Service authenticator = (Service) Robolectric.buildService(
                (Class<? extends Service>) Class.forName(info.name), intent).create().get();
        android.accounts.IAccountAuthenticator.Stub.asInterface(authenticator.onBind(intent)).addAccount(
                new android.accounts.IAccountAuthenticatorResponse.Default(), MailService.ACCOUNT_TYPE, null, null, options);
    }

    /**
     * Polls up to 600 times, 100 ms apart (60 s), idling the main looper first so that posted UI
     * work runs; throws AssertionError if the value stays null.
     */
    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not in time");
    }

    private static TextView findText(View view, String text) {
        // Matches only a view that is shown and whose whole text equals the string; contentEquals
        // also accepts styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first over children; views that are not ViewGroups skip the loop and give null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
