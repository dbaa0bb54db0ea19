/*
 * Builds and edits an outgoing message in the compose activity. It attaches media-store files and
 * inline images, inserts links and the account signature into the body editor, and sends toolbar
 * clicks and menu items through one dispatcher. It also handles leaving the screen by saving,
 * minimizing or deleting the draft. Attachments are kept in the shared attachments list; inline
 * images join that list with a generated content id and are shown in the body through bodyEditor,
 * while links and signatures go into bodyEditor2. Removing an attachment takes it out of a list,
 * then discardAttachment deletes or marks its stored record and queues a background task that
 * deletes its temporary file. The draft, minimize and outbox exit handlers each end in
 * onBackInternal, which finishes the activity and may reopen the Welcome screen.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.contacts.activities.ContactSelectionActivity;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.IrmRestriction;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.events.Event;
import com.pelvaro.events.bus.EventDispatcher;
import com.pelvaro.events.bus.EventType;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.quickresponse.ui.QuickResponseFragment;
import com.pelvaro.analytics3.UserActionTracker;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity that composes a message; view clicks (onClick) and options-menu items
 * (onOptionsItemSelected) both end in handleMenuItem, so a button and a menu item with the same id
 * behave the same.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener,
        QuickResponseFragment.LifecycleCallback, QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialogFragment.ExternalRecipientDialogCallback, RichEditText.ContentListener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener
{
    private static final SimpleDateFormat FILE_NAME_DATE_FORMAT;
    // Character that ends a paragraph between the message body and the signature.
    private static char NEWLINE_CHAR;
    protected static final Pattern IMG_PATTERN;
    /**
     * Restriction checked by updateWebViewVisibility; when null, editing is treated as allowed.
     */
    private IrmRestriction mRestriction;
    private AccountPolicy mAccountPolicy;
    /**
     * Current compose action string; compared against reply, reply-all and meeting-response
     * actions, and replaced by changeReplyAction.
     */
    private String action;
    private MultiAutoCompleteTextView mTo;
    private MultiAutoCompleteTextView mCc;
    private MultiAutoCompleteTextView mBcc;
    private View mRecipientsPanel;
    private View mInlineRecipientsPanel;
    private TextView mToSummary;
    private TextView mCcSummary;
    private View mCcBccContainer;
    private View mAddCcBccButton;
    private View mAttachmentsPanel;
    private TextView mRecipientSummary;
    private View mPriorityView;
    private TextView mPriorityText;
    private View mSmimeStatusView;
    private JavascriptHelper js;
    /**
     * True only while initFromIntent runs processSourceMessage, and reset to false right after it.
     */
    private boolean draftMessage;
    private RichTextToolbar bodyEditor;
    private ImageSelectorView imageSelector;
    private AttachmentController attachmentLoader;
    private boolean mAutoSaveEnabled;
    private boolean mIsDirty;
    private boolean mSaveRequested;
    private ViewGroup mAttachmentContainer2;
    private View mAttachmentHeader;
    private WebView mBodyWebView;
    private ImageView mAddRecipientIcon;
    private View mRteToolbar;
    /**
     * Last chosen classification name; used to preselect the chooser's current index and as the
     * fallback classification for meeting responses.
     */
    private String mLastText;
    private ExternalRecipientTracker mExternalRecipientTracker;
    /**
     * Set by minimizeDraft before an auto save when auto save is enabled.
     */
    private boolean mDraftMinimized;
    private ChooserListFragment classificationFragment;
    /**
     * HTML body text that embedInlineImage rewrites, replacing image URIs with cid references
     * before re-parsing it into the editor.
     */
    private String mBodyHtmlContent;
    private InputMethodManager mInputMethodManager;
    RichEditText bodyEditor2;
    boolean mIsLoaded;
    protected boolean mIsEditMode;
    boolean mIsSending;
    Account mAccount;
    private Context context;
    private EmailContent.Message mSourceMessage;
    EmailContent.Message mDraftMessage = new EmailContent.Message();
    /**
     * Attachments of the message being composed; embedInlineImage searches it for reuse, and the
     * image getter resolves content ids against it.
     */
    final List<Attachment> attachments = new ArrayList<>();
    /**
     * Attachments merged into the attachments list by initFromIntent via mergeAttachmentLists.
     */
    private List<Attachment> pendingAttachments = new ArrayList<>();
    private int mQuotedTextMode = 0;
    private boolean mKeyboardVisible = false;
    private boolean mIsRTEInUse = false;
    private IrmRestriction mIrmRestriction = IrmRestriction.NO_RESTRICTION;
    private boolean mImageSelectorShown = false;
    /**
     * Set by embedInlineImage when only the body is refreshed; resolves a cid id to a drawable
     * from the matching attachment's bytes or its content URI.
     */
    private HtmlSpannedParser.ImageGetter imageGetter = null;
    protected Map<Uri, Attachment> attachmentsByUri = new HashMap<>();

    private static class InlineImage
    {
        Drawable drawable;
        Uri uri;
        ImageSpan span;

        public InlineImage(Uri aUri, ImageSpan aSpan)
        {
            uri = aUri;
            span = aSpan;
        }
    }

    private class StringPair
    {
        String name;
        String value;

        StringPair(String first, String second)
        {
            name = first;
            value = second;
        }
    }

    /**
     * Pairs a loaded attachment with the URI it was requested for; embedInlineImage uses that URI
     * as the text to replace with the cid reference.
     */
    private static class AttachmentInfo
    {
        public AttachmentInfo(Attachment anAttachment, Uri anAttachmentUri)
        {
            attachment = anAttachment;
            uri = anAttachmentUri;
        }

        private final Attachment attachment;
        private final Uri uri;
    }

    /**
     * Callback that delivers an AttachmentInfo; loadAttachmentInfo passes a lambda of this shape
     * to requestAttachmentInfo.
     */
    public interface AttachmentInfoListener
    {
        void onAttachmentInfoLoaded(AttachmentInfo attInfo);
    }

    /**
     * Async task for deleting unsaved attachments in the background.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long>
    {
        private ArrayList<Attachment> attachmentsToDelete;

        /**
         * Tied to the activity's task tracker; the list may be null, in which case doInBackground
         * does nothing.
         */
        public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachmentsToDelete)
        {
            super(MessageCompose.this.mTaskTracker);
            this.attachmentsToDelete = attachmentsToDelete;
        }

        /**
         * Runs off the UI thread and always returns null. Only attachments with flag 0x10 set, a
         * media store content URI and not saved have their file removed; the rest are left alone.
         */
        @Override
        protected Long doInBackground(Void... params)
        {
            if (attachmentsToDelete != null)
            {
                for (Attachment att : attachmentsToDelete)
                {
                    // Delete the temporary media store file of an attachment that was never saved.
                    if ((att.mFlags & 0x10) != 0
                            && MediaStoreProvider.isMediaStoreContentUri(att.mContentUri)
                            && !att.isSaved())
                    {
                        File file = MediaStoreProvider.getContentUriFile(MessageCompose.this, att.mContentUri);
                        file.delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentsLoadedListener
    {
        void onAttachmentLoaded(Attachment[] loadedAttachments);
    }

    private interface ComposeCallback
    {
        void onReady();

        void onDraftLoaded(EmailContent.Message message);
    }

    /**
     * Returns false without attaching when the URI is not a media store URI or its file is
     * missing. A zero result code or an empty file also returns false, but those cases delete the
     * file first. On success the file becomes either an inline image or a regular attachment, and
     * saving is enabled and an auto save may run.
     */
    private boolean attachMediaStoreFile(Uri mediaStoreUri, int resultCode, boolean asInline)
    {
        if (!MediaStoreProvider.isMediaStoreUri(mediaStoreUri))
        {
            return false;
        }

        File temporaryAttachmentFile = MediaStoreProvider.getMediaStoreFile(this, mediaStoreUri);
        if (!temporaryAttachmentFile.exists())
        {
            return false;
        }

        long size = temporaryAttachmentFile.length();
        if (resultCode == 0 || size <= 0)
        {
            // if didn't attach the file successfully delete it.
            temporaryAttachmentFile.delete();
            return false;
        }
        // The file URI is used to insert the inline image and to look up the MIME type, while the
        // stored attachment keeps the media store URI as its content URI.
        Uri tempAttachmentURI = Uri.fromFile(temporaryAttachmentFile);

        if (asInline)
        {
            addInlineImage(tempAttachmentURI, true);
        }
        else
        {
            Attachment attachment = new Attachment();
            attachment.mFileName = temporaryAttachmentFile.getName();
            attachment.mContentUri = mediaStoreUri.toString();
            attachment.mSize = size;
            // Flag 0x10 marks this attachment for DeleteUnsavedAttachmentsTask, which removes the
            // file if the attachment is discarded before being saved.
            attachment.mFlags |= 0x10;
            attachment.mMimeType = AttachmentUtilities.getMimeType(this, tempAttachmentURI);
            addAttachment(attachment);
        }

        setSaveEnabled(true);

        autoSaveIfNeeded();

        return true;
    }

    /**
     * Builds a unique content id for an inline image.
     */
    private String generateContentId(String filename)
    {
        // Hashes the name joined by "#" to the formatted current time plus a unique suffix. For a
        // name "a.jpg" the hashed input is "a.jpg#" followed by the time text and suffix, so the
        // same name added twice gets different ids. embedInlineImage passes the content URI string
        // as the name.
        return CommonUtils.computeHash(String.format("%s#%s", filename,
                FILE_NAME_DATE_FORMAT.format(new Date()) + CommonUtils.nextUniqueSuffix()));
    }


    /**
     * Inserts the image at the editor position rather than only rebuilding the body, because
     * onlyInfo is passed as false.
     */
    private void addInlineImage(Uri uri, boolean showInline) {
        loadAttachmentInfo(uri, showInline, false);
    }

    /**
     * A null URI is ignored without any message; otherwise the flags are captured in the callback
     * and forwarded to embedInlineImage once the info arrives.
     */
    private void loadAttachmentInfo(Uri uri, boolean showInline, boolean onlyInfo) {
        if (uri != null) {
            requestAttachmentInfo(uri,
                    mailAttachmentInfo -> embedInlineImage(mailAttachmentInfo, showInline, onlyInfo));
        }
    }


    /**
     * Returns without change when the info holds no attachment. An image already in attachments
     * with stored bytes reuses its content id and bytes and is not added again. Any other image is
     * scaled to the body width, given a new content id and added; if decoding fails, a toast is
     * shown and nothing is added. It then either rebuilds the whole body with cid references
     * (bodyUpdateOnly) or inserts the image at the editor position.
     */
    private void embedInlineImage(AttachmentInfo attachmentInfo, boolean showFull, boolean bodyUpdateOnly) {
        //embed image to browser for inline image
        String contentId = null;

        Attachment attachment = attachmentInfo.attachment;
        if (attachment != null) {
            Bitmap thumbnail = null;
            boolean alreadyAttached = false;

            // Matches by content URI string, and only attachments that already hold bytes count as
            // a match.
            for (Attachment att : attachments) {
                if (att.mContentUri != null && att.mContentUri.equals(attachment.mContentUri)
                        && att.mContentBytes != null) {
                    // The image is already in attachments, reuse its content id and bytes
                    thumbnail = BitmapFactory.decodeByteArray(
                            att.mContentBytes,
                            0, att.mContentBytes.length);
                    contentId = att.mContentId;
                    alreadyAttached = true;
                    break;
                }
            }

            if (!alreadyAttached) {
                // 节省内存的  考虑了尺寸 显示的图片
                thumbnail = InlineImageUtils.decodeScaledBitmap(context,
                        Uri.parse(attachment.mContentUri),
                        getBodyWidth());
                if (thumbnail == null) {
                    Toast.makeText(this, R.string.message_compose_attachment_failure,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                contentId = generateContentId(attachment.mContentUri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, stream);

                attachment.mContentId = contentId;
                if (showFull) {
                    // showFull sets flag 0x10, the same bit that makes
                    // DeleteUnsavedAttachmentsTask remove an unsaved file.
                    attachment.mFlags |= 0x10;
                }
                // 作为内联附件
                attachment.mFlags |= 0x400;
                addAttachment(attachment);
            }

            if (bodyUpdateOnly) {
                // The getter returns null for an id with no matching attachment, or when the match
                // has neither bytes nor a content URI. Stored bytes are shown at full bitmap size,
                // and URIs are loaded scaled to the body width.
                imageGetter = id -> {
                    Attachment match = null;
                    for (Attachment candidate : attachments) {
                        if (id.equals(candidate.mContentId)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match != null) {
                        if (match.mContentBytes != null) {
                            Bitmap storedBitmap = BitmapFactory.decodeByteArray(
                                    match.mContentBytes,
                                    0, match.mContentBytes.length);

                            Drawable image = new BitmapDrawable(
                                    Activity.getResources(MessageCompose.this),
                                    storedBitmap);
                            image.setBounds(0, 0, storedBitmap.getWidth(), storedBitmap.getHeight());
                            return image;
                        } else if (!TextUtils.isEmpty(match.mContentUri)) {
                            return InlineImageUtils.loadScaledDrawable(context,
                                    getBodyWidth(), Uri.parse(match.mContentUri));
                        }
                    }
                    return null;
                };
                String bodyTxt = mBodyHtmlContent;
                if (TextUtils.isEmpty(bodyTxt)) {
                    // With no stored HTML the body comes from the launching intent's text extra;
                    // if that is also missing, an empty body is used.
                    bodyTxt = Intent.getStringExtra(getIntent(), "android.intent.extra.TEXT");
                    if (bodyTxt == null) {
                        bodyTxt = "";
                    }
                }
                // Replace the image uri in the body text with its content id
                mBodyHtmlContent = bodyTxt.replace(attachmentInfo.uri.toString(), "cid:" + attachment.mContentId);
                bodyEditor.setContent(HtmlSpannedParser.fromHtml(stripMatches(mBodyHtmlContent), imageGetter,
                        context, true));

                // Returning here skips the cursor insertion below, so an image is not added twice
                // in the body-update path.
                return;

            }
            // Bounds equal the bitmap size, so the image is shown at the scaled size chosen above,
            // or at its stored size when reused.
            Drawable image = new BitmapDrawable(citrix.android.content.Context.getResources(context), thumbnail);
            image.setBounds(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
            bodyEditor.insertImage(image, contentId, attachment.mContentUri);

        }
    }

    /**
     * Inserts text that links as a whole to the given address.
     *
     * @param href the address to link to
     * @param text the text to be inserted
     */
    void insertTextWithLinks(String href, String text)
    {
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        // The pattern ".*" matches the text and the transform filter ignores it and returns href,
        // so the inserted text links to href whatever it says; the empty scheme adds no prefix.
        Linkify.TransformFilter transformFilter = (match, url) -> href;
        Linkify.addLinks(str, Pattern.compile(".*"), "", null, transformFilter);
        if (bodyEditor2.isFocused())
        {
            int start = bodyEditor2.getSelectionStart();
            int end = bodyEditor2.getSelectionEnd();
            // Any selected text is replaced by two newlines, and the link is inserted at the
            // lower end of the selection so it lands before them, whichever way it was made.
            bodyEditor2.getText().replace(Math.min(start, end), Math.max(start, end), "\n\n");
            bodyEditor2.getText().insert(Math.min(start, end), str);
        } else {
            // When the editor is not focused, the link goes just before the last copy of the
            // signature text. For example, body "Hi\n\n--Sig" with signature "--Sig" at index 4
            // becomes "Hi\n\n" + link + "\n\n--Sig". With no signature found, it is appended on
            // its own line.
            Spanned signature = buildSignature(mAccount);
            int inx = -1;
            if (signature != null)
            {
                inx = bodyEditor2.getText().toString().lastIndexOf(signature.toString());
            }
            if (inx == -1)
            {
                bodyEditor2.append("\n");
                bodyEditor2.append(str);
                bodyEditor2.append("\n");
            } else
            {
                // Both inserts use the same index, so the later text lands first: link, then two
                // newlines, then the signature.
                bodyEditor2.getText().insert(inx, "\n\n");
                bodyEditor2.getText().insert(inx, str);
            }
        }
    }

    @Override
    public void onClick(View paramView)
    {
        UserActionTracker.trackViewClick(paramView);
        handleMenuItem(paramView.getId());
    }


    private void updateWebViewVisibility(boolean isEnabled, boolean forceSaveBtn) {
        // The web view is shown only when enabled and no restriction forbids editing.
        if (isEnabled && (mRestriction == null || mRestriction.isEditAllowed()))
        {
            mBodyWebView.setVisibility(View.VISIBLE);
        }
        else
        {
            mBodyWebView.setVisibility(View.GONE);
        }
        // forceSaveBtn enables saving even when the view is hidden.
        if (forceSaveBtn)
        {
            setSaveEnabled(true);
        }
    }


    /**
     * Only attachments saved under the current draft have stored records changed. Synced ones
     * (flag 0x2000) on draft-sync AS16+ accounts are marked removed, and all others have their
     * record deleted in the background. Every attachment then gets id -1 and is passed to the
     * temporary-file deletion task.
     */
    private void discardAttachment(Attachment attach)
    {
        // Remove the saved attachment from the draft
        if (attach.mMessageKey == mDraftMessage.getId() && attach.isSaved())
        {
            // The id is copied before setId(-1L) below, so the background lambdas still act on the
            // real record.
            long attachId = attach.getId();
            if ((attach.mFlags & 0x2000) != 0
                    && FeatureFlags.isDraftSyncEnabled() && mAccount.isAS16OrAboveAccount())
            {
                // A synced draft attachment is only marked as removed; the sync sends the change to the server.
                io.reactivex.Completable.a(() -> attachmentLoader.markAttachmentRemoved(attachId, attach.mFlags)
                ).b(io.reactivex.schedulers.Schedulers.io())
                   .a(() -> {
                       }, error -> LogHelper.error("MessageCompose", "Unable to mark synced draft attachment as removed from" +
                               " attachment panel ", error));
            }
            else
            {
                BackgroundTask.runAsync(() -> attachmentLoader.deleteAttachment(attachId));
            }
        }
        attach.setId(-1L);
        ArrayList<Attachment> attachsToDelete = new ArrayList<Attachment>();
        attachsToDelete.add(attach);
        //delete unsaved attachments in background
        new DeleteUnsavedAttachmentsTask(attachsToDelete).execute((Void[]) null);
    }

    /**
     * Removes from the given list while holding the lock on the attachments field, then discards
     * the attachment outside the lock.
     */
    private void removeAttachment(List<Attachment> attachments, Attachment attachment)
    {
        synchronized (this.attachments)
        {
            attachments.remove(attachment);
        }
        discardAttachment(attachment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        // Unknown ids make handleMenuItem return false, so the superclass handles them.
        return handleMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for every id it handles and false otherwise. Results from started activities
     * use request codes 1 for the share-intent attachment picker, 3, 4 and 5 for the To, Cc and
     * Bcc contact pickers, and 6 for the IRM template chooser.
     */
    private boolean handleMenuItem(int id)
    {
        android.content.Intent intent;

        switch (id)
        {
            // The home button exits with userCancelled false and the cancel button with true;
            // onBackInternal uses this flag to decide whether to reopen the Welcome screen.
            case android.R.id.home:
                exitCompose(false);
                return true;
            case R.id.send_button:
                checkEmptySubject();
                return true;
            case R.id.cancel_button:
                exitCompose(true);
                return true;
            case R.id.external_recipient_selection_button:
                mExternalRecipientTracker.showWarningDialog(this);
                return true;
            case R.id.add_attachment:
                // Sending analytics for Attachment Picker click events
                AnalyticsReporter.sendEvent("ComposeMessage", "AttachFile", null, -1, this);
                // When the policy allows external attachments, the in-app chooser is shown;
                // otherwise a share intent is used, and a toast is shown if no app can handle it.
                if(EmailPolicyManager.isAllowExternalAttachments()) {
                    showAttachmentChooser();
                } else {
                intent = createShareIntent();
                if (intent != null) {
                    Activity.startActivityForResult(this, intent, 1);
                } else {
                    CommonUtils.showNoAppToast(this);
                }}
            return true;
            case R.id.to_add:
            case R.id.cc_add:
            case R.id.bcc_add:
                intent = ContactSelectionActivity.createIntent(this);
                Intent.setAction(intent, "android.intent.action.PICK");
                Intent.setType(intent, "vnd.android.cursor.dir/email_v2");
                Intent.putExtra(intent, "pickerTitle",
                        R.string.pick_recipient);
                int req = 3;
                if (id == R.id.cc_add)
                {
                    req = 4;
                } else if (id == R.id.bcc_add)
                {
                    req = 5;
                }
                Activity.startActivityForResult(this, intent, req);
            return true;
            case R.id.attachment_header:
                toggleExtraRecipients();
            return true;
            case R.id.cc_bcc_field:
                showRecipientsPanel(mCc.getId());
            return true;
            case R.id.show_quick_text_list_dialog:
                showSignatureDialog();
            return true;
            case R.id.set_email_classification:
                // The keyboard is hidden before the chooser fragment replaces the content view.
                View view = getCurrentFocus();
                if (view != null)
                {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                String selected = getClassification();
                int i;
                ArrayList<String> markings = ProtectiveMarking.getMarkingNames();
                int selectedValue = 0;
                String currentValue;
                int currentIndex = 0;
                // Both indexes default to 0 when nothing matches. For markings [A, B, C] with
                // selected "B" and mLastText null, selectedValue is 1 and currentIndex is 0.
                for (i = 0; i < markings.size(); i++)
                {
                    currentValue = markings.get(i);
                    if (selected != null && selected.equals(currentValue))
                    {
                        selectedValue = i;

                    }

                    if (mLastText != null && mLastText.equals(currentValue))
                    {
                        currentIndex = i;
                    }
                }

                classificationFragment = ChooserListFragment.newInstance(selectedValue, currentIndex, markings,
                        Activity.getResources(this).getString(R.string.classification_header_text));
                ft.replace(android.R.id.content, classificationFragment).addToBackStack(null);
                ft.commit();
                // set listener for the fragment
                classificationFragment.setListener(this);
            return true;
            case R.id.smime_status:
                onSmimeStatusChanged();
            return true;

            case R.id.irm_set_permission:
                intent = IrmTemplateChooser.createIntent(this,
                        mAccount.getId(), mIrmRestriction.mTemplateId);
                Activity.startActivityForResult(this, intent, 6);
            return true;
            case R.id.priority:
                showPriorityMenu();
            return true;

            case R.id.reply:
                switchReplyType();
            return true;
            case R.id.overflow:
                showComposeOptionsMenu();
            return true;

            case R.id.rte_toolbar_button:
                // Toggles rich-text editing and rebuilds the body view for the new mode.
                mIsRTEInUse = !mIsRTEInUse;
                initBodyView();

            return true;

            case R.id.image_selector_button:
                // The soft input mode is set to stay hidden and focus is cleared, so the keyboard
                // does not reappear over the image selector.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                hideKeyboard();
                View focus = getCurrentFocus();
                if (focus != null)
                {
                    focus.clearFocus();
                }

                imageSelector.setAttachmentVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Prefers the source message's classification. Only for the two meeting-response actions does
     * a null fall back to mLastText; the result may still be null.
     */
    private String getClassification()
    {
        String selected = null;
        if (mSourceMessage != null)
        {
            selected = mSourceMessage.mClassification;
        }
        // If we are in meeting response we should default to last selected option
        if (selected == null && ("com.pelvaro.email.intent.action.MEETING_RESPONSE".equals(action) || "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE".equals(action)))
        {
            selected = mLastText;
        }
        return selected;
    }



    /**
     * A dialog is offered only when auto save is on or the draft has been saved, and the action is
     * not a delete-event action. Small screens get an action sheet handled by
     * mCancelOptionsListener, and others get the draft-saving dialog. In every other case the
     * activity exits directly.
     */
    private void exitCompose(boolean userCancelled) {
        if (mAutoSaveEnabled || mDraftMessage.isSaved()) {
            if (!isDeleteEventAction()) {
                if (CommonUtils.isSmallScreen(this)) {
                    DialogActionSheet actionSheet = new DialogActionSheet(context,
                            null,
                            R.menu.message_view_cancel_options,
                            mCancelOptionsListener);
                    actionSheet.show();
                } else {
                    showDraftSavingDialog(userCancelled);
                }
            } else {
                onBackInternal(userCancelled);
            }
        } else {
            onBackInternal(userCancelled);
        }

    }

    private void minimizeDraft() {
        LogHelper.info("MessageCompose", "Draft minimized.");

        // The minimized-draft event is posted only when the preference was actually stored.
        if (mAutoSaveEnabled) {
            // An auto save will now cause this draft to be "minimized".
            mDraftMinimized = true;
            autoSaveIfNeeded();
        } else {
        if (saveMinimizeDraftPreference()) {
            EventDispatcher.getInstance().post(EventType.DRAFT_MINIMIZED, new Event(0));
        }
        }

        AnalyticsReporter.sendEvent("Minimize Draft", "Draft minimized.", null, -1, this);

        // Leaves as a user cancel, so the Welcome screen opens only if hasUnsavedChanges reports
        // changes.
        onBackInternal(true);
    }

    private void onDraftSaved() {
        LogHelper.info("MessageCompose", "Draft saved.");
        autoSaveIfNeeded();
        onBackInternal(true);
    }

    private void onDraftDeleted() {
        LogHelper.info("MessageCompose", "Draft deleted.");
        // Draft state is cleared before the draft is deleted and the screen is left.
        clearDraftState();
        deleteDraft();
        onBackInternal(true);
    }

    /**
     * Stores the account and draft ids of the minimized draft in the preferences.
     *
     * @return True iff the preference was saved.
     */
    private boolean saveMinimizeDraftPreference() {
        LogHelper.info("MessageCompose", "Adding minimize draft information to preferences.");
        // A draft or account without an id (-1) cannot be recorded. Otherwise the entry is
        // "accountId:draftId"; for account 3 and draft 42 it is "3:42".
        if (mAccount.getId() == -1L || mDraftMessage.getId() == -1L) {
            return false;
        }
        AccountPreferences preferences = AccountPreferences.getInstance(context);
        preferences.addMinimizedDraft(mAccount.getId() + ":" + mDraftMessage.getId());
        return true;
    }

    private void onMessageLeftInOutbox() {
        LogHelper.info("MessageCompose", "Message left in outbox.");
        clearDraftState();
        onBackInternal(true);
    }

    private void onMessageDeletedFromOutbox() {
        LogHelper.info("MessageCompose", "Message deleted from outbox.");
        deleteDraft();
        onBackInternal(true);
    }

    private void onBackInternal(boolean userCancelled) {
        // finish is called first; if isFinishBlocked reports the finish was blocked, nothing else
        // happens.
        finish();
        if (isFinishBlocked()) {
            return;
        }

        // Go back to the Welcome screen if there were unsaved changes or the user did not cancel.
        if ((hasUnsavedChanges() || !userCancelled) && mAccount != null) {
            LogHelper.info("MessageCompose", "Opening Welcome activity from onBackInternal()");
            Activity.startActivity(this, Welcome.createIntent((Context) this, mAccount.getId()));
        }
    }

    private void showDraftSavingDialog(boolean userCancelled) {
        DraftSavingDialogFragment dialogFragment = DraftSavingDialogFragment.newInstance(userCancelled);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Adding to the back stack lets the back key dismiss the dialog by popping this
        // transaction.
        ft.addToBackStack(null);
        dialogFragment.show(ft, "DraftSavingDialogFragment");

    }

    private void changeReplyAction(String newAction) {

        // When the check on the new and current action succeeds, nothing is rebuilt; otherwise the
        // compose state is rebuilt from the new action.
        if (com.google.common.base.Objects.a(newAction, action)) {
            return;
        }
        action = newAction;
        initFromIntent();
    }

    private void initFromIntent() {

        // Does nothing until isComposeReady returns true, so calls before that point have no
        // effect.
        if (!isComposeReady()) {
            return;
        }
        resetDraftLoadState();
        draftMessage = true;
        processSourceMessage(mSourceMessage, mAccount, true);
        draftMessage = false;

        // The attachment views are rebuilt and saving is enabled only when mergeAttachmentLists
        // returns true.
        if (mergeAttachmentLists(attachments, pendingAttachments, isForwardAction())) {
            populateAttachmentViews();
            setSaveEnabled(true);
        }

        refreshRecipientViews();

        if ("com.pelvaro.email.intent.action.REPLY".equals(action) ||
                "com.pelvaro.email.intent.action.REPLY_ALL".equals(action)) {
            mRecipientSummary.setText(styleSubjectField());
        }

    }

    /**
     * Appends the body text and, if not yet present, the account's signature to the body editor.
     */
    void setBodyWithSignature(CharSequence body, Account account) {
        Spanned signature = buildSignature(account);
        // The body is appended, so earlier editor text stays unless the text-size check clears it
        // first.
        if (bodyEditor2.getTextSize() == 0.0F) {
            bodyEditor2.setText("");
        }
        int bodyLength = 0;
        if (body != null) {
            bodyEditor2.append(body);
            bodyLength = body.length();
        }
        // The signature is added only when it is non-empty and its text is not already in the
        // editor, so calling this again does not duplicate it.
        if (!TextUtils.isEmpty(signature) && !bodyEditor2.getText().toString().contains(signature)) {
            // Two newlines separate body and signature unless the body is non-empty and already
            // ends with NEWLINE_CHAR.
            if (bodyLength == 0 || body.charAt(bodyLength - 1) != NEWLINE_CHAR) {
                bodyEditor2.append("\n\n");
            }
            bodyEditor2.append(signature);
            updateBodyFormatting();
            // The cursor goes to offset bodyLength, which is 0 when body is null; it equals the
            // end of the body only when the editor held no earlier text.
            bodyEditor2.setSelection(bodyLength);
        }
    }
}
