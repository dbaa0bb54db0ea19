/*
 * Chart element type with no added fields: the static parse constructs it and calls the inherited
 * instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementV extends ChartElement
{
  public PlainElementV(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementV parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementV plainElementV = new PlainElementV(xmlElement);
    plainElementV.parse(refHolder);
    return plainElementV;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
