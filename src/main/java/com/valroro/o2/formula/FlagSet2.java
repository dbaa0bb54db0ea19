/*
 * Extends the two-char flag layout of ExtendedFlagSet with three further parts: a 32-bit word
 * holding thirty-two bitFlagN booleans, a word whose lowest bit is extraFlag, and five reserved
 * words. packCharFlags writes, in order, the base char, the extension char, the bit word, the
 * extra word and five zeros. unpackCharFlags reads the same sequence, keeping the extra word's
 * lowest bit and discarding the reserved words. Reading and writing must stay in step, since each
 * field's position depends on everything before it; adding or removing a word on one side only
 * would shift every later read.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagSet2 extends ExtendedFlagSet {
  public boolean bitFlag0 = false;
  public boolean bitFlag1 = false;
  public boolean bitFlag2 = false;
  public boolean bitFlag3 = false;
  public boolean bitFlag4 = false;
  public boolean bitFlag5 = false;
  public boolean bitFlag6 = false;
  public boolean bitFlag7 = false;
  public boolean bitFlag8 = false;
  public boolean bitFlag9 = false;
  public boolean bitFlag10 = false;
  public boolean bitFlag11 = false;
  public boolean bitFlag12 = false;
  public boolean bitFlag13 = false;
  public boolean bitFlag14 = false;
  public boolean bitFlag15 = false;
  public boolean bitFlag16 = false;
  public boolean bitFlag17 = false;
  public boolean bitFlag18 = false;
  public boolean bitFlag19 = false;
  public boolean bitFlag20 = false;
  public boolean bitFlag21 = false;
  public boolean bitFlag22 = false;
  public boolean bitFlag23 = false;
  public boolean bitFlag24 = false;
  public boolean bitFlag25 = false;
  public boolean bitFlag26 = false;
  public boolean bitFlag27 = false;
  public boolean bitFlag28 = false;
  public boolean bitFlag29 = false;
  public boolean bitFlag30 = false;
  public boolean bitFlag31 = false;
  public boolean extraFlag = false;

  @Override
  public boolean packCharFlags(DataBlockWriter o) {
    // The chain short-circuits: if an earlier write fails, nothing after it is written and false
    // is returned. bitFlag31 uses Integer.MIN_VALUE because the bit of value 2 to the 31 is the
    // sign bit of an int, so with every flag set the word is -1.
    boolean flag =
        super.packCharFlags(o)
            && BinaryIo.putInt(
                o,
                (this.bitFlag0 ? 1 : 0)
                    | (this.bitFlag1 ? 2 : 0)
                    | (this.bitFlag2 ? 4 : 0)
                    | (this.bitFlag3 ? 8 : 0)
                    | (this.bitFlag4 ? 16 : 0)
                    | (this.bitFlag5 ? 32 : 0)
                    | (this.bitFlag6 ? 64 : 0)
                    | (this.bitFlag7 ? 128 : 0)
                    | (this.bitFlag8 ? 256 : 0)
                    | (this.bitFlag9 ? 512 : 0)
                    | (this.bitFlag10 ? 1024 : 0)
                    | (this.bitFlag11 ? 2048 : 0)
                    | (this.bitFlag12 ? 4096 : 0)
                    | (this.bitFlag13 ? 8192 : 0)
                    | (this.bitFlag14 ? 16384 : 0)
                    | (this.bitFlag15 ? 32768 : 0)
                    | (this.bitFlag16 ? 65536 : 0)
                    | (this.bitFlag17 ? 131072 : 0)
                    | (this.bitFlag18 ? 262144 : 0)
                    | (this.bitFlag19 ? 524288 : 0)
                    | (this.bitFlag20 ? 1048576 : 0)
                    | (this.bitFlag21 ? 2097152 : 0)
                    | (this.bitFlag22 ? 4194304 : 0)
                    | (this.bitFlag23 ? 8388608 : 0)
                    | (this.bitFlag24 ? 16777216 : 0)
                    | (this.bitFlag25 ? 33554432 : 0)
                    | (this.bitFlag26 ? 67108864 : 0)
                    | (this.bitFlag27 ? 134217728 : 0)
                    | (this.bitFlag28 ? 268435456 : 0)
                    | (this.bitFlag29 ? 536870912 : 0)
                    | (this.bitFlag30 ? 1073741824 : 0)
                    | (this.bitFlag31 ? Integer.MIN_VALUE : 0));
    // extraFlag is stored as 0 or 1 in a full word.
    flag = flag && BinaryIo.putInt(o, this.extraFlag ? 1 : 0);
    // Five zero words fill the reserved slots that unpackCharFlags reads and discards; dropping
    // any would misalign a reader expecting this layout.
    flag = flag && BinaryIo.putInt(o, 0);
    flag = flag && BinaryIo.putInt(o, 0);
    flag = flag && BinaryIo.putInt(o, 0);
    flag = flag && BinaryIo.putInt(o, 0);
    return flag && BinaryIo.putInt(o, 0);
  }

  public FlagSet2() {
    this.bitFlag0 = false;
    this.bitFlag1 = false;
    this.bitFlag2 = false;
    this.bitFlag3 = false;
    this.bitFlag4 = false;
    this.bitFlag5 = false;
    this.bitFlag6 = false;
    this.bitFlag7 = false;
    this.bitFlag8 = false;
    this.bitFlag9 = false;
    this.bitFlag10 = false;
    this.bitFlag11 = false;
    this.bitFlag12 = false;
    this.bitFlag13 = false;
    this.bitFlag14 = false;
    this.bitFlag15 = false;
    this.bitFlag16 = false;
    this.bitFlag17 = false;
    this.bitFlag18 = false;
    this.bitFlag19 = false;
    this.bitFlag20 = false;
    this.bitFlag21 = false;
    this.bitFlag22 = false;
    this.bitFlag23 = false;
    this.bitFlag24 = false;
    this.bitFlag25 = false;
    this.bitFlag26 = false;
    this.bitFlag27 = false;
    this.bitFlag28 = false;
    this.bitFlag29 = false;
    this.bitFlag30 = false;
    this.bitFlag31 = false;
    this.extraFlag = false;
  }

  @Override
  public boolean unpackCharFlags(ByteArrayReader n) {
    // super reads both chars first, so the cursor is at the bit word when this method's own reads
    // start.
    boolean flag = super.unpackCharFlags(n);
    // Example: a word of Integer.MIN_VALUE + 1 sets only bitFlag0 and bitFlag31, and any negative
    // word sets bitFlag31.
    int bits1 = BinaryIo.cursorLength(n);
    this.bitFlag0 = (bits1 & 1) != 0;
    this.bitFlag1 = (bits1 & 2) != 0;
    this.bitFlag2 = (bits1 & 4) != 0;
    this.bitFlag3 = (bits1 & 8) != 0;
    this.bitFlag4 = (bits1 & 16) != 0;
    this.bitFlag5 = (bits1 & 32) != 0;
    this.bitFlag6 = (bits1 & 64) != 0;
    this.bitFlag7 = (bits1 & 128) != 0;
    this.bitFlag8 = (bits1 & 256) != 0;
    this.bitFlag9 = (bits1 & 512) != 0;
    this.bitFlag10 = (bits1 & 1024) != 0;
    this.bitFlag11 = (bits1 & 2048) != 0;
    this.bitFlag12 = (bits1 & 4096) != 0;
    this.bitFlag13 = (bits1 & 8192) != 0;
    this.bitFlag14 = (bits1 & 16384) != 0;
    this.bitFlag15 = (bits1 & 32768) != 0;
    this.bitFlag16 = (bits1 & 65536) != 0;
    this.bitFlag17 = (bits1 & 131072) != 0;
    this.bitFlag18 = (bits1 & 262144) != 0;
    this.bitFlag19 = (bits1 & 524288) != 0;
    this.bitFlag20 = (bits1 & 1048576) != 0;
    this.bitFlag21 = (bits1 & 2097152) != 0;
    this.bitFlag22 = (bits1 & 4194304) != 0;
    this.bitFlag23 = (bits1 & 8388608) != 0;
    this.bitFlag24 = (bits1 & 16777216) != 0;
    this.bitFlag25 = (bits1 & 33554432) != 0;
    this.bitFlag26 = (bits1 & 67108864) != 0;
    this.bitFlag27 = (bits1 & 134217728) != 0;
    this.bitFlag28 = (bits1 & 268435456) != 0;
    this.bitFlag29 = (bits1 & 536870912) != 0;
    this.bitFlag30 = (bits1 & 1073741824) != 0;
    this.bitFlag31 = (bits1 & Integer.MIN_VALUE) != 0;
    int extra1 = BinaryIo.cursorLength(n);
    // Only the lowest bit of the extra word is kept, so any other bits are lost on the next pack,
    // which writes 0 or 1.
    this.extraFlag = (extra1 & 1) != 0;
    // The remaining reserved words are read and discarded.
    BinaryIo.cursorLength(n);
    BinaryIo.cursorLength(n);
    BinaryIo.cursorLength(n);
    BinaryIo.cursorLength(n);
    BinaryIo.cursorLength(n);
    // Only the result from the two chars is returned; it does not depend on the seven word reads.
    return flag;
  }

  @Override
  public void onDealloc() {
  }
}
