package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Element with an integer val attribute.
 */
class IntShape extends Shape {

  public int value;

  public IntShape(XmlElement e) {
    super(e);
    this.value = 0;
  }

  /**
   * A missing val attribute leaves value at 0; otherwise the number comes from
   * TextString.intValue. The text is released after it is read.
   */
  public static IntShape parse(XmlElement e, RefHolder ctx) {
    IntShape self = new IntShape(e);
    RecordRef r = new RecordRef();
    e.getAttribute("val", r);
    TextString v = (TextString)r.takeRecord();
    self.value = v != null ? v.intValue() : 0;
    if (v != null) v.release();
    return self;
  }

  /**
   * Holds no child elements of its own to release.
   */
  @Override
  public void onDealloc() {
  }
}
