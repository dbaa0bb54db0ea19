/*
 * Chart element with no added state: the static parse constructs it and runs the inherited
 * instance parse with the RefHolder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class PlainElementD extends ChartElement
{
  public PlainElementD(XmlElement xmlElement)
  {
    super(xmlElement);
  }
  
  public static PlainElementD parse(XmlElement xmlElement, RefHolder refHolder) {
    PlainElementD plainElementD = new PlainElementD(xmlElement);
    plainElementD.parse(refHolder);
    return plainElementD;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
