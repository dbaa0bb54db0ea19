/*
 * Measures the invite list-item layout once per list width and keeps its child positions, so rows
 * can draw text and icons at fixed coordinates without inflating the layout for each row. obtain
 * inflates calendar_invite_list_item, measures and lays it out at exactly the requested size, then
 * copies each child's left and top offsets and its width into fields. Text fields store a baseline
 * Y, found by subtracting the paint's ascent. In right-to-left mode the X values are mirrored
 * against the width, and results stay in a static map keyed by width until clearCache empties it.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Read positions and cache them in a global cache.
 */
public class CalendarInviteLayoutCache {
  /**
   * Coordinates are in pixels relative to the item's top-left corner; for text fields Y is the
   * baseline, and for icons it is the top edge.
   */
  int badgeX, badgeY;
  int meetingNameX, meetingNameY, meetingNameWidth;

  int fromX, fromY, fromWidth;
  int calendarIconX, calendarIconY;
  int detailsLine1X, detailsLine1Y, detailsLine1Width;
  int detailsLine2X, detailsLine2Y, detailsLine2Width;
  int detailsLine3X, detailsLine3Y, detailsLine3Width;
  int availabilityX, availabilityY, availabilityWidth;

  int locationIconX, locationIconY, locationX, locationY, locationWidth;

  /**
   * Keyed only by width, so a later obtain with the same width but another height returns the
   * entry measured with the first height.
   */
  private static SparseArray<CalendarInviteLayoutCache> cache = new SparseArray<CalendarInviteLayoutCache>();

  private CalendarInviteLayoutCache() {

  }

  /**
   * Drops every entry, so each width is measured afresh on its next obtain.
   */
  static void clearCache() {
    cache.clear();
  }

  static CalendarInviteLayoutCache obtain(Context context, int width, int height, Paint meetingNamePaint,
                                          Paint fromPaint, Paint detailsPaint, Paint availabilityPaint) {
    CalendarInviteLayoutCache calendarInviteLayoutCache = cache.get(width);
    if (calendarInviteLayoutCache == null) {
      calendarInviteLayoutCache = new CalendarInviteLayoutCache();

      cache.put(width, calendarInviteLayoutCache);

      // Inflated without a parent and used only for measuring; the view is not kept after the
      // offsets are read.
      View inviteCardView = LayoutInflater.from(context).inflate(R.layout.calendar_invite_list_item, null);

      int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

      // Measuring and laying out at EXACTLY the given size gives the offsets that a real row of
      // this width and height would get.
      inviteCardView.measure(widthSpec, heightSpec);
      inviteCardView.layout(0, 0, width, height);

      // badge
      ImageView badge = (ImageView) citrix.android.view.View.findViewById(inviteCardView, R.id.badge);
      calendarInviteLayoutCache.badgeX = ViewUtils.getLeftOffset(badge);
      calendarInviteLayoutCache.badgeY = ViewUtils.getTopOffset(badge);

      // Meeting name
      TextView meetingName = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.meeting_name);
      calendarInviteLayoutCache.meetingNameX = ViewUtils.getLeftOffset(meetingName);
      // Paint.ascent() is negative, so subtracting it moves from the view's top down to the text
      // baseline. For example, a top of 20 and an ascent of -11.6, rounded to -12, give Y = 32,
      // the baseline that canvas text drawing takes.
      calendarInviteLayoutCache.meetingNameY = ViewUtils.getTopOffset(meetingName) -
          Math.round(meetingNamePaint.ascent());
      calendarInviteLayoutCache.meetingNameWidth = ViewUtils.getWidthWithMargins(meetingName, false);

      // From
      TextView from = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.from);
      calendarInviteLayoutCache.fromX = ViewUtils.getLeftOffset(from);
      calendarInviteLayoutCache.fromY = ViewUtils.getTopOffset(from) - Math.round(fromPaint.ascent());
      calendarInviteLayoutCache.fromWidth = ViewUtils.getWidthWithMargins(from, false);

      // calendar
      ImageView calendarIcon = (ImageView) citrix.android.view.View.findViewById(inviteCardView, R.id.calender_icon);
      calendarInviteLayoutCache.calendarIconX = ViewUtils.getLeftOffset(calendarIcon);
      calendarInviteLayoutCache.calendarIconY = ViewUtils.getTopOffset(calendarIcon);

      // Details line 1
      TextView detailsLine1 = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.details_line1);
      calendarInviteLayoutCache.detailsLine1X = ViewUtils.getLeftOffset(detailsLine1);
      calendarInviteLayoutCache.detailsLine1Y = ViewUtils.getTopOffset(detailsLine1) -
          Math.round(detailsPaint.ascent());
      calendarInviteLayoutCache.detailsLine1Width = ViewUtils.getWidthWithMargins(detailsLine1, false);

      // Details line 2
      TextView detailsLine2 = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.details_line2);
      calendarInviteLayoutCache.detailsLine2X = ViewUtils.getLeftOffset(detailsLine2);
      calendarInviteLayoutCache.detailsLine2Y = ViewUtils.getTopOffset(detailsLine2) -
          Math.round(detailsPaint.ascent());
      calendarInviteLayoutCache.detailsLine2Width = ViewUtils.getWidthWithMargins(detailsLine2, false);

      // Details line 3
      TextView detailsLine3 = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.details_line3);
      calendarInviteLayoutCache.detailsLine3X = ViewUtils.getLeftOffset(detailsLine3);
      calendarInviteLayoutCache.detailsLine3Y = ViewUtils.getTopOffset(detailsLine3) -
          Math.round(detailsPaint.ascent());
      calendarInviteLayoutCache.detailsLine3Width = ViewUtils.getWidthWithMargins(detailsLine3, false);

      // availability
      TextView availability = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.availability);
      // For availability, X is taken at the view's right edge, its left offset plus its width with
      // margins, rather than at its left edge.
      calendarInviteLayoutCache.availabilityX = ViewUtils.getLeftOffset(availability) +
          ViewUtils.getWidthWithMargins(availability, false);
      calendarInviteLayoutCache.availabilityY = ViewUtils.getTopOffset(availability) -
          Math.round(availabilityPaint.ascent());
      calendarInviteLayoutCache.availabilityWidth = ViewUtils.getHeightWithMargins(availability, false);

      // location
      ImageView locationIcon = (ImageView) citrix.android.view.View.findViewById(inviteCardView, R.id.location_icon);
      calendarInviteLayoutCache.locationIconX = ViewUtils.getLeftOffset(locationIcon);
      calendarInviteLayoutCache.locationIconY = ViewUtils.getTopOffset(locationIcon);

      TextView location = (TextView) citrix.android.view.View.findViewById(inviteCardView, R.id.location);
      calendarInviteLayoutCache.locationX = ViewUtils.getLeftOffset(location);
      // Location text uses the details paint for its baseline, just as the three details lines do.
      calendarInviteLayoutCache.locationY = ViewUtils.getTopOffset(location) - Math.round(detailsPaint.ascent());
      calendarInviteLayoutCache.locationWidth = ViewUtils.getWidthWithMargins(location, false);

      // In RTL each X is mirrored across the width. Icons also subtract their own width so X stays
      // their left edge: with width 400, a badge at 16 that is 24 wide gives 400 - 16 - 24 = 360.
      // Text X becomes width minus the left offset, so for text it marks the mirrored edge rather
      // than a left edge.
      if (DeviceUtils2.isRtl()) {
        calendarInviteLayoutCache.badgeX = width - calendarInviteLayoutCache.badgeX - badge.getWidth();
        calendarInviteLayoutCache.meetingNameX = width - calendarInviteLayoutCache.meetingNameX;
        calendarInviteLayoutCache.fromX = width - calendarInviteLayoutCache.fromX;
        calendarInviteLayoutCache.calendarIconX = width - calendarInviteLayoutCache.calendarIconX -
            calendarIcon.getWidth();
        calendarInviteLayoutCache.detailsLine1X = width - calendarInviteLayoutCache.detailsLine1X;
        calendarInviteLayoutCache.detailsLine2X = width - calendarInviteLayoutCache.detailsLine2X;
        calendarInviteLayoutCache.detailsLine3X = width - calendarInviteLayoutCache.detailsLine3X;
        calendarInviteLayoutCache.availabilityX = width - calendarInviteLayoutCache.availabilityX;
        calendarInviteLayoutCache.locationIconX = width - calendarInviteLayoutCache.locationIconX -
            locationIcon.getWidth();
        calendarInviteLayoutCache.locationX = width - calendarInviteLayoutCache.locationX;


      }
    }
    // A cached entry is returned unchanged; the paints are used only when an entry is first built.
    return calendarInviteLayoutCache;
  }
}
