/*
 * Keeps the a:effectRef, a:fillRef, a:fontRef and a:lnRef children of a shape-style element as
 * four ShapeStyleBuilder fields. The static parse constructs the object and runs the inherited
 * parse with the parent holder. addChild stores the four references and passes other names to the
 * base class, and onDealloc releases them.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class StyleReferences extends ShapeStyleBuilder {
  public ShapeStyleBuilder effectRef = null;
  public ShapeStyleBuilder fillRef = null;
  public ShapeStyleBuilder fontRef = null;
  public ShapeStyleBuilder lnRef = null;

  public StyleReferences(XmlElement element) {
    super(element);
    this.effectRef = null;
    this.fillRef = null;
    this.fontRef = null;
    this.lnRef = null;
  }

  public static StyleReferences parse(XmlElement element, RefHolder parent) {
    final StyleReferences ref = new StyleReferences(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    if (((QualifiedName) child).equalsName("a:effectRef")) {
      // Each reference is only wrapped by the ShapeStyleBuilder constructor; no parse with the
      // parent runs on it here, and a repeated name replaces the earlier object.
      this.effectRef = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:fillRef")) {
      this.fillRef = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:fontRef")) {
      this.fontRef = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:lnRef")) {
      this.lnRef = new ShapeStyleBuilder(child);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Fields are released only when set and then nulled, so a second call releases nothing.
    if (this.effectRef != null) {
      this.effectRef.release();
      this.effectRef = null;
    }
    if (this.fillRef != null) {
      this.fillRef.release();
      this.fillRef = null;
    }
    if (this.fontRef != null) {
      this.fontRef.release();
      this.fontRef = null;
    }
    if (this.lnRef != null) {
      this.lnRef.release();
      this.lnRef = null;
    }
  }
}
