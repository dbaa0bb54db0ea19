/*
 * Adds no fields to TableStyleReference. parse builds an instance and runs its inherited parse
 * with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SwCellStyle extends TableStyleReference
{
  public SwCellStyle(XmlElement source)
  {
      super(source);
  }

  public static SwCellStyle parse(XmlElement source, RefHolder holder)
  {
      SwCellStyle element = new SwCellStyle(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
