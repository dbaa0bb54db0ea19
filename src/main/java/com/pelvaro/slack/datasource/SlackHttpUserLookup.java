/*
 * Looks up Slack users by email over HTTP: it reads the OAuth token from a stored account row and
 * calls the users.lookupByEmail endpoint through a tunnelled connection. fetchUsers builds the
 * request from the first email only, checks the status, reads the body as UTF-8 and hands the
 * parsed JSON to parseUser, which turns a successful reply into one SlackUserRecord. Every
 * outcome, success included, is sent to analytics through reportFailure with a cause label.
 * Failures return null rather than throwing, so callers treat null as nothing found.
 */
package com.pelvaro.slack.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.provider.EmailContent.AccountRecord;
import com.pelvaro.emailcommon.provider.EmailContent.SlackUserRecord;
import com.pelvaro.emailcommon.utility.TunnelSocketFactories;
import com.pelvaro.mvpn.TunnelledUrlConnection;
import com.pelvaro.slack.SlackException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SlackHttpUserLookup implements SlackUserDataSource {

    private static final String logTag = "d";

    /**
     * Always true, so LookupUsersTask splits a multi-email request into one fetchUsers call per
     * email, which fits this class sending one email per request.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns a one-element list on success, and null on empty input, a missing token, a non-200
     * status, an empty body, bad JSON, an IO error or a Slack error reply.
     */
    @Override
    public List<SlackUserRecord> fetchUsers(Context context, String... emails) {
        if (null == emails || emails.length == 0) {
            LogHelper.info(logTag, "Empty or null email passed. Ignoring request.");
            return null;
        }
        String token;
        HttpURLConnection urlConnection = null;
        // The token comes from the account row loaded with key 1; without that row no request is
        // made and the failure is reported.
        AccountRecord accountRecord = AccountRecord.restoreIntegrationRow(context, 1);
        if (null != accountRecord) {
            token = accountRecord.accessToken;
        } else {
            LogHelper.info(logTag, "Unable to fetch access token from DB. Skipping user fetch");
            reportFailure(context, "OAuth token not found error");
            return null;
        }

        InputStream is = null;
        try {
            URL url = citrix.java.net.URL.createObject(getUrl() + "?token=" + token  + "&email="
                    + URLEncoder.encode(String.valueOf(emails[0]), "UTF-8"));
            URLConnection urlConnec = new TunnelledUrlConnection(context, url).openConnection2();
            if (urlConnec instanceof HttpURLConnection) {
                urlConnection = (HttpURLConnection) urlConnec;
            } else {
                LogHelper.error(logTag, "UrlConnection not an instance of HttpConnection");
            }
            // With secure connections enabled and an HTTPS connection, the tunnel's socket factory
            // is installed before the request goes out.
            if (FeatureFlags.isSecureNetworkConnections() && urlConnection instanceof HttpsURLConnection) {
                citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory((HttpsURLConnection)urlConnection,
                        TunnelSocketFactories.getSocketFactory());
            }
            citrix.java.net.HttpURLConnection.setRequestProperty(urlConnection, "x-li-format", "json");

            int responseCode = citrix.java.net.HttpURLConnection.getResponseCode(urlConnection);
            LogHelper.debug(logTag, "Response code:" + responseCode);
            // Any status but 200 ends the call with null; 429 is reported on its own and logs the
            // server's Retry-After value, while other codes are reported with their number, e.g.
            // Http status:500.
            if(200 != responseCode) {
                if (responseCode != 429) {
                    LogHelper.info(logTag, "Invalid Http status:" + responseCode);

                    reportFailure(context, "Http status:" + responseCode);
                } else {
                    LogHelper.info(logTag, "Invalid Http status, too many requests. Retry-after:" +
                            citrix.java.net.HttpURLConnection.getHeaderField(urlConnection, "Retry-After"));
                    reportFailure(context, "failure_too_many_requests");
                }
                return null;
            }

            is = new BufferedInputStream(citrix.java.net.HttpURLConnection.getInputStream(urlConnection));
            String str = IOUtils.toString(is, "UTF-8");
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObj = new JSONObject(str);
                // parseUser yields one record keyed by the account row's id; it is copied out of
                // the fixed-size Arrays.asList view into a resizable ArrayList.
                List<SlackUserRecord> userRecords = Arrays.asList(parseUser(jsonObj, accountRecord.getId()));
                List<SlackUserRecord> usersList = new ArrayList<SlackUserRecord>(userRecords);
                reportFailure(context, "Success");
                return usersList;
            }
            // A 200 reply with an empty body ends here and falls through to the final null return.
            LogHelper.info(logTag, "Null or empty JSON response");
            reportFailure(context, "failure_empty_response");

        } catch (IOException ie) {
            LogHelper.error(logTag, "IO Exception while sending user.lookupByEmail request: " + ie.getMessage());
            reportFailure(context, "failure_network_error");
        }
        catch (JSONException je) {
            LogHelper.error(logTag, "Returned JSON data may be invalid: "+je.getMessage());
            reportFailure(context, "failure_invalid_json_response");
        } catch (SlackException se) {
            LogHelper.error(logTag, "Error occurred: " + se.getErrorCode() + ", error type:" +
                    se.getErrorType());
            reportFailure(context, "failure_" + se.getErrorCode());
        }
        finally {
            if(null != is) {
                try {
                    is.close();
                }catch (IOException e) {
                    //Exception while closing buffer
                }
            }
            if(null != urlConnection) {
                citrix.java.net.HttpURLConnection.disconnect(urlConnection);
            }
        }

        return null;
    }

    /**
     * EmailLookupTask lists this source last and stores found users only into sources before the
     * one that found them, so it never calls this on it.
     */
    @Override
    public void storeUsers(Context context, SlackUserRecord... userRecords) {
        throw new UnsupportedOperationException();
    }

    /**
     * ok, user and profile are required and throw JSONException when absent; every other field
     * uses opt getters, so a missing key gives an empty string, false or 0 instead of failing.
     */
    SlackUserRecord parseUser(JSONObject jsonObj, long accountId) throws JSONException {
        SlackUserRecord user;
        if (jsonObj.getBoolean("ok")) {
            user = new SlackUserRecord();
            JSONObject userJson = jsonObj.getJSONObject("user");
            user.accountKey = accountId;
            user.userId = userJson.optString("id");
            user.teamId = userJson.optString("team_id");
            user.name = userJson.optString("name");
            user.deleted = userJson.optBoolean("deleted");
            user.color = userJson.optString("color");
            user.realName = userJson.optString("real_name");
            user.timeZone = userJson.optString("tz");
            user.timeZoneLabel = userJson.optString("tz_label");
            user.timeZoneOffset = userJson.optInt("tz_offset");

            JSONObject userProfile = userJson.getJSONObject("profile");
            user.avatarHash = userProfile.optString("avatar_hash");
            user.statusText = userProfile.optString("status_text");
            user.statusEmoji = userProfile.optString("status_emoji");
            user.profileRealName = userProfile.optString("real_name");
            user.displayName = userProfile.optString("display_name");
            user.realNameNormalized = userProfile.optString("real_name_normalized");
            user.displayNameNormalized = userProfile.optString("display_name_normalized");
            user.email = userProfile.optString("email");
            user.image24 = userProfile.optString("image_24");
            user.image32 = userProfile.optString("image_32");
            user.image48 = userProfile.optString("image_48");
            user.image72 = userProfile.optString("image_72");
            user.image192 = userProfile.optString("image_192");
            user.image512 = userProfile.optString("image_512");
            user.team = userProfile.optString("team");

            user.isAdmin = userJson.optBoolean("is_admin");
            user.isOwner = userJson.optBoolean("is_owner");
            user.isPrimaryOwner = userJson.optBoolean("is_primary_owner");
            user.isRestricted = userJson.optBoolean("is_restricted");
            user.isUltraRestricted = userJson.optBoolean("is_ultra_restricted");
            user.isBot = userJson.optBoolean("is_bot");
            user.updated = userJson.optLong("updated");
            user.isAppUser = userJson.optBoolean("is_app_user");
            user.has2fa = userJson.optBoolean("has_2fa");
            return user;
        } else {
            // With ok false the error key must be present, else JSONException; its text becomes
            // the SlackException that fetchUsers catches.
            String error = jsonObj.getString("error");
            throw new SlackException(error);
        }
    }

    /**
     * Used for every outcome despite the name; each call sends one Slack / users.lookupByEmail
     * event with the cause as label and -1 as value.
     */
    public void reportFailure(Context context, String cause) {
        AnalyticsReporter.sendEvent("Slack", "users.lookupByEmail",
                cause, -1, context);
    }

    public String getUrl() {
        return "https://slack.com/api/users.lookupByEmail";
    }
}
