/*
 * Read-only message view for a message file. It reuses MessageViewFragmentBase but hides the flag
 * control, the FAB and the bottom toolbar, and turns off loading and actions. It loads the message
 * by opening messageUri through the message service and stamping it with accountId; a failed load
 * shows a toast and closes through the callback. A static openCount tracks live instances so the
 * message service's cleanUp runs once the last one is destroyed outside a configuration change.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.mail.MeetingInfo;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

public class MessageFileViewFragment extends MessageViewFragmentBase {

    /**
     * Shared by all instances: incremented in onMAMCreate and decremented in onMAMDestroy.
     */
    private static int openCount;

    /**
     * Stays -1 unless setAccountId is called; copied into the loaded message's accountKey.
     */
    private long accountId = -1;
    private Uri messageUri;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ++openCount;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onMAMCreateView(inflater, container, savedInstanceState);

        ViewUtils.setChildVisibility(view, R.id.mark_clear_flag, View.GONE);
        ViewUtils.setChildVisibility(view, R.id.fab_main_container, View.GONE);
        ViewUtils.setChildVisibility(view, R.id.bottom_toolbar_view, View.GONE);

        View mainLayout = citrix.android.view.View.findViewById(view, R.id.message_view);
        // Left, top and right padding are kept; only the bottom padding is set to 0.
        mainLayout.setPadding(mainLayout.getPaddingLeft(), mainLayout.getPaddingTop(),
                mainLayout.getPaddingRight(), 0);

        // Taps on the invite link go to onClick, which opens the meeting in the calendar.
        ViewUtils.findRequiredViewIn(view, R.id.invite_link).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        UserActionTracker.trackViewClick(view);

        // Clicks are ignored until the base fragment reports it is ready.
        if (!isReady()) {
            return;
        }

        switch (view.getId()) {
            case R.id.invite_link:
                openMeetingInvite();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void openMeetingInvite() {
        if (!isReady()) {
            return;
        }

        EmailContent.Message2 message = getMessage();

        KeyValueString keyValueString = new KeyValueString(message.meetingInfo);
        // DTSTART is parsed as an ISO date in milliseconds and used as the event start; if it is
        // missing, nothing opens and the meeting info is logged.
        String valueAsString = keyValueString.get("DTSTART");
        if (valueAsString != null) {
            long startTime = CommonUtils.parseIsoDateMillis(valueAsString);
            ActivityInitializer.openCalendarEvent(getActivity(), message, startTime, false);
        } else {
            Email.logMessage("meetingInfo without DTSTART " + message.meetingInfo);
        }
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        // The host must call setMessageUri before the activity is created, as MessageFileView does
        // in its own onMAMCreate.
        if (messageUri == null) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onMAMDestroy() {
        // With two fragments open the count goes from 2 to 1 with no cleanup, then to 0 with
        // cleanup on the io scheduler. During a configuration change it can reach 0 with no
        // cleanup, and the re-created fragment raises it again.
        if (--openCount == 0 && !getActivity().isChangingConfigurations()) {
            // Clean up in the background once the last instance is destroyed.
            io.reactivex.Completable.fromAction(() -> getMessageService().cleanUp()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        super.onMAMDestroy();
    }

    public void setMessageUri(Uri messageUri) {
        if(BuildFlags.IS_INTERNAL && Email.sendAccountsCheck)
            LogHelper.debug("Email", this + " openMessage");
        // The Uri can be set once; a second call throws even with the same Uri, and null is
        // rejected.
        if (this.messageUri != null) throw new IllegalStateException();
        if (messageUri == null) throw new IllegalArgumentException();

        this.messageUri = messageUri;
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    protected EmailContent.Message2 loadMessage(Activity context) {
        if(BuildFlags.IS_INTERNAL && Email.sendAccountsCheck)
            LogHelper.debug("Email", this + " openMessageSync");
        // A null message shows a toast and is returned as null.
        EmailContent.Message2 message = getMessageService().openMessageFile(messageUri);
        if (message != null) {
            message.accountKey = accountId;
        } else {
            CommonUtils.showToastResource(context,R.string.message_view_display_attachment_toast);
        }
        return message;
    }

    @Override
    protected EmailContent.Message2 getMessageFromActivity(Activity context) {
        return getMessage();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected void onMeetingInfo(MeetingInfo info) {
    }

    @Override
    protected void onMessageReady(EmailContent.Message2 message) {
    }

    @Override
    protected void onAttachmentReady(RightsManagementLicense rLicense) {
    }

    @Override
    protected void onMessageLoaded(EmailContent.Message2 message, boolean firstRun, RightsManagementLicense rLicense) {
        // Only loadState 1 counts as loaded; any other state shows a toast and calls onClosed,
        // which makes MessageFileView finish.
        if (message.loadState != 1) {
            LogHelper.error("Email", "Message is not loaded, load state : " + message.loadState);
            CommonUtils.showToastResource(context, R.string.message_view_display_attachment_toast);
            getCallback().onClosed();
        } else {
            super.onMessageLoaded(message, firstRun, rLicense);
        }
    }

    @Override
    protected void applyMessageFlags(EmailContent.Message2 mMessage) {
        super.applyMessageFlags(mMessage);

        // Each message flag mask adds one view flag: 4 adds 2, 8 adds 16, and any bit of 0x7000000
        // adds 32. For example, flags 12 adds both 2 and 16.
        if ((mMessage.flags & 4) != 0) {
            addViewFlags(2);
        }
        if ((mMessage.flags & 8) != 0) {
            addViewFlags(16);
        }
        if ((mMessage.flags & 0x7000000) != 0) {
            addViewFlags(32);
        }
    }

    @Override
    protected void onMessageUpdated(EmailContent.Message2 message) {
    }

    @Override
    protected void onMessageRefresh(EmailContent.Message2 message) {
    }

    @Override
    protected boolean isActionEnabled() {
        return false;
    }

    @Override
    protected void onMessageChanged(long messageId, Mailbox mailbox, String newTextChange) {
        // Changes are only recorded in messageChanged; nothing is reloaded or redrawn here.
        messageChanged = true;
    }

    @Override
    protected void onStatusChanged(String statusMessage) {
    }

    @Override
    public boolean isMessageVisible() {
        // A file view is always treated as visible, whatever its state.
        return true;
    }
}
