package com.pelvaro.PAC;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads the PACFileURL policy: either a PAC file (served to the app through the local PacServer)
 * or a static proxy host:port.
 */
public final class PacHelper
{
    private static final PacServer sharedServer = new PacServer();

    private PacHelper()
    {
    }

    /** The policy value as a URL, or null when it is not one. */
    public static URL parseUrl(String value)
    {
        try
        {
            return new URL(value);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /** True when the URL names a PAC file (its path ends in .pac). */
    public static boolean isPacFileUrl(URL url)
    {
        return url.getPath().toLowerCase(java.util.Locale.ROOT).endsWith(".pac");
    }

    /**
     * The local port of the PacServer that evaluates the PAC file (the given server, or the shared
     * one when null): started on first use, pointed at the new URL after that; -1 on failure.
     */
    public static int resolvePort(Context context, String pacUrl, PacServer server, int[] proxyPortMap)
    {
        PacServer target = server != null ? server : sharedServer;
        synchronized (target)
        {
            if (target.getPort() != -1)
            {
                return target.reconfigure(pacUrl, proxyPortMap) ? target.getPort() : -1;
            }
            return target.start4(context, pacUrl, proxyPortMap);
        }
    }
}
