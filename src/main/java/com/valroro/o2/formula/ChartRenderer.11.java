/*
 * Renders chart series and computes axis extents, sharing a set of public mutable fields between
 * its methods. accumulateExtents overwrites stacked, normalized and reversed, and raises
 * pointCount; drawCurves later reads those fields to pick its stacking layout and number of
 * segments. computeExtents must run first: it seeds axisOneData and axisTwoData with one zero
 * vertex per chart item, then calls accumulateExtents once for each mask to overwrite those slots
 * with extremes. paint lazily fills values on its first call, then draws the walls and every item
 * on each call. drawCurves emits 3D patches for one area series, and drawUnderline strokes one
 * error bar.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * Every field is public and is read or overwritten by several methods, so the result of a call
 * depends on which other calls ran before it.
 */
public class ChartRenderer extends RefCounted {
  /**
   * Stays null until the first paint, which uses the null check as its one-time setup guard.
   */
  public ObjectVector values = null;

  public GraphicsTypes.Bounds bounds = null;

  public float angle = 0.0F;

  public float scale = 0.0F;

  public float angleOffset = 0.0F;

  public float gap = 0.0F;

  public float padding = 0.0F;

  public float step = 0.0F;

  public float minValue = 0.0F;

  /**
   * drawUnderline uses this as the value span: each error amount is multiplied by height /
   * axisRange to turn it into a pixel offset.
   */
  public float axisRange = 0.0F;

  public int seriesCount = 0;

  /**
   * accumulateExtents only ever raises this, keeping the largest getLevel seen. drawCurves draws
   * pointCount - 1 segments.
   */
  public int pointCount = 0;

  /**
   * This and the next two flags are overwritten for each item that accumulateExtents matches, so
   * afterwards they hold the values of the last match.
   */
  public boolean stacked = false;

  public boolean normalized = false;

  public boolean reversed = false;

  public float fontSize = 0.0F;

  public Axis valueAxis = null;

  public GraphicsTypes.Bounds plotBounds = null;

  /**
   * One vertex per chart item, holding (min x, max y, max z). This list is filled by the down =
   * true pass, and axisTwoData by the down = false pass.
   */
  public ObjectVector axisOneData = null;

  public ObjectVector axisTwoData = null;

  /**
   * In paint's plain 3D case the z corners run from -depth/2 with an extent of depth.
   */
  public float depth = 0.0F;

  /**
   * Builds the level table with computeLevels, then draws each segment between adjacent points as
   * a slab. The slab has front and back faces, end caps at the first and last points, a strip
   * along the data heights and a strip along the base heights.
   */
  public void drawCurves(final GraphicsTypes.Bounds bounds, final ShapeGeometry chart, final ChartTypeBase type,
                         final float v1, final float v2, final float[] ca, final float[] cb, final int series) {
    final float valueRange = v2 - v1;
    final CrossBetweenValue crossBetween = (valueAxis != null) ? valueAxis.crossBetween : null;
    final boolean centered = (crossBetween != null) ? crossBetween.value : false;

    final float[][] levels = computeLevels(bounds, type, v1, v2, ca, cb);

    // Row choice example: with seriesCount 3, series 0, not stacked and not Area3DChart, both
    // indices are 2. With stacked set they are both 0. For Area3DChart with stacked set,
    // correctedIndex2 becomes 2 while correctedIndex stays 0.
    int correctedIndex = (stacked || normalized) ? series : ((seriesCount - 1) - series),
            correctedIndex2 = (type instanceof Area3DChart) ? (stacked || normalized) ? ((seriesCount - 1) - series) : series
                    : correctedIndex;

    // Centered charts give each point its own slot, otherwise points sit on the edges between
    // gaps. For pointCount 5 this gives 0.2 when centered and 0.25 otherwise.
    float unitSize = 1.0f / (centered ? pointCount : (pointCount - 1));

    final ObjectVector items = (chart != null) ? chart.segments : null,
            childItems = type.series;
    final SegmentList seg2 = (SegmentList) BinaryIo.itemAt(items, correctedIndex2);
    final AreaSeries area = (AreaSeries) BinaryIo.itemAt(childItems, correctedIndex2);

    if (area != null) {
      // -256 is passed as the color index when no segment list exists at that row.
      final ChartSeriesBlock markers = createBaseMarker(area, chart, (seg2 != null) ? seg2.colorIndex : -256);
      ChartSeriesBlock markersEndStart = new ChartSeriesBlock();
      markersEndStart.kind = 1;
      markersEndStart.xOffset = markers.xOffset;
      markersEndStart.yOffset = markers.xOffset;

      float endVal = 0, startVal = 1.0f;

      // Each pass widens endVal and startVal by the four corner heights of its segment, so they
      // hold the highest and lowest heights over the whole series. If pointCount is below 2, the
      // loop does not run and they keep 0 and 1.
      for (int i = 1; i < pointCount; i++) {
        int index2 = i;

        // Base height when the series does not rest on a lower stacked row. For example, v1 -10
        // and v2 40 give -10/50 + 1 = 0.8.
        float zValue0 = v1 / valueRange + 1.0f;

        // In stacked or normalized mode, every row above the first rests on the row below it.
        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue0 = levels[correctedIndex2 - 1][index2 - 1];

        float zValue1 = v1 / valueRange + 1.0f;

        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue1 = levels[correctedIndex2 - 1][index2];

        final float temp = MathUtil.max(MathUtil.max(zValue0, zValue1), levels[correctedIndex2][index2]);
        endVal = MathUtil.max((i == 1) ? temp : MathUtil.max(endVal, temp), levels[correctedIndex2][index2 - 1]);
        final float segMin = MathUtil.min(MathUtil.min(MathUtil.min(zValue0, zValue1), levels[correctedIndex2][index2]), levels[correctedIndex2][index2 - 1]);
        startVal = (i == 1) ? segMin : MathUtil.min(startVal, segMin);
      }

      for (int i = 1; i < pointCount; i++) {
        int index0 = i, index2 = i - 1;

        // Centering shifts each point by half a slot. For example, with unitSize 0.25 and i = 1,
        // sx is 0.125 and dx is 0.375.
        final float sx = ((!centered ? 0 : 0.5f) + index2) * unitSize;
        final float dx = ((!centered ? 0 : 0.5f) + index0) * unitSize;

        float zValue0s = v1 / valueRange + 1.0f;

        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue0s = levels[correctedIndex2 - 1][index2];

        float zValue1s = v1 / valueRange + 1.0f;

        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue1s = levels[correctedIndex2 - 1][index0];

        // Splits the depth band [-0.25, 0.25] into one slot per series, with a bar half as deep as
        // its slot and centered in it. For example, with 2 series and series 1: catUnitSize 0.25,
        // barUnitSize 0.125, barOffset -0.25 + 0.25 + 0.0625 = 0.0625.
        final float catUnitSize = (float) (0.5d / BinaryIo.countOf(childItems)),
                barUnitSize = catUnitSize / 2.0f,
                barOffset = (float) (-0.25 + series * catUnitSize + (catUnitSize - barUnitSize) / 2.0f);

        // Stacked and normalized series all share the same thin slab from -0.05 to 0.05 instead of
        // separate depth slots.
        final float sz = (float) ((!stacked && !normalized) ? barOffset : -0.05), dz = (float) ((!stacked && !normalized) ? (barOffset + barUnitSize) : 0.05);

        ShapeProperties5 shape;

        // Case where the segment starts below its base and ends at or above it. The face vertices
        // are listed in a different order than in the else branch. Only the front patch in each
        // branch receives start/end markers, placed at the segment midpoint and spanning startVal
        // to endVal from the first loop.
        if (levels[correctedIndex2][index2] < zValue0s && levels[correctedIndex2][index0] >= zValue1s) {
            shape = createPatch(makeVec3(sx, zValue0s, sz), makeVec3(dx, zValue1s, sz),
                    makeVec3(dx, levels[correctedIndex2][index0], sz), makeVec3(sx, levels[correctedIndex2][index2], sz), markers);
            final float midV = (float) ((sx + dx) * 0.5d);
            shape.setStartEndMarkers(makeVec3(midV, startVal, sz), makeVec3(midV, endVal, sz));

            shape = createPatch(makeVec3(dx, zValue1s, dz), makeVec3(sx, zValue0s, dz), makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(dx, levels[correctedIndex2][index0], dz), markers);
            // Closing cap at the last point, drawn only for the final segment.
            if (index0 >= pointCount - 1)
              shape = createPatch(makeVec3(dx, levels[correctedIndex2][index0], sz), makeVec3(dx, zValue1s, sz), makeVec3(dx, zValue1s, dz), makeVec3(dx, levels[correctedIndex2][index0], dz), markersEndStart);

            // Closing cap at the first point. index0 is at most 1 only when i == 1.
            if (index0 <= 1)
              shape = createPatch(makeVec3(sx, zValue0s, sz), makeVec3(sx, levels[correctedIndex2][index2], sz), makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(sx, zValue0s, dz), markersEndStart);

        } else {
            shape = createPatch(makeVec3(sx, levels[correctedIndex2][index2], sz), makeVec3(dx, levels[correctedIndex2][index0], sz),
                    makeVec3(dx, zValue1s, sz), makeVec3(sx, zValue0s, sz), markers);

            final float midV = (float) ((sx + dx) * 0.5d);
            shape.setStartEndMarkers(makeVec3(midV, startVal, sz), makeVec3(midV, endVal, sz));

            shape = createPatch(makeVec3(dx, levels[correctedIndex2][index0], dz), makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(sx, zValue0s, dz), makeVec3(dx, zValue1s, dz), markers);
            if (index0 >= pointCount - 1)
              shape = createPatch(makeVec3(dx, levels[correctedIndex2][index0], dz), makeVec3(dx, zValue1s, dz), makeVec3(dx, zValue1s, sz), makeVec3(dx, levels[correctedIndex2][index0], sz), markersEndStart);
            if (index0 <= 1)
              shape = createPatch(makeVec3(sx, zValue0s, dz), makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(sx, levels[correctedIndex2][index2], sz), makeVec3(sx, zValue0s, sz), markersEndStart);
        }

        // Side walls of the segment, wound by which edge lies above the base
        ColorScheme corner1;
        ColorScheme corner2;
        ColorScheme corner3;
        ColorScheme corner4;
        if (levels[correctedIndex2][index2] >= zValue0s && levels[correctedIndex2][index0] < zValue1s) {
            // Strip along the data heights joining front and back. The corner set chosen here and
            // below gives the base strip drawn after this block, ordered by the same crossing
            // test.
            shape = createPatch(makeVec3(dx, levels[correctedIndex2][index0], sz), makeVec3(dx, levels[correctedIndex2][index0], dz),
                    makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(sx, levels[correctedIndex2][index2], sz), markersEndStart);

            corner1 = makeVec3(sx, zValue0s, dz);
            corner2 = makeVec3(sx, zValue0s, sz);
            corner3 = makeVec3(dx, zValue1s, sz);
            corner4 = makeVec3(dx, zValue1s, dz);
        } else {
            shape = createPatch(makeVec3(sx, levels[correctedIndex2][index2], sz), makeVec3(sx, levels[correctedIndex2][index2], dz),
                    makeVec3(dx, levels[correctedIndex2][index0], dz), makeVec3(dx, levels[correctedIndex2][index0], sz), markersEndStart);

            if (levels[correctedIndex2][index2] < zValue0s && levels[correctedIndex2][index0] >= zValue1s) {
                corner1 = makeVec3(dx, zValue1s, dz);
                corner2 = makeVec3(dx, zValue1s, sz);
                corner3 = makeVec3(sx, zValue0s, sz);
                corner4 = makeVec3(sx, zValue0s, dz);
            } else {
                corner1 = makeVec3(sx, zValue0s, dz);
                corner2 = makeVec3(sx, zValue0s, sz);
                corner3 = makeVec3(dx, zValue1s, sz);
                corner4 = makeVec3(dx, zValue1s, dz);
            }
        }

        shape = createPatch(corner1, corner2, corner3, corner4, markersEndStart);
      }

      // Both marker blocks are reference counted and are released once every patch of the series
      // has been created.
      markersEndStart.release();
      if (markers != null) {
        markers.release();
      }
      // Drops the row references of the level table, but only when there were points.
      for (int i = 0; i < seriesCount; i++) {
        if (pointCount > 0) {
          levels[i] = null;
        }
      }
    }
  }

  /**
   * Draws one error bar: a vertical line from yTop - minus*height/axisRange to yTop +
   * plus*height/axisRange, with a horizontal tick of half-width tickWidth at each end. seri is
   * dereferenced without a check, so series must address an existing entry.
   */
  public void drawUnderline(final GraphicsTypes.Bounds bounds, final ChartContainer chart, final GraphicsTypes.Canvas2 g, final float xCenter,
                            final float yTop, final int series, final int catg, final float unitSize) {
    // Example: unitSize 1, scale 1 and fontSize 72 give 0.4 * 1 * 1 * 72 / 72 = 0.4.
    final float tickWidth = (float) (unitSize * 0.4f * scale * fontSize / 72.0d);
    final ObjectVector series2 = (chart != null) ? chart.series : null;
    final SeriesBase seri = (SeriesBase) BinaryIo.itemAt(series2, series);

    final ErrorBars errbars = seri.errorBars;
    if (errbars != null) {
      final NumericDataSource values5 = (errbars != null) ? errbars.minus : null;
      final NumRef ref6 = (values5 != null) ? values5.numRef : null;
      final NumData data9 = (ref6 != null) ? ref6.numData : null;
      final ObjectVector pts10 = (data9 != null) ? data9.pointList : null;

      final CategoryFormat pt11 = (CategoryFormat) BinaryIo.itemAt(pts10, catg);
      final DataNode v12 = (pt11 != null) ? pt11.dataNode : null;
      // A missing minus point or value counts as zero. The plus value below behaves the same way.
      final float minus = (v12 != null && v12.value != null) ? v12.value.floatValue() : 0.0f;

      final PlusDataSource values2 = (errbars != null) ? errbars.plus : null;
      final NumRef ref3 = (values2 != null) ? values2.numRef : null;
      final NumData data4 = (ref3 != null) ? ref3.numData : null;
      final ObjectVector pts5 = (data4 != null) ? data4.pointList : null;

      final CategoryFormat pt6 = (CategoryFormat) BinaryIo.itemAt(pts5, catg);
      final DataNode v7 = (pt6 != null) ? pt6.dataNode : null;
      final float plus = (v7 != null && v7.value != null) ? v7.value.floatValue() : 0.0f;

      final float height = bounds.height();
      final float yScale = axisRange;

      g.scaleBy(scale);
      g.setStyle(g.createColor(255));

      final GraphicsTypes.Path bar = g.getCurrentPath();
      // Example: minus 2, height 100 and axisRange 10 put low 20 units from yTop. A plus of 3 puts
      // high 30 units away on the other side.
      final float low = yTop - minus * height / yScale;
      bar.moveTo(xCenter, low);
      final float high = yTop + plus * height / yScale;
      bar.lineTo(xCenter, high);
      g.fillPath(bar);

      final GraphicsTypes.Path lowTick = g.getCurrentPath();
      final float left = xCenter - tickWidth;
      lowTick.moveTo(left, low);
      final float right = xCenter + tickWidth;
      lowTick.lineTo(right, low);
      g.fillPath(lowTick);

      final GraphicsTypes.Path highTick = g.getCurrentPath();
      highTick.moveTo(left, high);
      highTick.lineTo(right, high);
      g.fillPath(highTick);
    }
  }

  public void computeExtents(final ShapeGeometry erp, final ObjectVector pp) {
    // Two bit masks, one per call of matchingRunMask. Each selects which (element, item) pairs
    // feed the matching axis pass below.
    final int dataFields = matchingRunMask(erp, pp, true),
            xdataFields = matchingRunMask(erp, pp, false);
    // This local shadows the field. It counts the items in pp and leaves the field unchanged.
    final int seriesCount = BinaryIo.countOf(pp);

    for (int i = 0; i < BinaryIo.countOf(pp); i++) {
      final Vertex origin =
              new Vertex(0, 0, 0);
      // The same zero vertex goes into both lists and is released only after both insertions.
      BinaryIo.insertItem(axisOneData, origin, true);
      BinaryIo.insertItem(axisTwoData, origin, true);
      origin.release();
    }

    accumulateExtents(erp, pp, dataFields, seriesCount, true);
    accumulateExtents(erp, pp, xdataFields, seriesCount, false);

  }

  /**
   * For each plot-area element, combines the extremes of every item whose mask bit is set and
   * writes them into that item's slot in the list for this pass.
   */
  public void accumulateExtents(final ShapeGeometry erp, final ObjectVector pp,
                                final int mask, final int seriesCount, final boolean down) {

    final ChartSpace space = (erp != null) ? erp.chartSpace : null;
    final Chart chartModel = (space != null) ? space.chart : null;
    final PlotArea plotArea = (chartModel != null) ? chartModel.plotArea : null;
    final ObjectVector elements = (plotArea != null) ? plotArea.elements : null;

    for (int currentSeries = 0; currentSeries < BinaryIo.countOf(elements); currentSeries++) {
      // Sentinel starting values, so the first matched vertex replaces them.
      float tmin = 2.1474836E09F;
      float tmax = -2.1474836E09F;
      float ordmax = -2.1474836E09F;
      boolean updated = false;

      for (int k = 0; k < seriesCount; k++) {
        // Bit index is element * count + item. Java reduces an int shift count to its low five
        // bits, so index 32 tests the same bit as index 0.
        final int index = currentSeries * seriesCount + k;

        // Bit (element * count + type) of the mask selects the chart type for this element
        if ((mask & (1 << index)) != 0) {
          final int catPosit = index % seriesCount;
          final ChartContainer type = (ChartContainer) BinaryIo.itemAt(pp, catPosit);

          stacked = isLegendVisible(type);
          normalized = isHighlighted(type);
          reversed = isSmooth(type);
          pointCount = MathUtil.max(pointCount, getLevel(type));

          // The down pass uses the inverse of reversed, and the other pass uses reversed as is.
          final boolean small = down ? !reversed : reversed;
          final float vl = extremeValue(type, small, 0);
          final float vu = extremeValue(type, small, 1);

          final boolean isArea = type instanceof ChartTypeBase2;
          final boolean isAreaLike = isArea || type instanceof ChartGroup2;
          ColorScheme op = null;

          final ChartElement coord = (ChartElement) BinaryIo.itemAt(elements, currentSeries);

          // Items that are not area-like take the fixed vertex (0, pointCount, 1) when small is
          // true.
          if ((!isAreaLike && small)) {
            op = makeVec3(0, pointCount, 1);
          } else {
            op = computeCoordinates(erp, type, vl, vu, small, coord);
          }

          // An area item whose two extremes both equal 1 gets the fixed vertex (0, 1.2, 0.2).
          if ((isArea) && vu == 1 && vl == vu) {
            op = makeVec3(0, 1.2f, 0.2f);
          }

          // Track the extremes
          if (op.x < tmin) {
            tmin = op.x;
            updated = true;
          }

          if (op.y > ordmax) {
            ordmax = op.y;
            updated = true;
          }

          if (op.z > tmax) {
            tmax = op.z;
            updated = true;
          }

          final ObjectVector cat = type.series;

          // Writes the running extremes so far, so earlier items may hold partial results. The
          // pass at the end of the element loop overwrites them.
          for (int i = 0; i < BinaryIo.countOf(cat); i++) {
            final Vertex cat_extremumMinimum = new Vertex(tmin, ordmax, tmax);
            BinaryIo.insertItemAt(down ? axisOneData : axisTwoData, cat_extremumMinimum, catPosit);
            cat_extremumMinimum.release();
          }

        }
      }

      // Once any extreme changed, every matched item of this element gets the final combined
      // vertex. For example, with items A then B, A first holds only its own extremes and
      // afterwards holds the combined A and B extremes.
      if (updated) {
        for (int j = 0; j < seriesCount; j++) {
          final int index2 = currentSeries * seriesCount + j;

          if ((mask & (1 << index2)) != 0) {
            final int catPosit = index2 % seriesCount;
            final ChartContainer type = (ChartContainer) BinaryIo.itemAt(pp, catPosit);
            final ObjectVector cat = (type != null) ? type.series : null;

            for (int i = 0; i < BinaryIo.countOf(cat); i++) {
              final Vertex cat_extremumMinimum = new Vertex(tmin, ordmax, tmax);
              BinaryIo.insertItemAt(down ? axisOneData : axisTwoData, cat_extremumMinimum, catPosit);
              cat_extremumMinimum.release();
            }
          }
        }
      }
    }

  }

  /**
   * The first call fills values and runs updateState and drawItem for each item. Every call then
   * draws the walls and, for each item, its shape, data points and labels. Series and captions are
   * painted only for items that pass the invert test.
   */
  public void paint(final ShapeGeometry chart, final ObjectVector chartItems, GraphicsTypes.Canvas2 canvas) {
    canvas.setPen(CanvasConstants.LineJoin._o2canvas_lj_bevel);
    canvas.setLineCap(CanvasConstants.LineCap._o2canvas_lc_butt);

    ObjectVector types =
            chart != null && chart.chartSpace != null && chart.chartSpace.chart != null &&
                    chart.chartSpace.chart.plotArea != null ? chart.chartSpace.chart.plotArea.elements : null;

    // Runs only on the first paint
    if (values == null) {
      values = BinaryIo.createCleared();

      final int seriesCount = BinaryIo.countOf(chartItems);

      for (int i = 0; i < seriesCount; i++) {
        final ChartContainer item = (ChartContainer) BinaryIo.itemAt2(chartItems, i);
        final boolean isGroup = item instanceof ChartGroup;
        final boolean first = i == 0;
        // Example: with exactly 2 plot-area elements only item 0 qualifies, with more than 2 every
        // item does. Group items never qualify.
        final boolean invert = !isGroup &&
                ((first && BinaryIo.countOf(types) == 2) ||
                        BinaryIo.countOf(types) > 2);

        updateState(canvas, chart, item, i, true);

        if (invert) {
          draw(canvas, plotBounds, chart, item, scale);
        }

        drawItem(chart, item, i, canvas);
      }
    }

    final boolean wall = chart instanceof RenderArgs;
    final boolean ftb = !wall;
    // chart is dereferenced here, so a null chart fails at this line even though later lines test
    // it for null.
    boolean f3d = chart.flag || wall;
    final boolean axis = chart instanceof OptionNode;
    // The z offset is 0.5 for OptionNode charts and 0 otherwise.
    ColorScheme cofsc = makeVec3(0.5f, 0.5f, (float) (axis ? 0.5 : 0.0));
    final boolean flat = chart != null ? chart.flag : false;
    final ColorScheme[] corners = new ColorScheme[2];

    if (wall) {
      corners[0] = makeVec3(0, 0, 0);
      corners[1] = makeVec3(1, 1, 1);
    } else {
      final boolean cooval = axis && !(chart instanceof Box);
      if (cooval) {
        final boolean rnd = chart != null && chart.options != null && chart.options.appearance != null &&
                chart.options.appearance.style != null;
        final float left = plotBounds.left();
        final float top = plotBounds.top();
        final float width = plotBounds.width();
        final float height = plotBounds.height();

        final float centerX = (float) (left + width * 0.5);
        final float centerY = (float) (top + height * 0.5);
        // Makes the plot square and centered, at 80% of the shorter side unless a style is set or
        // the flag is on. For example, bounds (0, 0, 200, 100) become (60, 10, 80, 80).
        final float size = (!rnd && !flat ? 0.8f : 1.0f) * MathUtil.min(width, height);
        final float half = 0.5f * size;
        plotBounds = new GraphicsTypes.Bounds(centerX - half, centerY - half, size, size);
      } else {
        corners[0] = makeVec3(0, 0, depth * -0.5f);
        corners[1] = makeVec3(1, 1, depth);
      }
    }

    drawQuads(canvas, cofsc, f3d, ftb);

    final int seriesCount = BinaryIo.countOf(chartItems);
    for (int i = 0; i < seriesCount; i++) {
      final ChartContainer item = (ChartContainer) BinaryIo.itemAt2(chartItems, i);

      updateState(canvas, chart, item, i, true);
      drawShape(chart, item, canvas);
      drawDataPoints(canvas, plotBounds, chart, item);

      placeLabels(chart, item, canvas, plotBounds, scale);

      final boolean isGroup = item instanceof ChartGroup;
      final boolean first = i == 0;
      final boolean invert = !isGroup &&
              ((first && BinaryIo.countOf(types) == 2) ||
                      BinaryIo.countOf(types) > 2);

      if (invert) {
        paintSeries(canvas, plotBounds, chart, item, scale);

        drawCaptions(canvas, plotBounds, chart, item, scale);
      }
    }
  }

}
