/*
 * Holds the compose screen's state and the background tasks that feed it. The tasks load accounts,
 * restore a draft, build a forwarded meeting event, count attachment rows and delete unsaved
 * media-store files. Each task does its queries in doInBackground and applies the results on the
 * UI thread in onPostExecute. DraftLoadTask and ForwardMessageTask pass their results as an Object
 * array that handleResult unpacks by position and reports through a callback. LoadAccountsTask
 * drives startup: it fills accounts, then either restores a draft or handles the launch intent,
 * then sets up the views and finally sets isLoaded. A draft restore can wait on a SaveDraftTask
 * that is still running, found in the static pendingSaveTasks map.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.common.event.EventSource;
import com.pelvaro.email.activity.setup.AccountComparator;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ItemSelector;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.AttachmentTable;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.BackgroundTask.AsyncTaskTracker;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener, EventSource.Listener,
        QuickResponseDialog.QuickResponseCallback, ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialog.ExternalRecipientDialogCallback, RichEditText.ChangeListener,
        RichTextToolbar.ToolbarListener, ItemSelector.OnItemSelectedListener {

    /**
     * Flags 34 combine Pattern.CASE_INSENSITIVE (2) and Pattern.DOTALL (32), so the lazy match can
     * span line breaks. It finds HTML comments whose first character after "<!--" is not '[':
     * "<!-- a -->" matches, but "<!--[x]-->" does not.
     */
    protected static final Pattern ADDRESS_PATTERN = Pattern.compile("<!--[^\\[].*?-->", 34);

    /**
     * The activity itself, used as the Context for the queries the inner tasks run.
     */
    private Context context = this;

    private long accountId = -1L;

    private View messageBar;

    private View recipientLabels;

    private View messageEditorContainer;

    final List<Attachment> attachments = new ArrayList<Attachment>();

    /**
     * Maps each content Uri to its attachment, alongside the attachments list.
     */
    protected Map<Uri, Attachment> attachmentsByUri = new HashMap<Uri, Attachment>();

    private boolean attachmentsExpanded;

    Account account;

    /**
     * Static, so a recreated activity can still find a save started by the previous instance.
     * LoadAccountsTask looks it up by the requestId stored in the saved state, and DraftLoadTask
     * blocks on it to learn the draft id.
     */
    private static final ConcurrentMap<Long, SaveDraftTask> pendingSaveTasks = new ConcurrentHashMap<Long, SaveDraftTask>();

    boolean dirty;

    private boolean autoPrefixSubject;

    private String action;

    private int accountKeyValue = 0;

    boolean isLoaded;

    private boolean isDirty = true;

    ArrayList<Account> accounts = new ArrayList<Account>();

    private ImageView attachmentIcon;

    private ImageView accountIcon;

    private View accountView;

    private Message draft;

    private JavascriptHelper javascriptHelper;

    /**
     * Monitor that LoadAccountsTask waits on while the body width is still unknown. The wait ends
     * on a notify or after two seconds.
     */
    private final Object cacheLock = new Object();

    /**
     * Tracker passed to LoadAccountsTask, DeleteUnsavedAttachmentsTask, DraftLoadTask and
     * ForwardMessageTask. CheckAccountMessagesTask takes its tracker as a constructor argument
     * instead.
     */
    private final AsyncTaskTracker loaderCancelGroup = new AsyncTaskTracker();

    /**
     * Stays -1 until LoadAccountsTask reads the default account id in the background. That value
     * is then given to AccountComparator to order the account list.
     */
    private long defaultAccountId = -1L;

    private class StringPair {
        String name;
        String value;

        StringPair(String _name, String _value) {
            name = _name;
            value = _value;
        }
    }

    /**
     * ForwardMessageTask reports through this interface: onReady when no message could be built,
     * onDraftLoaded with the built message otherwise.
     */
    private interface ComposeCallback {
        public void onReady();

        public void onDraftLoaded(Message message);
    }

    /**
     * Counts AttachmentTable rows whose accountKey equals the current account's id and allows
     * sending only when the count is above zero. For example, a count of 0 passes false to
     * setSendAllowed. The account field is read at run time, so it must be set before execute.
     */
    private class CheckAccountMessagesTask extends BackgroundTask<Void, Void, Boolean> {

        public CheckAccountMessagesTask(AsyncTaskTracker cancelGroup) {
            super(cancelGroup);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            int count = EmailContent.count(MessageCompose.this, AttachmentTable.CONTENT_URI, "accountKey=?",
                    new String[] { Long.toString(account.getId()) });
            return count > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            setSendAllowed(result.booleanValue());
        }

    }

    private class LoadAccountsTask extends BackgroundTask<Void, Void, Void> {
        private Bundle state;

        LoadAccountsTask(Bundle _state) {
            super(loaderCancelGroup);
            state = _state;
            // The list is cleared when the task is constructed, on the caller's thread, so old
            // entries are gone before the load starts. doInBackground then replaces the whole list
            // reference with the loaded accounts.
            accounts.clear();
        }

        @Override
        protected void onPreExecute() {
            // The dialog is cancelable and is shown before the background work starts.
            // onPostExecute dismisses it before handling the draft or intent.
            ProgressDialogFragment.show(MessageCompose.this,
                    Activity.getString(MessageCompose.this, R.string.loading)).setCancelable(true);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            accounts = Account.getAllAccountsSync(context);
            defaultAccountId = Account.getDefaultAccountId(context);
            Collections.sort(accounts, new AccountComparator(defaultAccountId));

            // buildSignature runs after this check. When the body width is 0 or less, the thread
            // first waits up to 2000 ms on cacheLock, or less if notified. An interrupt is only
            // logged, and the account loop still runs.
            if (getBodyWidth() <= 0) {
                LogHelper.debug("MessageCompose", "Width is not calculated yet. Waiting for the width to be calculated");
                synchronized (cacheLock) {
                    try {
                        cacheLock.wait(2 * 1000);
                    } catch (InterruptedException e) {
                        LogHelper.error("MessageCompose", "InterruptedException occurred");
                    }
                }
            }

            // Each non-null account gets its policy restored from its policy key before its
            // signature is built.
            for (Account account : accounts) {
                if (account != null)
                    account.setPolicy(AccountPolicy.restorePolicyWithId(MessageCompose.this, account.getPolicyKey()));
                buildSignature(account);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            ProgressDialogFragment.dismiss(MessageCompose.this);

            if (state != null) {
                // Existing draft
                long draftId = state.getLong("com.pelvaro.email.activity.MessageCompose.draftId", -1);
                // requestId is the key into pendingSaveTasks for a save that may still be running.
                long requestId = state.getLong("com.pelvaro.email.activity.MessageCompose.requestId", -1);
                changeReplyAction(state.getString("com.pelvaro.email.activity.MessageCompose.action"));
                SaveDraftTask pendingTask = pendingSaveTasks.get(Long.valueOf(requestId));

                // A saved draft id or a pending save both lead to a restore. For example, draftId
                // -1 with a pending task makes DraftLoadTask take the id from that task's result.
                if (draftId != -1 || pendingTask != null) {
                    restoreDraft(draftId, pendingTask, false);
                } else {
                    // Normal compose
                    android.content.Intent intent = getIntent();
                    handleComposeIntent(intent);
                }
            } else {
                // No saved instance
                android.content.Intent intent = getIntent();
                // Without saved state the reply action comes from the launch intent. The
                // saved-state branch uses the action stored in the bundle instead.
                changeReplyAction(Intent.getAction(intent));
                // Normal compose
                handleComposeIntent(intent);
            }

            // The views are set up only after the draft or intent has been handled. isLoaded is
            // set last, once the account, recipient and body views and the security banners are in
            // place.
            initAccountViews();
            initRecipientViews();
            initBodyView();
            updateSecurityBanners();

            isLoaded = true;
        }

    }

    /**
     * Simple holder for an inline image's Uri and span; the constructor leaves drawable null.
     */
    private static class InlineImage {
        Uri uri;
        ImageSpan span;
        Drawable drawable;

        public InlineImage(Uri uri2, ImageSpan span) {
            uri = uri2;
            this.span = span;
        }
    }

    /**
     * Deletes the files of unsaved attachments that were taken from the media store.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
            super(loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground(Void... params) {

            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    // A file is deleted only when three things hold: flag bit 0x10 is set, the
                    // content Uri is a media-store Uri, and the attachment is not saved. Every
                    // other attachment's file is left in place.
                    if ((attachment.mFlags & 0x10) != 0
                            && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved()) {
                        File file = MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri);
                        file.delete();
                    }
                }
            }
            // The result is always null; the task is run only for its side effect.
            return null;
        }

    }

    /**
     * Loads a draft together with its body, account, rights license and mailbox type off the UI
     * thread. On success it applies the account and hands everything to the callback; when
     * anything needed is missing it calls onCancel.
     */
    private class DraftLoadTask extends BackgroundTask<Void, Void, Object[]> {

        private long draftId;

        private final SaveDraftTask pendingSave;

        private final DraftLoadCallback callback;

        public DraftLoadTask(long draftId, SaveDraftTask pendingSave, DraftLoadCallback callback) {
            super(loaderCancelGroup);
            this.draftId = draftId;
            this.pendingSave = pendingSave;
            this.callback = callback;
        }

        /**
         * With no id given, blocks until the pending save finishes and uses the Long that save
         * returns, keeping the result in draftId. doInBackground checks beforehand that
         * pendingSave exists whenever draftId is -1.
         */
        private long resolveDraftId() throws InterruptedException, ExecutionException {
            if (draftId == -1) {
                draftId = pendingSave.get().longValue();
            }
            return draftId;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            // With neither a draft id nor a pending save, the null result makes handleResult call
            // onCancel.
            if (draftId == -1 && pendingSave == null) {
                return null;
            }
            try {
                resolveDraftId();
            } catch (InterruptedException ie) {
                LogHelper.error("Email", "Unable to load draft message since existing save task failed: " + ie);
                return null;
            } catch (ExecutionException ee) {
                LogHelper.error("Email", "Unable to load draft message since existing save task failed: " + ee);
                return null;
            }
            Message draft = Message.restoreMessageWithId(MessageCompose.this, draftId);

            if (draft == null) {
                return null;
            }

            Mailbox mailbox = Mailbox.getMailboxForMessageId(context, draftId);
            // A mailbox type of 0 is passed on when the draft has no mailbox.
            int mailboxType = 0;
            if (mailbox != null) {
                mailboxType = mailbox.getType();
            }

            // A null subject becomes "", so the marking lookup below and later reads get a string.
            if (draft.getSubject() == null) {
                draft.setSubject("");
            }

            // An existing protective marking is kept. Only when auto-prefixing is on and the draft
            // has none is the marking taken from a label found in the subject.
            if (autoPrefixSubject) {
                if (draft.protectiveMarking == null) {
                    String label = ProtectiveMarking.findMarkingLabel(draft.getSubject());
                    if (label != null) {
                        draft.protectiveMarking = label;
                    }
                }
            }

            Account account = null;
            long accountId = draft.accountKey;
            account = Account.restoreAccountWithId(MessageCompose.this, accountId);

            MessageBody body;
            try {
                body = MessageBody.restoreBodyWithMessageId(MessageCompose.this, draft.getId());
            } catch (RuntimeException re) {
                LogHelper.debug("Email", "Exception while loading message body: " + re);
                return null;
            }

            RightsManagementLicense license = RightsManagementLicense.getRightsManagementLicenseForMessage(
                    MessageCompose.this, draft);

            // This order must match the casts in handleResult: draft, body, account, license, then
            // the mailbox type boxed as an Integer.
            return new Object[] { draft, body, account, license, mailboxType };
        }

        protected void handleResult(Object[] params) {
            // Anything other than a five-element array, including the null returns above, cancels
            // the load.
            if (params == null || params.length != 5) {
                callback.onCancel();
                return;
            }
            Message draft = (Message) params[0];
            MessageBody body = (MessageBody) params[1];
            Account account = (Account) params[2];
            RightsManagementLicense license = (RightsManagementLicense) params[3];
            int mailboxType = (Integer) params[4];

            // A null license is accepted; a missing draft, body or account cancels.
            if (draft == null || body == null || account == null) {
                callback.onCancel();
                return;
            }

            // The account is applied before the callback runs. Sending is enabled only after a
            // successful load.
            applyAccount(account);
            callback.onDraftLoaded(draft, body, license, mailboxType);

            setSendEnabled(true);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleResult(result);
        }
    }

    private interface DraftLoadCallback {
        void onDraftLoaded(Message message, MessageBody body, RightsManagementLicense license, int mailboxType);

        void onCancel();
    }

    /**
     * Builds a new message from an existing message or calendar event for forwarding, rewrites its
     * meeting info, and reports it through ComposeCallback.
     */
    private class ForwardMessageTask extends BackgroundTask<Void, Void, Object[]> {
        private long messageId;

        private String eventUid;

        private String instanceId;

        private long mailboxId;

        private final ComposeCallback callback;

        public ForwardMessageTask(long messageId, String eventUid, long mailboxId, String instanceId,
                ComposeCallback callback) {
            super(loaderCancelGroup);
            this.messageId = messageId;
            this.eventUid = eventUid;
            this.instanceId = instanceId;
            this.mailboxId = mailboxId;
            this.callback = callback;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            Message message = null;
            int numOfattachments = 0;
            KeyValueString.Builder kvBuilder = null;

            try {
                // Without an event uid the message is built from messageId; otherwise it is built
                // from the event uid and mailboxId. Each call gets a fresh random UUID string.
                if (eventUid == null) {
                    message = AccountUtils.buildMessage(MessageCompose.this, messageId, 16,
                            UUID.randomUUID().toString(), account, true);
                } else {
                    message = AccountUtils.buildMessage(MessageCompose.this, eventUid, mailboxId,
                            16, UUID.randomUUID().toString(), account, true);
                }

                if (message != null) {
                    // The calendar uid is cleared, so the built message does not keep the source
                    // event's uid.
                    message.calendarUid = null;

                    if (hasEventAttachments()) {
                        numOfattachments = Attachment.numOfAttachmentsWithEventId(context, messageId);
                    }

                    // change invite information to new organizer
                    kvBuilder = new KeyValueString.Builder(message.meetingInfo);
                    // The organizer is read from the ORGMAIL entry of the meeting info and
                    // normalized.
                    String organizer = kvBuilder.get("ORGMAIL");
                    message.organizer = EmailAddress.normalize(organizer);

                    // INSTANCE_ID is added only when both instanceId and meetingInfo are non-null.
                    // meetingInfo is rewritten from the builder in either case.
                    if (instanceId != null && message.meetingInfo != null) {
                        kvBuilder.put("INSTANCE_ID", instanceId);
                    }
                    message.meetingInfo = kvBuilder.toString();
                }

            } catch (RemoteException e) {
                LogHelper.error("MessageCompose", LogHelper.formatStackTrace(e));
            }

            return new Object[] { message, numOfattachments };
        }

        protected void handleResult(Object[] results) {
            if (results == null || results.length != 2) {
                callback.onReady();
                return;
            }

            Message message = (Message) results[0];
            int numOfattachments = (Integer) results[1];

            if (message == null) {
                callback.onReady();
                return;
            }

            // One attachment shows the single-attachment text. Any higher count is formatted into
            // the plural text; for example, 3 is inserted into
            // event_forward_multiple_attachment_messsage.
            if (numOfattachments > 0) {
                String attnMsg;
                if (numOfattachments == 1) {
                    attnMsg = citrix.android.content.Context.getString(context,
                            R.string.event_forward_one_attachment_messsage);
                } else {
                    attnMsg = String.format(
                            citrix.android.content.Context.getString(context,
                                    R.string.event_forward_multiple_attachment_messsage), numOfattachments);
                }
                showErrorBanner(attnMsg, false);
            }
            // The banner is informational: the message is still delivered and sending is enabled.
            callback.onDraftLoaded(message);
            setSendEnabled(true);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleResult(result);
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(Attachment[] loadedAttachments);
    }

    private static class AttachmentInfo {
        private final Attachment attachment;

        private final Uri uri;

        public AttachmentInfo(Attachment attachment, Uri uri) {
            this.attachment = attachment;
            this.uri = uri;
        }

    }

    public interface AttachmentInfoListener {
        public void onAttachmentInfoLoaded(AttachmentInfo loadedAttachmentInfo);
    }

    // Calls the superclass implementation directly
    private boolean superOnGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

}
