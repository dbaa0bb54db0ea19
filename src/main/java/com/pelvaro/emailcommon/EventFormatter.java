/*
 * Builds display and accessibility strings for mail and calendar screens, mostly by loading a
 * string resource through citrix.android.content.Context.getString and filling it with
 * String.format. Address lists are parsed with EmailAddress.parse, then lower-cased and joined
 * with commas. Numeric importance and calendar item type codes map to labels, and any code without
 * a case returns null. All methods are static and keep no state.
 */
package com.pelvaro.emailcommon;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper method for populating the strings in event sepcific UI
 *
 */
public class EventFormatter
{
    public static String formatAddressList(final String addresses)
    {
        return joinLowercaseAddresses(EmailAddress.parse(addresses));
    }

    /**
     * Joins a list of addresses into a single string, delimited by commas. Each string is converted to lower case.
     *
     * @param addresses addresses to join into a string
     * @return String delimited by commas
     */
    public static String joinLowercaseAddresses(final EmailAddress[] addresses)
    {
        // An empty array gives an empty string from TextUtils.join; a null array fails in the
        // loop.
        final List<String> addressStrings = new ArrayList<>();
        for (final EmailAddress addr : addresses)
        {
            // Lower-casing uses the root locale, so the result is the same on every device
            // locale.
            addressStrings.add(addr.getAddress().toLowerCase(Locale.ROOT));
        }
        return TextUtils.join(",", addressStrings);
    }

    /**
     * Maps 0 to low, 1 to normal and 2 to high; any other value returns null, so callers must
     * handle a missing label.
     */
    public static String getImportanceLabel(final Context context, final int importance)
    {
        String label = null;

        switch (importance)
        {
            case 2:
                label = citrix.android.content.Context.getString(context, R.string.cd_mail_importance_high);
                break;
            case 0:
                label = citrix.android.content.Context.getString(context, R.string.cd_mail_importance_low);
                break;
            case 1:
                label = citrix.android.content.Context.getString(context, R.string.cd_mail_importance_normal);
                break;
        }
        return label;
    }

    /**
     * Maps 1 to invite, 2 to cancel, 3 to accept, 4 to reject and 5 to tentative; other codes, 0
     * among them, return null.
     */
    public static String getCalendarItemTypeLabel(final Context context, final int calendarItemType)
    {
        String calendarItemTypeLabel = null;

        switch (calendarItemType)
        {
            case 3:
                calendarItemTypeLabel = citrix.android.content.Context.getString(context, R.string.cd_calender_item_type_accept);
                break;
            case 4:
                calendarItemTypeLabel = citrix.android.content.Context.getString(context, R.string.cd_calender_item_type_reject);
                break;
            case 1:
                calendarItemTypeLabel = citrix.android.content.Context.getString(context, R.string.cd_calender_item_type_invite);
                break;
            case 2:
                calendarItemTypeLabel = citrix.android.content.Context.getString(context, R.string.cd_calender_item_type_cancel);
                break;
            case 5:
                calendarItemTypeLabel = citrix.android.content.Context.getString(context, R.string.cd_calender_item_type_tentative);
                break;
        }

        return calendarItemTypeLabel;
    }

    public static String formatContactSection(final Context context, final String sectionText, final int contactsInSectionCount)
    {
        // String.format uses the device's default locale, so the count is written in that locale's
        // digits.
        return String.format(citrix.android.content.Context.getString(context, R.string.cd_contact_section_format1), sectionText, contactsInSectionCount);
    }

    public static String formatContactDetailSection(final Context context, final String sectionLabel, final String sectionLabelDescription, final String sectionValue)
    {
        return String.format(citrix.android.content.Context.getString(context, R.string.cd_contact_detail_view_section_format1), sectionLabel, sectionLabelDescription, sectionValue);
    }

    public static String formatOrganizerLabel(final Context context, final String organizerName)
    {
        return String.format(citrix.android.content.Context.getString(context, R.string.cd_event_info_organizer), organizerName);
    }

    public static String formatInviteeCount(final Context context, final int inviteeCount)
    {
        return  String.format(citrix.android.content.Context.getString(context, R.string.cd_event_info_invitee_count), inviteeCount);
    }

    public static String formatInviteeTypeStatus(final Context context, final int inviteeType,
                                           final String statusDescr, final int inviteeStatus)
    {
        // inviteeStatus reaches the format as its decimal text, so 2 is passed as "2", while
        // inviteeType stays an int.
        return String.format(citrix.android.content.Context.getString(context, R.string.cd_event_invitee_type_status_mail),
                                inviteeType, statusDescr, String.valueOf(inviteeStatus));
    }

    public static String formatPrivateMeetingTitle(final Context context, final String originalTitle, final boolean isPrivate)
    {
        // When the meeting is not private, the title is returned unchanged and no resource is
        // loaded; "Standup" stays "Standup".
        return isPrivate ? String.format(citrix.android.content.Context.getString(context, R.string.cd_event_private_meeting), originalTitle) : originalTitle;
    }

    public static String formatEventDateTime(final Context context, final boolean isDay, final Long startTime, final Long endTime)
    {
        // The all-day flag is passed as the text "true" or "false" and the two times as boxed
        // Longs, so a null time reaches the format as null.
        return String.format(citrix.android.content.Context.getString(context, R.string.cd_event_info_date_time),
                String.valueOf(isDay), startTime, endTime);
    }

    public static String getAccessiblePickStartTime(final Context context, final long fromTime)
    {
        // The raw long value is appended rather than a formatted time, giving the label, then ",
        // 12345" for 12345.
        return citrix.android.content.Context.getString(context, R.string.accessibility_pick_start_time)
                + ", "
                + fromTime;
    }

    public static String getAccessiblePickEndTime(final Context context, final long toTime)
    {
        return citrix.android.content.Context.getString(context, R.string.accessibility_pick_end_time)
                + ", "
                + toTime;
    }
}
