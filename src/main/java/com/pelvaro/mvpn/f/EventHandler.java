/*
 * Empty abstract base that both the start-tunnel and session-expired handlers extend.
 */
package com.pelvaro.mvpn.f;

public abstract class EventHandler {
    
}
