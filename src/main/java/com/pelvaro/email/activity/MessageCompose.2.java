/*
 * Hosts the message compose screen and the static launchers other screens use to open it. The
 * launchers fill an intent with extras and an action, then start it directly or hand it to a
 * caller. The two meeting-response launchers build their intent on a background task and pass it,
 * possibly null, to a ValueCallback; startComposeForResult then starts it. Inside the activity,
 * onMAMCreate builds the helpers and views, subscribes to image-selector events and then starts
 * LoadAccountsTask. setAccount applies an account's encryption, sender view, autocomplete,
 * quick-response and IRM settings, and reruns whenever the user picks another sender. The
 * attachment list and the two URI maps are shared by the image-selector handler and the attachment
 * code.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.autocomplete.ActivationPolicyHandler;
import com.pelvaro.contacts.autocomplete.AutoCompleteSource;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentObserver;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.emailcommon.PolicyChecker;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.calendar.CalendarUtils;
import com.pelvaro.exchange.provider.GalImageStore;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SmimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class MessageCompose
        extends NavigationActivity
        implements
        View.OnClickListener,
        ActivationPolicyHandler.Listener,
        QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialogFragment.ExternalRecipientDialogCallback,
        RichEditText.TextChangeListener,
        RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {

    /**
     * Log tag used by the activity and by its anonymous background tasks.
     */
    private static final String TAG = "MessageCompose";
    /**
     * Saved-state key whose boolean onMAMCreate restores into bodyPending2 when the activity is
     * recreated.
     */
    private static final String STATE_KEY_RTE_SHOW = "com.pelvaro.email.activity.MessageCompose.isShowingRteToolbar";
    /**
     * Saved-state key whose string onMAMCreate writes back into recipientSummary on recreation.
     */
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
    /**
     * Matches an HTML comment whose first character after "<!--" is not '[', up to the nearest
     * "-->" because the quantifier is lazy.
     */
    protected static final Pattern ADDRESS_PATTERN = Pattern.compile("<!--[^\\[].*?-->", 34);
    /**
     * Static, so it is shared by every instance; while it is false, onMAMCreate copies the
     * HTML-signature feature flag into isDirty2.
     */
    private static boolean loadFailed;
    //added for EMM account policy control
    private AccountPolicy mPolicy;
    private MultiAutoCompleteTextView mToView;
    private View toRow;
    private View ccRow;
    // shows the sending account and lets the user pick another one
    private TextView mFromView;
    private View bccRow;
    private TextView recipientSummary;
    private EditText mSubjectField;
    private RichTextToggle attachmentManager;
    /**
     * True only when onMAMCreate received a saved state, that is, when the activity is being
     * recreated.
     */
    private boolean draftEditable;
    private RelativeLayout mAttachmentBar;
    private TextView mAttachmentCountView;
    private ImageSelectorView mImageSelector;
    private AttachmentController attachmentLoader;
    /**
     * Observer built in onMAMCreate with a Handler on the creating thread and registered with
     * attachmentLoader, so its AttachmentProgressListener callbacks run on that thread.
     */
    private AttachmentObserver<AttachmentProgressListener> attachmentLoader2;
    /**
     * setAccount points these three autocomplete sources at one android Account built from the
     * sender's email address with the type "unknown".
     */
    private AutoCompleteSource accountSyncAdapterA;
    private AutoCompleteSource accountSyncAdapterB;
    private AutoCompleteSource accountSyncAdapterC;
    private View alertText;
    private View toggleFields;
    private WebView mBodyWebView;
    private ImageView mAddAttachmentIcon;
    private ImageView mRichTextEditIcon;
    private View mBccButton;
    private TextView attachmentToggle;
    private String mLastText;
    /**
     * Created early in onMAMCreate, because observeImageSelector adds its subscription to it later
     * in the same method.
     */
    private io.reactivex.disposables.CompositeDisposable subscription;
    /**
     * Copied from the undo-send feature flag in onMAMCreate.
     */
    private boolean isMailboxSendPending = false;
    /**
     * Set by setAccount; when it is false, setAccount hides the IRM options.
     */
    private boolean irmEnabled;
    /**
     * True when email classification is enabled. It makes onMAMCreate seed mLastText with the
     * current protective marking, and it controls whether the delete-event branch also disables
     * mBccButton and attachmentToggle.
     */
    private boolean sAutoPrefixSubject;
    private InputMethodManager mInputMethodManager;
    private SmimeStatusManager attachmentHandler;
    RichEditText mBodyEditor;
    /**
     * Set by setAccount to whether the account's policy is restricted according to PolicyChecker.
     */
    boolean dirty;
    protected boolean isDirty2;
    Account mAccount;
    private Context mContext;
    private EmailContent.Message mDraft;
    /**
     * -1 means no account has been applied yet; setAccount replaces it with the chosen account's
     * id.
     */
    private long mAccountId = -1L;
    private boolean exitRequested = false;
    /**
     * the list of attachments to add
     */
    final List<EmailContent.Attachment> attachments = new ArrayList<>();
    private int mNumAttachments = 0;
    private boolean bodyPending2 = false;
    private boolean isDirty = true;
    private boolean hasTextEditor = false;
    /**
     * One tracker shared by the background tasks this activity starts (DeleteTempAttachmentsTask
     * and QuickResponseCheckTask), so they are grouped under the activity.
     */
    private final BackgroundTask.AsyncTaskTracker loaderCancelGroup = new BackgroundTask.AsyncTaskTracker();
    /**
     * Fallback account used by setAccountFromIntent when the intent names no usable account; -1
     * means there is none.
     */
    private long defaultAccountId = -1L;
    /**
     * onMAMCreate forces this to false for the delete-event action and otherwise takes the draft
     * auto-save policy.
     */
    private boolean autoSave = true;
    /**
     * Set in setAccount: true only when S/MIME is available and the screen is neither a meeting
     * response nor an event response.
     */
    private boolean encryptRequired = false;
    /**
     * Looks up the attachment created for an inserted image by its URI, so an image-removed event
     * can find which attachment to drop.
     */
    protected Map<Uri, EmailContent.Attachment> attachmentsByUri = new HashMap<>();
    /**
     * URI to insertion position for inline images; onMAMCreate hands this same map instance to the
     * image selector, so changes made here are visible to it.
     */
    public final Map<Uri, Integer> attachmentIndexByUri = new HashMap<>();

    /**
     * Ties an inserted image's URI to the span that shows it; drawable is not set by the
     * constructor and stays null until assigned.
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

    /**
     * Plain pair of a text and a title.
     */
    private class SaveComplete {
        String mText;
        String mTitle;

        SaveComplete(String text, String title) {
            mText = text;
            mTitle = title;
        }
    }

    public interface AttachmentInfoListener {
        /**
         * Invoked when the attachment info has been loaded.
         */
        void onAttachmentInfoLoaded(AttachmentInfo info);
    }

    /**
     * Deletes the temporary media store files of attachments that were never saved.
     */
    private class DeleteTempAttachmentsTask extends BackgroundTask<Void, Void, Long> {
        /**
         * May be null; doInBackground then deletes nothing.
         */
        private ArrayList<EmailContent.Attachment> mAttachments;

        public DeleteTempAttachmentsTask(ArrayList<EmailContent.Attachment> attachments) {
            // Registers the task with the activity's shared tracker.
            super(MessageCompose.this.loaderCancelGroup);
            mAttachments = attachments;
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A file is deleted only if the attachment has the flag bit tested here set, its
            // content URI is a media store URI and it has not been saved; an attachment failing
            // any one of these keeps its file.
            ArrayList<EmailContent.Attachment> list = mAttachments;
            if (list != null) {
                for (EmailContent.Attachment attachment : list) {
                    if ((attachment.mFlags & 0x10) != 0 && MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)
                            && !attachment.isSaved()) {
                        MediaStoreProvider.getFile(MessageCompose.this, attachment.mContentUri).delete();
                    }
                }
            }
            // No result is produced; the task runs only for its side effect.
            return null;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(EmailContent.Attachment[] mAttachments);
    }

    private interface MessageLoadCallback {
        void onCancel();

        void onMessageLoaded(EmailContent.Message message);
    }

    /**
     * Callback interface for notifying when Draft is loaded.
     */
    private interface DraftLoadCallback {

        /**
         * Callback to indicate that the draft loading is cancelled.
         */
        void onCancel();

        /**
         * Callback to indicate that the draft is loaded.
         *
         * @param body Original body content.
         */
        void onDraftLoaded(EmailContent.Message message, EmailContent.MessageBody body,
                           RightsManagementLicense license, int sourceId);
    }

    /**
     * Checks whether the current account has any quick responses.
     */
    private class QuickResponseCheckTask extends BackgroundTask<Void, Void, Boolean> {
        /**
         * The caller supplies the tracker; setAccount passes loaderCancelGroup.
         */
        public QuickResponseCheckTask(BackgroundTask.AsyncTaskTracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts the quick-response rows whose accountKey equals the current account id. For
            // example, a count of 0 gives false and a count of 3 gives true. mAccount is read when
            // the task runs, not when it was created.
            return EmailContent.count(MessageCompose.this,
                    QuickResponse.CONTENT_URI, "accountKey=?",
                    new String[]{Long.toString(MessageCompose.this.mAccount.getId())}) > 0;
        }

        @Override
        protected void onSuccess(Boolean hasQuickResponses) {
            // Runs with the background result and turns quick-response options on or off to match
            // it.
            MessageCompose.this.setQuickResponsesAvailable(hasQuickResponses.booleanValue());
        }
    }

    /**
     * Builds a meeting-response compose intent for a stored message off the main thread. The
     * callback receives null when the context is null, when the message no longer exists, or when
     * the response is not Accept, Decline or Tentative.
     */
    public static void loadMeetingResponseIntent(Context context, long messageId,
            MeetingResponseDialog.ResponseType response, long meetingStart, String recipient,
            ValueCallback<android.content.Intent> callback) {
        // execute passes a Void[] as the whole varargs array, so the cast to Void[] in
        // doInBackground succeeds.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return buildIntent((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, so the callback is always called there,
                // including with a null intent.
                deliver((android.content.Intent) result);
            }

            protected android.content.Intent buildIntent(Void... params) {
                Context appContext = context;
                if (appContext == null) {
                    return null;
                }
                // The provider lookup is the reason this work runs in the background; a deleted
                // message ends here with null.
                EmailContent.Message message = EmailContent.Message.restoreMessageWithId(appContext, messageId);
                if (message == null) {
                    LogHelper.warn(TAG, "It seems like the mail has been deleted :" + messageId);
                    return null;
                }
                android.content.Intent intent = MessageCompose.getBaseIntent(context);
                Intent.putExtra(intent, "message_id", messageId);
                Intent.putExtra(intent, "from_within_app", true);
                Intent.putExtra(intent, "account_id", message.mAccountKey);
                // The extra holds the meeting time already formatted as text by CalendarUtils, not
                // the raw start value.
                Intent.putExtra(intent, "meeting_start", CalendarUtils.formatMeetingTime(context, meetingStart));
                Intent.putExtra(intent, "android.intent.extra.EMAIL", new String[]{recipient});
                String subject = message.getSubject();
                // Each response picks its own subject template and fills in the original subject.
                // For example, Accept with a subject of "Sync" becomes meeting_accepted formatted
                // with "Sync".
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
                    // Any other response type produces no intent, and the callback receives null.
                    default:
                        return null;
                }
                // Carries the response's numeric value alongside the subject, so the compose
                // screen knows which reply to send.
                Intent.putExtra(intent, "response", response.getValue());
                Intent.setAction(intent, "com.pelvaro.email.intent.action.MEETING_RESPONSE");
                return intent;
            }

            protected void deliver(android.content.Intent intent) {
                callback.onReceiveValue(intent);
            }
        }.execute(new Void[0]);
    }

    /**
     * Same pattern as loadMeetingResponseIntent, but it works from event data the caller passes
     * in, so it does no database lookup and never returns null for a missing message. It uses the
     * *_subject templates and the event-meeting-response action.
     */
    public static void loadEventMeetingResponseIntent(android.app.Activity activity, String recipient, String title,
            long eventId, long accountId, MeetingResponseDialog.ResponseType response, String serverId,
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
                android.content.Intent intent = MessageCompose.getBaseIntent(activity);
                Intent.putExtra(intent, "from_within_app", true);
                Intent.putExtra(intent, "server_id", serverId);
                String instance = instanceId;
                // The instance id extra is added only when one is given.
                if (instance != null) {
                    Intent.putExtra(intent, "instance_id", instance);
                }
                Intent.putExtra(intent, "android.intent.extra.EMAIL", new String[]{recipient});
                String subject = title;
                Intent.putExtra(intent, "event_id", eventId);
                Intent.putExtra(intent, "account_id", accountId);
                Intent.putExtra(intent, "meeting_start", CalendarUtils.formatMeetingTime(activity, meetingStart));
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
                        // Only a response outside the three handled types gives null here.
                        return null;
                }
                Intent.putExtra(intent, "response", response.getValue());
                Intent.setAction(intent, "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE");
                return intent;
            }

            protected void deliver(android.content.Intent intent) {
                callback.onReceiveValue(intent);
            }
        }.execute(new Void[0]);
    }

    /**
     * Does nothing when either argument is null, so it can be passed the possibly null intent from
     * the meeting-response loaders. It starts the screen with MEETING_RESPONSE_REQUEST_CODE.
     */
    public static void startComposeForResult(android.app.Activity activity, android.content.Intent intent) {
        if (intent != null && activity != null) {
            Activity.startActivityForResult(activity, intent, MEETING_RESPONSE_REQUEST_CODE);
        }
    }

    /**
     * Unlike startComposeForResult, this does no null check and expects no result.
     */
    public static void startCompose(Context context, android.content.Intent intent) {
        citrix.android.content.Context.startActivity(context, intent);
    }

    /**
     * Opens an existing draft by message id through createMessageIntent.
     */
    public static void actionEditDraft(android.app.Activity activity, long messageId) {
        startMessageAction(activity, "com.pelvaro.email.intent.action.EDIT_DRAFT", messageId);
    }

    /**
     * Same as actionEditDraft but with the outbox-edit action.
     */
    public static void actionEditOutboxMessage(android.app.Activity activity, long messageId) {
        startMessageAction(activity, "com.pelvaro.email.intent.action.EDIT_OUTBOX", messageId);
    }

    /**
     * Starts a new message with the given attachment ids and sending account.
     */
    public static void actionAttachToNewMessage(android.app.Activity activity, long[] attachmentIds, long accountId) {
        android.content.Intent intent = getBaseIntent(activity);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.putExtra(intent, "mail_attachments", attachmentIds);
        Intent.putExtra(intent, "account_id", accountId);
        Intent.setAction(intent, "com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE");
        Activity.startActivity(activity, intent);
    }

    /**
     * Forwards a calendar event; createEventIntent adds the instance id, to and cc only when they
     * are non-null.
     */
    public static void actionForwardEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String instanceId, String[] to, String[] cc) {
        startEventAction(activity, "com.pelvaro.email.intent.action.FORWARD", accountId, eventId, syncId, calendarId,
                instanceId, to, cc);
    }

    /**
     * The only event launcher that waits for a result, using the caller's request code. For this
     * action onMAMCreate disables the subject field and turns auto-save off.
     */
    public static void actionDeleteEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String instanceId, String[] to, String[] cc, int requestCode) {
        startEventActionForResult(activity, "com.pelvaro.email.intent.action.DELETE_EVENT", accountId, eventId, syncId,
                calendarId, instanceId, to, cc, requestCode);
    }

    /**
     * replyAll selects the REPLY_ALL action over REPLY; the instance id is always null here, so no
     * event_instance_id extra is added.
     */
    public static void actionReplyToEvent(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, boolean replyAll, String[] to, String[] cc) {
        startEventAction(activity, replyAll ? "com.pelvaro.email.intent.action.REPLY_ALL"
                : "com.pelvaro.email.intent.action.REPLY", accountId, eventId, syncId, calendarId, null, to, cc);
    }

    /**
     * Builds its own event intent instead of using createEventIntent. It has no instance id, but
     * adds subject, body text and the running_late flag, and always uses the REPLY_ALL action.
     * message_id is added only when messageId is not -1.
     */
    public static void actionRunningLate(android.app.Activity activity, long accountId, long eventId, String syncId,
            long calendarId, String[] to, String[] cc, String subject, String text, long messageId) {
        android.content.Intent intent = createComposeIntent((Context) activity, accountId);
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
        if (messageId != -1L) {
            Intent.putExtra(intent, "message_id", messageId);
        }
        Intent.putExtra(intent, "android.intent.extra.SUBJECT", subject);
        Intent.putExtra(intent, "android.intent.extra.TEXT", text);
        Intent.putExtra(intent, "running_late", true);
        Intent.setAction(intent, "com.pelvaro.email.intent.action.REPLY_ALL");
        Activity.startActivity(activity, intent);
    }

    /**
     * Uses the standard SEND action; the to list is added only when it is non-null.
     */
    public static void actionCompose(Context context, long accountId, String[] to) {
        android.content.Intent intent = createSendIntent(context, accountId);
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

    /**
     * Shared by the event launchers. It starts from createComposeIntent with the account and adds
     * the event identifiers; optional values are added only when non-null.
     */
    private static android.content.Intent createEventIntent(android.app.Activity activity, String action,
            long accountId, long eventId, String syncId, long calendarId, String instanceId, String[] to,
            String[] cc) {
        android.content.Intent intent = createComposeIntent((Context) activity, accountId);
        Intent.putExtra(intent, "event_id", eventId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.putExtra(intent, "sync_id", syncId);
        Intent.putExtra(intent, "calendar_id", calendarId);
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

    /**
     * Base intent plus the message id and the in-app marker; the action decides whether a draft or
     * an outbox message is edited.
     */
    private static android.content.Intent createMessageIntent(Context context, String action, long messageId) {
        android.content.Intent intent = getBaseIntent(context);
        Intent.putExtra(intent, "message_id", messageId);
        Intent.putExtra(intent, "from_within_app", true);
        Intent.setAction(intent, action);
        return intent;
    }

    /**
     * Resolves the account in two steps. A missing extra gives -1, which skips the first lookup.
     * If no account is found, defaultAccountId is tried. For example, an extra of 7 for a deleted
     * account falls back to the default, and if that is -1 or not found too, the Welcome screen
     * opens and this activity finishes.
     */
    private void setAccountFromIntent(android.content.Intent intent) {
        long accountId = Intent.getLongExtra(intent, "account_id", -1L);
        Account account;
        if (accountId != -1L) {
            account = findAccount(accountId);
        } else {
            account = null;
        }
        if (account == null) {
            accountId = defaultAccountId;
            account = findAccount(accountId);
        }
        if (accountId != -1L && account != null) {
            setAccount(account);
        } else {
            LogHelper.info(TAG, "Account not found. Opening Welcome activity");
            Welcome.actionStart(this);
            finish();
        }
    }

    /**
     * A null account throws IllegalArgumentException before any state changes; every field below
     * is derived from the account that is passed in.
     */
    private void setAccount(Account account) {
        if (account == null) {
            throw new IllegalArgumentException();
        }
        mAccount = account;
        mAccountId = account.getId();
        mPolicy = mAccount.getPolicy();
        boolean smimeAvailable = isSmimeAvailable();
        boolean supported = true;
        encryptRequired = smimeAvailable && !isMeetingResponseAction() && !isEventResponseAction();
        if (encryptRequired) {
            // encryptedSource is 1 only when a draft exists, the account has an encryption
            // certificate and the draft is encrypted. Encryption is enabled if the account asks
            // for it or encryptedSource is 1. For example, an account that does not ask for
            // encryption but holds an encrypted draft with a certificate still gets encryption
            // enabled.
            int encryptedSource = mDraft != null
                    ? SmimeUtils.isEncryptionCertAvailable(mContext, mAccountId) && mDraft.isEncrypted() ? 1 : 0 : 0;
            if (!mAccount.shouldEncrypt() && encryptedSource == 0) {
                disableEncryption();
            } else {
                enableEncryption();
            }
        } else {
            // When encryption does not apply but the loaded draft is encrypted, the user is shown
            // an encryption error.
            EmailContent.Message draft = mDraft;
            if (draft != null && draft.isEncrypted()) {
                showError(Activity.getString(this, R.string.error_text_encryption), true);
            }
        }
        refreshSmimeOptions();
        dirty = PolicyChecker.isRestricted(mAccount.getPolicy());
        mFromView.setText(account.getDisplayName());
        // The sender view is clickable only when switching accounts is allowed. Picking an account
        // in the sheet calls setAccount again, which repeats all of this setup for the new
        // account.
        boolean canSwitch = canSwitchAccount();
        mFromView.setEnabled(canSwitch);
        if (canSwitch) {
            MessageCompose compose = this;
            mFromView.setOnClickListener(view -> ActionSheet.show(compose, R.menu.action_sheet_empty_menu,
                    Activity.getString(compose, R.string.select_account_title), null,
                    new ActionSheet.Listener() {
                        @Override
                        public void onItemSelected(long selectedAccountId) {
                            compose.setAccount(compose.findAccount(selectedAccountId));
                        }
                    }, -1));
        }
        refreshAccountViews();
        accountSyncAdapterA.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        accountSyncAdapterB.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        accountSyncAdapterC.setAccount(new android.accounts.Account(account.getEmailAddress(), "unknown"));
        // Runs on every account change, so the quick-response option always follows the current
        // account.
        new QuickResponseCheckTask(loaderCancelGroup).execute(new Void[]{(Void) null});
        // IRM stays on only when the global IRM config is on and the account's protocol version
        // parses to 14.1 or higher. For example, "14.0" gives false and hides the options, while
        // "16.0" keeps them.
        irmEnabled = !ExchangeConfig.isIrmEnabled() || !(Double.parseDouble(account.getProtocolVersion()) >= 14.1)
                ? false : supported;
        if (!irmEnabled) {
            hideIrmOptions();
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // The tablet window setup runs before super.onMAMCreate.
        TabletWindowHelper.setupTabletWindow(this);
        super.onMAMCreate(savedInstanceState);
        // Must exist before observeImageSelector runs later in this method.
        subscription = new io.reactivex.disposables.CompositeDisposable();
        sAutoPrefixSubject = EmailPolicyManager.isEmailClassificationEnabled();
        if (!loadFailed) {
            isDirty2 = FeatureFlags.isHtmlSignature();
        }
        isMailboxSendPending = FeatureFlags.isUndoSendMails();
        // Sets the slide-up enter and fade-out exit animation for opening this screen.
        overridePendingTransition(R.anim.activity_slide_bottom_up,
                android.R.anim.fade_out);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        hideKeyboard2();
        ActivityInitializer.init(this);
        setContentView(R.layout.message_compose);
        attachmentHandler = new SmimeStatusManager();
        // A non-null saved state means the activity is being recreated.
        draftEditable = savedInstanceState != null;

        // The application-wide controller receives attachment progress through the observer
        // registered just below.
        attachmentLoader = AttachmentController.get(Activity.getApplication(this));
        attachmentLoader2 = new AttachmentObserver<>(new Handler(), new AttachmentProgressListener());

        attachmentLoader.register(attachmentLoader2);

        // The sanitize callback only logs, except that on completion it sets hasTextEditor to
        // true.
        attachmentManager = new RichTextToggle(this, new HtmlSanitizer.SanitizeCallback() {
            @Override
            public void onSanitizeStart() {
                LogHelper.debug(TAG, "message is loaded in non-editable web view");
            }

            @Override
            public void onSanitizeDone() {
                LogHelper.debug(TAG, "message is loaded and linkified in non-editable web view");
                MessageCompose.this.hasTextEditor = true;
            }
        });

        // setAccount later passes mContext to the S/MIME certificate check, so it is set before
        // LoadAccountsTask starts.
        mContext = this;

        if (sAutoPrefixSubject) {
            mLastText = ProtectiveMarking.getCurrentMarking();
        }

        // These setup calls run before the saved state is read and before the view fields are used
        // below.
        setupThreePaneViewInternal();
        loadState();
        setupActionBar();
        mInputMethodManager = (InputMethodManager) Activity.getSystemService(this, Context.INPUT_METHOD_SERVICE);

        // Restores the toolbar flag and the recipient summary text written under the two state
        // keys.
        if (savedInstanceState != null) {
            this.bodyPending2 = savedInstanceState.getBoolean(STATE_KEY_RTE_SHOW);
            this.recipientSummary.setText(savedInstanceState.getString(STATE_KEY_CC_BCC_PAIR));
        }

        // A delete-event message has its panel hidden, its subject locked and auto-save off.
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

        // Passes the shared position map, so the selector and this activity see the same entries.
        this.mImageSelector.setUriPosMap(this.attachmentIndexByUri);
        observeImageSelector();
        registerDraftDeleteListener();
        registerAttachmentSyncListener();

        // Account loading starts last and receives the saved state, after every view and listener
        // above is ready.
        new LoadAccountsTask(savedInstanceState).execute(new Void[0]);
        // Adds GalImageStore as an observer of this activity's lifecycle.
        getLifecycle().addObserver(GalImageStore.getInstance());
    }

    /**
     * Handles each image-selector event by its action code; codes outside 1 to 4 are ignored.
     */
    private void observeImageSelector() {
        final MessageCompose compose = this;
        subscription.a(mImageSelector.getPublishSubject().b(event -> {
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
                    // Each activity that can handle the camera intent gets read and write
                    // permission on the output URI, so the camera app can write the photo there.
                    // When none is found, a toast is shown.
                    List<ResolveInfo> activitiesToLaunch = CommonUtils.queryActivities(cameraIntent, Activity.getPackageManager(compose));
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
                        Logger2.showToast(mContext, citrix.android.content.Context.getString(mContext,
                                R.string.camera_not_installed));
                    }
                    break;
                case 4:
                    // pick an existing file as attachment
                    if (EmailPolicyManager.isAllowExternalAttachments()) {
                        intent = compose.createGetContentIntent(AttachmentUtilities.ATTACHMENT_PATHS[0]);
                        Activity.startActivityForResult(compose, intent, ATTACHMENT_PICK_ACTIVITY_REQUEST_CODE);
                    } else {
                        CommonUtils.checkStoragePermission(mContext);
                    }
                    break;
                default:
                    break;
            }
        }));
    }
}
