package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MessageCompose as the app opens it (under the manifest's application): a message composed, or a
 * reply or forward of a message in the provider, is queued in the account's outbox when sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private Application app;
    private Account account;
    private long inbox;
    private long outbox;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.mProtocolVersion = "14.1";
        account.save(app);
        inbox = saveMailbox("Inbox", Mailbox.TYPE_INBOX);
        saveMailbox("Drafts", Mailbox.TYPE_DRAFTS);
        outbox = saveMailbox("Outbox", Mailbox.TYPE_OUTBOX);
    }

    @Test
    public void sentMessageIsQueuedInTheOutbox() throws Exception {
        // Another account is the default: the message goes out from the account the intent names.
        Account home = new Account();
        home.setDisplayName("Home");
        home.setEmailAddress("me@home.example");
        home.setDefaultAccount(true);
        home.mProtocolVersion = "14.1";
        home.save(app);

        MessageCompose compose = open(MessageCompose.newIntentForAccount(app, account.getId()));
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com");
        ((EditText) compose.findViewById(R.id.subject)).setText("Meeting notes");
        shadowOf(compose).clickMenuItem(R.id.send_button);

        String[] queued = awaitQueued("Meeting notes");
        assertTrue("not queued in the outbox", queued != null);
        assertTrue(queued[0], queued[0].contains("bob@example.com"));
        assertTrue(queued[2], queued[2].contains("user@example.com"));
    }

    @Test
    public void wrongAddressGivesTheScreensErrorAndNothingIsQueued() throws Exception {
        MessageCompose compose = open(MessageCompose.newIntentForAccount(app, account.getId()));
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com, carol@");
        ((EditText) compose.findViewById(R.id.subject)).setText("Broken");
        shadowOf(compose).clickMenuItem(R.id.send_button);
        shadowOf(Looper.getMainLooper()).idle();

        View banner = compose.findViewById(R.id.message_compose_error_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.message_compose_error_invalid_email),
                ((TextView) banner.findViewById(R.id.error_message)).getText().toString());
        try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                new String[] {"_id"}, "subject=?", new String[] {"Broken"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void ccBccExpanderShowsTheCcAndBccFields() throws Exception {
        MessageCompose compose = open(MessageCompose.newIntentForAccount(app, account.getId()));
        View fields = compose.findViewById(R.id.cc_bcc_wrapper);
        View expander = compose.findViewById(R.id.cc_bcc_field);
        assertEquals(View.GONE, fields.getVisibility());
        // The expander hides while To has focus and comes back when To loses it.
        compose.findViewById(R.id.subject).requestFocus();
        assertEquals(View.VISIBLE, expander.getVisibility());

        expander.performClick();
        assertEquals(View.VISIBLE, fields.getVisibility());
        assertTrue(compose.findViewById(R.id.cc).hasFocus());
        assertEquals(View.GONE, expander.getVisibility());
    }

    @Test
    public void replyAndForwardTakeTheSourceMessage() throws Exception {
        EmailContent.Message2 source = new EmailContent.Message2();
        source.accountKey = account.getId();
        source.mailboxKey = inbox;
        source.fromList = "boss@example.com";
        source.toList = "user@example.com";
        source.subject = "Budget";
        source.textBody = "Numbers attached.";
        source.timeStamp = System.currentTimeMillis();
        source.save(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A reply is addressed to the sender, under the reply prefix, and is sent as a reply.
        MessageCompose.reply(host, source.getId(), false);
        MessageCompose reply = open(shadowOf(host).getNextStartedActivity());
        String replySubject = app.getString(R.string.Subject_Reply) + "Budget";
        awaitText(reply, R.id.subject, replySubject);
        assertTrue(text(reply, R.id.to), text(reply, R.id.to).contains("boss@example.com"));
        shadowOf(reply).clickMenuItem(R.id.send_button);
        String[] queued = awaitQueued(replySubject);
        assertTrue("reply not queued in the outbox", queued != null);
        assertTrue(queued[0], queued[0].contains("boss@example.com"));
        assertEquals(1, Integer.parseInt(queued[1]) & 3);

        // A forward starts with no recipient, under the forward prefix, and is sent as a forward.
        MessageCompose.forward(host, source.getId());
        MessageCompose forward = open(shadowOf(host).getNextStartedActivity());
        String forwardSubject = app.getString(R.string.Subject_Forward) + "Budget";
        awaitText(forward, R.id.subject, forwardSubject);
        assertEquals("", text(forward, R.id.to).trim());
        ((EditText) forward.findViewById(R.id.to)).setText("carol@example.com");
        shadowOf(forward).clickMenuItem(R.id.send_button);
        queued = awaitQueued(forwardSubject);
        assertTrue("forward not queued in the outbox", queued != null);
        assertTrue(queued[0], queued[0].contains("carol@example.com"));
        assertEquals(2, Integer.parseInt(queued[1]) & 3);
    }

    private MessageCompose open(Intent intent) throws InterruptedException {
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        // the screen takes input once its Loading dialog (up while its accounts load) has gone
        for (int i = 0; i < 3000 && compose.getFragmentManager().findFragmentByTag("ProgressFragment") != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return compose;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Waits (up to 60 s) until the field shows the text the background load puts in it. */
    private static void awaitText(Activity activity, int id, String expected) throws InterruptedException {
        for (int i = 0; i < 3000 && !expected.equals(text(activity, id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, text(activity, id));
    }

    /** Waits (up to 60 s) for the message with the subject in the outbox; its To list, flags and From list. */
    private String[] awaitQueued(String subject) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                    new String[] {"toList", "flags", "fromList"}, "subject=? AND mailboxKey=?",
                    new String[] {subject, Long.toString(outbox)}, null)) {
                if (c != null && c.moveToFirst()) {
                    return new String[] {c.getString(0), c.getString(1), c.getString(2)};
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private long saveMailbox(String name, int type) {
        Mailbox mailbox = new Mailbox();
        mailbox.setAccountKey(account.getId());
        mailbox.setDisplayName(name);
        mailbox.setServerId(name);
        mailbox.setType(type);
        mailbox.save(app);
        return mailbox.getId();
    }
}
