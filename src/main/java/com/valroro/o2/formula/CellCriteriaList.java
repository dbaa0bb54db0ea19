/*
 * Holds a counted list of FloatQuadBounds items, with size kept equal to the number of entries in
 * items. read loads the count and then each item, and evaluate writes the count and then the items
 * in the same order. accepts removes items that reject a CharRange, computeBounds reduces the
 * remaining items to one enclosing box, and onDealloc releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellCriteriaList extends FormatRule {

  @Override
  public boolean accepts(CharRange ranges) {
    // Drops every item that does not accept the ranges; true while items remain.
    for(int i = this.size - 1; i >= 0; i--) {
      // Walking from the last index down means removing index i never shifts an item that has not
      // yet been visited.
      FloatQuadBounds lb = (FloatQuadBounds) BinaryIo.get(this.items, i);
      if(!lb.accepts(ranges)) {
        BinaryIo.postRemove(items, i, true);
        this.size--;
      }
    }

    return this.size > 0;
  }

  @Override
  public int estimateSize() {
    // Adds 2 to the per-item total, so 3 items of size s give an estimate of 2 + 3s.
    return 2 + this.size * FloatQuadBounds.getSize();
  }

  @Override
  public void onDealloc() {
    BinaryIo.clearAll(this.items);
    if(this.items != null) {
      // Setting items to null after release makes a repeated onDealloc skip the release.
      this.items.release(); this.items = null;
    }
  }

  /**
   * A char count ranges from 0 to 65535 and must equal the number of entries in items.
   */
  public char size = 0;

  public ObjectVector items = null;

  public CellCriteriaList() {
    this.size = 0;
    this.items = BinaryIo.createCleared();
  }

  public boolean read(LittleEndianReader in) {
    boolean ret = true;
    this.size = BinaryIo.readChar2(in);
    for(char i = 0; i < this.size; i++) {
      FloatQuadBounds ie = new FloatQuadBounds();
      // After the first failure ret stays false, and the && then skips isWithin, so later items
      // are inserted without being read.
      if(ret && ie.isWithin(in))
        ret = true;
      else
        ret = false;
      BinaryIo.insert(items, ie, false);
    }
    
    return ret;
  }

  public boolean evaluate(PaddingWriter out) {

    // Writing stops at the first item that fails, and that failure is returned.
    boolean ret = BinaryIo.writeChar2(out, this.size);
    char i = 0;
    while(ret && i < this.size) {
      FloatQuadBounds si = (FloatQuadBounds) BinaryIo.get(this.items, i++);
      ret = si.isWithin(out);
    }
    return ret;
  }

  public boolean computeBounds(CharHolder pThirdPoint
    , CharHolder pFirstPoint
    , CharHolder pFourthPoint
    , CharHolder pSecondPoint) {
    boolean ret = true;
    if(this.size > 0) {

      // Mins start at 0xffff and maxes at 0, so the first item sets all four. For example,
      // thirdPoint values 5 and 2 give min_x 2.
      char min_x = 0xffff, min_y = 0xffff
        ,max_x = 0, max_y = 0;

      for(char i = 0; i < this.size; i++) {
        FloatQuadBounds w = (FloatQuadBounds) BinaryIo.get(items, i);
        min_x = MathUtil.min(min_x, w.thirdPoint.value);
        min_y = MathUtil.min(min_y, w.firstPoint.value);
        max_x = MathUtil.max(max_x, w.fourthPoint.value);
        max_y = MathUtil.max(max_y, w.secondPoint.value);
      }
      if(pThirdPoint != null) {
        pThirdPoint.setValue(min_x);
      }
      if(pFirstPoint != null) {
        pFirstPoint.setValue(min_y);
      }

      if(pFourthPoint != null) {
        pFourthPoint.setValue(max_x);
      }
      if(pSecondPoint != null) {
        pSecondPoint.setValue(max_y);
      }
    } else
      ret = false;
    return ret;
  }
}
