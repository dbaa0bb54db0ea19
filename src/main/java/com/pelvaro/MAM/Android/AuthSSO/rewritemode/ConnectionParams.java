package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpHost;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

public class ConnectionParams implements ConnectionParamsMarker {

	private static ConnectionParams m_this = null;
	private static MdxLogger s_logger = MdxLogger.getInstance();


	private String userName; 	
	private String cookie;
	private HttpHost httpHost;
	private String host;
	private String token;
	private boolean loginInProgress;
	


	private  ConnectionParams(String userName, String url, int urlPort, String urlScheme, String cookie, String token) { 
		setUserName(userName);
		setHost(url);
		setHttpHost(new HttpHost(url, urlPort, urlScheme));
		setCookie(cookie);
		setToken(token);
		setLoginInProgress(false);
		
		m_this = this;
	}
	
	private void setUserName(String userName) {
		this.userName = userName;
	}

	public static final ConnectionParams getInstance() {
		return m_this;
	}

	
	public void setLoginInProgress(boolean loginInProgress) {
		this.loginInProgress = loginInProgress;
	}
	
	public boolean isLoginInProgress() {
		return loginInProgress;
	}
	
	public String getHost() {
		
		return host;
	}
	
	public String getToken() {
		
		return token;
	}
	
	/**
	 * Initialize the static instance of the ConnectionParams with the given parameters. The initialize call will destroy any previous instance
	 * along with everything that's in it.
	 * 
	 * @param userName user name for the acccount
	 * @param host host of the AccessGateway.
	 * @return true if there was no previous instance or its cookie differs from the given one.
	 */
	public static boolean initialize(String userName, String host, int port, String scheme, String cookie, String token) {

		boolean cookieChange = true;
		if (m_this != null) {
			cookieChange = !m_this.matchesCookie(cookie);
		}
		m_this = new ConnectionParams(userName, host, port, scheme, cookie, token); // old values get destroyed
		return cookieChange;
	}

	private void setHost(String host) {
		this.host = host;
	}
	
	private void setToken(String token) {
		
		this.token = token;
	}
	
	private boolean matchesCookie(String cookie) {
		return (!TextUtils.isEmpty(this.cookie) && (this.cookie.equals(cookie)));
	}

	public HttpHost getHttpHost() {
		return httpHost;
	}

	private void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public String getCookie() {
		return cookie;
	}
	

	private void setHttpHost(HttpHost httpHost) {
		this.httpHost = httpHost;
	}

	public void onCookieExpired(String badCookie, Context context) {
		if (loginInProgress || !matchesCookie(badCookie)) {
			// no need to restart login.
					s_logger.warning("MDX-MITM-ConnParams", "Ignore cookie expired, mLoginInProgress=" + loginInProgress);
				} else {
				s_logger.warning("MDX-MITM-ConnParams", "AG cookie expired forcing reauth");		
				
				ConnectionParams.getInstance().setLoginInProgress(true);
				MitmUtils.notifyCookieExpired(context);
		}
	}
}
