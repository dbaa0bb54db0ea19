/*
 * Turns the PACFileURL policy into a proxy setting. The policy text is parsed as a URL. If the URL
 * names a PAC file, PacHelper.resolvePort supplies the port; otherwise the URL's own host and port
 * serve as a static proxy. initialize only reads the policy from PolicyManager, checks it and
 * logs. startPAC takes the policy text from its caller, fills the host and port fields that
 * getHost and getPort return, and reports the result as an INVALID, STATIC or DYNAMIC proxy type.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.PAC.PacHelper;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.managers.PolicyManager;

import java.net.URL;

@MDXPluginAnnotation(name = "PAC")
public class PACPlugin extends PAC {
	/**
	 * Host of the last URL startPAC parsed; null until a parse succeeds. It is set even when the
	 * port check that follows fails.
	 */
	private String host;
	/**
	 * Port for getPort: the URL's explicit port for a static proxy, or PacHelper's result for a
	 * PAC file. It is 0 before startPAC sets it and can be left at -1 after an INVALID result.
	 */
	private int port;
	private URL pacUrl;

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void initialize(Context context) {
		String pacFileURLPolicy = PolicyManager.getPolicyValue("PACFileURL");

		if (!TextUtils.isEmpty(pacFileURLPolicy)) {
			URL url = PacHelper.parseUrl(pacFileURLPolicy);

			if (url != null) {
				if (PacHelper.isPacFileUrl(url)) {
					Logging.getPlugin().Info("MDX-PACPlugin", "PACFileURL policy contains a PAC file: " + url.getFile());
					// The returned port is not stored here; startPAC calls resolvePort again and
					// keeps that result.
					PacHelper.resolvePort(context, pacFileURLPolicy, null, null);
				} else {
					Logging.getPlugin().Info("MDX-PACPlugin", "PACFileURL policy does not contain a PAC file, using proxy host: " + url.getHost() + ":" + url.getPort());
				}
			} else {
				Logging.getPlugin().Error("MDX-PACPlugin", "Invalid PACFileURL policy syntax found when initializing proxy settings: " + pacFileURLPolicy);
			}
		}
	}

	@Override
	public ProxyServerType startPAC(Context context, String pacFileURLPolicy) {
		// pacUrl is replaced on every call, including with null when parsing fails.
		pacUrl = PacHelper.parseUrl(pacFileURLPolicy);
        Logging.getPlugin().Debug("MDX-PACPlugin", "Using proxy settings from PACFileURLpolicy: " + pacFileURLPolicy);

		if (pacUrl == null) {
            Logging.getPlugin().Error("MDX-PACPlugin", "Unable to obtain a valid URL from  PACFileURL policy. Check the policy value: " + pacFileURLPolicy);
			return ProxyServerType.INVALID_PROXY_SERVER;
		}

		this.host = pacUrl.getHost();

		if (!PacHelper.isPacFileUrl(pacUrl)) {
			Logging.getPlugin().Debug("MDX-PACPlugin", "PACFileURL policy does not contain a PAC file, using proxy host: " + pacUrl.getHost() + ":" + pacUrl.getPort());
			this.port = pacUrl.getPort();
			// URL.getPort gives -1 when no port is written out. For example, a host with ":8080"
			// gives 8080, but a bare host gives -1 and is rejected rather than given the scheme's
			// default port.
			if (this.port == -1) {
				Logging.getPlugin().Error("MDX-PACPlugin", "Invalid port specified on PACFileURL policy: " + pacFileURLPolicy);
				return ProxyServerType.INVALID_PROXY_SERVER;
			}
            Logging.getPlugin().Info("MDX-PACPlugin", "Proxy is set to type: " + ProxyServerType.STATIC_PROXY_SERVER);
			return ProxyServerType.STATIC_PROXY_SERVER;
		} else {
			// Resolving a PAC file port needs a Context, so without one this case fails even
			// though the URL parsed.
			if (context != null) {
				port = PacHelper.resolvePort(context, pacFileURLPolicy, null, null);
				if (this.port == -1) {
					Logging.getPlugin().Error("MDX-PACPlugin", "Invalid port returned from PacHelper");
					return ProxyServerType.INVALID_PROXY_SERVER;
				}
				Logging.getPlugin().Info("MDX-PACPlugin", "Proxy is set to type: " + ProxyServerType.DYNAMIC_PROXY_SERVER);
				return ProxyServerType.DYNAMIC_PROXY_SERVER;
			} else {
				Logging.getPlugin().Error("MDX-PACPlugin", "Invalid context, unable to set " + ProxyServerType.DYNAMIC_PROXY_SERVER);
				return ProxyServerType.INVALID_PROXY_SERVER;
			}
		}
	}
}
