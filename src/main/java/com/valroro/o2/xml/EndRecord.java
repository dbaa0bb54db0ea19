/*
 * Holds one fixed-layout trailer record: a signature, four 16-bit counters, two 32-bit values and
 * a comment of commentLength bytes. read fills the fields from a LittleEndianReader in that order
 * and matches writes them back to a PaddingWriter in the same order, so the two must change
 * together.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

class EndRecord
  extends RefCounted
{
  public int signature = 0;
  public char diskNumber = '\000';
  public char centralDirDisk = '\000';
  public char entriesOnDisk = '\000';
  public char totalEntries = '\000';
  public int centralDirSize = 0;
  public int centralDirOffset = 0;
  public char commentLength = '\000';
  public byte[] comment = null;
  
  /**
   * A fresh record carries the fixed signature and zero counts with no comment.
   */
  public EndRecord()
  {
    signature = 101010256;
    diskNumber = '\000';
    centralDirDisk = '\000';
    entriesOnDisk = '\000';
    totalEntries = '\000';
    centralDirSize = 0;
    centralDirOffset = 0;
    commentLength = '\000';
    comment = null;
  }
  
  public boolean read(LittleEndianReader paramLittleEndianReader)
  {
    boolean bool = true;
    
    signature = BinaryIo.cursorLength(paramLittleEndianReader);
    diskNumber = BinaryIo.readChar2(paramLittleEndianReader);
    centralDirDisk = BinaryIo.readChar2(paramLittleEndianReader);
    entriesOnDisk = BinaryIo.readChar2(paramLittleEndianReader);
    totalEntries = BinaryIo.readChar2(paramLittleEndianReader);
    centralDirSize = BinaryIo.cursorPosition(paramLittleEndianReader);
    centralDirOffset = BinaryIo.cursorPosition(paramLittleEndianReader);
    
    commentLength = BinaryIo.readChar2(paramLittleEndianReader);
    // commentLength is an unsigned char, so lengths up to 65535 are positive. The array gets one
    // extra byte set to 0: a length of 3 gives a 4-byte array with comment[3] = 0, while matches
    // writes back only the first 3.
    if (commentLength > 0)
    {
      comment = new byte[commentLength + 1];
      bool = BinaryIo.readByteArray(paramLittleEndianReader, comment, commentLength, true);
      comment[commentLength] = 0;
    }
    return bool;
  }
  
  public boolean matches(PaddingWriter paramPaddingWriter)
  {
    boolean bool = true;
    
    if ((BinaryIo.writeInt(paramPaddingWriter, signature)) && 
      (BinaryIo.writeChar2(paramPaddingWriter, diskNumber)) && 
      (BinaryIo.writeChar2(paramPaddingWriter, centralDirDisk)) && 
      (BinaryIo.writeChar2(paramPaddingWriter, entriesOnDisk)) && 
      (BinaryIo.writeChar2(paramPaddingWriter, totalEntries)) && 
      (BinaryIo.writeInt(paramPaddingWriter, centralDirSize)) && 
      (BinaryIo.writeInt(paramPaddingWriter, centralDirOffset)) && 
      (BinaryIo.writeChar2(paramPaddingWriter, commentLength)))
    {
      bool = true;
    } else {
      bool = false;
    }
    if (commentLength > 0) {
      if ((bool) && (
      
        (BinaryIo.fillBuffer(paramPaddingWriter, comment, 0, commentLength)))) {
        bool = true;
      } else {
        bool = false;
      }
    }
    return bool;
  }
  
  @Override
  public void onDealloc()
  {
    comment = null;
  }
}
