/*
 * Seeds the email provider with one account, its inbox and two messages, then opens EmailActivity
 * on that inbox and checks the screen by polling its view tree. saveMessage stores each message
 * with its body and returns the message id. The test matches that id against the adapter's item
 * ids, so it finds the row whatever the list's sort order. waitFor runs the main looper between
 * polls so loader results reach the views, and find walks the window's views depth first. The list
 * must hold both rows before the tap, and the message view must then show the tapped subject.
 */
package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages held in the provider show in the mailbox's list, and one opens in the message view. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void inboxMessagesAreListedAndOneOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.setDefaultAccount(true);
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.setAccountKey(account.getId());
        inbox.setDisplayName("Inbox");
        inbox.setServerId("1");
        inbox.setType(Mailbox.TYPE_INBOX);
        inbox.setFlagVisible(true);
        inbox.save(app);
        // Only this message's id is kept, because it is the one tapped. The timestamps 2000 and
        // 1000 make it the newer message, but nothing below relies on the row order.
        long lunchId = saveMessage(app, account, inbox, "Lunch on Friday", "Ann", "See you at noon.", 2000);
        saveMessage(app, account, inbox, "Quarterly report", "Bob", "Numbers attached.", 1000);

        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account.getId(), inbox.getId(), false)).setup().get();

        // Returning null keeps waitFor polling, so the list is returned only once its adapter
        // holds both messages, not while the loader is still empty or partial.
        ListView list = waitFor(() -> {
            ListView found = find(screen.getWindow().getDecorView(), ListView.class);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() == 2 ? found : null;
        });
        int lunch = -1;
        View row = null;
        // Every position is scanned. getView with a null convertView builds a fresh row, so the
        // texts checked are those the adapter binds for that position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == lunchId) {
                lunch = i;
                row = list.getAdapter().getView(i, null, list);
                assertEquals("Lunch on Friday", text(row, android.R.id.text1));
                assertEquals("Ann", text(row, android.R.id.text2));
            }
        }
        // This is still -1 if no adapter item id equalled the saved message id.
        assertNotEquals(-1, lunch);

        // The fresh row, its position and id are passed together, the way the list reports a tap
        // to its click listener.
        list.performItemClick(row, lunch, lunchId);
        // The test waits for the subject text itself, not just the view, so a subject view that
        // exists but is still empty or shows another message keeps the test polling.
        TextView subject = waitFor(() -> {
            TextView view = screen.findViewById(R.id.subject);
            return view != null && "Lunch on Friday".contentEquals(view.getText()) ? view : null;
        });
        assertNotNull(subject);
    }

    private static long saveMessage(Application app, Account account, Mailbox mailbox, String subject,
            String sender, String text, long time) {
        EmailContent.Message2 message = new EmailContent.Message2();
        message.accountKey = account.getId();
        message.mailboxKey = mailbox.getId();
        message.subject = subject;
        message.displayName = sender;
        // The from address is derived as the lower-cased sender name followed by @example.com.
        message.fromList = sender.toLowerCase() + "@example.com";
        message.toList = account.getEmailAddress();
        message.timeStamp = time;
        message.loadState = EmailContent.Message2.FLAG_LOADED_COMPLETE;
        message.save(app);
        EmailContent.MessageBody body = new EmailContent.MessageBody();
        // The body is keyed by the message id, so the message must be saved first to have one.
        body.mMessageKey = message.getId();
        body.mTextContent = text;
        body.save(app);
        return message.getId();
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Hidden views of the type are skipped. Search is depth first in child order, so the first
        // shown match wins.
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

    /** Lets the loaders' background work and the main thread run until the value shows. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // There are at most 250 polls with a 20 ms sleep after each miss, roughly 5 s of sleeping,
        // then the test fails.
        for (int i = 0; i < 250; i++) {
            // idle runs the main-thread tasks already queued, and the sleep gives background
            // loader threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }
}
