/*
 * Builds and saves the message being composed, and handles the compose screen's recipient and
 * attachment controls. populateDraft fills a Message2 from the recipient, subject and body fields,
 * the account and the source message. saveDraft then hands the result to a SaveDraftTask, whose id
 * comes from a static counter taken under a lock. validateAndSend checks the recipients before
 * asking saveDraft to send. buildCalendarInvite turns stored meeting headers into a calendar event
 * for a response. Background tasks check for quick responses, load attachment info and delete
 * media files behind unsaved attachments.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.pm.LabeledIntent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.common.SecureSaxParser;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.emailcommon.utility.SnippetUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.recipients.widget.RecipientEditor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Activity to compose or reply to email messages.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity
        implements View.OnClickListener, RecipientEditor.Listener, QuickResponseDialog.Callback,
        ExternalRecipientTracker.Callback, ExternalRecipientDialog.Callback, RichEditText.Listener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
    private static String attachmentCountFormat;
    private static int lastDraftFlags;
    /**
     * Length of the "cid:" scheme, which is 4. populateDraft strips this many characters from an
     * img src before comparing it to an attachment's content id, so "cid:logo1" is compared as
     * "logo1".
     */
    private static final int CID_PREFIX_LENGTH = "cid:".length();
    /**
     * saveDraft locks on this map while it takes the next id and starts a SaveDraftTask, so two
     * saves never get the same id.
     */
    private static final ConcurrentMap<Long, SaveDraftTask> pendingSaveTasks =
            new ConcurrentHashMap<Long, SaveDraftTask>();
    /**
     * Matches HTML comments whose first character after "<!--" is not "[", stopping at the nearest
     * "-->". The flags value 34 is Pattern.CASE_INSENSITIVE (2) plus Pattern.DOTALL (32), so a
     * comment may span lines.
     */
    protected static final Pattern ADDRESS_PATTERN = Pattern.compile("<!--[^\\[].*?-->", 34);
    /**
     * Static counter shared by every compose instance. It starts at 0 and is only incremented
     * inside saveDraft under the pendingSaveTasks lock.
     */
    private static long nextId;
    /**
     * RMS encryption status.
     */
    private RightsManagementLicense restriction;
    /**
     * Account policy.
     */
    private AccountPolicy policy;
    private String action;
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private View ccBccRow;
    private View ccRow;
    private View extraHeaderRow;
    private ImageView expandIcon;
    private TextView encryptionStatusView;
    private View ccRow2;
    private View bccRow;
    private View bccRow2;
    private TextView recipientSummary;
    private View attachmentToggle;
    private EditText subjectField;
    private View attachmentLabelRow;
    private ImageSelectorView imageSelector;
    private boolean autoSaveEnabled;
    private boolean stateLoaded;
    private ViewGroup attachmentContainer;
    private View attachmentsHeaderRow;
    private View attachmentsHeader;
    private WebView bodyWebView;
    private String emailClassification;
    private boolean keepQuotedTextSeparate;
    private Uri cameraOutputUri;
    private boolean classificationEnabled;
    RichEditText bodyEditor;
    boolean dirty;
    protected boolean modified;
    Account account;
    private Context context;
    private EmailContent.Message2 sourceMessage;  // this is the previous message (for a reply/forward etc)
    private long draftId = -1L; // Id of the most recent save task
    private boolean sendRequested = false;
    private boolean exitRequested = false;
    EmailContent.Message2 draftMessage = new EmailContent.Message2(); // this is the message we're composing
    /**
     * Attachments of the message being composed. populateDraft removes inline entries the body no
     * longer references, and clearDraftState passes this same list object to a background delete
     * task.
     */
    final List<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
    private List<EmailContent.Attachment> pendingAttachments =
            new ArrayList<EmailContent.Attachment>();
    private List<EmailContent.Attachment> sourceAttachments =
            new ArrayList<EmailContent.Attachment>();
    private int accountKeyValue = 0;
    /**
     * When non-null, populateDraft copies this license's id into the draft's
     * rightsManagementLicenseKey.
     */
    private RightsManagementLicense irmRestriction = RightsManagementLicense.NO_RESTRICTION;
    private boolean copyMeetingInfo = false;
    /**
     * Copied unchanged into the draft's importance field by populateDraft.
     */
    private int importance = 1;
    /**
     * Maps each attachment's source Uri to its attachment. removeAttachmentUri searches the values
     * by identity to find the key.
     */
    protected Map<Uri, EmailContent.Attachment> attachmentsByUri = new HashMap<Uri, EmailContent.Attachment>();
    /**
     * Holds the Uris that came from the image selector. removeAttachmentUri uses membership here
     * to decide whether to give a Uri back to the selector.
     */
    public final Map<Uri, Integer> attachmentIndexByUri = new HashMap<Uri, Integer>();

    /**
     * Pairs an inline image's Uri with the span that shows it in the body. The constructor leaves
     * drawable null.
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
        String name;
        String value;

        StringPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface AttachmentInfoListener {

        void onAttachmentInfoLoaded(AttachmentInfo info);
    }

    /**
     * Deletes media-store files behind attachments that were never saved. It is started by
     * clearDraftState.
     */
    private class DeleteUnsavedAttachmentsTask extends
            BackgroundTask<Void, Void, Long> {
        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            // The activity's loaderCancelGroup is passed to BackgroundTask as the tracker for this
            // task.
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground(Void... params) {
            ArrayList<EmailContent.Attachment> list = attachments;
            if (list != null) {
                for (EmailContent.Attachment attachment : list) {
                    // A file is deleted only when all three tests pass: flag bit 0x10 is set, the
                    // content Uri is a media-store Uri, and the attachment is not saved. A null
                    // list deletes nothing, and the result is always null.
                    if ((attachment.mFlags & 0x10) != 0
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

        void onReady();

        void onDraftLoaded(EmailContent.Message2 message);

    }

    /**
     * Decides whether the quick-response option should be offered for the current account. account
     * must be set before the task starts.
     */
    private class QuickResponseCheckTask extends BackgroundTask<Void, Void, Boolean> {
        public QuickResponseCheckTask(BackgroundTask.Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            long accountId = MessageCompose.this.account.getId();
            // Counts QuickResponse rows whose accountKey equals the account id. Any count above
            // zero gives true, so 3 rows give true and 0 rows give false.
            return EmailContent.count(MessageCompose.this,
                    QuickResponse.CONTENT_URI,
                    "accountKey=?", new String[]{Long.toString(accountId)}) > 0;
        }

        @Override
        protected void onPostExecute(Boolean available) {
            // Runs after doInBackground and passes the boolean to setQuickResponsesAvailable.
            MessageCompose.this.setQuickResponsesAvailable(available.booleanValue());
        }
    }

    /**
     * Copies the draft's header, flag, snippet and ownership fields into ContentValues keyed by
     * column name. Body text and quote fields are not among them.
     */
    private ContentValues buildContentValues(EmailContent.Message2 content) {
        ContentValues values = new ContentValues();
        values.put("timeStamp", content.getTimeStamp());
        values.put("fromList", content.fromList);
        values.put("toList", content.toList);
        values.put("ccList", content.ccList);
        values.put("bccList", content.bccList);
        values.put("subject", content.getSubject());
        values.put("displayName", content.getDisplayName());
        values.put("flagRead", content.isFlagRead());
        values.put("flagLoaded", content.flagLoaded);
        values.put("flagAttachment", content.flagAttachment);
        values.put("flags", content.flags);
        values.put("rightsManagementLiscenseKey", content.rightsManagementLicenseKey);
        values.put("snippet", content.snippet);
        values.put("importance", content.importance);
        values.put("emailClassification", content.emailClassification);
        values.put("accountKey", content.accountKey);
        values.put("mailboxKey", content.mailboxKey);
        values.put("dirty", content.dirty);
        return values;
    }

    /**
     * Builds a calendar event from the meeting headers stored in msg.meetingInfo and records the
     * given response against it. Returns null when msg has no meeting info.
     */
    private EmailContent.Message2 buildCalendarInvite(EmailContent.Message2 msg,
            MeetingResponseDialog.MeetingResponse response) {
        if (msg.meetingInfo == null) {
            return null;
        }
        MailHeaders headers = new MailHeaders(msg.meetingInfo);

        EmailAddress[] organizers = EmailAddress.parseAddresses(headers.organizer);
        // The organizer header must parse to exactly one address. Zero or two addresses both
        // return null before any calendar values are built.
        if (organizers.length != 1) {
            return null;
        }
        String organizerEmail = organizers[0].getAddress();

        ContentValues cve = new ContentValues();
        Entity entity = new Entity(cve);

        cve.put("DTSTAMP", AccountUtils.formatDtStamp(headers.dtStamp));
        cve.put("dtstart", CommonUtils.toMillis(headers.dtStart));
        cve.put("dtend", CommonUtils.toMillis(headers.dtEnd));
        cve.put("eventLocation", headers.location);
        cve.put("title", headers.title);
        cve.put("organizer", organizerEmail);
        cve.put("uid2445", headers.uid);
        if (!TextUtils.isEmpty(headers.rrule)) {
            cve.put("rrule", headers.rrule);
        }

        // Adds two attendee rows to the entity: the account owner with relationship 1 and the
        // organizer with relationship 2.
        ContentValues vali = new ContentValues();
        vali.put("attendeeRelationship", 1);
        vali.put("attendeeEmail", account.getEmailAddress());
        entity.addSubValue(CalendarContract2.Attendees.CONTENT_URI, vali);

        ContentValues valo = new ContentValues();
        valo.put("attendeeRelationship", 2);
        valo.put("attendeeEmail", organizerEmail);
        entity.addSubValue(CalendarContract2.Attendees.CONTENT_URI, valo);

        int eventStatus;
        // Picks the status passed to createCalendarEvent. Accept gives 64, Decline gives 128, and
        // any other response, including not responded, gives 256.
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

        // The headers' time zone and the account are passed along with the entity and status.
        return AccountUtils.createCalendarEvent(Activity.getApplicationContext(this), entity, eventStatus, headers.timeZone, account, true);

    }

    /**
     * Fills the given message from the compose fields, the account and the source message. It
     * fills the body, snippet, recipients, reply or forward flags, meeting or event response data
     * and the IRM key. It also removes inline attachments that the body or quote no longer
     * reference.
     */
    private void populateDraft(EmailContent.Message2 message,
            Account account,
            boolean hasAttachments,
            boolean isRestored,
            boolean hasQuote,
            String htmlQuote,
            String textQuote,
            SpannableString displayText) {
        // An id is generated only when none exists, so saving the same draft again keeps its
        // clientId and messageId.
        if (message.clientId == null || message.clientId.length() == 0) {
            message.clientId = CommonUtils.generateUid();
        }

        if (message.messageId == null || message.messageId.length() == 0) {
            message.messageId = CommonUtils.generateMessageId();
        }

        // A restored draft that carries a quote pulls the source message's attachments into the
        // list. hasAttachments is then recomputed from the merged list instead of the caller's
        // value.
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
        // The HTML body is produced from the same spanned text as the plain body, so the two stay
        // in step.
        message.htmlBody = HtmlSpannedParser.toHtml(displayText);

        message.accountKey = account.getId();
        message.setDisplayName(CommonUtils.buildDisplayName(this, message.toList, message.ccList, message.bccList));
        message.setFlagRead(true);
        message.flagLoaded = 1;
        message.flagAttachment = hasAttachments;
        message.importance = importance;

        // The snippet comes from the plain text when it exists; the HTML body is used only when
        // textBody is null.
        if (message.textBody != null) {
            message.snippet = SnippetUtils.fromText(message.textBody);
        } else {
            if (message.htmlBody != null) {
                message.snippet = SnippetUtils.fromHtml(message.htmlBody);
            }
        }
        // Collect the image sources referenced by the body and the quoted text
        final List<String> cids = new ArrayList<String>();
        try {
            // The parsed document is the new HTML body followed by the quoted HTML. That is
            // htmlQuote when hasQuote is set, otherwise the source message's whole HTML body, so
            // images used only in the quote stay referenced.
            StringBuilder body = new StringBuilder(message.htmlBody);
            if ((sourceMessage != null)) {
                if (hasQuote) {
                    body.append(htmlQuote);
                } else {
                    body.append(sourceMessage.htmlBody);
                }
            }
            SecureSaxParser
                    .create((Map) null, true)
                    .parse(new ByteArrayInputStream(body.toString().getBytes()),
                            new DefaultHandler() {

                                @Override
                                public void startElement(String uri, String localName,
                                        String name,
                                        Attributes attributes) throws SAXException {
                                    // The tag name is compared without case, so IMG and img both
                                    // count. The src value is added even when the attribute is
                                    // missing, and the loop below skips null or empty entries.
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
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                // && binds tighter than ||, so either test alone marks the attachment as found.
                // The length check skips a bare "cid:".
                if (cid.length() > CID_PREFIX_LENGTH && cid.substring(CID_PREFIX_LENGTH)
                        .equals(a.mContentId)
                        || cid.equals(a.mContentUri)) {
                    found = true;
                }
            }
            // Attachments with a null content id are regular attachments and are never removed
            // here. Unmatched inline ones are removed through the iterator, which keeps the
            // iteration valid, and then passed to discardAttachment.
            if (!found && a.mContentId != null) {
                i.remove();
                discardAttachment(a);
            }
        }

        // A meeting response sets flag 0x200 and adds RESPONSE and MESSAGE_ID to the existing
        // meeting info. They come from the "response" and "message_id" extras, which default to
        // the NotResponded code and 0.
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
        // An event response sets flag 0x400 and adds RESPONSE and SERVER_ID. INSTANCE_ID is added
        // only when the intent carries "instance_id".
        if (isEventResponseAction()) {
            message.flags |= 0x400;
            KeyValueString.KeyValueStringBuilder kb =
                    new KeyValueString.KeyValueStringBuilder(message.meetingInfo);
            kb.put("RESPONSE", Integer.toString(Intent.getIntExtra(getIntent(),
                    "response", MeetingResponseDialog.MeetingResponse.NotResponded.getCode())));
            kb.put("SERVER_ID", Intent.getStringExtra(getIntent(), "server_id"));
            String instance =
                    Intent.getStringExtra(getIntent(), "instance_id");
            if (instance != null) {
                kb.put("INSTANCE_ID", instance);
            }
            message.meetingInfo = kb.toString();
        }

        // Reset first so that a message with no source message carries no old link.
        message.sourceMessageId = -1L;
        // Remember the message this one replies to or forwards
        if (sourceMessage != null) {
            message.sourceKey = sourceMessage.messageKey;
            message.sourceMessageId = sourceMessage.getId();
            message.threadTopic = sourceMessage.threadTopic;

            // Only a draft that has never been saved takes its quotes from the source bodies. A
            // saved draft keeps the quotes it already stored, unless hasQuote replaces them below.
            if (!draftMessage.isSaved()) {
                message.htmlQuote = sourceMessage.htmlBody;
                message.textQuote = sourceMessage.textBody;
            }
            message.quoteHeader = sourceMessage.quoteHeader;

            // Reply and forward flags are set only for new replies or forwards, not when reopening
            // a draft or outbox item. A forward gets flag 2 and any other action gets flag 1.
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
            // A restored draft with a quote gets flag 0x800000. Unless keepQuotedTextSeparate is
            // set, the quotes are appended to the bodies and the quote fields are cleared, so the
            // quote then lives only in the body.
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

        if (irmRestriction != null) {
            message.rightsManagementLicenseKey = irmRestriction.getId();
        }
    }

    /**
     * Starts a SaveDraftTask, which sends the message when send is true. Nothing happens until
     * stateLoaded is set; before that the call only logs a warning.
     */
    private void saveDraft(boolean send) {
        if (!stateLoaded) {
            LogHelper.warn("Email",
                    "Attempted to save draft message prior to the state being fully loaded");
            return;
        }
        // Save is disabled before the task starts.
        setSaveEnabled(false);
        synchronized (pendingSaveTasks) {
            // The first save in the process gets id 0 and the next gets 1. draftId always holds
            // the id of the newest task started by this activity.
            draftId = nextId++;
            new SaveDraftTask(draftId, send).start(new Void[0]);
        }
        sendRequested = send;
    }

    /**
     * Autosave never sends, and is skipped for delete-event actions or when autosave is off.
     */
    private void autoSaveIfNeeded() {
        if (autoSaveEnabled && !isDeleteEventAction()) {
            saveDraft(false);
        }
    }

    private void clearDraftState() {
        // The attachments field is created as an ArrayList, so the cast holds. The background task
        // reads this same list object.
        new DeleteUnsavedAttachmentsTask((ArrayList) attachments).start((Void[]) null);
    }

    /**
     * Finds the Uri whose mapped attachment is this exact instance and removes that entry. The
     * loop stops at once because the key set is being iterated while the map changes. If the Uri
     * came from the image selector, it is passed back to imageSelector.addImage and its index
     * entry is dropped.
     */
    protected void removeAttachmentUri(EmailContent.Attachment attachment) {
        Uri uri = null;
        for (Uri aUri : attachmentsByUri.keySet()) {
            if (attachmentsByUri.get(aUri) == attachment) {
                uri = aUri;
                attachmentsByUri.remove(aUri);
                break;
            }
        }
        if (uri != null && attachmentIndexByUri.containsKey(uri)) {
            imageSelector.addImage(uri);
            attachmentIndexByUri.remove(uri);
        }
    }

    /**
     * Checks that the To, Cc and Bcc fields hold valid addresses.
     */
    boolean validateRecipients() {
        // Checks To, Cc and Bcc in that order, using each field's trimmed text. The first invalid
        // field ends the check with false. An inline error is set only on fields that are not
        // RecipientEditor widgets.
        for (TextView f : new TextView[]{toField, ccField, bccField}) {
            String addrs = f.getText().toString().trim();
            if (!EmailAddress.isValidAddress(addrs)) {
                if (!(f instanceof RecipientEditor)) {
                    f.setError(Activity.getString(this, R.string.message_compose_error_invalid_email));
                    Logger2.log(
                            Activity.getString(this, R.string.message_compose_error_invalid_email));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * An empty subject shows a dialog, added to the back stack, instead of sending. Any other
     * subject goes straight to validateAndSend.
     */
    private void checkEmptySubject() {
        if (subjectField.length() == 0) {
            EmptySubjectDialogFragment emptySubjectDialogFragment =
                    EmptySubjectDialogFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            emptySubjectDialogFragment.show(ft, "EmptySubjectDialogFragment");
        } else {
            validateAndSend();
        }
    }

    /**
     * Addresses must be valid and at least one of the three fields must hold a recipient before
     * saveDraft(true) runs. When all three are empty, the error is shown on the To field.
     */
    private void validateAndSend() {
        if (!validateRecipients()) {
            Logger2.showError(this, Activity.getString(this,
                    R.string.message_compose_error_invalid_email));
        } else if (parseRecipients(toField).length != 0
                || parseRecipients(ccField).length != 0
                || parseRecipients(bccField).length != 0) {
            saveDraft(true);
        } else {
            toField.setError(
                    Activity.getString(this, R.string.message_compose_error_no_recipients));
            Logger2.showError(this,
                    Activity.getString(this, R.string.message_compose_error_no_recipients));
        }
    }

    /**
     * Opens the quick-response picker for the account. Without an account, nothing is shown.
     */
    private void showSignatureDialog() {
        if (account == null) {
            return;
        }

        QuickResponseDialog quickResponsePickerDialog = QuickResponseDialog.newInstance(null, account);
        quickResponsePickerDialog.show(getFragmentManager(), null);
    }

    @Override
    public void insertText(CharSequence value) {
        // Replaces the current selection with value. With no selection, start equals end, so the
        // text is inserted at the cursor.
        int priorSelectionStart = bodyEditor.getSelectionStart();
        int priorSelectionEnd = bodyEditor.getSelectionEnd();
        Editable bodyText = bodyEditor.getEditableText();
        bodyText.replace(priorSelectionStart, priorSelectionEnd, value);
    }

    /**
     * Does nothing if the Cc/Bcc panel is already visible. Otherwise it shows the panel and
     * focuses Bcc only when focusField is the Bcc field's id, and Cc in every other case. The
     * separate Bcc rows are hidden while the panel is open.
     */
    private void showRecipientsPanel(int focusField) {
        if (ccRow2.getVisibility() == View.VISIBLE) {
            return;
        }

        ccRow2.setVisibility(View.VISIBLE);
        if (focusField == bccField.getId()) {
            bccField.requestFocus();
        } else {
            ccField.requestFocus();
        }

        UiHelper.setViewVisibility(bccRow, View.GONE);
        UiHelper.setViewVisibility(bccRow2, View.GONE);
    }

    /**
     * The reverse of showRecipientsPanel. It also refreshes the collapsed recipient summary, when
     * one exists, before showing the Bcc rows again.
     */
    private void hideRecipientsPanel() {
        if (ccRow2.getVisibility() != View.VISIBLE) {
            return;
        }

        ccRow2.setVisibility(View.GONE);
        if (recipientSummary != null) {
            recipientSummary.setText(buildRecipientSummary());
        }
        UiHelper.setViewVisibility(bccRow, View.VISIBLE);
        UiHelper.setViewVisibility(bccRow2, View.VISIBLE);
    }

    /**
     * Shows a chooser for picking attachments from other apps, ShareFile or the mail
     * attachments.
     */
    private void showAttachmentChooser() {
        // The main intent asks for content of the first listed MIME type.
        android.content.Intent getContentIntent =
                createGetContentIntent(AttachmentUtilities.MIME_TYPES[0]);
        List<android.content.Intent> extraIntents = new ArrayList<android.content.Intent>();

        android.content.Intent shareIntent = createShareIntent();
        android.content.Intent sharefileIntent = Intent.createObject(this, AttachFromShareFile.class);
        // When the ShareFile policy is on, the share target intent is offered if one exists,
        // otherwise the ShareFile activity.
        if (EmailPolicyManager.isSharefileEnabled(this)) {
            extraIntents.add(shareIntent != null ? shareIntent : sharefileIntent);
        }

        android.content.Intent attachmentIntentFromApp =
                EmailActivity.getAttachmentRepositoryIntent(MessageCompose.this, account.getId());
        // The mail attachment repository is always offered as an extra, labeled choice.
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

        // Uses request code 1. Choosing the ShareFile component only shows a toast. Choosing the
        // attachment repository action starts that activity with request code 7 and logs an
        // analytics event. Any other choice is started with request code 1.
        IntentRouter.launchForResult(this, chooserIntent, 1, data -> {
            if ((data != null)
                    && (sharefileIntent != null)
                    && Intent.getComponent(sharefileIntent).equals(Intent.getComponent(data))) {
                Context context = Activity.getApplicationContext(compose);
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
        // The camera writes the picture to the Uri passed as the "output" extra. The Uri is kept
        // in a field so the capture can be found afterwards.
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
        // Lets the picker return more than one file at once.
        Intent.putExtra(intent, "android.intent.extra.ALLOW_MULTIPLE", true);
        return intent;
    }

    /**
     * Create an Intent for the share target, or null if there is none.
     */
    private android.content.Intent createShareIntent() {
        android.content.Intent shareIntent = CommonUtils.getShareTargetIntent(this);
        if (shareIntent != null) {
            // The same new-document flag as the get-content intent is added, but only when a share
            // target exists; otherwise null is returned.
            Intent.addFlags(shareIntent, android.content.Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        return shareIntent;
    }

    /**
     * Starts a task to load attachment info, which when loaded will add the attachment.
     */
    private void loadAttachmentInfo(Uri uri, AttachmentInfoListener listener) {
        // Wraps the single Uri in a one-element list and uses the list overload.
        ArrayList<Uri> list = new ArrayList<Uri>(1);
        list.add(uri);
        loadAttachmentInfo(list, listener);
    }

    /**
     * Starts a task to load attachment info, which when loaded will add the attachment.
     */
    private void loadAttachmentInfo(ArrayList<Uri> uris, AttachmentInfoListener listener) {
        // A null or empty list starts no task. Otherwise the task runs on the thread-pool
        // executor, so it does not wait behind other AsyncTasks on the default serial executor.
        if (uris == null || uris.isEmpty()) {
            return;
        }
        new AttachmentLoadTask(listener, uris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[0]);
    }
}
