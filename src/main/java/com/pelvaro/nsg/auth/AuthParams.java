package com.pelvaro.nsg.auth;

import javax.net.ssl.TrustManager;

/**
 * Input parameter for Gateway Auth interface
 *
 */
public class AuthParams
{
	/**
	 * Gateway fqdn
	 */
	public String gateway;

	/**
	 * Userid for the gateway authentication
	 */
	public String username;

	/**
	 * OAuth token for the gateway authentication
	 */
	public byte[] oauthToken;

	/**
	 * Client certificate for the gateway authentication
	 */
	public byte[] clientCert;

	/**
	 * Client key for the gateway authentication
	 */
	public byte[] clientKey;

	/**
	 * Session key for the gateway authentication
	 */
	public byte[] sessionKey;

	/**
	 * SSL trust manager objects
	 */
	public TrustManager[] trustManagers;

	/**
	 * Extra data
	 */
	public Object extra;

	/**
	 * Leaves no mark in toString.
	 */
	public boolean persistent;

	/**
	 * Instances come only from create().
	 */
	private AuthParams()
	{
	}

	public static AuthParams create()
	{
		return new AuthParams();
	}

	@Override
	public String toString()
	{
		// The token contents are masked. Key, cert and session key are left out of the string
		// altogether. A null trustManagers is shown as system trust.
		return "gw=" + gateway + ", username=" + username + ", oauth=" + (oauthToken == null ? "null" : "{...}") + "trust="
				+ (trustManagers == null ? "system" : "user");
	}
}
