/*
 * Parses a host and an optional port from text such as "proxy:8080" or "[::1]:443", using a
 * supplied default port when none is given. Brackets mark an address literal; without them the
 * host ends at the first colon. toString rebuilds the text, always with a port and with brackets
 * restored.
 */
package com.pelvaro.socks;

public final class HostPort {
    public final String  host;
    public final int     port;
    public final boolean bracketed;

    public HostPort(String spec, int portValue) {
        int index, close;
        String rest, hostPart;
        boolean isBracketed;
        rest = spec.trim();
        isBracketed = false;
        index = rest.indexOf('[');
        close = rest.indexOf(']');
        // Brackets count only when both are present and ']' follows '['; otherwise "proxy:8080"
        // gives host "proxy", and getPort reads "8080" from the whole string.
        if (index == -1 || close == -1 || close <= index) {
            index = rest.indexOf(':');
            hostPart = (index == -1) ? rest : rest.substring(0, index);
        }
        else {
            // bracketed address literal, e.g. [::1]:443
            isBracketed = true;
            hostPart = rest.substring(index + 1, close);
            rest = rest.substring(close + 1);
        }
        portValue = getPort(rest, portValue);
        host = hostPart;
        port = portValue;
        bracketed = isBracketed;
    }

    private static int getPort(String text, int port) {
        int colon;
        colon = text.indexOf(':');
        // With no colon, or with digits that do not parse, the default is kept, so "proxy" with a
        // default of 1080 yields proxy:1080.
        if (colon != -1) {
            try {
                port = Integer.parseInt(text.substring(colon + 1));
            }
            catch (NumberFormatException e) {
            }
        }
        return port;
    }

    @Override
    public String toString() {
        String text;
        text = host;
        if (bracketed) {
            text = '[' + text + "]:" + port;
        } else {
            text = text + ':' + port;
        }
        return text;
    }
}
