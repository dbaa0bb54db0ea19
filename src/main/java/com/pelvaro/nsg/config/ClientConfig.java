/*
 * Decodes a binary client configuration blob for a given gateway URL into fields and an NsgConfig,
 * and renders its header values as an XML document. The constructor resolves the gateway host to
 * an IPv4 address and wraps the bytes, picking the byte order from the first byte. The
 * fixed-offset getters read header fields straight from the buffer whenever they are called.
 * parse() walks the option offset table, seven NUL-terminated strings, the intranet range records
 * and the counted string lists, filling the list and string fields. toString() prints intranet
 * domains and app names as null until parse() has filled them.
 */
package com.pelvaro.nsg.config;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClientConfig extends ConfigBase implements ConfigMarker {
    private static final String TAG = "e";
    /**
     * Stays null when the constructor gets a null or empty array; parse() then returns null, while
     * the fixed-offset getters and toString() need it non-null.
     */
    protected ByteBuffer buffer;
    /**
     * Filled by parse() with the nonzero 16-bit entries found from byte 39 up to the first zero
     * entry.
     */
    protected List<Integer> optionOffsets;
    private String dnsSuffixes;
    private String extraSuffixes;
    /**
     * Gateway address from IpUtils.ipToLong, compared in parse() against each range's bounds; a
     * value of 0 turns that gateway exclusion off.
     */
    private long gatewayIp;
    private String groupName;
    private String hostName;
    /**
     * CIDR strings built from intranetRoutes, with the gateway address cut out of any range that
     * contains it.
     */
    private List<String> intranetRanges;
    private String intranetDomains;
    /**
     * Start and end values exactly as read from each range record, before any gateway exclusion.
     */
    private ArrayList<Pair<Long, Long>> intranetRoutes;
    /**
     * Becomes true only when parse() runs to the end and validateConfig() accepts the result.
     */
    private boolean parsed;
    private String primaryDnsSuffix;
    private String intranetAppNames;
    protected String name;
    private String domainName;
    private String realm;
    private String certName;
    private String clientVersion;


    @Override
    public String toString() {
        // Each section helper reads the buffer, so this needs a non-empty raw config; the
        // list-based sections also need parse() to have run.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Configuration>" + generalXml() + timeoutXml()
                + cleanupXml() + dnsXml() + splitTunnelXml() + intranetOptionsXml() + "\n</Configuration>";
    }

    /**
     * This constructor takes in the raw version of the client config.
     * 
     * @param rawConfig - raw config
     * @param gateway - URL of the gateway
     * @throws Exception if no IPv4 address is found for the gateway host
     */
    public ClientConfig(byte[] rawConfig, String gateway) throws Exception {
        // Resolution happens before the buffer is set up, so an unresolvable host fails
        // construction even when the raw bytes are fine.
        String gatewayIp = resolveGatewayIpv4(URI.create(gateway));
        if (!TextUtils.isEmpty(gatewayIp))
            this.gatewayIp = IpUtils.ipToLong(gatewayIp);
        else
            throw new Exception("No IPv4 address found for Gateway FQDN: " + gateway);
        parsed = false;
        if (null != rawConfig && rawConfig.length > 0) {
            buffer = ByteBuffer.wrap(rawConfig);
            // ByteBuffer starts big-endian; a nonzero byte 0 switches every multi-byte read to
            // little-endian, so bytes 01 00 at offset 0 give major version 1 rather than 256.
            if (buffer.get(0) != 0) {
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
        }
    }

    /**
     * Returns the cleanup option flags.
     * 
     * @return
     */
    public int getCleanupFlags() {
        return buffer.getInt(8);
    }

    /**
     * Returns the value for ClientIdleTimeout.
     * 
     * @return
     */
    public int getClientIdleTimeout() {
        // Signed 16-bit read, so stored values above 32767 come back negative.
        return buffer.getShort(20);
    }

    /**
     * Returns ClientIdleTimeoutWarning.
     * 
     * @return
     */
    public int getClientIdleTimeoutWarning() {
        // Signed byte read, giving a range of -128 to 127.
        return buffer.get(22);
    }

    /**
     * Returns the Client's ip address.
     * 
     * @return
     */
    public InetAddress getClientIntranetIp() {
        // Single-byte reads ignore the buffer's byte order, so the four address bytes are always
        // taken in stored order.
        byte[] ip = { buffer.get(16), buffer.get(17), buffer.get(18), buffer.get(19) };
        InetAddress addr = null;
        try {
            addr = InetAddress.getByAddress(ip);
        } catch (UnknownHostException e) {
        }
        return addr;
    }

    /**
     * Returns the ForceTimeout value; a negative byte value falls back to the
     * 16-bit value at offset 34.
     * 
     * @return
     */
    public int getForceTimeout() {
        int to = buffer.get(32);

        // A byte of 0xFF reads as -1 and sends the value to the 16-bit field at offset 34, while a
        // byte of 0x3C is returned as 60.
        if (to < 0)
            to = readForceTimeoutFallback();

        return to;

    }

    /**
     * Returns the ForceTimeoutWarning value.
     * 
     * @return
     */
    public int getForceTimeoutWarning() {
        return buffer.get(33);
    }

    /**
     * Returns the major version of the config.
     * 
     * @return
     */
    public int getMajorVersion() {
        return buffer.getShort(0);
    }

    /**
     * Returns the minor version of the config.
     * 
     * @return
     */
    public int getMinorVersion() {
        return buffer.getShort(2);
    }

    /**
     * Returns the split tunnel state as a string value.
     * 
     * @return
     */
    public String getSplitTunnelState() {
        String state = null;
        // When several of the flag bits are set, On wins over Off and Off wins over Reverse; flags
        // 0x30000 (bits 16 and 17) give "On".
        if (isSplitTunnelOn())
            state = "On";
        else if (isSplitTunnelOff())
            state = "Off";
        else if (isReverseMode())
            state = "Reverse";
        else
            state = "Unknown";

        return state;
    }

    /**
     * Returns the split dns mode value.
     * 
     * @return
     */
    public int getSplitDnsMode() {
        return buffer.get(23);
    }

    public List<String> getDnsSuffixList() {
        // parse() stores suffixes with a trailing ';', and split drops the trailing empty piece,
        // so "a.com;b.com;" gives [a.com, b.com] in a fixed-size list.
        if (!TextUtils.isEmpty(dnsSuffixes))
            return Arrays.asList(dnsSuffixes.split(";"));
        else
            return new ArrayList<String>();
    }

    /**
     * Returns behavior of Truncated flag in DNS.
     * 
     * @return
     */
    public boolean isTruncateFix() {
        // The logic is inverted: the fix is reported as active when bit 7 is clear.
        return (getFlags() & (1 << 7)) == 0;
    }

    /**
     * Return the bitflags value
     * 
     * @return
     */
    public int getFlags() {
        return buffer.getInt(4);
    }

    public boolean isSplitTunnelOff() {
        return (getFlags() & (1 << 17)) != 0;
    }

    public boolean isSplitTunnelOn() {
        return (getFlags() & (1 << 16)) != 0;
    }

    /**
     * Returns whether split tunnel is in reverse mode.
     * 
     * @return
     */
    public boolean isReverseMode() {
        return (getFlags() & (1 << 18)) != 0;
    }

    /**
     * Parses the binary config into an NsgConfig.
     * 
     * @return the parsed config, or null if the config is missing or invalid
     */
    public NsgConfig parse() {
        if (buffer == null) {
            return null;
        }

        try {
            // Read the options offsets
            int pos = 39;
            optionOffsets = new ArrayList<Integer>();
            // Table entries are signed 16-bit values, and the loop stops at the first zero; pos is
            // left on that zero entry.
            int optionOffset = buffer.getShort(pos);
            while (optionOffset != 0) {
                optionOffsets.add(optionOffset);
                pos += 2;
                optionOffset = buffer.getShort(pos);
            }

            // Read the string options
            pos += 2;
            // Skips the 2-byte zero terminator so that pos points at the first string option.
            buffer.position(pos);

            byte[] uftFields = new byte[buffer.capacity() - pos];
            buffer.get(uftFields, 0, buffer.capacity() - pos);

            final int numOfUftFields = 7;

            // The limit of 8 stops splitting after seven NULs, and the eighth element keeps the
            // rest of the buffer. With US-ASCII each character is one byte, so length()+1 keeps
            // pos in step with buffer offsets.
            String[] configStrings = new String(uftFields, "US-ASCII").split("\0", numOfUftFields + 1);

            if (configStrings.length < numOfUftFields) {
                // This return bypasses the NsgConfig path below; parsed stays false.
                return null;
            }

            name = configStrings[0];
            // Each advance adds the string length plus its NUL terminator, so pos ends just past
            // the seventh string.
            pos += configStrings[0].length() + 1;

            hostName = configStrings[1];
            pos += configStrings[1].length() + 1;

            domainName = configStrings[2];
            pos += configStrings[2].length() + 1;

            realm = configStrings[3];
            pos += configStrings[3].length() + 1;

            groupName = configStrings[4];
            pos += configStrings[4].length() + 1;

            certName = configStrings[5];
            pos += configStrings[5].length() + 1;

            clientVersion = configStrings[6];
            pos += configStrings[6].length() + 1;

            // Number of 20-byte intranet range records, taken from header offset 24.
            int numOfIntranetInfoSet = buffer.getShort(24);
            intranetRanges = new ArrayList<String>();
            intranetRoutes = new ArrayList<Pair<Long, Long>>();

            buffer.position(pos);
            while (numOfIntranetInfoSet != 0) {
                long start, end;

                // Start and end sit at bytes 4 and 8 of each record; the rest of the 20 bytes is
                // stepped over by the pos += 20 below.
                start = IpUtils.unsignedToLong(buffer.getInt(pos + 4));
                end = IpUtils.unsignedToLong(buffer.getInt(pos + 8));
                intranetRoutes.add(new Pair<Long, Long>(start, end));
                boolean skip = gatewayIp != 0 && start <= gatewayIp && gatewayIp <= end;

                // Skip gateway IP
                if (skip) {
                    intranetRanges.addAll(IpUtils.rangeToCidrs(start, gatewayIp - 1));
                    intranetRanges.addAll(IpUtils.rangeToCidrs(gatewayIp + 1, end));
                } else {
                    intranetRanges.addAll(IpUtils.rangeToCidrs(start, end));
                }

                pos += 20;

                numOfIntranetInfoSet--;
            }

            buffer.position(pos);

            uftFields = new byte[buffer.capacity() - pos];
            buffer.get(uftFields, 0, buffer.capacity() - pos);

            // Limit -1 keeps trailing empty strings. count then indexes through the lists in a
            // fixed order: intranet domains (count at offset 26), DNS suffixes (offset 28), one
            // optional primary suffix, then intranet apps (offset 30). Running past the end throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            configStrings = new String(uftFields, "US-ASCII").split("\0", -1);
            int count = 0;

            int numOfIntranetDns = buffer.getShort(26);
            intranetDomains = "";
            while (numOfIntranetDns != 0) {
                pos += configStrings[count].length() + 1;
                // Every entry gets a trailing ';', so two domains give "a;b;".
                intranetDomains += configStrings[count++] + ";";
                numOfIntranetDns--;
            }

            dnsSuffixes = "";
            int numOfDnsSuffix = buffer.getShort(28);
            while (numOfDnsSuffix != 0) {
                pos += configStrings[count].length() + 1;
                dnsSuffixes += configStrings[count++] + ";";
                numOfDnsSuffix--;
            }

            primaryDnsSuffix = "";

            // The primary suffix is a single string with no count, taken only if one is left.
            if (count < configStrings.length) {
                pos += configStrings[count].length() + 1;
                primaryDnsSuffix = configStrings[count++];
            }

            intranetAppNames = "";
            int numOfIntranetApps = buffer.getShort(30);
            while (numOfIntranetApps != 0) {
                // Only apps with one of the two low flag bits set are listed, without their first character
                if ((buffer.get(pos) & (1 | 2)) != 0) {
                    pos += configStrings[count].length() + 1;
                    intranetAppNames += configStrings[count++].substring(1) + ";";
                } else {
                    pos += configStrings[count].length() + 1;
                    count++;
                }

                numOfIntranetApps--;
            }

            extraSuffixes = "";

            // Only the validation result can set parsed, so a walk that finishes can still yield
            // null.
            parsed = validateConfig();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Alien config, ArrayIndexOutOfBoundsException");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Alien config, UnsupportedEncodingException");
        } catch (Exception e) {
            Log.e(TAG, "Alien config, " + e);
        }

        NsgConfig nsgConfig = null;

        // setPort receives the split DNS mode and setMode the ForceTimeout value, both passed on
        // as stored; setExcludedHosts receives the CIDR list with the gateway cut out.
        if (parsed) {
            nsgConfig = new NsgConfig();
            nsgConfig.setIpRanges(intranetRoutes);
            nsgConfig.setPort(getSplitDnsMode());
            nsgConfig.setFlags(getFlags());
            nsgConfig.setExcludedHosts(getIntranetRanges());
            nsgConfig.setDomainSuffixes(getDnsSuffixList());
            nsgConfig.setGateway(IpUtils.longToIp(gatewayIp));
            nsgConfig.setMode(getForceTimeout());
        }

        return nsgConfig;
    }

    public static String resolveGatewayIpv4(URI gw) {
        String ip = null;
        try {
            // Takes the first IPv4, non-link-local address in resolver order. IPv6 results are
            // skipped, and an unknown host or no match returns null.
            for (InetAddress addr : InetAddress.getAllByName(gw.getHost())) {
                if ((addr instanceof Inet4Address) && !addr.isLinkLocalAddress()) {
                    ip = addr.getHostAddress();
                    break;
                }
            }
        } catch (UnknownHostException e) {
        }
        return ip;
    }

    /**
     * Returns the cleanup options as client xml.
     * 
     * @return
     */
    private String cleanupXml() {
        int cleanup = getCleanupFlags();

        StringBuilder xml = new StringBuilder();
        xml.append("\n\t<CleanupOptions>");
        xml.append("\n\t\t<CleanupNone value=\"" + (cleanup == 0) + "\"/>");
        // True when any of the low 28 bits other than bit 0 is set: 0x1 gives CleanupAll false and
        // CleanupPrompt true, and 0x10000000 gives CleanupAll false and CleanupBasic true.
        xml.append("\n\t\t<CleanupAll value=\"" + ((cleanup & 0x0fffffff & ~(1 << 0)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupPrompt value=\"" + ((cleanup & (1 << 0)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupAddressbar value=\"" + ((cleanup & (1 << 2)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupAppData value=\"" + ((cleanup & (1 << 6)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupAppWin value=\"" + ((cleanup & (1 << 5)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupAutoComp value=\"" + ((cleanup & (1 << 8)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupCookie value=\"" + ((cleanup & (1 << 1)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupCache value=\"" + ((cleanup & (1 << 9)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupSSLClientCA value=\"" + ((cleanup & (1 << 7)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupFSWin value=\"" + ((cleanup & (1 << 4)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupPlugin value=\"" + ((cleanup & (1 << 3)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupBasic value=\"" + ((cleanup & (1 << 28)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupCustomize value=\"" + ((cleanup & (1 << 29)) != 0) + "\"/>");
        xml.append("\n\t\t<CleanupComplete value=\"" + ((cleanup & (1 << 30)) != 0) + "\"/>");
        xml.append("\n\t</CleanupOptions>");
        return xml.toString();
    }

    private String dnsXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("\n\t<DNS>");
        // Maps 1, 2 and 3 to Local, Remote and Both; any other byte, including a negative one,
        // prints Unknown.
        xml.append("\n\t\t<SplitDNS>" + dnsModeName(getSplitDnsMode()) + "</SplitDNS>");
        xml.append("\n\t\t<TruncateFixFlag>" + isTruncateFix() + "</TruncateFixFlag>");
        xml.append("\n\t\t<DNSSuffixList>");
        Iterator<String> it = getDnsSuffixList().iterator();
        while (it.hasNext()) {
            xml.append("\n\t\t\t<DNSSuffix>" + it.next() + "</DNSSuffix>");
        }
        xml.append("\n\t\t</DNSSuffixList>");
        xml.append("\n\t</DNS>");
        return xml.toString();
    }

    /**
     * Returns an user friendly string for dns mode.
     * 
     * @param dnsMode
     * @return
     */
    private String dnsModeName(int dnsMode) {
        switch (dnsMode) {
        case 1: {
            return "Local";
        }
        case 2: {
            return "Remote";
        }
        case 3: {
            return "Both";
        }
        default: {
            return "Unknown";
        }
        }
    }

    /**
     * Fallback ForceTimeout value, used when the byte value is negative.
     */
    private int readForceTimeoutFallback() {
        return buffer.getShort(34);
    }

    private String splitTunnelXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("\n\t<SplitTunnel>");
        xml.append("\n\t\t<State>" + getSplitTunnelState() + "</State>");
        xml.append("\n\t\t<IntranetAppNames>" + getIntranetAppNames() + "</IntranetAppNames>");
        xml.append("\n\t\t<Flags>");
        int flags = getFlags();
        // These flag bits come from the same word as the split tunnel state bits 16–18 and the
        // trace bits used in traceLevelName().
        xml.append("\n\t\t\t<KillConnectionsWhenSplitTunnelOFF value=\"" + ((flags & (1 << 19)) != 0) + "\"/>");
        xml.append("\n\t\t\t<SpoofLocalIP value=\"" + ((flags & (1 << 15)) != 0) + "\"/>");
        xml.append("\n\t\t\t<EnableLANAccess value=\"" + ((flags & (1 << 28)) != 0) + "\"/>");
        xml.append("\n\t\t\t<AllowRFC1918 value=\"" + ((flags & (1 << 29)) != 0) + "\"/>");
        xml.append("\n\t\t\t<PrecedenceLocal value=\"" + ((flags & (1 << 30)) != 0) + "\"/>");
        xml.append("\n\t\t</Flags>");
        xml.append("\n\t</SplitTunnel>");
        return xml.toString();
    }

    private String timeoutXml() {
        String clientIdleTimeoutXml = "\n\t\t<ClientIdleTimeout>" + getClientIdleTimeout()
                + "</ClientIdleTimeout>";
        String clientIdleTimeoutWarningXml = "\n\t\t<ClientIdleTimeoutWarning>" + getClientIdleTimeoutWarning()
                + "</ClientIdleTimeoutWarning>";
        String forceTimeoutXml = "\n\t\t<ForceTimeout>" + getForceTimeout() + "</ForceTimeout>";
        String forceTimeoutWarningXml = "\n\t\t<ForceTimeoutWarning>" + getForceTimeoutWarning()
                + "</ForceTimeoutWarning>";
        return "\n\t<Timeout>" + clientIdleTimeoutXml + clientIdleTimeoutWarningXml + forceTimeoutXml
                + forceTimeoutWarningXml + "\n\t</Timeout>";
    }

    /**
     * Returns generic or general xml.
     * 
     * @return
     */
    private String generalXml() {
        String major = "\n\t\t<MajorVersion>" + getMajorVersion() + "</MajorVersion>";
        String minor = "\n\t\t<MinorVersion>" + getMinorVersion() + "</MinorVersion>";
        String intranetIp = "\n\t\t<ClientIntranetIp>" + getClientIntranetIp() + "</ClientIntranetIp>";
        String traceLevel = "\n\t\t<TraceLevel>" + traceLevelName() + "</TraceLevel>";
        return "\n\t<General>" + major + minor + intranetIp + traceLevel + "\n\t</General>";
    }

    public String intranetOptionsXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("\n\t<IntranetOptions>");
        // Both values come from parse(); before it runs, domains print as "null" and the routes
        // element stays empty.
        xml.append("\n\t\t<IntranetDomains>" + getIntranetDomains() + "</IntranetDomains>");
        List<Pair<Long, Long>> intranetRoutes = getIntranetRoutes();
        xml.append("\n\t\t<IntranetRoutes>");
        if (null != intranetRoutes) {
            for (Pair<Long, Long> route : intranetRoutes) {
                xml.append("\n\t\t\t<Route>" + IpUtils.longToIp(route.first) + "-"
                        + IpUtils.longToIp(route.second) + "</Route>");
            }
        }
        xml.append("\n\t\t</IntranetRoutes>");
        xml.append("\n\t</IntranetOptions>");
        return xml.toString();
    }

    /**
     * Returns an user friendly name for traceLevel mode configured in the
     * config.
     * 
     * @return
     */
    private String traceLevelName() {
        int flags = getFlags();
        // Debug takes precedence over Stats and Stats over Events, so flags with bits 21 and 22
        // both set give "Stats".
        boolean enabled = (flags & (1 << 1)) != 0;

        boolean statsMode = (flags & (1 << 21)) != 0;
        boolean eventMode = (flags & (1 << 22)) != 0;

        if (enabled || statsMode || eventMode) {
            if (enabled) {
                return "Debug";
            }

            if (statsMode) {
                return "Stats";
            }

            if (eventMode) {
                return "Events";
            }
        }

        return "Disabled";
    }

    /**
     * Only split tunnel On with an empty intranet range list fails validation; split DNS Both
     * without suffixes is logged but still valid.
     */
    private boolean validateConfig() {

        boolean isValid = true;

        if (isSplitTunnelOn() && getIntranetRanges().isEmpty()) {
            Log.e(TAG, "Split tunnel is On and no intranet app configured.");
            isValid = false;
        }

        if (getSplitDnsMode() == 3 && getDnsSuffixList().isEmpty()) {
            Log.e(TAG, "Split DNS is Both and no DNS suffix configured.");
        }

        return isValid;
    }

    public String getIntranetDomains() {
        return intranetDomains;
    }

    /**
     * Like the other list getters, returns null until parse() has reached the range records.
     */
    public List<String> getIntranetRanges() {
        return intranetRanges;
    }

    public String getIntranetAppNames() {
        return intranetAppNames;
    }

    public List<Pair<Long, Long>> getIntranetRoutes() {
        return intranetRoutes;
    }
}
