/*
 * Adds no fields to TableStyleReference. parse builds an instance and runs its inherited parse
 * with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NwCellStyle extends TableStyleReference
{
  public NwCellStyle(XmlElement source)
  {
      super(source);
  }

  public static NwCellStyle parse(XmlElement source, RefHolder holder)
  {
      NwCellStyle element = new NwCellStyle(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
