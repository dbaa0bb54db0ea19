/*
 * Proxy invocation handler that applies the localhost and network-access policies to socket calls
 * before DelegatingInvocationHandler dispatches them to its delegates. Only methods named
 * connectSocket or createSocket are checked. For those, the host is taken from the first argument,
 * classified with NetworkUtils.isLocalhost, and an IOException is thrown when the matching
 * PolicyManager policy reads true. All other methods, and calls the policy allows, go straight to
 * the superclass dispatch.
 */
package com.pelvaro.mdx.networking;

import android.util.Log;

import com.pelvaro.mdx.managers.PolicyManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;

public class PolicyCheckingDelegator extends DelegatingInvocationHandler {

    public PolicyCheckingDelegator(Class[] argTypes, Object[] argValues) {
        super(argTypes, argValues);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only enforce policy on network & localhost connections
        if (method.getName().equals("connectSocket") || method.getName().equals("createSocket")) {
            boolean isLocalhost = false;
            String host = null;

            // host is the first argument
            if (args != null && args.length > 0) {
                Object hostObj = args[0];
                if (hostObj instanceof String) {
                    // the value maybe IP or host name
                    host = (String) hostObj;

                } else if (hostObj instanceof InetAddress) {
                    // the value is an IP
                    host = ((InetAddress) hostObj).getHostAddress();

                } else {
                    // A null first argument is logged as "null".
                    Log.w("delegator", "First argument is not a String or InetAddress! First argument was a "
                            + (hostObj == null ? "null" : hostObj.getClass().toString()));
                }

                // host is null here when the first argument was neither a String nor an
                // InetAddress, and isLocalhost decides how null is treated.
                isLocalhost = NetworkUtils.isLocalhost(host);
            }

            if (isLocalhost) {
                // The call is refused only when this policy reads true; otherwise it continues to
                // the delegate.
                if (PolicyManager.getBooleanPolicy("LocalhostConnections", false, false)) {

                    Log.w("delegator", "Localhost connection is blocked! host=\"" + (host == null ? "<null>" : host)
                            + "\", method=\"" + method.getName() + "\"");

                    throw new IOException("Localhost connections are blocked!");
                }
            } else {
                if (PolicyManager.getBooleanPolicy("NetworkAccess", false, false)) {

                    Log.w("delegator", "Network access is blocked! host=\"" + (host == null ? "<null>" : host)
                            + "\", method=\"" + method.getName() + "\"");

                    throw new IOException("Network access is blocked!");
                }
            }

        }

        // Invoke original methods
        return super.invoke(proxy, method, args);
    }
}
