package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.TunnelState;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tunnel's state as the app's processes share it: the TunnelState kept in secure storage,
 * the running proxy, and the messengers of the processes waiting for tunnel results.
 */
public final class TunnelStateHelper {
    private static final int TUNNEL_STATE_FLAGS = 1;
    private static final Map<String, Messenger> processes = new LinkedHashMap<>();
    private static MvpnProxy mvpnProxy;

    private TunnelStateHelper() {
    }

    /** The stored state; before any is stored, the state a tunnel starts from (stopped). */
    public static TunnelState getTunnelState(Context context) {
        TunnelState state = SecureStorageAPI.getInstance().getJsonObject(context, TunnelState.CREATOR, TunnelState.KEY_TUNNEL_STATE, TUNNEL_STATE_FLAGS);
        return state != null ? state : AppLogger.getDefaultTunnelState();
    }

    public static void setTunnelState(Context context, TunnelState state) {
        SecureStorageAPI.getInstance().putJsonObject(context, TunnelState.KEY_TUNNEL_STATE, state, TUNNEL_STATE_FLAGS);
    }

    /** Running while the stored state says the proxy's socket is listening. */
    public static boolean isTunnelRunning(Context context) {
        TunnelState state = getTunnelState(context);
        return state != null && state.isMitmSocketListening();
    }

    /** The app starts its own tunnel only in SDK app mode; legacy wrapping leaves it to the wrapper. */
    public static boolean isTunnelStartRequired(Context context) {
        Policies policies = ConfigAPI.getInstance().getPolicies(context);
        return policies != null && PolicyHelper.getManagementMode(policies) == PolicyHelper.ManagementMode.SDKApp;
    }

    public static synchronized void registerProcess(String processName, Messenger replyTo) {
        if (replyTo == null) {
            processes.remove(processName);
        } else {
            processes.put(processName, replyTo);
        }
    }

    /** Sends a copy of the message to each registered process; a process that is gone is dropped. */
    public static synchronized void sendMessage(Message message) {
        for (Map.Entry<String, Messenger> entry : new LinkedHashMap<>(processes).entrySet()) {
            try {
                entry.getValue().send(Message.obtain(message));
            } catch (RemoteException e) {
                AppLogger.logger.warning("Process " + entry.getKey() + " is gone: " + e);
                processes.remove(entry.getKey());
            }
        }
    }

    public static synchronized void setMvpnProxy(MvpnProxy proxy) {
        mvpnProxy = proxy;
    }
}
