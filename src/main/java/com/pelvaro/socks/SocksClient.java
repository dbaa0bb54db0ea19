/*
 * Negotiates a SOCKS5 CONNECT over an already open socket and returns that same socket, positioned
 * at the start of tunnelled data. connect sends a greeting offering no-auth and username/password
 * and accepts either method without a subnegotiation. It then sends a connect request whose
 * domain-name field carries a user#host:port token. Next it reads the three-byte reply header and,
 * on success, drains the bound address and port; stream failures become ProxyException and a
 * non-zero reply becomes ProxyReplyException.
 */
package com.pelvaro.socks;

import com.pelvaro.LogHelper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

// SOCKS client - all you need to do is to call 'connect'.
public final class SocksClient extends SocksProtocol
{

    private static final String CSG_SOCKS_ERROR = "PRXY_CSG_SOCKS_ERROR";

    private String user;

    private boolean csg = false;

    public SocksClient(final HostPort address, String user)
    {
        super(address);
        this.user = user;
    }

    private void sendGreeting(OutputStream out) throws ProxyException
    {
        byte[] buffer = new byte[4];
        buffer[0] = 5; // version
        buffer[1] = 2; // number of methods
        buffer[2] = 0; // Method : NULL Authentication
        buffer[3] = 2; // Method : Username / password
        try
        {
            out.write(buffer, 0, buffer.length);
        }
        catch(IOException e)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", null);
        }
    }

    /**
     * Judges the method reply by the length of one read of up to 256 bytes: exactly 2 bytes go on
     * to the version and method checks, 8 bytes with a zero first byte return false, and any other
     * length throws.
     */
    private boolean readMethodReply(InputStream in, OutputStream out) throws ProxyException
    {
        final byte buffer[] = new byte[256];
        int read;
        try
        {
            read = in.read(buffer);
        }
        catch(IOException e)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", e, null);
        }
        // Eight bytes with a leading zero match the size and version byte of a SOCKS4 reply;
        // connect turns the false result into PRXY_CONNECTION_ERROR.
        if (read == 8)
        {
            if (buffer[0] == 0)
            {
                // 8-byte reply with a zero first byte: no SOCKS5 method selection
                return false;
            }
            else
            {
                throw new ProxyException("PRXY_SOCKS_ERROR", null);
            }
        }
        else if (read != 2)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", null);
        }

        // Got a reply ... rationalise protocol version etc

        if (buffer[0] != 5)
        {
            // Not a recognised SOCKS5 reply
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", null);
        }

        switch (buffer[1])
        {
        case 0: // No authentication required
            return true;

        // No username/password exchange follows this choice; the user name reaches the proxy only
        // inside the connect request token.
        case 2: // user/password auth
            return true;
            
        default: // error
            
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", null);
        }
    }

    public Socket connect(final Socket socket, final HostPort address) throws IOException
    {
        InputStream istream;
        OutputStream ostream;
        try
        {
            istream = citrix.java.net.Socket.getInputStream(socket);
            ostream = citrix.java.net.Socket.getOutputStream(socket);
        }
        catch(IOException e)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", e, null);
        }
    
        sendGreeting(ostream);
        boolean ok = readMethodReply(istream, ostream);
        if (!ok)
        {
            throw new ProxyException("PRXY_CONNECTION_ERROR", null);
        }
        
        // Now we can send a connect request
        int reply;
        try
        {
            sendConnectRequest(ostream, address);
        }
        catch(IOException e)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", e, null);
        }
        
        // Read the reply
        reply = readConnectReply(istream);
        // Any non-zero reply code is raised as a ProxyReplyException, whose isRetryable tells
        // callers whether another attempt may succeed.
        if (reply != 0)
            throw new ProxyReplyException(reply);

        return socket;
    }


    private void sendConnectRequest(OutputStream out, final HostPort address) throws IOException
    {
        // 262 bytes fit the largest request: 4 header bytes, one length byte, up to 255 token
        // bytes and 2 port bytes.
        final byte buffer[] = new byte[262];
        int i = 0;
        int port = address.port;
        
        buffer[i++] = 5; // version
        buffer[i++] = 1; // connect command
        buffer[i++] = 0; // reserved
        buffer[i++] = 3; // Token Address type
        
        // With user "u", host "db" and port 1494 the token is "u#db:1494", so the request is 05 01
        // 00 03 09, those 9 bytes, then 05 D6, 16 bytes in all.
        String token = user + "#"+address.host + ":"+port;

        byte b[] = token.getBytes();
        
        // The length field is a single byte, so tokens longer than 255 bytes are cut to 255;
        // getBytes uses the platform default charset.
        int forwardInfoLen = Math.min(b.length, 255);

        buffer[i++] = (byte) forwardInfoLen;
        System.arraycopy(b, 0, buffer, i, forwardInfoLen);
        i += forwardInfoLen;
        
        buffer[i++] = (byte) (address.port >> 8);
        buffer[i++] = (byte) (address.port >> 0);
        
        out.write(buffer, 0, i);
    }

    /*
     * Reads and decodes the SOCKS connect reply.
     */
    private int readConnectReply(InputStream in) throws IOException
    {
        final byte buffer[] = new byte[3];

        int totalRead = 0;
        try
        {
            totalRead = readFully(in, buffer, 0, 3);
        }
        catch(IOException e)
        {
            throw e;
        }
        
        // Fewer than 3 bytes means the stream ended early, and code -2 marks this case as
        // retryable.
        if (totalRead != 3)
        {
            LogHelper.debug("SOCKSv5Proxy", "readConnectReply totalRead !=3 actual = "+ totalRead);
            LogHelper.debug("SOCKSv5Proxy", "AG disconnected without any response code. STA will be refreshed.");
            throw new ProxyReplyException(ProxyReplyException.SOCKS_CONNECTION_CLOSED_WITHOUT_RESPONSE);
        }
        else
        {
            // incorrect response as not success
            if (buffer[1] != 0)
            {
                // On a failure reply the address and port that follow are left unread, and connect
                // throws at once.
                LogHelper.debug("SOCKSv5Proxy", "readConnectReply incorrect response buffer[1] =  "+ buffer[1]);
                return buffer[1];
    
            }
            // SOCKS is OK as all read for SOCKSv5, so just ignore the actual address
            readAddress(in);
            readBindPort(in);
        }
        return buffer[1];
    }

    private void readAddress(InputStream in) throws IOException
    {
        final byte buffer[] = new byte[512];
        // Address type 1 is a 4-byte IPv4 address and 3 is a length-prefixed domain name of at
        // most 255 bytes, which fits the 512-byte buffer. Type 4 is IPv6, which is rejected, and
        // the bytes that are read are discarded.
        final int addrType = in.read();
        if (addrType == -1)
            throw new EOFException();
        int len;
        switch (addrType)
        {
        case 1:
            if (readFully(in, buffer, 0, 4) != 4)
            {
                throw new SocketException("Error in read IPV4 address.");
            }
            break;

        case 3:
            // Domain name
            len = in.read();
            if (len == -1)
                throw new EOFException();
            if (readFully(in, buffer, 0, len) != len)
            {
                throw new SocketException("Error in read domain name address.");
            }
            break;
        case 4:
            throw new SocketException("IPv6 not supported for SOCKS.");
        default:
            throw new SocketException("Unrecognised SOCKS address type: " + addrType);
        }
    }

    private void readBindPort(InputStream in) throws IOException
    {
        final byte buffer[] = new byte[2];
        // The 2-byte bound port is read only to consume it; a short read throws, so a partial
        // reply is never taken for tunnel data.
        if (readFully(in, buffer, 0, 2) != 2)
        {
            throw new ProxyException(csg ? CSG_SOCKS_ERROR : "PRXY_SOCKS_ERROR", null);
        }
    }
}
