/*
 * Holds one int index, which checkDigitAt writes as a single int through BinaryIo, returning the
 * writer's success flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class IndexedRecord3 extends RefCounted {
  public int index;

  public boolean checkDigitAt(PaddingWriter writer) {
    return BinaryIo.writeInt(writer, this.index);
  }

  @Override
  public void onDealloc() {
  }
}
