/*
 * Reads the x and y attributes of an XML element into two text fields, which onDealloc releases
 * and clears.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Point3 extends DrawingElement {
  public TextString offsetX;
  public TextString offsetY;

  public Point3(XmlElement container) {
    super(container);
    offsetX = null; offsetY = null;
  }

  @Override
  public void onDealloc() {
    if (offsetX != null) {
      offsetX.release();
      offsetX = null;
    }
    if (offsetY != null) {
      offsetY.release();
      offsetY = null;
    }
  }

  public static Point3 parse(XmlElement e, RefHolder ctx) {
    Point3 result = new Point3(e);

    // One RecordRef serves both reads, x first and then y, and is released after both texts are
    // taken.
    RecordRef s = new RecordRef();
    e.getAttribute("x", s);
    result.offsetX = s.detachText();
    e.getAttribute("y", s);
    result.offsetY = s.detachText();
    s.release();

    return result;
  }
}
