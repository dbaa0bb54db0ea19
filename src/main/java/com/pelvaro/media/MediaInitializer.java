/*
 * Stores the ticket provider in the proxy configuration, then starts the proxy server.
 */
package com.pelvaro.media;

import android.content.Context;

import com.pelvaro.media.proxy.ProxyConfig;
import com.pelvaro.media.proxy.ProxyServerManager;

public class MediaInitializer {
  /**
   * Initilizes the Media plugin library.
   * 
   */
  public static void initialize(Context context, ProxyConfig.TicketProvider ticketProvider) {
    ProxyConfig.getInstance(context).setProvider(ticketProvider);
    try {
      ProxyServerManager.start(context, null);
    } catch (Exception e) {

      e.printStackTrace();
      // Any startup exception, checked or not, reaches callers as an unchecked
      // IllegalStateException that keeps the original cause.
      throw new IllegalStateException("Proxy server failed to start", e);
    }
  }

}
