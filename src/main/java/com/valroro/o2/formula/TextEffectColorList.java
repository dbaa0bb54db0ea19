/*
 * Defines a HueColorTransform subtype for text-effect colour lists that adds name, unique-id and
 * five builder fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class TextEffectColorList extends HueColorTransform {
  public TextString nameValue = null;
  public TextString uniqueIdValue = null;
  public ShapeStyleBuilder first = null;
  public ShapeStyleBuilder second = null;
  public ShapeStyleBuilder third = null;
  public ShapeStyleBuilder fourth = null;
  public ShapeStyleBuilder fifth = null;

  public TextEffectColorList(XmlElement element) {
    super(element);
  }

  /**
   * Parsing happens in the inherited parse, called immediately so the returned model is already
   * filled.
   */
  public static TextEffectColorList parse(XmlElement element, RefHolder states) {
    TextEffectColorList model = new TextEffectColorList(element);
    model.parse(states);
    return model;
  }

  @Override
  public void onDealloc() {}
}
