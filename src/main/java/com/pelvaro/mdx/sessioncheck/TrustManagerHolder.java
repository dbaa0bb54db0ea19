/*
 * Shares one LoggingTrustManager, created at class load, with every caller.
 */
package com.pelvaro.mdx.sessioncheck;

import javax.net.ssl.TrustManager;

public class TrustManagerHolder {

	private static final TrustManager tm = new LoggingTrustManager();


	public static TrustManager getTrustManager() {
		return tm;
	}


}
