/*
 * Reads one dgm:rule element of a diagram layout: seven attributes are kept as TextString fields
 * and a dgm:extLst child as an ExtensionList. The static parse constructs the rule and runs the
 * inherited parse with the parent holder. Names not claimed by the overrides are forwarded to
 * ShapeStyleBuilder. onDealloc releases whatever was stored. RuleList2 builds these objects for
 * its rules vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LayoutRule extends ShapeStyleBuilder {
  public TextString fact = null;
  public TextString forRef = null;
  public TextString forName = null;
  public TextString max = null;
  public TextString ptType = null;
  public TextString type = null;
  public TextString val = null;
  public ExtensionList extLst = null;

  public LayoutRule(XmlElement element) {
    super(element);
    this.fact = null;
    this.forRef = null;
    this.forName = null;
    this.max = null;
    this.ptType = null;
    this.type = null;
    this.val = null;
    this.extLst = null;
  }

  public static LayoutRule parse(XmlElement element, RefHolder parent) {
    final LayoutRule ref = new LayoutRule(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addAttribute(AttributeValue attr, RefHolder parent) {
    // result starts true, so any name matched below is reported as handled.
    boolean result = true;
    if (attr.matchesString("fact")) {
      this.fact = attr.getValue(true);
    } else if (attr.matchesString("for")) {
      this.forRef = attr.getValue(true);
    } else if (attr.matchesString("forName")) {
      this.forName = attr.getValue(true);
    } else if (attr.matchesString("max")) {
      this.max = attr.getValue(true);
    } else if (attr.matchesString("ptType")) {
      this.ptType = attr.getValue(true);
    } else if (attr.matchesString("type")) {
      this.type = attr.getValue(true);
    } else if (attr.matchesString("val")) {
      this.val = attr.getValue(true);
    } else {
      result = super.addAttribute(attr, parent);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    // Only dgm:extLst is handled here; every other child element is passed to ShapeStyleBuilder
    // and its result returned.
    if (((QualifiedName) child).equalsName("dgm:extLst")) {
      this.extLst = ExtensionList.parse(child, parent);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    // Releases each attribute string and the extension list that were set, nulling them so a
    // second call releases nothing.
    if (this.fact != null) {
      this.fact.release();
      this.fact = null;
    }
    if (this.forRef != null) {
      this.forRef.release();
      this.forRef = null;
    }
    if (this.forName != null) {
      this.forName.release();
      this.forName = null;
    }
    if (this.max != null) {
      this.max.release();
      this.max = null;
    }
    if (this.ptType != null) {
      this.ptType.release();
      this.ptType = null;
    }
    if (this.type != null) {
      this.type.release();
      this.type = null;
    }
    if (this.val != null) {
      this.val.release();
      this.val = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
  }
}
