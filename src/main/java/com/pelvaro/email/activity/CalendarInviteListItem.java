/*
 * Draws one meeting-invitation row by hand on a canvas. setMeetingInfo parses the invite's header
 * text into a title, location, organizer and up to three detail lines, and requests layout only
 * when one of them changed. The paints, bitmaps, labels and natural row height are class-wide
 * statics that init loads once and clearCache resets. getCoordinates fetches the positions and
 * widths for the measured size, layoutContent then ellipsizes each string to those widths, and
 * drawContent paints the results, so each step depends on the one before it.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.emailcommon.BitmapLoader;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.mail.availability.Availability;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.google.common.base.Objects;

import java.util.TimeZone;

public class CalendarInviteListItem extends ListItemView {

    //It is the content of the meeting request mail.
    String meetingInfo;
    //Start time of the meeting
    long startTime;
    @VisibleForTesting
    CharSequence title;
    @VisibleForTesting
    CharSequence location;
    @VisibleForTesting
    CharSequence whenLine;
    @VisibleForTesting
    CharSequence whereLine;
    @VisibleForTesting
    CharSequence notesLine;
    String organizer;
    // The invitation mail, its event and the address of the account it came to; the binder fills
    // them with the rest of the row.
    long messageId = -1L;
    long eventId = -1L;
    String accountEmail;

    /**
     * Positions and widths for the current measured size; null until getCoordinates runs.
     */
    private CalendarInviteLayoutCache layout;

    /**
     * Organizer picture; null draws the shared default image.
     */
    Bitmap photo = null;
    /**
     * CONFLICTING selects the conflict paint and label; any other value draws the available style.
     */
    Availability availability = Availability.AVAILABLE;

    /**
     * Shared by every row and set up once in init, so a change to one paint shows in all rows.
     */
    private static final TextPaint titlePaint = new TextPaint();
    private static final TextPaint invitedByPaint = new TextPaint();
    private static final TextPaint detailsPaint = new TextPaint();
    private static final TextPaint availablePaint = new TextPaint();
    private static final TextPaint conflictPaint = new TextPaint();

    /**
     * Guards init so the statics load once, until clearCache clears the flag.
     */
    private static boolean resourcesLoaded;

    private static Bitmap eventIcon;
    private static Bitmap defaultPhoto;
    private static Bitmap locationIcon;

    private static String noTitleLabel;
    private static String noLocationLabel;
    private static String availableLabel;
    private static String conflictLabel;

    private static float availabilityPadding;
    private static float availabilityRadius;

    /**
     * Natural row height from init, used by measureHeight when the parent does not fix the height.
     */
    private static int listItemHeight;

    /**
     * Ellipsized strings built by layoutContent and drawn by drawContent.
     */
    private CharSequence titleText;
    private CharSequence locationText;
    private CharSequence whenText;
    private CharSequence whereText;
    private CharSequence notesText;
    private CharSequence invitedByText;


    public CalendarInviteListItem(Context context) {
        super(context);
    }

    public CalendarInviteListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarInviteListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateBackground() {
        requestLayout();
    }

    @Override
    public void init(Context context) {
        // Only the first row to init loads resources; later rows reuse them even if their context
        // differs.
        if (!resourcesLoaded) {
            Resources res = citrix.android.content.Context.getResources(context);
            availabilityPadding = res.getDimension(R.dimen.availability_padding);
            availabilityRadius = res.getDimension(R.dimen.availability_radius);
            float availabilityTextSize = res.getDimension(R.dimen.availability_text_size);
            noTitleLabel = res.getString(R.string.no_title_label);
            noLocationLabel = res.getString(R.string.no_location_label);
            availableLabel = res.getString(R.string.status_available);
            conflictLabel = res.getString(R.string.status_conflict);
            eventIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_event_read_svg);
            defaultPhoto = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_profile_default_grey_svg);
            locationIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_location_grey_svg);
            int fromColor = res.getColor(R.color.snippet_text_color);
            int meetingDetailsColor = res.getColor(R.color.app_text_grey);
            detailsPaint.setTypeface(Typeface.DEFAULT);
            detailsPaint.setAntiAlias(true);
            detailsPaint.setTextSize(res
                    .getDimension(R.dimen.calendar_list_item_meeting_details_text_size));
            detailsPaint.setColor(meetingDetailsColor);
            availablePaint.setTypeface(Typeface.DEFAULT);
            availablePaint.setAntiAlias(true);
            availablePaint.setTextSize(availabilityTextSize);
            availablePaint.setColor(res.getColor(R.color.available_text_color));
            availablePaint.setStyle(Paint.Style.STROKE);
            conflictPaint.setTypeface(Typeface.DEFAULT);
            conflictPaint.setAntiAlias(true);
            conflictPaint.setTextSize(availabilityTextSize);
            conflictPaint.setColor(res.getColor(R.color.conflict_text_color));
            conflictPaint.setStyle(Paint.Style.STROKE);
            titlePaint.setTypeface(Typeface.DEFAULT);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(res
                    .getDimension(R.dimen.calendar_list_item_meeting_title_text_size));
            titlePaint.setColor(res.getColor(R.color.calendar_list_item_meeting_title_color));
            invitedByPaint.setTypeface(Typeface.DEFAULT);
            invitedByPaint.setAntiAlias(true);
            invitedByPaint.setTextSize(res
                    .getDimension(R.dimen.calendar_list_item_invited_by_text_size));
            invitedByPaint.setColor(fromColor);

            // Alignment is fixed at load time, so a direction change is picked up only after
            // clearCache and a new init.
            if (DeviceUtils2.isRtl()) {
                detailsPaint.setTextAlign(Paint.Align.RIGHT);
                availablePaint.setTextAlign(Paint.Align.RIGHT);
                conflictPaint.setTextAlign(Paint.Align.RIGHT);
                titlePaint.setTextAlign(Paint.Align.RIGHT);
                invitedByPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                detailsPaint.setTextAlign(Paint.Align.LEFT);
                availablePaint.setTextAlign(Paint.Align.LEFT);
                conflictPaint.setTextAlign(Paint.Align.LEFT);
                titlePaint.setTextAlign(Paint.Align.LEFT);
                invitedByPaint.setTextAlign(Paint.Align.LEFT);
            }

            // Text height of one title line, one invited-by line and four lines at the details
            // size.
            float fontHeight =
                    CommonUtils.fontHeight(titlePaint)
                    + CommonUtils.fontHeight(invitedByPaint) + (CommonUtils.fontHeight(detailsPaint) * 4.0F);

            // For example, margins of 8 top and bottom (16), an invited-by margin of 4, a
            // when/where margin of 6 counted twice (12) and a font height of 100.7 truncated to
            // 100 give 132 pixels.
            listItemHeight =
                res.getDimensionPixelSize(R.dimen.calendar_list_item_top_bottom_margin) * 2
                + res.getDimensionPixelSize(R.dimen.calendar_list_item_invited_by_top_margin)
                + res.getDimensionPixelSize(R.dimen.calendar_list_item_when_where_top_margin) * 2
                        + (int)fontHeight;

            resourcesLoaded = true;
        }
    }

    /**
     * Drops cached layouts and makes the next init reload labels, bitmaps and paint settings.
     */
    public static void clearCache() {
        CalendarInviteLayoutCache.clearCache();
        resourcesLoaded = false;
    }

    /**
     * Passing invalidate as true requests layout even when no parsed value changed.
     */
    public void setMeetingInfo(String meetingInfo, boolean invalidate) {
        boolean stuffChanged = false;
        this.meetingInfo = meetingInfo;
        if (meetingInfo != null) {
            MailHeaders meetingHeaders = new MailHeaders(meetingInfo);
            //Update the start time
            if (!TextUtils.isEmpty(meetingHeaders.dtStart)) {
                CharSequence oldWhen = whenLine;
                CharSequence oldWhere = whereLine;
                CharSequence oldNotes = notesLine;
                startTime = CommonUtils.parseIsoDateMillis(meetingHeaders.dtStart);
                String when = AccountUtils.formatMeetingTime(context, meetingHeaders, false, false);
                // For "Mon 10:00\nRoom 4\nBring notes\nmore" the lines are "Mon 10:00", "Room 4"
                // and "Bring notes\nmore", so later newlines stay in the notes; with one newline
                // the notes are empty, and with none the where and notes lines are empty.
                int firstNewlineIndex = when.indexOf("\n");
                    if (firstNewlineIndex != -1) {
                        whenLine = when.substring(0, firstNewlineIndex);
                        int secondNewlineIndex = when.indexOf("\n", firstNewlineIndex + 1);
                        if (secondNewlineIndex != -1) {
                            whereLine = when.substring(firstNewlineIndex + 1, secondNewlineIndex);
                            notesLine = when.substring(secondNewlineIndex + 1);
                        } else {
                            whereLine = when.substring(firstNewlineIndex + 1);
                            notesLine = "";
                        }
                    } else {
                        whenLine = when;
                        whereLine = "";
                        notesLine = "";
                    }
                // Compares against the lines captured before parsing, so a repeated identical time
                // does not count as a change.
                stuffChanged = !Objects.equal(oldWhen, whenLine) || !Objects.equal(oldWhere, whereLine)
                        || !Objects.equal(oldNotes, notesLine);

            }
            // Only real changes to time, title, location or organizer trigger relayout, so rebinding
            // the same invite avoids extra work.
            if (!Objects.equal(title, meetingHeaders.title)) {
                // The meeting title has changed
                stuffChanged = true;
                title = meetingHeaders.title;
            }
            if (!Objects.equal(location, meetingHeaders.location)) {
                // The meeting location has changed
                stuffChanged = true;
                location = meetingHeaders.location;
            }
            if (!Objects.equal(organizer, meetingHeaders.organizer)) {
                // The organizer has changed
                stuffChanged = true;
                organizer = meetingHeaders.organizer;
            }
        }
        resetState();
        // A null title always requests layout, even when nothing else changed.
        if (invalidate || stuffChanged || title == null) {
            requestLayout();
        }
    }

    @Override
    public void getCoordinates() {
        // Every later layout and draw step reads coordinates and widths only from this object.
        layout = CalendarInviteLayoutCache.obtain(context, measuredWidth, measuredHeight,
                titlePaint, invitedByPaint, detailsPaint, availablePaint);
    }

    @Override
    public void layoutContent() {
        // An empty title falls back to the no-title label, then is cut with an ellipsis at the end
        // to fit meetingNameWidth.
        final CharSequence title = TextUtils.isEmpty(this.title) ? noTitleLabel : this.title;
        titleText =
               TextUtils.ellipsize(title, titlePaint, layout.meetingNameWidth, TextUtils.TruncateAt.END);

        final CharSequence location = TextUtils.isEmpty(this.location) ? noLocationLabel : this.location;
        locationText =
                TextUtils.ellipsize(location, detailsPaint, layout.locationWidth, TextUtils.TruncateAt.END);

        // Each detail line gets its own width, and a null line becomes an empty string.
        whenText = ellipsizeLine(whenLine, layout.detailsLine1Width);
        whereText = ellipsizeLine(whereLine, layout.detailsLine2Width);
        notesText = ellipsizeLine(notesLine, layout.detailsLine3Width);

        // With no sender the line is blank; otherwise the label and sender are joined first and
        // ellipsized as a whole, so a long sender loses its tail.
        if (TextUtils.isEmpty(getSender())) {
            invitedByText = "";
        } else {
            StringBuilder str = new StringBuilder();
            str.append(citrix.android.content.Context.getString(context,
                    R.string.calendar_invite_item_invited_by))
               .append(getSender());
            invitedByText =
                    TextUtils.ellipsize(str.toString(), invitedByPaint, layout.fromWidth,
                            TextUtils.TruncateAt.END);
        }
    }

    /**
     * Cuts a detail line with the details paint and turns null into an empty string.
     */
    private CharSequence ellipsizeLine(CharSequence inLine, float width) {
        CharSequence outLine;
        if (inLine == null) {
            outLine = "";
        } else {
            outLine = TextUtils.ellipsize(inLine, detailsPaint, width, TextUtils.TruncateAt.END);
        }
        return outLine;
    }

    private void resetState() {
    }

    @Override
    public int measureHeight(int measureSpecHeight) {
        // EXACTLY returns the spec size, AT_MOST returns the smaller of the spec and
        // listItemHeight, and other modes return listItemHeight; for example, AT_MOST 100 with a
        // row height of 132 gives 100.
        int rc = measureSpecHeight;
        int heightMode = MeasureSpec.getMode(measureSpecHeight);
        int measuredHeight = MeasureSpec.getSize(measureSpecHeight);
        rc = measuredHeight;
        if (heightMode != MeasureSpec.EXACTLY) {
            // Must be within the confines of this view
            rc = listItemHeight;
            if (heightMode == MeasureSpec.AT_MOST) {
                // We can be less than this size and that's all
                if (measuredHeight < listItemHeight) {
                    rc = measuredHeight;
                }
            }
        }
        return rc;
    }

    @Override
    public boolean isSelectable() {
        // Invitation rows never report themselves as selectable or selected.
        return false;
    }

    @Override
    public boolean isItemSelected() {
        return false;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Later calls paint over earlier ones wherever their areas overlap.
        drawPhoto(canvas);
        drawTitle(canvas);
        drawInvitedBy(canvas);
        drawEventIcon(canvas);
        drawWhen(canvas);
        drawWhere(canvas);
        drawNotes(canvas);
        drawAvailability(canvas);

        // locationText is set by layoutContent, which falls back to the no-location label when the
        // location is empty.
        if (locationText != null) {
            drawLocationIcon(canvas);
            drawLocation(canvas);
        }
    }

    private void drawLocation(Canvas canvas) {
        canvas.drawText(locationText, 0, locationText.length(), layout.locationX, layout.locationY,
                detailsPaint);
    }

    private void drawLocationIcon(Canvas canvas) {
        canvas.drawBitmap(locationIcon, layout.locationIconX, layout.locationIconY, null);
    }

    /**
     * Draws a rounded outline box with the status label centered in it, right-anchored at
     * layout.availabilityX.
     */
    private void drawAvailability(final Canvas canvas) {
        TextPaint availabilityPaint = availablePaint;
        String availabilityText = availableLabel;
        if (availability == Availability.CONFLICTING) {
            availabilityPaint = conflictPaint;
            availabilityText = conflictLabel;
        }

        // Calculate the 'deviation' for rtl mode
        int deviationWhileTakingRTLIn =
                (int)(availabilityPaint.measureText(availabilityText) + availabilityPadding * 2);
        // In left-to-right mode the box spans from 52 before layout.availabilityX up to it; the
        // RTL branch sets the left coordinate to 52 past it while the right coordinate stays at
        // layout.availabilityX.
        int availabilityX = layout.availabilityX - deviationWhileTakingRTLIn;

        // Will be different only for rtl mode
        if (DeviceUtils2.isRtl()) {
            availabilityX = layout.availabilityX + deviationWhileTakingRTLIn;
        }

        // The box height is layout.availabilityWidth.
        Rect availablityRect =
                new Rect(availabilityX, layout.availabilityY, layout.availabilityX,
                        layout.availabilityY + layout.availabilityWidth);
        canvas.drawRoundRect(availablityRect.left, availablityRect.top, availablityRect.right,
                availablityRect.bottom, availabilityRadius, availabilityRadius, availabilityPaint);
        Rect textBounds = new Rect();
        availabilityPaint.getTextBounds(availabilityText, 0,
                availabilityText.length(), textBounds);
        // Centers the text horizontally by splitting the spare width equally; in RTL it is
        // measured from the right edge because the paint is right-aligned.
        int availabilityTextX = availablityRect.left + (availablityRect.width() - textBounds.width()) / 2;

        if (DeviceUtils2.isRtl()) {
            availabilityTextX = availablityRect.right - (availablityRect.width() - textBounds.width()) / 2;
        }

        // The baseline is the box top plus half of the box height plus the text height, which
        // centers the glyph bounds vertically.
        canvas.drawText(availabilityText, availabilityTextX,
                availablityRect.top + (availablityRect.height() + textBounds.height()) / 2, availabilityPaint);
    }

    private void drawWhen(final Canvas canvas) {
        canvas.drawText(whenText, 0, whenText.length(), layout.detailsLine1X,
                layout.detailsLine1Y, detailsPaint);
    }

    private void drawWhere(final Canvas canvas) {
        canvas.drawText(whereText, 0, whereText.length(), layout.detailsLine2X,
                layout.detailsLine2Y, detailsPaint);
    }

    private void drawNotes(final Canvas canvas) {
        canvas.drawText(notesText, 0, notesText.length(), layout.detailsLine3X,
                layout.detailsLine3Y, detailsPaint);
    }

    private void drawEventIcon(Canvas canvas) {
        canvas.drawBitmap(eventIcon, layout.calendarIconX, layout.calendarIconY, null);
    }

    private void drawPhoto(Canvas canvas) {
        // Falls back to the shared default picture when no photo is set.
        Bitmap bitmap = photo == null ? defaultPhoto : photo;
        canvas.drawBitmap(bitmap, layout.badgeX, layout.badgeY, null);
    }

    private void drawInvitedBy(Canvas canvas) {
        canvas.drawText(invitedByText, 0, invitedByText.length(), layout.fromX, layout.fromY,
                invitedByPaint);
    }

    private void drawTitle(final Canvas canvas) {
        canvas.drawText(titleText, 0, titleText.length(), layout.meetingNameX,
                layout.meetingNameY, titlePaint);
    }

    /**
     * Re-parses the stored headers and, for an all-day event ("1"), shifts the start time by the
     * calendar's time zone before building the text from the To and Cc recipients and the account
     * address.
     */
    public String getMeetingInfoString() {
        MailHeaders headers = new MailHeaders(meetingInfo);
        long startTime = CommonUtils.parseIsoDateMillis(headers.dtStart);
        if ("1".equals(headers.allDay)) { //All day event, adjust the start time for timezone
            startTime = AccountUtils.adjustAllDayTime(startTime, TimeZone.getTimeZone(
                    CalendarUtils.getTimeZone(context, (Runnable) null)));
        }
        return CommonUtils.buildMeetingInfo(meetingInfo, getTo(), getCc(), accountEmail,
                startTime);
    }
}
