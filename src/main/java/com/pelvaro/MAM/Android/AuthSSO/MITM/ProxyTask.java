/*
 * Authenticates one accepted client connection from the first chunk it sends, then hands the
 * connection on. The chunk passes if its User-Agent line contains Helper's agent token, or if its
 * Proxy-Authorization line carries a value Helper accepts. Otherwise a 407 challenge is written
 * and the socket is closed, so the client has to connect again. A passing CONNECT request goes to
 * MitmProxy.handleConnection with the parsed host and port. Anything else goes to
 * MitmHttpServer.serveConnection, together with the bytes already read. call returns null on every
 * path that does not throw.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProxyTask extends SocketTask<Object> {

    private static final MdxLogger LOG = MdxLogger.getInstance();
    /**
     * The host is everything before the first colon and the port is the digits after it: "CONNECT
     * example.com:443 HTTP/1.1" yields "example.com" and "443".
     */
    private final static Pattern CONNECT_PATTERN = Pattern.compile(
            "^CONNECT[ \\t]+([^:]+):(\\d+).*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );
    /**
     * The pattern is unanchored, so its first occurrence anywhere in the read text matches.
     * Without DOTALL the dot stops at the line end, so the match covers one header line.
     */
    private static final Pattern PROXY_AUTH_PATTERN = Pattern.compile(
            "Proxy-Authorization.*",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE
    );
    private static final Pattern USER_AGENT_PATTERN = Pattern.compile(
            "User-Agent.*",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE
    );
    // Maximum number of bytes read from the client's first request.
    private static final int MAX_CLI_REQ_SIZE = 40 * 1024;

    private final MitmProxy connector;
    private final MitmHttpServer requestHandler;
    private Socket socket2;

    public ProxyTask(Socket socket, MitmProxy connector, MitmHttpServer requestHandler) {
        this.socket2 = socket;
        this.connector = connector;
        this.requestHandler = requestHandler;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a port too large for an int, and the
     * exception leaves both this method and call.
     */
    private void dispatch(byte[] req, int len, String header) throws IOException {
        String reqHost = null;
        int reqPort = -1;

        Matcher connectMatcher = CONNECT_PATTERN.matcher(header);
        if (connectMatcher.find()) {
            reqHost = connectMatcher.group(1);
            reqPort = Integer.parseInt(connectMatcher.group(2));
        }

        if (reqHost != null && reqPort != -1) {
            this.connector.handleConnection(this.socket2, reqHost, reqPort);
        } else {
            this.requestHandler.serveConnection(req, len, this.socket2);
        }
    }

    /**
     * The token may hold several comma-separated values; any one accepted by
     * Helper.isMitmAuthHeader authorizes the connection, and null gives false.
     */
    private boolean isAuthorized(String proxyAuthToken) {
        boolean status = false;

        if(proxyAuthToken != null) {
            String[] headers = proxyAuthToken.split(",");            // Split the string of header's into individual parts.

            for(String header : headers) {

                if(Helper.isMitmAuthHeader(header)) {                  // Check if it is a valid mitm auth header.
                    status = true;
                    return status;
                }
            }
        }

        return status;
    }

    /**
     * The field is cleared only after a successful close, so a later call tries to close it again.
     */
    private void closeSocket() {
        if(this.socket2 != null) {
            try {
                this.socket2.close();
                this.socket2 = null;
            } catch(IOException err) {
                LOG.error("MDX-MITM-ProxyTask", "Failed to close socket, this can be ignored." + err.getMessage());
            }
        }
    }

    private void sendProxyAuthChallenge() {
        try {
            OutputStream out = this.socket2.getOutputStream();

            StringBuilder builder = new StringBuilder();
            builder.append("HTTP/1.1 407 Proxy Authentication Required");
            builder.append("\r\n");
            builder.append("Proxy-Authenticate: Basic realm=mitmProxy");
            builder.append("\r\n");
            builder.append("\r\n");

            LOG.debug("MDX-MITM-ProxyTask", "Sending proxy authentication request to client...");
            out.write(builder.toString().getBytes());
            out.flush();
        } catch(IOException err) {
            LOG.error("MDX-MITM-ProxyTask", "Failed to send proxy authentication challenge response to client: " + err.getMessage());
            this.closeSocket();
        }
    }

    @Override
    public Socket call() throws Exception {
        boolean isHeaderValid = false;

        // When the network is blocked, the connection is closed before anything is read.
        if (MitmProxy2.networkBlocked) {
            this.closeSocket();
            return null;
        }
        // Tags this thread's socket traffic with its thread id for TrafficStats accounting; the
        // long id is narrowed to an int.
        TrafficStats.setThreadStatsTag((int)Thread.currentThread().getId());

        byte[] requestBytes = new byte[MAX_CLI_REQ_SIZE];
        int bytesRead;
        try {
            InputStream is = this.socket2.getInputStream();
            // A single read of up to MAX_CLI_REQ_SIZE bytes can return less than the client's full
            // request, and only what was read is checked and forwarded.
            bytesRead = is.read(requestBytes);
        } catch (IOException err) {
            this.closeSocket();
            throw err;
        }
        // If the peer closes before sending, bytesRead is -1 and the connection is dropped.
        if (bytesRead < 0) {
            this.closeSocket();
            return null;
        }
        // US-ASCII decoding is used only for pattern matching; dispatch still receives the raw
        // bytes and their count.
        String firstRequest = new String(requestBytes, 0, bytesRead, StandardCharsets.US_ASCII);
        Matcher userAgentMatcher = USER_AGENT_PATTERN.matcher(firstRequest);
        if(userAgentMatcher.find()) {
            String uaString = userAgentMatcher.group();
            if(uaString!= null && uaString.contains(Helper.getAgentToken())) {
                isHeaderValid = true;
            }
        }

        if(!isHeaderValid) {
            Matcher authMatcher = PROXY_AUTH_PATTERN.matcher(firstRequest);
            if(authMatcher.find()) {
                isHeaderValid = checkProxyAuthorization(authMatcher.group());  // Check if proxy header is valid.
            }

            if(!isHeaderValid) {
                sendProxyAuthChallenge();
            }
        }

        if(isHeaderValid) {
            dispatch(requestBytes, bytesRead, firstRequest); // If auth header is valid pass connection to request handler for further processing.
        } else {
            LOG.error("MDX-MITM-ProxyTask", "Proxy Authentication failed, dropping connection...");
            this.closeSocket();                           // Handle invalid proxy auth token by dropping connection.
        }

        return null;
    }

    private boolean checkProxyAuthorization(String proxyAuthHeader) {
        boolean isAuthorised = false;

        // For "Proxy-Authorization: Basic abc" the trimmed text after the first colon is "Basic
        // abc".
        if(!TextUtils.isEmpty(proxyAuthHeader)) {
            // Get everything after ':'
            String proxyAuthToken = proxyAuthHeader.substring(proxyAuthHeader.indexOf(':') + 1).trim();
            isAuthorised = isAuthorized(proxyAuthToken);
        }

        LOG.debug("MDX-MITM-ProxyTask", "Connection authorized = " + isAuthorised);

        return isAuthorised;
    }
}
