/*
 * Refetches the downloadable messages of one mailbox type in one account in the background.
 * enqueue packs the account id and mailbox type into input data and schedules this worker as
 * unique work with REPLACE. doWork reads them back, gets the ids from
 * EmailContent.downloadableEmailIdSet and refetches each through EasMessageHelper.refetchMessage.
 */
package com.pelvaro.email.service.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelvaro.LogHelper
import com.pelvaro.email.Email
import com.pelvaro.emailcommon.provider.EmailContent
import com.pelvaro.exchange.sync.EasMessageHelper

class PriorityEmailDownloadWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        downloadEmails()
        // Success is returned even in the skipped invalid-account case, so that case is not
        // retried.
        return Result.success()
    }

    private fun downloadEmails() {
        // A missing mailbox type reads as 0; a missing account id reads as -1, which the next
        // check rejects.
        val mailboxType = inputData.getInt("mailbox_type", 0)
        val accountId = inputData.getLong("account_id", -1)
        if (accountId == -1L) {
            LogHelper.error(TAG, "invalid account, skipping priority download email worker")
            return
        }
        val downloadableEmailIds = EmailContent.downloadableEmailIdSet(context, accountId, mailboxType)
        LogHelper.debug(TAG, "download Email worker start for mailbox type : $mailboxType , download email count : ${downloadableEmailIds.size}")

        // Ids are refetched one after another on this worker thread.
        for (emailId in downloadableEmailIds) {
            EasMessageHelper.refetchMessage(context, emailId)
        }
    }

    companion object {
        private const val TAG = "PriorityEmailDownloadWorker"

        @JvmStatic
        fun enqueue(accountId: Long, mailboxType: Int) {
            val inputData: Data = Data.Builder()
                    .putInt("mailbox_type", mailboxType)
                    .putLong("account_id", accountId)
                    .build()
            val appContext = Email.getAppContext()
            // Under REPLACE a new request cancels any queued or running one with the same name.
            // The default constraints apply, so the work waits for a connected network.
            enqueueUnique(appContext, PriorityEmailDownloadWorker::class.java, inputData, "download_mail_work_request", ExistingWorkPolicy.REPLACE)
        }
    }
}
