/*
 * Opens an attachment with the platform view action. launch builds an ACTION_VIEW intent from the
 * attachment URI and MIME type and hands it to launchChooser. When the ShareFile policy is off,
 * launchChooser starts that intent directly. When the policy is on, it wraps the intent in a
 * chooser with an extra upload entry and routes it through IntentRouter. The optional
 * ViewAttachmentListener gets onCompleted after a start, or onFailed when no activity can handle
 * the intent.
 */
package com.pelvaro.emailcommon.attachment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.pelvaro.analytics2.AnalyticsReporter
import com.pelvaro.common.intents.AttachmentActivityView
import com.pelvaro.common.intents.IntentRouter
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.email.activity.AttachFromShareFile
import com.pelvaro.emailcommon.utility.AttachmentUtilities
import com.pelvaro.emailcommon.utility.CommonUtils
import com.pelvaro.mail.droid.cigna.R
import com.pelvaro.media.html.HtmlFilePreview
import com.pelvaro.media.zip.ZipViewer

/**
 * Attachment handler for viewing attachments.
 *
 */
class ViewAttachmentHandler(context: Context, attachmentInfo: AttachmentInfo, listener: AttachmentHandler.AttachmentListener?,
                            private val listener3: ViewAttachmentListener?) :
        AttachmentHandler(context, attachmentInfo, listener) {

    override fun launch() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(attachmentInfo.displayName), attachmentInfo.mimeType)
        // The read grant lets the chosen viewer open the content URI. NEW_TASK is added alongside
        // it.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK

        try {
            // launchChooser needs an Activity for string lookups and to start activities, so the
            // handler must be built with one.
            val activity = context as Activity
            val name = attachmentInfo.displayName
            launchChooser(activity, intent, name)
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is handled here: the user sees a toast and listener3
            // gets onFailed.
            CommonUtils.showToastResource(context, R.string.message_view_display_attachment_toast)
            listener3?.onFailed()
        }

    }

    /**
     * Starts the viewer for the attachment. When ShareFile is enabled a chooser is shown instead,
     * which also offers uploading the attachment to ShareFile.
     */
    private fun launchChooser(activity: Activity, viewIntent: Intent, name: String) {
        // This intent targets the same URI and name, and it is used only as the ShareFile upload
        // entry in the chooser.
        val sendIntent = AttachmentUtilities.createOpenAttachmentIntent(activity, viewIntent.data, name)

        // With the component cleared, the system picks viewers by action, data and type.
        viewIntent.component = null

        if (EmailPolicyManager.isSharefileEnabled(activity)) {
            // The chooser lists the viewers plus an extra entry for uploading to ShareFile.
            val openIntent = Intent(Intent.ACTION_CHOOSER)
            openIntent.putExtra(Intent.EXTRA_INTENT, viewIntent)
            openIntent.putExtra(Intent.EXTRA_TITLE, name)
            val intentReceiver = arrayOfNulls<Intent>(1)
            // The upload entry is wrapped in a LabeledIntent with a string-resource label and no
            // icon (0), and it is added to the chooser through EXTRA_INITIAL_INTENTS.
            intentReceiver[0] = LabeledIntent(sendIntent, sendIntent.getPackage(),
                    activity.getString(R.string.wv_message_view_attachment_upload_to_sharefile_action), 0)
            openIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentReceiver)
            openIntent.putExtra("isPlayStoreApp", true)

            IntentRouter.launch(activity, openIntent, object : AttachmentActivityView.Callback {
                // This callback receives the intent the user picked and starts it itself.
                override fun setIntent(intent1: Intent) {
                    val className = intent1.component?.className
                    // Picking the ShareFile entry only shows a toast and returns, so nothing
                    // starts and listener3 is not notified.
                    if (className == AttachFromShareFile::class.java.name) {
                        Toast.makeText(activity, activity.getString(R.string.no_sharefile_playstore_app), Toast.LENGTH_LONG).show()
                        return
                    }
                    if (className == HtmlFilePreview::class.java.name) {
                        // Before the HTML preview or ZIP viewer starts, a static encoding listener
                        // is installed so that detected encodings go to analytics. Each launch
                        // replaces the previous listener, and null or empty encodings are not
                        // reported.
                        HtmlFilePreview.encodingListener = object : HtmlFilePreview.EncodingListener {
                            override fun onEncodingDetected(encoding: String?) {
                                if (!TextUtils.isEmpty(encoding)) {
                                    AnalyticsReporter.sendEvent("GSStringEncodingColectionCategory",
                                            "gaLibraryTXTStringEncodingGSCollectionEvent", encoding, -1, activity)
                                }
                            }
                        }
                    } else if (className == ZipViewer::class.java.name) {
                        ZipViewer.encodingListener = object : ZipViewer.EncodingListener {
                            override fun onEncodingChanged(encoding: String?) {
                                if (!TextUtils.isEmpty(encoding)) {
                                    AnalyticsReporter.sendEvent("GSStringEncodingColectionCategory",
                                            "gaLibraryZIPStringEncodingGSCollectionEvent", encoding, -1, activity)
                                }
                            }
                        }
                    }
                    // onCompleted fires only after startActivity returns without throwing.
                    activity.startActivity(intent1)
                    listener3?.onCompleted()
                }
            })
        } else {
            // Without ShareFile, an ActivityNotFoundException from this start goes to the catch in
            // launch.
            activity.startActivity(viewIntent)
            listener3?.onCompleted()
        }
    }

    /**
     * Lets the caller learn whether the view launch went ahead (onCompleted) or found no handler
     * (onFailed).
     */
    interface ViewAttachmentListener {
        fun onCompleted()
        fun onFailed()
    }
}
