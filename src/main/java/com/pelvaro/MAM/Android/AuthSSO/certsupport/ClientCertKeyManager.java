/*
 * Chooses a client certificate bundle from ClientCert for a host and exposes its alias,
 * certificate chain and private key. A host in the AG FQDN list from MdxProviderHelper gets the AG
 * bundle, and any other host gets the app bundle. Each getter resolves the host with isAgFqdn,
 * then calls isCertificatePresent, which tries a refresh when the bundle is missing, and then
 * reads the bundle from ClientCert again. The FQDN list is cached in a static field shared by all
 * callers. getKeyManager wraps the given key managers in CtxX509KeyManager, which calls these
 * getters during TLS handshakes.
 */
package com.pelvaro.MAM.Android.AuthSSO.certsupport;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pki.CertBundle;
import com.pelvaro.MAM.Android.AuthSSO.pki.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxProviderHelper;
import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

@KeepPublicClassPublicMembers
public class ClientCertKeyManager {

	/**
	 * Filled lazily by isAgFqdn and reloaded from the provider only while it is null or empty.
	 */
	private static ArrayList<String> s_agFqdnList=null;
	private  static MdxLogger log = MdxLogger.getInstance();
	
	/**
	 * Returns null when no bundle exists for the host's kind (AG or app), so callers fall back to
	 * whatever alias they already hold.
	 */
	static String getAlias(Context context, String host) throws Exception {
		boolean needAgCert = isAgFqdn(host, context);
		if (isCertificatePresent(context, needAgCert)) {
			ClientCert clientCert = ClientCert.getInstance(context);
			CertBundle bundle = (needAgCert) ? clientCert.getAgCert() : clientCert.getAppCert();
			if (bundle != null) {
				return bundle.getAlias();
			}
		}
		return null;
	}
	
	/**
	 * Performs the same lookup as getAlias but wraps the alias in a one-element array; it returns
	 * null rather than an empty array when there is no bundle.
	 */
	public static String[] getAliases(Context context, String host) {
		boolean needAgCert = isAgFqdn(host, context);
		if (isCertificatePresent(context, needAgCert)) {
			ClientCert clientCert = ClientCert.getInstance(context);
			CertBundle bundle = (needAgCert) ? clientCert.getAgCert() : clientCert.getAppCert();
			if (bundle != null) {
				return new String[] { bundle.getAlias() };
			}
		}
		return null;
	}
	
	public static X509Certificate[] getCert(Context context, String host) throws Exception {
		boolean needAgCert = isAgFqdn(host, context);
		if (isCertificatePresent(context, needAgCert)) {
			ClientCert clientCert = ClientCert.getInstance(context);
			CertBundle bundle = (needAgCert) ? clientCert.getAgCert() : clientCert.getAppCert();
			if (bundle != null) {
				return bundle.getCertChain();
			}
		}
		return null;
	}
		
	public static Key getKey(Context context, String host) throws Exception {
		boolean needAgCert = isAgFqdn(host, context);
		if (isCertificatePresent(context, needAgCert)) {
			ClientCert clientCert = ClientCert.getInstance(context);
			CertBundle bundle = (needAgCert) ? clientCert.getAgCert() : clientCert.getAppCert();
			if (bundle != null) {
				return bundle.getPrivateKey();
			}
		}
		return null;
	}
	
    public static KeyManager[] getKeyManager(Context context, KeyManager[] keymanagers) {

		return new X509KeyManager[] { new CtxX509KeyManager(keymanagers, context) };
    }
    
	/**
	 * Returns true when the bundle is already held. Otherwise it calls refresh(false) and reports
	 * whether that returned a bundle. The getters still null-check the bundle they read back
	 * afterwards.
	 */
	public synchronized static boolean isCertificatePresent(Context context, boolean needAgCert) {
		boolean bCertPresent = true;
		log.debug("MDX-MITM-ClientCert", ((needAgCert) ? "AG " : "App ") + "Cert. ");
		CertBundle cb = (needAgCert) ? ClientCert.getInstance(context).getAgCert() : ClientCert.getInstance(context).getAppCert();
		if (cb == null) {
			cb = (needAgCert) ? ClientCert.getInstance(context).refreshAgCert(false) : ClientCert.getInstance(context).refreshAppCert(false);
			if (cb == null) {
				log.debug("MDX-MITM-ClientCert", "Fetching client cert failed");
				bCertPresent = false;
			}
		}
		if (cb != null) {
			log.debug("MDX-MITM-ClientCert", "Cert present " + cb.describe());
		}
		return bCertPresent;
	}

	/**
	 * An empty or null host returns false before the list is loaded. Each entry matches if,
	 * case-insensitively, either the whole trimmed entry or its host part from hostOf equals the
	 * host.
	 */
	private static boolean isAgFqdn(String host, Context context) {
		log.debug("MDX-MITM-ClientCert", "Url:" + host);
		boolean isAg = false;
		if (TextUtils.isEmpty(host))
		{
			return isAg;
		}
		
		// Retrying when the list is empty means an empty result from the provider is fetched again
		// on the next call instead of being cached.
		if (s_agFqdnList == null || s_agFqdnList.size() == 0)
		{
			s_agFqdnList = MdxProviderHelper.getAgFqdnList(context);
		}

		if (s_agFqdnList != null)
		{
			log.debug("MDX-MITM-ClientCert", "AG fqdn list:" + s_agFqdnList.toString());

			for (String agfqdn : s_agFqdnList) 
			{
				if (agfqdn != null && (agfqdn.trim().equalsIgnoreCase(host)
						|| hostOf(agfqdn).equalsIgnoreCase(host)))
				{
					isAg = true;
					break;
				}
			}
		}
		else
		{
			log.debug("MDX-MITM-ClientCert", "Got empty fqdn list");
		}
		return isAg;
	}

	private static String hostOf(String entry) {
		String h = entry.trim();
		int scheme = h.indexOf("://");
		if (scheme >= 0) {
			h = h.substring(scheme + 3);
		}
		int end = h.length();
		int slash = h.indexOf('/');
		if (slash >= 0 && slash < end) {
			end = slash;
		}
		int colon = h.indexOf(':');
		if (colon >= 0 && colon < end) {
			end = colon;
		}
		return h.substring(0, end);
	}
}
