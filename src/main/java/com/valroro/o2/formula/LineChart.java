/*
 * Builds a line chart node by visiting each XML child once, in document order, and choosing a
 * parser by the child's qualified name. Axis ids and series may repeat; they are appended in order
 * to the inherited items and entries lists. Grouping, data labels, drop lines, extensions and vary
 * colors go into inherited fields. Hi-low lines, marker, smooth and up/down bars go into the four
 * fields declared here. Unrecognized children are handed to the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class LineChart extends GroupedChart
{
  // c:hiLowLines
  public ShapeHolder2 hiLowLines = null;
  // c:marker
  public MarkerVisible marker = null;
  // c:smooth
  public LineStyle smooth = null;
  // c:upDownBars
  public UpDownBars upDownBars = null;
  
  public LineChart(XmlElement node)
  {
    super(node);
    this.hiLowLines = null;
    this.marker = null;
    this.smooth = null;
    this.upDownBars = null;
  }
  
  /**
   * A single-valued child that appears more than once leaves its last parsed instance in the
   * field, while each c:axId or c:ser adds another list entry. For example, two c:ser children
   * give two entries, in document order.
   */
  public static LineChart parse(XmlElement node, RefHolder refHolder) {
    LineChart lineChart = new LineChart(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:axId"))
      {
        ChartElement item = IntValue.parse(child, refHolder);
        BinaryIo.addArrayElements(lineChart.items,item, false);
      } else if (((QualifiedName)child).equalsName("c:dLbls")) {
        lineChart.shapeProperties = DataLabels.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:dropLines")) {
        lineChart.layout = ParsedElement.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:extLst")) {
        lineChart.extensionList = ExtensionList3.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:grouping")) {
        lineChart.grouping = GroupingFlags.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:hiLowLines")) {
        lineChart.hiLowLines = ShapeHolder2.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:marker")) {
        lineChart.marker = MarkerVisible.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:ser")) {
        ChartElement item = Series.parse(child,refHolder);
        BinaryIo.addArrayElements(lineChart.entries,item, false);
      } else if (((QualifiedName)child).equalsName("c:smooth")) {
        lineChart.smooth = LineStyle.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:upDownBars")) {
        lineChart.upDownBars = UpDownBars.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:varyColors")) {
        lineChart.dataTable = BooleanFlag.parse(child, refHolder);
      } else {
        lineChart.addChild(child, refHolder);
      }
    }
    return lineChart;
  }

  /**
   * Releases only the four fields this class declares, and nulls each one so that a repeated call
   * finds nothing to release.
   */
  @Override
  public void onDealloc() {
    if(this.hiLowLines != null) {
      this.hiLowLines.release();
      this.hiLowLines = null;
    }
    if(this.marker != null) {
      this.marker.release();
      this.marker = null;
    }
    if(this.smooth != null) {
      this.smooth.release();
      this.smooth = null;
    }
    if(this.upDownBars != null) {
      this.upDownBars.release();
      this.upDownBars = null;
    }
  }

}
