/*
 * Supports the message compose screen by holding the draft, the sending account, the attachment
 * list and the body editor, plus nested helpers that move attachment data between background work
 * and the UI. AttachmentLoadTask restores the account if needed and loads attachment info for each
 * URI on a worker thread, storing it in attachmentsByUri. It then hands each result to the UI
 * thread, which either shows a failure toast or notifies an AttachmentInfoListener.
 * DeleteUnsavedAttachmentsTask removes media-store files behind unsaved attachments.
 * AttachmentProgressListener reflects download progress and failures on attachment views, and
 * swaps in fresh inline image spans when a download completes.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import citrix.android.app.Activity;
import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.AccessibilityFocus;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.emailcommon.utility.StreamUtils;
import com.pelvaro.emailcommon.utility.ToastUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.permission.util.PermissionsUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity to compose a message.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity
        implements View.OnClickListener, PermissionsUtil.PermissionCallback,
                    InsertLinkDialog.InsertLinkListener, QuickResponseDialog.QuickResponseCallback,
                    EmbedPhoneDialog.EmbedPhoneCallback, RichEditText.EditorListener, RichTextToolbar.ToolbarListener,
                    AccessibilityFocus.Listener {

    protected static Pattern PATTERN;

    private View contentView;

    private boolean composeFlag;

    /**
     * The message to compose.
     */
    private EmailContent.Message2 draft;

    /**
     * Account selected for sending. May be null until it is restored.
     */
    Account account;

    private JavascriptHelper javascriptHelper;

    private ImageSelectorView mImageSelector;

    private Context context;

    /**
     * Starts at -1; loadAttachments passes it to Account.restoreAccountWithId when account is
     * still null.
     */
    private long accountId = -1L;

    /**
     * Editor whose text spans AttachmentProgressListener rewrites once an inline image finishes
     * downloading.
     */
    RichEditText bodyEditor2;

    /**
     * Attachments of the draft; AttachmentProgressListener matches entries here by id to copy in a
     * downloaded content URI.
     */
    final List<Attachment> attachments = new ArrayList<>();

    /**
     * Pairs an inline image's URI with its span; drawable is not set by the constructor and stays
     * null until assigned elsewhere.
     */
    private static class InlineImage
    {
        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }

        Uri uri;
        ImageSpan span;
        Drawable drawable;

    }

    private class TextPair {
        String first;
        String second;

        TextPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Filled on the worker thread by AttachmentLoadTask; a URI whose load throws SecurityException
     * gets no entry, while a null result is stored as a null value.
     */
    protected Map<Uri, Attachment> attachmentsByUri = new HashMap<>();

    /**
     * Loads attachment info for a list of URIs in the background and reports one result per URI
     * back on the UI thread.
     */
    public class AttachmentLoadTask extends AsyncTask<Uri, AttachmentInfo, Void> implements StreamUtils.CancelCheck {

        private AttachmentInfoListener listener;
        private ArrayList<Uri> uris;

        /**
         * The loop in loadAttachments walks this uris list, not the arguments passed to execute.
         */
        public AttachmentLoadTask(AttachmentInfoListener listener, ArrayList<Uri> uris) {
            this.listener = listener;
            this.uris = uris;
        }


        @Override
        protected void onProgressUpdate(AttachmentInfo... values) {
            reportAttachmentInfo(values);
        }

        @Override
        public boolean shouldCancel() {
            // The task passes itself into loadAttachmentInfo so that work can poll isCancelled,
            // which turns true after the dialog's cancel listener calls cancel(true).
            return isCancelled();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A cancelable progress dialog is shown only while the image selector is hidden; with
            // the selector visible no dialog appears.
            if ( mImageSelector.getVisibility() == View.GONE ) {
                ProgressDialogFragment progressDialog = ProgressDialogFragment.show3( MessageCompose.this, Activity.getString( MessageCompose.this, R.string.strConnectionDialogMsg ) );
                progressDialog.setCancelable( true );
                progressDialog.setListener( () -> cancel( true ) );
            }
        }

        @Override
        protected Void doInBackground(Uri... params) {
            return loadAttachments(params);
        
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoading(aVoid);
        }

        protected Void loadAttachments(Uri... params) {

            // If the account cannot be restored the task ends without publishing any progress, so
            // neither a toast nor the listener fires.
            if (account == null) {
              
                account = Account.restoreAccountWithId(MessageCompose.this, accountId);
                if (account == null) {
                    LogHelper.error("MessageCompose", "account is null for accountId : " + accountId);
                    return null;
                }
            }

            for (Uri uri : uris) {
                Attachment attachment = null;
                try {
                    attachment = loadAttachmentInfo(MessageCompose.this, uri, this, account.getId());

                    attachmentsByUri.put(uri, attachment);
                } catch (SecurityException e) {
                    LogHelper.error("MessageCompose", "Security exception : " + e);
                }

                // Published even when attachment is null, so every URI produces exactly one update
                // and failures reach the UI as a toast.
                publishProgress(new AttachmentInfo(attachment, uri));
            }
            return null;
        }

        protected void reportAttachmentInfo(AttachmentInfo... values) {
            super.onProgressUpdate(values);

            // Only the first value is read, which matches publishProgress being called with a
            // single AttachmentInfo each time.
            AttachmentInfo attachmentInfo = values[0];

            if (attachmentInfo.attachment == null) {
                ToastUtils.showToast(MessageCompose.this, Activity.getString( MessageCompose.this, R.string.message_compose_attachment_failure));
            } else if (listener != null) {
                listener.onAttachmentInfoLoaded(attachmentInfo);
            }
        }

        protected void finishLoading(Void aVoid) {
            super.onPostExecute(aVoid);
            
            // The outer activity is checked for finishing so the dialog is dismissed only while
            // the activity is still alive.
            android.app.Activity activity = MessageCompose.this;
            if (activity != null && !activity.isFinishing()){
            	ProgressDialogFragment.dismiss( activity );
            }
        }
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo);
    }
  
    /**
     * Deletes the backing media-store files of attachments that were never saved, after the
     * compose screen is done with them.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {

        private ArrayList<Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
            super(loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground3(Void... arg0) {
            if(attachments != null) {
                for(Attachment attachment : attachments) {
                    // All three conditions must hold: flag bit 0x10 set, a media-store content
                    // URI, and the attachment not saved.
                    if(((attachment.mFlags & 0x10) !=0) && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved()) {
                        File mediaFile = MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri);
                        mediaFile.delete();
                    }
                }
            }

            return null;
        }
    }

    /**
     * Carries a possibly null attachment together with its source URI from the worker thread to
     * reportAttachmentInfo.
     */
    private static class AttachmentInfo {
        private final Attachment attachment;
        private final Uri uri;

        public AttachmentInfo(Attachment attachment, Uri uri) {
            this.attachment = attachment;
            this.uri = uri;
        }
    }

    private static interface DraftLoadCallback {
        void onDraftLoaded(EmailContent.Message2 draft, EmailContent.MessageBody body, RightsManagementLicense rights, int ICSProtectionsFlag);

        void onCancel();
    }

    private static interface ComposeCallback {
        void onDraftLoaded(EmailContent.Message2 draft);

        void onReady();
    }

    private static interface AttachmentsLoadedListener {
        void onAttachmentLoaded(Attachment[] attachment);
    }

    /**
     * Receives download progress for attachments and updates the attachment list, the inline
     * images in the body and the attachment views.
     */
    private class AttachmentProgressListener extends AttachmentController.ProgressListener {
        @Override
        public synchronized void onAttachmentProgress(AuthFailure result, long currentBytes, long totalBytes,
                long attachmentId, int progress) {
            // A null result means no failure; any non-null result takes the error branch below.
            if (result == null) {

            	// Download complete: take over the new content URI and refresh matching inline images.
            	if ( progress == 100 ) {
                    // The attachment is re-read from the provider to pick up the content URI
                    // written by the finished download.
                    Attachment newAttachment = Attachment.restoreAttachmentWithId(context, attachmentId);

                    if (newAttachment == null) {
                        LogHelper.info("MessageCompose", "newAttachment is null for id : " + attachmentId);
                    }
                    else {
                        // Every list entry with this id gets the new URI, not just the first
                        // match.
                        for (int i = 0; i < attachments.size(); ++i) {
                            if (attachments.get(i).getId() == attachmentId) {
                                attachments.get(i).mContentUri = newAttachment.mContentUri;
                            }
                        }

                        // Scans the whole body for image spans because an inline image can be
                        // referenced anywhere in the text.
                        ImageSpan[] imageSpans = bodyEditor2.getText().getSpans(0, bodyEditor2.getText().length(), ImageSpan.class);
                        for (ImageSpan span : imageSpans) {
                            // Inline spans are matched by their source string against the
                            // attachment's content id.
                            if (span.getSource().equals(newAttachment.mContentId)) {
                                final int spanStart = bodyEditor2.getText().getSpanStart(span);
                                final int spanEnd = bodyEditor2.getText().getSpanEnd(span);
                                bodyEditor2.getText().removeSpan(span);

                                // The old span is removed first and a new one is set on the same
                                // start and end, keeping the source so later downloads can still
                                // match it, with a drawable loaded from the new URI scaled to the
                                // body width.
                                bodyEditor2.getText().setSpan(
                                        new ImageSpan(InlineImageUtils.getInlineDrawable(context, getBodyWidth(),
                                                Uri.parse(newAttachment.mContentUri)), span.getSource()), spanStart, spanEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // Update the progress shown on the attachment view.
                AttachmentView view = findAttachmentById(attachmentId);
                // Progress is shown for every successful update, so views advance before 100 is
                // reached and any earlier error is cleared.
                if (view != null) {
                    view.setProgress(progress);
                    view.clearError();
                }

            } else {
                // Show the failure on the attachment view.
                AttachmentView view = findAttachmentById(attachmentId);
                // Without a matching view there is nowhere to show the error, so the failure is
                // dropped.
                if (view == null) {
                    return;
                }

                String fmt;

                // An IOException cause is checked before the error codes, so it wins even when a
                // listed code is also set.
                if ( result.getCause() instanceof IOException) {
                    fmt = citrix.android.content.Context.getString( context, R.string.attachment_info_network_error );
                }
                else if (30 == result.getErrorCode()) {
                    // Code 30 yields no message, which sends the view down the clearError path.
                    fmt = null;
                }
                else if ( 33 == result.getErrorCode() ) {
                    fmt = citrix.android.content.Context.getString( context, R.string.attachment_info_policy);
                }
                else if ( 35 == result.getErrorCode() ) {
                    fmt = citrix.android.content.Context.getString( context, R.string.attachment__download_error_storage_full_message);

                }
                else {
                    fmt = citrix.android.content.Context.getString( context, R.string.message_view_load_attachment_failed_toast, view.attachment.mFileName);
                }

                // A null or empty message clears the error instead of setting it; the view is set
                // ready in both cases.
                if (!TextUtils.isEmpty(fmt)) {
                    view.setError(fmt);
                } else {
                    view.clearError();
                }
                view.showReady();
            }
        }

       
    }

}
