package com.pelvaro.exchange;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * The message view's jobs on an account set up through the screens (ExchangeSyncJobsTest's setup,
 * against stubs/easserver in its HTTPS mode): attachments tapped and messages sent reach the server
 * within seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewJobsTest {
    final ExchangeSyncJobsTest jobs = new ExchangeSyncJobsTest();
    Context context;
    private Account account;

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        jobs.tearDown();
    }

    /** The account set up through the screens, its inbox listed and the message with the subject tapped. */
    Activity openMessage(String subject) throws Exception {
        account = jobs.addAccount("secret");
        long inbox = jobs.awaitMailbox(account.getId(), Mailbox.TYPE_INBOX);
        Activity screen = Robolectric.buildActivity(EmailActivity.class,
                EmailActivity.createMailboxIntent(context, account.getId(), inbox, false)).setup().get();
        tapRow(screen, subject);
        return screen;
    }

    /** The list's row with the subject tapped. */
    static void tapRow(Activity screen, String subject) throws Exception {
        View row = (View) await(() -> findText(screen.getWindow().getDecorView(), subject)).getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The provider's row of the message with the subject: its mailbox's type, read and flag states. */
    private int[] local(String subject) {
        try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] {"mailboxKey", "flagRead", "flagFavorite"},
                "subject=?", new String[] {subject}, null)) {
            c.moveToFirst();
            return new int[] {Mailbox.restoreMailboxWithId(context, c.getLong(0)).getType(), c.getInt(1), c.getInt(2)};
        }
    }

    /** The server's copy of the message with the subject, in the folder of the type, once it is there with the value. */
    private MailStore.Item awaitOnServer(int folderType, String subject, int tag, String value) throws Exception {
        return await(() -> jobs.user.folderOfType(folderType).items().stream().filter(item -> subject.equals(item.get(148))
                && (tag == 0 || value.equals(item.get(tag)))).findFirst().orElse(null));
    }

    /** The attachment's row tapped in the message view: the viewer Android is asked to start. */
    static Intent tapAttachment(Activity screen, String name) throws Exception {
        await(() -> findText(screen.getWindow().getDecorView(), name)).performClick();
        return await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
    }

    /** A new message to the address written in compose and sent; its id once it is saved. */
    private long send(String to, String subject) throws Exception {
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                MessageCompose.newIntentForAccount(context, account.getId())).setup().get();
        await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
        ((EditText) compose.findViewById(R.id.to)).setText(to);
        ((EditText) compose.findViewById(R.id.subject)).setText(subject);
        shadowOf(compose).clickMenuItem(R.id.send_button);
        long outbox = Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_OUTBOX);
        return await(() -> {
            try (Cursor c = context.getContentResolver().query(Message2.CONTENT_URI, new String[] {"_id"},
                    "subject=? AND mailboxKey=?", new String[] {subject, String.valueOf(outbox)}, null)) {
                return c.moveToFirst() ? c.getLong(0) : null;
            }
        });
    }

    /** Waits until the recipient's server inbox holds a message with the subject. */
    private void awaitArrival(String recipient, String subject) throws Exception {
        MailStore.Mailbox to = jobs.server.store().user(recipient);
        await(() -> to.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> subject.equals(item.get(148))).findFirst().orElse(null));
    }

    /**
     * Attachments tapped in the message view are fetched from the server and open within seconds,
     * and a message sent while the one before it is still on its way (its send request comes while
     * the outbox sends) reaches the server within seconds of the first.
     */
    @Test
    public void attachmentsAndSendsReachTheServerWithinSeconds() throws Exception {
        MailStore.Item survey = jobs.user.deliver("surveyor@example.test", "user@example.test", "Site survey", "Readings attached.");
        jobs.user.attach(survey, "borehole-3.csv", "text/csv", "depth,moisture\n2,0.31\n4,0.27\n".getBytes(StandardCharsets.US_ASCII));
        jobs.user.attach(survey, "gauge-hum.wav", "audio/wav", "RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        Activity screen = openMessage("Site survey");
        for (String name : new String[] {"borehole-3.csv", "gauge-hum.wav"}) {
            long tapped = System.currentTimeMillis();
            tapAttachment(screen, name);
            long took = System.currentTimeMillis() - tapped;
            assertTrue(name + " opened " + took + " ms after the tap", took < 15000);
        }

        // A slow server: the test holds the mailbox the server's handler works on, so the first
        // message's upload waits for its answer while the second is sent.
        CountDownLatch holding = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (jobs.user) {
                holding.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        holding.await();
        long first = send("other@example.test", "Survey booked");
        await(() -> ExchangeController.isMessageInUse(first) ? true : null); // its upload has begun
        send("other@example.test", "Survey moved to Friday");
        for (int i = 0; i < 50; i++) { // the second's send request reaches the busy outbox
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        answer.countDown();
        long answered = System.currentTimeMillis();
        awaitArrival("other@example.test", "Survey booked");
        awaitArrival("other@example.test", "Survey moved to Friday");
        long took = System.currentTimeMillis() - answered;
        assertTrue("both arrived " + took + " ms after the server answered", took < 15000);
    }

    /**
     * A plain mail's message view shows no meeting answers. A meeting request, opened from the
     * mailbox screen's message view through its invite link, shows in the meeting's own message
     * screen with its subject, sender, body and answers; Accept, sent now, reaches the server, which
     * books the meeting in the user's calendar.
     */
    @Test
    public void meetingRequestOpensInItsScreenAndAnAcceptReachesTheServer() throws Exception {
        MailStore.Item invite = jobs.user.deliver("lena.park@example.test", "user@example.test", "Budget kickoff",
                "Agenda: Q3 numbers, hiring plan.");
        invite.data.removeIf(n -> n.tag == 147); // MessageClass: a meeting request, with its MeetingRequest
        invite.data.add(new easserver.Wbxml.Node(147, "IPM.Schedule.Meeting.Request"));
        invite.data.add(new easserver.Wbxml.Node(162).add(154, "0").add(157, "2031-03-02T08:00:00.000Z")
                .add(177, "2031-03-04T09:30:00.000Z").add(158, "2031-03-04T10:30:00.000Z")
                .add(161, "Room Aurora").add(163, "lena.park@example.test").add(166, "1"));
        jobs.user.deliver("facilities@example.test", "user@example.test", "Boiler service visit",
                "The engineer comes at nine; the east stairs stay closed.");
        Activity list = openMessage("Boiler service visit");
        View plain = await(() -> list.findViewById(R.id.message_view_fragment_layout));
        await(() -> "Boiler service visit".contentEquals(((android.widget.TextView) plain.findViewById(R.id.subject)).getText()) ? true : null);
        assertTrue(!plain.findViewById(R.id.invite_response).isShown());
        for (int answer : new int[] {R.string.meeting_accept, R.string.meeting_maybe, R.string.meeting_decline}) {
            assertEquals(null, findText(list.getWindow().getDecorView(), context.getString(answer)));
        }
        list.onBackPressed();
        tapRow(list, "Budget kickoff");
        View link = await(() -> list.findViewById(R.id.invite_link));
        await(() -> findText(list.getWindow().getDecorView(), context.getString(R.string.meeting_accept)));
        while (shadowOf(list).getNextStartedActivity() != null) { // the screens started before
        }
        link.performClick();
        Activity meeting = Robolectric.buildActivity(com.pelvaro.email.activity.MessageViewActivity.class,
                await(() -> shadowOf(list).getNextStartedActivity())).setup().get();

        android.webkit.WebView body = await(() -> meeting.findViewById(R.id.message_content));
        await(() -> findText(meeting.getWindow().getDecorView(), "lena.park@example.test"));
        assertEquals("Budget kickoff", ((android.widget.TextView) meeting.findViewById(R.id.subject)).getText().toString());
        assertTrue(await(() -> shadowOf(body).getLastEvaluatedJavascript()).contains("Agenda: Q3 numbers, hiring plan."));
        for (int answer : new int[] {R.string.meeting_maybe, R.string.meeting_decline, R.string.meeting_accept}) {
            assertTrue(findText(meeting.getWindow().getDecorView(), context.getString(answer)).isShown());
        }
        meeting.findViewById(R.id.accept).performClick();
        android.app.AlertDialog ask = await(() -> (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
        ListView options = ask.getListView(); // send the response now
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        MailStore.Item booked = await(() -> jobs.user.folderOfType(MailStore.TYPE_CALENDAR).items().stream()
                .filter(item -> "Budget kickoff".equals(item.get(294))).findFirst().orElse(null));
        assertEquals("2", booked.get(269)); // BusyStatus: busy, as an accepted meeting
    }

    /** The view of the shown dialog (an action sheet's row: its menu item's id) once it shows. */
    static View inDialog(int id) throws Exception {
        return await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(id) : null;
        });
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T f = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Forwarding a message with an attachment offers the forward choices the code handles, each a
     * plain row titled with the app's strings; with "include attachments" the forward sent from
     * compose carries the attachment to its recipient.
     */
    @Test
    public void forwardSheetOffersItsChoicesAndIncludesTheAttachment() throws Exception {
        byte[] itinerary = "Day 1: Porto\nDay 2: Braga\n".getBytes(StandardCharsets.US_ASCII);
        jobs.user.attach(jobs.user.deliver("travel@example.test", "user@example.test", "Trip itinerary", "See the plan."),
                "itinerary-may.txt", "text/plain", itinerary);
        Activity screen = openMessage("Trip itinerary");
        await(() -> findText(screen.getWindow().getDecorView(), "itinerary-may.txt"));
        screen.findViewById(R.id.fabReplyParent).performClick();
        screen.findViewById(R.id.forwardFabContainer).performClick();

        ListView sheet = (ListView) inDialog(R.id.actioSheetListView);
        java.util.List<String> titles = new java.util.ArrayList<String>();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            View row = sheet.getAdapter().getView(i, null, sheet);
            assertEquals(null, find(row, ListView.class)); // a plain row
            titles.add(((android.widget.TextView) row.findViewById(R.id.actionSheet_listViewItem_Text)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList(context.getString(R.string.forward_option_include_attachments),
                context.getString(R.string.forward_option_dont_include_attachments), context.getString(android.R.string.cancel)), titles);
        while (shadowOf(screen).getNextStartedActivity() != null) { // the screens started before
        }
        sheet.getAdapter().getView(0, null, sheet).performClick();
        MessageCompose forward = Robolectric.buildActivity(MessageCompose.class,
                await(() -> shadowOf(screen).getNextStartedActivity())).setup().get();
        await(() -> findText(forward.getWindow().getDecorView(), context.getString(R.string.Subject_Forward) + "Trip itinerary"));
        ((EditText) forward.findViewById(R.id.to)).setText("other@example.test");
        shadowOf(forward).clickMenuItem(R.id.send_button);
        inDialog(R.id.download_and_send).performClick(); // asked as the device's network is metered
        awaitArrival("other@example.test", context.getString(R.string.Subject_Forward) + "Trip itinerary");
        MailStore.Item sent = jobs.server.store().user("other@example.test").folderOfType(MailStore.TYPE_INBOX).items().get(0);
        jakarta.mail.internet.MimeMessage mime = new jakarta.mail.internet.MimeMessage(
                jakarta.mail.Session.getInstance(new java.util.Properties()), new java.io.ByteArrayInputStream(sent.mime));
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) mime.getContent();
        jakarta.mail.BodyPart attached = parts.getBodyPart(parts.getCount() - 1);
        assertEquals("itinerary-may.txt", attached.getFileName());
        assertTrue(new String(attached.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).contains("Day 2: Braga"));
    }

    /** An audio attachment tapped in the message view plays in the audio preview, which shows its file name. */
    @Test
    public void audioPreviewShowsTheAttachmentsName() throws Exception {
        jobs.user.attach(jobs.user.deliver("newsdesk@example.test", "user@example.test", "Interview recording", "Raw cut."),
                "harbour-interview.m4a", "audio/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        Intent play = tapAttachment(openMessage("Interview recording"), "harbour-interview.m4a");
        // Android's media framework: it reads the recording as three minutes long
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(context, play.getData()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity preview = Robolectric.buildActivity(com.pelvaro.media.audio.AudioPreview.class, play).setup().get();

        assertTrue(!preview.isFinishing());
        android.widget.TextView title = (android.widget.TextView) ((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("harbour-interview.m4a", title.getText().toString());
    }

    /**
     * The message view's items, which a new install (no ergonomics flag) puts in the action bar's
     * overflow, reach the view: Flag flags the mail and shows its flag, Mark as unread leaves it
     * unread, Move moves a mail to the folder chosen, Delete's OK moves a mail to Deleted Items and
     * the screen goes back to the list; the server's copies follow.
     */
    @Test
    public void flagUnreadMoveAndDeleteFromTheMessageViewReachTheServer() throws Exception {
        MailStore.Folder logs = jobs.user.addFolder("0", "Kiln logs", MailStore.TYPE_USER_MAIL);
        MailStore.Item schedule = jobs.user.deliver("studio@example.test", "user@example.test", "Firing schedule", "Bisque on Tuesday.");
        schedule.data.removeIf(n -> n.tag == 149); // Read: read in another mail program before
        schedule.data.add(new easserver.Wbxml.Node(149, "1"));
        jobs.user.deliver("studio@example.test", "user@example.test", "Glaze batch 14", "Cone 6 test tiles.");
        jobs.user.deliver("studio@example.test", "user@example.test", "Open studio flyer", "Draft attached.");
        Activity screen = openMessage("Firing schedule");
        android.view.Menu overflow = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.action_bar)).getMenu();

        // an overflow row's tap hands its item to the menu, as performIdentifierAction does
        tap(overflow, R.id.mark_clear_flag);
        await(() -> local("Firing schedule")[2] == 1 ? true : null);
        assertTrue(screen.findViewById(R.id.img_flag).isShown());
        assertEquals(1, local("Firing schedule")[1]);
        tap(overflow, R.id.mark_as_unread);
        await(() -> local("Firing schedule")[1] == 0 ? findText(screen.getWindow().getDecorView(), "Glaze batch 14") : null);

        tapRow(screen, "Glaze batch 14");
        tap(overflow, R.id.move);
        ExchangeSyncJobsTest.chooseFolder(screen, "Kiln logs");
        await(() -> local("Glaze batch 14")[0] == Mailbox.TYPE_MAIL ? true : null);

        tapRow(screen, "Open studio flyer");
        tap(overflow, R.id.delete);
        android.app.AlertDialog ask = await(() -> (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(context.getResources().getQuantityString(R.plurals.message_delete_confirm, 1),
                ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> local("Open studio flyer")[0] == Mailbox.TYPE_TRASH ? true : null);
        assertTrue(!screen.isFinishing() && findText(screen.getWindow().getDecorView(), "Firing schedule") != null);

        // the server's copies, after the syncs the changes ask for
        assertEquals("2", awaitOnServer(MailStore.TYPE_INBOX, "Firing schedule", 149, "0").data.stream()
                .filter(n -> n.tag == 186).findFirst().get().value(187)); // Read 0; Flag's Status 2: flagged
        await(() -> logs.items().stream().anyMatch(item -> "Glaze batch 14".equals(item.get(148))) ? true : null);
        awaitOnServer(MailStore.TYPE_DELETED, "Open studio flyer", 0, null);
    }

    /** Taps the menu's item once the message view has put it there. */
    private static void tap(android.view.Menu menu, int id) throws Exception {
        await(() -> menu.findItem(id));
        assertTrue("the item takes the tap", menu.performIdentifierAction(id, 0));
    }

    /**
     * A new mail opened from the inbox list and left with Back is read: in the provider, in the
     * list's row and, after the sync that change asks for, on the server; a new mail marked unread
     * in the view (which leaves the view) stays unread.
     */
    @Test
    public void newMailOpenedAndLeftWithBackIsReadUnlessMarkedUnread() throws Exception {
        jobs.user.deliver("harbourmaster@example.test", "user@example.test", "Mooring fees 2031", "New rates from April.");
        jobs.user.deliver("harbourmaster@example.test", "user@example.test", "Slipway closure", "Closed Monday to Wednesday.");
        Activity screen = openMessage("Slipway closure");
        tap(((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.action_bar)).getMenu(), R.id.mark_as_unread);

        tapRow(screen, "Mooring fees 2031");
        await(() -> findText(screen.findViewById(R.id.message_view_fragment_layout), "Mooring fees 2031"));
        screen.onBackPressed();
        ListView list = (ListView) await(() -> findText(screen.getWindow().getDecorView(), "Slipway closure")).getParent().getParent();
        awaitOnServer(MailStore.TYPE_INBOX, "Mooring fees 2031", 149, "1"); // Read 1
        assertEquals(1, local("Mooring fees 2031")[1]);
        await(() -> { // its row in the list, once the list has read the change
            for (int i = 0; i < list.getCount(); i++) {
                Cursor row = (Cursor) list.getItemAtPosition(i);
                if ("Mooring fees 2031".equals(row.getString(row.getColumnIndex("subject")))) {
                    return row.getInt(row.getColumnIndex("flagRead")) == 1 ? true : null;
                }
            }
            return null;
        });
        assertEquals(0, local("Slipway closure")[1]);
        assertEquals("0", jobs.user.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Slipway closure".equals(item.get(148))).findFirst().get().get(149));
    }

    /**
     * With the managed policy naming a report address, an inbox mail's More (the message view's
     * bottom toolbar) lists print and report phishing; Report and delete sends the report with the
     * mail attached, moves the mail to the trash and tells the user; under ReportViaForward, Report
     * forwards a mail to the address and keeps it.
     */
    @Test
    public void moreReportsPhishingByAttachmentOrForward() throws Exception {
        jobs.server.store().addUser("abuse-desk@example.test", "secret3", "Abuse desk");
        jobs.user.deliver("depot-notice@example.test", "user@example.test", "Parcel held at depot", "Pay the fee at this link.");
        jobs.user.deliver("it-helpdesk@example.test", "user@example.test", "Mailbox quota reached", "Log in here to keep your mail.");
        // Acting for the managing agent: its policy update names the report address (no mechanism).
        android.os.Bundle update = new android.os.Bundle();
        update.putString("Policies", "<Policies><ReportPhishingMailAddresses>abuse-desk@example.test</ReportPhishingMailAddresses></Policies>");
        com.pelvaro.mdx.plugins.PluginManager.updateFromBundle(context, update, "agent");
        // Acting for the flag service, which turns the ergonomics changes on: the message view's
        // items stand on its bottom toolbar, where More shows (the flag stands in the flag cache,
        // read by a new flag service as at the app's next start).
        com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag ergonomics = new com.pelvaro.emailcommon.provider.EmailContent.FeatureFlag();
        ergonomics.name = com.pelvaro.feature.LaunchDarklyFeatures.Features.ERGONOMICS_CHANGES.getKey();
        ergonomics.value = Boolean.TRUE;
        ergonomics.save(context);
        com.pelvaro.feature.LaunchDarklyService.reset();
        com.pelvaro.feature.LaunchDarklyService.getInstance(context);

        Activity screen = openMessage("Parcel held at depot");
        report(screen, R.string.report_phishing_confirmation_action);
        MailStore.Mailbox desk = jobs.server.store().user("abuse-desk@example.test");
        MailStore.Item report = await(() -> desk.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "FW: Parcel held at depot".equals(item.get(148))).findFirst().orElse(null));
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) new jakarta.mail.internet.MimeMessage(
                jakarta.mail.Session.getInstance(new java.util.Properties()), new java.io.ByteArrayInputStream(report.mime)).getContent();
        jakarta.mail.BodyPart attached = parts.getBodyPart(parts.getCount() - 1);
        assertTrue(attached.isMimeType("message/rfc822"));
        assertTrue(new String(attached.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Pay the fee at this link."));
        await(() -> local("Parcel held at depot")[0] == Mailbox.TYPE_TRASH ? true : null);
        await(() -> context.getResources().getQuantityString(R.plurals.report_phishing_done_toast, 1, 1)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? true : null);

        // Acting for the managing agent: the mechanism turned to forwarding.
        update.putString("Policies", "<Policies><ReportPhishingMailAddresses>abuse-desk@example.test</ReportPhishingMailAddresses>"
                + "<ReportPhishingMechanism>ReportViaForward</ReportPhishingMechanism></Policies>");
        com.pelvaro.mdx.plugins.PluginManager.updateFromBundle(context, update, "agent");
        screen.onBackPressed();
        tapRow(screen, "Mailbox quota reached");
        report(screen, R.string.report_only_phishing_confirmation_action);
        await(() -> desk.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .anyMatch(item -> "FW: Mailbox quota reached".equals(item.get(148))) ? true : null);
        assertEquals(Mailbox.TYPE_INBOX, local("Mailbox quota reached")[0]);
        assertEquals(1, jobs.user.folderOfType(MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Mailbox quota reached".equals(item.get(148))).count());
        awaitOnServer(MailStore.TYPE_DELETED, "Parcel held at depot", 0, null); // the reported mail's delete reaches the server
    }

    /** The view's More tapped: its sheet's rows, then Report phishing and the report dialog's button. */
    private void report(Activity screen, int button) throws Exception {
        androidx.appcompat.widget.Toolbar bar = await(() -> screen.findViewById(R.id.bottom_toolbar_view));
        View more = await(() -> bar.getMenu().findItem(R.id.more) != null ? bar.getMenu().findItem(R.id.more).getActionView() : null);
        assertTrue(more.isShown());
        more.performClick();
        ListView sheet = (ListView) inDialog(R.id.actioSheetListView);
        java.util.List<String> titles = new java.util.ArrayList<String>();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            titles.add(((android.widget.TextView) sheet.getAdapter().getView(i, null, sheet)
                    .findViewById(R.id.actionSheet_listViewItem_Text)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList(context.getString(R.string.print_message_action),
                context.getString(R.string.report_phishing_confirmation_title), context.getString(android.R.string.cancel)), titles);
        sheet.getAdapter().getView(1, null, sheet).performClick();
        android.widget.TextView ok = (android.widget.TextView) inDialog(R.id.positiveButton);
        assertEquals(context.getString(button), ok.getText().toString());
        ok.performClick();
    }
}
