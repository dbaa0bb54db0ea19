/*
 * Fills a compose screen from an incoming intent, a mailto URI or an existing message, and
 * prepares the body for a rich-text editor or a WebView. handleIntent is the entry point: it
 * routes addresses into the To, Cc and Bcc fields and sets the subject and body. It sends shared
 * streams through a storage-permission check into attachment loading, and passes meeting data to
 * attachment loading or a meeting response. populateFromMessage and buildQuoteHeader read a source
 * Message2: the first writes its recipients into the fields, the second writes a quote header into
 * the message's own bodies. These steps share state through instance fields such as the raw body
 * text, the pending and forced body flags, and the cid-to-attachment cache.
 */
package com.pelvaro.email.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.core.event.EventNotifier;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.ListenerRegistry;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.mail.format.BodyFormatter;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichEditorController;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.CalendarUtility.MeetingResponse;
import com.pelvaro.emailcommon.EmailCallbacks;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

// Implements generic compose capabilities
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener, EventNotifier.Listener,
        ComposeOptionsFragment.Listener, ComposeDialogFragment.Listener, ComposeConfirmFragment.Listener,
        RichEditText.Listener, RichEditorController.Listener, EmailCallbacks.Listener
{
    private Context             context;
    private static String       subjectPrefix;
    private TextView            composeTitle;
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private EditText                  subjectField;
    private TextView                  recipientSummary;
    private View                      attachmentsArea;
    private View                      attachmentLabelRow;

    private View                      attachmentRow;

    private TextView attachmentLabel;

    private View attachmentsHeader;
    private View attachmentHeader;
    private View attachmentToggle;
    private View bodyProgressView;
    /**
     * Set while the body is still loading; setBodyHtml ignores new content during that time unless
     * bodyForced is also set.
     */
    private boolean bodyPending;

    /**
     * When true, handleIntent strips a recognised marking label from an incoming subject before
     * showing the subject.
     */
    private boolean autoPrefixSubject;
    /**
     * Holds the marking label that handleIntent took off the incoming subject.
     */
    private String mLastText;

    /**
     * When true, setBodyHtml does not load the HTML into bodyWebView2.
     */
    private boolean draftEditable;

    RichEditText                  bodyEditor2;
    private RichEditorController  bodyEditor;
    private WebView               bodyWebView2;
    /**
     * Raw HTML body from an "ishtml" intent; attachSharedStreams and hasAttachmentForUri search it
     * for img src references.
     */
    private String                bodyText;
    private boolean attachmentsExpanded;

    /**
     * Static, so it is shared by every instance; ensureStoragePermission sets it when it asks for
     * storage permissions.
     */
    private static boolean permissionRequestInFlight;
    private String action;

    final List<Attachment> attachments = new ArrayList<>();

    private Message2 draft;

    boolean dirty;

        Account                 account;

    private ListenerRegistry<AttachmentProgressListener> attachmentLoader2;

    /**
     * Maps an image span's source string (its cid) to the Attachment behind it;
     * removeSignatureAttachments looks spans up here.
     */
    private final Map<String, Attachment>     addressCache                = new HashMap<>();
    /**
     * Lets setBodyHtml apply content even while bodyPending is true.
     */
    private                    boolean bodyForced                     = false;

    /**
     * Matches HTML comments "<!-- ... -->" whose text does not start with '['; the lazy ".*?" ends
     * each match at the nearest "-->".
     */
    protected static final     Pattern        ADDRESS_PATTERN = Pattern.compile("<!--[^\\[].*?-->", 34);

    /**
     * Simple holder for a name and its value.
     */
    private class StringPair {
        String name;
        String value;

        StringPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private interface ComposeCallback {
        void onDraftLoaded(Message2 message);

        void onReady();

    }

    /**
     * Links an inline image's source Uri to the ImageSpan that shows it in the editor; the
     * drawable is filled in separately from the constructor.
     */
    private static class InlineImage {
        Uri          uri;
        ImageSpan    span;
        Drawable     drawable;

        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }
    }

    /**
     * Pairs a loaded Attachment with the Uri it was built from; addAttachments uses the Uri to
     * tell file attachments from inline images.
     */
    private static class AttachmentInfo
    {
        private final Attachment attachment;
        private final Uri        uri;

        public AttachmentInfo(Attachment attachment, Uri uri)
        {
            this.attachment = attachment;
            this.uri = uri;
        }
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo);
    }

    /**
     * Callback that receives the attachments loaded for a meeting response.
     */
    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(Attachment[] attachments);
    }

    /**
     * Walks every ImageSpan in the editor text and adds the cached Attachment for each span source
     * to the message; a span whose source is not in addressCache is only logged.
     */
    final void removeSignatureAttachments() {
        Editable editable = bodyEditor2.getText();
        final ImageSpan[] is = editable
                .getSpans(0, bodyEditor2.getText().length(), ImageSpan.class);

        // An editor body with no image spans needs no work.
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

    /**
     * Runs in the background and deletes the media-store files of flagged attachments that were
     * never saved, so copies made only for this compose screen do not stay on the device.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
            // Registered with loaderCancelGroup, so cancelling that group also cancels this task.
            super(loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground3(Void... params) {
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    // Only attachments with this flag bit set are candidates; an attachment also
                    // needs a media-store Uri and must still be unsaved.
                    if ((attachment.mFlags & 0x10) != 0) {
                        if (MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved()) {
                            MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri).delete();
                        }
                    }
                }
            }
            // The Long result is always null; callers get nothing back from this task.
            return null;
        }
    }

    /**
     * Applies each part of the intent in a fixed order: addresses, subject, meeting label, data
     * URI, body, shared streams, meeting handling and finally focus. Later steps add to what
     * earlier steps wrote. For example, a mailto URI whose query has "to=" adds addresses after
     * those from EXTRA_EMAIL.
     */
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
                // A recognised label is kept in mLastText and shown separately, and only the rest
                // of the subject goes into the field.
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
        // Any non-empty "meeting_start" text is shown in the attachment label row, and both of its
        // rows are made visible.
        String meetingAttachments = Intent.getStringExtra(intent, "meeting_start");
        if (!TextUtils.isEmpty(meetingAttachments))
        {
            UiHelper.setViewVisibility(this.attachmentLabelRow, View.VISIBLE);
            UiHelper.setViewVisibility(this.attachmentRow, View.VISIBLE);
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

        // HTML bodies are turned into spans with an image getter that returns null, so no pictures
        // are fetched at this point; plain text goes through appendSignature with the account.
        if (Intent.getBooleanExtra(intent, "ishtml", false))
        {
            bodyText = Intent.getStringExtra(intent, "android.intent.extra.TEXT");
            Spanned spanned = HtmlSpannedParser.parse(bodyText, source -> null, context, false);
            bodyEditor.setContent(spanned);
        }
        else
        {
            appendSignature(Intent.getCharSequenceExtra(intent, "android.intent.extra.TEXT"), account);
        }
        // A single shared stream is attached only when policy allows external attachments and
        // ensureStoragePermission returns true; otherwise the user is warned and the extra is
        // removed.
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
                    CommonUtils.warnStorageUnavailable(this);
                    // Removing the extra means later reads of this intent find no stream to
                    // attach.
                    Intent.removeExtra(intent, "android.intent.extra.STREAM");
                }
            }

        }

        // For several streams only the first item is used for the permission check;
        // attachSharedStreams then reads all of them from getIntent().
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
                    // The first stream is used only when it is a non-null Uri; any other value
                    // leaves uri null, and nothing is attached.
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
                    CommonUtils.warnStorageUnavailable(this);
                    Intent.removeExtra(intent, "android.intent.extra.STREAM");
                }
            }
        }
        // Meeting responses and encrypted messages both need the owning account, the response
        // choice and a listener that adds every loaded attachment.
        if(isMeetingResponseAction() || isEncrypted())
        {
            long messageId = Intent.getLongExtra(intent, "message_id", -1L);
            Account account;
            // The message_id extra is tried first; without it, account_id is used, and if both are
            // -1 the account is null.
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
            MeetingResponse[] responses = MeetingResponse.values();
            int responseIndex = Intent
                    .getIntExtra(intent, "response", MeetingResponse.NotResponded.getCode());
            // An index outside the enum's range falls back to NotResponded, so a bad "response"
            // extra cannot index past the array.
            MeetingResponse response = (responseIndex >= 0 && responseIndex < responses.length)
                    ? responses[responseIndex] : MeetingResponse.NotResponded;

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
                loadAttachments(messageId, account, response, attachmentsLoadedListener);
            }
            else
            {
                long accountid = Intent.getLongExtra(intent, "account_id", -1L);
                long eventId = Intent.getLongExtra(intent, "event_id", -1L);
                int responseCode;
                // Accept maps to 64, Decline to 128 and every other response to 256 before the
                // response is sent with the event and account ids.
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
                sendMeetingResponse(eventId, accountid, responseCode, attachmentsLoadedListener);
            }
        }
        // Runs last so focus goes to whichever field is still empty after everything above was
        // filled.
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

    /**
     * Splits the shared streams into inline images and plain files: a Uri counts as inline only
     * for an "ishtml" intent whose bodyText contains an img src equal to that Uri. Non-Uri items
     * are logged and skipped.
     */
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
            // The extra is removed after loading starts, so the same streams are not attached a
            // second time.
            addAttachments(inline, files);
            Intent.removeExtra(intent, "android.intent.extra.STREAM");
        }
    }

    /**
     * Loads info for files first and inline images second; the listener keeps its own copies of
     * both lists and removes each Uri once it has been handled.
     */
    private void addAttachments(ArrayList<Uri> inline, ArrayList<Uri> files) {
        final ArrayList<Uri> allAttachments = new ArrayList<>();
        if (!files.isEmpty()) allAttachments.addAll(files);
        if (!inline.isEmpty()) allAttachments.addAll(inline);
        loadAttachmentInfos(allAttachments, new AttachmentInfoListener() {
                        // ArrayList.remove takes out only the first match, so a Uri shared twice
                        // is handled once for each of its two callbacks.
                        ArrayList<Uri> pendingInline = new ArrayList<>(inline);
                        ArrayList<Uri> pendingFiles = new ArrayList<>(files);

        @Override
            public void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo) {
                // A Uri can appear in both checks below only if it sits in both lists;
                // attachSharedStreams never does that, since it puts each Uri in exactly one list.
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
        // The first 7 characters are skipped as "mailto:"; the address part runs up to the first
        // '?', or to the end when there is none, and is URL-decoded as UTF-8.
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
        Map<String, List<String>> queryParams = CommonUtils.parseQueryParams(Uri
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
            appendSignature((CharSequence) body.get(0), account);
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

    /**
     * Chooses the HTML to show: a non-empty content string is used as it stands, otherwise html is
     * run through BodyFormatter. A null result hides the progress view. The WebView is loaded only
     * when it exists and draftEditable is false.
     */
    private void setBodyHtml(String html, String content) {
        // Content that arrives while the body is still pending is dropped unless bodyForced is
        // set.
        if (bodyPending && !bodyForced)
            return;
        // For example, content "" and html "<p>hi</p>" give the formatted html, while content
        // "<b>x</b>" is used unchanged and html is ignored.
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
                // The body div is non-editable when event attachments exist or a delete-event
                // action is active; otherwise it is editable with spellcheck turned on.
                if (isBodyReadOnly()) {
                    script = formatString +
                             "<body><div id=\"citrixContentEditor\" contenteditable=\"false\" dir=\"auto\">%s</div></body></html>";

                } else {
                    script = formatString +
                             "<body><div id=\"citrixContentEditor\" contenteditable=\"true\" spellcheck=\"true\" dir=\"auto\">%s</div></body></html>";
                }

                // The body is passed as a format argument, so any '%' inside it is copied
                // literally and is not read as a format code.
                script = String.format(script, html);

                if (!HtmlSanitizer.prepareSanitizer(bodyWebView2, script))
                    citrix.android.webkit.WebView.loadDataWithBaseURL(bodyWebView2, "email://", script,
                            "text/html", "utf-8", null);
            }
        } else {
            bodyProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the text into addresses and appends each one whose address does not match
     * excludedAddress (case is ignored) and is not yet in alreadyFound; it also adds each of those
     * to alreadyFound. Returns true if at least one address was appended.
     */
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

    /**
     * Clears all recipient fields, then fills them from the message. With recipientsOnly false,
     * only the senders go into To. Otherwise the result depends on whether the account's own
     * address is among the senders.
     */
    void populateFromMessage(Message2 message, Account account, boolean recipientsOnly) {
        clearRecipients();

        // Reply-To is preferred; From is used only when Reply-To parses to no addresses.
        EmailAddress[] froms = EmailAddress.parse((message.replyTo));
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
        // If the account sent the message, To gets the original To list without the account's
        // address; otherwise it gets the senders, and then the original To is appended without the
        // senders or the account address.
        if (recipientsOnly) {
            if (isSender)
                addAddressesExcluding(toField, message.to, emailAddress);
            else
                addAddresses(toField, froms);
            // Seeded with the senders so they are not added again from the To or Cc text.
            ArrayList<EmailAddress> addressesInMessage = new ArrayList<>();
            Collections.addAll(addressesInMessage, froms);

            if (!isSender) {
                addRecipientsFromText(message.to, emailAddress, toField, addressesInMessage);
            }
            // Cc always gets the original Cc list, leaving out the account address and anything
            // already collected in addressesInMessage.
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

    /**
     * Builds message.quoteHeader from sender, date, To and Cc. It then prepends the header to
     * textBody as plain text and to htmlBody inside a styled div; each body is changed only if it
     * was non-empty. A null message leaves everything unchanged.
     */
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
        // RTL layouts use the RTL-friendly address forms and wrap the sender name; the other
        // branch passes the friendly forms through StringEscapeUtils.c.
        if (DeviceUtils2.isRtl())
        {
            fromAddress = EmailAddress.toRtlFriendly(message.from);
            if (!TextUtils.isEmpty(message.getFromName()))
                fromName = DeviceUtils2.wrapRtl(message.getFromName());
            toList = EmailAddress.toRtlFriendly(message.to);
            ccList = EmailAddress.toRtlFriendly(message.cc);
        }
        else
        {
            fromAddress = org.apache.commons.lang3.StringEscapeUtils.c(EmailAddress.toFriendly(message.from));
            if (!TextUtils.isEmpty(message.getFromName()))
            {
                fromName = message.getFromName();
            }
            toList = org.apache.commons.lang3.StringEscapeUtils.c(EmailAddress.toFriendly(message.to));
            ccList = org.apache.commons.lang3.StringEscapeUtils.c(EmailAddress.toFriendly(message.cc));
        }

        // The timestamp is shown as a full date with a short time, in the device's default locale.
        Date date = new Date(message.getTimeStamp());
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

        // An empty header leaves both bodies as they were.
        if (!TextUtils.isEmpty(message.quoteHeader))
        {
            if (!TextUtils.isEmpty(message.textBody))
            {
                if (DeviceUtils2.isRtl())
                {
                    message.quoteHeader = String.format("<div dir=\"rtl\">%s</div>", message.quoteHeader);

                }
                // Html.fromHtml turns the header into plain text first, so the text body gets no
                // markup.
                message.textBody = Html.fromHtml(message.quoteHeader) + message.textBody;

            }
            if (!TextUtils.isEmpty(message.htmlBody))
            {
                if (DeviceUtils2.isRtl())
                {
                    message.quoteHeader = String.format("<div dir=\"rtl\">%s</div>", message.quoteHeader);

                }
                String formatString = "<div style=\"font-family:Calibri,sans-serif;\">%s</div>";
                // The header and the original HTML go into the same Calibri/sans-serif div, with
                // the header in front.
                message.htmlBody = String.format(formatString, message.quoteHeader + message.htmlBody);

            }
        }
    }

}
