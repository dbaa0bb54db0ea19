/*
 * Serializes a block of thirteen flags, a three-bit mode, four char values and nine int counts
 * after the fields of ParagraphProps. writeFields writes the base record, a reserved zero int, one
 * packed char flag word, then the chars and counts; readFields reads the same sequence back and
 * discards the reserved int. ExtraRecord calls both methods before its own fields, so any change
 * to this sequence shifts everything written after it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlagRecord extends ParagraphProps {
  /**
   * Packed into the flag word as bits 0-7 for the first eight and bits 11-15 for the other five,
   * with flagMode between them.
   */
  public boolean
    firstFlag,
    secondFlag,
    thirdFlag,
    fourthFlag,
    fifthFlag,
    sixthFlag,
    seventhFlag,
    eighthFlag,
    ninthFlag,
    tenthFlag,
    eleventhFlag,
    twelfthFlag,
    thirteenthFlag;

  /**
   * Occupies bits 8-10 of the flag word, so values above 7 lose their high bits on write.
   */
  public byte flagMode;

  public char
    charOne,
    charTwo,
    charThree,
    charFour;

  public int
    firstCount,
    secondCount,
    thirdCount,
    fourthCount,
    fifthCount,
    sixthCount,
    seventhCount,
    eighthCount,
    ninthCount;

  /**
   * No owned sub-records, so nothing is released here.
   */
  @Override
  public void onDealloc()
  {
  }

  public boolean writeFields(DataBlockWriter flagsArray) {
    boolean success = false;
    // writeTo is the inherited writer for the base fields; if it fails, the reserved int and every
    // later write are skipped by the && chain.
    success = writeTo(flagsArray) && BinaryIo.putInt(flagsArray, (int) (0));
    // reserved, always written as 0
    int flags = 0;
    flags |= this.firstFlag ? 1 : 0;
    flags |= this.secondFlag ? 2 : 0;
    flags |= this.thirdFlag ? 4 : 0;
    flags |= this.fourthFlag ? 8 : 0;
    flags |= this.fifthFlag ? 16 : 0;
    flags |= this.sixthFlag ? 32 : 0;
    flags |= this.seventhFlag ? 64 : 0;
    flags |= this.eighthFlag ? 128 : 0;
    // For example flagMode 5 becomes 5 << 8, or 0x500, leaving bits 11-15 free for the remaining
    // flags.
    flags |= (((int) this.flagMode) & 7) << 8;
    flags |= this.ninthFlag ? 1 << 11 : 0;
    flags |= this.tenthFlag ? 1 << 12 : 0;
    flags |= this.eleventhFlag ? 1 << 13 : 0;
    flags |= this.twelfthFlag ? 1 << 14 : 0;
    flags |= this.thirteenthFlag ? 1 << 15 : 0;
    // Every bit set above lies in 0-15, so the cast to char loses none of them.
    success = success && BinaryIo.writeChar2(flagsArray, (char) (flags));

    success = success && BinaryIo.writeChar2(flagsArray, this.charOne);
    success = success && BinaryIo.writeChar2(flagsArray, this.charTwo);
    success = success && BinaryIo.writeChar2(flagsArray, this.charThree);
    success = success && BinaryIo.writeChar2(flagsArray, this.charFour);

    success = success && BinaryIo.putInt(flagsArray, this.firstCount);
    success = success && BinaryIo.putInt(flagsArray, this.secondCount);
    success = success && BinaryIo.putInt(flagsArray, this.thirdCount);
    success = success && BinaryIo.putInt(flagsArray, this.fourthCount);
    success = success && BinaryIo.putInt(flagsArray, this.fifthCount);
    success = success && BinaryIo.putInt(flagsArray, this.sixthCount);
    success = success && BinaryIo.putInt(flagsArray, this.seventhCount);
    success = success && BinaryIo.putInt(flagsArray, this.eighthCount);
    success = success && BinaryIo.putInt(flagsArray, this.ninthCount);
    return success;
  }

  public boolean readFields(ByteArrayReader flagsArray) {
    char flags;
    boolean success = false;
    // success reflects only this base read; the field reads that follow cannot turn it false.
    success = super.readFrom(flagsArray);
    BinaryIo.readInt(flagsArray); // reserved

    flags = BinaryIo.readChar(flagsArray);
    this.firstFlag = ((flags & 1) != 0);
    this.secondFlag = ((flags & 2) != 0);
    this.thirdFlag = ((flags & 4) != 0);
    this.fourthFlag = ((flags & 8) != 0);
    this.fifthFlag = ((flags & 16) != 0);
    this.sixthFlag = ((flags & 32) != 0);
    this.seventhFlag = ((flags & 64) != 0);
    this.eighthFlag = ((flags & 128) != 0);
    // Mask 0x700 selects bits 8-10 and the shift returns a value from 0 to 7.
    this.flagMode = (byte) ((flags & 0x700) >>> 8);
    this.ninthFlag = ((flags & (1 << 11)) != 0);
    this.tenthFlag = ((flags & (1 << 12)) != 0);
    this.eleventhFlag = ((flags & (1 << 13)) != 0);
    this.twelfthFlag = ((flags & (1 << 14)) != 0);
    this.thirteenthFlag = ((flags & (1 << 15)) != 0);

    // The chars and counts are read in the same order writeFields writes them.
    this.charOne = BinaryIo.readChar(flagsArray);
    this.charTwo = BinaryIo.readChar(flagsArray);
    this.charThree = BinaryIo.readChar(flagsArray);
    this.charFour = BinaryIo.readChar(flagsArray);
    this.firstCount = BinaryIo.readInt(flagsArray);
    this.secondCount = BinaryIo.readInt(flagsArray);
    this.thirdCount = BinaryIo.readInt(flagsArray);
    this.fourthCount = BinaryIo.readInt(flagsArray);
    this.fifthCount = BinaryIo.readInt(flagsArray);
    this.sixthCount = BinaryIo.readInt(flagsArray);
    this.seventhCount = BinaryIo.readInt(flagsArray);
    this.eighthCount = BinaryIo.readInt(flagsArray);
    this.ninthCount = BinaryIo.readInt(flagsArray);

    return success;
  }

  public FlagRecord() {
    this.firstFlag = false;
    this.secondFlag = false;
    this.thirdFlag = false;
    this.fourthFlag = false;
    this.fifthFlag = false;
    this.sixthFlag = false;
    this.seventhFlag = false;
    this.eighthFlag = false;
    this.flagMode = 0;
    this.ninthFlag = false;
    this.tenthFlag = false;
    this.eleventhFlag = false;
    this.twelfthFlag = false;
    this.thirteenthFlag = false;

    this.charOne = 0;
    this.charTwo = 0;
    this.charThree = 0;
    this.charFour = 0;
    this.firstCount = 0;
    this.secondCount = 0;
    this.thirdCount = 0;
    this.fourthCount = 0;
    this.fifthCount = 0;
    this.sixthCount = 0;
    this.seventhCount = 0;
    this.eighthCount = 0;
    this.ninthCount = 0;
  }
}
