/*
 * A list row for a calendar invite, inflating a composite layout that holds the invite item, a
 * divider, and accept, decline and tentative buttons. A single debounced listener maps the tapped
 * button to a meeting response. It forwards that response, with the message id, event id, account
 * email and organizer read from the invite item, to the InviteResponseListener given at
 * construction.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.common.DebouncedClickListener;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.mail.droid.cigna.R;

public class CalendarInviteItemView extends RelativeLayout {

    private CalendarInviteListItem calendarInviteListItem;
    private InviteResponseListener responseListener;
    private View divider;

    @VisibleForTesting
    DebouncedClickListener buttonClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            MeetingResponseDialog.MeetingResponse response = null;
            switch (v.getId()) {
                case R.id.accept_button_container:
                    response = MeetingResponseDialog.MeetingResponse.Accept;
                    break;
                case R.id.decline_button_container:
                    response = MeetingResponseDialog.MeetingResponse.Decline;
                    break;
                case R.id.tentative_button_container:
                    response = MeetingResponseDialog.MeetingResponse.Tentative;
                    break;
                default:
                    break;

            }

            if (response != null && responseListener != null) {
                // Values are read at click time, so the row reports whatever invite data its item
                // holds at that moment.
                long messageId = calendarInviteListItem.messageId;
                long eventId = calendarInviteListItem.eventId;
                String accountEmail = calendarInviteListItem.getEmail();
                String organizer = calendarInviteListItem.organizer;
                responseListener.onInviteResponse(response, messageId, eventId,
                        accountEmail, organizer);
            }
        }

        @Override
        public void onRapidClick() {

        }
    };

    public CalendarInviteItemView(InviteResponseListener responseListener, Context context) {
        super(context);
        this.responseListener = responseListener;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View view = LayoutInflater
                .from(context).inflate(R.layout.calendar_invite_list_item_composite, this, true);
        calendarInviteListItem = (CalendarInviteListItem) citrix.android.view.View.findViewById(view, R.id.list_item_normal);
        divider = citrix.android.view.View.findViewById(view, R.id.calendar_item_divider);

        citrix.android.view.View.findViewById(view, R.id.accept_button_container).setOnClickListener(buttonClickListener);
        citrix.android.view.View.findViewById(view, R.id.decline_button_container).setOnClickListener(buttonClickListener);
        citrix.android.view.View.findViewById(view, R.id.tentative_button_container).setOnClickListener(buttonClickListener);
    }

    public CalendarInviteListItem getCalendarInviteListItemData() {
        return calendarInviteListItem;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    void setDividerVisibility(int visibility){
        divider.setVisibility(visibility);
    }

    @VisibleForTesting
    int getDividerVisibility() {
        return divider.getVisibility();
    }


    public interface InviteResponseListener {
        public void onInviteResponse(MeetingResponseDialog.MeetingResponse meetingResponse,
                                     long messageId, long eventId, String accountId, String organizer);
    }
}
