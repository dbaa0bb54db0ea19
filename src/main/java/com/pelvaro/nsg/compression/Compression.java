/*
 * Codec contract: compress encodes a slice in one call; decompress feeds incoming bytes into
 * internal state, which getAvailable and readData then drain.
 */
package com.pelvaro.nsg.compression;

import java.io.IOException;

public abstract class Compression {
    public abstract byte[] compress(byte[] buffer, int offset, int length) throws IOException;
    public abstract void decompress(byte[] buffer, int offset, int length) throws IOException;
    public abstract int getAvailable();    
    public abstract int readData(byte[] buffer, int length, boolean peek)  throws IOException;
}
