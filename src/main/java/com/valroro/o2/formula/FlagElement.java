/*
 * Adds a single enabled switch to ManualLayout2; it is false after construction and changes only
 * through setEnabled.
 */
package com.valroro.o2.formula;

public class FlagElement
  extends ManualLayout2
{
  public boolean enabled = false;
  
  public FlagElement(AnimationEffect paramAnimationEffect)
  {
    super(paramAnimationEffect);
    this.enabled = false;
  }
  
  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }
  
  @Override
  public void onDealloc() {}
}
