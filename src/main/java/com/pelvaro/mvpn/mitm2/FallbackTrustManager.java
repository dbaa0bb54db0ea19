/*
 * Decides whether a server certificate chain is trusted by trying up to three groups of trust
 * managers in turn: the platform defaults built in the constructor, then the caller's primary
 * group, then the caller's fallback group. A chain passes as soon as any one manager in a group
 * accepts it. A CertificateException is thrown only when every manager consulted rejects it.
 */
package com.pelvaro.mvpn.mitm2;

import com.pelvaro.mvpn.helper.AppLogger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FallbackTrustManager implements X509TrustManager {
	private TrustManager[] fallbackTrustManagers;
	private TrustManager[] primaryTrustManagers;
	TrustManager[] systemTrustManagers;

	public FallbackTrustManager(TrustManager[] primaryTrustManagers,
			TrustManager[] fallbackTrustManagers) throws NoSuchAlgorithmException,
			KeyStoreException {
		// default trust managers backed by the system key store
		TrustManagerFactory trustmanagers = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the system's installed CA certificates.
		trustmanagers.init((KeyStore) null);
		this.systemTrustManagers = trustmanagers.getTrustManagers();
		this.primaryTrustManagers = primaryTrustManagers;
		this.fallbackTrustManagers = fallbackTrustManagers;
	}

	// Trusts the chain if the system, primary or fallback trust managers accept it, in that order.
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		boolean valid = false;
		boolean fallbackCheck = false;
		for (TrustManager tm : systemTrustManagers) {
			try {
				((X509TrustManager) tm).checkServerTrusted(certs, authType);
				valid = true;
				break;
			} catch (Exception ex) {
				// try the next trust manager
			}

		}
		// The fallback group is consulted only inside this branch, so it is skipped whenever the
		// primary array is null.
		if (!valid && primaryTrustManagers != null) {
			for (TrustManager tm : primaryTrustManagers) {
				try {
					((X509TrustManager) tm).checkServerTrusted(certs, authType);
					valid = true;
					break;
				} catch (Exception ex) {
					// try the next trust manager
				}

			}
			if (!valid && fallbackTrustManagers != null) {
				for (TrustManager tm : fallbackTrustManagers) {
					try {
						((X509TrustManager) tm).checkServerTrusted(certs, authType);
						fallbackCheck = true;
						break;
					} catch (Exception ex) {
						// try the next trust manager
					}

				}
			}
		}
		if ((valid == false) && (fallbackCheck == false)) {
			throw new CertificateException();
		}
	}

	/**
	 * Client chains are only logged; no check is made and nothing is thrown.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		AppLogger.logger.debug1("CtxX509TrustManager checkClientTrusted");
	}

	public X509Certificate[] getAcceptedIssuers() {
		AppLogger.logger.debug1("CtxX509TrustManager getAcceptedIssuers");
		return null;
	}

}
