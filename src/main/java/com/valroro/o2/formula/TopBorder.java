/*
 * Adds no fields to LineProperties. parse builds an instance and runs its inherited parse with the
 * holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class TopBorder extends LineProperties
{
  public TopBorder(XmlElement source)
  {
      super(source);
  }

  public static TopBorder parse(XmlElement source, RefHolder holder)
  {
      TopBorder element = new TopBorder(source);
      element.parse(holder);
      return element;
  }

  @Override
  public void onDealloc()
  {
  }
}
