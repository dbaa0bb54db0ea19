/*
 * Encodes a string as a two-byte character count, a flags byte whose bit 0 marks two bytes per
 * character, and the raw character bytes. readData and writeData use that layout, estimateSize
 * reports 3 plus the data size, and canAdopt compares count, width and data bytes. loadFrom fills
 * it from a TextString and always marks it two bytes wide.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class UnicodeStringRecord extends FormatRule {

  public char charCount = 0;

  public boolean highByte = false;

  public byte[] charData = null;

  /* FormatRule overrides */
  @Override
  public boolean canAdopt(final FormatRule format) {
    boolean result = super.canAdopt(format);
    final UnicodeStringRecord string = (UnicodeStringRecord) format;
    result = result && (charCount == string.charCount);
    // Example: 5 characters with highByte set gives 10 bytes to compare.
    final int dataSize = charCount * (highByte ? 2 : 1);
    // Width must match too, since dataSize above uses only this record's width.
    result = result && (highByte == string.highByte);
    result = result && 0 == ByteArrays.compare(charData, string.charData, dataSize);
    return result;
  }

  public UnicodeStringRecord() {
    charCount = 0;
    highByte = false;
    charData = null;
  }

  @Override
  public int estimateSize() {
    // character count, flags byte, then one or two bytes per character
    final int dataSize = charCount * (highByte ? 2 : 1);
    return 3 + dataSize;
  }

  @Override
  public void onDealloc() {
    charData = null;
  }

  public void loadFrom(final TextString text) {
    charData = null;
    // The cast keeps only the low 16 bits, so the text length must fit in a char.
    charCount = (char) BinaryIo.lengthOf(text);
    // Set to true here, so toBytes is expected to yield two bytes per character for writeData.
    highByte = true;
    charData = BinaryIo.toBytes(text);
  }

  public boolean readData(final LittleEndianReader reader) {
    boolean result = false;
    charCount = BinaryIo.readChar2(reader);
    byte bits = BinaryIo.readByte(reader);
    // Only bit 0 is kept; other flag bits are dropped and written back as zero.
    highByte = 0 != (bits & 1);
    // Example: count 3 with bit 0 clear reads 3 bytes; with it set, 6.
    final int dataLength = charCount * (highByte ? 2 : 1);
    charData = new byte[dataLength];
    result = BinaryIo.readBytes(reader, charData, 0, dataLength, true);
    return result;
  }

  public boolean writeData(final PaddingWriter writer) {
    boolean result = false;
    result = BinaryIo.writeChar2(writer, charCount);
    byte bits = (byte) 0;
    bits |= (byte) (highByte ? 1 : 0);
    result = result && BinaryIo.writeByte(writer, bits);
    final int dataSize = charCount * (highByte ? 2 : 1);
    // charData must hold at least dataSize bytes here.
    result = result && BinaryIo.readFully(writer, charData, 0, dataSize);
    return result;
  }

}
