/*
 * Chart element type holding no extra state: the static parse creates it and runs the inherited
 * instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementR extends ChartElement
{
  public PlainElementR(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementR parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementR plainElementR = new PlainElementR(xmlElement);
    plainElementR.parse(refHolder);
    return plainElementR;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
