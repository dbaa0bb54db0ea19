/*
 * Adds no fields to LineProperties. parse builds an instance from an element and runs its
 * inherited parse with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class DiagonalUpBorder extends LineProperties 
{
  public DiagonalUpBorder(XmlElement source)
  {
      super(source);
  }

  public static DiagonalUpBorder parse(XmlElement source, RefHolder holder)
  {
      DiagonalUpBorder element = new DiagonalUpBorder(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
