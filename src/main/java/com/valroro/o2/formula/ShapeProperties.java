/*
 * Builds the shape-properties record of a DrawingML element in one pass inside the static parse,
 * without the inherited parse or any addAttribute or addChild override. It scans the element's
 * attributes for bwMode, then scans its children. Each recognised a: child goes to a type-specific
 * parser with the same parent holder, and the result is stored in the matching field. Unrecognised
 * attributes and children are skipped silently. onDealloc releases every field that was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ShapeProperties extends ShapeStyleBuilder {
  public TextString bwMode = null;
  public ShapeStyleBuilder blipFill = null;
  public ShapeStyleBuilder customGeometry = null;
  public ShapeStyleBuilder effectDag = null;
  public ShapeStyleBuilder effectList = null;
  public ExtensionList extLst = null;
  public ShapeStyleBuilder gradientFill = null;
  public ShapeStyleBuilder groupFill = null;
  public ShapeStyleBuilder line = null;
  public ShapeStyleBuilder noFill = null;
  public ShapeStyleBuilder pattFill = null;
  public ShapeStyleBuilder presetGeometry = null;
  public ShapeStyleBuilder scene3D = null;
  public SolidFill solidFill = null;
  public ShapeStyleBuilder shape3D = null;
  public ShapeStyleBuilder transform = null;

  public ShapeProperties(XmlElement element) {
    super(element);
    this.bwMode = null;
    this.blipFill = null;
    this.customGeometry = null;
    this.effectDag = null;
    this.effectList = null;
    this.extLst = null;
    this.gradientFill = null;
    this.groupFill = null;
    this.line = null;
    this.noFill = null;
    this.pattFill = null;
    this.presetGeometry = null;
    this.scene3D = null;
    this.solidFill = null;
    this.shape3D = null;
    this.transform = null;
  }

  public static ShapeProperties parse(XmlElement element, RefHolder parent) {
    final ShapeProperties ref = new ShapeProperties(element);
    // Attributes are read straight from the element's list; only bwMode is kept and every other
    // attribute is ignored, not forwarded to the base class.
    final ObjectList attrList = element.getAttributes();
    int n = BinaryIo.countOf(attrList);
    for (int i = 0; i < n; ++i) {
      final AttributeValue attr = (AttributeValue) BinaryIo.itemAt2(attrList, i);
      // If bwMode appears more than once, the last occurrence is the one left in the field.
      if (attr.matchesString("bwMode")) {
        ref.bwMode = attr.getValue(true);
      }
    }
    // n is reused for the child count once the attribute loop has finished with it.
    final ObjectVector children = element.getChildren();
    n = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < n; ++i) {
      // Children are visited in list order. When the same name appears twice, the later parse
      // replaces the field. A child matching none of the names below is skipped without reaching
      // ShapeStyleBuilder.
      final XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).equalsName("a:blipFill")) {
        // blipFill, effectDag and line come from create factories, sp3d and xfrm from parseShape3D
        // and parseShapeTransform, and the rest from parse; each receives the child and the same
        // parent holder.
        ref.blipFill = BlipFillProperties.create(child, parent);
      } else if (((QualifiedName) child).equalsName("a:custGeom")) {
        ref.customGeometry = ForwardingShape.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:effectDag")) {
        ref.effectDag = FillToRectEffect.create(child, parent);
      } else if (((QualifiedName) child).equalsName("a:effectLst")) {
        ref.effectList = EffectList.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:extLst")) {
        ref.extLst = ExtensionList.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:gradFill")) {
        ref.gradientFill = GradientFill3.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:grpFill")) {
        ref.groupFill = NoOpEffectD.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:ln")) {
        ref.line = OutlineProperties.create(child, parent);
      } else if (((QualifiedName) child).equalsName("a:noFill")) {
        ref.noFill = NoOpEffectF.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:pattFill")) {
        ref.pattFill = PatternFill.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:prstGeom")) {
        ref.presetGeometry = ForwardingFill.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:scene3d")) {
        ref.scene3D = SceneProperties.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:solidFill")) {
        // solidFill has its own field type rather than ShapeStyleBuilder, so any parser change must keep
        // that type.
        ref.solidFill = SolidFill.parse(child, parent);
      } else if (((QualifiedName) child).equalsName("a:sp3d")) {
        ref.shape3D = Shape3D.parseShape3D(child, parent);
      } else if (((QualifiedName) child).equalsName("a:xfrm")) {
        ref.transform = ShapeTransform.parseShapeTransform(child, parent);
      }
    }
    // The record is returned without the inherited parse having run on it.
    return ref;
  }

  @Override
  public void onDealloc() {
    // Each of the sixteen fields is released only if set and then nulled, so a repeated call
    // releases nothing.
    if (this.bwMode != null) {
      this.bwMode.release();
      this.bwMode = null;
    }
    if (this.blipFill != null) {
      this.blipFill.release();
      this.blipFill = null;
    }
    if (this.customGeometry != null) {
      this.customGeometry.release();
      this.customGeometry = null;
    }
    if (this.effectDag != null) {
      this.effectDag.release();
      this.effectDag = null;
    }
    if (this.effectList != null) {
      this.effectList.release();
      this.effectList = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.gradientFill != null) {
      this.gradientFill.release();
      this.gradientFill = null;
    }
    if (this.groupFill != null) {
      this.groupFill.release();
      this.groupFill = null;
    }
    if (this.line != null) {
      this.line.release();
      this.line = null;
    }
    if (this.noFill != null) {
      this.noFill.release();
      this.noFill = null;
    }
    if (this.pattFill != null) {
      this.pattFill.release();
      this.pattFill = null;
    }
    if (this.presetGeometry != null) {
      this.presetGeometry.release();
      this.presetGeometry = null;
    }
    if (this.scene3D != null) {
      this.scene3D.release();
      this.scene3D = null;
    }
    if (this.solidFill != null) {
      this.solidFill.release();
      this.solidFill = null;
    }
    if (this.shape3D != null) {
      this.shape3D.release();
      this.shape3D = null;
    }
    if (this.transform != null) {
      this.transform.release();
      this.transform = null;
    }
  }
}
