/*
 * Fills a provider message from its raw MIME. parse hands the Jakarta Mail tree to walk, which
 * recurses through the multiparts and numbers each part by its position. walk also records S/MIME
 * markers in mimeState, collects inline text and html into two buffers, and turns every other leaf
 * into an Attachment through toAttachment. parse then copies the buffers and the attachments onto
 * the message. parseHeader is also what MimeMessage uses to read header values.
 */
package com.pelvaro.emailcommon.mime;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;

import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads a message's MIME (as an Exchange server sends it) into the message: its text and html
 * bodies, its attachments and whether it is S/MIME. The MIME structure is read by Jakarta Mail.
 */
public class MimeBodyParser {

    /**
     * Parses mime into message.textBody/htmlBody and message.attachments (the attachments found
     * are also in message.pendingAttachments). Attachments the policy restricts keep no content.
     * Empty mime leaves the message as it is and marks it as already parsed.
     */
    public static void parse(Context context, AccountPolicy policy, Account account, Message2 message,
            String mime) throws IOException {
        // Empty mime yields nothing, so the message is marked done without touching its bodies or
        // attachments.
        if (TextUtils.isEmpty(mime)) {
            message.setBodyParsed(true);
            return;
        }
        try {
            // The string is turned back into bytes as UTF-8 before Jakarta Mail reads it.
            MimeMessage mimeMessage = new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8)));
            ArrayList<Attachment> found = new ArrayList<Attachment>();
            StringBuilder text = new StringBuilder();
            StringBuilder html = new StringBuilder();
            // The empty location marks the root, whose children are numbered from "1".
            walk(mimeMessage, "", policy, account, message, text, html, found);
            // A body is replaced only when the MIME held some text of that kind, so an empty
            // result keeps what the message already had.
            if (text.length() > 0) {
                message.textBody = text.toString();
            }
            if (html.length() > 0) {
                message.htmlBody = html.toString();
            }
            if (message.attachments == null) {
                message.attachments = new ArrayList<Attachment>();
            }
            // New attachments are appended to any already on the message, while pendingAttachments
            // holds only this parse's; this code sets hasAttachments but never clears it.
            message.attachments.addAll(found);
            message.pendingAttachments = found;
            if (!found.isEmpty()) {
                message.hasAttachments = true;
            }
        } catch (MessagingException e) {
            throw new IOException("Unreadable MIME: " + e.getMessage(), e);
        }
    }

    private static void walk(Part part, String location, AccountPolicy policy, Account account,
            Message2 message, StringBuilder text, StringBuilder html, ArrayList<Attachment> found)
            throws MessagingException, IOException {
        String mimeType = baseType(part.getContentType());
        if (mimeType.startsWith("multipart/")) {
            if (mimeType.equals("multipart/signed")) {
                // Bit 1 of mimeState is set for multipart/signed and for pkcs7-mime with
                // smime-type signed-data; any other pkcs7-mime, one with no smime-type included,
                // sets bit 2.
                message.mimeState |= 1;
            }
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                // Example: the second child of the root's first part is "1.2", and the root's own
                // children are "1", "2" and so on.
                String childLocation = location.isEmpty() ? String.valueOf(i + 1) : location + "." + (i + 1);
                walk(multipart.getBodyPart(i), childLocation, policy, account, message, text, html, found);
            }
            return;
        }
        if (mimeType.equals("application/pkcs7-signature") || mimeType.equals("application/x-pkcs7-signature")) {
            // The detached signature of a signed message; its certificates are read by the S/MIME code.
            return;
        }
        // The opaque pkcs7 body is neither descended into nor kept as an attachment.
        if (mimeType.equals("application/pkcs7-mime") || mimeType.equals("application/x-pkcs7-mime")) {
            String smimeType = getParameter(part.getContentType(), "smime-type");
            message.mimeState |= "signed-data".equalsIgnoreCase(smimeType) ? 1 : 2;
            return;
        }
        String disposition = part.getDisposition();
        // A file name alone makes a part an attachment, even with an inline disposition, so a
        // named text part is never merged into the body.
        boolean isAttachment = Part.ATTACHMENT.equalsIgnoreCase(disposition) || part.getFileName() != null;
        if (!isAttachment && (mimeType.equals("text/plain") || mimeType.equals("text/html"))) {
            String content = readText(part);
            StringBuilder target = mimeType.equals("text/html") ? html : text;
            // Several inline parts of one kind are joined, with a <br> or newline between them
            // only when both sides are non-empty.
            if (target.length() > 0 && !content.isEmpty()) {
                target.append(mimeType.equals("text/html") ? "<br>" : "\n");
            }
            target.append(content);
            return;
        }
        // Every other leaf, inline images and attached messages included, becomes an attachment.
        found.add(toAttachment(part, mimeType, location, policy, account, message));
    }

    private static Attachment toAttachment(Part part, String mimeType, String location, AccountPolicy policy,
            Account account, Message2 message) throws MessagingException, IOException {
        Attachment attachment = new Attachment();
        String name = part.getFileName();
        // The file name is decoded from RFC 2047 words; an unnamed attached message gets
        // message.eml and any other unnamed part gets attachment.
        if (name != null) {
            name = parseHeader(name);
        } else if (mimeType.equals("message/rfc822")) {
            name = "message.eml";
        } else {
            name = "attachment";
        }
        // getInputStream undoes the transfer encoding, so the size is that of the decoded content;
        // the bytes are read even when the policy later drops them.
        byte[] data = readBytes(part.getInputStream());
        attachment.mFileName = name;
        attachment.mMimeType = mimeType;
        attachment.mSize = data.length;
        attachment.mLocation = location;
        attachment.mMessageKey = message.getId();
        attachment.mAccountKey = account != null ? account.getId() : message.accountKey;
        String[] contentIds = part.getHeader("Content-ID");
        if (contentIds != null && contentIds.length > 0) {
            // Surrounding whitespace and angle brackets are stripped, so "<img1@host>" becomes
            // "img1@host".
            attachment.mContentId = contentIds[0].trim().replaceAll("^<|>$", "");
        }
        // A restricted part keeps its name, type, size and location but no bytes.
        if (policy == null || !policy.isAttachmentDownloadRestricted(data.length)) {
            attachment.mContentBytes = data;
        }
        return attachment;
    }

    private static String readText(Part part) throws MessagingException, IOException {
        try {
            // For text parts, getContent decodes the declared charset into a String.
            Object content = part.getContent();
            if (content instanceof String) {
                return (String) content;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset: the bytes are read as UTF-8 below.
        }
        // Content that is not a String, or a charset Java doesn't know, falls back to the raw
        // bytes read as UTF-8.
        return new String(readBytes(part.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closes the stream even when reading fails.
            in.close();
        }
        return out.toByteArray();
    }

    private static String baseType(String contentType) {
        // No Content-Type means text/plain, the MIME default, and so does an empty type.
        if (contentType == null) {
            return "text/plain";
        }
        // Example: "Text/HTML; charset=utf-8" becomes "text/html".
        String type = getParameter(parseHeader(contentType), null);
        return type == null || type.isEmpty() ? "text/plain" : type.toLowerCase(Locale.ROOT);
    }

    /** The header unfolded onto one line, with its encoded words (RFC 2047) decoded. */
    public static String parseHeader(String header) {
        if (header == null) {
            return null;
        }
        // A charset Java doesn't know leaves the unfolded header undecoded rather than failing.
        String unfolded = MimeUtility.unfold(header);
        try {
            return MimeUtility.decodeText(unfolded);
        } catch (java.io.UnsupportedEncodingException e) {
            return unfolded;
        }
    }

    /**
     * The value of parameter name in a header such as Content-Type or Content-Disposition
     * ("type; name=value; ..."), unquoted; with a null name, the value before the first ';'.
     * Null when the header or parameter is absent.
     */
    public static String getParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] parts = header.split(";");
        if (name == null) {
            // With a null name only the first segment is wanted, so an empty header yields ""
            // rather than null.
            return parts[0].trim();
        }
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            // Segments without '=' or with nothing before it are skipped; names match ignoring
            // case, and the first match wins.
            if (eq <= 0) {
                continue;
            }
            if (p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                // Example: smime-type="signed-data" yields signed-data, and an unquoted value is
                // returned as it is.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    // Whether the type matches one of the patterns, ignoring case and parameters; a pattern may
    // end in "/*" (any subtype) or be "*/*" (any type).
    public static boolean mimeTypeMatches(String mimeType, String[] patterns) {
        if (mimeType == null || patterns == null) {
            return false;
        }
        // Parameters are dropped, so "IMAGE/PNG; name=a" compares as "image/png".
        String type = mimeType.trim().toLowerCase(Locale.ROOT);
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon).trim();
        }
        for (String pattern : patterns) {
            if (pattern == null) {
                continue;
            }
            String p = pattern.trim().toLowerCase(Locale.ROOT);
            if (p.equals("*/*") || p.equals(type)) {
                return true;
            }
            if (p.endsWith("/*") && type.startsWith(p.substring(0, p.length() - 1))) {
                return true;
            }
        }
        return false;
    }
}
