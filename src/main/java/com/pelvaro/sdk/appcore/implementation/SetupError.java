package com.pelvaro.sdk.appcore.implementation;

/**
 * One IPv4 split-tunnel rule entry, "a.b.c.d" or "a.b.c.d/prefix", and the address range it covers
 * (used by SplitTunnelRules to test whether a host address falls in an intranet or excluded list).
 */
public class SetupError {

    private final long network;
    private final long mask;
    private boolean rangeMatching;

    public SetupError(String entry, boolean isIntranetApp) {
        String address = entry;
        int prefix = 32;
        int slash = entry.indexOf('/');
        if (slash >= 0) {
            address = entry.substring(0, slash);
            prefix = Integer.parseInt(entry.substring(slash + 1));
        }
        this.mask = prefix == 0 ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        this.network = toLong(address) & mask;
    }

    /** When set, the network and broadcast addresses of the entry count as in its range too. */
    public void setRangeMatching(boolean rangeMatching) {
        this.rangeMatching = rangeMatching;
    }

    public Range getRange() {
        return new Range();
    }

    private static long toLong(String address) {
        String[] parts = address.trim().split("\\.");
        long value = 0;
        for (String part : parts) {
            value = (value << 8) | (Integer.parseInt(part) & 0xFF);
        }
        return value;
    }

    /** The addresses covered by the entry. */
    public class Range {
        public boolean contains(String host) {
            long ip = toLong(host);
            if ((ip & mask) != network) {
                return false;
            }
            long broadcast = network | (~mask & 0xFFFFFFFFL);
            if (rangeMatching || broadcast - network < 2) {
                return true;
            }
            return ip != network && ip != broadcast;
        }
    }
}
