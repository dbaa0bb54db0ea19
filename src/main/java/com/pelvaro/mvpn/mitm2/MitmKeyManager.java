/*
 * Key manager for TLS client authentication. It asks its delegate key managers first, then lets
 * the certificate chosen by ClientCertUtil override their answer for client aliases, chains and
 * keys. The server name drives that choice. It is set through setServerName or read once from the
 * handshake socket in chooseClientAlias, then kept for later calls. So getCertificateChain and
 * getPrivateKey pick the gateway certificate only after one of those has run. Server-side methods
 * only forward to the delegates.
 */
package com.pelvaro.mvpn.mitm2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.mvpn.cert.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509KeyManager;

public class MitmKeyManager implements X509KeyManager {
	private static Logger2 log = Logger2.getInstance();
	/**
	 * Stays null until setServerName or the first chooseClientAlias fills it. Once set, it is
	 * never resolved again, so one instance serves one server.
	 */
	private String serverName;
	private X509KeyManager[] delegates;
	private Context context;

	public MitmKeyManager(KeyManager[] keyManagers, Context applicationContext) {
		if (keyManagers != null) {
			// Copying into an X509KeyManager array throws ArrayStoreException if any given manager
			// is not an X509KeyManager. A null array leaves delegates null, and every delegate
			// loop is skipped.
			delegates = Arrays.copyOf(keyManagers, keyManagers.length,
					X509KeyManager[].class);
		}
		this.context = applicationContext;
	}

	// Reads the peer host name from the socket implementation,
	// falling back to the host name of the socket's inet address.
	private String resolveServerName(Socket socket) {
		String getHostName = null;

		if (socket != null) {
			String clazz = socket.getClass().getName();
			if ("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImplWrapper"
					.equals(clazz)
					|| "com.android.org.conscrypt.OpenSSLSocketImplWrapper"
							.equals(clazz)) {
				try {
					Class cl = Class
							.forName("com.android.org.conscrypt.OpenSSLSocketImplWrapper"
									.equals(clazz) ? "com.android.org.conscrypt.OpenSSLSocketImpl"
									: "org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl");
					// Below API level 19 the socket implementation exposes the host through a
					// getPeerHostName method. From 19 on, the host is read from the peerHostname
					// field, and only for SSLSocket instances.
					if (Build.VERSION.SDK_INT < 19) {
						Method getPeerHost = cl.getDeclaredMethod("getPeerHostName",
								new Class[0]);
						getPeerHost.setAccessible(true);
						getHostName = (String) getPeerHost.invoke(socket,
								new Object[0]);

					} else {
						if (socket instanceof SSLSocket) {
							Field peerHostField = cl
									.getDeclaredField("peerHostname");
							peerHostField.setAccessible(true);
							getHostName = (String) peerHostField.get(socket);
						}
					}
				} catch (Exception ex) {
					log.errorWithThrowable("MVPN-MITM-X509KeyMgr",
							"Exception caught!", ex);
				}

			}
			// Used when reflection failed or threw, or when the socket class is neither of the two
			// wrappers. getHostName on the address may do a reverse lookup.
			if (TextUtils.isEmpty(getHostName)
					&& citrix.java.net.Socket.getInetAddress(socket) != null) {
				getHostName = citrix.java.net.Socket.getInetAddress(socket)
						.getHostName();
				log.debug("MVPN-MITM-X509KeyMgr",
						"Falling back to getInetAddress");
			}
		} else {
			log.debug("MVPN-MITM-X509KeyMgr", "Socket is null");
		}
		log.debug("MVPN-MITM-X509KeyMgr", "getServer returned:" + getHostName);
		if (TextUtils.isEmpty(getHostName)) {
			log.debug("MVPN-MITM-X509KeyMgr",
					"Could not determine server asking cert defaulting to app cert");
		}
		return getHostName;
	}

	/**
	 * Only checks that a chain was returned. The issuer list is not consulted, and an empty array
	 * still counts.
	 */
	private boolean hasCertificates(X509Certificate[] certs, Principal[] issuer) {
		boolean ret = false;
		if (certs != null) {
			ret = true;
		}
		log.debug("MVPN-MITM-X509KeyMgr", "Issuer : " + ret + " " + serverName);
		return ret;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuer,
			Socket socket) {
		String alias = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				// The first non-empty delegate alias is kept as the default answer.
				alias = manager.chooseClientAlias(keyType, issuer, socket);
				if (!TextUtils.isEmpty(alias))
					break;
			}
		}

		try {
			if (serverName == null) {
				serverName = resolveServerName(socket);
			}
			X509Certificate[] certchain = ClientCertUtil
					.getClientCertChain(context, serverName);
			// When the managed chain exists, its alias replaces the delegate's, even if that alias
			// is null. When the chain is missing or an exception is thrown, the delegate's alias
			// stands.
			if (hasCertificates(certchain, issuer)) {
				alias = ClientCertUtil.getClientAlias(context, serverName);
			}
		} catch (Exception e) {
			log.errorWithThrowable("MVPN-MITM-X509KeyMgr", "Exception caught!",
					e);
		}

		log.debug("MVPN-MITM-X509KeyMgr", "Alias : " + alias + serverName);
		return alias;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuer,
			Socket socket) {
		log.debug("MVPN-MITM-X509KeyMgr", "Entering chooseServerAlias");
		String alias = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				alias = manager.chooseServerAlias(keyType, issuer, socket);
				if (!TextUtils.isEmpty(alias)) {
					log.debug("MVPN-MITM-X509KeyMgr",
							"chooseServerAlias: found a server alias");
					// Returns the first non-empty alias. If none is found, the last delegate's
					// answer is returned, which may be null or empty.
					return alias;
				}
			}
		}
		return alias;
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		log.debug("MVPN-MITM-X509KeyMgr", "Entering getCertificateChain");
		X509Certificate[] chain = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				chain = manager.getCertificateChain(alias);
				if (chain != null && chain.length > 0) {
					log.debug("MVPN-MITM-X509KeyMgr",
							"Found a certificate chain");
					break;
				}
			}
		}
		try {
			String expectedAlias = ClientCertUtil.getClientAlias(context,
					serverName);
			// The managed chain replaces the delegate's only when the requested alias equals the
			// managed alias. For example, a delegate alias "other" against a managed alias "app"
			// keeps the delegate chain.
			if (!TextUtils.isEmpty(expectedAlias)
					&& expectedAlias.equals(alias)) {
				chain = ClientCertUtil.getClientCertChain(context, serverName);
			} else {
				log.debug("MVPN-MITM-X509KeyMgr", "Alias mismatch:"
						+ expectedAlias + "and" + alias);
			}
		} catch (Exception e) {
			log.errorWithThrowable("MVPN-MITM-X509KeyMgr", "Exception caught!",
					e);
		}
		return chain;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuer) {
		String[] aliases = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				aliases = manager.getClientAliases(keyType, issuer);
				if (aliases != null && aliases.length > 0) {
					log.debug("MVPN-MITM-X509KeyMgr",
							"getClientAliases: non-empty alias");
					break;
				}
			}
		} else {
			log.debug("MVPN-MITM-X509KeyMgr", "mAppKeyManager is null");
		}
		try {
			X509Certificate[] certchain = ClientCertUtil
					.getClientCertChain(context, serverName);
			// Same override as chooseClientAlias. With serverName still null, this resolves to the
			// app certificate's alias.
			if (hasCertificates(certchain, issuer)) {
				aliases = ClientCertUtil.getClientAliases(context, serverName);
			}
		} catch (KeyStoreException e) {
			log.errorWithThrowable("MVPN-MITM-X509KeyMgr",
					"Keystore exception", e);
		} catch (Exception e) {
			log.errorWithThrowable("MVPN-MITM-X509KeyMgr", "Exception caught!",
					e);
		}

		log.debug("MVPN-MITM-X509KeyMgr", "Client aliases : "
				+ TextUtils.join(", ", (aliases != null) ? aliases
						: new String[0])
				+ serverName);
		return aliases;
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		PrivateKey pk = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				pk = manager.getPrivateKey(alias);
				if (pk != null) {
					log.debug("MVPN-MITM-X509KeyMgr", "Got private key");
					break;
				}
			}
		}
		try {
			String expectedAlias = ClientCertUtil.getClientAlias(context,
					serverName);
			// Same alias rule as getCertificateChain, so the key and the chain handed out for one
			// alias come from the same source.
			if (!TextUtils.isEmpty(expectedAlias)
					&& expectedAlias.equals(alias)) {
				pk = (PrivateKey) ClientCertUtil.getClientKey(context,
						serverName);
			}
		} catch (Exception e) {
			log.errorWithThrowable("MVPN-MITM-X509KeyMgr", "Exception caught!",
					e);
		}
		return pk;
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuer) {
		String[] alias = null;
		if (delegates != null) {
			for (X509KeyManager manager : delegates) {
				alias = manager.getServerAliases(keyType, issuer);
				if (alias != null && alias.length > 0) {
					log.debug("MVPN-MITM-X509KeyMgr", "ServerAlias found");
					// Returns the first non-empty array; otherwise the last delegate's answer,
					// possibly null or empty.
					return alias;
				}
			}
		}
		return alias;
	}
}
