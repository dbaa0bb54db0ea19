/*
 * Chart element holding no state of its own: its static parse creates the node and runs the
 * inherited instance parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementZ extends ChartElement
{
  public PlainElementZ(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementZ parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementZ plainElementZ = new PlainElementZ(xmlElement);
    plainElementZ.parse(refHolder);
    return plainElementZ;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
