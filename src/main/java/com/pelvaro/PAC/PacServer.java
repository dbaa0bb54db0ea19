package com.pelvaro.PAC;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that proxies through a PAC script using a PAC URL.
 *
 *
 */
public class PacServer
{
    private ServerSocket serverSocket = null;
    private PacScript scriptEngine = null;
    private PacListenerThread listenerThread = null;

    /**
     * Starts PAC Server with a PAC URL and ProxyPortMap.
     *
     * @param context
     *              The Android context (to start a WebView).
     * @param pacUrl
     *              The URL to getting pac files.
     * @param proxyPortMap
     *              The ports to map to proxies (helpful in automated testing). Pass in null to disable
     * @return The port number on localhost where PacServer is running.
     */
    public synchronized int start4(Context context, String pacUrl, int[] proxyPortMap)
    {
        Log.d("PacServer",
                "start(context, script) : pid = " + android.os.Process.myPid()
                        + " tid = " + android.os.Process.myTid()
                        + " uid = " + android.os.Process.myUid()
        );

        try
        {
            new URL(pacUrl);
        }
        catch (MalformedURLException e)
        {
            Log.d("PacServer", "Config is a malformed URL: " + pacUrl);
            return -1;
        }

        Log.d("PacServer", "Script URL: " + pacUrl);

        // If we have already have a ServerSocket, we have successfully started before
        //
        if(serverSocket != null)
        {
            Log.e("PacServer", "Started already");
            return serverSocket.getLocalPort();
        }

        // Open a socket on an arbitrary port.
        try
        {
            serverSocket = new ServerSocket(0);
        }
        catch (Exception e)
        {
            Log.e("PacServer", "Exception when creating socket", e);
        }

        if (serverSocket == null)
        {
            Log.e("PacServer", "Failed to start PacServer");
            return -1;
        }

        scriptEngine = new PacScript(context, pacUrl, proxyPortMap);

        listenerThread = new PacListenerThread(context, serverSocket, scriptEngine);
        listenerThread.start();

        // Return the port where this PacServer is running.
        int port = serverSocket.getLocalPort();
        Log.d("PacServer", "Started on port " + port);
        return port;
    }

    /**
     * Updates running PAC Server with a new PAC URL and ProxyPortMap.
     *
     * @param pacUrl
     *              The URL to getting pac files.
     * @param proxyPortMap
     *              The ports to map to proxies (helpful in automated testing). Pass in null to disable
     * @return true on success, false otherwise
     */
    public synchronized boolean reconfigure(String pacUrl, int[] proxyPortMap)
    {
        // check it's a valid format, then update it in scriptEngine
        try
        {
            new URL(pacUrl);
        }
        catch (MalformedURLException e)
        {
            Log.e("PacServer", "Config is a malformed URL: " + pacUrl);
            return false;
        }

        if(scriptEngine == null)
        {
            Log.e("PacServer", "Can't change script URL before initialized");
            return false;
        }

        Log.d("PacServer", "Script reconfig: URL = " + pacUrl);
        if (proxyPortMap != null && proxyPortMap.length == 2) {
            Log.d("PacServer", "proxyPortMap = {" + proxyPortMap[0] + ", " + proxyPortMap[1] + "}");
        }

        scriptEngine.updateScript(pacUrl, proxyPortMap);

        return true;
    }


    public synchronized int getPort() {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        else {
            return -1;
        }
    }

    private static class SocketPipe extends Thread
    {
        private InputStream in;
        private OutputStream out;

        public SocketPipe(Socket in, Socket out) throws IOException
        {
            this.in = in.getInputStream();
            this.out = out.getOutputStream();
            this.start();
        }

        public static void pipe(Socket in, Socket out)
        {
            Log.d("SocketConnect", "Passing data back and forth");
            try
            {
                Thread a = new SocketPipe(in, out);
                Thread b = new SocketPipe(out, in);
                try
                {
                    a.join();
                }
                catch (InterruptedException e)
                {
                    Log.e("SocketConnect", "Exception while passing data to server", e);
                    Thread.currentThread().interrupt();
                }
                try
                {
                    b.join();
                }
                catch (InterruptedException e)
                {
                    Log.e("SocketConnect", "Exception while passing data from server", e);
                    Thread.currentThread().interrupt();
                }
            }
            catch (IOException e)
            {
                Log.e("SocketConnect", "Exception while passing data", e);
            }
            Log.d("SocketConnect", "Finished passing data back and forth");
        }

        @Override
        public void run()
        {
            byte[] buffer = new byte[512];
            int bytesRead;
            try
            {
                while ((bytesRead = in.read(buffer)) >= 0)
                {
                    out.write(buffer, 0, bytesRead);
                }
                in.close();
                out.close();
            }
            catch (IOException e)
            {
                try { in.close(); } catch (IOException ignored) { }
                try { out.close(); } catch (IOException ignored) { }
                return;
            }
        }

    }

    private static class PacConnectionHandler implements Runnable
    {
        private Socket clientSocket;
        private PacScript proxyScript;

        /**
         * Reads a line of ASCII characters from stream, returning when it gets
         * to an EOL of some kind, or when the end of the stream is reached. If
         * the first character read is EOF, returns an empty string.
         */
        private String readLine(InputStream stream) throws IOException
        {
            int c;
            StringBuffer out = new StringBuffer();
            c = stream.read();

            if (c < 0)
            {
                return "";
            }

            do
            {
                if (c != '\r')
                {
                    out.append((char) c);
                }
            }
            while ((c = stream.read()) != '\n' && c >= 0);

            return out.toString();
        }

        @Override
        public void run()
        {
            try
            {
                // Read the first line.
                clientSocket.setTcpNoDelay(true);
                String line = readLine(clientSocket.getInputStream());
                if (TextUtils.isEmpty(line))
                {
                    clientSocket.close();
                    return;
                }

                String[] splits = line.split(" ");
                if (splits.length < 3)
                {
                    clientSocket.close();
                    return;
                }
                String requestType = splits[0];
                String destUrl = splits[1];
                // Note: The following 2 fields are used for a direct
                //    connection to the destination.
                String destAddress;
                int destPort;

                Log.d("PacConnection", "RequestType = " + requestType + ", URL = " + destUrl);

                if (requestType.equals("CONNECT"))
                {
                    int colon = destUrl.lastIndexOf(':');
                    if (colon <= destUrl.lastIndexOf(']'))
                    {
                        colon = destUrl.length();
                    }
                    destAddress = destUrl.substring(0, colon);
                    destPort = 443;
                    try
                    {
                        destPort = Integer.parseInt(colon < destUrl.length() ? destUrl.substring(colon + 1) : "");
                    }
                    catch(NumberFormatException e)
                    {
                        // Ignore
                    }

                    destUrl = "Https://" + destAddress + ":" + destPort;
                }
                else
                {
                    try
                    {
                        URI targetUri = new URI(destUrl);
                        destAddress = targetUri.getHost();
                        destPort = targetUri.getPort();

                        if(destPort < 0) // Port isn't explicit in the request
                        {
                            destPort = 80; // Default for HTTP connections
                        }
                    }
                    catch (URISyntaxException e)
                    {
                        // Invalid target URL, do nothing
                        clientSocket.close();
                        return;
                    }
                }

                // Find a proxy for the given URL.
                Socket hostSocket = null;
                List<Proxy> proxies = proxyScript.findProxyForUrl(destUrl);
                if (proxies != null)
                {
                    for(Proxy p : proxies)
                    {
                        try
                        {
                            Log.d("PacConnection", "proxy { " + p.toString() + " }");

                            if(!p.equals(Proxy.NO_PROXY))
                            {
                                InetSocketAddress saddr = (InetSocketAddress)p.address();
                                Log.d("PacConnection", "hostname: "+saddr.getHostName() + ":" + saddr.getPort());

                                hostSocket = new Socket(saddr.getHostName(), saddr.getPort());
                                hostSocket.setTcpNoDelay(true);

                                writeLine(hostSocket, line);
                            }
                            else // Default host to connect to
                            {
                                hostSocket = new Socket(destAddress, destPort);
                                hostSocket.setTcpNoDelay(true);

                                if (requestType.equals("CONNECT"))
                                {
                                    // Note: for HTTPS all lines up to the blank line must be skipped
                                    while (readLine(clientSocket.getInputStream()).length() != 0)
                                    {
                                        // Ignore the request. One could extract a Host: header here for
                                        // safety, but we'll let the other side check it since we're just
                                        // passing back and forth anyway.
                                    }

                                    writeLine(clientSocket, "HTTP/1.1 200 OK\n");
                                }
                                else // HTTP
                                {
                                    writeLine(hostSocket, line);
                                }
                            }
                        }
                        catch (IOException e)
                        {
                            Log.e("PacConnection", "Connection failure: " + e.toString());
                        }

                        if(hostSocket != null)
                        {
                            // We have a connection, bail
                            break;
                        }
                    }
                }

                if (hostSocket != null)
                {
                    SocketPipe.pipe(clientSocket, hostSocket);
                }
                else
                {
                    Log.e("PacConnection", "NOT making connection because of problem with PAC script");
                }
            }
            catch (IOException e)
            {
                Log.d("PacConnection", "Problem Proxying", e);
            }

            try
            {
                clientSocket.close();
            }
            catch (IOException e)
            {

            }
        }

        private PacConnectionHandler(java.net.Socket socket, PacScript proxyScript) {
            clientSocket = socket;
            this.proxyScript = proxyScript;
        }

        /**
         * Writes the given string followed by a CRLF to stream.
         */
        private void writeLine(Socket socket, String line) throws IOException {
            OutputStream stream = socket.getOutputStream();
            stream.write(line.getBytes());
            stream.write('\r');
            stream.write('\n');
            stream.flush();
        }
    }

    public static class PacListenerThread extends Thread
    {
        // Thread pool for handling the accepted connections.
        private ExecutorService executor = Executors.newCachedThreadPool();

        private ServerSocket serverSocket;
        private PacScript scriptEngine;
        private Context context;
        private Object detector = null;
        private Method detectMethod = null;

        private volatile boolean running = false;

        PacListenerThread(Context context, ServerSocket serverSocket, PacScript scriptEngine)
        {
            this.context = context;
            this.serverSocket = serverSocket;
            this.scriptEngine = scriptEngine;

            try
            {
                Class<?> detectorClass =
                        Class.forName("com.pelvaro.MAM.Android.AuthSSO.appdetector.AppDetector");
                detector = detectorClass.getConstructor(Context.class).newInstance(context);
                detectMethod = detectorClass.getMethod("process", Socket.class);
                detectMethod.setAccessible(true);
            }
            catch(Exception e)
            {
                Log.e("PacThread", "Failed to initialize app detection: " + e);
                detector = null;
                detectMethod = null;
            }
        }

        boolean isAllowed(Socket socket)
        {
            // Somebody trying to connect from another device. Refuse.
            if (!socket.getInetAddress().isLoopbackAddress())
            {
                Log.e("PacThread", "Connection must originate from loopback");
                return false;
            }

            if(detector != null && detectMethod != null)
            {
                boolean isAllowed = false;
                try
                {
                    isAllowed = (Boolean)detectMethod.invoke(detector, socket);
                }
                catch(Exception e)
                {
                    Log.e("PacThread", "App detection failed: " + e);
                }

                return isAllowed;
            }

            Log.e("PacThread", "App detection isn't initialized (not an error if test app).");
            return true;
        }

        @Override
        public void run()
        {
            Log.d("PacThread", "PacThread running");

            try
            {
                while (!running)
                {
                    Socket socket = serverSocket.accept();
                    Log.d("PacThread", "Connection accepted");

                    if(isAllowed(socket))
                    {
                        PacConnectionHandler pacConnection = new PacConnectionHandler(socket, scriptEngine);
                        executor.execute(pacConnection);
                    }
                    else
                    {
                        Log.e("PacThread", "Connection refused");
                        socket.close();
                    }
                }
            }
            catch(Exception e)
            {
                // don't worry if the serverSocket does close
                Log.e("PacThread", "Failed to start pac server", e);
            }

            Log.d("PacThread", "PacThread exiting");
        }
    }
}
