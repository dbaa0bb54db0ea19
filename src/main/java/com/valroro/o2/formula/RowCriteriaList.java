/*
 * Keeps a counted list of IntQuadBounds items. read loads a count and then each item, evaluate
 * writes the count and then the items in that order, accepts removes items that reject a
 * CharRange, and estimateSize adds 2 to the per-item size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RowCriteriaList extends FormatRule {

  public char size = 0;
  public ObjectVector items = null;

  @Override
  public boolean accepts(CharRange ranges) {
    // Drops every item that does not accept the ranges; true while items remain.
    for(int i = this.size - 1; i >= 0; i--) {
      // Going in reverse keeps the indices of unvisited items stable while items are removed.
      IntQuadBounds lb = (IntQuadBounds) BinaryIo.get(this.items, i);
      if(!lb.accepts(ranges)) {
        BinaryIo.postRemove(items, i, true);
        this.size--;
      }
    }

    return this.size > 0;
  }

  @Override
  public void onDealloc() {
    BinaryIo.clearAll(this.items);
    if(this.items != null) {
      this.items.release(); this.items = null;
    }
  }

  public RowCriteriaList() {
    this.size = 0;
    this.items = BinaryIo.createCleared();
  }

  public boolean read(LittleEndianReader in) {
    boolean ret = true;
    this.size = BinaryIo.readChar2(in);
    for(char i = 0; i < this.size; i++) {
      IntQuadBounds ie = new IntQuadBounds();
      // Once a read fails, ret stays false and later items are inserted without being read.
      if(ret && ie.isWithin(in))
        ret = true;
      else
        ret = false;
      BinaryIo.insert(items, ie, false);
    }
    
    return ret;
  }

  public boolean evaluate(PaddingWriter out) {

    boolean ret = BinaryIo.writeChar2(out, this.size);
    char i = 0;
    // Stops at the first write that fails and returns false.
    while(ret && i < this.size) {
      IntQuadBounds si = (IntQuadBounds) BinaryIo.get(this.items, i++);
      ret = si.isWithin(out);
    }
    return ret;
  }

  @Override
  public int estimateSize() {
    // With 4 items of size s the estimate is 2 + 4s.
    return 2 + this.size * IntQuadBounds.getSize();
  }
}
