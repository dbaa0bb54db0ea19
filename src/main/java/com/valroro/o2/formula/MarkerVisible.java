/*
 * Stores one boolean from the element's val attribute, as judged by DrawingUtils.isTrueValue,
 * without reading child elements.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

// internal
class MarkerVisible extends ChartElement
{
  public boolean visible = false;
  
  public MarkerVisible(XmlElement xmlElement)
  {
    super(xmlElement);
    this.visible = false;
  }
  
  /**
   * The attribute text is released right after the test. The null check covers an element that
   * gave no record.
   */
  public static MarkerVisible parse(XmlElement node, RefHolder refHolder) {
    MarkerVisible markerVisible = new MarkerVisible(node);
    RecordRef tempVal = new RecordRef();
    node.getAttribute("val", tempVal);
    TextString val = (TextString)tempVal.takeRecord();
    markerVisible.visible = DrawingUtils.isTrueValue(val);
    if(val != null) {
      val.release();
    }
    return markerVisible;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
