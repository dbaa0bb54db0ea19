/*
 * Holds the a:backdrop, a:camera, a:lightRig and a:extLst children of a 3D scene element. After
 * construction, the static parse runs the inherited parse with the parent holder. addChild keeps
 * the four recognised children and passes others to ShapeStyleBuilder, and onDealloc releases
 * whichever were set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Scene3D extends ShapeStyleBuilder {
  public ShapeStyleBuilder backdrop = null;
  public ShapeStyleBuilder camera = null;
  public ExtensionList extLst = null;
  public ShapeStyleBuilder lightRig = null;

  public Scene3D(XmlElement element) {
    super(element);
    this.backdrop = null;
    this.camera = null;
    this.extLst = null;
    this.lightRig = null;
  }

  public static Scene3D parse(XmlElement element, RefHolder parent) {
    final Scene3D ref = new Scene3D(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    if (((QualifiedName) child).equalsName("a:backdrop")) {
      // Backdrop, camera and light rig are wrapped by the ShapeStyleBuilder constructor alone,
      // with no parse call and no parent holder; only extLst goes through its own parser.
      this.backdrop = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:camera")) {
      this.camera = new ShapeStyleBuilder(child);
    } else if (((QualifiedName) child).equalsName("a:extLst")) {
      this.extLst = ExtensionList.parse(child, parent);
    } else if (((QualifiedName) child).equalsName("a:lightRig")) {
      this.lightRig = new ShapeStyleBuilder(child);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Each child is released only when present and then nulled, so a repeated call releases
    // nothing.
    if (this.backdrop != null) {
      this.backdrop.release();
      this.backdrop = null;
    }
    if (this.camera != null) {
      this.camera.release();
      this.camera = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.lightRig != null) {
      this.lightRig.release();
      this.lightRig = null;
    }
  }
}
