/*
 * Models an effect-style element by scanning its direct children for dgm:effectDag, dgm:effectLst
 * and dgm:ln and wrapping each in a ShapeStyleBuilder. Attributes and any other children are not
 * read, and onDealloc releases the three stored builders.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class EffectStyleList extends ShapeStyleBuilder {
  public ShapeStyleBuilder effectDag = null;
  public ShapeStyleBuilder effectList = null;
  public ShapeStyleBuilder lineProperties = null;

  public EffectStyleList(XmlElement element) {
    super(element);
    effectDag = null;
    effectList = null;
    lineProperties = null;
  }

  public static EffectStyleList parse(XmlElement element, RefHolder states) {
    EffectStyleList model = new EffectStyleList(element);
    // child elements are read directly instead of going through parseContent
    ObjectVector children = element.getChildren();
    // count is taken once, so the loop visits each child present at the start; with no children
    // the model keeps all three fields null.
    int count = BinaryIo.sizeOf((ObjectList) children);
    for (int index = 0; index < count; index++) {
      XmlElement listedElement = (XmlElement) BinaryIo.itemAt(children, index);
      // A repeated child name replaces the earlier builder in the field.
      if (((QualifiedName) listedElement).equalsName("dgm:effectDag")) {
        // The builder only wraps the element; parse is not called on it here.
        model.effectDag = new ShapeStyleBuilder(listedElement);
      } else if (((QualifiedName) listedElement).equalsName("dgm:effectLst")) {
        model.effectList = new ShapeStyleBuilder(listedElement);
      } else if (((QualifiedName) listedElement).equalsName("dgm:ln")) {
        model.lineProperties = new ShapeStyleBuilder(listedElement);
      }
    }
    return model;
  }

  @Override
  public void onDealloc() {
    if (null != effectDag) {
      effectDag.release();
      effectDag = null;
    }
    if (null != effectList) {
      effectList.release();
      effectList = null;
    }
    if (null != lineProperties) {
      lineProperties.release();
      lineProperties = null;
    }
  }
}
