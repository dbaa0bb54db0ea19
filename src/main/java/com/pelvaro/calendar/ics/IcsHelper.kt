/*
 * Reads the raw text of an ICS document from a content Uri and looks up the email address of an
 * account by its ID. readIcsText gets its stream from openIcsStream, copies it fully into memory
 * and decodes it as UTF-8. Every method is open, so a subclass can change how the stream is opened
 * or the address is found.
 */
package com.pelvaro.calendar.ics

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import citrix.android.content.ContentResolver
import com.pelvaro.LogHelper
import com.pelvaro.emailcommon.provider.Account
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

open class IcsHelper {

    /**
     * Returns null when either argument is null, when no stream can be opened, or when reading
     * fails. The stream is closed in the finally block, and a failure to close is only logged.
     */
    open fun readIcsText(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            return null
        }
        var icsText: String? = null
        var inputStream: InputStream? = null
        try {
            inputStream = openIcsStream(context, uri)
            if (inputStream != null) {
                val outputStream = ByteArrayOutputStream()
                // Copies in 16384-byte chunks until read returns -1, so the whole document is held
                // in memory before decoding.
                val buffer = ByteArray(16384)
                var bytesRead = inputStream.read(buffer)
                while (bytesRead != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
                // Convert byte array to String using UTF-8 encoding
                icsText = String(outputStream.toByteArray(), StandardCharsets.UTF_8)
            }
        } catch (e: FileNotFoundException) {
            LogHelper.error(TAG, "FileNotFoundException occurred while fetching ics details: ${e.message}")
        } catch (e: IOException) {
            LogHelper.error(TAG, "IOException occurred while fetching ics details: ${e.message}")
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    LogHelper.error(TAG, "Failed to close InputStream: ${e.message}")
                }
            }
        }
        return icsText
    }

    open fun getAccountEmail(context: Context?, accountId: Long): String? {
        // An accountId of -1 means there is no account, and an empty address is also returned as
        // null.
        if (accountId == -1L || context == null) {
            return null
        }
        val accountEmail = Account.getEmailAddressFromAccountId(context, accountId)
        return if (TextUtils.isEmpty(accountEmail)) null else accountEmail
    }

    @Throws(FileNotFoundException::class)
    open fun openIcsStream(context: Context?, uri: Uri): InputStream? {
        return if (context != null) {
            // Opens the Uri through the ContentResolver wrapper used in this package; a null
            // context yields a null stream.
            ContentResolver.openInputStream(citrix.android.content.Context.getContentResolver(context), uri)
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "IcsHelper"
    }
}
