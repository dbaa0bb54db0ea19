/*
 * Appends one 4-byte int to the base body, written after the base fields and filled on read from
 * the reader.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class LongValueRecord extends PaddingBox {
  public int longValue = 0;

  public LongValueRecord() {
    longValue = 0;
  }

  @Override
  public int getBodySize() {
    int size = 0;
    size += super.getBodySize();
    // A base body of 4 bytes gives a total of 8.
    size += 4;
    return size;
  }

  @Override
  public boolean readBody(ByteArrayReader reader) {
    boolean result = super.readBody(reader);
    // longValue receives what BinaryIo.cursorLength returns for the reader after the base body is
    // read.
    this.longValue = BinaryIo.cursorLength(reader);
    return result;
  }

  @Override
  public boolean writeBody(DataBlockWriter writer) {
    boolean result = super.writeBody(writer);
    if (result) {
      result = BinaryIo.writeInt(writer, longValue);
    }
    return result;
  }

  @Override
  public void onDealloc() {}
}
