package com.pelvaro.mdx.lib;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The hosts reached directly, not through the tunnel (e.g. the background services' hosts). */
public class TunnelWhitelistResolver {

    private static final Set<String> whitelistDomains = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static Set<String> getWhitelistDomains() {
        return whitelistDomains;
    }

    /** Adds the hosts of a comma-separated list ("host:port" entries give their host); true when one was new. */
    public static boolean updateWhitelist(String list) {
        boolean added = false;
        if (list != null) {
            for (String entry : list.split(",")) {
                String host = entry.trim();
                int colon = host.lastIndexOf(':');
                if (colon > 0) {
                    host = host.substring(0, colon);
                }
                if (!host.isEmpty()) {
                    added |= whitelistDomains.add(host.toLowerCase());
                }
            }
        }
        return added;
    }
}
