package com.pelvaro.calendar.virtualconference.onlinemeeting

import android.content.Context
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.mvpn.TunnelledUrlConnection
import com.pelvaro.oauth.OAuthClient
import com.pelvaro.oauth.OAuthHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

open class MeetingCreator(
        private val mOAuthExchangeService: OAuthClient,
        private val context: Context,
        private val meetingSubject: String,
        private val mAccount: Account) {
    private lateinit var createOnlineMeetingURL: URL

    /**
     * Create meeting on ms teams and return join meeting url. If meeting creation fails and retry is set,
     * try refreshing the access token and create the meeting again, else return the http status code in string format.
     * @param retry whether to refresh the access token and create the meeting again on failure.
     * @return Join meeting URL, the http status code, or an empty string if the connection failed.
     */
    fun createMeeting(retry: Boolean): String {
        try {
            val httpResponse = postMeeting()

            // The outcome is folded into one string: the join payload on 201, "" when the request
            // never got a response, otherwise the status code as text.
            return when (httpResponse.first) {
                //meeting created successfully , returning join meeting url.
                HttpURLConnection.HTTP_CREATED -> httpResponse.second
                //connection failed, return empty string
                -1 -> ""
                //retry after getting access token refresh.
                else -> {
                    // Any status other than 201 triggers one token refresh; the nested call passes
                    // false, so there is at most one retry.
                    if (retry) {
                        retryAfterRefresh()
                    } else {
                        httpResponse.first.toString()
                    }
                }
            }
        }
        catch (ex: Exception) {
            return ""
        }
        catch (ex: Throwable) {
            return ""
        }
    }

    /**
     * Try refreshing access token and create meeting again. if refresh success, create meeting and return join meeting url,
     * else return empty string which caller will use to display
     * error msg to user that meeting creation failed.
     * @return Join meeting URL.
     */
    private fun retryAfterRefresh(): String {
        val refreshedAccessToken = mOAuthExchangeService.refreshGraphTokens(
                context, mAccount.getOrCreateHostAuthRecv(context), mAccount.getOrCreateHostAuthSend(context), mAccount.getOrCreateHostAuthRecv(context).oAuthRefreshToken, true
        )
        // When refresh fails, "" is returned rather than the first status code.
        return if (refreshedAccessToken) {
            createMeeting(false)
        } else {
            ""
        }
    }

    /**
     * Method to open connection using TunnelledUrlConnection.
     * @return returns httpUrlConnection.
     */
    @Throws(IOException::class)
    open fun openConnection(): HttpURLConnection{
        val tunnelledUC = TunnelledUrlConnection(context, createOnlineMeetingURL)
        return tunnelledUC.openConnection2() as HttpURLConnection

    }

    /**
     * method to open POST connection.
     * @return returns HttpUrlConnection.
     */
    @Throws(IOException::class, JSONException::class)
    open fun openPostConnection(): HttpURLConnection{
        val connection = openConnection()
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.requestMethod = "POST"
        connection.setRequestProperty("Authorization", "Bearer " + mAccount.getOrCreateHostAuthRecv(context).getGraphAccessToken())
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Language", Locale.getDefault().language)
        val meetingDetailsObject = JSONObject()
        meetingDetailsObject.put("subject", meetingSubject)
        // Writing the body sends the request; headers set after this line would not be applied.
        connection.outputStream.write(meetingDetailsObject.toString().toByteArray(Charsets.UTF_8))
        return connection
    }

    /**
     * method to initiate microsoft meeting and return actual response code and meeting join meeting URL.
     * @return returns the response code and the response body.
     */
    open fun postMeeting(): Pair<Int, String> {
        var microsoftGraphBaseUrl = "https://graph.microsoft.com/v1.0/me/onlineMeetings"
        // Government cloud accounts post to the .us Graph host; all other accounts use
        // graph.microsoft.com.
        if(OAuthHelper.isFeatureEnabled()){
            microsoftGraphBaseUrl = "https://graph.microsoft.us/v1.0/me/onlineMeetings"
        }
        var connection: HttpURLConnection?=null
        var inputStream: InputStream
        val output = StringBuilder("")
        var responseCode = -1
        try {
            // The target URL must be set before openPostConnection, because openConnection reads
            // this lateinit field.
            createOnlineMeetingURL = URL(microsoftGraphBaseUrl)
            connection = openPostConnection()
            responseCode = connection.responseCode
            // On error statuses the body comes from errorStream, so a non-201 response still
            // returns its error text.
            inputStream = if (responseCode == HttpURLConnection.HTTP_CREATED) {
                connection.inputStream
            } else
                connection.errorStream

            BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                var s: String? = bufferedReader.readLine()
                while (s != null) {
                    output.append(s).append(System.lineSeparator())
                    s = bufferedReader.readLine()
                }
                bufferedReader.close()
            }

        } catch (ex: Exception) {
            connection?.disconnect()
            responseCode = -1
            output.setLength(0)
        } finally {
            connection?.disconnect()
            return Pair(responseCode, output.toString())
        }
    }

    companion object
}
