/*
 * Chart element with no added fields: its static parse constructs the node and calls the inherited
 * instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementG extends ChartElement
{
  public PlainElementG(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementG parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementG plainElementG = new PlainElementG(xmlElement);
    plainElementG.parse(refHolder);
    return plainElementG;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
