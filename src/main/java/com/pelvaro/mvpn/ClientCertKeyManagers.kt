/*
 * Returns the key managers for client-certificate TLS: the tunnel SDK's client-cert-enabled
 * managers when the tunnel is available, otherwise the caller's own array unchanged.
 */
package com.pelvaro.mvpn

import com.pelvaro.email.Email
import com.pelvaro.mvpn.api.MicroVPNSDK
import javax.net.ssl.KeyManager

object ClientCertKeyManagers {
    @JvmStatic
    fun getClientKeyManagers(keyManager: KeyManager): Array<KeyManager> {
        // Wraps the single manager so both overloads share one path.
        return getClientKeyManagers(arrayOf(keyManager))
    }

    @JvmStatic
    fun getClientKeyManagers(keyManagers: Array<KeyManager>): Array<KeyManager> {
        val appContext = Email.getAppContext()
        var clientKeyManagers = keyManagers
        if (MvpnTunnelState.isTunnelAvailable(appContext)) {
            clientKeyManagers = MicroVPNSDK.getClientCertEnabledKeyManagers(appContext, keyManagers)
        }
        return clientKeyManagers
    }
}
