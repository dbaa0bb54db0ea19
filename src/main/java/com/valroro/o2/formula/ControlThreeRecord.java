/*
 * A string atom fixed to a zero byte and character code 3.
 */
package com.valroro.o2.formula;

class ControlThreeRecord extends CStringAtom
{
  public ControlThreeRecord()
  {
    super((byte)0, '\003');
  }
}
