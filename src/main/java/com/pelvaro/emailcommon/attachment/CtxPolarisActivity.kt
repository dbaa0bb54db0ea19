/*
 * Hosts document viewing through OfficeAPI. On creation it reads the file path, title, attachment
 * options, MIME type and data URI from the launching intent. It wraps them in an
 * AttachmentMenuInterface that it registers with OfficeAPI, then opens the document by name. A
 * returned activity result with request code 0 finishes it.
 */
package com.pelvaro.emailcommon.attachment

import android.os.Bundle
import draleVel.android.support.v4.app.FragmentActivity
import citrix.android.content.Intent
import com.pelvaro.LogHelper
import com.pelvaro.media.AttachmentOption
import com.privenex.polarisoffice6.api.OfficeAPI

class CtxPolarisActivity : FragmentActivity() {

    companion object {
        private const val TAG = "CtxPolarisActivity"
        /**
         * Callers must put the path and the options list under these keys for onCreate to find
         * them.
         */
        const val EXTRA_FILE_PATH = "com.pelvaro.common.intent.extra.FILE_PATH"
        const val EXTRA_ATTACHMENT_OPTIONS = "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS"
    }

    override fun ctx_onCreate(savedInstanceState: Bundle?) {
        super.ctx_onCreate(savedInstanceState)

        // Register the attachment menu with the Polaris SDK, then open the document
        val filePath = Intent.getStringExtra(intent, EXTRA_FILE_PATH)
        // The title, not filePath, is what OpenDocument receives; the path goes only to the menu
        // interface and the log.
        val fileName = Intent.getStringExtra(intent, android.content.Intent.EXTRA_TITLE)
        val options = Intent.getParcelableArrayListExtra<AttachmentOption>(intent, EXTRA_ATTACHMENT_OPTIONS)
        val attachmentMenuInterface = AttachmentMenuInterface(this, options, filePath, fileName, Intent.getType(intent), Intent.getData(intent)?.toString())

        LogHelper.debug(TAG, "Opening file $filePath")

        OfficeAPI.registerSdkInterface(attachmentMenuInterface)
        OfficeAPI.OpenDocument(this, fileName, 0)
    }

    override fun ctx_onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        // Only request code 0 finishes the activity; other codes leave it open, and super is
        // called in both cases.
        if (requestCode == 0) {
            finish()
        }
        super.ctx_onActivityResult(requestCode, resultCode, data)
    }
}
