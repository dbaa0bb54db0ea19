/*
 * Shows one email message and turns the user's taps into actions on it: meeting responses, flag,
 * read state, delete, move, print, reply and forward, phishing reports and a Slack conversation
 * with the recipients. The message id, an optional conversation position and a mark-as-read choice
 * arrive as fragment arguments from the newInstance factories and are read lazily into cached
 * fields. The base class loads the message, mailbox and IRM data and calls the overrides here,
 * which set the fields that the menus and the floating action menu read later. Navigation and
 * screen changes go to the MessageViewCallbacks host, which is a no-op until setCallbacks is
 * called.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.DebouncedClickListener;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.print.PrintHelper;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.UserContext;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.service.ReportPhishingService;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.mail.MeetingConflictInfo;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.toolbar.ToolbarUtils;
import com.pelvaro.emailcommon.utility.ConfirmationUtils;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.exchange.sync.EasMessageHelper;
import com.pelvaro.exchange.provider.FolderProviderHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.rating.events.RatingHelper;
import com.pelvaro.slack.ConversationCallback;
import com.pelvaro.slack.ConversationResult;
import com.pelvaro.slack.SlackException;
import com.pelvaro.slack.service.SlackConversationService;
import com.pelvaro.analytics3.UserActionTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fragment for viewing a message. The fragment is created with one of the
 * {@code newInstance} methods; the host passes its {@link MessageViewCallbacks}
 * through {@link #setCallbacks}.
 */
public class MessageViewFragment extends MessageViewFragmentBase
        implements MessageIrmDetailsActivity.IrmChangeListener, MailActions, TruncatedPrintDialogFragment.PrintCallback,
        DeleteMessagesConfirmDialog.DeleteConfirmListener {

    /**
     * Marker stored as positionId when the fragment is created without a conversation position.
     * hasPosition compares against it, so a real position must differ from this value. Because it
     * is a boxed Integer, the comparison goes through intValue rather than through reference
     * equality.
     */
    private static final Integer NO_POSITION = -8888;
    /**
     * Log tag shared by this fragment and its nested SlackStatusCallback.
     */
    public static final String TAG = "bh";
    /**
     * One click handler serves the Accept, Maybe and Decline buttons, wired in onMAMCreateView.
     * Each branch records a rating event with the current online state, sends its own analytics
     * event and then calls respondToMeeting with the matching response, so the three buttons
     * differ only in the response they pass.
     */
    private DebouncedClickListener actionClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Read on each tap so that the rating event carries the online state at the moment of
            // the click.
            boolean signedIn = UserContext.isOnline(getActivity());
            switch (view.getId()) {
                case R.id.accept: {
                    RatingHelper.recordEvent(RatingHelper.RatingEvent.EVENT_RESPONDED, signedIn);
                    AnalyticsReporter
                            .sendEvent("10x Event", "10x CalendarItemAccepted", null, -1, getActivity());
                    respondToMeeting(MeetingResponseDialog.MeetingResponse.Accept);
                    break;
                }
                case R.id.maybe: {
                    RatingHelper.recordEvent(RatingHelper.RatingEvent.EVENT_RESPONDED, signedIn);
                    AnalyticsReporter
                            .sendEvent("10x Event", "10x CalendarItemTentativeSelected", null, -1, getActivity());
                    respondToMeeting(MeetingResponseDialog.MeetingResponse.Tentative);
                    break;
                }
                case R.id.decline: {
                    RatingHelper.recordEvent(RatingHelper.RatingEvent.EVENT_RESPONDED, signedIn);
                    AnalyticsReporter
                            .sendEvent("10x Event", "10x CalendarItemDeclined", null, -1, getActivity());
                    respondToMeeting(MeetingResponseDialog.MeetingResponse.Decline);
                    break;
                }
            }
        }

        // Taps that the debouncing base class reports as rapid are ignored here, so they do not
        // start another meeting response.
        @Override
        public void onRapidClick() {
			/* do nothing here */
        }
    };
    /**
     * Callback interface that owning activities must implement
     */
    public interface MessageViewCallbacks extends MessageViewFragmentBase.Callback {
        /**
         * A response to the meeting invite was sent or recorded
         */
        void onRespondedToMeeting();

        /**
         * The message is about to be moved or deleted
         */
        void onMessageRemoved();

        /**
         * User has chosen to reply to the sender of the message
         */
        void onReplyRequested();

        /**
         * User has chosen to open the meeting invite starting at the given time.
         */
        void onMeetingLoaded(EmailContent.Message2 message, long startTime, boolean conflict);

        /**
         * User has chosen to forward the message
         */
        void onForwardRequested(boolean includeAttachments);

        /**
         * the Menus have been replaced and should no longer be shown.
         */
        boolean isMenuReplaced();

        /**
         * The message was marked unread
         */
        void onMessageMarkedUnread();

        /**
         * User has chosen to reply-all to the message
         */
        void onReplyAllRequested();

        /**
         * Called through this fragment's own onMessageDismissed, which forwards the notice
         * unchanged to the host.
         */
        void onMessageDismissed();

        /**
         * The message has been loaded
         */
        boolean isMessageLoaded();

        /**
         * the conversation is being modified; dont allow mods any mods on any messages
         */
        boolean isConversationLocked();

        /**
         * The user has asked for the next message
         */
        void onNextMessage();

        /**
         * The user has asked for the previous message
         */
        void onPreviousMessage();

        /**
         * Return the number of messages in the conversation.
         */
        int getMessageCount();

        /**
         * Return the current position of this message in the conversation
         */
        int getMessagePosition();

        /**
         * The conversation should be reloaded
         */
        void onRefresh();

        /**
         * Should we attempt to load and show a conversation of messages?
         */
        boolean isConversationMode();

        /**
         * The menu should not be shown
         */
        boolean isMenuHidden();

        /**
         * Part of the host contract; NoOpMessageViewCallbacks leaves it empty.
         */
        void onMessageDeleted();

        /**
         * Part of the host contract; NoOpMessageViewCallbacks leaves it empty.
         */
        void onViewRefreshed();

        /**
         * Part of the host contract; NoOpMessageViewCallbacks leaves it empty.
         */
        void onLoaded();

        /**
         * Part of the host contract; NoOpMessageViewCallbacks answers false.
         */
        boolean isRefreshNeeded();

        /**
         * Part of the host contract; NoOpMessageViewCallbacks answers false.
         */
        boolean isMessageEditable();

        /**
         * A link in the message was clicked; true when the host handled it.
         */
        boolean onLinkClicked(long messageId, String url);
    }
    /**
     * Set in onMailboxLoaded from the mailbox type. When true, the phone toolbar drops its Print
     * item and shows a More button instead, and the More popup keeps its report-phishing entry;
     * when false, More is removed and Print stays.
     */
    @VisibleForTesting
    boolean reportPhishingAllowed = false;
    /**
     * Set in updateMessageState when a sync-flag mask is present, and cleared when IRM is
     * unsupported or after a successful refetch. Together with irmRefetchNeeded it decides whether
     * the load-more bar shows and whether printing first asks through the truncated-print dialog.
     */
    @VisibleForTesting(otherwise = 2)
    boolean showTruncatedMessage;
    /**
     * Becomes true when a print attempt is refused because the IRM license forbids printing;
     * nothing in this class sets it back to false.
     */
    @VisibleForTesting(otherwise = 5)
    boolean printingBlocked = false;
    /**
     * Captured in onMAMAttach. Lambdas and listeners created later read it through the self
     * reference, and onMAMCreate uses it for the first analytics event.
     */
    private Activity hostActivity;
    /**
     * Phone-layout toolbar that holds the message actions. onMAMViewCreated hides it in wide
     * layouts and whenever the fragment has a conversation position.
     */
    private Toolbar bottomToolbar;
    /**
     * Set from ViewUtils.isSinglePane in onMAMCreate. When true the options menu is inflated into
     * the activity menu; otherwise the actions go into bottomToolbar and the online-change check
     * in onMAMResume is active.
     */
    private boolean isWideLayout;
    /**
     * True if the mailbox of the current message is reply/forward able.
     */
    boolean replyAllowed;
    /**
     * True only when the account type supports moving and the mailbox allows it; together with the
     * conversation lock it enables the Move menu item.
     */
    private boolean canMoveMessages;
    /**
     * Set from FolderProviderHelper.isContactsMailbox. When true, the meeting description view is
     * hidden and reloadCalendarItem returns without reloading.
     */
    private boolean canReportPhishing;
    /**
     * Re-read from the ask-before-deleting preference on every resume; decides whether Delete
     * opens the confirmation dialog or deletes at once.
     */
    private boolean confirmDelete = true;
    /**
     * Set just before an approved delete so that onMAMDestroyView does not mark the message read
     * while the view is torn down; onMAMDestroyView then resets it.
     */
    private boolean deleting = false;
    /**
     * Set when the user picks Mark as unread, so that leaving the view does not mark the message
     * read again.
     */
    private boolean markedUnread = false;
    /**
     * Set in updateMessageState from a message-flag mask and cleared after a successful IRM
     * refetch. It switches the load-more text to the refetch prompt and also routes printing
     * through the truncated-print dialog.
     */
    private boolean irmRefetchNeeded;
    /**
     * Conflict info kept by onMeetingConflictLoaded when the user is not the organizer. Its start
     * time is preferred over the invite's DTSTART header when the invite is opened or a response
     * is composed.
     */
    private MeetingConflictInfo meetingInfo;
    /**
     * Created on the first IRM permission load and reused afterwards. It is shown while the
     * license lacks extract or print rights, and onMAMDestroy dismisses it if it is still showing.
     */
    private IrmRestrictionDialog printDialog;
    /**
     * Looked up by tag in onMAMCreate before a new one is made, so a dialog restored after
     * recreation gets the new listener and no second dialog is created.
     */
    private MeetingResponseDialog meetingResponseDialog;
    /**
     * Never null: it starts as the no-op instance and setCallbacks maps null back to it, so calls
     * on it need no null checks.
     */
    private MessageViewCallbacks callbacks = NoOpMessageViewCallbacks.INSTANCE;
    /**
     * Boxed so that null means the value has not yet been read from the arguments; the matching
     * load method fills it on first use and later calls reuse it.
     */
    private Long messageId;
    /**
     * Can also be written through setPositionId. A non-null value stops loadPositionId from
     * reading the argument.
     */
    private Integer positionId;
    private Boolean markAsRead;
    /**
     * Holds the most recent Slack conversation request started from onChatInSlack.
     */
    private SlackConversationService slackRequest;
    /**
     * Favourite marker in the header. It is visible only while the message is flagged, and its
     * content description follows the flag state.
     */
    private ImageView flagIcon;
    /**
     * Conversation arrows, enabled or disabled in updateConversationPager from the message
     * position and count; their taps go to onClick.
     */
    private ImageView upButton;
    private ImageView downButton;
    /**
     * Floating action menu built in setupActionButton. It calls back into this fragment through
     * the MailActions methods near the end of the class.
     */
    private FabMenu actionButtonHelper;
    /**
     * Shows the position-of-count title in conversation mode, or is cleared when the count is
     * zero.
     */
    private TextView conversationNoText;
    /**
     * Fetched once in onMAMCreate and read for the online state and the delete-confirmation
     * preference.
     */
    private AccountPreferences accountSettings;
    /**
     * Online state recorded at create time, and again on each narrow-layout resume where it
     * changed. updateConversationPager shows the conversation header only while it is true.
     */
    private boolean wasOnlineLastResume;
    private RelativeLayout meetingConflictLayout;
    /**
     * Built in onMAMCreate and attached to meetingResponseDialog; decides how a chosen meeting
     * response is sent.
     */
    private MeetingResponseDialog.OnResponseSelectedListener meetingResponseListener;
    /**
     * Shown when the message carries an IRM key or when a license loads, and hidden otherwise;
     * tapping it opens the IRM details screen.
     */
    private RelativeLayout irmDetailsPanel;
    private ImageView conflictIcon;
    private TextView conflictText;
    /**
     * Loaded once in onMAMCreateView. onMeetingConflictLoaded uses conflictDrawable for a
     * CONFLICTING meeting and freeDrawable for ADJACENT or any other type.
     */
    private Drawable conflictDrawable;
    private Drawable freeDrawable;

    /**
     * Static method to instantiate properly sequestered fragment.
     */
    public static MessageViewFragment newInstance(long messageId, boolean markRead) {
        // Only -1 is rejected as an id; any other value, including 0, is accepted.
        if (messageId == -1) {
            throw new IllegalArgumentException();
        }
        final MessageViewFragment f = new MessageViewFragment();
        final Bundle args = new Bundle();
        args.putLong("messageId", messageId);
        // Storing NO_POSITION makes hasPosition false, so in narrow layouts this fragment shows
        // the bottom toolbar, and with markRead true it marks the message read when its view is
        // torn down.
        args.putInt("positionId", NO_POSITION);
        args.putBoolean("markAsRead", markRead);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a fragment placed at a conversation position. markAsRead is stored as false, so
     * tearing down the view never marks the message read and the Mark as unread item is disabled.
     * hideFab is read back in setupActionButton and handed to the action menu.
     */
    public static MessageViewFragment newInstance(long messageId, int positionId,
            boolean hideFab) {
        if (messageId == -1) {
            throw new IllegalArgumentException();
        }
        final MessageViewFragment f = new MessageViewFragment();
        final Bundle args = new Bundle();
        args.putLong("messageId", messageId);
        args.putInt("positionId", positionId);
        args.putBoolean("markAsRead", false);
        args.putBoolean("hideFab", hideFab);
        f.setArguments(args);
        return f;
    }

    /**
     * The argument is read once; later calls return the cached value. getArguments must already be
     * set, which both newInstance factories do.
     */
    private void loadMessageId() {
        if (this.messageId != null) {
            return;
        }
        this.messageId = getArguments().getLong("messageId");
    }

    /**
     * Same caching as loadMessageId: a value set earlier through setPositionId is kept, and the
     * argument is not read in that case.
     */
    private void loadPositionId() {
        if (this.positionId != null) {
            return;
        }
        this.positionId = getArguments().getInt("positionId");
    }

    /**
     * Same caching for the mark-as-read choice. The two-argument factory stores the caller's
     * value, and the positioned factory stores false.
     */
    private void loadMarkAsRead() {
        if (this.markAsRead != null) {
            return;
        }
        this.markAsRead = getArguments().getBoolean("markAsRead");
    }

    /**
     * loadMessageId runs first, so the field is non-null when it is unboxed here.
     */
    public long getMessageId() {
        loadMessageId();
        return this.messageId;
    }

    public int getPositionId() {
        loadPositionId();
        return this.positionId;
    }

    public boolean getMarkAsRead() {
        loadMarkAsRead();
        return this.markAsRead;
    }

    /**
     * Stores the activity for code that runs later through lambdas, including the analytics event
     * sent at the start of onMAMCreate.
     */
    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // The MailRead event is sent before the base create runs, using the activity stored at
        // attach time.
        AnalyticsReporter.sendEvent("Mail", "MailRead", null, -1, hostActivity);
        super.onMAMCreate(savedInstanceState);
        // Lambdas and anonymous classes below reach fragment fields through this reference.
        final MessageViewFragment self = this;
        // Maps the chosen response to a toast string, then either opens compose or sends the
        // response at once. NotResponded returns before anything is sent, and a response outside
        // the listed cases leaves messageTitle at -1.
        meetingResponseListener = (response, option) -> {
            LogHelper.info(TAG, "onMAMCreate mActivity: " + self.hostActivity + " getActivity(): "
                            + self.getActivity());
            int messageTitle;
            switch (response) {
                case Accept:
                    messageTitle = R.string.message_view_invite_toast_yes;
                    break;
                case Tentative:
                    messageTitle = R.string.message_view_invite_toast_maybe;
                    break;
                case Decline:
                    messageTitle = R.string.message_view_invite_toast_no;
                    break;
                case NotResponded:
                    return;
                default:
                    messageTitle = -1;
                    break;
            }

            // SendWithComment opens compose and never calls finishMeetingResponse, so that path
            // shows no toast and does not notify the host. SendNow and DoNotSend both pass their
            // option to sendMeetingResponse and then finish.
            switch (option) {
                case SendWithComment: {
                    // Compose a message to send with the response
                    // The reply goes to the organizer and names the meeting's start.
                    EmailContent.Message2 invite = self.loadMessage();
                    MailHeaders inviteHeaders = new MailHeaders(invite == null ? null : invite.meetingInfo);
                    // The start time prefers the conflict info, then the invite's DTSTART header
                    // parsed as an ISO time, and falls back to 0 when neither is present.
                    long meetingStart = self.meetingInfo != null ? self.meetingInfo.getStartTime()
                            : inviteHeaders.dtStart != null ? CommonUtils.parseIsoDateMillis(inviteHeaders.dtStart) : 0L;
                    // The compose intent comes back through a callback, and compose starts only
                    // when that intent is non-null.
                    MessageCompose.loadMeetingResponseIntent(self.hostActivity, self.getMessageId(), response,
                            meetingStart, inviteHeaders.organizer, intent -> {
                                if (intent != null) {
                                    MessageCompose.startCompose((Context) self.hostActivity, intent);
                                }
                            });
                    break;
                }
                case SendNow:
                case DoNotSend: {
                    // Send the response immediately
                    AccountUtils.sendMeetingResponse(self.hostActivity,
                            self.getMessageId(), response, option);
                    self.finishMeetingResponse(response, messageTitle);
                    break;
                }
                default:
                    break;
            }
        };

        meetingResponseDialog = (MeetingResponseDialog) getFragmentManager().findFragmentByTag("MeetingResponseDialog");
        if (meetingResponseDialog == null) {
            meetingResponseDialog = MeetingResponseDialog.newInstance();
        }
        // The listener is set again on every create because it captures this fragment instance.
        meetingResponseDialog.setResponseListener(meetingResponseListener);

        // Registration lets onProtectionRemoved refetch the message when IRM protection changes;
        // onMAMDestroy removes the listener again.
        MessageIrmDetailsActivity.IrmChangeNotifier.INSTANCE.addListener(this);

        isWideLayout = ViewUtils.isSinglePane((Context) hostActivity);

        accountSettings = AccountPreferences.getInstance(hostActivity);
        // Baseline for the online-change check in onMAMResume.
        wasOnlineLastResume = accountSettings.isOnline();
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only build the menu once the message is loaded and the menu isn't hidden.
        if (!callbacks.isMenuHidden() && callbacks.isMessageLoaded()) {
            // In wide layouts the items go into the activity menu, which is cleared first unless
            // the host reports that it has replaced the menu. In narrow layouts the phone menu is
            // shown on bottomToolbar and the activity menu is left alone.
            if (isWideLayout) {
                if (!callbacks.isMenuReplaced()) {
                    menu.clear();
                }
                inflater.inflate(R.menu.message_view_fragment_option_menu, menu);
            }else {
                ToolbarUtils.showMenu(bottomToolbar, R.menu.message_view_fragment_option_menu_phone);
            }
        }
        super.onMAMCreateOptionsMenu(menu, inflater);
    }

    /**
     * Decides the IRM panel and the load-more bar from the message. With a null message the panel
     * hides and both flags keep their values. irmDetailsPanel is bound in onMAMCreateView, so this
     * must run after the view exists.
     */
    @Override
    protected void updateMessageState(EmailContent.Message2 message) {
        boolean showIrmPanel = false;
        boolean isOnExchangeAccount = false;
        if(message != null) {
            // Any IRM license key other than -1 is treated as an Exchange message and shows the
            // IRM panel.
            if(message.rightsManagementKey != -1L) {
                isOnExchangeAccount = true;
            }
            // When an IRM key is present but IRM is unsupported, both flags are forced false, so
            // neither the load-more bar nor the refetch prompt appears.
            if(isOnExchangeAccount && !ExchangeConfig.isIrmSupported()) {
                showTruncatedMessage = false;
                irmRefetchNeeded = false;
            } else {
                // These masks can only turn the flags on. A value set by an earlier load stays
                // true until a refetch succeeds or the IRM-unsupported branch clears it.
                if ((message.flags & 0x400000) != 0) {
                    irmRefetchNeeded = true;
                }
                if ((message.syncFlags & 2) != 0) {
                    showTruncatedMessage = true;
                }
            }
            showIrmPanel = isOnExchangeAccount;
        }
        irmDetailsPanel.setVisibility(showIrmPanel ? View.VISIBLE :View.GONE);
        setLoadMoreVisible(showTruncatedMessage || irmRefetchNeeded);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // Only narrow layouts run this check. A change in online state since the last record
        // refreshes the conversation when in conversation mode, and the new state is then
        // recorded.
        if (!isWideLayout && wasOnlineLastResume != accountSettings.isOnline()) {
            if (callbacks.isConversationMode()) {
                callbacks.onRefresh();
            }
            wasOnlineLastResume = accountSettings.isOnline();
        }
        // Re-read on every resume, so a change made in settings applies as soon as the user
        // returns.
        confirmDelete = accountSettings.isAskBeforeDeleting();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // Calls the action menu's toggle on each pause, the same call that collapseActionButton
        // makes.
        actionButtonHelper.toggleMenu();
    }

    @Override
    public void onMAMDestroyView() {
        // The message is marked read only for a position-less fragment created with markRead, when
        // the user did not mark it unread, the activity is not changing configuration (for example
        // on rotation) and no delete is in progress. getActivity must be non-null at this point.
        if (!hasPosition() && getMarkAsRead() && !markedUnread
                && !getActivity().isChangingConfigurations() && !deleting) {
            setMessageRead(true, false);
        }
        // Reset so that a view created later starts without a pending delete.
        deleting = false;
        super.onMAMDestroyView();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Undoes the registration from onMAMCreate and closes the IRM print dialog if it is still
        // up.
        MessageIrmDetailsActivity.IrmChangeNotifier.INSTANCE.removeListener(this);
        if (printDialog != null && printDialog.isShowing()) {
            printDialog.dismiss();
        }
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. The code below binds the views this subclass uses
        // and wires the response buttons to actionClickListener and the IRM panel, invite link and
        // arrows to onClick.
        View view = super.onMAMCreateView(inflater, container, savedInstanceState);

        flagIcon = (ImageView) ViewUtils.findRequiredViewIn(view, R.id.img_flag);
        bottomToolbar = (Toolbar) ViewUtils.findRequiredViewIn(view, R.id.bottom_toolbar_view);

        irmDetailsPanel = (RelativeLayout) ViewUtils.findRequiredViewIn(view, R.id.irm_details);
        View acceptButton = ViewUtils.findRequiredViewIn(view, R.id.accept);
        View maybeButton = ViewUtils.findRequiredViewIn(view, R.id.maybe);
        View declineButton = ViewUtils.findRequiredViewIn(view, R.id.decline);

        acceptButton.setBackgroundResource(android.R.color.transparent);
        maybeButton.setBackgroundResource(android.R.color.transparent);
        declineButton.setBackgroundResource(android.R.color.transparent);

        acceptButton.setOnClickListener(actionClickListener);
        maybeButton.setOnClickListener(actionClickListener);
        declineButton.setOnClickListener(actionClickListener);
        irmDetailsPanel.setOnClickListener(this);
        ViewUtils.findRequiredViewIn(view, R.id.invite_link).setOnClickListener(this);
        meetingConflictLayout = (RelativeLayout) ViewUtils.findRequiredViewIn(view,
                R.id.meeting_conflict);
        conflictIcon = (ImageView) ViewUtils.findRequiredViewIn(meetingConflictLayout,
                R.id.conflict_icon);
        conflictText = (TextView) ViewUtils.findRequiredViewIn(meetingConflictLayout,
                R.id.conflict_text);

        // Both conflict icons are loaded here, so onMeetingConflictLoaded only swaps drawables.
        conflictDrawable = ViewUtils.getDrawableCompat(context,
                R.drawable.ico_s_alert_svg);
        freeDrawable = ViewUtils.getDrawableCompat(context,
                R.drawable.ico_s_check_green_svg);

        conversationNoText = (TextView) citrix.android.view.View.findViewById(view, R.id.conversation_no_text);
        upButton = (ImageView) citrix.android.view.View.findViewById(view, R.id.image_up);
        downButton = (ImageView) citrix.android.view.View.findViewById(view, R.id.image_down);
        // Setup up/down navigation buttons
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);

        // Reply starts disallowed until onMailboxLoaded reports the mailbox type.
        setReplyAllowed(false);
        // configureLayout changes flagIcon's layout and reads the position, so it runs after the
        // lookups above.
        configureLayout(view);
        setupActionButton(view);
        return view;
    }

    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onMAMViewCreated(view, savedInstanceState);
        final MessageViewFragment self = this;
        // Only narrow layouts use bottomToolbar for actions. Its item clicks go to the same
        // handleMenuItem as the activity menu, and it is hidden when the fragment has a
        // conversation position.
        if (!isWideLayout) {
            bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return self.handleMenuItem(item);
                }
            });
            if (hasPosition()) {
                bottomToolbar.setVisibility(View.GONE);
            }
        } else {
            bottomToolbar.setVisibility(View.GONE);
        }
    }

    private void setupActionButton(View view) {
        // The action menu gets this fragment as its MailActions listener. A missing hideFab
        // argument, as with the two-argument factory, reads as false from the Bundle.
        actionButtonHelper = new FabMenu(hostActivity, view, this);
        final boolean isHidden = getArguments().getBoolean("hideFab");
        actionButtonHelper.setMainContainerVisible(isHidden);
    }

    @SuppressLint("InlinedApi")
    private void configureLayout(View v) {
        // With a position, the id1 and id2 views are shown, the bottom panel is hidden, the upper
        // panel gets the card background and the main panel is padded at top and bottom. Without a
        // position, the flag icon is pinned to the parent's top end.
        if (hasPosition()) {
            ViewUtils.findRequiredViewIn(v, R.id.id1).setVisibility(View.VISIBLE);
            ViewUtils.findRequiredViewIn(v, R.id.id2).setVisibility(View.VISIBLE);
            ViewUtils.findRequiredViewIn(v, R.id.bottom_panel).setVisibility(View.GONE);

            FrameLayout upperPanel =
                    (FrameLayout) ViewUtils.findRequiredViewIn(v, R.id.upper_panel);
            upperPanel.setBackgroundResource(R.drawable.message_view_fragment_background);
            View mainPanel =
                    ViewUtils.findRequiredViewIn(v, R.id.message_view_fragment_layout);

            int topBottomPadding =
                    getResources().getDimensionPixelOffset(R.dimen.triage_top_bottom_padding);
            mainPanel.setPadding(0, topBottomPadding, 0, topBottomPadding);
        } else {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flagIcon.setLayoutParams(params);
        }
        // Options-menu participation is turned on in both branches.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean hasPosition() {
        // For example, a fragment from the two-argument factory stores -8888 and answers false,
        // while position 0 answers true.
        return (getPositionId() != NO_POSITION.intValue());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This matches the guard in onMAMCreateOptionsMenu, so no item is touched before the menu
        // has been built.
        if (callbacks.isMenuHidden() || !callbacks.isMessageLoaded()) {
            return;
        }
        if (!isWideLayout) {
            // In narrow layouts the parameter is replaced by the toolbar's menu, so every enable
            // and tint below applies to the toolbar.
            menu = bottomToolbar.getMenu();
            if (!reportPhishingAllowed){
                menu.removeItem(R.id.more);
            } else {
                menu.removeItem(R.id.print_message);
                MenuItem item = menu.findItem(R.id.more);
                final MessageViewFragment self = this;
                // The click listener goes on the More item's action view, which also anchors the
                // popup; the item is then enabled.
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserActionTracker.trackUserEvent("MailList Pressed Mark");
                        self.showMoreOptions(view);
                    }
                });
                item.setEnabled(true);
            }

        }
        // While the host locks the conversation, Move, flag, Mark as unread and Delete are all
        // disabled.
        boolean editEnabled = !callbacks.isConversationLocked();

        final MenuItem move = menu.findItem(R.id.move);
        if (null != move) {
            CommonUtils.tintMenuIcon(move);
            move.setEnabled(canMoveMessages && editEnabled);
        }

        // Favourites button
        final MenuItem flag = menu.findItem(R.id.mark_clear_flag);
        // The flag item's icon and title flip with the current favourite state; if the message
        // cannot be loaded, they are left as they are.
        EmailContent.Message2 msg = loadMessage();
        if (msg != null) {
            flag.setIcon(msg.flagFavorite ? R.drawable.ico_unflag_svg :
                    R.drawable.ico_flag_svg);
            flag.setTitle(msg.flagFavorite ? R.string.clear_flag : R.string.favorite_action);
            flag.setEnabled(editEnabled);
        }

        // Mark as unread is disabled when this fragment was not asked to mark the message read, as
        // with any fragment from the positioned factory, or while the conversation is locked.
        if (!getMarkAsRead() || !editEnabled) {
            final MenuItem unread = menu.findItem(R.id.mark_as_unread);
            unread.setEnabled(false);
            CommonUtils.tintMenuIcon(unread);
        }

        final MenuItem delete = menu.findItem(R.id.delete);
        delete.setEnabled(editEnabled);

        CommonUtils.tintMenuIcon(flag);
        CommonUtils.tintMenuIcon(delete);
    }

    /**
     * Shared handler for the activity menu, the bottom toolbar and the More popup. It returns
     * false when no message is available, so onOptionsItemSelected can pass the item on. When
     * confirmDelete is set, Delete goes through a dialog that reports back through
     * onDeleteConfirmed.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (!isMessageAvailable()) return false;
        switch (item.getItemId()) {
            case R.id.mark_clear_flag: {
                UserActionTracker.trackUserEvent("MessageView Pressed Favourite options");
                toggleFlag();
                return true;
            }
            case R.id.delete: {
                if (confirmDelete) {
                    DeleteMessagesConfirmDialog
                            .newInstance(1, this)
                            .show(getFragmentManager(),
                                    DeleteMessagesConfirmDialog.TAG);
                } else {
                    deleteMessage();
                }
                return true;
            }
            case R.id.move: {
                showFolderChooser();
                return true;
            }
            case R.id.mark_as_unread: {
                AnalyticsReporter.sendEvent("100x MessageView",
                        "100x MailMarkAsUnread", null, -1,
                        getActivity());
                // Set before markUnread so that onMAMDestroyView will not mark the message read
                // again.
                markedUnread = true;
                markUnread();
                return true;
            }
            case R.id.reportPhishing: {
                    // Forwarding is reported as disabled only when IRM permissions exist and
                    // forbid forwarding.
                    boolean disableFwd = !((irmPermissions == null) || irmPermissions.isForwardAllowed());
                    boolean isAdded = this.isAdded();
                    if (isAdded) {
                        ReportPhishingDialogFragment rpFrag = ReportPhishingDialogFragment.newInstance(messageId,
                            disableFwd);
                        FragmentManager fm = getFragmentManager();
                        rpFrag.show(fm, ReportPhishingDialogFragment.TAG);
                    }
                    // Returns false even after the dialog is shown, so onOptionsItemSelected still
                    // hands the item to the base class.
                    return false;
            }
            case R.id.print_message: {
                UserActionTracker.trackUserEvent("MessageView Pressed Print email");
                LogHelper.debug(TAG, "Print message clicked");
                printMessage();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        // Items this class does not handle, and report-phishing, continue to the base class.
        return handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    private void showMoreOptions(View v) {
        // Popup for the More item. Report-phishing is removed unless allowed, and each choice goes
        // through handleMenuItem, so the same message-availability check applies.
        ViewUtils.createPopup(getActivity(), R.menu.more_options, null, v,
                new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onPrepareActionSheetView(Menu menu) {
                        menu.findItem(R.id.print_message);
                        if (!reportPhishingAllowed) {
                            menu.removeItem(R.id.reportPhishing);
                        }
                    }

                    @Override
                    public void onActionSheetOptionClick(MenuItem item) {
                        handleMenuItem(item);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );

    }

    /**
     * Plain setter; onMailboxLoaded compares the values first and calls it only on a change.
     */
    private void setReplyAllowed(boolean replyAllowed) {
        this.replyAllowed = replyAllowed;
    }

    public void setCallbacks(MessageViewCallbacks callback) {
        // Null restores the no-op instance. The same object goes to the base class, so both layers
        // call one host.
        callbacks = (callback == null) ? NoOpMessageViewCallbacks.INSTANCE : callback;
        super.setCallback(callbacks);
    }

    @Override
    protected EmailContent.Message2 loadMessageFromDb(Activity activity) {
        // Loads the message by the cached id through the given activity.
        return EmailContent.Message2.loadForActivity(activity, getMessageId());
    }

    @Override
    protected void displayMessage(EmailContent.Message2 message) {
        // The header is drawn before the body, both by base-class methods.
        updateHeader(message);
        updateBody(message);
    }

    @Override
    protected void onMailboxLoaded(long id, Mailbox mailbox, String accountType) {
        // Move support needs both the account type and the mailbox to allow it. Reply and forward
        // follow the mailbox type, and so does report-phishing.
        super.onMailboxLoaded(id, mailbox, accountType);
        final Mailbox mailboxRec = mailbox;
        boolean canHaveAttachmentsForward = HostAuth.supportsMoveMessages(accountType) &&
                mailboxRec.canHaveMessagesMoved();
        if (canMoveMessages != canHaveAttachmentsForward) {
            canMoveMessages = canHaveAttachmentsForward;
        }

        boolean replyAllowed = Mailbox.isMailboxTypeReplyAndForwardable(mailbox.getType());
        reportPhishingAllowed = ReportPhishingService.isSupportedFor(mailbox.getType());

        // Evaluate the desired visibility of the reply icon in the action bar
        if (replyAllowed != this.replyAllowed) {
            this.setReplyAllowed(replyAllowed);
        }

        Activity activity = getActivity();
        // getActivity can be null if the load finishes after the fragment detaches. Invalidating
        // the menu makes onPrepareOptionsMenu read the new values.
        if (null != activity) {
            activity.invalidateOptionsMenu();
        }
        // For a mailbox that isContactsMailbox reports true, the meeting description is hidden and
        // reloadCalendarItem declines to reload.
        canReportPhishing = FolderProviderHelper.isContactsMailbox(mailbox);
        meetingDescriptionView.setVisibility(canReportPhishing ? View.GONE : View.VISIBLE);
        // Marked loaded before the conversation arrows are refreshed from the host's position and
        // count.
        mailboxLoaded = true;
        updateConversationPager();
    }

    @Override
    protected void onIrmPermissionsLoaded(RightsManagementLicense irmPermFile) {
        // With a license, the IRM panel shows and the restriction dialog appears unless both
        // extract and print are allowed, in which case a dialog that is showing is dismissed. A
        // null license hides the panel.
        if (irmPermFile != null) {
            irmDetailsPanel.setVisibility(View.VISIBLE);
            if (printDialog == null) {
                printDialog = new IrmRestrictionDialog(getActivity());
            }
            if (irmPermFile.isExtractAllowed() && irmPermFile.isPrintAllowed()) {
                if (printDialog.isShowing()) {
                    printDialog.dismiss();
                }
            } else {
                if (!printDialog.isShowing()) {
                    printDialog.show();
                }
            }
        } else {
            irmDetailsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeetingConflictLoaded(MeetingConflictInfo meetingInfo) {
        meetingConflictLayout.setVisibility(View.VISIBLE);
        // When the user organized the meeting, the icon is hidden and a fixed text shown, and
        // meetingInfo is not stored, so opening the invite then falls back to the DTSTART header.
        if (isMeetingSelfOrganizer()) {
            conflictIcon.setVisibility(View.INVISIBLE);
            conflictText.setText(getResources().getString(R.string.meeting_self_organizer));
        } else {
            this.meetingInfo = meetingInfo;
            // CONFLICTING gets the alert icon; ADJACENT and any other type get the green check.
            switch (meetingInfo.getConflictType()) {
                case CONFLICTING:
                    conflictIcon.setImageDrawable(conflictDrawable);
                    break;
                case ADJACENT:
                default:
                    conflictIcon.setImageDrawable(freeDrawable);
            }
            conflictText.setText(meetingInfo.getDescription(getActivity()));
        }
    }

    /**
     * Update the content description of the flag (star) icon.
     */
    private void updateFlagDescription(boolean isFavorite) {
        // The description names the action a tap would take: remove the star when flagged, set it
        // otherwise.
        if (isFavorite) {
            flagIcon.setContentDescription(citrix.android.content.Context.getResources(context)
                    .getString(R.string.remove_star_action));
        } else {
            flagIcon.setContentDescription(citrix.android.content.Context.getResources(context)
                    .getString(R.string.set_star_action));
        }

    }

    /**
     * Toggles the favourite flag of the current message.
     */
    public void toggleFlag() {
        // Returns early when no message is available. The cached message's flag is flipped before
        // the controller call, so the menu rebuilt by invalidateOptionsMenu already shows the new
        // state.
        if(!isMessageAvailable()) return;
        EmailContent.Message2 msg = loadMessage();
        boolean newFlagState = !msg.flagFavorite;
        String action = newFlagState ? "100x MailMessageFlagged" :
                "100x MailMessageFlagCleared";
        AnalyticsReporter.sendEvent("100x MessageView", action, null, -1, getActivity());
        flagIcon.setVisibility(newFlagState ? View.VISIBLE : View.INVISIBLE);
        updateFlagDescription(newFlagState);
        // Sends a focus accessibility event from the icon after its description has changed.
        flagIcon.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        msg.flagFavorite = newFlagState;
        getMessageController().setFlagged(new Long[]{msg.getId()},
                newFlagState);
        hostActivity.invalidateOptionsMenu();
    }

    /**
     * Marks the current message read or unread.
     */
    public void setMessageRead(boolean value, boolean forceUpdate) {
        // The write happens only when the state differs or forceUpdate is set. For example,
        // marking an already-read message read with forceUpdate false does nothing. Marking a
        // message unread also notifies the host.
        if (!isMessageAvailable()) return;
        EmailContent.Message2 msg = loadMessage();
        if (msg.isRead() != value || forceUpdate) {
            msg.setRead(value);
            getMessageController().setRead(new Long[]{msg.getId()},
                    value);
            if (!value) {
                callbacks.onMessageMarkedUnread();
            }
        }
    }

    /**
     * Shows the response toast and notifies the callbacks.
     */
    private void finishMeetingResponse(MeetingResponseDialog.MeetingResponse response,
            int messageTitle) {
        // The toast is skipped while the activity is gone or finishing, but the host is notified
        // in every case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            CommonUtils.showToastResource(getActivity(), messageTitle);
        }
        callbacks.onRespondedToMeeting();
    }

    private void openMeetingInvite() {
        // The start time comes from meetingInfo when a conflict was loaded, else from the DTSTART
        // header. With neither, only a log line is written and the host is not called. The boolean
        // passed is whether the all-day header equals "1".
        if(!isMessageAvailable()) return;
        EmailContent.Message2 msg = loadMessage();
        MailHeaders mailHeaders = new MailHeaders(msg.meetingInfo);
        if (meetingInfo != null) {
            long startTime = meetingInfo.getStartTime();
            callbacks.onMeetingLoaded(msg, startTime,
                    "1".equals(mailHeaders.allDayEvent));
        } else if (mailHeaders.dtStart != null) {
            long startTime =
                    CommonUtils.parseIsoDateMillis(mailHeaders.dtStart);
            callbacks.onMeetingLoaded(msg, startTime,
                    "1".equals(mailHeaders.allDayEvent));
        } else {
            Email.logMessage("meetingInfo without DTSTART " + msg.meetingInfo);
        }
    }

    @Override
    public void onClick(View view) {
        UserActionTracker.trackViewClick(view);
        // Nothing runs when no message is available. The arrows notify the host and then fall
        // through to the base onClick; the invite link and IRM panel return without it; other ids
        // go straight to the base class.
        if (!isMessageAvailable()) return;

        switch (view.getId()) {
            case R.id.image_up: {
                callbacks.onPreviousMessage();
                break;
            }
            case R.id.image_down: {
                callbacks.onNextMessage();
                break;
            }
            case R.id.invite_link: {
                openMeetingInvite();
                return;
            }
            case R.id.irm_details: {
                openIrmDetails();
                return;
            }
        }
        super.onClick(view);
    }

    /**
     * Update the arrows based upon the conversation info we're showing now.
     */
    private void updateConversationPager() {
        // Runs only in conversation mode and while the last online record is true. The header is
        // looked up in the activity's layout, not in this fragment's view.
        if (callbacks.isConversationMode() && wasOnlineLastResume) {
            View header = hostActivity.findViewById(R.id.conversation_header_container);
            header.setVisibility(View.VISIBLE);
            // Update conversation count
            final int position = callbacks.getMessagePosition();
            // Example: position 0 of 3 formats 1 and 3 into the title, disables up and enables
            // down; position 2 of 3 formats 3 and 3, enables up and disables down.
            final int displayPosition = position + 1;
            final int messageCount = callbacks.getMessageCount();

            // With zero messages the text is cleared and both arrows are disabled.
            if (messageCount == 0) {
                conversationNoText.setText("");
                downButton.setEnabled(false);
                upButton.setEnabled(false);
            } else {
                conversationNoText.setText(String.format(
                        citrix.android.content.Context.getResources(context)
                                .getString(R.string.message_view_title_string),
                        displayPosition,
                        messageCount));
                upButton.setEnabled(position != 0);
                downButton.setEnabled(displayPosition != messageCount);
            }
        }
    }

    private void respondToMeeting(MeetingResponseDialog.MeetingResponse response) {
        FragmentManager fm = getActivity().getFragmentManager();

        // The message is reloaded by id. If it is gone, an error is shown and the screen backs
        // out.
        EmailContent.Message2 message = EmailContent.Message2.restoreWithId(context,
                getMessageId());
        if(message == null) {
            Logger2.showMessage(context,
                    getString(R.string.event_not_found_error_message));
            getActivity().onBackPressed();
            return;
        }

        MailHeaders mailHeaders = new MailHeaders(message.meetingInfo);
        // Any value of the response-requested header other than "0", including a missing header,
        // opens the dialog. With "0", a DoNotSend response is recorded and the toast says no
        // response was requested.
        if (!"0".equals(mailHeaders.responseRequested)) {
            // Request a response from the user
            meetingResponseDialog.show(fm, response);
        } else {
            // The sender will not accept a response to this invitation
            AccountUtils.sendMeetingResponse(hostActivity, getMessageId(), response,
                    MeetingResponseDialog.SendOption.DoNotSend);
            finishMeetingResponse(response, R.string.meeting_response_not_requested);
        }
    }

    private void showFolderChooser() {
        final EmailContent.Message2 message = loadMessage();
        // Opens the chooser from the message's current mailbox. Request code 23 must match the
        // case in onMAMActivityResult for the chosen folder to be used.
        FolderChooserActivity.startFolderChooser(getActivity(), getAccountId(), message.mailboxKey,
                23, true,
                getResources().getQuantityString(R.plurals.folder_message_move_to, 1, 1));
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 23:
                // Only the folder-chooser request with RESULT_OK moves the message. A result
                // without the folder extra yields -1, which is passed on as the destination.
                if (resultCode == Activity.RESULT_OK) {
                    long destinationFolderId = citrix.android.content.Intent.getLongExtra(data,
                            "DESTINATION_FOLDER_ID", -1L);
                    moveMessages(destinationFolderId, new long[]{getMessageId()});
                }
        }
    }

    public void moveMessages(final long destinationFolderId, final long[] messages) {
        final MessageViewFragment self = this;
        // The move runs only if ConfirmationUtils approves the messages for the account. The host
        // is told the message is going away before the move starts, and a refusal shows a warning
        // sized by the message count.
        ConfirmationUtils.checkMessagesAllowed(hostActivity, getAccountId(), ok -> {
            if (ok) {
                self.callbacks.onMessageRemoved();
                ActivityInitializer.moveMessages(
                        self.context,
                        destinationFolderId, messages, false);
            } else {
                ConfirmationUtils.showMoveWarning(self.hostActivity, messages.length);
            }
        }, messages);
    }

    /**
     * Remove a single message from the DB
     */
    private void deleteMessage() {
        // After approval, deleting is set before the host is notified, so onMAMDestroyView skips
        // marking the message read. The delete is then issued, the analytics event sent and a
        // one-message toast shown from the stored activity. A refusal shows the delete warning for
        // one message.
        final MessageViewFragment self = this;
        ConfirmationUtils.checkMessagesAllowed(hostActivity, getAccountId(), ok -> {
            if (ok) {
                self.deleting = true;
                self.callbacks.onMessageRemoved();
                ActivityInitializer.deleteMessage(
                        self.context,
                        self.getMessageId(), false);
                AnalyticsReporter.sendEvent("100x MessageView",
                        "100x MailMessageDeleted", null, -1, self.getActivity());
                Activity activity = self.hostActivity;
                Toast.makeText(activity,
                        citrix.android.app.Activity.getResources(activity).getQuantityString(
                                R.plurals.message_deleted_toast, 1),
                        Toast.LENGTH_SHORT).show();
            } else {
                ConfirmationUtils.showDeleteWarning(self.hostActivity, 1);
            }
        }, new long[] {getMessageId()});
    }

    private void markUnread() {
        // Forces the write even if the cached state already reads unread, so the controller and
        // the host are always told.
        setMessageRead(false, true);
    }

    @Override
    protected void updateFlagState() {
        // Needs a loaded message; the description follows its favourite flag.
        updateFlagDescription(loadMessage().flagFavorite);
    }


    @Override
    protected void onMessageLoaded(EmailContent.Message2 m) {
        // After the base handling, the flag icon follows the favourite state and header indicators
        // are raised from masks of the message flags. One mask also shows the response buttons,
        // and another starts MeetingRemovalCheckTask on the thread pool.
        super.onMessageLoaded(m);
        flagIcon.setVisibility(m.flagFavorite ? View.VISIBLE : View.INVISIBLE);
        flagIcon.setVisibility(m.flagFavorite ? View.VISIBLE :
                View.INVISIBLE);
        if((m.flags & 4) != 0) {
            showIndicator(2);
            inviteResponseView.setVisibility(View.VISIBLE); // a meeting request's Accept/Maybe/Decline
        }
        if ((m.flags & 8) != 0) {
            showIndicator(16);
            new MeetingRemovalCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new EmailContent.Message2[]{m});
        }
        if((m.flags & 0x7000000) != 0) {
            showIndicator(32);
        }
        // Runs last, after any flags and indicators for this message have been applied.
        updateLoadMoreState(m);
    }

    @Override
    protected void updateLoadMoreState(EmailContent.Message2 message) {
        // The refetch prompt wins over the size text. The size is shown in whole KiB by integer
        // division, so 5000 bytes shows 4. Only the last branch changes visibility.
        if(irmRefetchNeeded) {
            setLoadMoreText(getResources().getString(R.string.irm_refetch_message));
        } else if (message.truncatedSize != 0) {
            setLoadMoreText(getResources().getString(
                                   R.string.load_more_with_size, message.truncatedSize / 1024));
        } else {
            setLoadMoreVisible(showTruncatedMessage || irmRefetchNeeded);
        }

    }

    private void openIrmDetails() {
        // This fragment is registered with MessageIrmDetailsActivity's change notifier, whose
        // onProtectionRemoved callback triggers a refetch.
        MessageIrmDetailsActivity.start(getActivity(), getMessageId());
    }

    @Override
    public void onMessageDismissed() {
        // Forwards the dismissal to the host unchanged.
        callbacks.onMessageDismissed();
    }

    @Override
    protected void refetchIrmMessage() {
        // The refetch starts on the thread pool only when a message is loaded, and loadMessage is
        // called again to supply the task's argument.
        if(loadMessage() != null){
            new RefetchIrmMessageTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new EmailContent.Message2[]{loadMessage()});
        }
    }

    public void setPositionId(int positionId) {
        // Overrides the argument value. Because loadPositionId keeps a non-null field, a position
        // set here is what hasPosition uses from then on.
        this.positionId = positionId;
    }

    @Override
    public void onProtectionRemoved() {
        // Called through the IRM change notifier registered in onMAMCreate; refetches the message
        // from the server.
        refetchIrmMessage();
    }

    @Override
    public void onDeleteConfirmed() {
        // Called by the confirmation dialog shown from handleMenuItem once the user agrees.
        deleteMessage();
    }

    /**
     * Looks up the invite's calendar event off the main thread and stores the result in
     * meetingEventId on the main thread. A result of -1 while the fragment is added replaces the
     * conflict text with a removed-from-calendar notice and hides the response buttons.
     */
    class MeetingRemovalCheckTask extends AsyncTask<EmailContent.Message2, Void, Long> {
        @Override
        protected Long doInBackground(EmailContent.Message2... params) {
            return checkRemoval(params);
        }

        @Override
        protected void onPostExecute(Long removalTime) {
            onRemovalChecked(removalTime);
        }

        protected Long checkRemoval(EmailContent.Message2... params) {
            // params[0] is the message handed over by onMessageLoaded; the lookup uses its UID,
            // its DTSTART parsed as ISO time and its title.
            EmailContent.Message2 messageRec = params[0];

            MailHeaders mailHeaders = new MailHeaders(messageRec.meetingInfo);
            return AccountUtils.findCalendarEventId(
                    context, mailHeaders.uid,
                    CommonUtils.parseIsoDateMillis(mailHeaders.dtStart),
                    mailHeaders.title);
        }

        protected void onRemovalChecked(Long removalTime) {
            super.onPostExecute(removalTime);
            MessageViewFragment.this.meetingEventId = removalTime;
            if (-1L == removalTime.longValue() && isAdded()) {
                showMeetingConflictText(getResources().getString(R.string.meeting_removed_from_calendar));
                inviteResponseView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refetches an IRM protected message from the server and reloads its body.
     */
    class RefetchIrmMessageTask extends AsyncTask<EmailContent.Message2, Void, Object[]> {
        /**
         * Set only when refetchMessage catches a RuntimeException; onRefetchComplete shows the
         * error toast only in that case.
         */
        private boolean failed = false;
        /**
         * Given at construction and used for the progress dialog, the server refetch, the provider
         * reads and the toasts.
         */
        private Activity activity;

        @Override
        protected Object[] doInBackground(EmailContent.Message2... params) {
            return refetchMessage(params);
        }

        @Override
        protected void onPostExecute(Object[] emailParams) {
            onRefetchComplete(emailParams);
        }

        public RefetchIrmMessageTask(Activity messageViewActivity) {
            this.activity = messageViewActivity;
        }

        @Override
        protected void onPreExecute() {
            // Shows a non-cancelable progress dialog before the background work starts; the
            // completion paths in onRefetchComplete dismiss it.
            super.onPreExecute();
            ProgressDialogFragment
                    .show(activity, citrix.android.app.Activity.getResources(activity)
                            .getString(R.string.irm_refetching_message))
                    .setCancelable(false);
        }

        protected Object[] refetchMessage(EmailContent.Message2... params) {
            // Refetches from the server, reloads the message and its body, builds body HTML under
            // the account's policy and runs it through HtmlSanitizer with the feature flags. The
            // result is refetched flag, message and sanitized HTML, in that order. A
            // RuntimeException is logged and yields null.
            try {
                EmailContent.Message2 original = params[0];
                Boolean refetched = EasMessageHelper.refetchMessage(activity,
                        original.getId());
                EmailContent.Message2 message = EmailContent.Message2.restoreWithId(activity,
                        original.getId());
                EmailContent.MessageBody body = EmailContent.MessageBody.restoreWithMessageId(context,
                        original.getId());
                // The first two entries of buildBodyHtml's result are passed as strings to
                // composeHtml.
                Object[] sanitizedHtml = buildBodyHtml(body, message,
                        AccountPolicy.restorePolicyWithId(context, getAccount().getPolicyKey()));
                return new Object[] {
                        refetched,
                        message,
                        HtmlSanitizer.sanitizeScript(composeHtml((String) sanitizedHtml[0], (String) sanitizedHtml[1]),
                                FeatureFlags.isResponsiveMail(), FeatureFlags.isExternalContentAllowed(),
                                FeatureFlags.isHtmlSanitizerEnabled()) };
            } catch (RuntimeException re) {
                LogHelper.debug("Email", "Exception while loading message body", re);
                failed = true;
                return null;
            }
        }

        protected void onRefetchComplete(Object[] emailParams) {
            // Null result: the error toast shows if an exception was caught. If the fragment is
            // still attached and the activity not finishing, a failed body load is reported, the
            // dialog closed and load-more hidden.
            if(emailParams == null) {
                if(failed){
                    CommonUtils.showToastResource(getActivity(), R.string.error_loading_message_body);
                }
                if(isAdded() && !activity.isFinishing()) {
                    onBodyLoadFailed();
                    ProgressDialogFragment.dismiss(activity);
                    setLoadMoreVisible(false);
                }
                return;
            }
            super.onPostExecute(emailParams);
            Boolean refetched = (Boolean) emailParams[0];
            EmailContent.Message2 message = (EmailContent.Message2) emailParams[1];
            String htmlContent = (String) emailParams[2];

            // A successful refetch while attached reapplies the message state and reloads the
            // calendar item. The dialog closes, and the success toast shows unless quiet mode is
            // on, once sanitizing starts. Any other outcome closes the dialog with a failure
            // toast.
            if(refetched && isAdded()) {
                updateMessageState(message);
                onMessageLoaded(message);
                reloadCalendarItem();
                // The flags are cleared after updateMessageState, which only sets them, so the
                // load-more bar stays hidden for the refetched body.
                showTruncatedMessage = false;
                irmRefetchNeeded = false;
                setLoadMoreVisible(false);
                loadHtmlBody(htmlContent, new HtmlSanitizer.SanitizeCallback() {
                            @Override
                            public void onSanitizeStart() {
                                if(!activity.isFinishing()) {
                                    ProgressDialogFragment.dismiss(activity);
                                    if(!FeatureFlags.isQuietMode()) {
                                        Toast.makeText(activity, R.string.irm_message_refetch_success, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onSanitizeDone() {
                                // nothing to do here
                            }
                        }
                );
            } else {
                if(!activity.isFinishing()) {
                    ProgressDialogFragment.dismiss(activity);
                    Toast.makeText(activity, R.string.irm_message_refetch_failure, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected boolean reloadCalendarItem() {
        EmailContent.Message2 message = loadMessage();
        // Returns false without work for a mailbox flagged by isContactsMailbox, a missing message
        // or a message that is not a meeting request; otherwise it starts the base class's
        // MessageTask and returns true.
        if (canReportPhishing || message == null || !message.isMeetingRequest()) {
            return false;
        }
        new MessageViewFragmentBase.MessageTask().start(new EmailContent.Message2[]{message});
        return true;
    }

    private void showForwardOptions() {
        // Only when the fragment is added. The popup is anchored to the activity's reply view and
        // offers forwarding with or without attachments, each choice going to the host's
        // onForwardRequested.
        if (isAdded()) {
            String title = citrix.android.app.Activity.getResources(getActivity())
                    .getString(R.string.messageview_forward_options_header);
            View anchorView = getActivity().findViewById(R.id.reply);

            ViewUtils.createPopup(getActivity(),
                    R.menu.message_forward_options,
                    title,
                    anchorView, new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onPrepareActionSheetView(Menu menu) {

                        }

                        @Override
                        public void onActionSheetOptionClick(MenuItem item) {
                            UserActionTracker.trackMenuItem(item);
                            switch (item.getItemId()) {
                                case R.id.forward_option_include_attachments: {
                                    callbacks.onForwardRequested(true);
                                    break;
                                }
                                case R.id.forward_option_dont_include_attachments: {
                                    callbacks.onForwardRequested(false);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }
            );
        }
    }

    @Override
    protected void showMeetingConflictText(String text) {
        // Reuses the conflict row for a plain notice. The icon is INVISIBLE rather than GONE, so
        // it keeps its space while the text shows.
        meetingConflictLayout.setVisibility(View.VISIBLE);
        conflictIcon.setVisibility(View.INVISIBLE);
        conflictText.setVisibility(View.VISIBLE);
        conflictText.setText(text);
    }

    /**
     * Static class that holds only weak references, so a pending Slack request does not keep the
     * dialog or fragment alive. Each callback checks that its referent and activity still exist
     * before touching the UI.
     */
    private static class SlackStatusCallback implements ConversationCallback {
        private WeakReference<ProgressDialogFragment> progressDialog;
        private WeakReference<MessageViewFragment> messageView;

        SlackStatusCallback(ProgressDialogFragment progressDialog, MessageViewFragment mv) {
            this.progressDialog = new WeakReference<ProgressDialogFragment>(progressDialog);
            messageView = new WeakReference<MessageViewFragment>(mv);
        }

        @Override
        public void onError(SlackException error) {
            LogHelper.debug(TAG, "Slack status callback on failure called");
            ProgressDialogFragment progressDialog = this.progressDialog.get();
            if (progressDialog == null || progressDialog.getActivity() == null) {
                LogHelper.debug(TAG, "SlackStatusCallback onError called, but activity or fragment already finished");
            } else {
                // The dialog title becomes the error's message and the spinner stops. A Handler on
                // the current thread's looper dismisses the dialog two seconds later.
                progressDialog.setTitle(
                        citrix.android.app.Activity.getResources(progressDialog.getActivity())
                                .getString(error.getErrorType().getMessageResId()));
                progressDialog.hideProgress();
                final Activity activity = progressDialog.getActivity();
                new Handler().postDelayed(() -> dismissDialog(activity), 2000L);

            }
        }

        private static void dismissDialog(final Activity activity) {
            ProgressDialogFragment.dismiss(activity);
        }

        @Override
        public void onSuccess(ConversationResult conversationResult) {
            LogHelper.debug(TAG, "Slack status callback on success called");
            MessageViewFragment mv = messageView.get();
            if (mv == null || mv.getActivity() == null) {
                LogHelper.debug(TAG, "SlackStatusCallback onSuccess called, but activity or message view fragment already finished");
            } else {
                Activity activity = mv.getActivity();
                // Warns when some recipients were left out. Count minus limit is the number
                // missing, so a count of 10 with a limit of 8 reports 2 of 10; no toast appears
                // when the count does not exceed the limit.
                if (conversationResult.getCount() - conversationResult.getLimit() > 0
                        && conversationResult.getCount() > 0) {
                    Toast.makeText(activity, citrix.android.app.Activity.getResources(activity).getString(
                            R.string.create_slack_conv_missing_user_msg,
                            conversationResult.getCount() - conversationResult.getLimit(),
                            conversationResult.getCount()), Toast.LENGTH_LONG).show();
                }
                ProgressDialogFragment.dismiss(mv.getActivity());
                // Opens Slack through a deep-link intent carrying the team and channel ids, in a
                // new task.
                Intent i = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW,
                        Uri.parse("slack://user?team=" + conversationResult.getTeamId() +
                                "&id=" + conversationResult.getChannelId()));
                citrix.android.content.Intent.addFlags(i, Intent.FLAG_ACTIVITY_NEW_TASK);
                citrix.android.app.Activity.startActivity(activity, i);
            }
        }
    }

    @Override
    public void onChatInSlack() {
        UserActionTracker.trackUserEvent("MailList Pressed Chat in Slack");
        // A set removes duplicates, so the same address in To and Cc counts once toward the limit
        // of 8, and empty addresses are skipped.
        Set<String> emailRecipients = new HashSet<>();
        EmailAddress[] msgToRecipients = EmailAddress.parseList(currentMessage.toList);
        EmailAddress[] msgCcRecipients = EmailAddress.parseList(currentMessage.ccList);
        EmailAddress[] msgBccRecipients = EmailAddress.parseList(currentMessage.bccList);

        for (EmailAddress recipient : msgToRecipients) {
            final String address = recipient.getAddress();
            if (!TextUtils.isEmpty(address)) {
                emailRecipients.add(address);
            }
        }

        for (EmailAddress recipient : msgCcRecipients) {
            final String address = recipient.getAddress();
            if (!TextUtils.isEmpty(address)) {
                emailRecipients.add(address);
            }
        }

        for (EmailAddress recipient : msgBccRecipients) {
            final String address = recipient.getAddress();
            if (!TextUtils.isEmpty(address)) {
                emailRecipients.add(address);
            }
        }

        // If the Slack app is missing, the install dialog opens the store app when its intent
        // resolves and the store's web page otherwise; Cancel just dismisses.
        if (!CommonUtils.isAppInstalled(context, "com.Slack")) {
            MessageViewFragment that = this;

            CommonUtils.showAlertDialog(context,
                    null, citrix.android.content.Context.getString(context, R.string.slack_not_installed),
                    (dialogInterface, i) -> {
                        Intent installIntent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.Slack"));
                        citrix.android.content.Context.startActivity(that.context,
                                !CommonUtils.isIntentResolvable(installIntent,
                                        citrix.android.app.Activity.getPackageManager(that.getActivity()))
                                        ? citrix.android.content.Intent.createObject(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.Slack"))
                                        : installIntent);
                    },
                    (dialogInterface, i) -> dialogInterface.dismiss(),
                    null,
                    citrix.android.content.Context.getString(context, R.string.slack_install_button_text),
                    citrix.android.content.Context.getString(context, android.R.string.cancel));
        } else if (emailRecipients.size() > 8) {
            // Reached with more than 8 distinct addresses; for example, 9 addresses show the limit
            // error and no request starts.
            AnalyticsReporter.sendEvent("Slack",
                    "User opened a multi party direct message with more than 8 email recipients using Chat in Slack",
                    null, -1, context);
            CommonUtils.showAlertDialog(context,
                    null, citrix.android.content.Context.getString(context, R.string.slack_user_limit_error),
                    null,
                    null,
                    null,
                    citrix.android.content.Context.getString(context, android.R.string.ok),
                    null);
        } else {
            // Zero to 8 addresses reach this branch, and the set is passed to the service whatever
            // its size.
            AnalyticsReporter.sendEvent("Slack",
                    "User opened a multi party direct message with more than 1 and less than or equal to 8 email recipients using Chat in Slack",
                    null, -1, context);
            ProgressDialogFragment progressDialog = new ProgressDialogFragment.Builder(getActivity(),
                    citrix.android.app.Activity.getResources(getActivity())
                            .getString(R.string.create_slack_conv_in_progress))
                    .setTitleColor(ViewUtils.getColorCompat((Context) getActivity(), android.R.color.black))
                    .setIndeterminateDrawable(R.drawable.indeterminate_progress_animation)
                    .setTheme(R.style.dividerBackgroundTheme)
                    .setTextSize(R.dimen.progress_text_size).setCancelable(false).build();

            // The callback receives the progress dialog so it can retitle or dismiss it when the
            // request ends.
            slackRequest = new SlackConversationService(new SlackStatusCallback(progressDialog, this));
            slackRequest.start(citrix.android.app.Activity.getApplicationContext(getActivity()),
                    new ArrayList<>(emailRecipients));
        }
    }

    @Override
    public void onReply() {
        AnalyticsReporter.sendEvent("100x MessageView",
                "100x MailReplySelected", null, -1, getActivity());
        // Records analytics, then the host opens the reply.
        callbacks.onReplyRequested();
    }

    @Override
    public void onReplyAll() {
        AnalyticsReporter.sendEvent("100x MessageView",
                "100x MailReplyAllSelected", null, -1, getActivity());
        // Records analytics, then the host opens the reply-all.
        callbacks.onReplyAllRequested();
    }

    @Override
    public void onForward() {
        AnalyticsReporter.sendEvent("100x MessageView",
                "100x MailForwardSelected", null, -1, getActivity());
        // With attachments the user picks whether to include them; without attachments, forwarding
        // starts with includeAttachments false.
        if (hasAttachments()) {
            showForwardOptions();
        } else {
            callbacks.onForwardRequested(false);
        }
    }

    @Override
    public void updateActionButton() {
        // When IRM permissions are loaded, they decide reply, reply-all and forward separately;
        // otherwise all three follow the mailbox-based replyAllowed. Own-address presence and
        // Slack availability are passed in both cases.
        if (irmPermissions != null) {
            boolean replyAllowed = irmPermissions.isReplyAllowed();
            boolean replyAllAllowed = irmPermissions.isReplyAllAllowed();
            boolean ForwardAllowed = irmPermissions.isForwardAllowed();
            actionButtonHelper.setupFabOptions(this.context, replyAllowed, replyAllAllowed, ForwardAllowed,
                    containsOwnAddress(), isSlackChatAvailable());
        } else {
            actionButtonHelper.setupFabOptions(this.context,
                    this.replyAllowed,
                    this.replyAllowed,
                    this.replyAllowed, containsOwnAddress(),
                    isSlackChatAvailable());
        }
    }

    @Override
    public void setContentDimmed(boolean occupy) {
        // Dims the main panel, the conversation header and the parent of the action bar's custom
        // view to 0.3 alpha, or restores 1. With no custom view, null is passed to setViewAlpha.
        float alpha = occupy ? 0.3f : 1f;
        ViewUtils.setViewAlpha(getActivity().findViewById(R.id.main_panel), alpha);
        ViewUtils.setViewAlpha(getActivity().findViewById(R.id.conversation_header_container), alpha);
        View customView =
                ((AppCompatActivity) hostActivity).getSupportActionBar().getCustomView();
        if (null != customView) {
            customView = (View) customView.getParent();
        }
        ViewUtils.setViewAlpha(customView, alpha);
    }

    @Override
    public boolean containsOwnAddress() {
        Account account = getAccount();
        EmailContent.Message2 msg = loadMessage();
        // False when the account or the message is missing. Otherwise it checks the account's
        // address against the To, Bcc and From lists.
        return (null != account) && (null != msg) && CommonUtils.containsAddress(account.getEmailAddress(),
                msg.toList, msg.bccList, msg.fromList);
    }

    @Override
    public boolean isReplyAllowed() {
        // IRM permissions, when present, override the mailbox-based replyAllowed.
        if (irmPermissions != null) {
            return irmPermissions.isReplyAllowed();
        }
        return replyAllowed;
    }

    @Override
    public boolean isForwardAllowed() {
        // Without IRM permissions, forwarding follows the same replyAllowed value as reply.
        if (irmPermissions != null) {
            return irmPermissions.isForwardAllowed();
        }
        return replyAllowed;
    }

    public boolean isActionButtonVisible() {
        // Reports whether the floating action menu is currently expanded.
        return actionButtonHelper.isExpanded();
    }

    public void collapseActionButton() {
        actionButtonHelper.toggleMenu();
    }

    // The action menu (FabMenu) reports its taps and asks what it shows under these names.
    @Override
    public void onReplyFabClicked() {
        // Options are recomputed on each tap of the main button, so they reflect the latest IRM
        // and mailbox state.
        updateActionButton();
    }

    @Override
    public void onReplyClicked() {
        onReply();
    }

    @Override
    public void onReplyAllClicked() {
        onReplyAll();
    }

    @Override
    public void onForwardClicked() {
        onForward();
    }

    @Override
    public void onSlackClicked() {
        onChatInSlack();
    }

    @Override
    public void flagSelected() {
        toggleFlag();
    }

    @Override
    public boolean isReplyVisible() {
        return isReplyAllowed();
    }

    @Override
    public boolean isReplyAllVisible() {
        // Reply-all is offered only when the account's own address appears among the message's
        // addresses.
        return containsOwnAddress();
    }

    @Override
    public boolean isForwardVisible() {
        return isForwardAllowed();
    }

    @Override
    public boolean isSlackVisible() {
        return isSlackChatAvailable();
    }

    @Override
    public boolean isSlackChatAvailable() {
        // All three must hold: the feature flag, the policy setting and the account's Slack
        // preference.
        return FeatureFlags.isSlackIntegration()
                && EmailPolicyManager.isSlackEnabled()
                && AccountPreferences.getInstance(hostActivity).isSlackIntegrationOn();
    }

    /**
     * Prints the message after the user accepted printing the truncated content.
     */
    @Override
    public void onPrinted() {
        // The print job is named from the subject; a subject of Budget gives email_Budget.
        PrintHelper.print(context,
                getMessageWebView(), "email_" + currentMessage.getSubject());
        AnalyticsReporter.sendEvent("Print Support",
                "Mail Truncated Message Printed", null, -1,
                context);
    }

    @SuppressLint("RestrictedApi")
    public void printMessage() {
        // Does nothing where printing is unsupported. IRM that forbids printing shows a message
        // and sets printingBlocked; a truncated or refetch-pending body asks first through the
        // dialog; anything else prints the web view at once.
        if (!PrintHelper.isPrintingSupported(context)) {
            return;
        }
        if (irmPermissions != null && !irmPermissions.isPrintAllowed()) {
            //Print attempted on protected content, show appropriate message
            Logger2.showMessage(context,
                    citrix.android.content.Context.getString(context,
                            R.string.printing_blocked_message_irm_restriction));
            LogHelper.debug(TAG, "Printing disabled by IRM Restriction");
            printingBlocked = true;
        } else {
            // A partial body first asks the user through the truncated print dialog, which calls
            // onPrinted when accepted.
            if (showTruncatedMessage || irmRefetchNeeded) {
                LogHelper.debug(TAG, "Showing printing truncated message dialog");
                TruncatedPrintDialogFragment.newInstance(this).show(getFragmentManager(), TruncatedPrintDialogFragment.TAG);
            } else {
                PrintHelper.print(context, getMessageWebView(),
                        "email_" + currentMessage.getSubject());
                AnalyticsReporter.sendEvent("Print Support", "Mail Message Printed", null, -1, context);
            }
       }

    }

    public boolean isToolbarVisible() {
        // Returns false until onMAMCreateView has bound the toolbar.
        if (null == bottomToolbar) return false;
        return bottomToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Default host used when none is set. Notifications are ignored and every query answers false
     * or 0, so isMessageLoaded false keeps menus unbuilt and isConversationMode false keeps the
     * pager hidden.
     */
    public static class NoOpMessageViewCallbacks extends MessageViewFragmentBase.EmptyCallback
            implements MessageViewCallbacks {
        /**
         * Single shared instance; it holds no state, so one object serves every fragment.
         */
        public static final MessageViewCallbacks INSTANCE = new NoOpMessageViewCallbacks();

        @Override
        public void onRespondedToMeeting() {
        }

        @Override
        public void onMessageRemoved() {
        }

        @Override
        public void onReplyRequested() {
        }

        @Override
        public void onMeetingLoaded(EmailContent.Message2 previousMessage, long previousStart,
                                    boolean previousResponse) {
        }

        @Override
        public void onForwardRequested(boolean includeAttachments) {
        }

        @Override
        public boolean isMenuReplaced() {
            return false;
        }

        @Override
        public void onMessageMarkedUnread() {
        }

        @Override
        public void onReplyAllRequested() {
        }

        @Override
        public void onMessageDismissed() {
        }

        @Override
        public boolean isMessageLoaded() {
            return false;
        }

        @Override
        public boolean isConversationLocked() {
            return false;
        }

        @Override
        public void onNextMessage() {
        }

        @Override
        public void onPreviousMessage() {
        }

        @Override
        public int getMessageCount() {
            return 0;
        }

        @Override
        public int getMessagePosition() {
            return 0;
        }

        @Override
        public void onRefresh(){
        }

        @Override
        public boolean isConversationMode() {
            return false;
        }

        @Override
        public boolean isMenuHidden() {
            return false;
        }

        @Override
        public void onMessageDeleted() {
        }

        @Override
        public void onViewRefreshed() {
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public boolean isRefreshNeeded() {
            return false;
        }

        @Override
        public boolean isMessageEditable() {
            return false;
        }

        @Override
        public boolean onLinkClicked(long messageId, String url) {
            return false;
        }
    }
}
