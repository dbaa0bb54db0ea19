/*
 * Chart element with no fields of its own; read creates it from the source and calls the inherited
 * parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SimpleElementD extends ChartElement {
  public SimpleElementD(XmlElement element) {
    super(element);
  }
  public static SimpleElementD read(XmlElement source, RefHolder ctx) {
    SimpleElementD result = new SimpleElementD(source);
    result.parse(ctx);
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class SimpleElementD
