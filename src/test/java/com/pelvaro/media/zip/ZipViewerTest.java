package com.pelvaro.media.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvaro.common.CtxO2Activity;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.proxy.ProxyServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;
import java.util.zip.ZipOutputStream;

/**
 * The media library as the app starts it (CtxProxyApp creating Email, which starts the loopback
 * media proxy and gives ProxyConfig the app's ticket provider and attachment listener): a mail's
 * zip attachment opens in ZipViewer, a folder tapped lists its entries, and an entry tapped is
 * extracted under a name made from the ticket and handed through the listener to the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipViewerTest {

    @Test
    public void aZipAttachmentsEntryIsExtractedAndOpenedThroughTheProxyListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The proxy listens on the loopback; a request naming no registered ticket is not served.
        HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:"
                + ProxyServerManager.getPort() + "/entry&ticket=unknown").openConnection();
        assertEquals(404, request.getResponseCode());

        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.mFileName = "docs.zip";
        attachment.mMimeType = "application/zip";
        attachment.mAccountKey = account.getId();
        attachment.save(app);
        File file = AttachmentUtilities.getAttachmentFile(app, account.getId(), attachment.getId());
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("docs/"));
            zip.putNextEntry(new java.util.zip.ZipEntry("docs/notes.txt"));
            zip.write("Meeting at noon".getBytes(StandardCharsets.UTF_8));
        }

        // Opened as the message's attachment list opens it.
        AttachmentHandler.start(app, new AttachmentInfo(app, attachment), null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ZipViewer.class.getName(), open.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(ZipViewer.class, open).setup().get();

        ListView root = waitFor(() -> list(viewer, "docs"));
        root.performItemClick(null, 0, 0);
        ListView folder = waitFor(() -> list(viewer, "notes.txt"));
        folder.performItemClick(null, 0, 0);

        Intent handOver = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CtxO2Activity.class.getName(), handOver.getComponent().getClassName());
        assertEquals("notes.txt", handOver.getStringExtra(Intent.EXTRA_TITLE));
        File extracted = new File(handOver.getStringExtra("com.pelvaro.common.intent.extra.FILE_PATH"));
        assertEquals(new File(app.getFilesDir(), ZipViewer.ZIP_CACHE_DIR), extracted.getParentFile());
        assertTrue(extracted.getName().endsWith(".txt") && !extracted.getName().equals("notes.txt"));
        assertEquals("Meeting at noon", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }

    /** The explorer's list once it shows the named entry first. */
    private static ListView list(Activity viewer, String firstEntry) {
        ListView list = viewer.findViewById(R.id.explorer_list_view);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                && firstEntry.equals(((ZipEntry) list.getAdapter().getItem(0)).getName()) ? list : null;
    }

    /** Lets the viewer's background tasks and the main thread run until the value shows. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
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
