/*
 * Handles an expired tunnel session: with an Activity context it restarts the tunnel through the
 * given initializer, otherwise it shows a log-on notification.
 */
package com.pelvaro.mvpn

import android.app.Activity
import android.content.Context
import com.pelvaro.LogHelper
import com.pelvaro.email.activity.RequestWorxHomeLogOn

internal object SessionExpiryHandler : TunnelSessionListener {

    override fun onSessionExpired(tunnelInitializer: TunnelInitializer, context: Context) {
        val isActivity = context is Activity
        LogHelper.debug("MVPN-SecureMail", "SessionExpiryHandler : Session expired while establishing tunnel")
        if (isActivity) {
            tunnelInitializer.startTunnel()
        } else {
            RequestWorxHomeLogOn.showNotificationWithoutAccount(context)
        }
    }
}
