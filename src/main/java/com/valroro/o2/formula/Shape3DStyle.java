/*
 * Reads a 3D shape-style element: contourW, extrusionH, prstMaterial and z become TextString
 * fields. Its bevel, colour and extension-list children become objects. The static parse
 * constructs the style and then runs the inherited parse with the parent holder. The overrides
 * keep the names listed here and forward any other attribute or child to ShapeStyleBuilder.
 * onDealloc releases all nine fields that were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Shape3DStyle extends ShapeStyleBuilder {
  public TextString contourW = null;
  public TextString extrusionH = null;
  public TextString prstMaterial = null;
  public TextString z = null;
  public ShapeStyleBuilder bevelBottom = null;
  public ShapeStyleBuilder bevelTop = null;
  public ShapeStyleBuilder contourColor = null;
  public ExtensionList extLst = null;
  public ShapeStyleBuilder extrusionColor = null;

  public Shape3DStyle(XmlElement element) {
    super(element);
    this.contourW = null;
    this.extrusionH = null;
    this.prstMaterial = null;
    this.z = null;
    this.bevelBottom = null;
    this.bevelTop = null;
    this.contourColor = null;
    this.extLst = null;
    this.extrusionColor = null;
  }

  public static Shape3DStyle parse(XmlElement element, RefHolder parent) {
    final Shape3DStyle ref = new Shape3DStyle(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addAttribute(AttributeValue attr, RefHolder parent) {
    boolean result = true;
    // The four attributes are kept as raw TextString values; none is converted to a number here.
    if (attr.matchesString("contourW")) {
      this.contourW = attr.getValue(true);
    } else if (attr.matchesString("extrusionH")) {
      this.extrusionH = attr.getValue(true);
    } else if (attr.matchesString("prstMaterial")) {
      this.prstMaterial = attr.getValue(true);
    } else if (attr.matchesString("z")) {
      this.z = attr.getValue(true);
    } else {
      result = super.addAttribute(attr, parent);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    // The cast treats each child as a QualifiedName. Bevels and the two colour children are only
    // wrapped by the ShapeStyleBuilder constructor, so their own attributes and children are not
    // parsed here with the parent; a:extLst alone uses a dedicated parser.
    if (((QualifiedName) child).equalsName("a:bevelB")) {
      this.bevelBottom = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:bevelT")) {
      this.bevelTop = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:contourClr")) {
      this.contourColor = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:extLst")) {
      this.extLst = ExtensionList.parse(child, parent);
    } else if (((QualifiedName) child).equalsName("a:extrusionClr")) {
      this.extrusionColor = new ShapeStyleBuilder(child);
    } else {
      // Unrecognised children fall to the base class, whose boolean becomes this method's result.
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Releases the four attribute strings and five child objects that were set, nulling each so a
    // repeat call releases nothing.
    if (this.contourW != null) {
      this.contourW.release();
      this.contourW = null;
    }
    if (this.extrusionH != null) {
      this.extrusionH.release();
      this.extrusionH = null;
    }
    if (this.prstMaterial != null) {
      this.prstMaterial.release();
      this.prstMaterial = null;
    }
    if (this.z != null) {
      this.z.release();
      this.z = null;
    }
    if (this.bevelBottom != null) {
      this.bevelBottom.release();
      this.bevelBottom = null;
    }
    if (this.bevelTop != null) {
      this.bevelTop.release();
      this.bevelTop = null;
    }
    if (this.contourColor != null) {
      this.contourColor.release();
      this.contourColor = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.extrusionColor != null) {
      this.extrusionColor.release();
      this.extrusionColor = null;
    }
  }
}
