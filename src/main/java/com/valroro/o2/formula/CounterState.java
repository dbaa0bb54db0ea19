/*
 * Format rule that adds an integer capacity, set to 64 by the constructor. canAdopt also requires
 * equal capacities, and onAttach copies the other rule's capacity.
 */
package com.valroro.o2.formula;

class CounterState
  extends FormatRule
{
  public int capacity = 0;
  
  @Override
  public boolean canAdopt(FormatRule other)
  {
    boolean isSame = super.canAdopt(other);
    CounterState that = (CounterState)other;
    isSame = (isSame) && (this.capacity == that.capacity);
    return isSame;
  }
  
  @Override
  public void onAttach(FormatRule other)
  {
    super.onAttach(other);
    this.capacity = ((CounterState)other).capacity;
  }
  
  @Override
  public FormatRule newInstance()
  {
    return new CounterState();
  }
  
  public CounterState()
  {
    this.capacity = 64;
  }
}
