/*
 * Runs a gateway sign-in and packs the outcome into MamSdkResults. authenticate builds credentials
 * and a fresh GatewayAuthenticator for each call. authenticateWith tries once; if the gateway
 * answers ERROR_AUTHORIZATION_REQUIRED, it asks AuthSDK for a token using the authenticator's
 * gateway URL and challenge, then retries once with new credentials carrying that token.
 */
package com.pelvaro.sdk.appcore.gateway;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.config.AuthResult2;
import com.pelvaro.sdk.appcore.config.GatewayCredentials;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.auth.exception.AuthenticationException;
import com.pelvaro.sdk.auth.model.AuthRequest;
import com.pelvaro.sdk.auth.model.AuthResult;
import com.pelvaro.sdk.logging.api.Logger;

import java.net.URL;

public class GatewayUtils {

	private static final Logger logger = Logger.getLogger("GatewayUtils");

	@VisibleForTesting
	static MamSdkResults authenticateWith(
		GatewayAuthenticator authenticator, GatewayCredentials credentials, String storeUrl
	) {
		AuthResult2 authResult = authenticator.authenticate(credentials);
		// The retry happens only for this result and only when a token was obtained; otherwise the
		// first result stands.
		if (authResult == AuthResult2.ERROR_AUTHORIZATION_REQUIRED) {
			final String authToken = requestAuthToken(authenticator.getGatewayUrl(),
				storeUrl, authenticator.getAuthToken());
			if (authToken != null) {
				// one more attempt: this time with an auth token
				credentials = new GatewayCredentials(credentials.getGateway(), credentials.getAuthDomain(), authToken);
				authResult = authenticator.authenticate(credentials);
			}
		}

		MamSdkResults result = new MamSdkResults();

		// On success, the result carries the NSC_AAAC cookie header and the session. Otherwise it
		// carries an exception with the mapped error code, and a null result maps to
		// ERROR_GENERIC.
		if (authResult == AuthResult2.SUCCESS) {
			result.aaacCookie = authenticator.getAaacCookieHeader();
			result.mvpnConfiguration = authenticator.getSession();
		} else {
			result.mamSdkException = new MamSdkException(authResult == null ? AuthResult2.toErrorCode(AuthResult2.ERROR_GENERIC) : AuthResult2.toErrorCode(authResult));
		}

		return result;
	}

	public static MamSdkResults authenticate(String gatewayFqdn, String userName,
											 String storeUrl, String secret) {
		final GatewayCredentials credentials = new GatewayCredentials(gatewayFqdn, userName, secret);
		final GatewayAuthenticator authenticator = new GatewayAuthenticator();
		return authenticateWith(authenticator, credentials, storeUrl);
	}

	@VisibleForTesting
	static String requestAuthToken(URL gatewayUrl, String storeUrl, String authChallengeHeaderString) {
		String autToken = null;
		AuthRequest authRequest = AuthRequest.builder()
			.storeURLString(storeUrl)
			.endpointURL(gatewayUrl)
			.requestType(AuthRequest.RequestType.GET)
			.authChallengeHeaderString(authChallengeHeaderString)
			.userID("")
			.build();
		try {
			final AuthResult result = AuthSDK.getTokenSync(authRequest);
			if (result != null && result.getToken() != null) {
				autToken = result.getToken().toString();
			} else {
				logger.warning("Failed to get response from auth attempt");
			}
		} catch (AuthenticationException ex) {
			logger.warning("AuthException thrown", ex);
		}
		return autToken;
	}

}
