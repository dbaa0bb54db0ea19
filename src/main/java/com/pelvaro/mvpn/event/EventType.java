package com.pelvaro.mvpn.event;

/** The tunnel events EventDispatcher hands to their handlers. */
public enum EventType {
    START_TUNNEL,
    SESSION_EXPIRY
}
