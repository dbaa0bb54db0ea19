/*
 * Turns send-request intents into message descriptions and stores each one as an outgoing message
 * in the email content provider. parseAutomaticMessages reads either a single message from the
 * intent's own extras or a list of bundles, and builds an AutomaticMessage from each.
 * sendAutomaticMessage picks an account, builds a Message2, a MessageBody and one Attachment per
 * usable URI, and inserts them in one provider batch in which the body and attachment rows take
 * the new message row's id. createAttachment first copies each attachment into the media store,
 * and sendAutomaticMessage deletes those copies again when the batch throws.
 */
package com.pelvaro.emailcommon.utility;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds only static helpers and a log tag, so calls share no state except what they write to the
 * provider and the media store.
 */
public class AutomaticMessageSender {
    /**
     * Log tag passed to every LogHelper.error call in this class.
     */
    private final static String TAG = "v";

    /**
     * Mutable holder filled by parseAutomaticMessages and read by sendAutomaticMessage. Any field
     * may be null when its extra was absent, and sendAutomaticMessage copes with a null from,
     * text, recipient array or attachment list.
     */
    public static class AutomaticMessage {
        private String text;

        private String subject;

        /**
         * Raw address strings. joinAddresses parses and validates each entry, so a malformed entry
         * is dropped instead of failing the whole message.
         */
        private String[] to;

        private String[] cc;

        private String[] bcc;

        /**
         * When true, to, cc and bcc are ignored and the message is addressed only to the chosen
         * account's own address.
         */
        private boolean sendToSelf;

        /**
         * Used only to look up the sending account. The stored From is always that account's
         * address, not this string.
         */
        private String from;

        /**
         * Source URIs as received. Each one is copied through createAttachment before it is
         * stored.
         */
        private ArrayList<Uri> attachments;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String[] getTo() {
            return to;
        }

        public void setTo(String[] to) {
            this.to = to;
        }

        public String[] getCc() {
            return cc;
        }

        public void setCc(String[] cc) {
            this.cc = cc;
        }

        public String[] getBcc() {
            return bcc;
        }

        public void setBcc(String[] bcc) {
            this.bcc = bcc;
        }

        public boolean isSendToSelf() {
            return sendToSelf;
        }

        public void setSendToSelf(boolean sendToSelf) {
            this.sendToSelf = sendToSelf;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public ArrayList<Uri> getAttachments() {
            return attachments;
        }

        public void setAttachments(ArrayList<Uri> attachments) {
            this.attachments = attachments;
        }
    }

    /**
     * Outcome of sendAutomaticMessage. accountId is the account actually used, which is the
     * default account when from matched nothing.
     */
    public static class SendResult {
        private long messageId;

        private long accountId;

        /**
         * True only when the batch applied and the message insert URI ended in a numeric id.
         */
        private boolean success;

        public long getMessageId() {
            return messageId;
        }

        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        public long getAccountId() {
            return accountId;
        }

        public void setAccountId(long accountId) {
            this.accountId = accountId;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

    }

    /**
     * Never returns null. Any other action, or a missing or null bundle list, gives an empty list.
     * The single-message action always yields exactly one message, even when every extra is
     * absent.
     */
    public static ArrayList<AutomaticMessage> parseAutomaticMessages(Intent intent) {
        ArrayList<AutomaticMessage> messages = new ArrayList<AutomaticMessage>();

        // Calling equals on the constant keeps a null action from throwing.
        if ("com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE"
                .equals(citrix.android.content.Intent.getAction(intent))) {

            AutomaticMessage message = new AutomaticMessage();
            message.setText(citrix.android.content.Intent.getStringExtra(intent, Intent.EXTRA_TEXT));
            message.setSubject(citrix.android.content.Intent.getStringExtra(intent, Intent.EXTRA_SUBJECT));
            message.setTo(citrix.android.content.Intent.getStringArrayExtra(intent, Intent.EXTRA_EMAIL));
            message.setCc(citrix.android.content.Intent.getStringArrayExtra(intent, Intent.EXTRA_CC));
            message.setBcc(citrix.android.content.Intent.getStringArrayExtra(intent, Intent.EXTRA_BCC));
            message.setSendToSelf(citrix.android.content.Intent.getBooleanExtra(intent,
                    "com.pelvaro.email.intent.extra.SEND_SELF", false));
            message.setFrom(citrix.android.content.Intent.getStringExtra(intent,
                    "com.pelvaro.email.intent.extra.SEND_FROM"));

            // EXTRA_STREAM holds either a list or a single parcelable. The
            // HAS_MULTIPLE_ATTACHMENTS flag decides which shape is read.
            if (citrix.android.content.Intent.hasExtra(intent, Intent.EXTRA_STREAM)) {
                if (citrix.android.content.Intent.hasExtra(intent,
                        "com.pelvaro.email.intent.extra.HAS_MULTIPLE_ATTACHMENTS")
                        && citrix.android.content.Intent.getBooleanExtra(intent,
                                "com.pelvaro.email.intent.extra.HAS_MULTIPLE_ATTACHMENTS", false)) {
                    ArrayList<Parcelable> uriList = citrix.android.content.Intent.getParcelableArrayListExtra(intent,
                            Intent.EXTRA_STREAM);
                    if (uriList != null) {
                        ArrayList<Uri> attachments = new ArrayList<Uri>();
                        // Non-Uri entries are logged and skipped. The list is still set even if
                        // every entry was skipped and it ends up empty.
                        for (Parcelable p : uriList) {
                            if (p instanceof Uri) {
                                attachments.add((Uri) p);
                            } else {
                                LogHelper.error(TAG, "Improper Attachment received");
                            }
                        }
                        message.setAttachments(attachments);
                    }
                } else {
                    Parcelable p = citrix.android.content.Intent.getParcelableExtra(intent, Intent.EXTRA_STREAM);
                    if (p != null) {
                        // A single value that is not a Uri is dropped without a log, which leaves
                        // attachments null.
                        if (p instanceof Uri) {
                            ArrayList<Uri> attachments = new ArrayList<Uri>();
                            attachments.add((Uri) p);
                            message.setAttachments(attachments);
                        }
                    }
                }
            }

            messages.add(message);
        } else if ("com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE_MULTIPLE"
                .equals(citrix.android.content.Intent.getAction(intent))) {
            // The bundle list is stored under an extra whose key is the same string as the action.
            if (citrix.android.content.Intent.hasExtra(intent,
                    "com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE_MULTIPLE")) {
                ArrayList<Bundle> bundles = citrix.android.content.Intent.getParcelableArrayListExtra(intent,
                        "com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE_MULTIPLE");
                if (bundles != null) {
                    // Each bundle uses the same keys as the single-message extras. The
                    // multiple-attachment flag is read directly with a false default, with no
                    // separate presence check.
                    for (Bundle b : bundles) {
                        AutomaticMessage message = new AutomaticMessage();
                        message.setText(b.getString(Intent.EXTRA_TEXT));
                        message.setSubject(b.getString(Intent.EXTRA_SUBJECT));
                        message.setTo(b.getStringArray(Intent.EXTRA_EMAIL));
                        message.setCc(b.getStringArray(Intent.EXTRA_CC));
                        message.setBcc(b.getStringArray(Intent.EXTRA_BCC));
                        message.setSendToSelf(b.getBoolean("com.pelvaro.email.intent.extra.SEND_SELF", false));
                        message.setFrom(b.getString("com.pelvaro.email.intent.extra.SEND_FROM"));

                        if (b.getBoolean("com.pelvaro.email.intent.extra.HAS_MULTIPLE_ATTACHMENTS", false)) {
                            ArrayList<Parcelable> uriList = b
                                    .getParcelableArrayList(Intent.EXTRA_STREAM);
                            if (uriList != null) {
                                ArrayList<Uri> attachments = new ArrayList<Uri>();
                                for (Parcelable p : uriList) {
                                    if (p instanceof Uri) {
                                        attachments.add((Uri) p);
                                    } else {
                                        LogHelper.error(TAG, "Improper Attachment received");
                                    }
                                }
                                message.setAttachments(attachments);
                            }
                        } else {
                            Parcelable p = b.getParcelable(Intent.EXTRA_STREAM);
                            if (p != null) {
                                if (p instanceof Uri) {
                                    ArrayList<Uri> attachments = new ArrayList<Uri>();
                                    attachments.add((Uri) p);
                                    message.setAttachments(attachments);
                                }
                            }
                        }

                        messages.add(message);
                    }
                }
            }
        }

        return messages;
    }

    /**
     * Always returns a SendResult. With no valid recipients and sendToSelf false, nothing is
     * written and success stays false. Otherwise the message, body and attachment rows are
     * inserted together, and the outcome of that batch decides success.
     */
    public static SendResult sendAutomaticMessage(Context context, AutomaticMessage message) {
        boolean success = false;

        AttachmentController controller = AttachmentController.getInstance(context);

        long accountId;
        // An empty or null from skips the lookup. A lookup result of -1, for example a from
        // address that matches no account, falls back to the default account.
        if (!TextUtils.isEmpty(message.getFrom())) {
            accountId = Account.getAccountIdFromMailAddress(context, message.getFrom());
        } else {
            accountId = -1;
        }

        if (accountId == -1) {
            accountId = Account.getDefaultAccountId(context);
        }

        Account account = Account.restoreAccountWithId(context, accountId);

        Message2 email = new Message2();

        email.accountKey = account.getId();
        email.serverId = null; // a local message, unknown to the server until it is sent
        email.setDisplayName(account.getDisplayName());
        email.flagRead = false;
        email.status = 1;
        email.setFlagLoaded(true);
        email.flags = 0;
        email.from = account.getEmailAddress();
        email.type = 1;
        email.setSubject(message.getSubject());

        // Set only when a joined list is non-empty. For example, to = {"junk"} with null cc and
        // bcc leaves it false, and the message is not stored.
        boolean validRecipientsFound = false;
        // With sendToSelf, cc and bcc stay unset even when the caller supplied them.
        if (message.isSendToSelf()) {
            email.to = account.getEmailAddress();
        } else {
            String toString = joinAddresses(message.getTo());
            if (!TextUtils.isEmpty(toString)) {
                email.to = toString;
                validRecipientsFound = true;
            }

            String ccString = joinAddresses(message.getCc());
            if (!TextUtils.isEmpty(ccString)) {
                email.cc = ccString;
                validRecipientsFound = true;
            }

            String bccString = joinAddresses(message.getBcc());
            if (!TextUtils.isEmpty(bccString)) {
                email.bcc = bccString;
                validRecipientsFound = true;
            }
        }

        if (message.isSendToSelf() || validRecipientsFound) {
            email.snippet = SnippetUtils.createSnippet(message.getText());
            email.setTimeStamp(System.currentTimeMillis());
            email.messageId = CommonUtils.generateMessageId();
            email.attachments = new ArrayList<Attachment>();

            email.mailboxKey = controller.findMailboxId(account.getId(), 4);

            // Normalised so that both the spannable builder and the plain text body receive a
            // string. The snippet above was already built from the original value.
            if (message.getText() == null) {
                message.setText("");
            }


            SpannableStringBuilder body = new SpannableStringBuilder(message.getText());

            MessageBody messageBody = new MessageBody();
            // The HTML part is rendered from a spannable built out of the plain text. The text
            // part keeps the raw string.
            messageBody.setHtmlContent((HtmlSpannedParser.toHtml(body)));
            messageBody.setTextContent(message.getText());
            // This placeholder key is overwritten in the batch by the back-reference to the
            // message insert's id.
            messageBody.setMessageKey(-1);

            // Create and add the attachments
            ArrayList<Uri> attachmentUris = message.getAttachments();
            // A URI that createAttachment rejects (app-data path or failed media store copy) is
            // skipped. hasAttachments is set only when at least one URI succeeds.
            if (attachmentUris != null && attachmentUris.size() > 0) {
                for (Uri contentUri : attachmentUris) {
                    Attachment a = createAttachment(context, contentUri,
                            account.getId());
                    if (a != null) {
                        email.hasAttachments = true;
                        email.attachments.add(a);
                    }
                }
            }

            // Applies only when exactly one attachment survived. With two attachments, even one
            // named with these extensions, the message is not marked. Only the ".worxmail" case
            // also renames the file.
            if (email.attachments != null && email.attachments.size() == 1) {
                Attachment attachment = email.attachments.get(0);
                String attachementName = attachment.mFileName;
                if (attachementName.endsWith(".worxweb") || attachementName.endsWith(".worxmail")) {
                    email.markAsSecure();

                    if (attachementName.endsWith(".worxmail")) {
                        attachment.mFileName = "SecureMail_Settings.worxmail";
                    }
                }
            }

            // Order matters: the message insert must be operation 0, because the body and every
            // attachment take their messageKey from result 0 through withValueBackReference.
            // Moving it would link those rows to another row's id.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            ContentValues cv = email.toContentValues();

            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(Message2.CONTENT_URI).withValues(cv);

            ops.add(builder.build());

            ContentValues bodycv = messageBody.toContentValues();
            builder = ContentProviderOperation.newInsert(MessageBody
                    .CONTENT_URI).withValues(bodycv).withValueBackReference("messageKey",
                    0);
            ops.add(builder.build());

            if (email.attachments != null && email.attachments.size() > 0) {
                for (Attachment attachment : email.attachments) {
                    ContentValues acv = attachment.toContentValues();
                    builder = ContentProviderOperation.newInsert(Attachment.CONTENT_URI)
                            .withValues(acv).withValueBackReference("messageKey", 0);
                    ops.add(builder.build());
                }
            }

            ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
            ContentProviderResult[] result = null;
            String convertedId = null;
            long sentMessageId = -1;
            boolean applyBatchsuccess = true;

            try {
                result = resolver.applyBatch(
                        "com.pelvaro.email.provider", ops);
                // The message id is parsed from the last path segment of the insert URI, so a URI
                // ending in "/57" gives 57. An empty result, a null URI or a non-numeric segment
                // leaves success false, even though the batch applied.
                if (result.length > 0) {
                    Uri u = result[0].uri;
                    if (u != null) {
                        convertedId = u.getLastPathSegment();
                        try {
                            sentMessageId = Long.valueOf(convertedId);
                            email.setId(sentMessageId);
                            success = true;
                        } catch (NumberFormatException nfe) {
                            LogHelper.error(TAG,
                                    "NumberFormatException while converting to long");
                            success = false;
                        }
                    }
                }
            } catch (RemoteException e) {
                // Only these exceptions count as a failed batch. They trigger deletion of the
                // media store copies below.
                applyBatchsuccess = false;
                LogHelper.error(TAG, "RemoteException occurred while applying batch");
                success = false;
            } catch (OperationApplicationException e) {
                applyBatchsuccess = false;
                LogHelper.error(TAG, "OperationApplicationException occurred while applying batch");
                success = false;
            }

            // This flag differs from success. A batch that applied but gave no usable id still
            // marks the account as having messages and keeps the copied files.
            if (applyBatchsuccess) {
                controller.setAccountHasMessages(account.getId(), true);
            } else {
                // Removes only the media store copies that createAttachment made for this message.
                deleteAttachmentFiles(context, email.attachments);
            }
        } else {
            LogHelper.error(TAG, "There are no valid recipients");
        }

        SendResult result = new SendResult();
        result.setSuccess(success);
        result.setAccountId(accountId);
        // setId is called only after a numeric id was parsed. Otherwise this is whatever id a new
        // Message2 starts with.
        result.setMessageId(email.getId());

        return result;
    }

    public static String joinAddresses(String[] addrs) {
        if (addrs != null && addrs.length > 0) {
            boolean addSeparater = false;
            StringBuilder sb = new StringBuilder();
            for (String addr : addrs) {
                EmailAddress address = EmailAddress.parseFirst(addr);
                if (address != null && EmailAddress.isValidAddress(address.getAddress())) {
                    // The separator goes only before the second and later kept addresses. A
                    // leading invalid entry therefore leaves no stray separator.
                    if (addSeparater) {
                        sb.append(" , ");
                    } else {
                        addSeparater = true;
                    }
                    sb.append(address);
                }
            }
            String joinedAddrs = sb.toString();
            if (TextUtils.isEmpty(joinedAddrs)) {
                return null;
            } else {
                return joinedAddrs;
            }
        }

        return null;
    }

    /**
     * Deletes only entries that carry the copied flag and whose URI the media store recognises, so
     * the caller's own source files are never touched. A null list and null entries are skipped.
     */
    private static void deleteAttachmentFiles(Context context,
            ArrayList<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment != null) {
                    // 0x10: the attachment was copied into the media store
                    if ((attachment.mFlags & 0x10) != 0) {
                        if (MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)) {
                            File f =  MediaStoreProvider.resolveMediaFile(context,
                                    attachment.mContentUri);
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the URI points into the app's data directory or the media store copy
     * fails. Otherwise the returned attachment points at the copy and carries the copied flag.
     * Name and size come first from the URI path as a file. For content URIs they are replaced by
     * the provider's DISPLAY_NAME and SIZE when those columns are present and non-null.
     */
    public static Attachment createAttachment(final Context context,
            final Uri contentUri, final long accountIdAsLong) {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        String fname;
        String mimeType;
        long size;

        // Checked before any reading, so a file URI inside the app's own data directory is never
        // copied into an attachment.
        if (isInAppDataDir(context, contentUri)) {
            LogHelper.error(TAG, "Improper Attachment received");
            return null;
        }

        // For content URIs the path is provider-defined, so this name and length serve only as
        // fallbacks. File.length gives 0 when no file exists at that path.
        File file = new File(contentUri.getPath());

        fname = file.getName();
        size = file.length();
        if (ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
            Cursor cursor = resolver.query(contentUri, new String[] {
                    OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                            fname = cursor.getString(nameIndex);
                        }
                        if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                            size = cursor.getLong(sizeIndex);
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    cursor.close();
                }
            }
        }
        // The MIME type is derived from the final name, which is the provider's display name when
        // one was found, with text/plain as the fallback.
        mimeType = AttachmentUtilities.getMimeTypeFromFileName(fname);

        if (mimeType == null) {
            mimeType = "text/plain";
        }

        final Attachment attachment = new Attachment();
        attachment.mFileName = fname;
        attachment.mMimeType = mimeType;
        attachment.mSize = size;
        attachment.mContentUri = contentUri.toString();
        attachment.mAccountKey = accountIdAsLong;

        // Copy the attachment to the media store
        String copiedContentUri = MediaStoreProvider.copyToMediaStore(context, contentUri,
                accountIdAsLong);
        // A failed copy drops the attachment entirely instead of keeping a reference to the
        // original URI.
        if (copiedContentUri != null) {
            attachment.mContentUri = copiedContentUri;
            attachment.mFlags |= 0x10;
        } else {
            return null;
        }
        return attachment;
    }

    /**
     * Only file URIs and URIs without a scheme are checked; any other scheme returns false. Both
     * paths are made canonical, so ".." segments and symlinks cannot hide a path inside the data
     * directory. Matching on dataDir plus the separator keeps a sibling such as
     * "/data/user/0/app2/f" from matching "/data/user/0/app". "/data/user/0/app/files/f" does
     * match.
     */
    private static boolean isInAppDataDir(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When canonicalisation fails, the path is treated as inside the data directory, so
            // the attachment is refused.
            return true;
        }
    }

}
