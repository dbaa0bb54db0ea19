/*
 * Behaves as ColorChoice2 does: the attribute and child overrides only forward to the base class.
 * onDealloc frees nothing because no fields are added. parse builds an instance and runs its
 * inherited parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class StyleMatrixRef extends ColorChoice2
{
  public StyleMatrixRef(XmlElement source)
  {
      super(source);
  }

  public static StyleMatrixRef parse(XmlElement source, RefHolder holder)
  {
      StyleMatrixRef element = new StyleMatrixRef(source);
      element.parse(holder);
      return element;
  }

  @Override
  public boolean addAttribute(AttributeValue attribute, RefHolder resources)
  {
      return super.addAttribute(attribute, resources);
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  {
      return super.addChild(child, resources);
  }

  @Override
  public void onDealloc()
  {
  }
}
