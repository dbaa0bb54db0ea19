/*
 * Builds a ChartHolder node from an element by reading its children once in document order. It
 * stores c:extLst, c:pictureOptions, c:spPr and c:thickness into inherited fields and passes any
 * other child to addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Element read from its extLst, pictureOptions, spPr and thickness children.
 */
class SurfaceSeries extends ChartHolder {

  public SurfaceSeries(XmlElement e) {
    super(e);
  }

  public static SurfaceSeries parse(XmlElement e, RefHolder ctx) {
    SurfaceSeries self = new SurfaceSeries(e);
    ObjectVector children = e.getChildren();
    final int count = BinaryIo.countOf((ObjectList)children);
    for (int i = 0; i < count; ++i) {
      XmlElement elem = (XmlElement)BinaryIo.itemAt(children, i);
      if (elem.equalsName("c:extLst")) {
        // A repeated child replaces the reference stored by the earlier one.
        self.extensions = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:pictureOptions")) {
        self.generic = GenericElement.parse(elem, ctx);
      } else if (elem.equalsName("c:spPr")) {
        self.properties = ShapeProperties.parse(elem, ctx);
      } else if (elem.equalsName("c:thickness")) {
        // Thickness uses read instead of parse, with the same element and ctx arguments.
        self.intValue = IntValueElementB2.read(elem, ctx);
      } else {
        self.addChild(elem, ctx);
      }
    }
    return self;
  }

  /**
   * Holds no child elements of its own to release.
   */
  @Override
  public void onDealloc() {
  }
}
