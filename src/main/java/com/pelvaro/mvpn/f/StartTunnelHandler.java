/*
 * Handles a start-tunnel event by storing the reported tunnel state, reporting it to analytics and
 * posting a message that carries the event's status code.
 */
package com.pelvaro.mvpn.f;

import android.os.Message;

import com.pelvaro.mvpn.helper.AnalyticsReporter;
import com.pelvaro.mvpn.helper.AppLogger;
import com.pelvaro.mvpn.helper.TunnelStateHelper;

public class StartTunnelHandler extends EventHandler {
    protected static StartTunnelHandler instance = null;

    private StartTunnelHandler() {
    }

    /**
     * Builds a message with no target handler whose what field is the status code's integer value.
     */
    public static Message createStartTunnelMessage(EventData data) {
        AppLogger.logger.info("Start Tunnel Status = " + data.getStatusCode().getValue());
        return Message.obtain(null, data.getStatusCode().getValue());    
    }

    /**
     * Lazily creates the one instance under the class lock, so concurrent first callers share it.
     */
    public synchronized static StartTunnelHandler getInstance() {
        if (instance == null) {
            instance = new StartTunnelHandler();
        }
        return instance;
    }

    public void handleStartTunnel(EventData eventData) {
        TunnelStateHelper.setTunnelState(eventData.getContext(), eventData.getState());
        AnalyticsReporter.reportTunnelState(eventData);
        TunnelStateHelper.sendMessage(createStartTunnelMessage(eventData));
    }
}
