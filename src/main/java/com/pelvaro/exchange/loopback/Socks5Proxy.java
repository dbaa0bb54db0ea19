/*
 * Performs a SOCKS5 client handshake over an already-connected socket. It sends a greeting
 * offering two methods and checks the method reply. It then sends a CONNECT request whose domain
 * name is the STA ticket joined with the target "host:port", and reads the reply together with the
 * bound address and port. On success it returns the same socket, positioned just after the reply.
 * Failures surface as ProxyException with an error key, or as ProxyReplyException carrying the
 * server's status byte.
 */
package com.pelvaro.exchange.loopback;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public final class Socks5Proxy extends AbstractHostPortHandler {
    /**
     * Chooses between the two error keys passed to ProxyException; it starts false.
     */
    private boolean csg = false;

    public Socks5Proxy(HostPort proxy) {
        super(proxy);
    }

    /**
     * Steps must run in this order on a fresh stream: greeting, method reply, CONNECT request,
     * CONNECT reply.
     */
    public Socket connect(Socket socket, HostPort endpoint) throws ProxyException, IOException {
        InputStream input;
        OutputStream output;
        try {
            input = citrix.java.net.Socket.getInputStream(socket);
            output = citrix.java.net.Socket.getOutputStream(socket);
        } catch (IOException ioe) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", ioe, (String) null);
        }
        sendGreeting(output);
        // A false result, given only by the 8-byte reply case, becomes a connection error.
        if (!readMethodReply(input, output)) {
            throw new ProxyException("PRXY_CONNECTION_ERROR", (String) null);
        }
        try {
            sendConnectRequest(output, endpoint);
        } catch (IOException ioe) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", ioe, (String) null);
        }
        int result = readConnectReply(input, endpoint.host);
        if (result != 0) {
            throw new ProxyReplyException(result);
        }
        return socket;
    }

    private void sendConnectRequest(OutputStream output,
                                    HostPort endpoint) throws IOException {
        // 262 bytes is the largest request: 4 header bytes, 1 length byte, up to 255 name bytes
        // and 2 port bytes.
        byte[] request = new byte[262];

        /* SOCKS5, CMD_CONNECT, Reserved, ATYP_DOMAINNAME (len, name). */
        request[0] = 0x5;
        request[1] = 0x1;
        request[2] = 0x0;
        request[3] = 0x3;

        // For example, ticket "T" with target host h and port 443 gives "T#h:443".
        String ticketStr = ProxyConfiguration.getStaTicket() + "#"
                + endpoint.host + ":" + endpoint.port;
        if (Email.sendAccountsCheck) {
            LogHelper.debug("SOCKSv5Proxy", "sendConnect target = " + endpoint.host + ":" + endpoint.port);
        }

        int hostPort = endpoint.port;
        // Uses the platform default charset; a string longer than 255 bytes is cut after 255,
        // which can drop the target suffix.
        byte[] host_bytes = ticketStr.getBytes();
        int hlen = Math.min(host_bytes.length, 255);
        request[4] = (byte) hlen;
        System.arraycopy(host_bytes, 0, request, 5, hlen);
        int offset = 5 + hlen;

        // Port 443 is 0x01BB, so 0x01 is written here and 0xBB next.
        request[offset++] = (byte) (hostPort >> 8); // High byte of big-endian port number
        request[offset++] = (byte) hostPort;         // Low byte of big-endian port number

        // Sends only the filled part; for example, a 10-byte name gives 5 + 10 + 2 = 17 bytes.
        output.write(request, 0, offset);
    }

    private int readConnectReply(InputStream input, String host) throws IOException {
        // Reads the version, status and reserved bytes of the reply.
        byte[] reply = new byte[3];
        int actual;
        try {
            actual = readFully(input, reply, 0, 3);
        } catch (IOException ioe) {
            throw ioe;
        }

        if (Email.sendAccountsCheck) {
            LogHelper.debug("SOCKSv5Proxy", "readConnectReply totalRead = " + actual);
        }
        // Fewer than three bytes is reported as ProxyReplyException(-1).
        if (actual != 3) {
            LogHelper.debug("SOCKSv5Proxy", "Host : " + host + ", readConnectReply totalRead !=3 actual = " + actual);
            throw new ProxyReplyException(-1);
        }

        if (reply[1] != 0) {
            LogHelper.debug("SOCKSv5Proxy", "Host : " + host + ", readConnectReply incorrect response buffer[1] =  " + reply[1]);
            // Returns before reading the address. Because reply[1] is a signed byte, a status such
            // as 0x85 comes back as -123.
            return reply[1];
        }

        // Consumes the rest of the reply so that the caller's next read starts at relayed data.
        readBoundAddress(input);
        readBoundPort(input);

        return reply[1];
    }

    private void sendGreeting(OutputStream output) throws ProxyException {
        byte[] greeting = new byte[]{
                5, // The protocol version
                2, // Number of authentication methods supported.
                0, // 1st: NO_AUTHENTICATION
                2  // 2nd: UN/PW AUTHENTICATION
        };
        try {
            output.write(greeting, 0, 4);
        } catch (IOException ioe) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", (String) null);
        }
    }

    /**
     * Judges the reply by the byte count from a single read of up to 256 bytes. A normal reply is
     * exactly 2 bytes: version 5, then the chosen method.
     */
    private boolean readMethodReply(InputStream input, OutputStream output) throws ProxyException {
        int totalRead;
        byte[] reply = new byte[256];
        try {
            totalRead = input.read(reply);
        } catch (IOException ioe) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", ioe, (String) null);
        }
        // An 8-byte reply returns false if its first byte is 0 and throws otherwise.
        if (totalRead == 8) {
            if (reply[0] != 0) {
                throw new ProxyException("PRXY_SOCKS_ERROR", (String) null);
            }
            return false;
        } else if (totalRead != 2) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", (String) null);
        } else if (reply[0] != 5) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", (String) null);
        } else {
            // Only methods 0 and 2 return true. No further exchange follows here for method 2
            // before the CONNECT request.
            switch (reply[1]) {
                case 0:
                    return true;
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", (String) null);
                case 2:
                    return true;
            }
        }
    }

    /**
     * The bound address is read into a scratch buffer and discarded. IPv4 uses 4 bytes and a
     * domain name uses a length byte followed by the name; IPv6 and unknown types throw.
     */
    private void readBoundAddress(InputStream in) throws IOException {
        byte[] dest = new byte[512];
        int atyp = in.read();
        if (atyp == -1) {
            throw new EOFException();
        }

        switch (atyp) {
            case 1: //IP address
                if (readFully(in, dest, 0, 4) != 4) {
                    throw new SocketException("Error in read IPV4 address.");
                }

                break;
            case 3: //DOMAIN
                int datlen = in.read();
                if (datlen == -1) {
                    throw new EOFException();
                }

                int actual = readFully(in, dest, 0, datlen);
                if (actual != datlen) {
                    throw new SocketException("Error in read domain name address.");
                }
                break;
            case 4: //IPV6
                throw new SocketException("IPv6 not supported for SOCKS.");
            default:
                throw new SocketException("Unrecognised SOCKS address type: " + atyp);
        }
    }

    /**
     * The two port bytes are read and discarded; a short read throws ProxyException.
     */
    private void readBoundPort(InputStream input) throws IOException {
        byte[] buffer = new byte[2];
        int actual = readFully(input, buffer, 0, 2);
        if (actual != 2) {
            throw new ProxyException(this.csg ? "PRXY_CSG_SOCKS_ERROR" : "PRXY_SOCKS_ERROR", (String) null);
        }
    }
}
