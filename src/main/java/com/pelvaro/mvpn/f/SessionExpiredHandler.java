/*
 * Reacts to an expired session by recording the reported tunnel state, dropping the proxy,
 * resetting the state to the default and clearing connection parameters. It then reports the event
 * to analytics and posts a session-expired message.
 */
package com.pelvaro.mvpn.f;

import android.os.Message;

import com.pelvaro.mvpn.api.ResponseStatusCode;
import com.pelvaro.mvpn.gateway.ConnectionParams;
import com.pelvaro.mvpn.helper.AnalyticsReporter;
import com.pelvaro.mvpn.helper.AppLogger;
import com.pelvaro.mvpn.helper.MvpnProxy;
import com.pelvaro.mvpn.helper.TunnelStateHelper;

public class SessionExpiredHandler extends EventHandler {
    protected static SessionExpiredHandler instance = null;

    private SessionExpiredHandler() {
    }

    /**
     * Creates the single instance on first use; synchronizing on the class stops concurrent first
     * calls from building two.
     */
    public synchronized static SessionExpiredHandler getInstance() {
        if (instance == null) {
            instance = new SessionExpiredHandler();
        }
        return instance;
    }

    public void handleSessionExpired(EventData eventData) {
        AppLogger.logger.info("Session Expired!!!");
        TunnelStateHelper.setTunnelState(eventData.getContext(), eventData.getState());
        // The message code is fixed to SESSION_EXPIRED, whatever status code the event carries.
        final Message message = Message.obtain(null, ResponseStatusCode.SESSION_EXPIRED.getValue());
        TunnelStateHelper.setMvpnProxy((MvpnProxy) null);
        TunnelStateHelper.setTunnelState(eventData.getContext(), AppLogger.getDefaultTunnelState());
        ConnectionParams.clear();
        // Analytics read the event's own state and status code, not the default state written just
        // above.
        AnalyticsReporter.reportTunnelState(eventData);
        TunnelStateHelper.sendMessage(message);
    }
}
