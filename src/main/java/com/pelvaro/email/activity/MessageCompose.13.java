/*
 * The activity backs a message compose screen: it holds the current draft, its attachment rows,
 * the available accounts and the editors for subject and body. Nested background tasks delete
 * unsaved media store files, decode inline images and swap them into body spans, count the
 * account's AccountMessage rows to allow sending, and look up recipient certificates before the
 * security views are refreshed. Each AttachmentEntry drives one attachment row through not
 * downloaded, downloading, ready, error and status info states. startDownload(true) records the
 * row in currentAttachmentId so that setProgress(100) opens it once loaded. Dialog fragments call
 * back into the activity to send without a subject, or to save, discard or delete the draft before
 * exiting.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.BaseAttachmentInfo;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.Email;
import com.pelvaro.email.UserContext;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.service.AttachmentService;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountMessage;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.ldap.LdapHelper;
import com.pelvaro.ldap.LdapSettings;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.policy.activation.ActivationPolicyHandler;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity
        implements View.OnClickListener, ActivationPolicyHandler.Listener, QuickResponseDialog.Callback,
        ExternalRecipientDialog.Callback, ExternalRecipientTracker.Callback, RichEditText.Listener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
    protected static final Pattern PATTERN;
    private String action;
    private View attachmentLabelRow;
    private View attachmentsHeaderRow;
    private View attachmentsSection;
    private AttachmentController attachmentLoader;
    private CertificateValidator attachmentHandler;
    private JavascriptHelper javascriptHelper;
    Account account;
    /**
     * Guarded by its own monitor in replaceEntry; any code that walks or edits this list from
     * another thread needs to lock on the same object.
     */
    private List<AttachmentEntry> attachmentList = new ArrayList<>();
    // Keeps track of which attachment should be opened once loaded
    private long currentAttachmentId = -1L;
    private Context context;
    private EmailContent.Message draft;
    /**
     * When false, pressing Yes in the save dialog shows a saved toast before autoSaveIfNeeded
     * runs; pressing No sets it to false before exiting.
     */
    private boolean autoSaveEnabled;
    private boolean exitRequested = false;
    boolean dirty;
    /**
     * Starts as an empty message, so canChangeAccount looks at its server id and source key rather
     * than its null check until it is replaced.
     */
    EmailContent.Message draftMessage = new EmailContent.Message();
    protected boolean isDirty2;
    /**
     * Rows are removed from this list by AttachmentEntry.removeFromMessage before the attachment
     * views are rebuilt.
     */
    final List<EmailContent.Attachment> attachments = new ArrayList<>();
    private boolean isLoaded = false;
    private EditText subjectField;
    RichEditText bodyEditor2;
    private WebView bodyWebView2;
    private AccountPolicy policy;
    private RightsManagementLicense restriction;
    boolean isReply;
    private Boolean mQuoteOriginal = true;
    private boolean attachmentsPending = false;
    ArrayList<Account> accounts = new ArrayList<>();
    /**
     * Together with a saved draftMessage, this decides whether the exit dialog offers the Delete
     * draft button.
     */
    private boolean autoSave = true;
    // Map from attachment Uris to their associated content
    protected Map<Uri, EmailContent.Attachment> mAttachmentsByUri = new HashMap<>();

    /**
     * Immutable pairing of an attachment with its Uri, passed to AttachmentInfoListener when
     * loading finishes.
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
     * Runs under loaderCancelGroup, so it can be cancelled along with the other tasks in that
     * group; the Long result is always null.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            super(loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A null list makes the task a no-op. Saved attachments and non media store Uris are
            // never deleted.
            if (attachments != null) {
                for (EmailContent.Attachment attachment : attachments) {
                    // Flagged media store files that were never saved are removed
                    if (((attachment.mFlags & 0x10) != 0)
                            && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)
                            && !attachment.isSaved()) {
                        MediaStoreProvider.resolveMediaFile(MessageCompose.this,
                                attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }

    private interface ComposeCallback {
        void onDraftLoaded(EmailContent.Message draft);

        void onReady();
    }

    private interface DraftLoadCallback {
        void onCancel();

        void onDraftLoaded(EmailContent.Message draft, EmailContent.Body body,
                           RightsManagementLicense license, int attachmentsSize);
    }

    /**
     * Linear search of the accounts list. If two entries share an id, the first one wins. Returns
     * null when the list is null, empty or has no match.
     */
    private Account getAccountById(long accountId) {
        if (accounts != null && accounts.size() > 0) {
            for (Account candidate : accounts) {
                if (candidate.getId() == accountId) {
                    return candidate;
                }
            }
        }
        return null;
    }

    // True when several accounts exist and a new message is composed for one of the listed actions
    private boolean canChangeAccount() {
        String action = Intent.getAction(getIntent());
        // With zero or one account the method returns false whatever the draft or action is.
        if (accounts.size() > 1) {
            // Because && binds tighter than ||, this reads as: no draft, or a draft with no server
            // id whose source key is 0 or -1. For example, a draft with server id "7" gives false;
            // a draft with no server id and source key 0 passes, and then a null action also
            // passes.
            if ((draftMessage == null || draftMessage.mServerId == null
                    && (draftMessage.mSourceKey == 0L || draftMessage.mSourceKey == -1L))
                    && (action == null
                    || "com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE".equals(action)
                    || "com.pelvaro.email.intent.action.EDIT_DRAFT".equals(action)
                    || "android.intent.action.VIEW".equals(action)
                    || "android.intent.action.SENDTO".equals(action)
                    || "com.pelvaro.email.intent.action.SENDTO".equals(action)
                    || "android.intent.action.SEND".equals(action)
                    || "android.intent.action.SEND_MULTIPLE".equals(action))) {
                return true;
            }
        }
        return false;
    }

    /**
     * When no view has focus nothing is hidden, since the window token comes from the focused
     * view.
     */
    private void hideSoftKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) Activity.getSystemService(this, "input_method");
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The drawable stays null until InlineImageLoadTask decodes it in the background; the span is
     * the placeholder already in the body text.
     */
    private static class InlineImage {
        Uri uri;
        ImageSpan span;
        Drawable drawable;

        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }
    }

    /**
     * Binds one attachment to its row views (progress bar, status icon, thumbnail). The state
     * field decides what a tap does in onAction and which dialog showErrorDialog opens.
     */
    private class AttachmentEntry extends BaseAttachmentInfo {
        ProgressBar progressBar;
        ImageView statusIcon;
        private Drawable icon;
        final private int infoIconRes;
        final private int errorIconRes;
        ImageView thumbnail;
        private String errorMessage;
        // 1: not downloaded, 2: ready, 3: downloading, 4: error, 5: status info
        private int state = 0;
        private int errorStringRes = 0;
        EmailContent.Attachment attachment;

        /**
         * The initial state comes from the cache first: a cached attachment is ready (2) even if a
         * download is also running. Otherwise an active AttachmentService download gives 3 and
         * shows progress, and anything else gives 1.
         */
        private AttachmentEntry(Context context, EmailContent.Attachment inAttachment, ProgressBar progressBar,
                                ImageView statusIcon, ImageView thumbnail) {
            super(context, inAttachment);
            attachment = inAttachment;
            this.progressBar = progressBar;
            this.statusIcon = statusIcon;
            this.thumbnail = thumbnail;
            if (CommonUtils.isAttachmentCached(context, attachment)) {
                state = 2;
            } else if (AttachmentService.isDownloading(attachment.getId())) {
                state = 3;
                showProgress();
            } else
                state = 1;

            // The last argument is true only for cached attachments. When no thumbnail can be
            // built, the unknown file type icon is used and vcard_read_error is stored in
            // errorStringRes.
            Drawable thumb = AttachmentUtilities.getThumbnail(MessageCompose.this, inAttachment,
                    state == 2);
            if (thumb == null) {
                this.icon = DrawableHelper.getDrawable(
                        context, R.drawable.ico_filetype_unknown_svg);
                errorStringRes = R.string.vcard_read_error;
            } else
                this.icon = thumb;

            errorIconRes = R.drawable.ico_error_selector;
            infoIconRes = R.drawable.ico_info_svg;

            updateThumbnail();
        }

        /**
         * Resets the thumbnail to the stored icon with a transparent background; setError and
         * setStatusInfo replace only the image, so this call undoes them.
         */
        private void updateThumbnail() {
            thumbnail.setImageDrawable(icon);
            thumbnail.setBackgroundColor(citrix.android.content.Context.getResources(mContext)
                    .getColor(android.R.color.transparent));
        }

        /**
         * The bar stays indeterminate until setProgress receives a value above zero.
         */
        private void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            progressBar.setIndeterminate(true);
            state = 3;
        }

        /**
         * Expects a percentage. A value of 0 leaves the bar indeterminate with state 3; 40 turns
         * it determinate and keeps state 3; 100 shows the ready views, sets state 2 and may open
         * the attachment.
         */
        public void setProgress(int progressValue) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            thumbnail.setVisibility(View.GONE);

            if (progressBar.isIndeterminate() && progressValue > 0) {
                progressBar.setIndeterminate(false);
            }
            progressBar.setProgress(progressValue);

            if (progressValue == 100) {
                showReady();
                state = 2;

                // vCard thumbnails are built again now that the content is local; if that fails
                // the unknown icon and read error are used, as in the constructor.
                if ("text/vcard".equalsIgnoreCase(attachment.mMimeType)
                        || "text/x-vcard".equalsIgnoreCase(attachment.mMimeType)) {
                    Drawable thumb = AttachmentUtilities.getThumbnail(MessageCompose.this, attachment,
                            true);
                    if (thumb == null) {
                        icon = DrawableHelper.getDrawable(
                                mContext, R.drawable.ico_filetype_unknown_svg);
                        errorStringRes = R.string.vcard_read_error;
                    } else
                        icon = thumb;
                }

                updateThumbnail();
                // The pending id is cleared before opening, so the attachment opens at most once.
                // If the activity is in the background it is only logged and not opened later.
                if (currentAttachmentId == attachment.getId()) {
                    currentAttachmentId = -1L;
                    if (isActivityActive()) {
                        openAttachment(this);
                    } else {
                        LogHelper.info("MessageCompose", "Not opening attachment as activity is in background");
                    }
                }
            } else {
                state = 3;
            }
        }

        public void showReady() {
            progressBar.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        }

        /**
         * The network check runs before the storage check, and either failure only sets state 4
         * with a message, without starting anything. On success the row shows indeterminate
         * progress and hides the thumbnail until setProgress restores it.
         */
        private void startDownload(boolean openWhenDone) {
            EmailContent.Attachment attachment = this.attachment;

            // check if network is available
            if (!UserContext.isNetworkAvailable(mContext)) {
                setError(citrix.android.content.Context.getString(mContext,
                        R.string.attachment_info_network_error));
            }

            // check if storage is not full
            else if (!AttachmentUtilities.hasStorageSpace(mContext, attachment.mSize)) {
                setError(citrix.android.content.Context.getString(mContext,
                        R.string.attachment__download_error_storage_full_message));
            } else {
                if (openWhenDone) {
                    currentAttachmentId = attachment.getId();
                }
                updateThumbnail();
                showProgress();
                thumbnail.setVisibility(View.GONE);
                // Saved attachments are queued through attachmentLoader.loadAttachments; unsaved
                // ones go to the activity's downloadAttachment.
                if (attachment.isSaved()) {
                    final ArrayList<EmailContent.Attachment> attachments = new ArrayList<>(1);
                    attachments.add(attachment);
                    attachmentLoader.loadAttachments(attachments);
                } else {
                    MessageCompose.this.downloadAttachment(this);
                }
            }
        }

        /**
         * The isDownloading check only gates a debug log; the cancel request is sent either way.
         * The row then returns to state 1 and drops any pending open for this attachment.
         */
        private void cancelDownload() {
            if (AttachmentService.isDownloading(attachment.getId())) {
                if (Email.sendAccountsCheck) {
                    LogHelper.debug("MessageCompose", "Download attachment stopped");
                }
            }
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>(1);
            attachments.add(attachment);
            attachmentLoader.cancelLoadAttachments(attachments);

            showReady();
            state = 1;

            if (currentAttachmentId == attachment.getId()) {
                currentAttachmentId = -1L;
            }
        }

        /**
         * Tap handling, in order: state 5 opens the options dialog; state 3 cancels the download;
         * a cached attachment opens; anything else starts a download that opens when done.
         */
        public void onAction() {
            if (state == 5) {
                showOptionsDialog();
            } else if (state == 3 || CommonUtils.isAttachmentCached(MessageCompose.this, attachment)) {

                if (state == 3) {
                    cancelDownload();
                } else {
                    openAttachment(this);
                }
            } else {
                startDownload(true);
            }
        }

        /**
         * Only state 4 shows the stored error text and state 5 shows the options dialog; in every
         * other state the call does nothing.
         */
        public void showErrorDialog() {
            if (state == 4) {
                AlertDialog listDlg = new AlertDialog.Builder(MessageCompose.this).create();
                listDlg.setTitle(R.string.download_attachment_error_title);
                listDlg.setMessage(errorMessage);
                listDlg.setButton(AlertDialog.BUTTON_NEUTRAL, Activity.getString(MessageCompose.this, android.R.string.ok),
                        (dialog, whichButton) -> dismissDialog(dialog, whichButton));
                listDlg.show();
            } else if (state == 5) {
                showOptionsDialog();
            }
        }

        private static void dismissDialog(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }

        /**
         * The fragment is built from getAttachmentDetails and shown with no tag, so repeated taps
         * can stack several dialogs.
         */
        private void showOptionsDialog() {
            AttachmentOptionsDialogFragment.newInstance((Context) MessageCompose.this, getAttachmentDetails())
                    .show(MessageCompose.this.getFragmentManager(), null);
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        /**
         * Changes only the thumbnail image, not icon, so a later updateThumbnail brings back the
         * file icon.
         */
        void setStatusInfo() {
            state = 5;
            thumbnail.setImageResource(infoIconRes);
        }

        /**
         * The message is kept for showErrorDialog; state 4 means onAction starts a new download on
         * the next tap, unless the file is cached.
         */
        void setError(String msg) {
            state = 4;
            thumbnail.setImageResource(errorIconRes);
            errorMessage = msg;
        }

        /**
         * Restores the icon image and drops the message; state is not changed here.
         */
        void clearError() {
            updateThumbnail();
            errorMessage = null;
        }

        /**
         * The attachment is released and removed from the message list first, then the views are
         * rebuilt from the updated list and the action state is refreshed.
         */
        private void removeFromMessage() {
            MessageCompose.this.releaseAttachment(attachment);
            removeAttachment(attachments, attachment);
            populateAttachmentViews();
            updateActionState(true);
        }

        boolean isDownloading() {
            return state == 3;
        }

        /**
         * Matches by reference, not equals. When oldEntry is not in the list nothing changes; when
         * it is, the same object gets the new id and attachment and moves to the end of the list.
         */
        void replaceEntry(MessageCompose.AttachmentEntry oldEntry, EmailContent.Attachment localAttachment) {
            AttachmentEntry found = null;

            synchronized (attachmentList) {
                for (AttachmentEntry info : attachmentList) {

                    if (info == oldEntry) {
                        found = info;
                        break;
                    }
                }
                if (found != null) {
                    if (Email.sendAccountsCheck) {
                        LogHelper.debug("MessageCompose", "Updating attachmentInfo from " + oldEntry.attachment.getId() + " to " + localAttachment.getId());
                    }
                    attachmentList.remove(found);
                    found.setAttachmentId(localAttachment.getId());
                    found.attachment = localAttachment;
                    attachmentList.add(found);
                }
            }

        }
    }

    /**
     * Decodes drawables off the UI thread in doInBackground, then replaces the placeholder spans
     * in the body editor in onPostExecute.
     */
    private class InlineImageLoadTask extends BackgroundTask<Void, Void, Void> {

        List<InlineImage> images = null;

        public InlineImageLoadTask(List<InlineImage> images) {
            super(null);
            this.images = images;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (images != null) {
                for (InlineImage image : images) {
                    if (image != null) {
                        // Each image is scaled against the current body width from getBodyWidth.
                        image.drawable = InlineImageUtils.getInlineDrawable(context, getBodyWidth(), image.uri);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (images != null) {
                for (InlineImage inlineImage : images) {
                    if (inlineImage.span != null) {
                        Editable editable = bodyEditor2.getText();
                        int start = editable.getSpanStart(inlineImage.span);
                        int end = editable.getSpanEnd(inlineImage.span);
                        // If the text around a placeholder was deleted meanwhile, both positions
                        // are -1 and that image is skipped.
                        if (start != -1 && end != -1) {
                            editable.removeSpan(inlineImage.span);
                            // When decoding produced no drawable, the placeholder is removed and
                            // nothing takes its place, so the text is left without an image there.
                            if (inlineImage.drawable != null) {
                                editable.setSpan(new ImageSpan(inlineImage.drawable, inlineImage.span.getSource()), start, end,
                                        Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            // Layout is requested on a later message-loop turn, after all span changes have been
            // applied.
            new Handler().post(this::relayout);
        }

        private void relayout() {
            bodyEditor2.requestLayout();
        }
    }

    /**
     * Sending is allowed only when at least one AccountMessage row exists for the current account;
     * for example 0 rows gives false and 3 rows give true, passed to setSendAllowed on the UI
     * thread.
     */
    private class CheckAccountMessagesTask extends BackgroundTask<Void, Void, Boolean> {
        public CheckAccountMessagesTask(BackgroundTask.Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return EmailContent.count(MessageCompose.this, AccountMessage.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(account.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            setSendAllowed(result);
        }

    }

    /**
     * Resolves certificates for the given recipient addresses in the background; a null or empty
     * list skips both the lookup and applyValidation.
     */
    private class CertificateLookupTask extends BackgroundTask<Void, Void, Void> {
        private ArrayList<String> recipients;

        public CertificateLookupTask(ArrayList<String> recipients) {
            super(null);
            this.recipients = recipients;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (recipients != null && recipients.size() > 0) {
                RecipientInfoSource resolvedInfoRows = null;
                RecipientsAvailabilityRequest request = new RecipientsAvailabilityRequest(recipients,
                        "2", 9999);
                try {
                    // Policy picks the source: an LDAP lookup built from the account's stored
                    // receive HostAuth, or attachmentLoader.resolveRecipients with the prepared
                    // request.
                    if (EmailPolicyManager.isSMimePublicCertSourceNotExchange()) {
                        LogHelper.debug("MessageCompose", "Fetching cert from LDAP server");
                        Account account = Account.restoreAccountWithId(context, MessageCompose.this.account.getId());
                        HostAuth authentication = HostAuth
                                .restoreHostAuthWithId(context, account.getHostAuthKeyReceived());

                        LdapSettings settings = new LdapSettings();
                        // Anonymous binding needs no credentials, so an empty LdapSettings is used
                        // as is.
                        if (EmailPolicyManager.isSMimeLdapAnonymous()) {
                            resolvedInfoRows = LdapHelper.lookupCertificates(recipients, settings);
                        } else {
                            // Only basic auth supplies a login and a UTF-8 password; any other
                            // auth type is logged as a configuration error and resolvedInfoRows
                            // stays null.
                            if (authentication.isBasicAuth()) {
                                settings.setUsername(authentication.getLogin());
                                settings.setPassword(authentication.getPassword().getBytes("UTF-8"));
                                resolvedInfoRows = LdapHelper.lookupCertificates(recipients, settings);
                            } else {
                                LogHelper.error("MessageCompose",
                                        "Configuration error. To fetch cert from LDAP server either username and password should be available or anonymous binding should be enabled");
                            }
                        }
                    } else {
                        LogHelper.debug("MessageCompose", "Fetching cert from Exchange");
                        resolvedInfoRows = attachmentLoader.resolveRecipients(account.getId(), request);
                    }
                } catch (RemoteException e) {
                    LogHelper.error("MessageCompose", "RemoteException occurred while executing resolving recipients " + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    LogHelper.error("MessageCompose", "Error converting password string to bytes " + e.getMessage());
                }
                // Runs after every branch, including the ones that produced no result, so the
                // validator always sees the full recipient list.
                attachmentHandler.applyValidation(recipients, resolvedInfoRows);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            // Runs on the UI thread after the lookup, so the security views reflect whatever
            // applyValidation recorded.
            refreshSecurityViews();
        }
    }

    /**
     * Non-cancelable prompt shown when the subject is empty: Send calls sendMessage, and Cancel
     * moves focus back to the subject field.
     */
    public static class SendWithoutSubjectDialogFragment extends MAMDialogFragment {
        public static SendWithoutSubjectDialogFragment newInstance() {
            return new SendWithoutSubjectDialogFragment();
        }

        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);
            setCancelable(false);
        }

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            final MessageCompose activity = (MessageCompose) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(R.string.new_message);
            builder.setMessage(R.string.send_message_with_no_subject);
            builder.setPositiveButton(R.string.send_action,
                    (dialog, id) -> activity.sendMessage());
            builder.setNegativeButton(android.R.string.cancel,
                    (dialog, id) -> activity.subjectField.requestFocus());
            Logger2.log(getString(R.string.send_message_with_no_subject));
            return builder.create();
        }
    }

    /**
     * The isSystem flag travels in the fragment arguments so it survives re-creation, and every
     * button passes it on to exitCompose.
     */
    public static class ConfirmDialogFragment extends MAMDialogFragment {
        private static final String IS_SYSTEM_KEY = "DraftSavingDialogFragment.IsSystemKey";

        public static ConfirmDialogFragment newInstance(boolean isSystem) {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean(IS_SYSTEM_KEY, isSystem);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            final MessageCompose activity = (MessageCompose) getActivity();
            final boolean isSystem = getArguments().getBoolean(IS_SYSTEM_KEY);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            // When editing an outbox message the choices are delete or leave in outbox; otherwise
            // the draft choices of save, discard and optional delete are offered.
            if ("com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(activity.getIntent()))) {
                builder.setTitle(R.string.outbox_cancel_dialog_title);
                builder.setMessage(R.string.outbox_cancel_dialog_message);
                builder.setPositiveButton(R.string.delete_action,
                        (dialog, id) -> {
                            UserActionTracker.trackUserEvent("Pressed Delete from Outbox");
                            activity.deleteDraft();
                            activity.exitCompose(isSystem);
                        });
                builder.setNegativeButton(R.string.action_leave_in_outbox,
                        (dialog, id) -> {
                            UserActionTracker.trackUserEvent("Pressed Leave in Outbox");
                            activity.clearDraftState();
                            activity.exitCompose(isSystem);
                        });
            } else {
                builder.setTitle(R.string.drafts_saving_dialog_title);
                builder.setMessage(R.string.drafts_saving_dialog_message);
                builder.setNeutralButton(R.string.response_yes,
                        (dialog, id) -> {
                            UserActionTracker.trackUserEvent("Pressed Save in Drafts - Yes");
                            // The toast appears only when auto-save is off; autoSaveIfNeeded runs
                            // in both cases before exit.
                            if (!activity.autoSaveEnabled) {
                                Toast.makeText(activity.context, R.string.message_saved_toast,
                                        Toast.LENGTH_LONG).show();
                            }
                            activity.autoSaveIfNeeded();
                            AnalyticsReporter.sendEvent("ComposeMessage",
                                    "MessageSavedToDraft", null, -1,
                                    ConfirmDialogFragment.this.getActivity());
                            activity.exitCompose(isSystem);
                        });
                builder.setNegativeButton(R.string.response_no,
                        (dialog, id) -> {
                            UserActionTracker.trackUserEvent("Pressed Save in Drafts - No");
                            activity.clearDraftState();
                            // Auto-save is switched off after clearing the draft state, before
                            // exitCompose runs.
                            activity.autoSaveEnabled = false;
                            activity.exitCompose(isSystem);
                        });
                // Deleting is offered only for a draft that is already saved, and only while
                // autoSave is true.
                if (activity.draftMessage != null && activity.draftMessage.isSaved() && activity.autoSave) {
                    builder.setPositiveButton(R.string.response_delete_draft,
                            (dialog, id) -> {
                                UserActionTracker.trackUserEvent("Pressed Delete draft - Yes");
                                activity.clearDraftState();
                                activity.deleteDraft();
                                activity.exitCompose(isSystem);
                            });
                }
            }
            Dialog dialog = builder.create();
            // Touching outside does not dismiss the dialog, but the back key still cancels it
            // because setCancelable(true) was used.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Plain holder for a name and value pair; both fields are mutable and may be null.
     */
    private class StringPair {
        String name;
        String value;

        StringPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
