/*
 * Models a text body by scanning its direct children for a:bodyPr, a:lstStyle and any number of
 * a:p elements, wrapping each in a ShapeStyleBuilder. Paragraphs go into a list in document order,
 * and onDealloc empties and releases that list along with the other two builders.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TextBody2 extends ShapeStyleBuilder {
  public ShapeStyleBuilder bodyProperties = null;
  public ShapeStyleBuilder listStyle = null;
  public ObjectVector paragraphs = null;

  public static TextBody2 parse(XmlElement element, RefHolder states) {
    // The constructor must run first because it creates the paragraphs list that the loop below
    // appends to.
    TextBody2 model = new TextBody2(element);
    // child elements are read directly instead of going through parseContent
    ObjectVector children = element.getChildren();
    int count = BinaryIo.sizeOf((ObjectList) children);
    for (int index = 0; index < count; index++) {
      XmlElement listedElement = (XmlElement) BinaryIo.itemAt(children, index);
      if (((QualifiedName) listedElement).equalsName("a:bodyPr")) {
        model.bodyProperties = new ShapeStyleBuilder(listedElement);
      } else if (((QualifiedName) listedElement).equalsName("a:lstStyle")) {
        model.listStyle = new ShapeStyleBuilder(listedElement);
      } else if (((QualifiedName) listedElement).equalsName("a:p")) {
        ShapeStyleBuilder paragraph = new ShapeStyleBuilder(listedElement);
        // Each a:p adds one entry, so three paragraphs give a list of three in their original
        // order.
        BinaryIo.insertItem(model.paragraphs, paragraph, false);
      }
    }
    return model;
  }

  public TextBody2(XmlElement element) {
    super(element);
    bodyProperties = null;
    listStyle = null;
    // The list starts empty, so a body with no a:p children still has a non-null list.
    paragraphs = BinaryIo.createCleared();
  }

  @Override
  public void onDealloc() {
    if (null != bodyProperties) {
      bodyProperties.release();
      bodyProperties = null;
    }
    if (null != listStyle) {
      listStyle.release();
      listStyle = null;
    }
    // The list entries are cleared before the list itself is released.
    BinaryIo.clearAll(paragraphs);
    if (null != paragraphs) {
      paragraphs.release();
      paragraphs = null;
    }
  }
}
