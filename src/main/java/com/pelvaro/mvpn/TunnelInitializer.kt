/*
 * Starts the tunnel for one context and reports the outcome to a weakly held listener. startTunnel
 * either reports success at once or schedules connectTunnel on the main thread. There the SDK
 * replies through a Messenger and TunnelMessageHandler, whose code sets state and calls the
 * listener. canProceed reads that state.
 */
package com.pelvaro.mvpn

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Messenger
import androidx.annotation.VisibleForTesting
import com.pelvaro.LogHelper
import com.pelvaro.mvpn.api.MicroVPNSDK
import java.lang.ref.WeakReference

class TunnelInitializer(private val mContext: Context, listener: TunnelListener?) {
    enum class TunnelState {
        /**
         * No need to establish tunnel for this environment.
         */
        NOT_REQUIRED,
        /**
         * Started establishing the tunnel.
         */
        STARTED,
        /**
         * Tunnel is established
         */
        TUNNELLED,

        /**
         * Failed to establish the tunnel
         */
        FAILED
    }

    /**
     * Held weakly; once the listener is collected, connectTunnel results are dropped and state
     * stays STARTED.
     */
    private val callbackRef = WeakReference<TunnelListener?>(listener)

    /**
     * Starts as NOT_REQUIRED, so canProceed is true until startTunnel runs; only tests may set it
     * from outside.
     */
    @set:VisibleForTesting
    var state : TunnelState = TunnelState.NOT_REQUIRED

    interface TunnelListener {
        /**
         * This method is invoked when tunnel is ready.
         */
        fun onTunnelEstablished()
        /**
         * This method is in invoked when tunnel failed to establish.
         */
        fun onTunnelFailed()
        /**
         * This method is in invoked when session expired while tunnel establishing.
         */
        fun onSessionExpired()
    }

    /**
     * Establishes the tunnel, or notifies the listener right away if it is already running.
     */
    fun startTunnel() {
        state = TunnelState.STARTED
        if (MicroVPNSDK.isNetworkTunnelRunning(mContext)) {
            LogHelper.debug("MVPN-SecureApps", "TunnelInitializer.tunnel(), Tunnel is already established")
            state = TunnelState.TUNNELLED
            callbackRef.get()?.onTunnelEstablished()
        } else {
            // Results then arrive later, and state stays STARTED meanwhile; the subscription is
            // not kept.
            LogHelper.debug("MVPN-SecureApps", "TunnelInitializer.tunnel(), Establishing tunnel")
            // runs connectTunnel() on the main thread
            io.reactivex.Completable.fromAction(io.reactivex.functions.Action { connectTunnel() })
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe()
        }
    }

    @VisibleForTesting
    internal fun connectTunnel() {
        // TunnelMessageHandler binds to the current thread's Looper, so this check makes SDK
        // replies land on the main thread.
        if (!MvpnTunnelState.isMainThread()) {
            throw IllegalStateException("tunnelInternal() should be called from the Main thread")
        }
        val tunnelMessageHandler = TunnelMessageHandler (object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                //handle tunnel flow actions
                LogHelper.info("MVPN-SecureApps", "In internal handle message")
                // Already translated by TunnelMessageHandler: 0 established, 1 session expired,
                // anything else (it sends -1) failed.
                val tunnelResult = msg.what
                LogHelper.info("MVPN-SecureApps", "Value obtained $tunnelResult")
                val listener = callbackRef.get()
                if (listener != null) {
                    when (tunnelResult) {
                        0 -> {
                            state = TunnelState.TUNNELLED
                            listener.onTunnelEstablished()
                        }
                        // Session expiry counts as FAILED, so canProceed still lets the caller
                        // continue.
                        1 -> {
                            state = TunnelState.FAILED
                            listener.onSessionExpired()
                        }
                        else -> {
                            state = TunnelState.FAILED
                            listener.onTunnelFailed()
                        }
                    }
                }
                return true
            }
        })
        val messenger = Messenger(tunnelMessageHandler)
        launchTunnel(mContext, messenger)
    }

    fun canProceed(): Boolean {
        // Only STARTED blocks; for example, after a session expiry state is FAILED and this
        // returns true.
        val canLoadUrl = state == TunnelState.TUNNELLED || state == TunnelState.NOT_REQUIRED || state == TunnelState.FAILED
        LogHelper.debug("MVPN-SecureApps", "TunnelInitializer.canProceed(), canLoadUrl : $canLoadUrl, tunnelState : $state")
        return canLoadUrl
    }

    private fun launchTunnel(context: Context, messenger: Messenger) {
        LogHelper.info("MVPN-SecureApps", "Starting tunnel")
        // Activity contexts use the SDK overload taking an Activity; other contexts use the
        // Context overload.
        val isActivity = context is Activity
        if (isActivity) {
            MicroVPNSDK.startTunnel(context as Activity, messenger)
        } else {
            MicroVPNSDK.startTunnel(context, messenger)
        }
    }

}
