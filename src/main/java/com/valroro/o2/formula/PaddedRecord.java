/*
 * Adds 4 bytes of padding to the base body: reading skips them and writing emits a zero int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PaddedRecord extends GenericBox {

  public PaddedRecord() {}

  @Override
  public int getBodySize() {
    int size = 0;
    size += super.getBodySize();
    // For a base body of 16 bytes the total is 20.
    size += 4;
    return size;
  }

  @Override
  public boolean readBody(ByteArrayReader reader) {
    boolean result = super.readBody(reader);
    // The 4 bytes are skipped without being stored.
    reader.advance(4);
    return result;
  }

  @Override
  public boolean writeBody(DataBlockWriter writer) {
    boolean result = super.writeBody(writer);
    if (result) {
      // The zero is written only if the base body succeeded.
      result = BinaryIo.writeInt(writer, 0);
    }
    return result;
  }

  @Override
  public void onDealloc() {}
}
