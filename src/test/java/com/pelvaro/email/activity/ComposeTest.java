/*
 * Drives the compose screen against a real provider. Before each test it saves an account with
 * Inbox, Drafts and Outbox mailboxes. Each test opens MessageCompose through open(), which waits
 * for the Loading fragment to go. It then fills fields or clicks the send item. Loading and
 * sending continue off the main thread, so helpers repeat a main-looper idle and a 20 ms sleep up
 * to 3000 times until a field shows the expected text or a matching message appears in the outbox.
 */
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
    /**
     * Row ids from saveMailbox; outbox limits awaitQueued to the account's outbox, so a message
     * with the same subject elsewhere is not counted.
     */
    private long inbox;
    private long outbox;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.mProtocolVersion = "14.1";
        // The account is saved first because saveMailbox reads account.getId(), which only has a
        // value once the row exists.
        account.save(app);
        inbox = saveMailbox("Inbox", Mailbox.TYPE_INBOX);
        // The Drafts id is not kept; the draft test looks it up again with findMailboxOfType.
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

        // queued[0] is the To list and queued[2] the From list; each assertion message is the
        // actual value, so a failure shows what was stored.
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
        // Runs the posted work that shows the error banner before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        View banner = compose.findViewById(R.id.message_compose_error_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.message_compose_error_invalid_email),
                ((TextView) banner.findViewById(R.id.error_message)).getText().toString());
        // The query matches the subject in every mailbox, not only the outbox, so a copy saved
        // anywhere would fail the test.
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
        // The Cc and Bcc fields start hidden.
        assertEquals(View.GONE, fields.getVisibility());
        // The expander hides while To has focus and comes back when To loses it.
        compose.findViewById(R.id.subject).requestFocus();
        assertEquals(View.VISIBLE, expander.getVisibility());

        // The click reveals the fields, moves focus into Cc and hides the expander itself.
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
        // Saving gives the source message the id that reply and forward are called with.
        source.save(app);
        // A bare host activity records the intents that reply and forward start, so
        // getNextStartedActivity returns them for open().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A reply is addressed to the sender, under the reply prefix, and is sent as a reply.
        MessageCompose.reply(host, source.getId(), false);
        MessageCompose reply = open(shadowOf(host).getNextStartedActivity());
        // The subject is the reply prefix string followed by the original subject; it is filled in
        // by the background load, hence awaitText.
        String replySubject = app.getString(R.string.Subject_Reply) + "Budget";
        awaitText(reply, R.id.subject, replySubject);
        assertTrue(text(reply, R.id.to), text(reply, R.id.to).contains("boss@example.com"));
        shadowOf(reply).clickMenuItem(R.id.send_button);
        String[] queued = awaitQueued(replySubject);
        assertTrue("reply not queued in the outbox", queued != null);
        assertTrue(queued[0], queued[0].contains("boss@example.com"));
        // The mask keeps the two lowest flag bits, so other flags do not affect the check; for
        // example, flags 5 gives 5 & 3 = 1.
        assertEquals(1, Integer.parseInt(queued[1]) & 3);

        // A forward starts with no recipient, under the forward prefix, and is sent as a forward.
        MessageCompose.forward(host, source.getId());
        MessageCompose forward = open(shadowOf(host).getNextStartedActivity());
        String forwardSubject = app.getString(R.string.Subject_Forward) + "Budget";
        awaitText(forward, R.id.subject, forwardSubject);
        // trim() allows for separator whitespace that may be left in an empty To field.
        assertEquals("", text(forward, R.id.to).trim());
        ((EditText) forward.findViewById(R.id.to)).setText("carol@example.com");
        shadowOf(forward).clickMenuItem(R.id.send_button);
        queued = awaitQueued(forwardSubject);
        assertTrue("forward not queued in the outbox", queued != null);
        assertTrue(queued[0], queued[0].contains("carol@example.com"));
        // Uses the same two-bit mask as the reply check: 2 here against 1 for a reply.
        assertEquals(2, Integer.parseInt(queued[1]) & 3);
    }

    @Test
    public void draftWithAnInlinePictureGivenAsBytesOpens() throws Exception {
        // A saved draft whose html body shows a picture kept in the attachment row as bytes only
        // (no content uri), at a width other than the body's.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(37, 21, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(200, 120, 40));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        EmailContent.Attachment inline = new EmailContent.Attachment();
        inline.mFileName = "kiln-chart.png";
        inline.mMimeType = "image/png";
        inline.mContentId = "kiln-chart@studio";
        // The picture is held only as PNG bytes in the attachment row, and mSize is set to their
        // length.
        inline.mContentBytes = png.toByteArray();
        inline.mSize = inline.mContentBytes.length;
        inline.mAccountKey = account.getId();
        EmailContent.Message2 draft = new EmailContent.Message2();
        draft.accountKey = account.getId();
        draft.mailboxKey = Mailbox.findMailboxOfType(app, account.getId(), Mailbox.TYPE_DRAFTS);
        draft.toList = "potter@example.org";
        draft.subject = "Firing chart";
        // The img source equals mContentId ("kiln-chart@studio"), which ties the body to the
        // inline attachment.
        draft.htmlBody = "<p>Chart below</p><img src=\"kiln-chart@studio\">";
        draft.textBody = "Chart below";
        draft.timeStamp = System.currentTimeMillis();
        draft.attachments = new java.util.ArrayList<>(java.util.Collections.singletonList(inline));
        draft.save(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        MessageCompose.actionEditDraft(host, draft.getId());
        MessageCompose compose = open(shadowOf(host).getNextStartedActivity());
        awaitText(compose, R.id.subject, "Firing chart");
        // The test passes if the draft loads its subject and the screen has not started finishing.
        assertTrue("draft screen closed", !compose.isFinishing());
    }

    @Test
    public void sharedStreamOfUnknownSizeShowsItsByteCount() throws Exception {
        // A sharing app's provider gives no size: the screen measures the stream, whose accented
        // letters take two bytes each in UTF-8.
        String note = "Grüße aus Köln: Übersicht für März, Ärger über Öffnungszeiten";
        // The note has 61 characters, 9 of them two bytes in UTF-8 (ß included), so bytes.length
        // is 70; a size counted in characters would show 61.
        byte[] bytes = note.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Set before the provider is created, because openFile reads this static field whenever
        // the stream is opened.
        SharedNotesProvider.content = bytes;
        // Registers the provider under the authority the shared uri names, so the screen's open of
        // that uri reaches openFile.
        Robolectric.setupContentProvider(SharedNotesProvider.class, "com.example.sharednotes");
        Intent share = MessageCompose.newIntentForAccount(app, account.getId());
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse("content://com.example.sharednotes/notes/maerz.txt"));
        MessageCompose compose = open(share);

        TextView size = null;
        // Polls until the attachment's size view exists, which happens only once the stream has
        // been read: up to 3000 tries of 20 ms.
        for (int i = 0; i < 3000 && size == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            size = compose.findViewById(R.id.attachment_size);
            if (size == null) {
                Thread.sleep(20);
            }
        }
        assertTrue("shared stream not attached", size != null);
        // The expected text comes from the same formatter applied to the byte count, so it does
        // not depend on how the size is worded.
        assertEquals(ViewUtils.formatFileSize(app, bytes.length), size.getText().toString());
    }

    /** A sharing app's provider that serves one stream and answers no query (so no size). */
    public static class SharedNotesProvider extends android.content.ContentProvider {
        /**
         * Static so the test can set it before Robolectric builds the provider instance.
         */
        static byte[] content;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(android.net.Uri uri) { return "text/plain"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // Writes the bytes to a cache file named after the uri's last segment (maerz.txt here)
            // and opens it read-only.
            java.io.File file = new java.io.File(getContext().getCacheDir(), uri.getLastPathSegment());
            try {
                java.nio.file.Files.write(file.toPath(), content);
            } catch (java.io.IOException e) {
                // openFile may only throw FileNotFoundException, so a write failure is reported as
                // one.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * setup() runs the activity through create, start and resume. The loop then waits while the
     * Loading fragment is present, up to 3000 rounds of 20 ms. If it is still there after that,
     * the screen is returned anyway.
     */
    private MessageCompose open(Intent intent) throws InterruptedException {
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        // the screen takes input once its Loading dialog (up while its accounts load) has gone
        for (int i = 0; i < 3000 && compose.getFragmentManager().findFragmentByTag("ProgressFragment") != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the fragment's removal posted before the caller touches the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return compose;
    }

    private static String text(Activity activity, int id) {
        // Assumes the view is an EditText; any other view type throws ClassCastException.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Waits (up to 60 s) until the field shows the text the background load puts in it. */
    private static void awaitText(Activity activity, int id, String expected) throws InterruptedException {
        // Stops as soon as the field matches; after the time limit the assertion below reports the
        // field's actual text.
        for (int i = 0; i < 3000 && !expected.equals(text(activity, id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, text(activity, id));
    }

    /** Waits (up to 60 s) for the message with the subject in the outbox; its To list, flags and From list. */
    private String[] awaitQueued(String subject) throws InterruptedException {
        // Returns null after 3000 tries; callers assert that the result is not null. Flags come
        // back as a string, which callers parse.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                    new String[] {"toList", "flags", "fromList"}, "subject=? AND mailboxKey=?",
                    new String[] {subject, Long.toString(outbox)}, null)) {
                // Only the first matching row is read, so duplicates with the same subject are not
                // detected.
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
        // The name doubles as the server id.
        mailbox.setServerId(name);
        mailbox.setType(type);
        mailbox.save(app);
        // The id is assigned by save(), so it is only valid after that call.
        return mailbox.getId();
    }
}
