/*
 * Turns a provider message into RFC 822 bytes. writeTo sets the envelope headers on a Jakarta Mail
 * message. buildContent then assembles the content from buildBody and from one part per readable
 * attachment made by attachmentPart. That content is either written as it is or handed to
 * writeSigned for S/MIME signing. attachmentPart records which local files it read, and writeTo
 * returns that list for the caller to pass to deleteTempFiles after sending; nothing here deletes
 * them itself.
 */
package com.pelvaro.emailcommon.mime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.SigningCertificateException;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.core.Engine;
import com.pelvaro.smime.core.SMimeData;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Writes a message held in the provider (recipients, subject, body, attachments) as RFC 822
 * MIME, optionally S/MIME signed. The MIME entities are built and written by Jakarta Mail.
 */
public class MessageComposer {
    private static final String TAG = "MessageComposer";
    /** Attachment flag of a forwarded attachment the server still holds (sent by smart forward). */
    private static final int FLAG_SMART_FORWARD = 0x100;

    /**
     * Writes message to out. With useSmartReply the quoted text and the forwarded attachments the
     * server holds are left out (the server adds them). sendBcc writes the Bcc header. Attachments
     * the policy restricts are left out. Returns the temporary files the message's attachments
     * were read from (for deleteTempFiles once the message is sent).
     */
    public static ArrayList<String> writeTo(Context context, Message2 message, OutputStream out,
            boolean useSmartReply, boolean sendBcc, AccountPolicy policy, boolean sign,
            SMimeCredentialsManager credentialsManager) throws IOException, SigningCertificateException {
        // Filled by attachmentPart as attachments are read, and returned on both the signed and
        // the unsigned path so the caller can clean up.
        ArrayList<String> tempFiles = new ArrayList<String>();
        try {
            Session session = Session.getInstance(new Properties());
            MimeMessage mime = new MimeMessage(session);
            // The parsed from field is used when set, otherwise fromList; only the first resulting
            // address becomes From, and an empty result leaves From unset.
            InternetAddress[] from = addresses(message.from != null ? message.from : message.fromList);
            if (from.length > 0) {
                mime.setFrom(from[0]);
            }
            // Each recipient field falls back to its list form in the same way as From.
            mime.setRecipients(Message.RecipientType.TO, addresses(message.to != null ? message.to : message.toList));
            mime.setRecipients(Message.RecipientType.CC, addresses(message.cc != null ? message.cc : message.ccList));
            // Without sendBcc the Bcc addresses never reach the written headers.
            if (sendBcc) {
                mime.setRecipients(Message.RecipientType.BCC,
                        addresses(message.bcc != null ? message.bcc : message.bccList));
            }
            InternetAddress[] replyTo = addresses(message.replyToList);
            if (replyTo.length > 0) {
                mime.setReplyTo(replyTo);
            }
            // Jakarta Mail encodes the subject as UTF-8 encoded words when it is not plain ASCII.
            mime.setSubject(message.subject, "UTF-8");
            // A timestamp of zero or less is replaced by the current time.
            mime.setSentDate(new Date(message.timeStamp > 0 ? message.timeStamp : System.currentTimeMillis()));
            if (!TextUtils.isEmpty(message.threadTopic)) {
                mime.setHeader("Thread-Topic", message.threadTopic);
            }
            // Priority 2 writes high and 0 writes low; any other value writes no Importance
            // header, which MimeMessage.getPriority reads back as 1.
            if (message.priority == 2) {
                mime.setHeader("Importance", "high");
            } else if (message.priority == 0) {
                mime.setHeader("Importance", "low");
            }

            // Built before the signing choice because both paths send the same content.
            MimeBodyPart content = buildContent(context, message, useSmartReply, policy, tempFiles);
            // Signing needs a manager that yields an engine; without one the message goes out
            // unsigned even when sign is true.
            if (sign && credentialsManager != null && credentialsManager.getSigningEngine() != null) {
                if (writeSigned(mime, content, credentialsManager.getSigningEngine(), message, out)) {
                    return tempFiles;
                }
            }
            // Moves the built content (a String or a multipart) and its Content-Type from the
            // helper part onto the message itself.
            mime.setContent(content.getContent(), content.getDataHandler().getContentType());
            // saveChanges fills in MIME-Version, transfer encodings and a generated Message-ID, so
            // the stored messageId has to be set after it or it would be overwritten.
            mime.saveChanges();
            if (!TextUtils.isEmpty(message.messageId)) {
                mime.setHeader("Message-ID", message.messageId);
            }
            mime.writeTo(out);
            return tempFiles;
        } catch (MessagingException e) {
            // Jakarta Mail failures surface as IOException, with the original kept as the cause.
            throw new IOException("Unable to write message: " + e.getMessage(), e);
        }
    }

    /** Deletes the files writeTo listed. */
    public static void deleteTempFiles(Context context, ArrayList<String> files) {
        // A null list is a no-op, files already gone are skipped, and a failed delete is only
        // logged, never thrown.
        if (files == null) {
            return;
        }
        for (String path : files) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                LogHelper.error(TAG, "Unable to delete temporary file " + path);
            }
        }
    }

    // The message's content: its body alone, or a multipart/mixed of the body and attachments.
    private static MimeBodyPart buildContent(Context context, Message2 message, boolean useSmartReply,
            AccountPolicy policy, ArrayList<String> tempFiles) throws MessagingException, IOException {
        MimeBodyPart body = buildBody(context, message, useSmartReply);
        ArrayList<MimeBodyPart> attachmentParts = new ArrayList<MimeBodyPart>();
        if (message.attachments != null) {
            for (Attachment attachment : message.attachments) {
                // With smart reply or forward the server already holds these attachments and adds
                // them itself, so they are not sent again.
                if (useSmartReply && (attachment.mFlags & FLAG_SMART_FORWARD) != 0) {
                    continue;
                }
                // Size-restricted attachments are dropped silently rather than failing the send.
                if (policy != null && policy.isAttachmentDownloadRestricted(attachment.mSize)) {
                    continue;
                }
                // A null part means the content could not be read, and that attachment is left
                // out.
                MimeBodyPart part = attachmentPart(context, message, attachment, tempFiles);
                if (part != null) {
                    attachmentParts.add(part);
                }
            }
        }
        // When no attachment survives, the body part itself is the content and no multipart/mixed
        // wrapper is written.
        if (attachmentParts.isEmpty()) {
            return body;
        }
        MimeMultipart mixed = new MimeMultipart("mixed");
        // The body goes first, so readers treat it as the message text and the parts after it as
        // attachments.
        mixed.addBodyPart(body);
        for (MimeBodyPart part : attachmentParts) {
            mixed.addBodyPart(part);
        }
        MimeBodyPart content = new MimeBodyPart();
        content.setContent(mixed);
        return content;
    }

    // Text and/or html; the quoted reply follows the new text unless smart reply. The quote already
    // begins with its header (the intro), which the compose screen puts before the source's text.
    private static MimeBodyPart buildBody(Context context, Message2 message, boolean useSmartReply)
            throws MessagingException {
        String text = message.textBody;
        String html = message.htmlBody;
        // Unsaved messages have no stored body; for saved ones, any field still null on the
        // message is filled from the stored body.
        MessageBody stored = message.isSaved()
                ? MessageBody.restoreBodyWithMessageId(context, message.getId()) : null;
        if (stored != null) {
            if (text == null) {
                text = stored.getTextContent();
            }
            if (html == null) {
                html = stored.getHtmlContent();
            }
            if (!useSmartReply) {
                if (!TextUtils.isEmpty(stored.mTextReply)) {
                    // A null text becomes empty first, so a message that holds only a quote gets
                    // "\n\n" followed by the quote.
                    text = (text == null ? "" : text) + "\n\n" + stored.mTextReply;
                }
                // The html quote is appended only when an html body exists, so a text-only message
                // never gains html here.
                if (!TextUtils.isEmpty(stored.mHtmlReply) && html != null) {
                    html = html + "<br>" + stored.mHtmlReply;
                } else if (!TextUtils.isEmpty(stored.mTextReply) && html != null) {
                    // Example: html "<p>Hi</p>" with no html reply and a text reply of "a\nb"
                    // gives "<p>Hi</p><br>a<br>b", after htmlEncode has escaped any markup in the
                    // text.
                    html = html + "<br>" + TextUtils.htmlEncode(stored.mTextReply).replace("\n", "<br>");
                }
            }
        }
        MimeBodyPart part = new MimeBodyPart();
        // With both forms present, a multipart/alternative holds the text first and the html last,
        // since readers prefer the last alternative they can show.
        if (html != null && text != null) {
            MimeMultipart alternative = new MimeMultipart("alternative");
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setText(text, "UTF-8");
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setText(html, "UTF-8", "html");
            alternative.addBodyPart(textPart);
            alternative.addBodyPart(htmlPart);
            part.setContent(alternative);
        } else if (html != null) {
            part.setText(html, "UTF-8", "html");
        } else {
            // When neither form exists, an empty text/plain part is written so the message still
            // has a body.
            part.setText(text == null ? "" : text, "UTF-8");
        }
        return part;
    }

    private static MimeBodyPart attachmentPart(Context context, Message2 message, Attachment attachment,
            ArrayList<String> tempFiles) throws MessagingException, IOException {
        // Bytes already held in memory win over the content URI, which is read only when they are
        // null.
        byte[] data = attachment.mContentBytes;
        if (data == null && !TextUtils.isEmpty(attachment.mContentUri)) {
            Uri uri = Uri.parse(attachment.mContentUri);
            InputStream in = null;
            try {
                // A file URI or a bare path is opened directly; any other scheme goes through the
                // content resolver.
                if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                    in = new java.io.FileInputStream(uri.getPath());
                    // The path is listed before reading, so it is handed back for deletion even
                    // when the read below fails.
                    if (message.hasTemporaryFiles) {
                        tempFiles.add(uri.getPath());
                    }
                } else {
                    in = context.getContentResolver().openInputStream(uri);
                }
                if (in != null) {
                    data = readBytes(in);
                }
            } catch (IOException | SecurityException e) {
                // Read and permission failures are only logged; data stays null, so the attachment
                // is dropped instead of aborting the send.
                LogHelper.error(TAG, "Unable to read attachment " + attachment.mFileName + ": " + e.getMessage());
            } finally {
                // readBytes leaves the stream open, so it is closed here on every path.
                if (in != null) {
                    in.close();
                }
            }
        }
        if (data == null) {
            return null;
        }
        String mimeType = TextUtils.isEmpty(attachment.mMimeType) ? "application/octet-stream" : attachment.mMimeType;
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, mimeType)));
        if (!TextUtils.isEmpty(attachment.mFileName)) {
            part.setFileName(attachment.mFileName);
        }
        // A part with a Content-ID is one the html can reference inline, so the id gets angle
        // brackets and an inline disposition; every other part is a plain attachment.
        if (!TextUtils.isEmpty(attachment.mContentId)) {
            part.setContentID("<" + attachment.mContentId + ">");
            part.setDisposition(MimeBodyPart.INLINE);
        } else {
            part.setDisposition(MimeBodyPart.ATTACHMENT);
        }
        // a message/* part is written unencoded (Jakarta Mail encodes no message part), so it is not labelled base64
        if (!mimeType.toLowerCase(java.util.Locale.US).startsWith("message/")) {
            part.setHeader("Content-Transfer-Encoding", "base64");
        }
        return part;
    }

    // Writes the envelope headers and the signed entity the S/MIME engine makes of content.
    private static boolean writeSigned(MimeMessage mime, MimeBodyPart content, Engine engine, Message2 message,
            OutputStream out) throws MessagingException, IOException, SigningCertificateException {
        ByteArrayOutputStream entity = new ByteArrayOutputStream();
        MimeMessage entityPart = new MimeMessage(Session.getInstance(new Properties()));
        // Only the data handler is copied, so the entity carries the content's type and body but
        // none of the helper part's other headers.
        entityPart.setDataHandler(content.getDataHandler());
        entityPart.saveChanges();
        // saveChanges has just set the content headers; the listed headers are left out because
        // they belong to the outer message.
        entityPart.writeTo(entity, new String[] {"MIME-Version", "Date", "Message-ID"});
        SMimeData signed;
        try {
            // Bare LF line ends become CRLF, the canonical form the signature is computed over;
            // the lookbehind leaves an existing CRLF alone.
            signed = engine.sign(entity.toString("UTF-8").replaceAll("(?<!\r)\n", "\r\n"));
        } catch (AuthFailure e) {
            LogHelper.error(TAG, "Unable to sign message: " + e.getMessage());
            // An engine failure is logged and rethrown as SigningCertificateException, so callers
            // see a signing problem rather than an I/O one.
            throw new SigningCertificateException("Unable to sign message", e);
        }
        // A null result, a reported failure or missing output data all count as a failed
        // signature.
        if (signed == null || !signed.isOperationSuccess() || signed.getDataUTF8() == null) {
            throw new SigningCertificateException("Unable to sign message", null);
        }
        // Set on the outer headers because the entity was written without it, and the engine's
        // copy is stripped below.
        mime.setHeader("MIME-Version", "1.0");
        if (!TextUtils.isEmpty(message.messageId)) {
            mime.setHeader("Message-ID", message.messageId);
        }
        java.util.Enumeration<String> headers = mime.getAllHeaderLines();
        StringBuilder sb = new StringBuilder();
        while (headers.hasMoreElements()) {
            String line = headers.nextElement();
            // Content-* lines of the envelope are skipped, leaving the content headers to the
            // engine output written right after these lines.
            if (!line.regionMatches(true, 0, "Content-", 0, 8)) {
                sb.append(line).append("\r\n");
            }
        }
        // Only a MIME-Version line at the very start of the output is removed, so it does not
        // repeat the one already in the envelope.
        String data = signed.getDataUTF8().replaceFirst("(?i)^MIME-Version:[^\n]*\n", "");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data.getBytes(StandardCharsets.UTF_8));
        // The message is marked secure only after the signed bytes have been written.
        message.markAsSecure();
        return true;
    }

    private static InternetAddress[] addresses(String list) throws UnsupportedEncodingException {
        EmailAddress[] parsed = EmailAddress.parse(list);
        ArrayList<InternetAddress> result = new ArrayList<InternetAddress>();
        for (EmailAddress a : parsed) {
            // Entries without an address are skipped; a non-ASCII personal name is encoded as
            // UTF-8, and that encoding step is where UnsupportedEncodingException can come from.
            if (a.getAddress() == null) {
                continue;
            }
            result.add(new InternetAddress(a.getAddress(), a.getPersonal(), "UTF-8"));
        }
        return result.toArray(new InternetAddress[0]);
    }

    /**
     * Copies until read returns a non-positive count; unlike MimeBodyParser.readBytes, it leaves
     * the stream open for the caller to close.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
