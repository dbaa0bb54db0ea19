/*
 * Chart element without fields of its own; read builds it from the source and runs the inherited
 * parse with the context.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SimpleElementAlt extends ChartElement {
  public SimpleElementAlt(XmlElement element) {
    super(element);
  }
  public static SimpleElementAlt read(XmlElement source, RefHolder ctx) {
    SimpleElementAlt result = new SimpleElementAlt(source);
    result.parse(ctx);
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class SimpleElementAlt
