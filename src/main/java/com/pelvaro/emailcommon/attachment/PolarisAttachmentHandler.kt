/*
 * Opens an attachment in CtxPolarisActivity, passing the file path, title, media options, data URI
 * and MIME type from the attachment info. launch tells the listener the file is ready before it
 * starts the activity. The companion object decides which attachments take this route: isSupported
 * needs the feature flag on and the content type present in a fixed list.
 */
package com.pelvaro.emailcommon.attachment

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pelvaro.LogHelper
import com.pelvaro.common.FeatureFlags
import com.pelvaro.email.AttachmentInfo

/**
 * Handles Polaris SDK Attachment
 *
 *
 */
class PolarisAttachmentHandler(context: Context, attachmentInfo: AttachmentInfo, listener: AttachmentHandler.AttachmentListener?) :
        AttachmentHandler(context, attachmentInfo, listener) {

    override fun launch() {
        LogHelper.debug("PolarisAttHandler", "Opening the attachment ${attachmentInfo.displayName}")

        // The path comes from the inherited filePath property and is read once, then sent as the
        // FILE_PATH extra.
        val path = filePath

        // With a null listener this notification is skipped, and the ATTACHMENT_OPTIONS extra
        // below is put as null.
        listener?.onFileReady(context, "AttachmentView", "100x FileOpened.MessageView", attachmentInfo.mimeType)

        val intent = Intent(context, CtxPolarisActivity::class.java)
        intent.putExtra(Intent.EXTRA_TITLE, attachmentInfo.fileName)
        intent.putExtra("com.pelvaro.common.intent.extra.FILE_PATH", path)
        intent.putParcelableArrayListExtra("com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS", listener?.getMediaList(attachmentInfo))
        // The data URI is parsed from displayName, while fileName only sets the title.
        intent.setDataAndType(Uri.parse(attachmentInfo.displayName), attachmentInfo.mimeType)
        // NEW_TASK is needed because context may not be an Activity when startActivity is called.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    companion object {

        private val supportedMimeTypes = arrayListOf(
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.template",

                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                "text/csv",
                "text/comma-separated-values",

                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                "application/mspowerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.template",
                "application/pdf",
                "application/x-hwp",
                "text/plain",
                "text/.*",
                "application/vnd.oasis.opendocument.text"
        )

        val supportedTypes: ArrayList<String>
            get() = supportedMimeTypes

        @JvmStatic
        fun isSupported(contentType: String): Boolean {
            // The list is matched by exact, case-sensitive string equality, so "application/PDF"
            // would not pass even with the flag on.
            return FeatureFlags.isPolarisSdkIntegration() && contentType in supportedTypes
        }
    }
}
