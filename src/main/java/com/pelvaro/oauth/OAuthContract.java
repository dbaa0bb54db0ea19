/*
 * Defines the two sides of the OAuth sign-in screen: the presenter builds the authorize URL and
 * handles the returned redirect, and the view receives each outcome as one OAuthResult value.
 */
package com.pelvaro.oauth;

import android.content.Context;
import android.net.Uri;

public interface OAuthContract {

    interface OAuthView {
        enum OAuthResult {
            SUCCESS,
            NO_NETWORK,
            STATE_MISMATCHED,
            ACCESS_DENIED,
            SERVER_ERROR,
            GENERIC_OAUTH_ERROR
        }

        void showResult(OAuthResult result);

    }

    interface OAuthPresenter {

        /**
         * The implementation needs this before getAuthUrl, which throws when no state exists.
         */
        void generateState();

        String getAuthUrl();

        boolean isRedirectUri(Uri uri);

        void handleRedirect(Uri data);

        boolean isValidEmail(String trim);

        String getPassword();

        void loadAccount(Context context, long accountId);
    }
}
