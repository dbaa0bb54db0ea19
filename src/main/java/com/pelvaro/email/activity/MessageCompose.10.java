/*
 * Part of the compose screen. It fills in the subject and body of a reply, reply-all, meeting
 * cancellation or forward from a source message, merges attachment lists, places the caret, builds
 * account signatures and drives the rights-management button. processSourceMessage ties most of
 * these together: it picks the subject by action, swaps cid image references for content uris
 * before setBodyHtml, calls applyIrmIfNeeded and then moves focus. buildSignature caches parsed
 * HTML signatures per account id in mSpannedBodies and registers their images in addressCache.
 * restoreContentIds undoes replaceInlineImageUris, and setAccountChanged combines irmEnabled with
 * the requested state of the rights button.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import draleVel.android.webkit.WebViewClient;
import com.pelvaro.LogHelper;
import com.pelvaro.email.AttachmentLoader;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.enterprise.activation.ActivationPolicyHandler;
import com.pelvaro.mail.droid.cigna.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener, ActivationPolicyHandler.ActivationListener, QuickResponseDialog.QuickResponseCallback, ExternalRecipientTracker.ExternalRecipientTrackerCallback, ExternalRecipientDialogFragment.ExternalRecipientDialogCallback, RichEditText.TextChangeListener, RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
    private static String sSavedText;
    private static int draftStatus;
    private static int lastDraftFlags;
    /**
     * The character that placeCursorAfterText steps back over when it puts the caret in front of
     * appended text.
     */
    private static char NEWLINE_CHAR;
    protected static final Pattern ADDRESS_PATTERN;
    /**
     * Read by applyIrmIfNeeded: when this is null or allows export, the rights button is enabled.
     */
    private RightsManagementLicense restriction;
    /**
     * Action string that processSourceMessage, the is...Action helpers and the rights-button logic
     * compare against fixed action names.
     */
    private String action;
    private MultiAutoCompleteTextView toField;
    private TextView subjectLabel;
    private EditText subjectField;
    private View bodyProgressView;
    private View quotedTextDivider;
    private WebView bodyWebView;
    private JavascriptHelper javascriptHelper;
    private TextView attachmentCountView;
    private AttachmentLoader<AttachmentProgressListener> attachmentLoader2;
    private ViewGroup attachmentsArea;
    private View attachmentsHeader;
    private View quotedTextHeader;
    private ImageView attachmentToggle;
    private TextView attachmentCountText;
    private boolean attachmentsExpanded;
    private ViewGroup quotedContainer;
    private View quotedTextBar;
    private WebView bodyWebView2;
    private ImageView attachmentIcon;
    private ImageView addRecipientIcon;
    private ScrollView scrollView;
    /**
     * Holds the protective marking label that processSourceMessage took out of the source subject.
     */
    private String mLastText;
    /**
     * Gate in setAccountChanged: while false, the rights button stays disabled and hidden whatever
     * is requested.
     */
    private boolean irmEnabled;
    /**
     * When true, processSourceMessage removes any protective marking from the source subject
     * before deriving the new one.
     */
    private boolean autoPrefixSubject;
    private EditText mSubjectInput;
    RichEditText bodyEditor2;
    boolean isDirty;
    protected boolean dirty;
    boolean isLoaded;
    private Context context;
    private Message draft;
    Message draftMessage = new Message();
    final List<Attachment> attachments = new ArrayList<>();
    private List<Attachment> pendingAttachments = new ArrayList<>();
    private boolean isReply = false;
    /**
     * Starts as NO_RESTRICTION. updateIrmIndicator compares its template id with that constant to
     * pick the icon and show or hide the template name.
     */
    private RightsManagementLicense irmRestriction = RightsManagementLicense.NO_RESTRICTION;
    /**
     * Set to true only in the web view callback, once sanitizing of the loaded page is reported
     * done.
     */
    private boolean attachmentsPending = false;
    /**
     * Gate for applyIrmIfNeeded, hasEventAttachments, isReplyRestricted and isReplyAllRestricted;
     * each of them gives no effect or false while this is false.
     */
    private boolean bodyForced = false;
    /**
     * Replaced on every HTML signature parse, so it always belongs to the account last handled by
     * buildSignature.
     */
    private HtmlSpannedParser.ImageGetter imageGetter = null;
    /**
     * Defaults to 1 and is overwritten with the forwarded message's flags before being passed to
     * selectAttachmentAt.
     */
    private int messageFlags = 1;
    /**
     * Parsed HTML signatures keyed by account id. They are written only on the HTML path of
     * buildSignature, so later calls for the same account reuse the first result.
     */
    private final Map<Long, Spanned> mSpannedBodies = new HashMap<>();
    /**
     * Signature image attachments keyed by the content id generated for them in buildSignature.
     */
    private final Map<String, Attachment> addressCache = new HashMap<>();

    /**
     * Pairs an image uri with the span that shows it; the constructor leaves drawable unset.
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

        StringPair(String n, String v) {
            this.name = n;
            this.value = v;
        }
    }

    private static class AttachmentInfo {
        private final Attachment attachment;
        private final Uri uri;

        public AttachmentInfo(Attachment attachment, Uri fetchUri) {
            this.attachment = attachment;
            this.uri = fetchUri;
        }
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo attachmentInfo);
    }

    /**
     * Deletes attachment files in the background. It is created with the activity's
     * loaderCancelGroup, so it belongs to that group.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        private ArrayList<Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground3(Void... params) {
            // A null list is allowed and leads straight to the null return, which is the only
            // result this task gives.
            ArrayList<Attachment> arrayList = this.attachments;
            if (arrayList != null) {
                Iterator<Attachment> it = arrayList.iterator();
                while (it.hasNext()) {
                    Attachment att = it.next();
                    // Only files this screen copied into the media store and never saved are removed
                    if ((att.mFlags & 16) != 0 && MediaStoreProvider.isMediaStoreUriString(att.mContentUri) && !att.isSaved()) {
                        MediaStoreProvider.resolveMediaFile(MessageCompose.this, att.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(Attachment[] attachmentArr);
    }

    /**
     * Derives the reply or forward subject and body from the source message, then applies the
     * rights state and moves focus. Actions other than reply, reply-all, delete-event and forward
     * only log a warning, but the rights step and the focus step still run.
     */
    void processSourceMessage(Message message, Account account, boolean bPopulateDirectly) {
        boolean as16OrAboveAccount = account.isAS16OrAboveAccount();
        String subject = message.getSubject();
        // A missing subject is treated as empty, so the prefix checks below never see null.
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
        // A cancelled event is handled like reply-all: populateFromMessage gets true for reply-all
        // and for delete-event.
        if ("com.pelvaro.email.intent.action.REPLY".equals(this.action) || "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action) || isDeleteEventAction()) {
            populateFromMessage(message, account, "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action) || isDeleteEventAction());
            this.isReply = isReplyingToSelf();
            updateReplyIcon(this.isReply);
            // For the running-late case the subject comes from the intent's subject extra instead
            // of being derived from the source subject.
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
                // Under a Turkish default locale, a second removal with the capitalized
                // Subject_Fwd text also runs.
                if (Locale.getDefault().getLanguage().equals("tr")) {
                    subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_Fwd), "").trim();
                }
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
            // Each cid reference in the source HTML that matches a pending attachment's content id
            // is replaced with that attachment's content uri before the body is set.
            String htmlContent = replaceInlineImageUris(message.htmlContent, (ArrayList) this.pendingAttachments);
            setBodyHtml(message.textContent, htmlContent);
            updateWebViewVisibility(true, false);
        } else if (isForwardAction()) {
            // The check uses the intent's own action, not the action field. Forwarding from a
            // draft or outbox edit keeps the recipients; any other forward clears them.
            if (!"com.pelvaro.email.intent.action.EDIT_DRAFT".equals(Intent.getAction(getIntent())) && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
                clearRecipients();
            }
            this.messageFlags = message.flags;
            selectAttachmentAt(this.messageFlags);
            // At most one reply prefix is removed first. For example, a subject starting with the
            // Subject_re text loses it and then gets the Subject_Fwd or Subject_Forward prefix,
            // because it no longer starts with a forward prefix.
            if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_re))) {
                subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_re), "").trim();
            } else if (subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_reply))) {
                subject = subject.replaceFirst("(?i)" + Activity.getResources(this).getString(R.string.Subject_reply), "").trim();
            }
            boolean addPrefix = false;
            if (!subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_fwd)) && !subject.toLowerCase(Locale.getDefault()).startsWith(Activity.getResources(this).getString(R.string.Subject_forward))) {
                addPrefix = true;
            }
            if (as16OrAboveAccount) {
                this.subjectField.setText(addPrefix ? Activity.getResources(this).getString(R.string.Subject_Fwd) + subject : subject);
            } else {
                this.subjectField.setText(addPrefix ? Activity.getResources(this).getString(R.string.Subject_Forward) + subject : subject);
            }
            String htmlContent2 = replaceInlineImageUris(message.htmlContent, (ArrayList) this.pendingAttachments);
            setBodyHtml(message.textContent, htmlContent2);
            updateWebViewVisibility(true, false);
        } else {
            LogHelper.warn("Email", "Unexpected action for a call to processSourceMessage " + this.action);
        }
        // hasEventAttachments is true only for a forward while bodyForced is set, and in that case
        // the restriction is cleared.
        applyIrmIfNeeded(hasEventAttachments());
        // When populating directly, focus goes to the subject input; otherwise it goes to the
        // first empty field, in the order To, subject, body.
        if (bPopulateDirectly) {
            this.mSubjectInput.requestFocus();
        } else {
            focusFirstEmptyField();
        }
    }

    /**
     * Changes the given list in place, matching entries by attachmentKey, and returns true when
     * anything was added or removed. Example: a list [A, B] with message attachments [B, C] gains
     * C when preserving, and loses B otherwise; both cases return true.
     */
    boolean mergeAttachmentLists(List<Attachment> attachments, List<Attachment> messageAttachments, boolean preserveOriginalAttachments) {
        Map<String, Attachment> attachmentMaps = new HashMap<>();
        for (Attachment att : attachments) {
            // Entries with the same key overwrite each other here, so only the last one with a
            // given key can be removed below.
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
     * Adds the message's inline attachments whose file name is not already in the list, and
     * returns true if any were added. Matching is by file name, not by attachmentKey.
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
                // The name is recorded right away, so when two inline message attachments share a
                // name, only the first is added.
                inlineAttachments.put(att2.mFileName, att2);
                needsSave = true;
            }
        }
        return needsSave;
    }

    /**
     * Puts the caret in front of body when the editor text ends with it, also stepping back over
     * the newline run before it; otherwise the caret goes to the end. Example: editor text Hi, two
     * newlines, then sig (length 7) with body sig gives a start of 4, then 2 after the newlines.
     */
    void placeCursorAfterText(Spanned body) {
        int editTextLength = this.bodyEditor2.length();
        boolean containedBody = false;
        int bodyStart = editTextLength;
        if (!TextUtils.isEmpty(body)) {
            int bodyLength = body.length();
            int bodyStart2 = bodyStart - bodyLength;
            // A body longer than the editor text gives a negative start, and the caret then stays
            // at the end.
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
     * Returns a signature for the account, or null. The HTML signature is used only while dirty is
     * set and the account policy allows HTML; otherwise the plain signature is used, or null when
     * the account has none.
     */
    private Spanned buildSignature(Account msgAccount) {
        if (msgAccount == null) {
            return null;
        }
        boolean isHtmlSigAllowed = MessageLimits.isHtmlAllowed(msgAccount.getPolicy());
        if (this.dirty && isHtmlSigAllowed) {
            // A cached result is returned even if the account's HTML signature has changed since
            // it was parsed.
            if (this.mSpannedBodies.containsKey(Long.valueOf(msgAccount.getId()))) {
                return this.mSpannedBodies.get(Long.valueOf(msgAccount.getId()));
            }
            if (TextUtils.isEmpty(msgAccount.getHtmlSignature())) {
                return null;
            }
            final Map<String, String> inlineSig = new HashMap<>();
            // Signature images are turned into inline attachments and referenced by content id
            this.imageGetter = src -> {
                Attachment inline = loadAttachmentInfo(this, Uri.parse(src), null, msgAccount.getId());
                if (inline == null) {
                    return null;
                }
                Drawable signatureImg = InlineImageUtils.getInlineDrawable(this.context, getBodyWidth(), Uri.parse(inline.mContentUri));
                if (signatureImg != null) {
                    inline.mContentId = generateContentId(inline.mContentUri);
                    inlineSig.put(src, inline.mContentId);
                    inline.mFlags |= 1024;
                    // Bit 16 is the one DeleteUnsavedAttachmentsTask tests before deleting an
                    // unsaved media-store copy.
                    inline.mFlags |= 16;
                    this.addressCache.put(inline.mContentId, inline);
                }
                return signatureImg;
            };
            SpannableString signature = new SpannableString(HtmlSpannedParser.parseHtml(msgAccount.getHtmlSignature(), this.imageGetter, this.context, false));
            Object[] spans = signature.getSpans(0, signature.length(), ImageSpan.class);
            // A signature without image spans is cached as parsed.
            if (spans == null || spans.length <= 0) {
                this.mSpannedBodies.put(Long.valueOf(msgAccount.getId()), signature);
                return signature;
            }
            int length = spans.length;
            for (int i = 0; i < length; i++) {
                ImageSpan imgSpan = (ImageSpan) spans[i];
                String cid = imgSpan.getSource().replaceAll("^cid:", "");
                // Only sources the getter recorded are rewritten. Each such span is replaced by
                // one with the same drawable and the same range, but with the content id as its
                // source, so the body refers to the image by content id.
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

    /**
     * Shows the on or off rights icon. When a restriction is set, its template name is also shown
     * in attachmentCountView; the view is hidden when it is not. A null view is skipped.
     */
    private void updateIrmIndicator() {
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

    /**
     * The parameter hides the field of the same name. The button is enabled for actions other than
     * reply, reply-all and forward (for draft or outbox edits only when draftMessage.accountKey
     * differs from the draft id), or when the restriction is null or allows export; for example, a
     * reply under a no-export restriction hides it.
     */
    private void updateRestrictionButton(RightsManagementLicense restriction) {
        setAccountChanged(!"com.pelvaro.email.intent.action.REPLY".equals(this.action) && !"com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action)
                && !"com.pelvaro.email.intent.action.FORWARD".equals(this.action)
                && (!"com.pelvaro.email.intent.action.EDIT_DRAFT".equals(this.action) || this.draftMessage.accountKey != this.draft.getId())
                && (!"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(this.action) || this.draftMessage.accountKey != this.draft.getId())
                || restriction == null || restriction.isExportAllowed());
    }

    /**
     * Does nothing unless bodyForced is set. For the calendar case the restriction is cleared;
     * otherwise the button is only ever enabled here, never disabled.
     */
    private void applyIrmIfNeeded(boolean isCalendar) {
        if (!this.bodyForced) {
            return;
        }
        if (isCalendar) {
            clearRestriction();
            return;
        }
        RightsManagementLicense rightsManagementLicense = this.restriction;
        if (rightsManagementLicense == null || (rightsManagementLicense != null && rightsManagementLicense.isExportAllowed())) {
            setAccountChanged(true);
        }
    }

    /**
     * The restriction is reset before updateIrmIndicator runs, so the indicator shows the off
     * state.
     */
    private void clearRestriction() {
        setAccountChanged(false);
        this.irmRestriction = RightsManagementLicense.NO_RESTRICTION;
        updateIrmIndicator();
    }

    /**
     * The effective state is irmEnabled and enable combined: true gives an enabled, VISIBLE (0)
     * button, and false gives a disabled, GONE (8) one. Nothing happens while the icon view is
     * null.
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
                    super.onPageFinished(view, url);
                    HtmlSanitizer.sanitizeHtml(view, new HtmlSanitizer.SanitizeCallback() {
                        @Override
                        public void onSanitizeStart() {
                            LogHelper.err("MessageCompose", "message is loaded in editable web view");
                        }

                        @Override
                        public void onSanitizeDone() {
                            LogHelper.err("MessageCompose", "message is loaded and linkified in editable web view");
                            MessageCompose.this.attachmentsPending = true;
                        }
                    }, true);
                }

                @Override
                public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            if (CommonUtils.isTablet(this)) {
                // Scroll events go to the surrounding scroll view
                this.bodyWebView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                    @Override
                    public boolean onGenericMotion(View view, MotionEvent event) {
                        // Action 8 is MotionEvent.ACTION_SCROLL; every other generic motion event
                        // goes to the activity's own handler.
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
        return this.bodyEditor2.isReady();
    }

    // Replaces cid: references in the html with the attachments' content uris
    private static String replaceInlineImageUris(String html, ArrayList<Attachment> attachments) {
        if (attachments != null && html != null) {
            for (Attachment att : attachments) {
                if (att.mContentId != null && att.mContentUri != null) {
                    html = html.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + att.mContentId + "\\E\"",
                            " src=\"" + att.mContentUri + "\"");
                }
            }
        }
        return html;
    }

    // Turns the attachments' content uris in the html back into cid: references
    private static String restoreContentIds(String html, ArrayList<Attachment> attachments) {
        synchronized (attachments) {
            if (attachments != null && html != null) {
                for (Attachment att : attachments) {
                    html = html.replaceAll("\\s+(?i)src=\"" + Pattern.quote(String.valueOf(att.mContentUri)) + "\"", " src=\"cid:" + att.mContentId + "\"");
                }
            }
            return html;
        }
    }

    /**
     * Passed as the calendar flag to applyIrmIfNeeded from processSourceMessage.
     */
    private boolean hasEventAttachments() {
        return this.bodyForced && "com.pelvaro.email.intent.action.FORWARD".equals(this.action);
    }

    private boolean isReplyRestricted() {
        return this.bodyForced && "com.pelvaro.email.intent.action.REPLY".equals(this.action);
    }

    private boolean isReplyAllRestricted() {
        return this.bodyForced && "com.pelvaro.email.intent.action.REPLY_ALL".equals(this.action);
    }

    /**
     * Resets the subject label colour to the text_selector colour, then returns what
     * buildRecipientSummary builds.
     */
    private SpannableStringBuilder styleSubjectField() {
        this.subjectLabel.setTextColor(ViewUtils.getColorCompat((Context) this, R.color.text_selector));
        return buildRecipientSummary();
    }
}
