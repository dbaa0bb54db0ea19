package com.pelvaro.PAC;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;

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
        String ipAddress = null;

        try
        {
            ipAddress = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            // Do nothing.
        }

        return ipAddress;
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
