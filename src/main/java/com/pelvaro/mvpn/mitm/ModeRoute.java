/*
 * Strategy that adapts an outgoing request to a connection mode, returning the same request or a
 * replacement.
 */
package com.pelvaro.mvpn.mitm;

import com.pelvaro.mvpn.gateway.ConnectionParams;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

public interface ModeRoute {

    HttpRequest rewrite(HttpRequest request, String scheme, String host,
            String port, ConnectionParams params, HttpContext context);
}
