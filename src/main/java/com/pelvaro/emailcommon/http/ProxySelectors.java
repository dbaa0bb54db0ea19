/*
 * Factory methods for RouteSelector instances that decide, for each URL, whether a connection
 * takes the STA route or goes directly.
 */
package com.pelvaro.emailcommon.http;

import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.http.ssl.ConnectionPolicy;
import com.pelvaro.http.ssl.RouteSelector;

public class ProxySelectors {

	public static RouteSelector forHost(String host) {
		return new HostProxySelector(host);
	}

	public static RouteSelector forDirect() {
		return new DirectProxySelector();
	}

	public static class HostProxySelector extends RouteSelector {

		String host;

		public HostProxySelector(String host) {
			this.host = host;
		}

		/**
		 * With no host, EmailPolicyManager.isTicketMatchingHost decides. With a host, only a
		 * case-insensitive match of the whole url string picks STA: host "ABC" matches url "abc"
		 * but not "abc/x".
		 */
		@Override
		public ConnectionPolicy.Route selectRoute(String url) {
			if (host == null) {
				if (EmailPolicyManager.isTicketMatchingHost(url)) {
					return ConnectionPolicy.Route.STA;
				}
			} else if (host.equalsIgnoreCase(url))
			return ConnectionPolicy.Route.STA;

			return ConnectionPolicy.Route.DIRECT;
		}
	}

	public static class DirectProxySelector extends RouteSelector {

		@Override
		public ConnectionPolicy.Route selectRoute(String url) {
			return ConnectionPolicy.Route.DIRECT;
		}
	}

}
