/*
 * A Record whose reads and writes consume and emit nothing and always report success.
 * getRecordLimit returns a fixed 20.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StubRecord2 extends Record {
  @Override
  public boolean writeTo(DataBlockWriter writer) {
    return true;
  }

  @Override
  public boolean readFrom(ByteArrayReader reader) {
    return true;
  }

  @Override
  public void onDealloc() {
  }

  public static int getRecordLimit() {
    return 20;
  }
}
