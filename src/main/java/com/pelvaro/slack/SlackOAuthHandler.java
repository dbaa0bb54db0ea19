/*
 * Runs one Slack OAuth authorization-code attempt and reports its outcome to an AuthCallback2.
 * getAuthorizationUrl must come first: it generates the random state that handleRedirectUri
 * compares with the redirect's state parameter and clears once a code arrives. A redirect carrying
 * an error, no code, or a mismatched state ends in a failure result. Otherwise the code goes to
 * the AccessTokenClient, whose TokenResult becomes SUCCESS, NO_NETWORK or GENERIC_OAUTH_ERROR.
 * initialize fills the account id, email and password read by the getters and is independent of
 * the redirect path.
 */
package com.pelvaro.slack;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

/**
 *  Slack OAuth authenticator: exchanges the authorization code delivered with the
 *  redirect URI for an access token and reports the result to the listener.
 */
public class SlackOAuthHandler implements OAuth.Authenticator2 {

    private static final String TAG = "d";

    /**
     * Shared by all instances; each state is 130 random bits printed in base 32, so it is at most
     * 26 characters long.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    private OAuth.AuthCallback2 listener;
    /**
     * Null until getAuthorizationUrl runs and again after a code redirect is checked; a code
     * redirect that finds it null counts as a mismatch.
     */
    private String state;
    @VisibleForTesting
    public String email;
    private String password;
    private String accountId;
    @VisibleForTesting
    public AccessTokenClient tokenClient;


    /**
     *
     * @param listener - Listens to the result of the authentication.
     */
    public SlackOAuthHandler(OAuth.AuthCallback2 listener) {
        this.listener = listener;
        this.tokenClient=new HttpAccessTokenClient();
    }

    @Override
    public boolean isRedirectUri(@NonNull Uri redirectUri) {
        // Lowercases with the default locale before the prefix test, so letter case in the scheme
        // and host does not matter; a null uri returns false.
        return ((redirectUri!=null&&redirectUri.toString().toLowerCase(Locale.getDefault()).startsWith("ctxmail://com.pelvaro.mail")));
    }


    @Override
    public String getAccountId(){
        return accountId;
    }

    @Override
    @VisibleForTesting
    public String getEmailAddress(){
        return email;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getAuthorizationUrl() {
        //Per OAuth2 specifications, authorize endpoint URLs may vary.
        //Please consult provider documentation.
        state = new BigInteger(130, STATE_RANDOM).toString(32);
        // Each call replaces state, so only a redirect from the most recently issued URL can pass
        // the check.
        return SlackOAuthConstants.AUTHORIZE_URL + "&state=" + state;
    }

    @Override
    public void onRedirect(@NonNull Uri redirectUri,@NonNull Context context) {
       handleRedirectUri(redirectUri,context);
    }

   private void handleRedirectUri(Uri redirectUri,@NonNull Context context) {
       // A null uri produces no callback at all.
       if(redirectUri != null) {
           String urlCode = redirectUri.getQueryParameter("code");
           String error = redirectUri.getQueryParameter("error");
           // An error parameter wins over any code in the same uri: access_denied in any letter
           // case maps to ACCESS_DENIED and every other value to SERVER_ERROR, and state stays
           // unchanged.
           if(!TextUtils.isEmpty(error)){
               if("access_denied".equalsIgnoreCase(error)){
                   LogHelper.error("SlackOAuth","Access denied while connecting to Slack server, Error : "+error);
                   listener.onResult(OAuth.AuthCallback2.AuthResult2.ACCESS_DENIED);
               }else{
                   LogHelper.error("SlackOAuth","Server error while connecting to Slack server, Error : "+error);
                   listener.onResult(OAuth.AuthCallback2.AuthResult2.SERVER_ERROR);
               }
               return;
           }

           if ((!TextUtils.isEmpty(urlCode))){
               String returnedState = redirectUri.getQueryParameter("state");
               String expectedState = state;
               // Cleared before the comparison, so a repeated redirect fails. Example: with state
               // abc, a redirect carrying state=abc passes once, and a second one then finds null
               // and gets STATE_MISMATCHED.
               state = null;
               if (expectedState == null || !expectedState.equals(returnedState)) {
                   LogHelper.error("SlackOAuth", "State of the redirect uri does not match the authorization request.");
                   listener.onResult(OAuth.AuthCallback2.AuthResult2.STATE_MISMATCHED);
                   return;
               }
               exchangeCode(urlCode,context);
           }else {
               // A redirect with neither an error nor a code is reported as a server error, and
               // state stays intact.
               LogHelper.error("SlackOAuth", "Server error while connecting to Slack server, Unknown error.");
               listener.onResult(OAuth.AuthCallback2.AuthResult2.SERVER_ERROR);
           }

       }

   }
    private void exchangeCode(String urlCode, @NonNull Context context){
        LogHelper.debug("SlackOAuth", "Processing code from the uri");
        // Uses the token endpoint, the received code and the same redirect URI as the authorize
        // URL; the client id and secret are produced by helper calls and URL-encoded.
        AccessTokenClient.AccessTokenParams accessTokenParams= new
                AccessTokenClient.AccessTokenParams("https://slack.com/api/oauth.access?",
                urlCode,"authorization_code",
                "ctxmail://com.pelvaro.mail", CommonUtils.encode(CtxObfuscationHelper.unobfuscateSecret(",)OSdo&/=$Qcupv@P5v/*lDd`\\5,:}p%")),
                CommonUtils.encode(CtxObfuscationHelper.unobfuscateSecret("}Z$r'P)<8f+B3lA489@+>/X3P5eZK%VM]AYFW4fmi7~#")));
        // fetchAccessToken finishes the HTTP exchange before returning, so the listener below is
        // called on the thread that delivered the redirect.
        AccessTokenClient.TokenResponse fetchResp =
                tokenClient.fetchAccessToken(accessTokenParams,context);
        //by this time access token needs to be fetched, use the listener to post UI notification.
        if(fetchResp!=null){
            // SUCCESS needs both the result code and an OAuthSuccessResponse payload;
            // FAILED_IOERROR becomes NO_NETWORK, and every other result, including BADREQUEST and
            // BADRESPONSE, becomes GENERIC_OAUTH_ERROR.
            if(fetchResp.getResult()== AccessTokenClient.TokenResult.SUCCESS &&
                    fetchResp.getResponse() !=null &&
                    fetchResp.getResponse() instanceof AccessTokenClient.OAuthSuccessResponse) {
              ((AccessTokenClient.OAuthSuccessResponse) fetchResp.getResponse()).getAccessToken();
               listener.onResult(OAuth.AuthCallback2.AuthResult2.SUCCESS);
            }
            else if(fetchResp.getResult()==AccessTokenClient.TokenResult.FAILED_IOERROR){
                listener.onResult(OAuth.AuthCallback2.AuthResult2.NO_NETWORK);
            }else{
                listener.onResult(OAuth.AuthCallback2.AuthResult2.GENERIC_OAUTH_ERROR);
            }
        }else{
            listener.onResult(OAuth.AuthCallback2.AuthResult2.GENERIC_OAUTH_ERROR);
            LogHelper.error("SlackOAuth", "FetchAccessTokenResponse is null");
        }

    }


    @Override
    public void initialize(@NonNull final Context context,
                           long accountIdString){

        // The explicit check throws because @NonNull is not enforced at run time.
        if(context==null){
            throw new IllegalArgumentException("Context is expected");
        }
        Account account = null;
        HostAuth hostAuthRecv = null;
        // With -1, or when no account is found, nothing is loaded, and email and password keep
        // whatever values they already had.
        if(accountIdString != -1) {
            account = Account.restoreAccountWithId(context, accountIdString);
            if (account != null) {
                // Both host auth records are fetched or created, but only the receiving one
                // supplies the password.
                hostAuthRecv = account.getOrCreateHostAuthRecv(context);
                account.getOrCreateHostAuthSend(context);
            }
        }
        // accountId comes from EmailPolicyManager.getSlackWorkspaceName, not from accountIdString,
        // and is set even when no account is found.
        accountId=EmailPolicyManager.getSlackWorkspaceName();
        if(account!=null){
            LogHelper.debug(TAG,"Initializing for OAuth account, id " +accountIdString);
            this.email = account.getEmailAddress();
            if(hostAuthRecv!=null){
                this.password = hostAuthRecv.getPassword();
            }
        }

    }

}
