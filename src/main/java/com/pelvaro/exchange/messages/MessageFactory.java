package com.pelvaro.exchange.messages;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;

/**
 * Builds a stored message for the compose screen: its header row, body and attachments, under the
 * given message type, with a new client id when one is given.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /** The message with messageId, or null when it is gone. */
    public static Message2 createMessage(Context context, long messageId, int type, String clientId,
            Account account, boolean withAttachments) throws RemoteException {
        Message2 message = Message2.restoreMessageWithId(context, messageId);
        if (message == null) {
            return null;
        }
        EmailContent.MessageBody body = EmailContent.MessageBody.restoreBodyWithMessageId(context, messageId);
        if (body != null) {
            message.htmlBody = body.mHtmlContent;
            message.textBody = body.mTextContent;
            message.htmlQuote = body.mHtmlReply;
            message.textQuote = body.mTextReply;
        }
        message.attachments = withAttachments
                ? EmailContent.Attachment.restoreAttachmentsWithMessageId(context, messageId)
                : new java.util.ArrayList<>();
        message.type = type;
        if (clientId != null) {
            message.clientId = clientId;
        }
        if (account != null) {
            message.accountKey = account.getId();
            message.accountId = account.getId();
        }
        return message;
    }

    /** The invite of the calendar event eventUid filed in mailboxId, built as above; null when none is there. */
    public static Message2 createMessage(Context context, String eventUid, long mailboxId, int type, String clientId,
            Account account, boolean withAttachments) throws RemoteException {
        long messageId = -1;
        try (Cursor cursor = context.getContentResolver().query(Message2.CONTENT_URI, Message2.ID_COLUMN_PROJECTION,
                "mailboxKey=? AND meetingInfo LIKE ?",
                new String[] { Long.toString(mailboxId), "%" + eventUid + "%" }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                messageId = cursor.getLong(0);
            }
        }
        return messageId < 0 ? null : createMessage(context, messageId, type, clientId, account, withAttachments);
    }
}
