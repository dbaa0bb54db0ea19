package com.pelvaro.mdx.lib;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Host name lookups the gateway answered, each kept for the time given when it was added. */
public final class DNSCache {

    private static final class Entry {
        final String address;
        final long expires;

        Entry(String address, long expires) {
            this.address = address;
            this.expires = expires;
        }
    }

    private static final Map<String, Entry> cache = new ConcurrentHashMap<String, Entry>();

    private DNSCache() {
    }

    public static void addDNSToCache(String host, String address, long ttlMillis) {
        if (host != null && address != null) {
            cache.put(host.toLowerCase(), new Entry(address, SystemClock.elapsedRealtime() + ttlMillis));
        }
    }

    /** The cached address of the host, or null when there is none or it has expired. */
    public static String getDNSFromCache(String host) {
        if (host == null) {
            return null;
        }
        Entry entry = cache.get(host.toLowerCase());
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() >= entry.expires) {
            cache.remove(host.toLowerCase(), entry);
            return null;
        }
        return entry.address;
    }

    /** Kept five minutes, as the whitelist resolver keeps its lookups. */
    public static void addDNSToCache(String host, String address) {
        addDNSToCache(host, address, 5 * 60 * 1000);
    }
}
