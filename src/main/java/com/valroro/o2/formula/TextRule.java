/*
 * Reads, writes and sizes one serialized rule record: a mode byte, then an EncodedFormula, then an
 * 8-byte threshold double. The double is present only when the formula's code is 0 and the mode is
 * neither 2 nor 3. The read, write and size methods each test that same condition, so the three
 * must change together.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextRule extends FormatRule {

  public EncodedFormula matcher = null;
  protected byte mode = 0;
  protected double threshold = 0d;

  public byte getMode() {
    return mode;
  }

  public void setMode(byte value) {
    mode = value;
  }

  public void setThreshold(double value) {
    threshold = value;
  }

  public boolean matchesCell(LittleEndianReader reader) {
    byte mode = BinaryIo.readByte(reader);
    setMode(mode);
    boolean flag = matcher.loadFrom(reader);
    if (flag && matcher.getCode() == 0 && mode != 2 && mode != 3)
      setThreshold(BinaryIo.cursorDouble(reader));
    return flag;
  }

  public boolean matchesValue(PaddingWriter writer) {
    byte mode = getMode();
    boolean flag = BinaryIo.writeByte(writer, mode) && matcher.matchesFormat(writer);
    if (matcher.getCode() == 0 && mode != 2 && mode != 3)
      flag = flag && BinaryIo.writeDouble(writer,getThreshold());
    return flag;
  }

  public boolean applyStyle(CharRange r, char sheetID, char cfId) {
    matcher.matchRange(r, sheetID, cfId);
    return true;
  }

  public double getThreshold() {
    return threshold;
  }

  @Override
  public int estimateSize() {
    // One byte for the mode plus the formula size, plus 8 when the double is present; e.g. code 0
    // and mode 1 adds 8.
    int flag = matcher.totalSize() + 1;
    byte mode = getMode();
    if (matcher.getCode() == 0 && mode != 2 && mode != 3)
      flag += 8;
    return flag;
  }

  @Override
  public void onDealloc() {
    if (matcher != null) {
      matcher.release();
      matcher = null;
    }
  }

  public TextRule() {
    matcher = new EncodedFormula();
  }

}
