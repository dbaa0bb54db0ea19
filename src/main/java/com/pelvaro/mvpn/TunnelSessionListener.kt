package com.pelvaro.mvpn

import android.content.Context

/**
 * The initializer is passed in so an implementation can restart the tunnel itself.
 */
interface TunnelSessionListener {

    /**
     * This method is in invoked when session expired while tunnel establishing.
     */
    fun onSessionExpired(tunnelInitializer: TunnelInitializer, mContext: Context)
}
