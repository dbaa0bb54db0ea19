/*
 * Serialises a boolean flag that follows an inner RangeRecord4 in a byte buffer. readFrom and
 * writeTo first delegate to inner, which works at the shared offset in source. They then read or
 * write the flag as a four-byte little-endian integer at that offset and advance it by four, and
 * estimateSize adds those four bytes to inner's size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

class BooleanCodec extends FormatRule
{
  public RangeRecord4 inner = null;
  public boolean flag = false;
  
  
  @Override
  public boolean readFrom (byte [] initial
                          , IntHolder source)
  {
    // The inner record comes first in the byte layout; its success value is what this method
    // returns, and the flag bytes never change it.
    boolean backupPass = inner.readFrom (initial, source);
   
    // Any nonzero byte among the four makes the flag true; e.g. 00 01 00 00 reads as 256 and gives
    // true.
    this.flag = (  (initial[ source.getValue() ] & 0xff)
        + ((initial[ source.getValue() + 1 ] & 0xff) << 8)
        + ((initial[ source.getValue() + 2 ] & 0xff) << 16)
        + ((initial[ source.getValue() + 3 ] & 0xff) << 24) ) != 0;
    
    if (source != null) source.setValue (source.getValue () + 4);

    return backupPass;
  }


  @Override
  public boolean writeTo (byte [] initial
                         , IntHolder source)
  {
    boolean backupPass = inner.writeTo (initial, source);
    
    // true is written as 01 00 00 00 and false as four zero bytes.
    int ord = ( this.flag ?
      1 /*true*/ : 0 /*false*/ );
    
    initial[ source.getValue() ] = (byte) (ord & 0x000000ff);
    initial[ source.getValue() + 1 ] = (byte) ((ord & 0x0000ff00) >>> 8);
    initial[ source.getValue() + 2 ] = (byte) ((ord & 0x00ff0000) >>> 16);
    initial[ source.getValue() + 3 ] = (byte) ((ord & 0xff000000) >>> 24);
    
    if (source != null) source.setValue (source.getValue () + 4);
    
    return backupPass;
  }


  @Override
  public int estimateSize ()
  {
    return (0  + inner.estimateSize () + 4 );
  }
  
  
  public BooleanCodec ()
  {
    inner = new RangeRecord4 ();

    // Gives the inner record a fixed kind code at construction.
    inner.kind = (char) 0x088c;
    flag = false;
  }
  
  
  @Override
  /*virtual*/ public void onDealloc ()
  {
    if (inner != null)
    {
      inner.release ();
      inner = null;
    }
  }
}
