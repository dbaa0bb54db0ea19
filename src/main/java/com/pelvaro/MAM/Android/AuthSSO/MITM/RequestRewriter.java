package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Implementations return the request to send upstream and may mark the context attribute
 * "UrlRewritten".
 */
public interface RequestRewriter {
    /**
     * Rewrites an outgoing HTTP request.
     *
     * @param srcRequest outgoing HTTP request to be rewritten
     * @param reqUrlProto scheme of the requested URL
     * @param reqUrlHost host of the requested URL
     * @param reqUrlPort port of the requested URL
     * @param connParams parameters to be used in the rewritten request
     * @param httpCtx incoming HTTP request context
     * @param context Android context
     * @return re-written HTTP request, or null if it could not be rewritten
     */
    HttpRequest rewrite(
            HttpRequest srcRequest,
            String reqUrlProto,
            String reqUrlHost,
            String reqUrlPort,
            ConnectionParams connParams,
            HttpContext httpCtx,
            Context context
    );
}
