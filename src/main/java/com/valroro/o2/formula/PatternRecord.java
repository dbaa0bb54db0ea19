/*
 * Reads and writes a fixed-layout pattern record. The record holds a packed alignment and flag
 * character, two border characters, 101 pattern characters and 51 colour characters. The two
 * arrays are created in the constructor at exactly those sizes, because reading fills them in
 * place and writing emits the full length of each.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class PatternRecord extends RefCounted {

   public boolean readFrom(ByteArrayReader bar) {
      char flags = BinaryIo.readChar(bar);
      // Bit 0 is wrap, bits 1 to 2 are horizontal alignment, bits 3 to 4 are vertical alignment
      // and bit 5 is rotation. Bits 7 to 9 hold the indent and bit 10 is locked, while bit 6 is
      // dropped. For example, 0x193 gives wrap set, horizontal alignment 1, vertical alignment 2
      // and indent 3.
      wrapText = (flags & (int)1) != 0;
      horizAlign = (byte)((flags & (int)6) >>> 1);
      vertAlign = (byte)((flags & (int)24) >>> 3);
      rotated = (flags & (int)32) != 0;
      indent = (byte)((flags & (int)896) >>> 7);
      locked = (flags & (int)0x400) != 0;
      borderLeft = BinaryIo.readChar(bar);
      borderRight = BinaryIo.readChar(bar);
      // The arrays must already exist at these sizes, so the record cannot be read after onDealloc
      // has cleared them.
      BinaryIo.readCharArray(bar, patternBits, 101, true);
      BinaryIo.readCharArray(bar, colorBits, 51, true);
      return true;
   }

   public boolean matchesPattern(DataBlockWriter dbw) {
      int flags = (wrapText ? (int)1 : 0) << 0 | ((horizAlign & (int)3) << 1) | ((vertAlign & (int)3) << 3) | (rotated ? (int)32 : 0) | ((indent & (int)7) << 7) | (locked ? (int)0x400 : 0);
      return BinaryIo.writeChar2(dbw, (char)flags) && BinaryIo.writeChar2(dbw, borderLeft) && BinaryIo.writeChar2(dbw, borderRight) && BinaryIo.writeChars(dbw, patternBits, 0, 101) && BinaryIo.writeChars(dbw, colorBits, 0, 51);
   }

   public PatternRecord() {
      wrapText = false;
      horizAlign = 0;
      vertAlign = 0;
      rotated = false;
      indent = 0;
      locked = false;
      borderLeft = (char)0;
      borderRight = (char)0;
      patternBits = new char[101];
      // 17 * 3 equals the 51 characters that readFrom and matchesPattern use for the colour array.
      colorBits = new char[17 * 3];
      ByteArrays.clearChars(patternBits, 101);
      ByteArrays.clearChars(colorBits, 17 * 3);
   }

   @Override
   public void onDealloc() {
      patternBits = null;
      colorBits = null;
   }

   public boolean wrapText = false;
   public byte horizAlign = 0;
   public byte vertAlign = 0;
   public boolean rotated = false;
   public byte indent = 0;
   public boolean locked = false;
   public char borderLeft = (char)0;
   public char borderRight = (char)0;
   public char[] patternBits = null;
   public char[] colorBits = null;
}
