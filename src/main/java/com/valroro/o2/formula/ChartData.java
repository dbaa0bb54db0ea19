/*
 * Builds a series that adds an explosion value to the SeriesBase fields. parse reads each child
 * once in document order, storing most of them into single fields and appending every c:dPt;
 * onDealloc frees explosion before handing the rest to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Chart series with an explosion setting.
 */
class ChartData extends SeriesBase {

  /**
   * explosion
   */
  public IndexValue explosion;

  public ChartData(XmlElement e) {
    super(e);
    this.explosion = null;
  }

  /**
   * For children c:dPt, c:val, c:dPt, two DataPoint2 entries are inserted into dataPoints in that
   * order, while values is set once.
   */
  public static ChartData parse(XmlElement e, RefHolder ctx) {
    ChartData self = new ChartData(e);
    ObjectVector children = e.getChildren();
    final int count = BinaryIo.countOf((ObjectList)children);
    for (int i = 0; i < count; ++i) {
      XmlElement elem = (XmlElement)BinaryIo.itemAt(children, i);
      if (elem.equalsName("c:cat")) {
        self.categories = CategoryData.parse(elem, ctx);
      } else if (elem.equalsName("c:dLbls")) {
        self.dataLabels = DataLabels.parse(elem, ctx);
      } else if (elem.equalsName("c:dPt")) {
        DataPoint2 v = DataPoint2.parse(elem, ctx);
        BinaryIo.insertItem(self.dataPoints, v, false);
      } else if (elem.equalsName("c:explosion")) {
        self.explosion = IndexValue.parse(elem, ctx);
      } else if (elem.equalsName("c:extLst")) {
        self.extLst = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:idx")) {
        self.index = WidthValue.parse(elem, ctx);
      } else if (elem.equalsName("c:order")) {
        self.order = IntValue2.parse(elem, ctx);
      } else if (elem.equalsName("c:spPr")) {
        self.spPr = ShapeProperties.parse(elem, ctx);
      } else if (elem.equalsName("c:tx")) {
        self.text = CategoryData2.parse(elem, ctx);
      } else if (elem.equalsName("c:val")) {
        self.values = NumericData.parse(elem, ctx);
      } else {
        // Names are matched with the c: prefix as written, and any other child goes to addChild
        // with the same ctx.
        self.addChild(elem, ctx);
      }
    }
    return self;
  }

  /**
   * Releases the child elements held by this class.
   */
  @Override
  public void onDealloc() {
    if (this.explosion != null) {
      this.explosion.release();
      // Clearing the field after release means a second call finds null and skips it.
      this.explosion = null;
    }
    super.onDealloc();
  }
}
