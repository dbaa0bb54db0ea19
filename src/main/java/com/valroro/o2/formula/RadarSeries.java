package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Chart series with markers.
 */
class RadarSeries extends SeriesBase {

  public RadarSeries(XmlElement e) {
    super(e);
  }

  /**
   * Reads each child element in document order; a repeated element overwrites the earlier one,
   * except c:dPt, which is added to dataPoints for every occurrence. Every field set here belongs
   * to SeriesBase, so releaseChildren has nothing of its own to free.
   */
  public static RadarSeries parse(XmlElement e, RefHolder ctx) {
    RadarSeries self = new RadarSeries(e);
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
      } else if (elem.equalsName("c:extLst")) {
        self.extLst = ExtensionList3.parse(elem, ctx);
      } else if (elem.equalsName("c:idx")) {
        self.index = WidthValue.parse(elem, ctx);
      } else if (elem.equalsName("c:marker")) {
        self.extraData = Marker2.parse(elem, ctx);
      } else if (elem.equalsName("c:order")) {
        self.order = IntValue2.parse(elem, ctx);
      } else if (elem.equalsName("c:spPr")) {
        self.spPr = ShapeProperties.parse(elem, ctx);
      } else if (elem.equalsName("c:tx")) {
        self.text = CategoryData2.parse(elem, ctx);
      } else if (elem.equalsName("c:val")) {
        self.values = NumericData.parse(elem, ctx);
      } else {
        // Names not matched above are handed to addChild rather than dropped.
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
    super.onDealloc();
  }
}
