/*
 * Asks the user how to send a meeting reply (accept, tentative or decline), then sends it, opens a
 * compose screen for a comment, or records it without sending. sendResponse is the entry point: it
 * records rating and analytics events, then either shows this dialog with the account and message
 * ids in its arguments or, when the prompt is disabled, sends at once. show must set the response
 * before the dialog is created. The chosen option goes to a listener that ends in
 * showResponseToast. After recreation, the response is restored from saved state and the listener
 * is rebuilt from the arguments.
 */
package com.pelvaro.emailcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.UserContext;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.rating.events.RatingHelper;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Displays a dialog presenting text options allowing the user to send
 * with a comment or no comment.
 */
public class MeetingResponseDialog extends MAMDialogFragment
{
    public enum SendOption
    {
        SendNow, SendWithComment, DoNotSend
    }

    public enum MeetingResponse
    {
        /**
         * Each code equals the constant's ordinal, which onMAMCreate depends on when it restores a
         * saved code through values()[code]; reordering or renumbering would restore the wrong
         * response. toString returns the code, so Decline prints as 3.
         */
        NotResponded(0), Accept(1), Tentative(2), Decline(3);

        private final int code;

        MeetingResponse(int code) { this.code = code; }
        public int getCode() { return code; }

        @Override
        public String toString() {  return Integer.toString(code); }
    }

    public interface OnResponseSelectedListener
    {
        public void onSelect(MeetingResponse response, SendOption option);
    }

    private MeetingResponse response;
    private OnResponseSelectedListener responseListener;

    public void setResponseListener(OnResponseSelectedListener listener)
    {
        responseListener = listener;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        // The field stays set when the same instance is reused, so only an instance created
        // without show reads the saved code.
        if (response == null && savedInstanceState != null)
        {
            final int codeValue = savedInstanceState.getInt("meetingResponse");
            response = MeetingResponse.values()[codeValue];
        }

        // A recreated dialog rebuilds its listener from the arguments set by sendResponse.
        if (responseListener == null && getArguments() != null)
        {
            final Bundle args = getArguments();
            final Activity activity = getActivity();
            responseListener = (r, option) -> showResponseToast(r, option, activity,
                    args.getLong("accountId"), args.getLong("messageId"), args.getString("messageUID"));
        }

        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState)
    {
        // response is set by show(FragmentManager, MeetingResponse), so the dialog must have been
        // shown that way or restored before state is saved; otherwise getCode fails on null.
        outState.putInt("meetingResponse", response.getCode());
        super.onMAMSaveInstanceState(outState);
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState)
    {
        final MeetingResponseDialog dialog = this;
        TypedArray optionsArray;

        // NotResponded has no option list of its own and uses the accept options; a null response
        // fails here.
        switch (response)
        {
            case Accept:
                optionsArray = getResources().obtainTypedArray(R.array.meeting_accept_response_options);
                break;
            case Tentative:
                optionsArray = getResources().obtainTypedArray(R.array.meeting_maybe_response_options);
                break;
            case Decline:
                optionsArray = getResources().obtainTypedArray(R.array.meeting_decline_response_options);
                break;
            default:
                optionsArray = getResources().obtainTypedArray(R.array.meeting_accept_response_options);
        }

        Spannable titleEntries[] = new Spannable[optionsArray.length()];

        for (int i = 0; i < optionsArray.length(); i++)
        {
            String item = optionsArray.getString(i);
            titleEntries[i] = new SpannableString(item);
        }

        // The TypedArray is recycled only after every string has been copied out, because it must
        // not be read once recycled.
        optionsArray.recycle();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // No row is preselected (-1). Rows 0, 1 and 2 map to send now, send with a comment and do
        // not send, so the resource arrays must list the options in that order; any other row only
        // dismisses.
        builder.setSingleChoiceItems(titleEntries, -1, (d, item) -> {
            switch (item) {
                case 0:
                    dialog.responseListener.onSelect(dialog.response, SendOption.SendNow);
                    break;
                case 1:
                    dialog.responseListener.onSelect(dialog.response, SendOption.SendWithComment);
                    break;
                case 2:
                    dialog.responseListener.onSelect(dialog.response, SendOption.DoNotSend);
                    break;
                default:
                    break;
            }
            // Dismisses after every tap, unmapped rows included.
            dialog.dismiss();
        })
                .setNegativeButton(getResources().getString(android.R.string.cancel), (d, item) -> dialog.dismiss())
                .setTitle(getResources().getString(R.string.meeting_response_dialog_title));

        return builder.create();
    }

    public static MeetingResponseDialog newInstance()
    {
        MeetingResponseDialog meetingResponseDialog = new MeetingResponseDialog();
        return meetingResponseDialog;
    }

    public void show(FragmentManager fragmentManager, MeetingResponse selectedResponse)
    {
        // Set before super.show so that onMAMCreateDialog and onMAMSaveInstanceState find it.
        response = selectedResponse;
        super.show(fragmentManager, "MeetingResponseDialog");
    }

    public static void sendResponse(final MeetingResponse selectedResponse, final long accountId,
                                    Activity context, final long messageId, final String messageUID, String disablePrompt)
    {
        // Recorded for every response, NotResponded included, and before the prompt decision.
        RatingHelper.recordEvent(RatingHelper.RatingEvent.EVENT_RESPONDED, UserContext.isOnline(context));
        // NotResponded sends no analytics event.
        switch (selectedResponse)
        {
            case Accept:
                AnalyticsReporter.sendEvent("Feeds", "Feeds Calendar Invite Accepted", null, -1, context);
                break;
            case Tentative:
                AnalyticsReporter.sendEvent("Feeds", "Feeds Calendar Invite Tentative", null, -1, context);
                break;
            case Decline:
                AnalyticsReporter.sendEvent("Feeds", "Feeds Calendar Invite Declined", null, -1, context);
                break;
        }

        // Ask how to send the response unless no response was requested.
        if (!"0".equals(disablePrompt))
        {
            // The ids are held both in this lambda and in the dialog's arguments, and the lambda
            // also captures the activity.
            final OnResponseSelectedListener cl = (response, option) -> MeetingResponseDialog.showResponseToast(response, option, context, accountId, messageId, messageUID);
            final MeetingResponseDialog dialog = newInstance();
            final Bundle args = new Bundle();
            args.putLong("accountId", accountId);
            args.putLong("messageId", messageId);
            args.putString("messageUID", messageUID);
            dialog.setArguments(args);
            dialog.setResponseListener(cl);
            dialog.show(context.getFragmentManager(), selectedResponse);
        }
        else
        {
            // With the prompt off, the response is sent with DoNotSend and a general toast takes
            // the place of the per-response one.
            AccountUtils.sendMeetingResponse(context, messageId, selectedResponse, SendOption.DoNotSend);
            CommonUtils.showToastResource(context, R.string.meeting_response_not_requested);
        }
    }

    /**
     * Picks the toast text first; NotResponded returns before anything is sent.
     */
    private static void showResponseToast(final MeetingResponse response, final SendOption option, final Context context, final long accountId, final long messageId, final String messageUID)
    {
        int messageId2;
        switch (response)
        {
            case Accept:
                messageId2 = R.string.message_view_invite_toast_yes;
                break;
            case Tentative:
                messageId2 = R.string.message_view_invite_toast_maybe;
                break;
            case Decline:
                messageId2 = R.string.message_view_invite_toast_no;
                break;
            case NotResponded:
                return;
            default:
                messageId2 = -1;
        }

        switch (option)
        {
            // With a comment, the compose screen starts once the intent has been built, and no
            // toast is shown here.
            case SendWithComment:
                MessageCompose.createMeetingResponseIntent(context, accountId, response, messageId, messageUID,
                        meetingResponseIntent -> MessageCompose.startCompose(context, meetingResponseIntent));
                break;
            case SendNow:
            case DoNotSend:
                // Both plain options send through AccountUtils with the option passed on, then
                // show the per-response toast.
                AccountUtils.sendMeetingResponse(context, messageId, response, option);
                CommonUtils.showToastResource(context, messageId2);
                break;
        }
    }
}
