package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Element whose val attribute names a shape; unknown names map to 5.
 */
class ShapeType extends Shape {

  public int value;

  public ShapeType(XmlElement e) {
    super(e);
    this.value = 0;
  }

  /**
   * A missing or unmatched val gives 5; matching is done by BinaryIo.matchesText, so the
   * comparison rules are its own.
   */
  public static ShapeType parse(XmlElement e, RefHolder ctx) {
    ShapeType self = new ShapeType(e);
    RecordRef r = new RecordRef();
    e.getAttribute("val", r);
    TextString v = (TextString)r.takeRecord();
    // Maps box, cone, coneToMax, cylinder and pyramid to 0 through 4, tested in that order.
    self.value = BinaryIo.matchesText(v, "box") ? 0 :
                 BinaryIo.matchesText(v, "cone") ? 1 :
                 BinaryIo.matchesText(v, "coneToMax") ? 2 :
                 BinaryIo.matchesText(v, "cylinder") ? 3 :
                 BinaryIo.matchesText(v, "pyramid") ? 4 : 5;
    // The attribute text taken from the RecordRef is released here once its value has been read.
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
