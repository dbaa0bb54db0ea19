package com.pelvaro.emailcommon.attachment

import android.content.Context
import core.attachment.error.AttachmentError
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.emailcommon.utility.AttachmentUtilities
import com.pelvaro.media.AttachmentOption

abstract class AttachmentHandler(
        val context: Context,
        val attachmentInfo: AttachmentInfo,
        val listener: AttachmentListener?) {

    interface AttachmentListener {
        fun onError(error: AttachmentError?)
        fun onFileReady(context: Context, filePath: String, fileName: String?, mimeType: String)
        fun onProgress(progressPercentage: Int)
        fun getMediaList(info: AttachmentInfo): ArrayList<AttachmentOption>?
    }

    companion object {
        @JvmStatic
        fun start(context: Context, attachmentInfo: AttachmentInfo, listener: AttachmentListener?) {
            createHandler(context, attachmentInfo, listener).open()
        }

        fun createHandler(
                context: Context,
                attachmentInfo: AttachmentInfo,
                listener: AttachmentListener?): AttachmentHandler {

            // Order matters: the first matching handler wins, so Polaris types are never passed to
            // QuickEdit or Worx, and ViewAttachmentHandler catches everything else.
            return when {
                PolarisAttachmentHandler.isSupported(attachmentInfo.mimeType) -> {
                    PolarisAttachmentHandler(context, attachmentInfo, listener)
                }
                QuickEditAttachmentHandler.isSupportedMimeType(attachmentInfo.mimeType) -> {
                    QuickEditAttachmentHandler(context, attachmentInfo, listener)
                }
                WorxAttachmentHandler.canHandle(context, attachmentInfo) -> {
                    WorxAttachmentHandler(context, attachmentInfo, listener)
                }
                else -> {
                    ViewAttachmentHandler(context, attachmentInfo, listener)
                }
            }
        }
    }

    abstract fun launch()

    // Launches when the attachment needs a download or is quarantined; otherwise reports its error
    fun open() {
        // Only attachments needing a download or marked quarantined are launched; any other
        // attachment reports its stored error to the listener, which may be null.
        if (!attachmentInfo.needsDownload && !attachmentInfo.quarantined) {
            listener?.onError(attachmentInfo.error)
        } else {
            launch()
        }
    }

    /**
     * Computed on every read from the content URI, so it follows any change to attachmentInfo.
     */
    val filePath: String
        get() = AttachmentUtilities.getFilePath(context, attachmentInfo.contentUri)
}
