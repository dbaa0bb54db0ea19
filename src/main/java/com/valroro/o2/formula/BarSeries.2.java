/*
 * Builds a BarSeries node from an XML element by walking its children once in document order. Each
 * recognized c: child is parsed into a field inherited from Node2, and anything else is passed to
 * addChild with the same ctx.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Chart series read from its cat, extLst, idx, order, spPr, tx and val children.
 */
class BarSeries extends Node2 {

  public BarSeries(XmlElement e) {
    super(e);
  }

  /**
   * With children c:idx, c:tx, c:idx, the second c:idx replaces the reference stored from the
   * first, so the field keeps the last occurrence.
   */
  public static BarSeries parse(XmlElement e, RefHolder ctx) {
    BarSeries self = new BarSeries(e);
    ObjectVector children = e.getChildren();
    final int count = BinaryIo.countOf((ObjectList)children);
    for (int i = 0; i < count; ++i) {
      XmlElement elem = (XmlElement)BinaryIo.itemAt(children, i);
      if (elem.equalsName("c:cat")) {
        self.categories = CategoryData.parse(elem, ctx);
      } else if (elem.equalsName("c:extLst")) {
        self.extLst = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:idx")) {
        self.index = WidthValue.parse(elem, ctx);
      } else if (elem.equalsName("c:order")) {
        self.order = IntValue2.parse(elem, ctx);
      } else if (elem.equalsName("c:spPr")) {
        self.spPr = TrendLineInfo.parse(elem, ctx);
      } else if (elem.equalsName("c:tx")) {
        self.text = CategoryData2.parse(elem, ctx);
      } else if (elem.equalsName("c:val")) {
        self.values = NodeStyle.parse(elem, ctx);
      } else {
        // Unrecognized children are kept through addChild rather than dropped.
        self.addChild(elem, ctx);
      }
    }
    return self;
  }

  /**
   * Holds no child elements of its own to release.
   */
  @Override
  public void releaseChildren() {
  }
}
