package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The rewrite-mode call: asks the gateway's address with the session cookie and returns the
 * content it answers (which carries the "SB:" line of secure browse paths), or null when the
 * gateway cannot be reached or refuses.
 */
class AGRewriteMode {
	private static MdxLogger logger = MdxLogger.getInstance();
	private final String url;
	private final String cookie;
	private final Context context;

	AGRewriteMode(String url, String cookie, Context context) {
		this.url = url;
		this.cookie = cookie;
		this.context = context;
	}

	String rewrite() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) citrix.java.net.URL.openConnection(new URL(url));
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					content.write(buffer, 0, n);
				}
			}
			return content.toString(StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			logger.error("MDX-MITM-RewriteMode", "Rewrite mode call failed: " + e.getMessage(), e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
