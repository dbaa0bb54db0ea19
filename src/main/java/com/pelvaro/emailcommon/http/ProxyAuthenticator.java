/*
 * Default JVM authenticator that answers proxy challenges from the local loopback listener with a
 * per-thread ticket: the user name is the current thread id and the password is a ticket generated
 * for that id. A challenge that differs in address, port, realm or scheme gets null, so no
 * credentials are offered.
 */
package com.pelvaro.emailcommon.http;

import com.pelvaro.LogHelper;
import com.pelvaro.exchange.loopback.LocalTicketAuthority;
import com.pelvaro.exchange.loopback.LoopBackListener;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		InetAddress host = getRequestingSite();
		if (host != null) {
			LogHelper.debug("CtxAuthenticator", "auth prompt " + getRequestingPrompt());
			// All four must match: a loopback address, the listener's current port, the realm
			// string and the Basic scheme.
			if (host.isLoopbackAddress() && getRequestingPort() == LoopBackListener.getInstance().getLocalPort()
					&& "SecureMail".equals(getRequestingPrompt()) && "Basic".equals(getRequestingScheme())) {
				LogHelper.debug("CtxAuthenticator", "returning auth for: " + host.toString());
				String localIdStr = Long.toString(Thread.currentThread().getId());
				PasswordAuthentication pAuth = new PasswordAuthentication(localIdStr, LocalTicketAuthority
						.generateTicket(localIdStr).toCharArray());
                return pAuth;
			}
		}
		return null;
	}
}
