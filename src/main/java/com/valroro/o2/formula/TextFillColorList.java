/*
 * Defines a HueColorTransform subtype for text-fill colour lists with name, unique-id and five
 * builder fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class TextFillColorList extends HueColorTransform {
  public TextString nameValue = null;
  public TextString uniqueIdValue = null;
  public ShapeStyleBuilder first = null;
  public ShapeStyleBuilder second = null;
  public ShapeStyleBuilder third = null;
  public ShapeStyleBuilder fourth = null;
  public ShapeStyleBuilder fifth = null;

  public TextFillColorList(XmlElement element) {
    super(element);
  }

  /**
   * Builds the model and calls the inherited parse before returning it.
   */
  public static TextFillColorList parse(XmlElement element, RefHolder states) {
    TextFillColorList model = new TextFillColorList(element);
    model.parse(states);
    return model;
  }

  @Override
  public void onDealloc() {}
}
