/*
 * Parses a "host:port" or "[host]:port" string into a host, a port and a bracketed flag, falling
 * back to a supplied default port, and toString rebuilds the same form.
 */
package com.pelvaro.exchange.loopback;

//A simple tuple for (hostname, port) pairs
public final class HostPort {
    public final String host;
    public final int    port;
    public final boolean bracketed;

    public HostPort(final String hostport, final int defaultPort) {

        String myStr = hostport.trim();
        String host = myStr;
        boolean bracketed = false;
        int port = defaultPort;

        //See if this is a IPV6 address.
        int openbracket = myStr.indexOf('[');
        int closebracket = myStr.indexOf(']');
        // Brackets count only when both are present and ']' comes after '['. The host is the text
        // between them, and only the text after ']' is searched for a port. Example: "[::1]:8080"
        // with default 443 gives host "::1", port 8080, bracketed true.
        if ( openbracket != -1 && closebracket != -1
                && closebracket > openbracket ) {
            host = myStr.substring(openbracket+1, closebracket);
            myStr = myStr.substring(closebracket+1);
            bracketed = true;
        }
        else {
            // strip off high level stuff.
            int firstColon = myStr.indexOf(':');
            if ( firstColon != -1 ) {
                host = myStr.substring(0,firstColon);
            }
            else {
                host = myStr;
            }
        }

        // extract port
        int lastColon = myStr.indexOf(':');
        if ( lastColon != -1 ) {
            String portstr = myStr.substring(lastColon+1);
            try {
                // A port that is not numeric, as in "server:abc", keeps the default.
                port = Integer.parseInt(portstr);
            }
            catch ( NumberFormatException e ) {
                // keep the default port
            }
        }

        this.host = host;
        this.port = port;
        this.bracketed = bracketed;
    }

    @Override
    public String toString() {
        if ( bracketed ) {
            return "["+host+"]"+":"+port;
        }
        else {
            return host+":"+port;
        }
    }
}
