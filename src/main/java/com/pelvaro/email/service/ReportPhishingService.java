package com.pelvaro.email.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.emailcommon.mail.SigningCertificateException;
import com.pelvaro.emailcommon.mime.MessageComposer;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reports a message as phishing: forwards it, from its own account, to the report addresses the
 * policy names, through the account's outbox. Under the ReportViaAttachment mechanism the report
 * carries the message as an attachment (message/rfc822) and the message is deleted; under
 * ReportViaForward it is kept. The controller's listeners hear 2 once the report is on its way,
 * 1 when it could not be made.
 */
public class ReportPhishingService {

    /** Messages of received-mail folders can be reported; drafts, outbox, sent and trash can't. */
    public static boolean isSupportedFor(int mailboxType) {
        return mailboxType == Mailbox.TYPE_INBOX || mailboxType == Mailbox.TYPE_MAIL
                || mailboxType == Mailbox.TYPE_JUNK;
    }

    public static void reportPhishing(final Context context, final long messageId) {
        final Context appContext = context.getApplicationContext();
        BackgroundTask.execute(() -> {
            EmailContent.Message2 original = EmailContent.Message2.restoreWithId(appContext, messageId);
            String[] addresses = EmailPolicyManager.getReportPhishingAddresses();
            if (original == null || addresses.length == 0) {
                return;
            }
            EmailContent.Message2 report = new EmailContent.Message2();
            report.accountKey = original.accountKey;
            report.mailboxKey = original.mailboxKey;
            report.toList = TextUtils.join(",", addresses);
            report.subject = "FW: " + (original.subject == null ? "" : original.subject);
            report.timeStamp = System.currentTimeMillis();
            report.setFlagLoaded(true);
            boolean viaAttachment = EmailPolicyManager.isReportViaAttachment();
            if (viaAttachment) {
                EmailContent.Attachment attachment = asAttachment(appContext, original);
                if (attachment == null) {
                    AttachmentController.getInstance(appContext).onPhishingReported(original.accountKey, 1);
                    return;
                }
                report.attachments = new ArrayList<EmailContent.Attachment>();
                report.attachments.add(attachment);
            }
            AttachmentController controller = AttachmentController.getInstance(appContext);
            if (report.save(appContext) == null) {
                controller.onPhishingReported(original.accountKey, 1);
                return;
            }
            EmailContent.MessageBody originalBody =
                    EmailContent.MessageBody.restoreWithMessageId(appContext, messageId);
            EmailContent.MessageBody body = new EmailContent.MessageBody();
            body.mMessageKey = report.getId();
            if (originalBody != null) {
                body.mHtmlContent = originalBody.mHtmlContent;
                body.mTextContent = originalBody.mTextContent;
            }
            body.save(appContext);
            controller.saveToOutbox(report, true);
            if (viaAttachment) {
                ActivityInitializer.deleteMessage(appContext, messageId, false);
            }
            controller.onPhishingReported(original.accountKey, 2);
        });
    }

    /** The message written as MIME, as an .eml attachment of the report; null when it can't be written. */
    private static EmailContent.Attachment asAttachment(Context context, EmailContent.Message2 message) {
        ByteArrayOutputStream mime = new ByteArrayOutputStream();
        try {
            MessageComposer.writeTo(context, message, mime, false, false, null, false, null);
        } catch (IOException | SigningCertificateException e) {
            LogHelper.error("ReportPhishingService", "can't write the reported message: " + e);
            return null;
        }
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.mFileName = (message.subject == null ? "" : message.subject) + ".eml";
        attachment.mMimeType = "message/rfc822";
        attachment.mContentBytes = mime.toByteArray();
        attachment.mSize = attachment.mContentBytes.length;
        attachment.mAccountKey = message.accountKey;
        return attachment;
    }
}
