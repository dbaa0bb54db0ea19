/*
 * Runs the compose screen's view state and draft handling. The recipient line packs the CC and BCC
 * addresses into the measured width of one TextView and colours external addresses. The rich text
 * toolbar, reply or reply-all toggle and priority icon are redrawn from fields such as action,
 * richTextToolbarVisible, replyAllowed and priority. Inline images in the body editor are matched
 * to attachments by content id and loaded by one background task at a time. Draft work is tied
 * together through draftMessage, draftId, the static pendingSaveTasks map and the controller
 * session flag.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import citrix.android.app.Activity;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.EventFormatter;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.policy.activation.ActivationPolicyHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

/**
 * Compose activity that also acts as the listener for clicks, dialogs, the rich text editor and
 * toolbar, policy activation and the chooser list.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener, ActivationPolicyHandler.Listener,
        QuickResponseDialog.QuickResponseCallback, ComposeOptionsDialog.Callback, ComposeActionDialog.Callback,
        RichEditText.Listener, RichTextToolbar.Listener, ChooserListFragment.OnItemSelectedListener
{
    private static String lastSavedText;
    /**
     * Icon resources that toggleExtraRecipients swaps between; the icon shows the state the next
     * tap will produce.
     */
    private static int expandIconRes;
    private static int collapseIconRes;
    /**
     * Save tasks keyed by draft id. The map is static, so it is shared by every compose instance;
     * addAttachment reads it to avoid starting a second save for the same draft.
     */
    private static final ConcurrentMap<Long, SaveDraftTask> pendingSaveTasks;
    protected static final Pattern ADDRESS_PATTERN;
    private Mailbox mailbox;
    private String action;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private TextView encryptionStatusView;
    private TextView recipientSummary;
    private TextView composeTitle;
    private View extraRecipientsHeader;
    private WebView bodyWebView;
    private JavascriptHelper javascriptHelper;
    private RichTextToggle richTextToggle;
    private boolean bodyLoaded;
    private boolean quotedTextLoaded;
    private View formattingBar;
    private RelativeLayout optionsBar;
    private AttachmentController controller;
    private boolean hasDraftChanges;
    private boolean sendEnabled;
    private ViewGroup headerContainer;
    private View headerView;
    private ImageView extraRecipientsIcon;
    private boolean extraRecipientsExpanded;
    private ViewGroup extraRecipientsContainer;
    private WebView quotedTextWebView;
    private ImageView richTextButton;
    private ImageView attachIcon;
    private ImageView addRecipientIcon;
    private ImageView priorityIcon;
    private View optionsView;
    private ImageView replyToggleIcon;
    private View attachmentDivider;
    private TextView bccButton;
    private ScrollView scrollView;
    private String lastText;
    private boolean textChanged;
    private ImageView signatureIcon;
    private BlockedSenderFilter externalChecker;
    /**
     * Format string that takes the count of addresses left out of the recipient summary.
     */
    private String moreRecipientsFormat;
    private View sendButton;
    private InputMethodManager inputMethodManager;
    private InlineImageLoadTask imageLoader;
    RichEditText bodyEditor;
    boolean richTextAllowed;
    boolean isLoaded;
    Account account;
    private Context context;
    private EmailContent.Message2 sourceMessage;
    /**
     * Starts at -1 and is the key that addAttachment looks up in pendingSaveTasks.
     */
    private long draftId = -1L;
    EmailContent.Message2 draftMessage = new EmailContent.Message2();
    final List<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
    /**
     * Attachments compared against attachments by hasUnmatchedAttachments, using attachmentKey as
     * identity.
     */
    private List<EmailContent.Attachment> pendingAttachments = new ArrayList<EmailContent.Attachment>();
    ArrayList<AttachmentEntry> attachmentRows = new ArrayList<AttachmentEntry>();
    private boolean canToggleReply = false;
    private boolean richTextToolbarVisible = false;
    /**
     * Cleared whenever another activity is started for a result.
     */
    private boolean saveOnStop = true;
    /**
     * Boxed flag read by updateSignatureIcon and updateRichTextToolbar; it starts as true.
     */
    private Boolean showSignatureIcon = true;
    private boolean replyAllowed = true;
    private boolean replyAllAllowed = true;
    /**
     * Priority code: 0 is low, 1 is normal and 2 is high, as set by onPrioritySelected.
     */
    private int priority = 1;
    /**
     * Guards endControllerSession so that controller.endSession runs at most once per started
     * session.
     */
    private boolean sessionStarted = false;
    private List<AttachmentEntry> attachmentEntries = new ArrayList<AttachmentEntry>();
    /**
     * Caches that onEditorLayoutChanged empties, because their contents depend on the editor's
     * layout.
     */
    private final Map<Long, Spanned> spannedBodies = new HashMap<Long, Spanned>();
    private final Map<String, EmailContent.Attachment> inlineAttachmentCache = new HashMap<String, EmailContent.Attachment>();
    /**
     * Monitor that onEditorLayoutChanged notifies after it empties the caches.
     */
    private final Object cacheLock = new Object();
    protected Map<Uri, EmailContent.Attachment> attachmentsByUri = new HashMap<Uri, EmailContent.Attachment>();
    private Handler handler = new Handler();
    /**
     * Posted by scheduleAutoSave with a 20 second delay.
     */
    private Runnable autoSaveRunnable;
    protected AttachmentHandler.Listener attachmentListener;

    /**
     * Links an image span in the body editor to the content URI of its attachment. The constructor
     * leaves drawable null.
     */
    private static class InlineImage
    {
        Drawable drawable;
        Uri uri;
        ImageSpan span;

        public InlineImage(Uri uri, ImageSpan span)
        {
            this.uri = uri;
            this.span = span;
        }
    }

    private class StringPair
    {
        String name;
        String value;

        StringPair(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Background task that deletes media files backing attachments that were never saved. It is
     * registered with the activity's loaderCancelGroup.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long>
    {
        private ArrayList<EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(ArrayList<EmailContent.Attachment> attachments)
        {
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long runInBackground(Void... params)
        {
            ArrayList<EmailContent.Attachment> toDelete = attachments;
            if(toDelete != null)
            {
                for(EmailContent.Attachment attachment : toDelete)
                {
                    // A file is deleted only when flag bit 0x10 is set, the URI is a MediaStore
                    // URI and the attachment is not saved. A null list deletes nothing.
                    if((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri) && !attachment.isSaved())
                    {
                        MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Callback that receives an array of loaded attachments.
     */
    private interface AttachmentsLoadedListener
    {
        void onAttachmentLoaded(EmailContent.Attachment[] attachments);
    }

    /**
     * Callback with one step for when compose is ready and one for when a draft message has
     * loaded.
     */
    private interface ComposeCallback
    {
        void onReady();

        void onDraftLoaded(EmailContent.Message2 message);
    }

    /**
     * Builds the collapsed CC/BCC line. CC addresses are placed first, then BCC, each while it
     * fits the view's width. If nothing fits, the first address is ellipsized instead. A "more"
     * suffix counts the rest, coloured as external when any address left out is external.
     */
    private SpannableStringBuilder buildRecipientSummary()
    {
        SpannableStringBuilder summary = new SpannableStringBuilder();
        Set<Integer> ccUsedIndexes = new HashSet<Integer>();
        Set<Integer> bccUsedIndexes = new HashSet<Integer>();
        EmailAddress[] parsedCC = EmailAddress.parse(ccField.getText().toString().trim(), true);
        EmailAddress[] parsedBCC = EmailAddress.parse(bccField.getText().toString().trim(), true);
        // With no addresses at all, an empty builder is returned. With exactly one, it is shown
        // whole without measuring width.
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

        TextPaint p = recipientSummary.getPaint();
        int width = recipientSummary.getWidth();
        String moreFormat = this.moreRecipientsFormat;
        int moreWidth = (int) p.measureText(moreFormat);
        int spaceLen = (int) p.measureText(" ");
        // Space left after padding, the raw "more" format and one space. For example, width 400,
        // padding 8 and 8, format 60 and space 4 leave 320 pixels for names.
        int remainingSpace = width - recipientSummary.getPaddingLeft() - recipientSummary.getPaddingRight() - moreWidth - spaceLen;
        int remaining = sum;
        boolean needsSeparator = false;

        for(int ccIndex = 0; ccIndex < parsedCC.length && remainingSpace > 0; ccIndex++)
        {
            String address = getRecipientDisplayText(parsedCC[ccIndex]);
            // Only the first placed entry has no " , " separator; every entry after it carries
            // one, and that separator counts toward the measured width.
            String attach = (needsSeparator ? " , " : "") + address;
            int newEntrySize = (int) p.measureText(attach);
            // The entry must be strictly narrower than the remaining space. An entry that doesn't
            // fit is skipped, and later, shorter ones may still be placed.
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
                // remaining counts the addresses not yet shown; the "more" suffix displays this
                // number.
                remaining--;
                ccUsedIndexes.add(ccIndex);
            }
        }

        // When no address fitted, the first one is shown shortened instead
        boolean otherNeeded;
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

        // Skipped when the first CC address was ellipsized, since that address already uses the
        // whole line.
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

        // Reached with nothing shown only when CC was empty and no BCC address fitted. The first
        // BCC address is then ellipsized into the leftover width.
        if(sum == remaining && parsedBCC.length > 0)
        {
            summary.append(TextUtils.ellipsize(getRecipientDisplayText(parsedBCC[0]), p, remainingSpace, TextUtils.TruncateAt.END));
            summary.setSpan(buildRecipientSpan(parsedBCC[0].getAddress()), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bccUsedIndexes.add(0);
            remaining--;
        }

        if(remaining > 0)
        {
            boolean containedExternal = false;
            // Only addresses that were not shown are checked. The loop stops at the first external
            // one, so the suffix turns the external colour if any hidden address is external.
            for(int ccIndex = 0; ccIndex < parsedCC.length; ccIndex++)
            {
                if(!ccUsedIndexes.contains(ccIndex))
                {
                    containedExternal = externalChecker.isExternal(parsedCC[ccIndex].getAddress());
                }
                if(containedExternal)
                {
                    break;
                }
            }

            if(containedExternal)
            {
                int startPos = summary.length();
                // The count goes into moreFormat after a leading space. For example, 5 recipients
                // with 2 shown gives the format filled with 3.
                summary.append(String.format(" " + moreFormat, Integer.valueOf(remaining)));
                summary.setSpan(new ForegroundColorSpan(Activity.getResources(this).getColor(R.color.external_recipient_highlight_color)),
                        startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return summary;
            }

            // Reached only when no hidden CC address was external; the same check then runs over
            // the hidden BCC addresses.
            for(int bccIndex = 0; bccIndex < parsedBCC.length; bccIndex++)
            {
                if(!bccUsedIndexes.contains(bccIndex))
                {
                    containedExternal = externalChecker.isExternal(parsedBCC[bccIndex].getAddress());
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
                    : new ForegroundColorSpan(UiHelper.getColorCompat(this, R.color.text_selector)),
                    startPos, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return summary;
        }
        return summary;
    }

    /**
     * Uses the external highlight colour for addresses the BlockedSenderFilter reports as
     * external, and the normal text colour otherwise.
     */
    ForegroundColorSpan buildRecipientSpan(String address)
    {
        if(externalChecker.isExternal(address))
        {
            return new ForegroundColorSpan(Activity.getResources(this).getColor(R.color.external_recipient_highlight_color));
        }
        return new ForegroundColorSpan(UiHelper.getColorCompat(this, R.color.text_selector));
    }

    /**
     * Prefers the personal name and falls back to the bare address when the name is empty or null.
     */
    private String getRecipientDisplayText(EmailAddress address)
    {
        if(!TextUtils.isEmpty(address.getPersonal()))
        {
            return address.getPersonal();
        }
        return address.getAddress();
    }

    /**
     * Puts the custom compose view in the action bar and wires its cancel and send buttons to this
     * activity's click handler. The send button starts out matching sendEnabled.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.message_compose_custom_actionbar);

        View customActionBarView = actionBar.getCustomView();
        View cancelButton = UiHelper.findRequiredViewIn(customActionBarView, R.id.cancel_button);
        if(cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }

        sendButton = UiHelper.findRequiredViewIn(customActionBarView, R.id.send_button);
        if(sendButton != null)
        {
            sendButton.setOnClickListener(this);
            sendButton.setEnabled(sendEnabled);
        }

        composeTitle = (TextView) UiHelper.findRequiredViewIn(customActionBarView, R.id.compose_title);
        if(composeTitle != null)
        {
            composeTitle.setText(Activity.getResources(this).getString(R.string.compose_title));
        }
        // Looked up in the activity's own layout, not in the action bar view.
        encryptionStatusView = (TextView) UiHelper.findRequiredView(this, R.id.smime_status_text);
    }

    /**
     * Has no effect while the extra recipients header is hidden. Otherwise it flips the
     * container's visibility, swaps the icon and inverts extraRecipientsExpanded, in that order.
     */
    private void toggleExtraRecipients()
    {
        if(extraRecipientsHeader.getVisibility() == View.VISIBLE)
        {
            UiHelper.setViewVisibility(extraRecipientsContainer, extraRecipientsExpanded ? View.GONE : View.VISIBLE);
            extraRecipientsIcon.setImageResource(extraRecipientsExpanded ? expandIconRes : collapseIconRes);
            extraRecipientsExpanded = !extraRecipientsExpanded;
        }
    }

    private void applyTabletWindow()
    {
        TabletWindowHelper.setupTabletWindow(this);
    }

    /**
     * The rich text button is enabled only when rich text is allowed and the body editor or the
     * quoted text WebView has focus. When both lose focus, an open toolbar is closed.
     */
    private void updateRichTextButton()
    {
        boolean buttonEnabled = true;

        boolean webViewHasFocus = (quotedTextWebView != null && citrix.android.webkit.WebView.hasFocus(quotedTextWebView));
        buttonEnabled = ((!bodyEditor.hasFocus() && !webViewHasFocus) || !richTextAllowed) ? false : buttonEnabled;
        richTextButton.setEnabled(buttonEnabled);

        if((!bodyEditor.hasFocus() && !webViewHasFocus) && richTextToolbarVisible)
        {
            richTextToolbarVisible = false;
            updateRichTextToolbar();
        }
    }

    /**
     * Only ever hides the priority icon, for encrypted messages and meeting responses; nothing
     * here makes it visible again.
     */
    private void updatePriorityVisibility()
    {
        if(isEncrypted() || isMeetingResponseAction())
        {
            priorityIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A fresh LayoutParams is built on each call, so the alignment rule from the previous state
     * does not carry over.
     */
    private void updateRichTextToolbar()
    {
        RelativeLayout.LayoutParams linkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // When open, the formatting bar replaces the options views and the signature icon, and the
        // button moves to the end with a close icon.
        if(richTextToolbarVisible)
        {
            UiHelper.setViewVisibility(formattingBar, View.VISIBLE);
            UiHelper.setViewVisibility(optionsView, View.GONE);
            UiHelper.setViewVisibility(optionsBar, View.GONE);
            linkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            richTextButton.setLayoutParams(linkParams);
            richTextButton.setImageResource(R.drawable.ico_rte_close_selector);
            UiHelper.setViewVisibility(signatureIcon, View.GONE);
        }
        else
        {
            UiHelper.setViewVisibility(formattingBar, View.GONE);
            UiHelper.setViewVisibility(optionsView, View.VISIBLE);
            UiHelper.setViewVisibility(optionsBar, View.VISIBLE);
            linkParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            richTextButton.setLayoutParams(linkParams);
            richTextButton.setImageResource(R.drawable.ico_rte_selector);

            // When closed, the signature icon comes back only if showSignatureIcon allows it.
            if(showSignatureIcon)
            {
                UiHelper.setViewVisibility(signatureIcon, View.VISIBLE);
            }
        }
    }

    /**
     * A null license leaves the current permissions as they are; both start as true.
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
     * The icon shows the mode the user would switch to: reply-all while replying and reply while
     * replying to all. For other actions a visible, toggleable icon is left unchanged.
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
     * Switches between reply and reply-all only when the license allows the target mode; any other
     * action is ignored.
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
        UiHelper.setViewVisibility(signatureIcon, showSignatureIcon.booleanValue() ? View.VISIBLE : View.GONE);
    }

    private void updateSendEnabled()
    {
        if(sendButton != null)
        {
            sendButton.setEnabled(sendEnabled);
        }
    }

    /**
     * Maps the menu item to a priority code and reports it to analytics. An unknown id keeps the
     * current priority but still refreshes the icon.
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
     * Code 0 gives the low icon, 2 the high icon, and any other value the normal icon. The content
     * description comes from EventFormatter for the same code.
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
     * Returns false whenever the account can be chosen. Otherwise, for replies with a loaded
     * source message and account, it checks Reply-To first and then To for any address other than
     * the account's own.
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
            hasOtherAddress = containsOtherAddress(EmailAddress.fromHeader(sourceMessage.mReplyTo), accountEmail);
            if(!hasOtherAddress)
            {
                hasOtherAddress = containsOtherAddress(EmailAddress.fromHeader(sourceMessage.mTo), accountEmail);
            }
        }
        return hasOtherAddress;
    }

    private boolean containsOtherAddress(EmailAddress[] addrs, String filterEmail)
    {
        // A null account address becomes an empty string so the case-insensitive comparison can
        // run; then any non-empty address counts as another recipient.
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
     * Both overloads clear saveOnStop before handing off to the superclass.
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
     * Each call posts the runnable again and removes nothing, so repeated calls queue repeated
     * saves 20000 ms after each call.
     */
    private void scheduleAutoSave()
    {
        handler.postDelayed(autoSaveRunnable, 20000L);
    }

    /**
     * Clears draft state first, then asks the controller to discard the draft by its id, then
     * marks the draft as unchanged.
     */
    private void deleteDraft()
    {
        clearDraftState();

        EmailContent.Message2 draft = this.draftMessage;
        if(draft != null)
        {
            controller.discardMessage(draft.getId());
        }

        hasDraftChanges = false;
    }

    /**
     * Ends the controller session and hides the soft keyboard for the focused view before the
     * superclass finishes the activity.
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

    private void endControllerSession()
    {
        if(sessionStarted)
        {
            controller.endSession();
            sessionStarted = false;
        }
    }

    /**
     * Copies the message's attachment list into an array in the same order; a null message gives
     * null.
     */
    private EmailContent.Attachment[] getDraftAttachments(EmailContent.Message2 message)
    {
        EmailContent.Attachment[] attachments;
        if(message != null)
        {
            ArrayList<EmailContent.Attachment> sourceAttachments = message.mAttachments;
            attachments = new EmailContent.Attachment[message.mAttachments.size()];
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
     * Matches each image span's source to attachments by content id and queues a load for each
     * match. A span that matches several attachments is queued once per match.
     */
    private void updateInlineImages()
    {
        Editable editor = bodyEditor.getText();
        ImageSpan[] images = editor.getSpans(0, bodyEditor.getText().length(), ImageSpan.class);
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
                if(source != null && source.equals(attachment.mContentId))
                {
                    loadList.add(new InlineImage(Uri.parse(attachment.mContentUri), span));
                }
            }
        }
        applyInlineImages(loadList);
    }

    /**
     * A new layout changes the usable body width, so the cached bodies and inline attachments are
     * dropped. Any thread waiting on cacheLock is woken, and the images are loaded again.
     */
    @Override
    public void onEditorLayoutChanged()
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
     * The width of one "a" in the editor's font serves as a margin. For example, a 720-pixel
     * editor with a 14-pixel "a" gives 706.
     */
    private int getBodyWidth()
    {
        int margin = (int) bodyEditor.getPaint().measureText("a");
        return bodyEditor.getWidth() - margin;
    }

    /**
     * Cancelling first means only the newest load list has a running task.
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
            CommonUtils.cancelTask(loader);
            this.imageLoader = null;
        }
    }

    private void startImageLoad(List<InlineImage> loadList)
    {
        imageLoader = new InlineImageLoadTask(loadList);
        imageLoader.startTask(new Void[0]);
    }

    /**
     * Returns true as soon as a pending attachment has no counterpart in attachments with the same
     * attachmentKey. An empty pending list gives false.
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
     * Forwards always count as editable. Other drafts need a non-null draft message with flag bit
     * 2 set in mDraftFlags.
     */
    private boolean isDraftEditable()
    {
        if(!isForwardAction())
        {
            EmailContent.Message2 draft = this.draftMessage;
            if(draft == null || (draft.mDraftFlags & 2) == 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * An entry with an error string only shows that error as a toast. An attachment without a
     * content URI is logged and not opened.
     */
    public void openAttachment(AttachmentEntry attachmentEntry)
    {
        if(attachmentEntry.errorStringRes != 0)
        {
            CommonUtils.showToast(context, attachmentEntry.errorStringRes);
            return;
        }
        AttachmentInfo attachment = new AttachmentInfo(this, attachmentEntry.attachment);
        if(attachment.getContentUri() != null)
        {
            AttachmentHandler.open(this, attachment, attachmentListener);
        }
        else
        {
            LogHelper.error("MessageCompose", "Cannot open this attachment as ContentUri is null for this attachment");
        }
    }

    /**
     * Holds the list's monitor while it scans, returning the first entry whose attachment id
     * matches, or null.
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
     * Saves the draft first, with false as the argument, when it is not yet saved and no save is
     * pending for draftId. The row is added in every case.
     */
    public void addAttachment(AttachmentEntry attachmentEntry)
    {
        if(!draftMessage.isSaved() && pendingSaveTasks.get(draftId) == null)
        {
            saveDraft(false);
        }
        attachmentRows.add(attachmentEntry);
    }
}
