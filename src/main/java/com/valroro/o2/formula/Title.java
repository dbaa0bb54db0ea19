/*
 * Models a title element, keeping its lang and val attributes as text and releasing both in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Title extends ShapeStyleBuilder {
  public TextString language = null;
  public TextString value = null;

  public Title(XmlElement element) {
    super(element);
    language = null;
    value = null;
  }

  public static Title parse(XmlElement element, RefHolder states) {
    Title model = new Title(element);
    model.parse(states);
    return model;
  }

  @Override
  public boolean addAttribute(AttributeValue node, RefHolder states) {
    boolean result = true;
    // Only these two attribute names are stored, and a repeated name replaces the stored value.
    if (node.equalsName("lang")) {
      language = node.getValue(true);
    } else if (node.equalsName("val")) {
      value = node.getValue(true);
    } else {
      // Other attributes get whatever result the base class returns.
      result = super.addAttribute(node, states);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    if (null != language) {
      language.release();
      language = null;
    }
    if (null != value) {
      value.release();
      value = null;
    }
  }
}
