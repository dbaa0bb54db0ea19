/*
 * Public-field holder for a SAML token lookup: a local outcome, a remote result string and the
 * token.
 */
package com.pelvaro.mdx.sdk;

public class DataSAMLTokenResult {
	public static enum LocalResult {
		Success, NoProvider, LocalException, RemoteException, NoCursor, EmptyCursor
	}

	public LocalResult localResult;
	public String remoteResult;
	public String token;
}
