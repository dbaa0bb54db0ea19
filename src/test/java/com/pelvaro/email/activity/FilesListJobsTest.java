/*
 * Drives the Files screen end to end under Robolectric. Mail with attachments is delivered to the
 * test server's user through an ExchangeSyncJobsTest instance, and adding the account makes sync
 * store the attachment rows. Each screen is then built from the intent the previous tap started.
 * The fixture's setUp and tearDown bracket every test. The static helpers read the list, the
 * action sheet and the menus back as plain strings, so assertions compare text. The started,
 * compose and messageId helpers poll through await until asynchronous loads and starts have
 * landed.
 */
package com.pelvaro.email.activity;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar's Files: the list of the account's attachments, its sort dialog and a row opened,
 * on an account set up through the screens against stubs/easserver by ExchangeSyncJobsTest's own setup.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesListJobsTest {
    /**
     * Every provider query and every shadowOf(app) record of started activities goes through this
     * application object.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Owns the test server and the user mailbox; its setUp must run before any test touches
     * exchange.user or exchange.server.
     */
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();

    @Before
    public void setUp() throws Exception {
        // The fixture comes up first, since each test seeds its user mailbox before adding the
        // account.
        exchange.setUp();
        shadowOf(app).checkActivities(true); // a start that no manifest entry takes fails, as on a device
    }

    @After
    public void tearDown() throws Exception {
        // Releases what exchange.setUp brought up, paired with it for each test.
        exchange.tearDown();
    }

    /** The list's rows, top down: each attachment's name and its sender line. */
    private static List<String> rows(ListView list) {
        // Reads only the children the ListView has laid out, top to bottom, so a row scrolled out
        // of view is not in the result.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is looked up by its attachment_name and sender ids; a row layout lacking
            // either would throw here.
            rows.add(((TextView) row.findViewById(R.id.attachment_name)).getText() + "" + ((TextView) row.findViewById(R.id.sender)).getText());
        }
        return rows;
    }

    @Test
    public void filesItemListsTheAttachmentsWhichSortAndOpen() throws Exception {
        // Kept as bytes so the file handed to the viewer can be compared byte for byte at the end.
        byte[] survey = "%PDF-1.4 alder grove survey".getBytes(StandardCharsets.US_ASCII);
        // The attachment is added to the item that deliver returns, so it belongs to that
        // delivered message.
        exchange.user.attach(exchange.user.deliver("\"Ines Varga\" <ines.varga@example.org>", "user@example.test",
                "Grove survey", "Map attached."), "alder-survey.pdf", "application/pdf", survey);
        exchange.user.attach(exchange.user.deliver("\"Tomas Rieder\" <t.rieder@example.net>", "user@example.test",
                "Seed order", "List attached."), "zinnia-order.txt", "text/plain", "12 packets".getBytes(StandardCharsets.US_ASCII));
        // Adding the account starts sync, and its id picks the inbox the mail screen opens on.
        long account = exchange.addAccount("secret").getId();
        // Both attachment rows must be in the provider before Files opens, or the list could load
        // partly empty.
        await(() -> count() == 2 ? true : null);

        // The inbox screen supplies the bottom bar whose Files item starts the explorer.
        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.navigation_files).performClick();
        // The explorer is built from the intent the mail screen actually started, so it gets the
        // same extras a real tap passes.
        FilesExplorerActivity files = Robolectric.buildActivity(FilesExplorerActivity.class,
                shadowOf(mail).getNextStartedActivity()).setup().get();
        View root = files.getWindow().getDecorView();
        // Polls until a shown ListView exists, since the list appears only after loading.
        ListView list = await(() -> ExchangeSyncJobsTest.find(root, ListView.class));
        // newest first, each row with its sender
        await(() -> rows(list).equals(List.of("zinnia-order.txt, Tomas Rieder", "alder-survey.pdf, Ines Varga")) ? true : null);

        // the sort dialog: Size, largest first
        shadowOf(files).clickMenuItem(R.id.sort_icon);
        // The dialog is shown asynchronously, so the latest dialog is polled rather than read
        // once.
        android.app.Dialog sort = await(() -> ShadowDialog.getLatestDialog());
        NumberPicker primary = sort.findViewById(R.id.sortPrimaryOption);
        // Scrolls in small steps until the primary wheel reads 0. The 200-step cap stops the loop
        // if it never gets there, and the order check below would then fail.
        for (int i = 0; i < 200 && primary.getValue() != 0; i++) {
            primary.scrollBy(0, 4); // a finger drawing the wheel down, a little at a time
        }
        // The secondary wheel is not touched; it already reads 1. With Size chosen, the 27-byte
        // PDF must then precede the 10-byte text file.
        assertEquals(1, ((NumberPicker) sort.findViewById(R.id.sortSecondaryOption)).getValue());
        sort.findViewById(R.id.done_button).performClick();
        await(() -> rows(list).equals(List.of("alder-survey.pdf, Ines Varga", "zinnia-order.txt, Tomas Rieder")) ? true : null);

        // a PDF viewer app on the device (Android lists it for the view intent)
        ActivityInfo reader = new ActivityInfo();
        // Registering the activity with the shadow package manager lets ACTION_VIEW queries for
        // application/pdf resolve to it. The nonLocalizedLabel is the text the chooser shows.
        reader.packageName = "org.example.pdfviewer";
        reader.name = "org.example.pdfviewer.ViewerActivity";
        reader.exported = true;
        reader.nonLocalizedLabel = "Leaf PDF Reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(reader);
        ComponentName viewer = new ComponentName(reader.packageName, reader.name);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because implicit activity starts only match filters that
        // include it.
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // the PDF tapped is fetched from the server, then offered in the app's chooser (beside its
        // ShareFile upload entry); the viewer tapped there gets the file
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Presses the chooser entry by its label; it must come after the item click that fetches
        // the file and opens the chooser.
        com.pelvaro.email.activity.setup.SettingsJobsTest.tapInDialog("Leaf PDF Reader");
        // Each poll takes one start off the queue and drops it unless it is ACTION_VIEW. An empty
        // queue gives null, so await keeps polling until the view start arrives.
        Intent view = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/pdf", view.getType());
        // Resolves the content URI handed to the viewer to a file path and checks it holds exactly
        // the delivered bytes.
        assertArrayEquals(survey, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                com.pelvaro.emailcommon.utility.AttachmentUtilities.resolveContentPath(app, view.getData().toString()))));
    }

    /**
     * Files' menus, the swipe sheet's attach-to-mail and view-original, and the multi-select's count
     * and attach, whose new mail reaches the server with both files.
     */
    @Test
    public void filesAttachToANewMailAndOpenTheirMail() throws Exception {
        // Two mails, each with one attachment of a different type, give two rows to select
        // together later.
        exchange.user.attach(exchange.user.deliver("\"Rosa Lindqvist\" <rosa.l@example.org>", "user@example.test",
                "Kiln log", "Last firing."), "kiln-log.csv", "text/csv", "cone,6\nhours,9".getBytes(StandardCharsets.US_ASCII));
        exchange.user.attach(exchange.user.deliver("\"Jonas Pike\" <jpike@example.net>", "user@example.test",
                "Glaze swatches", "Three tiles."), "glaze-swatch.png", "image/png", "\u0089PNG celadon".getBytes(StandardCharsets.ISO_8859_1));
        long account = exchange.addAccount("secret").getId();
        // Both attachment rows must exist before the message screens are opened on them.
        await(() -> count() == 2 ? true : null);
        // a device with its storage mounted and a viewer app for both types (Android lists it for the view intent)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ActivityInfo viewer = new ActivityInfo();
        viewer.packageName = "org.example.studio";
        viewer.name = "org.example.studio.ViewActivity";
        viewer.exported = true;
        viewer.applicationInfo = new ApplicationInfo();
        viewer.applicationInfo.packageName = viewer.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(viewer);
        IntentFilter types = new IntentFilter(Intent.ACTION_VIEW);
        types.addCategory(Intent.CATEGORY_DEFAULT);
        types.addDataType("text/comma-separated-values");
        types.addDataType("image/png");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(viewer.packageName, viewer.name), types);
        // each opened once in its mail, so both are on the device
        for (String[] mail : new String[][] {{"Kiln log", "kiln-log.csv"}, {"Glaze swatches", "glaze-swatch.png"}}) {
            // Each message screen is built from the provider id of its subject, and the attachment
            // is tapped by its file name.
            Activity view = Robolectric.buildActivity(MessageViewActivity.class, MessageViewActivity.createIntent(app, messageId(mail[0]))).setup().get();
            await(() -> findText(view.getWindow().getDecorView(), mail[1])).performClick();
        }
        // contentUris gives null for a row with no contentUri yet, so this waits until both
        // downloads are recorded.
        await(() -> contentUris().contains(null) ? null : true);

        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.navigation_files).performClick();
        // The polling started helper is used because the attachment taps above queued viewer
        // starts ahead of this one.
        FilesExplorerActivity files = Robolectric.buildActivity(FilesExplorerActivity.class,
                started(FilesExplorerActivity.class)).setup().get();
        View root = files.getWindow().getDecorView();
        ListView list = await(() -> ExchangeSyncJobsTest.find(root, ListView.class));
        // These row texts serve as keys: swipe and the index lookups locate a row by its position
        // in rows(list).
        String kiln = "kiln-log.csv, Rosa Lindqvist", glaze = "glaze-swatch.png, Jonas Pike";
        // containsAll is used because this test does not assert the order of the two rows.
        await(() -> rows(list).containsAll(List.of(glaze, kiln)) ? true : null);
        // the options menu, as Android builds it
        Menu options = new android.widget.PopupMenu(files, root).getMenu();
        files.onCreateOptionsMenu(options);
        files.onPrepareOptionsMenu(options);
        assertEquals(List.of("Search", "Sort"), titles(options));

        // a long press and a tap check two rows; the bar's attach opens a new mail with both
        int at = rows(list).indexOf(glaze);
        // The long-click listener is called directly to start multi-select. The looper is idled so
        // that mode is in place before the next tap checks the second row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, list.getItemIdAtPosition(at));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        at = rows(list).indexOf(kiln);
        list.performItemClick(list.getChildAt(at), at, list.getItemIdAtPosition(at));
        // The count text confirms that both rows are checked before the bottom bar's menu is read.
        await(() -> findText(root, "2 selected"));
        Menu bar = ((androidx.appcompat.widget.Toolbar) files.findViewById(R.id.bottom_toolbar)).getMenu();
        assertEquals(List.of("Attach to mail", "Save for offline use"), titles(bar));
        // The attach item carries an action view, so that view is clicked rather than the menu
        // item itself.
        bar.findItem(R.id.attach).getActionView().performClick();
        // compose() also asserts the attach-to-new-message action, which separates this start from
        // other compose starts.
        MessageCompose both = compose();
        // The attachments-count string formatted with "2" appears only once both files are
        // attached.
        await(() -> findText(both.getWindow().getDecorView(), app.getString(R.string.No_of_Attachment, "2")));

        // a row swiped: its sheet, and its attach-to-mail opens a new mail holding the file
        ListView sheet = swipe(list, kiln);
        assertEquals(List.of("View original message", "Open in another app", "Attach to mail", "Save for offline use", "Cancel"),
                sheetRows(sheet));
        ((View) findText(sheet, "Attach to mail").getParent()).performClick(); // its row
        // A second compose start, this time holding only the swiped CSV, is checked by its file
        // name.
        MessageCompose single = compose();
        await(() -> findText(single.getWindow().getDecorView(), "kiln-log.csv"));

        // view original email on a row opens the mail it came with
        ((View) findText(swipe(list, glaze), "View original message").getParent()).performClick();
        // Built from the next MessageViewActivity start; the subject shown must be that of the
        // mail carrying the glaze swatch.
        Activity opened = Robolectric.buildActivity(MessageViewActivity.class, started(MessageViewActivity.class)).setup().get();
        assertNotNull(await(() -> findText(opened.getWindow().getDecorView(), "Glaze swatches")));

        // the new mail with both files, sent, reaches the server with both in its MIME
        ((android.widget.EditText) both.findViewById(R.id.to)).setText("other@example.test");
        ((android.widget.EditText) both.findViewById(R.id.subject)).setText("Studio files");
        // Sending from the compose menu hands the mail to sync, which carries it to the server.
        shadowOf(both).clickMenuItem(R.id.send_button);
        // The recipient's mailbox is read straight from the server's store, so the assertion sees
        // what the server received.
        easserver.MailStore.Mailbox other = exchange.server.store().user("other@example.test");
        // Polls the recipient's inbox for an item whose field 148 equals the subject typed above.
        easserver.MailStore.Item sent = await(() -> other.folderOfType(easserver.MailStore.TYPE_INBOX).items().stream()
                .filter(item -> "Studio files".equals(item.get(148))).findFirst().orElse(null));
        // ISO-8859-1 maps each byte to one char, so any MIME bytes decode and the file names can
        // be searched in them.
        String mime = new String(sent.mime, StandardCharsets.ISO_8859_1);
        assertTrue(mime, mime.contains("kiln-log.csv") && mime.contains("glaze-swatch.png"));
    }

    /** A finger swiping the list's row towards the start edge; the sheet's choices it opens. */
    private static ListView swipe(ListView list, String name) throws Exception {
        // The named row must be among the laid-out children: indexOf gives -1 otherwise, and
        // getChildAt then returns null.
        View row = list.getChildAt(rows(list).indexOf(name));
        int[] on = new int[2];
        list.getLocationOnScreen(on);
        // The y coordinate is the vertical centre of the row, in screen coordinates.
        float y = on[1] + row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // For i = 0 to 3, x is 0.9, 0.6, 0.3 and 0.3 of the row width, since Math.min caps the
            // step at 2. The up event therefore lands where the last move did, and events are
            // spaced 40 ms apart.
            MotionEvent ev = MotionEvent.obtain(t, t + 40 * i, actions[i], on[0] + row.getWidth() * (0.9f - 0.3f * Math.min(i, 2)), y, 0);
            // Events are built in screen coordinates and then shifted by the list's origin, since
            // dispatchTouchEvent takes coordinates local to the list.
            ev.offsetLocation(-on[0], -on[1]);
            list.dispatchTouchEvent(ev);
        }
        // Requires the latest dialog to be showing, since the dialogs from earlier in the test
        // stay recorded.
        android.app.Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        return dialog.findViewById(R.id.actioSheetListView);
    }

    /**
     * Reads each laid-out sheet row's text, in order.
     */
    private static List<String> sheetRows(ListView sheet) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            rows.add(((TextView) sheet.getChildAt(i).findViewById(R.id.actionSheet_listViewItem_Text)).getText().toString());
        }
        return rows;
    }

    /**
     * Returns titles in menu order, because the assertions compare them with fixed lists.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The next start of the app's screen (the viewers the attachment taps started pass by). */
    private Intent started(Class<?> screen) throws Exception {
        // Each poll consumes one start. Starts with no component or for another screen are
        // dropped, and await retries until the wanted one comes.
        return await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** The new mail started to hold attachments, once compose has loaded. */
    private MessageCompose compose() throws Exception {
        Intent intent = started(MessageCompose.class);
        assertEquals("com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE", intent.getAction());
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        // Returns only once no fragment tagged ProgressFragment remains, so callers see compose
        // with its attachments in place.
        return await(() -> compose.getFragmentManager().findFragmentByTag("ProgressFragment") == null ? compose : null);
    }

    private long messageId(String subject) throws Exception {
        // Polls until sync has stored a message with this subject; if several match, the cursor's
        // first row wins.
        return await(() -> {
            try (Cursor c = app.getContentResolver().query(EmailContent.Message2.CONTENT_URI,
                    new String[] {"_id"}, "subject=?", new String[] {subject}, null)) {
                return c != null && c.moveToFirst() ? c.getLong(0) : null;
            }
        });
    }

    private List<String> contentUris() {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, new String[] {"contentUri"}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, new String[] {"_id"}, null, null, null)) {
            // A null cursor counts as 0, which makes the caller's await keep waiting.
            return c == null ? 0 : c.getCount();
        }
    }
}
