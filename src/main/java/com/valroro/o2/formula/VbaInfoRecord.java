/*
 * A RepeatNode record of type RT_VbaInfoAtom whose body is three ints, version, build and count,
 * written and read in that order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class VbaInfoRecord extends RepeatNode {
  public VbaInfoRecord() {
    super((byte) 2, '\000', (char) TextEnums.RecordType.RT_VbaInfoAtom.getValue());
    version = 0;
    build = 0;
    // A new record therefore writes 0, 0 and 2.
    count = 2;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    boolean matches = true;
    matches = matches && BinaryIo.putInt(writer, version);
    matches = matches && BinaryIo.putInt(writer, build);
    // If an earlier put fails, the && chain skips writing count and false is returned.
    boolean more = matches && BinaryIo.putInt(writer, count);
    return more;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
    version = BinaryIo.readInt(reader);
    build = BinaryIo.readInt(reader);
    count = BinaryIo.readInt(reader);
    // Returns true without checking the three reads.
    return true;
  }

  @Override
  public void onDealloc() {
  }

  public int version;
  public int build;
  public int count;
}
