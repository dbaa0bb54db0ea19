package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentItem;
import com.pelvaro.email.AttachmentProgressRegistry;
import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.email.Email;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.attachment.actions.OpenElsewhereOption;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountContent;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.ToastUtils;
import com.pelvaro.instrumentation.ClickTracker;
import com.pelvaro.logging.events.EventLogger;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.recipients.lookup.ActivationPolicyHandler;
import com.pelvaro.recipients.lookup.AutoCompleteSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener,
        ActivationPolicyHandler.ActivationListener, QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialogFragment.ExternalRecipientDialogCallback, RichEditText.RichEditListener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {

    private static class InlineImage {
        Drawable drawable;
        Uri uri;
        ImageSpan span;

        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }
    }

    private class LabeledText {
        String label;
        String text;

        LabeledText(String label, String text) {
            this.label = label;
            this.text = text;
        }
    }

    private static class AttachmentInfo {
        private final EmailContent.Attachment attachment;
        private final Uri uri;

        public AttachmentInfo(EmailContent.Attachment attachment, Uri uri) {
            this.attachment = attachment;
            this.uri = uri;
        }
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo);
    }

    /**
     * Deletes media-store files created for attachments that were never saved with the message. It
     * runs in loaderCancelGroup, so it is cancelled together with the activity's other loaders.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long onDoInBackground(Void... params) {
            ArrayList<EmailContent.Attachment> arrayList = this.attachments;
            // A null list is a no-op. The task always reports null as its result.
            if (arrayList != null) {
                for (EmailContent.Attachment attachment : arrayList) {
                    // All three conditions must hold. The flag bit must be set, the URI must
                    // belong to the media store, and the attachment must be unsaved. Anything else
                    // is left on disk.
                    if ((attachment.mFlags & 16) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved()) {
                        MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(EmailContent.Attachment[] attachmentArr);
    }

    private interface DraftLoadCallback {
        void onCancel();

        void onDraftLoaded(EmailContent.Message2 message, EmailContent.MessageBody messageBody,
                RightsManagementLicense rightsManagementLicense, int i);
    }

    /**
     * Sending is allowed only if at least one AccountContent row references the current account. A
     * count of zero disables send.
     */
    private class CheckAccountMessagesTask extends BackgroundTask<Void, Void, Boolean> {
        public CheckAccountMessagesTask(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean onDoInBackground(Void... params) {
            // The account id is passed as a bound selection argument, not concatenated into the
            // "accountKey=?" clause.
            return EmailContent.count(MessageCompose.this, AccountContent.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onSuccess(Boolean result) {
            MessageCompose.this.setSendAllowed(result.booleanValue());
        }
    }

    private static String sLastAction;
    private static int draftStatus;
    private static int sRequestCounter;
    private static final int CID_PREFIX_LENGTH;
    private static final SimpleDateFormat FILE_NAME_DATE_FORMAT;
    private static boolean permissionRequestInFlight;
    private static char NEWLINE_CHAR;
    private static final String[] SIZE_PROJECTION;
    private static final ConcurrentMap<Long, SaveDraftTask> pendingSaveTasks;
    protected static final Pattern ADDRESS_PATTERN;
    private static long sNextLocalId;
    private static boolean sRestored;
    static final InputFilter RECIPIENT_SEPARATOR_FILTER;
    private RightsManagementLicense irmRestriction;
    private AccountPolicy policy;
    private String mLastText;
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private View toActionView;
    private View ccActionView;
    private View bccActionView;
    private ImageView recipientActionIcon;
    private TextView recipientSummary;
    private TextView attachmentLabel;
    private View ccRow;
    private View ccBccRow;
    private View bccRow;
    private TextView attachmentCountText;
    private View attachmentHeader;
    private TextView encryptionStatusView;
    private View attachmentToggle;
    private EditText subjectField;
    private View attachmentsHeaderRow;
    private TextView composeTitle;
    private View attachmentsArea;
    private WebView quotedWebView;
    private JavascriptHelper javascriptHelper;
    private RichTextToggle richTextToggle;
    private boolean bodyPending;
    private boolean bodyForced;
    private View anchorView;
    private RichTextToolbar richTextToolbar;
    private RelativeLayout bottomBarLayout;
    private TextView bottomBarText;
    private ImageSelectorView imageSelector;
    private AttachmentController attachmentController;
    private AttachmentProgressRegistry<AttachmentProgressListener> attachmentProgressRegistry;
    private boolean autoSaveEnabled;
    private boolean attachmentsPending;
    private boolean irmEnabled;
    private boolean isReply;
    private AutoCompleteSource toAutoCompleteSource;
    private AutoCompleteSource ccAutoCompleteSource;
    private AutoCompleteSource bccAutoCompleteSource;
    private ViewGroup mRecipientContainer;
    private View accountView;
    private View accountIcon;
    private ImageView cameraImage;
    private TextView subjectView;
    private boolean exitRequested;
    private ViewGroup mAttachmentContainer;
    private View mSpinnerView;
    private WebView bodyWebView;
    private ImageView attachIcon;
    private ImageView attachmentIcon;
    private ImageView attachmentPreview;
    private ImageView expandIcon;
    private View attachmentsHeader;
    private ImageView ccBccExpandIcon;
    private View ccButton;
    private View attachmentDivider;
    private TextView accountLabel;
    private ScrollView scrollView;
    private String action;
    private boolean ccBccCollapsedForTo;
    private ImageView encryptionIcon;
    private ExternalRecipientTracker externalRecipientTracker;
    private View recipientRow;
    private BlockedSenderFilter blockedSenderFilter;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private boolean draftMinimized;
    private boolean encryptionRequested;
    private Uri cameraOutputUri;
    private String mDraftId;
    private boolean autoPrefixSubject;
    private boolean mPendingDiscard;
    private ChooserListFragment classificationFragment;
    private ViewGroup attachmentContainer;
    private ViewGroup quotedContainer;
    private ViewGroup signatureContainer;
    private EditText bodyInput;
    private View attachmentLabelRow;
    private String quotedText;
    private InputMethodManager inputMethodManager;
    private LoadMessageTask loadTask;
    private ComposeHelper composeHelper;
    RichEditText bodyEditor;
    boolean dirty;
    protected boolean isLoaded;
    boolean bodyLoadPending;
    Account account;
    private Context context;
    private EmailContent.Message2 draft;
    private long accountId = -1L;
    private long sourceMessageId = -1L;
    private boolean draftFlagsChanged = false;
    private boolean deleteDraftRequested = false;
    EmailContent.Message2 message = new EmailContent.Message2();
    final List<EmailContent.Attachment> attachments = new ArrayList<>();
    private List<EmailContent.Attachment> addedAttachments = new ArrayList<>();
    private List<EmailContent.Attachment> removedAttachments = new ArrayList<>();
    private int attachmentCount = 0;
    ArrayList<AttachmentEntry> attachmentEntries = new ArrayList<>();
    private boolean requiresEncryption = false;
    private boolean saveFailed = false;
    private RightsManagementLicense restriction = RightsManagementLicense.NO_RESTRICTION;
    private boolean sendEnabled = true;
    private Boolean autoSave = true;
    private boolean requiresDecryption = false;
    private boolean isUnencryptedInFlight = false;
    private final BackgroundTask.AsyncTaskTracker loaderCancelGroup = new BackgroundTask.AsyncTaskTracker();
    private boolean loaderCancelled = false;
    private HtmlSpannedParser.ImageGetter imageGetter = null;
    private boolean mShowCc = true;
    private boolean mShowBcc = true;
    private long defaultAccountId = -1L;
    ArrayList<Account> accounts = new ArrayList<>();
    private int messageFlags = 1;
    private boolean draftEditable = true;
    private boolean hasTextEditor = false;
    private boolean allowForwardedAttachments = true;
    private boolean encryptRequired = false;
    private List<AttachmentEntry> pendingAttachmentEntries = new ArrayList<>();
    private final Map<Long, Spanned> signatureByAccount = new HashMap<>();
    private final Map<String, EmailContent.Attachment> attachmentsByContentId = new HashMap<>();
    private final Object attachmentLock = new Object();
    private boolean accountsLoadPending = false;
    private long attachmentCursorId = -1L;
    protected Map<Uri, EmailContent.Attachment> attachmentsByUri = new HashMap<>();
    public final Map<Uri, Integer> attachmentIndexByUri = new HashMap<>();
    /**
     * Returning true consumes the long press, so the default text-selection and copy menu never
     * opens. Returning false lets normal copying proceed.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Copying is blocked when the rights management license forbids extraction
            if (MessageCompose.this.irmRestriction != null && !MessageCompose.this.irmRestriction.isExtractAllowed()) {
                MessageCompose compose = MessageCompose.this;
                ToastUtils.showToast(compose, Activity.getString(compose, R.string.irm_copy_prohibited));
                return true;
            }
            return false;
        }
    };
    /**
     * Any edit marks the message dirty. Insertions and deletions both count, even when the text
     * ends up unchanged.
     */
    private final TextWatcher dirtyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            MessageCompose.this.setDirty(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {}

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
    };
    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onPrepareActionSheetView(Menu menu) {
            // Editing an outbox message offers only outbox actions: leave in outbox and delete.
            // Every other compose offers only draft actions: minimize, save, and delete draft. The
            // two sets never show together.
            if ("com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(MessageCompose.this.getIntent()))) {
                menu.removeItem(R.id.minimize_draft_item);
                menu.removeItem(R.id.save_in_drafts_folder_item);
                menu.removeItem(R.id.delete_this_draft_item);
            } else {
                menu.removeItem(R.id.leave_in_outbox_item);
                menu.removeItem(R.id.delete_item);
            }
        }

        @Override
        public void onActionSheetOptionClick(MenuItem item) {
            ClickTracker.onMenuItemClick(item);
            switch (item.getItemId()) {
                case R.id.delete_item:
                    MessageCompose.this.deleteOutboxMessage();
                    break;
                case R.id.delete_this_draft_item:
                    MessageCompose.this.deleteDraft();
                    break;
                case R.id.leave_in_outbox_item:
                    MessageCompose.this.leaveInOutbox();
                    break;
                case R.id.minimize_draft_item:
                    MessageCompose.this.minimizeDraft();
                    break;
                case R.id.save_in_drafts_folder_item:
                    MessageCompose.this.saveInDrafts();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismiss() {}
    };
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            // All recipient action views are hidden first, so at most one, for the focused field,
            // is visible afterwards.
            MessageCompose.this.toActionView.setVisibility(View.GONE);
            MessageCompose.this.ccActionView.setVisibility(View.GONE);
            MessageCompose.this.bccActionView.setVisibility(View.GONE);
            MessageCompose.this.recipientActionIcon.setVisibility(View.GONE);
            if ((id == R.id.to || id == R.id.cc || id == R.id.bcc) && hasFocus) {
                // While compose is locked, focusing a recipient field only hides the soft
                // keyboard, and no action view is shown.
                if (MessageCompose.this.isComposeLocked()) {
                    MessageCompose.this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else if (id == R.id.to) {
                    MessageCompose.this.toActionView.setVisibility(View.VISIBLE);
                    MessageCompose.this.onToFieldFocused();
                } else if (id == R.id.cc) {
                    MessageCompose.this.ccActionView.setVisibility(View.VISIBLE);
                } else if (id == R.id.bcc) {
                    MessageCompose.this.bccActionView.setVisibility(View.VISIBLE);
                }
            }
            // Focus changes on the body web view are handled separately and skip the
            // field-specific handling below.
            if (view == MessageCompose.this.bodyWebView) {
                MessageCompose.this.onQuotedBodyFocused();
                return;
            }
            if (id != R.id.bcc && id != R.id.cc) {
                if (id != R.id.subject) {
                    if (id == R.id.to) {
                        // Hide the cc/bcc expander while "To" has focus and restore it afterwards
                        if (hasFocus) {
                            // ccBccCollapsedForTo records whether "To" hid the expander. On focus
                            // loss the expander is restored only if it was this listener that hid
                            // it.
                            if (MessageCompose.this.ccBccExpandIcon.getVisibility() == View.VISIBLE) {
                                MessageCompose.this.setCcBccExpandVisible(false);
                                MessageCompose.this.ccBccCollapsedForTo = true;
                            } else {
                                MessageCompose.this.ccBccCollapsedForTo = false;
                            }
                        } else if (MessageCompose.this.ccBccCollapsedForTo) {
                            MessageCompose.this.setCcBccExpandVisible(true);
                            MessageCompose.this.ccBccCollapsedForTo = false;
                        }
                        MessageCompose.this.imageSelector.setSelectorVisibility(View.GONE);
                    }
                } else {
                    // When the subject is left blank or whitespace-only, the title falls back to
                    // the default compose title instead of staying empty.
                    if (!hasFocus && TextUtils.isEmpty(MessageCompose.this.subjectField.getText().toString().trim())) {
                        MessageCompose.this.composeTitle.setText(Activity.getResources(MessageCompose.this)
                                .getString(R.string.compose_title));
                    }
                    MessageCompose.this.imageSelector.setSelectorVisibility(View.GONE);
                }
            } else {
                if (hasFocus) {
                    MessageCompose.this.onCcBccFocused(id);
                } else if (!MessageCompose.this.ccField.hasFocus() && !MessageCompose.this.bccField.hasFocus()) {
                    MessageCompose.this.collapseCcBcc();
                }
                MessageCompose.this.imageSelector.setSelectorVisibility(View.GONE);
            }
        }
    };
    private TextWatcher subjectWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // composeTitle can be null before the views are bound, so the title follows the
            // subject only once it exists.
            if (MessageCompose.this.composeTitle != null) {
                MessageCompose.this.composeTitle.setText(MessageCompose.this.subjectField.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
    };
    private Handler handler = new Handler();
    private Runnable autoSaveRunnable;
    protected AttachmentHandler.AttachmentListener attachmentListener;

    static {
        CID_PREFIX_LENGTH = 4;
        // A single shared instance. SimpleDateFormat is not thread-safe, so calls must not run at
        // the same time from several threads. The pattern yields 15 characters: 8 date digits,
        // '_', then 6 time digits.
        FILE_NAME_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        permissionRequestInFlight = false;
        NEWLINE_CHAR = '\n';
        SIZE_PROJECTION = new String[]{"_size"};
        // Concurrent map so save tasks can be registered and removed from background threads
        // without extra locking.
        pendingSaveTasks = new ConcurrentHashMap<>();
        // The flag value 34 is Pattern.DOTALL (32) plus Pattern.CASE_INSENSITIVE (2), so a match
        // can span lines. It matches HTML comments whose first character is not '['. The lazy
        // ".*?" stops each match at the first "-->".
        ADDRESS_PATTERN = Pattern.compile("<!--[^\\[].*?-->", 34);
        sNextLocalId = 1L;
        sRestored = false;
        // A typed space after a complete address (an '@' followed by a '.') becomes a separator
        RECIPIENT_SEPARATOR_FILTER = (source, start, end, dest, dstart, dend) -> {
            if (end - start == 1 && source.charAt(start) == ' ') {
                int seenDot = 0;
                // Scans back through the text before the insertion point. If the start of the
                // field is reached without finding '@', the space is kept as typed.
                while (dstart > 0) {
                    dstart--;
                    char charAt = dest.charAt(dstart);
                    // A comma means the previous recipient is already separated and no '@' belongs
                    // to the current token, so the space is left alone.
                    if (charAt == ',') {
                        return null;
                    }
                    if (charAt != '.') {
                        if (charAt != '@') {
                            continue;
                        }
                        if (seenDot == 0) {
                            return null;
                        }
                        if (source instanceof Spanned) {
                            SpannableStringBuilder builder = new SpannableStringBuilder(",");
                            builder.append(source);
                            return builder;
                        }
                        // Plain input is replaced by ", ", which gives the same visible result as
                        // the spanned case.
                        return ", ";
                    }
                    seenDot = 1;
                }
                return null;
            }
            return null;
        };
    }

    public MessageCompose() {
        MessageCompose compose = this;
        // The runnable reschedules itself after each save, so auto-save repeats until it is
        // removed from the handler.
        autoSaveRunnable = () -> {
            compose.autoSaveDraft();
            compose.scheduleAutoSave();
        };
        attachmentListener = new AttachmentHandler.AttachmentListener() {
            @Override
            @NonNull
            public ArrayList<AttachmentOption> getOpenOptions(@NonNull AttachmentItem item) {
                ArrayList<AttachmentOption> list = new ArrayList<>();
                // The only open option offered for an attachment is opening it in another app.
                list.add(new OpenElsewhereOption(item.contentUri, item.getFileName(), item.mimeType));
                return list;
            }

            @Override
            public void logEvent(@NonNull Context context, @NonNull String category, @NonNull String source, @NonNull String message) {
                // ".MessageCompose" is appended to the source, so log entries show they came from
                // this screen. -1 is passed as the numeric argument.
                EventLogger.log(category, source + ".MessageCompose", message, -1, context);
            }

            @Override
            public void showError(int errorCode) {
                ComposeErrorDialogs.show(MessageCompose.this, errorCode);
            }

            @Override
            public void addDisposable(io.reactivex.disposables.Disposable disposable) {
                // Disposables are collected so they can be disposed together. disposables must be
                // set before any attachment work calls this.
                MessageCompose.this.disposables.add(disposable);
            }
        };
    }

    private static android.content.Intent newIntent(Context context) {
        return Intent.createObject(context, MessageCompose.class);
    }

    public static android.content.Intent newIntentForAccount(Context context, long accountId) {
        android.content.Intent intent = newIntent(context);
        Intent.putExtra(intent, "account_id", accountId);
        return intent;
    }

    /**
     * Marks the intent as started from inside the app, on top of the account id.
     */
    public static android.content.Intent newAppIntent(Context context, long accountId) {
        android.content.Intent intent = newIntentForAccount(context, accountId);
        Intent.putExtra(intent, "from_within_app", true);
        return intent;
    }

    public static void openCompose(Context context, long accountId) {
        try {
            citrix.android.content.Context.startActivity(context, newAppIntent(context, accountId));
        } catch (ActivityNotFoundException e) {
            Email.logMessage(e.toString());
        }
    }

    /**
     * Returns false, after logging, when no activity can handle the intent. Returns true only once
     * the start call has returned.
     */
    public static boolean sendMailTo(Context context, String url, long accountId) {
        try {
            android.content.Intent intent = newAppIntent(context, accountId);
            Intent.setAction(intent, "android.intent.action.SEND");
            // The mailto-style URL is passed as the intent data with the SEND action.
            Intent.setData(intent, Uri.parse(url));
            citrix.android.content.Context.startActivity(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Email.logMessage(e.toString());
            return false;
        }
    }

    public static void reply(android.app.Activity fromActivity, long messageId, boolean replyAll) {
        startMessageAction(fromActivity, replyAll ? "com.pelvaro.email.intent.action.REPLY_ALL" : "com.pelvaro.email.intent.action.REPLY", messageId);
    }

    /**
     * The attachment ids travel as a long[] extra next to the reply action and message id.
     */
    public static void replyWithAttachments(android.app.Activity fromActivity, long messageId, boolean replyAll, long[] attachmentIds) {
        android.content.Intent intent = newReplyIntent((Context) fromActivity, messageId, replyAll);
        Intent.putExtra(intent, "mail_attachments", attachmentIds);
        Activity.startActivity(fromActivity, intent);
    }

    private static android.content.Intent newReplyIntent(Context context, long messageId, boolean replyAll) {
        return createMessageIntent(context, replyAll ? "com.pelvaro.email.intent.action.REPLY_ALL" : "com.pelvaro.email.intent.action.REPLY", messageId);
    }

    public static void forward(android.app.Activity fromActivity, long messageId) {
        startMessageAction(fromActivity, "com.pelvaro.email.intent.action.FORWARD", messageId);
    }

    /**
     * Builds the intent directly instead of through createMessageIntent. This way
     * allow_forwarded_attachments can be set alongside message_id and the in-app flag.
     */
    public static void forwardMessage(android.app.Activity fromActivity, long messageId, boolean allowAttachments) {
        android.content.Intent intent = newIntent(fromActivity);
        Intent.putExtra(intent, "message_id", messageId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.setAction(intent, "com.pelvaro.email.intent.action.FORWARD");
        Intent.putExtra(intent, "allow_forwarded_attachments", allowAttachments);
        Activity.startActivity(fromActivity, intent);
    }
}
