package com.pelvaro.emailcommon.mime;

import com.pelvaro.emailcommon.mail.Part;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The body of a message/rfc822 part: a whole message, read through Jakarta Mail. */
public class MessageBody implements Part.Body {
    private final byte[] data;

    public MessageBody(byte[] data) {
        this.data = data;
    }

    /** The attached message's decoded subject, or null when it has none or can't be read. */
    public String getSubject() {
        try {
            return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data))
                    .getSubject();
        } catch (MessagingException e) {
            return null;
        }
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }
}
