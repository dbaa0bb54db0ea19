/*
 * A record fixed to a zero byte and the carriage-return character.
 */
package com.valroro.o2.formula;

class CarriageReturnRecord extends SizedCharRecord
{
  public CarriageReturnRecord()
  {
    super((byte)0, '\r');
  }
}
