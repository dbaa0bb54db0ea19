/*
 * Holds a cell-format record: six flags packed into one 16-bit word, several 16-bit indexes, three
 * single bytes, a reserved byte and a trailing StringRecord. parseBytes and writeBytes follow the
 * same field order, and length counts 14 fixed bytes plus the nested record's estimate. canAdopt
 * compares every field and the nested record, onAttach copies them all with a deep copy of the
 * nested record, and configure sets a subset for a new format. protection starts null, so
 * parseBytes, onAttach or configure must run before writeBytes, length or canAdopt.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class XfRecord extends FormatRule {

  public char fontIndex = 0;

  public boolean styleFlag = false;

  public boolean hiddenFlag = false;

  public boolean wrapFlag = false;

  public boolean shrinkFlag = false;

  public boolean rotatedFlag = false;

  public boolean mergedFlag = false;

  public char numFormatIndex = 0;

  /**
   * configure stores 700 when bold and 400 otherwise; parseBytes keeps whatever 16-bit value was
   * read.
   */
  public char fontWeight = 0;

  public char fillIndex = 0;

  /**
   * configure stores 1 or 0; a read byte is kept as is, so other values survive a round trip.
   */
  public byte italic = 0;

  public byte underline = 0;

  public byte escapement = 0;

  /**
   * Created by parseBytes and configure, copied by onAttach and released in onDealloc; null until
   * one of the first three runs.
   */
  public StringRecord protection = null;

  /* FormatRule overrides */
  @Override
  public boolean parseBytes(final FormatChar context, final LittleEndianReader data, final int bufferSize) {
    boolean result = false;
    fontIndex = BinaryIo.readChar2(data);
    final char flags = BinaryIo.cursorChar(data);
    // Bit values 2, 8, 16, 32, 64 and 128 each map to one flag; bits 1, 4 and anything above 128
    // are not kept, so writeBytes writes them as zero.
    styleFlag = (flags & 2) != 0;
    hiddenFlag = (flags & 8) != 0;
    wrapFlag = (flags & 16) != 0;
    shrinkFlag = (flags & 32) != 0;
    rotatedFlag = (flags & 64) != 0;
    mergedFlag = (flags & 128) != 0;
    numFormatIndex = BinaryIo.readChar2(data);
    fontWeight = BinaryIo.readChar2(data);
    fillIndex = BinaryIo.readChar2(data);
    italic = BinaryIo.readByte(data);
    underline = BinaryIo.readByte(data);
    escapement = BinaryIo.readByte(data);
    // skip the reserved byte
    data.advance(1);
    protection = new StringRecord();
    // The method's result reflects only this nested read, since the fixed-field reads above return
    // no status.
    result = protection.readFrom(data);
    return result;
  }

  @Override
  public boolean writeBytes(final FormatChar context, final PaddingWriter data) {
    boolean result = BinaryIo.writeCharAlt(data, fontIndex);
    // Example: wrapFlag and mergedFlag set give 16 | 128 = 144.
    final char flags = (char) (
        (char) (styleFlag ? 2 : 0) |
        (char) (hiddenFlag ? 8 : 0) |
        (char) (wrapFlag ? 16 : 0) |
        (char) (shrinkFlag ? 32 : 0) |
        (char) (rotatedFlag ? 64 : 0) |
        (char) (mergedFlag ? 128 : 0)
    );
    result = result && BinaryIo.writeCharAlt(data, flags);
    result = result && BinaryIo.writeCharAlt(data, numFormatIndex);
    result = result && BinaryIo.writeCharAlt(data, fontWeight);
    result = result && BinaryIo.writeCharAlt(data, fillIndex);
    result = result && BinaryIo.writeByte(data, italic);
    result = result && BinaryIo.writeByte(data, underline);
    result = result && BinaryIo.writeByte(data, escapement);
    // Reserved byte written as zero, matching the byte parseBytes skips.
    result = result && BinaryIo.writeByte(data, (byte) 0);
    result = result && protection.writeTo(data);
    return result;
  }

  @Override
  public boolean canAdopt(final FormatRule format) {
    boolean result = super.canAdopt(format);
    // Callers must pass an XfRecord; any other type throws ClassCastException here.
    final XfRecord xf = (XfRecord) format;
    result = result && (fontIndex == xf.fontIndex);
    result = result && (styleFlag == xf.styleFlag);
    result = result && (hiddenFlag == xf.hiddenFlag);
    result = result && (wrapFlag == xf.wrapFlag);
    result = result && (shrinkFlag == xf.shrinkFlag);
    result = result && (rotatedFlag == xf.rotatedFlag);
    result = result && (mergedFlag == xf.mergedFlag);
    result = result && (numFormatIndex == xf.numFormatIndex);
    result = result && (fontWeight == xf.fontWeight);
    result = result && (fillIndex == xf.fillIndex);
    result = result && (italic == xf.italic);
    result = result && (underline == xf.underline);
    result = result && (escapement == xf.escapement);
    result = result && protection.canAdopt(xf.protection);
    return result;
  }

  @Override
  public int length(final FormatChar context) {
    // Five 16-bit fields (10 bytes) plus italic, underline, escapement and the reserved byte (4
    // bytes).
    int result = 14;
    result += protection.estimateSize();
    return result;
  }

  public XfRecord() {
    fontIndex = 0;
    styleFlag = false;
    hiddenFlag = false;
    wrapFlag = false;
    shrinkFlag = false;
    rotatedFlag = false;
    mergedFlag = false;
    numFormatIndex = 0;
    fontWeight = 0;
    fillIndex = 0;
    italic = 0;
    underline = 0;
    escapement = 0;
    protection = null;
  }

  @Override
  public void onAttach(final FormatRule format) {
    super.onAttach(format);
    final XfRecord xf = (XfRecord) format;
    fontIndex = xf.fontIndex;
    styleFlag = xf.styleFlag;
    hiddenFlag = xf.hiddenFlag;
    wrapFlag = xf.wrapFlag;
    shrinkFlag = xf.shrinkFlag;
    rotatedFlag = xf.rotatedFlag;
    mergedFlag = xf.mergedFlag;
    numFormatIndex = xf.numFormatIndex;
    fontWeight = xf.fontWeight;
    fillIndex = xf.fillIndex;
    italic = xf.italic;
    underline = xf.underline;
    escapement = xf.escapement;
    // Copied through deepCopy rather than sharing the reference, so each record releases its own
    // object in onDealloc; the source's protection must be non-null.
    protection = (StringRecord) xf.protection.deepCopy();
  }

  public void configure(final boolean bold, final boolean fontFlag, final boolean italic,
      final char fontId, final TextString text) {
    // Leaves the other flags, numFormatIndex, fillIndex, underline and escapement unchanged.
    fontWeight = bold ? (char) 700 : (char) 400;
    styleFlag = fontFlag;
    this.italic = (byte) (italic ? 1 : 0);
    fontIndex = fontId;
    // Replaces protection with a new record holding text.
    protection = new StringRecord();
    protection.setText(text);
  }

  @Override
  public void onDealloc() {
    if (protection != null) {
      protection.release();
      protection = null;
    }
  }

  @Override
  public FormatRule newInstance() {
    return new XfRecord();
  }

}
