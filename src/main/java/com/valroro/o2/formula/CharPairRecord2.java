/*
 * Holds two 2-byte characters, read and written in field order, first then second, as a fixed
 * 4-byte record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharPairRecord2 extends RefCounted {
  public char first = '\0';
  public char second = '\0';

  public CharPairRecord2() {
    this.first = '\0';
    this.second = '\0';
  }

  public int size() {
    // Two 2-byte characters, so always 4.
    return 4;
  }

  public boolean readFrom(ByteArrayReader in) {
    this.first = BinaryIo.readChar2(in);
    this.second = BinaryIo.readChar2(in);
    return true;
  }

  public boolean writeTo(DataBlockWriter writer) {
    // Stops after the first failed write, leaving second unwritten.
    return BinaryIo.writeChar2(writer, this.first) && BinaryIo.writeChar2(writer, this.second);
  }

  @Override
  public void onDealloc() {
  }
}
