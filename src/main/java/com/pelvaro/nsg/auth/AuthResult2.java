/*
 * Carries the outcome of a gateway authentication. It holds a status code plus an optional
 * message, cause, gateway host, session cookie and configuration, all in public fields that the
 * producer fills in.
 */
package com.pelvaro.nsg.auth;

import com.pelvaro.nsg.config.NsgConfig;

/**
 * Return parameter for Gateway Auth interface
 *
 */
public class AuthResult2
{
	public enum AuthStatus
	{
		SUCCESS, ERROR_GENERIC, ERROR_NULL_ARGS, ERROR_MISSING_GATEWAY_FQDN, ERROR_MISSING_CREDENTIALS, ERROR_USER_CANCELLED, ERROR_BAD_VPN_CONFIG,
		ERROR_RESPONSE_MISSING_SESSION_COOKIE, ERROR_AUTH_METHOD_NOT_SUPPORTED, ERROR_GATEWAY_UNREACHABLE, ERROR_INVALID_CREDENTIALS,
		ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED, ERROR_SESSION_LIMIT_REACHED, ERROR_ACCESS_DENIED, ERROR_LICENSE_EXCEEDED
	}

	public AuthStatus status;

	public String message;

	public String gatewayHost;

	public Throwable error;

	public String cookie;

	public NsgConfig config;

	public AuthResult2()
	{
		// A result built with no arguments reports SUCCESS until a caller sets another status.
		status = AuthStatus.SUCCESS;
	}

	public AuthResult2(AuthStatus status, String message)
	{
		this.status = status;
		this.message = message;
	}

	public AuthResult2(AuthStatus status, String message, Throwable error)
	{
		this.status = status;
		this.message = message;
		this.error = error;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// status must be non-null here, or name() throws; the two- and three-argument constructors
		// accept null for it.
		sb.append(status.name());
		if (message != null)
		{
			sb.append(": ");
			sb.append(message);
		}
		if (error != null)
		{
			sb.append(", ");
			sb.append(error);
		}
		sb.append(", gateway=");
		sb.append(gatewayHost);

		sb.append(", cookie=");
		// The cookie is masked so that this string shows only whether a session value is present,
		// never the value itself.
		sb.append(cookie == null ? "<null>" : "********");

		return sb.toString();
	}
}
