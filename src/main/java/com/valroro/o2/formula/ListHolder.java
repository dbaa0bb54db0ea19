/*
 * Keeps a vector of items created with the holder; onDealloc empties, releases and nulls it, so a
 * repeated call skips the release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class ListHolder
  extends OwnerHolder
{
  protected ObjectVector items = BinaryIo.createCleared();
  
  public ListHolder() {}
  
  public ObjectVector getItems()
  {
    return this.items;
  }
  
  @Override
  public void onDealloc()
  {
    BinaryIo.clearAll(this.items);
    if (this.items != null)
    {
      this.items.release();
      this.items = null;
    }
  }
}
