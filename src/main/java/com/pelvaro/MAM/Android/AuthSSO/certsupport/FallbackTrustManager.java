/*
 * Accepts a server certificate chain if any of three groups of trust managers accepts it, tried in
 * order: the platform defaults, then the main managers, then the fallback managers. The fallback
 * group is consulted only when the main group is non-null. Within a group, the first
 * X509TrustManager that returns without throwing decides, non-X509 entries are skipped, and
 * exceptions are swallowed so the next entry is tried. When no group accepts the chain, a
 * CertificateException with no message is thrown.
 */
package com.pelvaro.MAM.Android.AuthSSO.certsupport;

import com.pelvaro.mdx.plugins.Logging;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FallbackTrustManager implements X509TrustManager {
	TrustManager[] defaultManagers; 
	private TrustManager[] mainManagers;
	private TrustManager[] fallbackManagers;
	
	public FallbackTrustManager(TrustManager[] main, TrustManager[] fallback) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the platform's default CA store.
		tf.init((KeyStore)null);
		defaultManagers = tf.getTrustManagers();
		mainManagers = main;
		fallbackManagers = fallback;
	}
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
        Logging.getPlugin().Debug10("MDX-TrustManager", "CtxX509TrustManager checkClientTrusted");
	}
	
	//Validating the certificate chain against the defaults, mainmanager and fallback manager
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		boolean isVerified = false;
		boolean defaultCheck = false;
		boolean mainCheck = false;
		boolean fallbackCheck = false;
		// default checks first
		for(TrustManager tm : defaultManagers) {
			// An exception from one manager is swallowed, so the loop moves on to the next manager
			// in the group.
			try {
				if(tm instanceof X509TrustManager) {
					((X509TrustManager)tm).checkServerTrusted(chain, authType);
					isVerified = true;
					break;
				}
			}catch(Exception ex) {
				
			}
		}
		defaultCheck = isVerified;
		
		if((!isVerified)&&(mainManagers!= null)) {
			for(TrustManager tm : mainManagers) {
				try {
					if(tm instanceof X509TrustManager) {
						((X509TrustManager)tm).checkServerTrusted(chain, authType);
						isVerified = true;
						break;
					}
				}catch(Exception ex) { 
					
				}
			}
			mainCheck = isVerified;
		}
		else {
			mainCheck = false;
		}
		// the fallback managers are only consulted when main managers exist
		if((!isVerified)&&(mainManagers != null)&&(fallbackManagers != null)) {
			for(TrustManager tm : fallbackManagers) {
				try {
					if(tm instanceof X509TrustManager) {
						((X509TrustManager)tm).checkServerTrusted(chain, authType);
						isVerified = true;
						break;
					}
				}catch(Exception ex) { 
				}
			}
			fallbackCheck = isVerified;
		}
		else {
			fallbackCheck = false;
		}
		// Each flag is true only if isVerified was true at that stage, so this test is equivalent
		// to !isVerified.
		if(!defaultCheck && !mainCheck && !fallbackCheck) {
			throw new CertificateException();
		} 
		
		
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
