/*
 * Opens a URLConnection for one URL, going through a tunnel when one is up. The constructor
 * creates a TunnelInitializer with this object as its listener and starts the tunnel if
 * MvpnTunnelState reports one available. openConnection2 either proceeds at once or blocks on lock
 * until any of the three listener callbacks sets tunnelCallbackReceived. After that, a TUNNELLED
 * state gives MvpnTunnelState.createTunnelConnection, and any other state gives a direct
 * citrix.java.net.URL.openConnection.
 */
package com.pelvaro.mvpn;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pelvaro.LogHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;

public class TunnelledUrlConnection implements TunnelInitializer.TunnelListener {

    /**
     * Guards tunnelCallbackReceived. openConnection2 waits on it and the callbacks notify it.
     */
    private final Object lock = new Object();
    /**
     * Set by any of the three callbacks and never cleared. Once true, later calls pass through the
     * wait loop without blocking.
     */
    private boolean tunnelCallbackReceived;
    private URL url;
    private TunnelInitializer tunnelInitializer;
    private Context context;

    public TunnelledUrlConnection(Context context, URL url) {
        LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection, Creating TunnelledUrlConnection");
        this.context = context;
        this.url = url;
        tunnelInitializer = new TunnelInitializer(context, this);
        boolean canTunnel = MvpnTunnelState.isTunnelAvailable(context);
        // The tunnel is started only when available. Otherwise openConnection2, seeing no tunnel,
        // goes straight to a direct connection.
        if (canTunnel) {
            tunnelInitializer.startTunnel();
        }
    }

    @Nullable
    public URLConnection openConnection2() throws IOException {

        boolean canTunnel = MvpnTunnelState.isTunnelAvailable(context);
        if (canTunnel) {
            LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), Opening connection, canTunnel : TRUE");

            boolean canProceed = tunnelInitializer.canProceed();
            if (canProceed) {
                LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), canProceed() is true, calling tunnelUrlConnection()");
                // The choice depends on the state, not on canProceed. If proceeding is allowed but
                // the state is not TUNNELLED, the result is a direct connection.
                return tunnelInitializer.getState() == TunnelInitializer.TunnelState.TUNNELLED ?
                        MvpnTunnelState.createTunnelConnection(context, url) :
                        citrix.java.net.URL.openConnection(url);
            } else {
                LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), canProceed() is false, waiting for the tunneled to get established");

                // Woken by the tunnel listener callbacks below
                synchronized (lock) {
                    try {
                        // Waits until one of the tunnel callbacks has fired, including one that
                        // fired before this point. An interrupt aborts the connection.
                        while (!tunnelCallbackReceived) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        LogHelper.error("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), InterruptedException occurred!!");
                        // Restores the interrupt flag so callers still see it.
                        // InterruptedIOException is an IOException, so it fits the declared
                        // throws.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("Interrupted while waiting for the tunnel");
                    }
                }
                LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), Resumed openConnection(), canProceed : "
                        + tunnelInitializer.canProceed());
                // Whichever callback ended the wait, including failure or session expiry, any
                // state other than TUNNELLED gives a direct connection.
                return tunnelInitializer.getState() == TunnelInitializer.TunnelState.TUNNELLED ?
                        MvpnTunnelState.createTunnelConnection(context, url) :
                        citrix.java.net.URL.openConnection(url);
            }

        } else {
            LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection.openConnection(), Opening connection, canTunnel : FALSE");
            return citrix.java.net.URL.openConnection(url);
        }
    }

    @Override
    public void onTunnelEstablished() {
        // The flag is set and notifyAll is called under the same lock that openConnection2 checks
        // it under. A callback that fires before the wait starts still leaves the flag true, so
        // the wakeup is not lost.
        synchronized (lock) {
            tunnelCallbackReceived = true;
            lock.notifyAll();
        }
        LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection: Tunnel is successfully established");
    }

    @Override
    public void onTunnelFailed() {
        synchronized (lock) {
            tunnelCallbackReceived = true;
            lock.notifyAll();
        }
        LogHelper.debug("MVPN-SecureApps", "TunnelledUrlConnection: Tunnel couldn't be established");
    }

    @Override
    public void onSessionExpired() {
        // Expiry also releases a waiting openConnection2 first. Only then is the expiry passed to
        // the registered TunnelSessionListener, if there is one.
        synchronized (lock) {
            tunnelCallbackReceived = true;
            lock.notifyAll();
        }
        LogHelper.debug("MVPN-SecureApps", "TunnelUrlConnection : Session expired while establishing tunnel");
        TunnelSessionListener listener = TunnelListenerHolder.getCallback();
        if (listener != null) {
            listener.onSessionExpired(tunnelInitializer, context);
        }
    }
}
