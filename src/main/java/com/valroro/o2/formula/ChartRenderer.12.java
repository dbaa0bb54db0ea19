/*
 * Draws one chart item onto a canvas. drawAll runs a whole pass: it scales the canvas and creates
 * scratch vectors, then reads rotation, depth and flag settings from the chart's 3D view. It sets
 * the plot rectangle or unit-cube corners according to the item's type, then lays out, draws the
 * background, paints, and draws the legend and label. At the end it releases the scratch state.
 * drawItem and drawShape pick a drawing routine from the runtime types of the element and its
 * group, and they read plotRect and angleOffset, which drawAll leaves in the fields. drawSeries
 * draws each bar of a bar group.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.CanvasEnums.PathDrawMode;
import com.valroro.o2.formula.Graphics.Canvas2;
import com.valroro.o2.formula.Graphics.Path2;
import com.valroro.o2.formula.Graphics.Rect2;
import com.valroro.o2.formula.Graphics.Size;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {
   public ObjectVector values = null;
   public Rect2 bounds = null;
   public float angle = 0;
   public float angleOffset = 0;
   public float maxValue = 0;
   public float minValue = 0;
   /**
    * Has one slot per title entry and exists only during drawAll, which sets it back to null at
    * the end.
    */
   public float[] axisMaxima = null;
   public int seriesCount = 0;
   public int pointCount = 0;
   public boolean stacked = false;
   public boolean normalized = false;
   public boolean reversed = false;
   public boolean reverseOrder = false;
   public boolean mirrored = false;

   public Rect2 plotRect = null;
   // 1 when the item's owner is a CartesianBase, 2 when it is a Shape
   public int mode = 0;
   public ObjectVector axisOneData = null;
   public ObjectVector axisTwoData = null;
   public float startAngle = 0;
   public float elapsed = 0;
   public boolean animating = false;
   public Rect2 cachedBounds = null;
   public Vector3[] points = null;
   public float tilt = 0.0f;

   public void drawAll(ChartItem item, Canvas2 g, float offset) {
      // Kept in a field because the legend, slice, line and pie routines read it after this call
      // sets it.
      angleOffset = offset;

      g.scaleBy(offset);

      Rect2 rect = getBounds();
      ObjectVector titles = getTitleFont(item);

      // These scratch vectors are created fresh on each pass and are cleared and released at the
      // end of it.
      axisOneData = BinaryIo.createCleared();
      axisTwoData = BinaryIo.createCleared();

      computeExtents(item, titles);

      axisMaxima = new float[BinaryIo.countOf((ObjectList) titles)];

      Chart chart = (item.chartSpace != null)? item.chartSpace.chart : null;
      View3D view3d = (chart != null)? chart.view3d : null;
      BoolFlagElement flagA = (view3d != null)? view3d.boolFlag : null;
      boolean flag = (flagA != null)? flagA.value : false;
      IndexValue2 index = (view3d != null)? view3d.indexValue : null;
      IntValueElementB valueB = (view3d != null)? view3d.valueB : null;
      IntValueElementC valueC = (view3d != null)? view3d.valueC : null;
      int indexValue = (index != null)? index.value : 0;
      int value1 = (valueB != null)? valueB.value : 0;
      int value2 = (valueC != null)? valueC.value : 0;
      boolean flagError = (item != null)? item.errorFlag : false;

      // Depth percentage to a fraction, e.g. an index value of 100 gives a scale of 0.5.
      float scale = (float)indexValue / 200.0f;

      if (item instanceof ElementOptions && flagError) {
         // With the error flag set, the Y rotation is mirrored around 2 degrees, e.g. 30 gives (2
         // - 30) degrees, about -0.489 radians.
         startAngle = (float)((2.0f - value2) * 3.14159265358979 / 180.0);
      } else {
         startAngle = (float)((float)value2 * 3.14159265358979 / 180.0);
      }

      if (item instanceof ElementOptions && flagError) {
         // The X rotation is turned half a revolution, e.g. 20 becomes 200 degrees, about 3.491
         // radians.
         elapsed = (float)((float)(value1 + 180) * 3.14159265358979 / 180.0);
      } else {
         elapsed = (float)((float)value1 * 3.14159265358979 / 180.0);
      }

      // These fixed values override the angles computed above: 2π and π/2 for RenderArgs, 0 and
      // -π/2 for non-pie ElementOptions, when no error flag is set.
      if (item instanceof RenderArgs && !flagError) {
         startAngle = 6.2831855f;
         elapsed = 1.5707964f;
      } else if (item instanceof ElementOptions && !(item instanceof PieSeries) && !flagError) {
         startAngle = 0.0f;
         elapsed = -1.5707964f;
      }

      animating = false;
      // FlaggedShape items get a deeper z range than the others.
      tilt = (item instanceof FlaggedShape)? 0.5f : 0.2f;

      Vector3[] corners = new Vector3[2];

      if (item instanceof RenderArgs) {
         corners[0] = makeVec3(0, 0, 0);
         corners[1] = makeVec3(1, 1, 1);
      } else if (item instanceof ElementOptions) {
         float px1 = 0.0f;
         float py1 = 0.0f;
         float px2 = 0.0f;
         float py2 = 0.0f;

         float scaleFactor = 0.0f;
         float sizeFactor = 0.0f;

         boolean flagData2 = (item.properties != null && item.properties.layout != null)? (item.properties.layout.target != null) : false;

         px1 = plotRect.getLeft();
         py1 = plotRect.getTop();
         px2 = plotRect.getRight();
         py2 = plotRect.getBottom();

         // centre of the current plot rectangle
         scaleFactor = (float)(px1 + px2 * 0.5);
         sizeFactor = (float)(py1 + py2 * 0.5);
         // Square side from the smaller of the right and bottom values, shrunk to 80% unless a
         // layout target or the error flag is present, e.g. 400 and 300 give 240. The new square
         // then spans 120 on each side of the computed point.
         float side = MathUtil.min(px2, py2) * (!flagData2 && !flagError? 0.8f : 1.0f);
         
         plotRect = new Rect2(
            scaleFactor - (side * 0.5f),
            sizeFactor - (side * 0.5f),
            side,
            side
         );

         // ElementOptions items pass no corner box to computeBounds, so only the rotated points
         // determine cachedBounds.
         corners = null;
      } else {
         // The depth is centred around zero, e.g. a tilt of 0.2 gives z from -0.1 to 0.2.
         corners[0] = makeVec3(0, 0, tilt * -0.5f);
         corners[1] = makeVec3(1, 1, tilt);
      }

      // The rotation centre sits in the middle of the cube for ElementOptions and at z 0 for all
      // other items.
      points = computeCorners(makeVec3(0.5f, 0.5f, (item instanceof ElementOptions)? (float)0.5 : (float)0), scale, flag);
      cachedBounds = computeBounds(corners, points);

      layoutItems(titles, item, g, rect);

      drawBackground(item, g, rect);

      paint(item, titles, g);

      if (item.showLegend)
         drawLegend(g, rect, item, angleOffset);
      
      drawLabel(g, rect, item, offset);

      // Teardown runs after every drawing step, because the routines above read these fields.
      clear();

      axisMaxima = null;
      points = null;

      BinaryIo.clearAll(axisOneData);
      if (axisOneData != null) {
         axisOneData.release();
         axisOneData = null;
      }

      BinaryIo.clearAll(axisTwoData);
      if (axisTwoData != null) {
         axisTwoData.release();
         axisTwoData = null;
      }
   }
   
   public void drawBackground(ChartItem item, Canvas2 g, Rect2 rect) {
      RefCounted shapeObject = item.owner;
      
      if (shapeObject != null) {
         // A container is unwrapped once so that the mode is chosen from the shape it holds.
         if (shapeObject instanceof ShapeContainer) {
            shapeObject = ((ShapeContainer) shapeObject).inner;
         }

         if (shapeObject instanceof CartesianBase) {
            mode = 1;
         }

         if (shapeObject instanceof Shape) {
            mode = 2;
         }
      }

      // The 0xFFFFFF00 value acts as a "no colour" marker, and the default branch of the switch
      // below checks for it.
      int borderColor = (mode == 1)? 0xFFFFFFFF : 0xFFFFFF00;

      float x0 = 0;
      float y0 = 0;
      float x1 = 0;
      float y1 = 0;

      x0 = rect.getLeft();
      y0 = rect.getTop();

      // The far corner adds the rect's right and bottom values to its left and top values.
      x1 = x0 + rect.getRight();
      y1 = y0 + rect.getBottom();
      
      g.flush();

      Path2 path = g.getCurrentPath();

      // Five points return to the start, so the outline is closed.
      path.moveTo(x0, y0);
      path.lineTo(x1, y0);
      path.lineTo(x1, y1);
      path.lineTo(x0, y1);
      path.lineTo(x0, y0);

      ChartSeriesBlock block = blockForSpace(item.chartSpace, item, borderColor);

      switch (block.kind) {
         case 0:
         case 2:
            // Kinds 0 and 2 apply a pattern running vertically from y1 to y0. Kind 1 strokes with
            // xOffset as the line width.
            g.setPattern(makePattern(g, block.data, 1.0f), new Size(0, y1), new Size(0, y0));
            g.setPath(path);
            g.save();
            break;

         case 1:
            g.setStroke(block.xOffset);
            g.setPath(path);
            break;

         default:
            if (block.yOffset != 0xFFFFFF00) {
               g.setFill(block.yOffset);
               g.scaleBy(1.0f);
               g.fillPath(path);
            }
            break;
      }

      // Resets the canvas state after the background, so the plot-area stroke below starts fresh.
      g.reset();

      ChartSeriesBlock areaBlock = blockForPlotArea(item.chartSpace != null? item.chartSpace.chart != null? item.chartSpace.chart.plotArea : null : null, item, 0xFFFFFF00);
      int lw = 0;

      if (areaBlock != null) {
         lw = areaBlock.xOffset;
         
         g.flush();

         g.setStroke(lw);
         // Clipping to plotRect keeps later drawing inside the plot area. plotRect must already be
         // set by drawAll.
         g.setClipWith(plotRect, PathDrawMode._o2canvas_pdm_fill);

         g.reset();
         
         if (areaBlock != null) {
            areaBlock.release();
         }
      }

      if (block != null) {
         block.release();
      }
   }

   public void drawSeries(ChartItem element, BarChartBase chart, int offset) {
      ObjectVector l1 = element.entries;
      ObjectVector l2 = chart.seriesList;
      // With exactly one entry and one series, bars are drawn from zero even when the chart is
      // stacked or normalized.
      boolean flag = BinaryIo.countOf((ObjectList) l1) == 1 && BinaryIo.countOf((ObjectList) l2) == 1;

      float[][] valuePairs = valueTable(chart);
      float[] l1Rects = offsetsFor(chart);
      float[] l2Rects = widthsFor(chart);
      TextShapeHandler textHandler = textHandlerFor(element);

      int count = BinaryIo.countOf((ObjectList) l2);
      
      for (int i = 0 ; i < count ; i++) {
         BarSeries series = (BarSeries) BinaryIo.itemAt2(l2, i);

         if (series != null) {
            // Reversed or mirrored charts walk the colours backwards, e.g. with 4 series, i = 1
            // maps to index 2.
            int colorIndex = !reverseOrder && !mirrored? i : (seriesCount - 1 - i);

            float[] points = new float[pointCount];
            ObjectVector markers = (series != null)? series.markers : null;

            for (int j = 0 ; j < pointCount ; j++) {
               points[j] = valuePairs[colorIndex][j];
            }

            int colorIndex2 = (series.order != null)? series.order.value : colorIndex;
            int xAxis = seriesColor(colorIndex2, textHandler, chart);

            int[] lookup = new int[pointCount];

            for (int j = 0 ; j < pointCount ; j++) {
               SeriesMarker marker = (SeriesMarker) BinaryIo.itemAt((ObjectList) markers, j);
               WidthValue value = (marker != null)? marker.index : null;

               if (value != null) {
                  // Records the marker position plus one, so 0 in lookup means that the point has
                  // no marker.
                  lookup[value.value] = j + 1;
               }
            }

            for (int j = 0 ; j < pointCount ; j++) {
               float value = (float) valueAt(series, j);

               // values equal to (float) Integer.MAX_VALUE are skipped
               if (value != 2.1474836E09f) {
                  float stackY;
                  // Stacked or normalized bars end at the running total in points[j] and start at
                  // that total minus the value. For example, a total of 10 and a value of 3 give a
                  // bar from 7 to 10.
                  if (!normalized && !stacked || flag) {
                     stackY = value;
                  } else {
                     stackY = points[j];
                  }
                  
                  float baseY;
                  if (!normalized && !stacked || flag) {
                     baseY = 0.0f;
                  } else {
                     baseY = stackY - value;
                  }

                  // The draw index runs backwards when the series order is reversed or mirrored,
                  // matching colorIndex.
                  int idx = (!reverseOrder && !mirrored)? j : (pointCount - 1 - j);
                  SeriesMarker marker = (lookup[j] > 0)? (SeriesMarker) BinaryIo.itemAt((ObjectList) markers, lookup[j] - 1) : null;
                  TrendLineInfo line = (marker != null)? marker.trendLine : null;
                  // A marker with a trend line supplies its own style block. Otherwise the series
                  // style is used.
                  ChartSeriesBlock block = (line != null)? blockForMarker(marker, element, xAxis) : blockForSeries(series, element, xAxis);

                  // A negative value is not drawn when the axis is not reversed and minValue is 0,
                  // or when it is reversed and maxValue is 0. Zero and positive values are always
                  // drawn.
                  if ((reversed || minValue != 0.0f) && (!reversed || maxValue != 0.0f) || !(value < 0.0f)) {
                     drawBar(chart, makeVec2(baseY, stackY), makeVec2(l1Rects[j], l2Rects[j]), makeIndex(offset, colorIndex, idx), block, flag, series);
                  }
                  
                  if (block != null) {
                     block.release();
                  }
               }
            }
         }
      }
      
      if (textHandler != null) {
         textHandler.release();
      }

      // Drops the per-series rows of the value table once the bars are drawn. This happens only
      // when there are points.
      for (int i = 0 ; i < seriesCount ; i++) {
         if (pointCount > 0) {
            valuePairs[i] = null;
         }
      }
   }

   public void drawItem(ChartItem element, Cell2 group, int index, Canvas2 g) {
      // Slices or the surface are drawn first. After that, bars or a generic group are drawn on
      // top, in a separate step.
      if (group instanceof ChartGroup && !(group instanceof PlotSettings)) {
         drawSlices(element, (ChartGroup) group, angleOffset);
      } else if (element instanceof RenderArgs) {
         drawSurface((RenderArgs) element);
      }

      if (group instanceof BarChartBase) {
         drawSeries(element, (BarChartBase) group, index);
      } else {
         Cell2 target;
         if (group instanceof Area3DChart2) {
            target = (ChartGroup2) group;
         } else {
            if (!(group instanceof ChartTypeBase)) {
               // Groups of any other type get no further drawing here.
               return;
            }
            target = (ChartTypeBase) group;
         }
         drawGroup(g, plotRect, element, target, angleOffset);
      }
   }

   public void drawShape(ChartItem element, Cell2 group, Canvas2 g) {
      // Checks run in order and the first match wins, so an element or group that matches several
      // types uses the earliest branch.
      if (element instanceof ChartGroup2Alt) {
         drawRadar(g, plotRect, (ChartGroup2Alt) element, angleOffset);
      } else if (group instanceof LineChartData) {
         drawLines(g, plotRect, element, (LineChartData) group, angleOffset);
      } else if (element instanceof HistoryGraph) {
         drawHistoryGraph(g, plotRect, (HistoryGraph) element, angleOffset);
      } else if (group instanceof ChartTypeBase2) {
         drawPolarSeries(g, plotRect, element, (ChartTypeBase2) group, angleOffset);
      } else if (group instanceof LineChart) {
         drawSeries2(g, plotRect, element, (LineChart) group, angleOffset);
      } else if (group instanceof PlotSettings) {
         drawPie(g, plotRect, element, (PlotSettings) group);
      }
   }

}
