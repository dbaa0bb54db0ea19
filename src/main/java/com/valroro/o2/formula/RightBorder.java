package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class RightBorder extends LineProperties
{
  public RightBorder(XmlElement source)
  {
      super(source);
  }

  /**
   * Adds no fields to LineProperties. parse builds an instance and runs its inherited parse with
   * the holder.
   */
  public static RightBorder parse(XmlElement source, RefHolder holder)
  {
      RightBorder element = new RightBorder(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
