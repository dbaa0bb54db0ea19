/*
 * Maps integer socket descriptors onto gateway-tunneled TCP connections and gateway-resolved DNS
 * lookups through static, fd-keyed state. connect registers a GatewaySocket in gatewaySockets, the
 * query, send, recv and select calls look it up, and close removes it. sendDNSRequest leaves an
 * answer in dnsResponses or a pending DnsRequest in dnsRequests, and receiveDNSResponse consumes
 * that entry. An expired gateway session, read from Networking.getCookieExpired, makes connect,
 * send, recv and most DNS requests fail. A single-thread scheduler runs WhitelistResolver, and
 * isInternalIp reads whitelistedDomains to keep listed addresses off the tunnel.
 */
package com.pelvaro.nsg;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;
import com.pelvaro.mdx.lib.DNSCache;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.networking.SecureBrowseInvocationHandler;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.nsg.config.NsgConfig;
import com.pelvaro.nsg.transport.GatewaySocket;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@KeepPublicClassPublicMembers
public class GatewayConnectionHandler
{
    /**
     * Concurrent map from descriptor to its open gateway socket; an entry here is what makes
     * isGatewayTCPSocket true.
     */
    private static Map<Integer, GatewaySocket> gatewaySockets = new ConcurrentHashMap<Integer, GatewaySocket>();
    /**
     * Pending lookups keyed by descriptor; an entry makes isGatewayDNSSocket true until
     * receiveDNSResponse removes it.
     */
    private static Map<Integer, DnsRequest> dnsRequests = new ConcurrentHashMap<Integer, DnsRequest>();
    /**
     * Answers prepared by cacheDnsResponse; receiveDNSResponse checks this map before dnsRequests.
     */
    private static Map<Integer, String> dnsResponses = new ConcurrentHashMap<Integer, String>();
    /**
     * Looked up by isInternalIp with the numeric address text from toIpAddress; any non-null value
     * counts as listed.
     */
    static Map<String, String> whitelistedDomains = new ConcurrentHashMap<String, String>();
    static final Object lock = new Object();
    /**
     * Stays null until initializeWhitelistDomainResolver runs; the null check there makes later
     * calls do nothing.
     */
    static ScheduledExecutorService whitelistExecutor = null;
    /**
     * initializeWhitelistDomainResolver closes this, then waits on it for up to 500 ms after
     * scheduling the resolver.
     */
    static ConditionVariable whitelistResolved = new ConditionVariable(false);
    private static Runnable whitelistResolver = new WhitelistResolver();

    @SuppressWarnings("serial")
    static class GatewayException extends Exception
    {
    }

    private GatewayConnectionHandler()
    {
        throw new IllegalStateException("GatewayConnectionHandler should not be instantiated");
    }

    /**
     * Returns 0 whether or not the descriptor was registered; removing the entry first means later
     * lookups of this fd find nothing.
     */
    public static int close(int fd)
    {
        Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Closing backend connection FD= " + fd);
        GatewaySocket socket = gatewaySockets.remove(fd);
        if (socket != null)
        {
            socket.close(true);
        }
        return 0;
    }

    /**
     * Returns -1 when the session has expired or the host does not resolve to IPv4; otherwise it
     * returns the socket's own connect code. A host name that resolves to IPv4 passes, and
     * toIpAddress then replaces it with its numeric text.
     */
    public static int connect(int fd, String ipOrHost, int port, boolean nonBlocking)
    {
        if (Networking.getCookieExpired())
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "Gateway session expired, refusing connection for: " + ipOrHost + ":" + port);
            return -1;
        }

        if (!isIpv4Address(ipOrHost))
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "Rejecting connection to IPv6 host: " + ipOrHost);
            return -1;
        }

        ipOrHost = toIpAddress(ipOrHost);
        Logging.getPlugin().Debug10("MDX-GWConnectionHandler", "Fd= " + fd + " DestIP = " + ipOrHost + " destport = " + port);
        GatewaySocket socket = new GatewaySocket(ipOrHost, port, nonBlocking);
        int rc = socket.connect();
        // The socket is registered on success, or on -2 (connect pending); any other result closes
        // it and returns the code unchanged.
        if (rc == 0 || rc == -2)
        {
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Adding SSL context for fd = " + fd);
            // A descriptor maps to one socket, so a socket already registered under this fd is
            // replaced and closed.
            GatewaySocket previousSocket = gatewaySockets.put(fd, socket);
            if (previousSocket != null)
            {
                Logging.getPlugin().Warning("MDX-GWConnectionHandler", "Closing previous SSL context for fd = " + fd);
                previousSocket.close(false);
            }
        }
        else
        {
            Logging.getPlugin().Error("MDX-GWConnectionHandler", "Closing connection: connect failed for socket fd =" + fd);
            socket.close(false);
        }
        return rc;
    }

    /**
     * True when the host equals the configured authority host, ignoring case, or when
     * SecureBrowseInvocationHandler excludes it.
     */
    private static boolean isAuthorityHost(String host)
    {
        String authorityUrl = host;
        boolean isAuthority = SecureBrowseInvocationHandler.isHostExcluded(host);
        return authorityUrl.equalsIgnoreCase(IntuneUtils.authorityHost) || isAuthority;
    }

    /**
     * Returns 0 for an unregistered descriptor, otherwise the socket's own count.
     */
    public static int dataAvailable(int fd)
    {
        int len = 0;
        GatewaySocket ssoc = gatewaySockets.get(fd);
        if (ssoc != null)
        {
            len = ssoc.available();
        }
        return len;
    }

    private static boolean isWhitelistedDomain(String domain)
    {
        return whitelistedDomains.get(domain) != null;
    }

    /**
     * Returns the second space-separated token, for example "x host.example.com" gives
     * "host.example.com"; input with a single token gives "".
     */
    private static String extractHostname(String input)
    {
        String result = "";
        String[] parts = input.split(" ");
        if (parts.length > 1)
        {
            result = parts[1];
        }

        return result;
    }

    /**
     * False for an unregistered descriptor.
     */
    public static boolean hasConnectFailed(int fd)
    {
        boolean result = false;
        GatewaySocket socket = gatewaySockets.get(fd);
        if (socket != null)
        {
            result = socket.hasConnectFailed();
            if (result)
            {
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Socket (%d) %s", fd, "connect has failed"));
            }
        }
        return result;
    }

    /**
     * Schedules the resolver with no initial delay and a fixed delay of 300000 ms (five minutes)
     * between runs. It blocks the caller for at most 500 ms; a timeout is only logged, and the
     * schedule keeps running.
     */
    public static void initializeWhitelistDomainResolver(Context context)
    {
        if (whitelistExecutor == null)
        {
            long t = System.currentTimeMillis();
            whitelistExecutor = Executors.newScheduledThreadPool(1);
            whitelistResolved.close();
            whitelistExecutor.scheduleWithFixedDelay(whitelistResolver, 0, 300000L,
                    TimeUnit.MILLISECONDS);

            boolean openedInTime = whitelistResolved.block(500L);

            if (openedInTime)
            {
                Logging.getPlugin().Info(
                        "MDX-GWConnectionHandler",
                        "first whitelist domain resolution finished in " + (System.currentTimeMillis() - t) + "ms");
            }
            else
            {
                Logging.getPlugin().Warning("MDX-GWConnectionHandler",
                        "first whitelist domain resolution timed out after 500ms");
            }
        }
    }

    /**
     * False for an unregistered descriptor.
     */
    public static boolean isBlocking(int fd)
    {
        boolean isblocking = false;
        GatewaySocket socket = gatewaySockets.get(fd);
        if (socket != null)
        {
            isblocking = socket.isBlocking();
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Socket (%d) %s", fd, "is " + (isblocking ? "blocking" : "non-blocking")));
        }

        return isblocking;
    }

    public static boolean isConnectPending(int fd)
    {
        boolean result = false;
        GatewaySocket socket = gatewaySockets.get(fd);
        if (socket != null)
        {
            result = socket.isConnectPending();
            if (result)
            {
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Socket (%d) %s", fd, "has connect pending"));
            }
        }
        return result;
    }

    public static boolean isConnected(int fd)
    {
        boolean result = false;
        GatewaySocket ssoc = gatewaySockets.get(fd);
        if (ssoc != null)
        {
            result = ssoc.isConnected();
            if (!result)
            {
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Socket (%d) %s", fd, "is not connected"));
            }
        }
        return result;
    }

    /**
     * The gateway's own host name always resolves locally. When config.getPort() is 2 every other
     * name goes to the gateway, when it is 3 shouldSendDnsToGateway decides, and for any other
     * value the name resolves locally.
     */
    public static boolean isDNSRemote(String input)
    {
        boolean result = false;
        NsgConfig config = Networking.getNSGConfig();
        String hostname = extractHostname(input);
        if (isGatewayFqdn(hostname))
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "DNS request for gateway fqdn: " + hostname + " is local");
        }
        else if (config.getPort() == 2
                || (config.getPort() == 3 && shouldSendDnsToGateway(config, hostname)))
        {
            result = true;
        }
        else
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "DNS request is local: " + hostname);
        }
        return result;
    }

    public static boolean isGatewayDNSSocket(int fd)
    {
        DnsRequest dr = dnsRequests.get(fd);
        boolean result = (dr != null);
        if (result)
        {
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Socket (%d) %s", fd, "is a Gateway DNS socket"));
        }
        return result;
    }

    public static boolean isGatewayTCPSocket(int fd)
    {
        GatewaySocket socket = gatewaySockets.get(fd);
        return socket != null;
    }

    /**
     * Converts the input to numeric address text first, so whitelist keys only match in that form.
     * A null configuration returns false, which also keeps the traffic untunneled.
     */
    public static boolean isInternalIp(String ipv6Address)
    {
        ipv6Address = toIpAddress(ipv6Address);
        // Don't tunnel whitelisted domains
        if (isWhitelistedDomain(ipv6Address))
        {
            Logging.getPlugin().Detail("MDX-GWConnectionHandler", "Not tunneling whitelisted domain IP: " + ipv6Address);
            return false;
        }

        NsgConfig config = Networking.getNSGConfig();
        if (config == null)
        {
            Logging.getPlugin().Detail("MDX-GWConnectionHandler", "Null MVPN Configuration, could not check if traffic to " + ipv6Address
                    + " needs to be tunneled");
            return false;
        }
        else
        {
            Logging.getPlugin().Detail("MDX-GWConnectionHandler", "Checking if traffic to " + ipv6Address + " needs to be tunneled");
            return Networking.getNSGConfig().isInternalAddress(ipv6Address);
        }
    }

    /**
     * A timeout of -1 counts as unset, and an unregistered descriptor also gives false.
     */
    public static boolean isReceiveTimeoutSet(int fd)
    {
        GatewaySocket ssoc = gatewaySockets.get(fd);

        boolean result = false;
        if (ssoc != null)
        {
            int timeout = ssoc.getReceiveTimeout();
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", "socket(" + fd + ")  receive timeout: " + timeout);
            if (timeout != -1)
            {
                result = true;
            }
        }

        return result;

    }

    public static String receiveDNSResponse(int fd)
    {
        String result = dnsResponses.get(fd);
        if (result != null)
        {
            dnsResponses.remove(fd);
        }
        else
        {
            DnsRequest dr = dnsRequests.get(fd);
            result = dr.getResponse();
            if (result.equalsIgnoreCase("0.0.0.0"))
            {
                result = dr.getFallbackAddress();
                DNSCache.addDNSToCache(dr.getHostname(), result);
            }

            dr.close();
            dnsRequests.remove(fd);
        }

        return result;
    }

    /**
     * Returns -1 when the session has expired or the descriptor is unregistered.
     */
    public static int recv(int fd, byte[] buf, int len, boolean dontWaitFlag)
    {
        if (Networking.getCookieExpired())
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "Gateway session expired, refusing recv data for fd: " + fd);
            return -1;
        }
        Logging.getPlugin().Debug("MDX-GWConnectionHandler", "FD= " + fd + " Trying to recv " + len + " bytes");
        int rcvd = -1;
        GatewaySocket ssoc = gatewaySockets.get(fd);
        if (ssoc != null)
        {
            rcvd = ssoc.recv(buf, len, dontWaitFlag);
        }
        Logging.getPlugin().Debug10("MDX-GWConnectionHandler", "Received from gateway Fd= " + fd + " len = " + rcvd);
        return rcvd;
    }

    /**
     * Entry i of the result describes position i of both sets; positions with fd <= 0 or no
     * registered socket stay 0. Every registered fd gets 2048 (the same value as 0x800), plus 1
     * when it is connected with bytes available, otherwise 0x80 for available() == -2 or 0x40 for
     * -1. For example, a connected socket with 5 bytes available gives 2049.
     */
    public static int[] select(int[] readset, int[] writeset)
    {
        int[] fdlvs = new int[readset.length];
        int i = 0;
        for (int fd : readset)
        {
            if (fd > 0)
            {
                GatewaySocket ssoc = gatewaySockets.get(fd);
                if (ssoc != null)
                {
                    boolean readable = false;

                    fdlvs[i] |= 2048;

                    int len = ssoc.available();
                    if (ssoc.isConnected() && len > 0)
                    {
                        readable = true;
                    }
                    if (readable)
                    {
                        fdlvs[i] |= 1;
                    }
                    else if (len == -2)
                    {
                        fdlvs[i] |= 0x80;
                    }
                    else if (len == -1)
                    {
                        fdlvs[i] |= 0x40;
                    }
                }
            }
            i = i + 1;
        }
        i = 0;
        for (int fd : writeset)
        {
            if (fd > 0)
            {
                GatewaySocket ssoc = gatewaySockets.get(fd);
                if (ssoc != null)
                {
                    boolean writable = false;
                    fdlvs[i] |= 0x800;
                    // A failed connect also reports writable, so a caller waiting to write wakes
                    // up and can then check hasConnectFailed. A connected, writable socket gives
                    // 2048 | 2 = 2050.
                    if ((ssoc.isConnected() && ssoc.isWritable()) || ssoc.hasConnectFailed())
                    {
                        writable = true;
                    }

                    if (writable)
                    {
                        fdlvs[i] |= 2;
                    }
                }
            }
            i = i + 1;
        }
        return fdlvs;
    }

    /**
     * Returns -1 when the session has expired or the descriptor is unregistered.
     */
    public static int send(int fd, byte[] buf, int len)
    {
        if (Networking.getCookieExpired())
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "Gateway session expired, refusing send data for fd: " + fd);
            return -1;
        }
        Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Sending to gateway Fd= " + fd + " len = " + len);
        int written = -1;
        GatewaySocket ssoc = gatewaySockets.get(fd);
        if (ssoc != null)
        {
            written = ssoc.send(buf, len);
        }
        Logging.getPlugin().Debug("MDX-GWConnectionHandler", "send ret value = " + written);
        return written;
    }

    public static boolean sendDNSRequest(int fd, String input)
    {
        boolean response = false;

        String hostname = extractHostname(input);

        // The authority-host check comes before the expiry check, so these hosts are still
        // answered after the session expires. Their answer goes to dnsResponses, not dnsRequests,
        // so isGatewayDNSSocket stays false for this fd.
        if (isAuthorityHost(hostname))
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "DNS request for whitelisted fqdn: " + hostname + " is local");
            cacheDnsResponse(fd, hostname);
            response = true;
        }
        else if (Networking.getCookieExpired())
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "Gateway session expired, refusing DNS request for: " + hostname);
        }
        else
        {
            DnsRequest dr = new DnsRequest(hostname);
            String cachedAddress = DNSCache.getDNSFromCache(hostname);
            // A cache hit fills in the response locally, and nothing is sent to the gateway.
            if (cachedAddress != null)
            {
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Got response from cache " + hostname + " : " + cachedAddress);
                dr.setResponse(cachedAddress);
                response = true;
            }
            else
            {
                Logging.getPlugin().Detail("MDX-GWConnectionHandler", "Sending DNS request " + hostname + " to Gateway");

                // Empty hostnames are not sent to the Gateway.
                if (!TextUtils.isEmpty(hostname))
                {
                    response = dr.send();
                }
            }

            // Only requests that succeeded are registered; on false, nothing is stored for this
            // fd.
            if (response)
            {
                dnsRequests.put(fd, dr);
            }
        }

        return response;
    }

    /**
     * Does nothing for an unregistered descriptor.
     */
    public static void setBlocking(int fd, boolean isBlocking)
    {
        GatewaySocket ssoc = gatewaySockets.get(fd);

        if (ssoc != null)
        {
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Making socket(" + fd + ") " + (isBlocking ? "blocking" : "non-blocking"));
            ssoc.setBlocking(isBlocking);
        }
    }

    /**
     * Does nothing for an unregistered descriptor.
     */
    public static void setReceiveTimeout(int fd, int receiveTimeout)
    {
        GatewaySocket ssoc = gatewaySockets.get(fd);
        if (ssoc != null)
        {
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Setting socket(" + fd + ")  receive timeout: " + receiveTimeout);
            ssoc.setReceiveTimeout(receiveTimeout);
        }
    }

    /**
     * Parses the configured gateway FQDN as a URI and compares its host part with the name,
     * ignoring case; a parse failure gives false.
     */
    private static boolean isGatewayFqdn(String hostname)
    {
        boolean result = false;
        try
        {
            result = new URI(Networking.getGatewayFQDN()).getHost().equalsIgnoreCase(hostname);
        }
        catch (URISyntaxException e)
        {
            Logging.getPlugin().Warning("MDX-GWConnectionHandler", "Failed to parse gateway FQDN: " + Networking.getGatewayFQDN());
        }

        return result;
    }

    // Checks if the host is an IPv4 address.
    private static boolean isIpv4Address(String host)
    {
        try
        {
            // Inet6Address.getByName is the inherited InetAddress lookup, so it accepts literals
            // and names and returns an Inet4Address for an IPv4 result.
            return (Inet6Address.getByName(host) instanceof Inet4Address);
        }
        catch (UnknownHostException e)
        {
            Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Error checking address: " + host, e);
        }
        return false;
    }

    private static boolean shouldSendDnsToGateway(NsgConfig config, String hostname)
    {
        if (TextUtils.isEmpty(hostname))
        {
            return false;
        }

        // A single-label name such as "intranet" always goes to the gateway, whatever suffixes are
        // configured.
        if (!hostname.contains("."))
        {
            return true;
        }

        if (config.getDomainSuffixes() == null || config.getDomainSuffixes().isEmpty())
        {
            // If no domain suffixes are configured, we return false (resolve all DNS requests locally).
            return false;
        }

        Logging.getPlugin().Debug("MDX-GWConnectionHandler", String.format("Checking if DNS request \"%s\" should be sent to Gateway", hostname));

        Iterator<String> iterator = config.getDomainSuffixes().iterator();
        boolean shouldSend = false;
        while (iterator.hasNext())
        {
            String suffix = iterator.next();

            // The name must be at least two characters longer than the suffix. Against
            // ".example.com" (12 characters), "a.example.com" (13) does not match, while
            // "ab.example.com" (14) does. The loop checks every suffix, but the result is the same
            // once any one matches.
            if (hostname.length() - suffix.length() > 1 && hostname.endsWith(suffix))
            {
                // We encountered a matching domain suffix.
                // We ensure the hostname is longer than by 1char (e.g. gateway.example.com vs .example.com).
                shouldSend = true;
            }
        }

        return shouldSend;
    }

    private static void cacheDnsResponse(int fd, String hostname)
    {
        String result;
        result = DNSCache.getDNSFromCache(hostname);
        if (result == null)
        {
            Logging.getPlugin().Info("MDX-GWConnectionHandler", "No record found for whitelisted fqdn. Running whitelistResolver.");

            whitelistResolver.run();
            result = DNSCache.getDNSFromCache(hostname);
            if (result == null)
            {
                Logging.getPlugin()
                        .Warning("MDX-GWConnectionHandler", "No record found for whitelisted fqdn after running whitelistResolver.");
                result = "0.0.0.0"; // send 0.0.0.0 as failed DNS resolution.
            }
        }

        dnsResponses.put(fd, result);
    }

    /**
     * Returns the numeric address text from InetAddress.getHostAddress. Returns null if the name
     * does not resolve.
     */
    private static String toIpAddress(String input)
    {
        String result = null;
        try
        {
            result = Inet6Address.getByName(input).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            Logging.getPlugin().Error("MDX-GWConnectionHandler", "Error converting to IPv4 - " + e.getMessage());
        }

        return result;
    }
}
