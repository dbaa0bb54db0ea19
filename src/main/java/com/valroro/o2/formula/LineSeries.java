/*
 * Builds a series whose data comes as separate x and y value children instead of categories and
 * values. parse dispatches each child by name into either its own smooth, xValues and yValues
 * fields or into SeriesBase fields, and onDealloc releases the three own fields before the base
 * class releases the rest.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Chart series with x and y values.
 */
class LineSeries extends SeriesBase {

  /**
   * smooth
   */
  public LineStyle smooth;

  /**
   * xVal
   */
  public MultiSeriesText xValues;

  /**
   * yVal
   */
  public NumericSeries yValues;

  /**
   * All three own fields start null, so onDealloc can tell which children were never present.
   */
  public LineSeries(XmlElement e) {
    super(e);
    this.smooth = null;
    this.xValues = null;
    this.yValues = null;
  }

  /**
   * There is no c:cat or c:val branch here, so such children fall through to addChild; c:marker is
   * stored in extraData.
   */
  public static LineSeries parse(XmlElement e, RefHolder ctx) {
    LineSeries self = new LineSeries(e);
    ObjectVector children = e.getChildren();
    final int count = BinaryIo.countOf((ObjectList)children);
    for (int i = 0; i < count; ++i) {
      XmlElement elem = (XmlElement)BinaryIo.itemAt(children, i);
      if (elem.equalsName("c:dLbls")) {
        self.dataLabels = DataLabels.parse(elem, ctx);
      } else if (elem.equalsName("c:dPt")) {
        DataPoint2 v = DataPoint2.parse(elem, ctx);
        // Each c:dPt adds one entry, so three c:dPt children give three DataPoint2 items.
        BinaryIo.insertItem(self.dataPoints, v, false);
      } else if (elem.equalsName("c:errBars")) {
        self.errorBars = ErrorBars.parse(elem, ctx);
      } else if (elem.equalsName("c:extLst")) {
        self.extLst = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:idx")) {
        self.index = WidthValue.parse(elem, ctx);
      } else if (elem.equalsName("c:marker")) {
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
      } else if (elem.equalsName("c:xVal")) {
        self.xValues = MultiSeriesText.parse(elem, ctx);
      } else if (elem.equalsName("c:yVal")) {
        self.yValues = NumericSeries.parse(elem, ctx);
      } else {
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
    // Each field is released only when set and is then nulled, so a second call to onDealloc
    // releases nothing.
    if (this.smooth != null) {
      this.smooth.release();
      this.smooth = null;
    }
    if (this.xValues != null) {
      this.xValues.release();
      this.xValues = null;
    }
    if (this.yValues != null) {
      this.yValues.release();
      this.yValues = null;
    }
    // The base call comes last, after the own fields are cleared.
    super.onDealloc();
  }
}
