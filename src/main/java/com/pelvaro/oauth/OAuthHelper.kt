package com.pelvaro.oauth

import com.pelvaro.common.FeatureFlags
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper
import com.pelvaro.email.EmailPolicyManager

/**
 * Helper class to generate auth and refresh token requests to OAuth Api
 */
class OAuthHelper
{
    companion object
    {
        /**
         * Builds Fetch token request params with the given authCode
         * @param authCode - Authorization code from the login window
         * @param isUSGov - True if the USGovCloud login host has to be used
         */
        @JvmStatic
        fun buildAuthCodeRequest(authCode: String, isUSGov: Boolean, resourceInfo: String?): OAuthService.FetchAccessTokenParams
        {
            // The host and the client secret below both follow isUSGov, so a token request always
            // goes to the matching cloud with its own secret.
            val refreshUri = if (isUSGov) {
                String.format("https://%s/common/oauth2/token", "login.microsoftonline.us")
            } else {
                String.format("https://%s/common/oauth2/token", "login.microsoftonline.com")
            }

            val clientSecret = if (isUSGov)
            {
                CtxObfuscationHelper.unobfuscateSecret("jt~Z6>J#UjAN+W:q#-YiD~*[<s&Ygp{%.iG|")
            }
            else
            {
                CtxObfuscationHelper.unobfuscateSecret("jKSV:nE#U<pGVW:pOUY@sNW[lu'(6E|P-7?~")
            }

            // Grant type "authorization_code" is the OAuth 2.0 code exchange. The redirect URI has
            // to equal the one sent when the code was requested, or the token endpoint rejects it.
            return OAuthService.FetchAccessTokenParams(refreshUri, authCode, "authorization_code", "ctxmailoauth://com.pelvaro.mail", clientSecret,
            null, resourceInfo)
        }

        /**
         * Verifies if feature is enabled for Azure USGovCloud
         */
        @JvmStatic
        fun isFeatureEnabled(): Boolean {
            // Both the feature flag and a US government host are required. Either one alone gives
            // false.
            return FeatureFlags.isAzureGovO365Support() && EmailPolicyManager.isUsGovtHost()
        }

        /**
         * Builds refresh token request
         * @param isUSGov param tells if USGovCloud OAuth uri need to be followed to fetch refresh token request.
         */
        @JvmStatic
        fun buildRefreshRequest(currentOAuthRefreshToken: String, isUSGov: Boolean, resourceUrl: String): OAuthService.RefetchAccessTokenParams
        {
            // Same host and secret choice as buildAuthCodeRequest. Keep both methods in step when
            // either changes.
            val refreshUri = if (isUSGov) {
                String.format("https://%s/common/oauth2/token", "login.microsoftonline.us")
            } else {
                String.format("https://%s/common/oauth2/token", "login.microsoftonline.com")
            }

            val clientSecret = if (isUSGov)
            {
                CtxObfuscationHelper.unobfuscateSecret("jt~Z6>J#UjAN+W:q#-YiD~*[<s&Ygp{%.iG|")
            }
            else
            {
                CtxObfuscationHelper.unobfuscateSecret("jKSV:nE#U<pGVW:pOUY@sNW[lu'(6E|P-7?~")
            }
            // Grant type "refresh_token" trades the stored refresh token for a new access token
            // for resourceUrl.
            return OAuthService.RefetchAccessTokenParams(refreshUri, "refresh_token", currentOAuthRefreshToken,
            resourceUrl, clientSecret, null)
        }
    }
}
