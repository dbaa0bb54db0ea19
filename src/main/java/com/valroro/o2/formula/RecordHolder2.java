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
    return this.intField.m_value;
  }

  public boolean readFrom(ByteArrayReader reader, ParseContext context) {
    return false;
  }

  public boolean writeTo(DataBlockWriter writer, ParseContext context) {
    return this.intField.match(writer, context);
  }

  public boolean readFromChecked(ByteArrayReader in, ParseContext context) {
    boolean result = this.readFrom(in, context);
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
