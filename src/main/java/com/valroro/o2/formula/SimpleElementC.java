/*
 * Wraps a chart element that adds no fields; read constructs it and hands the context to the
 * inherited parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SimpleElementC extends ChartElement {
  public SimpleElementC(XmlElement element) {
    super(element);
  }
  public static SimpleElementC read(XmlElement source, RefHolder ctx) {
    SimpleElementC result = new SimpleElementC(source);
    result.parse(ctx);
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class SimpleElementC
