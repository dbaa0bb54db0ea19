/*
 * Reads a line chart element by walking its children once and routing each by qualified name into
 * fields, most of them inherited from ChartContainer. Children that match no name fall back to
 * addChild, and onDealloc releases the two fields this class declares.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LineChart2 extends ChartContainer {
  public Series dataLabels = null;
  public ShapeHolder2 hiLowLines = null;
  public UpDownBars upDownBars = null;
  public LineChart2(XmlElement element) {
    super(element);
    hiLowLines = null;
    upDownBars = null;
  }
  public static LineChart2 read(XmlElement source, RefHolder ctx) {
    LineChart2 result = new LineChart2(source);
    ObjectVector children = source.getChildren();
    int count = BinaryIo.countOf((ObjectList) children);
    // Each branch ends with continue, so one case consumes each child. Axis ids and series are
    // appended to the inherited items and entries lists, while single elements replace their
    // field.
    for (int i = 0; i < count; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).equalsName("c:axId")) {
        BinaryIo.insertItem(result.items, IntValue.parse(child, ctx), false); continue; }
      // c:dLbls is stored in the inherited shapeProperties field and c:dropLines in layout.
      if (((QualifiedName) child).equalsName("c:dLbls")) {
        result.shapeProperties = DataLabels.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:dropLines")) {
        result.layout = ParsedElement.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:extLst")) {
        result.extensionList = ExtensionList3.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:hiLowLines")) {
        result.hiLowLines = ShapeHolder2.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:ser")) {
        BinaryIo.insertItem(result.entries, Series.parse(child, ctx), false); continue; }
      if (((QualifiedName) child).equalsName("c:upDownBars")) {
        result.upDownBars = UpDownBars.parse(child, ctx); continue; }
      result.addChild((XmlElement)child, ctx);
    }
    return result;
  }
  @Override public void onDealloc() {
    if (hiLowLines != null) {
      hiLowLines.release();
      hiLowLines = null;
    }
    if (upDownBars != null) {
      upDownBars.release();
      upDownBars = null;
    }
  }
} // end of class LineChart2
