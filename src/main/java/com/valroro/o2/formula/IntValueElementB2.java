package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the integer from the val attribute.
 */
class IntValueElementB2 extends ChartElement {
  public int value = 0;
  public IntValueElementB2(XmlElement element) {
    super(element);
    value = 0;
  }
  public static IntValueElementB2 read(XmlElement source, RefHolder ctx) {
    IntValueElementB2 result = new IntValueElementB2(source);
    RecordRef val = new RecordRef();
    // A missing val attribute leaves num null, and the value keeps its default of 0.
    source.getAttribute("val", val);
    TextString num = (TextString) val.takeRecord();
    if (num != null) result.value = num.intValue();
    if (num != null) {
      num.release();
    }
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class IntValueElementB2
