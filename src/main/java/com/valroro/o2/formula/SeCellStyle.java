/*
 * Adds no fields to TableStyleReference. parse builds an instance and runs its inherited parse
 * with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SeCellStyle extends TableStyleReference
{
  public SeCellStyle(XmlElement source)
  {
      super(source);
  }

  public static SeCellStyle parse(XmlElement source, RefHolder holder)
  {
      SeCellStyle element = new SeCellStyle(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
