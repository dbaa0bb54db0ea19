package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.FakeAndroidKeyStore;
import com.pelvaro.mail.droid.cigna.R;

import easserver.EasServer;
import easserver.MailStore;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message view's reply menu (FabMenu) under the app's own start, against stubs/easserver: a
 * message synced from the server opens from the list, the reply button's options open compose
 * filled from it, and the reply sent from compose arrives at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewReplyTest {
    private EasServer server;

    @After
    public void tearDown() {
        ExchangeController.stopAllSync();
        server.stop();
    }

    @Test
    public void replyAndForwardFromTheMessageView() throws Exception {
        MailStore store = new MailStore();
        MailStore.Mailbox dana = store.addUser("dana@example.test", "tulip-7", "Dana");
        MailStore.Mailbox eli = store.addUser("eli@example.test", "birch-3", "Eli");
        dana.deliver("eli@example.test", "dana@example.test", "Site visit", "Tuesday at nine?");
        server = new EasServer(store, false).start(0);
        FakeAndroidKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setEmailAddress("dana@example.test");
        account.setDisplayName("Dana");
        HostAuth recv = account.getOrCreateHostAuthRecv(app);
        recv.setConnection(HostAuth.PROTOCOL_EAS, "127.0.0.1", server.port(), 0);
        recv.setLoginInfo("dana@example.test", "tulip-7");
        account.save(app);
        // the account check that the end of setup runs (AccountSaver.finishSetup): with an account
        // the mail services are enabled
        com.pelvaro.email.Email.hasAccounts(app);
        // mail sync switched on for the system account, as its authenticator does (issue 24 item 3)
        ContentResolver.setSyncAutomatically(new android.accounts.Account("dana@example.test",
                MailService.ACCOUNT_TYPE), "com.pelvaro.email.provider", true);
        // Android starts the sync service the app asks for
        Robolectric.buildService(ExchangeService.class).create().startCommand(0, 1);
        long inbox = waitFor(() -> {
            long id = Mailbox.findMailboxOfType(app, account.getId(), Mailbox.TYPE_INBOX);
            return id == Mailbox.NO_MAILBOX ? null : id;
        });

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account.getId(), inbox, false)).setup().get();
        ListView list = waitFor(() -> {
            ListView found = find(screen.getWindow().getDecorView(), ListView.class);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() == 1 ? found : null;
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        waitFor(() -> screen.findViewById(R.id.fabReplyParent));

        screen.findViewById(R.id.fabReplyParent).performClick();
        screen.findViewById(R.id.forwardFabContainer).performClick();
        MessageCompose forward = open(shadowOf(screen).getNextStartedActivity());
        awaitText(forward, R.id.subject, app.getString(R.string.Subject_Forward) + "Site visit");
        assertEquals("", text(forward, R.id.to).trim());

        // the menu stays open: Reply is the next option tapped
        screen.findViewById(R.id.replyFabContainer).performClick();
        MessageCompose reply = open(shadowOf(screen).getNextStartedActivity());
        String subject = app.getString(R.string.Subject_Reply) + "Site visit";
        awaitText(reply, R.id.subject, subject);
        assertTrue(text(reply, R.id.to), text(reply, R.id.to).contains("eli@example.test"));
        shadowOf(reply).clickMenuItem(R.id.send_button);

        // the reply arrives in the sender's inbox on the server
        waitFor(() -> eli.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> subject.equals(item.get(148))).findFirst().orElse(null));
    }

    private static MessageCompose open(android.content.Intent intent) {
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return compose;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void awaitText(Activity activity, int id, String expected) throws InterruptedException {
        waitFor(() -> expected.equals(text(activity, id)) ? id : null);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets background work and the main thread run (up to 60 s) until the value shows. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(40);
        }
        throw new AssertionError("not shown in time");
    }
}
