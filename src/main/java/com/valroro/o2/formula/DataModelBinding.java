/*
 * Reads one diagram XML element that may carry a useDef attribute and a dgm:dataModel child,
 * keeping each in a reference-counted field. The static parse constructs the object and then runs
 * the inherited parse with the parent holder. The two overrides claim their own names and pass
 * everything else to ShapeStyleBuilder, and onDealloc releases what they stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DataModelBinding extends ShapeStyleBuilder {
  public TextString useDef = null;
  public DataModel dataModel = null;

  public DataModelBinding(XmlElement element) {
    super(element);
    this.useDef = null;
    this.dataModel = null;
  }

  public static DataModelBinding parse(XmlElement element, RefHolder parent) {
    final DataModelBinding ref = new DataModelBinding(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addAttribute(AttributeValue attr, RefHolder parent) {
    boolean result = true;
    // Only the unprefixed name useDef is claimed here; for any other attribute the result comes
    // from the base class.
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
    if (((QualifiedName) child).equalsName("dgm:dataModel")) {
      this.dataModel = DataModel.parse(null, child, parent);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Each owned field is released only when set and then nulled, so a second onDealloc releases
    // nothing.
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
