/*
 * Holds the band formats and wireframe flag that both surface chart readers fill in; onDealloc
 * releases those two and sets them to null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SurfaceChartBase extends ChartContainer {
  public SurfaceBandFormats bandFormats = null;
  public SurfaceSeries series = null;
  public BooleanFlagAlt wireframe = null;
  public SurfaceChartBase(XmlElement element) {
    super(element);
    bandFormats = null;
    wireframe = null;
  }
  @Override public void onDealloc() {
    if (bandFormats != null) {
      bandFormats.release();
      bandFormats = null;
    }
    if (wireframe != null) {
      wireframe.release();
      wireframe = null;
    }
  }
} // end of class SurfaceChartBase
