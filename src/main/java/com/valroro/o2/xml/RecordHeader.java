/*
 * Holds three int header fields that read fills in order from a LittleEndianReader and matches
 * writes back in the same order with writeInt, stopping at the first failed write.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

class RecordHeader
  extends RefCounted
{
  public int versionMadeBy = 0;
  public int versionNeeded = 0;
  public int flags = 0;
  
  public RecordHeader()
  {
    versionMadeBy = 0;
    versionNeeded = 0;
    flags = 0;
  }
  
  /**
   * Always returns true, whatever the helpers read.
   */
  public boolean read(LittleEndianReader paramLittleEndianReader)
  {
    boolean bool = true;
    versionMadeBy = BinaryIo.cursorLength(paramLittleEndianReader);
    versionNeeded = BinaryIo.cursorPosition(paramLittleEndianReader);
    flags = BinaryIo.cursorPosition(paramLittleEndianReader);
    return bool;
  }
  
  public boolean matches(PaddingWriter paramPaddingWriter)
  {
    boolean bool;
    if ((BinaryIo.writeInt(paramPaddingWriter, versionMadeBy)) && 
      (BinaryIo.writeInt(paramPaddingWriter, versionNeeded)))
    {
      bool = BinaryIo.writeInt(paramPaddingWriter, flags);
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public void onDealloc() {}
}
