/*
 * Checks a server certificate against public keys pinned per host. validateWithPinnedCertificate
 * takes the encoded public key of certificates[0], and validateWithPinnedPublicKey lowercases the
 * host and Base64-encodes the key. checkPinnedCert then looks that string up in a map from key to
 * host names loaded from MDXProvider, reloading the map and retrying once if the first lookup
 * throws. A key matches when its list holds the exact host or a wildcard entry covering it, and a
 * wildcard match records the host in the list. After construction, reads and updates of the map
 * hold cacheLock, and a mismatch is reported only by throwing CertificateException.
 */
package com.pelvaro.mdx.sdk;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * Mdx First Seen certificate pinning manager to support pinning to certificate first seen for a domain
 */

public class FirstSeenCertificatePinningManager {

	private static final String TAG = "FirstSeenCertPinMgr";

	/**
	 * Created by the first getInstance call, which keeps that call's context; contexts passed in
	 * later calls are ignored.
	 */
	private static  FirstSeenCertificatePinningManager s_instance = null;
	private Object cacheLock = new Object();

	private HashMap<String, ArrayList<String>> mPinnedPublicKeys = new HashMap<String, ArrayList<String>>();

	private Context mContext;

	private FirstSeenCertificatePinningManager(Context context) {

		mContext = context;
		if(context != null) {
			mPinnedPublicKeys = MDXProvider.getPinnedPublicKeys(context);
		}
	}

	/**
	 * Test constructor: it leaves mContext null, so the reload in checkPinnedCert gets a null
	 * context.
	 */
	@VisibleForTesting
	FirstSeenCertificatePinningManager(HashMap<String, ArrayList<String>> publicKeys) {
		mPinnedPublicKeys = publicKeys;
	}

	public synchronized static FirstSeenCertificatePinningManager getInstance(Context context) {
		if(s_instance == null) {
			s_instance = new FirstSeenCertificatePinningManager(context);
		}
		return s_instance;
	}

	/**
	 * Compares the pinned certificate publicKey with the obtained cert's publicKey.
	 * If not found ,fetch the pinnedCerts list again and check. 
	 *
	 */
	private boolean checkPinnedCert(String pinnedKey, String hostname) throws CertificateException{
		try {
			return checkAvailablePinnedCert(pinnedKey, hostname);
		} catch (CertificateException e) {
			/* Fetch the updated certificate list and retry once
			 */
			synchronized(cacheLock) {
				// After clearAllPinnedCertificates empties the map, the first lookup throws, and
				// this reload is what fills the map again.
				mPinnedPublicKeys = MDXProvider.getPinnedPublicKeys(mContext);
			}
			Log.d(TAG, "Rechecking with newly fetched pinned certificates");
			return checkAvailablePinnedCert(pinnedKey, hostname);
		}
	}

	@VisibleForTesting
	boolean checkAvailablePinnedCert(String pinnedKey, String hostname) throws CertificateException{

		synchronized(cacheLock) {
		ArrayList<String> strings = mPinnedPublicKeys.get(pinnedKey);
		if(strings == null) {
			Log.e(TAG, String.format("No pinned certificate found for %s", hostname));
			throw new CertificateException();
		}

		for(String s : strings) {
			if(s.equals(hostname)) {
				Log.i(TAG, "Found the cert matching with hostname : "+hostname);
				return true;
			}
		}

		for(String s: strings) {
			if(s.charAt(0) == '*') {
				// Everything after the first dot is the domain: "*.example.com" gives
				// "example.com", which matches host "example.com" and "a.b.example.com" but not
				// "badexample.com".
				String domain = s.substring(s.indexOf('.')+1).toLowerCase();
				if(hostname.equals(domain) || hostname.endsWith("." + domain)){
					// Adds the host to the shared list so later checks for it succeed in the
					// exact-match loop.
					strings.add(hostname);
					mPinnedPublicKeys.put(pinnedKey,strings);
					Log.d(TAG, "Pinned cert found for domain contains CN : " +s+ "for hostname :"+hostname);
					return true;
				}
			}
		}
		Log.i(TAG, "Did not get any pinned cert for : "+hostname);
		throw new CertificateException();
		}
	}

	/*
	 * Validates the base64-encoded public key of certificates[0]
	 * against the pinned keys for the hostname
	 */
	public void validateWithPinnedCertificate(String hostname, Certificate[] certificates)
			throws CertificateException {

		PublicKey pubKey = certificates[0].getPublicKey();
		byte[] encoded = pubKey.getEncoded();
		if(encoded != null ){
			validateWithPinnedPublicKey(hostname, encoded);
		}else{
			Log.e(TAG, "Failed to get encoded public key.");
			throw new CertificateException();
		}
	}

	private void validateWithPinnedPublicKey(String hostname, byte[] encodedPublicKey) throws CertificateException {
		hostname = normalizeHostName(hostname);
		// Base64.DEFAULT output includes line breaks, and the lookup only succeeds if the map keys
		// use exactly the same encoded form.
		String pinnedKey = Base64.encodeToString(encodedPublicKey, Base64.DEFAULT);
		checkPinnedCert(pinnedKey, hostname);
	}

	private String normalizeHostName(String hostname) {
		return hostname.toLowerCase();
	}

	public void clearAllPinnedCertificates() {
		synchronized(cacheLock) {
			mPinnedPublicKeys.clear();
		}
	}
}
