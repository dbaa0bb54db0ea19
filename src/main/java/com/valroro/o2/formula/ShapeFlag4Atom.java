/*
 * Keeps one flag from the bit of value 4 in a one-byte record body under record type
 * RT_ShapeFlags10Atom, and reports a depth one above the inherited one.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeFlag4Atom extends RepeatNode {
  public boolean flagValue = false;

  @Override
  public int getDepth() {
    return super.getDepth() + 1;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader data, IdCounter xids) {
    // Only bit 4 counts: a byte of 5 gives true and a byte of 3 gives false, and writeRecordBody
    // emits just 4 or 0, so the other bits are lost.
    flagValue = (BinaryIo.readByte(data) & 4) != 0;
    return true;
  }

  @Override
  public void onDealloc() {
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter data, IdCounter xids) {
    return BinaryIo.writeByte(data, (byte) (flagValue ? 4 : 0));
  }

  public ShapeFlag4Atom() {
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ShapeFlags10Atom.getValue());
    flagValue = false;
  }

}
