/*
 * Wraps an XML element as a DrawingElement that reads nothing from it; parse only constructs one
 * around e.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class PlainNode2 extends DrawingElement {
  public PlainNode2(XmlElement container) {
    super(container);
  }

  @Override
  public void onDealloc() {
  }

  public static PlainNode2 parse(XmlElement e, RefHolder ctx) {
    PlainNode2 result = new PlainNode2(e);
    return result;
  }
}
