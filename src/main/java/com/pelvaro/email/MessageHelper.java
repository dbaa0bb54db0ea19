package com.pelvaro.email;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.MessageFlag;
import com.pelvaro.emailcommon.mime.MimeMessage;
import com.pelvaro.emailcommon.mail.Part;
import com.pelvaro.emailcommon.mime.MessageBody;
import com.pelvaro.emailcommon.mime.MimeBodyParser;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.exchange.utility.AccountUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Utility functions for Message manipulation.
 */
public class MessageHelper {

    /**
     * Copies the header fields of a parsed MIME message into a message record.
     *
     * @param message the message to populate
     * @param mimeMessage the MimeMessage the fields are read from
     * @param accountId the message's account id
     * @param mailboxId the message's mailbox id
     * @throws AuthFailure if a field of the MIME message cannot be read
     */
    public static boolean loadMessageFields(Message2 message, MimeMessage mimeMessage,
            long accountId, long mailboxId) throws AuthFailure {
        // All header fields are read here, before any field of message is set, so a failure in one
        // of these reads leaves message untouched.
        EmailAddress[] senders = mimeMessage.getFrom();
        EmailAddress[] toAddresses = mimeMessage.getRecipients(MimeMessage.RecipientType.TO);
        EmailAddress[] ccAddresses = mimeMessage.getRecipients(MimeMessage.RecipientType.CC);
        EmailAddress[] bccAddresses = mimeMessage.getRecipients(MimeMessage.RecipientType.BCC);
        EmailAddress[] replyToAddresses = mimeMessage.getReplyTo();
        String subject = mimeMessage.getSubject();
        Date sentDate = mimeMessage.getSentDate();
        Date receivedDate = mimeMessage.getReceivedDate();

        // FROM
        if (senders != null && senders.length > 0) {
            // Only the first sender's address becomes the from address; the full sender list is
            // packed into fromList further down.
            message.from = senders[0].getAddress();
        }

        // SENT DATE
        if (sentDate != null) {
            // A missing sent date keeps the message's existing time stamp rather than clearing it.
            message.setTimeStamp(sentDate.getTime());
        }

        // SUBJECT
        if (subject != null) {
            message.setSubject(subject);
        }

        // READ
        message.setRead(mimeMessage.hasFlag(MessageFlag.SEEN));

        // ANSWERED
        if (mimeMessage.hasFlag(MessageFlag.ANSWERED)) {
            // This only sets the replied-to bit; an unanswered message keeps whatever bit it
            // already had.
            message.flags |= 0x40000; // replied-to flag
        }

        // Load state 1 is kept; otherwise a message with a snippet is 2, else 0
        if (message.loadState != 1) {
            // Null and empty snippets are both treated as no snippet and give load state 0.
            if (message.getSnippet() != null && !message.getSnippet().equals("")) {
                message.loadState = 2;
            }
            else {
                message.loadState = 0;
            }
        }

        // FAVORITE
        message.flagged = mimeMessage.hasFlag(MessageFlag.FLAGGED);

        // PRIORITY
        message.priority = mimeMessage.getPriority();

        // RECEIVED DATE
        if (receivedDate != null) {
            message.receivedTimeStamp = receivedDate.getTime();
        }

        // MESSAGE-ID
        String messageId = mimeMessage.getMessageId();
        if (messageId != null) {
            // A missing Message-ID keeps the message's existing id.
            message.messageId = messageId;
        }

        // MAILBOX_KEY
        message.mailboxKey = mailboxId;
        // ACCOUNT_KEY
        message.accountKey = accountId;

        // fromList is kept when there are no senders, while the other lists below are overwritten
        // even when their address arrays are null.
        if (senders != null && senders.length > 0) {
            message.fromList = EmailAddress.packAddresses(senders);
        }
        message.toList = EmailAddress.packAddresses(toAddresses);
        message.ccList = EmailAddress.packAddresses(ccAddresses);
        message.bccList = EmailAddress.packAddresses(bccAddresses);
        message.replyToList = EmailAddress.packAddresses(replyToAddresses);

        // Always returns true; failures surface only as exceptions.
        return true;
    }

    /**
     * Rebuilds message.attachments from viewables, so a repeated call does not append duplicates.
     * The list stays null when viewables is empty or every part is stored as meeting info.
     */
    public static void saveAttachments(final Context context, final Message2 message,
            ArrayList<Part> viewables) throws AuthFailure, IOException {
        message.attachments = null;
        for (Part viewable : viewables) {
            saveAttachment(context, message, viewable);
        }
    }

    /**
     * Stores a calendar part as meeting info on message, or else creates or reuses an attachment
     * row, writes the body to its file and appends it to message.attachments.
     */
    private static void saveAttachment(final Context context, final Message2 message,
            Part part) throws AuthFailure, IOException {
        /**
         * If the attachment has a content-type of "text/calendar", we want to save the calendar
         * information within the email Message as a raw string. If this Message contains calendar
         * information but we fail to parse it as such, we fall through and save the Message as an
         * attachment.
         */
        if ("text/calendar".equalsIgnoreCase(part.getMimeType())) {
            String meetingInfo = AccountUtils.getMeetingInfo(part,message);
            if (!TextUtils.isEmpty(meetingInfo)) {
                message.flags |= 4; // meeting invite flag
                message.meetingInfo = meetingInfo;
                // Update the Message only if it exists
                if (message.isSaved()) {
                    // Only flags and meetingInfo are written here; an unsaved message carries them
                    // until it is saved itself.
                    ContentValues cv = new ContentValues();
                    cv.put("flags", message.flags);
                    cv.put("meetingInfo", message.meetingInfo);
                    message.update(context, cv);
                }
                // A meeting part never becomes an attachment and does not set hasAttachments.
                return;
            }
        }
        /**
         * If we can't parse the meeting info, or it is not meeting info, we continue down the
         * "normal" route.
         */
        Attachment attachment = new Attachment();

        // The sender can optionally use name= or filename=; name= is preferred
        String contentType = part.getContentType();
        String name = MimeBodyParser
                .getParameter(MimeBodyParser.parseHeader(contentType), "name");
        if (name == null) {
            String contentDisposition = part.getContentDisposition();
            name = MimeBodyParser.getParameter(
                    MimeBodyParser.parseHeader(contentDisposition), "filename");
        }

        // An attached message is named after its subject
        if (part.getBody() instanceof MessageBody) {
            // This overrides any name= or filename= parameter; a null subject gives "null.eml".
            name = ((MessageBody)part.getBody()).getSubject() + ".eml";
        }

        // Size stays 0 without a size parameter, and a non-numeric value throws
        // NumberFormatException out of this method. storeAttachmentData later replaces it with the
        // byte count written.
        long size = 0;
        String disposition = part.getContentDisposition();
        if (disposition != null) {
            String s = MimeBodyParser.getParameter(disposition, "size");
            if (s != null) {
                size = Long.parseLong(s);
            }
        }

        String[] header = part.getHeader("X-Android-Attachment-StoreData");
        // Only the first value of this header is used; without the header mLocation is null.
        String storeUri = header != null ? header[0] : null;

        String dispositionType = MimeBodyParser.getParameter(disposition,
                null);
        // The comparison ignores case, and only inline parts get a content id.
        boolean inline = (dispositionType != null) && "inline".equalsIgnoreCase(dispositionType);

        attachment.mFileName = name;
        attachment.mMimeType = part.getMimeType();
        attachment.mSize = size;

        if (inline) {
            attachment.mContentId = part.getContentId();
        }
        attachment.mContentUri = null; // Need to update this later
        attachment.mMessageKey = message.getId();
        attachment.mLocation = storeUri;
        attachment.mAccountKey = message.accountKey;

        // Save the attachment to the database
        if (message.isSaved()) {
            // Reuse a stored attachment of this message with the same attributes
            final Uri msgUri =
                    ContentUris.withAppendedId(EmailContent.Attachment.MESSAGE_ID_URI, message.getId());
            // Matching on file name, MIME type, content id and location lets a message that is
            // processed again reuse its existing row instead of adding another. The first match
            // wins.
            boolean found = false;
            final Cursor msgCursor = ContentResolver.query(
                    citrix.android.content.Context.getContentResolver(context),
                    msgUri, EmailContent.Attachment.CONTENT_PROJECTION, null, null, null);
            try {
                while (msgCursor.moveToNext()) {
                    Attachment att = new Attachment();
                    att.restore(msgCursor);
                    if (!differs(att.mFileName, attachment.mFileName) &&
                        !differs(att.mMimeType, attachment.mMimeType) &&
                        !differs(att.mContentId, attachment.mContentId) &&
                        !differs(att.mLocation, attachment.mLocation)) {
                        found = true;
                        // A reused id means storeAttachmentData overwrites that row's file and
                        // size.
                        attachment.setId(att.getId());
                        break;
                    }
                }
            } finally {
                msgCursor.close();
            }
            if (!found) {
                // Save the attachment
                attachment.save(context);
            }
        } else {
            // An unsaved message always gets a new attachment row.
            attachment.save(context);
        }

        // This needs the attachment id, so it runs only after the row is saved or matched.
        storeAttachmentData(context, part, attachment, message.accountKey);

        // Save the parsed Parts and attachments into the message
        if (message.attachments == null) {
            message.attachments = new ArrayList<Attachment>();
        }
        message.attachments.add(attachment);
        message.hasAttachments = true;
        return;
    }

    /**
     * Compare two string and return true if they are different.
     * A null string counts as empty unless both are null.
     */
    static boolean differs(String s1, String s2) {
        if (s1 == null && s2 == null) return false;
        // For example, differs(null, "") is false and differs("a", null) is true.
        return !(s1 == null ? "" : s1).equals(s2 == null ? "" : s2);
    }

    /**
     * Save the body of this part to the attachment's raw file.
     * This is safe to call for large attachments.
     */
    public static void storeAttachmentData(final Context context, Part part,
            Attachment attachment, long accountId) throws AuthFailure, IOException {
        // Without a body, the attachment keeps the size and content URI the caller gave it.
        if (part.getBody() == null) {
            return;
        }
        final long attachmentId = attachment.getId();

        File dir = AttachmentUtilities.getAttachmentDirectory(context, accountId);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file is named by account and attachment id, so a reused attachment id writes over
        // the earlier file.
        final File file = AttachmentUtilities.getAttachmentFile(context, accountId, attachmentId);
        // Create the target file if it does not exist yet
        file.createNewFile();

        // Close the output stream unconditionally
        long size;
        // Opening the stream truncates any earlier content of the file.
        final FileOutputStream out = new FileOutputStream(file);
        InputStream in = null;
        try {
            if (part.getBody() instanceof MessageBody) {
                part.getBody().writeTo(out);
                // A message body's size is the length of the file it produced.
                size = file.length();
            } else {
                // Copy the body stream into the raw file
                in = part.getBody().getInputStream();
                size = org.apache.commons.io.IOUtils.copy(in, out);
            }
        } finally {
            out.close();
            if (in != null) in.close();
        }

        // Create content URI
        final String contentUriString = AttachmentUtilities.buildRawUri(
                accountId, attachmentId).toString();

        // Update the attachment with size and contentUri
        attachment.mSize = size;
        // The stored size is the number of bytes actually written, not the size parameter from the
        // disposition.
        attachment.mContentUri = contentUriString;

        // Only the size and content URI are updated in the stored record
        final ContentValues cv = new ContentValues();
        cv.put("size", size);
        cv.put("contentUri", contentUriString);

        Uri attachmentUri =
            ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId);
        // Only the size and contentUri columns of this row change.
        ContentResolver.update(
                citrix.android.content.Context.getContentResolver(context),
                attachmentUri, cv, null, null);
    }

}
