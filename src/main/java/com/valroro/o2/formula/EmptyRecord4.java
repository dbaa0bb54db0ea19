/*
 * A CStringAtom whose constructor passes zero for both parameters.
 */
package com.valroro.o2.formula;

class EmptyRecord4 extends CStringAtom {
  public EmptyRecord4() {
    super((byte) 0, '\0');
  }
}
