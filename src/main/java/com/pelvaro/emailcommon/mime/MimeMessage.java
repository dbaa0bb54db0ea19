/*
 * Wraps a parsed Jakarta Mail message for the store layer. parse reads the stream once and derives
 * the flag set from the Status and X-Status headers. Each getter after that reads the held
 * message, turning Jakarta addresses into EmailAddress and Jakarta failures into this package's
 * MessagingException. parse has to run first: the getters that call the held message directly fail
 * without it, while header(), getReceivedDate and getPriority fall back to absent values.
 */
package com.pelvaro.emailcommon.mime;

import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.Folder;
import com.pelvaro.emailcommon.mail.MessageFlag;
import com.pelvaro.emailcommon.mail.MessagingException;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * A message of a store, read from its RFC 822 form: headers, addresses, dates and the store flags
 * its Status/X-Status headers carry. The MIME is read by Jakarta Mail.
 */
public class MimeMessage {
    public enum RecipientType { TO, CC, BCC }

    protected String uid;
    protected Folder folder;
    protected int size;
    /**
     * The set only grows: parse adds flags and nothing here removes them.
     */
    protected final Set<MessageFlag> flags = EnumSet.noneOf(MessageFlag.class);
    private jakarta.mail.internet.MimeMessage message;

    public void parse(InputStream in) throws IOException, MessagingException {
        try {
            message = new jakarta.mail.internet.MimeMessage(Session.getInstance(new Properties()), in);
            // Both headers are joined and searched as one, so Status "RO" with X-Status "F" gives
            // SEEN and FLAGGED.
            String status = header("Status", "") + header("X-Status", "");
            if (status.indexOf('R') >= 0) {
                flags.add(MessageFlag.SEEN);
            }
            if (status.indexOf('A') >= 0) {
                flags.add(MessageFlag.ANSWERED);
            }
            if (status.indexOf('F') >= 0) {
                flags.add(MessageFlag.FLAGGED);
            }
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Unreadable message: " + e.getMessage(), e);
        }
    }

    public EmailAddress[] getFrom() throws MessagingException {
        try {
            return convert(message.getFrom());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public EmailAddress[] getRecipients(RecipientType type) throws MessagingException {
        // Any type other than TO and CC maps to BCC.
        Message.RecipientType t = type == RecipientType.TO ? Message.RecipientType.TO
                : type == RecipientType.CC ? Message.RecipientType.CC : Message.RecipientType.BCC;
        try {
            return convert(message.getRecipients(t));
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public EmailAddress[] getReplyTo() throws MessagingException {
        try {
            // Jakarta's getReplyTo falls back to From when there is no Reply-To header, so the
            // header is checked first and its absence returns null.
            return message.getHeader("Reply-To") == null ? null : convert(message.getReplyTo());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public String getSubject() throws MessagingException {
        try {
            return message.getSubject();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Date getSentDate() throws MessagingException {
        try {
            return message.getSentDate();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The date the first (newest) Received header ends with, or null. */
    public Date getReceivedDate() throws MessagingException {
        // Through header(), getHeader with a null delimiter returns only the first Received header
        // rather than all of them joined.
        String received = header("Received", null);
        if (received == null || received.lastIndexOf(';') < 0) {
            return null;
        }
        try {
            // The date follows the last ';', and an unparseable one gives null rather than an
            // error.
            return new MailDateFormat().parse(received.substring(received.lastIndexOf(';') + 1).trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean hasFlag(MessageFlag flag) {
        return flags.contains(flag);
    }

    /** 2 for a high, 0 for a low and 1 for a normal Importance or X-Priority header. */
    public int getPriority() {
        String importance = header("Importance", "").trim().toLowerCase(Locale.ROOT);
        String xPriority = header("X-Priority", "").trim();
        // High signals are checked first, so Importance low with X-Priority 1 still gives 2;
        // X-Priority "3 (Normal)", or no header at all, gives 1.
        if (importance.equals("high") || xPriority.startsWith("1") || xPriority.startsWith("2")) {
            return 2;
        }
        if (importance.equals("low") || xPriority.startsWith("4") || xPriority.startsWith("5")) {
            return 0;
        }
        return 1;
    }

    public String getMessageId() throws MessagingException {
        try {
            return message.getMessageID();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    private String header(String name, String absent) {
        try {
            // No message yet, a missing header or a read failure all return absent; any value
            // found is unfolded and decoded by MimeBodyParser.parseHeader.
            String value = message == null ? null : message.getHeader(name, null);
            return value == null ? absent : MimeBodyParser.parseHeader(value);
        } catch (jakarta.mail.MessagingException e) {
            return absent;
        }
    }

    private static EmailAddress[] convert(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        ArrayList<EmailAddress> list = new ArrayList<EmailAddress>();
        for (Address a : addresses) {
            // Addresses that are not InternetAddress are dropped, and a null array stays null, so
            // callers can tell a missing header from an empty list.
            if (a instanceof InternetAddress) {
                InternetAddress ia = (InternetAddress) a;
                list.add(new EmailAddress(ia.getAddress(), ia.getPersonal()));
            }
        }
        return list.toArray(new EmailAddress[0]);
    }
}
