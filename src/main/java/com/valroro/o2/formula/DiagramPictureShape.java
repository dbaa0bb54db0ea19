/*
 * Reads a diagram picture-shape element: seven attributes become TextString fields, and dgm:adjLst
 * and dgm:extLst children are parsed into an AdjustList and an ExtensionList. The static parse
 * constructs the object and then runs the inherited parse with the parent holder. The overrides
 * keep the names they know and forward all others to ShapeStyleBuilder. onDealloc releases every
 * field that was set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DiagramPictureShape extends ShapeStyleBuilder {
  public TextString blip = null;
  public TextString blipPhldr = null;
  public TextString hideGeom = null;
  public TextString lkTxEntry = null;
  public TextString rot = null;
  public TextString type = null;
  public TextString zOrderOff = null;
  public AdjustList adjList = null;
  public ExtensionList extLst = null;

  public DiagramPictureShape(XmlElement element) {
    super(element);
    this.blip = null;
    this.blipPhldr = null;
    this.hideGeom = null;
    this.lkTxEntry = null;
    this.rot = null;
    this.type = null;
    this.zOrderOff = null;
    this.adjList = null;
    this.extLst = null;
  }

  public static DiagramPictureShape parse(XmlElement element, RefHolder parent) {
    final DiagramPictureShape ref = new DiagramPictureShape(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addAttribute(AttributeValue attr, RefHolder parent) {
    boolean result = true;
    // The xmlns:r namespace declaration is accepted and discarded: result stays true, nothing is
    // stored and the base class never sees it.
    if (attr.matchesString("xmlns:r")) {
      // do nothing here
    } else if (attr.matchesString("r:blip")) {
      this.blip = attr.getValue(true);
    } else if (attr.matchesString("blipPhldr")) {
      this.blipPhldr = attr.getValue(true);
    } else if (attr.matchesString("hideGeom")) {
      this.hideGeom = attr.getValue(true);
    } else if (attr.matchesString("lkTxEntry")) {
      this.lkTxEntry = attr.getValue(true);
    } else if (attr.matchesString("rot")) {
      this.rot = attr.getValue(true);
    } else if (attr.matchesString("type")) {
      this.type = attr.getValue(true);
    } else if (attr.matchesString("zOrderOff")) {
      this.zOrderOff = attr.getValue(true);
    } else {
      result = super.addAttribute(attr, parent);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    // The cast assumes every child element is also a QualifiedName; the two recognised lists get
    // their own parsers with the same parent, and anything else goes to the base class.
    if (((QualifiedName) child).equalsName("dgm:adjLst")) {
      this.adjList = AdjustList.parse(child, parent);
    } else if (((QualifiedName) child).equalsName("dgm:extLst")) {
      this.extLst = ExtensionList.parse(child, parent);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Each owned field is released once and then nulled, so a repeated onDealloc releases nothing.
    if (this.blip != null) {
      this.blip.release();
      this.blip = null;
    }
    if (this.blipPhldr != null) {
      this.blipPhldr.release();
      this.blipPhldr = null;
    }
    if (this.hideGeom != null) {
      this.hideGeom.release();
      this.hideGeom = null;
    }
    if (this.lkTxEntry != null) {
      this.lkTxEntry.release();
      this.lkTxEntry = null;
    }
    if (this.rot != null) {
      this.rot.release();
      this.rot = null;
    }
    if (this.type != null) {
      this.type.release();
      this.type = null;
    }
    if (this.zOrderOff != null) {
      this.zOrderOff.release();
      this.zOrderOff = null;
    }
    if (this.adjList != null) {
      this.adjList.release();
      this.adjList = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
  }
}
