package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharBufferRecord extends RepeatNode {
  public CharBufferRecord() {
    super((byte) 0x0, '\u0000', (char) TextEnums.RecordType.RT_CString.getValue());
    chars = null;
    length = 0;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter depth) {
    length = this.head.length / 2;
    chars = new char[length];
    return BinaryIo.readCharArray(reader, chars, length, true);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter depth) {
    return BinaryIo.writeCharArray(writer, chars, 0, length);
  }

  @Override
  public void onDealloc() {
    chars = null;
  }

  public char[] chars;
  public int length;
}
