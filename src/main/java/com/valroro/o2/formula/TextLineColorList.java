/*
 * Defines a HueColorTransform subtype for text-line colour lists with name, unique-id and five
 * builder fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class TextLineColorList extends HueColorTransform {
  public TextString nameValue = null;
  public TextString uniqueIdValue = null;
  public ShapeStyleBuilder first = null;
  public ShapeStyleBuilder second = null;
  public ShapeStyleBuilder third = null;
  public ShapeStyleBuilder fourth = null;
  public ShapeStyleBuilder fifth = null;

  public TextLineColorList(XmlElement element) {
    super(element);
  }

  /**
   * Builds the model and runs the inherited parse on it right away.
   */
  public static TextLineColorList parse(XmlElement element, RefHolder states) {
    TextLineColorList model = new TextLineColorList(element);
    model.parse(states);
    return model;
  }

  @Override
  public void onDealloc() {}
}
