/*
 * Holds a one-dimensional span as a char start value and a flagged char end index, read and
 * written in that order, and shifts both when a deletion moves lines or columns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SpanRange extends FormatRule {
  public CharValueRecord range = null;
  public CharIndexFlags span = null;

  public SpanRange() {
    range = new CharValueRecord();
    span = new CharIndexFlags();
  }

  public boolean matches(LittleEndianReader instream) {
    return range.readValue(instream) && span.readFlags(instream);
  }

  public boolean matches(PaddingWriter outStream) {
    return range.writeValue(outStream) && span.writeFlags(outStream);
  }

  /**
   * Returns false when deletion.overlaps the span; otherwise both values are stored back only if
   * advanceBoth reports a change.
   */
  public boolean shiftBounds(CharRange deletion, char insertedLines, char insertedColumns) {
    CharHolder left = new CharHolder(range.value);
    CharHolder right = new CharHolder(span.index);

    if (deletion.overlaps(right.getValue(), left.getValue())) {
      return false;
    }

    if (deletion.advanceBoth(right, left)) {
      range.value = left.getValue();
      span.index = right.getValue();
    }

    return true;
  }

  @Override
  public void onDealloc() {
    if (null != range) {
      range.release();
      range = null;
    }

    if (null != span) {
      span.release();
      span = null;
    }
  }
}
;
