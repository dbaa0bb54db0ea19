/*
 * Reads a surface chart element with the same child dispatch as Surface3DChart. Each c:axId
 * becomes an IntValue in items and each c:ser a SurfaceSeries in entries. c:bandFmts, c:wireframe
 * and c:extLst set single fields, and unmatched children go to addChild. onDealloc passes straight
 * to SurfaceChartBase, which releases the band formats and the wireframe flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class SurfaceChart extends SurfaceChartBase {
  public SurfaceChart(XmlElement element) {
    super(element);
  }
  public static SurfaceChart read(XmlElement source, RefHolder ctx) {
    SurfaceChart result = new SurfaceChart(source);
    ObjectVector children = source.getChildren();
    int count = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < count; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).equalsName("c:axId")) {
        BinaryIo.insertItem(result.items, IntValue.parse(child, ctx), false); continue; }
      if (((QualifiedName) child).equalsName("c:bandFmts")) {
        result.bandFormats = SurfaceBandFormats.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:extLst")) {
        result.extensionList = ExtensionList3.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:ser")) {
        BinaryIo.insertItem(result.entries, SurfaceSeries.parse(child, ctx), false); continue; }
      if (((QualifiedName) child).equalsName("c:wireframe")) {
        result.wireframe = BooleanFlagAlt.parse(child, ctx); continue; }
      result.addChild((XmlElement)child, ctx);
    }
    return result;
  }
  @Override public void onDealloc() {
    super.onDealloc();
  }
} // end of class SurfaceChart
