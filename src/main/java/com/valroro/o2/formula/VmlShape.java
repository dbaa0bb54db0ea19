package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * A v:shape of a sheet's VML drawing part (a cell note), anchored to the cell named by its
 * x:ClientData x:Row and x:Column (zero-based).
 */
class VmlShape extends RefCounted {
  public XmlElement element;
  public int row = -1;
  public int column = -1;

  public VmlShape(XmlElement element) {
    this.element = element;
    XmlElement clientData = element.findChild("x:ClientData", 0);
    if (clientData != null) {
      row = readIndex(clientData.findChild("x:Row", 0));
      column = readIndex(clientData.findChild("x:Column", 0));
    }
  }

  static int readIndex(XmlElement e) {
    if (e == null)
      return -1;
    TextString text = e.getText(true);
    if (text == null)
      return -1;
    String s = text.toString().trim();
    text.release();
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException ex) {
      return -1;
    }
  }

  /** A note shape needs both its row and its column. */
  public boolean isValid() {
    return row >= 0 && column >= 0;
  }

  /**
   * Moves the anchor by the given differences and tells whether the moved cell lies in the area
   * from (row1, column1) to (row2, column2); a shape that stays is written back at its new cell.
   */
  public boolean isInside(int row1, int column1, int row2, int column2, int rowDifference, int columnDifference) {
    int r = row + rowDifference;
    int c = column + columnDifference;
    boolean inside = r >= row1 && r <= row2 && c >= column1 && c <= column2;
    if (inside && (r != row || c != column)) {
      XmlElement clientData = element.findChild("x:ClientData", 0);
      clientData.findChild("x:Row", 0).setTextContent(BinaryIo.formatPadded(r, 0));
      clientData.findChild("x:Column", 0).setTextContent(BinaryIo.formatPadded(c, 0));
      row = r;
      column = c;
    }
    return inside;
  }
}
