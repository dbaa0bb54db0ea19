package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message composed and sent is queued in the account's outbox in the provider. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    @Test
    public void sentMessageIsQueuedInTheOutbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.setDefaultAccount(true);
        account.mProtocolVersion = "14.1";
        account.save(app);
        saveMailbox(app, account, "Inbox", Mailbox.TYPE_INBOX);
        saveMailbox(app, account, "Drafts", Mailbox.TYPE_DRAFTS);
        long outbox = saveMailbox(app, account, "Outbox", Mailbox.TYPE_OUTBOX);

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(app, account.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com");
        ((EditText) compose.findViewById(R.id.subject)).setText("Meeting notes");
        shadowOf(compose).clickMenuItem(R.id.send_button);

        String to = null;
        for (int i = 0; i < 250 && to == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                    new String[] {"toList"}, "subject=? AND mailboxKey=?",
                    new String[] {"Meeting notes", Long.toString(outbox)}, null)) {
                if (c != null && c.moveToFirst()) {
                    to = c.getString(0);
                }
            }
            if (to == null) {
                Thread.sleep(20);
            }
        }
        assertTrue("not queued in the outbox", to != null);
        assertTrue(to, to.contains("bob@example.com"));
        assertEquals(outbox, Mailbox.findMailboxOfType(app, account.getId(), Mailbox.TYPE_OUTBOX));
    }

    private static long saveMailbox(Application app, Account account, String name, int type) {
        Mailbox mailbox = new Mailbox();
        mailbox.setAccountKey(account.getId());
        mailbox.setDisplayName(name);
        mailbox.setServerId(name);
        mailbox.setType(type);
        mailbox.save(app);
        return mailbox.getId();
    }
}
