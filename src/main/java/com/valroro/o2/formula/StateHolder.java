/*
 * Record wrapper that hands its writability check, reading and header size to a RangeRecord4 whose
 * kind the constructor sets to 0x875.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StateHolder extends ContinuationRecord {
  protected RangeRecord4 state = new RangeRecord4();

  public StateHolder() {
    getState().kind = 0x875;
  }

  public RangeRecord4 getState() {
    return state;
  }

  @Override
  public boolean isWritable(char o, FormatRule c, PaddingWriter l) {
    return getState().matches(l);
  }

  @Override
  public boolean canRead(LittleEndianReader o) {
    return getState().readFrom(o);
  }

  /**
   * After this, getState returns null, so onDealloc must be the last call; the delegating methods
   * would throw NullPointerException afterwards.
   */
  public void clearState() {
    state = null;
  }

  @Override
  public int getHeaderSize() {
    return getState().estimateSize();
  }

  @Override
  public void onDealloc() {
    clearState();
  }
}
