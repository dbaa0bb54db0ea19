/*
 * Reference-counted pair of a BlipRecord and a ByteArrayData; bind retains the record but stores
 * the data as given, and onDealloc releases both and clears the fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.RefCounted;

class ResourceHolder
  extends RefCounted
{
  public void bind(BlipRecord b, ByteArrayData d)
  {
    this.target = ((b != null ? (BlipRecord)b.retain() : b));
    this.resource = d;
  }
  
  @Override
  public void onDealloc()
  {
    if (this.target != null)
    {
      this.target.release();
      this.target = null;
    }
    if (this.resource != null)
    {
      this.resource.release();
      this.resource = null;
    }
  }
  
  public ResourceHolder()
  {
    this.target = null;
    this.resource = null;
  }
  
  public BlipRecord target = null;
  public ByteArrayData resource = null;
}
