package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Keeps no typed fields. All children are stored by the generic parseChildren, so dispose has
 * nothing of its own to free.
 */
class PlotAreaExt
  extends ChartElement
{
  public PlotAreaExt(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc() {}
  
  public static PlotAreaExt parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    PlotAreaExt localPlotAreaExt = new PlotAreaExt(paramXmlElement);
    localPlotAreaExt.parse(paramRefHolder);
    return localPlotAreaExt;
  }
}
