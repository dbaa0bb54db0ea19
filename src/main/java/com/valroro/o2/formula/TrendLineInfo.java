/*
 * Reads a shape-properties element and keeps only its fill and outline parts: solid fill, gradient
 * fill, a no-fill marker and the line. Other listed drawing children, such as geometry, effects,
 * 3-D settings and transforms, are skipped. onDealloc releases the four kept fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TrendLineInfo extends ChartElement {
  public SolidFill solidFill = null;
  public GradientFill3 gradFill = null;
  public OutlineProperties line = null;
  public NoOpEffectF noFill = null;
  public TrendLineInfo(XmlElement element) {
    super(element);
    solidFill = null;
    gradFill = null;
    line = null;
    noFill = null;
  }
  public static TrendLineInfo read(XmlElement source, RefHolder ctx) {
    TrendLineInfo result = new TrendLineInfo(source);
    ObjectVector children = source.getChildren();
    int count = BinaryIo.countOf((ObjectList) children);
    // Unlike the chart readers, this loop has no addChild fallback, so a child matching none of
    // the names does nothing. Each kept name simply assigns its field, so only the last occurrence
    // of that name is stored.
    for (int i = 0; i < count; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      // These names, and the others tested below with a bare continue, are recognised only to be
      // ignored.
      if (((QualifiedName) child).equalsName("a:blipFill") || ((QualifiedName) child).equalsName("a:custGeom") || ((QualifiedName) child).equalsName("a:effectDag") || ((QualifiedName) child).equalsName("a:effectLst") || ((QualifiedName) child).equalsName("a:extLst")) continue;
      if (((QualifiedName) child).equalsName("a:gradFill")) {
        result.gradFill = GradientFill3.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("a:grpFill")) continue;
      if (((QualifiedName) child).equalsName("a:ln")) {
        result.line = OutlineProperties.create(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("a:noFill")) {
        result.noFill = NoOpEffectF.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("a:pattFill") || ((QualifiedName) child).equalsName("a:prstGeom") || ((QualifiedName) child).equalsName("a:scene3d")) continue;
      if (((QualifiedName) child).equalsName("a:solidFill")) {
        result.solidFill = SolidFill.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("a:sp3d")) continue;
      if (((QualifiedName) child).equalsName("a:xfrm")) continue;
    }
    return result;
  }
  @Override public void onDealloc() {
    if (solidFill != null) {
      solidFill.release();
      solidFill = null;
    }
    if (gradFill != null) {
      gradFill.release();
      gradFill = null;
    }
    if (line != null) {
      line.release();
      line = null;
    }
    if (noFill != null) {
      noFill.release();
      noFill = null;
    }
  }
} // end of class TrendLineInfo
