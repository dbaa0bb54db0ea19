/*
 * A container record of type RT_VbaInfo that owns one VbaInfoRecord. The child is created in the
 * constructor and released in onDealloc. The container reads and writes it as a complete child
 * entry with its own header.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class VbaInfoContainer extends RepeatNode {
  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter idx) {
    boolean matches = true;
    // The container body is exactly the child record, header included.
    matches = matches && info.writeFullRecord(writer, idx);
    return matches;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter idx) {
    boolean matches = true;
    matches = matches && info.matchesEntry(reader, idx);
    return matches;
  }

  @Override
  public void onDealloc() {
    if (info != null) {
      info.release();
      info = null;
    }
  }

  public VbaInfoContainer() {
    super((byte) 15, (char) 1, (char) TextEnums.RecordType.RT_VbaInfo.getValue());
    info = new VbaInfoRecord();
  }

  public VbaInfoRecord info;
}
