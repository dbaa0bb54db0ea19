/*
 * Sends queued outbox messages to an Exchange ActiveSync server over HTTP. run walks the outbox
 * cursor and calls sendMessage for each eligible message. sendMessage composes the MIME into a
 * temporary file, picks SendMail or a smart reply/forward command, posts it, and turns the HTTP
 * code or WBXML status into a send status. Its finally block then uses that status to delete, move
 * or keep the message. For protocol 14.0 and later, SendMailRequest wraps the MIME in WBXML and
 * ResponseParser reads the reply; older versions post the raw file and put the command and source
 * ids in the query through buildSmartCommand. cancelMessage shares a static pending-id set and the
 * current connection with the send loop under LOCK.
 */
package com.pelvaro.exchange;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.contacts.providers.AutoSuggestContacts;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.provider.EmailFileStorage;
import com.pelvaro.emailcommon.NotificationIds;
import com.pelvaro.emailcommon.MeetingResponseDialog.SendOption;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.net.entity.FileEntity;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.CertificateException;
import com.pelvaro.emailcommon.exception.CertificateValidationException;
import com.pelvaro.emailcommon.mail.KeyValueString.KeyValueStringBuilder;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.mail.ServerCertificateException;
import com.pelvaro.emailcommon.mail.SigningCertificateException;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.mime.MessageComposer;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.MessageCertificate;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.QueryUtils;
import com.pelvaro.exchange.adapter.WbxmlDocumentParser;
import com.pelvaro.exchange.sync.WbxmlParser;
import com.pelvaro.exchange.sync.WbxmlWriter;
import com.pelvaro.rating.events.RatingHelper;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.core.SmimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Built for one outbox mailbox: the constructor takes the mailbox, and run sends every message in
 * it that is not skipped.
 */
public class EasOutboxSender extends ExchangeService {
    /**
     * The single column read from a message body row by loadItemIds; it holds the id of the
     * message being replied to or forwarded.
     */
    private static final String[] SOURCE_KEY_PROJECTION = { "sourceMessageKey" };
    /**
     * Guards pendingMessageIds and the cancel check in cancelMessage, which can run on a different
     * thread from the send loop.
     */
    private static final Object LOCK = new Object();
    /**
     * Static, so it is shared by every instance; clearPending at the end of run empties it for all
     * of them. Ids land here through cancelMessage and are checked before posting and when an
     * IOException is caught.
     */
    private static Set<Long> pendingMessageIds = new HashSet<Long>();
    /**
     * The connection of the post in progress; cancelMessage cancels it, and sendMessage resets it
     * to null on every exit path.
     */
    private HttpRequest2 currentConnection;
    /**
     * Id of the message sendMessage is working on, or -1 when none is, so cancelMessage only
     * cancels the connection that belongs to the matching message.
     */
    private long currentMessageId = -1;
    /**
     * Restored from the account's policy key in the constructor; it stays null when the account is
     * null, and it is passed to the attachment restriction check and the MIME composer.
     */
    private AccountPolicy policy;

    /**
     * Reads a WBXML reply whose root tag must match the command tag that was sent, and keeps the
     * status value found directly inside it.
     */
    private static class ResponseParser extends WbxmlParser {
        private int status; // status read from the response
        private final int expectedTag; // expected root tag

        /**
         * expectedTag is the command tag written by SendMailRequest, so a reply to a different
         * command fails in parse.
         */
        ResponseParser(InputStream in, int expectedTag) throws IOException {
            super(in);
            this.expectedTag = expectedTag;
        }

        /**
         * Returns 0 when the reply held no tag 1362, because the field is never set in that case.
         */
        public int getStatus() {
            return status;
        }

        /**
         * Throws IOException when the first tag is not the expected root tag. Otherwise it scans
         * children until the root closes: each tag 1362 overwrites status (the last one wins) and
         * every other subtree is skipped whole, so nested tags cannot be mistaken for the status.
         */
        @Override
        public boolean parse() throws IOException {
            if (nextTag(0) != this.expectedTag) {
                throw new IOException();
            }
            // read until the end of the root tag
            while (nextTag(0) != 3) {
                if (tag == 1362) {
                    status = getValueInt();
                    continue;
                }
                skipTag();
            }
            return true;
        }
    }

    /**
     * The request body for protocol 14.0 and later: a WBXML command holding the client id, an
     * optional source-message reference, the MIME file as opaque data and an optional rights
     * template. It is serialized lazily into an in-memory buffer.
     */
    private static class SendMailRequest extends FileEntity {

        /**
         * Indexed by tagIndex in sendMessage: 0 for a plain send, 1 for a smart reply, 2 for a
         * smart forward. The order here must stay in step with that expression.
         */
        private static final int[] SMART_TAGS = { //
                1349, // new
                1351, // reply
                1350, // forward
        };

        /**
         * Holds the serialized WBXML. A size of 0 doubles as the "not built yet" marker for
         * getContentLength and writeTo.
         */
        private Buffers.ByteCodec encoder = null;
        private final Context context; // for content resolver
        private final long length;
        private InputStream stream;
        private final int command;
        private final Message2 message;

        /**
         * The length must be the MIME file's size, because it is cast to int and passed as the
         * opaque length, so it has to fit in an int.
         */
        SendMailRequest(final Context context, final File file, final long length, final int command, final Message2 message) {
            super(file, length);
            this.context = context;
            this.length = length;
            this.stream = content;
            this.command = command;
            this.message = message;
            encoder = new Buffers.ByteCodec();
        }

        /**
         * Builds the body once to learn its size, then caches it. Every later call and writeTo
         * reuse the buffer, so the MIME stream is read only once. It returns -1 when building
         * fails with IOException.
         */
        @Override
        public long getContentLength() {
            // On the first call the buffer is empty, so the document is built into it. Later calls
            // skip straight to the size.
            if (encoder.size() == 0) {
                try {
                    writeTo(encoder.getOutputStream());
                } catch (IOException e) {
                    return -1;
                }
            }
            return encoder.size();
        }

        /**
         * If getContentLength already built the buffer, the cached bytes are copied to the
         * caller's stream and nothing is rebuilt. Otherwise the whole document is written into the
         * encoder buffer.
         */
        @Override
        public void writeTo(final OutputStream outputStream) throws IOException {
            // This check must stay ahead of the build, because the file stream held in the stream
            // field can be read only once.
            if (encoder.size() != 0) {
                encoder.writeTo(outputStream);
                return;
            }

            // Only reached on the build path; the copy path above returns before this check.
            if (outputStream == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }

            // Written in this order: client id, an empty 1352 tag, the source reference for reply
            // and forward, the MIME content in 1360, then an optional rights template id. Finally
            // the root is closed.
            final WbxmlWriter writer = new WbxmlWriter(encoder.getOutputStream());

            // command is one of SMART_TAGS; a reader of the reply expects the same tag as its
            // root.
            writer.start(command);

            // client id
            if (TextUtils.isEmpty(message.clientId)) {
                // When the message has no client id, one is generated from System.nanoTime, so two
                // builds of the same message carry different ids.
                LogHelper.debug("EasOutboxService", "Generating clientId from current time");
                writer.data(1361, "SendMail-" + System.nanoTime());
            } else {
                writer.data(1361, message.clientId);
            }

            // Written for every command as an empty tag, before any source reference.
            writer.tag(1352);
            // Only reply and forward commands carry a source reference. If loadItemIds finds none,
            // the reference block is left out and the request still goes out.
            if (command != 1349) {
                // reference to the source message of a reply or forward
                final ItemIds itemIds = loadItemIds(context, message.getId());
                // A null result means neither a LongId nor an ItemId plus CollectionId pair could
                // be resolved.
                if (itemIds != null) {
                    writer.start(1355);

                    // The message's own longId, when present, replaces the item/collection pair
                    // and the instance id.
                    if (message.longId != null) {
                        writer.data(1358, message.longId);
                    } else {
                        writer.data(1357, itemIds.itemId);
                        writer.data(1356, itemIds.collectionId);

                        if (itemIds.instanceId != null) {
                            writer.data(1359, itemIds.instanceId);
                        }
                    }

                    writer.end();
                }
            }

            // MIME content
            writer.start(1360);
            // The opaque length comes from the constructor, not from the stream, so it must match
            // the file size.
            writer.opaque(stream, (int) length);
            writer.end();

            // setting protected content options
            if (message.rightsManagementKey != -1 && ExchangeConfig.isRightsManagementEnabled()) {
                // Reached only when the message has a rights management key other than -1 and
                // rights management is enabled. A missing license just leaves the template id out.
                RightsManagementLicense license = RightsManagementLicense
                        .getRightsManagementLicenseForMessage(context, message);
                if (license != null)
                    writer.data(1556, license.mTemplateId);
            }

            // Closes the root command and finishes the document in the encoder buffer.
            writer.end().done();
        }

        /**
         * Frees the cached buffer before the parent releases the file content. The finally block
         * of sendMessage calls this once per send, after which the entity must not be written
         * again.
         */
        @Override
        public void consumeContent() {
            if (encoder != null) {
                encoder.release();
            }
            super.consumeContent();
        }

    }

    /**
     * When the service has no account, policy stays null and is handed on as null.
     */
    public EasOutboxSender(Context _context, Mailbox _mailbox) {
        super(_context, _mailbox);
        // The account's policy key selects which stored policy is restored.
        if (account != null) {
            policy = AccountPolicy.restorePolicyWithId(_context, account.getPolicyKey());
        }
    }

    /**
     * Reads a send reply and returns its status. It throws IOException when the root tag differs
     * from rootTag, and returns 0 when no status tag is present.
     */
    public int parseStatus(InputStream inputStream, int rootTag) throws IOException {
        ResponseParser parser = new ResponseParser(inputStream, rootTag);
        parser.parse();
        return parser.getStatus();
    }

    /**
     * A RemoteException from the callback is swallowed, so status reporting cannot abort a send. A
     * null subject is passed for progress and failure reports.
     */
    private void reportMessageStatus(long messageId, String subject, int status) {
        try {
            ExchangeController.getServiceCallback().sendMessageStatus(account.getId(), messageId, subject, status, 0);
        } catch (RemoteException e) {
            // Ignore
        }
    }

    /**
     * Same swallowing of RemoteException as reportMessageStatus; it reports service-level progress
     * for a mailbox instead of one message.
     */
    private void reportStatusChange(long mailboxId, int status, int progress) {
        try {
            ExchangeController.getServiceCallback().notifyStatus(mailboxId, status, progress);
        } catch (RemoteException e) {
            // Ignore
        }
    }

    /**
     * Builds the query command used before protocol 14.0. For a reply with itemId "5:3" and
     * collectionId "7", the result is "SmartReply&ItemId=5:3&CollectionId=7"; sendMessage then
     * adds "&SaveInSent=T".
     */
    String buildSmartCommand(boolean isReply, ItemIds ids) {
        StringBuilder builder = new StringBuilder();
        if (isReply) {
            builder.append("SmartReply");
        } else {
            builder.append("SmartForward");
        }
        // A LongId identifies the source message on its own
        if (!TextUtils.isEmpty(ids.longId)) {
            // A non-empty longId takes priority, and the item, collection and instance ids are
            // left out. Uri.encode keeps ':' unescaped in every id.
            builder.append("&LongId=").append(Uri.encode(ids.longId, ":"));
        } else {
            builder.append("&ItemId=").append(Uri.encode(ids.itemId, ":"));
            builder.append("&CollectionId=").append(Uri.encode(ids.collectionId, ":"));
            if (ids.instanceId != null) {
                builder.append("&InstanceId=").append(Uri.encode(ids.instanceId, ":"));
            }
        }
        return builder.toString();
    }

    /**
     * As returned by loadItemIds, it always has a longId or both an itemId and a collectionId;
     * instanceId is optional.
     */
    static class ItemIds {
        final String itemId;
        final String collectionId;
        final String longId;
        final String instanceId;

        ItemIds(String _itemId, String _collectionId, String _longId, String _instanceId) {
            this.itemId = _itemId;
            this.collectionId = _collectionId;
            this.longId = _longId;
            this.instanceId = _instanceId;
        }
    }

    /**
     * Resolves the server ids of the message a draft replies to or forwards. It follows the body
     * row's sourceMessageKey to that message's row, reads its server id, mailbox key and
     * protocolSearchInfo (used as the long id), and then reads the mailbox's server id. When
     * nothing was found it falls back to the meeting info headers of the draft itself.
     */
    private static ItemIds loadItemIds(Context context, long messageId) {

        String itemId = null, collectionId = null, longId = null, instanceId = null;

        // The condition matches on messageKey, so the body row of the draft being sent supplies
        // the source message id.
        final String[] bodyIdPair = QueryUtils.getRowColumns(context, MessageBody.CONTENT_URI, SOURCE_KEY_PROJECTION, "messageKey=?",
                new String[] { Long.toString(messageId) });

        // No body row, or a null source key, leaves all ids null, which sends control to the
        // meeting info fallback.
        if (bodyIdPair != null && bodyIdPair[0] != null) {
            final long bodyId = Long.parseLong(bodyIdPair[0]);
            // bodyId is the source message's row id, despite its name. The three columns come back
            // in the order asked: server id, mailbox key, protocolSearchInfo.
            final String[] serverRefInfo = QueryUtils.getRowColumnsForId(context, Message2.CONTENT_URI, bodyId, "syncServerId", "mailboxKey",
                    "protocolSearchInfo");

            if (serverRefInfo != null) {
                itemId = serverRefInfo[0];
                longId = serverRefInfo[2];
                // The mailbox key column is parsed as a long to look up the collection server id.
                final long mailboxId = Long.parseLong(serverRefInfo[1]);
                final String[] mailboxInfo = QueryUtils.getRowColumnsForId(context, Mailbox.CONTENT_URI, mailboxId, new String[] { "serverId" });
                if (mailboxInfo != null) {
                    collectionId = mailboxInfo[0];
                }
            }
        }

        // The fallback runs only when all three ids are null. If an itemId was found but its
        // mailbox row was not, collectionId stays null and the method returns null without trying
        // the fallback.
        if (itemId == null && collectionId == null && longId == null) {
            // Fall back to the source reference stored in the message's meeting info
            final Message2 saved = Message2.restoreMessageWithId(context, messageId);
            if (saved != null && !TextUtils.isEmpty(saved.meetingInfo)) {
                final MailHeaders headers = new MailHeaders(saved.meetingInfo);
                // The source reference in meeting info is used only when its flag equals "1" and a
                // source item id is present. The collection then comes from the account's mailbox
                // of type 65.
                if (headers.sourceFlag != null && "1".equals(headers.sourceFlag) && headers.sourceItemId != null) {
                    final Mailbox sourceMailbox = Mailbox.restoreMailboxOfType(context, Account.getAccountIdForMessageId(context, messageId), 65);
                    if (sourceMailbox != null) {
                        itemId = headers.sourceItemId;
                        collectionId = sourceMailbox.getServerId();
                        if (headers.sourceInstanceId != null) {
                            instanceId = headers.sourceInstanceId;
                        }
                    }
                }
            }
        }

        // Either a longId alone or an itemId with a collectionId is enough. For example, itemId
        // "5:3" with a null collectionId and a null longId gives null.
        if (longId != null || (itemId != null && collectionId != null)) {
            return new ItemIds(itemId, collectionId, longId, instanceId);
        } else {
            return null;
        }
    }

    /**
     * Sends one message and returns a send status, where 0 means sent and is the only value that
     * triggers the success cleanup in finally. retryCountForIOException limits how many plain
     * IOExceptions are counted before the message is marked failed; a negative value turns off the
     * counting. Network, certificate and proxy failures are rethrown as IOException after their
     * status is recorded.
     */
    public int sendMessage(File cacheDir, long messageId, int retryCountForIOException) throws IOException, AuthFailure,
            SyncBlockException {
        LogHelper.debug("EasOutboxService", "Send.Mail : Sending message : " + messageId + ", retryCountForIOException : " + retryCountForIOException);
        // Set before any network work so cancelMessage can match this message while it is being
        // sent.
        currentMessageId = messageId;
        FileEntity fileEntity = null;
        ArrayList<String> changeList = null;
        // Reports status 1 before any work. The finally block reports the final status.
        reportMessageStatus(messageId, null, 1);
        // The MIME body is written to this file and posted from it. Every path that creates it,
        // including the early return for a missing message, deletes it afterwards.
        final File mimeFile = File.createTempFile("eas_", "tmp", cacheDir);
        final Message2 message = Message2.restoreMessageWithId(context, messageId);
        // Attachments are copied onto the message only when there is at least one, so
        // MessageComposer sees them.
        final Attachment[] attachmentList = Attachment.restoreAttachmentsWithMessageId(context, messageId).toArray(new Attachment[0]);
        if (attachmentList != null && attachmentList.length > 0) {
            final List<Attachment> bodList = Arrays.asList(attachmentList);
            message.attachments = new ArrayList<Attachment>(bodList);
        }
        // A missing message is reported as 16 and completed, without entering the try block, so
        // the finally cleanup below never runs for it.
        if (message == null) {
            reportMessageStatus(messageId, null, 16);
            CommonUtils.onSendCompleted(context, messageId);
            if (mimeFile.exists() && !mimeFile.delete()) {
                LogHelper.error("EasOutboxService", "Unable to clean up temporary file.");
            }
            currentConnection = null;
            return 16;
        }
        // Starts at 55, so an unexpected exit through a non-IOException still reports a non-zero
        // status in finally.
        int sendStatus = 55;
        boolean isSmimeSignedMessage = false;

        try {
            final int flags = message.flags;
            // Derived from message.flags and used only to decide whether analytics events are
            // sent.
            isSmimeSignedMessage = flags == 0 || flags == 2048
                    || (flags & 0x100000) != 0
                    || (flags & 1) != 0 || (flags & 0x200000) != 0
                    || (flags & 2) != 0;
            // A non-zero attachment restriction under the account policy fails the send with 36
            // before any MIME is composed. Setting serverId to "1" matches the other paths that
            // mark a message failed.
            if (AttachmentUtilities.getAttachmentDownloadRestriction(message.attachments, policy) != 0) {
                sendStatus = 36;
                message.serverId = "1";
                CommonUtils.markSendFailed(context, messageId, 36);
                if (isSmimeSignedMessage) {
                    reportErrorStatus(message, "SendMailStatusAttachmentsTooLarge");
                }
                return 36;
            }

            // Certificates are loaded here so the finally block can delete their public
            // certificate files after a successful send.
            if (message.hasCertificates()) {
                message.certificates = MessageCertificate.loadAllForMessage(context, messageId);
            }

            // These bit tests split message.flags into the reply, forward, quoted-text,
            // meeting-response and smart-send-disabled choices used below.
            boolean isReply = (flags & 1) != 0;
            boolean isForward = (flags & 2) != 0;
            boolean includeQuotedText = (flags & 0x20000) == 0;
            boolean sendRead = (flags & 0x200) != 0;
            boolean sendCancel = (flags & 0x400) != 0;
            boolean smartSendDisabled = (flags & 0x800000) != 0;

            ItemIds itemIds = null;
            // The protocol version string is parsed as a number. For example "12.1" gives the
            // query-string command and a raw file body, while "14.0" or higher gives the WBXML
            // SendMailRequest and a status parsed from the reply.
            boolean isAtleastReplicaVersion = Double.parseDouble(account.getProtocolVersion()) >= 14.0;
            // Source ids are looked up only for a reply or forward that keeps the quoted text.
            // Otherwise itemIds stays null and smart send is not used.
            if (includeQuotedText && (isReply || isForward)) {
                itemIds = loadItemIds(context, messageId);
            }

            String info = message.meetingInfo;
            // The meeting info string is read as key/value pairs; both the meeting response ids
            // and the do-not-send option come from it.
            KeyValueStringBuilder keyValueStringBuilder = new KeyValueStringBuilder(info);
            // Check and update response for meeting responses
            if (sendRead || (sendCancel && isAtleastReplicaVersion)) {
                // Sent before the mail itself. A cancel is sent only on protocol 14.0 and later,
                // and an exception thrown here ends this send.
                sendMeetingResponse(keyValueStringBuilder.get("MESSAGE_ID"), keyValueStringBuilder.get("RESPONSE"),
                        keyValueStringBuilder.get("SERVER_ID"), keyValueStringBuilder.get("INSTANCE_ID"), sendCancel);
            }

            // Check if meeting response option is "Do not send" and skip sending mail
            try {
                String meetingResponseOption = keyValueStringBuilder.get("meeting_response_option");
                // A numeric option equal to DoNotSend's ordinal makes this return 0. The finally
                // block treats 0 as success, so the message is cleaned up as if it had been sent.
                // A non-numeric option is ignored and sending continues.
                if (!TextUtils.isEmpty(meetingResponseOption)
                        && Integer.parseInt(meetingResponseOption) == SendOption.DoNotSend.ordinal()) {
                    sendStatus = 0;
                    return 0;
                }
            } catch (NumberFormatException e) {
                // Parsing errors
            }

            // Despite its name, this flag decides whether a smart reply or forward is used. It
            // starts true only when source ids were found, and the checks below can turn it off.
            boolean attachmentsThatNeedItemSources = itemIds != null;
            // Meeting responses, cancels and messages flagged with smart send disabled always go
            // as a full SendMail.
            if (sendRead || sendCancel || smartSendDisabled) {
                attachmentsThatNeedItemSources = false;
            }

            // A reply or forward also drops smart send when the account flags lack bit 0x80.
            if ((isReply || isForward)
                    && (account.getFlags() & 0x80) == 0) {
                attachmentsThatNeedItemSources = false;
            }
            // Messages that can get S/MIME processing are always sent in full rather than by smart
            // reply or forward.
            if (SmimeUtils.canPerformSmimeOperations(account, message)) {
                attachmentsThatNeedItemSources = false;
            }
            LogHelper.debug("EasOutboxService", "Sync.Mail: is smart send supported: "
                    + attachmentsThatNeedItemSources);
            // Stays null when S/MIME is disabled, and MessageComposer receives it as null.
            SMimeCredentialsManager credentialsManager = null;
            if (ExchangeConfig.isSmimeEnabled()) {
                credentialsManager = SMimeCredentialsManager
                        .getInstance(context, message.accountKey);
            }

            // Loops only to retry without smart send. A 150 status on protocol 14.0 or later, or
            // an HTTP 500 before 14.0, sets the flag false and recomposes. Every other outcome
            // returns or throws.
            while (true) {
                // The file is rewritten on each pass because the composed MIME depends on whether
                // smart send is in use.
                FileOutputStream outputStream = new FileOutputStream(mimeFile);
                // Signing needs both a message that can be signed and an account that asks for
                // signing.
                boolean sign = message.canBeSigned() && account.shouldSign();
                // Returns the temporary files created while composing; the finally block deletes
                // them after a successful send when the message has temporary files.
                changeList = MessageComposer.writeTo(context, message, outputStream, attachmentsThatNeedItemSources, true,
                        policy, sign, credentialsManager);
                outputStream.close();
                // Read after the stream is closed so the length covers everything written.
                long length = mimeFile.length();

                int commandTag;
                if (isAtleastReplicaVersion) {
                    // Picks the SMART_TAGS entry: 0 for a plain send, 1 for a smart reply, 2 for a
                    // smart forward.
                    int tagIndex = !attachmentsThatNeedItemSources ? 0 : isReply ? 1 : 2;
                    commandTag = SendMailRequest.SMART_TAGS[tagIndex];
                    fileEntity = new SendMailRequest(context, mimeFile, length, commandTag, message);
                } else {
                    // Before 14.0 the raw MIME file is the body, and commandTag 0 is never used
                    // because the reply is not parsed.
                    fileEntity = new FileEntity(mimeFile, length);
                    commandTag = 0;
                }

                // On 14.0 and later, cmd names the command and the source ids travel inside the
                // WBXML body. Before 14.0, buildSmartCommand puts them in the query instead.
                String cmd = "SendMail";
                if (attachmentsThatNeedItemSources) {
                    if (isAtleastReplicaVersion) {
                        if (isReply) {
                            cmd = "SmartReply";
                        } else {
                            cmd = "SmartForward";
                        }
                    } else {
                        cmd = buildSmartCommand(isReply, itemIds);
                    }
                }
                // Before 14.0 the server is asked to save a copy in Sent through the query.
                if (!isAtleastReplicaVersion) {
                    cmd = cmd + "&SaveInSent=T";
                }

                LogHelper.debug("EasOutboxService", "Send cmd: " + cmd + ", Message size : " + length);
                // A cancel that arrived while composing stops the send before posting; the method
                // returns 57 but leaves sendStatus at 55.
                if (isPending(messageId)) {
                    sendStatus = 55;
                    LogHelper.debug("EasOutboxService", "Sending Message aborted by user. Discontinuing");
                    return 57;
                }
                // Stored in currentConnection so cancelMessage can abort this post.
                currentConnection = sendHttpClientPost(cmd, fileEntity, 900000);
                HttpResponseHelper response = executePost(currentConnection);
                try {
                    int code = response.getStatusCode();
                    // A 200 answer is not proof of success on 14.0 and later, because the WBXML
                    // status in the body still decides.
                    if (code == 200) {
                        if (isAtleastReplicaVersion) {
                            try {
                                // The root tag of the reply must equal the command tag sent, or
                                // parseStatus throws IOException.
                                int composeStatus = parseStatus(response.getStream(), commandTag);
                                errorLog(new String[] { "Sync.Mail:, command: " + cmd
                                        + " error sending mail, status: "
                                        + SyncException.Status.describe(composeStatus) });
                                // Status 150 with smart send in use starts the loop again as a
                                // full SendMail.
                                if (composeStatus == 150 && attachmentsThatNeedItemSources) {
                                    response.close();
                                    userLog(new String[] { "Sync.Mail:, smart send failed,, trying without smart send" });
                                    attachmentsThatNeedItemSources = false;
                                    continue;
                                }
                                // Status 118 is treated as a successful send.
                                if (composeStatus == 118) {
                                    sendStatus = 0;
                                    return sendStatus;
                                }
                                // Any other status is mapped to a send status. Except for 23, the
                                // message is marked failed and analytics are reported.
                                sendStatus = SyncException.Status.toSendStatus(composeStatus);
                                if (sendStatus != 23) {
                                    message.serverId = "1";
                                    CommonUtils.markSendFailed(context, messageId, sendStatus);
                                    reportStatusAnalytics(message, composeStatus);
                                }
                                return sendStatus;
                            } catch (WbxmlParser.ParseException e) {
                                // treated as a successful send
                            }
                        }
                        // Reached for HTTP 200 before 14.0, or when the reply body could not be
                        // parsed.
                        sendStatus = 0;
                        // Only messages that pass the flag test above record the sent rating event
                        // and the success analytics.
                        if (isSmimeSignedMessage) {
                            boolean active = com.pelvaro.sdk.apputils.api.AppUtils.isAppInForeground();
                            RatingHelper.recordEvent(RatingHelper.RatingEvent.MAIL_SENT, active);
                            AnalyticsReporter.sendEvent("Mail", "MailTransmissionSuccess", null, -1, context);
                        }
                        return sendStatus;
                    }

                    // An HTTP 500 on a pre-14.0 smart send is retried once as a full SendMail,
                    // since the flag is now false.
                    if (code == 500 && !isAtleastReplicaVersion && attachmentsThatNeedItemSources) {
                        // retry without smart send
                        response.close();
                        attachmentsThatNeedItemSources = false;
                        continue;
                    }
                    // Checked in order: auth failure 22, provisioning 23, storage full 38, server
                    // error 41, not found 66, anything else 55. Only 38, 41 and 66 mark the
                    // message failed here; run stops the outbox for 22, 23 and 55.
                    if (HttpResponseHelper.isAuthFailureWithCleanup(context, code, account.getId())) {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code + "Unauthorised user" });
                        sendStatus = 22;
                        if (isSmimeSignedMessage) {
                            reportErrorStatus(message, "SendMailStatusAuthFailed");
                        }
                    } else if (HttpResponseHelper.isProvisioningError(context, code, account.getId())) {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code + " provision error" });
                        sendStatus = 23;
                        if (isSmimeSignedMessage) {
                            reportErrorStatus(message, "SendMailStatusProvisionError");
                        }
                    } else if (HttpResponseHelper.isStorageFull(code)) {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code + "mailbox quota exceeded" });
                        sendStatus = 38;
                        message.serverId = "1";
                        CommonUtils.markSendFailed(context, messageId, 38);
                        if (isSmimeSignedMessage) {
                            reportErrorStatus(message, "SendMailStatusMailboxFull");
                        }
                    } else if (HttpResponseHelper.isServerError(code)) {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code
                                + " mailbox send server error may be due to large attachment size " });
                        sendStatus = 41;
                        message.serverId = "1";
                        CommonUtils.markSendFailed(context, messageId, 41);
                        if (isSmimeSignedMessage) {
                            reportErrorStatus(message, "SendMailStatusServerError");
                        }
                    } else if (HttpResponseHelper.isNotFound(code)) {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code
                                + " number of retry counts exceeded" });
                        sendStatus = 66;
                        message.serverId = "1";
                        CommonUtils.markSendFailed(context, messageId, 66);
                        if (isSmimeSignedMessage) {
                            reportErrorStatus(message, "SendMailStatusResourceNotFound");
                        }
                    } else {
                        errorLog(new String[] { "Sync.Mail:, Message sending failed, HTTP Error code: "
                                + code });
                        if (isSmimeSignedMessage) {
                            if (code == 400) {
                                reportErrorStatus(message, "SendMailStatusBadRequest");
                            } else if (code == 503) {
                                reportErrorStatus(message, "SendMailStatusServiceUnavailable");
                            } else {
                                reportErrorStatus(message, "Unknown error, error code: " + code);
                            }
                        }
                        sendStatus = 55;
                    }
                    return sendStatus;
                } finally {
                    // Runs on every return from the block above and also on the retry paths, which
                    // already closed the response.
                    response.close();
                }
            }
        } catch (final IOException e) {
            // An IOException after cancelMessage returns 57 without rethrowing, so run goes on to
            // the next message.
            if (isPending(messageId)) {
                sendStatus = 57;
                LogHelper.debug("EasOutboxService", "Sync.Mail:, Send message cancelled by user.");
                return 57;
            }
            final Throwable cause = e.getCause();
            // errorStatus starts at 70, which is the result for UnknownHostException and for a
            // ProxyException caused by one. Other cases below set it explicitly.
            sendStatus = 32;
            int errorStatus = 70;
            if (cause != null
                    && (cause instanceof CertificateValidationException || cause instanceof ServerCertificateException)) {
                LogHelper.error("EasOutboxService",
                        "Sync.Mail:, sending mail got server certificate validation exception");
                errorStatus = 40;
                if (isSmimeSignedMessage) {
                    if (cause instanceof CertificateValidationException) {
                        reportErrorStatus(message, "SendMailStatusCertificateInvalid");
                    } else {
                        reportErrorStatus(message, "SendMailStatusAGHostNameMismatch");
                    }
                }
            } else if (e instanceof ProxyReplyException) {
                LogHelper.error("EasOutboxService",
                        "Sync.Mail:, sending mail got STA validation exception");
                errorStatus = 34;
                if (isSmimeSignedMessage) {
                    reportErrorStatus(message, "SendMailStatusSTAValidationError");
                }
            } else if (isAgCertException(e)) {
                LogHelper.error("EasOutboxService", "Sync.Mail:, sending mail got AG cert exception");
                errorStatus = 53;
                if (isSmimeSignedMessage) {
                    reportErrorStatus(message, "SendMailStatusAGClientCertError");
                }
            } else if (e instanceof ProxyException) {
                String failure;
                if (e.getCause() instanceof UnknownHostException) {
                    LogHelper.error("EasOutboxService",
                            "Sync.Mail: sending mail got AG UnknownHost exception");
                    failure = "SendMailStatusAGUnknownHostError";
                } else {
                    LogHelper.error("EasOutboxService",
                            "Sync.Mail: sending mail got AG handshake exception");
                    errorStatus = 68;
                    failure = "SendMailStatusAGHandshakeError";
                }
                if (isSmimeSignedMessage) {
                    reportErrorStatus(message, failure);
                }
            } else if (e instanceof UnknownHostException) {
                LogHelper.error("EasOutboxService",
                        "Sync.Mail: sending mail got AG UnknownHost exception");
            } else {
                // Plain IOExceptions are counted on the message row. With a limit of 2 from run,
                // the first failure stores a count of 1 and the message stays queued; the second
                // stores 2, sets syncServerId "1" and error code 72, and the message is no longer
                // retried.
                boolean reportFailure;
                if (retryCountForIOException >= 0) {
                    ContentValues values = new ContentValues();
                    message.sendFailCount++;
                    values.put("sendFailCount", Integer.valueOf(message.sendFailCount));
                    // A message whose serverId is already "1" is only counted, not marked again.
                    if (!"1".equals(message.serverId) && message.sendFailCount >= retryCountForIOException) {
                        LogHelper.error("EasOutboxService", "Message " + messageId
                                + " has reached max fail count due to IOException. Setting the state of the message as failed so that the message is not retried");
                        values.put("syncServerId", "1");
                        values.put("serverErrorCode", Integer.valueOf(72));
                        reportFailure = isSmimeSignedMessage;
                    } else {
                        reportFailure = false;
                    }
                    // Written on every counted failure, so the count survives across runs.
                    Message2.update(context, Message2.CONTENT_URI, messageId, values);
                } else {
                    // With a negative limit nothing is stored, and the failure is reported when
                    // the flag test allows it.
                    reportFailure = isSmimeSignedMessage;
                }
                if (reportFailure) {
                    if (e instanceof UnknownHostException) {
                        AnalyticsReporter.sendEvent("Mail", "MailTransmissionFailure",
                                "SendMailStatusExchangeUnknownHostError", -1, context);
                    } else {
                        AnalyticsReporter.sendEvent("Mail", "MailTransmissionFailure",
                                "SendMailStatusIOError", -1, context);
                    }
                }
                errorStatus = 32;
            }
            // Recorded for the finally report, then the exception is rethrown so run ends the
            // whole outbox pass with its own exit status.
            sendStatus = errorStatus;
            throw e;
        } catch (final SigningCertificateException e) {
            LogHelper.error("EasOutboxService",
                    "Sync.Mail:, sending mail got signing/encryption cert validation error");
            // A signing or encryption certificate error moves the message back to the account's
            // Drafts mailbox and rethrows.
            sendStatus = 65;
            ActivityInitializer.moveMessages(context, Mailbox.findMailboxOfType(context, account.getId(), Mailbox.TYPE_DRAFTS),
                    new long[] { messageId }, false);
            if (isSmimeSignedMessage) {
                reportErrorStatus(message, "SendMailStatusSMIMESigningError");
            }
            throw e;
        } finally {
            // Frees the cached WBXML buffer whenever a request entity was built.
            if (fileEntity != null) {
                fileEntity.consumeContent();
            }
            // Status 0 also comes from the DoNotSend meeting option and from status 118, so these
            // cleanup steps run for them too.
            if (sendStatus == 0) { // Success
                String to = message.to;
                String cc = message.cc;
                String bcc = message.bcc;
                // Recipients are joined with commas, null fields included, and handed to the
                // contact suggestion store.
                final String target = to + "," + cc + "," + bcc;
                AutoSuggestContacts.addRecipients(context, account.getId(), target, false);
                userLog(new String[] { "Deleting message and attachemnts..." });
                if (message.hasTemporaryFiles) {
                    MessageComposer.deleteTempFiles(context, changeList);
                }
                // Deletes the public certificate files loaded earlier. A missing or undeletable
                // file is only logged.
                if (message.hasCertificates() && message.certificates != null) {
                    for (MessageCertificate certificate : message.certificates) {
                        File file = EmailFileStorage.getPubCertFile(context,
                                certificate.getAccountKey(), certificate.getId());
                        if (file == null) {
                            LogHelper.error("EasOutboxService", "Unable to find certificate file : for "
                                    + certificate.getAccountKey() + " and " + certificate.getId());
                        } else {
                            if (!file.delete()) {
                                LogHelper.error("EasOutboxService",
                                        "Unable to delete certificate file : " + file.getName());
                            }
                        }
                    }
                }
                // A message with no serverId is deleted outright. One with a serverId is first
                // moved into the Drafts mailbox and then deleted through DRAFT_URI. If the account
                // has no Drafts mailbox (-1), the message is left in place.
                if (message.serverId == null) {
                    ContentResolver.delete(resolver,
                            ContentUris.withAppendedId(Message2.CONTENT_URI, messageId), null,
                            null);
                } else {
                    long targetMailboxKey = Mailbox.findMailboxOfType(context, message.accountKey, Mailbox.TYPE_DRAFTS);
                    if (targetMailboxKey != -1L) {
                        ContentValues cv = new ContentValues();
                        cv.put("mailboxKey", Long.valueOf(targetMailboxKey));
                        EmailContent.update(context, Message2.CONTENT_URI, messageId, cv);
                        ContentResolver.delete(resolver,
                                ContentUris.withAppendedId(Message2.DRAFT_URI, messageId), null,
                                null);
                        LogHelper.debug("EasOutboxService",
                                "Deleted synced draft message after message is sent successfully");
                    }
                }
                // Only a successful send reports the subject. Failures report a null subject.
                reportMessageStatus(messageId, message.getSubject(), sendStatus);
            } else {
                reportMessageStatus(messageId, null, sendStatus);
            }
            // Runs for every outcome, followed by deleting the temporary MIME file and dropping
            // the connection.
            CommonUtils.onSendCompleted(context, messageId);
            if (mimeFile.exists() && !mimeFile.delete()) {
                LogHelper.error("EasOutboxService", "Unable to clean up temporary file.");
            }
            currentConnection = null;
        }
    }

    /**
     * Statuses that map to an empty event name send no analytics.
     */
    private void reportStatusAnalytics(final Message2 msg, int status) {
        String response = SyncException.Status.toAnalyticsEvent(status);
        if (!TextUtils.isEmpty(response)) {
            reportErrorStatus(msg, response);
        }
    }

    /**
     * Sends the failure event only when the message flags have bit 0x800. Callers already check
     * their own flag test, so both must pass for an event to be sent.
     */
    private void reportErrorStatus(final Message2 msg, String response) {
        final boolean isSmimeSignedMsg = (msg.flags & 0x800) != 0;
        if (isSmimeSignedMsg) {
            AnalyticsReporter.sendEvent("Mail", "MailTransmissionFailure", response, -1, context);
        }

    }

    /**
     * Posts a MeetingResponse for the meeting info of an outgoing message. For a normal response,
     * messageid names a local message whose server id and mailbox supply the request id and
     * folder. For a cancel, requestId is used as given and the folder is the account's mailbox of
     * type 65. A missing id, message or mailbox makes it return quietly.
     */
    private void sendMeetingResponse(String messageid, String response, String requestId,
            String instanceId, boolean isCancel) throws IOException, SyncBlockException {
        String sourceFolderId;
        // For a non-cancel response, the requestId argument is replaced by the referenced
        // message's server id.
        if (!isCancel) {
            if (messageid == null) {
                return;
            }

            long messageId = Long.parseLong(messageid);
            Message2 msg = Message2.restoreMessageWithId(context, messageId);
            if (msg == null || TextUtils.isEmpty(msg.serverId)) {
                LogHelper.error("EasOutboxService", " Either msg or serverId is null");
                return;
            }

            requestId = msg.serverId;
            Mailbox sentMailbox = Mailbox.restoreMailboxWithId(context, msg.mailboxKey);
            if (sentMailbox == null) {
                LogHelper.error("EasOutboxService", " mailbox is null");
                return;
            }
            sourceFolderId = sentMailbox.getServerId();
        } else {
            if (requestId == null) {
                return;
            }
            Mailbox calendarMailbox = Mailbox.restoreMailboxOfType(context, account.getId(), 65);
            if (calendarMailbox == null) {
                return;
            }
            sourceFolderId = calendarMailbox.getServerId();
        }

        // A null or non-numeric response throws NumberFormatException, which sendMessage does not
        // catch, so run ends with status 55.
        int responseint = Integer.parseInt(response);
        // Builds a single request with the response value, folder and request id. An instance id
        // is added only for a cancel.
        final WbxmlWriter writer = new WbxmlWriter();
        writer.start(519)
                .start(521);
        writer.data(524, Integer.toString(responseint));
        writer.data(518, sourceFolderId);
        writer.data(520, requestId);
        if (isCancel && !TextUtils.isEmpty(instanceId)) {
            writer.data(526, instanceId);
        }
        writer.end()
                .end()
                .done();

        HttpResponseHelper httpServiceConnectionResponse = sendRequest("MeetingResponse",
                writer.toByteArray());

        try {
            final int httpServiceConnectionResponseCode = httpServiceConnectionResponse.getStatusCode();
            // A non-200 answer throws: auth failures raise EasAuthenticationException, everything
            // else a bare IOException. Either aborts the message send in sendMessage.
            if (httpServiceConnectionResponseCode != 200) {
                if (HttpResponseHelper.isAuthFailureWithCleanup(context, httpServiceConnectionResponseCode, account.getId())) {
                    errorLog(new String[] { "Meeting response request failed, code: "
                            + httpServiceConnectionResponseCode + "unauthorised user" });
                    throw new EasAuthenticationException();
                }

                errorLog(new String[] { "Meeting response request failed, code: " + httpServiceConnectionResponseCode });
                throw new IOException();
            }
            // When the response reports success, the body is not parsed.
            if (httpServiceConnectionResponse.isSuccess()) {
                return;
            }

            // Otherwise the body is parsed with this service as the parser's owner. A parse error
            // only ends the call; it does not fail the send.
            InputStream stream = httpServiceConnectionResponse.getStream();
            final WbxmlDocumentParser parser = new WbxmlDocumentParser(stream, this);
            parser.parse();
            if (parser.hasError()) {
                return;
            }
        } finally {
            // Closed on every path, including the throws above.
            httpServiceConnectionResponse.close();
        }
    }

    /**
     * Sends every eligible message in the outbox, stopping early on statuses 21, 22, 23 and 55 or
     * on any exception. It reports 1 at the start and the final exit status to the callback at the
     * end.
     */
    @Override
    public void run() {
        reportStatusChange(mailbox.getId(), 1, 0);
        setupService();
        // Network traffic from this thread is tagged with the account's notification id.
        TrafficStats.setThreadStatsTag(
                NotificationIds.getAccountNotificationId(context, account));
        final File cacheDir = citrix.android.content.Context.getCacheDir(context);

        try {
            syncState = ExchangeController.getSyncState(context);
            // Column 0 of each row is read as the message id, and id 0 is skipped.
            final Cursor c = CommonUtils.getOutboxMessages(context, mailbox.getId());
            LogHelper.debug("EasOutboxService",
                    "Send.Mail: Starting EasOutbox service for Account : " + account.getId() + ", Pending messages count : " + c.getCount());
            try {
                while (c.moveToNext()) {
                    long messageId = c.getLong(0);
                    if (messageId != 0) {
                        // Messages in use elsewhere, cancelled by the user, or locked are skipped.
                        // A cancelled id stays in the pending set until clearPending runs below.
                        if (ExchangeController.isMessageInUse(messageId) || isPending(messageId)
                                || QueryUtils.isMessageLocked(context, messageId)) {
                            LogHelper.debug("EasOutboxService", "Skipping send message for messageId : " + messageId);
                            continue;
                        }
                        // The 2 here is the IOException limit: a message is marked failed on its
                        // second counted IOException.
                        exitStatus = sendMessage(cacheDir, messageId, 2);
                        // these results stop sending the rest of the outbox
                        if (exitStatus == 22 || exitStatus == 23 || exitStatus == 21 || exitStatus == 55) {
                            // Returning here skips the assignment of 0 below, so exitStatus keeps
                            // the status that stopped the loop.
                            return;
                        }
                    }
                }
            } finally {
                c.close();
                // Clears all cancelled ids, including those set for other instances, because the
                // set is static.
                clearPending();
                currentMessageId = -1;
            }
            // Reached only when the whole cursor was processed without an early return or
            // exception.
            exitStatus = 0;
        } catch (final IOException e) {
            // Maps the rethrown IOException to an exit status the same way sendMessage does. A
            // plain IOException or an unknown host stays 32, and a ProxyException caused by
            // UnknownHostException becomes 70.
            exitStatus = 32;
            final Throwable cause = e.getCause();
            if (cause != null
                    && (cause instanceof CertificateValidationException || cause instanceof ServerCertificateException)) {
                LogHelper.error("EasOutboxService",
                        "Sync.Mail: got server certificate validation error while sending mail");
                exitStatus = 40;
            } else if (e instanceof ProxyReplyException) {
                LogHelper.error("EasOutboxService",
                        "Sync.Mail: got socks fail exception while sending mail");
                exitStatus = 34;
            } else if (isAgCertException(e)) {
                LogHelper.error("EasOutboxService", "Sync.Mail: got AG cert exception while sending mail");
                exitStatus = 53;
            } else if (e instanceof ProxyException) {
                if (e.getCause() instanceof UnknownHostException) {
                    LogHelper.error("EasOutboxService",
                            "Sync : Could not complete handshake with AG as Host not reachable");
                    exitStatus = 70;
                } else {
                    LogHelper.error("EasOutboxService", "Sync.Mail: got AG handshake exception sending mail");
                    exitStatus = 68;
                }
            }
        } catch (SyncBlockException e) {
            // Exceptions outside the listed types fall to the generic catch and give 55.
            exitStatus = 73;
        } catch (final CertificateException e) {
            logError("Sync.Mail: got certificate validation exception while sending mail", e);
            exitStatus = 40;
        } catch (final Exception e) {
            logException("Exception caught in EasOutboxService", e);
            exitStatus = 55;
        } finally {
            LogHelper.debug("EasOutboxService", "SendMail: Outbox exited with status : " + exitStatus);
            // Always called, whatever the outcome, before the final status is reported.
            ExchangeController.done(this);
            reportStatusChange(mailbox.getId(), exitStatus, 0);
        }
    }

    /**
     * Moves a message to the account's mailbox of type 4 and saves it.
     */
    public static void setMessageMailbox(Context context, long accountId, Message2 msg) {
        // If the account has no mailbox of this type, the message is neither changed nor saved.
        Mailbox mailbox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_OUTBOX);
        if (mailbox != null) {
            msg.mailboxKey = mailbox.getId();
            msg.accountKey = accountId;
            msg.save(context);
        }

    }

    /**
     * Can be called from another thread. The id is recorded even when it is not the current
     * message, so run skips it later and sendMessage stops before posting. A running post for the
     * same id is cancelled and currentMessageId is cleared.
     */
    public void cancelMessage(long messageId) {
        synchronized (LOCK) {
            pendingMessageIds.add(messageId);
            if (messageId == currentMessageId && currentConnection != null) {
                currentConnection.cancel();
                currentMessageId = -1;
            }
        }
    }

    private void clearPending() {
        synchronized (LOCK) {
            pendingMessageIds.clear();
        }
    }

    /**
     * Read under LOCK, so a caller sees the same value that cancelMessage compares against.
     */
    long getCurrentMessageId() {
        synchronized (LOCK) {
            return currentMessageId;
        }
    }

    /**
     * Checked before each post in sendMessage, in its IOException handler, and in run's skip test.
     */
    private boolean isPending(long messageId) {
        synchronized (LOCK) {
            return pendingMessageIds.contains(messageId);
        }
    }

    @Override
    protected String getLogTag() {
        return EasOutboxSender.class.getSimpleName();
    }

}
