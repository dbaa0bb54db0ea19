/*
 * Handles a useDef attribute and a dgm:dataModel child in the same way DataModelBinding does,
 * storing them in two reference-counted fields. The static parse builds the object and runs the
 * inherited parse with the parent holder. Names these overrides do not claim are passed to
 * ShapeStyleBuilder, whose boolean is returned unchanged, and onDealloc releases both fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DataModelBindingAlt extends ShapeStyleBuilder {
  public TextString useDef = null;
  public DataModel dataModel = null;

  public DataModelBindingAlt(XmlElement element) {
    super(element);
    this.useDef = null;
    this.dataModel = null;
  }

  public static DataModelBindingAlt parse(XmlElement element, RefHolder parent) {
    final DataModelBindingAlt ref = new DataModelBindingAlt(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addAttribute(AttributeValue attr, RefHolder parent) {
    boolean result = true;
    if (attr.matchesString("useDef")) {
      this.useDef = attr.getValue(true);
    } else {
      result = super.addAttribute(attr, parent);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    // The cast assumes each child element is also a QualifiedName; only dgm:dataModel is kept
    // here.
    if (((QualifiedName) child).equalsName("dgm:dataModel")) {
      this.dataModel = DataModel.parse(null, child, parent);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Fields are released once and nulled, so repeating onDealloc finds only nulls.
    if (this.useDef != null) {
      this.useDef.release();
      this.useDef = null;
    }
    if (this.dataModel != null) {
      this.dataModel.release();
      this.dataModel = null;
    }
  }
}
