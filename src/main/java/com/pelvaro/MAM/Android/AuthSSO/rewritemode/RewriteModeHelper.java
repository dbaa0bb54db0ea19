package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.CancellationException;

/**
 * Helper for rewrite mode - rewriting of URLs.
 */

public class RewriteModeHelper {
	
	/** Performs the rewrite mode call for the given url and returns the content received,
	 * which carries the browsing information needed for secure browsing.
	 * 
	 * @param url Url to be rewritten.
	 * @param cookie Authentication cookie.
	 * @return The content returned by the rewrite call.
	 * @throws CancellationException if the rewrite call is cancelled.
	 */
	static public String rewrite(String url, String cookie, Context context) throws CancellationException {
		
		AGRewriteMode agRewriteMode = new AGRewriteMode(url, cookie, context);
		return agRewriteMode.rewrite();
	}
	
	/** Given the content from the previous rewrite call within rewrite mode, extract the sb 
	 * line for secure browsing.
	 * @param theStuff content returned by the rewrite call.
	 * @return the SB line without its prefix, or null if there is none.
	 */
	static public String parseSbLine(String theStuff) {
		
		if (!TextUtils.isEmpty(theStuff)) {
			String[] lines = theStuff.split("\\r?\\n");
			if (lines != null && lines.length > 0) {
				for (String line: lines) {
					if (line.startsWith("SB:")) {
						return line.substring(3); // remove SB:
					}
				}
			}
		}
		return null;
	}


}
