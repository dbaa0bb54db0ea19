/*
 * Opens an attachment in the O2 viewer by wrapping its local file in an anonymous O2File whose
 * loader reads the path directly. When the viewer requests an operation, the file registers itself
 * under its id and starts CtxO2Activity. It passes the path, title and attachment options as
 * extras. If loading fails, it falls back either to ViewAttachmentHandler or to a system app
 * chooser; on success it notifies the listener. isSupportedMimeType decides which MIME types
 * qualify for this handler.
 */
package com.pelvaro.emailcommon.attachment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valroro.o2.api.O2Activity
import com.valroro.o2.api.O2File
import com.valroro.o2.api.O2FileType
import com.pelvaro.LogHelper
import com.pelvaro.common.CtxO2Activity
import com.pelvaro.common.FeatureFlags
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.mail.droid.cigna.R

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class QuickEditAttachmentHandler(context: Context, attachmentInfo: AttachmentInfo, listener: AttachmentHandler.AttachmentListener?) : AttachmentHandler(context, attachmentInfo, listener) {

    /**
     * isSupportedMimeType treats a null result from fromMimeType as unsupported.
     */
    private val fileType: O2FileType = O2FileType.fromMimeType(attachmentInfo.mimeType)

    override fun launch() {
        LogHelper.debug("QuickEditAttHandler", "Opening the attachment ${attachmentInfo.displayName}")
        // Copies the inherited path into a local so the anonymous O2File overrides capture one
        // fixed value.
        val filePath = filePath
        val file = object : O2File(fileType) {
            @Throws(FileNotFoundException::class)
            override fun onLoad(): InputStream = FileInputStream(filePath)

            override fun path(): String = filePath

            override fun performOperation(context: Context, action: Int) {
                // The same id is sent as EXTRA_UID below, pairing the intent with the file
                // registered here.
                O2Activity.setFileForId(id, this)
                citrix.android.content.Intent.createObject(context, CtxO2Activity::class.java).run {
                    citrix.android.content.Intent.putExtra(this, "com.valroro.o2.api.intent.ACTION", action)
                    citrix.android.content.Intent.putExtra(this, Intent.EXTRA_UID, id)
                    citrix.android.content.Intent.putExtra(this, Intent.EXTRA_TITLE, attachmentInfo.fileName)
                    citrix.android.content.Intent.putExtra(this, "com.pelvaro.common.intent.extra.FILE_PATH", filePath)
                    citrix.android.content.Intent.putParcelableArrayListExtra(this, "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS", listener?.getMediaList(attachmentInfo))
                    citrix.android.content.Intent.setDataAndType(this, Uri.parse(attachmentInfo.displayName), attachmentInfo.mimeType)
                    // NEW_TASK allows the start from a Context that is not an Activity.
                    citrix.android.content.Intent.setFlags(this, Intent.FLAG_ACTIVITY_NEW_TASK)
                    citrix.android.content.Context.startActivity(this@QuickEditAttachmentHandler.context, this)
                }
            }

            override fun onFileLoaded(result: Boolean) {
                LogHelper.info("QuickEditAttHandler", "onFileLoaded() is $result")
                when {
                    // A failed load from an Activity context, for an attachment with a stored id
                    // (anything but -1), reopens it in the generic viewer.
                    !result && (context is Activity) && (attachmentInfo.id != -1L) ->
                        ViewAttachmentHandler(context, attachmentInfo, null, null).launch()
                    // Any other failure hands the URI to an external app chooser. Read permission
                    // is granted so the chosen app can open the content URI; NEW_TASK because the
                    // context is not an Activity here.
                    !result -> {
                        citrix.android.content.Context.startActivity(context, citrix.android.content.Intent.createChooser(citrix.android.content.Intent.createObject(Intent.ACTION_VIEW).apply {
                            citrix.android.content.Intent.setDataAndType(this, Uri.parse(attachmentInfo.displayName), attachmentInfo.mimeType)
                            citrix.android.content.Intent.setFlags(this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }, citrix.android.content.Context.getString(context, R.string.wv_resolve_fragment_title)).apply {
                            citrix.android.content.Intent.addFlags(this, Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    }
                    else -> listener?.onFileReady(context, "AttachmentView", "100x FileOpened.MessageView", attachmentInfo.mimeType)
                }
            }
        }.apply {
            // Turn off selected O2File option flags before viewing
            clearFlag(1)
            clearFlag(16)
            clearFlag(64)
            clearFlag(4096)
        }
        // Hands the configured file to the viewer; the flag changes above must come before this
        // call to take effect for it.
        file.view(context)

    }

    companion object {
        @JvmStatic
        fun isSupportedMimeType(mimeType: String): Boolean {
            // matches needs the whole string to match, so only exactly "image/gif" is excluded;
            // "image/GIF" would not match.
            val isGif = mimeType matches Regex("image/gif")
            // All three must hold: not GIF, the quick-edit rendering flag on, and an O2 file type
            // known for this MIME type.
            return !isGif && FeatureFlags.isQuickEditFileRendering() && O2FileType.fromMimeType(mimeType) != null
        }
    }

}
