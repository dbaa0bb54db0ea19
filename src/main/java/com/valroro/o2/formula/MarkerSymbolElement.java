/*
 * Turns a marker symbol name from the val attribute into a small integer code.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class MarkerSymbolElement extends ChartElement {
  public int symbol = 3;
  public MarkerSymbolElement(XmlElement element) {
    super(element);
    symbol = 3;
  }
  /**
   * The names map in order: circle 1, dash 2, diamond 3, dot 4, picture 5, plus 6, square 7, star
   * 8, triangle 9, x 10. Any other text gives 0; for example, "none" yields 0. read always
   * overwrites the constructor's default of 3.
   */
  public static MarkerSymbolElement read(XmlElement source, RefHolder ctx) {
    MarkerSymbolElement result = new MarkerSymbolElement(source);
    RecordRef val = new RecordRef();
    source.getAttribute("val", val);
    TextString str = (TextString) val.takeRecord();
    result.symbol = (BinaryIo.matchesText(str, "circle") ? 1 : (BinaryIo.matchesText(str, "dash") ? 2 : (BinaryIo.matchesText(str, "diamond") ? 3 : (BinaryIo.matchesText(str, "dot") ? 4 : (BinaryIo.matchesText(str, "picture") ? 5 : (BinaryIo.matchesText(str, "plus") ? 6 : (BinaryIo.matchesText(str, "square") ? 7 : (BinaryIo.matchesText(str, "star") ? 8 : (BinaryIo.matchesText(str, "triangle") ? 9 : (BinaryIo.matchesText(str, "x") ? 10 : 0))))))))));
    if (str != null) {
      str.release();
    }
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class MarkerSymbolElement
