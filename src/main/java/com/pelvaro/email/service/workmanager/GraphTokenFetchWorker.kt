/*
 * Runs as a WorkManager worker that loads all accounts synchronously and returns
 * GraphTokenFetchHelper.updateTokens' result for them, using a new OAuthClient and this run's
 * attempt count.
 */
package com.pelvaro.email.service.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.oauth.OAuthClient

class GraphTokenFetchWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val accountList = Account.getAllAccountsSync(context)
        val oAuthClient = OAuthClient()
        return GraphTokenFetchHelper.updateTokens(context, accountList, oAuthClient, runAttemptCount)
    }

    companion object
}
