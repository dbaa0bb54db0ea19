package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Element with a boolean val attribute.
 */
class BooleanValueF extends Shape {

  public boolean value;

  public BooleanValueF(XmlElement e) {
    super(e);
    this.value = false;
  }

  /**
   * The stored value comes from DrawingUtils.isTrueValue, which is also given null when val is
   * absent. The attribute text is released after it is read.
   */
  public static BooleanValueF parse(XmlElement e, RefHolder ctx) {
    BooleanValueF self = new BooleanValueF(e);
    RecordRef r = new RecordRef();
    e.getAttribute("val", r);
    TextString v = (TextString)r.takeRecord();
    self.value = DrawingUtils.isTrueValue(v);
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
