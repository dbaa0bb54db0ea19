/*
 * Maps fifteen booleans to the bits of one 16-bit char read from or written to a binary stream,
 * with each charFlagN using the bit of value 2 to the N. unpackCharFlags reads one char and sets
 * every flag, and packCharFlags builds the char from the flags and writes it. ExtendedFlagSet and
 * FlagSet2 call these base versions first, so this char comes first in their layouts.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharFlagSet extends RefCounted {
  public boolean charFlag0 = false;
  public boolean charFlag1 = false;
  public boolean charFlag2 = false;
  public boolean charFlag3 = false;
  public boolean charFlag4 = false;
  public boolean charFlag5 = false;
  public boolean charFlag6 = false;
  public boolean charFlag7 = false;
  public boolean charFlag8 = false;
  /**
   * There is no charFlag9, so the bit of value 512 is dropped when reading and always written as
   * 0.
   */
  public boolean charFlag10 = false;
  public boolean charFlag11 = false;
  public boolean charFlag12 = false;
  public boolean charFlag13 = false;
  public boolean charFlag14 = false;
  public boolean charFlag15 = false;

  public CharFlagSet() {
    this.charFlag0 = false;
    this.charFlag1 = false;
    this.charFlag2 = false;
    this.charFlag3 = false;
    this.charFlag4 = false;
    this.charFlag5 = false;
    this.charFlag6 = false;
    this.charFlag7 = false;
    this.charFlag8 = false;
    this.charFlag10 = false;
    this.charFlag11 = false;
    this.charFlag12 = false;
    this.charFlag13 = false;
    this.charFlag14 = false;
    this.charFlag15 = false;
  }

  public boolean unpackCharFlags(ByteArrayReader n) {
    // Example: a char of 5 sets charFlag0 (value 1) and charFlag2 (value 4) and clears all the
    // others.
    char flags = BinaryIo.cursorChar(n);
    this.charFlag0 = (flags & 1) != 0;
    this.charFlag1 = (flags & 2) != 0;
    this.charFlag2 = (flags & 4) != 0;
    this.charFlag3 = (flags & 8) != 0;
    this.charFlag4 = (flags & 16) != 0;
    this.charFlag5 = (flags & 32) != 0;
    this.charFlag6 = (flags & 64) != 0;
    this.charFlag7 = (flags & 128) != 0;
    this.charFlag8 = (flags & 256) != 0;
    this.charFlag10 = (flags & 1024) != 0;
    this.charFlag11 = (flags & 2048) != 0;
    this.charFlag12 = (flags & 4096) != 0;
    this.charFlag13 = (flags & 8192) != 0;
    this.charFlag14 = (flags & 16384) != 0;
    this.charFlag15 = (flags & 32768) != 0;
    // Returns true in every case.
    return true;
  }

  public boolean packCharFlags(DataBlockWriter o) {
    char flags =
        (char)
            ((this.charFlag0 ? 1 : 0)
                | (this.charFlag1 ? 2 : 0)
                | (this.charFlag2 ? 4 : 0)
                | (this.charFlag3 ? 8 : 0)
                | (this.charFlag4 ? 16 : 0)
                | (this.charFlag5 ? 32 : 0)
                | (this.charFlag6 ? 64 : 0)
                | (this.charFlag7 ? 128 : 0)
                | (this.charFlag8 ? 256 : 0)
                | (this.charFlag10 ? 1024 : 0)
                | (this.charFlag11 ? 2048 : 0)
                | (this.charFlag12 ? 4096 : 0)
                | (this.charFlag13 ? 8192 : 0)
                | (this.charFlag14 ? 16384 : 0)
                | (this.charFlag15 ? 32768 : 0));
    // The result is whatever writeCharFlags reports, so a failed write passes to the caller and to
    // subclasses chaining on it.
    return BinaryIo.writeCharFlags(o, flags);
  }

  @Override
  public void onDealloc() {
  }
}
