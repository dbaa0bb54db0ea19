/*
 * Parses a chart string reference made of an optional formula, an optional string cache and an
 * optional extension list. read calls the inherited parse, and addChild routes c:extLst, c:f and
 * c:strCache children into those fields, handing other names to the base class. getSourceText
 * reads the first cached point back out.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class StringReference extends ChartElement {
  public ExtensionList3 extList = null;
  public ObjectValue formula = null;
  public StringCache strCache = null;
  public StringReference(XmlElement element) {
    super(element);
    extList = null;
    formula = null;
    strCache = null;
  }
  public static StringReference read(XmlElement source, RefHolder ctx) {
    StringReference result = new StringReference(source);
    result.parse(ctx);
    return result;
  }
  /**
   * Takes the point at index 0 of the cache's children5 list and returns its value retained, so
   * the caller must release it. Null comes back when there is no such point or the point holds no
   * value.
   */
  public TextString getSourceText() {
    IndexedRef pt = (IndexedRef) BinaryIo.itemAt((ObjectList) strCache.children5, 0);
    TextString text = null;
    RefCounted retained = null;
    if (pt != null) {
      if (pt.ref.value != null) retained = pt.ref.value.retain();
      text = (TextString) retained;
    }
    return text;
  }
  @Override public boolean addChild(XmlElement child, RefHolder ctx) {
    boolean isExtList = ((QualifiedName) child).equalsName("c:extLst");
    boolean result = true;
    if (isExtList) {
      this.extList = ExtensionList3.parse(child, ctx);
    } else {
      if (((QualifiedName) child).equalsName("c:f")) {
        this.formula = ObjectValue.parse(child, ctx);
      } else {
        if (((QualifiedName) child).equalsName("c:strCache")) {
          this.strCache = StringCache.read(child, ctx);
        } else {
          result = super.addChild(child, ctx);
        }
      }
    }
    return result;
  }
  @Override public void onDealloc() {
    if (extList != null) {
      extList.release();
      extList = null;
    }
    if (formula != null) {
      formula.release();
      formula = null;
    }
    if (strCache != null) {
      strCache.release();
      strCache = null;
    }
  }
} // end of class StringReference
