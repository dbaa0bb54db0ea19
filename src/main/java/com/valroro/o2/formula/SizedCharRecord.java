/*
 * A RepeatNode record of type RT_CString holding 16-bit chars. The character count comes from the
 * header's byte length, and the depth adds two bytes per character.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SizedCharRecord extends RepeatNode {
  public SizedCharRecord(byte childCount, char depth) {
    super(childCount, depth, (char) TextEnums.RecordType.RT_CString.getValue());
    chars = null;
    length = 0;
  }

  @Override
  public int getDepth() {
    // For example, five characters add ten to the base depth.
    return super.getDepth() + length * 2;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
    // Integer division drops a trailing odd byte: a header length of 7 reads three characters.
    length = this.head.length / 2;
    chars = new char[length];
    return BinaryIo.readCharArray(reader, chars, length, true);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    return BinaryIo.writeCharArray(writer, chars, 0, length);
  }

  @Override
  public void onDealloc() {
    chars = null;
  }
  public char[] chars;
  public int length;
}
