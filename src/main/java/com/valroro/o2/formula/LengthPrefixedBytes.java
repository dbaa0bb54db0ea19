/*
 * Reads a record body as a 4-byte length value followed by raw bytes filling the rest of the
 * record, and writes them back in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class LengthPrefixedBytes extends RepeatNode {
  public int length = 0;
  public byte[] data = null;
  public int dataSize = 0;

  public LengthPrefixedBytes() {
    super((byte) 0, (char) 1, (char) TextEnums.RecordType.RT_ExternalOleObjectStg.getValue());
    this.length = 0;
    this.data = null;
    this.dataSize = 0;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    this.length = BinaryIo.readLength(in);
    // The length field takes 4 of the header's bytes; for example, a header length of 10 leaves 6
    // data bytes.
    this.dataSize = this.head.length - 4;
    // Header lengths below 4 give an empty array and failure, after the length value has already
    // been consumed.
    if (this.dataSize < 0) {
      this.dataSize = 0;
      this.data = new byte[0];
      return false;
    }
    this.data = new byte[this.dataSize];
    return BinaryIo.readBytes(in, this.data, 0, this.dataSize, true);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    return BinaryIo.putInt(writer, this.length) && BinaryIo.writeBytes(writer, this.data, 0, this.dataSize);
  }

  @Override
  public void onDealloc() {
    this.data = null;
  }
}
