/*
 * Reads and writes a header layout that follows TailRecord's fields: a char, two nested
 * sub-records, a packed flag word with a four-bit mode, a third nested sub-record, several ints
 * and chars, one int that packs two flags with a 30-bit count, and runs of reserved slots. The
 * constructor creates the three sub-records and onDealloc releases them, so readHeader and
 * writeHeader, which use them without null checks, are only usable before deallocation. Reserved
 * slots are skipped on read and written as zeros, keeping the two methods aligned field for field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HeaderRecord extends TailRecord {
  public char headerChar;
  public PatternRecord patternRecord; //null-able
  public Record10 rangeCondition; //null-able
  public byte headerMode;
  /**
   * Bits 1-4 of the flag word hold headerMode; these fields take bits 5-7 and 9-13, leaving bits
   * 0, 8, 14 and 15 written as zero and ignored on read.
   */
  public boolean
    headerFlagBit5,
    headerFlagBit6,
    headerFlagBit7,
    headerFlagBit9,
    headerFlagBit10,
    headerFlagBit11,
    headerFlagBit12,
    headerFlagBit13;
  public PackedHeader packedHeader; //null-able
  public int
    firstHeaderValue,
    secondHeaderValue,
    thirdHeaderValue;

  /**
   * packedCount shares one int with packedFlagBit0 and packedFlagBit1, stored above them in bits
   * 2-31.
   */
  public int packedCount,fourthHeaderValue;

  public boolean packedFlagBit0,packedFlagBit1;
  public char
    firstHeaderChar,
    secondHeaderChar;
  public int
    fifthHeaderValue,
    sixthHeaderValue;

  public char
    thirdHeaderChar,
    fourthHeaderChar,
    fifthHeaderChar,
    sixthHeaderChar;

  @Override
  public void onDealloc()
  {
    // Each check lets onDealloc run more than once: a cleared field is skipped on the next call.
    if (this.patternRecord != null) {
      this.patternRecord.release();
      this.patternRecord = null;
    }

    if (this.rangeCondition != null) {
      this.rangeCondition.release();
      this.rangeCondition = null;
    }

    if (this.packedHeader != null) {
      this.packedHeader.release();
      this.packedHeader = null;
    }
  }

  public boolean readHeader(ByteArrayReader in) {
    char flags;
    int packedFlags;
    boolean success = false;
    // Once success is false, the && skips the nested sub-record reads below, while the plain field
    // reads still run.
    success = super.readTail(in);

    this.headerChar = BinaryIo.readChar(in);
    success = success && this.patternRecord.readFrom(in);
    success = success && this.rangeCondition.readFrom(in);
    flags = BinaryIo.readChar(in);
    // Mask 0x1E takes bits 1-4, so headerMode comes back in the range 0 to 15.
    this.headerMode = (byte) ((flags & 0x1E) >>> 1);
    this.headerFlagBit5 = ((flags & (1 << 5)) != 0);
    this.headerFlagBit6 = ((flags & (1 << 6)) != 0);
    this.headerFlagBit7 = ((flags & (1 << 7)) != 0);
    this.headerFlagBit9 = ((flags & (1 << 9)) != 0);
    this.headerFlagBit10 = ((flags & (1 << 10)) != 0);
    this.headerFlagBit11 = ((flags & (1 << 11)) != 0);
    this.headerFlagBit12 = ((flags & (1 << 12)) != 0);
    this.headerFlagBit13 = ((flags & (1 << 13)) != 0);

    // This char matches the zero char writeHeader writes right after the flag word.
    BinaryIo.readChar(in); //skipped
    success = success && this.packedHeader.readFrom(in);

    this.firstHeaderValue = BinaryIo.readInt(in);
    this.secondHeaderValue = BinaryIo.readInt(in);
    this.thirdHeaderValue = BinaryIo.readInt(in);

    packedFlags = BinaryIo.readInt(in);
    this.packedFlagBit0 = ((packedFlags & 0x01) != 0);
    this.packedFlagBit1 = ((packedFlags & 0x02) != 0);
    // The shift is unsigned, so a word with bit 31 set still yields a non-negative count of at
    // most 2^30 - 1.
    this.packedCount = (packedFlags & 0xFFFFFFFC) >>> 2;
    
    // These seven ints and the char after them correspond to the zeros writeHeader writes in the
    // same places; their values are discarded.
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readInt(in); //skipped
    BinaryIo.readChar(in); //skipped
    this.fourthHeaderValue = BinaryIo.readInt(in);
    this.firstHeaderChar = BinaryIo.readChar(in);
    this.secondHeaderChar = BinaryIo.readChar(in);

    this.fifthHeaderValue = BinaryIo.readInt(in);
    this.sixthHeaderValue = BinaryIo.readInt(in);

    // Matches the single zero int written between sixthHeaderValue and thirdHeaderChar.
    BinaryIo.readInt(in); //skipped
    this.thirdHeaderChar = BinaryIo.readChar(in);
    this.fourthHeaderChar = BinaryIo.readChar(in);
    this.fifthHeaderChar = BinaryIo.readChar(in);
    this.sixthHeaderChar = BinaryIo.readChar(in);

    return success;
  }

  public boolean writeHeader(DataBlockWriter out) {
    boolean success = false;
    int flags = 0;
    // The tail fields are written first; if writeTail fails, headerChar and everything after it
    // are not written.
    success = writeTail(out) && BinaryIo.writeChar2(out, this.headerChar);
    success = success && this.patternRecord.matchesPattern(out);
    success = success && this.rangeCondition.writeTo(out);

    flags = 0;
    // For example headerMode 9 gives 9 << 1 = 18, or 0x12; a mode above 15 keeps only its low four
    // bits.
    flags |= (((int) this.headerMode) & 15) << 1;
    flags |= this.headerFlagBit5 ? 1 << 5 : 0;
    flags |= this.headerFlagBit6 ? 1 << 6 : 0;
    flags |= this.headerFlagBit7 ? 1 << 7 : 0;
    flags |= this.headerFlagBit9 ? 1 << 9 : 0;
    flags |= this.headerFlagBit10 ? 1 << 10 : 0;
    flags |= this.headerFlagBit11 ? 1 << 11 : 0;
    flags |= this.headerFlagBit12 ? 1 << 12 : 0;
    flags |= this.headerFlagBit13 ? 1 << 13 : 0;
    success = success && BinaryIo.writeChar2(out, (char) flags);

    success = success && BinaryIo.writeChar2(out, '\0');
    success = success && this.packedHeader.validate(out);
    success = success && BinaryIo.putInt(out, this.firstHeaderValue);
    success = success && BinaryIo.putInt(out, this.secondHeaderValue);
    success = success && BinaryIo.putInt(out, this.thirdHeaderValue);

    flags = 0;
    flags |= 0;
    flags |= this.packedFlagBit0 ? 1 : 0;
    flags |= this.packedFlagBit1 ? 2 : 0;
    // packedCount 5 with packedFlagBit0 set packs to (5 << 2) | 1 = 21; the 0x3fffffff mask drops
    // the two high bits that would not fit above the flags.
    flags |= (this.packedCount & 0x3fffffff) << 2;
    success = success && BinaryIo.putInt(out, flags);

    // Reserved zeros that readHeader skips; the count of ints and the char after them must stay
    // equal to the reads there.
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.putInt(out, 0);

    success = success && BinaryIo.writeChar2(out, '\0');
    
    success = success && BinaryIo.putInt(out, this.fourthHeaderValue);
    success = success && BinaryIo.writeChar2(out, this.firstHeaderChar);
    success = success && BinaryIo.writeChar2(out, this.secondHeaderChar);

    success = success && BinaryIo.putInt(out, this.fifthHeaderValue);
    success = success && BinaryIo.putInt(out, this.sixthHeaderValue);
    success = success && BinaryIo.putInt(out, 0);
    success = success && BinaryIo.writeChar2(out, this.thirdHeaderChar);
    success = success && BinaryIo.writeChar2(out, this.fourthHeaderChar);
    success = success && BinaryIo.writeChar2(out, this.fifthHeaderChar);
    success = success && BinaryIo.writeChar2(out, this.sixthHeaderChar);

    return success;
  }

  public HeaderRecord() {
    this.headerChar = 0;
    this.headerMode = 0;
    this.headerFlagBit5 = false;
    this.headerFlagBit6 = false;
    this.headerFlagBit7 = false;
    this.headerFlagBit9 = false;
    this.headerFlagBit10 = false;
    this.headerFlagBit11 = false;
    this.headerFlagBit12 = false;
    this.headerFlagBit13 = false;
    this.firstHeaderValue = 0;
    this.secondHeaderValue = 0;
    this.thirdHeaderValue = 0;

    this.packedFlagBit0 = false;
    this.packedFlagBit1 = false;
    this.packedCount=0;
  
    this.fourthHeaderValue = 0;
    this.firstHeaderChar = 0;
    this.secondHeaderChar = 0;

    this.fifthHeaderValue = 0;
    this.sixthHeaderValue = 0;

    this.thirdHeaderChar = 0;
    this.fourthHeaderChar = 0;
    this.fifthHeaderChar = 0;
    this.sixthHeaderChar = 0;

    this.patternRecord = new PatternRecord();
    this.rangeCondition = new Record10();
    this.packedHeader = new PackedHeader();
  }
}
