/*
 * Adds one ExtendedFlagSet block that readTail reads after PackedState's readFrom and writeTail
 * writes after validate; the constructor creates the block and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TailRecord extends PackedState {
  public ExtendedFlagSet tailBlock; //null-able

  @Override
  public void onDealloc()
  {
    if (this.tailBlock != null) {
      this.tailBlock.release();
      this.tailBlock = null;
    }
  }

  public boolean readTail(ByteArrayReader in) {
    boolean success = false;
    success = super.readFrom(in);
    // The && skips the block when the preceding call returned false, and the method then returns
    // false.
    return success && this.tailBlock.unpackCharFlags(in);
  }

  public boolean writeTail(DataBlockWriter out) {
    boolean success = false;
    success = validate(out);
    return success && this.tailBlock.packCharFlags(out);
  }

  public TailRecord() {
    this.tailBlock = new ExtendedFlagSet();
  }
}
