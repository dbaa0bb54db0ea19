package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Element with a boolean val attribute.
 */
class LineStyle extends Shape {

  public boolean value;

  public LineStyle(XmlElement e) {
    super(e);
    this.value = false;
  }

  /**
   * Series and LineSeries store their c:smooth elements as this type. The value comes from
   * DrawingUtils.isTrueValue, and the text is released after it is read.
   */
  public static LineStyle parse(XmlElement e, RefHolder ctx) {
    LineStyle self = new LineStyle(e);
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
