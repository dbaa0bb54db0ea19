package com.pelvaro.socks;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base class holding the proxy address and shared stream helpers.
 * 
 */
public abstract class SocksProtocol
{
    /** The address of the proxy. */
    public final HostPort address;

    protected SocksProtocol(final HostPort address)
    {
        super();
        this.address = address;
    }

    /**
     * Reads data from an input stream until a specified number of bytes have been read. Returns the number of bytes read.
     * 
     * @param in
     *            the input stream to read from.
     * @param b
     *            the buffer where the data is stored.
     * @param offset
     *            the offset of the data in <code>b</code>.
     * @param len
     *            the number of bytes to read.
     * @return the total number of bytes read.
     * @exception IOException
     *                See the java.io.InputStream.read method.
     */
    protected final int readFully(final InputStream in, final byte[] b, final int offset, final int len) throws IOException
    {
        int read = 0;
        int off = offset;
        int toRead = len;
        while (read < len)
        {
            final int thisTime = in.read(b, off, toRead);
            if (thisTime == -1)
                break;
            read += thisTime;
            off += thisTime;
            toRead -= thisTime;
        }
        return (read);
    }

}
