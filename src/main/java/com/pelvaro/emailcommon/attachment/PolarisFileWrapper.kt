package com.pelvaro.emailcommon.attachment

import com.pelvaro.LogHelper
import com.privenex.sdk.ISecureFile
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/** ISecureFile implementation that hands a local file to the Polaris viewer in chunks. */

class PolarisFileWrapper(private val mPath: String) : ISecureFile {

    /**
     * Running total of bytes handed out, used to size the next chunk; it is not reset when a new
     * transfer starts.
     */
    private var bytesRead: Long = 0
    private var inputStream: InputStream? = null

    companion object {
        /**
         * Each read returns at most 1 MiB (1,048,576 bytes).
         */
        const val CHUNK_SIZE = 1024 * 1024
    }

    /**
     * Ends the current file transfer by closing the input stream.
     *
     * @param iftMode: Parameter who defines the transfer mode.
     */
    override fun endFileTransfer(iftMode: ISecureFile.IFT_MODE?, pCxInfo: String?) {
        LogHelper.debug("CtxPolarisFileWrapper", "endFileTransfer: mode:$iftMode original Path: $mPath")
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun nextChunkSize(): Int {
        // For a 2,500,000 byte file the chunks are 1,048,576, then 1,048,576, then 402,848. The
        // comparison is strict, so an exact multiple still ends with a full final chunk.
        return if (bytesRead + CHUNK_SIZE < fileLength) {
            CHUNK_SIZE
        } else {
            (fileLength - bytesRead).toInt()
        }
    }

    override fun readFileData(pCxInfo: String?): ByteArray? {
        val nextChunkSize = nextChunkSize()
        // This local shadows the running total; the running total is updated through
        // this.bytesRead below.
        var bytesRead: Int? = null
        val result = try {
            val buffer = ByteArray(nextChunkSize)
            // read may return fewer bytes than asked for, or -1 at end of file; the buffer is
            // returned at full size either way.
            bytesRead = inputStream?.read(buffer)
            if (bytesRead != nextChunkSize) {
                LogHelper.error("CtxPolarisFileWrapper", "possible error $bytesRead != $nextChunkSize")
            }
            // A null stream adds nothing to the total.
            this.bytesRead += bytesRead ?: 0
            buffer
        } catch (e: Exception) {
            LogHelper.error("CtxPolarisFileWrapper", e.localizedMessage, e)
            null
        }
        return result
    }

    override fun saveFileData(pCxInfo: String?, pData: ByteArray?, pEndofData: Boolean) {
    }

    /* Method used to prepare for a file operation, i.e setting up and preparation (open the input stream).
    * @return value is the file length returned by File.length in READ mode, otherwise 0  */
    override fun prepareFileTransfer(iftMode: ISecureFile.IFT_MODE?, pCxInfo: String?): Int {
        // The length is recorded for every mode, but only READ reports it back and opens the
        // stream.
        fileLength = File(mPath).length()
        var resultSize = 0L
        iftMode?.let {
            when (it) {
                ISecureFile.IFT_MODE.SAVE -> {

                }
                ISecureFile.IFT_MODE.READ -> try {
                    resultSize = fileLength
                    inputStream = FileInputStream(mPath)
                } catch (e: Exception) {
                    LogHelper.error("CtxPolarisFileWrapper", e.localizedMessage, e)
                }
                else -> {

                }
            }
        }


        LogHelper.debug("CtxPolarisFileWrapper", "prepareFileTransfer: $mPath mode:$iftMode size =$resultSize")
        // Files of 2 GiB or more overflow this Int conversion.
        return resultSize.toInt()
    }

    override fun onError(message: String?) {
        LogHelper.debug("CtxPolarisFileWrapper", "onError: $message")
    }

    override fun IsExportPdf(enable: Boolean) {
        LogHelper.debug("CtxPolarisFileWrapper", "IsExportPdf: $enable")
    }

    /**
     * Stays 0 until prepareFileTransfer has run, so length() returns 0 before that.
     */
    private var fileLength = 0L
    override fun length(path: String?): Long {
        return fileLength
    }
}
