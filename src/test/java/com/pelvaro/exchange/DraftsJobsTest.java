package com.pelvaro.exchange;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drafts on an account set up through the screens (ExchangeSyncJobsTest's setup, against
 * stubs/easserver in its HTTPS mode): Back on a new mail offers the Back sheet, whose Save in Drafts,
 * Delete draft and Minimize keep the mail in the account's Drafts folder or nothing; a mail waiting
 * in the Outbox opens in compose, whose Back sheet offers Leave in outbox and Delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftsJobsTest {
    final ExchangeSyncJobsTest jobs = new ExchangeSyncJobsTest();
    Context context;
    private Activity inbox;
    private long drafts;

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        jobs.tearDown();
    }

    /** The inbox's compose button tapped: the new mail's compose screen, once its accounts have loaded. */
    private ActivityController<MessageCompose> newMail(String subject, String text) throws Exception {
        inbox.findViewById(R.id.compose).performClick();
        return typed(Robolectric.buildActivity(MessageCompose.class, await(() -> shadowOf(inbox).getNextStartedActivity())).setup(),
                subject, text);
    }

    private static ActivityController<MessageCompose> typed(ActivityController<MessageCompose> screen, String subject, String text)
            throws Exception {
        MessageCompose compose = screen.get();
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        ((EditText) compose.findViewById(R.id.to)).setText("other@example.test");
        ((EditText) compose.findViewById(R.id.subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.body_text)).setText(text);
        return screen;
    }

    /** Back, then the Back sheet's row with the label tapped; compose has closed (and Android ends it). */
    private void backAndChoose(ActivityController<MessageCompose> screen, int label) throws Exception {
        backAndChoose(screen, label, false);
    }

    /** As above; for a mail opened from the Outbox, the sheet offers the outbox's choices instead. */
    private void backAndChoose(ActivityController<MessageCompose> screen, int label, boolean outbox) throws Exception {
        screen.get().onBackPressed();
        ListView sheet = (ListView) MessageViewJobsTest.inDialog(R.id.actioSheetListView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            rows.add(((TextView) sheet.getAdapter().getView(i, null, sheet).findViewById(R.id.actionSheet_listViewItem_Text)).getText().toString());
        }
        assertTrue(rows.toString(), outbox ? rows.equals(java.util.Arrays.asList(context.getString(R.string.menu_delete_message),
                context.getString(R.string.action_leave_in_outbox), context.getString(android.R.string.cancel)))
                : rows.contains(context.getString(R.string.response_delete_draft))
                && rows.contains(context.getString(R.string.menu_minimize_draft)) && rows.contains(context.getString(R.string.menu_save_in_drafts)));
        sheet.getAdapter().getView(rows.indexOf(context.getString(label)), null, sheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy(); // as Android ends a finished screen
    }

    /** The subjects of the messages in the account's Drafts folder, once the saves under way have ended. */
    private List<String> inDrafts() throws Exception {
        return in(drafts);
    }

    /** The subjects of the messages in the account's mailbox, once the saves under way have ended. */
    private List<String> in(long mailbox) throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> subjects = new ArrayList<String>();
        try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] {"subject"},
                "mailboxKey=?", new String[] {String.valueOf(mailbox)}, null)) {
            while (c.moveToNext()) {
                subjects.add(c.getString(0));
            }
        }
        return subjects;
    }

    /**
     * A new mail saved in Drafts from the Back sheet is listed in Drafts, opens from there in compose
     * with its To, subject and text, and once finished and sent reaches its recipient and leaves
     * Drafts; on other new mails, Delete draft keeps nothing and Minimize keeps the mail in Drafts.
     */
    @Test
    public void draftSavedFromTheBackSheetIsFinishedFromDraftsAndSent() throws Exception {
        Account account = jobs.addAccount("secret");
        long inboxId = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        drafts = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_DRAFTS);
        inbox = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inboxId, false)).setup().get();

        backAndChoose(newMail("Kayak rental, Saturday", "Two kayaks from nine."), R.string.menu_save_in_drafts);
        Activity list = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), drafts, false)).setup().get();
        View row = (View) await(() -> findText(list.getWindow().getDecorView(), "Kayak rental, Saturday")).getParent();
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), rows.getAdapter().getItemId(rows.getPositionForView(row)));
        MessageCompose draft = Robolectric.buildActivity(MessageCompose.class, await(() -> shadowOf(list).getNextStartedActivity())).setup().get();
        EditText text = draft.findViewById(R.id.body_text);
        await(() -> text.getText().toString().startsWith("Two kayaks from nine.") ? text : null);
        assertEquals("Kayak rental, Saturday", ((EditText) draft.findViewById(R.id.subject)).getText().toString());
        assertTrue(((EditText) draft.findViewById(R.id.to)).getText().toString().contains("other@example.test"));
        text.append(" Paddles too.");
        shadowOf(draft).clickMenuItem(R.id.send_button);
        MailStore.Mailbox other = jobs.server.store().user("other@example.test");
        MailStore.Item sent = await(() -> other.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Kayak rental, Saturday".equals(item.get(148))).findFirst().orElse(null));
        String mime = new String(sent.mime, java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(mime, mime.contains("Two kayaks from nine.") && mime.contains("Paddles too."));
        assertEquals(new ArrayList<String>(), inDrafts());

        backAndChoose(newMail("Tide table for the regatta", "High water at 14:20."), R.string.response_delete_draft);
        assertEquals(new ArrayList<String>(), inDrafts());

        backAndChoose(newMail("Lantern walk route", "Start at the old mill."), R.string.menu_minimize_draft);
        assertEquals(java.util.Arrays.asList("Lantern walk route"), inDrafts());
    }

    /**
     * With the server unreachable, a sent mail waits in the Outbox and opens from there in compose
     * with its To, subject and text; Back offers the outbox's choices. Left in the outbox, it is sent
     * from there once the server is back and reaches its recipient; another such mail, deleted
     * there, never does.
     */
    @Test
    public void outboxMailOpensInComposeAndIsLeftThereOrDeletedFromTheBackSheet() throws Exception {
        Account account = jobs.addAccount("secret");
        long inboxId = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        long outbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_OUTBOX);
        inbox = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inboxId, false)).setup().get();
        int port = jobs.server.port();
        jobs.server.stop(); // the server unreachable
        sent(newMail("Boiler service on Monday", "The engineer comes at eight."));
        assertEquals(java.util.Arrays.asList("Boiler service on Monday"), in(outbox));
        sent(newMail("Parking permits renewed", "Collect them from reception."));
        assertEquals(java.util.Arrays.asList("Boiler service on Monday", "Parking permits renewed"), in(outbox));
        Activity list = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), outbox, false)).setup().get();
        backAndChoose(fromOutbox(list, "Boiler service on Monday", "The engineer comes at eight."), R.string.action_leave_in_outbox, true);
        backAndChoose(fromOutbox(list, "Parking permits renewed", "Collect them from reception."), R.string.menu_delete_message, true);
        assertEquals(java.util.Arrays.asList("Boiler service on Monday"), in(outbox));

        // the server back at its address; the mail opened from the Outbox again and sent
        System.setProperty("easserver.https", "true");
        jobs.server = new easserver.EasServer(jobs.server.store(), false).start(port);
        System.clearProperty("easserver.https");
        ActivityController<MessageCompose> again = fromOutbox(list, "Boiler service on Monday", "The engineer comes at eight.");
        ((EditText) again.get().findViewById(R.id.body_text)).append(" Leave the side gate open.");
        sent(again);
        MailStore.Mailbox other = jobs.server.store().user("other@example.test");
        MailStore.Item arrived = await(() -> other.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Boiler service on Monday".equals(item.get(148))).findFirst().orElse(null));
        String mime = new String(arrived.mime, java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(mime, mime.contains("The engineer comes at eight.") && mime.contains("Leave the side gate open."));
        assertEquals(new ArrayList<String>(), in(outbox));
        assertEquals(1, other.folderOfType(MailStore.TYPE_INBOX).items().size());
    }

    /** Sent from compose; the screen has closed (and Android ends it). */
    private static void sent(ActivityController<MessageCompose> screen) {
        shadowOf(screen.get()).clickMenuItem(R.id.send_button);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }

    /** The Outbox's row tapped: the mail open in compose with its To, subject and text. */
    private static ActivityController<MessageCompose> fromOutbox(Activity list, String subject, String text) throws Exception {
        View row = (View) await(() -> findText(list.getWindow().getDecorView(), subject)).getParent();
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), rows.getAdapter().getItemId(rows.getPositionForView(row)));
        ActivityController<MessageCompose> screen = Robolectric.buildActivity(MessageCompose.class,
                await(() -> shadowOf(list).getNextStartedActivity())).setup();
        EditText body = screen.get().findViewById(R.id.body_text);
        await(() -> body.getText().toString().startsWith(text) ? body : null);
        assertEquals(subject, ((EditText) screen.get().findViewById(R.id.subject)).getText().toString());
        assertTrue(((EditText) screen.get().findViewById(R.id.to)).getText().toString().contains("other@example.test"));
        return screen;
    }
}
