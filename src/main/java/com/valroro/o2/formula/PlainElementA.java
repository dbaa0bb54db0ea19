/*
 * Chart element type with no fields of its own: its static parse builds the node and runs the
 * inherited instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementA extends ChartElement
{
  public PlainElementA(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementA parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementA plainElementA = new PlainElementA(xmlElement);
    plainElementA.parse(refHolder);
    return plainElementA;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
