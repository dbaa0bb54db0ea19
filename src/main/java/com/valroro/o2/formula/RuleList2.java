/*
 * Collects the dgm:rule children of an element as LayoutRule objects in the rules vector, which
 * the constructor creates empty. Other children go to ShapeStyleBuilder. onDealloc clears the
 * vector before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class RuleList2 extends ShapeStyleBuilder {
  public ObjectVector rules = null;

  public RuleList2(XmlElement element) {
    super(element);
    this.rules = BinaryIo.createCleared();
  }

  public static RuleList2 parse(XmlElement element, RefHolder parent) {
    final RuleList2 ref = new RuleList2(element);
    ref.parse(parent);
    return ref;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder parent) {
    boolean result = true;
    if (((QualifiedName) child).equalsName("dgm:rule")) {
      // Each rule is fully parsed with the same parent holder before it is inserted, so rules
      // holds finished LayoutRule objects.
      LayoutRule o = LayoutRule.parse(child, parent);
      BinaryIo.insertItem(this.rules, o, false);
    } else {
      result = super.addChild(child, parent);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    BinaryIo.clearAll(this.rules);
    if (this.rules != null) {
      this.rules.release();
      this.rules = null;
    }
  }
}
