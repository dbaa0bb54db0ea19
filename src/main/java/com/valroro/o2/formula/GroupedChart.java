/*
 * Base for chart nodes that carry a c:grouping child: subclass parsers assign grouping, and
 * onDealloc releases it and clears the reference.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// internal
class GroupedChart extends ChartContainer
{
  // c:grouping
  public GroupingFlags grouping = null;
  
  public GroupedChart(XmlElement xmlElement)
  {
    super(xmlElement);
    this.grouping = null;
  }

  @Override
  public void onDealloc() {
    if(this.grouping != null) {
      this.grouping.release();
      this.grouping = null;
    }
  }

}
