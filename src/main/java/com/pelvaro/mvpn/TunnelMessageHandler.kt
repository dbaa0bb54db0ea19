/*
 * Receives SDK tunnel status messages on the Looper of the thread that created it and condenses
 * them into one code for the wrapped callback. Started or already running gives 0, and session
 * expired gives 1. Every other status gives -1. A fresh Message carries the code, and with a null
 * callback the result goes nowhere.
 */
package com.pelvaro.mvpn

import android.os.Handler
import android.os.Message
import com.pelvaro.LogHelper
import com.pelvaro.mvpn.api.ResponseStatusCode

class TunnelMessageHandler(private val callback: Handler.Callback?) : Handler() {

    override fun handleMessage(msg: Message) {
        val responseStatusCode = ResponseStatusCode.fromId(msg.what)
        // A new Message, so the SDK's msg is left as is; only what is set.
        val tunnelMsg = Message()
        LogHelper.info("MVPN-SecureApps", "In handle message")
        // Default -1 covers every branch below that only logs, so TunnelInitializer treats those
        // as a failed tunnel.
        var tunnelResult = -1
        when (responseStatusCode) {
            ResponseStatusCode.START_TUNNEL_SUCCESS -> {
                LogHelper.info("MVPN-SecureApps", "TunnelHandler.handleMessage(), Tunnel started successfully!!!")
                tunnelResult = 0
            }
            ResponseStatusCode.START_TUNNEL_FAILED -> {
                LogHelper.error("MVPN-SecureApps", "TunnelHandler.handleMessage(), Failed to start tunnel!!!")
            }
            // An already running tunnel counts as success, the same as a fresh start.
            ResponseStatusCode.TUNNEL_ALREADY_RUNNING -> {
                LogHelper.info("MVPN-SecureApps", "TunnelHandler.handleMessage(), Tunnel is already running.")
                tunnelResult = 0
            }
            ResponseStatusCode.SESSION_EXPIRED -> {
                LogHelper.info("MVPN-SecureApps", "TunnelHandler.handleMessage(), Session Expired!!!")
                tunnelResult = 1
            }
            ResponseStatusCode.FOUND_LEGACY_MODE -> {
                LogHelper.error("MVPN-SecureApps", "TunnelHandler.handleMessage(), Cannot start tunnel for Legacy ManagementMode!!!")
            }
            ResponseStatusCode.FOUND_NON_WEBSSO_MODE -> {
                LogHelper.error("MVPN-SecureApps", "TunnelHandler.handleMessage(), Cannot start tunnel for NetworkAccess mode other than Tunneled - Web SSO!!!")
            }
            // Logged at info, unlike the other failures, yet it still yields -1.
            ResponseStatusCode.FOUND_NON_MANAGED_APP -> {
                LogHelper.info("MVPN-SecureApps", "TunnelHandler.handleMessage(), Could not retrieve policies!!! " +
                        "\n This could be because of the following reasons: " +
                        "\n\t 1. SecureHub is not installed.\n\t 2. SecureHub enrollment is not completed." +
                        "\n\t 3. App is not managed through CEM.")
            }
            ResponseStatusCode.NO_NETWORK_CONNECTION -> {
                LogHelper.error("MVPN-SecureApps", "TunnelHandler.handleMessage(), Failed to start tunnel. No Network!!!")
            }
            else -> {
                // Any status not listed above, including whatever fromId returns for an unknown
                // id, also yields -1.
                LogHelper.error("MVPN-SecureApps", "TunnelHandler.handleMessage(), Unknown responseStatusCode : $responseStatusCode")
            }
        }
        tunnelMsg.what = tunnelResult
        callback?.handleMessage(tunnelMsg)
    }

}
