/*
 * Builds a TLSv1.2 socket factory around a single given trust manager.
 */
package com.pelvaro.mdx.sessioncheck;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactories {

	/**
	 * Holds the most recent factory; each createSocketFactory call replaces it with a new one and
	 * then returns it.
	 */
	private static SSLSocketFactory s = null;

	public static SSLSocketFactory createSocketFactory(TrustManager tm)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException {


		initSslContext(tm);
		return s;
	}

	private static void initSslContext(TrustManager tm)
			throws NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException {

		TrustManager tms[] = { tm };
		SSLContext ctx = SSLContext.getInstance("TLSv1.2");
		// Null key managers and a null random source make SSLContext fall back to its defaults;
		// only the trust manager is supplied.
		ctx.init(null, tms, null);
		s = ctx.getSocketFactory();
	}
}
