/*
 * Holds one serialized point as a time and value pair. It is written as two 8-byte doubles and
 * read back in the same order. The track reference is not serialized.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class Sample extends RefCounted {
  public ShapeGuide track = null;
  public double time = 0.0d;
  public double value = 0.0d;

  public Sample() {
    this.track = null;
    this.time = 0.0;
    this.value = 0.0;
  }

  @Override
  public void onDealloc() {
  }

  public boolean read(LittleEndianReader reader) {
    boolean success;

    success = true;

    // The order must match write: time first, then value.
    time = BinaryIo.cursorDouble(reader);
    value = BinaryIo.cursorDouble(reader);

    return success;
  }

  public boolean write(PaddingWriter writer) {
    boolean success;

    success = true;

    success = success && BinaryIo.writeDouble(writer, time);
    success = success && BinaryIo.writeDouble(writer, value);

    return success;
  }
}
