/*
 * Adds sixteen more booleans stored in a second 16-bit char that follows CharFlagSet's char in the
 * stream. It uses all sixteen bits, including the one of value 512, with extFlagN at the bit of
 * value 2 to the N. Both overrides call the base method first, so reading and writing keep the
 * order of base char then extension char. A subclass adding more data must likewise call these
 * before handling its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtendedFlagSet extends CharFlagSet {
  public boolean extFlag0 = false;
  public boolean extFlag1 = false;
  public boolean extFlag2 = false;
  public boolean extFlag3 = false;
  public boolean extFlag4 = false;
  public boolean extFlag5 = false;
  public boolean extFlag6 = false;
  public boolean extFlag7 = false;
  public boolean extFlag8 = false;
  public boolean extFlag9 = false;
  public boolean extFlag10 = false;
  public boolean extFlag11 = false;
  public boolean extFlag12 = false;
  public boolean extFlag13 = false;
  public boolean extFlag14 = false;
  public boolean extFlag15 = false;

  @Override
  public boolean packCharFlags(DataBlockWriter o) {
    // The base char is written before the extension char; reversing this would swap the two chars
    // and make unpackCharFlags read them into the wrong fields.
    boolean flag = super.packCharFlags(o);
    char flags =
        (char)
            ((this.extFlag0 ? 1 : 0)
                | (this.extFlag1 ? 2 : 0)
                | (this.extFlag2 ? 4 : 0)
                | (this.extFlag3 ? 8 : 0)
                | (this.extFlag4 ? 16 : 0)
                | (this.extFlag5 ? 32 : 0)
                | (this.extFlag6 ? 64 : 0)
                | (this.extFlag7 ? 128 : 0)
                | (this.extFlag8 ? 256 : 0)
                | (this.extFlag9 ? 512 : 0)
                | (this.extFlag10 ? 1024 : 0)
                | (this.extFlag11 ? 2048 : 0)
                | (this.extFlag12 ? 4096 : 0)
                | (this.extFlag13 ? 8192 : 0)
                | (this.extFlag14 ? 16384 : 0)
                | (this.extFlag15 ? 32768 : 0));
    // If the base write failed, && skips writing the extension char and false is returned.
    return flag && BinaryIo.writeCharFlags(o, flags);
  }

  public ExtendedFlagSet() {
    this.extFlag0 = false;
    this.extFlag1 = false;
    this.extFlag2 = false;
    this.extFlag3 = false;
    this.extFlag4 = false;
    this.extFlag5 = false;
    this.extFlag6 = false;
    this.extFlag7 = false;
    this.extFlag8 = false;
    this.extFlag9 = false;
    this.extFlag10 = false;
    this.extFlag11 = false;
    this.extFlag12 = false;
    this.extFlag13 = false;
    this.extFlag14 = false;
    this.extFlag15 = false;
  }

  @Override
  public boolean unpackCharFlags(ByteArrayReader n) {
    // The base char must be read first so the cursor is on the extension char.
    boolean flag = super.unpackCharFlags(n);
    // Example: a char of 32768 sets only extFlag15.
    char flags = BinaryIo.cursorChar(n);
    this.extFlag0 = (flags & 1) != 0;
    this.extFlag1 = (flags & 2) != 0;
    this.extFlag2 = (flags & 4) != 0;
    this.extFlag3 = (flags & 8) != 0;
    this.extFlag4 = (flags & 16) != 0;
    this.extFlag5 = (flags & 32) != 0;
    this.extFlag6 = (flags & 64) != 0;
    this.extFlag7 = (flags & 128) != 0;
    this.extFlag8 = (flags & 256) != 0;
    this.extFlag9 = (flags & 512) != 0;
    this.extFlag10 = (flags & 1024) != 0;
    this.extFlag11 = (flags & 2048) != 0;
    this.extFlag12 = (flags & 4096) != 0;
    this.extFlag13 = (flags & 8192) != 0;
    this.extFlag14 = (flags & 16384) != 0;
    this.extFlag15 = (flags & 32768) != 0;
    // Only the base result is returned; reading the extension char adds no failure case.
    return flag;
  }

  @Override
  public void onDealloc() {
  }
}
