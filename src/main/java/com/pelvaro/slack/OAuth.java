package com.pelvaro.slack;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * {@link OAuth} defines public data types indicating result of OAuth
 * authentication.
 */

public interface OAuth {

    /**
     * Listener for the outcome of one Slack authorization attempt; SlackOAuthHandler calls
     * onResult once per handled redirect.
     */
    interface AuthCallback2{
        /**
         * SUCCESS only after a token exchange, NO_NETWORK on an I/O failure, STATE_MISMATCHED when
         * the state check fails, ACCESS_DENIED for an "access_denied" error, SERVER_ERROR for any
         * other error or a missing code.
         */
        enum AuthResult2 {
            SUCCESS,
            NO_NETWORK,
            STATE_MISMATCHED,
            ACCESS_DENIED,
            SERVER_ERROR,
            GENERIC_OAUTH_ERROR,
        }

        /**
         * void onResult(AuthResult2 result) - Listener to notify
         * the result of authentication to the caller
         *
         * @param result - result of the authentication operation.
         */
        void onResult(AuthResult2 result);
    }

    /**
     * Drives an authorization-code flow: getAuthorizationUrl must come before onRedirect, because
     * the state it generates is what the redirect is checked against.
     */
    interface Authenticator2 {

        /**
         * String getAuthorizationUrl() returns URL where application is
         * supposed to navigate user agent for authorization.
         *
         * @return URL where user agent is supposed to navigate for authorization
         */
        String getAuthorizationUrl();

        /**
         * boolean isRedirectUri(Uri uri)
         *
         * Evaluates whether the given uri is the redirect URI of the authorization flow.
         *
         * @param redirectUri Uri which needs to be evaluated as redirection Uri
         * @return true if the passed redirectUri is a supported as redirect URI, false otherwise.
         */
        boolean isRedirectUri(Uri redirectUri);


        /**
         * Handles the redirect URI: exchanges its authorization code for an access token,
         * or reports the error it carries to the listener.
         */
        void onRedirect(Uri redirectUri, Context context);

        /**
         * The method is used to initialize the OAuth authenticator with necessary dependencies.
         *
         * @param context Context to be used for initialize implementation
         * @param accountIdString Account Id to be used for initialize implementation
         */
        void initialize(@NonNull final Context context,
                        long accountIdString);

        /**
         * Returns the value set by initialize; null until initialize has run.
         */
        String getAccountId();

        /**
         * The method returns the email address of the account the authenticator
         * was initialized for, or null if no such account was found.
         *
         * @return email address
         */
        String getEmailAddress();


        /**
         * The method returns the password of the incoming host auth of the account
         * the authenticator was initialized for, or null if none was found.
         *
         * @return password
         */
        String getPassword();
    }
}
