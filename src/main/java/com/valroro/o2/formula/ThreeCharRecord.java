/*
 * Holds three char fields serialized as a fixed record. readFrom reads them and matches writes
 * them, both in the order one, two, three, and getSize reports 6 bytes for the record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ThreeCharRecord extends RefCounted {
  public char flagOne = 0;
  public char flagTwo = 0;
  public char flagThree = 0;

  public ThreeCharRecord() {
    flagOne = 0; flagTwo = 0; flagThree = 0;
  }

  @Override
  public void onDealloc() {
  }

  public int getSize() {
    return 6;
  }

  public boolean readFrom(ByteArrayReader data, ParseContext ctx) {
    flagOne = BinaryIo.cursorChar(data);
    flagTwo = BinaryIo.cursorChar(data);
    flagThree = BinaryIo.cursorChar(data);
    return true;
  }

  public boolean matches(DataBlockWriter data, ParseContext ctx) {
    // The && chain stops at the first failed write, so a false result means the record may be only
    // partly written.
    return BinaryIo.writeChar2(data, flagOne) && BinaryIo.writeChar2(data, flagTwo) && BinaryIo.writeChar2(data, flagThree);
  }
}
