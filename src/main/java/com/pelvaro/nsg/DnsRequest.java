package com.pelvaro.nsg;

import com.pelvaro.mdx.plugins.Logging;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * One host name lookup sent to the gateway's resolver: a DNS query for the name's IPv4 address,
 * framed as DNS over TCP (a two-byte length before each message) on an SSL connection to the
 * gateway. A failed lookup answers "0.0.0.0".
 */
class DnsRequest
{
    private static final String TAG = "MDX-DnsRequest";
    private static final String NO_ADDRESS = "0.0.0.0";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String hostname;
    private final int id = RANDOM.nextInt(0x10000);
    private GatewaySslContext context;
    private String response;

    DnsRequest(String hostname)
    {
        this.hostname = hostname;
    }

    String getHostname()
    {
        return hostname;
    }

    /** An answer known without asking (the cache's); getResponse then gives it. */
    void setResponse(String address)
    {
        response = address;
    }

    /** Sends the query; false when the gateway could not be reached. */
    boolean send()
    {
        context = new GatewaySslContext();
        OutputStream out = context.getOutputStream();
        if (out == null)
        {
            return false;
        }
        try
        {
            byte[] query = query();
            out.write(new byte[] {(byte) (query.length >> 8), (byte) query.length});
            out.write(query);
            out.flush();
            return true;
        }
        catch (IOException e)
        {
            Logging.getPlugin().Warning(TAG, "Could not send DNS request for " + hostname, e);
            return false;
        }
    }

    /** The address the gateway answered (waiting for it), or "0.0.0.0" when it has none. */
    String getResponse()
    {
        if (response != null)
        {
            return response;
        }
        response = NO_ADDRESS;
        InputStream in = context == null ? null : context.getInputStream();
        if (in == null)
        {
            return response;
        }
        try
        {
            DataInputStream data = new DataInputStream(in);
            byte[] message = new byte[data.readUnsignedShort()];
            data.readFully(message);
            String address = firstAddress(message);
            if (address != null)
            {
                response = address;
            }
        }
        catch (IOException e)
        {
            Logging.getPlugin().Warning(TAG, "No DNS response for " + hostname, e);
        }
        return response;
    }

    /** The name looked up on this device, for when the gateway has no address; "0.0.0.0" when neither has. */
    String getFallbackAddress()
    {
        try
        {
            return InetAddress.getByName(hostname).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            Logging.getPlugin().Warning(TAG, "Could not resolve " + hostname + " locally either");
            return NO_ADDRESS;
        }
    }

    void close()
    {
        if (context != null)
        {
            context.close();
        }
    }

    /** Header (id, recursion desired, one question), the name as labels, type A, class IN. */
    private byte[] query()
    {
        ByteArrayOutputStream q = new ByteArrayOutputStream();
        q.write(id >> 8);
        q.write(id);
        q.write(0x01);
        q.write(0x00);
        q.write(0);
        q.write(1);
        for (int i = 0; i < 6; i++)
        {
            q.write(0);
        }
        for (String label : hostname.split("\\."))
        {
            byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
            if (bytes.length == 0)
            {
                continue;
            }
            q.write(bytes.length);
            q.write(bytes, 0, bytes.length);
        }
        q.write(0);
        q.write(0);
        q.write(1);
        q.write(0);
        q.write(1);
        return q.toByteArray();
    }

    /** The first IPv4 address among the answers to this query, or null (other id, an error code, none). */
    private String firstAddress(byte[] m)
    {
        if (m.length < 12 || ((m[0] & 0xff) << 8 | (m[1] & 0xff)) != id || (m[3] & 0x0f) != 0)
        {
            return null;
        }
        int questions = (m[4] & 0xff) << 8 | (m[5] & 0xff);
        int answers = (m[6] & 0xff) << 8 | (m[7] & 0xff);
        int p = 12;
        for (int i = 0; i < questions; i++)
        {
            p = skipName(m, p) + 4;
        }
        for (int i = 0; i < answers && p + 10 <= m.length; i++)
        {
            p = skipName(m, p);
            int type = (m[p] & 0xff) << 8 | (m[p + 1] & 0xff);
            int length = (m[p + 8] & 0xff) << 8 | (m[p + 9] & 0xff);
            p += 10;
            if (type == 1 && length == 4 && p + 4 <= m.length)
            {
                return (m[p] & 0xff) + "." + (m[p + 1] & 0xff) + "." + (m[p + 2] & 0xff) + "." + (m[p + 3] & 0xff);
            }
            p += length;
        }
        return null;
    }

    /** The position after a name: its labels up to the zero byte, or a two-byte pointer. */
    private static int skipName(byte[] m, int p)
    {
        while (p < m.length)
        {
            int len = m[p] & 0xff;
            if ((len & 0xc0) == 0xc0)
            {
                return p + 2;
            }
            p += 1 + len;
            if (len == 0)
            {
                return p;
            }
        }
        return p;
    }
}
