/*
 * Keeps one flag from the lowest bit of a one-byte record body under record type RT_ShapeAtom, and
 * reports a depth one above the inherited one.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeFlag1Atom extends RepeatNode {
  public boolean flagValue = false;

  @Override
  public int getDepth() {
    return super.getDepth() + 1;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader data, IdCounter xids) {
    // Only bit 1 counts: a byte of 3 gives true and a byte of 2 gives false, and writeRecordBody
    // emits just 1 or 0.
    flagValue = (BinaryIo.readByte(data) & 1) != 0;
    return true;
  }

  @Override
  public void onDealloc() {
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter data, IdCounter xids) {
    return BinaryIo.writeByte(data, (byte) (flagValue ? 1 : 0));
  }

  public ShapeFlag1Atom() {
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ShapeAtom.getValue());
    flagValue = false;
  }

}
