/*
 * Reads a label position from the element's val attribute and records it as one of four boolean
 * flags.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class LabelPositionElement extends ChartElement {
  public boolean high = false;
  public boolean low = false;
  public boolean nextTo = false;
  public boolean none = false;
  public LabelPositionElement(XmlElement element) {
    super(element);
    high = false;
    low = false;
    nextTo = false;
    none = false;
  }
  /**
   * The texts are tested in the order high, low, nextTo, none, and at most one flag is set. For
   * example, val="low" sets only low, while any other text leaves all four false. The taken string
   * is released afterwards.
   */
  public static LabelPositionElement read(XmlElement source, RefHolder ctx) {
    LabelPositionElement result = new LabelPositionElement(source);
    RecordRef val = new RecordRef();
    source.getAttribute("val", val);
    TextString str = (TextString) val.takeRecord();
    if (BinaryIo.matchesText(str, "high")) {
      result.high = true;
    } else {
      if (BinaryIo.matchesText(str, "low")) {
        result.low = true;
      } else {
        if (BinaryIo.matchesText(str, "nextTo")) {
          result.nextTo = true;
        } else {
          if (BinaryIo.matchesText(str, "none")) {
            result.none = true;
          }
        }
      }
    }
    if (str != null) {
      str.release();
    }
    return result;
  }
  @Override public void onDealloc() {
  }
} // end of class LabelPositionElement
