/*
 * Computes chart axis layout and draws chart pieces on a canvas, keeping the shared layout state
 * in public fields. updateState reads a cell and chart item, chooses the main shape and the
 * secondary series, sets the axis-side, label and ordering flags, loads the axis ranges and can
 * then call updateSuspension to fit the label scale to the projected plot. drawSegments and
 * updateSuspension depend on the series, style and reversed fields that updateState assigns.
 * drawSegments turns each axis label into wrapped lines stored in labelValues. drawHistoryGraph
 * draws per-column bars from grouped cell values, and drawQuads draws projected 3D quads in sorted
 * order with shading and edge outlines.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

// This section of the chart renderer draws history graphs, wraps labels into lines, fits the
// axis labels and draws quad shapes, and keeps the layout state they need.
public class ChartRenderer extends RefCounted {
    /**
     * Quad objects drawn by drawQuads, read in the order given by sortedIndices.
     */
    public ObjectVector values = null;
    public GraphicsTypes.Bounds bounds = null;
    /**
     * Label rotation; updateSuspension uses sin and cos of its negation to get the label's extent
     * along each axis.
     */
    public float angle = 0.0F;
    /**
     * Passed as the label size to buildTextBlock and labelWidthOf, and used as the canvas scale
     * for quad outlines, at 0.75 of it for locked quads.
     */
    public float angleOffset = 0.0F;
    /**
     * maxValue and step are passed to resolveLineFont for each label index in drawSegments.
     */
    public float maxValue = 0.0F;
    public float padding2 = 0.0F;
    public float step = 0.0F;
    /**
     * Label count for drawSegments: its integer part, plus one when the chart is reversed or is a
     * radar, line or ChartTypeBase2 chart.
     */
    public float axisScale = 0.0F;
    /**
     * minValue + valueRange is the divisor that maps cell values to heights in drawHistoryGraph.
     */
    public float minValue = 0.0F;
    public float valueRange = 0.0F;
    /**
     * When set, updateSuspension returns before measuring anything.
     */
    public boolean hidden = false;
    public boolean hasLeftTire = false;
    public boolean flipped = false;
    public boolean hasFrontTire = false;
    public boolean hasRearTire = false;
    public int seriesCount = 0;
    /**
     * Number of columns in drawHistoryGraph; updateState only ever raises it, taking the max with
     * the cell's level.
     */
    public int pointCount = 0;
    public boolean autoScale = false;
    public boolean rightSpinning = false;
    public boolean stacked = false;
    public boolean normalized = false;
    public boolean reversed = false;
    public boolean reverseOrder = false;
    public boolean mirrored = false;
    public Shape series = null;
    public Series style = null;
    /**
     * Mode 1 uses a padding factor of 1.35 in updateSuspension; any other value uses 1.15.
     */
    public int mode = 0;
    public boolean clipped = false;
    /**
     * Width per character used when a text measurement comes back as zero width.
     */
    public float fallbackScale = 0.0F;
    /**
     * One list of wrapped lines per emitted label, filled at positions labelCount, labelCount + 1
     * and onward.
     */
    public ObjectVector[] labelValues = null;
    public int labelCount = 0;
    /**
     * points[5] is the viewpoint that drawQuads sorts and culls against; the whole array feeds
     * transformPoint.
     */
    public Vector3[] points = null;
    /**
     * Depth of the projected box: updateSuspension places its near and far corners at z = -tilt/2
     * and z = +tilt/2.
     */
    public float tilt = 0.0F;

    /**
     * Draws one bar per column, mapping a value v to y = (top + bottom) - v / (minValue +
     * valueRange) * bottom. For example, with top 0, bottom 100, minValue 0 and valueRange 50, a
     * value of 25 lands at y = 50. Columns are right / pointCount wide, measured from left. If
     * minValue + valueRange is zero, the double division gives infinite or NaN y values.
     */
    public void drawHistoryGraph(GraphicsTypes.Canvas2 canvas2, GraphicsTypes.Bounds area, PlainNode plainNode, float angle) {
        int left = (int) area.getLeft();
        int top = (int) area.getTop();
        int right = (int) area.getRight();
        int bottom = (int) area.getBottom();
        int count = pointCount;
        clearFloats(new float[count], count);
        int count2 = pointCount;
        clearFloats(new float[count2], count2);
        float min = minValue;
        float f4 = valueRange + min;
        // With exactly three groups the bar spans groups 0 and 1; with four or more it spans
        // groups 1 and 2.
        if (BinaryIo.countOf((ObjectList) plainNode.groups) >= 3) {
            RadarGroup radarGroup;
            if (BinaryIo.countOf((ObjectList) plainNode.groups) <= 3) {
                if (BinaryIo.countOf((ObjectList) plainNode.groups) < 1) {
                    radarGroup = null;
                } else {
                    radarGroup = (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 0);
                }
            } else {
                radarGroup = (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 1);
            }
            RadarGroup radarGroup2;
            if (BinaryIo.countOf((ObjectList) plainNode.groups) <= 3) {
                if (BinaryIo.countOf((ObjectList) plainNode.groups) < 2) {
                    radarGroup2 = null;
                } else {
                    radarGroup2 = (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 1);
                }
            } else {
                radarGroup2 = (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 2);
            }
            // Column centre is left + i * width + width / 2. With left 0, right 400 and four
            // points, the width is 100 and column 2 centres at x = 250.
            for (int i5 = 0; i5 < pointCount; i5++) {
                Cell cell = (Cell) BinaryIo.itemAt((ObjectList) radarGroup.items, i5);
                float width = (float) right / pointCount;
                float f6 = left + i5 * width + width / 2.0f;
                GraphicsTypes.Path2 currentPath = canvas2.getCurrentPath();
                double d2 = top + bottom;
                double d3 = ((Cell) BinaryIo.itemAt((ObjectList) radarGroup2.items, i5)).value;
                double d4 = f4;
                double d5 = bottom;
                currentPath.lineTo(f6, (float) (d2 - d3 / d4 * d5));
                currentPath.moveTo(f6, (float) (d2 - cell.value / d4 * d5));
                currentPath.close();
                canvas2.scaleBy(1.0f);
                canvas2.setFill(255);
                canvas2.fillPath(currentPath);
            }
        }
        // With four or more groups, a body a quarter of the column wide is drawn between the group
        // 0 and group 3 values.
        if (BinaryIo.countOf((ObjectList) plainNode.groups) >= 4) {
            RadarGroup radarGroup = BinaryIo.countOf((ObjectList) plainNode.groups) >= 1
                    ? (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 0) : null;
            RadarGroup radarGroup3 = BinaryIo.countOf((ObjectList) plainNode.groups) >= 4
                    ? (RadarGroup) BinaryIo.itemAt((ObjectList) plainNode.groups, 3) : null;
            if (radarGroup != null && radarGroup3 != null) {
                for (int i6 = 0; i6 < pointCount; i6++) {
                    Cell cell2 = (Cell) BinaryIo.itemAt((ObjectList) radarGroup.items, i6);
                    float width2 = (float) right / pointCount;
                    float f7 = width2 / 4.0f;
                    // Centres the body in its column: with width 100 the body is 25 wide and
                    // starts 37.5 in, so it spans 37.5 to 62.5.
                    float f8 = left + i6 * width2 + (width2 - f7) / 2.0f;
                    double c1 = ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value;
                    double d = f4;
                    // Picks one of two gradient colours depending on whether the group 3 value is
                    // above the group 0 value. The gradient runs vertically between the two
                    // values' y positions.
                    if (c1 / d > cell2.value / d) {
                        GraphicsTypes.Path2 currentPath2 = canvas2.getCurrentPath();
                        double d6 = top + bottom;
                        double d7 = ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d;
                        double d8 = bottom;
                        currentPath2.lineTo(f8, (float) (d6 - d7 * d8));
                        currentPath2.moveTo(f8, (float) (d6 - cell2.value / d * d8));
                        float f9 = f8 + f7;
                        currentPath2.moveTo(f9, (float) (d6 - cell2.value / d * d8));
                        currentPath2.moveTo(f9, (float) (d6
                                - ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d * d8));
                        fillGradient(canvas2, currentPath2, -993737473,
                                new GraphicsTypes.Point2(0.0f, (float) (d6 - cell2.value / d * d8)),
                                new GraphicsTypes.Point2(0.0f, (float) (d6
                                        - ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d * d8)));
                    } else {
                        GraphicsTypes.Path2 currentPath3 = canvas2.getCurrentPath();
                        double d9 = top + bottom;
                        double d10 = ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d;
                        double d11 = bottom;
                        currentPath3.lineTo(f8, (float) (d9 - d10 * d11));
                        currentPath3.moveTo(f8, (float) (d9 - cell2.value / d * d11));
                        float f10 = f8 + f7;
                        currentPath3.moveTo(f10, (float) (d9 - cell2.value / d * d11));
                        currentPath3.moveTo(f10, (float) (d9
                                - ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d * d11));
                        fillGradient(canvas2, currentPath3, -2139062017,
                                new GraphicsTypes.Point2(0.0f, (float) (d9 - cell2.value / d * d11)),
                                new GraphicsTypes.Point2(0.0f, (float) (d9
                                        - ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d * d11)));
                    }
                    // The same four-point path is rebuilt and filled in mid-grey at scale 1 after
                    // the gradient fill.
                    GraphicsTypes.Path2 currentPath4 = canvas2.getCurrentPath();
                    double d12 = top + bottom;
                    double d13 = ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d;
                    double d14 = bottom;
                    currentPath4.lineTo(f8, (float) (d12 - d13 * d14));
                    currentPath4.moveTo(f8, (float) (d12 - cell2.value / d * d14));
                    float f11 = f8 + f7;
                    currentPath4.moveTo(f11, (float) (d12 - cell2.value / d * d14));
                    currentPath4.moveTo(f11, (float) (d12
                            - ((Cell) BinaryIo.itemAt((ObjectList) radarGroup3.items, i6)).value / d * d14));
                    canvas2.scaleBy(1.0f);
                    canvas2.setFill(packColor(0.5f, 0.5f, 0.5f, 1.0f));
                    canvas2.fillPath(currentPath4);
                }
            }
        }
    }

    /**
     * Builds labelValues: for each label index it gets the label text, measures it against limit
     * and stores either the whole label or its word-wrapped lines, then bumps labelCount. Labels
     * that resolveLineFont returns as null are skipped and take no slot.
     */
    public void drawSegments(GraphicsTypes.Canvas2 canvas2, ChartItem chartItem, Cell2 cell, float limit) {
        boolean extending = cell instanceof RadarChart;
        boolean z = (cell instanceof LineChartData) || (cell instanceof ChartTypeBase2);
        // z2 holds only for a non-reversed chart that is none of the radar, line or ChartTypeBase2
        // types; otherwise one extra label is emitted.
        boolean z2 = !reversed && !extending && !z;
        double c = this.maxValue;
        double c5 = this.step;
        float f5 = this.axisScale;
        Block outlineFill;
        // The rotation read below comes from the text properties of whichever of the three shape
        // types series is; any other type gives rotation 0.
        if (this.series instanceof BarShape) {
            BarShape barShape = (BarShape) this.series;
            outlineFill = barShape != null ? barShape.textProperties : null;
        } else if (this.series instanceof LineShape) {
            LineShape line = (LineShape) this.series;
            outlineFill = line != null ? line.textProperties : null;
        } else if (this.series instanceof Series) {
            Series seriesShape = (Series) this.series;
            outlineFill = seriesShape != null ? seriesShape.textProperties : null;
        } else {
            outlineFill = null;
        }
        RotatedFill bodyProperties = outlineFill != null ? outlineFill.bodyProperties : null;
        int i5 = bodyProperties != null ? bodyProperties.rotation : 0;
        // clipped is set when the label text is rotated, that is, the rotation is neither 0 nor
        // -6E07F.
        clipped = i5 != 0 && i5 != -6E07F;
        // Step between label indices; it must be at least 1 for the loop below to advance.
        int i6 = (int) getScaleFactor();
        if (!z2) {
            f5 += 1.0f;
        }
        // Text style comes from the secondary series when reversed, otherwise from the main shape.
        GraphicsTypes.Dimensions buildTextBlock = buildTextBlock(reversed ? style : series, canvas2, chartItem, cell, angleOffset, false);
        clear();
        int count = (int) f5;
        ObjectVector[] objectVectorArr = new ObjectVector[count];
        labelValues = objectVectorArr;
        for (int i7 = 0; i7 < count; i7 += i6) {
            // With reverseOrder, indices run from the end: with six labels the first pass uses
            // index 5.
            int index = reverseOrder ? count - 1 - i7 : i7;
            TextString lineFont = resolveLineFont(chartItem, cell, !reversed, c, c5, index);
            if (lineFont != null) {
                GraphicsTypes.Measure measureText = canvas2.measureText(lineFont, buildTextBlock);
                float c4;
                // A zero width falls back to fallbackScale times the text length; for example 7
                // per character times 4 characters gives 28.
                if (measureText.getWidth() == 0.0f) {
                    c4 = fallbackScale * BinaryIo.lengthOf2(lineFont);
                } else {
                    c4 = measureText.getWidth();
                }
                ObjectVector settings = BinaryIo.createCleared();
                // A label strictly narrower than limit is kept as a single line.
                if (limit > c4) {
                    BinaryIo.insertItem(settings, lineFont, false);
                } else {
                    // Wrap word by word; a word wider than the limit keeps the label whole.
                    ObjectVector splitBy = splitBy(lineFont, ' ');
                    EditableString editableString = BinaryIo.newTextBuilder();
                    float lineWidth = 0.0f;
                    int i8 = 0;
                    while (i8 < BinaryIo.countOf((ObjectList) splitBy)) {
                        TextString textString = (TextString) BinaryIo.itemAt((ObjectList) splitBy, i8);
                        GraphicsTypes.Measure wordMeasure = canvas2.measureText(textString, buildTextBlock);
                        float c3;
                        if (wordMeasure.getWidth() == 0.0f) {
                            c3 = fallbackScale * BinaryIo.lengthOf2(textString);
                        } else {
                            c3 = wordMeasure.getWidth();
                        }
                        // Only word widths are summed; the gaps between words add nothing to
                        // lineWidth.
                        lineWidth += c3;
                        // A LineShape main shape also takes the keep-whole path, so its labels are
                        // never wrapped.
                        if (!(c3 > limit) && !(this.series instanceof LineShape)) {
                            // Example with limit 50 and words 20, 25 and 15 wide: the totals 20
                            // and 45 fit, and 60 does not. The first two words become one line and
                            // the third starts a new line with lineWidth 15.
                            if (lineWidth <= limit) {
                                if (editableString == null) {
                                    editableString = new EditableString();
                                }
                                BinaryIo.appendIfPresent(editableString, textString);
                            } else {
                                BinaryIo.insertItem(settings, editableString, false);
                                if (editableString != null) {
                                    editableString.release();
                                    editableString = null;
                                }
                                if (editableString == null) {
                                    editableString = new EditableString();
                                }
                                BinaryIo.appendIfPresent(editableString, textString);
                                lineWidth = c3;
                            }
                            // The last word flushes the pending line so the tail of the label is
                            // not lost.
                            if (i8 >= BinaryIo.countOf((ObjectList) splitBy) - 1) {
                                BinaryIo.insertItem(settings, editableString, false);
                                if (editableString != null) {
                                    editableString.release();
                                    editableString = null;
                                }
                            }
                            i8++;
                            continue;
                        }
                        // A word that cannot be wrapped marks the axis clipped unless the main
                        // shape is a Series or the chart is reversed.
                        this.clipped = !(this.series instanceof Series) && !reversed;
                        if (editableString != null) {
                            editableString.release();
                        }
                        // Lines already flushed for this label stay in settings ahead of the whole
                        // label.
                        BinaryIo.insertItem(settings, lineFont, false);
                        break;
                    }
                    BinaryIo.clearAll(splitBy);
                    if (splitBy != null) {
                        splitBy.release();
                    }
                }
                labelValues[labelCount] = settings;
                if (lineFont != null) {
                    lineFont.release();
                }
                labelCount++;
            }
        }
    }

    /**
     * Fits the axis label scale to the plot. It measures the label, rotates that size by angle,
     * pads it and passes it with the smallest projected plot edge to adjustScale.
     */
    public void updateSuspension(GraphicsTypes.Canvas2 canvas2, ChartItem chartItem, Cell2 cell, int i5) {
        if (hidden) {
            return;
        }
        float labelWidthOf = labelWidthOf(style, canvas2, chartItem, cell, angleOffset);
        float measureSeries = measureSeries(canvas2, chartItem, cell, style, i5);
        // Padding factor: 1.15, or 1.35 in mode 1, tripled when reversed, so 3.45 or 4.05.
        float f5 = mode == 1 ? 1.35f : 1.15f;
        if (reversed) {
            f5 *= 3.0f;
        }
        // Projects the eight corners of a unit square at the near and far depths. The four
        // horizontal edge widths and four vertical edge heights are then compared, and the
        // smallest of each is used.
        PointF2 screenPoint = toScreenPoint(makeVec3(0.0f, 1.0f, tilt * (-0.5f)));
        PointF2 screenPoint2 = toScreenPoint(makeVec3(1.0f, 1.0f, tilt * (-0.5f)));
        PointF2 screenPoint3 = toScreenPoint(makeVec3(0.0f, 0.0f, tilt * (-0.5f)));
        PointF2 screenPoint4 = toScreenPoint(makeVec3(1.0f, 0.0f, tilt * (-0.5f)));
        PointF2 screenPoint5 = toScreenPoint(makeVec3(0.0f, 1.0f, tilt * 0.5f));
        PointF2 screenPoint6 = toScreenPoint(makeVec3(1.0f, 1.0f, tilt * 0.5f));
        PointF2 screenPoint7 = toScreenPoint(makeVec3(0.0f, 0.0f, tilt * 0.5f));
        PointF2 screenPoint8 = toScreenPoint(makeVec3(1.0f, 0.0f, tilt * 0.5f));
        float abs = (float) MathUtil.abs(screenPoint2.x - screenPoint.x);
        float abs2 = (float) MathUtil.abs(screenPoint4.x - screenPoint3.x);
        float abs3 = (float) MathUtil.abs(screenPoint6.x - screenPoint5.x);
        float abs4 = (float) MathUtil.abs(screenPoint8.x - screenPoint7.x);
        float abs5 = (float) MathUtil.abs(screenPoint3.y - screenPoint.y);
        float abs6 = (float) MathUtil.abs(screenPoint4.y - screenPoint2.y);
        float abs7 = (float) MathUtil.abs(screenPoint7.y - screenPoint5.y);
        float abs8 = (float) MathUtil.abs(screenPoint8.y - screenPoint6.y);
        float min = MathUtil.min(MathUtil.min(MathUtil.min(abs, abs2), abs3), abs4);
        float min2 = MathUtil.min(MathUtil.min(MathUtil.min(abs5, abs6), abs7), abs8);
        // A reversed chart is fitted against the narrowest projected width, otherwise against the
        // shortest projected height.
        float f6 = reversed ? min : min2;
        // Extent of the rotated label along each axis.
        double d2 = labelWidthOf;
        double d1 = MathUtil.sin(-angle) * d2;
        double d3 = measureSeries;
        // At angle 0, f11 equals the series measure and f12 equals the label width. So a
        // non-reversed label 40 wide with padding 1.15 asks adjustScale for 46.
        float f11 = (float) (d1 + MathUtil.cos(-angle) * d3);
        float f12 = (float) (d2 * MathUtil.cos(-angle) + d3 * MathUtil.sin(-angle));
        adjustScale(i5, f6, !reversed ? f12 * f5 : f5 * f11, !reversed);
        // A LineShape without a majorUnit gets a second fit of the padded series measure against
        // the narrowest width.
        if ((this.series instanceof LineShape) && ((LineShape) this.series).majorUnit == null) {
            adjustScale(i5, min, f5 * measureSeries, false);
        }
    }

    /**
     * Copies the cell's chart settings into the fields, then loads axis ranges for i5. Only when z
     * is set does it refit the labels, after every field that updateSuspension reads has been
     * assigned.
     */
    public void updateState(GraphicsTypes.Canvas2 canvas2, ChartItem chartItem, Cell2 cell, int i5, boolean z) {
        this.pointCount = MathUtil.max(this.pointCount, getLevel(cell));
        this.stacked = isLegendVisible(cell);
        this.normalized = isHighlighted(cell);
        this.reversed = isSmooth(cell);
        this.series = findHitSeries(chartItem, cell);
        this.style = findSubPlot(chartItem, cell);
        // The main shape's axis position, taken from whichever of the three shape types it is;
        // null for other types.
        LegendPosition axisPosition = this.series instanceof BarShape ? ((BarShape) this.series).axisPosition : this.series instanceof LineShape ? ((LineShape) this.series).axisPosition : this.series instanceof Series ? ((Series) this.series).axisPosition : null;
        Series series2 = this.style;
        LegendPosition legendPosition = series2 != null ? series2.axisPosition : null;
        // When not reversed, the left and right flags come from the secondary series' position and
        // top and bottom from the main shape's position; reversing swaps the sources. A null
        // position leaves the flag false.
        this.hasLeftTire = (!this.reversed ? legendPosition : axisPosition) != null ? (!this.reversed ? legendPosition : axisPosition).left : false;
        this.flipped = (!this.reversed ? legendPosition : axisPosition) != null ? (!this.reversed ? legendPosition : axisPosition).right : false;
        this.hasFrontTire = (!this.reversed ? axisPosition : legendPosition) != null ? (!this.reversed ? axisPosition : legendPosition).top : false;
        this.hasRearTire = (!this.reversed ? axisPosition : legendPosition) != null ? (this.reversed ? legendPosition : axisPosition).bottom : false;
        this.seriesCount = BinaryIo.countOf((ObjectList) cell.entries);
        // autoScale and reverseOrder follow the main shape when not reversed; rightSpinning and
        // mirrored follow the other one, and reversing swaps them.
        this.autoScale = isLabelEnabled(chartItem, cell, !this.reversed ? this.series : this.style);
        this.rightSpinning = isLabelEnabled(chartItem, cell, this.reversed ? this.series : this.style);
        this.reverseOrder = canInteract(cell, !this.reversed ? this.series : this.style);
        this.mirrored = canInteract(cell, this.reversed ? this.series : this.style);
        loadAxisRanges(i5);
        if (z) {
            updateSuspension(canvas2, chartItem, cell, i5);
        }
    }

    /**
     * Draws each quad in values in the order sortedIndices gives for the viewpoint points[5]. When
     * z2 is set it culls quads facing away. Locked quads get a flat fill, visible ones a faint
     * stroke, and the rest shaded fills and outlines. sortedIndices must cover every index of
     * values.
     */
    public void drawQuads(GraphicsTypes.Canvas2 canvas2, Vector3 vector3, boolean z, boolean z2) {
        Vector3 vector32 = points[5];
        Vector3 transformPoint = transformPoint(makeVec3(1.0f, 1.0f, 0.0f), points);
        int[] sortedIndices = sortedIndices(vector32);
        canvas2.flush();
        for (int i8 = 0; i8 < BinaryIo.countOf((ObjectList) values); i8++) {
            Quad quad = (Quad) BinaryIo.itemAt((ObjectList) values, sortedIndices[i8]);
            Vector3[] vector3Arr = {quad.getFillPaint(), quad.getStrokePaint(), quad.getShadowPaint(), quad.getTextPaint()};
            Vector3 normalize = normalize(subtract(vector32, quad.getBgPaint()));
            DataMarker dataMarker = quad != null ? quad.pathData : null;
            // facing is the dot product of the quad's outline vector with the unit direction from
            // its background point to the viewpoint.
            float facing = dot(quad.getOutlinePaint(), normalize);
            // With culling on, only quads facing the viewer are drawn, plus visible and locked ones.
            if (!z2 || facing < 0.0f || quad.isVisible() || quad.isLocked()) {
                PointF2[] pointF2Arr = new PointF2[4];
                for (int i9 = 0; i9 < 4; i9++) {
                    pointF2Arr[i9] = toScreenPoint(vector3Arr[i9]);
                }
                GraphicsTypes.Path2 buildQuad = buildQuad(canvas2, pointF2Arr[0], pointF2Arr[1], pointF2Arr[2], pointF2Arr[3]);
                // Locked quads are filled with the xOffset colour at three quarters of
                // angleOffset.
                if (quad.isLocked()) {
                    canvas2.flush();
                    canvas2.scaleBy(angleOffset * 0.75f);
                    canvas2.setFill(dataMarker.xOffset);
                    canvas2.fillPath(buildQuad);
                } else {
                    if (!quad.isVisible()) {
                        boolean z5 = quad.isEnabled() && z;
                        float dot2 = dot(quad.getOutlinePaint(), subtract(vector3, transformPoint));
                        // Shading factor 0.8 + 0.2 * dot2 when the quad is enabled and z is set,
                        // else 1. A dot2 of 1, 0 and -1 gives 1.0, 0.8 and 0.6.
                        float f5 = (float) (z5 ? dot2 * 0.19999999999999996 + 0.8 : 1.0);
                        // Kinds 0 and 2 fill with a colour ramp scaled by the shading factor, and
                        // kind 1 fills with a solid colour. Other kinds draw no fill but can still
                        // be outlined.
                        switch (dataMarker.kind) {
                            case 0:
                            case 2:
                                float centroidX = (vector3Arr[0].x + vector3Arr[1].x + vector3Arr[2].x + vector3Arr[3].x) / 4.0f;
                                float centroidZ = (vector3Arr[0].z + vector3Arr[1].z + vector3Arr[2].z + vector3Arr[3].z) / 4.0f;
                                float min = MathUtil.min(vector3Arr[3].y, MathUtil.min(vector3Arr[2].y, MathUtil.min(vector3Arr[1].y, vector3Arr[0].y)));
                                float max = MathUtil.max(vector3Arr[3].y, MathUtil.max(vector3Arr[2].y, MathUtil.max(vector3Arr[1].y, vector3Arr[0].y)));
                                Vector3 startMarker = quad.getStartMarker();
                                Vector3 endMarker = quad.getEndMarker();
                                // Without its own gradient line the quad shades from its lowest to its highest point.
                                boolean useCenter = startMarker == null
                                        || (startMarker.x == 0.0f && startMarker.y == 0.0f && startMarker.z == 0.0f);
                                if (useCenter) {
                                    startMarker = makeVec3(centroidX, min, centroidZ);
                                }
                                if (useCenter) {
                                    endMarker = makeVec3(centroidX, max, centroidZ);
                                }
                                PointF2 screenPoint2 = toScreenPoint(startMarker);
                                PointF2 screenPoint3 = toScreenPoint(endMarker);
                                GraphicsTypes.Point2 gradientStart = new GraphicsTypes.Point2(screenPoint2.x, screenPoint2.y);
                                GraphicsTypes.Point2 gradientEnd = new GraphicsTypes.Point2(screenPoint3.x, screenPoint3.y);
                                canvas2.setPattern(buildColorRamp(canvas2, dataMarker.data, f5), gradientStart, gradientEnd);
                                canvas2.setPath(buildQuad);
                                canvas2.save();
                                break;
                            case 1:
                                Color2 fromArgb = fromArgb(dataMarker.xOffset);
                                // Each colour channel is multiplied by the shading factor while
                                // alpha is kept, so a red of 1.0 with factor 0.8 becomes 0.8.
                                int packColor = packColor(fromArgb.red * f5, fromArgb.green * f5, fromArgb.blue * f5, fromArgb.alpha);
                                canvas2.setStroke(packColor);
                                canvas2.setPath(buildQuad);
                                GraphicsTypes.Path2 buildQuad3 = buildQuad(canvas2, pointF2Arr[0], pointF2Arr[1], pointF2Arr[2], pointF2Arr[3]);
                                canvas2.setFill(packColor);
                                canvas2.fillPath(buildQuad3);
                                break;
                        }
                        // An outline is drawn unless yOffset equals -256, shaded the same way as
                        // the fill.
                        if (dataMarker.yOffset != -256) {
                            Color2 outlineColor = fromArgb(dataMarker.yOffset);
                            int packColor2 = packColor(f5 * outlineColor.red, outlineColor.green * f5, outlineColor.blue * f5, outlineColor.alpha);
                            canvas2.scaleBy(angleOffset);
                            canvas2.setFill(packColor2);
                            // A mask of 15 has all four edge bits set and fills the closed quad
                            // path instead. Otherwise, bit i draws corner i to corner (i + 1) % 4,
                            // so a mask of 5 outlines edges 0 to 1 and 2 to 3.
                            if (dataMarker.maxLevel != 15) {
                                // Each bit of the mask outlines one edge of the quad.
                                for (int i10 = 0; i10 < 4; i10++) {
                                    if ((dataMarker.maxLevel & (1 << i10)) != 0) {
                                        PointF2 start = pointF2Arr[i10];
                                        PointF2 end = pointF2Arr[(i10 + 1) % 4];
                                        GraphicsTypes.Path2 currentPath = canvas2.getCurrentPath();
                                        currentPath.lineTo(start.x, start.y);
                                        currentPath.moveTo(end.x, end.y);
                                        canvas2.fillPath(currentPath);
                                    }
                                }
                                // Goes to the next quad without the canvas reset at the end of
                                // this iteration.
                                continue;
                            }
                            buildQuad.close();
                            canvas2.fillPath(buildQuad);
                        }
                        continue;
                    }
                    // Visible quads that are not locked get a 30% black stroke on their path.
                    canvas2.flush();
                    canvas2.setStroke(packColor(0.0f, 0.0f, 0.0f, 0.3f));
                    canvas2.setPath(buildQuad);
                }
                canvas2.reset();
            }
        }
        // A final reset follows the loop, after quads whose iterations skipped their own reset.
        canvas2.reset();
    }
}
