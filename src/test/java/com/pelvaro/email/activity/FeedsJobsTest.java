package com.pelvaro.email.activity;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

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

import java.util.Date;

/**
 * The bottom bar's Feeds and the screens it leads to (accounts list, upcoming meetings), on an
 * account set up through the screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        exchange.setUp();
        shadowOf(app).checkActivities(true); // a start that no manifest entry takes fails, as on a device
    }

    @After
    public void tearDown() throws Exception {
        exchange.tearDown();
    }

    private boolean has(android.net.Uri uri, String column, String value) {
        try (Cursor c = app.getContentResolver().query(uri, new String[] {column}, column + "=?", new String[] {value}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /** The latest start of the screen (the starts a test leaves untaken are passed over). */
    private Intent started(Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void feedsShowNewMailAndTodaysMeetings() throws Exception {
        long soon = System.currentTimeMillis() / 60000 * 60000 + 3600000L;
        exchange.user.addEvent("Orchard budget review", new Date(soon), new Date(soon + 1800000L), "Barn office");
        exchange.user.deliver("\"Ines Varga\" <ines.varga@example.org>", "user@example.test", "Cider press quote", "Two options.");
        long account = exchange.addAccount("secret").getId();
        await(() -> has(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, "subject", "Cider press quote") ? true : null);
        await(() -> has(com.pelvaro.calendar.CalendarContract2.Events.CONTENT_URI, "title", "Orchard budget review") ? true : null);

        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.nav_feeds_container).performClick();
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class, started(FeedsActivity.class)).setup().get();
        View root = feeds.getWindow().getDecorView();
        // the unread card's message row (drawn, it tells its subject in its description)
        MessageListItem unread = await(() -> ExchangeSyncJobsTest.find(root, MessageListItem.class));
        assertTrue(unread.getContentDescription().toString().contains("Cider press quote"));
        View meeting = await(() -> findText(root, "Orchard budget review"));

        // the menu button opens the accounts list, which lists the account; tapped, it goes back to the feeds
        feeds.findViewById(R.id.image_hamburger).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(feeds).getNextStartedActivityForResult();
        Activity accounts = Robolectric.buildActivity(AccountListActivity.class, asked.intent).setup().get();
        // (the drawer the list sits in slides open only with drawn frames: its row is tapped where it stands)
        androidx.recyclerview.widget.RecyclerView list = accounts.findViewById(R.id.account_list_recycler_view);
        View row = await(() -> list.getChildCount() == 1 ? list.getChildAt(0) : null);
        assertEquals("user@example.test", ((android.widget.TextView) row.findViewById(R.id.account_name)).getText().toString());
        row.performClick();
        assertEquals(account, shadowOf(accounts).getResultIntent().getLongExtra("accountId", -1));
        shadowOf(feeds).receiveResult(asked.intent, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        assertNotNull(await(() -> findText(root, "Orchard budget review")));

        // the meetings card's See all lists the upcoming meetings; one tapped opens the event
        View card = meeting;
        while (!(card instanceof FeedCard)) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.footer_layout).performClick();
        UpcomingMeetingsActivity upcoming = Robolectric.buildActivity(UpcomingMeetingsActivity.class,
                started(UpcomingMeetingsActivity.class)).setup().get();
        View item = await(() -> findText(upcoming.getWindow().getDecorView(), "Orchard budget review"));
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertNotNull(started(com.pelvaro.calendar.eventinfo.EventInfoActivity.class));
    }

    /** A meeting tapped on the feeds' meetings card opens its screen at the meeting's own start and end. */
    @Test
    public void meetingTappedOnTheFeedsCardOpensAtItsStartAndEnd() throws Exception {
        long start = System.currentTimeMillis() / 60000 * 60000 + 7200000L;
        exchange.user.addEvent("Greenhouse irrigation check", new Date(start), new Date(start + 2700000L), "North shed");
        long account = exchange.addAccount("secret").getId();
        await(() -> has(com.pelvaro.calendar.CalendarContract2.Events.CONTENT_URI, "title", "Greenhouse irrigation check") ? true : null);

        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.nav_feeds_container).performClick();
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class, started(FeedsActivity.class)).setup().get();
        View item = await(() -> findText(feeds.getWindow().getDecorView(), "Greenhouse irrigation check"));
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();

        Intent event = started(com.pelvaro.calendar.eventinfo.EventInfoActivity.class);
        assertEquals(start, event.getLongExtra(com.pelvaro.calendar.eventinfo.EventInfoActivity.EXTRA_BEGIN_TIME, -1L));
        assertEquals(start + 2700000L, event.getLongExtra(com.pelvaro.calendar.eventinfo.EventInfoActivity.EXTRA_END_TIME, -1L));
    }

    /** An invitation accepted on the feeds' invitations card with a comment opens compose on the invitation. */
    @Test
    public void invitationAcceptedWithACommentOnTheFeedsCardOpensComposeOnIt() throws Exception {
        easserver.MailStore.Item invite = exchange.user.deliver("marta.holm@example.org", "user@example.test",
                "Seed order planning", "Bring last season's yields.");
        invite.data.removeIf(n -> n.tag == 147); // MessageClass: a meeting request, with its MeetingRequest
        invite.data.add(new easserver.Wbxml.Node(147, "IPM.Schedule.Meeting.Request"));
        invite.data.add(new easserver.Wbxml.Node(162).add(154, "0").add(157, "2031-04-07T08:00:00.000Z")
                .add(177, "2031-04-09T13:00:00.000Z").add(158, "2031-04-09T14:00:00.000Z")
                .add(161, "Seed room").add(163, "marta.holm@example.org").add(166, "1"));
        long account = exchange.addAccount("secret").getId();
        await(() -> has(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, "subject", "Seed order planning") ? true : null);

        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.nav_feeds_container).performClick();
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class, started(FeedsActivity.class)).setup().get();
        CalendarInviteItemView row = await(() -> ExchangeSyncJobsTest.find(feeds.getWindow().getDecorView(), CalendarInviteItemView.class));
        row.findViewById(R.id.accept_button_container).performClick();
        android.app.AlertDialog dialog = await(() -> (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.widget.ListView options = dialog.getListView();
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1)); // Send with comment

        Intent compose = await(() -> started(MessageCompose.class));
        assertEquals("Accepted: Seed order planning", compose.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theAccountsListTurnedWithTheDeviceStillClosesOnATapBesideIt() throws Exception {
        long account = exchange.addAccount("secret").getId();
        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.nav_feeds_container).performClick();
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class, started(FeedsActivity.class)).setup().get();
        feeds.findViewById(R.id.image_hamburger).performClick();
        org.robolectric.android.controller.ActivityController<AccountListActivity> accounts = Robolectric.buildActivity(
                AccountListActivity.class, shadowOf(feeds).getNextStartedActivityForResult().intent).setup();

        // turned, the screen is made again over its saved list: the strip beside the list is still there and
        // a tap on it still closes the screen (the drawer slides shut only with drawn frames: its listener is checked)
        accounts.recreate();
        View beside = accounts.get().findViewById(R.id.empty_view);
        assertEquals(1.0f, ((android.widget.LinearLayout.LayoutParams) beside.getLayoutParams()).weight, 0f);
        assertTrue(beside.hasOnClickListeners());
    }
}
