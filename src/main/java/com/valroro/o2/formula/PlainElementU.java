/*
 * Chart element without fields of its own: its static parse builds the node and runs the inherited
 * instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementU extends ChartElement
{
  public PlainElementU(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementU parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementU plainElementU = new PlainElementU(xmlElement);
    plainElementU.parse(refHolder);
    return plainElementU;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
