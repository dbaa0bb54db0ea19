/*
 * Chart element type without fields of its own: the static parse builds it and runs the inherited
 * instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementE extends ChartElement
{
  public PlainElementE(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementE parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementE plainElementE = new PlainElementE(xmlElement);
    plainElementE.parse(refHolder);
    return plainElementE;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
