package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Messenger;

import com.pelvaro.mvpn.R;
import com.pelvaro.mvpn.api.ResponseStatusCode;
import com.pelvaro.mvpn.f.EventData;
import com.pelvaro.mvpn.f.EventDispatcher;
import com.pelvaro.mvpn.event.EventType;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.appcore.model.TunnelState;
import com.pelvaro.sdk.logging.api.Logger;

public class TunnelStartValidator {

	private static final Logger logger = Logger.getLogger("MVPN-Validator");

	/**
	 *  notifies Tunnel Start
	 * @param context  context
	 * @param replyTo  replyTo
	 * @param code  code
	 */

	public static void notifyTunnelStart(Context context, Messenger replyTo,ResponseStatusCode code) {

		// The process is registered with its reply messenger before the event is dispatched, so
		// the start result can be routed back to the caller.
		String currentProcName = ProcessInfoHelper.getCurrentProcessName(context);
		TunnelStateHelper.registerProcess(currentProcName, replyTo);
		TunnelState state = TunnelStateHelper.getTunnelState(context);

		EventDispatcher.dispatchEvent(EventType.START_TUNNEL, new EventData(context, state, code));
	}

	/**
	 *  Checks whether the particular device is connected to the internet or not
	 * @param appContext  appContext
	 * @return  true if device connected to network
	 */
	public static boolean isNetworkConnected(Context appContext) {
		ConnectivityManager cm = null;
		if(appContext != null) {
			cm = (ConnectivityManager) citrix.android.content.Context.getSystemService(appContext, Context.CONNECTIVITY_SERVICE);
		}
		// A null context or missing connectivity service counts as not connected.
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	/**
	 *  Validates whether the tunnel may be started; on failure the status code is sent to the caller
	 * @param appContext  appContext
	 * @param config  config
	 * @param replyTo  replyTo
	 * @param sdkProvider  sdkProvider
	 * @return  true if all tunnel start checks passed
	 */
	public static boolean validateTunnelStart(Context appContext, TunnelConfiguration config, Messenger replyTo, TunnelSdkProvider sdkProvider) {

		// Stays null only on the success path, which returns before the notification below.
		ResponseStatusCode statusCode = null;

		// if no network connection
		if(!isNetworkConnected(appContext)) {
			AppLogger.logger.error(ProcessInfoHelper.getStringResource(appContext, R.string.MVPN_NO_NETWORK_CONNECTION));
			statusCode = ResponseStatusCode.NO_NETWORK_CONNECTION;
		}
		else {
			// if no tunnel start required
			if (!TunnelStateHelper.isTunnelStartRequired(appContext)) {
				logger.warning(ProcessInfoHelper.getStringResource(appContext, R.string.TUNNEL_START_IS_NOT_REQUIRED));
				statusCode = ResponseStatusCode.FOUND_LEGACY_MODE;
			}
			// if unsupported mode
			else if (!config.isWebSSO()) {
				statusCode = ResponseStatusCode.FOUND_NON_WEBSSO_MODE;
			}
			// if already running
			else if (TunnelStateHelper.isTunnelRunning(appContext)) {
				AppLogger.logger.warning(ProcessInfoHelper.getStringResource(appContext, R.string.TUNNEL_ALREADY_RUNNING));
				statusCode = ResponseStatusCode.TUNNEL_ALREADY_RUNNING;
			}
			// if app locked
			else if (sdkProvider != null && sdkProvider.isAppLocked()) {
				AppLogger.logger.error(ProcessInfoHelper.getStringResource(appContext, R.string.TUNNEL_APP_LOCKED));
				statusCode = ResponseStatusCode.APP_LOCKED;
			}
			else {
				// validation passed
				return true;
			}
		}
		// Every failure path notifies the caller with its status code; success sends nothing here
		// and leaves that to the caller.
		TunnelStartValidator.notifyTunnelStart(appContext, replyTo, statusCode);
		return false;
	}
}
