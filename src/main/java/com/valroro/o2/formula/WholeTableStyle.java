/*
 * Adds no fields to TableStyleReference. parse builds an instance from an element and runs its
 * inherited parse with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class WholeTableStyle extends TableStyleReference 
{
  public WholeTableStyle(XmlElement source)
  {
      super(source);
  }

  public static WholeTableStyle parse(XmlElement source, RefHolder holder)
  {
      WholeTableStyle element = new WholeTableStyle(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
