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
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.autocomplete.source.AutoCompleteSource;
import com.pelvaro.chips.adapter.RecipientAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.webkit.ValueCallback;
import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.HandlerListener;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.emailcommon.PolicyChecker;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.exchange.provider.GalImageStore;
import com.pelvaro.smime.core.SmimeUtils;
import com.pelvaro.chips.widget.ChipsEditTextView;
import com.pelvaro.email.RecipientDropdownAdapter;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.eventbus.EventSubscriber;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.eventbus.model.AttachmentSyncResponse;
import com.pelvaro.eventbus.model.DraftDeleteRequest;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Set;
import android.content.res.Resources;
import android.text.util.Rfc822Tokenizer;
import android.view.ActionMode;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.EmailAddressValidator;
import com.pelvaro.emailcommon.EventFormatter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.emailcommon.MeetingResponseDialog.MeetingResponse;
import com.pelvaro.emailcommon.utility.BackgroundTask.AsyncTaskTracker;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.exchange.messages.MessageFactory;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Entity;
import android.content.pm.LabeledIntent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.widget.Toast;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.common.SecureSaxParser;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.utility.SnippetUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import android.content.ClipData;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.contacts.providers.ContactsHelper;
import com.pelvaro.emailcommon.mime.MimeBodyParser;
import com.pelvaro.emailcommon.utility.StreamUtils;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import android.text.util.Linkify;
import android.view.WindowManager;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.contacts.activities.ContactSelectionActivity;
import com.pelvaro.email.AccountPreferences;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import android.Manifest;
import android.content.pm.PackageManager;
import android.text.Html;
import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.email.mail.format.BodyFormatter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import android.view.MotionEvent;
import draleVel.android.webkit.WebViewClient;
import com.pelvaro.emailcommon.MessageLimits;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import androidx.appcompat.app.ActionBar;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.emailcommon.provider.Mailbox;
import java.util.HashSet;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import com.pelvaro.common.MessageDialogFragment;
import com.pelvaro.common.ui.ActionSheet.ActionSheetListener;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.emailcommon.utility.AttachmentTasks;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.core.SMimeData;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import com.pelvaro.email.UserContext;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.ldap.LdapHelper;
import com.pelvaro.ldap.LdapSettings;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import com.pelvaro.calendar.event.EventResponseHelper;
import com.pelvaro.email.javascript.JsResultWaiter;
import com.pelvaro.email.service.SendMessageDelayedJobService;
import com.google.common.base.Objects;
import java.util.concurrent.CountDownLatch;
import com.pelvaro.email.activity.setup.AccountComparator;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener,
        QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialogFragment.ExternalRecipientDialogCallback, RichEditText.Callback,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener, ChipsEditTextView.Callback {

    // members the compose screen calls (lines 1-4700)
    private void setCcBccExpandVisible(boolean visible) {
        ccBccExpandIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void enableEncryption() {
        encryptRequired = true;
        refreshSecurityViews();
    }

    private void disableEncryption() {
        encryptRequired = false;
        refreshSecurityViews();
    }

    private void hideIrmOptions() {
        addRecipientIcon.setVisibility(View.GONE);
    }

    /** The draft's protective marking becomes the selected marking, shown apart from the subject. */
    private void updateProtectiveMarking() {
        mLastText = protectiveMarking;
        showPriorityLabel();
    }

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
        protected Long doInBackground(Void... params) {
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
     * The quick text item is offered only if at least one quick response belongs to the current
     * account. A count of zero disables it.
     */
    private class CheckAccountMessagesTask extends BackgroundTask<Void, Void, Boolean> {
        public CheckAccountMessagesTask(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The account id is passed as a bound selection argument, not concatenated into the
            // "accountKey=?" clause.
            return EmailContent.count(MessageCompose.this, QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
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
    private RelativeLayout bottomBarLayout;
    private TextView bottomBarText;
    private ImageSelectorView imageSelector;
    private AttachmentController attachmentController;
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
    private DraftLoadTask loadTask;
    RichTextToolbar bodyEditor;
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
                CommonUtils.showToast(compose, Activity.getString(compose, R.string.irm_copy_prohibited));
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
            MessageCompose.this.setSaveEnabled(true);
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
            UserActionTracker.trackMenuItem(item);
            switch (item.getItemId()) {
                case R.id.delete_item:
                    MessageCompose.this.onMessageDeletedFromOutbox();
                    break;
                case R.id.delete_this_draft_item:
                    MessageCompose.this.onDraftDeleted();
                    break;
                case R.id.leave_in_outbox_item:
                    MessageCompose.this.onMessageLeftInOutbox();
                    break;
                case R.id.minimize_draft_item:
                    MessageCompose.this.minimizeDraft();
                    break;
                case R.id.save_in_drafts_folder_item:
                    MessageCompose.this.onDraftSaved();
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
                if (MessageCompose.this.isBodyReadOnly()) {
                    MessageCompose.this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else if (id == R.id.to) {
                    MessageCompose.this.toActionView.setVisibility(View.VISIBLE);
                    MessageCompose.this.updateLockIcon();
                } else if (id == R.id.cc) {
                    MessageCompose.this.ccActionView.setVisibility(View.VISIBLE);
                } else if (id == R.id.bcc) {
                    MessageCompose.this.bccActionView.setVisibility(View.VISIBLE);
                }
            }
            // Focus changes on the body web view are handled separately and skip the
            // field-specific handling below.
            if (view == MessageCompose.this.bodyWebView) {
                MessageCompose.this.updateRichTextButton();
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
                        MessageCompose.this.imageSelector.setAttachmentVisibility(View.GONE);
                    }
                } else {
                    // When the subject is left blank or whitespace-only, the title falls back to
                    // the default compose title instead of staying empty.
                    if (!hasFocus && TextUtils.isEmpty(MessageCompose.this.subjectField.getText().toString().trim())) {
                        MessageCompose.this.composeTitle.setText(Activity.getResources(MessageCompose.this)
                                .getString(R.string.compose_title));
                    }
                    MessageCompose.this.imageSelector.setAttachmentVisibility(View.GONE);
                }
            } else {
                if (hasFocus) {
                    MessageCompose.this.showRecipientsPanel(id);
                } else if (!MessageCompose.this.ccField.hasFocus() && !MessageCompose.this.bccField.hasFocus()) {
                    MessageCompose.this.hideRecipientsPanel();
                }
                MessageCompose.this.imageSelector.setAttachmentVisibility(View.GONE);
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
        // The pieces' other names for the recipient fields' separator filter above.
        EMAIL_ADDRESS_FILTER = RECIPIENT_SEPARATOR_FILTER;
        TEXT_INPUT_FILTER = RECIPIENT_SEPARATOR_FILTER;
        // The pieces' other names for the comment pattern above.
        IMG_PATTERN = PATTERN = PROCESSED_MESSAGE_PATTERN = ADDRESS_PATTERN;
    }

    public MessageCompose() {
        MessageCompose compose = this;
        // The runnable reschedules itself after each save, so auto-save repeats until it is
        // removed from the handler.
        autoSaveRunnable = () -> {
            compose.autoSaveIfNeeded();
            compose.scheduleAutoSave();
        };
        attachmentListener = new AttachmentHandler.AttachmentListener() {
            @Override
            @NonNull
            public ArrayList<AttachmentOption> getMediaList(@NonNull com.pelvaro.email.AttachmentInfo item) {
                ArrayList<AttachmentOption> list = new ArrayList<>();
                // The only open option offered for an attachment is opening it in another app.
                list.add(new OpenElsewhereOption(item.mimeType,
                        item.resolveUri(MessageCompose.this, item.accountKey).toString(), item.fileName));
                return list;
            }

            @Override
            public void onFileReady(@NonNull Context context, @NonNull String category, String source, @NonNull String message) {
                // ".MessageCompose" is appended to the source, so log entries show they came from
                // this screen. -1 is passed as the numeric argument.
                AnalyticsReporter.sendEvent(category, source + ".MessageCompose", message, -1, context);
            }

            @Override
            public void onProgress(int progressPercentage) {
                // The compose screen shows no progress while an attachment opens.
            }

            @Override
            public void onError(core.attachment.error.AttachmentError error) {
                LogHelper.error(TAG, "attachment not opened: " + (error != null ? error.getMessage() : null));
                CommonUtils.showToast(MessageCompose.this, R.string.message_compose_attachment_failure);
            }

            @Override
            public void addSubscription(io.reactivex.disposables.Disposable disposable) {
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


    private static final String TAG = "MessageCompose";


    private static final String STATE_KEY_RTE_SHOW = "com.pelvaro.email.activity.MessageCompose.isShowingRteToolbar";


    private static final String STATE_KEY_CC_BCC_PAIR = "com.pelvaro.email.activity.MessageCompose.ccBccFromText";


    /**
     * Request code to launch the camera to take a picture
     */
    private final static int REQUEST_PICTURE = 0;


    //the request code for attachment picker
    private final static int ATTACHMENT_PICK_ACTIVITY_REQUEST_CODE = 1;


    // request code used when starting a meeting response compose screen
    private final static int MEETING_RESPONSE_REQUEST_CODE = 5;


    private static String attachmentCountFormat;


    private static int lastDraftFlags = 0;


    private static boolean loadFailed;


    //added for EMM account policy control
    private AccountPolicy mPolicy;


    private MultiAutoCompleteTextView mToView;


    private View toRow;


    // shows the sending account and lets the user pick another one
    private TextView mFromView;


    private EditText mSubjectField;




    private RelativeLayout mAttachmentBar;


    private TextView mAttachmentCountView;


    private ImageSelectorView mImageSelector;


    private AttachmentController attachmentLoader;


    private HandlerListener<AttachmentProgressListener> attachmentLoader2;


    private AutoCompleteSource accountSyncAdapterA;


    private AutoCompleteSource accountSyncAdapterB;


    private AutoCompleteSource accountSyncAdapterC;


    private View alertText;


    private View toggleFields;




    private ImageView mAddAttachmentIcon;


    private ImageView mRichTextEditIcon;


    private View mBccButton;


    private io.reactivex.disposables.CompositeDisposable subscription;


    private boolean isMailboxSendPending = false;


    private boolean sAutoPrefixSubject;


    private InputMethodManager mInputMethodManager;


    private CertificateValidator attachmentHandler;


    RichEditText mBodyEditor;


    protected boolean isDirty2;


    Account mAccount;


    private Context mContext;


    private EmailContent.Message2 mDraft;


    private long mAccountId = -1L;


    private int mNumAttachments = 0;


    private boolean bodyPending2 = false;


    private boolean isDirty = true;


    private class SaveComplete {
        String mText;
        String mTitle;

        SaveComplete(String text, String title) {
            mText = text;
            mTitle = title;
        }
    }


    /**
     * Deletes the temporary media store files of attachments that were never saved.
     */
    private class DeleteTempAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<EmailContent.Attachment> mAttachments;

        public DeleteTempAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            super(MessageCompose.this.loaderCancelGroup);
            mAttachments = attachments;
        }

        @Override
        protected Long doInBackground(Void... params) {
            ArrayList<EmailContent.Attachment> list = mAttachments;
            if (list != null) {
                for (EmailContent.Attachment attachment : list) {
                    // Only temp files flagged 0x10 that live in the media store and were never
                    // saved are removed; saved attachments keep their backing file.
                    if ((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)
                            && !attachment.isSaved()) {
                        MediaStoreProvider.getFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }


    private interface MessageLoadCallback {
        void onCancel();

        void onMessageLoaded(EmailContent.Message2 message);
    }


    /**
     * Checks whether the current account has any quick responses.
     */
    private class QuickResponseCheckTask extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseCheckTask(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts quick responses whose accountKey matches the current account; any count above
            // zero enables them.
            return EmailContent.count(MessageCompose.this,
                    QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.mAccount.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean hasQuickResponses) {
            MessageCompose.this.setSendAllowed(hasQuickResponses.booleanValue());
        }
    }


    /**
     * Builds the meeting response intent off the main thread because it reads the message from the
     * provider; the callback receives null when the context is null, the message is gone, or the
     * response type is not Accept, Decline or Tentative.
     */
    public static void loadMeetingResponseIntent(Context context, long messageId,
            MeetingResponseDialog.MeetingResponse response, long meetingStart, String recipient,
            ValueCallback<android.content.Intent> callback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return buildIntent((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliver((android.content.Intent) result);
            }

            protected android.content.Intent buildIntent(Void... params) {
                Context appContext = context;
                if (appContext == null) {
                    return null;
                }
                // The message may have been deleted since the invite was shown, so a missing row
                // ends with a null intent rather than an error.
                EmailContent.Message2 message = EmailContent.Message2.restoreMessageWithId(appContext, messageId);
                if (message == null) {
                    LogHelper.warn(TAG, "It seems like the mail has been deleted :" + messageId);
                    return null;
                }
                android.content.Intent intent = MessageCompose.newIntent(context);
                Intent.putExtra(intent, "message_id", messageId);
                Intent.putExtra(intent, "from_within_app", true);
                Intent.putExtra(intent, "account_id", message.accountKey);
                Intent.putExtra(intent, "meeting_start", CalendarUtils.formatDateRange(context, meetingStart, meetingStart, android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME));
                Intent.putExtra(intent, "android.intent.extra.EMAIL", new String[]{recipient});
                String subject = message.getSubject();
                // The response type selects the subject format string, which wraps the original
                // subject, for example an accepted-meeting prefix around it.
                switch (response) {
                    case Accept:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(citrix.android.content.Context.getString(context,
                                    R.string.meeting_accepted), subject));
                            break;
                        }
                    case Decline:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(citrix.android.content.Context.getString(context,
                                    R.string.meeting_declined), subject));
                            break;
                        }
                    case Tentative:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(citrix.android.content.Context.getString(context,
                                    R.string.meeting_tentative), subject));
                            break;
                        }
                    default:
                        return null;
                }
                Intent.putExtra(intent, "response", response.getCode());
                Intent.setAction(intent, "com.pelvaro.email.intent.action.MEETING_RESPONSE");
                return intent;
            }

            protected void deliver(android.content.Intent intent) {
                callback.onReceiveValue(intent);
            }
        }.execute(new Void[0]);
    }


    /** The response to an invite message goes to its organizer and names the meeting's start. */
    public static void createMeetingResponseIntent(Context context, long accountId,
            MeetingResponseDialog.MeetingResponse response, long messageId, String messageUID,
            ValueCallback<android.content.Intent> callback) {
        EmailContent.Message2 invite = EmailContent.Message2.restoreMessageWithId(context, messageId);
        MailHeaders headers = new MailHeaders(invite == null ? null : invite.meetingInfo);
        long meetingStart = headers.dtStart != null ? CommonUtils.parseIsoDateMillis(headers.dtStart) : 0L;
        loadMeetingResponseIntent(context, messageId, response, meetingStart, headers.organizer, callback);
    }


    /**
     * Event variant of the meeting response: it works from the event's own ids and title instead
     * of loading a message, so it never returns null for a missing row.
     */
    public static void loadEventMeetingResponseIntent(android.app.Activity activity, String recipient, String title,
            long eventId, long accountId, MeetingResponseDialog.MeetingResponse response, String serverId,
            String instanceId, long meetingStart, ValueCallback<android.content.Intent> callback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return buildIntent((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliver((android.content.Intent) result);
            }

            protected android.content.Intent buildIntent(Void... params) {
                android.content.Intent intent = MessageCompose.newIntent(activity);
                Intent.putExtra(intent, "from_within_app", true);
                Intent.putExtra(intent, "server_id", serverId);
                String instance = instanceId;
                // The instance id is added only for a single occurrence of a recurring event; a
                // null id leaves the extra out.
                if (instance != null) {
                    Intent.putExtra(intent, "instance_id", instance);
                }
                Intent.putExtra(intent, "android.intent.extra.EMAIL", new String[]{recipient});
                String subject = title;
                Intent.putExtra(intent, "event_id", eventId);
                Intent.putExtra(intent, "account_id", accountId);
                Intent.putExtra(intent, "meeting_start", CalendarUtils.formatDateRange(activity, meetingStart, meetingStart, android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME));
                switch (response) {
                    case Accept:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(Activity.getString(activity,
                                    R.string.meeting_accepted_subject), subject));
                            break;
                        }
                    case Decline:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(Activity.getString(activity,
                                    R.string.meeting_declined_subject), subject));
                            break;
                        }
                    case Tentative:
                        {
                            Intent.putExtra(intent, "android.intent.extra.SUBJECT",
                                    String.format(Activity.getString(activity,
                                    R.string.meeting_tentative_subject), subject));
                            break;
                        }
                    default:
                        return null;
                }
                Intent.putExtra(intent, "response", response.getCode());
                Intent.setAction(intent, "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE");
                return intent;
            }

            protected void deliver(android.content.Intent intent) {
                callback.onReceiveValue(intent);
            }
        }.execute(new Void[0]);
    }


    /**
     * Both arguments are checked so a null intent from the loaders above is ignored; the result
     * comes back under MEETING_RESPONSE_REQUEST_CODE.
     */
    public static void startComposeForResult(android.app.Activity activity, android.content.Intent intent) {
        if (intent != null && activity != null) {
            Activity.startActivityForResult(activity, intent, MEETING_RESPONSE_REQUEST_CODE);
        }
    }


    public static void startCompose(Context context, android.content.Intent intent) {
        citrix.android.content.Context.startActivity(context, intent);
    }


    public static void actionEditDraft(android.app.Activity activity, long messageId) {
        startMessageAction(activity, "com.pelvaro.email.intent.action.EDIT_DRAFT", messageId);
    }


    public static void actionEditOutboxMessage(android.app.Activity activity, long messageId) {
        startMessageAction(activity, "com.pelvaro.email.intent.action.EDIT_OUTBOX", messageId);
    }


    public static void actionAttachToNewMessage(android.app.Activity activity, long[] attachmentIds, long accountId) {
        android.content.Intent intent = newIntent(activity);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.putExtra(intent, "mail_attachments", attachmentIds);
        Intent.putExtra(intent, "account_id", accountId);
        Intent.setAction(intent, "com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE");
        Activity.startActivity(activity, intent);
    }


    public static void actionForwardEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String instanceId, String[] to, String[] cc) {
        startEventAction(activity, "com.pelvaro.email.intent.action.FORWARD", accountId, eventId, syncId, calendarId,
                instanceId, to, cc);
    }


    public static void actionDeleteEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String instanceId, String[] to, String[] cc, int requestCode) {
        startEventActionForResult(activity, "com.pelvaro.email.intent.action.DELETE_EVENT", accountId, eventId, syncId,
                calendarId, instanceId, to, cc, requestCode);
    }


    public static void actionReplyToEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, boolean replyAll, String[] to, String[] cc) {
        // replyAll picks between the reply-all and reply actions; event replies never carry an
        // instance id.
        startEventAction(activity, replyAll ? "com.pelvaro.email.intent.action.REPLY_ALL"
                : "com.pelvaro.email.intent.action.REPLY", accountId, eventId, syncId, calendarId, null, to, cc);
    }


    public static void actionRunningLate(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String[] to, String[] cc, String subject, String text, long messageId) {
        android.content.Intent intent = newIntentForAccount((Context) activity, accountId);
        Intent.putExtra(intent, "event_id", eventId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.putExtra(intent, "sync_id", syncId);
        Intent.putExtra(intent, "calendar_id", calendarId);
        if (to != null) {
            Intent.putExtra(intent, "android.intent.extra.EMAIL", to);
        }
        if (cc != null) {
            Intent.putExtra(intent, "android.intent.extra.CC", cc);
        }
        // -1 means no related message, and then the message id extra is left out.
        if (messageId != -1L) {
            Intent.putExtra(intent, "message_id", messageId);
        }
        Intent.putExtra(intent, "android.intent.extra.SUBJECT", subject);
        Intent.putExtra(intent, "android.intent.extra.TEXT", text);
        Intent.putExtra(intent, "running_late", true);
        Intent.setAction(intent, "com.pelvaro.email.intent.action.REPLY_ALL");
        Activity.startActivity(activity, intent);
    }


    public static void actionCompose(Context context, long accountId, String[] to) {
        android.content.Intent intent = newIntentForAccount(context, accountId);
        if (to != null) {
            Intent.putExtra(intent, "android.intent.extra.EMAIL", to);
        }
        Intent.setAction(intent, "android.intent.action.SEND");
        citrix.android.content.Context.startActivity(context, intent);
    }


    private static void startEventAction(android.app.Activity activity, String action, long accountId, long eventId,
            String syncId, long calendarId, String instanceId, String[] to, String[] cc) {
        Activity.startActivity(activity, createEventIntent(activity, action, accountId, eventId, syncId, calendarId,
                instanceId, to, cc));
    }


    private static void startEventActionForResult(android.app.Activity activity, String action, long accountId,
            long eventId, String syncId, long calendarId, String instanceId, String[] to, String[] cc,
            int requestCode) {
        Activity.startActivityForResult(activity, createEventIntent(activity, action, accountId, eventId, syncId,
                calendarId, instanceId, to, cc), requestCode);
    }


    private static android.content.Intent createEventIntent(android.app.Activity activity, String action,
            long accountId, long eventId, String syncId, long calendarId, String instanceId, String[] to,
            String[] cc) {
        android.content.Intent intent = newIntentForAccount((Context) activity, accountId);
        Intent.putExtra(intent, "event_id", eventId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.putExtra(intent, "sync_id", syncId);
        Intent.putExtra(intent, "calendar_id", calendarId);
        // Event extras use "event_instance_id" here, while the meeting response intent uses
        // "instance_id".
        if (instanceId != null) {
            Intent.putExtra(intent, "event_instance_id", instanceId);
        }
        if (to != null) {
            Intent.putExtra(intent, "android.intent.extra.EMAIL", to);
        }
        if (cc != null) {
            Intent.putExtra(intent, "android.intent.extra.CC", cc);
        }
        Intent.setAction(intent, action);
        return intent;
    }


    private static void startMessageAction(android.app.Activity activity, String action, long messageId) {
        Activity.startActivity(activity, createMessageIntent(activity, action, messageId));
    }


    private static android.content.Intent createMessageIntent(Context context, String action, long messageId) {
        android.content.Intent intent = newIntent(context);
        Intent.putExtra(intent, "message_id", messageId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.setAction(intent, action);
        return intent;
    }


    private void setAccountFromIntent(android.content.Intent intent) {
        long accountId = Intent.getLongExtra(intent, "account_id", -1L);
        Account account;
        if (accountId != -1L) {
            account = getAccountById(accountId);
        } else {
            account = null;
        }
        // An unknown or missing account id falls back to the default account; if that also fails
        // the screen hands over to Welcome and finishes.
        if (account == null) {
            accountId = defaultAccountId;
            account = getAccountById(accountId);
        }
        if (accountId != -1L && account != null) {
            setAccount(account);
        } else {
            LogHelper.info(TAG, "Account not found. Opening Welcome activity");
            Welcome.actionStart(this);
            finish();
        }
    }


    private void setAccount(Account account) {
        // Callers must pass a resolved account; a null here means findAccount failed and is
        // rejected at once.
        if (account == null) {
            throw new IllegalArgumentException();
        }
        mAccount = account;
        this.account = account;
        mAccountId = account.getId();
        mPolicy = AccountPolicy.restorePolicyWithId(this, mAccount.mPolicyKey);
        policy = mPolicy;
        boolean smimeAvailable = hasSmimeEncryption();
        boolean supported = true;
        // Encryption handling only applies when S/MIME is available and this is not a meeting or
        // event response; those replies are never switched into encryption mode here.
        encryptRequired = smimeAvailable && !isMeetingResponseAction() && !isEventMeetingResponseAction();
        if (encryptRequired) {
            // The draft counts as an encrypted source (1) only when it exists, is marked
            // encrypted, and an encryption certificate is present for this account; otherwise it
            // is 0.
            int encryptedSource = mDraft != null
                    ? SmimeUtils.isEncryptionCertAvailable(mContext, mAccountId) && mDraft.isEncrypted() ? 1 : 0 : 0;
            // Encryption is turned on if either the account asks for it or the draft being edited
            // was already encrypted, so reopening an encrypted draft keeps it encrypted.
            if (!mAccount.shouldEncrypt() && encryptedSource == 0) {
                disableEncryption();
            } else {
                enableEncryption();
            }
        } else {
            EmailContent.Message2 draft = mDraft;
            // Without S/MIME the encrypted draft cannot be kept encrypted, so the user is shown an
            // error instead of silently sending it in clear.
            if (draft != null && draft.isEncrypted()) {
                showErrorBanner2(Activity.getString(this, R.string.error_text_encryption), true);
            }
        }
        refreshSecurityViews();
        // A restricted policy marks the compose state before the views below are refreshed, so
        // they see the new account's restriction.
        dirty = PolicyChecker.isRestricted(mPolicy);
        mFromView.setText(account.getDisplayName());
        boolean canSwitch = canChangeAccount();
        mFromView.setEnabled(canSwitch);
        // The click listener is attached only when switching is allowed; picking an account
        // re-runs setAccount, which recomputes encryption, IRM and autocomplete for it.
        if (canSwitch) {
            MessageCompose compose = this;
            mFromView.setOnClickListener(view -> ViewUtils.showPopup(compose, R.menu.action_sheet_empty_menu,
                    Activity.getString(compose, R.string.select_account_title), null,
                    new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onPrepareActionSheetView(Menu menu) {
                            // The empty menu lists the accounts, each under its id.
                            for (Account choice : compose.accounts) {
                                menu.add(Menu.NONE, (int) choice.getId(), Menu.NONE, choice.getEmailAddress());
                            }
                        }

                        @Override
                        public void onActionSheetOptionClick(MenuItem item) {
                            compose.setAccount(compose.getAccountById(item.getItemId()));
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }, -1));
        }
        updateSecurityBanners();
        // All three autocomplete sources are pointed at the new account's address so suggestions
        // follow the selected sender.
        accountSyncAdapterA.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        accountSyncAdapterB.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        accountSyncAdapterC.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        // Quick response availability is rechecked per account; the task is tied to
        // loaderCancelGroup so it can be cancelled with the other loaders.
        new QuickResponseCheckTask(loaderCancelGroup).execute(new Void[]{(Void) null});
        // IRM stays off unless the server config enables it and the account protocol version
        // parses to at least 14.1; a version like "12.1" turns it off and hides the IRM options. A
        // non-numeric version string makes parseDouble throw.
        irmEnabled = !ExchangeConfig.isIrmEnabled() || !(Double.parseDouble(account.getProtocolVersion()) >= 14.1)
                ? false : supported;
        if (!irmEnabled) {
            hideIrmOptions();
        }
    }


    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Tablet window setup runs before super.onMAMCreate so the window is configured before the
        // base class builds anything on it.
        TabletWindowHelper.setupTabletWindow(this);
        super.onMAMCreate(savedInstanceState);
        subscription = new io.reactivex.disposables.CompositeDisposable();
        disposables = subscription;
        sAutoPrefixSubject = EmailPolicyManager.isEmailClassificationEnabled();
        // The HTML signature flag is read only when loading has not failed earlier; loadFailed is
        // static, so one failure affects later instances too.
        if (!loadFailed) {
            isDirty2 = FeatureFlags.isHtmlSignature();
        }
        isMailboxSendPending = FeatureFlags.isUndoSendMails();
        overridePendingTransition(R.anim.activity_slide_bottom_up,
                android.R.anim.fade_out);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        hideSoftKeyboard();
        ActivityInitializer.init(this);
        setContentView(R.layout.message_compose);
        attachmentHandler = new CertificateValidator();
        // A saved state means the activity is being recreated, so the draft is treated as already
        // editable.
        draftEditable = savedInstanceState != null;

        attachmentLoader = AttachmentController.getInstance(Activity.getApplication(this));
        attachmentLoader2 = new HandlerListener<>(new Handler(), new AttachmentProgressListener());

        // The progress observer posts on a Handler made on the main thread, so attachment progress
        // callbacks reach the UI thread.
        attachmentLoader.addListener(attachmentLoader2);
        sessionStarted = true;

        richTextToggle = new RichTextToggle(this, new HtmlSanitizer.SanitizeCallback() {
            @Override
            public void onSanitizeStart() {
                LogHelper.debug(TAG, "message is loaded in non-editable web view");
            }

            @Override
            public void onSanitizeDone() {
                LogHelper.debug(TAG, "message is loaded and linkified in non-editable web view");
                // The body only counts as having a text editor once sanitizing and linkifying in
                // the read-only web view has finished.
                MessageCompose.this.hasTextEditor = true;
            }
        });

        mContext = this;
        context = ctx = this;

        // With email classification on, the current protective marking is kept so it can prefix
        // the subject.
        if (sAutoPrefixSubject) {
            mLastText = ProtectiveMarking.getCurrentMarking();
        }

        findViews();
        loadState();
        setupActionBar();
        mInputMethodManager = (InputMethodManager) Activity.getSystemService(this, Context.INPUT_METHOD_SERVICE);
        inputMethodManager = mInputMethodManager;

        // Restores whether the rich text toolbar was showing and the cc/bcc summary text after
        // recreation.
        if (savedInstanceState != null) {
            this.bodyPending2 = savedInstanceState.getBoolean(STATE_KEY_RTE_SHOW);
            this.recipientSummary.setText(savedInstanceState.getString(STATE_KEY_CC_BCC_PAIR));
        }

        // A delete-event compose is fixed content: the panel is hidden, subject and classification
        // controls are disabled, and autosave is off so no draft is kept.
        if (isDeleteEventAction()) {
            setPanelVisible(false);
            mSubjectField.setEnabled(false);
            if (sAutoPrefixSubject) {
                mBccButton.setEnabled(false);
                attachmentToggle.setEnabled(false);
            }

            this.autoSave = false;

        } else {
            this.autoSave = EmailPolicyManager.isDraftAutoSave();
        }

        // The image selector shares attachmentIndexByUri with this activity, so the inserted-image
        // handlers below keep both views of the map in step.
        this.mImageSelector.setUriPosMap(this.attachmentIndexByUri);
        observeImageSelector();
        registerDraftDeleteListener();
        registerAttachmentSyncListener();

        // Accounts load in the background with the saved state, and the account is chosen from it
        // once loading is done.
        new LoadAccountsTask(savedInstanceState).execute(new Void[0]);
        getLifecycle().addObserver(GalImageStore.getInstance());
    }


    private void observeImageSelector() {
        final MessageCompose compose = this;
        subscription.add(mImageSelector.getPublishSubject().subscribe(event -> {
            android.content.Intent intent;
            switch (event.getAction()) {
                case 1:
                    // an inserted image was removed
                    if (attachmentsByUri.get(event.getUri()) != null) {
                        removeAttachment(attachments, attachmentsByUri.get(event.getUri()));
                        attachmentIndexByUri.remove(event.getUri());
                        populateAttachmentViews();
                        setSaveEnabled(true);
                    }
                    break;
                case 2:
                    // an image was inserted at the given position
                    attachmentIndexByUri.put(event.getUri(), event.getPosition());
                    attachUri(event.getUri());
                    break;
                case 3:
                    // take a picture with the camera
                    android.content.Intent cameraIntent = compose.createCameraIntent();
                    // Every app that can take the picture gets read and write access to the output
                    // URI, since the chosen one must write the photo there.
                    List<ResolveInfo> activitiesToLaunch = CommonUtils.queryActivities(cameraIntent, Activity.getPackageManager(compose));
                    // With no camera app, only a toast is shown and no activity is started.
                    if (activitiesToLaunch != null && activitiesToLaunch.size() > 0) {
                        for (ResolveInfo info : activitiesToLaunch) {
                            String packageName = info.activityInfo.packageName;
                            LogHelper.debug(TAG, "package name : " + packageName);
                            Activity.grantUriPermission(compose, packageName,
                                    (Uri) Intent.getParcelableExtra(cameraIntent, MediaStore.EXTRA_OUTPUT),
                                    android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        Activity.startActivityForResult(compose, cameraIntent, REQUEST_PICTURE);
                    } else {
                        CommonUtils.showToast(mContext, citrix.android.content.Context.getString(mContext,
                                R.string.camera_not_installed));
                    }
                    break;
                case 4:
                    // pick an existing file as attachment
                    if (EmailPolicyManager.isAllowExternalAttachments()) {
                        intent = compose.createGetContentIntent(AttachmentUtilities.ANY_MIME_TYPE_ARRAY[0]);
                        Activity.startActivityForResult(compose, intent, ATTACHMENT_PICK_ACTIVITY_REQUEST_CODE);
                    } else {
                        CommonUtils.showExternalAttachmentsBlocked(mContext);
                    }
                    break;
                default:
                    break;
            }
        }));
    }


   /**
    * When set, no error is shown if the source message of a reply or forward fails to load.
    */
   private static boolean sSuppressLoadError;


   RichEditText bodyEditor2;


   private ImageView mAttachmentIcon;


   Message2 draftMessage = draft = new Message2();


   private List<Attachment> pendingAttachments = new ArrayList<>();


   private RightsManagementLicense irmRestriction2 = RightsManagementLicense.NO_RESTRICTION;


   private View bodyProgressView;


   private TextView mRecipientSummaryTextView;


   private RelativeLayout attachmentBar;


   private TextView mAttachmentCountTextView;


   private TextView bccButton;


   private Boolean mQuoteOriginal = true;


   private ViewGroup attachmentContainer2;


   private WebView mBodyWebView2;


   private Context ctx;


   private boolean draftNeedsSave = false;


   private boolean mSendOnExit;


   private boolean mInitiallyTextOnly;


   private ImageView lockIcon;


   private long currentAttachmentId = -1L;


   private View footerView;


   /**
    * Gathers the external recipients of To, Cc and Bcc into one map keyed as the chips views key
    * them, then sorts and de-duplicates each list. The LinkedHashMap keeps keys in first-seen
    * order, To before Cc before Bcc.
    */
   Map<String, List<EmailAddress>> collectRecipients() {
      Map<String, List<EmailAddress>> collectedRecipients = new LinkedHashMap<>();
      mergeRecipients(((ChipsEditTextView) toField).getAllExternalRecipients(),
            collectedRecipients);
      mergeRecipients(((ChipsEditTextView) ccField).getAllExternalRecipients(),
            collectedRecipients);
      mergeRecipients(((ChipsEditTextView) bccField).getAllExternalRecipients(),
            collectedRecipients);
      // Must run after all three merges; de-duplicating per field would leave an address repeated
      // across fields.
      sortAndDedupeRecipients(collectedRecipients);
      return collectedRecipients;
   }


   /**
    * Sorts each list of recipients by address and removes adjacent duplicates.
    */
   public static void sortAndDedupeRecipients(
         Map<String, List<EmailAddress>> curMap) {
      // Lists are sorted and de-duplicated in place; a key present in the map but mapped to a null
      // list would throw here.
      for (String k : curMap.keySet()) {
         List<EmailAddress> curList = curMap.get(k);
         // Addresses compare case-insensitively, and null addresses sort after every non-null one,
         // so they gather at the end of the list and the adjacent-duplicate pass below can
         // collapse them.
         Collections.sort(curList, (o1, o2) -> {
            if (o1.getAddress() != null && o2.getAddress() != null) {
               return o1.getAddress().toLowerCase().compareToIgnoreCase(o2.getAddress().toLowerCase());
            } else if (o1.getAddress() == null && o2.getAddress() == null) {
               return 0;
            } else if (o1.getAddress() == null) {
               return 1;
            } else {
               return -1;
            }
         });
         // Removing only adjacent duplicates is correct because the sort above has already placed
         // equal addresses next to each other, e.g. [b@x, A@x, a@x] sorts to [A@x, a@x, b@x] and
         // drops the second entry.
         ListIterator<EmailAddress> iterator = curList.listIterator();
         EmailAddress prevAddress = null;
         while (iterator.hasNext()) {
            EmailAddress curAddress = iterator.next();
            // Two entries count as duplicates when both addresses are null or both match ignoring
            // case; a null EmailAddress element is never removed and never causes a removal.
            if (prevAddress != null && curAddress != null &&
                  ((prevAddress.getAddress() == null && curAddress.getAddress() == null) ||
                        (curAddress.getAddress() != null && prevAddress.getAddress() != null && curAddress.getAddress().toLowerCase()
                              .equals(prevAddress.getAddress().toLowerCase())))) {
               iterator.remove();
            }
            // prevAddress advances even after a removal, so a run of three equal addresses still
            // keeps only the first.
            prevAddress = curAddress;
         }
      }
   }


   /**
    * Merges the given map of recipient lists into the target map.
    *
    * @param incomingRecepients The incoming map to be merged.
    * @param collectedRecipients The resultant map to merge incoming recepients into.
    */
   public static void mergeRecipients(
         Map<String, List<EmailAddress>> incomingRecepients,
         Map<String, List<EmailAddress>> collectedRecipients) {

      // Incoming lists are appended, not replaced, so an address found in two fields appears twice
      // until sortAndDedupeRecipients runs.
      for (String k : incomingRecepients.keySet()) {
         List<EmailAddress> list = collectedRecipients.get(k);
         if (list == null) {
            list = new ArrayList<>();
            // The target map creates a list the first time a key is seen; the incoming list's
            // elements are added, the list object itself is not shared.
            collectedRecipients.put(k, list);
         }
         list.addAll(incomingRecepients.get(k));
      }
   }


   @Override public void onRemoveSelected(final Set<String> selections) {
      // Posted to the handler so the chip views and summary text are changed on the handler's
      // thread after the current callback returns.
      handler.post(() -> {
         ((ChipsEditTextView) toField)
               .removeExternalRecipients(selections);
         ((ChipsEditTextView) ccField)
               .removeExternalRecipients(selections);
         ((ChipsEditTextView) bccField)
               .removeExternalRecipients(selections);
         // The summary is rebuilt only after all three fields have dropped the selections, so it
         // reflects the final recipient set.
         mRecipientSummaryTextView.setText(styleSubjectField());
      });
   }


   @Override public void onRemoveAll() {
      handler.post(() -> {
         ((ChipsEditTextView) toField).removeAllExternalRecipients();
         ((ChipsEditTextView) ccField).removeAllExternalRecipients();
         ((ChipsEditTextView) bccField).removeAllExternalRecipients();
         mRecipientSummaryTextView.setText(styleSubjectField());
      });
   }


   @Override public void setSendEnabled(boolean val) {
      mSpinnerView.setVisibility(val ? View.VISIBLE : View.GONE);
   }


   @Override public SelectionPresenterImpl createRecipientEditor(SelectionContract.SelectionView view) {
      return new SelectionPresenterImpl(view, collectRecipients());
   }


   private void registerDraftDeleteListener() {
      if (FeatureFlags.isDraftSyncSupport()) {
         io.reactivex.observers.DisposableObserver subscribe = EventDispatcher.getInstance().subscribe(EventType.draftDeleteQueue, new EventSubscriber<DraftDeleteRequest>() {
            @Override public void onNext(DraftDeleteRequest t) {
               onEvent(t);
            }

            public void onEvent(DraftDeleteRequest mailBoxRemovedEvent) {
               // Exits only when both the server id and the mailbox match the draft; an unsaved
               // draft has a null server id or a mailbox key of -1 and is never closed by this
               // event.
               if (draftMessage.serverId != null && draftMessage.mailboxKey != -1L && draftMessage.serverId
                     .equals(mailBoxRemovedEvent.getFolderName()) && draftMessage.mailboxKey == mailBoxRemovedEvent
                     .getDraftId().longValue()) {
                  // Set before exitCompose so the exit path sees that the exit was forced by the
                  // server-side removal.
                  exitRequested = true;
                  exitCompose(true);
                  LogHelper.debug("MessageCompose", "Exiting compose as the draft message deleted from server.");
               }
            }
         });

         // The subscription is kept so onMAMDestroy can dispose it; without that the listener
         // would outlive the activity.
         subscription.add(subscribe);
      }
   }


   private void registerAttachmentSyncListener() {
      if (FeatureFlags.isDraftSyncSupport()) {
         io.reactivex.observers.DisposableObserver subscribe = EventDispatcher.getInstance().subscribe(EventType.draftAttachmentSyncResponseQueue, new EventSubscriber<AttachmentSyncResponse>() {
            @Override public void onNext(AttachmentSyncResponse t) {
               onEvent(t);
            }

            public void onEvent(AttachmentSyncResponse attachmentSyncEvent) {
               // Events for any other mailbox or message are ignored, so a sync for a different
               // draft cannot change these attachments.
               if (attachmentSyncEvent.getStartTime() == draftMessage.mailboxKey &&
                     attachmentSyncEvent.getEndTime() == draftMessage.getId()) {
                  if (attachmentSyncEvent.getPending()) {
                     // The attachment list is changed and redrawn under its own lock so the views
                     // are never built from a half-updated list.
                     synchronized (attachments) {
                        attachments.clear();
                        populateAttachmentViews();
                     }
                  }

                  if (attachmentSyncEvent.getOldState() != null) {
                     synchronized (attachments) {
                        attachments.remove(attachmentSyncEvent.getOldState());
                        populateAttachmentViews();
                     }
                  }
                  if (attachmentSyncEvent.getNewState() != null) {
                     addAttachment(attachmentSyncEvent.getNewState());
                  }
                  LogHelper.debug("MessageCompose", "Refreshing attachment UI as draft attachment sync response received from server.");
               }
            }
         });

         subscription.add(subscribe);
      }
   }


   private void handleComposeIntent(android.content.Intent intent) {
      setAccountFromIntent(intent);
      // Share, view and send-to style actions build a new message from the intent data, so saving
      // and sending are enabled right away.
      if (android.content.Intent.ACTION_VIEW.equals(action) ||
            android.content.Intent.ACTION_SENDTO.equals(action) || android.content.Intent.ACTION_SEND.equals(action) ||
            android.content.Intent.ACTION_SEND_MULTIPLE.equals(action) ||
            "com.pelvaro.email.intent.action.MEETING_RESPONSE".equals(action) ||
            "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE".equals(action) ||
            "com.pelvaro.email.intent.action.SENDTO".equals(action)) {
         handleIntent(intent);
         setSaveEnabled(true);
         setSendEnabled2(true);
      } else if ("com.pelvaro.email.intent.action.REPLY".equals(action) ||
            "com.pelvaro.email.intent.action.REPLY_ALL".equals(action) ||
            "com.pelvaro.email.intent.action.FORWARD".equals(action) || "com.pelvaro.email.intent.action.DELETE_EVENT".equals(action)) {
         // A message id of -1 means no source message was given; the event extras are then used to
         // load it instead.
         long messageId = Intent.getLongExtra(getIntent(), "message_id", -1L);
         if ("com.pelvaro.email.intent.action.FORWARD".equals(action)) {
            // Only a forward reads this extra; it defaults to true so forwards keep the original
            // attachments unless told otherwise.
            allowForwardedAttachments = Intent.getBooleanExtra(getIntent(), "allow_forwarded_attachments", true);
         }
         if (messageId != -1L) {
            loadMessageWithRestriction(messageId,
                  true);
         } else {
            applyIntentExtras(intent);
         }
         boolean runningLate = Intent.getBooleanExtra(getIntent(), "running_late", false);
         if (runningLate) {
            setBodyWithSignature(Intent.getStringExtra(getIntent(), "android.intent.extra.TEXT"), account);
         }
         // Extra attachments are added only for reply and reply-all, not for forward or event
         // deletion.
         if (Intent.hasExtra(getIntent(), "mail_attachments") && ("com.pelvaro.email.intent.action.REPLY".equals(action) || "com.pelvaro.email.intent.action.REPLY_ALL".equals(action))) {
            long[] attachmentIds = Intent.getLongArrayExtra(getIntent(), "mail_attachments");
            if (attachmentIds != null && attachmentIds.length > 0) {
               loadAttachments(attachmentIds);
            }
         }
      } else if ("com.pelvaro.email.intent.action.EDIT_DRAFT".equals(action) || "com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(action)) {
         long messageId = Intent.getLongExtra(getIntent(), "message_id", -1L);
         if ("com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(action)) {
            // An outbox item being edited has to be saved again when leaving, which this flag
            // records.
            draftNeedsSave = true;
         }
         loadDraft(messageId, null, true);
      } else {
         if ("com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE".equals(action)) {
            long[] attachmentIds = Intent.getLongArrayExtra(getIntent(), "mail_attachments");
            loadAttachments(attachmentIds);
         }
         // A brand-new message gets the signature with no quoted text before it.
         setBodyWithSignature(null, account);
         setSendEnabled2(true);
      }
   }


   /**
    * Loads the original message named by the intent's event extras and fills the compose
    * fields from it.
    */
   private void applyIntentExtras(android.content.Intent i) {
      handleIntent(i);
      bodyForced = true;
      final String instanceId = Intent.getStringExtra(getIntent(), "event_instance_id");
      final String messageServerId = Intent.getStringExtra(getIntent(), "sync_id");
      final long messageEventId = Intent.getLongExtra(getIntent(), "event_id", -1L);
      final long messageCalendarId = Intent.getLongExtra(getIntent(), "calendar_id", -1L);
      new ForwardMessageTask(messageEventId, messageServerId,
            messageCalendarId, instanceId, new ComposeCallback() {
         @Override public void onDraftLoaded(
               Message2 messageToSave) {
            draft = messageToSave;
            // Encryption is required when S/MIME encryption applies, except for a forward of a
            // source that is signed only; a null source on a forward also requires it.
            encryptRequired = hasSmimeEncryption()
                  && (isForwardAction() && draft != null
                  ? !draft.isSignedOnly() : true);
            if (encryptRequired) {
               boolean autoDetected = false;
               if (draft != null) {
                  // Encryption is switched on automatically only when an encryption certificate is
                  // available and the source itself was encrypted.
                  autoDetected = SmimeUtils.isEncryptionCertAvailable(ctx, account.getId()) && draft.isEncrypted();
               }
               if (account.shouldEncrypt() || autoDetected) {
                  onSmimeStatusEnabled();
               } else {
                  onSmimeStatusDisabled();
               }
            } else if (draft != null && draft.isEncrypted()) {
               showErrorBanner2(Activity.getString(MessageCompose.this,
                     com.pelvaro.mail.droid.cigna.R.string.error_text_encryption), true);
            }
            updateLockIcon();
            updateEncryptionStatus();
            // The list is replaced rather than cleared, so any earlier reference to the old list
            // keeps its contents.
            pendingAttachments = new ArrayList<>();
            // This reads draft without the null check used above; a null draft would throw here.
            if (draft.attachments != null) {
               pendingAttachments.addAll(draft.attachments);
               if (isForwardAction()) {
                  // Forwarded attachments are merged into the current list, and the draft is
                  // marked changed only if the merge actually added something.
                  if (mergeAttachmentLists(attachments,
                        pendingAttachments, true)) {
                     populateAttachmentViews();
                     setSaveEnabled(true);
                  }
               }
            }
            buildQuoteHeader(draft);
            if (isReplyRestricted() || isReplyAllRestricted()) {
               final String inlineAttachment = replaceInlineImageUris(
                     draft.htmlBody, (ArrayList) pendingAttachments);
               richTextToggle.setContent(draft.textBody, inlineAttachment);
            }

            processSourceMessage(draft, account, false);
            setBodyWithSignature(null, account);
            if (account.isAS16OrAboveAccount()) {
               attachIcon.setVisibility(View.INVISIBLE);
            }
         }

         // Called when the source message cannot be loaded; the error toast is skipped when
         // sSuppressLoadError is set, and the screen always closes.
         @Override public void onReady() {
            if (!sSuppressLoadError) {
               CommonUtils.showToastResource(MessageCompose.this, com.pelvaro.mail.droid.cigna.R.string.error_loading_message_body);
            }
            finish();
         }
      }).execute((Void[]) null);
   }


   @Override protected void ctx_onRestoreInstanceState(Bundle inState) {

      // Views must exist before the superclass restores their saved state.
      findViews();
      super.ctx_onRestoreInstanceState(inState);

      if (inState.getBoolean("com.pelvaro.email.activity.MessageCompose.ccShown")) {
         showRecipientsPanel(ccField.getId());
      }

      bodyProgressView.setVisibility(inState.getBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown") ? View.VISIBLE : View.GONE);
      mBodyWebView2.setVisibility(inState.getBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown") ? View.VISIBLE : View.GONE);

      updateQuotedTextState();

      // A missing saved license falls back to NO_RESTRICTION, so later code can rely on this field
      // never being null.
      irmRestriction2 = (RightsManagementLicense) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.irmTemplate");
      if (irmRestriction2 == null) {
         irmRestriction2 = RightsManagementLicense.NO_RESTRICTION;
      }
      mPolicy = (AccountPolicy) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.policy");
      irmEnabled = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.irmEnabled");
      updateIrmIndicator();
      autoSaveEnabled = inState
            .getBoolean("com.pelvaro.email.activity.MessageCompose.draftsNeedsSaving");
      // The old value is kept so the send control is refreshed only when the restored value
      // differs.
      boolean sendEnabled2 = sendEnabled;
      sendEnabled = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.sendEnabled");
      if (sendEnabled2 != sendEnabled) {
         updateSendEnabled();
      }
      cameraOutputUri = (Uri) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.mediaStoreImageUri");
      if (bodyWebView != null && inState.getBoolean("com.pelvaro.email.activity.MessageCompose.isWebViewFocused", false)) {
         // The next check is suppressed so restoring focus to the body is not taken as a user
         // edit.
         bodyEditor.suppressNextCheck();
         bodyWebView.requestFocus();
      }
      draftNeedsSave = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.unlockOutboxItem");
      currentAttachmentId = inState.getLong("com.pelvaro.email.activity.MessageCompose.mCurrentDownloadedAttachment");
      // Defaults to -1, meaning no account, when the state was saved without an account id.
      accountId = inState.getLong("com.pelvaro.email.activity.MessageCompose.mAccountId", -1L);
   }


   @Override public void setIntent(android.content.Intent i) {
      super.setIntent(i);
      // Keeps the reply action in step with every new intent set on this activity.
      changeReplyAction(Intent.getAction(i));
   }


   private void setSendAllowed(boolean enabled) {
      // The icon is refreshed only when the value really changes.
      if (mQuoteOriginal.booleanValue() != enabled) {
         mQuoteOriginal = enabled;
         updateSignatureIcon();
      }
   }


   @Override public void onMAMResume() {
      super.onMAMResume();
      bodyEditor2.setCallback(this);
      // Marked dirty on every resume so the next save or check reconsiders the draft.
      isDirty = true;
      if (account != null) {
         new CheckAccountMessagesTask(loaderCancelGroup).execute(new Void[] {null});
      }
      bodyEditor.attachEditText(bodyEditor2);
      // Outbox edits never auto-save; they are saved when leaving, through draftNeedsSave.
      if (autoSave && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
         scheduleAutoSave();
      }
   }


   @Override public void onMAMPause() {
      super.onMAMPause();
      bodyEditor2.setCallback(null);
      if (autoSave && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
         // Cancel any pending auto-save
         handler.removeCallbacks(autoSaveRunnable);
         // Pending auto-save is cancelled first so it cannot run again after this save on pause.
         autoSaveIfNeeded();
      }
   }


   @Override protected void ctx_onStop() {
      super.ctx_onStop();
      // Drafts sync starts only for a draft that is already saved in a real mailbox and has no
      // unsaved changes or flag changes.
      if (!draftFlagsChanged && !autoSaveEnabled && draftMessage.isSaved()
            && draftMessage.mailboxKey != -1L) {
         attachmentLoader.startDraftsSync();
         LogHelper.info("MessageCompose", "DraftsSyncJobService started from onStop()");
      }
   }


   @Override public void onMAMDestroy() {
      super.onMAMDestroy();
      // The draft is saved before the listeners and loaders it may depend on are released below.
      autoSaveIfNeeded();
      // Release the read/write permission granted on the camera output URI.
      if (cameraOutputUri != null) {
         Activity.revokeUriPermission(this, cameraOutputUri, (android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
      }
      attachmentLoader.removeListener(attachmentLoader2);
      loaderCancelGroup.cancelAll();
      if (accountSyncAdapterA != null && accountSyncAdapterA instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterA).close();
      }
      if (accountSyncAdapterB != null && accountSyncAdapterB instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterB).close();
      }
      if (accountSyncAdapterC != null && accountSyncAdapterC instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterC).close();
      }
      // Disposed only if not already disposed, so a second destroy does not dispose twice.
      if (subscription != null && !subscription.isDisposed()) {
         subscription.dispose();
      }
      releaseControllers();
   }


   private void releaseControllers() {
      // Each adapter is released only when its field is a chips view, which is when it was set up
      // as a RecipientAdapter.
      if (toField instanceof ChipsEditTextView) {
         ((RecipientAdapter) accountSyncAdapterA).release();
      }
      if (ccField instanceof ChipsEditTextView) {
         ((RecipientAdapter) accountSyncAdapterB).release();
      }
      if (bccField instanceof ChipsEditTextView) {
         ((RecipientAdapter) accountSyncAdapterC).release();
      }
   }


   private interface ComposeCallback {
      void onReady();

      void onDraftLoaded(Message2 messageToSave);
   }


   private class StringPair {
      String name;
      String value;

      StringPair(String name2, String value2) {
         name = name2;
         value = value2;
      }
   }


    static final InputFilter EMAIL_ADDRESS_FILTER;


    private View ccRow2;


    private View ccBccFieldDivider;


    private View attachmentRow;


    private WebView bodyWebView2;


    private TextView attachmentCountView;


    private ImageView addRecipientIcon;


    private ImageView attachmentIcon2;


    private View classificationButton;


    private ViewGroup mHeaderContainer;


    private boolean attachmentsExpanded;


    private ExternalRecipientTracker mWebViewBridge;


    private BlockedSenderFilter externalChecker;


    private EditText mSubjectInput;


    private long draftId = -1L;


    private List<EmailContent.Attachment> ccRecipients = new ArrayList<>();


    private interface AttachmentLoadedCallback {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }


    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // The draft id is stored only once the draft has been saved; -1 means it has not been
        // stored yet.
        long draftId = this.draftMessage.getId();
        if (draftId != -1L) {
            outState.putLong("com.pelvaro.email.activity.MessageCompose.draftId", draftId);
        }
        // A visibility of 0 is View.VISIBLE, so these flags record whether the cc/bcc row and the
        // quoted text area were showing.
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.ccShown", this.ccRow2.getVisibility() == 0);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown", this.bodyProgressView.getVisibility() == 0);
        outState.putString("com.pelvaro.email.activity.MessageCompose.action", this.action);
        outState.putLong("com.pelvaro.email.activity.MessageCompose.requestId", this.draftId);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.irmTemplate", this.irmRestriction);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.policy", this.mPolicy);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.irmEnabled", this.irmEnabled);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.draftsNeedsSaving", this.autoSaveEnabled);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.sendEnabled", this.sendEnabled);
        outState.putParcelable("com.pelvaro.email.activity.MessageCompose.mediaStoreImageUri", this.cameraOutputUri);
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.isShowingRteToolbar", this.bodyPending2);
        // recipientSummary comes from findActivityView and may be missing in some layouts. This
        // call assumes it is present.
        outState.putString("com.pelvaro.email.activity.MessageCompose.ccBccFromText", this.recipientSummary.getText().toString());
        outState.putBoolean("com.pelvaro.email.activity.MessageCompose.unlockOutboxItem", this.draftNeedsSave);
        outState.putLong("com.pelvaro.email.activity.MessageCompose.mCurrentDownloadedAttachment", this.currentAttachmentId);
        // Focus of the body web view is stored only when the web view exists.
        if (this.bodyWebView != null) {
            outState.putBoolean("com.pelvaro.email.activity.MessageCompose.isWebViewFocused", this.bodyWebView.isFocused());
        }
        Account account = this.account;
        if (account != null) {
            long accountId = account.getId();
            // An account id of -1 is not stored, so a restore without this key can tell that there
            // was no account.
            if (accountId != -1L) {
                outState.putLong("com.pelvaro.email.activity.MessageCompose.mAccountId", accountId);
            }
        }
    }


    @Override
    public void ctx_onBackPressed() {
        // While the classification chooser is showing, Back closes only the chooser and refreshes
        // its description. Otherwise Back cancels the compose screen.
        ChooserListFragment chooserListFragment = this.classificationFragment;
        if (chooserListFragment != null && chooserListFragment.isVisible()) {
            this.classificationFragment.resetListener();
            hideClassificationChooser();
            showPriorityLabel();
            super.ctx_onBackPressed();
            return;
        }
        exitCompose(true);
    }


    /** The chooser leaves with the back stack entry that showed it; the reference to it is dropped. */
    private void hideClassificationChooser() {
        this.classificationFragment = null;
    }


    /** Email classification (read in onCreate) under the names the views and the draft save read it. */
    private void loadState() {
        this.autoPrefixSubject = sAutoPrefixSubject;
        this.classificationEnabled = sAutoPrefixSubject;
        this.protectiveMarkingEnabled = sAutoPrefixSubject;
    }


    /** The quoted-text header, divider and bar follow the quoted text area. */
    private void updateQuotedTextState() {
        int visibility = bodyProgressView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        ViewUtils.setViewVisibility(quotedTextDivider, visibility);
        ViewUtils.setViewVisibility(quotedTextHeader, visibility);
        ViewUtils.setViewVisibility(quotedTextBar, visibility);
    }


    private boolean hasDraft() {
        return this.draft != null;
    }


    private boolean isFromWithinApp() {
        android.content.Intent intent = getIntent();
        // Reads the extra through the citrix Intent wrapper. It is false when the extra or the
        // intent itself is missing.
        return intent != null && Intent.getBooleanExtra(intent, "from_within_app", false);
    }


    private boolean isFromWidget() {
        android.content.Intent intent = getIntent();
        return intent != null && Intent.getBooleanExtra(intent, "from_widget", false);
    }


    private void setSendEnabled2(boolean enabled) {
        // Acts only on a real change of state. Otherwise watchTextChanges would add the same
        // watcher to every field again, and each edit would then be reported more than once.
        if (this.mPendingDiscard != enabled) {
            this.mPendingDiscard = enabled;
            watchTextChanges();
            // Set when the draft has no changes at this point, which setSaveEnabled then uses to
            // hold back saving until something is edited.
            this.encryptionRequested = !hasPendingChanges();
        }
    }


    private void setSaveEnabled(boolean enabled) {
        // Saving is allowed only when requested and, if encryptionRequested is set, only once
        // there are pending changes.
        boolean saveEnabled = enabled && (!this.encryptionRequested || hasPendingChanges());
        if (this.autoSaveEnabled != saveEnabled) {
            this.autoSaveEnabled = saveEnabled;
        }
        // Send state follows only whether any recipient field has text, whatever the enabled
        // argument is.
        boolean sendEnabled = hasRecipients();
        if (this.sendEnabled != sendEnabled) {
            this.sendEnabled = sendEnabled;
            updateSendEnabled();
        }
    }


    private void saveIfNew() {
        // An id of -1 means the draft has never been stored, so only a new draft is auto-saved
        // here. Drafts already stored are left alone.
        if (this.draftMessage.getId() == -1L) {
            autoSaveIfNeeded();
        }
    }


    boolean hasPendingChanges() {
        // A draft counts as changed when any recipient field or the subject has non-blank text,
        // the body differs from its default, or at least one attachment is listed.
        boolean hasChanges = hasRecipients() || TextUtils.getTrimmedLength(this.subjectField.getText()) != 0 || !isBodyDefault() || !this.attachments.isEmpty();
        return hasChanges;
    }


    boolean hasRecipients() {
        // Text made only of whitespace does not count as a recipient, because trimmed lengths are
        // compared with zero.
        boolean hasRecipient = TextUtils.getTrimmedLength(this.toField.getText()) != 0 || TextUtils.getTrimmedLength(this.ccField.getText()) != 0 || TextUtils.getTrimmedLength(this.bccField.getText()) != 0;
        return hasRecipient;
    }


    // The body counts as untouched while it is empty or holds only the signature.
    private boolean isBodyDefault() {
        // The signature form must match what is written into a new body: two newlines followed by
        // buildSignature for the current account. Any other text, even only whitespace, counts as
        // a change.
        return this.bodyEditor2.length() == 0 || this.bodyEditor2.getText().toString().equals("\n\n" + buildSignature(this.account));
    }


    public void linkLabelToField(final int labelId, final int fieldId) {
        View label = findViewById(labelId);
        // Labels are optional in some layouts and are skipped when absent, but the target field
        // must exist.
        if (label != null) {
            final View field = ViewUtils.findRequiredView(this, fieldId);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionTracker.trackViewClick(v);
                    field.requestFocus();
                }
            });
        }
    }


    @SuppressLint({"New API's are used safely with additional platform version checks"}


)
    private void findViews() {
        Resources res = Activity.getResources(this);
        this.scrollView = (ScrollView) ViewUtils.findRequiredView(this, R.id.message_compose_scroll_view);
        this.mSubjectInput = (EditText) ViewUtils.findActivityView(this, R.id.dummy_view);
        this.mAttachmentContainer = (ViewGroup) ViewUtils.findActivityView(this, R.id.to_content);
        this.imageSelector = (ImageSelectorView) ViewUtils.findRequiredView(this, R.id.image_attachment_view);
        this.mImageSelector = this.imageSelector;
        // When the to_content container exists, each recipient field is looked up inside its own
        // container; otherwise it is looked up across the whole activity.
        if (this.mAttachmentContainer != null) {
            this.toField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mAttachmentContainer, R.id.to);
            this.mRecipientContainer = (ViewGroup) findViewById(R.id.cc_content);
            this.ccField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mRecipientContainer, R.id.cc);
            this.mHeaderContainer = (ViewGroup) findViewById(R.id.bcc_content);
            this.bccField = (MultiAutoCompleteTextView) citrix.android.view.ViewGroup.findViewById(this.mHeaderContainer, R.id.bcc);
        } else {
            this.toField = (MultiAutoCompleteTextView) ViewUtils.findRequiredView(this, R.id.to);
            this.ccField = (MultiAutoCompleteTextView) ViewUtils.findRequiredView(this, R.id.cc);
            this.bccField = (MultiAutoCompleteTextView) ViewUtils.findRequiredView(this, R.id.bcc);
        }
        this.ccRow = ViewUtils.findRequiredView(this, R.id.to_add);
        this.ccBccRow = ViewUtils.findRequiredView(this, R.id.cc_add);
        this.attachmentsHeaderRow = ViewUtils.findRequiredView(this, R.id.bcc_add);
        // The add buttons that the recipient fields show while they have focus.
        this.toActionView = this.ccRow;
        this.ccActionView = this.ccBccRow;
        this.bccActionView = this.attachmentsHeaderRow;
        this.ccRow.setOnClickListener(this);
        this.ccBccRow.setOnClickListener(this);
        this.attachmentsHeaderRow.setOnClickListener(this);
        this.expandIcon = (ImageView) ViewUtils.findRequiredView(this, R.id.smime_status);
        // The lock icon: hidden on each focus change, shown again for the To field by updateLockIcon.
        this.recipientActionIcon = this.expandIcon;
        this.expandIcon.setOnClickListener(this);
        // The recipient fields are cast to ChipsEditTextView below with no type check, so the
        // layout must supply that widget type.
        this.toField.setOnFocusChangeListener(this.mFocusListener);
        this.ccField.setOnFocusChangeListener(this.mFocusListener);
        this.bccField.setOnFocusChangeListener(this.mFocusListener);
        this.toField.setOnClickListener(this);
        this.ccField.setOnClickListener(this);
        this.bccField.setOnClickListener(this);
        this.externalChecker = BlockedSenderFilter.getInstance();
        ((ChipsEditTextView) this.toField).setExternalRecipientManager(this.externalChecker);
        ((ChipsEditTextView) this.ccField).setExternalRecipientManager(this.externalChecker);
        ((ChipsEditTextView) this.bccField).setExternalRecipientManager(this.externalChecker);
        this.attachmentHeader = ViewUtils.findRequiredView(this, R.id.from_content);
        this.attachmentToggle = ViewUtils.findRequiredView(this, R.id.from_content_divider);
        this.subjectView = (TextView) ViewUtils.findRequiredView(this, R.id.from);
        this.mFromView = this.subjectView;
        this.ccRow2 = ViewUtils.findRequiredView(this, R.id.cc_bcc_wrapper);
        this.attachmentLabelRow = ViewUtils.findRequiredView(this, R.id.when_layout);
        this.attachmentLabel = (TextView) ViewUtils.findRequiredView(this, R.id.when);
        this.attachmentRow = ViewUtils.findRequiredView(this, R.id.when_bottom_line);
        this.subjectField = (EditText) ViewUtils.findRequiredView(this, R.id.subject);
        this.mSubjectField = this.subjectField;
        this.subjectField.setOnFocusChangeListener(this.mFocusListener);
        this.subjectField.setOnClickListener(this);
        this.subjectField.addTextChangedListener(this.subjectWatcher);
        this.attachmentsArea = ViewUtils.findRequiredView(this, R.id.subject_bottom_line);
        this.bodyEditor2 = (RichEditText) ViewUtils.findRequiredView(this, R.id.body_text);
        this.bodyEditor2.setOnClickListener(this);
        this.quotedContainer = (ViewGroup) ViewUtils.findRequiredView(this, R.id.attachments);
        this.attachmentContainer2 = ViewUtils.findRequiredView(this, R.id.attachment_container);
        this.attachmentsHeader = (ViewGroup) ViewUtils.findRequiredView(this, R.id.attachment_header);
        this.attachmentsHeader.setOnClickListener(this);
        // The header that expands and collapses the attachment list, and the list it expands.
        this.extraRecipientsHeader = this.attachmentsHeader;
        this.attachmentSummary = (ViewGroup) this.attachmentsHeader;
        this.extraRecipientsContainer = this.attachmentContainer = this.quotedContainer;
        // These statics are overwritten every time views are found, so every instance shares the
        // last values set.
        attachmentCountFormat = res.getString(R.string.No_of_Attachment);
        lastDraftFlags = R.drawable.ico_arrow_down_m_color_selector;
        draftStatus = R.drawable.ico_arrow_up_m_color_selector;
        this.attachmentIcon = (ImageView) ViewUtils.findRequiredView(this, R.id.attachment_button);
        this.attachmentIcon.setImageResource(lastDraftFlags);
        this.extraRecipientsIcon = this.attachmentIcon;
        expandIconRes = lastDraftFlags;
        collapseIconRes = draftStatus;
        this.attachmentCountText = (TextView) ViewUtils.findRequiredView(this, R.id.attachment_text);
        // Attachments start collapsed, so the down arrow is shown and the attachment list is
        // hidden.
        this.attachmentsExpanded = false;
        // 8 is View.GONE.
        ViewUtils.setViewVisibility(this.quotedContainer, 8);
        this.bodyProgressView = ViewUtils.findRequiredView(this, R.id.quoted_text_area);
        this.bodyWebView = (WebView) ViewUtils.findRequiredView(this, R.id.webView);
        // setupWebView runs before the toolbar is built, and the toolbar receives
        // javascriptHelper. Building the toolbar first would pass it a helper that is not yet set
        // up.
        setupWebView();
        this.bodyWebView2 = this.mBodyWebView2 = this.bodyWebView;
        this.bodyWebView2.setOnLongClickListener(this.mLongClickListener);
        this.bodyWebView2.setOnFocusChangeListener(this.mFocusListener);
        this.bodyEditor = new RichTextToolbar(this, this.bodyEditor2, this, this.bodyWebView2, this.javascriptHelper);
        this.attachmentCountView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_permission_text);
        this.attachmentCountView.setVisibility(View.GONE);
        // The same address filter array is shared by all three recipient fields.
        InputFilter[] filters = {EMAIL_ADDRESS_FILTER};
        this.toField.setFilters(filters);
        this.ccField.setFilters(filters);
        this.bccField.setFilters(filters);
        this.bodyProgressView.setVisibility(View.GONE);
        updateWebViewVisibility(false, false);
        EmailAddressValidator addressValidator = new EmailAddressValidator();
        // Adapters are created before configureRecipientFields runs, and both run before the
        // tokenizers and validators are attached.
        initAutoCompleteAdapters();
        setupRecipientFields();
        this.toField.setTokenizer(new Rfc822Tokenizer());
        this.toField.setValidator(addressValidator);
        this.ccField.setTokenizer(new Rfc822Tokenizer());
        this.ccField.setValidator(addressValidator);
        this.bccField.setTokenizer(new Rfc822Tokenizer());
        this.bccField.setValidator(addressValidator);
        this.ccButton = ViewUtils.findActivityView(this, R.id.cc_bcc_field);
        this.ccBccExpandIcon = (ImageView) this.ccButton;
        this.bccRow = this.ccButton;
        this.mCc = this.ccField;
        if (this.ccButton != null) {
            this.ccButton.setOnClickListener(this);
        }
        this.ccBccFieldDivider = ViewUtils.findActivityView(this, R.id.cc_bcc_field_divider);
        this.bccRow2 = this.ccBccFieldDivider;
        this.recipientSummary = (TextView) ViewUtils.findActivityView(this, R.id.cc_bcc_text);
        this.subjectLabel = this.mRecipientSummary = this.mRecipientSummaryTextView = this.recipientSummary;
        this.formattingBar = ViewUtils.findActivityView(this, R.id.rte_toolbar);
        linkLabelToField(R.id.to_label, R.id.to);
        linkLabelToField(R.id.cc_label, R.id.cc);
        linkLabelToField(R.id.bcc_label, R.id.bcc);
        linkLabelToField(R.id.subject_title, R.id.subject);
        linkLabelToField(R.id.composearea_tap_trap_bottom, R.id.body_text);
        this.mDraftId = res.getString(R.string.compose_more_string);
        this.moreRecipientsFormat = this.mDraftId;
        this.attachmentIcon2 = (ImageView) ViewUtils.findActivityView(this, R.id.rte_toolbar_button);
        this.richTextButton = this.attachmentIcon2;
        if (this.attachmentIcon2 != null) {
            this.attachmentIcon2.setOnClickListener(this);
        }
        ImageView imageSelectorButton = (ImageView) ViewUtils.findActivityView(this, R.id.image_selector_button);
        this.selectorIcon = imageSelectorButton;
        if (imageSelectorButton != null) {
            imageSelectorButton.setOnClickListener(this);
            imageSelectorButton.setVisibility(View.VISIBLE);
        }
        this.mSpinnerView = ViewUtils.findActivityView(this, R.id.external_recipient_selection_button);
        if (this.mSpinnerView != null) {
            this.mSpinnerView.setOnClickListener(this);
        }
        this.mWebViewBridge = new ExternalRecipientTracker(this, this.externalChecker);
        this.mExternalRecipientTracker = this.mWebViewBridge;
        this.attachIcon = (ImageView) ViewUtils.findActivityView(this, R.id.add_attachment);
        if (this.attachIcon != null) {
            this.attachIcon.setOnClickListener(this);
        }
        this.attachmentBar = (RelativeLayout) ViewUtils.findActivityView(this, R.id.attachment_toolbar);
        this.optionsBar = this.attachmentBar;
        this.addRecipientIcon = (ImageView) ViewUtils.findActivityView(this, R.id.irm_set_permission);
        if (this.addRecipientIcon != null) {
            this.addRecipientIcon.setOnClickListener(this);
            // The permission button is shown only when Exchange reports that IRM is supported (0
            // is VISIBLE, 8 is GONE).
            this.addRecipientIcon.setVisibility(!ExchangeConfig.isIrmSupported() ? 8 : 0);
        }
        this.cameraImage = (ImageView) ViewUtils.findActivityView(this, R.id.priority);
        this.priorityIcon = this.cameraImage;
        if (this.cameraImage != null) {
            this.cameraImage.setContentDescription(EventFormatter.getImportanceLabel(this.context, 1));
            this.cameraImage.setOnClickListener(this);
        }
        this.accountIcon = (ImageView) ViewUtils.findActivityView(this, R.id.reply);
        this.replyToggleIcon = (ImageView) this.accountIcon;
        // accountIcon and attachmentPreview are used without null checks, so the layout must
        // include these views.
        this.accountIcon.setVisibility(View.GONE);
        this.accountIcon.setOnClickListener(this);
        this.attachmentPreview = (ImageView) ViewUtils.findActivityView(this, R.id.overflow);
        this.attachmentPreview.setOnClickListener(this);
        this.accountView = ViewUtils.findActivityView(this, R.id.footer_icons_container);
        this.optionsView = this.accountView;
        this.classificationButton = ViewUtils.findActivityView(this, R.id.set_email_classification);
        this.mBccButton = this.classificationButton;
        this.attachmentDivider = ViewUtils.findActivityView(this, R.id.classification_bottom_line);
        // Classification controls appear only when autoPrefixSubject is set, and bccButton is
        // looked up only in that case.
        if (!this.autoPrefixSubject) {
            ViewUtils.setViewVisibility(this.classificationButton, 8);
            ViewUtils.setViewVisibility(this.attachmentDivider, 8);
        } else if (this.classificationButton != null) {
            this.classificationButton.setOnClickListener(this);
            this.bccButton = (TextView) ViewUtils.findActivityView(this, R.id.classification_description);
            showPriorityLabel();
        }
        setTextDirections();
        setupActionBar();
        this.toField.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens on the To field that was
        // just focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void setTextDirections() {
        // Text direction 1 is TEXT_DIRECTION_FIRST_STRONG and alignment 2 is
        // TEXT_ALIGNMENT_TEXT_START, so text is laid out by its own script.
        this.bodyProgressView.setTextDirection(1);
        this.bodyProgressView.setTextAlignment(2);
        this.bodyWebView2.setTextDirection(1);
        this.bodyWebView2.setTextAlignment(2);
        this.bodyEditor2.setTextDirection(1);
        this.bodyEditor2.setTextAlignment(2);
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // The formatting toolbar is paused only when a selection action mode starts while the web
        // view body has focus.
        if (!this.bodyWebView2.isFocused()) {
            return;
        }
        this.bodyEditor.disableToolbar();
    }


    @Override
    public void onActionModeFinished(ActionMode mode) {
        // Resumes only under the same focus condition as the pause above, before the superclass
        // finishes the mode.
        if (this.bodyWebView2.isFocused()) {
            this.bodyEditor.enableToolbar();
        }
        super.onActionModeFinished(mode);
    }


    private void watchTextChanges() {
        this.toField.addTextChangedListener(this.dirtyWatcher);
        this.ccField.addTextChangedListener(this.dirtyWatcher);
        this.bccField.addTextChangedListener(this.dirtyWatcher);
        this.subjectField.addTextChangedListener(this.dirtyWatcher);
        this.bodyEditor2.addTextChangedListener(this.dirtyWatcher);
    }


    private void unwatchTextChanges() {
        this.toField.removeTextChangedListener(this.dirtyWatcher);
        this.ccField.removeTextChangedListener(this.dirtyWatcher);
        this.bccField.removeTextChangedListener(this.dirtyWatcher);
        this.subjectField.removeTextChangedListener(this.dirtyWatcher);
        this.bodyEditor2.removeTextChangedListener(this.dirtyWatcher);
        // Besides removing the watchers, this also detaches the body editor from the toolbar.
        this.bodyEditor.detachEditText(this.bodyEditor2);
    }


    private void initAutoCompleteAdapters() {
        // Token fields get an autocomplete adapter bound to that view; plain fields fall back to a
        // dropdown adapter.
        if (this.toField instanceof ChipsEditTextView) {
            this.accountSyncAdapterA = new RecipientAdapter(this, (ChipsEditTextView) this.toField);
            this.toField.setAdapter((RecipientAdapter) this.accountSyncAdapterA);
        } else {
            this.accountSyncAdapterA = new RecipientDropdownAdapter(this);
            this.toField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterA);
        }
        if (this.ccField instanceof ChipsEditTextView) {
            this.accountSyncAdapterB = new RecipientAdapter(this, (ChipsEditTextView) this.ccField);
            this.ccField.setAdapter((RecipientAdapter) this.accountSyncAdapterB);
        } else {
            this.accountSyncAdapterB = new RecipientDropdownAdapter(this);
            this.ccField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterB);
        }
        if (this.bccField instanceof ChipsEditTextView) {
            this.accountSyncAdapterC = new RecipientAdapter(this, (ChipsEditTextView) this.bccField);
            this.bccField.setAdapter((RecipientAdapter) this.accountSyncAdapterC);
            return;
        }
        this.accountSyncAdapterC = new RecipientDropdownAdapter(this);
        this.bccField.setAdapter((RecipientDropdownAdapter) this.accountSyncAdapterC);
    }


  
  private View replyFooter;


  


  
  private ViewGroup mainLayout;


  
  private ImageView selectorIcon;


  
  private View attachmentsSelector;


  
  private String protectiveMarking;


  
  private boolean protectiveMarkingEnabled;


  
  // Parents of the recipient fields' suggestion popups
  private ViewGroup toContainer;


  
  private ViewGroup ccContainer;


  
  private ViewGroup bccContainer;


  
  boolean changed;


  
  // The message this compose quotes or replies to
  private Message2 sourceMessage;


  
  // Attachments of the source message that carry a content id
  private List<Attachment> inlineAttachments = new ArrayList<Attachment>();


  
  private int accountKeyValue = 0;


  
  private boolean replyFromDeletedMessage = false;


  
  private boolean irmProtected = false;


  


  
  // True when an outbox message is being edited
  private boolean editingOutboxMessage = false;


  
  private void setupRecipientField(MultiAutoCompleteTextView view, ViewGroup popupParent) {
    // Only a ChipsEditTextView gets the callback and popup parent. A plain field is left as it
    // is.
    if (view instanceof ChipsEditTextView) {
      ChipsEditTextView recipientView = (ChipsEditTextView) view;
      recipientView.setCallback(this);
      recipientView.setPopupParams(popupParent.getId());
    }
  }


  
  private void setupRecipientFields() {
    // Each field's popup opens under the row that holds it.
    toContainer = ViewUtils.findActivityView(this, R.id.to_content);
    ccContainer = ViewUtils.findActivityView(this, R.id.cc_content);
    bccContainer = ViewUtils.findActivityView(this, R.id.bcc_content);
    setupRecipientField(toField, toContainer);
    setupRecipientField(ccField, ccContainer);
    setupRecipientField(bccField, bccContainer);
  }


  
  /**
   * Loads a message for editing and populates the compose view with it.
   */
  private void loadDraft(long messageId, SaveDraftTask saveTask, final boolean populate) {
    // The id is set before loading so draftMessage refers to the requested message while the task
    // runs.
    draftMessage.setId(messageId);
    new DraftLoadTask(messageId, saveTask, new DraftLoadCallback() {
      
      @Override
      public void onDraftLoaded(Message2 result, MessageBody body, RightsManagementLicense aRestriction, int accountId) {
        // Without IRM support the restriction is discarded, so irmRestriction below falls back to
        // NO_RESTRICTION.
        if (!ExchangeConfig.isIrmSupported() && aRestriction != null) {
          aRestriction = null;
        }
        if (protectiveMarkingEnabled) {
          protectiveMarking = result.protectiveMarking;
          if (protectiveMarking != null) {
            // A null subject becomes "" so the marking can be taken off it.
            if (result.getSubject() == null) {
              result.setSubject("");
            }
            result.setSubject(ProtectiveMarking.removeMarking(protectiveMarking, result.getSubject()));
            updateProtectiveMarking();
          }
        }
        // Both conditions must hold: the intent asks to edit the outbox, and the message really is
        // in the outbox.
        editingOutboxMessage = "com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))
            && Mailbox.getMailboxType(MessageCompose.this, result.mailboxKey) == Mailbox.TYPE_OUTBOX;
        result.htmlBody = body.getHtmlContent();
        result.textBody = body.getTextContent();
        result.htmlQuote = body.getHtmlReply();
        result.textQuote = body.getTextReply();
        result.quoteHeader = body.getIntroText();
        result.sourceKey = body.getSourceKey();
        irmProtected = result.isIrmProtected();
        // draftMessage is replaced only after the body fields are copied onto result, so later
        // steps see the full draft.
        draftMessage = result;
        draft = mDraft = result;
        irmRestriction = aRestriction == null ? RightsManagementLicense.NO_RESTRICTION : aRestriction;
        updateIrmIndicator();
        if ((result.flags & 0x200) != 0) {
          action = "com.pelvaro.email.intent.action.MEETING_RESPONSE";
        } else if ((result.flags & 0x400) != 0) {
          action = "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE";
        }
        // Fields are filled only after the attachments are loaded. This way the image getter and
        // inline URI replacement in populateFields can find them.
        loadAttachments(result.getId(), account, attachments -> applyAttachments(result, populate, attachments));
        // A sourceKey of -1 means there is no source message to load.
        if (result.sourceKey != -1L) {
          loadMessageWithRestriction(result.sourceKey, false);
        }
      }
      
      private void applyAttachments(Message2 result, boolean quoteToReply, Attachment[] attachments) {
        for (Attachment att : attachments) {
          addAttachment(att);
        }
        populateFields(result, quoteToReply);
      }
      
      @Override
      public void onCancel() {
        CommonUtils.showToastResource(MessageCompose.this, R.string.error_loading_message_body);
        finish();
      }
    }).execute((Void[]) null);
  }


  
  /**
   * Removes everything matching {@link #ADDRESS_PATTERN} from the given HTML.
   */
  protected String stripMatches(String html) {
    // The match is non-greedy and DOTALL, so each address block is removed on its own, even across
    // line breaks. For example, "<address>a</address>x<address>b</address>" becomes "x".
    return ADDRESS_PATTERN.matcher(html).replaceAll("");
  }


  
  /**
   * Fills the compose view from the given message. Subject, recipients and body are only set when
   * aQuoteToReply is true; the quoted text and restrictions are always applied.
   */
  void populateFields(Message2 aMessage, boolean aQuoteToReply) {
    if (aQuoteToReply) {
      priority = aMessage.priority;
      updatePriorityIcon(priority);
      subjectField.setText(aMessage.getSubject());
      addAddresses(toField, EmailAddress.fromHeader(aMessage.to));
      
      EmailAddress ccAddresses[] = EmailAddress.fromHeader(aMessage.cc);
      // CC and BCC are filled only when they have addresses, while To is always passed through.
      if (ccAddresses.length > 0) {
        addAddresses(ccField, ccAddresses);
      }
      
      EmailAddress bccAddresses[] = EmailAddress.fromHeader(aMessage.bcc);
      if (bccAddresses.length > 0) {
        addAddresses(bccField, bccAddresses);
      }
      
      // Resolves inline images of the body by content id or content uri
      imageGetter = imgPath -> {
        for (Attachment att : attachments) {
          // A content id match takes priority over a URI match. Bytes are tried first, then the
          // content URI. A content id match with neither bytes nor a URI is skipped, and the
          // search goes on to later attachments.
          if (imgPath.equals(att.mContentId)) {
            
            // Check for in-line attachments provided via contentbytes
            if (att.mContentBytes != null) {
              Bitmap bitmap = BitmapFactory.decodeByteArray(att.mContentBytes, 0, att.mContentBytes.length);
              // Use the decoded bitmap if it already has the body width or there is no content URI
              if (bitmap != null && (bitmap.getWidth() == getBodyWidth() || TextUtils.isEmpty(att.mContentUri))) {
                return new BitmapDrawable(Activity.getResources(this), bitmap);
              }
            }
            // Check for in-lines attachments provided via contenturi
            if (!TextUtils.isEmpty(att.mContentUri)) {
              return InlineImageUtils.getInlineDrawable(context, getBodyWidth(),
                  Uri.parse(att.mContentUri));
            }
            continue;
          }
          if (imgPath.equals(att.mContentUri)) {
            return InlineImageUtils.getInlineDrawable(context, getBodyWidth(), Uri.parse(att.mContentUri));
          }
        }
        // Returning null means no attachment matched either the content id or the content URI.
        return null;
      };
      
      if (aMessage.htmlBody != null) {
        // Address blocks are stripped before parsing, and inline images are resolved through
        // imageGetter.
        bodyEditor.setContent(HtmlSpannedParser.fromHtml(stripMatches(aMessage.htmlBody), imageGetter, context,
            false));
      } else {
        bodyEditor2.setText(aMessage.textBody);
      }
      
      focusFirstEmptyField();
    }
    
    // These steps run whether or not the fields were filled. They apply the quoted reply, web view
    // visibility and IRM state.
    setSaveEnabled(false);
    String html = aMessage.htmlQuote;
    
    // Inherited attachments: replace inline CID references with attachment URIs
    html = replaceInlineImageUris(html, (ArrayList<Attachment>) attachments);
    setBodyHtml(aMessage.textQuote, html);
    // Flag 0x20000 hides the quoted web view.
    updateWebViewVisibility((draftMessage.flags & 0x20000) == 0, false);
    // IRM is applied only when the message is IRM-protected and draft flag 2 is set.
    applyIrmIfNeeded(this.irmProtected && (this.draftMessage.flags & 2) != 0);
    
    // recipientSummary can be null, so its text is set only when the view exists.
    if( recipientSummary != null ) {
      recipientSummary.setText(styleSubjectField());
    }
  }


  
  /**
   * Applies the IRM restriction that was set for this message if it exists
   */
  private void applyRestrictions(RightsManagementLicense aRestriction) {
    if (aRestriction != null) {
      // If recipients may not be changed, the panel is hidden and the message is no longer treated
      // as a reply.
      if (!aRestriction.isModifyRecipientsAllowed()) {
        setPanelVisible(false);
        isReply = false;
        updateReplyToggle(false);
      }
      
      updateWebViewVisibility(aRestriction.isEditAllowed(), false);
      updateRestrictionButton(aRestriction);
      applyReplyPermissions(aRestriction);
    }
  }


  
  /**
   * Loads a single message and populates the compose view with the results.
   */
  private void loadMessageWithRestriction(long messageId, final boolean quoteToReply) {
    new DraftLoadTask(messageId, null, new DraftLoadCallback() {
      
      @Override
      public void onDraftLoaded(Message2 result, MessageBody body, RightsManagementLicense aRestriction, int accountId) {
        // If the source is restricted but IRM is unsupported, the draft's reply parts are dropped.
        // sourceKey becomes -1 so the source is not loaded again. Flag 0x20000 is set, and
        // populateFields then hides the web view through updateWebViewVisibility.
        if (aRestriction != null && !ExchangeConfig.isIrmSupported()) {
          if( draftMessage != null ) {
            // The source message is restricted, so its body is suppressed
            draftMessage.htmlQuote = null;
            draftMessage.textQuote = null;
            draftMessage.sourceKey = -1L;
            draftMessage.flags |= 0x20000;
            populateFields(draftMessage, quoteToReply);
          }
        } else {
          result.htmlBody = body.getHtmlContent();
          result.textBody = body.getTextContent();
          // Only the source's own body is quoted. Its reply, reply text and intro are cleared so
          // they are not quoted a second time.
          result.htmlQuote = null;
          result.textQuote = null;
          result.quoteHeader = null;
          
          irmProtected = result.isIrmProtected();
          
          sourceMessage = result;
          mSourceMessage = result;
          accountKeyValue = accountId;
          
          // Encryption is required when S/MIME encryption applies, except when forwarding a signed
          // source message.
          encryptRequired = (hasSmimeEncryption() && !(isForwardAction() && sourceMessage.isSigned()));
          if (encryptRequired) {
            // Decide how to display the header icon and status text to user
            boolean sourceEncrypted = (null != sourceMessage)
                && (SmimeUtils.isEncryptionCertAvailable(context, account.getId()))
                && (sourceMessage.isEncrypted());
            if (account.shouldEncrypt() || sourceEncrypted) {
              onSmimeStatusEnabled();
            } else {
              onSmimeStatusDisabled();
            }
          } else if (sourceMessage != null && sourceMessage.isEncrypted()) {
            showErrorBanner2(Activity.getString(MessageCompose.this, R.string.error_text_encryption), true);
          }
          updateLockIcon();
          updateEncryptionStatus();
          
          restriction = aRestriction;
          mRestriction = restriction;
          
          // Keep the existing IRM restriction when the message has none
          irmRestriction = (restriction == null) ? irmRestriction
              : restriction;
          updateIrmIndicator();
          
          applyRestrictions(restriction);
          
          mWebViewBridge.updateButtons(isAccountSelectable());
          
          // Both lists are replaced on every load, so loading the source again does not pile up
          // duplicates.
          pendingAttachments = new ArrayList<Attachment>();
          inlineAttachments = new ArrayList<Attachment>();
          loadAttachments(result.getId(), account, attachments -> applyLoadedAttachments(quoteToReply, attachments));
        }
      }
      
      private void applyLoadedAttachments(boolean quoteToReply, Attachment[] attachments) {
        // When account flag 0x80 is set, every loaded attachment gets flag 0x100 before it is
        // stored.
        boolean allowedList = (account.getFlags() & 0x80) != 0;
        // Keep all attachments in a temporary list and the inline ones in a second one
        for (Attachment att : attachments) {
          if (allowedList) {
            att.mFlags |= 0x100;
          }
          pendingAttachments.add(att);
          if (att.mContentId != null) {
            inlineAttachments.add(att);
          }
        }
        
        if (quoteToReply) {
          // A forward merges every source attachment into the compose list. Other actions take
          // over only the inline ones.
          if (isForwardAction() && allowForwardedAttachments) {
            if (mergeAttachmentLists(MessageCompose.this.attachments, pendingAttachments, true)) {
              populateAttachmentViews();
              setSaveEnabled(true);
            }
          } else {
            if (addInlineAttachments(MessageCompose.this.attachments, pendingAttachments)) {
              setSaveEnabled(true);
            }
          }
        }
        
        buildQuoteHeader(sourceMessage);
        // Inline references in the quoted body are resolved against the source attachments, not
        // the compose list.
        String body = replaceInlineImageUris(sourceMessage.htmlBody, (ArrayList<Attachment>) pendingAttachments);
        richTextToggle.setContent(sourceMessage.textBody, body);
        
        if (quoteToReply) {
          processSourceMessage(sourceMessage, account, false);
          setBodyWithSignature(null, account);
        }
      }
      
      @Override
      public void onCancel() {
        // A failed load closes the screen only when quoting to reply and no earlier failure was
        // flagged. Otherwise the compose screen stays open without the source.
        if (quoteToReply && !loadFailed) {
          CommonUtils.showToastResource(MessageCompose.this, R.string.error_loading_message_body);
          finish();
        }
      }
    }).execute((Void[]) null);
  }


  
  /**
   * Loads the attachments of the given message.
   * When task completes, the listener is called to process the attachments.
   */
  private void loadAttachments(final long messageId, final Account account,
      final AttachmentsLoadedListener listener) {
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        return Attachment.restoreAttachmentsWithMessageId(MessageCompose.this, messageId).toArray(new Attachment[0]);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        // A null result becomes an empty array, so the listener never receives null.
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }


  
  private void loadAttachmentsForResponse(final long messageId, final Account account,
      final MeetingResponse response, final AttachmentsLoadedListener listener) {
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        Message2 newMsg = buildCalendarInvite(
            Message2.restoreMessageWithId(Activity.getApplicationContext(MessageCompose.this), messageId), response);
        return getDraftAttachments(newMsg);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        // A null result becomes an empty array, so the listener never receives null.
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }


  
  private void loadAttachmentsFromAccount(final long messageId, final long accountId, final int messageType,
      final AttachmentsLoadedListener listener) {
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        Message2 newMsg;
        try {
          newMsg = MessageFactory.createMessage(
              Activity.getApplicationContext(MessageCompose.this), messageId, messageType, null,
              Account.restoreAccountWithId(
                  Activity.getApplicationContext(MessageCompose.this), accountId),
              true);
        } catch (RemoteException e1) {
          LogHelper.error("MessageCompose", LogHelper.formatStackTrace(e1));
          // The failure is logged, and a null message is passed on to getDraftAttachments.
          newMsg = null;
        }
        return getDraftAttachments(newMsg);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        // A null result becomes an empty array, so the listener never receives null.
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }


  
  @Override
  public void onFocusChange(View view, boolean focused) {
    // Account views are set up again on any focus change of the body, whether it gains or loses
    // focus.
    if (view.getId() == R.id.body_text && selectorIcon != null) {
      initAccountViews();
    }
    if (focused && view.getId() == R.id.body_text) {
      // The cursor is moved after the signature only when the selection is still 0,0. A position
      // the user chose is left alone.
      if (this.bodyEditor2.getSelectionStart() == 0 && this.bodyEditor2.getSelectionEnd() == 0) {
        // place the cursor after the signature
        this.placeCursorAfterText(buildSignature(account));
      }
      imageSelector.setAttachmentVisibility(View.GONE);
    }
  }


  
  @Override
  public void onImageRequested() {
    // A new output URI is made for each photo and kept, so the result for request code 2 can find
    // the captured image.
    cameraOutputUri = MediaStoreProvider.buildNewImageUri(account.getId());
    IntentRouter.launchForResult(this, InlineImageUtils.createImagePickerIntent(this, cameraOutputUri), 2,
        intent -> Activity.startActivityForResult(this, intent, 2));
  }


  
  private void addAddresses(MultiAutoCompleteTextView view, EmailAddress[] addresses) {
    if (addresses == null) {
      return;
    }
    for (EmailAddress address : addresses) {
      appendAddress(view, address.toString());
    }
  }


  
  private void addAddressStrings(MultiAutoCompleteTextView view, String[] addressStrings) {
    if (addressStrings == null) {
      return;
    }
    for (String address : addressStrings) {
      // Each string is normalized before it is appended. Empty results are skipped by
      // appendAddress.
      appendAddress(view, EmailAddress.normalize(address, false));
    }
  }


  
  /**
   * Adds the given addresses to a field, leaving out one specific address unless it is the only one.
   */
  private void addAddressesExcluding(MultiAutoCompleteTextView view, String addresses, String removeThisAddress) {
    if (TextUtils.isEmpty(addresses)) {
      return;
    }
    EmailAddress[] existingAddresses = EmailAddress.fromHeader(addresses);
    
    // A single address is kept even when it equals removeThisAddress, but only while
    // accountKeyValue is still 0. Once accountKeyValue is set, a lone address that matches is
    // dropped too, which can leave the field unchanged.
    if ((existingAddresses.length == 1) && (accountKeyValue == 0)) {
      appendAddress(view, existingAddresses[0].toString());
      return;
    }
    for (EmailAddress address : existingAddresses) {
      if (!removeThisAddress.equalsIgnoreCase(address.getAddress())) {
        appendAddress(view, address.toString());
      }
    }
  }


  
  private void appendAddress(MultiAutoCompleteTextView view, String addressToAdd) {
    if (!TextUtils.isEmpty(addressToAdd)) {
      // Each address is followed by ", ", so the field always ends in a separator. Adding "a" and
      // "b" gives "a, b, ".
      view.append(addressToAdd + ", ");
    }
  }


  
  static String getRecipientText(TextView view) {
    // The text is trimmed, parsed and written back out as a header. What it returns depends only
    // on what EmailAddress.parse accepts.
    return EmailAddress.toHeader(EmailAddress.parse(view.getText().toString().trim()));
  }


  
  static EmailAddress[] parseRecipients(TextView view) {
    return EmailAddress.parse(view.getText().toString().trim());
  }


    private static long nextId;


    private View extraHeaderRow;


    private View bccRow2;


    private boolean stateLoaded;


    private String emailClassification;


    private boolean keepQuotedTextSeparate;


    private boolean classificationEnabled;


    protected boolean modified;


 // Id of the most recent save task
    private boolean sendRequested = false;


    private List<EmailContent.Attachment> sourceAttachments =
            new ArrayList<EmailContent.Attachment>();


    private boolean copyMeetingInfo = false;


    private ContentValues buildContentValues(EmailContent.Message2 content) {
        ContentValues values = new ContentValues();
        values.put("timeStamp", content.timeStamp);
        values.put("fromList", content.fromList);
        values.put("toList", content.toList);
        values.put("ccList", content.ccList);
        values.put("bccList", content.bccList);
        values.put("subject", content.getSubject());
        values.put("displayName", content.displayName);
        values.put("flagRead", content.isRead());
        values.put("flagLoaded", content.loadState);
        values.put("flagAttachment", content.hasAttachments);
        values.put("flags", content.flags);
        values.put("rightsManagementLiscenseKey", content.rightsManagementKey);
        values.put("snippet", content.snippet);
        values.put("importance", content.priority);
        values.put("emailClassification", content.emailClassification);
        values.put("accountKey", content.accountKey);
        values.put("mailboxKey", content.mailboxKey);
        values.put("dirty", content.dirty);
        return values;
    }


    private EmailContent.Message2 buildCalendarInvite(EmailContent.Message2 msg,
            MeetingResponseDialog.MeetingResponse response) {
        // No invite is built without meeting info or unless exactly one organizer parses. Callers
        // get null in those cases.
        if (msg.meetingInfo == null) {
            return null;
        }
        MailHeaders headers = new MailHeaders(msg.meetingInfo);

        EmailAddress[] organizers = EmailAddress.parseAddresses(headers.organizer);
        if (organizers.length != 1) {
            return null;
        }
        String organizerEmail = organizers[0].getAddress();

        ContentValues cve = new ContentValues();
        Entity entity = new Entity(cve);

        cve.put("DTSTAMP", AccountUtils.formatDateTime(CommonUtils.parseIsoDateMillis(headers.dtStamp), true));
        cve.put("dtstart", CommonUtils.parseIsoDateMillis(headers.dtStart));
        cve.put("dtend", CommonUtils.parseIsoDateMillis(headers.dtEnd));
        cve.put("eventLocation", headers.location);
        cve.put("title", headers.title);
        cve.put("organizer", organizerEmail);
        cve.put("uid2445", headers.uid);
        if (!TextUtils.isEmpty(headers.rrule)) {
            cve.put("rrule", headers.rrule);
        }

        // Two attendee rows are added: this account with relationship 1, and the organizer with
        // relationship 2.
        ContentValues vali = new ContentValues();
        vali.put("attendeeRelationship", 1);
        vali.put("attendeeEmail", account.getEmailAddress());
        entity.addSubValue(CalendarContract2.Attendees.CONTENT_URI, vali);

        ContentValues valo = new ContentValues();
        valo.put("attendeeRelationship", 2);
        valo.put("attendeeEmail", organizerEmail);
        entity.addSubValue(CalendarContract2.Attendees.CONTENT_URI, valo);

        int eventStatus;
        // Accept and Decline get their own status codes. Any other response, including
        // NotResponded, falls to the default code.
        switch (response) {
            case Accept:
                eventStatus = 64;
                break;

            case Decline:
                eventStatus = 128;
                break;

            default:
                eventStatus = 256;
                break;
        }

        return AccountUtils.createCalendarEvent(Activity.getApplicationContext(this), entity, eventStatus, headers.timeZone, account, true);

    }


    private void populateDraft(EmailContent.Message2 message,
            Account account,
            boolean hasAttachments,
            boolean isRestored,
            boolean hasQuote,
            String htmlQuote,
            String textQuote,
            SpannableString displayText) {
        // Drafts missing a client id or message id get freshly generated ones. Existing ids are
        // kept so that later saves update the same message.
        if (message.clientId == null || message.clientId.length() == 0) {
            message.clientId = CommonUtils.generateUuid();
        }

        if (message.messageId == null || message.messageId.length() == 0) {
            message.messageId = CommonUtils.generateMessageId();
        }

        // A restored draft with a quote merges the source attachments back in, and hasAttachments
        // is recomputed from the merged list instead of the caller's value.
        if (isRestored && hasQuote && sourceAttachments != null) {
            mergeAttachmentLists(attachments, sourceAttachments, true);
            hasAttachments = attachments.size() > 0;
        }

        message.setTimeStamp(System.currentTimeMillis());
        message.fromList =
                new EmailAddress(account.getEmailAddress(), account.getSenderName()).pack();
        message.toList = getRecipientText(toField);
        message.ccList = getRecipientText(ccField);
        message.bccList = getRecipientText(bccField);
        message.setSubject(subjectField.getText().toString());
        if (classificationEnabled) {
            message.emailClassification = emailClassification;
        }
        message.dirty = true;
        message.textBody = displayText.toString();
        message.htmlBody = HtmlSpannedParser.toHtml(displayText);

        message.accountKey = account.getId();
        message.setDisplayName(CommonUtils.buildDisplayName(this, message.toList, message.ccList, message.bccList));
        message.setRead(true);
        message.loadState = 1;
        message.hasAttachments = hasAttachments;
        message.priority = priority;

        // The snippet comes from the text body, and from the HTML body only when no text body
        // exists.
        if (message.textBody != null) {
            message.snippet = SnippetUtils.fromText(message.textBody);
        } else {
            if (message.htmlBody != null) {
                message.snippet = SnippetUtils.fromHtml(message.htmlBody);
            }
        }
        // Collect the image sources referenced by the body and the quoted text
        final List<String> cids = new ArrayList<String>();
        // The draft body and the quoted source body are parsed together, so an image referenced
        // only in the quote still keeps its attachment. Parse failures are ignored, which leaves
        // cids partly or wholly empty.
        try {
            StringBuilder body = new StringBuilder(message.htmlBody);
            if ((sourceMessage != null)) {
                if (hasQuote) {
                    body.append(htmlQuote);
                } else {
                    body.append(sourceMessage.htmlBody);
                }
            }
            SecureSaxParser
                    .createParser((Map) null, true)
                    .parse(new ByteArrayInputStream(body.toString().getBytes()),
                            new DefaultHandler() {

                                @Override
                                public void startElement(String uri, String localName,
                                        String name,
                                        Attributes attributes) throws SAXException {
                                    if (name.equalsIgnoreCase("img")) {
                                        cids.add(attributes.getValue("src"));
                                    }
                                }

                            });
        } catch (SAXException | IOException e1) {
        }

        // Drop inline attachments that are no longer referenced
        for (Iterator<EmailContent.Attachment> i = attachments.iterator(); i.hasNext(); ) {
            EmailContent.Attachment a = i.next();
            boolean found = false;
            Iterator<String> itr = cids.iterator();
            while (itr.hasNext() && !found) {
                String cid = itr.next();
                // Images without a src attribute add null entries, so empty values are skipped
                // rather than compared.
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                // A src counts as a match when, after dropping the first CID_PREFIX_LENGTH
                // characters, it equals the attachment's content id, or when the whole src equals
                // its content URI.
                if (cid.length() > CID_PREFIX_LENGTH && cid.substring(CID_PREFIX_LENGTH)
                        .equals(a.mContentId)
                        || cid.equals(a.mContentUri)) {
                    found = true;
                }
            }
            // Only inline attachments, which carry a content id, are dropped when the body no
            // longer references them. Regular attachments with a null content id always stay.
            if (!found && a.mContentId != null) {
                i.remove();
                discardAttachment(a);
            }
        }

        // Meeting and event responses add their response code and ids to meetingInfo through a
        // builder seeded with the existing value, so earlier keys are kept.
        if (isMeetingResponseAction()) {
            message.flags |= 0x200;
            KeyValueString.KeyValueStringBuilder kb =
                    new KeyValueString.KeyValueStringBuilder(message.meetingInfo);
            kb.put("RESPONSE", Integer.toString(Intent.getIntExtra(getIntent(),
                    "response", MeetingResponseDialog.MeetingResponse.NotResponded.getCode())));
            kb.put("MESSAGE_ID", Long.toString(Intent.getLongExtra(
                    getIntent(), "message_id", 0L)));
            message.meetingInfo = kb.toString();
        }
        if (isEventMeetingResponseAction()) {
            message.flags |= 0x400;
            KeyValueString.KeyValueStringBuilder kb =
                    new KeyValueString.KeyValueStringBuilder(message.meetingInfo);
            kb.put("RESPONSE", Integer.toString(Intent.getIntExtra(getIntent(),
                    "response", MeetingResponseDialog.MeetingResponse.NotResponded.getCode())));
            kb.put("SERVER_ID", Intent.getStringExtra(getIntent(), "server_id"));
            String instance =
                    Intent.getStringExtra(getIntent(), "instance_id");
            // INSTANCE_ID is added only when the intent supplies one.
            if (instance != null) {
                kb.put("INSTANCE_ID", instance);
            }
            message.meetingInfo = kb.toString();
        }

        // The source id is reset first, so a draft without a source message never keeps a stale
        // link.
        message.sourceMessageId = -1L;
        // Remember the message this one replies to or forwards
        if (sourceMessage != null) {
            message.sourceKey = sourceMessage.getId();
            message.sourceMessageId = sourceMessage.getId();
            message.threadTopic = sourceMessage.threadTopic;

            // The source bodies become the quote only on a first save. Once the draft is saved,
            // the quote it already holds is kept.
            if (!draftMessage.isSaved()) {
                message.htmlQuote = sourceMessage.htmlBody;
                message.textQuote = sourceMessage.textBody;
            }
            message.quoteHeader = sourceMessage.quoteHeader;

            // Editing an existing draft or outbox message keeps its original reply/forward flags.
            // Only new replies and forwards set flag 2 (forward) or 1 (reply).
            if (!"com.pelvaro.email.intent.action.EDIT_DRAFT".equals(action)
                    && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(action)) {
                if (isForwardAction()) {
                    message.flags |= 2;
                } else {
                    message.flags |= 1;
                }
            }

            if (copyMeetingInfo && !TextUtils.isEmpty(sourceMessage.meetingInfo)) {
                message.meetingInfo = sourceMessage.meetingInfo;
            }
            message.flags &= ~0x20000;

            if (hasQuote) {
                message.textQuote = textQuote;
                message.htmlQuote = htmlQuote;
            }
            // On restore, unless quoted text is kept separate, the quote is folded into the body
            // and the separate quote fields are cleared so it is not appended twice.
            if (isRestored && hasQuote) {
                message.flags |= 0x800000;
                if (!keepQuotedTextSeparate) {
                    message.textBody += message.textQuote;
                    message.htmlBody += message.htmlQuote;
                    message.quoteHeader = null;
                    message.textQuote = null;
                    message.htmlQuote = null;
                }
            }
        }

        // With irmRestriction set to null, the license key already on the message is left
        // unchanged.
        if (irmRestriction != null) {
            message.rightsManagementKey = irmRestriction.getId();
        }
    }


    private void saveDraft(boolean send) {
        // Saving before the state is loaded would write empty fields over the draft, so the
        // request is dropped with a warning.
        if (!stateLoaded) {
            LogHelper.warn("Email",
                    "Attempted to save draft message prior to the state being fully loaded");
            return;
        }
        // Saving stays disabled until the task finishes, which prevents overlapping user-triggered
        // saves.
        setSaveEnabled(false);
        // Ids come from a shared static counter under the pendingSaveTasks lock, so concurrent
        // saves from any compose instance get distinct, increasing ids. draftId always names the
        // latest task.
        synchronized (pendingSaveTasks) {
            draftId = nextId++;
            new SaveDraftTask(draftId, send).execute(new Void[0]);
        }
        sendRequested = send;
    }


    private void autoSaveIfNeeded() {
        // Auto-save is skipped for delete-event actions.
        if (autoSaveEnabled && !isDeleteEventAction()) {
            saveDraft(false);
        }
    }


    private void clearDraftState() {
        // Only attachments with flag 0x10, a media store URI and no saved record get their files
        // deleted in the background.
        new DeleteUnsavedAttachmentsTask((ArrayList) attachments).execute((Void[]) null);
    }


    protected void removeAttachmentUri(EmailContent.Attachment attachment) {
        Uri uri = null;
        // The first map entry pointing at this exact attachment instance is removed, compared by
        // reference rather than equals. The loop breaks right away, so the key set is never
        // changed during further iteration.
        for (Uri aUri : attachmentsByUri.keySet()) {
            if (attachmentsByUri.get(aUri) == attachment) {
                uri = aUri;
                attachmentsByUri.remove(aUri);
                break;
            }
        }
        // An image attachment removed from the body goes back to the image selector so it can be
        // picked again.
        if (uri != null && attachmentIndexByUri.containsKey(uri)) {
            imageSelector.addImage(uri);
            attachmentIndexByUri.remove(uri);
        }
    }


    /**
     * Checks that the To, Cc and Bcc fields hold valid addresses.
     */
    boolean validateRecipients() {
        for (TextView f : new TextView[]{toField, ccField, bccField}) {
            String addrs = f.getText().toString().trim();
            if (!EmailAddress.isValidAddress(addrs)) {
                // ChipsEditTextView fields show their own error state, so setError is used only on
                // plain text fields. The first invalid field stops validation.
                if (!(f instanceof ChipsEditTextView)) {
                    f.setError(Activity.getString(this, R.string.message_compose_error_invalid_email));
                    Logger2.log(
                            Activity.getString(this, R.string.message_compose_error_invalid_email));
                }
                return false;
            }
        }
        return true;
    }


    private void checkEmptySubject() {
        // An empty subject opens a confirmation dialog instead of sending. The dialog goes on the
        // back stack so Back dismisses it.
        if (subjectField.length() == 0) {
            SendWithoutSubjectDialogFragment emptySubjectDialogFragment =
                    SendWithoutSubjectDialogFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            emptySubjectDialogFragment.show(ft, "EmptySubjectDialogFragment");
        } else {
            validateAndSend();
        }
    }


    private void validateAndSend() {
        if (!validateRecipients()) {
            showErrorBanner2(Activity.getString(this,
                    R.string.message_compose_error_invalid_email), true);
        } else if (parseRecipients(toField).length != 0
                || parseRecipients(ccField).length != 0
                || parseRecipients(bccField).length != 0) {
            saveDraft(true);
        } else {
            toField.setError(
                    Activity.getString(this, R.string.message_compose_error_no_recipients));
            showErrorBanner2(
                    Activity.getString(this, R.string.message_compose_error_no_recipients), true);
        }
    }


    private void showSignatureDialog() {
        if (account == null) {
            return;
        }

        QuickResponseDialog quickResponsePickerDialog = QuickResponseDialog.newInstance(null, account);
        quickResponsePickerDialog.show(getFragmentManager(), null);
    }


    private void showRecipientsPanel(int focusField) {
        // Showing does nothing if the panel is already visible. The Bcc rows are hidden while the
        // expanded panel is shown.
        if (ccRow2.getVisibility() == View.VISIBLE) {
            return;
        }

        ccRow2.setVisibility(View.VISIBLE);
        if (focusField == bccField.getId()) {
            bccField.requestFocus();
        } else {
            ccField.requestFocus();
        }

        ViewUtils.setViewVisibility(bccRow, View.GONE);
        ViewUtils.setViewVisibility(bccRow2, View.GONE);
    }


    private void hideRecipientsPanel() {
        // The summary is refreshed on collapse so it reflects edits made in the expanded fields.
        if (ccRow2.getVisibility() != View.VISIBLE) {
            return;
        }

        ccRow2.setVisibility(View.GONE);
        if (recipientSummary != null) {
            recipientSummary.setText(buildRecipientSummary());
        }
        ViewUtils.setViewVisibility(bccRow, View.VISIBLE);
        ViewUtils.setViewVisibility(bccRow2, View.VISIBLE);
    }


    /**
     * Shows a chooser for picking attachments from other apps, ShareFile or the mail
     * attachments.
     */
    private void showAttachmentChooser() {
        android.content.Intent getContentIntent =
                createGetContentIntent(AttachmentUtilities.ANY_MIME_TYPE_ARRAY[0]);
        List<android.content.Intent> extraIntents = new ArrayList<android.content.Intent>();

        android.content.Intent shareIntent = createShareIntent();
        android.content.Intent sharefileIntent = Intent.createObject(this, AttachFromShareFile.class);
        // Only one of these is offered: the share target intent when present, otherwise the
        // ShareFile picker, and only if policy allows ShareFile.
        if (EmailPolicyManager.isSharefileEnabled(this)) {
            extraIntents.add(shareIntent != null ? shareIntent : sharefileIntent);
        }

        android.content.Intent attachmentIntentFromApp =
                EmailActivity.getAttachmentRepositoryIntent(MessageCompose.this, account.getId());
        extraIntents.add(new LabeledIntent(attachmentIntentFromApp, Email.packageName,
                R.string.attachment_activity_label, R.drawable.ico_attachment_selector)
        );

        android.content.Intent chooserIntent =
                Intent.createChooser(getContentIntent, Activity.getString(this,
                        R.string.choose_attachment_dialog_title));
        // Fall back to a plain chooser intent carrying the content intent as an extra
        if (!Intent.getAction(chooserIntent).equals("android.intent.action.CHOOSER")) {
            chooserIntent = Intent.createObject("android.intent.action.CHOOSER");
            Intent.putExtra(chooserIntent, "android.intent.extra.INTENT", getContentIntent);
            Intent.putExtra(
                    chooserIntent, "android.intent.extra.TITLE",
                    Activity.getString(this, R.string.choose_attachment_dialog_title));
        }
        if (!extraIntents.isEmpty()) {
            Intent.putExtra(chooserIntent, "android.intent.extra.INITIAL_INTENTS",
                    extraIntents.toArray(new Parcelable[0])
            );
        }

        final MessageCompose compose = this;

        IntentRouter.launchForResult(this, chooserIntent, 1, data -> {
            // Picking the ShareFile entry only shows a toast. Mail-repository picks are forwarded
            // with request code 7, and everything else with request code 1.
            if ((data != null)
                    && (sharefileIntent != null)
                    && Intent.getComponent(sharefileIntent).equals(Intent.getComponent(data))) {
                Context context = compose.context;
                Toast
                        .makeText(context, CommonUtils.getSelfAttachMessage(context),
                                Toast.LENGTH_LONG).show();
            } else if ("com.pelvaro.email.activity.EmailActivity.ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY"
                    .equals(Intent.getAction(data))) {
                Activity.startActivityForResult(compose, data, 7);
                AnalyticsReporter.sendEvent("ComposeMessage", "AttachFromMailAttachments",
                        null, -1, compose);
            } else {
                Activity.startActivityForResult(compose, data, 1);
            }
        });
    }


    /**
     * Create an Intent to capture a picture using the device camera.  The captured
     * picture will be stored at a location provided by {@link MediaStoreProvider}.
     */
    private android.content.Intent createCameraIntent() {
        // The output URI is stored in a field so the result handler can find the captured image,
        // since the camera returns no data for it.
        cameraOutputUri = MediaStoreProvider.buildNewImageUri(account.getId());
        android.content.Intent cameraIntent = Intent.createObject("android.media.action.IMAGE_CAPTURE");
        Intent.putExtra(cameraIntent, "output", cameraOutputUri);
        return cameraIntent;
    }


    /**
     * Create an Intent to pick a file for sending as an attachment.
     */
    private android.content.Intent createGetContentIntent(String mimeType) {
        android.content.Intent intent = Intent.createObject("android.intent.action.GET_CONTENT");
        Intent.addCategory(intent, "android.intent.category.OPENABLE");
        // FLAG_ACTIVITY_NEW_DOCUMENT (formerly CLEAR_WHEN_TASK_RESET) keeps the picker out of
        // the compose task on return.
        Intent.addFlags(intent, android.content.Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        Intent.setType(intent, mimeType);
        Intent.putExtra(intent, "android.intent.extra.ALLOW_MULTIPLE", true);
        return intent;
    }


    /**
     * Create an Intent for the share target, or null if there is none.
     */
    private android.content.Intent createShareIntent() {
        android.content.Intent shareIntent = CommonUtils.findShareFileIntent(this);
        if (shareIntent != null) {
            Intent.addFlags(shareIntent, android.content.Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        return shareIntent;
    }


    /**
     * Starts a task to load attachment info, which when loaded will add the attachment.
     */
    private void loadAttachmentInfo(Uri uri, AttachmentInfoListener listener) {
        ArrayList<Uri> list = new ArrayList<Uri>(1);
        list.add(uri);
        loadAttachmentInfo(list, listener);
    }


    /**
     * Starts a task to load attachment info, which when loaded will add the attachment.
     */
    private void loadAttachmentInfo(ArrayList<Uri> uris, AttachmentInfoListener listener) {
        // A null or empty list starts no task and never calls the listener.
        if (uris == null || uris.isEmpty()) {
            return;
        }
        // Runs on the thread pool, so several attachment loads can proceed in parallel instead of
        // queueing on the serial executor.
        new AttachmentLoadTask(listener, uris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[0]);
    }


    private View footerRow;


    private ViewGroup attachmentSummary;


    private List<AttachmentEntry> attachmentList = new ArrayList<>();


    private class QuickResponseChecker extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseChecker(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return EmailContent.count(MessageCompose.this, QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean hasQuickResponses) {
            MessageCompose.this.setSendAllowed(hasQuickResponses.booleanValue());
        }
    }


    /**
     * Builds an Attachment for a picked URI and, unless the content already belongs to the app,
     * copies it into the account's media store so the draft no longer depends on the sender's
     * permission. Returns null when the URI is null, inside the app data directory, missing, of
     * unknown size, or fails to copy. The progress listener is passed to the copy.
     */
    private static EmailContent.Attachment loadAttachmentInfoInternal(Context context, Uri uri, StreamUtils.ProgressListener progressListener, long accountId) throws SecurityException {
        long size = -1;
        if (uri == null) {
            return null;
        }
        // Files under the app's own data directory are refused, so no private app file can be
        // attached through a file URI.
        if ("file".equalsIgnoreCase(uri.getScheme()) && isInAppDataDir(context, uri)) {
            LogHelper.error("MessageCompose", "Cannot attach file from application data directory : " + uri);
            return null;
        }
        ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
        String name = CommonUtils.getAttachmentDisplayName(context, uri);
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
        // The provider gave no size, or no usable one. The fallback depends on the scheme: a file
        // URI uses the file length, and a content URI reads the whole stream once just to measure
        // it.
        if (size < 0) {
            boolean closeSilently = false;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                String path = uri.getPath();
                if (path != null) {
                    File file = new File(path);
                    // File.length() returns 0 for a missing file, so the existence check decides
                    // instead; a missing file ends the load with null.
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
                        // The size here is the byte count of the stream, read through in chunks.
                        size = org.apache.commons.io.IOUtils.skip(inputStream, Long.MAX_VALUE);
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
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e8) {
                        }
                    }
                    throw th2;
                }
            }
            // Returning null tells every caller that the URI cannot be attached: the file or
            // stream is missing, or no size could be found.
            if (closeSilently || size < 0) {
                return null;
            }
        }
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.mFileName = name;
        attachment.mContentUri = uri.toString();
        attachment.mSize = size;
        attachment.mMimeType = AttachmentUtilities.getMimeType(context, uri);
        // Content that already lives in the app's attachment provider or media store is returned
        // as is; only outside content is copied into a new media store entry below.
        if (uri.getAuthority().equals("com.pelvaro.email.attachmentprovider") || MediaStoreProvider.isProviderUri(uri.toString())) {
            return attachment;
        }
        // Some senders label vCards as generic binary data. Correcting the type here also makes
        // the copy below keep the file name in its cache URI.
        if ("application/octet-stream".equals(attachment.mMimeType) && "vcard".equals(AttachmentUtilities.getFileExtension(name))) {
            attachment.mMimeType = "text/x-vcard";
        }
        InputStream inputStream2 = null;
        OutputStream outputStream = null;
        Uri cacheUri = null;
        // set only for I/O and runtime failures; then the partial copy is deleted
        boolean copyFailed = false;
        try {
            inputStream2 = citrix.android.content.ContentResolver.openInputStream(contentResolver, uri);
            if ("text/x-vcard".equals(attachment.mMimeType)) {
                cacheUri = MediaStoreProvider.createUri(accountId, attachment.mFileName);
            } else {
                cacheUri = MediaStoreProvider.createUri(accountId);
            }
            outputStream = citrix.android.content.ContentResolver.openOutputStream(contentResolver, cacheUri);
            StreamUtils.copy(inputStream2, outputStream, progressListener);
            attachment.mContentUri = cacheUri.toString();
            // Flag 0x10 marks the copy as owned by this screen. DeleteUnsavedAttachmentsTask
            // removes such files when the attachment was never saved.
            attachment.mFlags |= 0x10;
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (RuntimeException | IOException e12) {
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
            // The cache entry is created before the copy, so a failed copy would otherwise leave a
            // partial file behind; it is deleted here, and whether that worked is only logged.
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


    private static boolean isInAppDataDir(Context context, Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A path counts as inside the data directory when it is the directory itself or starts
            // with it plus a separator; the separator keeps a sibling such as "data2" from
            // matching "data". Canonical paths resolve ".." and symlinks first.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved, the file is treated as inside the data
            // directory, so the caller refuses it.
            return true;
        }
    }


    /**
     * Adds to the shared list under its lock, because attachment info can arrive from background
     * loads. An inline attachment with a content id is not shown in the list; it is only fetched
     * when it has no content URI yet.
     */
    private void addAttachment(Attachment attachment) {
        if (attachment != null) {
            synchronized (this.attachments) {
                this.attachments.add(attachment);
            }
            if (attachment.mContentId != null) {
                if (attachment.mContentUri == null) {
                    ArrayList<Attachment> attachments2 = new ArrayList<>(1);
                    attachments2.add(attachment);
                    this.attachmentLoader.download(attachments2);
                }
            } else {
                populateAttachmentViews();
            }
        }
    }


    /**
     * Rebuilds every attachment row from scratch, so calling it twice gives the same rows and does
     * not duplicate them. Inline parts, attachments with flag 0x1000, and .ics files in meeting
     * replies or encrypted mail are not shown.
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
            if ((isMeetingResponseAction() || isSmimeActive()) && attachment.mFileName.endsWith(".ics")) {
                continue;
            }
            if ((attachment.mFlags & 0x1000) == 0) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.attachment, attachmentContainer, false);
                ImageView attachmentImage = (ImageView) ViewUtils.findViewIn(view, R.id.attachment_image);
                TextView attachmentName = (TextView) ViewUtils.findViewIn(view, R.id.attachment_name);
                ImageView attachmentDelete = (ImageView) ViewUtils.findViewIn(view, R.id.remove_attachment);
                TextView attachmentSize = (TextView) ViewUtils.findViewIn(view, R.id.attachment_size);
                ProgressBar loadProgress = (ProgressBar) ViewUtils.findViewIn(view, R.id.attachment_progress);
                attachmentName.setText(attachment.mFileName);

                // A size of 0 or less means unknown, so the size label is hidden and no "0 B" is
                // shown.
                if (attachment.mSize > 0L) {
                    attachmentSize.setText(ViewUtils.formatFileSize(this, attachment.mSize));
                } else {
                    attachmentSize.setVisibility(View.GONE);
                }

                AttachmentEntry entry = new AttachmentEntry(context, attachment, loadProgress, attachmentDelete, attachmentImage);
                synchronized (attachmentList) {
                    attachmentList.add(entry);
                    MessageCompose compose = this;
                    // The delete handler also drops the entry from attachmentList under its lock.
                    // A draft that already exists on the server is queued for sync so the removal
                    // reaches it.
                    attachmentDelete.setOnClickListener(view1 -> {
                        UserActionTracker.trackViewClick(view1);
                        compose.removeAttachment(compose.attachments, entry.attachment);
                        synchronized (compose.attachmentList) {
                            compose.attachmentList.remove(entry);
                        }
                        if (compose.draftMessage.isSaved() && compose.draftMessage.serverId != null) {
                            compose.attachmentLoader.startDraftsSync();
                        }
                    });
                }
                attachmentImage.setOnClickListener(view1 -> {
                    UserActionTracker.trackViewClick(view1);
                    entry.showErrorDialog();
                });

                // 8: loading the attachment failed
                if ((attachment.mFlags & 8) != 0) {
                    entry.setError(citrix.android.content.Context.getString(context, R.string.message_view_load_attachment_failed_toast, attachment.mFileName));
                }
                // Status text is set only when the entry is neither downloading nor failed, so it
                // does not replace a progress or error state.
                if (entry.state != 3 && entry.state != 4) {
                    entry.setStatusInfo();
                }
                view.setOnClickListener(view1 -> {
                    UserActionTracker.trackViewClick(view1);
                    ((AttachmentEntry) view1.getTag()).onAction();
                });
                // The click handler reads the entry back from the view tag, so the tag must be set
                // on the view before it can be clicked.
                view.setTag(entry);
                citrix.android.view.ViewGroup.addView(attachmentContainer, view);
            }
        }
        updateAttachmentViews();
    }


    /**
     * The header appears only when there are rows. One row is shown directly; two or more show a
     * count summary, and the list is then visible only when expanded. For example, 3 rows
     * collapsed show the summary with 3 and hide the list.
     */
    private void updateAttachmentViews() {
        int visibleCount = citrix.android.view.ViewGroup.getChildCount(attachmentContainer);
        ViewUtils.setViewVisibility(attachmentsArea, View.VISIBLE);
        if (visibleCount > 0) {
            ViewUtils.setViewVisibility(attachmentsHeader, View.VISIBLE);
            if (visibleCount == 1) {
                ViewUtils.setViewVisibility(attachmentSummary, View.GONE);
                ViewUtils.setViewVisibility(attachmentContainer, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(attachmentSummary, View.VISIBLE);
                attachmentCountText.setText(String.format(attachmentCountFormat, visibleCount));
                if (attachmentsExpanded) {
                    ViewUtils.setViewVisibility(attachmentContainer, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(attachmentContainer, View.GONE);
                }
            }

        } else {
            ViewUtils.setViewVisibility(attachmentsHeader, View.GONE);
        }
    }


    /**
     * A single picked URI: the attachment is added, saving is enabled and an automatic save runs
     * at once if needed.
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
     * Several URIs from one pick are loaded together. Each result schedules an automatic save, so
     * a batch does not save once per item right away.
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
        loadAttachmentInfo(uris, info -> {
            compose.addAttachment(info.attachment);
            compose.setSaveEnabled(true);
            compose.scheduleAutoSave();
        });
    }


    /**
     * Shared streams are filtered by the allowed MIME types. The extra is removed so that reusing
     * the intent does not attach the same stream again.
     */
    private void attachStreamUri(Uri uri) {
        MessageCompose compose = this;
        loadAttachmentInfo(uri, info -> compose.addAttachmentIfAllowed(info.attachment));
        Intent.removeExtra(getIntent(), android.content.Intent.EXTRA_STREAM);
    }


    private void addAttachmentIfAllowed(Attachment attachment) {
        if (attachment != null) {
            String type = attachment.mMimeType;
            // An empty or unknown type is dropped without telling the user.
            if (!TextUtils.isEmpty(type) && MimeBodyParser.mimeTypeMatches(type, AttachmentUtilities.ANY_MIME_TYPE_ARRAY)) {
                addAttachment(attachment);
            }
        }
    }


    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // 3, 4, 5: contact picked for the To, Cc or Bcc field
        if (null != intent && (requestCode == 3 || requestCode == 4 || requestCode == 5)) {
            final String emailAddress = Intent.getStringExtra(intent, "emailAddress");
            final String displayName = Intent.getStringExtra(intent, "displayName");
            final int contactId = Intent.getIntExtra(intent, "contactId", -1);
            final ArrayList<StringPair> lListPairs = new ArrayList<StringPair>();
            ChipsEditTextView recipient = null;
            if (requestCode == 3) {
                recipient = (ChipsEditTextView) toField;
            } else if (requestCode == 4) {
                recipient = (ChipsEditTextView) ccField;
            } else if (requestCode == 5) {
                recipient = (ChipsEditTextView) bccField;
            }
            // A positive contact id may be a personal contact group. The lookup queries the
            // contact provider, so it runs in the background, and recipients are added on the UI
            // thread afterwards.
            if (contactId > 0) {
                final ChipsEditTextView editor = recipient;
                new BackgroundTask<Void, Void, Void>(null) {

                    @Override
                    protected Void doInBackground(Void[] voids) {

                        Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(MessageCompose.this.context), ContactsContract.Contacts.CONTENT_URI, null, "contact_id=" + contactId + " AND contact_type=" + 2, null, null);

                        if (c != null) {
                            try {
                                if (c.getCount() > 0) {
                                    AnalyticsReporter.sendEvent("Personal Contact Group", "Personal Contact Group is expanded during message compose", null, -1, MessageCompose.this.context);
                                    long memberMimeTypeId = ContactsHelper.getInstance(MessageCompose.this.context).getMimeTypeId("vnd.android.cursor.item/dl_member");
                                    Cursor groupCursor = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(MessageCompose.this.context), ContactsContract.Data.CONTENT_URI, new String[]{"data1", "data2"}, "mimetype_id= ? AND contact_id= ?", new String[]{String.valueOf(memberMimeTypeId), String.valueOf(contactId)}, null);
                                    if (groupCursor != null) {

                                        try {
                                            while (groupCursor.moveToNext()) {
                                                // Member rows give the name from column data2 and
                                                // the address from data1, and they are passed in
                                                // that order to addRecipient.
                                                StringPair pair = new StringPair(groupCursor.getString(1), groupCursor.getString(0));
                                                lListPairs.add(pair);
                                            }
                                        } finally {
                                            groupCursor.close();
                                        }
                                    }
                                } else {
                                    // This is the same order used for a single contact without a
                                    // group, (emailAddress, displayName).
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
            updateIrmIndicator();
            setSaveEnabled(true);
        } else if (null != intent && requestCode == 7 && Intent.hasExtra(intent, "mail_attachments")) {
            // 7: attachments picked from existing mails
            long[] attachmentIds = Intent.getLongArrayExtra(intent, "mail_attachments");
            loadAttachments(attachmentIds);
        } else {
            // 2: camera capture
            boolean isCameraAttachment = requestCode == 2;
            // A pending camera output URI is checked first whatever the request code. Once it has
            // been used, its grant is revoked and the URI cleared so a later result cannot pick it
            // up.
            if (attachMediaStoreFile(this.cameraOutputUri, resultCode, isCameraAttachment)) {
                Activity.revokeUriPermission(this, cameraOutputUri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraOutputUri = null;
                return;
            }
            if (intent == null) {
                return;
            }
            ArrayList<String> multiCameraSrcUris = Intent.getStringArrayListExtra(intent, CommonUtils.getExtraImageUris());
            ArrayList<String> contentIds = Intent.getStringArrayListExtra(intent, CommonUtils.getExtraContentIds());
            if (multiCameraSrcUris != null && contentIds != null) {
                int imgCount = multiCameraSrcUris.size();
                // Inline images are inserted only when the URI and content id lists have the same
                // length and are not empty; otherwise the result is handled as a normal
                // attachment.
                if (imgCount > 0 && imgCount == contentIds.size()) {
                    for (int i = 0; i < imgCount; i++) {
                        insertInlineImage(multiCameraSrcUris.get(i), contentIds.get(i));
                    }
                    return;
                }
            }
            if (Intent.getData(intent) != null || Intent.getClipData(intent) != null) {
                if (isCameraAttachment) {
                    addInlineImage(Intent.getData(intent), false);
                } else if (Intent.getClipData(intent) != null) {
                    attachClipData(Intent.getClipData(intent));
                } else {
                    attachUri(Intent.getData(intent));
                }
            } else if (resultCode != 0) {
                CommonUtils.showToast(this, Activity.getString(this, R.string.message_compose_attachment_failure));
                return;
            }
        }
    }


    protected static final Pattern IMG_PATTERN;


    private RightsManagementLicense mRestriction;


    private AccountPolicy mAccountPolicy;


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


    private boolean mIsDirty;


    private boolean mSaveRequested;


    private ViewGroup mAttachmentContainer2;


    private View mAttachmentHeader;


    private ImageView mAddRecipientIcon;


    private View mRteToolbar;


    private ExternalRecipientTracker mExternalRecipientTracker;


    private String mBodyHtmlContent;


    boolean mIsLoaded;


    protected boolean mIsEditMode;


    boolean mIsSending;


    private EmailContent.Message2 mSourceMessage;


    private int mQuotedTextMode = 0;


    private boolean mKeyboardVisible = false;


    private boolean mIsRTEInUse = false;


    private RightsManagementLicense mIrmRestriction = RightsManagementLicense.NO_RESTRICTION;


    private boolean mImageSelectorShown = false;


    private boolean attachMediaStoreFile(Uri mediaStoreUri, int resultCode, boolean asInline)
    {
        if (!MediaStoreProvider.isMediaStoreUri(mediaStoreUri))
        {
            return false;
        }

        File temporaryAttachmentFile = MediaStoreProvider.resolveMediaFile(this, mediaStoreUri);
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
        return CommonUtils.sha256ToIntString(String.format("%s#%s", filename,
                FILE_NAME_DATE_FORMAT.format(new Date()) + CommonUtils.nextUniqueSuffix()));
    }


    private void addInlineImage(Uri uri, boolean showInline) {
        loadAttachmentInfo(uri, showInline, false);
    }


    /** Inserts a camera image under the content id the camera screen gave it. */
    private void insertInlineImage(String srcUri, String contentId) {
        loadAttachmentInfo(Uri.parse(srcUri), mailAttachmentInfo -> {
            if (mailAttachmentInfo.attachment != null) {
                mailAttachmentInfo.attachment.mContentId = contentId;
            }
            embedInlineImage(mailAttachmentInfo, true, false);
        });
    }


    /**
     * When uri is null nothing is loaded and no callback runs, so a null uri is silently ignored.
     */
    private void loadAttachmentInfo(Uri uri, boolean showInline, boolean onlyInfo) {
        if (uri != null) {
            loadAttachmentInfo(uri,
                    mailAttachmentInfo -> embedInlineImage(mailAttachmentInfo, showInline, onlyInfo));
        }
    }


    /**
     * With bodyUpdateOnly the image is resolved into the HTML body by content id and the editor
     * content is rebuilt; otherwise the decoded thumbnail is inserted at the editor's cursor.
     */
    private void embedInlineImage(AttachmentInfo attachmentInfo, boolean showFull, boolean bodyUpdateOnly) {
        //embed image to browser for inline image
        String contentId = null;

        Attachment attachment = attachmentInfo.attachment;
        if (attachment != null) {
            Bitmap thumbnail = null;
            boolean alreadyAttached = false;

            // Matching is by content uri and requires stored bytes, so an attachment with the same
            // uri but no bytes yet is treated as new and gets a fresh content id.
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
                // A failed decode aborts before the attachment is added, so no attachment without
                // a content id is added here.
                if (thumbnail == null) {
                    Toast.makeText(this, R.string.message_compose_attachment_failure,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The content id is computed before the flags are set, so the attachment added
                // below always carries it for the cid: replacement in the body.
                contentId = generateContentId(attachment.mContentUri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The compressed stream is not stored on the attachment; only the decoded
                // thumbnail is used for display.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, stream);

                attachment.mContentId = contentId;
                if (showFull) {
                    attachment.mFlags |= 0x10;
                }
                // 作为内联附件
                attachment.mFlags |= 0x400;
                addAttachment(attachment);
            }

            if (bodyUpdateOnly) {
                // The getter is kept in a field so later re-parses of the body can resolve cid
                // references against the current attachment list.
                imageGetter = id -> {
                    Attachment match = null;
                    for (Attachment candidate : attachments) {
                        if (id.equals(candidate.mContentId)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match != null) {
                        // Stored bytes take priority over the content uri; a candidate with
                        // neither yields null and the image is not shown.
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
                            return InlineImageUtils.getInlineDrawable(context,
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

                return;

            }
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
        // The pattern ".*" matches the whole text, and the transform filter returns href for every
        // match, so each matched piece of text links to href rather than to its own words.
        SpannableStringBuilder str = new SpannableStringBuilder(text);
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
            Spanned signature = buildSignature(mAccount);
            int inx = -1;
            if (signature != null)
            {
                // The last occurrence is used so the link goes above the signature even if the
                // same text appears earlier in the body.
                inx = bodyEditor2.getText().toString().lastIndexOf(signature.toString());
            }
            if (inx == -1)
            {
                bodyEditor2.append("\n");
                bodyEditor2.append(str);
                bodyEditor2.append("\n");
            } else
            {
                // Both inserts use the same index: the newlines go in first, then the link is
                // inserted ahead of them, giving link, blank line, signature.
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
        // A null restriction counts as allowing edits; only an existing restriction that forbids
        // editing hides the view while enabled.
        if (isEnabled && (mRestriction == null || mRestriction.isEditAllowed()))
        {
            bodyWebView.setVisibility(View.VISIBLE);
        }
        else
        {
            bodyWebView.setVisibility(View.GONE);
        }
        if (forceSaveBtn)
        {
            setSaveEnabled(true);
        }
    }


    private void discardAttachment(Attachment attach)
    {
        // Remove the saved attachment from the draft
        if (attach.mMessageKey == draftMessage.getId() && attach.isSaved())
        {
            long attachId = attach.getId();
            // The synced path needs all three: the 0x2000 flag, draft sync enabled and an account
            // at AS16 or above; otherwise the row is deleted outright.
            if ((attach.mFlags & 0x2000) != 0
                    && FeatureFlags.isDraftSyncSupport() && mAccount.isAS16OrAboveAccount())
            {
                // A synced draft attachment is only marked as removed; the sync sends the change to the server.
                io.reactivex.Completable.fromAction(() -> attachmentLoader.markAttachmentRemoved(attachId, attach.mFlags)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                   .subscribe(() -> {
                       }, error -> LogHelper.error("MessageCompose", "Unable to mark synced draft attachment as removed from" +
                               " attachment panel ", error));
            }
            else
            {
                BackgroundTask.execute(() -> attachmentLoader.deleteAttachments(new long[] {attachId}));
            }
        }
        // The id is reset so the attachment no longer counts as saved, letting the background task
        // delete its temporary media store file.
        attach.setId(-1L);
        ArrayList<Attachment> attachsToDelete = new ArrayList<Attachment>();
        attachsToDelete.add(attach);
        //delete unsaved attachments in background
        new DeleteUnsavedAttachmentsTask(attachsToDelete).execute((Void[]) null);
    }


    private void removeAttachment(List<Attachment> attachments, Attachment attachment)
    {
        // The lock is on the field list while the removal is on the passed list; only callers that
        // pass the field itself get a synchronized removal.
        synchronized (this.attachments)
        {
            attachments.remove(attachment);
        }
        discardAttachment(attachment);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        return handleMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
    }


    private boolean handleMenuItem(int id)
    {
        android.content.Intent intent;

        switch (id)
        {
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
                // When external attachments are allowed the in-app chooser is shown; otherwise a
                // share intent is started with request code 1, or a toast is shown if no app can
                // handle it.
                if(EmailPolicyManager.isAllowExternalAttachments()) {
                    showAttachmentChooser();
                } else {
                intent = createShareIntent();
                if (intent != null) {
                    Activity.startActivityForResult(this, intent, 1);
                } else {
                    CommonUtils.showToastResource(this, R.string.wv_activity_not_found);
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
                // Request codes 3, 4 and 5 tell the result handler whether the picked contact goes
                // to To, Cc or Bcc.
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
                // Both indexes default to 0 when there is no match, so the first marking is
                // preselected if the current classification is unknown.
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
                // Toggling the flag alone has no effect; initBodyView rebuilds the body view to
                // match.
                mIsRTEInUse = !mIsRTEInUse;
                initBodyView();

            return true;

            case R.id.image_selector_button:
                // Setting the soft input mode stops the keyboard from reopening when focus
                // returns, before the image selector is shown.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                hideSoftKeyboard();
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


    private String getClassification()
    {
        String selected = null;
        if (mSourceMessage != null)
        {
            selected = mSourceMessage.emailClassification;
        }
        // If we are in meeting response we should default to last selected option
        if (selected == null && ("com.pelvaro.email.intent.action.MEETING_RESPONSE".equals(action) || "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE".equals(action)))
        {
            selected = mLastText;
        }
        return selected;
    }


    private void exitCompose(boolean userCancelled) {
        // A confirmation is only offered when there is something that could be kept: changes that
        // need saving or a draft already saved. Delete event actions always leave directly.
        if (autoSaveEnabled || draftMessage.isSaved()) {
            if (!isDeleteEventAction()) {
                if (!ViewUtils.isTwoPane(this)) {
                    DialogActionSheet actionSheet = new DialogActionSheet(context,
                            null,
                            R.menu.message_view_cancel_options,
                            actionSheetListener);
                    actionSheet.createView();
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

        // With auto save on, the minimize flag is carried by the next auto save and no preference
        // is written here; otherwise the preference is written and the event posted only if it was
        // stored.
        if (autoSaveEnabled) {
            // An auto save will now cause this draft to be "minimized".
            draftMinimized = true;
            autoSaveIfNeeded();
        } else {
        if (saveMinimizeDraftPreference()) {
            com.pelvaro.eventbus.queue.EventDispatcher.getInstance().publish(com.pelvaro.eventbus.queue.EventType.draftMinimizeQueue, new com.pelvaro.eventbus.EventOrdinal(0));
        }
        }

        AnalyticsReporter.sendEvent("Minimize Draft", "Draft minimized.", null, -1, this);

        // Passing true for userCancelled means the Welcome screen opens only if unsaved changes
        // remain.
        onBackInternal(true);
    }


    private void onDraftSaved() {
        LogHelper.info("MessageCompose", "Draft saved.");
        autoSaveIfNeeded();
        onBackInternal(true);
    }


    private void onDraftDeleted() {
        LogHelper.info("MessageCompose", "Draft deleted.");
        // Draft state is cleared before the draft is deleted, and the activity then finishes.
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
        // Without a stored account and draft id the draft cannot be reopened later, so nothing is
        // recorded.
        if (mAccount.getId() == -1L || draftMessage.getId() == -1L) {
            return false;
        }
        AccountPreferences preferences = AccountPreferences.getInstance(context);
        // The entry has the form "accountId:draftId", for example "12:345".
        preferences.setMinimizeDraftMessageId(mAccount.getId() + ":" + draftMessage.getId());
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
        // finish is called first; the rest only runs if finishing has not been blocked.
        finish();
        if (isFinishBlocked()) {
            return;
        }

        // Go back to the Welcome screen if there were unsaved changes or the user did not cancel.
        if ((hasPendingChanges() || !userCancelled) && mAccount != null) {
            LogHelper.info("MessageCompose", "Opening Welcome activity from onBackInternal()");
            Activity.startActivity(this, Welcome.createIntent((Context) this, mAccount.getId()));
        }
    }


    private void showDraftSavingDialog(boolean userCancelled) {
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(userCancelled);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        dialogFragment.show(ft, "DraftSavingDialogFragment");

    }


    private void changeReplyAction(String newAction) {

        // Picking the same reply type again does nothing, avoiding a rebuild of the draft from the
        // source message.
        if (com.google.common.base.Objects.equal(newAction, action)) {
            return;
        }
        action = newAction;
        initFromIntent();
    }


    private void initFromIntent() {

        // Until compose is ready the switch only updates the action; the draft is not rebuilt.
        if (!isComposeReady()) {
            return;
        }
        resetDraftLoadState();
        // processingSourceMessage is true only while the source message is being processed, so that code can
        // tell it is rebuilding a draft.
        processingSourceMessage = true;
        processSourceMessage(mSourceMessage, mAccount, true);
        processingSourceMessage = false;

        // Views are refreshed and saving is enabled only when the merge reports a change.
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
        // A text size of 0 resets the editor to empty before appending.
        if (bodyEditor2.getTextSize() == 0.0F) {
            bodyEditor2.setText("");
        }
        int bodyLength = 0;
        if (body != null) {
            bodyEditor2.append(body);
            bodyLength = body.length();
        }
        // The signature is added at most once; a body already containing it is left as is.
        if (!TextUtils.isEmpty(signature) && !bodyEditor2.getText().toString().contains(signature)) {
            // Two newlines separate body and signature unless the body already ends with
            // NEWLINE_CHAR; an empty body also gets them.
            if (bodyLength == 0 || body.charAt(bodyLength - 1) != NEWLINE_CHAR) {
                bodyEditor2.append("\n\n");
            }
            bodyEditor2.append(signature);
            updateBodyFormatting();
            // The cursor is placed at the end of the body text, before the separator and
            // signature, so typing continues above the signature.
            bodyEditor2.setSelection(bodyLength);
        }
    }


    private static String       subjectPrefix;


    private String                bodyText;


    private final Map<String, Attachment>     addressCache                = new HashMap<>();


    final void removeSignatureAttachments() {
        Editable editable = bodyEditor2.getText();
        final ImageSpan[] is = editable
                .getSpans(0, bodyEditor2.getText().length(), ImageSpan.class);

        if (is == null || is.length == 0)
            return;

        for (int i = 0, len = is.length; i < len; i++) {
            String cid = is[i].getSource();
            Attachment a = addressCache.get(cid);
            if (a != null)
                addAttachment(a);
            else
                LogHelper.error("MessageCompose", "Signature attachment not found");
        }
    }


    void handleIntent(android.content.Intent intent)
    {
        String[] to = Intent.getStringArrayExtra(intent, "android.intent.extra.EMAIL");
        if (to != null)
        {
            addAddressStrings(toField, to);
        }

        String[] cc = Intent.getStringArrayExtra(intent, "android.intent.extra.CC");
        if (cc != null)
        {
            addAddressStrings(ccField, cc);
        }
        String[] bcc = Intent.getStringArrayExtra(intent, "android.intent.extra.BCC");
        if (bcc != null)
        {
            addAddressStrings(bccField, bcc);
        }
        String subject = Intent.getStringExtra(intent, "android.intent.extra.SUBJECT");
        if (subject != null)
        {
            // Strip a recognized marking label from the subject and keep it apart
            if (this.autoPrefixSubject)
            {
                String label = ProtectiveMarking.findMarkingLabel(subject);
                if (label != null)
                {
                    mLastText = label;
                    subject = ProtectiveMarking.removeMarking(mLastText, subject);
                    showPriorityLabel();
                }
            }
            this.subjectField.setText(subject);
        }
        String meetingAttachments = Intent.getStringExtra(intent, "meeting_start");
        if (!TextUtils.isEmpty(meetingAttachments))
        {
            ViewUtils.setViewVisibility(this.attachmentLabelRow, View.VISIBLE);
            ViewUtils.setViewVisibility(this.attachmentRow, View.VISIBLE);
            this.attachmentLabel.setText(meetingAttachments);
        }
        Uri dataUri = Intent.getData(intent);
        if (dataUri != null)
        {
            if ("mailto".equals(dataUri.getScheme()))
            {
                parseMailtoUri(dataUri);
            }
            else
            {
                String toText = dataUri.getSchemeSpecificPart();
                if (toText != null)
                {
                    addAddressStrings(toField, toText.split(","));
                }
            }
        }

        if (Intent.getBooleanExtra(intent, "ishtml", false))
        {
            bodyText = Intent.getStringExtra(intent, "android.intent.extra.TEXT");
            Spanned spanned = HtmlSpannedParser.fromHtml(bodyText, source -> null, context, false);
            bodyEditor.setContent(spanned);
        }
        else
        {
            setBodyWithSignature(Intent.getCharSequenceExtra(intent, "android.intent.extra.TEXT"), account);
        }
        if ("android.intent.action.SEND".equals(action)
            && Intent.hasExtra(intent, "android.intent.extra.STREAM"))
        {
            Uri fileUri = (Uri) Intent.getParcelableExtra(intent, "android.intent.extra.STREAM");
            if(fileUri != null)
            {
                if (EmailPolicyManager.isAllowExternalAttachments())
                {
                    if (ensureStoragePermission(fileUri, 1))
                    {
                        attachStreamUri(fileUri);
                    }
                }
                else
                {
                    CommonUtils.showToastResource(this, R.string.external_attachments_blocked);
                    Intent.removeExtra(intent, "android.intent.extra.STREAM");
                }
            }

        }

        if ("android.intent.action.SEND_MULTIPLE".equals(action)
            && Intent.hasExtra(intent, "android.intent.extra.STREAM"))
        {
            ArrayList<Parcelable> streams = Intent
                    .getParcelableArrayListExtra(intent, "android.intent.extra.STREAM");

            if(streams!=null && streams.size()>0)
            {
                if (EmailPolicyManager.isAllowExternalAttachments())
                {
                    Uri uri = null;
                    Object item = streams != null && streams.get(0) != null
                                  ? streams.get(0) : null;
                    if (item != null && item instanceof Uri)
                    {
                        uri = (Uri) item;
                    }
                    if (uri != null && ensureStoragePermission(uri, 2))
                    {
                        attachSharedStreams();
                    }
                }
                else
                {
                    CommonUtils.showToastResource(this, R.string.external_attachments_blocked);
                    Intent.removeExtra(intent, "android.intent.extra.STREAM");
                }
            }
        }
        if(isMeetingResponseAction() || isEventMeetingResponseAction())
        {
            long messageId = Intent.getLongExtra(intent, "message_id", -1L);
            Account account;
            if (messageId != -1L)
            {
                account = Account.restoreAccountWithId(Activity.getApplicationContext(this), messageId);
            }
            else
            {
                long accountId = Intent.getLongExtra(intent, "account_id", -1L);
                account = accountId != -1L ? Account
                        .restoreAccountWithId(Activity.getApplicationContext(this), accountId) : null;
            }
            MeetingResponseDialog.MeetingResponse[] responses = MeetingResponseDialog.MeetingResponse.values();
            int responseIndex = Intent
                    .getIntExtra(intent, "response", MeetingResponseDialog.MeetingResponse.NotResponded.getCode());
            MeetingResponseDialog.MeetingResponse response = (responseIndex >= 0 && responseIndex < responses.length)
                    ? responses[responseIndex] : MeetingResponseDialog.MeetingResponse.NotResponded;

            AttachmentsLoadedListener attachmentsLoadedListener = new AttachmentsLoadedListener() {
                @Override
                public void onAttachmentLoaded(Attachment[] localAttachments) {
                    for (Attachment attachment : localAttachments) {
                        addAttachment(attachment);
                    }
                }
            };

            if (isMeetingResponseAction())
            {
                loadAttachmentsForResponse(messageId, account, response, attachmentsLoadedListener);
            }
            else
            {
                long accountid = Intent.getLongExtra(intent, "account_id", -1L);
                long eventId = Intent.getLongExtra(intent, "event_id", -1L);
                int responseCode;
                switch (response) {
                    case Accept:
                        responseCode = 64;
                        break;
                    case Decline:
                        responseCode = 128;
                        break;
                    default:
                        responseCode = 256;
                        break;
                }
                loadAttachmentsFromAccount(eventId, accountid, responseCode, attachmentsLoadedListener);
            }
        }
        focusFirstEmptyField();
    }


    private boolean ensureStoragePermission(Uri uri, int action) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()) && (Activity.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || Activity.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, action);
            permissionRequestInFlight = true;
            return false;
        }
        return true;
    }


    private void attachSharedStreams() {
        final android.content.Intent intent = getIntent();

        ArrayList<Parcelable> streams = Intent.getParcelableArrayListExtra(intent, "android.intent.extra.STREAM");
        if (streams != null) {
            ArrayList<Uri> inline = new ArrayList<Uri>();
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (Parcelable uri : streams)
            {
                if(uri instanceof Uri)
                {
                    Uri streamUri = (Uri) uri;
                    if (streamUri != null) {
                        if (Intent.getBooleanExtra(intent, "ishtml", false)
                            && !TextUtils.isEmpty(bodyText) && hasAttachmentForUri(
                                streamUri)) {
                            inline.add(streamUri);
                        } else {
                            files.add(streamUri);
                        }
                    }
                }
                else
                {
                    LogHelper.error("MessageCompose","Improper Attachment recived");
                }
            }
            addAttachments(inline, files);
            Intent.removeExtra(intent, "android.intent.extra.STREAM");
        }
    }


    private void addAttachments(ArrayList<Uri> inline, ArrayList<Uri> files) {
        final ArrayList<Uri> allAttachments = new ArrayList<>();
        if (!files.isEmpty()) allAttachments.addAll(files);
        if (!inline.isEmpty()) allAttachments.addAll(inline);
        loadAttachmentInfo(allAttachments, new AttachmentInfoListener() {
                        ArrayList<Uri> pendingInline = new ArrayList<>(inline);
                        ArrayList<Uri> pendingFiles = new ArrayList<>(files);

        @Override
            public void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo) {
                if (pendingFiles.contains(attachmentInfo.uri)) {
                    addAttachmentIfAllowed(attachmentInfo.attachment);
                    pendingFiles.remove(attachmentInfo.uri);
                }
                if (pendingInline.contains(attachmentInfo.uri)) {
                    embedInlineImage(attachmentInfo, false, true);
                    pendingInline.remove(attachmentInfo.uri);
                }
            }
        });
    }


    private boolean hasAttachmentForUri(Uri uri) {
        return bodyText.contains("img src=\"" + uri.toString() + "\"");
    }


    // Handle a mailto: URI
    private void parseMailtoUri(Uri uri)
    {
        String schemeSpecific = uri.toString();
        int end = schemeSpecific.indexOf("?");
        try
        {
            String to = (end == -1) ? urlDecode(schemeSpecific.substring(7))
                    : urlDecode(schemeSpecific.substring(7, end));
            addAddressStrings(toField, to.split(" ,"));
        }
        catch (UnsupportedEncodingException e)
        {
            LogHelper.error("Email", e.getMessage() + " while decoding '" + schemeSpecific + "'");
        }
        Map<String, List<String>> queryParams = CommonUtils.getQueryParamsLowercase(Uri
                .parse("foo://" + schemeSpecific));
        List<String> cc = queryParams.get("cc");
        if (cc != null)
            addAddressStrings(ccField, cc.toArray(new String[cc.size()]));
        List<String> to = queryParams.get("to");
        if (to != null)
            addAddressStrings(toField,
                    to.toArray(new String[to.size()]));
        List<String> bcc = queryParams.get("bcc");
        if (bcc != null)
            addAddressStrings(bccField, bcc.toArray(new String[bcc.size()]));

        List<String> subject = queryParams.get("subject");
        if (subject != null && subject.size() > 0)
            subjectField.setText(subject.get(0));

        List<String> body = queryParams.get("body");
        if (body != null && body.size() > 0)
            setBodyWithSignature((CharSequence) body.get(0), account);
    }


    /**
     * Decodes a URL-encoded UTF-8 string.
     * 
     * @param str String to decode
     * @return Resulting decoded String
     * @throws UnsupportedEncodingException if UTF-8 is not supported
     */
    private String urlDecode(String str) throws UnsupportedEncodingException
    {
        return URLDecoder.decode(str, "UTF-8");
    }


    private void setBodyHtml(String html, String content) {
        if (bodyPending && !bodyForced)
            return;
        boolean replaceContent = TextUtils.isEmpty(content);
        if (!replaceContent) html = content;
        if (html != null) {
            if (replaceContent) {
                html = BodyFormatter.format(html);
            }
            bodyProgressView.setVisibility(View.VISIBLE);
            bodyEditor.setToolbarWrapHeight(false);
            if (bodyWebView2 != null && !draftEditable) {
                String script = null;
                String formatString = ("<!DOCTYPE html>"
                                       + "<html><head>"
                                       + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                                       + "<style type=\"text/css\"> #citrixContentEditor { "
                                       + "font-family:Helvetica Neue; font-size:16; position:\"absolute\";"
                                       + " position:left=\"5px\"; } </style></head> ");
                if (isBodyReadOnly()) {
                    script = formatString +
                             "<body><div id=\"citrixContentEditor\" contenteditable=\"false\" dir=\"auto\">%s</div></body></html>";

                } else {
                    script = formatString +
                             "<body><div id=\"citrixContentEditor\" contenteditable=\"true\" spellcheck=\"true\" dir=\"auto\">%s</div></body></html>";
                }

                script = String.format(script, html);

                if (!HtmlSanitizer.prepareSanitizer(bodyWebView2, script))
                    citrix.android.webkit.WebView.loadDataWithBaseURL(bodyWebView2, "email://", script,
                            "text/html", "utf-8", null);
            }
        } else {
            bodyProgressView.setVisibility(View.GONE);
        }
    }


    private boolean addRecipientsFromText(String recipientText, String excludedAddress, MultiAutoCompleteTextView view,
                                          ArrayList<EmailAddress> alreadyFound)
    {
        EmailAddress[] recipients = EmailAddress.parse((recipientText));
        boolean recipientAdded = false;
        for (final EmailAddress address : recipients) {
            if (!address.getAddress().equalsIgnoreCase(excludedAddress) && !alreadyFound.contains(address)) {
                alreadyFound.add(address);
                appendAddress(view, address.toString());
                recipientAdded = true;
            }
        }
        return recipientAdded;
    }


    void populateFromMessage(Message2 message, Account account, boolean recipientsOnly) {
        clearRecipients();

        EmailAddress[] froms = EmailAddress.parse((message.replyToList));
        if (froms.length == 0)
            froms = EmailAddress.parse((message.from));
        boolean isSender = false;
        String emailAddress = account.getEmailAddress();
        if (froms != null && froms.length != 0) {
            for (EmailAddress addr : froms) {
                if (emailAddress.equalsIgnoreCase(addr.getAddress())) {
                    isSender = true;
                    break;
                }
            }
        }
        if (recipientsOnly) {
            if (isSender)
                addAddressesExcluding(toField, message.to, emailAddress);
            else
                addAddresses(toField, froms);
            ArrayList<EmailAddress> addressesInMessage = new ArrayList<>();
            Collections.addAll(addressesInMessage, froms);

            if (!isSender) {
                addRecipientsFromText(message.to, emailAddress, toField, addressesInMessage);
            }
            addRecipientsFromText(message.cc, emailAddress, ccField, addressesInMessage);
        } else

            addAddresses(toField, froms);
        if (recipientSummary != null)
            recipientSummary.setText(styleSubjectField());


    }


    private void clearRecipients()
    {
        toField.setText("");
        ccField.setText("");
        bccField.setText("");
    }


    private boolean isBodyReadOnly()
    {
        return hasEventAttachments() || isDeleteEventAction();
    }


    private void buildQuoteHeader(Message2 message)
    {
        if (message == null)
        {
            return;
        }
        String fromAddress;
        String fromName = "";
        String toList;
        String ccList;
        if (DeviceUtils2.isRtl())
        {
            fromAddress = EmailAddress.toRtlFriendly(message.from);
            if (!TextUtils.isEmpty(message.senderName))
                fromName = DeviceUtils2.wrapRtl(message.senderName);
            toList = EmailAddress.toRtlFriendly(message.to);
            ccList = EmailAddress.toRtlFriendly(message.cc);
        }
        else
        {
            fromAddress = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(EmailAddress.toFriendly(message.from));
            if (!TextUtils.isEmpty(message.senderName))
            {
                fromName = message.senderName;
            }
            toList = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(EmailAddress.toFriendly(message.to));
            ccList = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(EmailAddress.toFriendly(message.cc));
        }

        Date date = new Date(message.timeStamp);
        final String dateString = DateFormat
                .getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)
                .format(date);

        // Leave the CC section out of the header when there is no CC list.
        if (!TextUtils.isEmpty(ccList))
        {
            message.quoteHeader = Activity
                    .getString(this,
                            com.pelvaro.mail.droid.cigna.R.string.message_compose_fwd_reply_header_fmt,
                            fromAddress,
                            dateString.toString(),
                            (toList == null ? "" : toList),
                            (ccList == null ? "" : ccList),
                            fromName);
        }
        else
        {
            message.quoteHeader = Activity
                    .getString(this,
                            com.pelvaro.mail.droid.cigna.R.string.message_compose_fwd_reply_header_fmt_excluding_cc,
                            fromAddress,
                            dateString.toString(),
                            (toList == null ? "" : toList),
                            fromName);
        }

        if (!TextUtils.isEmpty(message.quoteHeader))
        {
            if (!TextUtils.isEmpty(message.textBody))
            {
                if (DeviceUtils2.isRtl())
                {
                    message.quoteHeader = String.format("<div dir=\"rtl\">%s</div>", message.quoteHeader);

                }
                message.textBody = Html.fromHtml(message.quoteHeader) + message.textBody;

            }
            if (!TextUtils.isEmpty(message.htmlBody))
            {
                if (DeviceUtils2.isRtl())
                {
                    message.quoteHeader = String.format("<div dir=\"rtl\">%s</div>", message.quoteHeader);

                }
                String formatString = "<div style=\"font-family:Calibri,sans-serif;\">%s</div>";
                message.htmlBody = String.format(formatString, message.quoteHeader + message.htmlBody);

            }
        }
    }


    private static String sSavedText;


    private TextView subjectLabel;


    private View quotedTextDivider;


    private View quotedTextHeader;


    private View quotedTextBar;


    private final Map<Long, Spanned> mSpannedBodies = new HashMap<>();


    void processSourceMessage(Message2 message, Account account, boolean bPopulateDirectly) {
        boolean as16OrAboveAccount = account.isAS16OrAboveAccount();
        String subject = message.getSubject();
        if (subject == null) {
            subject = "";
        }
        if (this.autoPrefixSubject) {
            String currentLabel = ProtectiveMarking.findMarkingLabel(subject);
            if (currentLabel != null) {
                this.mLastText = currentLabel;
                subject = ProtectiveMarking.removeMarking(this.mLastText, subject);
                showPriorityLabel();
            }
        }
        // Reply, reply-all and meeting cancellation share one path; reply-all and cancellation
        // both populate every original recipient.
        if ("com.pelvaro.email.intent.action.REPLY".equals(this.action) || "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action) || isDeleteEventAction()) {
            populateFromMessage(message, account, "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action) || isDeleteEventAction());
            this.isReply = hasOtherRecipients();
            updateReplyToggle(this.isReply);
            if (Intent.getBooleanExtra(getIntent(), "running_late", false)) {
                String message_body = Intent.getStringExtra(getIntent(), "android.intent.extra.SUBJECT");
                this.subjectField.setText(message_body);
            } else if (isDeleteEventAction()) {
                this.subjectField.setText(Activity.getResources(this).getString(R.string.meeting_canceled, subject));
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_re))) {
                this.subjectField.setText(subject);
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_reply))) {
                this.subjectField.setText(subject);
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_fwd))) {
                subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_fwd), "").trim();
                // In Turkish the lowercase and capitalized forward prefixes are stripped
                // separately, because lowercasing under that locale can turn them into different
                // strings.
                if (Locale.getDefault().getLanguage().equals("tr")) {
                    subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_Fwd), "").trim();
                }
                // Accounts on protocol 16 or above use the short reply prefix, and older accounts
                // use the long one.
                if (as16OrAboveAccount) {
                    this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Re) + subject);
                } else {
                    this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Reply) + subject);
                }
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_forward))) {
                String subject2 = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_forward), "").trim();
                if (as16OrAboveAccount) {
                    this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Re) + subject2);
                } else {
                    this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Reply) + subject2);
                }
            } else if (as16OrAboveAccount) {
                this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Re) + subject);
            } else {
                this.subjectField.setText(Activity.getResources(this).getString(R.string.Subject_Reply) + subject);
            }
            // Inline images in the quoted html point at cid: references; they are rewritten to the
            // pending attachments' content uris so the editor can display them before sending.
            String htmlContent = replaceInlineImageUris(message.htmlBody, (ArrayList) this.pendingAttachments);
            setBodyHtml(message.textBody, htmlContent);
            updateWebViewVisibility(true, false);
        } else if (isForwardAction()) {
            // Editing a draft or an outbox message keeps its recipients; a fresh forward starts
            // with none.
            if (!"com.pelvaro.email.intent.action.EDIT_DRAFT".equals(Intent.getAction(getIntent())) && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
                clearRecipients();
            }
            // The source message's importance (1, normal, by default) is kept and its priority icon
            // shown.
            this.messageFlags = message.priority;
            updatePriorityIcon(this.messageFlags);
            // A reply prefix is removed before forwarding, so "Re: Lunch" is forwarded as the
            // forward prefix plus "Lunch".
            if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_re))) {
                subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_re), "").trim();
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_reply))) {
                subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_reply), "").trim();
            }
            boolean addPrefix = false;
            // The forward prefix is added only when the subject does not already start with one,
            // so forwarding a forward does not double it.
            if (!subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_fwd)) && !subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_forward))) {
                addPrefix = true;
            }
            if (as16OrAboveAccount) {
                this.subjectField.setText(addPrefix ? Activity.getResources(this).getString(R.string.Subject_Fwd) + subject : subject);
            } else {
                this.subjectField.setText(addPrefix ? Activity.getResources(this).getString(R.string.Subject_Forward) + subject : subject);
            }
            String htmlContent2 = replaceInlineImageUris(message.htmlBody, (ArrayList) this.pendingAttachments);
            setBodyHtml(message.textBody, htmlContent2);
            updateWebViewVisibility(true, false);
        } else {
            LogHelper.warn("Email", "Unexpected action for a call to processSourceMessage " + this.action);
        }
        // This runs after the subject and body are set, so the rights management state reflects
        // the final action.
        applyIrmIfNeeded(hasEventAttachments());
        // A directly populated message puts the cursor in the subject; otherwise the cursor goes
        // to the first empty field.
        if (bPopulateDirectly) {
            this.mSubjectInput.requestFocus();
        } else {
            focusFirstEmptyField();
        }
    }


    /**
     * Attachments are matched by their key. When originals are preserved, any source attachment
     * not yet present is added; otherwise each matching one is removed. Returns true when the list
     * changed and the draft needs saving.
     */
    boolean mergeAttachmentLists(List<Attachment> attachments, List<Attachment> messageAttachments, boolean preserveOriginalAttachments) {
        Map<String, Attachment> attachmentMaps = new HashMap<>();
        for (Attachment att : attachments) {
            attachmentMaps.put(attachmentKey(att), att);
        }
        boolean needsSave = false;
        if (preserveOriginalAttachments) {
            for (Attachment att2 : messageAttachments) {
                if (!attachmentMaps.containsKey(attachmentKey(att2))) {
                    attachments.add(att2);
                    needsSave = true;
                }
            }
        } else {
            for (Attachment att3 : messageAttachments) {
                if (attachmentMaps.containsKey(attachmentKey(att3))) {
                    removeAttachment(attachments, attachmentMaps.get(attachmentKey(att3)));
                    needsSave = true;
                }
            }
        }
        return needsSave;
    }


    /**
     * Adds the source's inline attachments whose file name is not already present. Attachments
     * that are not inline are never added here. Two attachments with the same file name count as
     * one.
     */
    boolean addInlineAttachments(List<Attachment> attachments, List<Attachment> messageAttachments) {
        Map<String, Attachment> inlineAttachments = new HashMap<>();
        for (Attachment att : attachments) {
            inlineAttachments.put(att.mFileName, att);
        }
        boolean needsSave = false;
        for (Attachment att2 : messageAttachments) {
            if (!inlineAttachments.containsKey(att2.mFileName) && att2.isInline()) {
                attachments.add(att2);
                inlineAttachments.put(att2.mFileName, att2);
                needsSave = true;
            }
        }
        return needsSave;
    }


    /**
     * When the editor text ends with the given body, the cursor is placed before that body and any
     * newlines in front of it. Otherwise the cursor goes to the end of the text, and an empty body
     * also puts it at the end.
     */
    void placeCursorAfterText(Spanned body) {
        int editTextLength = this.bodyEditor2.length();
        boolean containedBody = false;
        int bodyStart = editTextLength;
        if (!TextUtils.isEmpty(body)) {
            int bodyLength = body.length();
            // A negative start means the body is longer than the editor text, so it cannot be a
            // suffix of it.
            int bodyStart2 = bodyStart - bodyLength;
            if (bodyStart2 >= 0) {
                CharSequence editText = this.bodyEditor2.getText();
                int i = 0;
                while (true) {
                    if (i >= bodyLength) {
                        break;
                    } else if (editText.charAt(bodyStart2 + i) != body.charAt(i)) {
                        break;
                    } else {
                        i++;
                    }
                }
                if (i == bodyLength) {
                    containedBody = true;
                }
                if (containedBody) {
                    // Step back over the separator characters in front of the appended text
                    bodyStart = bodyStart2;
                    while (bodyStart > 0) {
                        int bodyStart3 = bodyStart - 1;
                        if (editText.charAt(bodyStart3) != NEWLINE_CHAR) {
                            break;
                        }
                        bodyStart = bodyStart3;
                    }
                }
            }
        }
        this.bodyEditor2.setSelection(bodyStart, bodyStart);
    }


    private void focusFirstEmptyField() {
        if (this.toField.length() == 0) {
            this.toField.requestFocus();
        } else if (this.subjectField.length() == 0) {
            this.subjectField.requestFocus();
        } else {
            this.bodyEditor2.requestFocus();
        }
    }


    private boolean isForwardAction() {
        return "com.pelvaro.email.intent.action.FORWARD".equals(this.action);
    }


    private boolean isDeleteEventAction() {
        return "com.pelvaro.email.intent.action.DELETE_EVENT".equals(this.action);
    }


    private boolean isMeetingResponseAction() {
        return "com.pelvaro.email.intent.action.MEETING_RESPONSE".equals(this.action);
    }


    private boolean isEventMeetingResponseAction() {
        return "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE".equals(this.action);
    }


    /**
     * Returns null when there is no account or no signature. The parsed html signature is cached
     * per account id, so later calls reuse the same spans and the same content ids.
     */
    private Spanned buildSignature(Account msgAccount) {
        if (msgAccount == null) {
            return null;
        }
        boolean isHtmlSigAllowed = MessageLimits.isHtmlAllowed(AccountPolicy.restorePolicyWithId(this, msgAccount.getPolicyKey()));
        // Html is used only when the compose body is dirty and the account policy allows html;
        // otherwise the plain signature is returned.
        if (this.dirty && isHtmlSigAllowed) {
            if (this.mSpannedBodies.containsKey(Long.valueOf(msgAccount.getId()))) {
                return this.mSpannedBodies.get(Long.valueOf(msgAccount.getId()));
            }
            if (TextUtils.isEmpty(msgAccount.getHtmlSignature())) {
                return null;
            }
            final Map<String, String> inlineSig = new HashMap<>();
            // Signature images are turned into inline attachments and referenced by content id
            this.imageGetter = src -> {
                Attachment inline = loadAttachmentInfoInternal(this, Uri.parse(src), null, msgAccount.getId());
                if (inline == null) {
                    return null;
                }
                Drawable signatureImg = InlineImageUtils.getInlineDrawable(this.context, getBodyWidth(), Uri.parse(inline.mContentUri));
                if (signatureImg != null) {
                    inline.mContentId = generateContentId(inline.mContentUri);
                    inlineSig.put(src, inline.mContentId);
                    // Each resolved image is flagged and stored by its generated content id, so
                    // the send path can find it as an inline attachment.
                    inline.mFlags |= 1024;
                    inline.mFlags |= 16;
                    this.addressCache.put(inline.mContentId, inline);
                }
                return signatureImg;
            };
            SpannableString signature = new SpannableString(HtmlSpannedParser.fromHtml(msgAccount.getHtmlSignature(), this.imageGetter, this.context, false));
            Object[] spans = signature.getSpans(0, signature.length(), ImageSpan.class);
            if (spans == null || spans.length <= 0) {
                this.mSpannedBodies.put(Long.valueOf(msgAccount.getId()), signature);
                return signature;
            }
            int length = spans.length;
            for (int i = 0; i < length; i++) {
                ImageSpan imgSpan = (ImageSpan) spans[i];
                // A span is replaced only when its source was resolved by the image getter. The
                // new span is then keyed by the generated content id.
                String cid = imgSpan.getSource().replaceAll("^cid:", "");
                if (inlineSig.containsKey(imgSpan.getSource())) {
                    int spanStart = signature.getSpanStart(imgSpan);
                    int spanEnd = signature.getSpanEnd(imgSpan);
                    ImageSpan newSpan = new ImageSpan(imgSpan.getDrawable(), inlineSig.get(imgSpan.getSource()));
                    signature.removeSpan(imgSpan);
                    // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not extend the
                    // image span.
                    signature.setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            this.mSpannedBodies.put(Long.valueOf(msgAccount.getId()), signature);
            return signature;
        } else if (msgAccount.getSignature() == null) {
            return null;
        } else {
            return new SpannableString(msgAccount.getSignature());
        }
    }


    private void updateIrmIndicator() {
        // A null restriction is treated the same as no restriction: the plain icon is shown and
        // the template name is hidden.
        if (this.irmRestriction == null || RightsManagementLicense.NO_RESTRICTION.mTemplateId.equals(this.irmRestriction.mTemplateId)) {
            this.addRecipientIcon.setImageResource(R.drawable.ico_bar_irm_selector);
            TextView textView = this.attachmentCountView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.addRecipientIcon.setImageResource(R.drawable.ico_bar_irm_on_selector);
        TextView textView2 = this.attachmentCountView;
        if (textView2 != null) {
            textView2.setVisibility(View.VISIBLE);
            this.attachmentCountView.setText(this.irmRestriction.mTemplateName);
        }
    }


    private void updateRestrictionButton(RightsManagementLicense restriction) {
        // The button stays enabled for new messages and for drafts whose account key does not
        // match, and also whenever the restriction is null or allows export.
        setAccountChanged(!"com.pelvaro.email.intent.action.REPLY".equals(this.action) && !"com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action)
                && !"com.pelvaro.email.intent.action.FORWARD".equals(this.action)
                && (!"com.pelvaro.email.intent.action.EDIT_DRAFT".equals(this.action) || this.draftMessage.accountKey != this.draft.getId())
                && (!"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(this.action) || this.draftMessage.accountKey != this.draft.getId())
                || restriction == null || restriction.isExportAllowed());
    }


    private void applyIrmIfNeeded(boolean isCalendar) {
        if (!this.bodyForced) {
            return;
        }
        if (isCalendar) {
            clearRestriction();
            return;
        }
        RightsManagementLicense rightsManagementLicense = this.restriction;
        // Only an absent restriction or one that allows export enables the button; other
        // restrictions leave it unchanged.
        if (rightsManagementLicense == null || (rightsManagementLicense != null && rightsManagementLicense.isExportAllowed())) {
            setAccountChanged(true);
        }
    }


    private void clearRestriction() {
        setAccountChanged(false);
        this.irmRestriction = RightsManagementLicense.NO_RESTRICTION;
        updateIrmIndicator();
    }


    /**
     * The icon is enabled and visible only when rights management is enabled for the account and
     * the caller asks for it.
     */
    private void setAccountChanged(boolean enable) {
        if (this.addRecipientIcon != null) {
            if (this.irmEnabled && enable) {
                enable = true;
            } else {
                enable = false;
            }
            this.addRecipientIcon.setEnabled(enable);
            this.addRecipientIcon.setVisibility(!enable ? 8 : 0);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebView webView = this.bodyWebView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            this.bodyWebView.getSettings().setDomStorageEnabled(true);
            this.javascriptHelper = new JavascriptHelper("MessageCompose");
            this.bodyWebView.addJavascriptInterface(this.javascriptHelper, this.javascriptHelper.getJsInterfaceName());
            citrix.android.webkit.WebView.setWebViewClient(this.bodyWebView, new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Loaded html is sanitized and linkified, and attachments are marked pending
                    // only when that finishes.
                    super.onPageFinished(view, url);
                    HtmlSanitizer.sanitizeHtml(view, new HtmlSanitizer.SanitizeCallback() {
                        @Override
                        public void onSanitizeStart() {
                            LogHelper.error("MessageCompose", "message is loaded in editable web view");
                        }

                        @Override
                        public void onSanitizeDone() {
                            LogHelper.error("MessageCompose", "message is loaded and linkified in editable web view");
                            MessageCompose.this.attachmentsPending = true;
                        }
                    }, true);
                }

                @Override
                public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            if (TabletWindowHelper.isTabletDevice(this)) {
                // Scroll events go to the surrounding scroll view
                this.bodyWebView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                    @Override
                    public boolean onGenericMotion(View view, MotionEvent event) {
                        // Action 8 is ACTION_SCROLL; these events go to the outer scroll view so
                        // wheel scrolling over the body moves the whole form.
                        if (8 == event.getAction()) {
                            return MessageCompose.this.scrollView.onGenericMotionEvent(event);
                        }
                        return MessageCompose.super.onGenericMotionEvent(event);
                    }
                });
            }
        }
    }


    private boolean isRichTextReady() {
        return this.bodyEditor2.getWidth() > 0;
    }


    // Replaces cid: references in the html with the attachments' content uris
    private static String replaceInlineImageUris(String html, ArrayList<Attachment> attachments) {
        if (attachments != null && html != null) {
            for (Attachment att : attachments) {
                if (att.mContentId != null && att.mContentUri != null) {
                    // The content id is quoted with \Q..\E so characters in it are matched
                    // literally; the src attribute name is matched without regard to case.
                    html = html.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + att.mContentId + "\\E\"",
                            " src=\"" + att.mContentUri + "\"");
                }
            }
        }
        return html;
    }


    // Turns the attachments' content uris in the html back into cid: references
    private static String restoreContentIds(String html, ArrayList<Attachment> attachments) {
        // The attachment list is locked so it cannot change during the rewrite. Attachments with a
        // null uri are still matched against the text "null".
        synchronized (attachments) {
            if (attachments != null && html != null) {
                for (Attachment att : attachments) {
                    html = html.replaceAll("\\s+(?i)src=\"" + Pattern.quote(String.valueOf(att.mContentUri)) + "\"", " src=\"cid:" + att.mContentId + "\"");
                }
            }
            return html;
        }
    }


    private boolean hasEventAttachments() {
        return this.bodyForced && "com.pelvaro.email.intent.action.FORWARD".equals(this.action);
    }


    private boolean isReplyRestricted() {
        return this.bodyForced && "com.pelvaro.email.intent.action.REPLY".equals(this.action);
    }


    private boolean isReplyAllRestricted() {
        return this.bodyForced && "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action);
    }


    private SpannableStringBuilder styleSubjectField() {
        this.subjectLabel.setTextColor(ViewUtils.getColorCompat((Context) this, R.color.text_selector));
        return buildRecipientSummary();
    }


    private static String lastSavedText;


    private static int expandIconRes;


    private static int collapseIconRes;


    private Mailbox mailbox;


    private View extraRecipientsHeader;


    private boolean bodyLoaded;


    private boolean quotedTextLoaded;


    private View formattingBar;


    private RelativeLayout optionsBar;




    private ViewGroup headerContainer;


    private View headerView;


    private ImageView extraRecipientsIcon;


    private boolean extraRecipientsExpanded;


    private ViewGroup extraRecipientsContainer;


    private WebView quotedTextWebView;


    private ImageView richTextButton;


    private ImageView priorityIcon;


    private View optionsView;


    private ImageView replyToggleIcon;


    private String lastText;


    private boolean textChanged;


    private ImageView signatureIcon;


    private String moreRecipientsFormat;


    private View sendButton;


    private InlineImageLoadTask imageLoader;


    boolean richTextAllowed;


    ArrayList<AttachmentEntry> attachmentRows = new ArrayList<AttachmentEntry>();


    private boolean canToggleReply = false;


    private boolean richTextToolbarVisible = false;


    private boolean saveOnStop = true;


    private Boolean showSignatureIcon = true;


    private boolean replyAllowed = true;


    private boolean replyAllAllowed = true;


    private int priority = 1;


    private boolean sessionStarted = false;


    private final Map<Long, Spanned> spannedBodies = new HashMap<Long, Spanned>();


    private final Map<String, EmailContent.Attachment> inlineAttachmentCache = new HashMap<String, EmailContent.Attachment>();


    private final Object cacheLock = new Object();


    /**
     * Builds the one-line Cc/Bcc summary shown while the extra recipient fields are collapsed.
     * Each name is colored by whether it is external. The text is packed into the view's width,
     * leaving room for a trailing "more" label that counts the recipients left out.
     */
    private SpannableStringBuilder buildRecipientSummary()
    {
        SpannableStringBuilder summary = new SpannableStringBuilder();
        Set<Integer> ccUsedIndexes = new HashSet<Integer>();
        Set<Integer> bccUsedIndexes = new HashSet<Integer>();
        EmailAddress[] parsedCC = EmailAddress.parse(ccField.getText().toString().trim());
        EmailAddress[] parsedBCC = EmailAddress.parse(bccField.getText().toString().trim());
        // The total recipient count drives three paths: no recipients gives an empty builder, a
        // single recipient is shown in full without measuring, and two or more are fitted to the
        // width.
        int sum = parsedCC.length + parsedBCC.length;
        if(sum == 0)
        {
            return summary;
        }
        if(sum == 1)
        {
            EmailAddress address = parsedCC.length > 0 ? parsedCC[0] : parsedBCC[0];
            summary.append(getRecipientDisplayText(address));
            summary.setSpan(buildRecipientSpan(address.getAddress()), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return summary;
        }

        // Measuring uses the view's current width, so the result depends on the view already
        // having been laid out.
        TextPaint p = recipientSummary.getPaint();
        int width = recipientSummary.getWidth();
        String moreFormat = this.moreRecipientsFormat;
        int moreWidth = (int) p.measureText(moreFormat);
        int spaceLen = (int) p.measureText(" ");
        // Space is reserved up front for the "more" label and one space, so a later count always
        // fits. For example, a 600px view with 16px padding per side, a 90px label and a 6px space
        // leaves 600 - 32 - 90 - 6 = 472px for names.
        int remainingSpace = width - recipientSummary.getPaddingLeft() - recipientSummary.getPaddingRight() - moreWidth - spaceLen;
        int remaining = sum;
        boolean needsSeparator = false;

        for(int ccIndex = 0; ccIndex < parsedCC.length && remainingSpace > 0; ccIndex++)
        {
            String address = getRecipientDisplayText(parsedCC[ccIndex]);
            // The separator is measured as part of each entry, so it is charged only from the
            // second shown name on.
            String attach = (needsSeparator ? " , " : "") + address;
            int newEntrySize = (int) p.measureText(attach);
            // A name that does not fit is skipped rather than ending the loop, so a shorter name
            // further on can still take the space.
            if(newEntrySize < remainingSpace)
            {
                if(parsedCC[ccIndex] == null)
                {
                    break;
                }
                needsSeparator = true;
                ForegroundColorSpan span = buildRecipientSpan(parsedCC[ccIndex].getAddress());
                int startPos = summary.length();
                summary.append(attach);
                summary.setSpan(span, startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remainingSpace -= newEntrySize;
                remaining--;
                // Shown indexes are recorded so the external check below only looks at recipients
                // hidden behind the "more" label.
                ccUsedIndexes.add(ccIndex);
            }
        }

        // When no address fitted, the first one is shown shortened instead
        boolean otherNeeded;
        // If recipients exist and nothing has been placed yet, the whole count is still unplaced.
        // The first Cc name is then cut to the space that is left, so the summary never begins
        // with only a count.
        if(parsedCC.length > 0 && sum == remaining)
        {
            summary.append(TextUtils.ellipsize(getRecipientDisplayText(parsedCC[0]), p, remainingSpace, TextUtils.TruncateAt.END));
            summary.setSpan(buildRecipientSpan(parsedCC[0].getAddress()), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            remaining--;
            ccUsedIndexes.add(0);
            otherNeeded = false;
        }
        else
        {
            otherNeeded = true;
        }

        // Bcc names are packed only when the shortened Cc fallback was not used. That fallback has
        // already spent the line.
        for(int bccIndex = 0; bccIndex < parsedBCC.length && remainingSpace > 0 && otherNeeded; bccIndex++)
        {
            String address = getRecipientDisplayText(parsedBCC[bccIndex]);
            String attach = (needsSeparator ? " , " : "") + address;
            int newEntrySize = (int) p.measureText(attach);
            if(newEntrySize < remainingSpace)
            {
                if(parsedBCC[bccIndex] == null)
                {
                    break;
                }
                needsSeparator = true;
                ForegroundColorSpan span = buildRecipientSpan(parsedBCC[bccIndex].getAddress());
                int startPos = summary.length();
                summary.append(attach);
                summary.setSpan(span, startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remainingSpace -= newEntrySize;
                remaining--;
                bccUsedIndexes.add(bccIndex);
            }
        }

        // Same fallback for Bcc. It applies only when nothing from either list was placed and
        // there are Bcc recipients.
        if(sum == remaining && parsedBCC.length > 0)
        {
            summary.append(TextUtils.ellipsize(getRecipientDisplayText(parsedBCC[0]), p, remainingSpace, TextUtils.TruncateAt.END));
            summary.setSpan(buildRecipientSpan(parsedBCC[0].getAddress()), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bccUsedIndexes.add(0);
            remaining--;
        }

        // The "more" label is colored with the external highlight when any hidden recipient is
        // external. This keeps an external address from going unnoticed just because it did not
        // fit. Cc is checked first and returns as soon as it finds one.
        if(remaining > 0)
        {
            boolean containedExternal = false;
            for(int ccIndex = 0; ccIndex < parsedCC.length; ccIndex++)
            {
                if(!ccUsedIndexes.contains(ccIndex))
                {
                    containedExternal = externalChecker.isAllowed(parsedCC[ccIndex].getAddress());
                }
                if(containedExternal)
                {
                    break;
                }
            }

            if(containedExternal)
            {
                int startPos = summary.length();
                // The format string gets a leading space and the count of recipients not shown.
                // For example, with 5 recipients and 2 shown, the count is 3.
                summary.append(String.format(" " + moreFormat, Integer.valueOf(remaining)));
                summary.setSpan(new ForegroundColorSpan(Activity.getResources(this).getColor(R.color.external_recipient_highlight_color)),
                        startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return summary;
            }

            for(int bccIndex = 0; bccIndex < parsedBCC.length; bccIndex++)
            {
                if(!bccUsedIndexes.contains(bccIndex))
                {
                    containedExternal = externalChecker.isAllowed(parsedBCC[bccIndex].getAddress());
                }
                if(containedExternal)
                {
                    break;
                }
            }

            int startPos = summary.length();
            summary.append(String.format(" " + moreFormat, Integer.valueOf(remaining)));
            summary.setSpan(containedExternal
                    ? new ForegroundColorSpan(Activity.getResources(this).getColor(R.color.external_recipient_highlight_color))
                    : new ForegroundColorSpan(ViewUtils.getColorCompat(this, R.color.text_selector)),
                    startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return summary;
        }
        return summary;
    }


    /**
     * Chooses the external highlight color or the normal text color for one address, based on the
     * blocked-sender filter.
     */
    ForegroundColorSpan buildRecipientSpan(String address)
    {
        if(externalChecker.isAllowed(address))
        {
            return new ForegroundColorSpan(Activity.getResources(this).getColor(R.color.external_recipient_highlight_color));
        }
        return new ForegroundColorSpan(ViewUtils.getColorCompat(this, R.color.text_selector));
    }


    /**
     * Prefers the personal name and falls back to the bare address when the name is null or empty.
     */
    private String getRecipientDisplayText(EmailAddress address)
    {
        if(!TextUtils.isEmpty(address.getPersonal()))
        {
            return address.getPersonal();
        }
        return address.getAddress();
    }


    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.message_compose_custom_actionbar);

        View customActionBarView = actionBar.getCustomView();
        View cancelButton = ViewUtils.findRequiredViewIn(customActionBarView, R.id.cancel_button);
        if(cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }

        sendButton = ViewUtils.findRequiredViewIn(customActionBarView, R.id.send_button);
        if(sendButton != null)
        {
            sendButton.setOnClickListener(this);
            sendButton.setEnabled(sendEnabled);
        }

        composeTitle = (TextView) ViewUtils.findRequiredViewIn(customActionBarView, R.id.compose_title);
        if(composeTitle != null)
        {
            composeTitle.setText(Activity.getResources(this).getString(R.string.compose_title));
        }
        encryptionStatusView = (TextView) ViewUtils.findRequiredView(this, R.id.smime_status_text);
    }


    /**
     * Expanding or collapsing only happens while the header is visible. The icon shows the action
     * the next tap will take, so it is set from the state before the flag flips.
     */
    private void toggleExtraRecipients()
    {
        if(extraRecipientsHeader.getVisibility() == View.VISIBLE)
        {
            ViewUtils.setViewVisibility(extraRecipientsContainer, extraRecipientsExpanded ? View.GONE : View.VISIBLE);
            extraRecipientsIcon.setImageResource(extraRecipientsExpanded ? expandIconRes : collapseIconRes);
            extraRecipientsExpanded = !extraRecipientsExpanded;
            attachmentsExpanded = extraRecipientsExpanded;
        }
    }


    private void applyTabletWindow()
    {
        TabletWindowHelper.setupTabletWindow(this);
    }


    private void updateRichTextButton()
    {
        boolean buttonEnabled = true;

        // The rich text button is enabled only while the body editor or the quoted-text web view
        // has focus, and only when rich text is allowed.
        boolean webViewHasFocus = (quotedTextWebView != null && citrix.android.webkit.WebView.hasFocus(quotedTextWebView));
        buttonEnabled = ((!bodyEditor2.hasFocus() && !webViewHasFocus) || !richTextAllowed) ? false : buttonEnabled;
        richTextButton.setEnabled(buttonEnabled);

        if((!bodyEditor2.hasFocus() && !webViewHasFocus) && richTextToolbarVisible)
        {
            richTextToolbarVisible = false;
            updateRichTextToolbar();
        }
    }


    private void updatePriorityVisibility()
    {
        if(isEventMeetingResponseAction() || isMeetingResponseAction())
        {
            priorityIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Showing the formatting bar hides the options row and the signature icon and moves the toggle
     * button to the end. Hiding the bar reverses this, but the signature icon comes back only if
     * it is meant to be shown.
     */
    private void updateRichTextToolbar()
    {
        RelativeLayout.LayoutParams linkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkParams.addRule(RelativeLayout.CENTER_VERTICAL);

        if(richTextToolbarVisible)
        {
            ViewUtils.setViewVisibility(formattingBar, View.VISIBLE);
            ViewUtils.setViewVisibility(optionsView, View.GONE);
            ViewUtils.setViewVisibility(optionsBar, View.GONE);
            linkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            richTextButton.setLayoutParams(linkParams);
            richTextButton.setImageResource(R.drawable.ico_rte_close_selector);
            ViewUtils.setViewVisibility(signatureIcon, View.GONE);
        }
        else
        {
            ViewUtils.setViewVisibility(formattingBar, View.GONE);
            ViewUtils.setViewVisibility(optionsView, View.VISIBLE);
            ViewUtils.setViewVisibility(optionsBar, View.VISIBLE);
            linkParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            richTextButton.setLayoutParams(linkParams);
            richTextButton.setImageResource(R.drawable.ico_rte_selector);

            if(showSignatureIcon)
            {
                ViewUtils.setViewVisibility(signatureIcon, View.VISIBLE);
            }
        }
    }


    /**
     * A null license leaves the current reply permissions unchanged. Both permissions default to
     * allowed.
     */
    public void applyReplyPermissions(RightsManagementLicense license)
    {
        if(license != null)
        {
            replyAllowed = license.isReplyAllowed();
            replyAllAllowed = license.isReplyAllAllowed();
        }
    }


    /**
     * The toggle icon shows the type the user can switch to: reply-all while replying, and reply
     * while replying to all. It stays as it was for any other action.
     */
    private void updateReplyToggle(boolean isVisible)
    {
        if(isVisible && canToggleReply)
        {
            if("com.pelvaro.email.intent.action.REPLY".equals(action))
            {
                replyToggleIcon.setVisibility(View.VISIBLE);
                replyToggleIcon.setImageResource(R.drawable.ico_reply_all_selector_compose);
            }
            else if("com.pelvaro.email.intent.action.REPLY_ALL".equals(action))
            {
                replyToggleIcon.setVisibility(View.VISIBLE);
                replyToggleIcon.setImageResource(R.drawable.ico_reply_selector);
            }
        }
        else
        {
            replyToggleIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Switching is subject to the rights-management permissions. When the target type is not
     * allowed, the action stays unchanged.
     */
    private void switchReplyType()
    {
        if(action != null && ("com.pelvaro.email.intent.action.REPLY".equals(action)
                || "com.pelvaro.email.intent.action.REPLY_ALL".equals(action)))
        {
            if("com.pelvaro.email.intent.action.REPLY".equals(action) && replyAllAllowed)
            {
                changeReplyAction("com.pelvaro.email.intent.action.REPLY_ALL");
            }
            else if("com.pelvaro.email.intent.action.REPLY_ALL".equals(action) && replyAllowed)
            {
                changeReplyAction("com.pelvaro.email.intent.action.REPLY");
            }
        }
    }


    private void updateSignatureIcon()
    {
        ViewUtils.setViewVisibility(signatureIcon, showSignatureIcon.booleanValue() ? View.VISIBLE : View.GONE);
    }


    private void updateSendEnabled()
    {
        if(sendButton != null)
        {
            sendButton.setEnabled(sendEnabled);
        }
    }


    /**
     * Priority is kept as 0 for low, 1 for normal and 2 for high. Unknown item ids leave it
     * unchanged, but the icon is still refreshed.
     */
    private void onPrioritySelected(int itemId)
    {
        switch(itemId)
        {
            case R.id.priority_high:
                priority = 2;
                AnalyticsReporter.sendEvent("ComposeMessage", "MessagePriority", "High", -1, this);
                break;
            case R.id.priority_low:
                priority = 0;
                AnalyticsReporter.sendEvent("ComposeMessage", "MessagePriority", "Low", -1, this);
                break;
            case R.id.priority_normal:
                priority = 1;
                AnalyticsReporter.sendEvent("ComposeMessage", "MessagePriority", "Normal", -1, this);
                break;
            default:
                break;
        }
        updatePriorityIcon(priority);
    }


    /**
     * Any value other than 0 or 2 shows the normal-priority icon.
     */
    private void updatePriorityIcon(int priority)
    {
        int resId = priority != 0
                ? priority != 2 ? R.drawable.ico_priority_selector : R.drawable.ico_priority_high_selector
                : R.drawable.ico_priority_low_selector;
        priorityIcon.setContentDescription(EventFormatter.getImportanceLabel(context, priority));
        priorityIcon.setImageResource(resId);
    }


    /**
     * Reports whether the source message had a Reply-To or To address other than this account's
     * own. Reply-To is checked first, and To only if Reply-To had none. The result is always false
     * when the account can still be chosen, or when this is not a reply.
     */
    private boolean hasOtherRecipients()
    {
        if(isAccountSelectable())
        {
            return false;
        }

        boolean hasOtherAddress = false;
        if(sourceMessage != null && account != null && ("com.pelvaro.email.intent.action.REPLY".equals(action)
                || "com.pelvaro.email.intent.action.REPLY_ALL".equals(action)))
        {
            String accountEmail = account.getEmailAddress();
            hasOtherAddress = containsOtherAddress(EmailAddress.fromHeader(sourceMessage.replyToList), accountEmail);
            if(!hasOtherAddress)
            {
                hasOtherAddress = containsOtherAddress(EmailAddress.fromHeader(sourceMessage.toList), accountEmail);
            }
        }
        return hasOtherAddress;
    }


    private boolean containsOtherAddress(EmailAddress[] addrs, String filterEmail)
    {
        // A null account address becomes empty, so every non-null recipient then counts as another
        // address.
        if(filterEmail == null)
        {
            filterEmail = "";
        }
        boolean hasOtherAddress = false;
        for(EmailAddress addr : addrs)
        {
            if(addr != null && !filterEmail.equalsIgnoreCase(addr.getAddress()))
            {
                hasOtherAddress = true;
                break;
            }
        }
        return hasOtherAddress;
    }


    /**
     * Launching another activity for a result turns off the save in onStop. Without this, leaving
     * briefly for a picker would write a draft.
     */
    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode)
    {
        saveOnStop = false;
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode, Bundle options)
    {
        saveOnStop = false;
        super.startActivityForResult(intent, requestCode, options);
    }


    /**
     * Posts the auto-save 20 seconds ahead. Each call adds another pending post to the handler.
     */
    private void scheduleAutoSave()
    {
        handler.postDelayed(autoSaveRunnable, 20000L);
    }


    /**
     * Local draft state is cleared before the controller discards the stored message, and the
     * changed flag is reset last.
     */
    private void deleteDraft()
    {
        clearDraftState();

        EmailContent.Message2 draft = this.draftMessage;
        if(draft != null)
        {
            attachmentLoader.discardMessage(draft.getId());
        }

        autoSaveEnabled = false;
    }


    /**
     * The controller session ends before the window goes away. The keyboard is hidden while the
     * focused view still has a window token.
     */
    @Override
    public void ctx_finish()
    {
        endControllerSession();

        View focusedView = getCurrentFocus();
        if(focusedView != null)
        {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        super.ctx_finish();
    }


    /**
     * The flag makes ending idempotent, so calling this from several exit paths ends the session
     * only once.
     */
    private void endControllerSession()
    {
        if(sessionStarted)
        {
            attachmentLoader.endSession();
            sessionStarted = false;
        }
    }


    /**
     * Copies the message's attachment list into an array. A null message gives null, not an empty
     * array.
     */
    private EmailContent.Attachment[] getDraftAttachments(EmailContent.Message2 message)
    {
        EmailContent.Attachment[] attachments;
        if(message != null)
        {
            ArrayList<EmailContent.Attachment> sourceAttachments = message.attachments;
            attachments = new EmailContent.Attachment[message.attachments.size()];
            for(int i = 0; i < sourceAttachments.size(); ++i)
            {
                attachments[i] = sourceAttachments.get(i);
            }
        }
        else
        {
            attachments = null;
        }
        return attachments;
    }


    /**
     * Looks up each image span in the body by its source, matching it against an attachment's
     * content id. All matches are then reloaded together. When there are no image spans, nothing
     * is loaded.
     */
    private void updateInlineImages()
    {
        Editable editor = bodyEditor2.getText();
        ImageSpan[] images = editor.getSpans(0, bodyEditor2.getText().length(), ImageSpan.class);
        if(images == null || images.length == 0 || attachments == null)
        {
            return;
        }

        List<InlineImage> loadList = new ArrayList<InlineImage>();
        for(ImageSpan span : images)
        {
            String source = span.getSource();
            for(EmailContent.Attachment attachment : attachments)
            {
                if(source != null && source.equals(attachment.mContentId) && !TextUtils.isEmpty(attachment.mContentUri))
                {
                    loadList.add(new InlineImage(Uri.parse(attachment.mContentUri), span));
                }
            }
        }
        applyInlineImages(loadList);
    }


    /**
     * After a layout change, cached bodies and inline attachments are dropped and any thread
     * waiting on the cache lock is woken. Images are then reloaded at the new width.
     */
    @Override
    public void onWidthCalculated()
    {
        spannedBodies.clear();
        inlineAttachmentCache.clear();
        synchronized(cacheLock)
        {
            cacheLock.notifyAll();
        }
        updateInlineImages();
    }


    /**
     * The editor width less the width of one character, as a margin for inline images.
     */
    private int getBodyWidth()
    {
        int margin = (int) bodyEditor2.getPaint().measureText("a");
        return bodyEditor2.getWidth() - margin;
    }


    /**
     * Any running load is cancelled first, so only one loader writes spans at a time.
     */
    private void applyInlineImages(List<InlineImage> loadList)
    {
        cancelImageLoad();
        startImageLoad(loadList);
    }


    private void cancelImageLoad()
    {
        InlineImageLoadTask loader = this.imageLoader;
        if(loader != null)
        {
            CommonUtils.cancelLoader(loader);
            this.imageLoader = null;
        }
    }


    private void startImageLoad(List<InlineImage> loadList)
    {
        imageLoader = new InlineImageLoadTask(loadList);
        imageLoader.execute(new Void[0]);
    }


    /**
     * True when some pending attachment has a key that matches none of the current attachments.
     * Current attachments with equal keys collapse to one map entry.
     */
    private boolean hasUnmatchedAttachments()
    {
        Map<String, EmailContent.Attachment> existingAttachments = new HashMap<String, EmailContent.Attachment>();
        for(EmailContent.Attachment old : attachments)
        {
            existingAttachments.put(attachmentKey(old), old);
        }
        boolean hasUnmatched = false;
        for(EmailContent.Attachment attachment : pendingAttachments)
        {
            if(!existingAttachments.containsKey(attachmentKey(attachment)))
            {
                hasUnmatched = true;
                break;
            }
        }
        return hasUnmatched;
    }


    /**
     * Forwards are always editable. Anything else needs a draft whose draft flags have the 2 bit
     * set.
     */
    private boolean isDraftEditable()
    {
        if(!isForwardAction())
        {
            EmailContent.Message2 draft = this.draftMessage;
            if(draft == null || (draft.flags & 2) == 0)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * An entry that carries an error shows that error instead of opening. An attachment without a
     * content URI is logged and not opened.
     */
    public void openAttachment(AttachmentEntry attachmentEntry)
    {
        if(attachmentEntry.errorStringRes != 0)
        {
            CommonUtils.showToastResource(context, attachmentEntry.errorStringRes);
            return;
        }
        com.pelvaro.email.AttachmentInfo attachment = new com.pelvaro.email.AttachmentInfo(this, attachmentEntry.attachment);
        if(attachmentEntry.attachment.mContentUri != null)
        {
            AttachmentHandler.start(this, attachment, attachmentListener);
        }
        else
        {
            LogHelper.error("MessageCompose", "Cannot open this attachment as ContentUri is null for this attachment");
        }
    }


    /**
     * Reads under the entry list's own lock, so a search does not overlap other code that locks
     * the same list.
     */
    private AttachmentEntry findAttachmentById(long id)
    {
        synchronized(attachmentEntries)
        {
            Iterator<AttachmentEntry> iterator = attachmentEntries.iterator();
            while(iterator.hasNext())
            {
                AttachmentEntry entry = iterator.next();
                if(entry.attachment.getId() == id)
                {
                    return entry;
                }
            }
            return null;
        }
    }


    /**
     * The draft is saved first when it has never been stored and no save is pending for this draft
     * id, so the attachment has a stored message to belong to.
     */
    public void addAttachment(AttachmentEntry attachmentEntry)
    {
        if(!draftMessage.isSaved() && pendingSaveTasks.get(draftId) == null)
        {
            saveDraft(false);
        }
        attachmentRows.add(attachmentEntry);
    }


    private WebView webView;


    private boolean attachmentsLoadedDuringInit = true;


    boolean mPanelVisible;


    private boolean showMarkingLabel;


    /**
     * Builds a key from the id and file name, for example id 7 and "a.pdf" give "7:a.pdf".
     */
    private String attachmentKey(final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment) {
        return attachment.getId() + ":" + attachment.mFileName;
    }


    public void finalizePendingAttachments() {
        // When there are no pending rows, nothing is saved and only the draft-minimized check
        // below runs.
        if (!attachmentRows.isEmpty()) {
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> saved = new ArrayList<>();
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> unsaved = new ArrayList<>();

            for (final AttachmentEntry attachmentEntry : attachmentRows) {
                if (attachmentEntry.attachment.isSaved()) {
                    saved.add(attachmentEntry.attachment);
                } else {
                    unsaved.add(attachmentEntry.attachment);
                }
            }

            final MessageCompose compose = this;
            final ArrayList<AttachmentEntry> pendingRows = new ArrayList<>(attachmentRows);
            // Saving touches storage, so it runs on the io scheduler; the disposable goes into the
            // shared composite so it can be disposed with the others.
            Completable.fromAction(() -> {
                for (final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment : unsaved) {
                    // A client id is generated only when it is null or empty, so an attachment
                    // that already has one keeps it across repeated saves.
                    if (attachment.mClientId == null || attachment.mClientId.length() == 0) {
                        attachment.mClientId = CommonUtils.generateUuid();
                    }
                    attachment.save(compose);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {

                @Override
                public void onSubscribe(final Disposable disposable) {
                    subscription.add(disposable);
                }

                @Override
                public void onComplete() {
                    saved.addAll(unsaved);

                    attachmentLoader.addAttachments(saved);
                    // The current attachment id is taken from the last saved row before the saved
                    // rows are removed, so the removal must stay after this read.
                    final AttachmentEntry lastAttachment = pendingRows.get(pendingRows.size() - 1);
                    currentAttachmentId = lastAttachment.attachment.getId();
                    attachmentRows.removeAll(pendingRows);
                }

                @Override
                public void onError(final Throwable throwable) {
                    // A failed save only logs; the rows stay in the list and the loader is not
                    // updated, so a later call retries the same rows.
                    com.pelvaro.LogHelper.error(
                            "MessageCompose", "Error saving unsaved attachments and loading them");
                }
            });
        }

        // The saved-draft event is sent once per minimize: the flag is cleared right after
        // dispatch.
        if (this.draftMinimized && isDraftSaved()) {
            com.pelvaro.eventbus.queue.EventDispatcher.getInstance().publish(com.pelvaro.eventbus.queue.EventType.draftMinimizeQueue, new com.pelvaro.eventbus.EventOrdinal(0));
            this.draftMinimized = false;
        }
    }


    @Override
    public CertificateValidator.ValidationStatus checkRecipientStatus(final String emailAddress) {
        CertificateValidator.ValidationStatus status;

        // With S/MIME on, an empty address cannot be checked, so the whole state becomes
        // NOT_RESOLVED and the call fails at once.
        if (isSmimeActive() && TextUtils.isEmpty(emailAddress)) {
            attachmentHandler.setState(CertificateValidator.ValidationState.NOT_RESOLVED);
            refreshSecurityViews();

            return CertificateValidator.ValidationStatus.FAILED;
        }

        if (isSmimeActive()) {
            status = attachmentHandler.getRecipientStatus(emailAddress);
            // An address not known yet starts a lookup for just that address and is reported as in
            // progress until the lookup finishes.
            if (status == null) {
                final ArrayList<String> parsedResult = new ArrayList<>(1);
                parsedResult.add(emailAddress);
                startCertificateLookup(parsedResult);
                status = CertificateValidator.ValidationStatus.IN_PROGRESS;
            }
        } else {
            status = CertificateValidator.ValidationStatus.NOT_REQUIRED;
        }

        return status;
    }


    @Override
    public void onRecipientRemoved(final String emailAddress) {
        // The validator entry is dropped only when the address no longer appears in any field,
        // because the same address may still sit in another field.
        if (isSmimeActive() && !containsRecipient(emailAddress)) {
            attachmentHandler.removeRecipient(emailAddress);
            refreshSecurityViews();
        } else {
            updateEncryptionStatus();
        }
        // The bridge is told of every removal, whatever the S/MIME state.
        mWebViewBridge.onRecipientRemoved(emailAddress);
    }


    @Override
    public boolean isSmimeActive() {
        // S/MIME counts as active only when encryption is required and the validator state is not
        // DISABLED.
        return encryptRequired
                && attachmentHandler.getState() != CertificateValidator.ValidationState.DISABLED;
    }


    @Override
    public boolean isAccountSelectable() {
        // With no restriction this is false; otherwise it is true exactly when changing recipients
        // is not allowed.
        return restriction != null? !restriction.isModifyRecipientsAllowed() : false;
    }


    @Override
    public void showRecipientActions(final CharSequence emailAddress, final com.pelvaro.chips.widget.ChipsEditTextView field) {
        final boolean isContactAvailable = !TextUtils.isEmpty(emailAddress);

        ViewUtils.showPopup(this, R.menu.recepient_select_menu, null, field, new ActionSheetListener() {

            @Override
            public void onDismiss() {
                field.clearSelectedChip();
            }

            @Override
            public void onPrepareActionSheetView(final Menu menu) {
                // Remove the To/Cc/Bcc item of the field the sheet was opened for.
                if (field == toField) {
                    menu.removeItem(R.id.moveto_to);
                } else if (field == ccField) {
                    menu.removeItem(R.id.moveto_cc);
                } else if (field == bccField) {
                    menu.removeItem(R.id.moveto_bcc);
                }
            }

            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                UserActionTracker.trackMenuItem(item);
                final int optionId = item.getItemId();

                // The move or delete runs only when the selected chip was actually removed, so an
                // address is never duplicated into another field.
                if ((optionId == R.id.moveto_to || optionId == R.id.moveto_cc || optionId == R.id.moveto_bcc || optionId == R.id.delete_action)
                        && field.removeSelectedChip() == true) {

                    if (R.id.moveto_to == optionId) {
                        toField.append(emailAddress);
                    } else if (R.id.moveto_cc == optionId) {
                        ccField.append(emailAddress);
                        if (null != recipientSummary) {
                            recipientSummary.setText(styleSubjectField());
                        }

                    } else if (R.id.moveto_bcc == optionId) {
                        bccField.append(emailAddress);
                        if (null != recipientSummary) {
                            recipientSummary.setText(styleSubjectField());
                        }
                    }
                    //For delete remove action its just delete  action without setting recipient field

                } else if (optionId == R.id.view_contact_action && isContactAvailable == true) {
                    final EmailAddress info = EmailAddress.parseSingle(emailAddress.toString());
                    if (null != info) {
                        ContactUtils.showCertificateContact(
                                MessageCompose.this, info,
                                null, SMimeData.ERR.CERT_PROPER,
                                account.getId(), true);
                    }
                }

            }
        }, 3);

    }


    @Override
    public void onAddressAdded(final String email) {
        // An empty address never starts a lookup; it only refreshes the status text.
        if (isSmimeActive() && !TextUtils.isEmpty(email)) {
            final ArrayList<String> parsedResult = new ArrayList<>(1);
            parsedResult.add(email);
            startCertificateLookup(parsedResult);
        } else {
            updateEncryptionStatus();
        }

        mWebViewBridge.onRecipientAdded(email);
    }


    private void updateLockIcon() {
        // The lock icon shows only while encryption is required and the To field has focus;
        // otherwise it is hidden.
        if (encryptRequired && toField.hasFocus()) {
            expandIcon.setVisibility(View.VISIBLE);
            final CertificateValidator.ValidationState enableState = attachmentHandler.getState();
            if (CertificateValidator.ValidationState.ENABLED == enableState) {
                expandIcon.setImageResource(R.drawable.ico_lock_selector);
            } else if (CertificateValidator.ValidationState.NOT_RESOLVED == enableState) {
                expandIcon.setImageResource(R.drawable.ico_unlock_error_selector);
            } else {
                expandIcon.setImageResource(R.drawable.ico_unlock_selector);
            }
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }


    private void updateEncryptionStatus() {
        boolean canShowStatus = false;
        final CertificateValidator.ValidationState state = attachmentHandler.getState();
        int stringId = R.string.smime_status_not_encypted;
        int colorId = R.color.app_theme_color;
        // Status text appears only when encryption is required and there is at least one
        // recipient; NOT_RESOLVED keeps the not-encrypted text but turns it red.
        if (encryptRequired && hasRecipients()) {
            canShowStatus = true;
            switch (state) {
                case ENABLED:
                    stringId = R.string.smime_status_encrypted;
                    break;
                case VALIDATING:
                    stringId = R.string.smime_status_validating;
                    break;
                case NOT_RESOLVED:
                    colorId = R.color.red;
                    break;
                default:
                    break;
            }
        }

        if (canShowStatus) {
            encryptionStatusView.setText(stringId);
            encryptionStatusView.setTextColor(Activity.getResources(this).getColor(colorId));
            encryptionStatusView.setVisibility(View.VISIBLE);
        } else {
            encryptionStatusView.setVisibility(View.GONE);
        }
    }


    private void onSmimeStatusChanged() {
        // This switch goes by ordinal position, so it depends on the declaration order of
        // ValidationState; reordering that enum changes which handler runs.
        final int ordinal = attachmentHandler.getState().ordinal();
        switch (ordinal) {
            case 1:
                onSmimeStatusEnabled();
                break;
            case 0:
                onSmimeStatusDisabled();
                break;
            case 2:
                onSmimeStatusFailed();
                break;
            default:
                break;
        }
    }


    private void onSmimeStatusEnabled() {
        attachmentHandler.enable();
        resolveRecipientCertificates();
    }


    private void onSmimeStatusDisabled() {
        attachmentHandler.reset();
        refreshSecurityViews();
    }


    private void onSmimeStatusFailed() {
        // On failure only the recipients whose status is FAILED are looked up again.
        startCertificateLookup(attachmentHandler.getRecipientsByStatus(CertificateValidator.ValidationStatus.FAILED));
    }


    private void resolveRecipientCertificates() {
        final EmailAddress[] toAddresses = parseRecipients(toField);
        final EmailAddress[] ccAddresses = parseRecipients(ccField);
        final EmailAddress[] bccAddresses = parseRecipients(bccField);
        // Sized to the total number of parsed addresses so the list does not grow while To, Cc and
        // Bcc are added in order.
        final ArrayList<String> result = new ArrayList<>(
                toAddresses.length + ccAddresses.length + bccAddresses.length);

        addAddresses(result, toAddresses);
        addAddresses(result, ccAddresses);
        addAddresses(result, bccAddresses);
        startCertificateLookup(result);
    }


    private void startCertificateLookup(final ArrayList<String> addresses) {
        // Addresses are marked pending and the views refreshed before the task starts, so the UI
        // shows the validating state at once.
        attachmentHandler.markPending(addresses);
        refreshSecurityViews();
        new CertificateLookupTask(addresses).execute(new Void[0]);
    }


    private void addAddresses(final ArrayList<String> list, final EmailAddress[] addresses) {
        for (final EmailAddress address : addresses) {
            list.add(address.getAddress());
        }
    }


    private void refreshSecurityViews() {
        updateLockIcon();
        updateEncryptionStatus();

        refreshRecipientField(toField);
        refreshRecipientField(ccField);
        refreshRecipientField(bccField);
    }


    private void refreshRecipientField(final View view) {
        if (view instanceof com.pelvaro.chips.widget.ChipsEditTextView) {
            final com.pelvaro.chips.widget.ChipsEditTextView field = (com.pelvaro.chips.widget.ChipsEditTextView) view;
            // Chips are redrawn only in a focused recipient field while S/MIME is active.
            if (field.hasFocus() && isSmimeActive()) {
                field.refreshChips();
            }
        }
    }


    @Override
    public void onItemSelected(int position) {
        // The chosen marking name is stored, and saving is enabled so the change marks the draft
        // as needing a save.
        mLastText = ProtectiveMarking.getMarkingNameAt(position);
        setSaveEnabled(true);
    }


    /**
     * Shows the selected marking name on the bcc button when enabled.
     */
    private void showPriorityLabel() {
        if (showMarkingLabel) {
            final String markingName = this.mLastText;
            if (markingName != null) {
                bccButton.setText(markingName);
            }
        }
    }


    private void saveRecipientCertificates() {
        if (draftMessage == null) {
            com.pelvaro.LogHelper.error("MessageCompose",
                    "Message is null while saving recipients certificate hence returning ");
        } else {
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // When a delete was requested, the stored certificate rows and files for this message
            // are removed before any new rows are added in the same batch.
            if (deleteDraftRequested) {
                final Uri delete = ContentUris.withAppendedId(
                        com.pelvaro.emailcommon.provider.MessageCertificate.CERTIFICATE_BY_MESSAGE_URI,
                        draftMessage.getId());
                final ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(delete).build();
                operations.add(deleteOp);
                com.pelvaro.emailcommon.provider.MessageCertificate.deleteFilesForMessage(this, draftMessage.accountKey, draftMessage.getId());
            }
            ArrayList<com.pelvaro.emailcommon.provider.MessageCertificate> recipientCertificates = null;
            // New certificate rows are written only when encryption is required and the validator
            // is ENABLED.
            if (encryptRequired && attachmentHandler.getState() == CertificateValidator.ValidationState.ENABLED) {
                recipientCertificates = attachmentHandler.buildCertificateRecords(
                        draftMessage.getId(), draftMessage.accountKey);
                if (recipientCertificates != null) {
                    for (final com.pelvaro.emailcommon.provider.MessageCertificate certificate : recipientCertificates) {
                        certificate.addSaveOperation(operations);
                    }
                }
            }
            try {
                // An empty batch is skipped; back references are applied to the certificate
                // records only after the batch succeeds.
                if (operations.size() > 0) {
                    final ContentResolver resolver = Activity.getContentResolver(this);
                    final ContentProviderResult[] results = resolver.applyBatch("com.pelvaro.email.provider",
                            operations);
                    com.pelvaro.emailcommon.provider.MessageCertificate.applyBackReferences(results, recipientCertificates);
                }
            } catch (final RemoteException re) {
                // Ignored.
            } catch (final OperationApplicationException oae) {
                // Ignored.
            }
        }
    }


    /**
     * Shows the compose options menu anchored to the attachment preview.
     */
    private void showComposeOptionsMenu() {
        ViewUtils.showPopup(this, R.menu.message_compose_option, null, attachmentPreview, new ActionSheetListener() {
            @Override
            public void onPrepareActionSheetView(final Menu menu) {
                final MenuItem item = menu.findItem(R.id.show_quick_text_list_dialog);
                if (item != null) {
                    // The quick text item is enabled only while the original is being quoted.
                    item.setEnabled(mQuoteOriginal);
                }
            }

            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                handleMenuItem(item.getItemId());
            }

            @Override
            public void onDismiss() {

            }
        }, -1);
    }


    private void showPriorityMenu() {
        ViewUtils.showPopup(this, R.menu.priority_menu, null, cameraImage, new ActionSheetListener() {
            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                UserActionTracker.trackMenuItem(item);
                onPrioritySelected(item.getItemId());
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onPrepareActionSheetView(final Menu menu) {
            }
        }, -1);
    }


    private void loadAttachments(final long[] data) {
        final MessageCompose compose = this;
        final AttachmentTasks.AttachmentCopyTask copyTask = new AttachmentTasks.AttachmentCopyTask(this, list -> {
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachmentData = new ArrayList<>();
            for (final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment : list) {
                // Only the basic info of each copied attachment is kept; the views and save state
                // change only when the merge reports a change.
                attachmentData.add(attachment.copyAttachmentBasicInfo());
            }
            if (compose.mergeAttachmentLists(compose.attachments, attachmentData, true)) {
                compose.populateAttachmentViews();
                compose.setSaveEnabled(true);
                compose.updateAttachmentCount();
            }
        }, data);
        copyTask.start(new Void[0]);
    }


    /**
     * Enables the to and subject fields; the bcc row and the recipient summary are always disabled.
     *
     * @param visible true to enable the to and subject fields
     */
    private void setPanelVisible(final boolean visible) {
        if (toField != null) {
            toField.setEnabled(visible);
        }
        if (bccRow != null) {
            bccRow.setEnabled(false);
        }
        if (recipientSummary != null) {
            recipientSummary.setEnabled(false);
        }
        if (subjectView != null) {
            subjectView.setEnabled(visible);
        }
    }


    private boolean containsRecipient(final String emailAddress) {
        return fieldHasAddress(toField, emailAddress)
                || fieldHasAddress(ccField, emailAddress)
                || fieldHasAddress(bccField, emailAddress);
    }

    private boolean fieldHasAddress(final MultiAutoCompleteTextView field, final String emailAddress) {
        for (final EmailAddress address : parseRecipients(field)) {
            if (emailAddress.equals(address.getAddress())) {
                return true;
            }
        }
        return false;
    }


    private boolean hasSmimeEncryption() {
        boolean result = false;
        if (account.isSmimeEnabled()) {
            final SMimeCredentialsManager manager = SMimeCredentialsManager.getInstance(this,
                    account.getId());
            if (manager != null && manager.getEncryptionEngine() != null) {
                result = true;
            }
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        permissionRequestInFlight = false;
        // An empty or null result, as when the request is cancelled, ends here without calling the
        // superclass.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Two permissions are expected; both must be granted, and the second index is read without
        // a length check.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Request 1 attaches the stream from the launching intent, 2 opens the picker, 3 loads
            // images into the selector.
            if (requestCode == 1) {
                final android.net.Uri stream = (Uri) Intent.getParcelableExtra(getIntent(), "android.intent.extra.STREAM");

                if (stream != null) {
                    attachStreamUri(stream);
                }
            } else if (requestCode == 2) {
                showAttachmentChooser();
            } else if (requestCode == 3) {
                hideSoftKeyboard();
                imageSelector.loadImages(true, null);
            }
        } else {
            // For request 3 a denial still loads the selector, passing false instead of true.
            if (requestCode == 3) {
                hideSoftKeyboard();
                imageSelector.loadImages(false, null);
            }
            // A toast appears when the rationale may still be shown for both storage permissions;
            // when neither can be shown, the user is sent toward app settings, and dismissing that
            // dialog closes the compose screen.
            if (requestCode == 3
                    && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                Toast.makeText(this, R.string.message_compose_attachment_failure, Toast.LENGTH_SHORT)
                        .show();
            } else if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    && !shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                final String title = Activity.getString(this,
                        R.string.permission_error_title);
                final String message = String.format(Activity.getString(this,
                        R.string.permission_error_description),
                        Activity.getString(this, R.string.permission_storage));

                new MessageDialogFragment.Builder(title, message)
                        .setCancelable(true)
                        .setButtonOne(R.string.permission_app_settings, (dialog, which) -> {
                            final android.content.Intent intent = Intent.createObject();
                            Intent.setAction(intent, "android.settings.APPLICATION_DETAILS_SETTINGS");
                            Intent.setData(intent, Uri.fromParts("package", Activity.getPackageName(
                                    MessageCompose.this), null));
                            Activity.startActivity(MessageCompose.this, intent);
                        })
                        .setOnDismissListener(dialog -> MessageCompose.this.finish())
                        .show(this, "PermDialog");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void showErrorBanner2(final String error, final boolean loadTextColorErrorState) {

        final View errorBanner = findViewById(R.id.message_compose_error_banner_layout);
        errorBanner.setVisibility(View.VISIBLE);
        // A tap on the banner hides it again.
        errorBanner.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            errorBanner.setVisibility(View.GONE);
        });

        final TextView errorMessage = (TextView) citrix.android.view.View.findViewById(errorBanner, R.id.error_message);
        // The red text color is set only when asked for and is never reset here, so a later banner
        // on the same view stays red.
        if (loadTextColorErrorState) {
            errorMessage.setTextColor(Activity.getColor(this, R.color.red));
        }
        errorMessage.setText(error);
    }


    private void updateSecurityBanners() {
        // The attachment header and toggle are shown or hidden together, following whether an
        // account picker is needed.
        if (isAccountSelectable()) {
            ViewUtils.setViewVisibility(attachmentHeader, View.VISIBLE);
            ViewUtils.setViewVisibility(attachmentToggle, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(attachmentHeader, View.GONE);
            ViewUtils.setViewVisibility(attachmentToggle, View.GONE);
        }
    }


    protected static final Pattern PATTERN;


    private View attachmentsSection;


    // Map from attachment Uris to their associated content
    protected Map<Uri, EmailContent.Attachment> mAttachmentsByUri = new HashMap<>();


    /**
     * Returns null when the list is null, empty, or has no account with this id.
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
        // With a single account there is nothing to switch to, so the action check is never
        // reached.
        if (accounts.size() > 1) {
            // Switching is allowed only when there is no draft, or when the draft has no server id
            // and no source message (a source key of 0 or -1). A draft that is stored on a server
            // or tied to an original message cannot change account.
            if ((draftMessage == null || draftMessage.serverId == null
                    && (draftMessage.sourceKey == 0L || draftMessage.sourceKey == -1L))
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
     * Does nothing if no view has focus, since there is no window token to hide the keyboard from.
     */
    /** A quick response picked in QuickResponseDialog replaces the body's selection, or goes in at the cursor. */
    @Override
    public void onQuickResponseSelected(CharSequence body) {
        int start = Math.max(0, Math.min(bodyEditor2.getSelectionStart(), bodyEditor2.getSelectionEnd()));
        int end = Math.max(0, Math.max(bodyEditor2.getSelectionStart(), bodyEditor2.getSelectionEnd()));
        bodyEditor2.getText().replace(start, end, body);
    }

    private void hideSoftKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) Activity.getSystemService(this, "input_method");
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }


    private class AttachmentEntry extends com.pelvaro.email.AttachmentInfo {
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

        private AttachmentEntry(Context context, EmailContent.Attachment inAttachment, ProgressBar progressBar,
                                ImageView statusIcon, ImageView thumbnail) {
            super(context, inAttachment);
            attachment = inAttachment;
            this.progressBar = progressBar;
            this.statusIcon = statusIcon;
            this.thumbnail = thumbnail;
            // The initial state is set in this order: a cached file wins (2), then an active
            // download (3), otherwise not downloaded (1).
            if (attachment.mContentUri != null && MediaStoreProvider.isAttachmentCached(context, Uri.parse(attachment.mContentUri))) {
                state = 2;
            } else if (com.pelvaro.email.service.AttachmentDownloadService.isDownloading(attachment.getId())) {
                state = 3;
                showProgress();
            } else
                state = 1;

            // The last argument says whether the content is available locally; it is true only for
            // the cached state.
            Drawable thumb = AttachmentUtilities.getThumbnail(MessageCompose.this, inAttachment,
                    state == 2);
            // With no thumbnail, the unknown-file icon is shown and a vCard read error string is
            // recorded, whatever the mime type is.
            if (thumb == null) {
                this.icon = com.pelvaro.common.util.DrawableUtils.getDrawable(
                        context, R.drawable.ico_filetype_unknown_svg);
                errorStringRes = R.string.vcard_read_error;
            } else
                this.icon = thumb;

            errorIconRes = R.drawable.ico_error_selector;
            infoIconRes = R.drawable.ico_info_svg;

            updateThumbnail();
        }

        private void updateThumbnail() {
            thumbnail.setImageDrawable(icon);
            thumbnail.setBackgroundColor(citrix.android.content.Context.getResources(mContext)
                    .getColor(android.R.color.transparent));
        }

        private void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            progressBar.setIndeterminate(true);
            state = 3;
        }

        public void setProgress(int progressValue) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            thumbnail.setVisibility(View.GONE);

            // The bar stays indeterminate until the first positive value arrives. A report of 0
            // keeps the spinner showing.
            if (progressBar.isIndeterminate() && progressValue > 0) {
                progressBar.setIndeterminate(false);
            }
            progressBar.setProgress(progressValue);

            // 100 means the download has finished. Any other value, including values above 100,
            // leaves the entry downloading (state 3).
            if (progressValue == 100) {
                showReady();
                state = 2;

                // A vCard's thumbnail can only be built from the downloaded content, so it is
                // rebuilt once the file is ready.
                if ("text/vcard".equalsIgnoreCase(attachment.mMimeType)
                        || "text/x-vcard".equalsIgnoreCase(attachment.mMimeType)) {
                    Drawable thumb = AttachmentUtilities.getThumbnail(MessageCompose.this, attachment,
                            true);
                    if (thumb == null) {
                        icon = com.pelvaro.common.util.DrawableUtils.getDrawable(
                                mContext, R.drawable.ico_filetype_unknown_svg);
                        errorStringRes = R.string.vcard_read_error;
                    } else
                        icon = thumb;
                }

                updateThumbnail();
                // The attachment is opened only if the user asked for this download. The pending
                // id is reset to -1 first, so a later progress report of 100 cannot open it a
                // second time.
                if (currentAttachmentId == attachment.getId()) {
                    currentAttachmentId = -1L;
                    // While the activity is in the background the pending open is dropped and only
                    // logged. It is not retried when the activity returns.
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

        private void startDownload(boolean openWhenDone) {
            EmailContent.Attachment attachment = this.attachment;

            // check if network is available
            if (!UserContext.isOnline(mContext)) {
                setError(citrix.android.content.Context.getString(mContext,
                        R.string.attachment_info_network_error));
            }

            // check if storage is not full
            else if (!AttachmentUtilities.hasFreeSpace(mContext, attachment.mSize)) {
                setError(citrix.android.content.Context.getString(mContext,
                        R.string.attachment__download_error_storage_full_message));
            } else {
                // The pending id is set only after both checks pass, so a failed start never opens
                // anything later.
                if (openWhenDone) {
                    currentAttachmentId = attachment.getId();
                }
                updateThumbnail();
                showProgress();
                thumbnail.setVisibility(View.GONE);
                // An attachment that is already saved is reloaded through the controller; an
                // unsaved one goes through the activity's download path.
                if (attachment.isSaved()) {
                    final ArrayList<EmailContent.Attachment> attachments = new ArrayList<>(1);
                    attachments.add(attachment);
                    attachmentLoader.download(attachments);
                } else {
                    MessageCompose.this.downloadAttachment(this);
                }
            }
        }

        /**
         * The loader is always cancelled, even when the service reports no active download. The
         * entry is then reset to not downloaded.
         */
        private void cancelDownload() {
            if (com.pelvaro.email.service.AttachmentDownloadService.isDownloading(attachment.getId())) {
                if (Email.sendAccountsCheck) {
                    LogHelper.debug("MessageCompose", "Download attachment stopped");
                }
            }
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>(1);
            attachments.add(attachment);
            attachmentLoader.cancelDownload(attachments);

            showReady();
            state = 1;

            if (currentAttachmentId == attachment.getId()) {
                currentAttachmentId = -1L;
            }
        }

        /**
         * Choosing an attachment acts on its state: status info (5) shows options, downloading (3)
         * cancels, cached content opens, and anything else starts a download that opens when done.
         */
        public void onAction() {
            if (state == 5) {
                showOptionsDialog();
            } else if (state == 3 || attachment.mContentUri != null && MediaStoreProvider.isAttachmentCached(MessageCompose.this, Uri.parse(attachment.mContentUri))) {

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
         * Only error (4) and status info (5) react here; every other state does nothing.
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

        /**
         * Only closes the dialog; no other action is taken.
         */
        private static void dismissDialog(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }

        private void showOptionsDialog() {
            AttachmentOptionsDialogFragment.newInstance((Context) MessageCompose.this, getAttachmentDetails())
                    .show(MessageCompose.this.getFragmentManager(), null);
        }

        /** The attachment's name, type and size, one to a line. */
        private String getAttachmentDetails() {
            return fileName + "\n" + mimeType + "\n" + ViewUtils.formatFileSize(MessageCompose.this, size);
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        void setStatusInfo() {
            state = 5;
            thumbnail.setImageResource(infoIconRes);
        }

        void setError(String msg) {
            state = 4;
            thumbnail.setImageResource(errorIconRes);
            errorMessage = msg;
        }

        /**
         * clearError restores the thumbnail and message but leaves state at 4. The caller must set
         * a new state.
         */
        void clearError() {
            updateThumbnail();
            errorMessage = null;
        }

        private void removeFromMessage() {
            MessageCompose.this.discardAttachment(attachment);
            removeAttachment(attachments, attachment);
            populateAttachmentViews();
            setSaveEnabled(true);
        }

        boolean isDownloading() {
            return state == 3;
        }

        void replaceEntry(MessageCompose.AttachmentEntry oldEntry, EmailContent.Attachment localAttachment) {
            AttachmentEntry found = null;

            // The lookup compares by identity (==), not equals(). The entry is removed and added
            // back after its id changes, so it ends up last in the list.
            synchronized (attachmentList) {
                for (AttachmentEntry info : attachmentList) {

                    if (info == oldEntry) {
                        found = info;
                        break;
                    }
                }
                // If the old entry is no longer in the list, nothing changes, including the local
                // attachment's id.
                if (found != null) {
                    if (Email.sendAccountsCheck) {
                        LogHelper.debug("MessageCompose", "Updating attachmentInfo from " + oldEntry.attachment.getId() + " to " + localAttachment.getId());
                    }
                    attachmentList.remove(found);
                    found.setId(localAttachment.getId());
                    found.attachment = localAttachment;
                    attachmentList.add(found);
                }
            }

        }
    }


    private class InlineImageLoadTask extends BackgroundTask<Void, Void, Void> {

        List<InlineImage> images = null;

        public InlineImageLoadTask(List<InlineImage> images) {
            // No tracker is passed, so this task is not part of the loader cancel group.
            super(null);
            this.images = images;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (images != null) {
                for (InlineImage image : images) {
                    if (image != null) {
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
                        // A span that is no longer attached to the text reports -1 for its start
                        // and end; such images are skipped, because the user may have deleted them
                        // while the drawables loaded.
                        if (start != -1 && end != -1) {
                            // The old span is always removed first; a replacement span is added
                            // only if a drawable was loaded. If loading fails, the image span is
                            // dropped but the surrounding text stays.
                            editable.removeSpan(inlineImage.span);
                            if (inlineImage.drawable != null) {
                                // The new span keeps the source of the old one and covers the same
                                // range. EXCLUSIVE_EXCLUSIVE stops text typed at either edge from
                                // joining the image span.
                                editable.setSpan(new ImageSpan(inlineImage.drawable, inlineImage.span.getSource()), start, end,
                                        Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            // The relayout is posted rather than run directly, so it happens after the span
            // changes made in this pass have been applied to the editor.
            new Handler().post(this::relayout);
        }

        private void relayout() {
            bodyEditor2.requestLayout();
        }
    }


    private class CertificateLookupTask extends BackgroundTask<Void, Void, Void> {
        private ArrayList<String> recipients;

        public CertificateLookupTask(ArrayList<String> recipients) {
            super(null);
            this.recipients = recipients;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A null or empty recipient list skips the lookup entirely, including the validation
            // step.
            if (recipients != null && recipients.size() > 0) {
                RecipientInfoSource resolvedInfoRows = null;
                RecipientsAvailabilityRequest request = new RecipientsAvailabilityRequest(recipients,
                        "2", 9999);
                try {
                    // Certificates come from LDAP or from Exchange, depending on policy. For LDAP,
                    // anonymous binding is tried first; otherwise basic-auth credentials are
                    // required.
                    if (EmailPolicyManager.isSMimePublicCertSourceNotExchange()) {
                        LogHelper.debug("MessageCompose", "Fetching cert from LDAP server");
                        Account account = Account.restoreAccountWithId(context, MessageCompose.this.account.getId());
                        HostAuth authentication = HostAuth
                                .restoreHostAuthWithId(context, account.getHostAuthKeyReceived());

                        LdapSettings settings = new LdapSettings();
                        if (EmailPolicyManager.isSMimeLdapAnonymous()) {
                            resolvedInfoRows = LdapHelper.lookupCertificates(recipients, settings);
                        } else {
                            if (authentication.isBasicAuth()) {
                                settings.setBaseDn(authentication.getLogin());
                                // The password is passed as UTF-8 bytes. If the encoding fails,
                                // the catch below runs, and validation still runs with no resolved
                                // rows.
                                settings.setCertificate(authentication.getPassword().getBytes("UTF-8"));
                                resolvedInfoRows = LdapHelper.lookupCertificates(recipients, settings);
                            } else {
                                // If neither anonymous binding nor basic auth is available,
                                // nothing is looked up and the result stays null.
                                LogHelper.error("MessageCompose",
                                        "Configuration error. To fetch cert from LDAP server either username and password should be available or anonymous binding should be enabled");
                            }
                        }
                    } else {
                        LogHelper.debug("MessageCompose", "Fetching cert from Exchange");
                        resolvedInfoRows = attachmentLoader.fetchRecipientsAvailability(account.getId(), request);
                    }
                } catch (RemoteException e) {
                    LogHelper.error("MessageCompose", "RemoteException occurred while executing resolving recipients " + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    LogHelper.error("MessageCompose", "Error converting password string to bytes " + e.getMessage());
                }
                // Runs even after a failed or skipped lookup, with null rows in that case.
                attachmentHandler.applyValidation(recipients, resolvedInfoRows);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            refreshSecurityViews();
        }
    }


    public static class SendWithoutSubjectDialogFragment extends MAMDialogFragment {
        public static SendWithoutSubjectDialogFragment newInstance() {
            return new SendWithoutSubjectDialogFragment();
        }

        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);
            // The dialog can only be closed with its buttons. Cancel puts focus back on the
            // subject field.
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
                    (dialog, id) -> activity.validateAndSend());
            builder.setNegativeButton(android.R.string.cancel,
                    (dialog, id) -> activity.subjectField.requestFocus());
            Logger2.log(getString(R.string.send_message_with_no_subject));
            return builder.create();
        }
    }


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
            // isSystem is passed to every exit path, so each button ends compose the same way.
            final boolean isSystem = getArguments().getBoolean(IS_SYSTEM_KEY);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            // Drafts opened from the outbox get delete and leave choices instead of the save
            // prompt.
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
                            // The toast is shown only when auto-save is off, because an auto-saved
                            // draft needs no extra notice.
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
                            // Auto-save is turned off before exiting, so the discarded changes are
                            // not written again on the way out.
                            activity.autoSaveEnabled = false;
                            activity.exitCompose(isSystem);
                        });
                // Delete draft is offered only for a draft that is already saved while auto-save
                // is on.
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
            // Unlike SendWithoutSubjectDialogFragment, back cancels this dialog, but a touch
            // outside does not.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }


    private View contentView;


    private boolean composeFlag;


    private class TextPair {
        String first;
        String second;

        TextPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }


    /**
     * Loads attachment metadata for the given URIs off the UI thread, publishing one
     * AttachmentInfo per URI so the UI can add attachments as each resolves instead of waiting for
     * the whole batch.
     */
    public class AttachmentLoadTask extends AsyncTask<Uri, AttachmentInfo, Void> implements StreamUtils.ProgressListener {

        private AttachmentInfoListener listener;
        private ArrayList<Uri> uris;

        public AttachmentLoadTask(AttachmentInfoListener listener, ArrayList<Uri> uris) {
            this.listener = listener;
            this.uris = uris;
        }


        @Override
        protected void onProgressUpdate(AttachmentInfo... values) {
            reportAttachmentInfo(values);
        }

        /**
         * Passed into loadAttachmentInfo as the cancel check, so cancelling the task (for example
         * from the progress dialog) can stop a long stream read early.
         */
        @Override
        public boolean shouldCancel() {
            return isCancelled();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The blocking progress dialog is shown only while the image selector is hidden; when
            // the selector is visible it acts as the progress surface itself.
            if ( mImageSelector.getVisibility() == View.GONE ) {
                ProgressDialogFragment progressDialog = ProgressDialogFragment.show( MessageCompose.this, Activity.getString( MessageCompose.this, R.string.strConnectionDialogMsg ) );
                progressDialog.setCancelable( true );
                // Dismissing the dialog cancels the task with interruption, which also makes
                // shouldCancel return true for any copy in progress.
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

            // The account may still be unrestored when attachments are picked, so it is loaded
            // here on the background thread; without an account nothing is loaded and no progress
            // is published.
            if (account == null) {
              
                account = Account.restoreAccountWithId(MessageCompose.this, accountId);
                if (account == null) {
                    LogHelper.error("MessageCompose", "account is null for accountId : " + accountId);
                    return null;
                }
            }

            for (Uri uri : uris) {
                Attachment attachment = null;
                // A SecurityException for one URI (for example a revoked read grant) must not
                // abort the rest of the batch, so it is caught per URI and the loop continues.
                try {
                    attachment = loadAttachmentInfoInternal(MessageCompose.this, uri, this, account.getId());

                    attachmentsByUri.put(uri, attachment);
                } catch (SecurityException e) {
                    LogHelper.error("MessageCompose", "Security exception : " + e);
                }

                // Progress is published even when loading failed, with a null attachment, so the
                // UI can show a failure toast for that URI.
                publishProgress(new AttachmentInfo(attachment, uri));
            }
            return null;
        }

        /**
         * Runs on the UI thread; each publishProgress call above passes exactly one
         * AttachmentInfo, so only the first element is read.
         */
        protected void reportAttachmentInfo(AttachmentInfo... values) {
            super.onProgressUpdate(values);

            AttachmentInfo attachmentInfo = values[0];

            if (attachmentInfo.attachment == null) {
                CommonUtils.showToast(MessageCompose.this, Activity.getString( MessageCompose.this, R.string.message_compose_attachment_failure));
            } else if (listener != null) {
                listener.onAttachmentInfoLoaded(attachmentInfo);
            }
        }

        /**
         * The dialog is dismissed only while the activity is alive, since dismissing a fragment on
         * a finishing activity can throw.
         */
        protected void finishLoading(Void aVoid) {
            super.onPostExecute(aVoid);
            
            android.app.Activity activity = MessageCompose.this;
            if (activity != null && !activity.isFinishing()){
            	ProgressDialogFragment.dismiss( activity );
            }
        }
    }


    /**
     * Relays download progress for attachments in the draft; declared synchronized because
     * callbacks may arrive from several downloads at once.
     */
    private class AttachmentProgressListener extends AttachmentController.Listener {
        @Override
        public synchronized void onMessageEvent(AuthFailure result, long accountId, long messageId,
                long attachmentId, int progress) {
            if (result == null) {

            	// Download complete: take over the new content URI and refresh matching inline images.
            	if ( progress == 100 ) {
                    // Once a download completes the stored row holds the new content URI, so it is
                    // re-read here rather than trusting the in-memory copy.
                    Attachment newAttachment = Attachment.restoreAttachmentWithId(context, attachmentId);

                    if (newAttachment == null) {
                        LogHelper.info("MessageCompose", "newAttachment is null for id : " + attachmentId);
                    }
                    else {
                        // Every entry with a matching id is updated, not just the first, so
                        // duplicates in the list all point at the downloaded content.
                        for (int i = 0; i < attachments.size(); ++i) {
                            if (attachments.get(i).getId() == attachmentId) {
                                attachments.get(i).mContentUri = newAttachment.mContentUri;
                            }
                        }

                        ImageSpan[] imageSpans = bodyEditor2.getText().getSpans(0, bodyEditor2.getText().length(), ImageSpan.class);
                        for (ImageSpan span : imageSpans) {
                            // Inline images are matched by content id, the span source, so a span
                            // that pointed at the content placeholder is rebuilt with a drawable
                            // loaded from the downloaded file.
                            if (span.getSource().equals(newAttachment.mContentId)) {
                                final int spanStart = bodyEditor2.getText().getSpanStart(span);
                                final int spanEnd = bodyEditor2.getText().getSpanEnd(span);
                                // The old span is removed before a new one is set over the same
                                // start and end, leaving exactly one image span for that range.
                                bodyEditor2.getText().removeSpan(span);

                                bodyEditor2.getText().setSpan(
                                        new ImageSpan(InlineImageUtils.getInlineDrawable(context, getBodyWidth(),
                                                Uri.parse(newAttachment.mContentUri)), span.getSource()), spanStart, spanEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // Update the progress shown on the attachment view.
                AttachmentEntry view = findAttachmentById(attachmentId);
                if (view != null) {
                    view.setProgress(progress);
                    view.clearError();
                }

            } else {
                // Show the failure on the attachment view.
                AttachmentEntry view = findAttachmentById(attachmentId);
                if (view == null) {
                    return;
                }

                String fmt;

                if ( result.getCause() instanceof IOException) {
                    fmt = citrix.android.content.Context.getString( context, R.string.attachment_info_network_error );
                }
                else if (30 == result.getErrorCode()) {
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

                // A null or empty message clears any earlier error; in every case the view is then
                // returned to the ready state so the user can retry.
                if (!TextUtils.isEmpty(fmt)) {
                    view.setError(fmt);
                } else {
                    view.clearError();
                }
                view.showReady();
            }
        }

       
    }


    private static boolean sSaveToastSuppressed;


    protected static final Pattern PROCESSED_MESSAGE_PATTERN;


    private static boolean sSkipDraftSave;


    static final InputFilter TEXT_INPUT_FILTER;


    private View composeHeader;


    private View attachmentsDivider;


    private boolean quotedTextChanged;


    private boolean bodyChanged;


    private boolean sendInProgress;


    private View actionSheetAnchor;


    private SendOptionToggle sendOptionToggle;


    private boolean messageLoaded = false;


    private boolean isDiscarding = false;


    private int attachmentLoadCount = 0;


    private boolean richTextEnabled = false;


    private boolean editorLoaded = false;


    private boolean sendOptionShown = false;


    private interface AttachmentLoadListener {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }


    private interface SourceMessageLoadCallback {
        void onFailure();

        void onLoaded(EmailContent.Message2 message, EmailContent.MessageBody body,
                RightsManagementLicense license, int action);
    }


    private class QuickResponseCountTask extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseCountTask(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Quick responses count as available when at least one exists for this account's id.
            return EmailContent.count(MessageCompose.this,
                    QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.account.getId())}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean hasQuickResponses) {
            MessageCompose.this.setSendAllowed(hasQuickResponses.booleanValue());
        }
    }


    private class SaveDraftTask extends BackgroundTask<Void, Void, Long> {
        private boolean bodyModified;
        private String editedHtml;
        private String editedText;
        boolean proceedWithSend = true;
        /**
         * The editor returns its content asynchronously; each waiter stores the result that its
         * callback receives, and doInBackground blocks on it with await().
         */
        JsResultWaiter htmlWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.ResultListener() {
            @Override
            public void onResult(String result, boolean completed) {
                SaveDraftTask.this.editedHtml = result;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("edited html message length:")
                        .append(result != null ? result.length() : -1).toString());
            }
        });
        JsResultWaiter textWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.ResultListener() {
            @Override
            public void onResult(String result, boolean completed) {
                SaveDraftTask.this.editedText = result;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("edited text message length:")
                        .append(result != null ? result.length() : -1).toString());
            }
        });
        JsResultWaiter originalBodyWaiter = new JsResultWaiter(2000,
                new JsResultWaiter.ResultListener() {
            @Override
            public void onResult(String result, boolean completed) {
                // This callback reads editedHtml and editedText, so it is only meaningful after
                // the HTML and text waiters have completed.
                String edited = null;
                String original = result != null ? result.trim() : null;
                LogHelper.verbose("MessageCompose",
                        new StringBuilder().append("original message length:")
                        .append(result != null ? result.length() : -1).toString());
                if (MessageCompose.this.richTextToggle.isHtml()) {
                    if (SaveDraftTask.this.editedHtml != null) {
                        edited = SaveDraftTask.this.editedHtml.trim();
                    }
                } else if (SaveDraftTask.this.editedText != null) {
                    edited = SaveDraftTask.this.editedText.trim();
                }
                // The body counts as modified when the trimmed original differs from the trimmed
                // edited content of the current mode (HTML or text); two nulls count as equal.
                SaveDraftTask.this.bodyModified = !Objects.equal(original, edited);
            }
        });
        private final long messageId;
        private final boolean isSend;
        private final Context appContext;
        private SpannableString spannedBody;

        public SaveDraftTask(long messageId, boolean isSend) {
            super(null);
            // Under an automated monkey run a send request is turned into a plain save, so no
            // progress dialog is shown and nothing is sent.
            if (isSend && ActivityManager.isUserAMonkey()) {
                LogHelper.debug("Email", "Inhibiting send while monkey is in charge.");
                isSend = false;
            }
            this.messageId = messageId;
            this.isSend = isSend;
            appContext = Activity.getApplicationContext(MessageCompose.this);
            // Each task registers itself under its message id and is removed again in onSuccess,
            // so a later task for the same message replaces the earlier entry.
            MessageCompose.pendingSaveTasks.put(this.messageId, this);
            // The body spans are captured here, on the thread that builds the task, before
            // doInBackground runs, so later edits in the editor do not reach this save.
            spannedBody = new SpannableString(MessageCompose.this.bodyEditor2.getText());
            if (this.isSend) {
                ProgressDialogFragment.show(MessageCompose.this,
                        Activity.getString(MessageCompose.this, R.string.sending_message));
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The edited HTML and text must be fetched before the original-body comparison further
            // down, which depends on them.
            if (MessageCompose.this.richTextEnabled && MessageCompose.this.editorLoaded) {
                // The editor content is requested on the UI thread; each waiter blocks until its callback ran
                LogHelper.verbose("MessageCompose", "getting edited html message - start");
                MessageCompose.this.runOnUiThread(() -> requestEditedHtml());
                htmlWaiter.awaitResult();
                LogHelper.verbose("MessageCompose", "getting edited html message - end");
                LogHelper.verbose("MessageCompose", "getting edited text message - start");
                MessageCompose.this.runOnUiThread(() -> requestEditedText());
                textWaiter.awaitResult();
                LogHelper.verbose("MessageCompose", "getting edited text message - end");
            } else {
                // Without the loaded rich editor, the source message body is used unchanged; a
                // missing source or body falls back to an empty string, never null.
                editedText = MessageCompose.this.sourceMessage != null && MessageCompose.this.sourceMessage.textBody != null
                        ? MessageCompose.this.sourceMessage.textBody : "";
                editedHtml = MessageCompose.this.sourceMessage != null && MessageCompose.this.sourceMessage.htmlBody != null
                        ? MessageCompose.this.sourceMessage.htmlBody : "";
            }
            // Reset here so that only the checks below decide the flag.
            bodyModified = false;
            if (isSend) {
                // Smart forward and the send option are set only on send, before the draft is
                // written below.
                MessageCompose.this.draft.setSmartForward(MessageCompose.this.sourceMessage != null
                        && MessageCompose.this.sourceMessage.hasAttachments
                        && MessageCompose.this.isSmartForwardEnabled());
                MessageCompose.this.draft.setSendOptionEnabled(MessageCompose.this.sendOptionShown
                        && MessageCompose.this.sendOptionToggle.getState() == SendOptionToggle.State.ENABLED);
            }
            // Only replies and forwards are compared against the original; editing an existing
            // draft or a meeting response skips the comparison.
            if (MessageCompose.this.sourceMessage != null && !MessageCompose.this.isEditDraftAction()
                    && !MessageCompose.this.isMeetingResponseAction()) {
                // Removing the quoted text always counts as a body change, without asking the
                // editor.
                if (MessageCompose.this.isQuotedTextRemoved()) {
                    bodyModified = true;
                } else {
                    boolean htmlMode = MessageCompose.this.richTextToggle.isHtml();
                    boolean plainTextMode = MessageCompose.this.richTextToggle.isPlainText();
                    if (htmlMode || plainTextMode) {
                        if (MessageCompose.this.richTextEnabled && MessageCompose.this.editorLoaded) {
                            LogHelper.verbose("MessageCompose", "getting original message - start");
                            MessageCompose.this.runOnUiThread(() -> requestOriginalBody());
                            originalBodyWaiter.awaitResult();
                            LogHelper.verbose("MessageCompose", "getting original message - end");
                        } else {
                            bodyModified = false;
                        }
                    }
                }
            }
            // && binds tighter than ||, so a meeting response always marks the body modified,
            // whatever the other checks found.
            if (!bodyModified && MessageCompose.this.isRichTextEdited() && MessageCompose.this.isContentChanged()
                    || MessageCompose.this.isMeetingResponseAction()) {
                bodyModified = true;
            }
            // When S/MIME operations are possible for this account and draft, the body is treated
            // as modified.
            if (!bodyModified && SmimeUtils.canPerformSmimeOperations(MessageCompose.this.account,
                    MessageCompose.this.draft)) {
                bodyModified = true;
            }
            LogHelper.verbose("MessageCompose",
                    "is original message modified:" + bodyModified + ", is send clicked:" + isSend);
            // The draft is locked for the whole save so other code that synchronizes on it does
            // not see a half-updated message.
            synchronized (MessageCompose.this.draft) {
                if (isSend) {
                    boolean hasFlaggedAttachment = false;
                    boolean downloadWithoutContentId = false;
                    for (EmailContent.Attachment attachment : MessageCompose.this.attachments) {
                        // Once the body is modified, bit 0x100 is cleared on every attachment,
                        // which lets the next check mark them for download.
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
                            if (Email.sendAccountsCheck) {
                                LogHelper.debug("Email", "Requesting download of attachment #" + attachment.getId());
                            }
                        }
                        // Records whether any attachment still has bit 0x100 after the clearing
                        // above.
                        if (!hasFlaggedAttachment && (attachment.mFlags & 0x100) != 0) {
                            hasFlaggedAttachment = true;
                        }
                    }
                    // The message's top bit mirrors that result; masking with 0x7fffffff clears
                    // only the top bit and keeps all other flags.
                    if (hasFlaggedAttachment) {
                        MessageCompose.this.draft.flags |= 0x80000000;
                    } else {
                        MessageCompose.this.draft.flags &= 0x7fffffff;
                    }
                    // The progress dialog is dismissed before the quota result is checked, so it
                    // closes whether or not the send goes ahead.
                    int quotaResult = AttachmentUtilities.getAttachmentDownloadRestriction((ArrayList) MessageCompose.this.attachments,
                            MessageCompose.this.policy);
                    MessageCompose.this.runOnUiThread(() -> dismissProgress());
                    // A quota result of 1 or 2 stops the send before anything is saved, and the
                    // task returns null.
                    if (quotaResult == 1 || quotaResult == 2) {
                        MessageCompose.this.runOnUiThread(() -> showQuotaError(quotaResult));
                        return null;
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) citrix.android.content.Context
                            .getSystemService(appContext, "connectivity");
                    // The prompt is shown only when an attachment without a content id needs
                    // downloading and the connection is metered or missing.
                    if (downloadWithoutContentId && CommonUtils.shouldWarnStorage(appContext)) {
                        // Wait until the user decided whether to download and send
                        CountDownLatch latch = new CountDownLatch(1);
                        MessageCompose.this.runOnUiThread(() -> promptAttachmentDownload(connectivityManager, latch));
                        try {
                            // The background thread waits until the action sheet is dismissed. If
                            // the wait is interrupted, it continues with whatever proceedWithSend
                            // holds at that point, which is false unless the user already chose
                            // download and send.
                            latch.await();
                        } catch (InterruptedException e) {
                            LogHelper.warn("MessageCompose", "Wait timed out", e);
                        }
                        if (!proceedWithSend) {
                            return null;
                        }
                    }
                    // A normal send closes the screen before the draft is written; a meeting
                    // response closes only after it has been linked further down.
                    if (!MessageCompose.this.isMeetingResponseAction()) {
                        MessageCompose.this.setResult(android.app.Activity.RESULT_OK);
                        MessageCompose.this.finish();
                    }
                }
                // Inline image sources are rewritten before populateDraft, so the stored HTML
                // refers to the attachments.
                editedHtml = MessageCompose.replaceInlineImageUris(editedHtml, (ArrayList) MessageCompose.this.attachments);
                MessageCompose.this.populateDraft(MessageCompose.this.draft, MessageCompose.this.account,
                        MessageCompose.this.attachments.size() > 0, isSend, bodyModified, editedHtml, editedText,
                        spannedBody);
                ContentResolver contentResolver = Activity.getContentResolver(MessageCompose.this);
                // The marking label is appended only on send and after populateDraft; if the label
                // is null, the subject stays unchanged.
                if (MessageCompose.this.protectiveMarkingEnabled && isSend) {
                    String markingLabel = ProtectiveMarking.getMarkingValue(MessageCompose.this.protectiveMarking);
                    if (markingLabel != null) {
                        MessageCompose.this.draft.setSubject(
                                MessageCompose.this.draft.getSubject().concat("[" + markingLabel + "]"));
                    }
                }
                // A draft that already exists is updated in place, including its body row. A new
                // draft is inserted unless saving is switched off through sSkipDraftSave.
                if (MessageCompose.this.draft.isSaved()) {
                    citrix.android.content.ContentResolver.update(contentResolver,
                            ContentUris.withAppendedId(EmailContent.Message2.SYNCED_CONTENT_URI,
                            MessageCompose.this.draft.getId()),
                            MessageCompose.this.buildContentValues(MessageCompose.this.draft), null, null);
                    ContentValues values = new ContentValues();
                    values.put("textContent", MessageCompose.this.draft.textBody);
                    values.put("htmlContent", MessageCompose.this.draft.htmlBody);
                    values.put("textReply", MessageCompose.this.draft.textQuote);
                    values.put("htmlReply", MessageCompose.this.draft.htmlQuote);
                    values.put("introText", MessageCompose.this.draft.quoteHeader);
                    values.put("sourceMessageKey", Long.valueOf(MessageCompose.this.draft.sourceKey));
                    EmailContent.MessageBody.updateBodyWithMessageId(MessageCompose.this, MessageCompose.this.draft.getId(),
                            values);
                } else if (!MessageCompose.sSkipDraftSave) {
                    // Meeting responses are saved with a different mailbox value than ordinary
                    // drafts.
                    MessageCompose.this.attachmentLoader.saveToMailbox(MessageCompose.this.draft,
                            MessageCompose.this.isMeetingResponseAction() ? 10 : 3);
                    if (MessageCompose.this.isMeetingResponseAction()) {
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
                // Every attachment is tied to the draft's id, so this loop must run after the
                // draft has been saved and has its id.
                synchronized (MessageCompose.this.attachments) {
                    for (EmailContent.Attachment attachment : MessageCompose.this.attachments) {
                        // Contact attachments are exported into the attachment's bytes
                        if (attachment.mContentUri != null
                                && "com.pelvaro.contacts".equals(Uri.parse(attachment.mContentUri).getAuthority())) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            ContactUtils.writeVCard(MessageCompose.this, Uri.parse(attachment.mContentUri), stream,
                                    null, null);
                            attachment.mContentBytes = stream.toByteArray();
                        }
                        // Unsaved attachments take the draft's message, mailbox and account keys,
                        // get a client id if they have none, and are inserted.
                        if (!attachment.isSaved()) {
                            attachment.mMessageKey = MessageCompose.this.draft.getId();
                            attachment.mMailboxKey = MessageCompose.this.draft.mailboxKey;
                            attachment.mAccountKey = MessageCompose.this.draft.accountKey;
                            if (attachment.mClientId == null || attachment.mClientId.length() == 0) {
                                attachment.mClientId = CommonUtils.generateUuid();
                            }
                            attachment.save(MessageCompose.this);
                            continue;
                        }
                        // A saved attachment that points to another message is inserted again as a
                        // new row for this draft, and the object takes the new id.
                        if (attachment.mMessageKey != MessageCompose.this.draft.getId()) {
                            // The attachment belongs to another message: store a copy for this one
                            attachment.mMessageKey = MessageCompose.this.draft.getId();
                            attachment.mMailboxKey = MessageCompose.this.draft.mailboxKey;
                            ContentValues values = attachment.toContentValues();
                            values.put("flags", Integer.valueOf(attachment.mFlags));
                            values.put("messageKey", Long.valueOf(MessageCompose.this.draft.getId()));
                            Uri uri = citrix.android.content.ContentResolver.insert(
                                    Activity.getContentResolver(MessageCompose.this),
                                    EmailContent.Attachment.CONTENT_URI, values);
                            // The old id is kept so the on-screen holder that still uses it can be
                            // found.
                            long previousId = attachment.getId();
                            if (uri != null) {
                                try {
                                    // If the id cannot be parsed, the attachment keeps its
                                    // previous id.
                                    attachment.setId(Long.parseLong(uri.getLastPathSegment()));
                                } catch (NumberFormatException e) {
                                    LogHelper.error("MessageCompose",
                                            "NumberFormatException while getting mId from Uri " + uri);
                                }
                            } else {
                                LogHelper.error("MessageCompose", "attachmentUri is null");
                            }
                            AttachmentEntry holder = MessageCompose.this.findAttachmentById(previousId);
                            if (holder != null) {
                                holder.replaceEntry(holder, attachment);
                                if (holder.isDownloading()) {
                                    if (Email.sendAccountsCheck) {
                                        LogHelper.debug("MessageCompose",
                                                "Triggering download for the updated AttachmentInfo, id : "
                                                + holder.attachment.getId());
                                    }
                                    // A download still pending for the old id is restarted on the
                                    // UI thread against the new attachment row.
                                    MessageCompose.this.runOnUiThread(() -> startAttachmentDownload(holder, previousId));
                                }
                            }
                            continue;
                        }
                        // Attachments that already belong to this draft only get their flags and
                        // other values rewritten.
                        ContentValues values = attachment.toContentValues();
                        values.put("flags", Integer.valueOf(attachment.mFlags));
                        attachment.update(appContext, values);
                    }
                }
            }
            // Sending starts only after the draft and its attachments have been stored; meeting
            // responses are never sent here.
            if (isSend && !MessageCompose.this.isMeetingResponseAction()) {
                MessageCompose.this.onMessageSent();
                // With delayed send, the message is moved to the mailbox returned by getOutbox and
                // a job is scheduled. If no mailbox is found, nothing is scheduled.
                if (MessageCompose.this.isMailboxSendPending) {
                    // Delayed send: move the message to the returned mailbox and schedule the send job
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(appContext, MessageCompose.this.attachmentLoader.findMailboxId(
                            MessageCompose.this.draft.accountKey, Mailbox.TYPE_OUTBOX));
                    if (mailbox != null) {
                        ContentValues values = new ContentValues();
                        values.put("mailboxKey", Long.valueOf(mailbox.getId()));
                        citrix.android.content.ContentResolver.update(
                                citrix.android.content.Context.getContentResolver(appContext),
                                ContentUris.withAppendedId(EmailContent.Message2.CONTENT_URI,
                                MessageCompose.this.draft.getId()), values, null, null);
                        SendMessageDelayedJobService.schedule(appContext, MessageCompose.this.draft.getId());
                        com.pelvaro.eventbus.queue.EventDispatcher.getInstance().publish(com.pelvaro.eventbus.queue.EventType.undoSendQueue,
                                Long.valueOf(MessageCompose.this.draft.getId()));
                    }
                    // The status event fires only when the pending delayed send is this draft.
                    if (CommonUtils.isUndoSendActive(appContext)
                            && CommonUtils.getUndoSendAccountId(appContext) == MessageCompose.this.draft.getId()) {
                        com.pelvaro.eventbus.queue.EventDispatcher.getInstance().publish(com.pelvaro.eventbus.queue.EventType.draftMinimizeQueue, new com.pelvaro.eventbus.EventOrdinal(1));
                    }
                } else {
                    MessageCompose.this.attachmentLoader.saveToOutbox(MessageCompose.this.draft, true);
                }
                // For replies and forwards, the source message given by the "message_id" extra is
                // updated once the send has started.
                if (MessageCompose.this.isReplyOrForwardAction()) {
                    long sourceMessageId = Intent.getLongExtra(MessageCompose.this.getIntent(), "message_id", 0L);
                    EmailContent.Message2 source = EmailContent.Message2.restoreMessageWithId(appContext,
                            sourceMessageId);
                    if (source != null) {
                        AccountUtils.updateSourceMessage(appContext, source);
                    }
                }
            }
            // The draft id is returned; the quota check and a declined download return null
            // instead.
            return MessageCompose.this.draft.getId();
        }

        private void requestEditedHtml() {
            MessageCompose.this.bodyEditor.getHtml(htmlWaiter);
        }

        private void requestEditedText() {
            MessageCompose.this.bodyEditor.getPlainText(textWaiter);
        }

        private void requestOriginalBody() {
            MessageCompose.this.richTextToggle.getContent(originalBodyWaiter);
        }

        private void dismissProgress() {
            ProgressDialogFragment.dismiss(MessageCompose.this);
        }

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

        private void promptAttachmentDownload(ConnectivityManager manager, CountDownLatch latch) {
            // The value stays false unless the user picks download and send before the sheet is
            // dismissed.
            this.proceedWithSend = false;
            int messageResId = CommonUtils.isNetworkConnected(MessageCompose.this)
                    ? R.string.attachment_download_message_dataplan
                    : R.string.attachment_download_message_offline;
            MessageCompose compose = MessageCompose.this;
            ViewUtils.showPopup(compose, R.menu.download_attachment_options,
                    Activity.getString(compose, messageResId), MessageCompose.this.actionSheetAnchor,
                    new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss() {
                    // Dismissal always releases the waiting background thread, whichever option
                    // was chosen.
                    latch.countDown();
                }

                @Override
                public void onActionSheetOptionClick(MenuItem item) {
                    UserActionTracker.trackMenuItem(item);
                    if (item.getItemId() == R.id.download_and_send) {
                        SaveDraftTask.this.proceedWithSend = true;
                    }
                }

                @Override
                public void onPrepareActionSheetView(Menu menu) {}
            }, -1);
        }

        private void startAttachmentDownload(AttachmentEntry holder, long attachmentId) {
            android.app.Activity activity = MessageCompose.this;
            // A download is not started once the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                holder.startDownload(attachmentId == MessageCompose.this.currentAttachmentId);
            }
        }

        /**
         * The saved toast appears only for a real background save of a changed draft, and never
         * while the activity is active, rotating, discarding, handling a meeting response, or when
         * the toast is suppressed.
         */
        private boolean shouldShowSavedToast() {
            return !MessageCompose.this.isActivityActive() && !MessageCompose.this.isChangingConfigurations()
                    && MessageCompose.this.isDirty && !MessageCompose.this.isMeetingResponseAction()
                    && !MessageCompose.sSaveToastSuppressed && !MessageCompose.this.isDiscarding;
        }

        @Override
        protected void onPostExecute(Long id) {
            MessageCompose.this.finalizePendingAttachments();
            // The task is removed under the id it was registered with in the constructor.
            MessageCompose.pendingSaveTasks.remove(Long.valueOf(messageId));
            if (!isSend && shouldShowSavedToast()) {
                Toast.makeText(appContext, R.string.message_saved_toast, Toast.LENGTH_LONG).show();
            }
            // A draft saved after the activity has stopped starts a drafts sync from here.
            if (!isSend && MessageCompose.this.draft.isSaved() && MessageCompose.this.isActivityStopped()) {
                MessageCompose.this.attachmentLoader.startDraftsSync();
                LogHelper.info("MessageCompose", "DraftsSyncJobService started from onSuccess() of autoSave task");
            }
        }
    }


    private View messageBar;


    private View recipientLabels;


    private View messageEditorContainer;


    private class LoadAccountsTask extends BackgroundTask<Void, Void, Void> {
        private Bundle state;

        LoadAccountsTask(Bundle _state) {
            super(loaderCancelGroup);
            state = _state;
            // The constructor empties the shared accounts list on the caller's thread before the
            // task runs; doInBackground later replaces the list object rather than filling it.
            accounts.clear();
        }

        @Override
        protected void onPreExecute() {
            ProgressDialogFragment.show(MessageCompose.this,
                    Activity.getString(MessageCompose.this, R.string.loading)).setCancelable(true);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            accounts = Account.getAllAccountsSync(context);
            defaultAccountId = Account.getDefaultAccountId(context);
            Collections.sort(accounts, new AccountComparator(defaultAccountId));

            // Account loading and signature building run in the background; if the body width is
            // not known yet, the thread waits on cacheLock for at most 2 seconds and then
            // continues, so signatures may be built before the width exists when nothing calls
            // notify in time.
            if (getBodyWidth() <= 0) {
                LogHelper.debug("MessageCompose", "Width is not calculated yet. Waiting for the width to be calculated");
                synchronized (cacheLock) {
                    try {
                        // An interrupt is only logged; the loop below still runs, so signatures
                        // are built whatever the wait's outcome.
                        cacheLock.wait(2 * 1000);
                    } catch (InterruptedException e) {
                        LogHelper.error("MessageCompose", "InterruptedException occurred");
                    }
                }
            }

            for (Account account : accounts) {
                // Only the policy restore is guarded against a null account; buildSignature is
                // still called with that same element.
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
                long requestId = state.getLong("com.pelvaro.email.activity.MessageCompose.requestId", -1);
                changeReplyAction(state.getString("com.pelvaro.email.activity.MessageCompose.action"));
                // pendingSaveTasks is static, so a save started before the activity was recreated
                // can still be found here by its request id.
                SaveDraftTask pendingTask = pendingSaveTasks.get(Long.valueOf(requestId));

                // A restored draft is used when either a saved draft id exists or a save for the
                // saved request id is still pending; only when neither is present does the compose
                // intent get handled afresh.
                if (draftId != -1 || pendingTask != null) {
                    loadDraft(draftId, pendingTask, false);
                } else {
                    // Normal compose
                    android.content.Intent intent = getIntent();
                    handleComposeIntent(intent);
                }
            } else {
                // No saved instance
                android.content.Intent intent = getIntent();
                // With no saved state the reply action comes from the launching intent; with saved
                // state it comes from the bundle instead.
                changeReplyAction(Intent.getAction(intent));
                // Normal compose
                handleComposeIntent(intent);
            }

            // View setup runs only after accounts and the draft or intent have been handled, and
            // isLoaded is set last, so it is true only once all of them have finished.
            initAccountViews();
            initRecipientViews();
            initBodyView();
            updateSecurityBanners();

            isLoaded = true;
            // saveDraft waits for this: the compose state is now fully loaded.
            stateLoaded = true;
        }

    }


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

        private long resolveDraftId() throws InterruptedException, ExecutionException {
            // A draft id of -1 means the draft has not been saved yet; get() blocks this
            // background thread until the pending save finishes and gives the new id.
            if (draftId == -1) {
                draftId = pendingSave.get().longValue();
            }
            return draftId;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            // Neither a saved id nor a pending save means there is no draft to load; the null
            // result makes handleResult call onCancel.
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
            Message2 draft = Message2.restoreMessageWithId(MessageCompose.this, draftId);

            if (draft == null) {
                return null;
            }

            Mailbox mailbox = Mailbox.getMailboxForMessageId(context, draftId);
            // Without a mailbox the type stays 0.
            int mailboxType = 0;
            if (mailbox != null) {
                mailboxType = mailbox.getType();
            }

            // A null subject becomes "" so the marking lookup and later subject handling always
            // get a string.
            if (draft.getSubject() == null) {
                draft.setSubject("");
            }

            // A marking label is taken from the subject only when prefixing is on and the draft
            // carries no marking yet; an existing marking is never overwritten.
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

            // Result order is draft, body, account, license, mailbox type; handleResult reads by
            // these positions and rejects any array that is not length 5.
            return new Object[] { draft, body, account, license, mailboxType };
        }

        protected void handleResult(Object[] params) {
            if (params == null || params.length != 5) {
                callback.onCancel();
                return;
            }
            Message2 draft = (Message2) params[0];
            MessageBody body = (MessageBody) params[1];
            Account account = (Account) params[2];
            RightsManagementLicense license = (RightsManagementLicense) params[3];
            int mailboxType = (Integer) params[4];

            // A missing draft, body or account cancels; a null license is allowed through.
            if (draft == null || body == null || account == null) {
                callback.onCancel();
                return;
            }

            // The draft's own account is applied before the callback, so the callback sees the
            // account that owns the draft.
            setAccount(account);
            callback.onDraftLoaded(draft, body, license, mailboxType);

            setSendEnabled(true);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleResult(result);
        }
    }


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
            Message2 message = null;
            int numOfattachments = 0;
            KeyValueString.KeyValueStringBuilder kvBuilder = null;

            try {
                // Without an event uid the message is built from the message id; with one it is
                // built from the event uid and mailbox. Each build gets a fresh random UUID.
                if (eventUid == null) {
                    message = MessageFactory.createMessage(MessageCompose.this, messageId, 16,
                            UUID.randomUUID().toString(), account, true);
                } else {
                    message = MessageFactory.createMessage(MessageCompose.this, eventUid, mailboxId,
                            16, UUID.randomUUID().toString(), account, true);
                }

                if (message != null) {
                    // calendarUid is cleared on the built message.
                    message.calendarUid = null;

                    if (hasEventAttachments()) {
                        numOfattachments = Attachment.numOfAttachmentsWithEventId(context, messageId);
                    }

                    // change invite information to new organizer
                    kvBuilder = new KeyValueString.KeyValueStringBuilder(message.meetingInfo);
                    String organizer = kvBuilder.get("ORGMAIL");
                    message.organizer = EmailAddress.normalize(organizer);

                    // INSTANCE_ID is only added when an instance id was given and the message
                    // already had meeting info.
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

            Message2 message = (Message2) results[0];
            int numOfattachments = (Integer) results[1];

            if (message == null) {
                callback.onReady();
                return;
            }

            // A warning banner shows how many event attachments were found: one string for a
            // single attachment, a formatted count for several, nothing for zero.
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
            callback.onDraftLoaded(message);
            setSendEnabled(true);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            handleResult(result);
        }
    }


    // Calls the superclass implementation directly
    private boolean superOnGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    // members the compose screen calls (lines 4701-end)
    /** Set while initFromIntent rebuilds the draft from the source message. */
    private boolean processingSourceMessage;

    /** finish() may be refused (the activity then keeps running); the caller stops there. */
    private boolean isFinishBlocked() {
        return !isFinishing();
    }

    /** Ready once LoadAccountsTask has loaded the accounts and set up the views. */
    private boolean isComposeReady() {
        return isLoaded;
    }

    /** A rebuild from the source message may set the body again. */
    private void resetDraftLoadState() {
        bodyPending = false;
        bodyLoaded = false;
        quotedTextLoaded = false;
    }

    private void refreshRecipientViews() {
        refreshRecipientField(toField);
        refreshRecipientField(ccField);
        refreshRecipientField(bccField);
    }

    /** The rich text toolbar follows whether the rich text editor is in use. */
    private void initBodyView() {
        richTextToolbarVisible = mIsRTEInUse;
        updateRichTextToolbar();
    }

    /** Text appended to the body (a signature) may hold inline images, which are loaded here. */
    private void updateBodyFormatting() {
        updateInlineImages();
    }

    /** Without an account chosen yet, the intent's account is used, else the default one (setAccountFromIntent). */
    private void initAccountViews() {
        if (account == null) {
            setAccountFromIntent(getIntent());
        }
    }

    private void initRecipientViews() {
        refreshRecipientViews();
    }

    private boolean isDraftSaved() {
        return draft != null && draft.isSaved();
    }

    /** Smart forward is an Exchange ActiveSync command. */
    private boolean isSmartForwardEnabled() {
        return account != null && account.isEasAccount(this);
    }

    private boolean isEditDraftAction() {
        return "com.pelvaro.email.intent.action.EDIT_DRAFT".equals(action);
    }

    private boolean isReplyOrForwardAction() {
        return "com.pelvaro.email.intent.action.REPLY".equals(action)
                || "com.pelvaro.email.intent.action.REPLY_ALL".equals(action) || isForwardAction();
    }

    private boolean isQuotedTextRemoved() {
        return quotedTextChanged;
    }

    private boolean isRichTextEdited() {
        return bodyChanged;
    }

    private boolean isContentChanged() {
        return hasPendingChanges();
    }

    /** An unsaved attachment has no row to download into: the draft is saved, and the download restarts against the new row. */
    private void downloadAttachment(AttachmentEntry entry) {
        saveDraft(false);
    }

    private void updateAttachmentCount() {
        attachmentCount = attachments.size();
    }

    /** Runs on the save task's thread once a send starts: a minimized copy of this draft is no longer pending. */
    private void onMessageSent() {
        CommonUtils.clearMinimizedDraftIfMessage(this, draft.getId());
    }

    /** Shows the message in the error banner of the layout (error_banner_layout); persistent messages replace one already shown. */
    protected void showErrorBanner(String message, boolean persistent) {
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.error_banner_layout);
        if (bannerLayout == null) {
            CommonUtils.showToast(this, message);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        new BannerController(this, bannerLayout,
                Activity.getResources(this).getDimensionPixelSize(R.dimen.error_message_height))
                .show(message, persistent ? 1 : 0);
    }
}
