/*
 * Implements X509TrustManager by logging each call and then passing client and server checks to
 * the platform's default X509 trust manager. That manager is rebuilt on every check from the
 * default TrustManagerFactory algorithm. If none can be obtained, the check throws
 * CertificateException, so the chain is rejected.
 */
package com.pelvaro.APIContainment.aspects;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SecureBrowseTrustManager
  implements X509TrustManager
{
  private static X509TrustManager platformTrustManager() throws CertificateException
  {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trust store.
      factory.init((KeyStore) null);
      // The first X509TrustManager the factory returns is used, and any other managers are
      // ignored.
      for (TrustManager tm : factory.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
      // Factory errors are wrapped so that callers only see the CertificateException declared by
      // the trust check methods.
      throw new CertificateException(e);
    }
    throw new CertificateException("No X509TrustManager available");
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
  {
    LoggingAspect.logDebug("MDX-SecureBrowseAspect", "SecureBrowse TrustManager Checking Client Trusted");
    // Both check methods rely on the delegate throwing CertificateException when the chain is not
    // trusted.
    platformTrustManager().checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
  {
    LoggingAspect.logDebug("MDX-SecureBrowseAspect", "SecureBrowse TrustManager Checking Server Trusted");
    platformTrustManager().checkServerTrusted(chain, authType);
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    LoggingAspect.logDebug("MDX-SecureBrowseAspect", "SecureBrowse TrustManager getting accepted issues");
    return new X509Certificate[0];
  }
}
