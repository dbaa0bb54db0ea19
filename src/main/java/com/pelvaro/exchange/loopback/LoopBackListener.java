/*
 * Runs a local proxy endpoint. getInstance creates the listener and starts a thread whose run loop
 * accepts clients and gives each socket to a ConnectionHandler on a cached thread pool. A handler
 * reads the request, takes the target host and port from a CONNECT or absolute-URL request, and
 * checks any Basic credential with LocalTicketAuthority. It then uses LoopBackProxy to reach the
 * target through the gateway or directly and to relay traffic. Failures are kept in a static map,
 * keyed by the number that starts the decoded credential, and callers fetch each one once through
 * takeException.
 */
package com.pelvaro.exchange.loopback;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.sdk.appcore.gateway.UserAgentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements a loop back proxy client, that is intended to relay traffic upto the NG tunnel.
 *
 * Use <code>connectToAG()</code> or <code>connectDirect()</code> to get a tunneled or direct socket for
 * proxying requests.
 *
 * Incoming data on that socket should contain appropriate CONNECT sequences to indicate a hostname/port.
 * The indicated hostname decides between tunneling or using direct connection.
 *
 */
public class LoopBackListener implements Runnable
{
    private static String TAG = "LoopBackListener";
    private static LoopBackListener instance = null;
    private ServerSocket serverSocket = null;
    private ExecutorService executor = null;
    /**
     * Shared by all handlers. A later failure with the same key replaces the earlier one, and
     * takeException removes the entry it returns.
     */
    private static ConcurrentMap<Long, IOException> failures = new ConcurrentHashMap<Long, IOException>();

    /**
     * Matches a CONNECT request that carries a Proxy-Authorization Basic header. DOTALL lets '.*'
     * span lines, and another CRLF must follow that header line. For "CONNECT server:443
     * HTTP/1.1\r\nProxy-Authorization: Basic abc\r\n\r\n" the groups are "server", "443" and
     * "abc".
     */
    private static final Pattern CONNECT_PATTERN = Pattern.compile(
                    "^CONNECT[ \\t]+([^:]+):(\\d+).*Proxy-Authorization:[ \\t]+Basic[ \\t]+(.*?)\r\n.*\r\n.*",
                    Pattern.DOTALL);

    private static final Pattern HTTP_PROXY_PATTERN = Pattern.compile(
                    ".*[ \\t]+http://([^ /]+).*Proxy-Authorization:[ \\t]+Basic[ \\t]+(.*?)\r\n.*\r\n.*",
                    Pattern.DOTALL);

    /**
     * Ctor for the loopback proxy.
     * Data coming in on this listener will be relayed to the Access Gateway or direct, with the appropriate
     * target hostname/IP address specified in the CONNECT URL.
     */
    public LoopBackListener() throws IOException
    {
        executor = Executors.newCachedThreadPool();
        try {
            serverSocket = citrix.java.net.ServerSocket.createObject();
            // The socket is bound with a null address, and the port it gets is the one
            // getLocalPort reports. A failure here is rethrown, so getInstance returns null.
            citrix.java.net.ServerSocket.bind(serverSocket, null);
            LogHelper.debug(TAG, "Listener port: " + getLocalPort());
        }
        catch (IOException e) {
            LogHelper.debug(TAG, "Could not create local server socket Quitting.");
            serverSocket = null;
            throw e;
        }
    }

    public static synchronized LoopBackListener getInstance()
    {
        // A failed construction leaves instance null, so the next call tries again. A thread
        // running the accept loop starts each time an instance is created here.
        if (instance == null) {
            try {
                instance = new LoopBackListener();
                final Thread t = new Thread(instance);
                t.setName(TAG);
                t.start();
            }
            catch (IOException ioe) {
                instance = null;
            }
        }
        return instance;
    }

    static class ConnectRequestParser {
        private String host;
        private Integer port;
        private final Pattern pattern;

        /**
         * The agent string is placed into the regular expression as written, so a request matches
         * only when its User-Agent line ends with text that matches it. This form carries no
         * credential.
         */
        public ConnectRequestParser(String userAgent) {
            pattern = Pattern.compile(
                    "^CONNECT[ \\t]+([^:]+):(\\d+).*User-Agent:(.*?)" +
                    userAgent + "\r\n.*\r\n.*",
                    Pattern.DOTALL);
        }

        public boolean parseRequest(String request) {
            final Matcher m = pattern.matcher(request);
            if (m.find()) {
                host = m.group(1);
                // \d+ ensures digits, but a value too large for an int throws
                // NumberFormatException.
                port = Integer.parseInt(m.group(2));
                return true;
            }
            return false;
        }

        public String getHost() {
            return host;
        }

        public Integer getPort() {
            return port;
        }
    }

    @VisibleForTesting
    static class ConnectionHandler implements Callable {

        private Socket socket;

        public ConnectionHandler(final Socket socket) {
            this.socket = socket;
        }

        @Override
        public Object call() throws Exception {
            return handle();
        }

        public Void handle() throws Exception {

            if(socket == null){
                return null;
            }

            // A read that waits 30 minutes (30 * 60 * 1000 ms) fails with an IOException, which
            // the catch below answers with a 500 response.
            int timeout = 30 * 60 * 1000; //30 mins

            citrix.java.net.Socket.setSoTimeout(socket, timeout);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            String ticket = null;
            String hostname = null;
            // Every matching form sets its own port. This default shows up only in the 500
            // response when nothing matched.
            int port = 443;

            try {
                byte[] buffer =  new byte[40960];
                inputStream = citrix.java.net.Socket.getInputStream(socket);
                outputStream = citrix.java.net.Socket.getOutputStream(socket);
                // At most two reads are parsed. A request that matches none of the three forms
                // gets a 407 challenge and one more chance, and an end of stream also uses up a
                // pass.
                int time = 2;
                do {
                    time--;

                    int size = inputStream.read(buffer);

                    if (-1 == size) {
                        continue;
                    }
                    // Only bytes from the first read, up to 40960, are parsed. Whatever is already
                    // available after it is read and discarded, so the next pass starts on fresh
                    // input.
                    String readStr;
                    if (size > 0) {
                        readStr = new String(buffer, 0, size, "US-ASCII");
                    }
                    else {
                        readStr = "";
                    }
                    while (inputStream.read(buffer, 0, inputStream.available()) > 0);

                    // Check for CONNECT command.
                    Matcher m = CONNECT_PATTERN.matcher(readStr);
                    // The forms are tried in order, and the first match ends the loop.
                    if (m.find()) {
                        hostname = m.group(1);
                        port = Integer.parseInt(m.group(2));
                        ticket = m.group(3);
                        break;
                    }

                    // See if we received an http command, which
                    // may optionally be used.
                    m = HTTP_PROXY_PATTERN.matcher(readStr);
                    if (m.find()) {
                        hostname = m.group(1);
                        // Without an explicit port the URL defaults to 80. "server:8080" splits
                        // into host "server" and port 8080. A malformed port throws a
                        // RuntimeException, which the catch below turns into a 500 response.
                        port = 80;
                        // the host may carry its own port
                        if (hostname.contains(":")) {
                            String[] hostParts = hostname.split(":");
                            hostname = hostParts[0];
                            port = Integer.parseInt(hostParts[1]);
                        }
                        ticket = m.group(2);
                        break;
                    }

                    final ConnectRequestParser parser =
                            new ConnectRequestParser(UserAgentProvider.getUserAgent());

                    // This path sets no ticket, so the validation below is skipped for it.
                    if (parser.parseRequest(readStr)) {
                        hostname = parser.getHost();
                        port = parser.getPort();
                        break;
                    }

                    LogHelper.debug(TAG, "Sending auth challenge");
                    sendAuthChallenge(outputStream);

                }
                while(time > 0);



                // LocalTicketAuthority removes a ticket when it validates, so a credential sent a
                // second time is rejected here.
                if (ticket != null && !LocalTicketAuthority.validateTicket(ticket)){
                    LogHelper.error(TAG, "Local ticket validation failed");
                    throw new IOException("ticket validation failed");
                }

                if (TextUtils.isEmpty(hostname)) {
                    throw new  IOException("Hostname is empty");
                }

                final LoopBackProxy loopBackSocketClient = new LoopBackProxy(socket, hostname, port);
                LogHelper.debug(TAG, "Connecting to Ag:"
                        + citrix.java.net.Socket.getRemoteSocketAddress(socket).toString());

                // Hosts accepted by the policy check go through the gateway; all others connect
                // straight to the target.
                if (EmailPolicyManager.matchesBackgroundService(hostname)) {
                    LogHelper.debug(TAG, "Tunneling the connection via AG, Hostname : " + hostname);
                    loopBackSocketClient.connectViaGateway();
                    if (Email.sendAccountsCheck) {
                        LogHelper.debug(TAG, "Sock handshake  to Ag successful");
                    }
                }
                else {
                    LogHelper.debug(TAG, "Connecting directly, Hostname : " + hostname);
                    loopBackSocketClient.connectDirect();
                }

                loopBackSocketClient.relayTraffic();
                sendResponse(outputStream, "200 OK", hostname, port);

            }
            catch (IOException | RuntimeException e){
                try{
                    // Runtime errors are wrapped, so the map holds only IOExceptions. If
                    // recordFailure itself throws, the 500 response is skipped, but the finally
                    // block still closes the stream and the socket.
                    recordFailure(ticket, e instanceof IOException ? (IOException) e : new IOException(e));
                    sendResponse(outputStream, "500 INTERNAL SERVER ERROR", hostname, port);
                }
                catch (Exception ex){
                    LogHelper.error(TAG,"Exception occurred : "+ex +"\nMessage : "+ex.getMessage());
                }
                finally {
                    // The stream and socket are closed here only on failure; on success they are
                    // left open for the relay.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException closeException) {
                        }
                    }
                    if (socket != null) {
                        try {
                            citrix.java.net.Socket.close(socket);
                        } catch (IOException closeException) {
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Sends a 407 with a Basic challenge, so the client can repeat its request with
         * Proxy-Authorization.
         */
        private void sendAuthChallenge(final OutputStream os)
                throws IOException {

            if (Email.sendAccountsCheck) {
                LogHelper.debug(TAG, "Auth challenged, sending 407 Unauthorized");
            }
            final StringBuffer sb = new StringBuffer()
                    .append("HTTP/1.1 ")
                    .append("407 Unauthorized")
                    .append("\r\n")
                    // Could have finer grained realms here
                    .append("Proxy-Authenticate: Basic realm=\"SecureMail\"\r\n")
                    .append("\r\n");
            os.write(sb.toString().getBytes());
            os.flush();
        }

        /**
         * Writes a status line and a Host header in the platform default charset, e.g. "HTTP/1.1
         * 500 INTERNAL SERVER ERROR\r\nHost: server:443\r\n\r\n".
         */
        private void sendResponse(
                final OutputStream os,
                final String code,
                final String host, final int port)
                        throws IOException {
            final StringBuffer sb = new StringBuffer()
                    .append("HTTP/1.1 ")
                    .append(code)
                    .append("\r\n")
                    .append("Host: " + host + ":" + port + "\r\n")
                    .append("\r\n");
            os.write(sb.toString().getBytes());
            os.flush();
        }

        /**
         * Decodes the Base64 credential and keys the failure by the digits before the first colon,
         * which is the message id placed there by generateTicket. A token with no colon or with a
         * prefix that is not numeric throws instead.
         */
        private void recordFailure(final String ticket, final IOException e) {

            if (!TextUtils.isEmpty(ticket)) {
                final String bareTicket = new String(Base64.decode(ticket, Base64.NO_WRAP));
                final int colonIndex = bareTicket.indexOf(":");

                final String threadId = bareTicket.substring(0, colonIndex);
                if (!TextUtils.isEmpty(threadId)) {
                    final Long key = Long.parseLong(threadId);
                    failures.put(key, e);
                }
            }
        }
    }

    @Override
    public void run()
    {
        // Loops forever. An exception from accept or submit is logged, and the next accept
        // follows.
        while (true) {
            try {
                Socket clientSocket = citrix.java.net.ServerSocket.accept(serverSocket);
                LogHelper.debug(TAG, "new connection accepted: " + "remote address"
                        + citrix.java.net.Socket.getRemoteSocketAddress(clientSocket).toString());
                executor.submit(new ConnectionHandler(clientSocket));

            } catch (Exception e) {
                LogHelper.warn(TAG, e.getLocalizedMessage());
            }
            //continue looping to get more requests
        }
    }

    /**
     * @return - the local port that the loopback server is listening on
     */
    public int getLocalPort(){
        return citrix.java.net.ServerSocket.getLocalPort(serverSocket);
    }

    /**
     * @return - returns and clears the exception for a given thread id,
     * returns null if no exception is found.
     */
    public IOException takeException(final Long threadId) {

        return failures.remove(threadId);
    }

}
