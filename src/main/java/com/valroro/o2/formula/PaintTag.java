/*
 * Record type built with a zero byte and a char value of 5.
 */
package com.valroro.o2.formula;

class PaintTag extends SizedCharRecord {
  public PaintTag() {
    super((byte) 0,
      (char) 5);
  }
}
