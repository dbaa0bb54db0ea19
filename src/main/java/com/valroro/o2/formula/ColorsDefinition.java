/*
 * Builds a model of a colors-definition XML element: the inherited parse walks the element and
 * calls back into addAttribute for each attribute and addChild for each child element. A "name"
 * attribute and the seven recognised dgm: colour-list and extension children are stored in public
 * fields, and anything else is passed to the ShapeStyleBuilder base. onDealloc releases whatever
 * was stored and clears each field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ColorsDefinition extends ShapeStyleBuilder {
  public TextString name = null;
  public AlgorithmNode effectColors = null;
  public ExtensionList extensions = null;
  public PresentationOfNode fillColors = null;
  public LayoutNode2 lineColors = null;
  public TextEffectColorList textEffectColors = null;
  public TextFillColorList textFillColors = null;
  public TextLineColorList textLineColors = null;

  /**
   * Constructs the model and parses it at once, so callers get a model whose fields already
   * reflect the element.
   */
  public static ColorsDefinition parse(XmlElement element, RefHolder states) {
    ColorsDefinition model = new ColorsDefinition(element);
    model.parse(states);
    return model;
  }

  public ColorsDefinition(XmlElement element) {
    super(element);
    name = null;
    effectColors = null;
    extensions = null;
    fillColors = null;
    lineColors = null;
    textEffectColors = null;
    textFillColors = null;
    textLineColors = null;
  }

  /**
   * Returns true when the attribute is "name"; for any other attribute the result is whatever the
   * base class returns.
   */
  @Override
  public boolean addAttribute(AttributeValue node, RefHolder states) {
    boolean result = true;
    if (node.equalsName("name")) {
      name = node.getValue(true);
    } else {
      result = super.addAttribute(node, states);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement element, RefHolder states) {
    boolean result = true;
    // Each child name maps to one field, and if the same child name appears twice the later parse
    // replaces the stored reference.
    if (((QualifiedName) element).equalsName("dgm:effectClrLst")) {
      effectColors = AlgorithmNode.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:extLst")) {
      extensions = ExtensionList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:fillClrLst")) {
      fillColors = PresentationOfNode.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:linClrLst")) {
      lineColors = LayoutNode2.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:txEffectClrLst")) {
      textEffectColors = TextEffectColorList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:txFillClrLst")) {
      textFillColors = TextFillColorList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:txLinClrLst")) {
      textLineColors = TextLineColorList.parse(element, states);
    } else {
      // Unrecognised children fall through to the base, whose return value becomes this method's
      // result.
      result = super.addChild(element, states);
    }
    return result;
  }

  /**
   * Each field is released and then set to null, so a second call finds only nulls and does
   * nothing.
   */
  @Override
  public void onDealloc() {
    if (null != name) {
      name.release();
      name = null;
    }
    if (null != effectColors) {
      effectColors.release();
      effectColors = null;
    }
    if (null != extensions) {
      extensions.release();
      extensions = null;
    }
    if (null != fillColors) {
      fillColors.release();
      fillColors = null;
    }
    if (null != lineColors) {
      lineColors.release();
      lineColors = null;
    }
    if (null != textEffectColors) {
      textEffectColors.release();
      textEffectColors = null;
    }
    if (null != textFillColors) {
      textFillColors.release();
      textFillColors = null;
    }
    if (null != textLineColors) {
      textLineColors.release();
      textLineColors = null;
    }
  }
}
