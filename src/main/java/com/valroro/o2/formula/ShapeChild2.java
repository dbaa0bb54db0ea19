package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element read entirely by the shared content reader.
 */
class ShapeChild2 extends ShapeStyleBuilder {

  public ShapeChild2(XmlElement e) {
    super(e);
  }

  /**
   * Holds no fields of its own; children and attributes are handled only by parse on the
   * base class.
   */
  public static ShapeChild2 parse(XmlElement e, RefHolder ctx) {
    ShapeChild2 self = new ShapeChild2(e);
    self.parse(ctx);
    return self;
  }

  /**
   * Holds no child elements of its own to release.
   */
  @Override
  public void onDealloc() {
  }
}
