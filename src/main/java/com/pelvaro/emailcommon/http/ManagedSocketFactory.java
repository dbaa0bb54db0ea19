/*
 * Creates LDAP sockets, routing them through the managed socket factory with a plain socket
 * factory when the app is managed and policy requires tunnelled network access, and opening an
 * ordinary socket to the host and port in every other case.
 */
package com.pelvaro.emailcommon.http;

import citrix.javax.net.SocketFactory;

import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.worx.sdk.MDXApplication;
import com.novell.ldap.LDAPSocketFactory;

import java.io.IOException;
import java.net.Socket;

public class ManagedSocketFactory implements LDAPSocketFactory {

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		if (MDXApplication.isManaged(Email.getAppContext())) {
			if (EmailPolicyManager.isTunneledNetworkAccess()) {
			    return SocketFactory.createSocket(new PlainSocketFactory(), host, port);
			}
		}
		return citrix.java.net.Socket.createObject(host, port);
	}
}
