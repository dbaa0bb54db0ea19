/*
 * Decodes a binary VPN configuration blob into a GatewaySession and can also render the same blob
 * as XML. The constructor picks the byte order from the first byte, and the getters then read a
 * fixed header at absolute offsets. parseBuffer walks the variable tail in order: a
 * zero-terminated list of option ids, seven NUL-terminated strings, 20-byte route records, then
 * NUL-separated domain, DNS-suffix and app strings whose counts come from the header. parseBuffer
 * fills the route, address, domain, suffix and app fields that the session builder, the XML
 * writers and several getters read, so those give null or empty results until it has run.
 * parseGateway pairs a built-in default header with a resolved gateway address, which parseBuffer
 * cuts out of intranet address ranges.
 */
package com.pelvaro.sdk.appcore.auth;

import android.text.TextUtils;
import android.util.Pair;

import com.pelvaro.nsg.config.IpUtils;
import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.logging.api.Logger;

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

public class VpnConfigParser {
    private static final Logger logger = Logger.getLogger("MVPN-VPNConfigCommandV16");
    /**
     * Built by appending each domain and ';', so a non-empty value always ends in ';'. It stays
     * null until parseBuffer reaches the domain strings.
     */
    private String intranetDomains;
    /**
     * CIDR strings from rangeToCidrs for every route, with the gateway address removed. This list
     * becomes the session's route list.
     */
    private List<String> intranetAddresses;
    /**
     * Start and end of each route as unsigned 32-bit values held in longs, kept whole without
     * gateway exclusion.
     */
    private ArrayList<Pair<Long, Long>> intranetRoutes;
    private String dnsSuffixes;
    /**
     * Names of app entries whose flag byte has either low bit set, each without its first char and
     * followed by ';'.
     */
    private String intranetAppNames;
    protected ByteBuffer buffer;
    /**
     * Ids read from offset 39 up to the zero terminator. They are appended on each parseBuffer
     * call.
     */
    protected List<Integer> optionIds = new ArrayList<Integer>();
    /**
     * Outcome of the last parse. It keeps its previous value, false on a fresh instance, when
     * parsing throws before it is assigned.
     */
    private boolean valid;
    /**
     * Gateway IPv4 as an unsigned value from IpUtils.ipToLong. Zero means loadGateway has not
     * succeeded, which turns off gateway exclusion in parseBuffer.
     */
    private long gatewayAddress;

    /**
     * String.split drops the trailing empty piece, so "a.example;b.example;" gives two entries.
     * The Arrays.asList result is fixed-size, while null or empty input, as before parseBuffer,
     * gives a new empty ArrayList.
     */
    public List<String> getDnsSuffixes() {
        if (!TextUtils.isEmpty(dnsSuffixes)) {
            return Arrays.asList(dnsSuffixes.split(";"));
        }
        return new ArrayList<String>();
    }

    /**
     * Null or empty input leaves buffer null, so parseBuffer returns null and the header getters
     * throw NullPointerException. Byte 0 is read before any order is set: a non-zero value selects
     * little-endian, otherwise ByteBuffer's default big-endian stays. The default blob writes
     * major version 1 little-endian, so its byte 0 is 1.
     */
    public VpnConfigParser(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            buffer = ByteBuffer.wrap(bytes);
            int version = buffer.get(0);
            if (version != 0) {
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
        }
    }

    /*
     * xml format part as follows
     *
     <?xml version="1.0" encoding="UTF-8"?>
    <Configuration>
        <General>
            <MajorVersion>6</MajorVersion>
            <MinorVersion>1</MinorVersion>
            <ClientIntranetIp>10.66.104.151</ClientIntranetIp>
            <TraceLevel>Disabled</TraceLevel>
        </General>
        <Timeout>
            <ClientIdleTimeout>1</ClientIdleTimeout>
            <ClientIdleTimeoutWarning>1</ClientIdleTimeoutWarning>
            <ForceTimeout>1</ForceTimeout>
            <ForceTimeoutWarning>1</ForceTimeoutWarning>
        </Timeout>
        <CleanupOptions>
            <CleanupNone value="false"/>
            <CleanupAll value="true"/>
            <CleanupPrompt value="false"/>
            <CleanupAddressbar value="true"/>
            <CleanupAppData value="true"/>
            <CleanupAppWin value="true"/>
            <CleanupAutoComp value="true"/>
            <CleanupCookie value="false"/>
            <CleanupCache value="true"/>
            <CleanupSSLClientCA value="true"/>
            <CleanupFSWin value="true"/>
            <CleanupPlugin value="false"/>
            <CleanupBasic value="true"/>
            <CleanupCustomize value="true"/>
            <CleanupComplete value="true"/>
        </CleanupOptions>
        <DNS>
            <SplitDNS>Remote</SplitDNS>
            <TruncateFixFlag>true</TruncateFixFlag>
            <DNSSuffixList>
                <DNSSuffix>corp.example</DNSSuffix>
                <DNSSuffix>branch.example</DNSSuffix>
            </DNSSuffixList>
        </DNS>
        <SplitTunnel>
            <State>Off</State>
            <IntranetAppNames>false</IntranetAppNames>
            <Flags>
                <KillConnectionsWhenSplitTunnelOFF value="false"/>
                <SpoofLocalIP value="false"/>
                <EnableLANAccess value="false"/>
                <AllowRFC1918 value="false"/>
                <PrecedenceLocal value="false"/>
            </Flags>
        </SplitTunnel>
        <IntranetOptions>
            <IntranetDomains>corp.example;site1.corp.example;site1.corp.example</IntranetDomains>
            <IntranetRoutes>
                <Route>192.168.3.5-192.168.3.12</Route>
                <Route>203.0.113.35-203.0.113.51</Route>
                <Route>203.0.113.36-203.0.113.51</Route>
            </IntranetRoutes>
        </IntranetOptions>
    </Configuration>
     */

    /**
     * Regenerates the XML configuration from the binary configuration blob.
     */
    @Override
    public String toString() {
        // Sections follow the fixed order General, Timeout, Cleanup, DNS, SplitTunnel, Intranet.
        // Before parseBuffer, domain and app values append as the text "null" and no Route
        // elements are written.
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append(new StringBuilder().append(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Configuration>").append(buildGeneralXml()).append(
                buildTimeoutXml()).append(buildCleanupXml()).append(
                buildDnsXml()).append(buildSplitTunnelXml()).append(
                buildIntranetXml()).append("\n</Configuration>").toString());
        return xmlBuilder.toString();
    }

    private String buildGeneralXml() {
        StringBuilder genBuilder = new StringBuilder();
        genBuilder.append("\n\t<General>");
        genBuilder.append(new StringBuilder().append("\n\t\t<MajorVersion>").append(
                getMajorVersion()).append("</MajorVersion>").toString());
        genBuilder.append(new StringBuilder().append("\n\t\t<MinorVersion>").append(
                getMinorVersion()).append("</MinorVersion>").toString());
        genBuilder.append(new StringBuilder().append("\n\t\t<ClientIntranetIp>").append(
                getClientIntranetIp()).append("</ClientIntranetIp>").toString());
        genBuilder.append(new StringBuilder().append("\n\t\t<TraceLevel>").append(
                getTraceLevel()).append("</TraceLevel>").toString());
        genBuilder.append("\n\t</General>");
        return genBuilder.toString();
    }

    /**
     * Debug bit 0x2 wins over the others. Within 0xf00000 only 0x200000 (Stats) and 0x400000
     * (Events) are named, so flags of just 0x100000 enter the outer branch, match nothing and give
     * Disabled.
     */
    private String getTraceLevel() {
        int traceFlags = getFlags();
        // trace flags determine the trace level, i.e., debug, statistics or events.
        if ((traceFlags & 0x2) != 0 || (traceFlags & 0xf00000) != 0) {
            // debug takes precedence
            if ((traceFlags & 0x2) != 0) {
                return "Debug";
            } else if ((traceFlags & 0x200000) != 0) {
                return "Stats";
            } else if ((traceFlags & 0x400000) != 0) {
                return "Events";
            }
        }
        return "Disabled";
    }

    private String buildTimeoutXml() {
        StringBuilder timeoutBuilder = new StringBuilder();
        timeoutBuilder.append("\n\t<Timeout>");
        // ForceTimeout may come from the two-byte fallback at offset 34 when the byte at 32 is
        // negative.
        timeoutBuilder.append(new StringBuilder().append("\n\t\t<ClientIdleTimeout>").append(
                getClientIdleTimeout()).append("</ClientIdleTimeout>").toString());
        timeoutBuilder.append(new StringBuilder().append("\n\t\t<ClientIdleTimeoutWarning>").append(
                getClientIdleTimeoutWarning()).append("</ClientIdleTimeoutWarning>").toString());
        timeoutBuilder.append(new StringBuilder().append("\n\t\t<ForceTimeout>").append(
                getForceTimeout()).append("</ForceTimeout>").toString());
        timeoutBuilder.append(new StringBuilder().append("\n\t\t<ForceTimeoutWarning>").append(
                getForceTimeoutWarning()).append("</ForceTimeoutWarning>").toString());
        timeoutBuilder.append("\n\t</Timeout>");
        return timeoutBuilder.toString();
    }

    /**
     * CleanupNone is true only when the whole word at offset 8 is zero. CleanupAll is true when
     * any bit under 0xffffffe is set, which leaves out the prompt bit 0x1 and the top four bits.
     * With the default blob's word of 1, None and All are false and Prompt is true.
     */
    private String buildCleanupXml() {
        StringBuilder clearupBuilder = new StringBuilder();
        clearupBuilder.append("\n\t<CleanupOptions>");
        int cleanupFlag = getCleanupFlags();
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupNone value=\"").append(
                cleanupFlag == 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupAll value=\"").append(
                (cleanupFlag & 0xffffffe) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupPrompt value=\"").append(
                (cleanupFlag & 0x1) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupAddressbar value=\"").append(
                (cleanupFlag & 0x4) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupAppData value=\"").append(
                (cleanupFlag & 0x40) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupAppWin value=\"").append(
                (cleanupFlag & 0x20) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupAutoComp value=\"").append(
                (cleanupFlag & 0x100) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupCookie value=\"").append(
                (cleanupFlag & 0x2) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupCache value=\"").append(
                (cleanupFlag & 0x200) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupSSLClientCA value=\"").append(
                (cleanupFlag & 0x80) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupFSWin value=\"").append(
                (cleanupFlag & 0x10) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupPlugin value=\"").append(
                (cleanupFlag & 0x8) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupBasic value=\"").append(
                (cleanupFlag & 0x10000000) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupCustomize value=\"").append(
                (cleanupFlag & 0x20000000) != 0).append("\"/>").toString());
        clearupBuilder.append(new StringBuilder().append("\n\t\t<CleanupComplete value=\"").append(
                (cleanupFlag & 0x40000000) != 0).append("\"/>").toString());
        clearupBuilder.append("\n\t</CleanupOptions>");
        return clearupBuilder.toString();
    }

    private String buildDnsXml() {
        StringBuilder dnsBuilder = new StringBuilder();
        dnsBuilder.append("\n\t<DNS>");
        // The mode is the signed byte at offset 23, and values outside 1 to 3 are written as
        // Unknown.
        dnsBuilder.append(new StringBuilder().append("\n\t\t<SplitDNS>").append(
                describeSplitDnsMode(getSplitDnsMode())).append("</SplitDNS>").toString());
        // True when flag bit 0x80 is clear.
        dnsBuilder.append(new StringBuilder().append("\n\t\t<TruncateFixFlag>").append(
                isTruncateFixEnabled()).append("</TruncateFixFlag>").toString());
        dnsBuilder.append("\n\t\t<DNSSuffixList>");
        // dns Suffixes
        List<String> dnsSuffixList = getDnsSuffixes();
        for (String dns : dnsSuffixList) {
            dnsBuilder.append(new StringBuilder().append("\n\t\t\t<DNSSuffix>").append(
                    dns).append("</DNSSuffix>").toString());
        }
        dnsBuilder.append("\n\t\t</DNSSuffixList>");

        dnsBuilder.append("\n\t</DNS>");
        return dnsBuilder.toString();
    }

    private String buildSplitTunnelXml() {
        StringBuilder splitBuilder = new StringBuilder();
        splitBuilder.append("\n\t<SplitTunnel>");
        splitBuilder.append(new StringBuilder().append("\n\t\t<State>").append(
                getSplitTunnelState()).append("</State>").toString());
        splitBuilder.append(new StringBuilder().append("\n\t\t<IntranetAppNames>").append(
                getIntranetAppNames()).append("</IntranetAppNames>").toString());

        splitBuilder.append("\n\t\t<Flags>");
        // These bits come from the same word at offset 4 that also holds the split-tunnel state
        // and trace bits.
        int splitFlag = getFlags();
        splitBuilder.append(new StringBuilder().append("\n\t\t\t<KillConnectionsWhenSplitTunnelOFF value=\"").append(
                (splitFlag & 0x80000) != 0).append("\"/>").toString());
        splitBuilder.append(new StringBuilder().append("\n\t\t\t<SpoofLocalIP value=\"").append(
                (splitFlag & 0x8000) != 0).append("\"/>").toString());
        splitBuilder.append(new StringBuilder().append("\n\t\t\t<EnableLANAccess value=\"").append(
                (splitFlag & 0x10000000) != 0).append("\"/>").toString());
        splitBuilder.append(new StringBuilder().append("\n\t\t\t<AllowRFC1918 value=\"").append(
                (splitFlag & 0x20000000) != 0).append("\"/>").toString());
        splitBuilder.append(new StringBuilder().append("\n\t\t\t<PrecedenceLocal value=\"").append(
                (splitFlag & 0x40000000) != 0).append("\"/>").toString());

        splitBuilder.append("\n\t\t</Flags>");

        splitBuilder.append("\n\t</SplitTunnel>");
        return splitBuilder.toString();
    }

    /**
     * Allocates 49 bytes but writes only the first 24, in little-endian order. The rest stays
     * zero, so the route, domain, suffix and app counts are 0, the force-timeout byte at 32 is 0,
     * and the option-id list at 39 ends at once.
     */
    private static byte[] buildDefaultBlob() {
        // Compose a minimal configuration blob
        final ByteBuffer buffer = ByteBuffer.allocate(16 * 3 + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 1); // MajorVersion
        buffer.putShort((short) 6); // MinorVersion
        buffer.putInt(9207936); // Flags
        buffer.putInt(1); // CleanupOption
        buffer.putInt(-16865088);
        buffer.putInt(0); // ClientIntranetIp
        buffer.putShort((short) 0); // ClientIdleTimeout
        buffer.put((byte) 0); // ClientIdleTimeoutWarning
        buffer.put((byte) 1); // SplitDns
        return buffer.array();
    }

    /**
     * build a gateway session quickly
     * <p/>
     * A minimal default configuration blob is combined with the resolved IPv4 address of the gateway.
     *
     * @param gwURI gateway URI
     * @return the gateway session, or null when the gateway host cannot be resolved or the config is invalid
     */
    public static GatewaySession parseGateway(String gwURI) {
        VpnConfigParser parser = new VpnConfigParser(buildDefaultBlob());
        // The gateway must be set before parseBuffer, because route exclusion and the session's
        // gateway IP both read gatewayAddress.
        if (!parser.loadGateway(gwURI)) { // initialize gateway address
            return null;
        }
        // The default blob has no routes, and split tunnel On with no addresses is rejected.
        // Whether this returns a session therefore depends on the split-tunnel bit in the default
        // flag word.
        return parser.parseBuffer();
    }

    /**
     * Negative values from the signed byte fall through every case and also give Unknown.
     */
    private String describeSplitDnsMode(int splitDnsMode) {
        String value = "Unknown";
        switch (splitDnsMode) {
        case 1:
            value = "Local";
            break;
        case 2:
            value = "Remote";
            break;
        case 3:
            value = "Both";
            break;
        }
        return value;
    }

    /**
     * try to get a non link-local IPv4 address of the URI's host
     */
    public static String resolveIpv4Host(URI uri) {
        try {
            InetAddress[] allAddress = InetAddress.getAllByName(uri.getHost());
            for (InetAddress addr : allAddress) {
                if (addr instanceof Inet4Address && !addr.isLinkLocalAddress()) {
                    return addr.getHostAddress();
                }
            }
        } catch (final UnknownHostException e) {
            logger.warning("unknown host name: " + uri);
        }
        return null;
    }

    /**
     * compose gateway session here
     */
    private GatewaySession buildSessionConfig() {
        // Reads fields that parseBuffer fills, so it is only called at the end of parsing. The
        // pair list keeps whole ranges, while the route list holds CIDRs without the gateway. When
        // no gateway was loaded, longToIp receives 0.
        final GatewaySession gwSession = new GatewaySession();
        gwSession.setPairList(intranetRoutes);
        gwSession.setSplitDns(getSplitDnsMode());
        gwSession.setSplitTunnelFlags(getFlags());
        gwSession.setRouteList(getIntranetAddresses()); // intranet addresses exclude the gateway address
        gwSession.setSuffixList(getDnsSuffixes());
        gwSession.setGatewayIp(IpUtils.longToIp(gatewayAddress));
        // copy back force time out setting
        gwSession.setForcedTimeOut(getForceTimeout());
        return gwSession;
    }

    /**
     * some data checking before we can continue
     */
    private boolean validateConfig() {
        // Only split tunnel On with an empty address list fails. Split DNS Both without suffixes
        // is logged but still counts as valid. The check needs intranetAddresses, so it runs after
        // the route loop.
        boolean valid = true;
        if (isSplitTunnelOn() && getIntranetAddresses().isEmpty()) {
            logger.error("Split tunnel is On and no intranet app configured.");
            valid = false; // split tunnel without intranet addresses
        }
        if (getSplitDnsMode() == 3 && getDnsSuffixes().isEmpty()) {// Both
            logger.error("Split DNS is Both and no DNS suffix configured.");
        }
        return valid;
    }

    /**
     * Two-byte value at offset 34, read only when the byte at 32 is negative.
     */
    private int getForceTimeoutFallback() {
        return buffer.getShort(34);
    }

    public GatewaySession parseBuffer() {
        if (buffer == null) {
            return null;
        }
        String[] mergedStrings;
        // The fixed header occupies the bytes before offset 39.
        int offset = 39;
        short optionId;
        try {
            // option ids, terminated by zero
            for (optionId = buffer.getShort(offset); optionId != 0; optionId = buffer.getShort(offset)) {
                optionIds.add((int) optionId);
                offset += 2;
            }
            // Steps over the zero terminator.
            offset += 2;
            buffer.position(offset);
            // Copies everything from here to the end, including the route records and later
            // strings.
            byte[] bufferForStrings = new byte[buffer.capacity() - offset];
            buffer.get(bufferForStrings, 0, buffer.capacity() - offset);
            // parse string parts
            mergedStrings = (new String(bufferForStrings, "US-ASCII")).split("\0", 8);
            if (mergedStrings.length < 7) {
                return null;
            }
            // Example: seven strings of lengths 3,0,0,0,0,0,0 move offset by 4+1+1+1+1+1+1 = 10,
            // leaving it on the first route record.
            offset += mergedStrings[0].length() + 1;
            offset += mergedStrings[1].length() + 1;
            offset += mergedStrings[2].length() + 1;
            offset += mergedStrings[3].length() + 1;
            offset += mergedStrings[4].length() + 1;
            offset += mergedStrings[5].length() + 1;
            offset += mergedStrings[6].length() + 1;
            // addresses
            int intranetRouteCount = buffer.getShort(24);
            intranetAddresses = new ArrayList<String>();
            intranetRoutes = new ArrayList<Pair<Long, Long>>();
            buffer.position(offset);
            while (intranetRouteCount != 0) {
                // Each record is 20 bytes, with start and end ints at +4 and +8, read in buffer
                // order and widened to unsigned longs. The record's other bytes are not read.
                final int start = buffer.getInt(offset + 4);
                final int end = buffer.getInt(offset + 8);
                final long startIP = IpUtils.unsignedToLong(start);
                final long endIP = IpUtils.unsignedToLong(end);
                intranetRoutes.add(new Pair<Long, Long>(startIP, endIP));
                // insert addresses, excluding the gateway address
                if (gatewayAddress != 0 && startIP <= gatewayAddress && gatewayAddress <= endIP) {
                    intranetAddresses.addAll(IpUtils.rangeToCidrs(startIP,
                            gatewayAddress - 1));
                    intranetAddresses.addAll(IpUtils.rangeToCidrs(gatewayAddress + 1,
                            endIP));
                } else {
                    intranetAddresses.addAll(IpUtils.rangeToCidrs(startIP, endIP));
                }
                // move to next item
                offset += 20;
                intranetRouteCount--;
            }
            buffer.position(offset);
            // intranet domains, DNS suffixes and intranet apps follow the routes
            byte[] exDomainBuffer = new byte[buffer.capacity() - offset];
            buffer.get(exDomainBuffer, 0, buffer.capacity() - offset);
            final String[] excludeDomains = new String(exDomainBuffer, "US-ASCII")
                    .split("\0", -1);
            int index = 0;
            // The domain count is the short at 26. A count larger than the strings present throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            int exDomainCount = buffer.getShort(26);
            intranetDomains = "";
            while (exDomainCount != 0) {
                offset += excludeDomains[index].length() + 1;
                intranetDomains = intranetDomains + excludeDomains[index] + ";";
                exDomainCount--;
                index++;
            }
            // Suffixes, counted by the short at 28, continue at the same index right after the
            // domains.
            int dnsCount = buffer.getShort(28);
            dnsSuffixes = "";
            while (dnsCount != 0) {
                offset += excludeDomains[index].length() + 1;
                dnsSuffixes = dnsSuffixes + excludeDomains[index] + ";";
                dnsCount--;
                index++;
            }
            // Set before the app entries. An exception after this point leaves it true and skips
            // validateConfig, so a session is still built from what was parsed.
            valid = true;
            // skip one string before the intranet app entries
            if (index < excludeDomains.length) {
                offset += excludeDomains[index].length() + 1;
                index++;
            }
            intranetAppNames = "";
            // The app count is the short at 30. The first byte of each entry, read at offset, is a
            // flag; when either low bit is set, the name minus that char is kept. Both branches
            // advance offset and index by one entry.
            int intranetAppCount = buffer.getShort(30);
            while (intranetAppCount != 0) {
                if ((buffer.get(offset) & 0x0003) != 0) {
                    // added to intranet defined trusted app
                    offset += excludeDomains[index].length() + 1;
                    intranetAppNames = (intranetAppNames + excludeDomains[index]
                            .substring(1)) + ";";
                    index++;
                } else {
                    offset += excludeDomains[index].length() + 1;
                    index++;
                }
                intranetAppCount--;
            }
            valid = validateConfig();
        } catch (ArrayIndexOutOfBoundsException ex) {
            logger.error("Alien config, ArrayIndexOutOfBoundsException");
        } catch (UnsupportedEncodingException e2) {
            logger.error("Alien config, UnsupportedEncodingException");
        } catch (Exception e) {
            logger.error("Alien config, " + e);
        }
        // A session is returned only when valid is true; otherwise the result is null.
        return valid ? buildSessionConfig() : null;
    }

    /**
     * Signed short in the order chosen by the constructor. Every header getter reads an absolute
     * offset and ignores the buffer position.
     */
    public int getMajorVersion() {
        return buffer.getShort(0);
    }

    /**
     * URI.create throws IllegalArgumentException for malformed text, and this method does not
     * catch it. On success the dotted IPv4 text is stored as an unsigned long for the range checks
     * in parseBuffer.
     */
    public boolean loadGateway(String gatewayUri) {
        // resolve the gateway host to an IPv4 address
        final String ipv4 = resolveIpv4Host(URI.create(gatewayUri));
        if (ipv4 != null && !ipv4.isEmpty()) {
            gatewayAddress = IpUtils.ipToLong(ipv4);
            return true;
        }
        return false;
    }

    public int getMinorVersion() {
        return buffer.getShort(2);
    }

    public int getFlags() {
        return buffer.getInt(4);
    }

    public int getCleanupFlags() {
        return buffer.getInt(8);
    }

    /**
     * Bytes 16–19 are read one at a time, so the address keeps its stored order whatever the
     * buffer's endianness. getByAddress with four bytes gives an Inet4Address without any DNS
     * lookup.
     */
    public InetAddress getClientIntranetIp() {
        final byte[] ip = new byte[4];
        ip[0] = buffer.get(16);
        ip[1] = buffer.get(17);
        ip[2] = buffer.get(18);
        ip[3] = buffer.get(19);

        try {
            return InetAddress.getByAddress(ip);
        } catch (final UnknownHostException e) {
            logger.warning("unknown host name");
            return null;
        }
    }

    public int getClientIdleTimeout() {
        return buffer.getShort(20);
    }

    public int getClientIdleTimeoutWarning() {
        // Signed byte, so stored values above 127 come back negative.
        return buffer.get(22);
    }

    public int getSplitDnsMode() {
        return buffer.get(23);
    }

    /**
     * The byte at 32 is signed. Values 0..127 are used as they are, while a stored 0x90 reads as
     * -112 and switches to the short at 34.
     */
    public int getForceTimeout() {
        final int chk = buffer.get(32);
        return (chk >= 0) ? chk : getForceTimeoutFallback();
    }

    public int getForceTimeoutWarning() {
        return buffer.get(33);
    }

    /**
     * Null until parseBuffer has reached the route records.
     */
    public List<Pair<Long, Long>> getIntranetRoutes() {
        return intranetRoutes;
    }

    /**
     * Null until parseBuffer has reached the domain strings.
     */
    public String getIntranetDomains() {
        return intranetDomains;
    }

    /**
     * Null until parseBuffer has reached the app entries.
     */
    public String getIntranetAppNames() {
        return intranetAppNames;
    }

    public boolean isTruncateFixEnabled() {
        // Inverted test: enabled when bit 0x80 is clear.
        return (getFlags() & 0x80) == 0;
    }

    public boolean isSplitTunnelOn() {
        // On, Off and Reverse are three separate bits, 0x10000, 0x20000 and 0x40000, so more than
        // one can be set.
        return (getFlags() & 0x10000) != 0;
    }

    public boolean isSplitTunnelOff() {
        return (getFlags() & 0x20000) != 0;
    }

    public boolean isSplitTunnelReverse() {
        return (getFlags() & 0x40000) != 0;
    }

    public List<String> getIntranetAddresses() {
        return intranetAddresses;
    }

    public String buildIntranetXml() {
        StringBuilder intranetBuilder = new StringBuilder();
        intranetBuilder.append("\n\t<IntranetOptions>");
        // Written as the raw ';'-terminated string, so a trailing ';' appears in the XML.
        intranetBuilder.append(new StringBuilder().append("\n\t\t<IntranetDomains>").append(
                getIntranetDomains()).append("</IntranetDomains>").toString());

        List<Pair<Long, Long>> routes = getIntranetRoutes();
        intranetBuilder.append("\n\t\t<IntranetRoutes>");
        // routes
        if (routes != null) {
            Iterator<Pair<Long, Long>> routeIter = routes.iterator();
            while (routeIter.hasNext()) {
                Pair<Long, Long> entry = routeIter.next();
                // Routes are written in parse order as start-end dotted text, with no gateway
                // exclusion.
                intranetBuilder.append(new StringBuilder().append("\n\t\t\t<Route>").append(
                        IpUtils.longToIp(entry.first)).append("-").append(
                        IpUtils.longToIp(entry.second)).append("</Route>").toString());
            }
        }
        intranetBuilder.append("\n\t\t</IntranetRoutes>");

        intranetBuilder.append("\n\t</IntranetOptions>");
        return intranetBuilder.toString();
    }

    public String getSplitTunnelState() {
        // Checks On, then Off, then Reverse, so when several bits are set the first match wins.
        // With none set the result is Unknown.
        String value = "Unknown";
        if (isSplitTunnelOn()) {
            value = "On";
        } else if (isSplitTunnelOff()) {
            value = "Off";
        } else if (isSplitTunnelReverse()) {
            value = "Reverse";
        }
        return value;
    }
}
