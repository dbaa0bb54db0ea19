/*
 * Wraps the platform's default X509 trust manager for server checks. A rejection becomes a
 * CertificateValidationException carrying an SslError code and the leaf certificate. The code
 * comes from the innermost cause of the failure, falling back to checking the leaf's own validity
 * and encoding. Client chains are accepted without checks, and no accepted issuers are reported.
 */
package com.pelvaro.email.security;

import android.annotation.SuppressLint;
import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.exception.CertificateValidationException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {

  private static final String logTag = "a";

  private X509TrustManager systemTrustManager = null;

  public SystemTrustManager()
      throws NoSuchAlgorithmException, KeyStoreException {

    // Obtain the platform's default X509 trust manager...
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init((KeyStore) null);
    // Keeps the first X509TrustManager the factory returns; if there is none, the field stays
    // null.
    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
      if (trustManager instanceof X509TrustManager) {
        systemTrustManager = (X509TrustManager) trustManager;
        break;
      }
    }

  }

  // Nothing to check for client certificates.
  @SuppressLint("TrustAllX509TrustManager")
  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    try {
      systemTrustManager.checkServerTrusted(chain, authType);
    } catch (CertificateException e) {
      LogHelper.error(logTag, "Server cert trust validation failed");
      //
      // Interpret the exception and build SSL cert related warnings...
      //
      Exception cause = null;
      // Walks the cause chain down to its deepest exception; if there is no cause, e itself is
      // classified.
      Exception outer = e;
      try {
        cause = (Exception) e.getCause();
        while (cause != null) {
          outer = cause;
          cause = (Exception) cause.getCause();
        }
      } catch (ClassCastException cce) {
        // A cause that is a Throwable but not an Exception, such as an Error, ends the walk here.
        // The resulting null makes classifyFailure return SSL_UNTRUSTED.
        outer = null;
      }
      // The leaf certificate is the one reported, so the chain must not be empty at this point.
      X509Certificate cert = chain[0];
      int tag = classifyFailure(cert, outer);
      SslCertificate sslCert = new SslCertificate(cert);
      // The message comes from the top-level exception, not from the cause used for
      // classification.
      throw new CertificateValidationException(tag, sslCert, e.getMessage());
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

  /**
   * Maps the cause to an SslError code. Expired and not-yet-valid causes map directly. Any other
   * cause triggers a check of the leaf's dates against the current time, then of its encoding. For
   * example, an unknown-CA failure on a leaf past its end date yields SSL_EXPIRED, while a valid,
   * encodable leaf keeps SSL_UNTRUSTED.
   */
  private int classifyFailure(X509Certificate cert, Exception cause) {
    int tag = SslError.SSL_UNTRUSTED;
    if (cause != null) {
      if (cause instanceof CertificateExpiredException) {
        tag = SslError.SSL_EXPIRED;
      } else if (cause instanceof CertificateNotYetValidException) {
        tag = SslError.SSL_NOTYETVALID;
      } else {
        try {
          cert.checkValidity();
          cert.getEncoded();
        } catch (CertificateExpiredException e) {
          tag = SslError.SSL_EXPIRED;
        } catch (CertificateNotYetValidException e) {
          tag = SslError.SSL_NOTYETVALID;
        } catch (CertificateEncodingException e) {
          tag = SslError.SSL_INVALID;
        }
      }
    }
    return tag;
  }
}
