/*
 * Keeps the first session-expiry listener registered and ignores later ones; getCallback returns
 * null before any registration.
 */
package com.pelvaro.mvpn

internal object TunnelListenerHolder {

    private var sessionExpiryHandler: TunnelSessionListener? = null

    @JvmStatic
    @Synchronized
    fun registerCallback(sessionExpiryObject: TunnelSessionListener) {
        if (sessionExpiryHandler == null) {
            sessionExpiryHandler = sessionExpiryObject
        }
    }

    @JvmStatic
    fun getCallback(): TunnelSessionListener? = sessionExpiryHandler

}
