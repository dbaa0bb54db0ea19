/*
 * Converts iCalendar text into a packed key-value string describing one event. parseIcsContents
 * parses the text with AxisModel and walks the top-level components in order. For each VTIMEZONE,
 * the STANDARD offset adjusts the working time zone. Only the first VEVENT is converted, through
 * the property helpers below, which read values with getPropertyValue and map codes through the
 * accessLevels and busyStatuses tables filled in init. Because the loop stops at that first
 * VEVENT, a VTIMEZONE takes effect only when it comes before the event.
 */
package com.pelvaro.calendar.ics

import android.text.TextUtils
import com.pelvaro.LogHelper
import com.pelvaro.calendar.Attendees
import com.pelvaro.calendar.Duration
import com.pelvaro.calendar.ics.AxisModel.Component
import com.pelvaro.emailcommon.mail.EmailAddress
import com.pelvaro.emailcommon.mail.KeyValueString
import com.pelvaro.exceptions.RecurrenceException
import com.pelvaro.exchange.utility.AccountUtils
import java.util.Locale
import java.util.TimeZone

object ICalendarUtility {

    /**
     * Returns null for null or empty input, for a calendar with no components, and when AxisModel
     * throws a FormatException. When there are components but no VEVENT, whatever the builder
     * yields with no entries is returned.
     */
    fun parseIcsContents(input: String?, accountEmailAddress: String): String? {

        LogHelper.debug(TAG_UTILITY, "Parsing ics data for: $input for account: $accountEmailAddress")

        if (TextUtils.isEmpty(input)) {
            LogHelper.debug(TAG_UTILITY, "input text is either null or empty so returning from parseIcsContents()")
            return null
        }

        var eventEntryString : String? = null;
        try {

            val eventDetailsItems = KeyValueString.KeyValueStringBuilder()
            val iCal = AxisModel.parse(input)
            val components = iCal.components
            if (components == null || components.size == 0) {
                LogHelper.debug(TAG_UTILITY, "No ICalendar components to parse ")
                return null
            }

            // TimeZone.getDefault returns a copy of the default zone, so the rawOffset changes
            // made by applyStandardOffset stay local to this call.
            var timeZone = TimeZone.getDefault()
            for (component in components) {
                if ("VTIMEZONE".equals(component!!.name, ignoreCase = true)) {
                    applyStandardOffset(component, timeZone)
                } else if ("VEVENT".equals(component!!.name, ignoreCase = true)) {
                    val dtStamp = getPropertyValue(component, "DTSTAMP")
                    val allDay = isAllDay(component)
                    val dtStart = getPropertyValue(component, "DTSTART")
                    // UTC start times and all-day events are read in UTC
                    if (!TextUtils.isEmpty(dtStart) && dtStart.endsWith("Z", ignoreCase = true) || allDay == "1") {
                        timeZone = UTC
                    }
                    val startTime = getStartTime(component, timeZone)
                    val endTime = getEndTime(component, timeZone)
                    val description = getDescription(component)
                    val organizer = getOrganizer(component)
                    val location = getPropertyValue(component, "LOCATION")
                    val uid = getPropertyValue(component, "UID")
                    val accessLevel = getAccessLevel(component)
                    val title = getPropertyValue(component, "SUMMARY")
                    val busyStatus = getBusyStatus(component)
                    // The fallback reminder depends on the all-day flag computed above, so
                    // isAllDay must run before this call.
                    val reminderMinutes = getReminderMinutes(component, allDay)
                    val rrule = getPropertyValue(component, "RRULE")
                    val attendees = getAttendees(component)
                    var attendeeList: String? = null
                    if (attendees != null) {
                        attendeeList = formatAttendees(attendees)
                    }
                    eventDetailsItems.put("DTSTAMP", dtStamp)
                    eventDetailsItems.put("DTSTART", startTime)
                    eventDetailsItems.put("REMINDER_MINUTES", reminderMinutes.toString())
                    eventDetailsItems.put("DTEND", endTime)
                    eventDetailsItems.put("ATTENDEES", EmailAddress.normalizeAddresses(EmailAddress.normalizeAddresses(attendeeList)))
                    // ORGMAIL is the only key left out when it would be blank, and RRULE is added
                    // only when present; the other keys are put even when their values are empty.
                    if (organizer != null) {
                        val organizerText = formatOrganizer(organizer)
                        if (!TextUtils.isEmpty(organizerText)) {
                            eventDetailsItems.put("ORGMAIL", organizerText)
                        }
                    }
                    eventDetailsItems.put("LOC", location)
                    eventDetailsItems.put("UID", uid)
                    eventDetailsItems.put("DESC", description)
                    // Every converted event gets a RESPONSE of "0".
                    eventDetailsItems.put("RESPONSE", "0")
                    eventDetailsItems.put("SENSITIVITY", accessLevel)
                    eventDetailsItems.put("STATUS", busyStatus)
                    if (!TextUtils.isEmpty(rrule)) {
                        eventDetailsItems.put("RRULE", rrule)
                    }
                    eventDetailsItems.put("ALLDAY", allDay)
                    eventDetailsItems.put("TITLE", title)
                    eventDetailsItems.put("OWNER_ACCOUNT", accountEmailAddress)
                    // Records the ID of the zone used to parse DTSTART and DTEND: "UTC" for UTC or
                    // all-day starts, otherwise the default zone's ID. Changing rawOffset does not
                    // change the ID.
                    eventDetailsItems.put("TIMEZONE", timeZone.id)
                    // Only the first event is converted
                    break
                }
            }

            eventEntryString = eventDetailsItems.toString()
            LogHelper.debug(TAG_UTILITY, "ics data converted to packed string : $eventEntryString")

        } catch (e: AxisModel.FormatException) {
            LogHelper.error(TAG_UTILITY, "ICalendar Format exception occurred while parsing ics contents : ${e.message}")
        }
        return eventEntryString
    }

    /**
     * A missing property yields an empty string rather than null, so callers test with
     * TextUtils.isEmpty.
     */
    fun getPropertyValue(parentComp: Component, name: String): String {
        var value = ""
        val property = parentComp.getProperty(name)
        if (property != null) value = property.value
        return value
    }

    /**
     * The patterns match the two-character escape of a backslash followed by n, as found in ICS
     * text. Runs of two or more escapes collapse first; the order matters, because replacing
     * single escapes first would leave no runs to collapse. For example, three escapes in a row
     * become two real newlines, and a lone escape becomes one.
     */
    private fun getDescription(parentComp: Component): String {
        var UNIX_NEWLINE_PATTERN_FOR_DESCRIPTION = "\\\\n"
        var WINDOWS_NEWLINE_PATTERN_FOR_DESCRIPTION = "(\\\\n){2,}"
        val description: String
        val descriptionText = getPropertyValue(parentComp, "DESCRIPTION")
        // Convert two or more consecutive newlines into two newlines (one blank line)
        description = Regex(WINDOWS_NEWLINE_PATTERN_FOR_DESCRIPTION).replace(descriptionText, "\n\n")
        // Convert any remaining single newlines into a single newline
        return Regex(UNIX_NEWLINE_PATTERN_FOR_DESCRIPTION).replace(description, "\n")
    }

    /**
     * Returns null when there is no ORGANIZER property. Otherwise the CN parameter, when
     * non-empty, becomes the display name.
     */
    fun getOrganizer(parentComp: Component): EmailAddress? {

        var emailAddress : EmailAddress? = null
        var email: String?
        val property = parentComp.getProperty("ORGANIZER")

        if (property != null) {
            var name: String? = null
            email = property.value
            val param = property.getParameter("CN")
            if (param != null && !TextUtils.isEmpty(param.value)) name = param.value
            if (!TextUtils.isEmpty(email)) {
                // For a value with a scheme prefix, such as mailto followed by a colon and the
                // address, only the segment after the first colon is kept.
                if (email!!.indexOf(":") != -1) {
                    val split = email!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    email = split[1]
                }
            }
            // An EmailAddress is built even when the value is empty; formatOrganizer then yields
            // an empty string, and ORGMAIL is skipped.
            emailAddress = EmailAddress(email, name)
        }

        return emailAddress

    }

    /**
     * Produces "Name <address>" when both parts are present, the name alone when there is no
     * address, the address alone when there is no name, and an empty string when both are missing.
     */
    private fun formatOrganizer(organizerAddress: EmailAddress): String {
        val organizer = StringBuilder()
        if (!TextUtils.isEmpty(organizerAddress.personal)) {
            organizer.append(organizerAddress.personal)
            if (!TextUtils.isEmpty(organizerAddress.address)) {
                organizer.append(" <")
                organizer.append(organizerAddress.address)
                organizer.append(">")
            }
        } else if (!TextUtils.isEmpty(organizerAddress.address)) {
            organizer.append(organizerAddress.address)
        }
        return organizer.toString()
    }

    /**
     * Parses DTSTART in the zone chosen by parseIcsContents and reformats it through AccountUtils;
     * getEndTime does the same for DTEND.
     */
    fun getStartTime(parentComp: Component, timeZone: TimeZone): String {
        val startPropVal = getPropertyValue(parentComp, "DTSTART")
        val dateStart = AccountUtils.parseTime(startPropVal, timeZone)
        return AccountUtils.formatDateTime(dateStart, false)
    }

    fun getEndTime(parentComp: Component, timeZone: TimeZone): String {
        val endPropVal = getPropertyValue(parentComp, "DTEND")
        val dateEnd = AccountUtils.parseTime(endPropVal, timeZone)
        return AccountUtils.formatDateTime(dateEnd, false)
    }

    /**
     * The default reminder is 900 minutes for all-day events and 15 minutes otherwise. For
     * example, an all-day event with no child components returns 900 straight away.
     */
    fun getReminderMinutes(eventComponent: Component, isAllDay: String): Long {
        val reminderMinutes = if ("1" == isAllDay) 900 else 15
        val valarmComponents = eventComponent.components
        if (valarmComponents == null || valarmComponents.size == 0) {
            LogHelper.debug(TAG_UTILITY, "No child component for event component ")
            return reminderMinutes.toLong()
        }
        var trigger : String? = ""
        // The loop does not break, so when there are several VALARM children, the TRIGGER of the
        // last one wins.
        for (alarmComponent in valarmComponents) {
            if ("VALARM".equals(alarmComponent.name, ignoreCase = true)) trigger = getPropertyValue(alarmComponent, "TRIGGER")
        }
        var alarmDuration: Duration? = null
        try {
            alarmDuration = Duration(trigger)
        } catch (e: RecurrenceException) {
            LogHelper.error(TAG_UTILITY, "Error in parsing duration for reminder time: $trigger" + "error message: " + e.message)
        }
        // If Duration throws a RecurrenceException, the default reminder chosen above is returned.
        return if (alarmDuration != null) alarmDuration.minutes else reminderMinutes.toLong()
    }

    /**
     * Changes the passed TimeZone in place. For each STANDARD child, its TZOFFSETFROM, converted
     * by AccountUtils.parseOffset, becomes the raw offset; the last STANDARD child is applied
     * last.
     */
    private fun applyStandardOffset(timeZoneComponent: Component, timeZone: TimeZone) {
        val components = timeZoneComponent.components
        if (components == null || components.size == 0) {
            LogHelper.debug(TAG_UTILITY, "No child component for timezone component ")
            return
        }
        for (component in components) {
            if ("STANDARD".equals(component.name, ignoreCase = true)) {
                val offset = getPropertyValue(component, "TZOFFSETFROM")
                val offsetMillis = AccountUtils.parseOffset(offset)
                timeZone.rawOffset = offsetMillis
            }
        }
    }

    /**
     * The CLASS value is matched case-insensitively by uppercasing it. For example, "private" maps
     * to "2". A missing or unknown class yields "0".
     */
    fun getAccessLevel(eventComponent: Component): String?{
        var subClass : String? = 0.toString()
        val classVal = getPropertyValue(eventComponent, "CLASS")
        if (accessLevels.containsKey(classVal.uppercase(Locale.getDefault()))) subClass = accessLevels[classVal.uppercase(Locale.getDefault())]
        return subClass
    }

    /**
     * The status is matched after uppercasing, so "oof" maps to "3".
     */
    fun getBusyStatus(eventComponent: Component): String?{
        // -1 when the busy status is not set
        var busyStatusVal : String? = (-1).toString()
        val busyStatusStr = getPropertyValue(eventComponent, "X-MICROSOFT-CDO-BUSYSTATUS")
        if (busyStatuses.containsKey(busyStatusStr.uppercase(Locale.getDefault())))  busyStatusVal = busyStatuses[busyStatusStr.uppercase(Locale.getDefault())]
        return busyStatusVal
    }

    /**
     * The CDO all-day property takes priority: when it is present, its value alone decides, even
     * if DTSTART is date-only. Returns "1" or "0".
     */
    fun isAllDay(eventComponent: Component): String {
        var isAllDay = "FALSE"
        val cdoAllDayProperty = eventComponent.getProperty("X-MICROSOFT-CDO-ALLDAYEVENT")
        if (cdoAllDayProperty != null) {
            isAllDay= cdoAllDayProperty.value
        } else {
            // check if it is allday event in which dtstart entry is like DTSTART;VALUE=DATE:... with value DATE
            val dtStartProperty = eventComponent.getProperty("DTSTART")
            if (dtStartProperty != null) {
                val valueParm = dtStartProperty.getParameter("VALUE")
                if (valueParm != null && valueParm.value.equals("DATE", ignoreCase = true)) {
                    isAllDay = "TRUE"
                }
            }
        }

        return if ("TRUE".equals(isAllDay, ignoreCase = true)) "1" else "0"
    }

    /**
     * With no ATTENDEE property, an empty list is returned rather than null. Null is returned only
     * when getProperty finds one but getProperties returns nothing.
     */
    fun getAttendees(eventComponent: Component): ArrayList<Attendees.Attendee>? {
        var attendees : ArrayList<Attendees.Attendee>?
        attendees = ArrayList()
        if (eventComponent.getProperty("ATTENDEE") != null) {
            val properties = eventComponent.getProperties("ATTENDEE")

            if (properties == null || properties.isEmpty()) {
                return null
            }

            for (property in properties) {

                var role = 1; // Required Participant
                if (property == null) {
                    continue
                }

                val attendeeAddress = property.value
                var name: String? = null
                val roleValue = property.getParameter("ROLE")
                val nameValue = property.getParameter("CN")
                // A missing ROLE parameter also counts as optional, so only an explicit
                // REQ-PARTICIPANT keeps role 1.
                if (roleValue == null || !roleValue.value.equals("REQ-PARTICIPANT", ignoreCase = true)) {
                    role = 2; // Optional Participant
                }
                if (nameValue != null)
                    name = nameValue.value
                attendees.add(Attendees.Attendee(name, attendeeAddress, role))
            }
        }
        return attendees
    }

    /**
     * Builds a comma-separated list, returning null for a null or empty list. Each entry is "Name
     * <address>" or the bare address. Any prefix up to the first colon is stripped, and the
     * attendee's email is overwritten in place with the stripped value.
     */
    private fun formatAttendees(attendees: ArrayList<Attendees.Attendee>?): String? {
        if (attendees == null || attendees.isEmpty()) {
            return null
        }
        val attendeesBuilder = StringBuilder()
        for (attendee in attendees) {
            if (!TextUtils.isEmpty(attendee.name)) {
                attendeesBuilder.append(attendee.name)
                if (!TextUtils.isEmpty(attendee.email)) {
                    if (attendee.email.indexOf(":") != -1) {
                        val split = attendee.email.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        attendee.email = split[1]
                    }
                    attendeesBuilder.append(" <")
                    attendeesBuilder.append(attendee.email)
                    attendeesBuilder.append(">")
                    attendeesBuilder.append(',')
                }
            } else if (!TextUtils.isEmpty(attendee.email)) {
                if (attendee.email.indexOf(":") != -1) {
                    val split = attendee.email.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    attendee.email = split[1]
                }
                attendeesBuilder.append(attendee.email)
                attendeesBuilder.append(',')
            }
        }

        // Each appended address is followed by a comma, so a non-empty result ends with one.
        return attendeesBuilder.toString()
    }

    private const val TAG_UTILITY = "ICalendarUtility"

    /**
     * Shared zone used for UTC start times and all-day events.
     */
    private val UTC = TimeZone.getTimeZone("UTC")


    // Maps iCalendar CLASS values to access level codes
    private val accessLevels: HashMap<String, String> = HashMap()
    // Maps X-MICROSOFT-CDO-BUSYSTATUS values to busy status codes
    private val busyStatuses: HashMap<String, String> = HashMap()

    /**
     * Fills both lookup tables once, when the object is first used. The keys are uppercase to
     * match the uppercased property values.
     */
    init {
        accessLevels["NORMAL"] = 0.toString()
        accessLevels["PERSONAL"] = 1.toString()
        accessLevels["PRIVATE"] = 2.toString()
        accessLevels["CONFIDENTIAL"] = 3.toString()


        busyStatuses["FREE"] = 0.toString()
        busyStatuses["TENTATIVE"] = 1.toString()
        busyStatuses["BUSY"] = 2.toString()
        busyStatuses["OOF"] = 3.toString()
    }
}
