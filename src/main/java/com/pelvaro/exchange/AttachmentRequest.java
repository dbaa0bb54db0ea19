package com.pelvaro.exchange;

import com.pelvaro.emailcommon.provider.EmailContent.Attachment;

/** A queued request to download an attachment, for the message it belongs to. */
public class AttachmentRequest extends IrmTemplateParser {
    public final Attachment attachment;

    public AttachmentRequest(Attachment attachment) {
        super(attachment.mMessageKey);
        this.attachment = attachment;
    }
}
