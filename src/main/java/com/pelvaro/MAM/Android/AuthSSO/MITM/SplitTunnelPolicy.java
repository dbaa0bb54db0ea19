/*
 * Decides, for each host, whether proxied traffic goes through the tunnel, using lists taken from
 * SecureBrowseArgs. shouldTunnel first turns away hosts in the IPv4 default-exclusion ranges, the
 * excluded domains and the background service list. It then applies the tunnel mode: ON tunnels
 * only intranet suffixes, apps and IPs; REVERSE tunnels everything except reverse exclusions and
 * intranet entries; OFF tunnels everything that is left. Without a mode the policy is disabled and
 * nothing is tunneled.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.sdk.appcore.implementation.SetupError;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SplitTunnelPolicy {
    private static MdxLogger log = MdxLogger.getInstance();
    protected static final Pattern ipv4Pattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    protected static final Pattern ipv4CidrPattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}/(\\d{1,3})");
    private static final Pattern ipv6Pattern = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    private static final Pattern ipv6CompressedPattern = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");

    public static enum TunnelMode {
        OFF, ON, REVERSE
    }

    /**
     * True only when the args carried a tunnel mode; while it is false, shouldTunnel returns false
     * for every host.
     */
    Boolean enabled = false;

    TunnelMode mode;

    // Netscaler intranet resource properties
    List<String> dnsSuffixes;
    List<String> intranetApps;
    List<String> intranetIps;

    // XMS resource properties
    List<String> excludeDomains;
    List<String> reverseExclusions;
    List<String> defaultExclusions;
    List<String> backgroundExclusions;

    public SplitTunnelPolicy(SecureBrowseArgs args) {
        // Without received config, empty defaults are used; no tunnel mode
        // leaves the policy disabled
        if (args == null) {
            args = new SecureBrowseArgs();
        }

        // Only the default exclusions pass through filterIpv4Routes; the other fields hold the
        // args' own list objects.
        intranetIps = args.nsIntranetIpList;
        defaultExclusions = filterIpv4Routes(args.tunnelExcludeIpList);
        reverseExclusions = args.xmsReverseExcludedDomainList;
        excludeDomains = args.tunnelExcludeDomainList;
        intranetApps = args.nsIntranetAppList;
        dnsSuffixes = args.nsSuffixList;
        backgroundExclusions = args.xmsSecureMailBackgroundServices;
        TunnelMode tempMode = args.splitTunnelModel;
        // With no mode, mode stays null and enabled stays false, so the switch in shouldTunnel is
        // never reached with a null mode.
        if (tempMode == null) {
            return;
        } else {
            mode = tempMode;
            enabled = true;
        }
    }

    // Return true if this hostname or IP is in the intranet app resource list
    // or intranet domain suffix list
    private boolean isInIncludeList(String hostnameOrIp) {
        hostnameOrIp = hostnameOrIp.toLowerCase();
        if (dnsSuffixes != null) {
            for (String resourceDomain : dnsSuffixes) {
                if (resourceDomain == null)
                    continue;
                resourceDomain = resourceDomain.toLowerCase();
                // A suffix matches the host itself or any name ending in a dot plus the suffix:
                // "corp.example" matches "a.corp.example" but not "xcorp.example".
                if (hostnameOrIp.equalsIgnoreCase(resourceDomain) || hostnameOrIp.endsWith("." + resourceDomain)) {
                    return true;
                }
            }
        }

        if (intranetApps != null) {
            for (String intranetApp : intranetApps) {
                // Intranet apps match only the exact host name, ignoring case.
                if (intranetApp != null && hostnameOrIp.equalsIgnoreCase(intranetApp)) {
                    return true;
                }
            }
        }

        // IP ranges are consulted only when the host is an IPv4 address or an IPv4/prefix string.
        if (intranetIps != null && !intranetIps.isEmpty() && isIpAddress(hostnameOrIp)) {
            if (isIpInRanges(intranetIps, hostnameOrIp, false)) {
                return true;
            }
        }
        return false;
    }

    // Return true if this is not in the reverse exclusion list
    private boolean shouldTunnelReverse(String hostnameOrIp) {
        hostnameOrIp = hostnameOrIp.toLowerCase();
        // Reverse exclusions are checked only for dotted names, so a single-label host such as
        // "intranet" skips this loop.
        if (reverseExclusions != null && hostnameOrIp.contains(".")) {
            for (String resourceDomain : reverseExclusions) {
                if (resourceDomain == null)
                    continue;
                resourceDomain = resourceDomain.toLowerCase();
                if (hostnameOrIp.equalsIgnoreCase(resourceDomain) || hostnameOrIp.endsWith("." + resourceDomain)) {
                    return false;
                }
            }
        }

        // Intranet apps and IPs are never tunneled in REVERSE mode, the opposite of ON mode.
        if (intranetApps != null) {
            for (String intranetApp : intranetApps) {
                if (intranetApp != null && hostnameOrIp.equalsIgnoreCase(intranetApp)) {
                    return false;
                }
            }
        }

        if (intranetIps != null && !intranetIps.isEmpty() && isIpAddress(hostnameOrIp)) {
            if (isIpInRanges(intranetIps, hostnameOrIp, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Host names and IPv6 addresses return false, so they never reach the range checks.
     */
    protected boolean isIpAddress(String hostname) {
        return ipv4Pattern.matcher(hostname).matches() || ipv4CidrPattern.matcher(hostname).matches();
    }

    public boolean shouldTunnel(String hostname) {
        boolean shouldTunnel = false;
        if (!enabled) {
            log.error("MDX-MITM-SplitTunnel", "Invalid tunnel mode received from Secure Hub. No traffic will be tunneled.");
            return shouldTunnel;
        }

        if (hostname == null || hostname.length() == 0) {
            log.warning("MDX-MITM-SplitTunnel", "Internal error - invalid host");
            return shouldTunnel;
        }

        // Lower-casing once lets the suffix loops compare with endsWith against lower-cased
        // entries.
        hostname = hostname.toLowerCase();

        // Exclusions are checked before the mode, so they win over every mode: an excluded host
        // returns false even if it is also listed as an intranet app.
        if (defaultExclusions != null && !defaultExclusions.isEmpty() && isIpAddress(hostname) && hostname != null) {
            if (isIpInRanges(defaultExclusions, hostname, false)) {
                log.debug("MDX-MITM-SplitTunnel", "Should tunnel " + hostname + " results to false. IP is in the default exclusion list.");
                return false;
            }
        }

        if (excludeDomains != null && !excludeDomains.isEmpty()) {
            for (String resourceDomain : excludeDomains) {
                if (resourceDomain == null)
                    continue;
                resourceDomain = resourceDomain.toLowerCase();
                if (hostname.equalsIgnoreCase(resourceDomain) || hostname.endsWith("." + resourceDomain)) {
                    log.debug("MDX-MITM-SplitTunnel", "Should tunnel " + hostname + " results to false. Host is in the default exclusion list.");
                    return false;
                }
            }
        }

        if (backgroundExclusions != null && !backgroundExclusions.isEmpty()){
            for(String ignoredService : backgroundExclusions){
                // Background services match only by exact name, with no suffix matching.
                if(ignoredService !=null && hostname.equalsIgnoreCase(ignoredService)){
                    log.debug("MDX-MITM-SplitTunnel", "Should tunnel " + hostname + " results to false. Host is in the background services exclusion list.");
                    return false;
                }
            }
        }

        // mode is non-null here because enabled is only set together with it.
        switch (mode) {
        case ON:
            shouldTunnel = isInIncludeList(hostname);
            break;
        case REVERSE:
            shouldTunnel = shouldTunnelReverse(hostname);
            break;
        case OFF:
            shouldTunnel = tunnelAll(hostname);
            break;
        }

        log.debug("MDX-MITM-SplitTunnel", "Using split tunnel mode - " + mode + ". Should tunnel " + hostname + " results to " + shouldTunnel + ".");
        return shouldTunnel;
    }

    /**
     * OFF therefore tunnels every host that passed the exclusion checks.
     */
    private boolean tunnelAll(String hostname) {
        return true;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append(" \n *** SplitTunnel Configuration: *** \n");
        out.append(" NetScaler Intranet Application resource list: " + intranetApps + " \n");
        out.append(" NetScaler Intranet IP list: " + intranetIps + " \n");
        out.append(" NetScaler Split Tunnel Mode: " + mode + " \n");
        out.append(" XMS TUNNEL_EXCLUDE_DOMAINS list: " + excludeDomains + " \n");
        out.append(" XMS Reverse Exclusion list: " + reverseExclusions + " \n");
        out.append(" MDX TUNNEL_EXCLUDE_DEFAULTS list: " + defaultExclusions + " \n");
        out.append(" NetScaler DNS Suffix list: " + dnsSuffixes);

        return out.toString();
    }

    protected List<String> filterIpv4Routes(List<String> ipList) {
        if (ipList != null && !ipList.isEmpty()) {
            List<String> filteredList = new ArrayList<String>(ipList.size());
            for (String ipAddress : ipList) {
                if (ipAddress != null && isIpAddress(ipAddress)) {
                    filteredList.add(ipAddress);
                }
            }
            log.debug("MDX-MITM-SplitTunnel", "Filtered routes with only IPv4 : " + filteredList);
            return filteredList;
        } else {
            return ipList;
        }
    }

    /**
     * Verifies if one of the netmasks contains the IP of the request
     */
    private boolean isIpInRanges(List<String> netmask, String ip, boolean strict) {
        // Returns true on the first mask whose range contains ip, and skips masks that are null or
        // not IPv4; callers in this class always pass strict as false.
        if (ip == null || netmask == null || !isIpAddress(ip))
            return false;

        for (String mask : netmask) {
            if (mask == null || !isIpAddress(mask))
                continue;
            SetupError r = new SetupError(mask, strict);
            r.setRangeMatching(true);
            if (r.getRange().contains(ip)) {
                log.info("MDX-MITM-SplitTunnel", ip + " is in range.");
                return true;
            }
        }
        return false;
    }
}
