/*
 * Builds a series that combines categories and values with markers, error bars, a trendline and a
 * smooth flag. parse dispatches each child by name into SeriesBase fields or the own smooth field,
 * and repeated elements replace earlier references except c:dPt; onDealloc releases smooth before
 * the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Chart series with markers, smoothing, trendlines and error bars.
 */
class Series extends SeriesBase {

  /**
   * marker
   */
  public Marker2 lineMarker = null;

  /**
   * smooth
   */
  public LineStyle smooth = null;

  public Series(XmlElement e) {
    super(e);
    this.smooth = null;
  }

  /**
   * For c:smooth, c:val, c:smooth, the second LineStyle replaces the first reference in smooth,
   * while values is set once.
   */
  public static Series parse(XmlElement e, RefHolder ctx) {
    Series self = new Series(e);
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
      } else if (elem.equalsName("c:errBars")) {
        self.errorBars = ErrorBars.parse(elem, ctx);
      } else if (elem.equalsName("c:extLst")) {
        self.extLst = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:idx")) {
        self.index = WidthValue.parse(elem, ctx);
      } else if (elem.equalsName("c:marker")) {
        // The c:marker child is stored in the inherited extraData field, not in lineMarker.
        self.extraData = Marker2.parse(elem, ctx);
      } else if (elem.equalsName("c:order")) {
        self.order = IntValue2.parse(elem, ctx);
      } else if (elem.equalsName("c:smooth")) {
        self.smooth = LineStyle.parse(elem, ctx);
      } else if (elem.equalsName("c:spPr")) {
        self.spPr = ShapeProperties.parse(elem, ctx);
      } else if (elem.equalsName("c:trendline")) {
        self.trendline = ShapePropertiesHolder.parse(elem, ctx);
      } else if (elem.equalsName("c:tx")) {
        self.text = CategoryData2.parse(elem, ctx);
      } else if (elem.equalsName("c:val")) {
        self.values = NumericData.parse(elem, ctx);
      } else {
        // Any child whose name is not listed above, compared including the c: prefix, goes to
        // addChild with ctx.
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
    // Nulling smooth after release makes a repeated onDealloc skip it.
    if (this.smooth != null) {
      this.smooth.release();
      this.smooth = null;
    }
    // Base-class fields are released after the own field.
    super.onDealloc();
  }
}
