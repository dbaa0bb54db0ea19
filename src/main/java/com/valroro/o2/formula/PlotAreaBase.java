package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Keeps no typed fields. All children are stored by the generic parseChildren, so dispose has
 * nothing of its own to free.
 */
class PlotAreaBase
  extends ChartElement
{
  public PlotAreaBase(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc() {}
  
  public static PlotAreaBase parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    PlotAreaBase localPlotAreaBase = new PlotAreaBase(paramXmlElement);
    localPlotAreaBase.parse(paramRefHolder);
    return localPlotAreaBase;
  }
}
