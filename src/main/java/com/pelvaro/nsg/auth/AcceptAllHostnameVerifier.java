/*
 * Host name verifier that logs each call and leaves the decision to the platform's default
 * HttpsURLConnection verifier, which is captured once when the class loads.
 */
package com.pelvaro.nsg.auth;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that checks host names with the platform's default verifier
 * 
 */
class AcceptAllHostnameVerifier implements HostnameVerifier
{
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	final NsgLoginTask loginTask;

	AcceptAllHostnameVerifier(NsgLoginTask loginTask)
	{
		this.loginTask = loginTask;
	}

	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		Log.d("MDX-NSGAuthAsyncTask", "Verify using Citrix Hostname Verifier");
		
		// Returns exactly what the default verifier returns, so this class neither widens nor
		// narrows its decision.
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
