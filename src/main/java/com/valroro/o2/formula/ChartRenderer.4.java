/*
 * Holds the axis and layout state of one chart and uses it to measure labels, find value ranges
 * and tick steps, and draw pie slices. Public fields such as minValue, step, axisScale, reversed
 * and clipped are read by the measuring methods. measureCategoryLabels also writes angle,
 * angleLocked and level back into the object, so results carry over between calls: once a label
 * rotation is locked, later automatic angles become a quarter turn. Text and fill objects created
 * along the way are released right after they are measured or painted.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {

    /**
     * Returns false only for tags 1 through 16 and 33 through 40, as reported by getCount; every
     * other tag, including 0 and negatives, gives true.
     */
    public static boolean isExcludedKind(ChartItem item) {
        int tag = item.getCount();
        return tag != 1 && tag != 2 && tag != 3 && tag != 4 && tag != 5 && tag != 6 && tag != 7 && tag != 8 && tag != 9 && tag != 10 && tag != 11 && tag != 12 && tag != 13 && tag != 14 && tag != 15 && tag != 16 && tag != 33 && tag != 34 && tag != 35 && tag != 36 && tag != 37 && tag != 38 && tag != 39 && tag != 40;
    }

    /**
     * Not read by any method here.
     */
    public ObjectVector values = null;

    public GraphicsTypes.Bounds bounds = null;

    /**
     * Label rotation in radians set by measureCategoryLabels; negative values tilt the labels, and
     * -π/2 is upright.
     */
    public float angle = 0.0f;

    /**
     * Extent handed to buildTextBlock when measureSeries lays out label text.
     */
    public float angleOffset = 0.0f;

    public float gap = 0.0f;

    /**
     * Start value for category axis labels, and the first value measured by measureSeries when
     * reversed is set.
     */
    public float maxValue = 0.0f;

    public float padding2 = 0.0f;

    /**
     * Interval between axis labels; measureSeries steps by it when reversed is set.
     */
    public float step = 0.0f;

    public float axisMax = 0.0f;

    /**
     * Number of label slots on the category axis before the extra slot added for between-tick
     * layouts.
     */
    public float axisScale = 0.0f;

    public float ascent = 0.0f;

    /**
     * Start and step used by measureSeries for value axis labels when reversed is not set.
     */
    public float minValue = 0.0f;

    public float endValue = 0.0f;

    /**
     * Per-axis upper limits, indexed by the axisIndex passed to measureSeries.
     */
    public float[] axisMaxima = null;

    public float heightScale = 0.0f;

    public boolean hasLeftTire = false;

    public int seriesCount = 0;

    public int pointCount = 0;

    /**
     * Stacked and normalized both change how extremeValue and clampedRange treat the data.
     */
    public boolean stacked = false;

    public boolean normalized = false;

    /**
     * Swaps which axis shape (series or style) and which range fields the measuring methods use.
     */
    public boolean reversed = false;

    /**
     * Makes clipped label measurement walk the slots from last to first.
     */
    public boolean reverseOrder = false;

    public Shape series = null;

    public Series style = null;

    /**
     * When set, labels are measured one by one and may be rotated; when clear, only the label with
     * the most lines is looked for.
     */
    public boolean clipped = false;

    /**
     * Largest line count seen among multi-line labels; it only grows, because it is compared with
     * each new count and kept across calls.
     */
    public int level = 0;

    /**
     * Width per character used when the canvas reports a zero text width.
     */
    public float fallbackScale = 0.0f;

    /**
     * Lines of each category label, one vector per label; labelCount gives how many entries are
     * valid.
     */
    public ObjectVector[] labelValues = null;

    public int labelCount = 0;

    /**
     * Set once an explicit rotation has been applied, after which automatic rotation is fixed at a
     * quarter turn.
     */
    public boolean angleLocked = false;

    /**
     * Picks the smallest of three candidates of the form 1, 2 or 5 times a power of ten, each at
     * least a tenth of the range. Example: min 0, max 37 gives tick 3.7; the candidates are 10,
     * 10/2 = 5 and 100/5 = 20, so the step is 5.
     */
    public double niceTickStep(double min, double max) {
        double tick = (max - min) / 10.0d;
        return MathUtil.min(MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick))), MathUtil.min(MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick * 2.0d))) / 2.0d, MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick * 5.0d))) / 5.0d));
    }

    /**
     * Divides the value by the power of ten named in the series' built-in display unit. Example:
     * unit "thousands" turns 2500 into 2.5. An absent or unrecognised unit leaves scale at 0, so
     * the value is returned unchanged.
     */
    public double scaleForUnit(Series series1, double v) {
        DisplayUnits displayUnits;
        ChartElement2 builtIn;
        TextString unit = null;
        if (series1 != null) {
            displayUnits = series1.displayUnits;
        } else {
            displayUnits = null;
        }
        if (displayUnits != null) {
            builtIn = displayUnits.builtInUnit;
        } else {
            builtIn = null;
        }
        if (builtIn != null) {
            unit = builtIn.unitName;
        }
        if (unit != null) {
            int scale = 0;
            if (BinaryIo.matchesText(unit, "hundreds")) {
                scale = 2;
            } else if (BinaryIo.matchesText(unit, "thousands")) {
                scale = 3;
            } else if (BinaryIo.matchesText(unit, "10000")) {
                scale = 4;
            } else if (BinaryIo.matchesText(unit, "100000")) {
                scale = 5;
            } else if (BinaryIo.matchesText(unit, "millions")) {
                scale = 6;
            } else if (BinaryIo.matchesText(unit, "10000000")) {
                scale = 7;
            } else if (BinaryIo.matchesText(unit, "100000000")) {
                scale = 8;
            } else if (BinaryIo.matchesText(unit, "billions")) {
                scale = 9;
            }
            v *= MathUtil.pow(10.0d, -scale);
        }
        return v;
    }

    /**
     * A missing point at idx is read as the text "0", so gaps count as zero.
     */
    public float valueAt(ObjectVector list, int idx) {
        Slot point = (Slot) BinaryIo.itemAt((ObjectList) list, idx);
        TextString zero = new TextString("0");
        return (point != null ? point.sourceRef.value : zero).floatValue();
    }

    // Draws one pie slice from startAngle and returns the angle where it ends.
    public float drawSlice(GraphicsTypes.Canvas2 canvas, int index, float value, float total, float startAngle,
            float centerX, float centerY, float radius, ObjectVector pointStyles, ChartItem chartItem,
            PieChartData cell, Buffer2 parser, boolean clockwise) {
        float endAngle;
        // Slices of zero, negative or the flagged constant size draw nothing and return
        // startAngle, so the next slice starts where this one would have.
        if (value > 0.0F && value != 2.1474836E09F) {
            // The sweep is the slice's share of a full turn. Example: value 25 of total 100 sweeps
            // π/2, added when clockwise and subtracted otherwise.
            endAngle = clockwise ? startAngle + (float) (value * 6.28318530717958 / total) : startAngle - (float) (value * 6.28318530717958 / total);
            FillStyle fill = resolveFill((DataPointStyle) BinaryIo.itemAt((ObjectList) pointStyles, index), chartItem, styleIndexOf(index, parser, cell));
            GraphicsTypes.Path path = canvas.createPath();
            // Starting at the centre and closing the path makes a wedge rather than a bare arc.
            path.moveTo(centerX, centerY);
            path.arc(centerX, centerY, radius, startAngle, endAngle - startAngle);
            path.close();
            // kind 1 is a solid fill, kind 2 a vertical gradient across the pie
            if (fill.kind == 1) {
                canvas.setPaint(canvas.createPaint(fill.color));
                canvas.fill(path);
            } else if (fill.kind == 2) {
                canvas.setGradient(createGradient(canvas, fill.gradient, 1.0F), new GraphicsTypes.Point(0.0F, centerY + radius), new GraphicsTypes.Point(0.0F, centerY - radius));
                canvas.fill(path);
                canvas.clearGradient();
            }
            // The outline is stroked for every fill kind, including kinds that are not filled.
            canvas.setPaint(fill.outline);
            canvas.stroke(path);
            if (fill != null) {
                fill.release();
            }
        } else {
            endAngle = startAngle;
        }
        return endAngle;
    }

    // Measures the space the category labels need, rotating them when they do not fit.
    public float measureCategoryLabels(GraphicsTypes.Canvas2 canvas, ChartItem chartItem, Cell2 cell, float available, float extent) {
        // Scatter charts and line or ChartTypeBase2 cells put labels on ticks; other unreversed
        // charts put them between ticks.
        boolean scatter = cell instanceof ScatterChartData;
        int barLike = !(cell instanceof LineChartData) && !(cell instanceof ChartTypeBase2) ? 0 : 1;
        int betweenTicks;
        if (!reversed && !scatter && barLike == 0) {
            betweenTicks = 1;
        } else {
            betweenTicks = 0;
        }
        float scale = axisScale;
        double start = this.maxValue;
        double interval = step;
        float skip = getScaleFactor();
        // On-tick layouts need one more label than there are intervals. Example: scale 4 gives 5
        // slots; with a skip factor of 2, 2.5 labels are shown.
        float slots = betweenTicks == 0 ? scale + 1.0F : scale;
        float shown = slots / skip;
        GraphicsTypes.Dimensions dims = buildTextBlock(!reversed ? series : style, canvas, chartItem, cell, extent, false);
        // Without label lines the measured size is 0.
        if (labelValues != null) {
            int widest;
            // Finds the label with the most lines among those shown and records its count in the
            // level field.
            if (betweenTicks != 0 && !clipped) {
                widest = 0;
                for (int i = 0; i < shown; i++) {
                    if (i < labelCount) {
                        ObjectVector lines = labelValues[i];
                        if (BinaryIo.countOf((ObjectList) lines) > level) {
                            level = BinaryIo.countOf((ObjectList) lines);
                            widest = i;
                        }
                    }
                }
            } else {
                widest = 0;
            }
            float maxWidth;
            if (clipped) {
                maxWidth = 0.0F;
                int i = 0;
                // Builds each shown axis label, every skip-th slot, and keeps the widest measured
                // width.
                while (true) {
                    int limit = (int) slots;
                    if (i >= limit) {
                        break;
                    }
                    int index;
                    if (reverseOrder) {
                        // limit is re-read from slots on every pass, so the index here is slots -
                        // 1 - i, walking from the last slot down.
                        limit--;
                        index = limit - i;
                    } else {
                        index = i;
                    }
                    TextString text = createAxisLabel(chartItem, cell, !reversed, start, interval, index);
                    GraphicsTypes.TextMetrics metrics = canvas.measureText(text, dims);
                    // A zero measured width falls back to fallbackScale times the character count.
                    float width = metrics.getWidth() == 0.0F ? fallbackScale * BinaryIo.lengthOf(text) : metrics.getWidth();
                    if (text != null) {
                        text.release();
                    }
                    maxWidth = MathUtil.max(maxWidth, width);
                    i += (int) skip;
                }
            } else {
                maxWidth = 0.0F;
            }
            // labelCount of 0 makes this check fail, so the method returns 0.
            if (widest < labelCount) {
                float lineHeight = canvas.measureText((TextString) BinaryIo.itemAt((ObjectList) labelValues[widest], 0), dims)
                        .getHeight();
                if (lineHeight == 0.0F) {
                    // A zero text height falls back to 9 units.
                    lineHeight = 9.0F;
                }
                // Unrotated labels need one line height per line. Example: height 12 with level 3
                // gives 36.
                float result = lineHeight * level;
                // The angle is reset here and only becomes non-zero for clipped labels.
                angle = 0.0F;
                if (clipped) {
                    // The rotation comes from the text body of whichever axis shape is in the
                    // series field.
                    Shape axis = series;
                    boolean isBar = axis instanceof BarShape;
                    Rotation rotation = null;
                    TextBody textBody;
                    if (isBar) {
                        BarShape barShape = (BarShape) axis;
                        if (barShape != null) {
                            textBody = barShape.textBody;
                        } else {
                            textBody = null;
                        }
                    } else if (axis instanceof LineShape) {
                        LineShape lineShape = (LineShape) axis;
                        if (lineShape != null) {
                            textBody = lineShape.textBody;
                        } else {
                            textBody = null;
                        }
                    } else if (axis instanceof Series) {
                        Series valueSeries = (Series) axis;
                        if (valueSeries != null) {
                            textBody = valueSeries.textBody;
                        } else {
                            textBody = null;
                        }
                    } else {
                        textBody = null;
                    }
                    if (textBody != null) {
                        rotation = textBody.rotation;
                    }
                    // rotation is given in 60000ths of a degree
                    int rawRotation;
                    if (rotation != null) {
                        rawRotation = rotation.value;
                    } else {
                        rawRotation = 0;
                    }
                    float degrees;
                    // Zero, and the one flagged value, are treated as no explicit rotation.
                    if (rawRotation != 0 && (degrees = rawRotation) != -6E07F) {
                        // Converts to radians. Example: a raw value of -2700000 is -45 degrees,
                        // about -0.785 radians. The larger tilt is kept, and the angle is locked.
                        float radians = (float) (degrees / 60000.0F * 1.0 / 360.0 * 6.28318530717958);
                        if (MathUtil.abs(radians) > MathUtil.abs(angle)) {
                            angle = radians;
                        }
                        angleLocked = true;
                    } else {
                        // Tilts just enough for the widest label to fit the room per shown label.
                        // Example: width 40, available 20, skip 2 gives atan(1), an angle of -π/4.
                        angle = !angleLocked ? -(float) MathUtil.atan(maxWidth / (available * skip)) : -1.5707964F;
                    }
                    // Height of the rotated label box. At -π/2 this is maxWidth; at -π/4, with
                    // height 12 and width 40, it is about 36.8.
                    result = (float) (lineHeight * MathUtil.cos(-angle) + maxWidth * MathUtil.sin(-angle));
                }
                return result;
            }
        }
        return 0.0F;
    }

    public float measureSeries(GraphicsTypes.Canvas2 canvas, ChartItem chartItem, Cell2 cell, Shape shape, int axisIndex) {
        float result;
        // Category axes measure the widest category label, taking every step5-th point.
        if ((shape instanceof BarShape) || (shape instanceof LineShape)) {
            GraphicsTypes.Dimensions dims = buildTextBlock(shape, canvas, chartItem, cell, this.angleOffset, false);
            int step5 = (int) getScaleFactor();
            float max = 0.0f;
            NumFormat numberFormat;
            // The number format comes from this object's series shape, not from the shape
            // argument.
            Shape axis = this.series;
            if (axis instanceof LineShape) {
                LineShape lineShape = (LineShape) axis;
                if (lineShape != null) {
                    numberFormat = lineShape.numberFormat;
                } else {
                    numberFormat = null;
                }
            } else if (axis instanceof Series) {
                Series valueSeries = (Series) axis;
                if (valueSeries != null) {
                    numberFormat = valueSeries.numberFormat;
                } else {
                    numberFormat = null;
                }
            } else {
                numberFormat = null;
            }
            ObjectVector nodes = cell.entries;
            if (BinaryIo.countOf((ObjectList) nodes) > 0) {
                int kept = BinaryIo.countOf((ObjectList) nodes);
                for (int i = 0; i < kept; i++) {
                    Node2 node = (Node2) BinaryIo.itemAt2(nodes, i);
                    if (node != null) {
                        StringReference categories = null;
                        NumRef values2 = null;
                        // Line and bubble series carry their references in seriesText; other nodes
                        // carry them in categories.
                        if ((node instanceof LineSeries) || (node instanceof BubbleSeries)) {
                            LineSeries lineSeries = (LineSeries) node;
                            MultiSeriesText seriesNode = null;
                            if (lineSeries != null) {
                                seriesNode = lineSeries.seriesText;
                            }
                            if (seriesNode != null) {
                                categories = seriesNode.strRef;
                            }
                            if (seriesNode != null) {
                                values2 = seriesNode.numRef;
                            }
                        } else {
                            CategoryData categoryNode = null;
                            if (node != null) {
                                categoryNode = node.categories;
                            }
                            if (categoryNode != null) {
                                categories = categoryNode.stringReference;
                            }
                            if (categoryNode != null) {
                                values2 = categoryNode.numReference;
                            }
                        }
                        // Text categories are measured only when there is neither numeric data nor
                        // a number format.
                        if (values2 == null && numberFormat == null) {
                            if (categories != null) {
                                ObjectVector idxs = categories.strCache.points;
                                for (int i2 = 0; i2 < BinaryIo.countOf((ObjectList) idxs); i2 += step5) {
                                    IndexedRef point = (IndexedRef) BinaryIo.itemAt((ObjectList) idxs, i2);
                                    if (point != null) {
                                        TextString text = point.ref.value;
                                        if (text != null) {
                                            max = MathUtil.max(max, measureLabel(canvas, text, dims).getWidth());
                                        }
                                    }
                                }
                            } else {
                                // With no text categories, labels generated for positions 1 to
                                // pointCount are measured.
                                for (int i3 = 0; i3 < this.pointCount; i3 += step5) {
                                    TextString text2 = labelAt(i3 + 1, null);
                                    if (text2 != null) {
                                        max = MathUtil.max(max, measureLabel(canvas, text2, dims).getWidth());
                                    }
                                }
                            }
                        } else {
                            Palette cache = null;
                            if (values2 != null) {
                                cache = values2.numCache;
                            }
                            ObjectVector values3 = null;
                            if (cache != null) {
                                values3 = cache.slots;
                            }
                            Brush brush;
                            if (cache != null) {
                                brush = cache.formatCode;
                            } else {
                                brush = null;
                            }
                            TextString formatCode = null;
                            // An axis number format takes priority over the format code stored
                            // with the cached values.
                            if (numberFormat != null) {
                                if (numberFormat != null) {
                                    formatCode = numberFormat.formatCode;
                                }
                            } else if (brush != null) {
                                formatCode = brush.valueNode;
                            }
                            for (int i4 = 0; i4 < BinaryIo.countOf((ObjectList) values3); i4 += step5) {
                                Slot point2 = (Slot) BinaryIo.itemAt((ObjectList) values3, i4);
                                if (point2 != null) {
                                    TextString value = point2.sourceRef.value;
                                    TextString label = value != null ? createLabel(value.doubleValue(), formatCode) : null;
                                    if (value != null) {
                                        max = MathUtil.max(max, measureLabel(canvas, label, dims).getWidth());
                                    }
                                    if (label != null) {
                                        label.release();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            result = max;
        } else if (!(shape instanceof Series)) {
            result = 0.0f;
        } else {
            GraphicsTypes.Dimensions dims2 = buildTextBlock(shape, canvas, chartItem, cell, this.angleOffset, false);
            Series series2 = this.style;
            NumFormat format = null;
            if (series2 != null) {
                format = series2.numberFormat;
            }
            TextString axisBase = null;
            if (format != null) {
                axisBase = format.formatCode;
            }
            float measured = 0.0f;
            // Walks the value axis from its start to its limit in steps of delta. Example: 0 to
            // 100 by 20 measures six labels. Equal start and limit measure nothing.
            float cursor = !this.reversed ? this.minValue : this.maxValue;
            float delta = !this.reversed ? this.endValue : this.step;
            float limit = !this.reversed ? this.axisMaxima[axisIndex] : this.axisMax;
            if (limit != cursor) {
                while (cursor <= limit) {
                    // Each value is scaled by the display unit before formatting, so the widths
                    // match the labels as shown.
                    TextString axisText = createLabel(scaleForUnit(this.style, cursor), axisBase);
                    measured = MathUtil.max(measured, measureLabel(canvas, axisText, dims2).getWidth());
                    if (axisText != null) {
                        axisText.release();
                    }
                    cursor += delta;
                }
            }
            result = measured;
        }
        // A series shape on an UnscaledChartData cell that is not a ScaledChartData gets no room.
        return !(cell instanceof ScaledChartData) && cell instanceof UnscaledChartData && shape instanceof Series ? 0.0f : result;
    }

    public float clampedRange(ChartItem chartItem, Cell2 cell, float minimum, float maximum) {
        ObjectVector nonEmpty = getTitleFont(chartItem);
        ObjectVector nonEmpty2 = cell.entries;
        // Negative minimums are always kept. Otherwise the axis starts at 0 unless the chart is
        // unstacked and not normalized, both lists hold exactly one entry, and max is at most
        // twice min. Example: min 50 with max 90 keeps 50, but with max 120 it gives 0.
        return (((this.stacked || this.normalized || BinaryIo.countOf((ObjectList) nonEmpty) != 1 || BinaryIo.countOf((ObjectList) nonEmpty2) != 1) || (minimum > 0.0f && maximum - minimum > minimum)) && !(minimum < 0.0f)) ? 0.0f : minimum;
    }

    public float scaledValueOf(EffectBase effect) {
        if (effect != null) {
            TextString value = null;
            if (effect != null) {
                value = effect.value;
            }
            if (value != null) {
                // Stored integers are in units of 1e-5, so "50000" gives 0.5; -1 means there is no
                // value.
                return ((float) value.intValue()) * 1.0E-5f;
            }
        }
        return -1.0f;
    }

    /**
     * A major unit on a Series shape replaces the fallback; any other shape returns the fallback.
     */
    public float valueOrOverride(Shape shape, float fallback) {
        Series series1;
        PlainElementV majorUnit = null;
        if (shape instanceof Series) {
            Shape shape2 = shape;
            if (shape2 != null) {
                series1 = (Series) shape2;
            } else {
                series1 = null;
            }
            if (series1 != null) {
                majorUnit = series1.majorUnit;
            }
        }
        if (majorUnit != null) {
            fallback = majorUnit.text.floatValue();
        }
        return fallback;
    }

    public float labelWidthOf(Shape element, GraphicsTypes.Canvas2 canvas, ChartItem host, Cell2 shape, float extent) {
        // Returns the height, not the width, of a sample text set in the element's text style.
        return measureLabel(canvas, new TextString("LABEL"), buildTextBlock(element, canvas, host, shape, extent, false)).getHeight();
    }

    /**
     * Mode 0 reads the minus error bars and keeps the smallest seed - value; mode 1 reads the plus
     * bars and keeps the largest seed + value. Offsets are applied to the seed, not to each point.
     * Example: seed 10 with minus values 2 and 5 returns 5.
     */
    public float accumulateExtent(Cell2 shape, int mode, float seed) {
        ObjectVector nodes;
        if (shape != null) {
            nodes = shape.entries;
        } else {
            nodes = null;
        }
        int kept = BinaryIo.countOf((ObjectList) nodes);
        float acc = seed;
        for (int i = 0; i < kept; i++) {
            Node2 node = (Node2) BinaryIo.itemAt2(nodes, i);
            // Each entry must be non-null here; entries without error bars are skipped.
            if (node.errorBars != null) {
                NumRef source = null;
                if (mode == 0) {
                    ErrorBars errorBars = node.errorBars;
                    NumericDataSource minus = null;
                    if (errorBars != null) {
                        minus = errorBars.minus;
                    }
                    if (minus != null) {
                        source = minus.numRef;
                    }
                } else if (mode == 1) {
                    ErrorBars errorBars2 = node.errorBars;
                    NumericValues3 plus = null;
                    if (errorBars2 != null) {
                        plus = errorBars2.plus;
                    }
                    if (plus != null) {
                        source = plus.numRef;
                    }
                }
                Palette cache = null;
                if (source != null) {
                    cache = source.numCache;
                }
                ObjectVector slots = null;
                if (cache != null) {
                    slots = cache.slots;
                }
                int points = BinaryIo.countOf((ObjectList) slots);
                for (int i2 = 0; i2 < points; i2++) {
                    Slot point = (Slot) BinaryIo.itemAt2(slots, i2);
                    Metric metric = null;
                    if (point != null) {
                        metric = point.sourceRef;
                    }
                    float value = (metric != null ? metric.value : null).floatValue();
                    if (mode == 0) {
                        acc = MathUtil.min(acc, seed - value);
                    } else {
                        acc = MathUtil.max(acc, seed + value);
                    }
                }
            }
        }
        return acc;
    }

    public float extremeValue(Cell2 shape, boolean raw, int mode) {
        // Mode 0 searches for the minimum and any other mode for the maximum, starting from the
        // opposite extreme, which is returned if no value is seen.
        float result = mode == 0 ? 2.14748365E9f : -2.14748365E9f;
        boolean barLike = (shape instanceof LineChartData) || (shape instanceof ChartTypeBase2);
        if (barLike) {
            ObjectVector lines2 = shape.entries;
            int i = 0;
            while (i < BinaryIo.countOf((ObjectList) lines2)) {
                Node2 line2 = (Node2) BinaryIo.itemAt((ObjectList) lines2, i);
                ObjectVector labels = getLabelFor(line2);
                if (labels != null) {
                    int j = 0;
                    while (j < BinaryIo.countOf((ObjectList) labels)) {
                        // raw reads values through getValueAt2; otherwise the label points are
                        // read through valueAt, where gaps count as 0.
                        float value = raw ? getValueAt2(line2, j) : valueAt(labels, j);
                        if (mode == 0) {
                            result = MathUtil.min(result, value);
                        } else {
                            result = MathUtil.max(result, value);
                        }
                        j++;
                    }
                }
                i++;
            }
        } else if (!raw) {
            if (this.stacked) {
                // Stacked charts compare per-point totals: computeBaseline for the minimum,
                // sumValues for the maximum.
                float[] baseline = mode == 0 ? computeBaseline(shape) : sumValues(shape);
                for (int i2 = 0; i2 < this.pointCount; i2++) {
                    result = mode == 0 ? MathUtil.min(result, baseline[i2]) : MathUtil.max(result, baseline[i2]);
                }
            } else if (this.normalized) {
                // Normalized data always spans 0 to 1.
                result = mode != 0 ? 1.0f : 0.0f;
            } else {
                ObjectVector lines = shape.entries;
                if (lines != null) {
                    int count = BinaryIo.countOf((ObjectList) lines);
                    for (int i3 = 0; i3 < count; i3++) {
                        Node2 line = (Node2) BinaryIo.itemAt2(lines, i3);
                        for (int j2 = 0; j2 < this.pointCount; j2++) {
                            float value2 = (float) pointValue(line, j2);
                            // Reaching the flagged constant ends that series' scan, so its later
                            // points are ignored.
                            if (value2 == 2.14748365E9f) {
                                break;
                            }
                            if (mode == 0) {
                                result = MathUtil.min(result, value2);
                            } else {
                                result = MathUtil.max(result, value2);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public int styleIndexOf(int offset, Buffer2 parser, Cell2 shape) {
        if (parser != null) {
            // Style indices are offset by 4 before lookup; -256 comes back when there is no
            // parser.
            return AnimationBase.resolveStyle(offset + 4, parser, shape.extra);
        }
        return -256;
    }

    /**
     * Sets bit n for each entry with index n whose delete flag is on. Example: deleted entries at
     * indices 0 and 3 give 9. Entries without an index use bit 0.
     */
    public int combinedFlagMask(ObjectVector shape) {
        int mask = 0;
        int i = 0;
        while (i < BinaryIo.countOf((ObjectList) shape)) {
            Label2 entry = (Label2) BinaryIo.itemAt((ObjectList) shape, i);
            WidthValue slot = null;
            if (entry != null) {
                slot = entry.index;
            }
            int value = slot != null ? slot.width : 0;
            DeleteElement flag = null;
            if (entry != null) {
                flag = entry.delete;
            }
            if (flag != null && flag.value) {
                mask |= 1 << value;
            }
            i++;
        }
        return mask;
    }
}
