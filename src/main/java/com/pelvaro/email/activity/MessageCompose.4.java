/*
 * Sets up and tracks the mail compose screen. findViews looks up the header, recipient, subject,
 * body and toolbar views, makes this activity their click listener, and gives the To, Cc and Bcc
 * fields one address filter, RFC 822 tokenizers, a shared validator, autocomplete adapters and one
 * shared BlockedSenderFilter. Whether the user has entered anything is worked out on demand from
 * field contents (hasRecipients, hasPendingChanges, isBodyDefault), and those answers drive the
 * save and send flags. onMAMSaveInstanceState writes draft, account and screen state into the
 * bundle under fixed keys. DeleteUnsavedAttachmentsTask removes media-store files of attachments
 * that were never saved.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Rfc822Tokenizer;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.AttachmentLoader;
import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.email.EmailAddressValidator;
import com.pelvaro.email.RecipientAutoComplete;
import com.pelvaro.email.RecipientDropdownAdapter;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.EventFormatter;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.recipients.widget.AutoCompleteSource;
import com.pelvaro.recipients.widget.RecipientTokenView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener,
		RecipientTokenView.Listener, QuickResponse.Callback, ExternalRecipientTracker.Callback,
		ExternalRecipientDialog.Callback, RichEditText.ChangeListener, RichTextToolbar.Listener,
		ChooserListFragment.OnItemSelectedListener {
    /**
     * Format text read from R.string.No_of_Attachment in findViews; it is static, so every
     * findViews call overwrites it for all instances.
     */
    private static String attachmentCountFormat;
    /**
     * Drawable id of the down-arrow selector, set in findViews and shown on the attachment button
     * while attachmentsExpanded is false.
     */
    private static int lastDraftFlags;
    /**
     * Drawable id of the up-arrow selector, the counterpart of lastDraftFlags, also set in
     * findViews.
     */
    private static int draftStatus;
    protected static final Pattern ADDRESS_PATTERN;
    /**
     * The only entry in the filter array findViews gives to the To, Cc and Bcc fields; setFilters
     * replaces any filters they had.
     */
    static final InputFilter EMAIL_ADDRESS_FILTER;
    /**
     * Holds the R.string.compose_more_string text once findViews has run.
     */
    private String mDraftId;
    private View ccRow;
    private View ccBccRow;
    private View attachmentsHeaderRow;
    private ImageView expandIcon;
    private TextView subjectView;
    /**
     * Its visibility is saved as the ccShown flag; the flag is true only when it equals
     * View.VISIBLE.
     */
    private View ccRow2;
    private View ccButton;
    private View ccBccFieldDivider;
    /**
     * Its text is saved under the ccBccFromText key.
     */
    private TextView recipientSummary;
    private View attachmentLabelRow;
    private TextView attachmentLabel;
    private View attachmentRow;
    private EditText subjectField;
    private WebView bodyWebView2;
    private View attachmentsArea;
    private ViewGroup attachmentsHeader;
    private WebView bodyWebView;
    /**
     * Quoted text area; findViews hides it, and its visibility is saved as the quotedTextShown
     * flag.
     */
    private View bodyProgressView;
    private JavascriptHelper javascriptHelper;
    private ViewGroup quotedContainer;
    /**
     * Body editor; isBodyDefault compares its full text, and the shared body text watcher is
     * attached to it.
     */
    RichEditText bodyEditor2;
    private View attachmentContainer;
    /**
     * Toolbar that wraps bodyEditor2 and the body web view; its updates pause during an action
     * mode while the web view has focus.
     */
    private RichTextToolbar bodyEditor;
    private TextView attachmentCountView;
    private RelativeLayout attachmentBar;
    private View accountView;
    private ImageView accountIcon;
    private ImageView addRecipientIcon;
    private ImageView attachIcon;
    private View attachmentContainer2;
    private ImageSelectorView imageSelector;
    private ImageView attachmentIcon;
    private TextView attachmentCountText;
    private ImageView attachmentIcon2;
    private ImageView attachmentPreview;
    private View classificationButton;
    private View attachmentDivider;
    private TextView bccButton;
    private ScrollView scrollView;
    private ImageView cameraImage;
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private ViewGroup mAttachmentContainer;
    private ViewGroup mRecipientContainer;
    private ViewGroup mHeaderContainer;
    /**
     * Starts false in findViews, matching the down arrow and the hidden quotedContainer.
     */
    private boolean attachmentsExpanded;
    /**
     * Built with the same BlockedSenderFilter instance that the three recipient fields use.
     */
    private ExternalRecipientTracker mWebViewBridge;
    private View mSpinnerView;
    /**
     * Singleton from BlockedSenderFilter.getInstance, shared by To, Cc, Bcc and mWebViewBridge.
     */
    private BlockedSenderFilter externalChecker;
    /**
     * Autocomplete sources for To, Cc and Bcc in that order; each is a RecipientAutoComplete when
     * its field is a RecipientTokenView, and a RecipientDropdownAdapter otherwise.
     */
    private AutoCompleteSource accountSyncAdapterA;
    private AutoCompleteSource accountSyncAdapterB;
    private AutoCompleteSource accountSyncAdapterC;
    private EditText mSubjectInput;
    private View attachmentHeader;
    private View attachmentToggle;
    private AttachmentLoader<AttachmentProgressListener> attachmentLoader2;
    private Uri cameraOutputUri;
    private ChooserListFragment classificationFragment;
    private Context context;
    boolean dirty;
    private long accountId = -1L;
    /**
     * -1 until assigned; saved under the requestId key on every save, -1 included, unlike the
     * draft message id.
     */
    private long draftId = -1L;
    private boolean exitRequested = false;
    private AccountPolicy policy;
    protected boolean isDirty2;
    /**
     * State flipped by setSendEnabled2; only a change of value triggers the work there.
     */
    private boolean mPendingDiscard;
    /**
     * Set by setSendEnabled2 to true when nothing had been entered at that moment; while true,
     * setSaveEnabled enables saving only if there are pending changes.
     */
    private boolean encryptionRequested;
    private String action;
    Account account;
    /**
     * An id of -1 means the draft is not stored yet; saveIfNew and onMAMSaveInstanceState test for
     * that value.
     */
    EmailContent.Message2 draftMessage = new EmailContent.Message2();
    /**
     * Any entry here makes hasPendingChanges return true, even with all text fields empty.
     */
    final List<EmailContent.Attachment> attachments = new ArrayList<>();
    private List<EmailContent.Attachment> pendingAttachments = new ArrayList<>();
    private List<EmailContent.Attachment> ccRecipients = new ArrayList<>();
    /**
     * Computed in setSaveEnabled and saved under the draftsNeedsSaving key.
     */
    private boolean autoSaveEnabled;
    /**
     * Mirrors hasRecipients; updateSendEnabled runs only when this value changes.
     */
    private boolean sendEnabled;
    private EmailContent.Message2 draft;
    /**
     * Saved under the isShowingRteToolbar key.
     */
    private boolean bodyPending2 = false;
    /**
     * Starts at NO_RESTRICTION and is saved under the irmTemplate key.
     */
    private RightsManagementLicense irmRestriction = RightsManagementLicense.NO_RESTRICTION;
    private RightsManagementLicense restriction;
    private boolean irmEnabled;
    /**
     * Saved under the unlockOutboxItem key.
     */
    private boolean draftNeedsSave = false;
    /**
     * -1 until set; saved under the mCurrentDownloadedAttachment key.
     */
    private long currentAttachmentId = -1L;
    /**
     * When false, findViews hides the classification button and its divider; when true, it wires
     * the button and fills in the description.
     */
    private boolean autoPrefixSubject;

    // An image placed in the body, together with the span that shows it.
    private static class InlineImage {
        /**
         * The constructor does not set this, so it stays null until assigned.
         */
        Drawable drawable;
        Uri uri;
        ImageSpan span;

        /**
         * Stores only the URI and the span.
         */
        public InlineImage(Uri _uri, ImageSpan _span) {
            this.uri = _uri;
            this.span = _span;
        }
    }

    /**
     * Holder for two strings with no behaviour of its own.
     */
    private class StringPair {
        String first;
        String second;

        StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    // Removes the files of attachments taken into the media store that were never saved.
	private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        /**
         * Attachments to scan; a null list leaves the task nothing to delete.
         */
        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            // Passes the activity's loaderCancelGroup to BackgroundTask.
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long runInBackground(Void... params) {
            // Reads the field once into a local before the null check and the loop.
            ArrayList<EmailContent.Attachment> attachments = this.attachments;
            if (attachments != null) {
                for (EmailContent.Attachment attachment : attachments) {
                    // A file is deleted only when all three tests pass: bit 0x10 set in mFlags, a
                    // media-store content URI, and not saved. For example, mFlags 0x11 passes the
                    // first test and 0x01 fails it.
                    if ((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved()) {
                        // Resolves the media-store URI to a file and deletes it; the result of
                        // delete is not checked.
                        MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            // The Long result is always null.
            return null;
        }
    }

    /**
     * Receives the loaded attachments as one array.
     */
    private interface AttachmentLoadedCallback {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }

    /**
     * Two-stage callback: onReady, and onDraftLoaded with the loaded message.
     */
    private interface ComposeCallback {
        void onReady();

        void onDraftLoaded(EmailContent.Message2 message);
    }

    /**
     * Each value goes in under a key prefixed with this class's full name. The draft id and
     * account id are written only when known, while the other values are written on every call.
     */
    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        long draftId = this.draftMessage.getId();
        // Left out for a draft that has not been stored (-1).
        if (draftId != -1L) {
            outState.putLong("com.pelvaro.email.activity.MessageCompose.draftId", draftId);
        }
        // 0 is View.VISIBLE, so INVISIBLE and GONE both save as false.
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.ccShown", this.ccRow2.getVisibility() == 0);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown", this.bodyProgressView.getVisibility() == 0);
        outState.putString("com.pelvaro.email.activity.MessageCompose.action", this.action);
        outState.putLong("com.pelvaro.email.activity.MessageCompose.requestId", this.draftId);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.irmTemplate", this.irmRestriction);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.policy", this.policy);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.irmEnabled", this.irmEnabled);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.draftsNeedsSaving", this.autoSaveEnabled);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.sendEnabled", this.sendEnabled);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.mediaStoreImageUri", this.cameraOutputUri);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.isShowingRteToolbar", this.bodyPending2);
        outState.putString("com.pelvaro.email.activity.MessageCompose.ccBccFromText", this.recipientSummary.getText().toString());
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.unlockOutboxItem", this.draftNeedsSave);
        outState.putLong("com.pelvaro.email.activity.MessageCompose.mCurrentDownloadedAttachment", this.currentAttachmentId);
        // Web view focus is saved only when the web view exists.
        if (this.bodyWebView != null) {
            outState.putBoolean("com.pelvaro.email.activity.MessageCompose.isWebViewFocused", this.bodyWebView.isFocused());
        }
        // The account id is saved only when an account is set and its id is not -1.
        Account account = this.account;
        if (account != null) {
            long accountId = account.getId();
            if (accountId != -1L) {
                outState.putLong("com.pelvaro.email.activity.MessageCompose.mAccountId", accountId);
            }
        }
    }

    /**
     * When the classification chooser is visible, back closes it: reset its listener, hide it,
     * refresh the description, then let the superclass handle the press. Otherwise the compose is
     * cancelled through cancelCompose(true), and the superclass method is not called.
     */
    @Override
    public void ctx_onBackPressed() {
        ChooserListFragment chooserListFragment = this.classificationFragment;
        if (chooserListFragment != null && chooserListFragment.isVisible()) {
            this.classificationFragment.resetListener();
            hideClassificationChooser();
            updateClassificationDescription();
            super.ctx_onBackPressed();
            return;
        }
        cancelCompose(true);
    }

    private boolean hasDraft() {
        return this.draft != null;
    }

    /**
     * Reads the extra through the Citrix Intent wrapper; the result is false when there is no
     * intent or no such extra.
     */
    private boolean isFromWithinApp() {
        android.content.Intent intent = getIntent();
        return intent != null && Intent.getBooleanExtra(intent, "from_within_app", false);
    }

    /**
     * Same check as isFromWithinApp, using the from_widget extra.
     */
    private boolean isFromWidget() {
        android.content.Intent intent = getIntent();
        return intent != null && Intent.getBooleanExtra(intent, "from_widget", false);
    }

    /**
     * Acts only on a change of value. It stores the new state, attaches the shared text watcher to
     * all five fields, and records in encryptionRequested whether nothing had been entered at that
     * point.
     */
    private void setSendEnabled2(boolean enabled) {
        if (this.mPendingDiscard != enabled) {
            this.mPendingDiscard = enabled;
            watchTextChanges();
            this.encryptionRequested = !hasPendingChanges();
        }
    }

    /**
     * For example, with enabled true, encryptionRequested true and nothing entered, saving is off;
     * typing a subject such as "Hi" makes hasPendingChanges true and turns it on. The send state
     * follows hasRecipients whatever the value of enabled.
     */
    private void setSaveEnabled(boolean enabled) {
        boolean saveEnabled = enabled && (!this.encryptionRequested || hasPendingChanges());
        if (this.autoSaveEnabled != saveEnabled) {
            this.autoSaveEnabled = saveEnabled;
        }
        boolean sendEnabled = hasRecipients();
        if (this.sendEnabled != sendEnabled) {
            this.sendEnabled = sendEnabled;
            updateSendEnabled();
        }
    }

    /**
     * Saves only a draft that has never been stored; a stored draft is left to other save paths.
     */
    private void saveIfNew() {
        if (this.draftMessage.getId() == -1L) {
            autoSaveIfNeeded();
        }
    }

    /**
     * True if there is any recipient, a subject that is not blank, a body that differs from the
     * default, or any attachment. A subject of three spaces trims to length 0 and does not count.
     */
    boolean hasPendingChanges() {
        boolean hasChanges = hasRecipients() || TextUtils.getTrimmedLength(this.subjectField.getText()) != 0 || !isBodyDefault() || !this.attachments.isEmpty();
        return hasChanges;
    }

    /**
     * Uses trimmed lengths, so a field holding only spaces or newlines counts as empty, while one
     * holding ", " trims to "," and counts.
     */
    boolean hasRecipients() {
        boolean hasRecipient = TextUtils.getTrimmedLength(this.toField.getText()) != 0 || TextUtils.getTrimmedLength(this.ccField.getText()) != 0 || TextUtils.getTrimmedLength(this.bccField.getText()) != 0;
        return hasRecipient;
    }

    // The body counts as untouched while it is empty or holds only the signature.
    private boolean isBodyDefault() {
        // The match must be exact: with a signature of "Regards", the body must be exactly
        // "\n\nRegards", and one extra trailing space makes it non-default.
        return this.bodyEditor2.length() == 0 || this.bodyEditor2.getText().toString().equals("\n\n" + buildSignature(this.account));
    }

    /**
     * If the label is missing from the layout, nothing happens. Otherwise the field is looked up
     * once with findRequiredView, and each tap on the label is logged and moves focus to that
     * field.
     */
    public void linkLabelToField(final int labelId, final int fieldId) {
        View label = findViewById(labelId);
        if (label != null) {
            final View field = UiHelper.findRequiredView(this, fieldId);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionTracker.trackViewClick(v);
                    field.requestFocus();
                }
            });
        }
    }

    /**
     * Fills the view fields and wires listeners, filters, tokenizers, validators and adapters.
     * Later methods such as hasRecipients, watchTextChanges and the action-mode handlers use the
     * fields set here.
     */
    @SuppressLint({"New API's are used safely with additional platform version checks"})
    private void findViews() {
        Resources res = Activity.getResources(this);
        this.scrollView = (ScrollView) UiHelper.findRequiredView(this, R.id.message_compose_scroll_view);
        this.mSubjectInput = (EditText) UiHelper.findActivityView(this, R.id.dummy_view);
        this.mAttachmentContainer = (ViewGroup) UiHelper.findActivityView(this, R.id.to_content);
        this.imageSelector = (ImageSelectorView) UiHelper.findRequiredView(this, R.id.image_attachment_view);
        // Two layouts are handled: when the to_content container exists, each recipient field is
        // found inside its own container; otherwise all three are found across the whole activity.
        if (this.mAttachmentContainer != null) {
            this.toField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mAttachmentContainer, R.id.to);
            this.mRecipientContainer = (ViewGroup) findViewById(R.id.cc_content);
            this.ccField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mRecipientContainer, R.id.cc);
            this.mHeaderContainer = (ViewGroup) findViewById(R.id.bcc_content);
            this.bccField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mHeaderContainer, R.id.bcc);
        } else {
            this.toField = (MultiAutoCompleteTextView) UiHelper.findRequiredView(this, R.id.to);
            this.ccField = (MultiAutoCompleteTextView) UiHelper.findRequiredView(this, R.id.cc);
            this.bccField = (MultiAutoCompleteTextView) UiHelper.findRequiredView(this, R.id.bcc);
        }
        this.ccRow = UiHelper.findRequiredView(this, R.id.to_add);
        this.ccBccRow = UiHelper.findRequiredView(this, R.id.cc_add);
        this.attachmentsHeaderRow = UiHelper.findRequiredView(this, R.id.bcc_add);
        // The to_add, cc_add and bcc_add rows and the S/MIME status icon all send clicks to this
        // activity's onClick.
        this.ccRow.setOnClickListener(this);
        this.ccBccRow.setOnClickListener(this);
        this.attachmentsHeaderRow.setOnClickListener(this);
        this.expandIcon = (ImageView) UiHelper.findRequiredView(this, R.id.smime_status);
        this.expandIcon.setOnClickListener(this);
        // One focus listener is shared by the recipient fields, the subject and the body web view.
        this.toField.setOnFocusChangeListener(this.mFocusListener);
        this.ccField.setOnFocusChangeListener(this.mFocusListener);
        this.bccField.setOnFocusChangeListener(this.mFocusListener);
        this.toField.setOnClickListener(this);
        this.ccField.setOnClickListener(this);
        this.bccField.setOnClickListener(this);
        // The casts require all three recipient fields to be RecipientTokenView; any other type
        // throws ClassCastException here.
        this.externalChecker = BlockedSenderFilter.getInstance();
        ((RecipientTokenView) this.toField).setExternalRecipientManager(this.externalChecker);
        ((RecipientTokenView) this.ccField).setExternalRecipientManager(this.externalChecker);
        ((RecipientTokenView) this.bccField).setExternalRecipientManager(this.externalChecker);
        this.attachmentHeader = UiHelper.findRequiredView(this, R.id.from_content);
        this.attachmentToggle = UiHelper.findRequiredView(this, R.id.from_content_divider);
        this.subjectView = (TextView) UiHelper.findRequiredView(this, R.id.from);
        this.ccRow2 = UiHelper.findRequiredView(this, R.id.cc_bcc_wrapper);
        this.attachmentLabelRow = UiHelper.findRequiredView(this, R.id.when_layout);
        this.attachmentLabel = (TextView) UiHelper.findRequiredView(this, R.id.when);
        this.attachmentRow = UiHelper.findRequiredView(this, R.id.when_bottom_line);
        this.subjectField = (EditText) UiHelper.findRequiredView(this, R.id.subject);
        this.subjectField.setOnFocusChangeListener(this.mFocusListener);
        this.subjectField.setOnClickListener(this);
        // The subject gets its own watcher here; the shared body watcher is added later by
        // watchTextChanges.
        this.subjectField.addTextChangedListener(this.mSubjectTextWatcher);
        this.attachmentsArea = UiHelper.findRequiredView(this, R.id.subject_bottom_line);
        this.bodyEditor2 = (RichEditText) UiHelper.findRequiredView(this, R.id.body_text);
        this.bodyEditor2.setOnClickListener(this);
        this.quotedContainer = (ViewGroup) UiHelper.findRequiredView(this, R.id.attachments);
        this.attachmentContainer2 = UiHelper.findRequiredView(this, R.id.attachment_container);
        this.attachmentsHeader = (ViewGroup) UiHelper.findRequiredView(this, R.id.attachment_header);
        this.attachmentsHeader.setOnClickListener(this);
        // Attachments start collapsed: the down arrow is shown and quotedContainer is set to GONE
        // (8).
        attachmentCountFormat = res.getString(R.string.No_of_Attachment);
        lastDraftFlags = R.drawable.ico_arrow_down_m_color_selector;
        draftStatus = R.drawable.ico_arrow_up_m_color_selector;
        this.attachmentIcon = (ImageView) UiHelper.findRequiredView(this, R.id.attachment_button);
        this.attachmentIcon.setImageResource(lastDraftFlags);
        this.attachmentCountText = (TextView) UiHelper.findRequiredView(this, R.id.attachment_text);
        this.attachmentsExpanded = false;
        UiHelper.setViewVisibility(this.quotedContainer, 8);
        this.bodyProgressView = UiHelper.findRequiredView(this, R.id.quoted_text_area);
        this.bodyWebView = (WebView) UiHelper.findRequiredView(this, R.id.webView);
        // setupWebView runs before the web view gets its listeners and before the toolbar is built
        // with it; bodyWebView2 is the same object as bodyWebView.
        setupWebView();
        this.bodyWebView2 = this.bodyWebView;
        this.bodyWebView2.setOnLongClickListener(this.mLongClickListener);
        this.bodyWebView2.setOnFocusChangeListener(this.mFocusListener);
        // Built only after the body editor and web view are in place, because it takes both along
        // with javascriptHelper.
        this.bodyEditor = new RichTextToolbar(this, this.bodyEditor2, this, this.bodyWebView2, this.javascriptHelper);
        this.attachmentCountView = (TextView) UiHelper.findRequiredView(this, R.id.irm_permission_text);
        this.attachmentCountView.setVisibility(View.GONE);
        // One filter array is shared by all three recipient fields.
        InputFilter[] filters = {EMAIL_ADDRESS_FILTER};
        this.toField.setFilters(filters);
        this.ccField.setFilters(filters);
        this.bccField.setFilters(filters);
        this.bodyProgressView.setVisibility(View.GONE);
        updateWebViewVisibility(false, false);
        // One validator instance is shared by all three fields, and the adapters are set up before
        // the tokenizers and validators.
        EmailAddressValidator addressValidator = new EmailAddressValidator();
        initAutoCompleteAdapters();
        configureRecipientFields();
        this.toField.setTokenizer(new Rfc822Tokenizer());
        this.toField.setValidator(addressValidator);
        this.ccField.setTokenizer(new Rfc822Tokenizer());
        this.ccField.setValidator(addressValidator);
        this.bccField.setTokenizer(new Rfc822Tokenizer());
        this.bccField.setValidator(addressValidator);
        // Views that may be absent are looked up with findActivityView, and listeners are set only
        // after a null check.
        this.ccButton = UiHelper.findActivityView(this, R.id.cc_bcc_field);
        if (this.ccButton != null) {
            this.ccButton.setOnClickListener(this);
        }
        this.ccBccFieldDivider = UiHelper.findActivityView(this, R.id.cc_bcc_field_divider);
        this.recipientSummary = (TextView) UiHelper.findActivityView(this, R.id.cc_bcc_text);
        this.attachmentContainer = UiHelper.findActivityView(this, R.id.rte_toolbar);
        // Tapping the To, Cc, Bcc or Subject label, or the bottom tap area, focuses the matching
        // field.
        linkLabelToField(R.id.to_label, R.id.to);
        linkLabelToField(R.id.cc_label, R.id.cc);
        linkLabelToField(R.id.bcc_label, R.id.bcc);
        linkLabelToField(R.id.subject_title, R.id.subject);
        linkLabelToField(R.id.composearea_tap_trap_bottom, R.id.body_text);
        this.mDraftId = res.getString(R.string.compose_more_string);
        this.attachmentIcon2 = (ImageView) UiHelper.findActivityView(this, R.id.rte_toolbar_button);
        if (this.attachmentIcon2 != null) {
            this.attachmentIcon2.setOnClickListener(this);
        }
        ImageView imageSelectorButton = (ImageView) UiHelper.findActivityView(this, R.id.image_selector_button);
        if (imageSelectorButton != null) {
            imageSelectorButton.setOnClickListener(this);
            imageSelectorButton.setVisibility(View.VISIBLE);
        }
        this.mSpinnerView = UiHelper.findActivityView(this, R.id.external_recipient_selection_button);
        if (this.mSpinnerView != null) {
            this.mSpinnerView.setOnClickListener(this);
        }
        this.mWebViewBridge = new ExternalRecipientTracker(this, this.externalChecker);
        this.attachIcon = (ImageView) UiHelper.findActivityView(this, R.id.add_attachment);
        if (this.attachIcon != null) {
            this.attachIcon.setOnClickListener(this);
        }
        this.attachmentBar = (RelativeLayout) UiHelper.findActivityView(this, R.id.attachment_toolbar);
        this.addRecipientIcon = (ImageView) UiHelper.findActivityView(this, R.id.irm_set_permission);
        if (this.addRecipientIcon != null) {
            this.addRecipientIcon.setOnClickListener(this);
            // The permission button is visible only when ExchangeConfig.isIrmSupported() is true,
            // and GONE (8) otherwise.
            this.addRecipientIcon.setVisibility(!ExchangeConfig.isIrmSupported() ? 8 : 0);
        }
        this.cameraImage = (ImageView) UiHelper.findActivityView(this, R.id.priority);
        if (this.cameraImage != null) {
            // The content description comes from EventFormatter.getImportanceLabel with the value
            // 1.
            this.cameraImage.setContentDescription(EventFormatter.getImportanceLabel(this, 1));
            this.cameraImage.setOnClickListener(this);
        }
        // The reply and overflow icons are used without null checks, so the layout must contain
        // both.
        this.accountIcon = (ImageView) UiHelper.findActivityView(this, R.id.reply);
        this.accountIcon.setVisibility(View.GONE);
        this.accountIcon.setOnClickListener(this);
        this.attachmentPreview = (ImageView) UiHelper.findActivityView(this, R.id.overflow);
        this.attachmentPreview.setOnClickListener(this);
        this.accountView = UiHelper.findActivityView(this, R.id.footer_icons_container);
        this.classificationButton = UiHelper.findActivityView(this, R.id.set_email_classification);
        this.attachmentDivider = UiHelper.findActivityView(this, R.id.classification_bottom_line);
        // The classification description is looked up and refreshed only when autoPrefixSubject is
        // true and the button exists.
        if (!this.autoPrefixSubject) {
            UiHelper.setViewVisibility(this.classificationButton, 8);
            UiHelper.setViewVisibility(this.attachmentDivider, 8);
        } else if (this.classificationButton != null) {
            this.classificationButton.setOnClickListener(this);
            this.bccButton = (TextView) UiHelper.findActivityView(this, R.id.classification_description);
            updateClassificationDescription();
        }
        // After text directions and the action bar are set, focus goes to the To field.
        setTextDirections();
        setupActionBar();
        this.toField.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens on the To field that was
        // just focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Gives the quoted area, web view and body editor text direction 1 and alignment 2, the
     * platform's first-strong and text-start values, so each follows the script of its own
     * content.
     */
    private void setTextDirections() {
        this.bodyProgressView.setTextDirection(1);
        this.bodyProgressView.setTextAlignment(2);
        this.bodyWebView2.setTextDirection(1);
        this.bodyWebView2.setTextAlignment(2);
        this.bodyEditor2.setTextDirection(1);
        this.bodyEditor2.setTextAlignment(2);
    }

    /**
     * Acts only while the body web view has focus: toolbar updates are paused and the formatting
     * bar is hidden.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        if (!this.bodyWebView2.isFocused()) {
            return;
        }
        this.bodyEditor.pauseUpdates();
        this.bodyEditor.hideFormattingBar();
    }

    /**
     * Resumes toolbar updates if the web view has focus, and only then calls the superclass.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (this.bodyWebView2.isFocused()) {
            this.bodyEditor.resumeUpdates();
        }
        super.onActionModeFinished(mode);
    }

    /**
     * The same watcher instance goes on all five fields, so one callback sees edits to any of
     * them.
     */
    private void watchTextChanges() {
        this.toField.addTextChangedListener(this.mBodyTextWatcher);
        this.ccField.addTextChangedListener(this.mBodyTextWatcher);
        this.bccField.addTextChangedListener(this.mBodyTextWatcher);
        this.subjectField.addTextChangedListener(this.mBodyTextWatcher);
        this.bodyEditor2.addTextChangedListener(this.mBodyTextWatcher);
    }

    /**
     * Removes the shared watcher from the five fields and also detaches the body editor from the
     * toolbar, which watchTextChanges does not reattach.
     */
    private void unwatchTextChanges() {
        this.toField.removeTextChangedListener(this.mBodyTextWatcher);
        this.ccField.removeTextChangedListener(this.mBodyTextWatcher);
        this.bccField.removeTextChangedListener(this.mBodyTextWatcher);
        this.subjectField.removeTextChangedListener(this.mBodyTextWatcher);
        this.bodyEditor2.removeTextChangedListener(this.mBodyTextWatcher);
        this.bodyEditor.detachEditor(this.bodyEditor2);
    }

    /**
     * Chooses an adapter per field: a RecipientTokenView gets a RecipientAutoComplete tied to it,
     * and any other field gets a plain RecipientDropdownAdapter.
     */
    private void initAutoCompleteAdapters() {
        if (this.toField instanceof RecipientTokenView) {
            this.accountSyncAdapterA = new RecipientAutoComplete(this, (RecipientTokenView) this.toField);
            this.toField.setAdapter((RecipientAutoComplete) this.accountSyncAdapterA);
        } else {
            this.accountSyncAdapterA = new RecipientDropdownAdapter(this);
            this.toField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterA);
        }
        if (this.ccField instanceof RecipientTokenView) {
            this.accountSyncAdapterB = new RecipientAutoComplete(this, (RecipientTokenView) this.ccField);
            this.ccField.setAdapter((RecipientAutoComplete) this.accountSyncAdapterB);
        } else {
            this.accountSyncAdapterB = new RecipientDropdownAdapter(this);
            this.ccField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterB);
        }
        // The Bcc branch returns early, so the dropdown fallback below runs only when Bcc is not a
        // RecipientTokenView.
        if (this.bccField instanceof RecipientTokenView) {
            this.accountSyncAdapterC = new RecipientAutoComplete(this, (RecipientTokenView) this.bccField);
            this.bccField.setAdapter((RecipientAutoComplete) this.accountSyncAdapterC);
            return;
        }
        this.accountSyncAdapterC = new RecipientDropdownAdapter(this);
        this.bccField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterC);
    }

}
