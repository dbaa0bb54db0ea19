/*
 * An IndexedNode holding a text value: the constructor retains it, onDealloc releases it, and
 * getValue hands it out without retaining it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class ValueNode2 extends IndexedNode
{
  protected TextString value = null;

  public ValueNode2(BodyContainer parent, int index, TextString value)
  {
    super(parent, index);
    this.value = (TextString)(value != null ? value.retain() : null);
  }

  public TextString getValue()
  {
    return value;
  }

  @Override
  public void onDealloc()
  {
    if (value != null)
    {
      value.release();
      value = null;
    }
  }
}
