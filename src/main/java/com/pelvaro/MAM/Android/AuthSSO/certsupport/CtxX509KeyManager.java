package com.pelvaro.MAM.Android.AuthSSO.certsupport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;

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

/**
 *
 * Wraps the App's X509KeyManager objects, querying those first. The MDX
 * client cert, when present for the server being contacted, takes
 * precedence over the App's alias, cert and key.
 *
 */

@KeepPublicClassPublicMembers
public class CtxX509KeyManager implements X509KeyManager {

	/**
	 * Null when the App passed no key managers; every method then relies on the MDX cert alone.
	 */
	private X509KeyManager[] appKeyManagers = null;
	private Context context ;
	private  static MdxLogger log = MdxLogger.getInstance();
	/**
	 * Set by setServer or on the first chooseClientAlias call and never reset, so one instance
	 * serves a single server.
	 */
	private String m_server;
	
	/**
	 * 
	 * @param appKeyManagers
	 *            App provided X509KeyManagers, traversed 1st
	 * @param context
	 *            context used to look up the MDX client cert
	 */
	public CtxX509KeyManager(KeyManager[] appKeyManagers, Context context) {
		// Copying into X509KeyManager[] throws ArrayStoreException if any element is another
		// KeyManager type.
		if (appKeyManagers != null) {
			this.appKeyManagers = Arrays.copyOf(appKeyManagers,
					appKeyManagers.length, X509KeyManager[].class);
		}
		this.context = context;
	}

	private boolean isIssuerPresent(X509Certificate[] cert, Principal[] issuers) {
		// Only checks that a cert exists; the issuers are not compared.
		boolean bIssuer = cert != null;
		log.debug("MDX-MITM-X509KeyMgr", "Issuer : " +bIssuer + " "+ m_server);
		return bIssuer;
	}

	/*
	 * Called as part of TLS flow
	 * Shall return either alias given by the App or return the MDX alias
	 * m_server is taken from setServer or, if unset, from the socket's peer hostname
	 * 
	 * @see javax.net.ssl.X509KeyManager#chooseClientAlias(java.lang.String[], java.security.Principal[], java.net.Socket)
	 */
	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		String alias = null;
		if (appKeyManagers != null) {
			for (X509KeyManager akm : appKeyManagers) {
				alias = akm.chooseClientAlias(keyType, issuers, socket);
				if (!TextUtils.isEmpty(alias)) {
					break;
				}
			} // for
		}
		// If the mdx cert is present, its alias replaces the App's
		try {
			// Must be set here before getCertificateChain and getPrivateKey, which use m_server
			// but receive no socket.
			if (m_server == null) {
				m_server = getPeerHostname(socket);
			}

			X509Certificate[] cert = ClientCertKeyManager.getCert(context,
					m_server);
			if (isIssuerPresent(cert, issuers)) {
				alias = ClientCertKeyManager.getAlias(context, m_server);

			}
		} catch (Exception e) {
			log.error("MDX-MITM-X509KeyMgr", "Exception caught!", e);
		}
		log.debug("MDX-MITM-X509KeyMgr", "Alias : " + alias + m_server);
		return alias;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		log.debug("MDX-MITM-X509KeyMgr", "Entering chooseServerAlias");
		String alias = null;
		if (appKeyManagers != null) {
			for (X509KeyManager akm : appKeyManagers) {
				alias = akm.chooseServerAlias(keyType, issuers, socket);
				if (!TextUtils.isEmpty(alias)) {
					log.debug("MDX-MITM-X509KeyMgr", "chooseServerAlias: found a server alias");
					break;
				}
			} // for
		}
		return alias;
	}

	/**
	 * The MDX chain is returned only when the alias equals the current MDX alias; otherwise the
	 * App's chain, or null, stands.
	 */
	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		log.debug("MDX-MITM-X509KeyMgr", "Entering getCertificateChain");
		X509Certificate[] cert = null;
		if (appKeyManagers != null) {
			for (X509KeyManager akm : appKeyManagers) {
				cert = akm.getCertificateChain(alias);
				if (cert != null && cert.length > 0) {
					log.debug("MDX-MITM-X509KeyMgr", "Found a certificate chain");
					break;
				}
			} // for
		}
		try {
			String requestedAlias = ClientCertKeyManager.getAlias(context,
					m_server);
			if (!TextUtils.isEmpty(requestedAlias)
					&& requestedAlias.equals(alias)) {
				cert = ClientCertKeyManager.getCert(context, m_server);
			} else {
				log.debug("MDX-MITM-X509KeyMgr", "Alias mismatch:" + requestedAlias + "and" + alias);
			}
		} catch (Exception e) {
			log.error("MDX-MITM-X509KeyMgr", "Exception caught!", e);
		}
		return cert;
	}

	/*
	 * @param issuers list of CA names accepted by the server
	 *
	 * @see
	 * javax.net.ssl.X509KeyManager#getClientAliases(java.lang.String,
	 * java.security.Principal[])
	 */
	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		String[] aliases = null;
		if (appKeyManagers!= null) {
			for (X509KeyManager akm : appKeyManagers) {
				aliases = akm.getClientAliases(keyType, issuers);
				if (aliases != null && aliases.length > 0) {
					log.debug("MDX-MITM-X509KeyMgr", "getClientAliases: non-empty alias");
					break;
				}
			} // for
		}
		else
		{
			log.debug("MDX-MITM-X509KeyMgr", "mAppKeyManager is null");
		}
		// the MDX alias, if present, replaces the aliases from the App
		try {
			X509Certificate[] cert = ClientCertKeyManager.getCert(context,
					m_server);
			if (isIssuerPresent(cert, issuers)) {
				aliases = ClientCertKeyManager.getAliases(context, m_server);
			}
		} catch (KeyStoreException k) {
			log.error("MDX-MITM-X509KeyMgr", "Keystore exception", k);
		} catch (Exception e) {
			log.error("MDX-MITM-X509KeyMgr", "Exception caught!", e);
		}
		log.debug("MDX-MITM-X509KeyMgr", "Client aliases : " + TextUtils.join(", ", aliases == null ? new String[0] : aliases)
				+ m_server);
		return aliases;
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		PrivateKey key = null;
		if(appKeyManagers != null) {
			for (X509KeyManager akm : appKeyManagers) {
				key = akm.getPrivateKey(alias);
				if (key != null) {
					log.debug("MDX-MITM-X509KeyMgr", "Got private key");
					break;
				}
			} // for
		}
		// As in getCertificateChain, the MDX key replaces the App's only for the matching MDX
		// alias.
		try {
			String requestedAlias = ClientCertKeyManager.getAlias(context,
					m_server);
			if (!TextUtils.isEmpty(requestedAlias)
					&& requestedAlias.equals(alias)) {
				key = (PrivateKey) ClientCertKeyManager.getKey(context,
						m_server);
			}
		} catch (Exception e) {
			log.error("MDX-MITM-X509KeyMgr", "Exception caught!", e);
		}
		return key;
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		String[] aliases = null;
		if (appKeyManagers != null) {
			for (X509KeyManager akm : appKeyManagers) {
				aliases = akm.getServerAliases(keyType, issuers);
				if (aliases != null && aliases.length > 0) {
					log.debug("MDX-MITM-X509KeyMgr", "ServerAlias found");
					break;
				}
			} // for
		}
		return aliases;
	}
	
	/**
	 * Call before the handshake to skip peer-hostname discovery.
	 */
	public void setServer(String server) {
		m_server = server;
	}
	/*
	 * Reads the peer hostname from the platform's OpenSSL socket through
	 * reflection, falling back to the socket's remote address.
	 */
	private String getPeerHostname(Socket s) {
		String serverHostName = null;
		if (s != null) {
			String serverName = s.getClass().getName();

			if ("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImplWrapper"
					.equals(serverName)
					|| "com.android.org.conscrypt.OpenSSLSocketImplWrapper"
							.equals(serverName)) {
				try {
					Class<?> c = null;
					if ("com.android.org.conscrypt.OpenSSLSocketImplWrapper"
							.equals(serverName)) {
						c = Class
								.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
					} else {
						c = Class
								.forName("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl");
					}
					// Before API 19 the hostname is read through getPeerHostName(); from 19 on
					// through the peerHostname field. Both are private platform members and may
					// fail, which is caught and logged.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Method m = c.getDeclaredMethod("getPeerHostName");
						m.setAccessible(true);
						serverHostName = (String) m.invoke(s);
					} else {
						if (s instanceof SSLSocket) {
							Field f = c.getDeclaredField("peerHostname");
							f.setAccessible(true);
							serverHostName = (String) f.get(s);
						}
					}

				} catch (Exception e) {
					log.error("MDX-MITM-X509KeyMgr", "Exception caught!",  e);
				}
			}
			// fall back to the socket's remote address
			if (TextUtils.isEmpty(serverHostName) && s.getInetAddress() != null) {
				serverHostName = s.getInetAddress().getHostName();
				log.debug("MDX-MITM-X509KeyMgr", "Falling back to getInetAddress");
			}
		} else {
			log.debug("MDX-MITM-X509KeyMgr", "Socket is null");
		}
		log.debug("MDX-MITM-X509KeyMgr", "getServer returned:" + serverHostName);
		if(TextUtils.isEmpty(serverHostName)) {
			log.debug("MDX-MITM-X509KeyMgr", "Could not determine server asking cert defaulting to app cert");
		}
		return serverHostName;
	}

}
