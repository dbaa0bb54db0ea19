/*
 * Builds the plot area of a chart from its XML element. parse walks the children once, in document
 * order, and dispatches on each qualified name. Chart-group elements are parsed by their own
 * classes and appended to charts, and axis elements are appended to axes. The data table,
 * extension list, layout and shape properties each fill a single field, and any other child goes
 * to the inherited addChild. onDealloc clears and releases both vectors and releases each
 * single-valued member.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PlotArea extends ChartElement
{
  /**
   * Holds the chart groups in the order they appear in the XML. parse fills it and onDealloc
   * empties it.
   */
  public ObjectVector charts = null;
  
  public PlainElement dataTable = null;
  
  public ExtensionList3 extensionList = null;
  
  public PlotLayout layout = null;
  
  public ShapeProperties shapeProperties = null;
  
  /**
   * Holds the category, date, series and value axes, kept apart from charts.
   */
  public ObjectVector axes = null;
  
  public PlotArea(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    // Both vectors must exist before parse starts appending to them.
    this.charts = BinaryIo.newObjectVector();
    this.axes = BinaryIo.newObjectVector();
  }
  
  @Override
  public void onDealloc()
  {
    // The contents are cleared with clearAll before the vector itself is released and nulled. The
    // same two steps are repeated for axes below.
    BinaryIo.clearAll(this.charts);
    ObjectVector localObjectVector;
    if (this.charts != null)
    {
      localObjectVector = this.charts;
      localObjectVector.release();
      this.charts = ((ObjectVector)null);
    }
    if (this.dataTable != null)
    {
      this.dataTable.release();
      this.dataTable = ((PlainElement)null);
    }
    if (this.extensionList != null)
    {
      this.extensionList.release();
      this.extensionList = ((ExtensionList3)null);
    }
    if (this.layout != null)
    {
      this.layout.release();
      this.layout = ((PlotLayout)null);
    }
    if (this.shapeProperties != null)
    {
      this.shapeProperties.release();
      this.shapeProperties = ((ShapeProperties)null);
    }
    BinaryIo.clearAll(this.axes);
    if (this.axes != null)
    {
      localObjectVector = this.axes;
      localObjectVector.release();
      this.axes = ((ObjectVector)null);
    }
  }
  
  public static PlotArea parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    PlotArea localPlotArea = new PlotArea(paramXmlElement);
    Object localObject = paramXmlElement.getChildren();
    int i = BinaryIo.countOf((ObjectVector)localObject);
    // Each child is handled exactly once, by the first branch whose name matches.
    for (int j = 0; j < i; j++)
    {
      XmlElement localXmlElement = (XmlElement)BinaryIo.itemAt2((ObjectVector)localObject, j);
      ChartElement localChartElement;
      if (((QualifiedName)localXmlElement).equalsName("c:area3DChart"))
      {
        localChartElement = Area3DChart.parse(localXmlElement, paramRefHolder);
        // Each chart group is appended after the ones already read, so charts keeps the XML order.
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:areaChart"))
      {
        localChartElement = AreaChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:bar3DChart"))
      {
        localChartElement = BarChart3D.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:barChart"))
      {
        localChartElement = BarChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:bubbleChart"))
      {
        localChartElement = BubbleChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:catAx"))
      {
        localChartElement = CategoryAxis.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.axes, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:dateAx"))
      {
        // c:dateAx is parsed by CategoryAxis2 but lands in the same axes vector as the other axes.
        localChartElement = CategoryAxis2.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.axes, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:doughnutChart"))
      {
        localChartElement = DoughnutChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:dTable"))
      {
        // This is a single-valued child: if the name appears twice, the later parse replaces the
        // field.
        localPlotArea.dataTable = PlainElement.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:extLst"))
      {
        localPlotArea.extensionList = ExtensionList3.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:layout"))
      {
        localPlotArea.layout = PlotLayout.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:line3DChart"))
      {
        // The class used for each name is fixed by this chain. For example, c:line3DChart is read
        // by Area3DChart2 and c:pie3DChart by PlainChartGroup.
        localChartElement = Area3DChart2.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:lineChart"))
      {
        localChartElement = LineChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:ofPieChart"))
      {
        localChartElement = OfPieChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:pie3DChart"))
      {
        localChartElement = PlainChartGroup.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:pieChart"))
      {
        localChartElement = ShadedSeries.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:radarChart"))
      {
        localChartElement = RadarChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:scatterChart"))
      {
        localChartElement = ScatterChart.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:serAx"))
      {
        localChartElement = ChartAxis.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.axes, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:spPr"))
      {
        localPlotArea.shapeProperties = ShapeProperties.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:stockChart"))
      {
        // The stock and surface groups are built through read rather than parse but are stored in
        // charts the same way.
        localChartElement = LineChart2.read(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:surface3DChart"))
      {
        localChartElement = Surface3DChart.read(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:surfaceChart"))
      {
        localChartElement = SurfaceChart.read(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.charts, localChartElement, false);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:valAx"))
      {
        // c:valAx is parsed by Axis and appended to axes, after any axes already read.
        localChartElement = Axis.parse(localXmlElement, paramRefHolder);
        BinaryIo.insertItem(localPlotArea.axes, localChartElement, false);
      }
      else
      {
        // Children matching no name are passed to the inherited addChild instead of being skipped.
        localPlotArea.addChild(localXmlElement, paramRefHolder);
      }
    }
    return localPlotArea;
  }
}
