package com.pelvaro.sdk.appcore.model;

import android.text.TextUtils;

import com.pelvaro.sdk.appcore.implementation.SetupError;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Split Tunnel rules
 */
public class SplitTunnelRules
{
    /**
     * Kept for reference; no method here reads this pattern, so only IPv4 hosts and routes take
     * part in range matching.
     */
    @SuppressWarnings("unused")
    private static final Pattern IPV6_PATTERN = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    @SuppressWarnings("unused")
    private static final Pattern IPV6_CIDR_PATTERN = Pattern.compile(
            "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
    /**
     * Each octet is limited to 0-255 and the whole string must be a dotted quad; a host name or an
     * address with a suffix fails this pattern.
     */
    protected static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    protected static final Pattern IPV4_CIDR_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}/(\\d{1,3})");

    private static Logger logger = Logger.getLogger(SplitTunnelRules.class.getSimpleName());

    /**
     * Split Tunnel Mode - On      : all hosts that matches NS Intranet App & IP resource lists should be tunneled
     * OFF     : all hosts except listed in the NS exclusion lists should be tunneled
     * REVERSE : all public hosts except listed in the NS exclusion lists should be tunneled, but private
     * ones should go directly
     */
    public enum SplitTunnelMode
    {
        OFF, ON, REVERSE;

        /**
         * @param tunnelMode String
         * @return SplitTunnelMode
         */
        public static SplitTunnelMode fromString(String tunnelMode)
        {
            // The match is exact and case sensitive, so "on" or "Reverse" falls through to OFF,
            // and a null argument also gives OFF.
            for (SplitTunnelMode mode : SplitTunnelMode.values())
            {
                if (mode.name().equals(tunnelMode))
                {
                    return mode;
                }
            }
            // OFF tunnels every host that is not excluded, so any unknown or missing mode ends up
            // tunneling everything.
            return OFF;
        }
    }

    // Fields from NetScaler
    private SplitTunnelMode splitTunnelMode;
    private List<String> intranetApps;
    private List<String> intranetIpList;

    // Exclusion lists
    private List<String> excludeDomains;
    private List<String> excludeIpList;

    // XenMobile Defined exclusion list
    private List<String> reverseExcludedDomains;
    private List<String> backgroundServices;

    /**
     * Whether the configuration is valid
     */
    private Boolean valid;

    /**
     * Constructor.
     *
     * @param tunnelConfiguration TunnelConfiguration
     */
    public SplitTunnelRules(TunnelConfiguration tunnelConfiguration)
    {
        // A null configuration leaves every list null, so in ON mode isIntranetHost finds no match
        // and nothing is tunneled.
        if (tunnelConfiguration != null)
        {
            intranetIpList = tunnelConfiguration.getNsIntranetIpList();
            // The exclude IP list is cut down to IPv4 addresses and CIDR ranges; host names in it
            // are dropped and never used for matching.
            excludeIpList = filterIpv4Routes(tunnelConfiguration.getTunnelExcludeIpList());

            reverseExcludedDomains = tunnelConfiguration.getXmsReverseExcludedDomainList();
            excludeDomains = tunnelConfiguration.getTunnelExcludeDomainList();
            intranetApps = tunnelConfiguration.getNsIntranetAppList();
            backgroundServices = tunnelConfiguration.getXmsBackgroundServices();

            // The mode is read twice, once to choose the value and once to decide whether to log,
            // so both reads must see the same value.
            splitTunnelMode = (tunnelConfiguration.getNsSplitTunnelMode() == null) ?
                    SplitTunnelMode.OFF :
                    tunnelConfiguration.getNsSplitTunnelMode();
            if (tunnelConfiguration.getNsSplitTunnelMode() == null)
            {
                logger.warning("Invalid tunnel mode received from TunnelConfig. SplitTunnel mode is off");
            }

            // Both branches set valid to true, so the !valid branch in shouldTunnel is never
            // reached with objects built here.
            valid = true;
        }
        else
        {
            valid = true;
            splitTunnelMode = SplitTunnelMode.ON;
        }
    }

    /**
     * @param host String
     * @return boolean
     */
    private boolean isIntranetHost(String host)
    {
        // Matching ignores case: "Mail.Corp.com" matches the app entry "corp.com" as a suffix, and
        // "xcorp.com" does not match it.
        String hostLower = host.toLowerCase(java.util.Locale.ROOT);

        if (intranetApps != null)
        {
            for (String app : intranetApps)
            {
                if (app != null && (hostLower.equals(app.toLowerCase(java.util.Locale.ROOT)) ||
                        hostLower.endsWith("." + app.toLowerCase(java.util.Locale.ROOT))))
                {
                    return true;
                }
            }
        }

        // Only a literal IPv4 host can match the intranet IP list; a host name is never resolved
        // to an address for this check.
        if (intranetIpList != null && !intranetIpList.isEmpty() && isIpv4Address(hostLower))
        {
            if (isInRange(intranetIpList, hostLower, false)) //the host is an ipaddress
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Logic is
     * if host is in the reverseExcludedList, don't tunnel it
     * if host is *not* in the intranet (App or Ip) resource list tunnel it
     * (if no Intranet list, we tunnel everything
     *
     * @param host Hostname or IP address
     * @return true when host should be tunneled
     */
    private boolean shouldTunnelReverse(String host)
    {
        // Reverse-excluded domains are checked first, so they stay untunneled even when they also
        // appear in the intranet app list.
        String hostLower = host.toLowerCase(java.util.Locale.ROOT);

        //check to see if it is in the reverse excluded domains list
        if (reverseExcludedDomains != null && hostLower.contains("."))
        {
            for (String suffix : reverseExcludedDomains)
            {
                if (suffix != null && (hostLower.equals(suffix.toLowerCase(java.util.Locale.ROOT)) ||
                        hostLower.endsWith("." + suffix.toLowerCase(java.util.Locale.ROOT))))
                {
                    return false;
                }
            }
        }

        //the host is an app set string ?
        if (intranetApps != null)
        {
            // In REVERSE mode an intranet app match means the host goes directly and is not
            // tunneled, which is the opposite of ON mode.
            for (String app : intranetApps)
            {
                if (app != null && (hostLower.equals(app.toLowerCase(java.util.Locale.ROOT)) ||
                        hostLower.endsWith("." + app.toLowerCase(java.util.Locale.ROOT))))
                {
                    return false;

                }

            }
        }

        //the host is an ip address, and is it in the intranet ip list?
        if (intranetIpList == null || intranetIpList.isEmpty() || !isIpv4Address(hostLower))
        {
            return true;
        }

        // always tunnel it if the intranet list is null or the intranet list does not contain the host
        return !isInRange(intranetIpList, hostLower, false);
    }

    /**
     * @param host The host name
     * @return true in all cases
     */
    private boolean shouldTunnelAll(String host)
    {
        return true;
    }

    /**
     * @param routes list of IPv4 addresses or domain names
     */
    protected List<String> filterIpv4Routes(List<String> routes)
    {
        // Null or empty input returns null rather than an empty list; callers check for null
        // before using the result.
        List<String> ipv4Routes = null;

        if (routes != null && !routes.isEmpty())
        {
            ipv4Routes = new ArrayList<String>(routes.size());

            for (String route : routes)
            {
                // The route is matched as given, with no lower-casing; entries with surrounding
                // spaces fail and are dropped.
                if (route != null && isIpv4Address(route))
                {
                    ipv4Routes.add(route);
                }
            }

            logger.detail("Filtered routes with only IPv4 : " + ipv4Routes);
        }

        return ipv4Routes;
    }

    /**
     * Checks to see if the provided string is a valid IPv4 string. Recognizes slash notation.
     *
     * @param ipv4txt The string to validate.
     * @return true if the string is valid IPv4 string, false otherwise.
     */
    protected boolean isIpv4Address(String ipv4txt)
    {
        // A bare address is checked first, then address/prefix; a null argument throws from
        // Pattern.matcher.
        return IPV4_PATTERN.matcher(ipv4txt).matches() || IPV4_CIDR_PATTERN.matcher(ipv4txt).matches();
    }

    /**
     * @param host Host name / IP address to compare SplitTunnel rules with.
     * @return True if provided host should be tunneled.
     */
    public boolean shouldTunnel(String host)
    {
        logger.enter("shouldTunnel", host);
        boolean tunnel;

        // This unboxes a Boolean, so a null valid would throw; every constructor shown here sets
        // it to true.
        if (!valid)
        {
            tunnel = false;
            logger.error("Invalid tunnel mode received from Secure Hub. No traffic will be tunneled.");
        }
        else if (!TextUtils.isEmpty(host))
        {
            String hostLower = host.toLowerCase(java.util.Locale.ROOT);

            // Exclusions are applied before the mode switch, so excluded hosts are never tunneled
            // in any mode, including OFF.
            if ((excludeIpList != null) && !excludeIpList.isEmpty() && isIpv4Address(hostLower) && isInRange(
                    excludeIpList, hostLower, false))
            {
                logger.exit("shouldTunnel: IP for " + hostLower + " in default exclusion list", false);

                return false;
            }
            if ((excludeDomains != null) && !excludeDomains.isEmpty())
            {
                for (String domain : excludeDomains)
                {
                    // A domain entry matches the host itself or any subdomain: "corp.com" excludes
                    // "a.corp.com" but not "acorp.com".
                    if ((domain != null) && (
                            hostLower.equalsIgnoreCase(domain.toLowerCase(java.util.Locale.ROOT)) ||
                                    hostLower.endsWith("." + domain.toLowerCase(java.util.Locale.ROOT))))
                    {
                        logger.exit("shouldTunnel: Host " + hostLower + " is in default exclusion list", false);
                        return false;
                    }
                }
            }

            if ((backgroundServices != null) && !backgroundServices.isEmpty())
            {
                for (String domain : backgroundServices)
                {
                    // Background services need an exact match, ignoring case; unlike the domain
                    // lists, subdomains are not covered.
                    if (domain != null && hostLower.equalsIgnoreCase(domain))
                    {
                        logger.exit("shouldTunnel: Host " + hostLower + " is in background services exclusion list",
                                false);
                        return false;
                    }
                }
            }

            switch (splitTunnelMode)
            {
                case ON:
                    tunnel = isIntranetHost(hostLower);
                    break;

                case OFF:
                    tunnel = shouldTunnelAll(hostLower);
                    break;

                case REVERSE:
                    tunnel = shouldTunnelReverse(hostLower);
                    break;

                // Unreachable for the three enum values; if a new mode is added it is tunneled
                // until a case is written for it.
                default:
                    tunnel = true;
            }
        }
        else
        {
            // A null or empty host is never tunneled.
            tunnel = false;
            logger.warning("Internal error - invalid host");
        }
        logger.exit("shouldTunnel: Using split tunnel mode - " + splitTunnelMode, tunnel);
        return tunnel;
    }

    /**
     * @param range list of IPv4 addresses or ranges to match against
     * @param host IPv4 address to check
     * @param isIntranetApp : if the host parameter is part of an intranet app list, this parameter must
     *                      be true
     * @return true if the host is in one of the ranges
     */
    private boolean isInRange(List<String> range, String host, boolean isIntranetApp)
    {
        //Handle the network ip/subnet masks for network ranges
        if (isIpv4Address(host))
        {
            // Entries that are not IPv4 are skipped, so a host name in an IP list can never match.
            for (String ipMatch : range)
            {
                if (ipMatch != null && isIpv4Address(ipMatch))
                {
                    // A SetupError is built for each entry on every call; the range test runs
                    // through its getRange().
                    SetupError setupError = new SetupError(ipMatch, isIntranetApp);
                    setupError.setRangeMatching(true);

                    if (setupError.getRange().contains(host))
                    {
                        logger.info(host + "is in range");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * For log output; the background services list is not included.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(" \n ");
        sb.append("*** SplitTunnel Configuration: *** \n ");
        sb.append("NetScaler Intranet Application resource list: ").append(intranetApps).append(" \n ");
        sb.append("NetScaler Intranet IP list: ").append(intranetIpList).append(" \n ");
        sb.append("NetScaler Split Tunnel Mode: ").append(splitTunnelMode).append(" \n ");
        sb.append("XMS TUNNEL_EXCLUDE_DOMAINS list: ").append(excludeDomains).append(" \n ");
        sb.append("XMS Reverse Exclusion list: ").append(reverseExcludedDomains).append(" \n ");
        sb.append("MDX TUNNEL_EXCLUDE_DEFAULTS list: ").append(excludeIpList);

        return sb.toString();
    }
}
