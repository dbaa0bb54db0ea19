package com.valroro.o2.formula;

class PlaceholderRecord3 extends CStringAtom {
  public PlaceholderRecord3() {
    super((byte) 0, '\u0001');
  }
}
