/*
 * Wraps an IntField that does the sizing, the writing and the second reading step; parse runs read
 * first and reads intField only if read succeeds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RecordHolder2 extends RefCounted {
  public IntField intField = null;

  public RecordHolder2() {
    this.intField = null;
  }

  public int size() {
    // Requires intField to be set; the size comes from it alone.
    return this.intField.size();
  }

  public boolean read(ByteArrayReader reader, ParseContext context) {
    // The base step always fails, so parse as written reads nothing unless a subclass overrides
    // read.
    return false;
  }

  public boolean write(DataBlockWriter writer, ParseContext context) {
    return this.intField.match(writer, context);
  }

  public boolean parse(ByteArrayReader in, ParseContext context) {
    boolean result = this.read(in, context);
    if (result) {
      result = this.intField.read(in, context);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    if (this.intField != null) {
      this.intField.release();
      this.intField = null;
    }
  }
}
