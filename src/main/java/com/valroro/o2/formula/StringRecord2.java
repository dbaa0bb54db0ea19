/*
 * Reads a length-prefixed run of 16-bit chars and exposes them as a TextString. byteCount holds
 * the byte length, so the character count is half of it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

class StringRecord2 extends RefCounted {
  public StringRecord2() {
    byteCount = 0;
    chars = null;
  }

  @Override
  public void onDealloc() {
    chars = null;
  }

  public TextString getText() {
    // Decodes byteCount / 2 chars, which matches the array size readChars allocates.
    return BinaryIo.decodeChars(chars, 0, byteCount / 2);
  }

  public boolean readChars(ByteArrayReader reader) {
    byteCount = BinaryIo.readLength(reader);
    // An out-of-range length leaves an empty array and a zero count, and fails without reading any
    // characters.
    if (byteCount < 0 || byteCount > RecordLimits.maxLength) {
      byteCount = 0;
      chars = new char[0];
      return false;
    }
    char[] array = chars = new char[byteCount / 2];
    boolean matches = BinaryIo.readCharArray(reader, array, byteCount / 2, true);
    // skip padding when the character count is odd
    reader.advance(byteCount / 2 % 2 != 0 ? 2 : 0);
    return matches;
  }

  public int byteCount;
  public char[] chars;
}
