/*
 * Turns a chart element's val attribute into four exclusive flags: cross sets cross, in sets
 * inside, out sets outside, and anything unmatched sets none.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

// internal
class MinorTickMark extends ChartElement
{
  public boolean cross = false;
  public boolean inside = false;
  public boolean outside = false;
  public boolean none = false;
  
  public MinorTickMark(XmlElement node)
  {
    super(node);
    this.cross = false;
    this.inside = false;
    this.outside = false;
    this.none = false;
  }
  
  /**
   * All flags begin false and only one branch runs, so parse leaves exactly one flag set. For
   * val="cross", only cross is true. The matched string is released afterwards.
   */
  public static MinorTickMark parse(XmlElement node, RefHolder refHolder) {
    MinorTickMark area = new MinorTickMark(node);
    RecordRef tempVal = new RecordRef();
    node.getAttribute("val", tempVal);
    TextString val = (TextString)tempVal.takeRecord();
    if (BinaryIo.matchesText(val, "cross")) {
      area.cross = true;
    } else if (BinaryIo.matchesText(val, "in")) {
      area.inside = true;
    } else if (BinaryIo.matchesText(val, "out")) {
      area.outside = true;
    } else {
      area.none = true;
    }
    if(val != null) {
      val.release();
    }
    return area;
  }
  
  @Override
  public void onDealloc() {

  }

}
