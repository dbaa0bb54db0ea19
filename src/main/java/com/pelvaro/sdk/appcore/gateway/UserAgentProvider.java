/*
 * Builds a fixed User-Agent string once at class load, made of client and VPN tokens plus the
 * Android release version, and returns it unchanged.
 */
package com.pelvaro.sdk.appcore.gateway;

import android.os.Build;

public class UserAgentProvider {
	private static String userAgent = buildUserAgent();

	public static String getUserAgent() {
		return userAgent;
	}

	private static String buildUserAgent() {
		return "CitrixReceiver" + "/" +
			"CitrixVPN" + " " +
			"Android" + "/" + Build.VERSION.RELEASE + " " + "VpnCapable " +
			"NSmVPN" + "/" + "1.0";
	}

}
