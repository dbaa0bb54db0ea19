/*
 * Builds a chart node from an XML element by visiting its children once, in document order, and
 * choosing a parser by each child's qualified name. Repeated c:axId and c:ser children are
 * appended to the inherited items and entries lists. Grouping, data labels, drop lines,
 * extensions, vary colors and gap depth are single-valued and go into fields. Any other name is
 * passed to the inherited addChild. onDealloc releases only the gapDepth that this class adds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class Area3DChart2 extends GroupedChart
{
  // c:gapDepth
  public ChartExtension gapDepth = null;
  
  public Area3DChart2(XmlElement node)
  {
    super(node);
    this.gapDepth = null;
  }
  
  /**
   * The child count is read once before the loop starts. If a single-valued child such as
   * c:grouping appears twice, the later parse result is the one left in its field. For example,
   * two c:ser children add two entries, in document order.
   */
  public static Area3DChart2 parse(XmlElement node, RefHolder refHolder) {
    Area3DChart2 area3DChart = new Area3DChart2(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:axId"))
      {
        ChartElement item = IntValue.parse(child, refHolder);
        BinaryIo.addArrayElements(area3DChart.items,item, false);
      } else if (((QualifiedName)child).equalsName("c:dLbls")) {
        area3DChart.shapeProperties = DataLabels.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:dropLines")) {
        area3DChart.layout = ParsedElement.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:extLst")) {
        area3DChart.extensionList = ExtensionList3.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:gapDepth")) {
        area3DChart.gapDepth = ChartExtension.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:grouping")) {
        area3DChart.grouping = GroupingFlags.parse(child,refHolder);
      } else if (((QualifiedName)child).equalsName("c:ser")) {
        ChartElement item = Series.parse(child,refHolder);
        BinaryIo.addArrayElements(area3DChart.entries,item, false);
      } else if (((QualifiedName)child).equalsName("c:varyColors")) {
        area3DChart.dataTable = BooleanFlag.parse(child, refHolder);
      } else {
        area3DChart.addChild(child, refHolder);
      }
    }
    return area3DChart;
  }
  

  @Override
  public void onDealloc() {
    if(this.gapDepth != null) {
      this.gapDepth.release();
      this.gapDepth = null;
    }
  }

}
