/*
 * Parses a radar chart group, mostly into fields inherited from ChartContainer. parse visits each
 * child once: axis ids go to items and series go to entries. Data labels, the extension list and
 * varyColors fill single inherited fields, and radarStyle fills the style field declared here.
 * Unmatched children go to addChild, and onDealloc here releases style.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class RadarChart
  extends ChartContainer
{
  public RadarStyle style = null;
  
  public RadarSeries series = null;
  
  public RadarChart(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc()
  {
    if (this.style != null)
    {
      this.style.release();
      this.style = ((RadarStyle)null);
    }
  }
  
  public static RadarChart parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    RadarChart localRadarChart = new RadarChart(paramXmlElement);
    Object localObject = paramXmlElement.getChildren();
    int i = BinaryIo.countOf((ObjectVector)localObject);
    // Children are handled in document order, so items and entries keep the XML order.
    for (int j = 0; j < i; j++)
    {
      XmlElement localXmlElement = (XmlElement)BinaryIo.itemAt2((ObjectVector)localObject, j);
      ChartElement localChartElement;
      if (((QualifiedName)localXmlElement).equalsName("c:axId"))
      {
        // Each c:axId becomes an IntValue appended to items.
        localChartElement = IntValue.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localRadarChart.items, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:dLbls"))
      {
        // The data labels are stored in the inherited shapeProperties field.
        localRadarChart.shapeProperties = DataLabels.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:extLst"))
      {
        localRadarChart.extensionList = ExtensionList3.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:radarStyle"))
      {
        localRadarChart.style = RadarStyle.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:ser"))
      {
        localChartElement = RadarSeries.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localRadarChart.entries, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:varyColors"))
      {
        // c:varyColors is stored as a BooleanFlag in the inherited dataTable field.
        localRadarChart.dataTable = BooleanFlag.parse(localXmlElement, paramRefHolder);
      }
      else
      {
        localRadarChart.addChild(localXmlElement, paramRefHolder);
      }
    }
    return localRadarChart;
  }
}
