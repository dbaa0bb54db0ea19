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

    /**
     * Resolves the whitelisted hosts into the DNS cache on a background thread; with wait the
     * caller blocks until they are resolved. A host that does not resolve is left out.
     */
    public static void schedule(android.content.Context context, boolean wait) {
        Thread resolver = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String host : whitelistDomains) {
                    try {
                        DNSCache.addDNSToCache(host, java.net.InetAddress.getByName(host).getHostAddress());
                    } catch (java.net.UnknownHostException e) {
                        com.pelvaro.mdx.plugins.Logging.getPlugin().Warning("MDX-TunnelWhitelist", "Could not resolve " + host);
                    }
                }
            }
        }, "TunnelWhitelistResolver");
        resolver.start();
        if (wait) {
            try {
                resolver.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
