/*
 * An IndexedNode that adds no state or behaviour of its own.
 */
package com.valroro.o2.formula;

class NullIndexedNode extends IndexedNode
{
  public NullIndexedNode(BodyContainer parent, int index)
  {
    super(parent, index);
  }
  
  @Override
  public void onDealloc()
  {
    
  }
}
