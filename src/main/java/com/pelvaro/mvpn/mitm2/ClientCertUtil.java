/*
 * Selects the client certificate, private key and alias that TLS client authentication presents
 * for a server name. Each lookup first checks the name against the gateway FQDN list from the SDK
 * holder, then calls ensureCertAvailable, which reads the gateway or app certificate from the
 * certificate manager and refreshes it when it is absent. Gateway hosts get the gateway
 * certificate; every other name, including null or empty, gets the app certificate.
 * MitmKeyManager, built by wrapKeyManagers, calls these lookups during a handshake.
 */
package com.pelvaro.mvpn.mitm2;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.mvpn.cert.ClientCertManager;
import com.pelvaro.mvpn.cert.ClientCertificate;
import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.helper.SdkHolder;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

public class ClientCertUtil {

	private static Logger2 log = Logger2.getInstance();
	/**
	 * This gateway host list is cached for the whole process. It is loaded on first use and
	 * reloaded while it is null or empty, so an empty answer from the SDK is retried on the next
	 * lookup.
	 */
	private static List<String> fqdnList;

	public static KeyManager[] wrapKeyManagers(Context context,
			KeyManager[] keyManagers) {
		// All the given managers become delegates of one MitmKeyManager, so the result always
		// holds exactly one element.
		return new X509KeyManager[] { new MitmKeyManager(keyManagers, context) };
	}

	public static Key getClientKey(Context context, String serverName)
			throws Exception {
		boolean agUrl = isAgUrl(serverName, context);
		// When no certificate can be obtained, this returns null rather than throwing, and the key
		// manager keeps its delegates' answers.
		if (!ensureCertAvailable(context, agUrl)) {
			return null;
		}
		ClientCertManager manager = ClientCertManager.getInstance(context);
		ClientCertificate cert = null;
		if (agUrl) {
			cert = manager.getAgCert();
		} else {
			cert = manager.getAppCert();
		}
		// The return type is Key; MitmKeyManager casts it to PrivateKey.
		return cert != null ? cert.getPrivateKey() : null;
	}

	public static X509Certificate[] getClientCertChain(Context context,
			String serverName) throws Exception {
		boolean agUrl = isAgUrl(serverName, context);
		if (!ensureCertAvailable(context, agUrl)) {
			return null;
		}
		ClientCertManager manager = ClientCertManager.getInstance(context);
		ClientCertificate cert = null;
		if (agUrl) {
			cert = manager.getAgCert();
		} else {
			cert = manager.getAppCert();
		}
		return cert != null ? cert.getChain() : null;
	}

	public static String[] getClientAliases(Context context, String serverName) {
		boolean isAgUrl = isAgUrl(serverName, context);
		if (!ensureCertAvailable(context, isAgUrl))
			return null;

		ClientCertManager manager = ClientCertManager.getInstance(context);
		ClientCertificate cert = null;
		if (isAgUrl) {
			cert = manager.getAgCert();
		} else {
			cert = manager.getAppCert();
		}
		return cert != null ? new String[] { cert.getAlias() } : null;
	}

	static String getClientAlias(Context context, String serverName)
			throws Exception {
		boolean agUrl = isAgUrl(serverName, context);
		if (!ensureCertAvailable(context, agUrl)) {
			return null;
		}
		ClientCertManager manager = ClientCertManager.getInstance(context);
		ClientCertificate certificate = null;
		if (agUrl) {
			certificate = manager.getAgCert();
		} else {
			certificate = manager.getAppCert();
		}
		if (certificate != null) {
			return certificate.getAlias();
		}
		return null;
	}

	/**
	 * This is synchronized on the class, so concurrent handshakes do not refresh a certificate at
	 * the same time. It returns true when the cached certificate exists or a refresh with argument
	 * false produces one.
	 */
	public synchronized static boolean ensureCertAvailable(Context context,
			boolean isAgUrl) {

		log.debug("MVPN-MITM-ClientCert", ((isAgUrl) ? "AG " : "App ")
				+ "Cert. ");
		boolean ret = false;
		ClientCertificate clientCert = null;
		if (isAgUrl) {
			clientCert = ClientCertManager.getInstance(context).getAgCert();
		} else {
			clientCert = ClientCertManager.getInstance(context).getAppCert();
		}
		if (clientCert == null) {
			if (isAgUrl) {
				clientCert = ClientCertManager.getInstance(context)
						.refreshAgCert(false);
			} else {
				clientCert = ClientCertManager.getInstance(context)
						.refreshAppCert(false);
			}
			if (clientCert == null) {
				log.debug("MVPN-MITM-ClientCert",
						"Fetching client cert failed");
				ret = false;
			} else {
				ret = true;
			}
		} else {
			ret = true;
		}
		if (ret) {
			if (clientCert != null) {
				log.debug("MVPN-MITM-ClientCert",
						"Cert present " + clientCert.describe());
			}
		}

		return ret;
	}

	// true when the server name matches one of the gateway FQDNs
	private static boolean isAgUrl(String serverName, Context context) {
		log.debug("MVPN-MITM-ClientCert", "Url:" + serverName);
		boolean ret = false;
		// A null or empty name skips the list lookup and counts as not a gateway, which selects
		// the app certificate.
		if (!TextUtils.isEmpty(serverName)) {
			if ((fqdnList == null) || (fqdnList != null && fqdnList.size() == 0)) {
				fqdnList = SdkHolder.getInstance(context).getFqdnList(context);
			}
			if (fqdnList != null) {
				log.debug("MVPN-MITM-ClientCert",
						"AG fqdn list:" + fqdnList.toString());
				Iterator<String> iter = fqdnList.iterator();
				while (iter.hasNext()) {
					String string = iter.next();
					// Entries may be bare hosts or URLs; the entry's host part must equal the name,
					// without regard to case, for it to count as a gateway.
					if (string != null && string.trim().replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "")
							.split("[:/]", 2)[0].equalsIgnoreCase(serverName)) {
						ret = true;
						break;
					}

				}
			} else {
				log.debug("MVPN-MITM-ClientCert", "Got empty fqdn list");
			}
		}
		return ret;
	}
}
