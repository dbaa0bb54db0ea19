/*
 * Serves JavaScript in a WebView three callable methods: alert logs a message, myIpAddress reports
 * this device's address, and dnsResolve resolves a host name. Both lookups return null rather than
 * throwing when resolution fails. myIpAddress prefers an IPv4 address found by scanning the
 * network interfaces and falls back to the local host address only when the scan finds none.
 */
package com.pelvaro.PAC;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;

public class PacJsHelper
{

    private static String logTag = "PacScriptHelper";

    @JavascriptInterface
    public void alert(String message)
    {
        // For debugging only.
        Log.d(logTag, message);
    }

    @JavascriptInterface
    public String myIpAddress()
    {
        // Stays null if the scan finds nothing and getLocalHost throws.
        String ipAddress = null;

        try
        {
            ipAddress = findNetworkAddress();
            if (ipAddress == null)
            {
                ipAddress = InetAddress.getLocalHost().getHostAddress();
            }
        }
        catch (UnknownHostException e)
        {
            // Do nothing.
        }

        return ipAddress;
    }

    private static String findNetworkAddress()
    {
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the machine has no interfaces.
            if (interfaces == null)
            {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces))
            {
                // Interfaces that are down or loopback are skipped; the first non-loopback IPv4
                // address in enumeration order wins, so IPv6 addresses are never returned.
                if (!networkInterface.isUp() || networkInterface.isLoopback())
                {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress())
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e)
        {
            // Do nothing.
        }
        return null;
    }

    @JavascriptInterface
    public String dnsResolve(String host)
    {
        String ipAddress = null;

        try
        {
            ipAddress = InetAddress.getByName(host).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            // Do nothing.
        }

        return ipAddress;
    }

}
