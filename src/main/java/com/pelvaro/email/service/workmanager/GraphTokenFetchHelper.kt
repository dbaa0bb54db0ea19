/*
 * Refreshes OAuth graph tokens for a list of accounts and turns the outcome into a WorkManager
 * result. Each account whose receive and send host auths both use OAuth has its receive-side
 * refresh token passed, with both host auths, to OAuthClient.refreshGraphTokens. Accounts not on
 * OAuth for both sides are skipped and count as success. The run succeeds only if every attempted
 * refresh succeeded; otherwise the retry or failure choice depends on the run attempt count.
 */
package com.pelvaro.email.service.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import com.pelvaro.LogHelper
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.emailcommon.provider.HostAuth
import com.pelvaro.oauth.OAuthClient

class GraphTokenFetchHelper {

    companion object {

        fun updateTokens(context: Context, accountList: ArrayList<Account>, oAuthExchangeService: OAuthClient, runAttemptCount: Int): ListenableWorker.Result {
            return try {
                var isAllAccountSuccessRefresh = true
                for (account in accountList) {
                    val hostAuthRecv: HostAuth = account.getOrCreateHostAuthRecv(context)
                    val hostAuthSend: HostAuth = account.getOrCreateHostAuthSend(context)
                    // Accounts with only one side on OAuth are skipped entirely.
                    if (hostAuthRecv.isOAuth() && hostAuthSend.isOAuth()) {
                        val refreshToken: String? = hostAuthRecv.getOAuthRefreshToken()
                        // The refresh runs before the flag is combined, so after one account fails
                        // the later accounts are still refreshed.
                        val success = oAuthExchangeService.refreshGraphTokens(context, hostAuthRecv, hostAuthSend, refreshToken, true)
                        // The flag is never reset to true, so a single failed account makes the
                        // whole run fail even if every later account succeeds.
                        isAllAccountSuccessRefresh = isAllAccountSuccessRefresh && success
                    }
                }
                if (isAllAccountSuccessRefresh) {
                    LogHelper.debug("GraphTokenFetchWorkerHelper", "All accounts graph Token update successful")
                    ListenableWorker.Result.success()
                } else {
                    // retry while the attempt count is at most 2, then give up
                    if (runAttemptCount > 2) {
                        LogHelper.debug("GraphTokenFetchWorkerHelper", "All accounts graph Token update failed")
                        ListenableWorker.Result.failure()
                    } else {
                        ListenableWorker.Result.retry()
                    }
                }

            } catch (t: Throwable) {
                // Any throwable leads to retry whatever the attempt count, so a thrown error never
                // ends in failure().
                ListenableWorker.Result.retry()
            }
        }
    }
}
