/*
 * Treats the entire record body as raw bytes sized by the header length, and writes them back
 * unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RemainderBytes extends RepeatNode {
  public byte[] data = null;
  public int dataSize = 0;

  public RemainderBytes() {
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ExternalOleObjectStg.getValue());
    this.data = null;
    this.dataSize = 0;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    // No prefix is taken, so the whole header length is data; a length of zero yields an empty
    // array.
    this.dataSize = this.head.length;
    // Negative lengths give an empty array and failure without reading.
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
    return BinaryIo.writeBytes(writer, this.data, 0, this.dataSize);
  }

  @Override
  public void onDealloc() {
    this.data = null;
  }
}
