/*
 * Saves the message being composed as a draft and, on send, submits it or schedules it for a
 * delayed send, mainly through the SaveDraftTask background task. The task reads the edited body
 * on the UI thread through JsResultWaiter callbacks and decides whether the body differs from the
 * source message. Then, holding the draft as a lock, it checks attachment quotas, may ask whether
 * to download attachments on a metered connection, and writes the message, its body and its
 * attachments to the provider. Tasks are registered in pendingSaveTasks by message id when
 * constructed and removed in onSuccess.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.event.EventResponseHelper;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.javascript.JsResultWaiter;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.service.SendMessageDelayedJobService;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.events.StatusEvent;
import com.pelvaro.events.bus.EventDispatcher;
import com.pelvaro.events.bus.EventType;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SmimeUtils;
import com.pelvaro.smime.dialog.DefaultSmimeOptionsDialog;
import com.google.common.base.Objects;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

/**
 * Activity to compose a message.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener,
        DefaultSmimeOptionsDialog.Callback, QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialog.ExternalRecipientDialogCallback, RichEditText.ContentListener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
    private static String attachmentCountFormat;
    private static int lastDraftFlags;
    /**
     * When true, shouldShowSavedToast returns false, so an automatic save finishes without the
     * saved toast.
     */
    private static boolean sSaveToastSuppressed;
    /**
     * Keyed by the message id given to SaveDraftTask. The constructor puts the task here and
     * onSuccess removes it, so a second task for the same id replaces the first entry.
     */
    private static final ConcurrentMap<Long, SaveDraftTask> pendingSaveTasks;
    protected static final Pattern PROCESSED_MESSAGE_PATTERN;
    /**
     * When true, a draft that has no saved row yet is not written to a mailbox by SaveDraftTask;
     * drafts that are already saved are still updated.
     */
    private static boolean sSkipDraftSave;
    static final InputFilter TEXT_INPUT_FILTER;
    private AccountPolicy policy;
    private View composeHeader;
    private View attachmentsDivider;
    private RichTextToggle richTextToggle;
    private boolean quotedTextChanged;
    private boolean bodyChanged;
    private RichTextToolbar bodyEditor;
    private AttachmentController attachmentLoader;
    private boolean sendInProgress;
    private ViewGroup attachmentContainer;
    private View attachmentToggle;
    private View attachmentsHeader;
    private TextView attachmentCountText;
    private boolean attachmentsExpanded;
    private String protectiveMarking;
    /**
     * Selects how a send ends: moving the message and scheduling the delayed-send job, or handing
     * it straight to attachmentLoader.sendMessage.
     */
    private boolean delayedSendEnabled;
    /**
     * Only when this is set and the task is a send does the protective marking label get added to
     * the subject.
     */
    private boolean protectiveMarkingEnabled;
    private View actionSheetAnchor;
    /**
     * Read only when sendOptionShown is true; the draft's send option is enabled only if this
     * toggle is in the ENABLED state.
     */
    private SendOptionToggle sendOptionToggle;
    /**
     * SaveDraftTask takes its cleaned spanned string when it is constructed, before any background
     * work starts.
     */
    RichEditText bodyEditor2;
    boolean isLoaded;
    protected boolean bodyPending;
    boolean draftEditable;
    Account account;
    /**
     * The message being answered or forwarded. When null, the body is never compared with an
     * original, and the fallback body text and html are empty strings.
     */
    private EmailContent.Message2 sourceMessage;
    private boolean messageLoaded = false;
    /**
     * Set while discarding, so a save that finishes at that point shows no saved toast.
     */
    private boolean isDiscarding = false;
    /**
     * Also serves as the lock for SaveDraftTask's write phase, so two save tasks never update the
     * draft and its attachments at the same time.
     */
    EmailContent.Message2 draft = new EmailContent.Message2();
    /**
     * Walked by SaveDraftTask while it holds the draft lock; the save loop also locks this list
     * itself.
     */
    final List<EmailContent.Attachment> attachments = new ArrayList<>();
    private int attachmentLoadCount = 0;
    /**
     * Starts as true; the saved toast needs this to be set.
     */
    private boolean isDirty = true;
    /**
     * Together with editorLoaded, decides whether the body is read from the editor through
     * JavaScript or taken from sourceMessage.
     */
    private boolean richTextEnabled = false;
    private boolean editorLoaded = false;
    private boolean sendOptionShown = false;
    /**
     * A re-inserted attachment whose previous id equals this value starts its download with a true
     * argument.
     */
    private long currentAttachmentId = -1L;
    protected Map<Uri, EmailContent.Attachment> attachmentsByUri = new HashMap<>();

    /**
     * Pairs an image Uri with the ImageSpan that shows it; the constructor sets only the uri and
     * span.
     */
    private static class InlineImage {
        Drawable drawable;
        Uri uri;
        ImageSpan span;

        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }
    }

    private class StringPair {
        String key;
        String value;

        StringPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Immutable pairing of an attachment with its Uri, handed to
     * AttachmentInfoListener.onAttachmentInfoLoaded.
     */
    private static class AttachmentInfo {
        private final EmailContent.Attachment attachment;
        private final Uri uri;

        public AttachmentInfo(EmailContent.Attachment attachment, Uri uri) {
            this.attachment = attachment;
            this.uri = uri;
        }
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo info);
    }

    /**
     * Deletes the media store files behind temporary attachments off the UI thread; it is tracked
     * by the activity's taskTracker.
     */
    private class DeleteTempAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<EmailContent.Attachment> attachmentList;

        public DeleteTempAttachmentsTask(ArrayList<EmailContent.Attachment> attachmentList) {
            super(MessageCompose.this.taskTracker);
            this.attachmentList = attachmentList;
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A null list leaves everything in place; the task returns null in every case.
            ArrayList<EmailContent.Attachment> list = attachmentList;
            if (list != null) {
                for (EmailContent.Attachment attachment : list) {
                    // Media store copies of attachments that were never saved are removed
                    if ((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)
                            && !attachment.isSaved()) {
                        MediaStoreProvider.getFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentLoadListener {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }

    private interface MessageLoadCallback {
        void onFailure();

        void onLoaded(EmailContent.Message2 message);
    }

    private interface SourceMessageLoadCallback {
        void onFailure();

        void onLoaded(EmailContent.Message2 message, EmailContent.Body body,
                RightsManagementLicense license, int action);
    }

    /**
     * Checks in the background whether the current account has any quick responses, and passes the
     * result to setQuickResponsesAvailable on success.
     */
    private class QuickResponseCountTask extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseCountTask(BackgroundTask.Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts QuickResponse rows whose accountKey matches the account id, so account must
            // be set before the task runs; a count of 0 gives false.
            return EmailContent.count(MessageCompose.this,
                    QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onSuccess(Boolean hasQuickResponses) {
            MessageCompose.this.setQuickResponsesAvailable(hasQuickResponses.booleanValue());
        }
    }

    /**
     * Saves the draft and, when isSend is set, sends it. The constructor captures the body and
     * shows progress; doInBackground gathers the edited and original body, decides bodyModified,
     * then writes message, body and attachments; onSuccess clears the registration and may show a
     * toast or start a drafts sync.
     */
    private class SaveDraftTask extends BackgroundTask<Void, Void, Long> {
        /**
         * Decides whether updateMessage treats the body as changed and whether attachments keep
         * bit 0x100; it is reset to false before the original body is compared.
         */
        private boolean bodyModified;
        private String editedHtml;
        private String editedText;
        /**
         * Stays true unless the download prompt runs. The prompt sets it to false and only the
         * download_and_send option sets it back to true.
         */
        boolean proceedWithSend = true;
        /**
         * Stores the editor's html in editedHtml; a null result is logged with length -1.
         */
        JsResultWaiter htmlWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.Callback() {
            @Override
            public void onResult(String result, boolean completed) {
                SaveDraftTask.this.editedHtml = result;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("edited html message length:")
                        .append(result != null ? result.length() : -1).toString());
            }
        });
        /**
         * Stores the editor's plain text in editedText, logged the same way as the html.
         */
        JsResultWaiter textWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.Callback() {
            @Override
            public void onResult(String result, boolean completed) {
                SaveDraftTask.this.editedText = result;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("edited text message length:")
                        .append(result != null ? result.length() : -1).toString());
            }
        });
        /**
         * Compares the trimmed original body with the trimmed edited html (html mode) or text
         * (other modes). It depends on editedHtml and editedText, which are filled earlier when
         * the first two waiters are awaited. Example: original "Hi " and edited "Hi" are equal
         * after trimming, so bodyModified becomes false; two nulls also count as equal.
         */
        JsResultWaiter originalBodyWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.Callback() {
            @Override
            public void onResult(String result, boolean completed) {
                String edited = null;
                String original = result != null ? result.trim() : null;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("original message length:")
                        .append(result != null ? result.length() : -1).toString());
                if (MessageCompose.this.richTextToggle.isHtmlMode()) {
                    if (SaveDraftTask.this.editedHtml != null) {
                        edited = SaveDraftTask.this.editedHtml.trim();
                    }
                } else if (SaveDraftTask.this.editedText != null) {
                    edited = SaveDraftTask.this.editedText.trim();
                }
                SaveDraftTask.this.bodyModified = !Objects.equal(original, edited);
            }
        });
        /**
         * Key into pendingSaveTasks; it is not necessarily the draft's own id, which is what
         * doInBackground returns.
         */
        private final long messageId;
        private final boolean isSend;
        private final Context appContext;
        private SpannableString spannedBody;

        /**
         * Captures the spanned body and registers the task while the caller is still on the
         * activity side, so what is saved is the content from the moment the save began.
         */
        public SaveDraftTask(long messageId, boolean isSend) {
            super(null);
            // When the system reports a monkey test run, a send request is downgraded to a plain
            // save.
            if (isSend && ActivityManager.isUserAMonkey()) {
                LogHelper.debug("Email", "Inhibiting send while monkey is in charge.");
                isSend = false;
            }
            this.messageId = messageId;
            this.isSend = isSend;
            appContext = Activity.getApplicationContext(MessageCompose.this);
            MessageCompose.pendingSaveTasks.put(this.messageId, this);
            spannedBody = MessageCompose.this.bodyEditor2.getCleanedSpannedString();
            if (this.isSend) {
                // Progress is shown only for sends; doInBackground hides it on the UI thread
                // before the quota check.
                ProgressDialogFragment.showProgress(MessageCompose.this,
                        Activity.getString(MessageCompose.this, R.string.sending_message));
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            // Editor content is only available through JavaScript, so both html and text are read,
            // one after the other, on the UI thread.
            if (MessageCompose.this.richTextEnabled && MessageCompose.this.editorLoaded) {
                // The editor content is requested on the UI thread; each waiter blocks until its callback ran
                LogHelper.verbose("MessageCompose", "getting edited html message - start");
                MessageCompose.this.runOnUiThread(() -> requestEditedHtml());
                htmlWaiter.await();
                LogHelper.verbose("MessageCompose", "getting edited html message - end");
                LogHelper.verbose("MessageCompose", "getting edited text message - start");
                MessageCompose.this.runOnUiThread(() -> requestEditedText());
                textWaiter.await();
                LogHelper.verbose("MessageCompose", "getting edited text message - end");
            } else {
                // Without a loaded rich-text editor, the source message's text and html are used,
                // with empty strings for missing parts.
                editedText = MessageCompose.this.sourceMessage != null && MessageCompose.this.sourceMessage.mText != null
                        ? MessageCompose.this.sourceMessage.mText : "";
                editedHtml = MessageCompose.this.sourceMessage != null && MessageCompose.this.sourceMessage.mHtml != null
                        ? MessageCompose.this.sourceMessage.mHtml : "";
            }
            // Cleared so that only the checks below decide whether the body counts as modified.
            bodyModified = false;
            if (isSend) {
                // Smart forward is used only when the source message has attachments and the
                // account allows it.
                MessageCompose.this.draft.setSmartForward(MessageCompose.this.sourceMessage != null
                        && MessageCompose.this.sourceMessage.hasAttachments()
                        && MessageCompose.this.isSmartForwardEnabled());
                // The send option is set only if the toggle was shown and is ENABLED.
                MessageCompose.this.draft.setSendOptionEnabled(MessageCompose.this.sendOptionShown
                        && MessageCompose.this.sendOptionToggle.getState() == SendOptionToggle.State.ENABLED);
            }
            // The comparison with the original applies only to a new reply or forward: there must
            // be a source message, and the action is neither editing a draft nor a meeting
            // response.
            if (MessageCompose.this.sourceMessage != null && !MessageCompose.this.isEditDraftAction()
                    && !MessageCompose.this.isMeetingResponse()) {
                // Removing the quoted text counts as a change without reading the editor.
                if (MessageCompose.this.isQuotedTextRemoved()) {
                    bodyModified = true;
                } else {
                    boolean htmlMode = MessageCompose.this.richTextToggle.isHtmlMode();
                    boolean plainTextMode = MessageCompose.this.richTextToggle.isPlainTextMode();
                    // In any mode other than html or plain text, bodyModified stays false at this
                    // point.
                    if (htmlMode || plainTextMode) {
                        // The original body can only be read through the loaded editor; without it
                        // the body is treated as unmodified.
                        if (MessageCompose.this.richTextEnabled && MessageCompose.this.editorLoaded) {
                            LogHelper.verbose("MessageCompose", "getting original message - start");
                            MessageCompose.this.runOnUiThread(() -> requestOriginalBody());
                            originalBodyWaiter.await();
                            LogHelper.verbose("MessageCompose", "getting original message - end");
                        } else {
                            bodyModified = false;
                        }
                    }
                }
            }
            // By operator precedence this reads (not modified and rich text edited and content
            // changed) or meeting response, so a meeting response always counts as modified.
            if (!bodyModified && MessageCompose.this.isRichTextEdited() && MessageCompose.this.isContentChanged()
                    || MessageCompose.this.isMeetingResponse()) {
                bodyModified = true;
            }
            // If S/MIME operations apply to this account and draft, the body is treated as
            // modified even when nothing else changed.
            if (!bodyModified && SmimeUtils.canPerformSmimeOperations(MessageCompose.this.account,
                    MessageCompose.this.draft)) {
                bodyModified = true;
            }
            LogHelper.verbose("MessageCompose",
                    "is original message modified:" + bodyModified + ", is send clicked:" + isSend);
            // The write phase runs under the draft lock, so other code that locks on draft waits
            // until the draft and its attachments are written.
            synchronized (MessageCompose.this.draft) {
                if (isSend) {
                    boolean hasFlaggedAttachment = false;
                    boolean downloadWithoutContentId = false;
                    for (EmailContent.Attachment attachment : MessageCompose.this.attachments) {
                        // When the body changed, bit 0x100 is cleared from each attachment before
                        // the download and flag checks below.
                        if (bodyModified && (attachment.mFlags & 0x100) != 0) {
                            attachment.mFlags &= ~0x100;
                        }
                        // Attachments without local content are marked for download
                        if (attachment.mContentUri == null && (attachment.mFlags & 0x100) == 0
                                && (attachment.mFlags & 1) == 0) {
                            attachment.mFlags |= 4;
                            if (TextUtils.isEmpty(attachment.mContentId)) {
                                downloadWithoutContentId = true;
                            }
                            if (Email.DEBUG) {
                                LogHelper.debug("Email", "Requesting download of attachment #" + attachment.getId());
                            }
                        }
                        // Records whether any attachment still has bit 0x100 after the earlier
                        // clearing.
                        if (!hasFlaggedAttachment && (attachment.mFlags & 0x100) != 0) {
                            hasFlaggedAttachment = true;
                        }
                    }
                    // The draft's highest flag bit follows that result. Masking with 0x7fffffff
                    // clears only that bit, for example 0x80000005 becomes 0x5.
                    if (hasFlaggedAttachment) {
                        MessageCompose.this.draft.mFlags |= 0x80000000;
                    } else {
                        MessageCompose.this.draft.mFlags &= 0x7fffffff;
                    }
                    // A result of 1 or 2 stops the task before anything is written. Progress is
                    // dismissed first in either case, so the dialog closes even on a quota error.
                    int quotaResult = AttachmentUtilities.checkAttachmentQuota((ArrayList) MessageCompose.this.attachments,
                            MessageCompose.this.policy);
                    MessageCompose.this.runOnUiThread(() -> dismissProgress());
                    if (quotaResult == 1 || quotaResult == 2) {
                        MessageCompose.this.runOnUiThread(() -> showQuotaError(quotaResult));
                        return null;
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) citrix.android.content.Context
                            .getSystemService(appContext, "connectivity");
                    // The user is asked only when some attachment marked for download has no
                    // content id and the connection is metered. The latch keeps this background
                    // thread waiting until the prompt's onDismiss runs.
                    if (downloadWithoutContentId && !CommonUtils.isUnmeteredConnection(connectivityManager)) {
                        // Wait until the user decided whether to download and send
                        CountDownLatch latch = new CountDownLatch(1);
                        MessageCompose.this.runOnUiThread(() -> promptAttachmentDownload(connectivityManager, latch));
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            LogHelper.warn("MessageCompose", "Wait timed out", e);
                        }
                        // Declining, or dismissing without choosing download_and_send, ends the
                        // task without saving or sending.
                        if (!proceedWithSend) {
                            return null;
                        }
                    }
                    // For ordinary sends the activity is finished with RESULT_OK here, while the
                    // rest of the save and send continues in this background task.
                    if (!MessageCompose.this.isMeetingResponse()) {
                        MessageCompose.this.setResult(android.app.Activity.RESULT_OK);
                        MessageCompose.this.finish();
                    }
                }
                // Inline image sources in the html are rewritten against the current attachment
                // list before the message is built from it.
                editedHtml = MessageCompose.replaceInlineImageSources(editedHtml, (ArrayList) MessageCompose.this.attachments);
                // Builds the draft from the gathered html, text and spans. The hasAttachments
                // argument is true when the list has at least one entry.
                MessageCompose.this.updateMessage(MessageCompose.this.draft, MessageCompose.this.account,
                        MessageCompose.this.attachments.size() > 0, isSend, bodyModified, editedHtml, editedText,
                        spannedBody);
                ContentResolver contentResolver = Activity.getContentResolver(MessageCompose.this);
                // On send, the label is added to the subject in brackets with no space, so subject
                // "Report" with label "X" becomes "Report[X]"; a null label leaves the subject as
                // it is.
                if (MessageCompose.this.protectiveMarkingEnabled && isSend) {
                    String markingLabel = ProtectiveMarking.getDisplayLabel(MessageCompose.this.protectiveMarking);
                    if (markingLabel != null) {
                        MessageCompose.this.draft.setSubject(
                                MessageCompose.this.draft.getSubject().concat("[" + markingLabel + "]"));
                    }
                }
                // An existing draft gets its message row updated through SYNCED_CONTENT_URI and
                // its body row updated with the text, html, reply, intro and source key columns.
                if (MessageCompose.this.draft.isSaved()) {
                    citrix.android.content.ContentResolver.update(contentResolver,
                            ContentUris.withAppendedId(EmailContent.Message2.SYNCED_CONTENT_URI,
                            MessageCompose.this.draft.getId()),
                            MessageCompose.this.getUpdateContentValues(MessageCompose.this.draft), null, null);
                    ContentValues values = new ContentValues();
                    values.put("textContent", MessageCompose.this.draft.mText);
                    values.put("htmlContent", MessageCompose.this.draft.mHtml);
                    values.put("textReply", MessageCompose.this.draft.mTextReply);
                    values.put("htmlReply", MessageCompose.this.draft.mHtmlReply);
                    values.put("introText", MessageCompose.this.draft.mIntroText);
                    values.put("sourceMessageKey", Long.valueOf(MessageCompose.this.draft.mSourceKey));
                    EmailContent.Body.updateBodyWithMessageId(MessageCompose.this, MessageCompose.this.draft.getId(),
                            values);
                } else if (!MessageCompose.sSkipDraftSave) {
                    // A draft without a row is saved into a mailbox; the mailbox argument is 10
                    // for meeting responses and 3 otherwise.
                    MessageCompose.this.attachmentLoader.saveToMailbox(MessageCompose.this.draft,
                            MessageCompose.this.isMeetingResponse() ? 10 : 3);
                    // For meeting responses the activity finishes here, after saving, and not in
                    // the send branch above; event_id defaults to -1 when the intent does not
                    // carry it.
                    if (MessageCompose.this.isMeetingResponse()) {
                        boolean linked = EventResponseHelper.linkResponseMessage(appContext,
                                MessageCompose.this.account.getEmailAddress(),
                                Long.valueOf(MessageCompose.this.draft.getId()),
                                Long.valueOf(Intent.getLongExtra(MessageCompose.this.getIntent(), "event_id", -1L)));
                        // The result is RESULT_OK only when the response message was linked to the
                        // event, and RESULT_CANCELED otherwise.
                        MessageCompose.this.setResult(linked ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED);
                        MessageCompose.this.finish();
                    }
                }
                // Attachments are saved under their own lock as well, while the draft lock is
                // still held.
                synchronized (MessageCompose.this.attachments) {
                    for (EmailContent.Attachment attachment : MessageCompose.this.attachments) {
                        // Contact attachments are exported into the attachment's bytes
                        if (attachment.mContentUri != null
                                && "com.pelvaro.contacts".equals(Uri.parse(attachment.mContentUri).getAuthority())) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            ContactUtils.exportContact(MessageCompose.this, Uri.parse(attachment.mContentUri), stream,
                                    null, null);
                            attachment.mContentBytes = stream.toByteArray();
                        }
                        // A new attachment is linked to the draft's message, mailbox and account,
                        // gets a generated client id if it has none, and is saved; the loop then
                        // moves to the next one.
                        if (!attachment.isSaved()) {
                            attachment.mMessageKey = MessageCompose.this.draft.getId();
                            attachment.mMailboxKey = MessageCompose.this.draft.mMailboxKey;
                            attachment.mAccountKey = MessageCompose.this.draft.mAccountKey;
                            if (attachment.mClientId == null || attachment.mClientId.length() == 0) {
                                attachment.mClientId = CommonUtils.createClientId();
                            }
                            attachment.save(MessageCompose.this);
                            continue;
                        }
                        if (attachment.mMessageKey != MessageCompose.this.draft.getId()) {
                            // The attachment belongs to another message: store a copy for this one
                            attachment.mMessageKey = MessageCompose.this.draft.getId();
                            attachment.mMailboxKey = MessageCompose.this.draft.mMailboxKey;
                            ContentValues values = attachment.toContentValues();
                            values.put("flags", Integer.valueOf(attachment.mFlags));
                            values.put("messageKey", Long.valueOf(MessageCompose.this.draft.getId()));
                            // The copy's new id comes from the last path segment of the returned
                            // Uri. If the Uri is null or that segment is not a number, the
                            // attachment keeps its previous id and an error is logged.
                            Uri uri = citrix.android.content.ContentResolver.insert(
                                    Activity.getContentResolver(MessageCompose.this),
                                    EmailContent.Attachment.CONTENT_URI, values);
                            long previousId = attachment.getId();
                            if (uri != null) {
                                try {
                                    attachment.setId(Long.parseLong(uri.getLastPathSegment()));
                                } catch (NumberFormatException e) {
                                    LogHelper.error("MessageCompose",
                                            "NumberFormatException while getting mId from Uri " + uri);
                                }
                            } else {
                                LogHelper.error("MessageCompose", "attachmentUri is null");
                            }
                            // The holder is looked up by the old id so the UI entry points at the
                            // new row; a pending download is restarted on the UI thread with the
                            // old id.
                            AttachmentHolder holder = MessageCompose.this.findAttachmentHolder(previousId);
                            if (holder != null) {
                                holder.update(holder, attachment);
                                if (holder.isDownloadPending()) {
                                    if (Email.DEBUG) {
                                        LogHelper.debug("MessageCompose",
                                                "Triggering download for the updated AttachmentInfo, id : "
                                                + holder.attachment.getId());
                                    }
                                    MessageCompose.this.runOnUiThread(() -> startAttachmentDownload(holder, previousId));
                                }
                            }
                            continue;
                        }
                        // An attachment that already belongs to this draft only has its columns
                        // and flags updated in place.
                        ContentValues values = attachment.toContentValues();
                        values.put("flags", Integer.valueOf(attachment.mFlags));
                        attachment.update(appContext, values);
                    }
                }
            }
            // The send steps run only for non-meeting sends, after the draft and attachments were
            // written.
            if (isSend && !MessageCompose.this.isMeetingResponse()) {
                MessageCompose.this.onMessageSent();
                if (MessageCompose.this.delayedSendEnabled) {
                    // Delayed send: move the message to the returned mailbox and schedule the send job
                    Mailbox mailbox = MessageCompose.this.attachmentLoader.getOutbox(appContext,
                            MessageCompose.this.draft.mAccountKey);
                    // If no mailbox is returned, the message is not moved and no job is scheduled.
                    if (mailbox != null) {
                        ContentValues values = new ContentValues();
                        values.put("mailboxKey", Long.valueOf(mailbox.getId()));
                        citrix.android.content.ContentResolver.update(
                                citrix.android.content.Context.getContentResolver(appContext),
                                ContentUris.withAppendedId(EmailContent.Message2.CONTENT_URI,
                                MessageCompose.this.draft.getId()), values, null, null);
                        SendMessageDelayedJobService.schedule(appContext, MessageCompose.this.draft.getId());
                        EventDispatcher.getInstance().dispatch(EventType.MESSAGE_SCHEDULED,
                                Long.valueOf(MessageCompose.this.draft.getId()));
                    }
                    // A DELAYED_SEND_STATUS event is sent only when the pending delayed send is
                    // this draft.
                    if (CommonUtils.hasPendingDelayedSend(appContext)
                            && CommonUtils.getPendingDelayedSendId(appContext) == MessageCompose.this.draft.getId()) {
                        EventDispatcher.getInstance().dispatch(EventType.DELAYED_SEND_STATUS, new StatusEvent(1));
                    }
                } else {
                    // Without delayed send, the message is handed over for sending right away.
                    MessageCompose.this.attachmentLoader.sendMessage(MessageCompose.this.draft, true);
                }
                // For replies and forwards, the source message is reloaded by the intent's
                // message_id (default 0) and updated; if it cannot be loaded, nothing is updated.
                if (MessageCompose.this.isReplyOrForwardAction()) {
                    long sourceMessageId = Intent.getLongExtra(MessageCompose.this.getIntent(), "message_id", 0L);
                    EmailContent.Message2 source = EmailContent.Message2.restoreMessageWithId(appContext,
                            sourceMessageId);
                    if (source != null) {
                        AccountUtils.updateSourceMessage(appContext, source);
                    }
                }
            }
            // The draft id, which holds the id of the row just saved once the steps above have
            // run.
            return MessageCompose.this.draft.getId();
        }

        /**
         * Runs on the UI thread; the editor delivers the html to htmlWaiter, which releases the
         * waiting background thread.
         */
        private void requestEditedHtml() {
            MessageCompose.this.bodyEditor.getHtml(htmlWaiter);
        }

        private void requestEditedText() {
            MessageCompose.this.bodyEditor.getText(textWaiter);
        }

        /**
         * Asks the toggle for the original body; originalBodyWaiter then sets bodyModified.
         */
        private void requestOriginalBody() {
            MessageCompose.this.richTextToggle.getOriginalBody(originalBodyWaiter);
        }

        private void dismissProgress() {
            ProgressDialogFragment.hideProgress(MessageCompose.this);
        }

        /**
         * Result 1 shows the per-attachment quota message; any other value, in practice 2, shows
         * the total-size message.
         */
        private void showQuotaError(int quotaResult) {
            String message = quotaResult == 1
                    ? Activity.getString(MessageCompose.this,
                    R.string.send_error_mailbox_send_attachment_quota_exceeded)
                    : Activity.getString(MessageCompose.this,
                    R.string.send_error_mailbox_send_attachment_total_sum_quota_exceeded);
            MessageCompose compose = MessageCompose.this;
            CommonUtils.showAlertDialog(compose,
                    Activity.getString(compose, R.string.message_send_error), message, null,
                    null, null, Activity.getString(MessageCompose.this, android.R.string.ok), null);
        }

        /**
         * proceedWithSend is set to false first, so closing the sheet without picking
         * download_and_send cancels the send. The background thread continues only when onDismiss
         * counts down the latch.
         */
        private void promptAttachmentDownload(ConnectivityManager manager, CountDownLatch latch) {
            this.proceedWithSend = false;
            // The text depends on whether any network is connected: a data plan message when
            // connected, an offline message otherwise.
            int messageResId = CommonUtils.isNetworkConnected(manager)
                    ? R.string.attachment_download_message_dataplan
                    : R.string.attachment_download_message_offline;
            MessageCompose compose = MessageCompose.this;
            ActionSheetHelper.show(compose, R.menu.download_attachment_options,
                    Activity.getString(compose, messageResId), MessageCompose.this.actionSheetAnchor,
                    new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss() {
                    latch.countDown();
                }

                @Override
                public void onActionSheetOptionClick(MenuItem item) {
                    UserActionTracker.trackMenuItemClick(item);
                    if (item.getItemId() == R.id.download_and_send) {
                        SaveDraftTask.this.proceedWithSend = true;
                    }
                }

                @Override
                public void onPrepareActionSheetView(Menu menu) {}
            }, -1);
        }

        /**
         * The download starts only while the activity is not finishing; its argument is true when
         * the old id was the attachment currently selected.
         */
        private void startAttachmentDownload(AttachmentHolder holder, long attachmentId) {
            android.app.Activity activity = MessageCompose.this;
            if (activity != null && !activity.isFinishing()) {
                holder.startDownload(attachmentId == MessageCompose.this.currentAttachmentId);
            }
        }

        /**
         * The toast is shown only for a dirty, non-meeting draft saved while the activity is
         * inactive and not changing configuration, and when neither global suppression nor
         * discarding applies.
         */
        private boolean shouldShowSavedToast() {
            return !MessageCompose.this.isActivityActive() && !MessageCompose.this.isChangingConfigurations()
                    && MessageCompose.this.isDirty && !MessageCompose.this.isMeetingResponse()
                    && !MessageCompose.sSaveToastSuppressed && !MessageCompose.this.isDiscarding;
        }

        @Override
        protected void onSuccess(Long id) {
            MessageCompose.this.onSaveCompleted();
            MessageCompose.pendingSaveTasks.remove(Long.valueOf(messageId));
            if (!isSend && shouldShowSavedToast()) {
                Toast.makeText(appContext, R.string.message_saved_toast, Toast.LENGTH_LONG).show();
            }
            // A saved draft whose activity has stopped is pushed to the server by starting the
            // drafts sync.
            if (!isSend && MessageCompose.this.draft.isSaved() && MessageCompose.this.isActivityStopped()) {
                MessageCompose.this.attachmentLoader.startDraftsSync();
                LogHelper.info("MessageCompose", "DraftsSyncJobService started from onSuccess() of autoSave task");
            }
        }
    }
}
