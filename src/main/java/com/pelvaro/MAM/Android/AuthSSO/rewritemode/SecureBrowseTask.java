/*
 * Runs the rewrite call on an executor, takes the SB line from the reply, and stores it in static
 * MitmConstants fields that other code reads. It returns true only when an SB line was found.
 */
package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import android.content.Context;
import android.util.Log;

import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmConstants;

import java.util.concurrent.Callable;

public class SecureBrowseTask implements Callable<Boolean>{

	private Context context;
	private String url;
	private String host;	

	public SecureBrowseTask(String url, String host, Context context) {
		this.context = context;
		this.url = url;
		this.host = host;

	}
	
	@Override
	public Boolean call() throws Exception {

		Boolean result;

		// Perform rewrite mode call.
		result = false;

		MitmConstants.secureBrowsePaths=RewriteModeHelper.parseSbLine(RewriteModeHelper.rewrite(url, host,context));

		if(MitmConstants.secureBrowsePaths != null){
			// For an SB line of abc, the prefix becomes /abc/. When no SB line is found,
			// pathPrefix keeps its earlier value.
			MitmConstants.pathPrefix = "/" + MitmConstants.secureBrowsePaths +"/";
			result=true;
			Log.d("MDX-MITM-SecureBrowse", MitmConstants.secureBrowsePaths);
		}

		return result;
	}
}
