/*
 * Wraps an XML element as a DrawingElement that adds no state of its own. parse builds one around
 * the given element and scans its children in document order, and onDealloc has nothing extra to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ChartSpaceData extends DrawingElement {
  public ChartSpaceData(XmlElement container) {
    super(container);
  }

  @Override
  public void onDealloc() {
  }

  /**
   * Returns a new object even when e has no children, so callers always get a non-null result.
   */
  public static ChartSpaceData parse(XmlElement e, RefHolder ctx) {
    ChartSpaceData result = new ChartSpaceData(e);

    RecordRef s = new RecordRef();
    ObjectVector children = e.getChildren();
    for (int i = 0, count = BinaryIo.countOf((ObjectList)children); i < count; i++) {
      XmlElement x = (XmlElement)BinaryIo.itemAt2(children, i);
      if (x.equalsName("c:xxx")) {
      }
    }
    s.release();

    return result;
  }
}
