/*
 * A CStringAtom fixed to byte 0 and char 1, adding no behavior.
 */
package com.valroro.o2.formula;

class ZeroCharSentinel extends CStringAtom {
  public ZeroCharSentinel() {
    super((byte) 0, (char) 1);
  }
}
