/*
 * Reads a length-prefixed binary block into a byte array and keeps the length and the bytes in a
 * reference-counted object.
 */
package com.valroro.o2.formula;

import java.util.Arrays;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

class RawBlock extends RefCounted
{
  public int length;
  public byte[] data;
  
  public RawBlock()
  {
    this.length = 0;
    this.data = null;
  }
  
  @Override
  public void onDealloc()
  {
    this.data = null;
  }
  
  public boolean readFrom(ByteArrayReader src)
  {
    // The header is an int total length, a 16-bit offset and 62 skipped bytes. The payload length
    // is the total minus the offset, and a negative result fails before any payload is read.
    this.length = BinaryIo.readInt(src);
    char offset = BinaryIo.readChar2(src);
    src.advance(62);
    int datalen = this.length - offset;
    if (datalen < 0) {
      return false;
    }
    final int chunk = 65536;
    // The buffer starts at no more than 65536 bytes and grows as needed. For a 200000-byte payload
    // it goes 65536, then 131072, then min(200000, 262144) = 200000.
    byte[] buf = new byte[Math.min(datalen, chunk)];
    int read = 0;
    while (read < datalen)
    {
      int n = Math.min(datalen - read, chunk);
      if (read + n > buf.length) {
        buf = Arrays.copyOf(buf, Math.min(datalen, Math.max(buf.length * 2, read + n)));
      }
      // On a failed read, the partly filled buffer is still kept in data and false is returned;
      // length has already been set from the header.
      if (!BinaryIo.readBytes(src, buf, read, n, true))
      {
        this.data = buf;
        return false;
      }
      read += n;
    }
    this.data = buf;
    return true;
  }
}
