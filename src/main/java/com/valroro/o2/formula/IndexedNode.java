/*
 * A DocNode that also stores the fixed position index given at construction, read back by
 * getIndex, while its length stays 0.
 */
package com.valroro.o2.formula;

class IndexedNode extends DocNode
{
  protected int index = 0;

  public IndexedNode(BodyContainer parent, int index)
  {
    super(parent);
    this.index = index;
  }
  
  @Override
  public void onDealloc()
  {
    
  }
  
  @Override
  public int getLength()
  {
    return 0;
  }
  
  public int getIndex()
  {
    return index;
  }
}
