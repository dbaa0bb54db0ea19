/*
 * Record of three inherited 2-byte characters plus a 2-byte flags word, which holds either a
 * boolean or a tagged error value; the four fields are read and written in that order as 8 bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.XlsEnums.BoolErrorValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlagsRecord7 extends CharTripleRecord {
  // Low byte holds the boolean or error value; bit 0x100 marks an error value.
  public char flags = '\0';

  public FlagsRecord7() {
    this.flags = '\0';
  }

  public boolean isTrueFlag() {
    // Checks only the low byte, so the result is meaningful only when isPlain is true.
    return (char) (this.flags & 0xFF) == 1;
  }

  public BoolErrorValue getErrorValue() {
    return BoolErrorValue.fromValue((int) this.flags & 0xFF);
  }

  public void setErrorValue(BoolErrorValue flags) {
    // Sets the error bit; for example, a getValue of 0x07 is stored as 0x107.
    this.flags = (char) (flags.getValue() | 0x100);
  }

  public void setFlag(boolean value) {
    // Clears the error bit along with any earlier value.
    this.flags = (char) (value ? 1 : 0);
  }

  public boolean isPlain() {
    return (this.flags & 256) == 0;
  }

  @Override
  public int length(FormatChar version) {
    // Four 2-byte fields, whatever the version.
    return 8;
  }

  @Override
  public boolean parseBytes(FormatChar pUid, LittleEndianReader in, int varId) {
    this.setFirstChar(BinaryIo.readChar2(in));
    this.setSecondChar(BinaryIo.readChar2(in));
    this.setThirdChar(BinaryIo.readChar2(in));
    this.flags = BinaryIo.readChar2(in);
    return true;
  }

  @Override
  public boolean writeBytes(FormatChar pName, PaddingWriter writer) {
    return BinaryIo.writeChar2(writer, this.getFirstChar()) && BinaryIo.writeChar2(writer, this.getSecondChar()) && BinaryIo.writeChar2(writer, this.getThirdChar()) && BinaryIo.writeChar2(writer, this.flags);
  }

  @Override
  public void onDealloc() {
  }
}
