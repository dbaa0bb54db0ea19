/*
 * Opens a Slack conversation for a set of user IDs by calling the conversations.open web API, and
 * reports the outcome in a ConversationResult instead of throwing the errors it handles.
 * openConversation reads the stored integration account for its token, team and own user ID. It
 * answers audiences of zero or one other user without any network call, and otherwise sends one
 * HTTP request through a tunnelled connection. The response body goes to parseResponse, which
 * turns a false ok flag into a SlackException. The failures caught here end in setError on the
 * result, and logEvent reports each branch to analytics.
 */
package com.pelvaro.slack.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.TunnelSocketFactories;
import com.pelvaro.mvpn.TunnelledUrlConnection;
import com.pelvaro.slack.ConversationResult;
import com.pelvaro.slack.SlackException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation Source implementation which queries Slack network API for conversation.open
 */
public class NetworkConversationSource implements ConversationSource {

    private static final String TAG = "NwConvDataSource";

    /*
     * {
     "ok": true,
     "channel": {
         "id": "D024BE91L"
     }
 }*/

    @Override
    public ConversationResult openConversation(Context context, String... userIds) {
        // Returned at the end of the method. A successful parse replaces it with the object built
        // by parseResponse.
        ConversationResult result = new ConversationResult();
        if (userIds != null && userIds.length != 0) {
            // Reads the stored integration account. The token, team ID and user ID each fall back
            // to null when no account is found.
            EmailContent.AccountRecord slackAccount = EmailContent.AccountRecord.restoreIntegrationRow(context, 1);
            String accessToken = slackAccount!=null?slackAccount.accessToken:null;
            String teamId = slackAccount !=null?slackAccount.teamId:null;
            String userId  = slackAccount!=null?slackAccount.userId:null;

            // Without a token no request can be made, so the call ends with RECOVERABLE_ERROR and
            // no channel ID.
            if (TextUtils.isEmpty(accessToken)) {
                LogHelper.info(TAG, "Access token couldn't be retrieved. Hence skipping");
                logEvent(context, "OAuth token not found error");
                result.setError(new SlackException(SlackException.ErrorType.RECOVERABLE_ERROR));
                return result;
            }

            //If audience must have the current user, remove the current user Id from the audience and create a direct message conversation
            //Or if nothing else remains then create a self DM channel
            if(!TextUtils.isEmpty(userId)) {
              List<String> userAudience = new ArrayList<String>(Arrays.asList(userIds));
                // List.remove(Object) drops only the first match, so the loop repeats until every
                // copy of the current user's ID is gone.
                while(userAudience.contains(userId)) {
                    userAudience.remove(userId);
                }
                // With only the current user left, that user's own ID is returned as the channel
                // ID and no request is sent.
                if(userAudience.size() == 0) {
                    result.setChannelId(userId);
                    result.setTeamId(teamId);
                    return result;
                } else if (userAudience.size() == 1) {
                    // With exactly one other user, that user's ID is returned as the channel ID
                    // without calling the API. Example: audience U1,U2,U1 with current user U1
                    // leaves [U2], so the channel ID is U2.
                    logEvent(context, "User opened a direct message with an email recipient using Chat in Slack");
                    result.setChannelId(userAudience.get(0));
                    result.setTeamId(teamId);
                    return result;
                }
                // Two or more others remain, so the trimmed list replaces userIds for the request.
                // If the account has no user ID, the original list is sent unchanged.
                userIds = userAudience.toArray(new String[0]); //Audience corrected user id removed
            }

            // Builds the users parameter as a comma list, for example U2,U3.
            String userList = joinUserIds(userIds);

            HttpURLConnection connection = null;
            InputStream inputStream = null;


            try {
                URL url = citrix.java.net.URL.createObject(getUrl() + "?token="+accessToken+"&users="+userList);
                // Opens through the tunnelled connection wrapper. Only an HttpURLConnection result
                // is kept in connection, which the finally block later disconnects.
                URLConnection urlConnection = new TunnelledUrlConnection(context, url).openConnection2();
                if (urlConnection instanceof HttpURLConnection) {
                    connection = (HttpURLConnection) urlConnection;
                } else {
                    LogHelper.error(TAG, "UrlConnection not an instance of HttpConnection");
                }

                // When the secure-connections feature flag is on and the connection is HTTPS, the
                // socket factory from TunnelSocketFactories is installed before the request is
                // sent.
                if (FeatureFlags.isSecureNetworkConnections() && connection instanceof HttpsURLConnection) {
                    citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory((HttpsURLConnection) connection, TunnelSocketFactories.getSocketFactory());
                }
                citrix.java.net.HttpURLConnection.setRequestProperty(connection, "x-li-format", "json");
                citrix.java.net.HttpURLConnection.setDoOutput(connection, true);
                // Reading the response code sends the request, and every branch below depends on
                // it.
                int responseCode = citrix.java.net.HttpURLConnection.getResponseCode(connection);

                LogHelper.debug(TAG, "Response code:" + responseCode);
                // Any status other than 200 becomes RECOVERABLE_ERROR. 429 is split out only so
                // that the Retry-After header and a distinct analytics event are logged.
                if (responseCode != 200) {
                    if (responseCode == 429) {
                        LogHelper.info(TAG, "Invalid Http status, too many requests. Retry-after:" + citrix.java.net.HttpURLConnection.getHeaderField(connection, "Retry-After"));
                        logEvent(context, "failure_too_many_requests");
                        result.setError(new SlackException(SlackException.ErrorType.RECOVERABLE_ERROR));
                    } else {
                        LogHelper.info(TAG, "Invalid Http status:" + responseCode);
                        logEvent(context, "Http status:" + responseCode);
                        result.setError(new SlackException(SlackException.ErrorType.RECOVERABLE_ERROR));
                    }
                } else {
                    inputStream = citrix.java.net.HttpURLConnection.getInputStream(connection);
                    inputStream = new BufferedInputStream(inputStream);

                    // Reads the whole body as UTF-8 text before any parsing.
                    String response = IOUtils.toString(inputStream, "UTF-8");
                    // An empty 200 body counts as IRRECOVERABLE_ERROR, unlike the HTTP status
                    // failures above.
                    if (TextUtils.isEmpty(response)) {
                        LogHelper.info(TAG, "Null or empty JSON response");
                        logEvent(context, "failure_empty_response");
                        result.setError(new SlackException(SlackException.ErrorType.IRRECOVERABLE_ERROR));
                    } else {
                        // parseResponse builds a fresh result that holds only the channel ID, so
                        // the account's team ID is set on it afterwards.
                        result = parseResponse(response);
                        result.setTeamId(teamId);
                        logEvent(context, "Success");
                    }
                }
            } catch (IOException e) {
                // Network and I/O failures map to RECOVERABLE_ERROR.
                LogHelper.error(TAG, "IO Exception while sending conversation.open request: " + e.getMessage());
                logEvent(context, "failure_network_error");
                result.setError(new SlackException(SlackException.ErrorType.RECOVERABLE_ERROR));
            } catch(JSONException jsonException) {
                // Raised by parseResponse when the body is not JSON or when ok, error, channel or
                // id is missing. It maps to IRRECOVERABLE_ERROR.
                LogHelper.error(TAG,"Returned JSON data may be invalid: "+jsonException.getMessage());
                logEvent(context, "failure_invalid_json_response");
                result.setError(new SlackException(SlackException.ErrorType.IRRECOVERABLE_ERROR));
            }
            catch(SlackException slackException) {
                // SlackException is unchecked, so one thrown by parseResponse for ok false lands
                // here and is stored as it is, keeping its mapped type and code. For example, a
                // too_many_users error logs failure_too_many_users.
                LogHelper.error(TAG,"Error occurred: "+slackException.getErrorCode()+", error type:"+slackException.getErrorType());
                logEvent(context, "failure_"+slackException.getErrorCode());
                result.setError(slackException);
            }
            finally {
                // Closing the buffered stream also closes the wrapped one. Close errors are
                // ignored so they cannot replace the result already set.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
                // Releases the connection whether the request succeeded or failed.
                if (connection != null) {
                    citrix.java.net.HttpURLConnection.disconnect(connection);
                }
            }
        } else {
            // A null or empty list never reaches the account lookup and yields NO_USERS.
            LogHelper.info(TAG, "Empty or null user list passed. Skipping creating conversation");
            result.setError(new SlackException(SlackException.ErrorType.NO_USERS));
        }
        return result;
    }

    /**
     * Joins the IDs with commas and no spaces or escaping. An empty array gives an empty string.
     */
    private String joinUserIds(String... userIds) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String userId : userIds) {
            if (!isFirst) {
                builder.append(',');
            } else {
                isFirst = false;
            }
            builder.append(userId);
        }
        return builder.toString();
    }

    /**
     * Throws JSONException for malformed or incomplete JSON. Throws SlackException, built from the
     * error string, when ok is false. On success only channel.id is read.
     */
    private ConversationResult parseResponse(String response) throws JSONException {
        ConversationResult result = new ConversationResult();
        JSONObject responseObject = new JSONObject(response);
        boolean success = responseObject.getBoolean("ok");
        if(!success) {
            String error = responseObject.getString("error");
            throw new SlackException(error);
        }
        JSONObject channelObject = responseObject.getJSONObject("channel");
        result.setChannelId(channelObject.getString("id"));
        return result;
    }

    /**
     * Each event uses the category Slack and the name conversations.open, with the branch message
     * passed as the third argument.
     */
    public void logEvent(Context ctx, String error) {
        AnalyticsReporter.sendEvent("Slack", "conversations.open", error, -1, ctx);
    }

    /**
     * Endpoint for Slack's conversations.open method. openConversation appends the token and users
     * query parameters to it.
     */
    public String getUrl() {
        return "https://slack.com/api/conversations.open";
    }
}
