/*
 * Gives UI entry points for attachments: opening one for viewing, building an intent that attaches
 * a saved attachment to a new mail, checking whether policy still lets an attachment be opened
 * offline, and jumping back to the message or event an attachment came from. Opening sends an
 * analytics event, then takes one of two paths depending on enrollment. A source item with id -1
 * leads to an OK-only alert dialog instead of an activity.
 */
package com.pelvaro.emailcommon.attachment.actions

import android.content.Context
import android.content.Intent
import com.pelvaro.LogHelper
import com.pelvaro.analytics2.AnalyticsReporter
import com.pelvaro.calendar.eventinfo.EventInfoActivity
import com.pelvaro.common.EnrollmentUtils
import com.pelvaro.common.TransparentActivity
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.email.activity.EmailActivity
import com.pelvaro.email.activity.MessageViewActivity
import com.pelvaro.emailcommon.attachment.ViewAttachmentHandler
import com.pelvaro.emailcommon.utility.CommonUtils
import com.pelvaro.mail.droid.cigna.R
import com.pelvaro.media.AttachmentOption
import java.util.ArrayList
import java.util.Calendar

object AttachmentActions {

    /**
     * Log tag used only when an attach-to-mail intent cannot be built.
     */
    private var optionsTag = "AttachmentOptions"
    /**
     * Shared mutable state on the object: whatever value it holds is appended to the analytics
     * label of every later openAttachment call, for example "OpenWith.AttachmentView".
     */
    @JvmStatic
    var viewTag = "AttachmentView"

    @JvmStatic
    fun openAttachment(context: Context,
                       id: Long,
                       name: String,
                       contentUri: String,
                       contentType: String,
                       listOfOption: java.util.ArrayList<AttachmentOption>?) {
        // The analytics event is sent before the branch, so it fires on both paths even if the
        // open later fails.
        AnalyticsReporter.sendEvent("AttachmentView", "OpenWith.$viewTag", contentType, -1 , context)
        // When enrolled, only the id and the optional options reach TransparentActivity; name,
        // contentUri and contentType are used only by the else branch.
        if (EnrollmentUtils.isEnrolled()) {
            val intent = citrix.android.content.Intent.createObject(context, TransparentActivity::class.java)
            citrix.android.content.Intent.putExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_ID", id)
            if (listOfOption != null)
                citrix.android.content.Intent.putParcelableArrayListExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS", listOfOption)
            citrix.android.content.Context.startActivity(context, intent)
        } else {
            // Without enrollment the attachment is described from its URI, name and MIME type and
            // handed straight to ViewAttachmentHandler.
            val info = AttachmentInfo(context, contentUri, name,contentType)
            ViewAttachmentHandler(context, info, null, null).launch()
        }
    }

    /**
     * Returns null, after logging, when either id is the -1 sentinel; otherwise the EmailActivity
     * intent carries the attachment id both in its id array and as an extra.
     */
    fun createAttachToMailIntent(context: Context, accountId: Long, attachmentId: Long): Intent? {
        var intent: Intent? = null
        if (accountId != -1L
                && attachmentId != -1L) {
            intent = EmailActivity.createIntent(context, accountId, longArrayOf(attachmentId))
            citrix.android.content.Intent.putExtra(intent!!, "com.pelvaro.common.intent.extra.ATTACHMENT_ID", attachmentId)
        } else {
            LogHelper.error(optionsTag, "!@ Error onAttachToMail  accountId ?, attachmentId $accountId , $attachmentId")
        }
        return intent
    }

    /**
     * Returns false whenever the policy forbids offline documents, even if skipAgeCheck is true;
     * skipAgeCheck only matters when a positive day limit is set.
     */
    @JvmStatic
    fun isWithinAgeLimit(context: Context, skipAgeCheck: Boolean, timeStamp: Long): Boolean {
        if (!EmailPolicyManager.isOfflineDocumentsAllowed(context)) {
            return false
        }
        val offlineDays = EmailPolicyManager.getOfflineDocumentsDays(context)
        // A limit of zero or less means no age limit, so the method falls through and returns
        // true.
        if (offlineDays > 0) {
            // check to see if this attachment can be opened based on when it was received
            val offlineCutoffDate = Calendar.getInstance()
            // The cutoff is now minus offlineDays; with 30 days a timestamp taken 31 days ago is
            // older than the cutoff and is refused. timeStamp must be epoch milliseconds, because
            // it is compared with Calendar time in milliseconds.
            offlineCutoffDate.add(Calendar.DAY_OF_MONTH, (offlineDays * -1))
            // Allowed when the age check is skipped or the timestamp is not older than the cutoff.
            return skipAgeCheck || timeStamp >= offlineCutoffDate.time.time
        }
        return true
    }

    /**
     * Source type 0 opens a message and 1 opens a calendar event; any other value does nothing.
     */
    fun openSourceItem(context: Context, sourceId: Long, sourceType: Int) {
        when (sourceType) {
            0 -> {
                openOriginalMessage(context, sourceId)
            }
            1 -> {
                openOriginalEvent(context, sourceId)
            }
        }
    }

    private fun openOriginalMessage(context: Context, messageId: Long) {
        // -1 stands for an unknown source, which shows a not-found alert with only an OK button.
        if (messageId != -1L) {
            citrix.android.content.Context.startActivity(context,
                    MessageViewActivity.createIntent(context, messageId))
        } else {
            // show alert
            CommonUtils.showAlertDialog(context,
                    citrix.android.content.Context.getString(context,R.string.attachment_original_message_not_found_title),
                    citrix.android.content.Context.getString(context,R.string.attachment_original_message_not_found_text),
                    null, null, null,
                    citrix.android.content.Context.getString(context, android.R.string.ok),
                    null)
        }
    }

    private fun openOriginalEvent(context: Context, eventId: Long) {
        if (eventId != -1L) {
            citrix.android.content.Context.startActivity(context,
                    EventInfoActivity.createIntent(context, eventId, 0L, 0L))
        } else {
            // show alert
            CommonUtils.showAlertDialog(context,
                    citrix.android.content.Context.getString(context,R.string.attachment_original_event_not_found_title),
                    citrix.android.content.Context.getString(context,R.string.attachment_original_event_not_found_text),
                    null, null, null,
                    citrix.android.content.Context.getString(context, android.R.string.ok),
                    null)
        }
    }
}
