package com.pelvaro.email.activity;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeSyncJobsTest;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The message view's attachment rows, on an account set up through the screens against
 * stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewAttachmentTest {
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

    /** An attachment's row tapped twice while its file is still being fetched opens the viewer once. */
    @Test
    public void attachmentTappedTwiceWhileFetchedOpensOnce() throws Exception {
        MailStore.Item quote = exchange.user.deliver("glazier@example.test", "user@example.test", "Window quote", "Figures attached.");
        exchange.user.attach(quote, "panes-north.csv", "text/csv", "pane,width\nA,90\nB,120\n".getBytes(StandardCharsets.US_ASCII));
        long account = exchange.addAccount("secret").getId();
        long inbox = exchange.awaitMailbox(account, Mailbox.TYPE_INBOX);
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(app, account, inbox, false)).setup().get();
        View row = (View) await(() -> findText(screen.getWindow().getDecorView(), "Window quote")).getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));

        View attachment = await(() -> findText(screen.getWindow().getDecorView(), "panes-north.csv"));
        attachment.performClick();
        attachment.performClick(); // tapped again before the file is there
        await(() -> next(screen));
        for (int i = 0; i < 30; i++) { // time for a second opening to come
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        int more = 0;
        while (next(screen) != null) {
            more++;
        }
        assertEquals(0, more);
    }

    /** The next start of a viewer (the screen's other starts passed over), or null. */
    private static Intent next(Activity screen) {
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        return next;
    }
}
