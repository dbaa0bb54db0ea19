/*
 * Wraps one tableStyleElement XML node and reads its dxfId, size and type attributes on demand.
 * loadAttributes reads them at most once, guarded by the loaded flag, and each getter calls it
 * first, so the values are right whether or not a caller loaded them beforehand. Attributes
 * missing from the element keep the constructor defaults: dxfId 0, size 1 and type wholeTable. The
 * element is kept as a plain reference and onDealloc releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.TableStyleElement;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TableStyleElementEntry extends RefCounted {
  protected XmlElement element;
  /**
   * Becomes true on the first loadAttributes call, after which the element is never read again.
   */
  protected boolean loaded;
  protected int dxfId;
  protected int size;
  protected TableStyleElement type;

  /* constructors */
  public TableStyleElementEntry(XmlElement element) {
    this.element = element;
    loaded = false;
    dxfId = 0;
    // Starts at 1, the same default loadAttributes passes for a missing size attribute, so the
    // value is the same before and after loading.
    size = 1;
    type = TableStyleElement._tst_wholeTable;
  }

  public void loadAttributes() {
    if (!loaded) {
      // Set before any attribute is read, so later calls return straight away even if this one
      // ends early.
      loaded = true;
      dxfId = DrawingUtils.getIntAttribute(element, "dxfId", 0);
      size = DrawingUtils.getIntAttribute(element, "size", 1);
      TextString elementType = element.getAttributeValue("type");
      // Names are tried in order and the first match picks the constant; a type string matching
      // none of them leaves type at wholeTable.
      if (elementType != null) {
        if (BinaryIo.matchesText(elementType, "wholeTable")) {
          type = TableStyleElement._tst_wholeTable;
        } else if (BinaryIo.matchesText(elementType, "headerRow")) {
          type = TableStyleElement._tst_headerRow;
        } else if (BinaryIo.matchesText(elementType, "totalRow")) {
          type = TableStyleElement._tst_totalRow;
        } else if (BinaryIo.matchesText(elementType, "firstColumn")) {
          type = TableStyleElement._tst_firstColumn;
        } else if (BinaryIo.matchesText(elementType, "lastColumn")) {
          type = TableStyleElement._tst_lastColumn;
        } else if (BinaryIo.matchesText(elementType, "firstRowStripe")) {
          type = TableStyleElement._tst_firstRowStripe;
        } else if (BinaryIo.matchesText(elementType, "secondRowStripe")) {
          type = TableStyleElement._tst_secondRowStripe;
        } else if (BinaryIo.matchesText(elementType, "firstColumnStripe")) {
          type = TableStyleElement._tst_firstColumnStripe;
        } else if (BinaryIo.matchesText(elementType, "secondColumnStripe")) {
          type = TableStyleElement._tst_secondColumnStripe;
        } else if (BinaryIo.matchesText(elementType, "firstHeaderCell")) {
          type = TableStyleElement._tst_firstHeaderCell;
        } else if (BinaryIo.matchesText(elementType, "lastHeaderCell")) {
          type = TableStyleElement._tst_lastHeaderCell;
        } else if (BinaryIo.matchesText(elementType, "firstTotalCell")) {
          type = TableStyleElement._tst_firstTotalCell;
        } else if (BinaryIo.matchesText(elementType, "lastTotalCell")) {
          type = TableStyleElement._tst_lastTotalCell;
        } else if (BinaryIo.matchesText(elementType, "firstSubtotalColumn")) {
          type =
              TableStyleElement._tst_firstSubtotalColumn;
        } else if (BinaryIo.matchesText(elementType,
            "secondSubtotalColumn")) {
          type = TableStyleElement._tst_secondSubtotalColumn;
        } else if (BinaryIo.matchesText(elementType,
            "thirdSubtotalColumn")) {
          type = TableStyleElement._tst_thirdSubtotalColumn;
        } else if (BinaryIo.matchesText(elementType,
            "firstSubtotalRow")) {
          type = TableStyleElement._tst_firstSubtotalRow;
        } else if (BinaryIo.matchesText(elementType,
            "secondSubtotalRow")) {
          type = TableStyleElement._tst_secondSubtotalRow;
        } else if (BinaryIo.matchesText(elementType,
            "thirdSubtotalRow")) {
          type = TableStyleElement._tst_thirdSubtotalRow;
        } else if (BinaryIo.matchesText(elementType, "blankRow")) {
          type = TableStyleElement._tst_blankRow;
        } else if (BinaryIo.matchesText(elementType,
            "firstColumnSubheading")) {
          type = TableStyleElement._tst_firstColumnSubheading;
        } else if (BinaryIo.matchesText(elementType,
            "secondColumnSubheading")) {
          type = TableStyleElement._tst_secondColumnSubheading;
        } else if (BinaryIo.matchesText(elementType,
            "thirdColumnSubheading")) {
          type = TableStyleElement._tst_thirdColumnSubheading;
        } else if (BinaryIo.matchesText(elementType,
            "firstRowSubheading")) {
          type = TableStyleElement._tst_firstRowSubheading;
        } else if (BinaryIo.matchesText(elementType,
            "secondRowSubheading")) {
          type = TableStyleElement._tst_secondRowSubheading;
        } else if (BinaryIo.matchesText(elementType,
            "thirdRowSubheading")) {
          type = TableStyleElement._tst_thirdRowSubheading;
        } else if (BinaryIo.matchesText(elementType, "pageFieldLabels")) {
          type = TableStyleElement._tst_pageFieldLabels;
        } else if (BinaryIo.matchesText(elementType, "pageFieldValues")) {
          type = TableStyleElement._tst_pageFieldValues;
        }
      }
      // The type text is only used to pick the enum value, so it is released here instead of being
      // stored.
      if (elementType != null) {
        elementType.release();
      }
    }
  }

  /**
   * Like getSize and getType, this calls loadAttributes first, so the first getter call on an
   * unloaded entry reads the element.
   */
  public int getDxfId() {
    loadAttributes();
    return dxfId;
  }

  public int getSize() {
    loadAttributes();
    return size;
  }

  public TableStyleElement getType() {
    loadAttributes();
    return type;
  }

  /* virtual */
  @Override
  public void onDealloc() {
  }
}
