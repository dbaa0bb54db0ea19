package com.pelvaro.email;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.email.service.AttachmentDownloadService;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mail app's controller: the screens ask it to sync accounts and mailboxes, send the outbox,
 * change and delete messages and keep attachments offline; it writes the changes to the email
 * provider, hands the server work to the sync service (through MailboxHelper) and passes the
 * service's status reports on to the registered listeners.
 */
public class AttachmentController {
    private static final String TAG = "AttachmentController";
    private static AttachmentController sInstance;

    private final Context context;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /** Mailbox ids by account and type, as findMailboxId found them. */
    private final HashMap<String, Long> mailboxIds = new HashMap<String, Long>();
    private final IEmailServiceCallback serviceCallback = new ServiceCallback();
    private long flags;
    private long activeMailboxId = Mailbox.NO_MAILBOX;

    protected AttachmentController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AttachmentController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AttachmentController(context);
        }
        return sInstance;
    }

    /** Tells the sync service to report to this controller, which passes the reports to the listeners. */
    public void initialize() {
        try {
            service().registerCallback(serviceCallback);
        } catch (RemoteException e) {
            LogHelper.error(TAG, "can't register with the sync service: " + e);
        }
    }

    /** A proxy runs one call on the sync service, so each call gets its own. */
    private MailboxHelper service() {
        return new MailboxHelper(context, MailboxHelper.getBindIntent(context), serviceCallback);
    }

    /** Drops the controller; the next getInstance builds a fresh one. */
    public void release() {
        synchronized (AttachmentController.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        listeners.clear();
        clearCache();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void removeFlag(long flag) {
        flags &= ~flag;
    }

    /** The app became managed (flag 8 of Email.applyFeatureFlags). */
    public void onManaged() {
        flags |= 8;
    }

    public void clearCache() {
        synchronized (mailboxIds) {
            mailboxIds.clear();
        }
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onStateChanged(true);
        }
    }

    public void removeListener(Listener listener) {
        if (listeners.remove(listener)) {
            listener.onStateChanged(false);
        }
    }

    /** The mailbox the user last asked to sync, until that sync completes; NO_MAILBOX otherwise. */
    public long getActiveMailboxId() {
        return activeMailboxId;
    }

    public void onSyncComplete() {
        activeMailboxId = Mailbox.NO_MAILBOX;
    }

    /** The id of the account's mailbox of the given type, or NO_MAILBOX. */
    public long findMailboxId(long accountId, int type) {
        String key = accountId + ":" + type;
        synchronized (mailboxIds) {
            Long id = mailboxIds.get(key);
            if (id != null) {
                return id;
            }
        }
        long id = Mailbox.findMailboxOfType(context, accountId, type);
        if (id != Mailbox.NO_MAILBOX) {
            synchronized (mailboxIds) {
                mailboxIds.put(key, id);
            }
        }
        return id;
    }

    /** Syncs every account's folder list. */
    public void refresh() {
        for (Account account : Account.getAllAccountsSync(context)) {
            syncAccount(account.getId());
        }
    }

    /** Asks the service to sync the account's folder list. */
    public void syncAccount(long accountId) {
        try {
            service().refreshAccount(accountId);
        } catch (RemoteException e) {
            notifyMailboxList(new AuthFailure(e.getMessage()), accountId, 100);
        }
    }

    /** Asks the service to sync the mailbox; the outbox is sent instead. */
    public void syncMailbox(long accountId, long mailboxId, boolean userRequest) {
        if (userRequest) {
            activeMailboxId = mailboxId;
        }
        try {
            if (Mailbox.getMailboxType(context, mailboxId) == Mailbox.TYPE_OUTBOX) {
                service().sendMail(mailboxId);
            } else {
                service().startSync(mailboxId);
            }
        } catch (RemoteException e) {
            notifyMailbox(new AuthFailure(e.getMessage()), accountId, mailboxId, 100);
        }
    }

    /** A message was queued in the account's outbox: send it. */
    public void setAccountHasMessages(long accountId, boolean hasMessages) {
        if (hasMessages) {
            long outboxId = findMailboxId(accountId, Mailbox.TYPE_OUTBOX);
            if (outboxId != Mailbox.NO_MAILBOX) {
                syncMailbox(accountId, outboxId, false);
            }
        }
    }

    /** Moves the message to its account's outbox and, when send is set, sends the outbox. */
    public void saveToOutbox(final EmailContent.Message2 message, final boolean send) {
        BackgroundTask.execute(() -> {
            long outboxId = findMailboxId(message.accountKey, Mailbox.TYPE_OUTBOX);
            if (outboxId == Mailbox.NO_MAILBOX) {
                LogHelper.error(TAG, "No outbox for account " + message.accountKey);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("mailboxKey", outboxId);
            if (send && "1".equals(message.serverId)) {
                values.putNull("syncServerId"); // sent again (the user's retry): no longer marked failed (CommonUtils.markSendFailed)
            }
            EmailContent.update(context, EmailContent.Message2.CONTENT_URI, message.getId(), values);
            if (send) {
                setAccountHasMessages(message.accountKey, true);
            }
        });
    }

    // members the compose screen calls (MessageCompose lines 4701-end)
    /** Files the message in its account's mailbox of the given type (3 drafts) and stores it; runs on the caller's thread. */
    public void saveToMailbox(EmailContent.Message2 message, int mailboxType) {
        message.mailboxKey = findMailboxId(message.accountKey, mailboxType);
        message.save(context);
    }

    /** A discarded draft is deleted outright; it does not go to the trash. A draft never stored (id -1) has no row. */
    public void discardMessage(final long messageId) {
        if (messageId != -1L) {
            BackgroundTask.execute(() -> EmailContent.delete(context, EmailContent.Message2.CONTENT_URI, messageId));
        }
    }

    /**
     * A draft attachment that is on the server (flag 0x2000) is marked for removal (0x1000 with it: the
     * drafts sync sends it as a delete by reference) and the drafts sync is started.
     */
    public void markAttachmentRemoved(long attachmentId, int flags) {
        ContentValues values = new ContentValues();
        values.put("flags", flags | 0x1000);
        EmailContent.update(context, EmailContent.Attachment.CONTENT_URI, attachmentId, values);
        startDraftsSync();
    }

    /** The draft's attachments were stored: the drafts sync sends them to the server. */
    public void addAttachments(ArrayList<EmailContent.Attachment> attachments) {
        if (!attachments.isEmpty()) {
            startDraftsSync();
        }
    }

    /** The compose session is over: the mailbox ids it looked up are dropped. */
    public void endSession() {
        clearCache();
    }

    /** Delayed (undoable) sends wait in the account's outbox, where the compose screen puts them. */
    public Mailbox findUndoSendMailbox(Context context, long accountId) {
        return Mailbox.restoreMailboxWithId(context, findMailboxId(accountId, Mailbox.TYPE_OUTBOX));
    }

    /** Sends the changed drafts to the server. */
    public void startDraftsSync() {
        com.pelvaro.exchange.service.DraftsSyncJobService.scheduleDraftsSyncJob(context);
    }

    public void setRead(Long[] messageIds, boolean read) {
        setMessageField(messageIds, "flagRead", read);
    }

    public void setFlagged(Long[] messageIds, boolean flagged) {
        setMessageField(messageIds, "flagFavorite", flagged);
    }

    /** One message's read state, as the message view sets it. */
    public void setRead(long messageId, boolean read) {
        setRead(new Long[] { messageId }, read);
    }

    /** One message's flag, as the message view sets it. */
    public void setFlagged(long messageId, boolean flagged) {
        setFlagged(new Long[] { messageId }, flagged);
    }

    private void setMessageField(Long[] messageIds, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        for (Long id : messageIds) {
            EmailContent.update(context, EmailContent.Message2.CONTENT_URI, id, values);
        }
        syncChanges(mailboxesOf(org.apache.commons.lang3.ArrayUtils.toPrimitive(messageIds)));
    }

    /** The mailboxes the messages are in now, each with its account. */
    public HashMap<Long, Long> mailboxesOf(long[] messageIds) {
        HashMap<Long, Long> mailboxes = new HashMap<Long, Long>();
        for (long id : messageIds) {
            EmailContent.Message2 message = EmailContent.Message2.restore(context, id);
            if (message != null) {
                mailboxes.put(message.mailboxKey, message.accountKey);
            }
        }
        return mailboxes;
    }

    /**
     * Asks for the sync of each mailbox (of mailboxesOf) whose messages were changed, moved or
     * deleted: the sync sends the changes that the provider keeps for it to the server.
     */
    public void syncChanges(HashMap<Long, Long> mailboxes) {
        for (java.util.Map.Entry<Long, Long> mailbox : mailboxes.entrySet()) {
            syncMailbox(mailbox.getValue(), mailbox.getKey(), false);
        }
    }

    /** Moves the messages to the account's trash; those already in the trash are deleted. */
    public void deleteMessages(final long[] messageIds, final long accountId) {
        BackgroundTask.execute(() -> {
            HashMap<Long, Long> changed = new HashMap<Long, Long>(); // the mailboxes they leave, as mailboxesOf gives them
            long trashId = findMailboxId(accountId, Mailbox.TYPE_TRASH);
            for (long id : messageIds) {
                EmailContent.Message2 message = EmailContent.Message2.restore(context, id);
                if (message == null) {
                    continue;
                }
                changed.put(message.mailboxKey, message.accountKey);
                if (trashId == Mailbox.NO_MAILBOX || message.mailboxKey == trashId) {
                    EmailContent.delete(context, EmailContent.Message2.CONTENT_URI, id);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("mailboxKey", trashId);
                    EmailContent.update(context, EmailContent.Message2.CONTENT_URI, id, values);
                }
            }
            syncChanges(changed);
        });
    }

    /**
     * Hides the messages from the lists of the mailbox they are deleted from while the user can
     * still undo; commitDelete or undoDelete ends that state.
     */
    public void softDelete(final long[] messageIds, final long mailboxId) {
        setSoftDeleted(messageIds, true);
    }

    /** Brings soft-deleted messages back into their lists. */
    public void undoDelete(final long[] messageIds, final long mailboxId) {
        setSoftDeleted(messageIds, false);
    }

    /** Deletes soft-deleted messages for good: each goes to its account's trash, or out of it. */
    public void commitDelete(final long[] messageIds, final long mailboxId) {
        BackgroundTask.execute(() -> {
            HashMap<Long, Long> changed = new HashMap<Long, Long>(); // the mailboxes they leave, as mailboxesOf gives them
            for (long id : messageIds) {
                EmailContent.Message2 message = EmailContent.Message2.restore(context, id);
                if (message == null) {
                    continue;
                }
                changed.put(message.mailboxKey, message.accountKey);
                long trashId = findMailboxId(message.accountKey, Mailbox.TYPE_TRASH);
                if (trashId == Mailbox.NO_MAILBOX || message.mailboxKey == trashId) {
                    EmailContent.delete(context, EmailContent.Message2.CONTENT_URI, id);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("mailboxKey", trashId);
                    values.put("softdelete", 0);
                    EmailContent.update(context, EmailContent.Message2.CONTENT_URI, id, values);
                }
            }
            syncChanges(changed);
        });
    }

    private void setSoftDeleted(final long[] messageIds, final boolean deleted) {
        BackgroundTask.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("softdelete", deleted ? 1 : 0);
            for (long id : messageIds) {
                EmailContent.update(context, EmailContent.Message2.CONTENT_URI, id, values);
            }
        });
    }

    /**
     * Asks for the attachments' files: each is marked as the user's download request and listed as
     * downloading, and its account's sync is started, which fetches the requested files.
     */
    public void download(ArrayList<EmailContent.Attachment> attachments) {
        for (EmailContent.Attachment attachment : attachments) {
            setDownloadRequest(attachment, true);
            AttachmentDownloadService.markDownloading(attachment.getId());
            syncAccount(attachment.mAccountKey);
        }
    }

    /** Withdraws the attachments' download requests. */
    public void cancelDownload(ArrayList<EmailContent.Attachment> attachments) {
        for (EmailContent.Attachment attachment : attachments) {
            setDownloadRequest(attachment, false);
            AttachmentDownloadService.cancelDownload(attachment.getId(), true);
        }
    }

    private void setDownloadRequest(EmailContent.Attachment attachment, boolean requested) {
        int flags = requested ? attachment.mFlags | EmailContent.Attachment.FLAG_DOWNLOAD_USER_REQUEST
                : attachment.mFlags & ~EmailContent.Attachment.FLAG_DOWNLOAD_USER_REQUEST;
        ContentValues values = new ContentValues();
        values.put("flags", flags);
        EmailContent.update(context, EmailContent.Attachment.CONTENT_URI, attachment.getId(), values);
    }

    /** Keeps the attachments on the device (offline). */
    public void saveOffline(long[] attachmentIds) {
        setOffline(attachmentIds, true);
    }

    public void removeOffline(long[] attachmentIds) {
        setOffline(attachmentIds, false);
    }

    private void setOffline(long[] attachmentIds, boolean offline) {
        ContentValues values = new ContentValues();
        values.put("isOffline", offline ? 1 : 0);
        for (long id : attachmentIds) {
            EmailContent.update(context, EmailContent.Attachment.CONTENT_URI, id, values);
        }
    }

    /** Ends the offline copies of the attachments and deletes them with their files. */
    public void deleteAttachments(long[] attachmentIds) {
        removeOffline(attachmentIds);
        for (long id : attachmentIds) {
            EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(context, id);
            if (attachment != null) {
                AttachmentUtilities.deleteAttachment(context, attachment.mAccountKey, id);
            }
        }
    }

    /** Deletes the files of every attachment of the account. */
    public void removeAttachments(long accountId, Activity activity) {
        AttachmentUtilities.deleteAttachmentDirectory(activity, accountId);
    }

    public RecipientInfoSource fetchRecipientsAvailability(long accountId, RecipientsAvailabilityRequest request)
            throws RemoteException {
        return service().fetchAttachment(accountId, request);
    }

    /** A phishing report (ReportPhishingService) went out (2) or could not be made (1). */
    public void onPhishingReported(long accountId, int result) {
        for (Listener listener : listeners) {
            listener.onServiceStatus(accountId, result);
        }
    }

    /** A new STA ticket came in: the syncs that waited for it run now. */
    public void onStaTicketUpdated() {
        BackgroundTask.execute(this::refresh);
    }

    private void notifyMailboxList(AuthFailure error, long accountId, int progress) {
        for (Listener listener : listeners) {
            listener.onAccountStatus(error, accountId, progress);
        }
    }

    private void notifyMailbox(AuthFailure error, long accountId, long mailboxId, int progress) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        int type = mailbox != null ? mailbox.getType() : -1;
        for (Listener listener : listeners) {
            listener.onMailboxStatus(error, accountId, mailboxId, type, progress, 0, null, mailbox);
        }
    }

    /** Status 0 is success; any other status is the error's code. Progress 100 ends the work. */
    private static AuthFailure failureOf(int status) {
        return status == 0 ? null : new AuthFailure(status);
    }

    private class ServiceCallback extends IEmailServiceCallback.Stub {
        @Override
        public void notifyStatus(long mailboxId, int status, int progress) {
            Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
            long accountId = mailbox != null ? mailbox.getAccountKey() : -1L;
            // the outbox sender reports 1 as it starts sending and 0 or the error's code at its end
            if (status == 1) {
                status = 0;
            } else if (status == 0) {
                progress = 100;
            }
            notifyMailbox(failureOf(status), accountId, mailboxId, progress);
        }

        @Override
        public void onAttachmentStatus(long messageId, long attachmentId, int status, int progress) {
            // the loader reports 1 with its progress while it runs and 0 once the file is stored
            if (status == 1) {
                status = 0;
            } else if (status == 0) {
                progress = 100;
            }
            if (status != 0 || progress >= 100) {
                AttachmentDownloadService.cancelDownload(attachmentId, false);
            }
            EmailContent.Message2 message = EmailContent.Message2.restore(context, messageId);
            long accountId = message != null ? message.accountKey : -1L;
            for (Listener listener : listeners) {
                listener.onMessageEvent(failureOf(status), accountId, messageId, attachmentId, progress);
            }
        }

        @Override
        public void cancelAccountSync(long accountId) {
            for (Listener listener : listeners) {
                listener.onServiceStatus(accountId, 100);
            }
        }

        @Override
        public void sendMessageStatus(long accountId, long messageId, String subject, int status, int progress) {
            // the outbox sender reports 1 while a message is being sent and 0 once it is sent
            if (status == 1) {
                status = 0;
            } else if (status == 0) {
                progress = 100;
            }
            for (Listener listener : listeners) {
                listener.onMessageStatus(failureOf(status), accountId, messageId, progress);
            }
        }
    }

    /**
     * What the controller reports; a listener overrides the reports it wants. The controller marks
     * it active while it is registered (onStateChanged); HandlerListener drops reports that reach
     * an inactive listener.
     */
    public abstract static class Listener {
        private volatile boolean active;

        protected void onStateChanged(boolean state) {
            active = state;
        }

        public boolean isActive() {
            return active;
        }

        /** An attachment's download. */
        public void onMessageEvent(AuthFailure error, long accountId, long messageId, long attachmentId, int progress) {
        }

        /** A sync run over an account (mailbox -1 with progress 0 starts it, 100 ends it), or a message's send. */
        public void onMessageStatus(AuthFailure error, long accountId, long mailboxId, int progress) {
        }

        /** A mailbox's sync or, for the outbox (type 4), its send. */
        public void onMailboxStatus(AuthFailure error, long accountId, long mailboxId, int type, int progress,
                int count, ArrayList<Long> messageIds, Mailbox mailbox) {
        }

        /** The account's folder list sync: progress 0 starts, 100 ends. */
        public void onAccountStatus(AuthFailure error, long accountId, int progress) {
        }

        public void onServiceStatus(long accountId, int progress) {
        }

        public boolean isBusy() {
            return false;
        }

        /** Whether the account's sign-in needs the user; true when handled. */
        public boolean checkAccount(long accountId) {
            return false;
        }
    }
}
