/*
 * Holds one client certificate: its chain, private key and alias, plus the PKCS#12 bytes and their
 * password. It is built from a Bundle whose CertType chooses between a PKCS#12 blob and an Android
 * KeyChain alias. For a blob, the key and chain are read out of the decoded key store. For a
 * KeyChain alias, they are fetched directly and then re-encoded into PKCS#12 bytes under the
 * supplied password. ClientCert builds these bundles, checks isValid on them, and calls
 * markAsAgCert on AG ones, which changes how describe shows the ID.
 */
package com.pelvaro.MAM.Android.AuthSSO.pki;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.security.KeyChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

public class CertBundle {

	private X509Certificate[] certChain;
	private PrivateKey privateKey;
	private String alias;
	private String certType;
	/**
	 * PKCS#12 encoding of the key and chain. It is filled by loadBlob or loadKeyChain, or lazily
	 * by getPkcs12.
	 */
	private byte[] pfxBytes;
	private char[] password;
	private String passwordString;
	private String certId;
	private boolean agCert;
	/**
	 * When true, getPkcs12Bytes reads cert.pfx from external storage instead of encoding the
	 * in-memory key. Only the no-argument constructor sets it.
	 */
	private boolean useFileStorage = false;
	
	private static MdxLogger logger = MdxLogger.getInstance();

	/**
	 * Creates a bundle with no key, chain or ID. ClientCert.getAppCert returns one of these in
	 * debug mode.
	 */
	public CertBundle() {
		this.useFileStorage = true;
	}
	
	/**
	 * Reads CertType, CertPassword and CertID from the Bundle. A type other than Blob or KeyChain,
	 * compared ignoring case, leaves key, chain and bytes null. Load errors propagate to the
	 * caller; ClientCert.fetchCert catches them and retries.
	 */
	public CertBundle(Bundle intl, Context app) throws Exception {
		certType = intl.getString("CertType");
		password = intl.getCharArray("CertPassword");
		certId = intl.getString("CertID");
		if(password != null) {
			passwordString = new String(password);
		}
		if("Blob".equalsIgnoreCase(certType)) {
			loadBlob(intl);
		} else if ("KeyChain".equalsIgnoreCase(certType)) {
			loadKeyChain(intl, app);
		}
		this.agCert = false;
	}

	/**
	 * Uses only the first entry of CertAlias, and loads nothing when the list is null or empty.
	 * KeyChain.getPrivateKey may block and must not be called on the main thread, so this path
	 * needs a background thread.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void loadKeyChain(Bundle intl, Context ctx) throws Exception {
		ArrayList<String> aliases = intl.getStringArrayList("CertAlias");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && aliases != null && aliases.size() > 0) {
			this.privateKey = KeyChain.getPrivateKey(ctx, aliases.get(0));
			this.certChain = KeyChain.getCertificateChain(ctx, aliases.get(0));
			this.alias = aliases.get(0);
			// Because useFileStorage is false here, this encodes the fetched key and chain as
			// PKCS#12 under the bundle's password.
			this.pfxBytes = getPkcs12Bytes();
		}
	}

	/**
	 * Keeps the raw blob as pfxBytes even when no PKCS#12 provider is found; in that case key and
	 * chain stay null.
	 */
	private void loadBlob(Bundle intl) throws Exception {
		pfxBytes = intl.getByteArray("CertBlob");

		Provider provider = findPkcs12Provider();
		if (provider == null)
			return;

		KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
		KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS12", provider, protParam);
		KeyStore keyStore = builder.getKeyStore();

		keyStore.load(new ByteArrayInputStream(pfxBytes), password);
		ArrayList<String> aliases = listAliases(keyStore);
		if (aliases != null) {
			// Takes the first alias that holds a private key entry. Certificate-only entries are
			// logged and skipped. If no entry has a key, key and chain stay null.
			for (String alias : aliases) {
				if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {

					KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, protParam);

					privateKey = pkEntry.getPrivateKey();
					certChain = (X509Certificate[]) pkEntry.getCertificateChain();

					this.alias = alias;
					break;
				} else {
					logger.debug("MDX-MITM-Certificate", "Keystore with non private key entry found: " + alias);
				}
			}
		}
	}

	/**
	 * On the file path, the whole of cert.pfx is read into a buffer sized from the file length.
	 * I/O failures are logged and leave pfxBytes as it was.
	 */
	private byte[] getPkcs12Bytes() throws Exception {
		FileInputStream fis = null;
		if(useFileStorage)
		{
			try {
				File file = new File(Environment.getExternalStorageDirectory() + "/cert.pfx");
				byte[] bytes = new byte[(int) file.length()];

				fis = new FileInputStream(file);
				fis.read(bytes);
				this.pfxBytes = bytes;
				this.passwordString = "PFX_PASSWORD_PLACEHOLDER";
				this.password = passwordString.toCharArray();

			} 
			catch (FileNotFoundException e) {
				logger.error("MDX-MITM-Certificate", "FileNotFoundException", e);
			} catch (IOException e) {
				logger.error("MDX-MITM-Certificate", "IOException", e);
			} finally {
				if(fis != null) {
					try {
						fis.close();
					}
					catch (IOException e) {
						logger.error("MDX-MITM-Certificate", "IOException", e);
					}
				}
			}
		}
		else
		{	
			// Builds an empty PKCS#12 store with the default provider, adds the key under the
			// alias, and serializes the store protected by the same password.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
			KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS12", null, protParam);

			KeyStore ks = builder.getKeyStore();

			ks.setKeyEntry(getAlias(), privateKey, password, certChain);
			ks.store(baos, password);

			pfxBytes = baos.toByteArray();
		}
		return pfxBytes;

	}

	/**
	 * Security.getProviders lists matches in preference order. With three PKCS12 providers the one
	 * at index 1 is used; with exactly one, that one is used; with an empty array the result is
	 * null.
	 */
	private static Provider findPkcs12Provider() {
		// prefer the second PKCS12 provider, fall back to the only one
		Provider[] pkcs12Providers = Security.getProviders("KeyStore.PKCS12");
		if (pkcs12Providers.length >= 2) {
			return pkcs12Providers[1];
		} else if (pkcs12Providers.length == 1) {
			return pkcs12Providers[0];
		}

		return null;
	}

	/**
	 * Copies the alias enumeration into a list. A null store yields null rather than an empty
	 * list.
	 */
	private static ArrayList<String> listAliases(KeyStore ks) throws KeyStoreException {
		ArrayList<String> aliases;
		if (ks != null) {
			Enumeration<String> enumAliases = ks.aliases();
			aliases = new ArrayList<String>();
			while (enumAliases.hasMoreElements()) {
				aliases.add(enumAliases.nextElement());
			}
		} else {
			aliases = null;
		}
		return aliases;
	}

	/**
	 * True only when the chain is non-empty and every certificate has key usage bit 5
	 * (keyCertSign) set. A certificate without the key usage extension counts as false. Example: a
	 * leaf with only digitalSignature followed by a CA with keyCertSign gives false.
	 */
	private boolean isSelfSigned() {
		boolean allCertsSelfSigned = false;
		if (certChain != null && certChain.length > 0) {
			allCertsSelfSigned = true;
			for (X509Certificate x509Certificate : certChain) {

				if (allCertsSelfSigned) {
					boolean[] keyUsage = x509Certificate.getKeyUsage();
					if (keyUsage != null && keyUsage[5]) {
						allCertsSelfSigned = true;
					} else {
						allCertsSelfSigned = false;
					}
				}
			}
		}
		return allCertsSelfSigned;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Computes the bytes on the first call and caches them. On a bundle made with the no-argument
	 * constructor, this reads the external file.
	 */
	public byte[] getPkcs12() throws Exception {
		if(pfxBytes == null) {
			pfxBytes = getPkcs12Bytes();
		}
		return pfxBytes;
	}

	public X509Certificate[] getCertChain() {
		return certChain;
	}

	public String getCertId() {
		return certId;
	}
	
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
	
	public String getPasswordString() {
		return passwordString;
	}
	
	boolean isAgCert() {
		return agCert;
	}
	
	/**
	 * Checks each certificate against the current time and stops at the first failure. A null or
	 * empty chain passes, so a bundle whose load produced no chain still reports valid.
	 */
	public boolean isValid() {
		X509Certificate[] ks = this.certChain;
		boolean isvalid = false;
		
		try {
			if(ks != null && ks.length > 0) {
				for (X509Certificate x509Certificate : certChain) {
					x509Certificate.checkValidity();					
				}
			}
		} catch (CertificateExpiredException e) {
			logger.error("MDX-MITM-Certificate", String.format("AG user certificate is expired, cert id %s", certId), e);
			return isvalid;
		} catch (CertificateNotYetValidException e) {
			logger.error("MDX-MITM-Certificate", String.format("AG user certificate is not yet valid, cert id %s", certId));
			return isvalid;
		}
		
		// We only get to here if all certs are valid...
		isvalid = true;
		return isvalid;
	}
	
	/**
	 * For a non-AG bundle with an ID, the real ID is masked as <AppCertID>; <NullCert> appears
	 * when there is no ID. isValid is called here, so an invalid cert also writes an error log.
	 */
	public String describe() {
		StringBuffer buf = new StringBuffer();
		
		String id = "<NullCert>";
		if(agCert) {
			if(certId != null) {
				id = certId;
			}			
		} else {
			if(certId != null) {
				id = "<AppCertID>";				
			}
		}
		
		buf.append("CertID").append(" : ").append(id).append("\n");
		buf.append("Alias").append(" : ").append(alias==null?" null ":alias).append("\n");
		buf.append("CertType").append(" : ").append(certType==null?" null ":certType).append("\n");

		buf.append("isSelfSigned").append("  : ").append(isSelfSigned() ? " Yes " : " No ").append("\n");
		buf.append("isItValid").append("  : ").append(isValid()?" Yes ":" No ");

		return buf.toString();
	}
	
	/**
	 * Package-private; ClientCert.fetchCert calls this on bundles fetched for the AG.
	 */
	void markAsAgCert() {
		agCert = true;
	}

}
