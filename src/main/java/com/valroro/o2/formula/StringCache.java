/*
 * Reads a chart string cache by looping once over its children and dispatching on qualified name.
 * c:extLst goes to the inherited extLst. Each c:pt appends an IndexedRef to the inherited
 * children5 list, which StringReference.getSourceText reads at index 0. c:ptCount goes to the
 * inherited axis field, and anything else goes to addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class StringCache extends ChartAxesGroup {
  public ExtensionList3 extList = null;
  public IntValueElement pointCount = null;
  public ObjectVector points = null;
  public StringCache(XmlElement element) {
    super(element);
  }
  public static StringCache read(XmlElement source, RefHolder ctx) {
    StringCache result = new StringCache(source);
    ObjectVector children = source.getChildren();
    int count = BinaryIo.countOf((ObjectList) children);
    for (int i = 0; i < count; i++) {
      XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
      if (((QualifiedName) child).equalsName("c:extLst")) {
        result.extLst = ExtensionList3.parse(child, ctx); continue; }
      if (((QualifiedName) child).equalsName("c:pt")) {
        BinaryIo.insertItem(result.children5, IndexedRef.parse(child, ctx), false); continue; }
      if (((QualifiedName) child).equalsName("c:ptCount")) {
        result.axis = IntValueElement.parse(child, ctx); continue; }
      result.addChild((XmlElement)child, ctx);
    }
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class StringCache
