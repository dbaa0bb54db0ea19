/*
 * Builds a tunnel configuration from a Bundle. It reads the gateway address, cookie, user agent,
 * intranet app list and an integer split-tunnel mode, and rejects the bundle if the address or
 * cookie is missing. It then fixes the management and network-access settings, maps the mode onto
 * the split-tunnel enum, and derives SplitTunnelRules from the filled-in object. Refreshing
 * returns null and resetting does nothing.
 */
package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.mvpn.api.WorkspaceBundleConstants;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.SplitTunnelRules;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import java.util.ArrayList;

public class BundleTunnelConfiguration extends TunnelConfiguration{
	public BundleTunnelConfiguration(Bundle bundle) {
		// Get all parameters from Bundle
		String agAddress = bundle.getString("agAddress");
		String aaacCookie = bundle.getString("aaacCookie");
		String userAgent = bundle.getString("userAgent");

		ArrayList<String> intranetAppList = bundle.getStringArrayList("intranetAppsList");
		// Bundle.getInt yields 0 when the key is absent, so fromValue receives 0 in that case.
		WorkspaceBundleConstants.SplitTunnelMode splitTunnelMode = WorkspaceBundleConstants.SplitTunnelMode.fromValue(bundle.getInt("splitTunnelMode"));

		// Set agAddress and Host
		if(agAddress != null && aaacCookie != null){
			setAgAddress(agAddress);
			// An address without a scheme, such as a bare host name, parses to a URI with no
			// authority, so the host is null.
			setAgHost(Uri.parse(agAddress).getHost());
		}
		else{
			throw new IllegalArgumentException("ag address or cookie is null");
		}

		setXmsReverseExcludedDomainList(null);
		setXmsBackgroundServices(null);

		// AAAC config
		setManagementMode(PolicyHelper.ManagementMode.SDKApp);
		setMvpnNetworkAccess(PolicyHelper.MamSdkMvpnNetworkAccess.MvpnNetworkAccessTunneledWebSSO);
		setCookie(aaacCookie);
		setUserAgent(userAgent);

		// splitTunnel
		setNsIntranetIpList(null);
		setNsSuffixList(null);

		// Any mode other than ON or REVERSE leaves the default OFF.
		SplitTunnelRules.SplitTunnelMode nsSplitTunnelMode = SplitTunnelRules.SplitTunnelMode.OFF;
		switch (splitTunnelMode) {
			case ON:
				nsSplitTunnelMode = SplitTunnelRules.SplitTunnelMode.ON;
				break;
			case REVERSE:
				nsSplitTunnelMode = SplitTunnelRules.SplitTunnelMode.REVERSE;
				break;
			default:
				break;
		}
		setNsSplitTunnelMode(nsSplitTunnelMode);
		// The values are copied into a fresh list, so a missing key gives an empty list instead of
		// null.
		ArrayList<String> intranetIps = new ArrayList<>();
		if(intranetAppList != null) { intranetIps.addAll(intranetAppList); }
		setNsIntranetAppList(intranetIps);

		// This must stay after the setters above, because the rules are constructed from this
		// object.
		setSplitTunnelRules(new SplitTunnelRules(this));
	}

	@Override
	public TunnelConfiguration refreshTunnelConfiguration(Context context) throws MamSdkException {
		return null;
	}

	@Override
	public void resetConfig() {

	}
}
