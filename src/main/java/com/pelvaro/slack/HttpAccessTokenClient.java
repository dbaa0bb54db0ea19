/*
 * Exchanges an OAuth authorization code for a Slack access token over HTTP POST, and can later
 * revoke the stored token. fetchAccessToken builds a form-style body, sends it, and branches on
 * status 200, 400 or anything else. A 200 body goes through parseSuccessResponse, which also saves
 * an AccountRecord with integration type 1 for the default account. getStoredAccessToken reads
 * back a row of that same type and deleteIntegrationRow removes every row of it, so the three
 * share that stored record. revokeAccessToken clears the Slack preference at once, then runs the
 * revoke request and the optional row deletion in a BackgroundTask.
 */
package com.pelvaro.slack;

import android.content.Context;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;
import citrix.java.net.URL;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.BackgroundTask;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAccessTokenClient implements AccessTokenClient {

    @Override
    public TokenResponse fetchAccessToken(final AccessTokenParams params,final Context context) {
        // Each branch below overwrites this result; exceptions other than the three caught types
        // propagate to the caller.
        TokenResponse response = new TokenResponse();
        ResponseBase httpResponse = null;
        InputStream responseStream = null;
        try {
            // A null params object or an empty URL or code goes to the IllegalArgumentException
            // handler below and ends as FAILED_ILLEGAL_ARGUMENT; the other parameters are not
            // checked.
            if(params==null||TextUtils.isEmpty(params.getUrlPath())||TextUtils.isEmpty(params.getCode())){
                throw new IllegalArgumentException("Illegal arguments in "
                    + "fetchAccessTokenFromCode()");
            }
            LogHelper.info("SlackOAuth", "Inside fetchAccessTokenFromCode");
            // createRequest is public and can be overridden, so a subclass can substitute the
            // request object used here.
            HttpRequest2 httpRequest = createRequest(URL.createObject(params.getUrlPath()));
            // Values are joined without encoding at this point; SlackOAuthHandler passes a client
            // id and secret already run through CommonUtils.encode, while the code and redirect
            // URI go in as given, and grantType is not sent.
            String accessTokenBodyString = "client_id=" + params.getClientId()
                    + "&client_secret=" + params.getClientSecret()
                    + "&code=" + params.getCode()
                    +"&redirect_uri=" + params.getRedirectUri();
            // getBytes with a charset name can throw UnsupportedEncodingException, an IOException
            // subtype, which would end as FAILED_IOERROR.
            httpRequest.setBody(accessTokenBodyString.getBytes("UTF-8"));
            httpRequest.connect();
            httpResponse = httpRequest.send();
            int responseCode = httpResponse.getStatusCode();
            // The result is SUCCESS only when parsing produced an object with a non-empty access
            // token; otherwise it is FAILED_BADRESPONSE.
            if (responseCode == 200) {
                LogHelper.info("SlackOAuth", "FetchAccessTokenResponse fetch succeeded, code : "+responseCode);
                responseStream = httpResponse.getContentStream();
                if(responseStream!=null){
                    String responseBody = IOUtils.toString(responseStream, "UTF-8");
                    // Parsing also saves the account record when context is non-null, so a
                    // parsable reply is stored before the check below decides the result, even
                    // when its token is empty.
                    OAuthSuccessResponse tokenResponse = parseSuccessResponse(responseBody, context);
                    if(tokenResponse!=null && !TextUtils.isEmpty(tokenResponse.getAccessToken())){
                        LogHelper.info("SlackOAuth", "Access token successfully fetched from the code");
                        response.setResult(TokenResult.SUCCESS);
                    }else{
                        if(tokenResponse==null) {
                            LogHelper.error("SlackOAuth", "OAuthTokenResponse is null");
                        }else{
                            LogHelper.error("SlackOAuth", "AccessToken inside OAuthTokenResponse is null");
                        }
                        response.setResult(TokenResult.FAILED_BADRESPONSE);
                    }
                    // Set even when the object is null or token-less, so a FAILED_BADRESPONSE
                    // caller may still receive a filled OAuthSuccessResponse.
                    response.setResponse(tokenResponse);
                }else{
                    LogHelper.error("SlackOAuth", "Couldn't fetch OAuth token as the stream is null");
                    response.setResult(TokenResult.FAILED_BADRESPONSE);
                }

            }else if(responseCode == 400) {
                // The result is fixed before the error stream is read, so it stays
                // FAILED_BADREQUEST when the stream is absent or its JSON is unparsable (payload
                // then null), and becomes FAILED_IOERROR only if reading throws.
                LogHelper.error("SlackOAuth", "Couldn't fetch OAuth token. Bad request response");
                response.setResult(TokenResult.FAILED_BADREQUEST);
                responseStream = httpResponse.getErrorStream();
                if(responseStream!=null){
                    String error = IOUtils.toString(responseStream, "UTF-8");
                    LogHelper.error("SlackOAuth", "OAuth error response : \n" + error);
                    OAuthErrorResponse errorResponse = parseErrorResponse(error);
                    response.setResponse(errorResponse);
                }
            }
            else {
                // Any other status, including other 2xx codes, maps to FAILED_GENERIC with no
                // payload.
                LogHelper.error("SlackOAuth", "FetchAccessTokenResponse fetch failed, code : "+responseCode);
                response.setResult(TokenResult.FAILED_GENERIC);
            }

        } catch (IOException e) {
            LogHelper.error("SlackOAuth", "IOException occurred while fetching the token");
            response.setResult(TokenResult.FAILED_IOERROR);

        }catch(IllegalStateException e){
            LogHelper.error("SlackOAuth", "IllegalStateException occurred while fetching the token");
            response.setResult(TokenResult.FAILED_GENERIC);
        }catch(IllegalArgumentException e){
            LogHelper.error("SlackOAuth", "IllegalArgumentException occurred while fetching the token");
            // Also reached from the argument check at the top of the try block.
            response.setResult(TokenResult.FAILED_ILLEGAL_ARGUMENT);
        }finally {
            // Both null checks cover exceptions thrown before these variables were assigned.
            if (httpResponse != null) {
                httpResponse.release();
            }
            if (responseStream != null) {
                IOUtils.closeQuietly(responseStream);
            }
        }
        return response;
    }

    /**
     * The method is invoked to revoke access for token.
     *
     * Disables Slack in the account preferences, then in the background
     * fetches the stored token and revokes it.
     *
     * The integration row is deleted from the database only if
     * deleteIntegrationAuthRow is set.
     */
    public void revokeAccessToken(final Context context, final boolean deleteIntegrationAuthRow){
        LogHelper.debug("SlackOAuth",
                "starting revoking of access token, "
                +"deleteIntegrationAuthRow:"+deleteIntegrationAuthRow);
        AccountPreferences preferences=AccountPreferences.getInstance(context);
        // Cleared on the caller's thread before the background work, so the preference reads as
        // disabled even if no token is stored or the revoke request later fails.
        preferences.setSlackIntegrationEnabled(false);
        // Every failure inside is logged and swallowed; the caller gets no result back.
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(null) {
            @Override
            protected Void doInBackground(Void... voids) {
                ResponseBase httpResponse = null;
                try{
                    String token=getStoredAccessToken(context);
                    // With no stored token nothing is sent, and the integration row is not deleted
                    // even when deleteIntegrationAuthRow is true.
                    if(token!=null){
                        String urlPath="https://slack.com/api/oauth.revoke?";
                        java.net.URL url=URL.createObject(urlPath);
                        HttpRequest2 httpRequest = createRequest(url);
                        String revokeTokenBody= "access_code="+token;
                        httpRequest.setBody(revokeTokenBody.getBytes("UTF-8"));
                        httpRequest.connect();
                        httpResponse = httpRequest.send();
                        int responseCode = httpResponse.getStatusCode();
                        // Only success is logged; the deletion below runs for any status code as
                        // long as send returned.
                        if (responseCode == 200) {
                            LogHelper.info("SlackOAuth", "RevokeAccessTokenRequest succeeded, code : "+responseCode);
                        }
                        if(deleteIntegrationAuthRow){
                            deleteIntegrationRow(context);
                        }
                    }
                }catch(Exception e){
                    LogHelper.error("SlackOAuth","Exception in RevokeAccessTokenRequest "+e.getMessage());
                }finally {
                    if (httpResponse != null) {
                        httpResponse.release();
                    }
                }
                return null;
            }

        };
        task.execute();
    }

    /**
     * getString throws JSONException for any missing key, which discards the partly filled object,
     * skips the save and returns null.
     */
    private OAuthSuccessResponse parseSuccessResponse(final String responseBody,final Context context) {
        OAuthSuccessResponse response=null;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            response=new OAuthSuccessResponse();
            response.setScope(jsonObject.getString("scope"));
            response.setAccessToken(jsonObject.getString("access_token"));
            response.setUserId(jsonObject.getString("user_id"));
            response.setTeamId(jsonObject.getString("team_id"));
            EmailContent.AccountRecord accountRecord=new EmailContent.AccountRecord();
            accountRecord.integrationType=1;
            accountRecord.accessToken=response.getAccessToken();
            accountRecord.teamId=response.getTeamId();
            accountRecord.scope=response.getScope();
            accountRecord.userId=response.getUserId();
            // With a null context the parsed object is still returned, but nothing is persisted.
            if(context!=null) {
                accountRecord.accountId = Account.getDefaultAccountId(context);
                accountRecord.save(context);
            }
        } catch (JSONException e) {
            LogHelper.error("SlackOAuth", "JSONException occurred while parsing OAuthSuccessResponse "+e.getMessage());
            response=null;
        }
        return response;
    }

    /**
     * The object is created before its keys are read, so a body with error but no
     * error_description returns an object whose errorDescription is null; only unparsable JSON or
     * a missing error key returns null.
     */
    private OAuthErrorResponse parseErrorResponse(final String responseBody) {
        OAuthErrorResponse response=null;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            response=new OAuthErrorResponse();
            response.error=jsonObject.getString("error");
            response.errorDescription=jsonObject.getString("error_description");
        } catch (JSONException e) {
            LogHelper.error("SlackOAuth", "JSONException occurred while parsing OAuthErrorResponse");
        }
        return response;
    }

    /**
     * Every request in this class is a POST built through this method.
     */
    public HttpRequest2 createRequest(java.net.URL url) throws IOException {
        return new HttpUrlConnRequest(url, HttpRequest2.HttpMethod.POST);
    }

    /**
     * Reads a stored row of integration type 1, such as the one parseSuccessResponse saves; with
     * no row it returns null, and the revoke task then sends nothing.
     */
    private String getStoredAccessToken(Context context) {
        String token=null;
        EmailContent.AccountRecord accountRecord=EmailContent.AccountRecord.restoreIntegrationRow(context,1);
        if(accountRecord!=null){
            token=accountRecord.accessToken;
        }
        return token;
    }
    private void deleteIntegrationRow(Context context){
        try {
            // Deletes every row whose integration_type is 1, not just the default account's row;
            // any exception is logged and swallowed.
            final android.content.ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
            ContentResolver.delete(resolver, EmailContent.AccountRecord.CONTENT_URI,
                    "integration_type=?", new String[]{String.valueOf(1)});
        }catch(Exception e){
            LogHelper.error("SlackOAuth","Error in "+
                    "IntegrationAuth Row deletion: "+e.getMessage());
        }
    }

}
