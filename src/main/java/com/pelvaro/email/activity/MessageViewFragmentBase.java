/*
 * Base fragment for showing one message. onMAMActivityCreated calls onLoadStart and starts
 * LoadMessageTask. The task takes the message from getMessageFromActivity, or failing that from
 * loadMessage, and reads its account, mailbox, attachments and rights license in the background.
 * Back on the main thread, onMessageLoaded sets currentMessage, shows the header and starts
 * LoadBodyTask, whose sanitizer script then runs in the web view. Most protected methods are empty
 * hooks for subclasses. Attachments not yet on the device are fetched through AttachmentController
 * and opened once done, and pendingDownloads keeps one request per attachment.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.MeetingConflictInfo;
import com.pelvaro.emailcommon.mail.MeetingInfo;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SMimeData;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Common part of the message screens (MessageViewFragment for a stored message,
 * MessageFileViewFragment for a message file): loads the message off the main thread, shows its
 * header and body, and hands the rest to the hooks its subclasses override.
 */
public abstract class MessageViewFragmentBase extends MAMFragment implements View.OnClickListener {

    /** What the host of a message screen is told. */
    public interface Callback {
        /** An attachment was chosen; true when the host opened it. */
        boolean onOpenAttachment(long messageId, String attachmentId);

        /** The message can't be shown and the screen should close. */
        void onClosed();

        /** The message's subject, once it is loaded. */
        void onTitleSet(String subject);
    }

    /** Callbacks that do nothing, for hosts that only want some of them. */
    public static class EmptyCallback implements Callback {
        /**
         * A shared do-nothing instance, so the callback field is never null and calls on it need
         * no checks.
         */
        public static final Callback INSTANCE = new EmptyCallback();

        @Override
        public boolean onOpenAttachment(long messageId, String attachmentId) {
            return false;
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onTitleSet(String subject) {
        }
    }

    /**
     * Set to the activity in onMAMAttach; the tasks, the attachment rows and the controllers all
     * use it.
     */
    protected Context context;
    protected EmailContent.Message2 currentMessage;
    protected RightsManagementLicense irmPermissions;
    protected long meetingEventId = -1L;
    protected boolean mailboxLoaded;
    protected boolean messageChanged;
    protected View meetingDescriptionView;
    protected View inviteResponseView;

    private Callback callback = EmptyCallback.INSTANCE;
    private Account account;
    private int viewFlags;
    /**
     * True until the first load result has been shown; it is handed to the three-argument
     * onMessageLoaded so it can tell the first load from later ones.
     */
    private boolean firstRun = true;
    private WebView messageWebView;
    private TextView subjectView;
    private TextView fromView;
    private TextView loadMoreView;
    private LinearLayout attachmentsView;
    private View rootView;
    /**
     * Ids of attachments whose download was requested and hasn't ended. It is only changed on the
     * main thread, because the listener posts its removal to the view.
     */
    private final HashSet<Long> pendingDownloads = new HashSet<Long>();

    public void setCallback(Callback callback) {
        // A null callback means the do-nothing callbacks.
        this.callback = (callback == null) ? EmptyCallback.INSTANCE : callback;
    }

    protected Callback getCallback() {
        return callback;
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        context = activity;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_view_fragment, container, false);
        messageWebView = (WebView) rootView.findViewById(R.id.message_content);
        subjectView = (TextView) rootView.findViewById(R.id.subject);
        fromView = (TextView) rootView.findViewById(R.id.from_name);
        loadMoreView = (TextView) rootView.findViewById(R.id.load_more);
        attachmentsView = (LinearLayout) rootView.findViewById(R.id.message_attachments);
        meetingDescriptionView = rootView.findViewById(R.id.meeting_description);
        inviteResponseView = rootView.findViewById(R.id.invite_response);
        // Each view is optional; a layout without it just gets no listener.
        if (loadMoreView != null) {
            loadMoreView.setOnClickListener(this);
        }
        if (fromView != null) {
            fromView.setOnClickListener(this);
        }
        if (messageWebView != null) {
            // The sanitizer page is loaded first; loadHtmlBody later evaluates the body script in
            // it, which needs JavaScript enabled.
            messageWebView.getSettings().setJavaScriptEnabled(true);
            citrix.android.webkit.WebView.loadUrl(messageWebView, "file:///android_asset/htmlsanitizer.html");
        }
        return rootView;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        // onLoadStart runs before the task starts, so a subclass can prepare before any result
        // arrives.
        onLoadStart();
        new LoadMessageTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ViewUtils.notifyFragmentAttached(this);
    }

    @Override
    public void onMAMDestroyView() {
        ViewUtils.notifyFragmentDetached(this);
        // a fetch's end posts to the gone view, so a tap in the next view asks again
        pendingDownloads.clear();
        super.onMAMDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.load_more) {
            // A tap on the load-more line asks the subclass to fetch the rights-protected message
            // again.
            refetchIrmMessage();
        } else if (view.getId() == R.id.from_name && currentMessage != null) {
            // the sender's contact screen, or the screen for that address when no contact holds it
            ContactUtils.showCertificateContact(getActivity(), EmailAddress.parseFirst(currentMessage.fromList), null,
                    SMimeData.ERR.CERT_PROPER, getAccountId(), true);
        }
    }

    /** Loads the message shown; the default reads it from the provider. */
    protected EmailContent.Message2 loadMessage(Activity activity) {
        // Runs on LoadMessageTask's background thread, and only when getMessageFromActivity
        // returned null.
        return loadMessageFromDb(activity);
    }

    protected EmailContent.Message2 loadMessageFromDb(Activity activity) {
        return null;
    }

    /** The message as the activity already holds it. */
    protected EmailContent.Message2 getMessageFromActivity(Activity activity) {
        // Runs on the background thread; the base returns currentMessage, which is null on a first
        // load.
        return currentMessage;
    }

    /** The message shown, or null before it is loaded. */
    protected EmailContent.Message2 loadMessage() {
        return currentMessage;
    }

    protected EmailContent.Message2 getMessage() {
        return currentMessage;
    }

    protected boolean isMessageAvailable() {
        return currentMessage != null;
    }

    protected boolean isReady() {
        return isMessageAvailable() && rootView != null;
    }

    protected long getAccountId() {
        // -1 until a message is loaded.
        return currentMessage == null ? -1L : currentMessage.accountKey;
    }

    protected long getMessageAccountId() {
        return getAccountId();
    }

    protected Account getAccount() {
        return account;
    }

    protected String getSourceName() {
        return currentMessage == null ? null : currentMessage.subject;
    }

    protected boolean hasAttachments() {
        return currentMessage != null && currentMessage.hasAttachments;
    }

    protected boolean isMeetingSelfOrganizer() {
        // The meeting info is parsed as a key-value string; the user is the organizer when its
        // ORGMAIL value equals the account's address, ignoring case. Missing message, account or
        // meeting info gives false.
        if (currentMessage == null || account == null || currentMessage.meetingInfo == null) {
            return false;
        }
        String organizer = new com.pelvaro.emailcommon.mail.KeyValueString(currentMessage.meetingInfo)
                .get("ORGMAIL");
        return organizer != null && organizer.equalsIgnoreCase(account.getEmailAddress());
    }

    protected WebView getMessageWebView() {
        return messageWebView;
    }

    protected AttachmentController getMessageController() {
        return AttachmentController.getInstance(context);
    }

    protected MessageFileService getMessageService() {
        return MessageFileService.getInstance(context);
    }

    public boolean hasPosition() {
        return false;
    }

    public boolean isMessageVisible() {
        return isVisible();
    }

    public void onMessageDismissed() {
    }

    protected void onLoadStart() {
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isActionEnabled() {
        return true;
    }

    protected void onMeetingInfo(MeetingInfo info) {
    }

    protected void onMessageReady(EmailContent.Message2 message) {
    }

    protected void onAttachmentReady(RightsManagementLicense rLicense) {
    }

    protected void onMessageUpdated(EmailContent.Message2 message) {
    }

    protected void onMessageRefresh(EmailContent.Message2 message) {
    }

    protected void onMessageChanged(long messageId, Mailbox mailbox, String newTextChange) {
    }

    protected void onStatusChanged(String statusMessage) {
    }

    protected void updateMessageState(EmailContent.Message2 message) {
    }

    protected void updateFlagState() {
    }

    protected void updateLoadMoreState(EmailContent.Message2 message) {
    }

    protected void refetchIrmMessage() {
    }

    protected boolean reloadCalendarItem() {
        // Only a meeting request gets the calendar check; it runs in the background and ends in
        // onMeetingConflictLoaded.
        if (currentMessage == null || !currentMessage.isMeetingRequest()) {
            return false;
        }
        new MessageTask().start(new EmailContent.Message2[]{currentMessage});
        return true;
    }

    protected void onIrmPermissionsLoaded(RightsManagementLicense permissions) {
    }

    protected void onMeetingConflictLoaded(MeetingConflictInfo meetingInfo) {
    }

    protected void showMeetingConflictText(String text) {
    }

    protected void onMailboxLoaded(long id, Mailbox mailbox, String accountType) {
    }

    /** Shows the header and body of the loaded message. */
    protected void displayMessage(EmailContent.Message2 message) {
        updateHeader(message);
        updateBody(message);
    }

    protected void updateHeader(EmailContent.Message2 message) {
        if (subjectView != null) {
            subjectView.setText(message.subject);
        }
        if (fromView != null) {
            fromView.setText(EmailAddress.toFriendly(message.fromList));
        }
        // The host learns the subject on every header update, not only the first.
        callback.onTitleSet(message.subject);
    }

    protected void updateBody(EmailContent.Message2 message) {
        // The body is read and sanitized off the main thread; only the resulting script returns to
        // the main thread.
        new LoadBodyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    /** Called once the message is read; shows it and its flags. */
    protected void onMessageLoaded(EmailContent.Message2 message) {
        // currentMessage is set first so the state and display steps, and every getter they call,
        // see the new message.
        currentMessage = message;
        updateMessageState(message);
        displayMessage(message);
    }

    protected void onMessageLoaded(EmailContent.Message2 message, boolean firstRun, RightsManagementLicense rLicense) {
        // Order: the view flags are reset, the message is shown, the ready hook runs, then the
        // license hook, then the meeting hooks, which may start the calendar check.
        applyMessageFlags(message);
        onMessageLoaded(message);
        onMessageReady(message);
        if (rLicense != null) {
            onAttachmentReady(rLicense);
        }
        if (message.meetingInfo != null) {
            onMeetingInfo(new MeetingInfo(message.meetingInfo));
            reloadCalendarItem();
        }
    }

    protected void applyMessageFlags(EmailContent.Message2 message) {
        // Each message starts with no view flags; showIndicator adds them back.
        viewFlags = 0;
    }

    protected void addViewFlags(int flags) {
        showIndicator(flags);
    }

    /** Shows the indicator of the given view flag (2 invite, 16 meeting update, 32 IRM). */
    protected void showIndicator(int flag) {
        // The flag is recorded even without a view. The indicator is picked by flag: 2 shows the
        // invite link, 16 the meeting conflict, and any other value the IRM details.
        viewFlags |= flag;
        if (rootView == null) {
            return;
        }
        int id = flag == 2 ? R.id.invite_link : flag == 16 ? R.id.meeting_conflict : R.id.irm_details;
        View indicator = rootView.findViewById(id);
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    protected void setLoadMoreVisible(boolean visible) {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setLoadMoreText(String text) {
        if (loadMoreView != null) {
            loadMoreView.setText(text);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    protected void onBodyLoadFailed() {
        // A failed body load hides the load-more line.
        setLoadMoreVisible(false);
    }

    /**
     * The body to show: [0] the HTML (or the text as HTML), [1] the HTML reply part, both
     * possibly null.
     */
    protected Object[] buildBodyHtml(EmailContent.MessageBody body, EmailContent.Message2 message,
            AccountPolicy policy) {
        // No body gives two nulls, which composeHtml turns into an empty page.
        if (body == null) {
            return new Object[]{null, null};
        }
        String html = body.mHtmlContent;
        // Plain text is escaped and wrapped in a pre block so its line breaks and spacing show: 'a
        // < b' becomes '<pre>a &lt; b</pre>'. HTML, when present, wins over text.
        if (html == null && body.mTextContent != null) {
            html = "<pre>" + TextUtils.htmlEncode(body.mTextContent) + "</pre>";
        }
        return new Object[]{html, body.mHtmlReply};
    }

    protected String composeHtml(String html, String reply) {
        if (html == null) {
            html = "";
        }
        // The reply part, when present, is appended after the main HTML.
        return (reply == null) ? html : html + reply;
    }

    /**
     * Runs a sanitizer script (HtmlSanitizer.sanitizeScript) in the message view, which shows the
     * sanitized body.
     */
    protected void loadHtmlBody(String script, HtmlSanitizer.SanitizeCallback sanitizeCallback) {
        // Nothing happens without a web view or a script.
        if (messageWebView != null && script != null) {
            HtmlSanitizer.evaluateScript(messageWebView, sanitizeCallback, script);
        }
    }

    /** A row per attachment of the message: tapped, it opens through the host (onOpenAttachment). */
    private void showAttachments(ArrayList<EmailContent.Attachment> attachments) {
        if (attachmentsView == null) {
            return;
        }
        // The rows are rebuilt from scratch on each load.
        attachmentsView.removeAllViews();
        for (EmailContent.Attachment attachment : attachments) {
            TextView row = new TextView(context);
            row.setText(attachment.mFileName);
            // Only the id is captured, so each tap reads the attachment again and sees whether it
            // has arrived.
            row.setOnClickListener(v -> openAttachment(attachment.getId()));
            attachmentsView.addView(row);
        }
    }

    /**
     * Opens the attachment once it is on the device; one that isn't is first asked for from the
     * server (AttachmentController.download), and opens when its download reports success.
     */
    private void openAttachment(long attachmentId) {
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(context, attachmentId);
        if (attachment == null) {
            return;
        }
        // A content URI means the file is on the device, so the host opens it at once.
        if (!TextUtils.isEmpty(attachment.mContentUri)) {
            callback.onOpenAttachment(attachment.mMessageKey, Long.toString(attachmentId));
            return;
        }
        // add returns false for an id already pending, so taps during a download start no second
        // request or listener.
        if (!pendingDownloads.add(attachmentId)) {
            return;
        }
        AttachmentController controller = getMessageController();
        controller.addListener(new AttachmentController.Listener() {
            @Override
            public void onMessageEvent(AuthFailure error, long accountId, long messageId, long id, int progress) {
                // Events for other attachments are ignored. An error or progress reaching 100 ends
                // the wait, and the listener removes itself so it acts only once.
                if (id == attachmentId && (error != null || progress >= 100)) {
                    controller.removeListener(this);
                    // Posting to the view moves the rest onto the main thread. On success the
                    // attachment is read again and now opens through its content URI; on error
                    // only the pending mark is dropped.
                    rootView.post(() -> {
                        pendingDownloads.remove(attachmentId);
                        if (error == null && isAdded()) {
                            openAttachment(attachmentId);
                        }
                    });
                }
            }
        });
        ArrayList<EmailContent.Attachment> download = new ArrayList<EmailContent.Attachment>();
        download.add(attachment);
        controller.download(download);
    }

    /** Reads the message and its account off the main thread. */
    private class LoadMessageTask extends AsyncTask<Void, Void, EmailContent.Message2> {
        private final Activity activity;
        private ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
        private Mailbox mailbox;
        private String accountType;

        LoadMessageTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected EmailContent.Message2 doInBackground(Void... params) {
            // A message the activity already holds wins; loadMessage is asked only when there is
            // none.
            EmailContent.Message2 message = getMessageFromActivity(activity);
            if (message == null) {
                message = loadMessage(activity);
            }
            // The account, mailbox and attachments are read only for a message with a positive
            // account key; otherwise the attachments stay an empty list and mailbox stays null.
            if (message != null && message.accountKey > 0) {
                account = Account.restoreAccountWithId(activity, message.accountKey);
                mailbox = Mailbox.restoreMailboxWithId(activity, message.mailboxKey);
                accountType = (account == null) ? null : account.getProtocol(activity);
                attachments = EmailContent.Attachment.restoreAttachmentsWithMessageId(activity, message.getId());
            }
            // A key of -1 means no rights license. irmPermissions is set on the fragment from this
            // background thread and read again in onPostExecute.
            if (message != null && message.rightsManagementKey != -1) {
                irmPermissions = RightsManagementLicense.restoreRightsManagementLicenseWithId(activity,
                        message.rightsManagementKey);
            }
            return message;
        }

        @Override
        protected void onPostExecute(EmailContent.Message2 message) {
            // A result that arrives after the fragment has left is dropped.
            if (!isAdded()) {
                return;
            }
            if (message == null) {
                // With no message to show, the host is asked to close the screen.
                callback.onClosed();
                return;
            }
            onMessageLoaded(message, firstRun, irmPermissions);
            showAttachments(attachments);
            // Cleared only after the first result has been shown.
            firstRun = false;
            if (mailbox != null) {
                onMailboxLoaded(mailbox.getId(), mailbox, accountType);
            }
            onIrmPermissionsLoaded(irmPermissions);
        }
    }

    /** Reads the body of a message and shows it. */
    private class LoadBodyTask extends AsyncTask<EmailContent.Message2, Void, String> {
        @Override
        protected String doInBackground(EmailContent.Message2... params) {
            // Only the first message passed is read.
            EmailContent.Message2 message = params[0];
            EmailContent.MessageBody body = EmailContent.MessageBody.restoreWithMessageId(context, message.getId());
            // No account policy is passed, so the base builds the body from the stored HTML or
            // text alone.
            Object[] html = buildBodyHtml(body, message, null);
            // The three feature flags shape the sanitizer script. The script, not the raw HTML, is
            // what goes back to the main thread.
            return HtmlSanitizer.sanitizeScript(composeHtml((String) html[0], (String) html[1]),
                    FeatureFlags.isResponsiveMail(), FeatureFlags.isExternalContentAllowed(),
                    FeatureFlags.isHtmlSanitizerEnabled());
        }

        @Override
        protected void onPostExecute(String html) {
            // Skipped when the fragment has left.
            if (isAdded()) {
                loadHtmlBody(html, null);
            }
        }
    }

    /** Works out how a meeting request's time fits the calendar, and shows it. */
    protected class MessageTask extends AsyncTask<EmailContent.Message2, Void, MeetingConflictInfo> {
        public void start(EmailContent.Message2[] messages) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messages);
        }

        @Override
        protected MeetingConflictInfo doInBackground(EmailContent.Message2... params) {
            return MeetingConflictInfo.load(context, params[0]);
        }

        @Override
        protected void onPostExecute(MeetingConflictInfo info) {
            // Nothing is shown for a null result or a fragment that has left.
            if (info != null && isAdded()) {
                onMeetingConflictLoaded(info);
            }
        }
    }
}
