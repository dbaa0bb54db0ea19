/*
 * Adds a second group of flags, a three-bit mode and several plain values after the fields that
 * FlagRecord serializes, and converts them to and from a binary stream. writeExtra and readExtra
 * first run the base class's writeFields or readFields, then handle this class's part in one fixed
 * order, so the two methods must change together to keep the layout matching. PayloadRecord builds
 * on this by calling them before its own fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtraRecord extends FlagRecord {
  /**
   * Each of these maps to one bit of two packed words: the extraFlag fields to bits 0-8 and 10-12
   * of an int, the optionFlag fields to bits 0-3 and 7 of a char word. Bit 9 of the int has no
   * field, so it is written as 0 and dropped on read.
   */
  public boolean
    extraFlagBit0,
    extraFlagBit1,
    extraFlagBit2,
    extraFlagBit3,
    extraFlagBit4,
    extraFlagBit5,
    extraFlagBit6,
    extraFlagBit7,
    extraFlagBit8,
    extraFlagBit10,
    extraFlagBit11,
    extraFlagBit12,
    optionFlagBit0,
    optionFlagBit1,
    optionFlagBit2,
    optionFlagBit3,
    optionFlagBit7;

  /**
   * Kept in bits 4-6 of the option word, so only its low three bits survive a write and read; a
   * value of 9 is written as 1.
   */
  public byte extraMode;

  public int
    firstExtraValue,
    secondExtraValue,
    thirdExtraValue;

  public byte extraByte;

  public char extraChar;

  /**
   * Owns no sub-records, so there is nothing to release.
   */
  @Override
  public void onDealloc()
  {
  }

  public boolean writeExtra(DataBlockWriter out) {
    // The base fields come first; once any write fails, the && chain skips every later write and
    // the method returns false.
    boolean success = writeFields(out);

    int flags = 0;
    flags |= this.extraFlagBit0 ? 1 : 0;
    flags |= this.extraFlagBit1 ? 2 : 0;
    flags |= this.extraFlagBit2 ? 4 : 0;
    flags |= this.extraFlagBit3 ? 8 : 0;
    flags |= this.extraFlagBit4 ? 16 : 0;
    flags |= this.extraFlagBit5 ? 32 : 0;
    flags |= this.extraFlagBit6 ? 64 : 0;
    flags |= this.extraFlagBit7 ? 128 : 0;
    flags |= this.extraFlagBit8 ? 256 : 0;
    flags |= this.extraFlagBit10 ? 1024 : 0;
    flags |= this.extraFlagBit11 ? 2048 : 0;
    flags |= this.extraFlagBit12 ? 4096 : 0;
    success = success && BinaryIo.putInt(out, flags);

    char flags2 = 0;
    flags2 |= this.optionFlagBit0 ? 1 : 0;
    flags2 |= this.optionFlagBit1 ? 2 : 0;
    flags2 |= this.optionFlagBit2 ? 4 : 0;
    flags2 |= this.optionFlagBit3 ? 8 : 0;
    // With the default extraMode of 3 this adds 3 << 4, or 0x30, to the word.
    flags2 |= (((int) this.extraMode) & 7) << 4;
    flags2 |= this.optionFlagBit7 ? 1 << 7 : 0;
    success = success && BinaryIo.writeChar2(out, (char) (flags2));
    success = success && BinaryIo.putInt(out, this.firstExtraValue);
    success = success && BinaryIo.putInt(out, this.secondExtraValue);
    success = success && BinaryIo.putInt(out, this.thirdExtraValue);
    success = success && BinaryIo.writeByte(out, this.extraByte);
    success = success && BinaryIo.writeByte(out, (byte) 0); //padding
    success = success && BinaryIo.writeChar2(out, this.extraChar);

    return success;
  }

  public boolean readExtra(ByteArrayReader in) {
    int flags;
    char flags2;
    boolean success = false;
    // Only the base read decides the result; the values read below never change success.
    success = super.readFields(in);

    flags = (BinaryIo.readInt(in));
    this.extraFlagBit0 = ((flags & 1) != 0);
    this.extraFlagBit1 = ((flags & 2) != 0);
    this.extraFlagBit2 = ((flags & 4) != 0);
    this.extraFlagBit3 = ((flags & 8) != 0);
    this.extraFlagBit4 = ((flags & 16) != 0);
    this.extraFlagBit5 = ((flags & 32) != 0);
    this.extraFlagBit6 = ((flags & 64) != 0);
    this.extraFlagBit7 = ((flags & 128) != 0);
    this.extraFlagBit8 = ((flags & 1 << 8) != 0);
    this.extraFlagBit10 = ((flags & 1 << 10) != 0);
    this.extraFlagBit11 = ((flags & 1 << 11) != 0);
    this.extraFlagBit12 = ((flags & 1 << 12) != 0);

    flags2 = BinaryIo.readChar(in);
    this.optionFlagBit0 = ((flags2 & 1) != 0);
    this.optionFlagBit1 = ((flags2 & 2) != 0);
    this.optionFlagBit2 = ((flags2 & 4) != 0);
    this.optionFlagBit3 = ((flags2 & 8) != 0);
    // Mask 0x70 takes bits 4-6 back down to the range 0 to 7, undoing the shift in writeExtra.
    this.extraMode = (byte) ((flags2 & 0x70) >>> 4);
    this.optionFlagBit7 = ((flags2 & 1 << 7) != 0);

    this.firstExtraValue = BinaryIo.readInt(in);
    this.secondExtraValue = BinaryIo.readInt(in);
    this.thirdExtraValue = BinaryIo.readInt(in);
    this.extraByte = BinaryIo.readByte(in);
    BinaryIo.readByte(in); // padding
    this.extraChar = BinaryIo.readChar(in);

    return success;
  }

  public ExtraRecord() {
    this.extraFlagBit0 = false;
    this.extraFlagBit1 = false;
    this.extraFlagBit2 = false;
    this.extraFlagBit3 = false;
    this.extraFlagBit4 = false;
    this.extraFlagBit5 = false;
    this.extraFlagBit6 = false;
    this.extraFlagBit7 = false;
    this.extraFlagBit8 = false;
    this.extraFlagBit10 = false;
    this.extraFlagBit11 = false;
    this.extraFlagBit12 = false;
    this.optionFlagBit0 = false;
    this.optionFlagBit1 = false;
    this.optionFlagBit2 = false;
    this.optionFlagBit3 = false;
    this.extraMode = 3;
    this.optionFlagBit7 = false;

    this.firstExtraValue = 0;
    this.secondExtraValue = 0;
    this.thirdExtraValue = 0;
    this.extraByte = 0;
    this.extraChar = 0;
  }
}
