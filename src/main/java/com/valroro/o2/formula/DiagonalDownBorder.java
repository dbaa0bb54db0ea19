/*
 * Adds no fields to LineProperties. parse builds an instance from an element and runs its
 * inherited parse with the holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class DiagonalDownBorder extends LineProperties 
{
  public DiagonalDownBorder(XmlElement source)
  {
      super(source);
  }

  public static DiagonalDownBorder parse(XmlElement source, RefHolder holder)
  {
      DiagonalDownBorder element = new DiagonalDownBorder(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc() 
  {
  }
}
