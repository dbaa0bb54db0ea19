/*
 * Models shape text properties by wrapping the dgm:flatTx and dgm:sp3d children in plain
 * ShapeStyleBuilder objects and passing other children to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ShapeTextProperties extends ShapeStyleBuilder {
  public ShapeStyleBuilder flatText = null;
  public ShapeStyleBuilder shape3D = null;

  public ShapeTextProperties(XmlElement element) {
    super(element);
    flatText = null;
    shape3D = null;
  }

  public static ShapeTextProperties parse(XmlElement element, RefHolder states) {
    ShapeTextProperties model = new ShapeTextProperties(element);
    model.parse(states);
    return model;
  }

  @Override
  public boolean addChild(XmlElement element, RefHolder states) {
    boolean result = true;
    if (((QualifiedName) element).equalsName("dgm:flatTx")) {
      // The wrapper is built without parse being called, and a repeated element replaces the
      // earlier one.
      flatText = new ShapeStyleBuilder(element);
    } else if (((QualifiedName) element).equalsName("dgm:sp3d")) {
      shape3D = new ShapeStyleBuilder(element);
    } else {
      // The base class result decides whether unknown children count as handled.
      result = super.addChild(element, states);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    if (null != flatText) {
      flatText.release();
      flatText = null;
    }
    if (null != shape3D) {
      shape3D.release();
      shape3D = null;
    }
  }
}
