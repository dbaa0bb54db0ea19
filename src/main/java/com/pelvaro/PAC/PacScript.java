package com.pelvaro.PAC;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PacScript
{
    private PacWebEvaluator evaluator = null;
    private ScriptFetcher scriptFetcher;
    private Context context;
    private String scriptText;
    private int[] proxyPortMap = {-1, -1};

    /**
     * Background thread that downloads a PAC script.
     *
     */
    private class ScriptFetcher extends Thread
    {
        private String scriptUrl;
        private volatile boolean done = false;
        private volatile String content = null;

        ScriptFetcher(String url)
        {
            scriptUrl = url;
            // Start fetching script in background.
            start();
        }

        public void cancel()
        {
            done = true;
            try
            {
                join();
            }
            catch (Exception e)
            {
                Log.e("ScriptGetter", "Failed to quit gracefully");
            }
        }

        @Override
        public void run()
        {
            Log.d("ScriptGetter", "run() : pid = " + android.os.Process.myPid() + " tid = " + android.os.Process.myTid()  + " uid = " + android.os.Process.myUid());

            int tries = 0;

            while (content == null && !done)
            {
                InputStream in = null;

                Log.d("ScriptGetter", "Started PAC file download (attempt " + tries + "): " + scriptUrl);

                try
                {
                    // Check if it's a file:// reference to Asset
                    URI scriptUri = URI.create(scriptUrl);
                    if (scriptUri.getScheme().equals("file")
                            && scriptUri.getPath().startsWith("/android_asset/"))
                    {
                        // no Proxy necessary for local resources
                        
                        in = context.getAssets().open(
                                scriptUri.getPath().replace("/android_asset/", ""));
                    }
                    else
                    {
                        // Do not use Proxy to fetch the PAC script
                        // (i.e. it must be fetched using the original IP Address and Port
                        URLConnection connection = new URL(scriptUrl).openConnection(Proxy.NO_PROXY);
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        in = connection.getInputStream();
                    }

                    ByteArrayOutputStream buffOut = new ByteArrayOutputStream();

                    byte[] buff = new byte[1024];

                    int chunkLength;

                    while ((chunkLength = in.read(buff)) != -1)
                    {
                        buffOut.write(buff, 0, chunkLength);
                    }

                    content = new String(buffOut.toString());

                    Log.d("ScriptGetter", "Finished PAC file download: " + scriptUrl);
                    Log.d("ScriptGetter", "PAC script: " + content);
                }
                catch (Exception e)
                {
                    Log.d("ScriptGetter", "Couldn't download PAC script: " + e);

                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (Exception e2)
                    {
                        // ignore
                    }
                }
                finally
                {
                    if(in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException e)
                        {
                            Log.e("ScriptGetter", e.getMessage());
                        }
                    }
                }

                tries++;
            }

            // Wake up any threads waiting for the script.
            synchronized(this)
            {
                notifyAll();
            }
        }

        /**
         * Returns a PAC script, blocking until a script has been downloaded.
         * @param timeoutMillis If the script hasn't downloaded in this amount of time, returns null
         * @return A string containing the PAC script.
         */
        String awaitScript(int timeoutMillis)
        {
            Log.d("ScriptGetter", "get(" + timeoutMillis + ") : pid = " + android.os.Process.myPid() + " tid = " + android.os.Process.myTid()  + " uid = " + android.os.Process.myUid());
            synchronized(this)
            {
                if (content == null)
                {
                    try
                    {
                        wait(timeoutMillis);
                    }
                    catch (InterruptedException e)
                    {
                        Log.e("ScriptGetter", "wait interrupted", e);
                        Thread.currentThread().interrupt();
                    }
                }
                return (!TextUtils.isEmpty(content)) ? new String(content) : null;
            }
        }
    }

    /**
     * Starts fetching the PAC script from the given URL.
     *
     * @param context
     *            The android context.
     * @param url
     *            A URL of the PAC file.
     * @param proxyPortMap
     *            An array containing a proxy port to be remapped in the generated PAC file (to support testing)
     */
    public PacScript(Context context, String url, int[] proxyPortMap)
    {
        Log.d("PacScript", "PacScript(context, script) : pid = " + android.os.Process.myPid() + " tid = " + android.os.Process.myTid()  + " uid = " + android.os.Process.myUid());

        if(TextUtils.isEmpty(url))
        {
            Log.e("PacScript", "PAC script is empty");
            return;
        }

        scriptFetcher = new ScriptFetcher(url);

        this.context = context;
        this.scriptText = new String(url);
        if (proxyPortMap != null && proxyPortMap.length == 2) {
            this.proxyPortMap[0] = proxyPortMap[0];
            this.proxyPortMap[1] = proxyPortMap[1];
        }
    }

    public synchronized void updateScript(String url, int[] proxyPortMap)
    {
        // Has the script URL changed? Or is this the first script initialization?
        if (url != null && !url.equals(this.scriptText))
        {
            if (evaluator != null)
            {
                evaluator.destroy();
                evaluator = null;
            }

            if (scriptFetcher != null)
            {
                scriptFetcher.cancel();
            }

            scriptFetcher = new ScriptFetcher(url);
            this.scriptText = new String(url);
        }
        // else do nothing, let the proxy handler keep using whatever script it's currently using. In other words, it's just an update to the port map

        if (proxyPortMap != null && proxyPortMap.length == 2) {
            this.proxyPortMap[0] = proxyPortMap[0];
            this.proxyPortMap[1] = proxyPortMap[1];
        }
    }

    /**
     * Looks up the proxies for the given URL.
     *
     * @param spec
     *            A string representation of a URL (e.g.,
     *            "http://www.example.com/").
     *
     * @return the list of proxies to try, or null if none were found.
     */
    public synchronized List<Proxy> findProxyForUrl(String spec)
    {
        Log.d("PacScript", "findProxyForURL(spec) : pid = " + android.os.Process.myPid() + " tid = " + android.os.Process.myTid()  + " uid = " + android.os.Process.myUid());
        
        if (scriptFetcher == null)
        {
            Log.e("PacScript", "ProxySelector not initialized");
            return null;
        }

        if (evaluator == null)
        {
            Log.d("PacScript", "Waiting for PAC script to download");
            String scriptText = scriptFetcher.awaitScript(10500);
            if(TextUtils.isEmpty(scriptText))
            {
                Log.e("PacScript", "Script is empty. Can't wait any longer.");
                return null;
            }

            Log.d("PacScript", "PAC script download complete");
            evaluator = new PacWebEvaluator(context, scriptText);
        }

        List<Proxy> proxies = new ArrayList<>();

        try
        {
            URI uri = new URI(spec);
            String url = uri.toString();
            String host = uri.getHost();
            String result = evaluator.findProxyForUrl(url, host);
            Log.d("PacScript", "findProxyForURL(" + url + ", " + host + ") : " + result);

            parseProxyList(result, proxies, proxyPortMap);
        }
        catch (URISyntaxException e)
        {
            Log.e("PacScript", "Invalid URI spec: " + spec);
        }

        if (proxies.size() == 0)
        {
            Log.e("PacScript", "No proxies found in PAC results");
            return null;
        }

        return proxies;
    }

    /**
     * Parses the results of a FindProxyForURL() invocation. The resulting proxy
     * that is computed is placed in the given list. This can accept SOCKS and
     * HTTP proxies.
     * 
     * @param result
     *            The result of FindProxyForURL().
     * @param proxies
     *            A list that collect matched proxies.
     */
    private static void parseProxyList(String result, List<Proxy> proxies, int proxyPortMap[])
    {
        if (result == null || proxies == null)
            return;

        for (String entry : result.split(";"))
        {
            entry = entry.trim();
            if (entry.equals("DIRECT"))
            {
                proxies.add(Proxy.NO_PROXY);
            }
            else if (entry.startsWith("PROXY "))
            {
                Proxy proxy = parseProxy(Proxy.Type.HTTP, entry.substring(6), proxyPortMap);
                if (proxy != null)
                {
                    proxies.add(proxy);
                }
            }
            else if (entry.startsWith("SOCKS "))
            {
                Proxy proxy = parseProxy(Proxy.Type.SOCKS, entry.substring(6), proxyPortMap);
                if (proxy != null)
                {
                    proxies.add(proxy);
                }
            }
        }
    }

    private static Proxy parseProxy(Proxy.Type type, String address, int[] proxyPortMap)
    {
        try
        {
            String splitTokens[] = address.split(":");
            String host = splitTokens[0];
            int port = Integer.parseInt(splitTokens[1]);
            if (proxyPortMap != null && proxyPortMap.length == 2) {
                if (port == proxyPortMap[0]) {
                    Log.d("PacScript",
                          "Mapping proxy port for test app "
                          + port + " to " + proxyPortMap[1]
                        );
                    port = proxyPortMap[1];
                }
            }
            return new Proxy(type, InetSocketAddress.createUnresolved(host, port));
        }
        catch (Exception e)
        {
            Log.d("PacScript", "Unable to parse proxy " + address + " " + e);
        }

        return null;
    }
}
