/*
 * A CStringAtom whose constructor passes a zero byte and a zero char.
 */
package com.valroro.o2.formula;

class BlankRange extends CStringAtom {
  public BlankRange() {
    super((byte) 0, (char) 0);
  }
}
;
