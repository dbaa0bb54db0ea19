/*
 * Reference-counted holder for one mutable int count, starting at zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IntHolder
  extends RefCounted
{
  public IntHolder()
  {
    this.count = 0;
  }
  
  public int count = 0;
}
