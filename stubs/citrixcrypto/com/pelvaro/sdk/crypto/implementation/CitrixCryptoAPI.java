/*
 * The tunnel identity is built lazily, on the first call to either tunnel method: a 2048-bit RSA
 * key, a certificate valid from one day before to 365 days after creation, and an in-memory PKCS12
 * store, all kept on this instance. Both methods then share that store and certificate, and any
 * failure surfaces as CryptoException.
 */
package com.pelvaro.sdk.crypto.implementation;

import android.content.Context;

import com.pelvaro.sdk.crypto.exception.CryptoException;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stand-in for the SDK's native crypto library (CryptoType.CITRIX_CRYPTO), which is not available
 * here. It does what the key store implementation does, plus the tunnel identity the in-app proxy
 * serves TLS with: an RSA key and a self-signed certificate made once per process (with Bouncy
 * Castle), handed out as key managers.
 */
public class CitrixCryptoAPI extends KeyStoreCryptoAPI {
	private static final char[] TUNNEL_KEY_PASSWORD = new char[0];
	private KeyStore tunnelKeyStore;
	private X509Certificate tunnelCertificate;

	public CitrixCryptoAPI(Context context) {
		super(context);
	}

	private synchronized void ensureTunnelIdentity() throws CryptoException {
		if (tunnelKeyStore != null) {
			return;
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048, new SecureRandom());
			KeyPair keyPair = generator.generateKeyPair();
			X500Name name = new X500Name("CN=MVPN tunnel");
			long now = System.currentTimeMillis();
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
					BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 365L * 86400000L),
					name, keyPair.getPublic());
			X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
					builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);
			keyStore.setKeyEntry("tunnel", keyPair.getPrivate(), TUNNEL_KEY_PASSWORD, new X509Certificate[] {certificate});
			tunnelCertificate = certificate;
			tunnelKeyStore = keyStore;
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	@Override
	public KeyManager[] generateTunnelKeyManager() throws CryptoException {
		ensureTunnelIdentity();
		try {
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(tunnelKeyStore, TUNNEL_KEY_PASSWORD);
			return factory.getKeyManagers();
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	@Override
	public X509Certificate getTunnelCertificate() throws CryptoException {
		ensureTunnelIdentity();
		return tunnelCertificate;
	}
}
