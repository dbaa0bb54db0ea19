/*
 * Gives LogHelper a non-null context, then registers SessionExpiryHandler as the session-expiry
 * callback.
 */
package com.pelvaro.mvpn

import android.content.Context
import com.pelvaro.LogHelper

object MvpnInitializer {
    @JvmStatic
    fun initialize(mContext: Context?) {
        if (mContext != null) {
            LogHelper.requireContext(mContext)
        }
        TunnelListenerHolder.registerCallback(SessionExpiryHandler)
    }
}
