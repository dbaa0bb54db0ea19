/*
 * A ContinuationRecord subclass that adds no state or behaviour of its own.
 */
package com.valroro.o2.formula;

class EmptyCondition extends ContinuationRecord
{
  public EmptyCondition()
  {
  }
}
