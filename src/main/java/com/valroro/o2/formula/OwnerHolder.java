/*
 * Keeps a plain reference to an owning CompositeRecord with no retain or release, so deallocation
 * only drops the reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class OwnerHolder
  extends RefCounted
{
  protected CompositeRecord owner = null;
  
  public OwnerHolder() {}
  
  public void setOwner(CompositeRecord par)
  {
    this.owner = par;
  }
  
  public CompositeRecord getOwner()
  {
    return this.owner;
  }
  
  public void clearOwner()
  {
    this.owner = null;
  }
  
  @Override
  public void onDealloc()
  {
    clearOwner();
  }
}
