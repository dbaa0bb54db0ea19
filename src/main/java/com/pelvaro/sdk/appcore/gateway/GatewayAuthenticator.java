/*
 * Holds the state of one gateway sign-in and drives an AuthHandler through it. authenticate checks
 * the credentials, asks GatewayDetector for the gateway type, and picks CvpnAuthHandler for NSG or
 * NgsAuthHandler for NGS. authenticateSteps then calls prepare, login, verifySession and
 * fetchConfig in order, stopping at the first result other than SUCCESS. The handlers receive this
 * object, whose setters hold the session, URL, cookies, token and flags that callers read once
 * authentication returns.
 */
package com.pelvaro.sdk.appcore.gateway;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.auth.AuthHandler;
import com.pelvaro.sdk.appcore.auth.CvpnAuthHandler;
import com.pelvaro.sdk.appcore.auth.GatewayDetector;
import com.pelvaro.sdk.appcore.auth.NgsAuthHandler;
import com.pelvaro.sdk.appcore.config.AuthResult2;
import com.pelvaro.sdk.appcore.config.GatewayCredentials;
import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>GatewayAuthenticator</code> keeps per-attempt state and is not thread safe.
 */

public class GatewayAuthenticator {

	/**
	 * Stays at -2 unless parsePasswordCount reads a pwcount cookie of -1, 0 or 2.
	 */
	private int passwordCount = -2;
	private GatewaySession session;
	private URL gatewayUrl;
	/**
	 * Maps cookie name to value; setCookies adds to it and never clears it, so a later header
	 * overwrites an earlier cookie of the same name.
	 */
	private Map<String, String> cookies = new HashMap<String, String>();
	private boolean oauthTokenRequired;
	private String authToken;
	private boolean loggedIn;

	private static final Logger logger = Logger.getLogger("Gateway-Authenticator");

	@VisibleForTesting
	AuthResult2 authenticateSteps(AuthHandler handler) {
		AuthResult2 result;

		try {
			result = handler.prepare(this);
			if (result == AuthResult2.SUCCESS) {
				// login runs unless loggedIn is true here; authenticate clears it first, so login
				// is skipped only if setLoggedIn(true) was called since then.
				if (!loggedIn) {
					result = handler.login(this);
				}

				// The assignment inside the condition makes result hold the first failure, and
				// fetchConfig runs only when both login and verifySession succeed.
				if (result == AuthResult2.SUCCESS && (result = handler.verifySession(this)) == AuthResult2.SUCCESS) {
					result = handler.fetchConfig(this);
				}
			}
		} catch (IOException e) {
			result = AuthResult2.ERROR_GATEWAY_UNREACHABLE;
		} catch (Exception e) {
			logger.critical("failed to authenticate to gateway: ", e);
			result = AuthResult2.ERROR_GENERIC;
		}

		return result;
	}

	public AuthResult2 authenticate(GatewayCredentials credentials) {
		// Reset on every attempt, so state from an earlier attempt cannot skip login.
		loggedIn = false;
		if (credentials == null) {
			return AuthResult2.ERROR_NULL_ARGS;
		}

		final String gatewayFqdn = credentials.getGateway();
		if (TextUtils.isEmpty(gatewayFqdn)) {
			return AuthResult2.ERROR_MISSING_GATEWAY_FQDN;
		}

		try {
			// Gateway detection can itself reach the network, so its IOException is reported as an
			// unreachable gateway.
			final GatewayDetector.GatewayType gatewayType = GatewayDetector.detectGatewayType(gatewayFqdn);
			switch (gatewayType) {
				case NSG:
					logger.info("Gateway is NSG");
					return authenticateSteps(new CvpnAuthHandler(credentials));
				case NGS:
					logger.info("Gateway is NGS");
					return authenticateSteps(new NgsAuthHandler(credentials));
				case NOT_CONFIGURED:
					logger.error("Gateway is not configured");
					return AuthResult2.ERROR_GATEWAY_NOT_CONFIGURED;
				default:
					return AuthResult2.ERROR_GENERIC;
			}
		} catch (IOException ioe) {
			logger.critical("failed to connect to gateway: " + gatewayFqdn, ioe);
			return AuthResult2.ERROR_GATEWAY_UNREACHABLE;
		}
	}

	public GatewaySession getSession() {
		return session;
	}

	public String getCookie(String name) {
		return cookies.get(name);
	}

	public void setSession(GatewaySession session) {
		this.session = session;
	}

	public void setGatewayUrl(URL gatewayUrl) {
		this.gatewayUrl = gatewayUrl;
	}

	/**
	 * A single header may carry several cookies; expired ones are skipped, and a null list is
	 * ignored.
	 */
	public void setCookies(List<String> cookieHeaders) {
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				List<HttpCookie> cookies = HttpCookie.parse(header);
				if (cookies != null) {
					for (HttpCookie cookie : cookies) {
						if (cookie.hasExpired()) {
							continue;
						}
						this.cookies.put(cookie.getName(), cookie.getValue());
					}
				}
			}
		}
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Returns an empty string rather than null when the cookie is missing, so callers can use the
	 * result directly as a header value.
	 */
	public String getAaacCookieHeader() {
		String aaacValue = cookies.get("NSC_AAAC");
		if (TextUtils.isEmpty(aaacValue)) {
			return "";
		}
		return "NSC_AAAC=" + aaacValue;
	}

	public void setOauthTokenRequired(String token) {
		logger.debug1("oauth token required: " + token);
		// Only the text true, in any case and with surrounding whitespace allowed, sets the flag;
		// null or empty gives false.
		oauthTokenRequired = (!TextUtils.isEmpty(token) && token.trim().equalsIgnoreCase("true"));
	}

	/**
	 * Reads the cookie map, so it must run after setCookies. Example: " 2 " gives 2, while "5" or
	 * "x" is logged and leaves -2.
	 */
	public void parsePasswordCount() {
		final String passwordCountValue = cookies.get("pwcount");
		passwordCount = -2;
		if (passwordCountValue != null) {
			final String trimmedToken = passwordCountValue.trim();
			try {
				final int pCount = Integer.parseInt(trimmedToken);
				if (pCount == -1 || pCount == 0 || pCount == 2) {
					passwordCount = pCount;
				} else {
					logger.error("invalid password count value: " + trimmedToken);
				}
			} catch (NumberFormatException ex) {
				logger.error("invalid password format: " + trimmedToken);
			}
		}
	}

	public void setAuthToken(String token) {
		authToken = token;
	}

	public int getPasswordCount() {
		return passwordCount;
	}

	public boolean isOauthTokenRequired() {
		return oauthTokenRequired;
	}

	public String getAuthToken() {
		return authToken;
	}

	public URL getGatewayUrl() {
		return gatewayUrl;
	}

}
