/*
 * Reads one table style element from a style sheet: its name, pivot and table flags, count, and a
 * list of TableStyleElementEntry objects, one per tableStyleElement child. The fields are filled
 * by evaluate instead of the constructor, and both getters call ensureEvaluated before returning a
 * field. onDealloc releases the name and the element list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TableStyle2 extends LazyFieldState {
  protected int count;
  protected TextString name;
  protected boolean pivot;
  protected boolean table;
  protected ObjectVector styleElements;

  /* constructors */
  public TableStyle2(StyleSheet sheet) {
    super(sheet);
    count = 0;
    name = null;
    // pivot and table default to true, the same default evaluate uses when the attribute is
    // missing.
    pivot = true;
    table = true;
    styleElements = null;
  }

  public TextString getName() {
    ensureEvaluated();
    return name;
  }

  public ObjectList getStyleElements() {
    ensureEvaluated();
    return styleElements;
  }

  /* virtual */
  @Override
  public void onDealloc() {
    if (name != null) {
      name.release();
      name = null;
    }
    BinaryIo.clearAll(styleElements);
    if (styleElements != null) {
      styleElements.release();
      styleElements = null;
    }
  }

  /* virtual */
  @Override
  public void evaluate() {
    // format is the element inherited from LazyFieldState; every value below is read from it.
    name = format.getAttributeValue("name");
    pivot = format.getBooleanAttribute("pivot", true);
    table = format.getBooleanAttribute("table", true);
    // count is taken from the attribute as written and is not compared with the number of children
    // found.
    count = DrawingUtils.getIntAttribute(format, "count", 0);
    styleElements = BinaryIo.createCleared();
    ObjectVector list = format.getChildren();
    int nCount = BinaryIo.countOf((ObjectList) list);
    for (int idx = 0; idx < nCount; idx++) {
      XmlElement child = (XmlElement) BinaryIo.getItem(list, idx);
      // Children with any other name are skipped, so the list holds only style-element entries.
      if (child.equalsName("tableStyleElement")) {
        TableStyleElementEntry elementEntry = new TableStyleElementEntry(child);
        // Loaded right away, so each entry's dxfId, size and type are set before it goes into the
        // list.
        elementEntry.loadAttributes();
        BinaryIo.addItem(styleElements, elementEntry, false);
      }
    }
  }
}
