/*
 * Finds a Teams meeting join link in meeting text and opens it. applyCountry runs the parent's
 * handling, then stores the first matching link with its http or https scheme rewritten to
 * msteams. isSupported reports whether such a link was stored, and showDialer opens it, so
 * applyCountry must run before either of them.
 */
package com.pelvaro.calendar.virtualconference.dialin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.pelvaro.LogHelper
import com.pelvaro.email.Email
import com.pelvaro.email.activity.ActivityInitializer
import java.util.regex.Matcher
import java.util.regex.Pattern

class TeamsMeetingHelper(regionCodes: Array<String?>?) : ConferenceDialer(regionCodes) {

    var joinUrl: String? = null
        private set

    companion object {

        private val joinUrlPattern: Pattern =
            Pattern.compile("https?://teams\\.microsoft\\.com/l/meetup-join/([^\\s\"]+)", Pattern.CASE_INSENSITIVE)

        /**
         * Null or blank bodies return false without logging; only a non-blank body without a match
         * is logged.
         */
        @JvmStatic
        fun matchesBody(meetingBody: String?): Boolean {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(meetingBody)) {
                val m = joinUrlPattern.matcher(meetingBody)
                if (m.find()) return true
                LogHelper.debug("MSTeamsMeetingHelper", "meeting Body does not match MS teams join url pattern")
            }
            return false
        }
    }

    override fun applyCountry(meetingBody: String) {
        super.applyCountry(meetingBody)
        //Extract join meeting uri from meeting invitation.
        extractJoinUrl(meetingBody)
    }

    private fun extractJoinUrl(meetingBody: String) {
        val joinUrlMatcher: Matcher = joinUrlPattern.matcher(meetingBody)
        if (joinUrlMatcher.find()) {
            // group() is the whole match, scheme included; when nothing matches, joinUrl keeps
            // whatever value it held before.
            joinUrl = joinUrlMatcher.group()
        }
        //Changing https type link to ms-teams type to launch MS teams app
        if (joinUrl != null) {
            joinUrl = joinUrl!!.replaceFirst("^https?".toRegex(RegexOption.IGNORE_CASE), "msteams")
        }
        // The full link is logged only while Email.sendAccountsCheck is true.
        if (Email.sendAccountsCheck) {
            LogHelper.debug("MSTeamsMeetingHelper", "MS Teams join meeting url : $joinUrl")
        }
    }

    override fun showDialer(activity: Activity) {
        val msTeamsIntent = citrix.android.content.Intent.createObject()
        citrix.android.content.Intent.setFlags(msTeamsIntent, Intent.FLAG_ACTIVITY_NEW_TASK)
        citrix.android.content.Intent.setAction(msTeamsIntent, Intent.ACTION_VIEW)
        citrix.android.content.Intent.setData(msTeamsIntent, Uri.parse(joinUrl))
        // When no app resolves the intent, the same msteams link is passed to openUrl instead.
        if (ActivityInitializer.isIntentAvailable(activity, msTeamsIntent)) {
            citrix.android.app.Activity.startActivity(activity, msTeamsIntent)
        } else {
            ActivityInitializer.openUrl(activity, joinUrl)
        }
    }

    override fun isSupported(): Boolean {
        return org.apache.commons.lang3.StringUtils.isNotBlank(joinUrl)
    }
}
