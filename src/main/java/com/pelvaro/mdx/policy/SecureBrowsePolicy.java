/*
 * Decides whether a secure-browse session or an MVPN tunnel still has to be started, and drives
 * that start. checkPolicy raises at most one start code in ActivationStateManager, and secure
 * browse takes precedence over VPN. handleError later maps the chain's code back to a
 * SecureBrowseError, then either performs the start (native hooks, or an async task whose
 * completion calls finish2) or resumes the host, and finally removes the code. Both checks read
 * shared static state in Networking, Management and PolicyManager, and the flags set here
 * (setSecureBrowseStarting, setMVPNStarted) make later checks return false.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.nsg.auth.AxisModel;

public class SecureBrowsePolicy extends ErrorCodeMapper {

	/**
	 * Returns true only when the VPN is enabled, the MVPN is not started, no tunnel failure was
	 * acknowledged, the device is not inside the network, and no optional VPN failure is recorded.
	 * As a side effect, aggregation mode 1 without NGS VPN support records
	 * ERROR_CODE_NGS_VPN_NOT_SUPPORTED and forces false.
	 */
	static public boolean isVpnStartRequired() {
		boolean startRequired = PolicyManager.isVpnEnabled()
				&& !Networking.getMVPNStarted()
				&& !Networking.getTunnelFailedAck()
				&& !Management.getIsNetworkInside();

		if (startRequired
				&& Management.getMobileAppAggregation() == 1
				&& !HookSettings.ngsVpnSupported) {
			ActivationStateManager.addErrorCode(
					Networking.ERROR_CODE_NGS_VPN_NOT_SUPPORTED);
			startRequired = false;
		}

		if (startRequired
				&& !ActivationStateManager
						.hasErrorCode(Networking.ERROR_CODE_VPN_FAILED_OPTIONAL)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike the VPN check, this check changes no state, so it can be repeated freely.
	 */
	static public boolean isSecureBrowseStartRequired() {
		// Are we going to attempt to do this at all?
		if (!PolicyManager.isSecureBrowseEnabled()) {
			return false;
		}

		// Have we have responded to a failure?
		if (Networking.getTunnelFailedAck()) {
			return false;
		}

		// Is a Start in progress?
		if (Networking.getSecureBrowseStarting()) {
			return false;
		}

		// Are we inside the network?
		if (Management.getIsNetworkInside()) {
			return false;
		}

		// Has a Start been successfully completed, or...
		if (Networking.getSecureBrowseStarted()) {
			// If it has, is a Restart required due to an expired cookie?
			if (!Networking.getCookieExpired()) {
				return false;
			}
		}

		// Have we been optional?
		if (ActivationStateManager
				.hasErrorCode(Networking.ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL)) {
			return false;
		}

		return true;
	}

	@Override
	public void checkPolicy(Context context) {
		// Because of the else branch, the VPN check and its possible NGS error side effect run
		// only when secure browse needs no start.
		if (isSecureBrowseStartRequired()) {
			ActivationStateManager
					.addErrorCode(Networking.ERROR_CODE_SECUREBROWSE_START);
		} else {
			if (isVpnStartRequired()) {
				ActivationStateManager
						.addErrorCode(Networking.ERROR_CODE_VPN_START_REQUIRED);
			}
		}
	}

	public SecureBrowsePolicy() {
		super(ErrorDomain.SecureBrowsePolicies,
				Networking.SecureBrowseError.class);
	}

	/**
	 * Finishes the host once the secure-browse async task reports completion.
	 */
	private static class SecureBrowseCompletion implements
			Networking.OnAsyncTaskComplete {

		private ActivityHost session;

		public SecureBrowseCompletion(ActivityHost session) {
			this.session = session;
		}

		@Override
		public void onAsyncTaskComplete() {
			session.finish2();
		}
	}

	@Override
	public void handleError(ActivityHost savedActivityHost, PolicyChain chain) {
		Networking.SecureBrowseError code = (Networking.SecureBrowseError) errorFor(chain
				.getErrorCode());

		switch (code) {
		case VpnStartRequired:
			// The requirement is rechecked because state may have changed since checkPolicy.
			// Passing true makes a missing native hook record a VPN failure code.
			if (isVpnStartRequired()) {
				startNetworkHooks(true);
			}
			savedActivityHost.onResume2();
			break;
		case SecureBrowseStart:
			Logging.getPlugin().Debug8("MDX-PolicyManager",
					"Handling SecureBrowseStart ErrorCode");
			if (isSecureBrowseStartRequired()) {
				// The starting flag is set before the task launches, so
				// isSecureBrowseStartRequired returns false while the task runs.
				Networking.setSecureBrowseStarting(true);

				savedActivityHost.startAsyncTask(Networking.getPlugin()
						.getSecureBrowseAsyncTask(
								savedActivityHost.getActivity(),
								new SecureBrowseCompletion(savedActivityHost)),
						RHelper.get_resource("CITRIX_MAM_STARTING_SECURE_CONNECTION"));
			} else {
				savedActivityHost.onResume2();
			}
			break;
		default:
			chain.next(savedActivityHost);
		}
		// The code is removed after every case, including the default case where the chain passes
		// the code on.
		ActivationStateManager.removeErrorCode(chain.getErrorCode());
	}

	/*
	 * Enables network hooking for the current management mode and marks the MVPN as started
	 */
	public static void startNetworkHooks(boolean failOnErrors) {
		if (Agent.isManagedByXM() && Networking.getPlugin().getBlockDNSFromUnmanagedAppsInFullVPN()) {
			if (MDXNetwork.isNetHookInstalled()) {
				Logging.getPlugin().Info("MDX-PolicyManager",
						"DNS Network Hooks installed.");
				MDXNetwork.enableHooking(4, true);
			}
		} else if (Agent.isManagedByIntune()) {
			if (MDXNetwork.isNetHookInstalled()) {
				MDXNetwork.enableHooking(2, true);
				// 127.0.0.1
				MDXNetwork.setMITMProxyServer(2130706433);
				/* In this mode the gateway is always reported as authenticated */
				MDXNetwork.setGatewayStatus(AxisModel.AUTHENTICATED.ordinal());
			} else {
				// Errors are raised only when failOnErrors is true; with false, the missing native
				// hook is ignored silently.
				if (failOnErrors) {
					Logging.getPlugin().Error("MDX-PolicyManager",
							"Failed to load Native libraries!");
					// The required failure code is chosen when the VPN is required; otherwise the
					// optional code is chosen, and that optional code also makes
					// isVpnStartRequired return false on later calls.
					if (Networking.getVpnRequired()) {
						ActivationStateManager.addErrorCode(Networking.ERROR_CODE_VPN_FAILED_REQUIRED);
					} else {
						ActivationStateManager.addErrorCode(Networking.ERROR_CODE_VPN_FAILED_OPTIONAL);
					}
				}
			}
		}
		// The MVPN is marked started whichever branch ran, even when no hooks were enabled or a
		// failure code was added.
		Networking.setMVPNStarted(true);
	}
}
