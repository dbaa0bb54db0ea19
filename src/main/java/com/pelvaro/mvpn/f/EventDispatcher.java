/*
 * Routes an event type to the matching lazily created singleton handler and passes the event data
 * through unchanged.
 */
package com.pelvaro.mvpn.f;

import com.pelvaro.mvpn.event.EventType;
import com.pelvaro.mvpn.helper.AppLogger;

import lombok.NonNull;

public class EventDispatcher {

    @NonNull
    public static void dispatchEvent(EventType event, EventData data) {
        AppLogger.logger.debug5("Within dispatchEvent(): " + event.name());
        // Event types without a case leave the switch untouched, so they only produce the log line
        // above.
        switch (event) {
            case START_TUNNEL:
                StartTunnelHandler.getInstance().handleStartTunnel(data);
                break;
            case SESSION_EXPIRY:
                SessionExpiredHandler.getInstance().handleSessionExpired(data);
                break;
        }
    }

}
