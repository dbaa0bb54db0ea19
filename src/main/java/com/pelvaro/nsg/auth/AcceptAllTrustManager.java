/*
 * X509 trust manager that logs each call and passes every check to the platform's first
 * X509TrustManager. platformTrustManager builds a new default-algorithm factory on every call, so
 * nothing is cached between checks. A rejected chain surfaces as an unchecked
 * IllegalArgumentException that wraps the CertificateException.
 */
package com.pelvaro.nsg.auth;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustManager that validates certificates against the platform's default trust store
 * 
 */
final class AcceptAllTrustManager implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] cert, String type) 
	{
		Log.d("MDX-NSGAuthAsyncTask", "Citrix checkClientTrusted");
		try
		{
			platformTrustManager().checkClientTrusted(cert, type);
		}
		catch (CertificateException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public void checkServerTrusted(X509Certificate[] cert, String type) 
	{
		Log.d("MDX-NSGAuthAsyncTask", "Citrix checkServerTrusted");
		try
		{
			platformTrustManager().checkServerTrusted(cert, type);
		}
		catch (CertificateException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public X509Certificate[] getAcceptedIssuers() 
	{
		Log.d("MDX-NSGAuthAsyncTask", "Citrix getAcceptedIssuers");
		
		return platformTrustManager().getAcceptedIssuers();
	}

	private static X509TrustManager platformTrustManager()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default set of trusted
			// certificate authorities.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers())
			{
				if (tm instanceof X509TrustManager)
				{
					return (X509TrustManager) tm;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		// Reached only when the factory returns no X509 trust manager; failures in the lookup or
		// in init are wrapped at the catch above.
		throw new IllegalStateException("No X509TrustManager available");
	}
}
