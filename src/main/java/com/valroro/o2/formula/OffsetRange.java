/*
 * Holds a one-dimensional span as a char start value and a FlagsWordRecord end value, read and
 * written in that order, and moves both when a deletion shifts lines or columns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class OffsetRange extends FormatRule {
  public CharValueRecord range = null;
  public FlagsWordRecord offset = null;

  public OffsetRange() {
    range = new CharValueRecord();
    offset = new FlagsWordRecord();
  }

  public boolean matches(LittleEndianReader instream) {
    return range.readValue(instream) && offset.read(instream);
  }

  public boolean matches(PaddingWriter outStream) {
    return range.writeValue(outStream) && offset.write(outStream);
  }

  /**
   * Returns false when deletion.overlaps the span; otherwise advanceBoth shifts the holders, and
   * both values are stored back only if it reports a change.
   */
  public boolean shiftBounds(CharRange deletion, char insertedLines, char insertedColumns) {
    CharHolder left = new CharHolder(range.value);
    CharHolder right = new CharHolder(offset.value);

    if (deletion.overlaps(right.getValue(), left.getValue())) {
      return false;
    }

    if (deletion.advanceBoth(right, left)) {
      range.value = left.getValue();
      offset.value = right.getValue();
    }
    return true;
  }

  @Override
  public void onDealloc() {
    if (null != range) {
      range.release();
      range = null;
    }

    if (null != offset) {
      offset.release();
      offset = null;
    }
  }
}
;
