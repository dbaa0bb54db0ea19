/*
 * An X509TrustManager that logs each call at debug level and hands client and server checks to the
 * platform's default trust manager, looked up afresh on every check. Issuer listing is answered
 * locally and does not consult the platform manager.
 */
package com.pelvaro.mdx.sessioncheck;

import com.pelvaro.mdx.plugins.Logging;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LoggingTrustManager implements X509TrustManager {

	private static final String TAG = "MDX-HttpConstants";

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certs, String authType) throws CertificateException {
		Logging.getPlugin().Debug10(TAG, "Citrix checkClientTrusted");
		platformTrustManager().checkClientTrusted(x509Certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certs, String authType) throws CertificateException {
		Logging.getPlugin().Debug10(TAG, "Citrix checkServerTrusted");
		platformTrustManager().checkServerTrusted(x509Certs, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		Logging.getPlugin().Debug10(TAG, "Citrix getAcceptedIssuers");
		// Returns an empty array rather than the platform's issuer list.
		return (new X509Certificate[0]);
	}

	// Certificates are validated against the system trust store
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			// Passing a null KeyStore makes the factory use the default certificates. Any
			// GeneralSecurityException is rethrown as a CertificateException, so callers see a
			// single exception type.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when none of the factory's managers is an X509TrustManager.
		throw new CertificateException("No system X509TrustManager available");
	}
}
