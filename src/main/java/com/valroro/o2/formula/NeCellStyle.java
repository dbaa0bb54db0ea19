/*
 * Adds no fields to TableStyleReference. parse builds an instance and runs its inherited parse
 * with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NeCellStyle extends TableStyleReference
{
  public NeCellStyle(XmlElement source)
  {
      super(source);
  }

  public static NeCellStyle parse(XmlElement source, RefHolder holder)
  {
      NeCellStyle element = new NeCellStyle(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
