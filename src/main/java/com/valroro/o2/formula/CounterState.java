package com.valroro.o2.formula;

/**
 * Format rule state holding a value (a palette index), compared and copied along with the base rule state.
 */
class CounterState
  extends FormatRule
{
  public int value = 0;
  
  @Override
  public boolean canAdopt(FormatRule other)
  {
    boolean isSame = super.canAdopt(other);
    CounterState _other = (CounterState)other;
    // Rules with different values are never merged.
    isSame = (isSame) && (this.value == _other.value);
    return isSame;
  }
  
  @Override
  public void onAttach(FormatRule other)
  {
    super.onAttach(other);
    this.value = ((CounterState)other).value;
  }
  
  @Override
  public FormatRule newInstance()
  {
    return new CounterState();
  }
  
  public CounterState()
  {
    // The default value is 64, the automatic colour.
    this.value = 64;
  }
}
