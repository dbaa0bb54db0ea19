/*
 * Reads a chart element's val attribute into one of five boolean flags: b, t, l and r set bottom,
 * top, left and right, and any other value sets other.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

// internal
class AxisPosition extends ChartElement
{
  public boolean bottom = false;
  public boolean top = false;
  public boolean left = false;
  public boolean right = false;
  public boolean other = false;
  
  public AxisPosition(XmlElement node)
  {
    super(node);
    this.bottom = false;
    this.top = false;
    this.left = false;
    this.right = false;
    this.other = false;
  }
  
  /**
   * Every flag starts false in the constructor and the branches exclude each other, so exactly one
   * flag is true after parse. The taken TextString is released once it has been matched.
   */
  public static AxisPosition parse(XmlElement node, RefHolder refHolder) {
    AxisPosition area = new AxisPosition(node);
    RecordRef tempVal = new RecordRef();
    node.getAttribute("val", tempVal);
    TextString val = (TextString)tempVal.takeRecord();
    if (BinaryIo.matchesText(val, "b")) {
      area.bottom = true;
    } else if (BinaryIo.matchesText(val, "t")) {
      area.top = true;
    } else if (BinaryIo.matchesText(val, "l")) {
      area.left = true;
    } else if (BinaryIo.matchesText(val, "r")) {
      area.right = true;
    } else {
      area.other = true;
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
