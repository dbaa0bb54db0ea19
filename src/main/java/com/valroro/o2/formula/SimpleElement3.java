/*
 * Wraps a chart element with no fields of its own; read constructs it and calls the inherited
 * parse on it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SimpleElement3 extends ChartElement {
  public SimpleElement3(XmlElement element) {
    super(element);
  }
  public static SimpleElement3 read(XmlElement source, RefHolder ctx) {
    SimpleElement3 result = new SimpleElement3(source);
    result.parse(ctx);
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class SimpleElement3
