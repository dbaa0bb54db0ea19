/*
 * A record fixed to a zero byte and character code 1.
 */
package com.valroro.o2.formula;

class CodeOneRecord extends SizedCharRecord
{
  public CodeOneRecord()
  {
    super((byte)0, '\001');
  }
}
