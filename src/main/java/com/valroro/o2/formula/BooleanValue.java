/*
 * Holds one boolean taken from an element's val attribute, as decided by DrawingUtils.isTrueValue.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

// internal
class BooleanValue extends ChartElement
{
  public boolean value = false;
  public BooleanValue(XmlElement node)
  {
    super(node);
    this.value = false;
  }
  
  /**
   * The string taken from the RecordRef is released once it has been tested. The null check covers
   * an element that yielded no record.
   */
  public static BooleanValue parse(XmlElement node, RefHolder refHolder) {
    BooleanValue booleanValue = new BooleanValue(node);
    RecordRef tempVal = new RecordRef();
    node.getAttribute("val", tempVal);
    TextString val = (TextString)tempVal.takeRecord();
    booleanValue.value = DrawingUtils.isTrueValue(val);
    if(val != null) {
      val.release();
    }
    return booleanValue;
  }
  
  @Override
  public void onDealloc() {
    
  }
}
