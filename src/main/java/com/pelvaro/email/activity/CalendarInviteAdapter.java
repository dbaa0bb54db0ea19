/*
 * Feeds rows of a calendar-invite cursor into item views and passes what happens on them to one
 * Listener set through setCallback. Each item view is built with this adapter as its response
 * listener. An invite answer therefore travels from the view through onInviteResponse to
 * Listener.onInviteAction, while item clicks and footer clicks go to onViewClicked and
 * onCardEvent.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.pelvaro.emailcommon.MeetingResponseDialog;

/**
 * Adapter for calendar invites.
 */
public class CalendarInviteAdapter extends CursorListView implements CalendarInviteItemView.InviteResponseListener {

  public interface Listener {
    void onInviteAction(MeetingResponseDialog.MeetingResponse response, long messageId, long endTime, String attendeeName,
                        String attendeeEmail);

    void onViewClicked(CalendarInviteItemView view);

    void onCardEvent(FeedCard cardEvent);
  };

  private Listener listener;

  public CalendarInviteAdapter(Context context) {
    super(context);
  }

  /**
   * Method that is invoked when meeting response is given.
   */
  @Override
  public void onInviteResponse(MeetingResponseDialog.MeetingResponse response, long messageId, long endTime,
                               String attendeeName, String attendeeEmail) {
    // Unlike the other callbacks this one has no null check, so setCallback must have run before
    // any invite view can report a response.
    listener.onInviteAction(response, messageId, endTime, attendeeName, attendeeEmail);
  }

  /**
   * Sets the listener that receives invite responses, item clicks and card events.
   */
  public void setCallback(Listener listener) {
    this.listener = listener;
  }

  @Override
  void onFooterClicked(FeedCard cardEvent) {
    if (listener != null) {
      listener.onCardEvent(this);
    }
  }

  /**
   * Creates object to represent an invite in a feed card.
   */
  @Override
  public View createItemView(Context context, Cursor cursor) {
    return new CalendarInviteItemView(this, context);
  }

  @Override
  public void bindItemView(Context context, View view, Cursor cursor) {
    if (cursor instanceof CalendarInviteCursorBase.CalendarInviteCursor) {
      final CalendarInviteItemView itemView = (CalendarInviteItemView) view;
      CalendarInviteListItem listItem = itemView.getCalendarInviteListItemData();
      final int position = cursor.getPosition();

      // The divider is hidden on the last row shown, which is either the row at the display cap or
      // the cursor's last row. With a cap of 3 and 10 rows, position 2 has no divider; with a cap
      // of 3 and 2 rows, position 1 has none.
      boolean showDivider = ((position != getMaxItemsCount() - 1) && (position != cursor.getCount() - 1));
      itemView.setDividerVisibility(showDivider ? View.VISIBLE : View.GONE);

      listItem.updateBackground();
      CalendarInviteBinder.bindInvite(context, listItem, cursor, null);
    } else {
      // Binding accepts only the invite cursor type, and any other cursor is rejected at once.
      throw new IllegalArgumentException("Cursor is not instance of CalendarInviteCursor");
    }

  }

  @Override
  public void onItemClick(View view) {
    if (listener != null && view instanceof CalendarInviteItemView) {
      listener.onViewClicked((CalendarInviteItemView) view);
    }
  }
}
