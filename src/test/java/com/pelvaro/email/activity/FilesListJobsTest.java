package com.pelvaro.email.activity;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.ExchangeSyncJobsTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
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

    /** The list's rows, top down: each attachment's name and its sender line. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.attachment_name)).getText() + "" + ((TextView) row.findViewById(R.id.sender)).getText());
        }
        return rows;
    }

    @Test
    public void filesItemListsTheAttachmentsWhichSortAndOpen() throws Exception {
        byte[] survey = "%PDF-1.4 alder grove survey".getBytes(StandardCharsets.US_ASCII);
        exchange.user.attach(exchange.user.deliver("\"Ines Varga\" <ines.varga@example.org>", "user@example.test",
                "Grove survey", "Map attached."), "alder-survey.pdf", "application/pdf", survey);
        exchange.user.attach(exchange.user.deliver("\"Tomas Rieder\" <t.rieder@example.net>", "user@example.test",
                "Seed order", "List attached."), "zinnia-order.txt", "text/plain", "12 packets".getBytes(StandardCharsets.US_ASCII));
        long account = exchange.addAccount("secret").getId();
        await(() -> count() == 2 ? true : null);

        Activity mail = Robolectric.buildActivity(EmailActivity.class, EmailActivity.createMailboxIntent(app, account,
                Mailbox.findMailboxOfType(app, account, Mailbox.TYPE_INBOX), false)).setup().get();
        mail.findViewById(R.id.navigation_files).performClick();
        FilesExplorerActivity files = Robolectric.buildActivity(FilesExplorerActivity.class,
                shadowOf(mail).getNextStartedActivity()).setup().get();
        View root = files.getWindow().getDecorView();
        ListView list = await(() -> ExchangeSyncJobsTest.find(root, ListView.class));
        // newest first, each row with its sender
        await(() -> rows(list).equals(List.of("zinnia-order.txt, Tomas Rieder", "alder-survey.pdf, Ines Varga")) ? true : null);

        // the sort dialog: Size, largest first
        shadowOf(files).clickMenuItem(R.id.sort_icon);
        android.app.Dialog sort = await(() -> ShadowDialog.getLatestDialog());
        NumberPicker primary = sort.findViewById(R.id.sortPrimaryOption);
        for (int i = 0; i < 200 && primary.getValue() != 0; i++) {
            primary.scrollBy(0, 4); // a finger drawing the wheel down, a little at a time
        }
        assertEquals(1, ((NumberPicker) sort.findViewById(R.id.sortSecondaryOption)).getValue());
        sort.findViewById(R.id.done_button).performClick();
        await(() -> rows(list).equals(List.of("alder-survey.pdf, Ines Varga", "zinnia-order.txt, Tomas Rieder")) ? true : null);

        // a PDF viewer app on the device (Android lists it for the view intent)
        ActivityInfo reader = new ActivityInfo();
        reader.packageName = "org.example.pdfviewer";
        reader.name = "org.example.pdfviewer.ViewerActivity";
        reader.exported = true;
        reader.nonLocalizedLabel = "Leaf PDF Reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(reader);
        ComponentName viewer = new ComponentName(reader.packageName, reader.name);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // the PDF tapped is fetched from the server, then offered in the app's chooser (beside its
        // ShareFile upload entry); the viewer tapped there gets the file
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        com.pelvaro.email.activity.setup.SettingsJobsTest.tapInDialog("Leaf PDF Reader");
        Intent view = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(survey, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                com.pelvaro.emailcommon.utility.AttachmentUtilities.resolveContentPath(app, view.getData().toString()))));
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, new String[] {"_id"}, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
