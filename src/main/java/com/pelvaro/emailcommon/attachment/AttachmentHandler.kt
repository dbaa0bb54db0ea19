/*
 * Chooses and runs a way to open an email attachment. start builds a handler with createHandler
 * and calls open, which checks the view and preview flags before calling the subclass's launch.
 * The listener, which may be null, receives errors, the ready file, progress and RxJava
 * disposables, and supplies media options. filePath resolves the attachment's display name to a
 * content path.
 */
package com.pelvaro.emailcommon.attachment

import android.content.Context
import core.attachment.error.AttachmentError
import io.reactivex.disposables.Disposable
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
        fun addSubscription(disposable: Disposable)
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

            // Branches are tested in order and the first match wins. A MIME type that
            // PolarisAttachmentHandler supports never reaches the QuickEdit check, even if
            // QuickEdit supports it too. The Worx check looks at the context and the whole info
            // rather than just the MIME type. ViewAttachmentHandler is the fallback and gets null
            // as its fourth argument.
            return when {
                PolarisAttachmentHandler.isSupported(attachmentInfo.mimeType) -> {
                    PolarisAttachmentHandler(context, attachmentInfo, listener)
                }
                QuickEditAttachmentHandler.isSupportedMimeType(attachmentInfo.mimeType) -> {
                    QuickEditAttachmentHandler(context, attachmentInfo, listener)
                }
                WorxAttachmentHandler.canOpen(context, attachmentInfo) -> {
                    WorxAttachmentHandler(context, attachmentInfo, listener)
                }
                else -> {
                    ViewAttachmentHandler(context, attachmentInfo, listener, null)
                }
            }
        }
    }

    /**
     * Reached only through open when canView or canPreview is true.
     */
    abstract fun launch()

    // Launches when the attachment may be viewed or previewed; otherwise reports an error
    fun open() {
        // An attachment that may be neither viewed nor previewed reports an error, naming its
        // security flags, to the listener, which may be null.
        if (!attachmentInfo.canView && !attachmentInfo.canPreview) {
            listener?.onError(AttachmentError("attachment can't be opened, security flags ${attachmentInfo.securityFlags}"))
        } else {
            launch()
        }
    }

    /**
     * Recomputed from the display name on each read.
     */
    val filePath: String
        get() = AttachmentUtilities.resolveContentPath(context, attachmentInfo.displayName)
}
