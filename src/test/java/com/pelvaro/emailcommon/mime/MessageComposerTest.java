/*
 * Writes a Message2 that has only htmlBody set through MessageComposer.writeTo. The output is
 * parsed back with jakarta.mail, and the top-level part must be text/html with the body unchanged.
 */
package com.pelvaro.emailcommon.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.emailcommon.provider.EmailContent.Message2;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

/** A message with only an HTML body goes out as HTML. */
@RunWith(RobolectricTestRunner.class)
public class MessageComposerTest {

    @Test
    public void htmlOnlyMessageIsWrittenAsHtml() throws Exception {
        Message2 message = new Message2();
        message.from = "mara.quist@example.test";
        message.to = "lee.ormond@example.test";
        message.subject = "Harbour tour";
        message.htmlBody = "<p>Boats leave at <b>noon</b>.</p>";

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output goes to an in-memory stream so the written bytes can be parsed back below.
        MessageComposer.writeTo(RuntimeEnvironment.getApplication(), message, out, false, false, null, false, null);

        // A default Session rebuilds the message from the written bytes alone, so the checks see
        // what a receiver would.
        MimeMessage written = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(out.toByteArray()));
        // The content type is passed as the failure message, so a failure shows what was written
        // instead. A multipart wrapper around the HTML would fail this check.
        assertTrue(written.getContentType(), written.isMimeType("text/html"));
        assertEquals("<p>Boats leave at <b>noon</b>.</p>", written.getContent());
    }
}
