/*
 * Turns content the user picks into draft attachments and keeps the compose screen's attachment
 * rows in step with them. onMAMActivityResult routes each result by request code. Contact picks
 * add recipients, and contact groups are expanded on a background task. An IRM template pick
 * replaces the restriction. Other results are attached from camera output, inline image lists,
 * clip data or a single URI. loadAttachmentInfoInternal sizes a URI and copies outside content
 * into the app's media store, addAttachment stores the result in the shared attachments list, and
 * populateAttachmentViews and updateAttachmentViews rebuild the rows and decide which parts of the
 * attachment area show.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.contacts.providers.ContactsHelper;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.mail.MimeBodyParser;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.DraftSyncHelper;
import com.pelvaro.emailcommon.utility.StreamUtils;
import com.pelvaro.emailcommon.utility.ToastUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.recipient.widget.RecipientEditor;
import com.pelvaro.analytics2.AnalyticsReporter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity
        implements View.OnClickListener, RecipientEditor.Listener, QuickResponseDialog.QuickResponseCallback, ExternalRecipientTracker.ExternalRecipientTrackerCallback, ExternalRecipientDialogFragment.ExternalRecipientDialogCallback, RichEditText.Listener, RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
    /**
     * Used with String.format and the count of visible attachment rows to build the summary text
     * shown when there are two or more rows.
     */
    private static String attachmentCountFormat;
    /**
     * Projection for the size lookup; loadAttachmentInfoInternal reads only column 0 of the first
     * row, as a long.
     */
    private static final String[] SIZE_PROJECTION;
    protected static final Pattern ADDRESS_PATTERN;
    private RightsManagementLicense restriction;
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private View footerRow;
    private ImageView attachmentIcon;
    private View attachmentRow;
    private View attachmentsHeaderRow;
    private View attachmentsArea;
    private View attachmentsHeader;
    /**
     * Receives inline attachments that have a content id but no content URI yet, one
     * single-element list per attachment.
     */
    private AttachmentController attachmentLoader;
    private ViewGroup attachmentSummary;

    private View attachmentToggle;
    private ImageView expandIcon;
    private TextView attachmentCountText;
    /**
     * Only matters when two or more rows exist: it decides whether the row container stays visible
     * under the summary.
     */
    private boolean attachmentsExpanded;

    private ViewGroup attachmentContainer;

    /**
     * Read by the fallback branch of onMAMActivityResult; after attachMediaStoreFile accepts it,
     * its URI grants are revoked and it is set to null.
     */
    private Uri cameraOutputUri;

    RichEditText bodyEditor;
    boolean dirty;
    protected boolean modified;

    private Context context;
    private EmailContent.Message sourceMessage;
    /**
     * On row deletion a draft sync is requested only when this draft is saved and has a server id.
     */
    EmailContent.Message draftMessage = new EmailContent.Message();
    /**
     * Guarded by its own monitor when entries are added; populateAttachmentViews builds its rows
     * from this list.
     */
    final List<Attachment> attachments = new ArrayList<>();
    /**
     * Starts with no restriction and is replaced by the template returned for request code 6.
     */
    private RightsManagementLicense irmRestriction = RightsManagementLicense.NO_RESTRICTION;
    /**
     * Holds one AttachmentEntry per row built by populateAttachmentViews, cleared at the start of
     * each rebuild and locked on its own monitor.
     */
    private List<AttachmentEntry> attachmentList = new ArrayList<>();

    private static class InlineImage {
        public InlineImage(Uri uri2, ImageSpan span2) {
            this.uri = uri2;
            this.span = span2;
        }
        Uri uri;
         ImageSpan span;
         Drawable drawable;
    }

    /**
     * Name/value pair collected on the background task in onMAMActivityResult and later passed as
     * addRecipient(name, value).
     */
    private class StringPair {
        StringPair(String n, String v) {
            this.name = n;
            this.value = v;
        }
        String name;
      String value;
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
        void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo);
    }


    /**
     * Deletes media store copies left behind by attachments that were never saved. It is
     * registered with the activity's task tracker, and the Long result is always null.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {

        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments2) {
            super(MessageCompose.this.taskTracker);
            this.attachments = attachments2;

        }

        @Override
        protected Long doInBackground(Void... params) {
            ArrayList<EmailContent.Attachment> attachments2 = this.attachments;
            if (attachments2 != null) {
                for (EmailContent.Attachment attachment : attachments2) {
                    // 0x10: the content was copied into the app's own media store
                    if ((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isProviderUri(attachment.mContentUri) && !attachment.isSaved()) {
                        // Only files that are in the media store provider, that carry the copy
                        // flag and that belong to unsaved attachments are deleted, so content
                        // reached through other URIs is left untouched.
                        MediaStoreProvider.getFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(Attachment[] attachmentArr);
    }

    private interface MessageLoadCallback {
        void onLoadFailed();

        void onMessageLoaded(EmailContent.Message message, EmailContent.Body body,
                RightsManagementLicense restriction, int flags);
    }

    /**
     * Counts the quick responses of the current account off the UI path and hands true when at
     * least one row exists to setHasQuickResponses.
     */
    private class QuickResponseChecker extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseChecker(BackgroundTask.Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return EmailContent.count(MessageCompose.this, QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean hasQuickResponses) {
            MessageCompose.this.setHasQuickResponses(hasQuickResponses.booleanValue());
        }
    }

    /**
     * Builds an Attachment for a URI, or returns null when the URI is null, is a file inside the
     * app data directory, or cannot be sized or copied. The size comes from the provider's size
     * column or, failing that, from the file length or a full read of the stream. Content that is
     * not already in the attachment provider or the media store is copied into a new media store
     * URI. SecurityException from the resolver is not caught and reaches the caller.
     */
    private static EmailContent.Attachment loadAttachmentInfoInternal(Context context, Uri uri, StreamUtils.ProgressListener progressListener, long accountId) throws SecurityException {
        long size = -1;
        if (uri == null) {
            return null;
        }
        // File URIs that resolve into the app's own data directory are refused before any query is
        // made.
        if ("file".equalsIgnoreCase(uri.getScheme()) && isInAppDataDir(context, uri)) {
            LogHelper.error("MessageCompose", "Cannot attach file from application data directory : " + uri);
            return null;
        }
        ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
        String name = CommonUtils.getFileName(context, uri);
        // A null cursor, an empty cursor or an unparsable value leaves size at -1, which triggers
        // the fallback below.
        Cursor metadataCursor = citrix.android.content.ContentResolver.query(contentResolver, uri, SIZE_PROJECTION, null, null, null);
        if (metadataCursor != null) {
            try {
                if (metadataCursor.moveToFirst()) {
                    size = metadataCursor.getLong(0);
                }
            } catch (NumberFormatException e) {
                // size stays unknown
            } finally {
                metadataCursor.close();
            }
        }
        // The fallback covers only file and content schemes; any other scheme keeps -1 and ends in
        // a null return.
        if (size < 0) {
            boolean closeSilently = false;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                String path = uri.getPath();
                if (path != null) {
                    File file = new File(path);
                    // File.length gives 0 for a missing file, so the exists check is what makes a
                    // missing file return null instead of a zero-size attachment.
                    size = file.length();
                    if (!file.exists()) {
                        closeSilently = true;
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                InputStream inputStream = null;
                try {
                    inputStream = citrix.android.content.ContentResolver.openInputStream(contentResolver, uri);
                    if (inputStream != null) {
                        // The size here is the byte count of the stream, counted in chunks.
                        long total = 0;
                        // Example: a 20000-byte stream is read as 8192, 8192 and 3616 bytes, so
                        // size becomes 20000. A null stream leaves size at -1.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            total += read;
                        }
                        size = total;
                    } else {
                        LogHelper.error("MessageCompose", "Input stream is null. Cannot attach file : " + uri);
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                        }
                    }
                } catch (FileNotFoundException e4) {
                    // A missing content target returns null; other IOExceptions also return null,
                    // because size stays -1.
                    closeSilently = true;
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e5) {
                        }
                    }
                } catch (IOException e6) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e7) {
                        }
                    }
                } catch (Throwable th2) {
                    // Anything other than an IOException closes the stream and is rethrown
                    // unchanged.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e8) {
                        }
                    }
                    throw th2;
                }
            }
            // A size of 0 is accepted here; only a negative size or a missing source gives null.
            if (closeSilently || size < 0) {
                return null;
            }
        }
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.mFileName = name;
        attachment.mContentUri = uri.toString();
        attachment.mSize = size;
        attachment.mMimeType = AttachmentUtilities.getMimeType(context, uri);
        // URIs that already live in the attachment provider or the media store are used in place,
        // with no copy and no copy flag.
        if (uri.getAuthority().equals("com.pelvaro.email.attachmentprovider") || MediaStoreProvider.isProviderUri(uri)) {
            return attachment;
        }
        // An octet-stream whose name ends in "vcard" is retyped as text/x-vcard. That type also
        // decides, just below, whether the media store URI is built with the file name.
        if ("application/octet-stream".equals(attachment.mMimeType) && "vcard".equals(AttachmentUtilities.getExtension(name))) {
            attachment.mMimeType = "text/x-vcard";
        }
        InputStream inputStream2 = null;
        OutputStream outputStream = null;
        Uri cacheUri = null;
        // set only for I/O and runtime failures; then the partial copy is deleted
        boolean copyFailed = false;
        // Copies the source into a fresh media store URI so that the attachment no longer depends
        // on the source provider.
        try {
            inputStream2 = citrix.android.content.ContentResolver.openInputStream(contentResolver, uri);
            if ("text/x-vcard".equals(attachment.mMimeType)) {
                cacheUri = MediaStoreProvider.createUri(accountId, attachment.mFileName);
            } else {
                cacheUri = MediaStoreProvider.createUri(accountId);
            }
            outputStream = citrix.android.content.ContentResolver.openOutputStream(contentResolver, cacheUri);
            StreamUtils.copy(inputStream2, outputStream, progressListener);
            // The content URI and the flag are set only after the copy succeeds. The flag is what
            // DeleteUnsavedAttachmentsTask checks before deleting.
            attachment.mContentUri = cacheUri.toString();
            attachment.mFlags |= 0x10;
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (RuntimeException | IOException e12) {
            // Returning from the catch still runs the finally block, which closes both streams and
            // deletes the partial copy.
            copyFailed = true;
            LogHelper.error("MessageCompose", "IOException occurred in loadAttachmentInfoInternal() " + e12.getMessage());
            return null;
        } finally {
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (IOException e16) {
                    LogHelper.error("MessageCompose", "IOException occurred " + e16.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e17) {
                    LogHelper.error("MessageCompose", "IOException occurred " + e17.getMessage());
                }
            }
            // copyFailed is set only by the catch, so a successful copy is never deleted here.
            if (copyFailed && cacheUri != null) {
                File tempFile = MediaStoreProvider.getFile(context, cacheUri);
                boolean deleted = false;
                if (tempFile != null && tempFile.exists()) {
                    deleted = tempFile.delete();
                }
                LogHelper.warn("MessageCompose", "Copying of attachment aborted due to an exception, file deleted : " + deleted);
            }
        }
        return attachment;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Example: with dataDir "/data/data/app", the path "/data/data/app/files/x" matches, but
     * "/data/data/appx/y" does not, because the separator is appended before startsWith is called.
     */
    private static boolean isInAppDataDir(Context context, Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved it is treated as inside the data directory, and the
            // caller returns null.
            return true;
        }
    }

    /**
     * Adds the attachment to the shared list and then either starts loading inline content or
     * rebuilds the visible rows. A null attachment does nothing.
     */
    private void addAttachment(Attachment attachment) {
        if (attachment != null) {
            synchronized (this.attachments) {
                this.attachments.add(attachment);
            }
            // Attachments with a content id never trigger a row rebuild here; they are sent to the
            // loader only when their content URI is still null.
            if (attachment.mContentId != null) {
                if (attachment.mContentUri == null) {
                    ArrayList<Attachment> attachments2 = new ArrayList<>(1);
                    attachments2.add(attachment);
                    this.attachmentLoader.loadAttachments(attachments2);
                }
            } else {
                populateAttachmentViews();
            }
        }
    }

    /**
     * Throws away all rows and entries, then rebuilds them from the attachments list, so each call
     * reflects the full current list rather than one change.
     */
    private void populateAttachmentViews() {
        citrix.android.view.ViewGroup.removeAllViews(this.attachmentContainer);
        synchronized (attachmentList) {
            attachmentList.clear();
        }

        for (Attachment attachment : attachments) {
            if (attachment.isInline()) {
                continue;
            }
            // Calendar (.ics) files are hidden while the message is a meeting response or is
            // encrypted.
            if ((isMeetingResponseAction() || isEncrypted()) && attachment.mFileName.endsWith(".ics")) {
                continue;
            }
            // Attachments with bit 0x1000 set get no row.
            if ((attachment.mFlags & 0x1000) == 0) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.attachment, attachmentContainer, false);
                ImageView attachmentImage = (ImageView) UiHelper.findView(view, R.id.attachment_image);
                TextView attachmentName = (TextView) UiHelper.findView(view, R.id.attachment_name);
                ImageView attachmentDelete = (ImageView) UiHelper.findView(view, R.id.remove_attachment);
                TextView attachmentSize = (TextView) UiHelper.findView(view, R.id.attachment_size);
                ProgressBar loadProgress = (ProgressBar) UiHelper.findView(view, R.id.attachment_progress);
                attachmentName.setText(attachment.mFileName);

                // A size of 0 or less hides the size label instead of showing zero bytes.
                if (attachment.mSize > 0L) {
                    attachmentSize.setText(UiHelper.formatSize(this, attachment.mSize));
                } else {
                    attachmentSize.setVisibility(View.GONE);
                }

                AttachmentEntry entry = new AttachmentEntry(context, attachment, loadProgress, attachmentDelete, attachmentImage);
                synchronized (attachmentList) {
                    attachmentList.add(entry);
                    MessageCompose compose = this;
                    // Deleting a row removes its entry from attachmentList and, for a draft that
                    // already exists on the server, asks for a draft sync so the server copy
                    // follows the change.
                    attachmentDelete.setOnClickListener(view1 -> {
                        UserActionTracker.trackClick(view1);
                        entry.remove();
                        synchronized (compose.attachmentList) {
                            compose.attachmentList.remove(entry);
                        }
                        if (compose.draftMessage.isSaved() && compose.draftMessage.mServerId != null) {
                            DraftSyncHelper.requestDraftSync(compose.context, compose.draftMessage.getId());
                        }
                    });
                }
                attachmentImage.setOnClickListener(view1 -> {
                    UserActionTracker.trackClick(view1);
                    entry.showErrorDialog();
                });

                // 8: loading the attachment failed
                if ((attachment.mFlags & 8) != 0) {
                    entry.setError(citrix.android.content.Context.getString(context, R.string.message_view_load_attachment_failed_toast, attachment.mFileName));
                }
                // Status text is set only when the entry is neither downloading nor failed, so an
                // error message set just above is not overwritten.
                if (!entry.downloading && !entry.failed) {
                    entry.setStatusInfo();
                }
                // The row click listener finds its entry through the view tag set below; the tag
                // is in place before any click can arrive.
                view.setOnClickListener(view1 -> {
                    UserActionTracker.trackClick(view1);
                    ((AttachmentEntry) view1.getTag()).onAction();
                });
                view.setTag(entry);
                citrix.android.view.ViewGroup.addView(attachmentContainer, view);
            }
        }
        // Visibility is always recomputed after the rebuild, including when no rows were added.
        updateAttachmentViews();
    }

    /**
     * Chooses visibility from the number of rows in the container. Zero rows hide the header. One
     * row hides the summary and shows the row. Example: three rows while collapsed show the
     * summary with the count 3 and hide the container. The attachments area itself is always made
     * visible.
     */
    private void updateAttachmentViews() {
        int visibleCount = citrix.android.view.ViewGroup.getChildCount(attachmentContainer);
        UiHelper.setVisibility(attachmentsArea, View.VISIBLE);
        if (visibleCount > 0) {
            UiHelper.setVisibility(attachmentsHeader, View.VISIBLE);
            if (visibleCount == 1) {
                UiHelper.setVisibility(attachmentSummary, View.GONE);
                UiHelper.setVisibility(attachmentContainer, View.VISIBLE);
            } else {
                UiHelper.setVisibility(attachmentSummary, View.VISIBLE);
                attachmentCountText.setText(String.format(attachmentCountFormat, visibleCount));
                if (attachmentsExpanded) {
                    UiHelper.setVisibility(attachmentContainer, View.VISIBLE);
                } else {
                    UiHelper.setVisibility(attachmentContainer, View.GONE);
                }
            }

        } else {
            UiHelper.setVisibility(attachmentsHeader, View.GONE);
        }
    }

    /**
     * Adds the loaded attachment, enables saving and runs autoSaveIfNeeded once the info arrives.
     */
    private void attachUri(Uri uri) {
        MessageCompose compose = this;
        loadAttachmentInfo(uri, info -> {
            compose.addAttachment(info.attachment);
            compose.setSaveEnabled(true);
            compose.autoSaveIfNeeded();
        });
    }

    /**
     * Collects the URI of every clip item, including items whose URI is null, and attaches them
     * together. An empty clip returns at once.
     */
    private void attachClipData(ClipData data) {
        final int count = data.getItemCount();
        if (count == 0) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>(count);
        for (int i = 0; i < count; i++) {
            Uri uri = data.getItemAt(i).getUri();
            uris.add(uri);
        }

        MessageCompose compose = this;
        // Each loaded item calls scheduleAutoSave, whereas attachUri calls autoSaveIfNeeded.
        loadAttachmentInfos(uris, info -> {
            compose.addAttachment(info.attachment);
            compose.setSaveEnabled(true);
            compose.scheduleAutoSave();
        });
    }

    /**
     * Attachment from a shared stream. The extra is removed from the activity's intent right after
     * the load starts, so later reads of that intent no longer see the stream.
     */
    private void attachStreamUri(Uri uri) {
        MessageCompose compose = this;
        loadAttachmentInfo(uri, info -> compose.addAttachmentIfAllowed(info.attachment));
        Intent.removeExtra(getIntent(), android.content.Intent.EXTRA_STREAM);
    }

    /**
     * Accepts only attachments with a non-empty MIME type matching ALLOWED_MIME_TYPES. Unlike
     * attachUri, it neither enables saving nor triggers an auto-save.
     */
    private void addAttachmentIfAllowed(Attachment attachment) {
        if (attachment != null) {
            String type = attachment.mMimeType;
            if (!TextUtils.isEmpty(type) && MimeBodyParser.mimeTypeMatches(type, AttachmentUtilities.ALLOWED_MIME_TYPES)) {
                addAttachment(attachment);
            }
        }
    }

    /**
     * Routes an activity result by request code. Codes 3 to 7 need a non-null intent, and code 7
     * also needs the attachment-id extra; anything else, including those codes without their data,
     * falls through to the media/attachment branch at the end.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // 3, 4, 5: contact picked for the To, Cc or Bcc field
        if (null != intent && (requestCode == 3 || requestCode == 4 || requestCode == 5)) {
            final String emailAddress = Intent.getStringExtra(intent, "emailAddress");
            final String displayName = Intent.getStringExtra(intent, "displayName");
            // -1 when the picker sent no contact id; any id of 0 or less skips the group lookup
            // and adds the address directly.
            final int contactId = Intent.getIntExtra(intent, "contactId", -1);
            final ArrayList<StringPair> lListPairs = new ArrayList<StringPair>();
            RecipientEditor recipient = null;
            if (requestCode == 3) {
                recipient = (RecipientEditor) toField;
            } else if (requestCode == 4) {
                recipient = (RecipientEditor) ccField;
            } else if (requestCode == 5) {
                recipient = (RecipientEditor) bccField;
            }
            if (contactId > 0) {
                final RecipientEditor editor = recipient;
                // The task uses no tracker. It fills lListPairs during the query, and
                // onPostExecute adds those pairs to the chosen editor once the query finishes.
                new BackgroundTask<Void, Void, Void>(null) {

                    @Override
                    protected Void doInBackground(Void[] voids) {

                        // Checks whether this contact id has contact_type 2. If it has no such
                        // row, only the picked address is added.
                        Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(MessageCompose.this.context), ContactsContract.Contacts.CONTENT_URI, null, "contact_id=" + contactId + " AND contact_type=" + 2, null, null);

                        if (c != null) {
                            try {
                                if (c.getCount() > 0) {
                                    AnalyticsReporter.sendEvent("Personal Contact Group", "Personal Contact Group is expanded during message compose", null, -1, MessageCompose.this.context);
                                    // Member rows are found by the member MIME type id and the
                                    // contact id; column data2 becomes the pair name and data1 its
                                    // value.
                                    long memberMimeTypeId = ContactsHelper.getInstance(MessageCompose.this.context).getMimeTypeId("vnd.android.cursor.item/dl_member");
                                    Cursor groupCursor = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(MessageCompose.this.context), ContactsContract.Data.CONTENT_URI, new String[]{"data1", "data2"}, "mimetype_id= ? AND contact_id= ?", new String[]{String.valueOf(memberMimeTypeId), String.valueOf(contactId)}, null);
                                    if (groupCursor != null) {

                                        try {
                                            while (groupCursor.moveToNext()) {
                                                StringPair pair = new StringPair(groupCursor.getString(1), groupCursor.getString(0));
                                                lListPairs.add(pair);
                                            }
                                        } finally {
                                            groupCursor.close();
                                        }
                                    }
                                } else {
                                    // Built as (emailAddress, displayName), so addRecipient
                                    // receives the same argument order as in the direct branch
                                    // below.
                                    StringPair pair = new StringPair(emailAddress, displayName);
                                    lListPairs.add(pair);
                                }
                            } finally {
                                c.close();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // A null contacts cursor leaves the list empty, and nothing is added.
                        Iterator<StringPair> i = lListPairs.iterator();
                        while (i.hasNext()) {
                            StringPair pair = i.next();
                            editor.addRecipient(pair.name, pair.value);
                        }
                    }
                }.execute(new Void[0]);
            } else {
                recipient.addRecipient(emailAddress, displayName);
            }
        } else if (null != intent && requestCode == 6) {
            // 6: IRM template chosen
            irmRestriction = (RightsManagementLicense) Intent.getParcelableExtra(intent, "com.pelvaro.email.activity.IrmTemplateChooserActivity.RESULT_IRM_TEMPLATE");
            // Refreshes the indicator for the new restriction and marks the draft as changed so it
            // can be saved.
            updateIrmIndicator();
            setSaveEnabled(true);
        } else if (null != intent && requestCode == 7 && Intent.hasExtra(intent, "mail_attachments")) {
            // 7: attachments picked from existing mails
            long[] attachmentIds = Intent.getLongArrayExtra(intent, "mail_attachments");
            attachExistingAttachments(attachmentIds);
        } else {
            // 2: camera capture
            boolean isCameraAttachment = requestCode == 2;
            // Camera output is tried first. On success the read and write grants for the URI are
            // revoked and the field is cleared, so a later result cannot reuse it.
            if (attachMediaStoreFile(this.cameraOutputUri, resultCode, isCameraAttachment)) {
                Activity.revokeUriPermission(this, cameraOutputUri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraOutputUri = null;
                return;
            }
            if (intent == null) {
                return;
            }
            // Inline images are inserted only when both lists exist, are non-empty and have the
            // same size. Example: 2 URIs and 2 content ids give insertInlineImage(uri0, id0) and
            // then (uri1, id1); sizes 2 and 1 fall through to the normal attach path.
            ArrayList<String> multiCameraSrcUris = Intent.getStringArrayListExtra(intent, CommonUtils.getExtraImageUris());
            ArrayList<String> contentIds = Intent.getStringArrayListExtra(intent, CommonUtils.getExtraContentIds());
            if (multiCameraSrcUris != null && contentIds != null) {
                int imgCount = multiCameraSrcUris.size();
                if (imgCount > 0 && imgCount == contentIds.size()) {
                    for (int i = 0; i < imgCount; i++) {
                        insertInlineImage(multiCameraSrcUris.get(i), contentIds.get(i));
                    }
                    return;
                }
            }
            if (Intent.getData(intent) != null || Intent.getClipData(intent) != null) {
                // A camera result goes to attachImage with getData, even if only clip data is
                // present. Otherwise clip data takes precedence over a single data URI.
                if (isCameraAttachment) {
                    attachImage(Intent.getData(intent), false);
                } else if (Intent.getClipData(intent) != null) {
                    attachClipData(Intent.getClipData(intent));
                } else {
                    attachUri(Intent.getData(intent));
                }
            } else if (resultCode != 0) {
                // Reached only when the result carries no data or clip data and its result code is
                // not 0 (RESULT_CANCELED), so a cancelled pick shows no failure toast.
                ToastUtils.show(this, Activity.getString(this, R.string.message_compose_attachment_failure));
                return;
            }
        }
    }

}
