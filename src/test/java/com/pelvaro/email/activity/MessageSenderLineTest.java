/*
 * Checks the message view's sender line for two messages delivered to the stub Exchange server:
 * one from a sender with a display name and one from a bare address. An ExchangeSyncJobsTest
 * instance serves as a helper: its setUp and tearDown run around each test, its user receives the
 * mail, and addAccount creates the account. The test polls the provider until both subjects have
 * synced. Then, for each subject, senderLine opens the inbox, taps the row showing that subject
 * and reads the from_name view.
 */
package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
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
 * The message view's sender line shows the sender's name, or the bare address for a sender
 * without one. The account is set up through the screens against stubs/easserver by
 * ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderLineTest {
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

    @Test
    public void senderLineShowsNameOrBareAddress() throws Exception {
        exchange.user.deliver("\"Oskar Brandt\" <o.brandt@example.org>", "user@example.test", "Harbour permit", "Signed copy.");
        exchange.user.deliver("tide-monitor@example.net", "user@example.test", "Gauge 7 offline", "No reading since 04:00.");
        long account = exchange.addAccount("secret").getId();
        // await treats null as "not yet", so the condition maps false to null and keeps polling
        // until both messages are stored.
        await(() -> synced("Harbour permit") && synced("Gauge 7 offline") ? true : null);
        assertEquals("Oskar Brandt", senderLine(account, "Harbour permit"));
        assertEquals("tide-monitor@example.net", senderLine(account, "Gauge 7 offline"));
    }

    /** The inbox opened, the message with the subject tapped; the message view's sender line. */
    private String senderLine(long account, String subject) throws Exception {
        // Each call builds a new EmailActivity, with the inbox id looked up by mailbox type for
        // the account.
        Activity screen = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        View row = await(() -> findText(screen.getWindow().getDecorView(), subject));
        // The found view is the subject TextView. Its grandparent is taken as the ListView, so
        // this relies on the subject view sitting directly in the row layout.
        ListView list = (ListView) row.getParent().getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return await(() -> {
            TextView from = screen.findViewById(R.id.from_name);
            // An empty or hidden from_name view counts as not ready, so the test waits until the
            // message view has bound the sender.
            return from != null && from.isShown() && from.length() > 0 ? from.getText().toString() : null;
        });
    }

    private boolean synced(String subject) {
        // Only whether a row exists for the exact subject matters, and try-with-resources closes
        // the cursor. A null cursor counts as not synced.
        try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                new String[] {"_id"}, "subject=?", new String[] {subject}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The ViewGroup check is part of the loop condition, so for a plain view the loop body
        // never runs.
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
        // There are at most 600 polls, each advancing the looper 20 ms and then sleeping 100 ms,
        // about 60 s of sleeping in all.
        for (int i = 0; i < 600; i++) {
            // idleFor also moves the looper clock forward 20 ms, so delayed posts come due, which
            // plain idle would not do.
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
