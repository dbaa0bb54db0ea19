package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the integer from the val attribute.
 */
class IntValueElement2 extends ChartElement {
  public int value = 0;
  public IntValueElement2(XmlElement element) {
    super(element);
    value = 0;
  }
  public static IntValueElement2 read(XmlElement source, RefHolder ctx) {
    IntValueElement2 result = new IntValueElement2(source);
    RecordRef val = new RecordRef();
    // A missing val attribute leaves num null, and intValue then fails before the null check
    // below.
    source.getAttribute("val", val);
    TextString num = (TextString) val.takeRecord();
    result.value = num.intValue();
    if (num != null) {
      num.release();
    }
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class IntValueElement2
