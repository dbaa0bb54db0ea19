package com.pelvaro.email.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;

/**
 * Reports a message as phishing: forwards it, from its own account, to the report addresses the
 * policy names, through the account's outbox.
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
            if (report.save(appContext) == null) {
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
            AttachmentController.getInstance(appContext).saveToOutbox(report, true);
        });
    }
}
