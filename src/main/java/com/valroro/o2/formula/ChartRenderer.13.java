/*
 * Computes where each chart data label goes and draws it: one renderer object holds the chart's
 * layout state (point and series counts, stacking, ordering and mirroring flags, value axis style)
 * and placeLabels uses it to label every visible point of a chart container. For each series it
 * resolves the label settings, builds the label text (category, value or percent), measures it and
 * then picks a position by chart kind: bar, grouped line-style, pie or doughnut (ChartGroup) or
 * box. The caller must set pointCount, seriesCount, the flags, bounds and, for box charts, anchors
 * before calling. After the pass the cumulative rows, indexBuffer and anchors are cleared. Label
 * text either goes to labelBounds and labelNodes or is released once drawn.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Reference-counted holder of the layout state that placeLabels reads; its public fields are
 * filled by the caller and some are reset by placeLabels itself.
 */
public class ChartRenderer extends RefCounted {
    public ObjectVector values = null;
    /**
     * Plot bounds whose right and bottom values scale a manual-layout offset on pie labels, so a
     * manual x of 0.05 with getRight() of 400 moves the label 20 units.
     */
    public GraphicsTypes.Bounds bounds = null;
    public float angle = 0.0F;
    public float minValue = 0.0F;
    /**
     * Number of series, used only to mirror a series position when reverseOrder or mirrored is
     * set; 3 series turns position 0 into index 2.
     */
    public int seriesCount = 0;
    /**
     * Number of categories per series; it sizes every per-point buffer and bounds every point
     * loop, so it must not exceed the length of the rows returned by computeCumulativeValues or of
     * anchors.
     */
    public int pointCount = 0;
    /**
     * Together with normalized this picks between raw values and the cumulative stacked values,
     * unless the chart has a single series.
     */
    public boolean stacked = false;
    public boolean normalized = false;
    /**
     * False lays bar labels out as columns (label centred across the row and offset along the
     * value), true as horizontal bars (label beside the bar end).
     */
    public boolean reversed = false;
    /**
     * Either this or mirrored flips both the series index and the point index, so labels are drawn
     * from the last category back to the first.
     */
    public boolean reverseOrder = false;
    public boolean mirrored = false;
    /**
     * Axis style passed to scaleForUnit, which rescales each raw value before it is formatted.
     */
    public Axis style = null;
    /**
     * When both this and labelNodes are non-null, each drawn label's top-left position is stored
     * here at its label index and the text is handed over instead of being released.
     */
    public GraphicsTypes.Point2[] labelBounds = null;
    public TextString[] labelNodes = null;
    /**
     * Per-category percent values, allocated only when a series shows percents and read at the
     * category key when building "NN%" text; placeLabels sets it back to null at the end.
     */
    public int[] indexBuffer = null;
    /**
     * Box-chart anchor points indexed by label index; placeLabels nulls this at the end, so it
     * must be set again before the next box chart is labelled.
     */
    public GraphicsTypes.Point2[] anchors = null;

    // Places and draws the data labels of every series point of the chart.
    public void placeLabels(ShapeGeometry item, ChartContainer container, GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds area, float scale) {
        // Only left and top are used as coordinates; right and bottom act as the plot's width and
        // height multipliers below, as in left + fraction * right.
        float left = area.getLeft();
        float top = area.getTop();
        float right = area.getRight();
        float bottom = area.getBottom();
        DataLabels series;
        // Chart-level label settings are the first fallback for series that have none of their
        // own.
        if (container != null) {
            series = container.shapeProperties;
        } else {
            series = null;
        }
        NumFormat numberFormat;
        if (series != null) {
            numberFormat = series.numberFormat;
        } else {
            numberFormat = null;
        }
        if (numberFormat != null) {
            TextString formatCode = numberFormat.formatCode;
        }
        resolveLabelMode(item, series);
        measureDataLabels(series, canvas, item, container, scale, false);
        CategoryNameFlag showCategoryName;
        if (series != null) {
            showCategoryName = series.showCategoryName;
        } else {
            showCategoryName = null;
        }
        if (showCategoryName != null) {
            boolean categoryEnabled = showCategoryName.enabled;
        }
        ValueFlag showValueFlag;
        if (series != null) {
            showValueFlag = series.showValue;
        } else {
            showValueFlag = null;
        }
        if (showValueFlag != null) {
            boolean valueEnabled = showValueFlag.enabled;
        }
        PercentFlag showPercentFlag;
        if (series != null) {
            showPercentFlag = series.showPercent;
        } else {
            showPercentFlag = null;
        }
        if (showPercentFlag != null) {
            boolean percentEnabled = showPercentFlag.enabled;
        }
        DataLabelPosition position;
        if (series != null) {
            position = series.position;
        } else {
            position = null;
        }
        if (position != null) {
            TextString defaultPositionName = position.value;
        }
        // Only a ChartGroup gets a value total; it is the denominator of every pie slice fraction,
        // so first-series values 1 and 3 give a total of 4 and slice fractions 0.25 and 0.75.
        boolean isChartGroup = container instanceof ChartGroup;
        SeriesBase firstSeries;
        double totalValue;
        if (isChartGroup && (firstSeries = (SeriesBase) BinaryIo.itemAt(container != null ? (ObjectList) container.entries
                : (ObjectList) null, 0)) != null) {
            totalValue = 0.0;
            for (int pointIdx = 0; pointIdx < this.pointCount; pointIdx++) {
                totalValue += getValueAt(firstSeries, pointIdx);
            }
        } else {
            totalValue = 0.0;
        }
        // cumulative is indexed by [seriesIndex][pointIdx], while baseline and sums are indexed by
        // category key; all three feed the bar anchor computation.
        float[][] cumulative = computeCumulativeValues(container);
        float[] baseline = computeBaseline(container);
        float[] sums = sumValues(container);
        boolean isBarChart = container instanceof BarChartBase;
        BarChartBase barChart;
        if (isBarChart) {
            barChart = (BarChartBase) container;
        } else {
            barChart = null;
        }
        ObjectVector guidesL = item.guidesL;
        ObjectVector entries = container.entries;
        boolean singleSeries;
        // A chart with exactly one guide and exactly one entry counts as single-series, and the
        // stacking and normalizing rules below are then ignored.
        if (BinaryIo.countOf((ObjectList) guidesL) == 1 && BinaryIo.countOf((ObjectList) entries) == 1) {
            singleSeries = true;
        } else {
            singleSeries = false;
        }
        // Stacked and percent-stacked charts with more than one series force every label to the
        // centre of its segment unless the point's own label overrides that.
        boolean stackedOnly = this.stacked && !this.normalized && !singleSeries;
        boolean normalizedOnly = this.stacked && this.normalized && !singleSeries;
        boolean anyStacked = stackedOnly || normalizedOnly;
        boolean isBox = item instanceof Box;
        int boxPoints;
        ChartValueList valueList;
        // Box charts read the first entry's values into (value, index) pairs sorted by
        // sortByValue; the margin is truncated to an int, so 2.7 gives 2 trailing points that are
        // aligned differently later.
        if (isBox) {
            boxPoints = (int) ((Box) item).margin;
            valueList = new ChartValueList(this.pointCount);
            ChartData defaultSeries = (ChartData) BinaryIo.itemAt2(entries, 0);
            for (int k = 0; k < this.pointCount; k++) {
                valueList.setValueAndCount(k, (float) getValueAt(defaultSeries, k), k);
            }
            sortByValue(valueList);
            for (int p = 0; p < boxPoints; p++) {
                valueList.getValue(p);
            }
        } else {
            valueList = null;
            boxPoints = 0;
        }
        int seriesTotal = BinaryIo.countOf((ObjectList) container.entries);
        // Running slice angles in radians; they live outside the series loop, so a second series
        // continues from where the first one ended instead of starting again at zero.
        float angleSum = 0.0F;
        float prevAngleSum = 0.0F;
        for (int seriesPos = 0; seriesPos < seriesTotal; seriesPos++) {
            // Entries that are not SeriesBase or are null are skipped, but the ChartData check at
            // the end of the loop still runs for them.
            SeriesBase series2 = (SeriesBase) BinaryIo.itemAt2(container.entries, seriesPos);
            if (series2 != null) {
                DataLabels seriesLabels;
                if (series2 != null) {
                    seriesLabels = series2.dataLabels;
                } else {
                    seriesLabels = null;
                }
                // series is reassigned to each processed series' labels at the end of the
                // iteration, so a series without its own labels inherits the previous series'
                // settings, and only the first such series falls back to the chart-level ones.
                if (seriesLabels == null) {
                    seriesLabels = series;
                }
                resolveLabelMode(item, seriesLabels);
                NumFormat seriesNumberFormat;
                if (seriesLabels != null) {
                    seriesNumberFormat = seriesLabels.numberFormat;
                } else {
                    seriesNumberFormat = null;
                }
                // Fallback label text is the number format code when there is one, otherwise the
                // series title; it is passed as labelText to createLabel and is later replaced by
                // each point's resolved text.
                TextString defaultText;
                if (seriesNumberFormat != null) {
                    defaultText = seriesNumberFormat.formatCode;
                } else {
                    defaultText = null;
                }
                if (defaultText == null) {
                    defaultText = getTitle(series2);
                }
                ObjectVector seriesLabelList = seriesLabels != null ? seriesLabels.labels : null;
                // The measured label style is kept so that every label of this series is measured
                // and drawn with the same dimensions.
                GraphicsTypes.Dimensions dims = measureDataLabels(seriesLabels, canvas, item, container, scale, false);
                CategoryNameFlag categoryNameFlag;
                if (seriesLabels != null) {
                    categoryNameFlag = seriesLabels.showCategoryName;
                } else {
                    categoryNameFlag = null;
                }
                boolean showCategory;
                if (categoryNameFlag != null) {
                    showCategory = categoryNameFlag.enabled;
                } else {
                    showCategory = false;
                }
                ValueFlag valueFlag;
                if (seriesLabels != null) {
                    valueFlag = seriesLabels.showValue;
                } else {
                    valueFlag = null;
                }
                boolean showValue = valueFlag != null ? valueFlag.enabled : false;
                PercentFlag percentFlag;
                if (seriesLabels != null) {
                    percentFlag = seriesLabels.showPercent;
                } else {
                    percentFlag = null;
                }
                boolean showPercent;
                if (percentFlag != null) {
                    showPercent = percentFlag.enabled;
                } else {
                    showPercent = false;
                }
                // The percent buffer is allocated before normalizePercentages so that it matches
                // pointCount for this series; a later series that shows percents gets a fresh
                // buffer.
                if (showPercent) {
                    int count = this.pointCount;
                    this.indexBuffer = new int[count];
                    normalizePercentages(series2, count);
                }
                // With no category, value or percent enabled the series draws nothing, but its
                // label settings still become the fallback for the next series.
                if (!showCategory && !showValue && !showPercent) {
                    series = seriesLabels;
                } else {
                    DataLabelPosition labelPosition;
                    if (seriesLabels != null) {
                        labelPosition = seriesLabels.position;
                    } else {
                        labelPosition = null;
                    }
                    // positionName is set once per series and is not reset per point, so a point's
                    // own position stays in force for the following points of the same series.
                    TextString positionName = labelPosition != null ? labelPosition.value : null;
                    int seriesIndex;
                    // Mirrored index example: with seriesCount 4 and reverseOrder set, series
                    // position 1 reads cumulative row 2.
                    if (!this.reverseOrder && !this.mirrored) {
                        seriesIndex = seriesPos;
                    } else {
                        seriesIndex = this.seriesCount - 1 - seriesPos;
                    }
                    int count = this.pointCount;
                    float[] valueBuffer = new float[count];
                    int[] indices = new int[count];
                    int indexCount = 0;
                    // Copies this series' cumulative row and builds a 1-based map from a label's
                    // declared point index to its position among the labels that carry an index; 0
                    // means the point has no per-point label. If the first two labels declare
                    // indices 2 and 0, then indices[2] is 1 and indices[0] is 2.
                    for (int pointIdx = 0; pointIdx < this.pointCount; pointIdx++) {
                        valueBuffer[pointIdx] = cumulative[seriesIndex][pointIdx];
                        DataLabel dataLabel = (DataLabel) BinaryIo.itemAt((ObjectList) seriesLabelList, pointIdx);
                        WidthValue indexValue;
                        if (dataLabel != null) {
                            indexValue = dataLabel.index;
                        } else {
                            indexValue = null;
                        }
                        if (indexValue != null) {
                            indexCount++;
                            int labelIndex = indexValue.width;
                            // Declared indices outside 0..count-1 are dropped, so such a label
                            // never attaches to any point.
                            if (labelIndex >= 0 && labelIndex < count) {
                                indices[labelIndex] = indexCount;
                            }
                        }
                    }
                    int mask = combinedFlagMask(seriesLabelList);
                    for (int labelIdx = 0; labelIdx < this.pointCount; labelIdx++) {
                        // A set bit in the mask hides the label of that point
                        boolean hidden;
                        // Java shifts an int by the distance mod 32, so from labelIdx 32 onward
                        // this tests bit labelIdx mod 32 again.
                        if ((1 << labelIdx & mask) != 0) {
                            hidden = true;
                        } else {
                            hidden = false;
                        }
                        int pointIdx;
                        // Only the value index is flipped; labelIdx stays in drawing order and is
                        // still used for the mask, getIntAt, anchors and labelBounds.
                        if (!this.reverseOrder && !this.mirrored) {
                            pointIdx = labelIdx;
                        } else {
                            pointIdx = this.pointCount - 1 - labelIdx;
                        }
                        if (!hidden) {
                            DataLabel dataLabel;
                            // The stored position is 1-based, so 1 is subtracted to read the label
                            // back from the list.
                            if (indices[pointIdx] > 0) {
                                dataLabel = (DataLabel) BinaryIo.itemAt((ObjectList) seriesLabelList, indices[pointIdx] - 1);
                            } else {
                                dataLabel = null;
                            }
                            // 255 is the value meaning the series-level mode did not resolve; only
                            // then may the point's own label supply a mode, and a point result of
                            // 255 leaves the series value in place.
                            int resolvedStroke = resolveLabelMode(item, seriesLabels);
                            if (dataLabel != null && resolvedStroke == 255) {
                                int overrideStroke = resolveItemMode(item, dataLabel);
                                if (overrideStroke != 255) {
                                    resolvedStroke = overrideStroke;
                                }
                            }
                            DataLabelPosition itemPosition;
                            if (dataLabel != null) {
                                itemPosition = dataLabel.position;
                            } else {
                                itemPosition = null;
                            }
                            // Position precedence: the series position, then the point's own
                            // position, then the forced "ctr" for stacked charts; a point label
                            // with no position of its own finally takes "outEnd" on bar charts or
                            // "t" on grouped charts, overriding even the stacked "ctr".
                            if (itemPosition != null) {
                                positionName = itemPosition.value;
                            }
                            if (anyStacked) {
                                positionName = new TextString("ctr");
                            }
                            if (dataLabel != null && itemPosition == null) {
                                if (isBarChart) {
                                    positionName = new TextString("outEnd");
                                } else if (container instanceof GroupedChart) {
                                    positionName = new TextString("t");
                                }
                            }
                            double rawValue = getValueAt(series2, pointIdx);
                            // The category key read at labelIdx, not pointIdx, selects the
                            // baseline, sum, category text, percent and bar row for this label.
                            int pointValuesKey = getIntAt(series2, labelIdx);
                            TextString labelText = getTextAt(series2, pointValuesKey);
                            if (labelText == null) {
                                labelText = defaultText;
                            }
                            float cumulativeValue;
                            // For stacked or normalized multi-series charts the label uses the
                            // running total and the segment start: cumulative 5 with raw 2 gives
                            // delta 3; otherwise the raw value and a delta of 0 are used.
                            if (!this.normalized && !this.stacked || singleSeries) {
                                cumulativeValue = (float) rawValue;
                            } else {
                                cumulativeValue = valueBuffer[pointIdx];
                            }
                            float deltaValue;
                            if (!this.normalized && !this.stacked || singleSeries) {
                                deltaValue = 0.0F;
                            } else {
                                deltaValue = (float) (cumulativeValue - rawValue);
                            }
                            // The raw value is narrowed to float before scaling, so scaleForUnit
                            // sees float precision.
                            double normalizedValue = scaleForUnit(this.style, (double) (float) rawValue);
                            // Text on the point's own label wins over text formatted from the
                            // scaled value.
                            TextString itemLabelText = getLabelText(dataLabel);
                            if (itemLabelText == null) {
                                itemLabelText = createLabel(normalizedValue, labelText);
                            }
                            EditableString labelBuilder = BinaryIo.newTextBuilder();
                            // With the category shown, the text becomes "category, value", such as
                            // "Q1, 42"; the category string is released once it has been appended.
                            if (showCategory) {
                                TextString categoryText = resolveLineFont(item, container, true, 0.0, 1.0, pointValuesKey);
                                if (labelBuilder == null) {
                                    labelBuilder = new EditableString();
                                }
                                BinaryIo.appendIfPresent(labelBuilder, categoryText);
                                if (labelBuilder == null) {
                                    labelBuilder = new EditableString();
                                }
                                BinaryIo.appendIfPresent(labelBuilder, new TextString(", "));
                                if (categoryText != null) {
                                    categoryText.release();
                                }
                            }
                            if (labelBuilder == null) {
                                labelBuilder = new EditableString();
                            }
                            BinaryIo.appendIfPresent(labelBuilder, itemLabelText);
                            // Measured before the bar anchor is computed because every branch
                            // below offsets the position by this width and height.
                            GraphicsTypes.Measure measure = measure(canvas, labelBuilder, dims);
                            GraphicsTypes.Point2 barAnchor = computeTextureCoords(barChart, deltaValue, cumulativeValue,
                                    baseline[pointValuesKey], sums[pointValuesKey], seriesIndex);
                            // The value text has already been appended to the builder, so it can
                            // be released here.
                            if (itemLabelText != null) {
                                itemLabelText.release();
                            }
                            float barTop = barAnchor.getY();
                            double radiusScale = 0.5;
                            float posX;
                            float posY;
                            // computeGlyphOffset returns the bar row as (start, length), so
                            // barRowEnd is start plus length; for columns the swap below puts the
                            // anchor's x and y in the row variables and the row extent in barLeft
                            // and barTop.
                            if (isBarChart) {
                                GraphicsTypes.Point2 barBounds = computeGlyphOffset(barChart, seriesIndex, pointValuesKey);
                                float barRowStart = barBounds.getX();
                                float barRowEnd = barBounds.getY() + barRowStart;
                                float barLeft = barAnchor.getX();
                                if (!this.reversed) {
                                    float swapStart = barRowStart;
                                    barRowStart = barLeft;
                                    barLeft = swapStart;
                                    float swapEnd = barRowEnd;
                                    barRowEnd = barTop;
                                    barTop = swapEnd;
                                }
                                if (!this.reversed) {
                                    // Column labels work in plot fractions: the label size is
                                    // divided by the plot width and height, and the x is the row
                                    // midpoint less half the label, so a row of 0.2 to 0.4 gives
                                    // 0.3 minus half the label width.
                                    float labelWidth = measure.getWidth() / right;
                                    float labelHeight = measure.getHeight() / bottom;
                                    float anchorX = (float) ((barLeft + barTop) * 0.5 - labelWidth * 0.5);
                                    double rowEnd = barRowEnd;
                                    double height = labelHeight;
                                    double outset = 1.3 * height;
                                    // By default the label sits 1.3 label heights past the value
                                    // end; "inEnd" moves it half a height the other way, "inBase"
                                    // applies the 1.3-height offset to the row start, and "ctr"
                                    // centres the label between start and end.
                                    float anchorY = (float) (rowEnd - outset);
                                    if (BinaryIo.matchesText(positionName, "inEnd")) {
                                        anchorY = (float) (rowEnd + height * 0.5);
                                    } else if (BinaryIo.matchesText(positionName, "inBase")) {
                                        anchorY = (float) (barRowStart - outset);
                                    } else if (BinaryIo.matchesText(positionName, "ctr")) {
                                        anchorY = (barRowStart + barRowEnd - labelHeight) * 0.5F;
                                    }
                                    // Fraction coordinates are turned into canvas coordinates only
                                    // here, through createVector and toScreenPoint.
                                    PointF2 screenPoint = toScreenPoint(createVector(anchorX, anchorY, 0.0F));
                                    posX = screenPoint.x;
                                    posY = screenPoint.y;
                                } else {
                                    // Horizontal bars: with left 0, width 400, start 0.1 and
                                    // length 0.5 the bar ends at 0.6, that is 240, and a default
                                    // label starts at 250, 10 units past the end.
                                    float barEnd = barTop + barLeft;
                                    float valueLeft = left + barEnd * right;
                                    posX = 10.0F + valueLeft;
                                    // The label is centred vertically on the bar row, converted to
                                    // canvas units through top and bottom.
                                    posY = top + (barRowStart + barRowEnd) * 0.5F * bottom - measure.getHeight() * 0.5F;
                                    if (BinaryIo.matchesText(positionName, "inEnd")) {
                                        // "inEnd" pulls the label back inside the bar by 1.5 label
                                        // widths, "inBase" puts it half a width past the bar
                                        // start, and "ctr" centres it on half of the bar-end
                                        // fraction.
                                        posX = valueLeft - measure.getWidth() * 1.5F;
                                    } else if (BinaryIo.matchesText(positionName, "inBase")) {
                                        posX = left + barLeft * right + measure.getWidth() * 0.5F;
                                    } else if (BinaryIo.matchesText(positionName, "ctr")) {
                                        posX = left + barEnd * 0.5F * right - measure.getWidth() * 0.5F;
                                    }
                                }
                            } else if (container instanceof GroupedChart) {
                                // Grouped charts centre each category in an equal slot: key 1 of 4
                                // points on a width of 400 gives x = 1.5 / 4 * 400 = 150.
                                posX = left + (pointValuesKey + 0.5F) / this.pointCount * right;
                                float centeredX = posX - measure.getWidth() * 0.5F;
                                float valueY = top + barTop * bottom;
                                posY = valueY - measure.getHeight() * 0.5F;
                                // "r" keeps the label's left edge on the point and "l" ends it
                                // there; otherwise the label is centred horizontally, and "t" or
                                // "b" puts it one label height above or below the value.
                                if (!BinaryIo.matchesText(positionName, "r")) {
                                    if (BinaryIo.matchesText(positionName, "l")) {
                                        posX -= measure.getWidth();
                                    } else {
                                        if (BinaryIo.matchesText(positionName, "t")) {
                                            posY = valueY - measure.getHeight();
                                        } else if (BinaryIo.matchesText(positionName, "b")) {
                                            posY = valueY + measure.getHeight();
                                        }
                                        posX = centeredX;
                                    }
                                }
                            } else if (isChartGroup && !isBox) {
                                // 3D pies put their centre at 43% of the height instead of 50%,
                                // and the radius is half of the smaller plot side, so a 400 by 300
                                // plot gives 150.
                                boolean is3D = container instanceof Pie3DChart;
                                float centerX = left + right * 0.5F;
                                float centerY = top + (float) (is3D ? 0.43 : 0.5) * bottom;
                                float sliceHalfWidth = MathUtil.min(right, bottom) * 0.5F;
                                double sliceFraction = getValueAt(series2, pointValuesKey) / totalValue;
                                // Percent labels replace the value text: the builder is rebuilt as
                                // an optional "category, " followed by the whole-number percent
                                // and "%", then measured again.
                                if (showPercent) {
                                    if (labelBuilder != null) {
                                        labelBuilder.release();
                                        labelBuilder = null;
                                    }
                                    if (showCategory) {
                                        TextString categoryText = resolveLineFont(item, container, true, 0.0, 1.0, pointValuesKey);
                                        if (labelBuilder == null) {
                                            labelBuilder = new EditableString();
                                        }
                                        BinaryIo.appendIfPresent(labelBuilder, categoryText);
                                        if (labelBuilder == null) {
                                            labelBuilder = new EditableString();
                                        }
                                        BinaryIo.appendIfPresent(labelBuilder, new TextString(", "));
                                        if (categoryText != null) {
                                            categoryText.release();
                                        }
                                    }
                                    TextString percentText = BinaryIo.formatPadded(this.indexBuffer[pointValuesKey], 0);
                                    if (labelBuilder == null) {
                                        labelBuilder = new EditableString();
                                    }
                                    BinaryIo.appendIfPresent(labelBuilder, percentText);
                                    if (labelBuilder == null) {
                                        labelBuilder = new EditableString();
                                    }
                                    BinaryIo.appendIfPresent(labelBuilder, new TextString("%"));
                                    if (percentText != null) {
                                        percentText.release();
                                    }
                                    measure = measure(canvas, labelBuilder, dims);
                                }
                                // Each slice adds 2π times its fraction, and the label sits on the
                                // slice's mid angle: fractions 0.25 then 0.75 give mid angles π/4
                                // and 5π/4.
                                angleSum += (float) (6.28318530717958 * sliceFraction);
                                CountValue firstSliceAngle;
                                if (container instanceof PieChart) {
                                    PieChart pieChart = (PieChart) container;
                                    if (pieChart != null) {
                                        firstSliceAngle = pieChart.firstSliceAngle;
                                    } else {
                                        firstSliceAngle = null;
                                    }
                                } else if (container instanceof DoughnutChart) {
                                    DoughnutChart doughnutChart = (DoughnutChart) container;
                                    if (doughnutChart != null) {
                                        firstSliceAngle = doughnutChart.firstSliceAngle;
                                    } else {
                                        firstSliceAngle = null;
                                    }
                                } else {
                                    firstSliceAngle = null;
                                }
                                // The first-slice angle is read as degrees from pie and doughnut
                                // charts and defaults to 0 for other groups.
                                int chartStartAngle = firstSliceAngle != null ? firstSliceAngle.count : 0;
                                float midAngle = (angleSum + prevAngleSum) * 0.5F;
                                // Start angle in radians, measured from the top of the pie
                                float startOffset = (float) (chartStartAngle * 3.14159265358979) / 180.0F + -1.5707964F;
                                float sliceHalfW = 1 * sliceHalfWidth;
                                // The 0.5 vertical scale is kept only for 3D pies, which flattens
                                // the label ellipse: a radius of 150 becomes 75 vertically.
                                if (!is3D) {
                                    radiusScale = 1.0;
                                }
                                float sliceHalfHeight = sliceHalfWidth * (float) radiusScale;
                                // These offsets move a label along the slice direction by about
                                // half its size horizontally and its full height vertically,
                                // inward or outward depending on the branch.
                                float offsetX = (measure.getWidth() + measure.getHeight()) * 0.5F;
                                float offsetY = measure.getHeight();
                                PlotLayout plotLayout;
                                if (dataLabel != null) {
                                    plotLayout = dataLabel.layout;
                                } else {
                                    plotLayout = null;
                                }
                                ManualLayout manualLayout = plotLayout != null ? plotLayout.manualLayout : null;
                                double labelAngle = startOffset + midAngle;
                                // The default placement pulls the label inward from the rim by the
                                // offsets; it is used for any position other than "outEnd", "ctr"
                                // and "bestFit" when there is no manual layout.
                                posX = centerX + (float) MathUtil.cos(labelAngle) * sliceHalfW - measure.getWidth() * 0.5F
                                        - (float) MathUtil.cos(labelAngle) * offsetX;
                                posY = centerY + (float) MathUtil.sin(labelAngle) * sliceHalfHeight - measure.getHeight() * 0.5F
                                        - (float) MathUtil.sin(labelAngle) * offsetY;
                                // "ctr" puts the label at half the radius and "bestFit" matches
                                // the inward default; "outEnd" or any manual layout pushes the
                                // label outward past the rim instead.
                                if (!BinaryIo.matchesText(positionName, "outEnd") && manualLayout == null) {
                                    if (BinaryIo.matchesText(positionName, "ctr")) {
                                        posX = centerX + sliceHalfW * 0.5F * (float) MathUtil.cos(labelAngle) - measure.getWidth() * 0.5F;
                                        posY = centerY + sliceHalfHeight * 0.5F * (float) MathUtil.sin(labelAngle) - measure.getHeight() * 0.5F;
                                    } else if (BinaryIo.matchesText(positionName, "bestFit")) {
                                        posX = centerX + sliceHalfW * (float) MathUtil.cos(labelAngle) - measure.getWidth() * 0.5F
                                                - offsetX * (float) MathUtil.cos(labelAngle);
                                        posY = centerY + sliceHalfHeight * (float) MathUtil.sin(labelAngle) - measure.getHeight() * 0.5F
                                                - offsetY * (float) MathUtil.sin(labelAngle);
                                    }
                                } else {
                                    posX = centerX + sliceHalfW * (float) MathUtil.cos(labelAngle) - measure.getWidth() * 0.5F
                                            + offsetX * (float) MathUtil.cos(labelAngle);
                                    posY = centerY + sliceHalfHeight * (float) MathUtil.sin(labelAngle) - measure.getHeight() * 0.5F
                                            + offsetY * (float) MathUtil.sin(labelAngle);
                                    // Manual layout values are parsed from text as fractions of
                                    // the renderer bounds and added after the outward placement.
                                    if (manualLayout != null) {
                                        ManualLayoutX manualX = manualLayout.x;
                                        ManualLayoutY manualY = manualLayout.y;
                                        if (manualX != null) {
                                            TextString manualXValue = manualX != null ? manualX.value : null;
                                            posX += this.bounds.getRight() * manualXValue.floatValue();
                                        }
                                        if (manualY != null) {
                                            TextString manualYValue = manualY != null ? manualY.value : null;
                                            posY += this.bounds.getBottom() * manualYValue.floatValue();
                                        }
                                    }
                                }
                                // The next drawn slice starts where this one ended.
                                prevAngleSum = angleSum;
                            } else if (isBox) {
                                getValueAt(series2, pointValuesKey);
                                // Box labels take the category value and look up sorted values;
                                // the first label reads the last sorted entry and each of the
                                // trailing boxPoints labels reads its mirrored entry.
                                if (labelIdx == 0) {
                                    int alignWidth = this.pointCount - 1;
                                    valueList.getValue(alignWidth);
                                } else {
                                    int total = this.pointCount;
                                    if (labelIdx > total - boxPoints - 1) {
                                        int alignWidth = total - labelIdx - 1;
                                        valueList.getValue(alignWidth);
                                    }
                                }
                                if (showPercent) {
                                    if (labelBuilder != null) {
                                        labelBuilder.release();
                                        labelBuilder = null;
                                    }
                                    if (showCategory) {
                                        TextString categoryText = resolveLineFont(item, container, true, 0.0, 1.0, pointValuesKey);
                                        if (labelBuilder == null) {
                                            labelBuilder = new EditableString();
                                        }
                                        BinaryIo.appendIfPresent(labelBuilder, categoryText);
                                        if (labelBuilder == null) {
                                            labelBuilder = new EditableString();
                                        }
                                        BinaryIo.appendIfPresent(labelBuilder, new TextString(", "));
                                        if (categoryText != null) {
                                            categoryText.release();
                                        }
                                    }
                                    TextString percentText = BinaryIo.formatPadded(this.indexBuffer[pointValuesKey], 0);
                                    if (labelBuilder == null) {
                                        labelBuilder = new EditableString();
                                    }
                                    BinaryIo.appendIfPresent(labelBuilder, percentText);
                                    if (labelBuilder == null) {
                                        labelBuilder = new EditableString();
                                    }
                                    BinaryIo.appendIfPresent(labelBuilder, new TextString("%"));
                                    if (percentText != null) {
                                        percentText.release();
                                    }
                                    measure = measure(canvas, labelBuilder, dims);
                                }
                                GraphicsTypes.Point2 boxAnchor = this.anchors[labelIdx];
                                // With pointCount 5 and 2 trailing box points, labels 0 to 2 are
                                // centred on their anchor and labels 3 and 4 start at it; all are
                                // centred vertically.
                                float centerOffset = labelIdx <= this.pointCount - boxPoints - 1 ? measure.getWidth() * 0.5F : 0.0F;
                                posX = boxAnchor.getX() - centerOffset;
                                posY = boxAnchor.getY() - measure.getHeight() * 0.5F;
                            } else {
                                // Chart kinds not matched above draw their label at the canvas
                                // origin.
                                posY = 0.0F;
                                posX = 0.0F;
                            }
                            GraphicsTypes.Point2[] boundsArray = this.labelBounds;
                            boolean manageResult;
                            // When both capture arrays exist they take the position and the text
                            // by label index and the builder is not released here; otherwise it is
                            // released after drawing.
                            if (boundsArray != null && this.labelNodes != null) {
                                boundsArray[labelIdx] = new GraphicsTypes.Point2(posX, posY);
                                this.labelNodes[labelIdx] = labelBuilder;
                                manageResult = false;
                            } else {
                                manageResult = true;
                            }
                            // The stroke mode resolved for this point is set before each draw, so
                            // one label's mode never leaks into the next label.
                            canvas.setStroke(resolvedStroke);
                            canvas.drawImage(labelBuilder, new GraphicsTypes.Point2(posX, posY), dims);
                            if (manageResult && labelBuilder != null) {
                                labelBuilder.release();
                            }
                            // The text resolved for this point becomes the fallback for the next
                            // point, so a point without its own text reuses the previous point's
                            // text.
                            defaultText = labelText;
                        }
                    }
                    series = seriesLabels;
                }
            }
            // Labelling stops after the first ChartData entry; entries after it are not visited.
            if (series2 instanceof ChartData) {
                break;
            }
        }
        // Drops the per-series cumulative rows for every entry index once there are points.
        for (int i = 0; i < BinaryIo.countOf((ObjectList) container.entries); i++) {
            if (this.pointCount > 0) {
                cumulative[i] = null;
            }
        }
        if (this.indexBuffer != null) {
            this.indexBuffer = null;
        }
        if (this.anchors != null) {
            this.anchors = null;
        }
        // The sorted value entries and their list exist only for box charts and are released here,
        // entry by entry and then the list itself.
        if (valueList != null) {
            ValueEntry[] valueEntries = valueList.entries;
            for (int i = 0; i < this.pointCount; i++) {
                ValueEntry valueEntry = valueEntries[i];
                if (valueEntry != null) {
                    valueEntry.release();
                }
            }
            if (valueList != null) {
                valueList.release();
            }
        }
    }
}
