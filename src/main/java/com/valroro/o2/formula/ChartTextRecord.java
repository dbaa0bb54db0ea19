/*
 * Holds a fixed-layout record of two 16-bit values, two nested values, a one-byte position code
 * and a reserved byte, and moves it between the binary reader and writer. parseBytes and
 * writeBytes walk the fields in the same order, and length must agree with what writeBytes emits:
 * 4 bytes for the two chars, each nested value's estimate, then one byte each for the position and
 * the reserved zero. The nested objects are created in the constructor and set to null in
 * onDealloc, so length, parseBytes and writeBytes must not run after it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.XlsEnums.RevisionTextPosition;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ChartTextRecord extends FormatRule {

  public char firstRow = 0;

  public char firstCol = 0;

  public CharValueRecord fontStyle = null;

  public CharValueField borderData = null;

  /**
   * Default position; it is also what fromValue returns when a read byte matches none of the four
   * codes.
   */
  public RevisionTextPosition textPosition = RevisionTextPosition.REVTPNNBOTRIGHT;

  /* FormatRule overrides */
  @Override
  public int length(final FormatChar context) {
    int result = 4;
    result += fontStyle.estimateSize();
    result += borderData.estimateSize();
    result += 1;
    result += 1;
    return result;
  }

  @Override
  public boolean parseBytes(final FormatChar context, final LittleEndianReader data, final int bufferSize) {
    boolean result = false;
    firstRow = BinaryIo.readChar2(data);
    firstCol = BinaryIo.readChar2(data);
    result = true;
    // Each && skips the remaining nested reads after the first failure, but the position byte
    // below is still read regardless.
    result = result && fontStyle.readValue(data);
    result = result && borderData.readValue(data);
    // An unknown byte maps to REVTPNNBOTRIGHT, so a read value of 9 is written back as 0.
    textPosition = RevisionTextPosition.fromValue(BinaryIo.readByte(data));
    // skip the reserved byte
    data.advance(1);
    return result;
  }

  @Override
  public boolean writeBytes(final FormatChar context, final PaddingWriter data) {
    boolean result = false;
    result = BinaryIo.writeChar2(data, firstRow);
    result = result && BinaryIo.writeChar2(data, firstCol);
    result = result && fontStyle.writeValue(data);
    result = result && borderData.writeValue(data);
    result = result && BinaryIo.writeByte(data, (byte) textPosition.getValue());
    // Reserved byte is written as zero, matching the single byte parseBytes skips.
    result = result && BinaryIo.writeByte(data, (byte) 0);
    return result;
  }

  public ChartTextRecord() {
    super();
    firstRow = 0;
    firstCol = 0;
    fontStyle = new CharValueRecord();
    borderData = new CharValueField();
    textPosition = RevisionTextPosition.REVTPNNBOTRIGHT;
  }

  @Override
  public void onDealloc() {
    if (fontStyle != null) {
      fontStyle.release();
      fontStyle = null;
    }
    if (borderData != null) {
      borderData.release();
      borderData = null;
    }
  }

}
