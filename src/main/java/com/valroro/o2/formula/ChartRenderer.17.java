/*
 * Computes the numbers needed to draw chart series and then draws line series. It turns per-point
 * series values into running totals, vertical ratios and baselines, and picks tick step sizes. It
 * also reads axis ranges from per-index axis lists, places a title box, and draws each line series
 * as a path with an optional least-squares trend line. State is shared through public fields:
 * seriesCount and pointCount size every per-point array, and stacked, normalized and reverseOrder
 * decide how values accumulate and in which direction points are joined. drawSeries2 maps values
 * through minValue and valueRange, which loadAxisRanges fills, so the axis index should be loaded
 * before drawing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Holds both configuration and computed results in public fields, which the methods below read and
 * overwrite in place, so a call can change values that later calls depend on.
 */
public class ChartRenderer extends RefCounted {
    public ObjectList dataItems = null;
    public Graphics.Bounds plotBounds = null;
    public float originOffset = 0.0F;
    /**
     * Vertical step unit for an automatically placed title: computeLabelBounds moves the title
     * down by eleven times this value.
     */
    public float angleOffset = 0.0F;
    public float titleOffset = 0.0F;
    /**
     * Set by loadAxisRanges from the first value of the primary axis entry, together with axisMax,
     * step, padding2 and axisScale below.
     */
    public float maxValue = 0.0F;
    public float padding2 = 0.0F;
    public float step = 0.0F;
    public float axisMax = 0.0F;
    public float axisScale = 0.0F;
    public float primaryOffset = 0.0F;
    /**
     * Set by loadAxisRanges from the secondary axis entry, together with valueRange, endValue,
     * heightScale and one slot of axisMaxima; drawSeries2 uses minValue as the bottom of its
     * vertical range.
     */
    public float minValue = 0.0F;
    public float valueRange = 0.0F;
    public float endValue = 0.0F;
    /**
     * Must be allocated by the owner with more slots than any index passed to loadAxisRanges,
     * which writes into it.
     */
    public float[] axisMaxima = null;
    public float heightScale = 0.0F;
    public float secondaryOffset = 0.0F;
    public boolean autoScale = false;
    public boolean showLabels = false;
    /**
     * Number of series and of points per series; every per-point array below is allocated with
     * pointCount slots.
     */
    public int seriesCount = 0;
    public int pointCount = 0;
    public boolean horizontal = false;
    /**
     * When either stacked or normalized is set, values at the same point are added across series
     * before being placed.
     */
    public boolean stacked = false;
    public boolean normalized = false;
    public boolean reversed = false;
    /**
     * Joins points from the last one back to the first instead of from first to last.
     */
    public boolean reverseOrder = false;
    /**
     * Axis shape whose concrete type selects which gridline and unit settings getScaleFactor and
     * getSeriesFlags read.
     */
    public Shape series = null;
    public Series style = null;
    /**
     * When set, drawSeries2 stores the pixel position of each point here, indexed by the point's
     * element number.
     */
    public Graphics.Point2[] plotPoints = null;
    /**
     * When set, drawSeries2 stores the colour index chosen for each series, indexed by the series'
     * own index.
     */
    public int[] indices = null;
    public ObjectList axisOneData = null;
    public ObjectList axisTwoData = null;

    /**
     * Gives, per series and point, a fraction of the plot height measured down from the top. Here
     * maxValue is the bottom of the range and minValue the top, so valueSpan is their difference.
     * Example, not stacked or normalized: maxValue 0, minValue 100 and value 25 give 1 - (25 - 0)
     * / 100 = 0.75.
     */
    public float[][] computeLevelRatios(Graphics.Bounds bounds, Cell2 series, float maxValue, float minValue, float[] minValues, float[] maxValues) {
        float valueSpan = minValue - maxValue;

        float cumulative[] = new float[pointCount];
        clearFloats(cumulative, pointCount);

        float scaleFactor = (stacked && normalized) ? minValue : 1f;
        float[][] ratios = new float[seriesCount][];

        // When either count is zero the result has only null rows, or no rows at all.
        if (seriesCount <= 0 || pointCount <= 0)
            return ratios;

        for (int s = 0; s < seriesCount; ++s) {
            // Series entries that are missing or null leave their row null, so callers must check
            // each row.
            if (BinaryIo.countOf((ObjectVector) series.entries) > 0) {
                AreaSeries s2 = (AreaSeries) BinaryIo.itemAt((ObjectVector) series.entries, s);
                if (s2 != null) {
                    ratios[s] = new float[pointCount];
                    for (int v = 0; v < pointCount; ++v) {
                        float value = (float) getValueAt(s2, v);

                        if (normalized || stacked)
                            value += cumulative[v];

                        cumulative[v] = value;

                        // In normalized mode the running total is divided by the larger side of
                        // the point, either its positive sum or its negated negative sum, and then
                        // multiplied by the matching end of the range.
                        float majorAxisPos = !normalized ? 1f : ((maxValues[v] >= -minValues[v]) ? maxValues[v] : -minValues[v]);
                        float minorAxisPos = normalized ? ((maxValues[v] >= -minValues[v]) ? minValue : -maxValue) : scaleFactor;
                        float ratio = 1f - (((cumulative[v] * minorAxisPos) / majorAxisPos) - maxValue) / valueSpan;
                        ratios[s][v] = ratio;
                    }
                }
            }
        }

        return ratios;
    }

    /**
     * Adds positive and negative values at each point separately, so each series holds the running
     * total on its own sign side. Example at one point with series values 3, -2 and 4: the rows
     * get 3, -2 and 7.
     */
    public float[][] computeCumulativeValues(Cell2 series) {
        float cumulative[][] = new float[(seriesCount * pointCount)][];

        float cumulativeNegatives[] = new float[pointCount];
        float cumulativePositives[] = new float[pointCount];

        if (seriesCount <= 0 || pointCount <= 0)
            return cumulative;

        clearFloats(cumulativeNegatives, pointCount);
        clearFloats(cumulativePositives, pointCount);

        // Rows are filled by the count of series entries, not by seriesCount. A null entry leaves
        // its row null.
        for (int s = 0, ns = BinaryIo.countOf((ObjectVector) series.entries); s < ns; ++s) {
            Node2 data = (Node2) BinaryIo.itemAt2(series.entries, s);
            if (data != null) {
                cumulative[s] = new float[pointCount];

                for (int v = 0; v < pointCount; ++v) {
                    float value = (float) valueAt(data, v);

                    // The int constant is widened to float, so this matches the value nearest
                    // Integer.MAX_VALUE, and that marker value counts as zero.
                    if (value == 2147483647)
                        value = 0f;

                    if (value < 0f) {
                        cumulativeNegatives[v] += value;
                        cumulative[s][v] = cumulativeNegatives[v];
                    } else {
                        cumulativePositives[v] += value;
                        cumulative[s][v] = cumulativePositives[v];
                    }
                }
            }
        }

        return cumulative;
    }

    /**
     * Chooses a round step near a tenth of the span. e1, e2 and e5 are the smallest values of the
     * forms 10^k, 5*10^k and 2*10^k that are not below that tenth. Example for 0..37: a tenth is
     * 3.7, so e1 = 10, e2 = 5, e5 = 20, and the middle candidate, 10, is picked first.
     */
    public double niceTickStep2(double start, double stop) {
        double range = (stop - start) / 10;
        double e1 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range)));
        double e2 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range * 2))) / 2;
        double e5 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range * 5))) / 5;

        double minTick = MathUtil.min(e1, MathUtil.min(e2, e5));
        double maxTick = MathUtil.max(e1, MathUtil.max(e2, e5));

        double step;
        if (e1 > minTick && e1 < maxTick)
            step = e1;
        else if (e2 > minTick && e2 < maxTick)
            step = e2;
        else if (e5 > minTick && e5 < maxTick)
            step = e5;
        else
            step = minTick;

        // Second pass on the fractional part of the span. For 0..37 it is 0, which is below
        // minTick, so the result becomes 5. Whole-number spans therefore always end up with the
        // smallest candidate.
        range = (stop - start) - MathUtil.floor(stop - start);
        if (range < minTick)
            step = minTick;
        else if (range < step)
            step = step;
        else
            step = maxTick;

        return step;
    }

    /**
     * Parses the tick-label skip of a bar axis, or the major unit of a line axis or Series, as a
     * float. It falls back to 1 when the element or its text is absent. For any other shape type
     * the text stays "1".
     */
    public float getScaleFactor() {
        TextString scale = new TextString("1");
        if (series instanceof BarShape) {
            PlainElementC t = (((BarShape) series) != null ? ((BarShape) series).tickLabelSkip : null);
            scale = (t != null) ? t.value : null;
        } else if (series instanceof LineShape) {
            PlainElementV u = (((LineShape) series) != null ? ((LineShape) series).majorUnit : null);
            scale = (u != null) ? u.value : null;
        } else if (series instanceof Series) {
            PlainElementV u = (((Series) series) != null ? ((Series) series).majorUnit : null);
            scale = (u != null) ? u.value : null;
        }

        return (scale != null) ? scale.floatValue() : 1f;
    }

    /**
     * A non-zero width is returned unchanged. A zero width asks for an automatic tick step over
     * maxValue..minValue. Unless the series is reversed on an enabled plot, the upper end is
     * padded by 5% of the range, or by nothing when the style's axis position flag is true.
     * Example: 0..37 pads to 38.85, which gives candidates 10, 5 and 20, fractional part 0.85, so
     * the width is 5.
     */
    public float resolveBarWidth(ChartItem plot, float maxValue, float minValue, float width) {
        float range = minValue - maxValue;
        boolean reverseSeries = reversed && plot.enabled;
        BooleanFlag position = (style != null) ? style.axisPosition : null;
        float pad = (position != null ? position.value : false) ? 0f : (range * 0.05f);

        if (width == 0f) {
            if (reverseSeries)
                width = (float) niceTickStep2(maxValue, minValue);
            else
                width = (float) niceTickStep2(maxValue, minValue + pad);
        }

        return width;
    }

    /**
     * Replaces the given value with the scaling minimum of a Series axis when one is present; any
     * other shape type passes the value through.
     */
    public float resolveScaleValue(Shape series, float scaleValue) {
        if (series instanceof Series) {
            ShapeWrapper2 scaling = ((Series) series).scaling;
            if (scaling != null) {
                PlainElementA min = scaling.min;
                if (min != null)
                    scaleValue = min.value.floatValue();
            }
        }

        return scaleValue;
    }

    /**
     * The type test uses the series parameter, but the gridlines are read from the series field,
     * or from style in the Series case. The result ranges from 0 to 3.
     */
    public int getSeriesFlags(ChartItem plot, Cell2 data, Shape series) {
        int flags = 0;

        ShapeHolder3 majorGrid = null;
        GridlineShape minorGrid = null;
        if (series instanceof BarShape) {
            majorGrid = (((BarShape) this.series) != null ? ((BarShape) this.series).majorGridlines : null);
            minorGrid = (((BarShape) this.series) != null ? ((BarShape) this.series).minorGridlines : null);
        } else if (series instanceof LineShape) {
            majorGrid = (((LineShape) this.series) != null ? ((LineShape) this.series).majorGridlines : null);
            minorGrid = (((LineShape) this.series) != null ? ((LineShape) this.series).minorGridlines : null);
        } else if (series instanceof Series) {
            majorGrid = (style != null ? style.majorGridlines : null);
            minorGrid = (style != null ? style.minorGridlines : null);
        }

        // 1 when major gridlines are set, 2 when minor gridlines are set
        if (majorGrid != null)
            flags |= 1;
        if (minorGrid != null)
            flags |= 2;

        return flags;
    }

    /**
     * Uses getRight and getBottom as the available width and height. The result has zero size at
     * the bounds' top-left corner when there is no title text or no chart title.
     */
    public Graphics.Bounds computeLabelBounds(Graphics.Canvas2 renderer, Graphics.Bounds bounds, ChartItem plot, float scaleValue) {
        float x = bounds.getLeft();
        float y = bounds.getTop();
        float width = 0f;
        float height = 0f;

        Chart chart = plot.holder.chart;
        ValueRef title = chart.title;
        TextString text = getTitle(plot);

        if (text != null && title != null) {
            // The text is measured against a square limit equal to the available width.
            Graphics.Measure size = renderer.measureText(text, buildTextBlock(title, renderer, plot, null, scaleValue, true), new Graphics.Measure(bounds.getRight(), bounds.getRight()), 2);
            ValueRef titleToUse = (chart != null) ? chart.title : null;
            width = size.getX();
            height = size.getY();

            Layer layout = (titleToUse != null) ? titleToUse.layout : null;
            Grid grid = (layout != null) ? layout.manualLayout : null;
            // A manual layout gives x and y as fractions of the available width and height.
            // Without one, the title is centred, so a 100-wide title in a 400-wide area moves
            // right by 150.
            if (grid != null) {
                HeaderStyle gridX = grid.x;
                if (gridX != null)
                    x += gridX.value.floatValue() * bounds.getRight();
                LayoutValue gridY = grid.y;
                if (gridY != null)
                    y += gridY.value.floatValue() * bounds.getBottom();
            } else {
                x += (float) ((bounds.getRight() - width) * 0.5);
                y += 11f * angleOffset;
            }
        }

        return new Graphics.Bounds(x, y, width, height);
    }

    /**
     * Builds a host-specific buffer from the plot's root. For a presentation root it is a slide
     * context with the notes attached; for a sheet anchor it wraps the sheet's table, and for a
     * shape object it wraps the document's list-format editor. The checks are not exclusive, so a
     * later match replaces an earlier one. A floating shape returns at once. It returns null when
     * nothing resolves, and the caller owns the result and must release it.
     */
    public Buffer2 createRenderer(ChartItem plot) {
        if (plot != null) {
            RefCounted root = plot.getRoot();
            if (root != null) {
                Buffer2 renderer = null;

                if (root instanceof ShapeGroup4) {
                    ShapeGroup4 drawingRoot = (ShapeGroup4) root;
                    PresentationPart2 part = drawingRoot.part;
                    if (part != null) {
                        SlideContext presRenderer2 = new SlideContext(part);
                        renderer = presRenderer2;
                        presRenderer2.setNotes(drawingRoot.notes);
                    }
                }

                if (root instanceof DrawingAnchor4) {
                    OwnedChildLink link = (OwnedChildLink) root;
                    Sheet sheet = (Sheet) (link != null ? link.owner : null);
                    EditSession editSession = (sheet != null) ? sheet.editSession : null;
                    TableStyleProvider xl = (TableStyleProvider) (editSession != null ? editSession.anchor : null);
                    Table sheetPart = (xl != null) ? xl.table : null;
                    if (sheetPart != null)
                        renderer = new HyperlinkHandler(sheetPart);
                }

                if (root instanceof ShapeObject) {
                    TextDocument doc = ((ShapeObject) root).getDocument();
                    ListFormatHolder listPart = (ListFormatHolder) ((doc != null) ? doc.listHolder : null);
                    DocumentEditor editor = (listPart != null) ? listPart.listFormat : null;
                    if (editor != null)
                        renderer = new WordDocumentPart(editor);
                }

                if (root instanceof FloatingShape) {
                    // Goes through the parent shape to reach the document; unlike the other cases
                    // it returns immediately.
                    TextDocument doc = ((FloatingShape) root).getParent().getDocument();
                    ListFormatHolder listPart = (ListFormatHolder) ((doc != null) ? doc.listHolder : null);
                    DocumentEditor editor = (listPart != null) ? listPart.listFormat : null;
                    if (editor != null)
                        return new WordDocumentPart(editor);
                }

                return renderer;
            }
        }

        return null;
    }

    /**
     * Needs at least five rows. Row 0 is the origin, and rows 3, 4 and 1 are subtracted after
     * scaling by x, y and z; row 2 is not read. Example: input (1, 0, 0) yields row0 minus row3.
     */
    public Vector3 transformPoint(Vector3 input, Vector3[] matrix) {
        Vector3 row0 = matrix[0];
        Vector3 row1 = matrix[1];
        Vector3 row3 = matrix[3];
        Vector3 row4 = matrix[4];

        return makeVec3(
                (row0.x) - (input.x * row3.x) - (input.y * row4.x) - (input.z * row1.x),
                (row0.y) - (input.x * row3.y) - (input.y * row4.y) - (input.z * row1.y),
                (row0.z) - (input.x * row3.z) - (input.y * row4.z) - (input.z * row1.z)
        );
    }

    /** Returns the text body of the given shape, or null when it has none. */
    public RichText getSeriesData(Shape series) {
        RichText data = null;

        // Only ValueRef and Label2 shapes carry text here; every other shape type yields null.
        if (series instanceof ValueRef) {
            ValueRef ref = (ValueRef) series;
            if (ref != null)
                data = ref.text;
        } else if (series instanceof Label2) {
            Label2 label = (Label2) series;
            if (label != null)
                data = label.text;
        }

        return data;
    }

    /**
     * Takes the second entry of the series items as an axis id and looks up the Series with that
     * id. It returns null when the entry is absent.
     */
    public Series findSubPlot(ChartItem plot, Cell2 series) {
        IntValue axId = (IntValue) BinaryIo.itemAt((ObjectVector) series.items, 1);
        if (axId != null)
            return (Series) findSeries(plot, axId.value);

        return null;
    }

    /**
     * Reads entry i of each axis list. Example for the primary list: first 0, last 100 and spacing
     * 20 give padding2 = 100 and axisScale = 5 steps. A zero spacing divides by 1 instead. A
     * missing entry leaves the matching fields at their previous values.
     */
    public void loadAxisRanges(int i) {
        Vertex valueAxis = (Vertex) BinaryIo.itemAt((ObjectVector) axisOneData, i);
        if (valueAxis != null) {
            maxValue = valueAxis.first;
            axisMax = valueAxis.last;
            step = valueAxis.spacing;

            padding2 = axisMax - maxValue;
            axisScale = padding2 / (step == 0f ? 1f : step);
        }

        Vertex secondaryValueAxis = (Vertex) BinaryIo.itemAt((ObjectVector) axisTwoData, i);
        if (secondaryValueAxis != null) {
            minValue = secondaryValueAxis.first;
            axisMaxima[i] = secondaryValueAxis.last;

            endValue = secondaryValueAxis.spacing;
            valueRange = axisMaxima[i] - minValue;
            heightScale = valueRange / (endValue == 0f ? 1f : endValue);
        }
    }

    /**
     * Draws each series of a grouped chart as one path joining adjacent points. It then draws an
     * optional dashed trend line and records point positions and colour indices in plotPoints and
     * indices. Other chart types only get the renderer flushed and reset.
     */
    public void drawSeries2(Graphics.Canvas2 renderer, Graphics.Bounds bounds, ChartItem plot, Cell2 series, float strokeWidthFactor) {
        Node2 node = (Node2) (pointCount > 0 ? BinaryIo.itemAt((ObjectVector) series.entries, 0) : null);

        CrossBetweenValue crossBetween = (style != null ? style.crossBetween : null);

        boolean crossBetweenValue2 = false;
        if (crossBetween != null)
            crossBetweenValue2 = crossBetween.between;

        float x = bounds.getLeft();
        float y = bounds.getTop();
        float width = bounds.getRight();
        float height = bounds.getBottom();

        float cumulative[] = new float[pointCount];
        clearFloats(cumulative, pointCount);
        float cumulative2[] = new float[pointCount];
        clearFloats(cumulative2, pointCount);

        // Per-point lower and upper totals, used only to choose which side a normalized point is
        // scaled against.
        float minValues[] = computeBaseline(series);
        float maxValues[] = sumValues(series);

        float rangeStart = minValue;
        float rangeSize = valueRange;
        // Top end of the vertical range, since rangeStart is the bottom and rangeSize its length.
        float valueSpan = rangeSize + rangeStart;

        // only used if neither stacked nor normalized
        float scaleFactor = (stacked && normalized) ? valueSpan : 1f;

        // When crossBetween is true, points sit in the middle of equal slots; otherwise the first
        // and last points touch the edges. Example with 5 points: between gives spacing 0.2 and x
        // fractions 0.1 to 0.9, otherwise spacing 0.25 and 0 to 1.
        float pad = crossBetweenValue2 ? 0f : 1f;
        float spacing = 1f / (pointCount - pad);
        float offset = (crossBetweenValue2 ? (spacing / 2) : 0f);

        // The host buffer lives for the whole drawing pass and is released after the renderer is
        // reset.
        Buffer2 renderer2 = createRenderer(plot);
        renderer.flush();

        if (series instanceof GroupedChart) {
            Node2 subPlot = null;
            for (int s = 0; s < seriesCount; ++s) {
                subPlot = (DataSeries) BinaryIo.itemAt((ObjectVector) series.entries, s);
                if (subPlot != null) {
                    final boolean hasTrendline = (subPlot.trendline != null);

                    // The series' own index, when present, selects its style and its slot in
                    // indices in place of its position.
                    int sn = s;
                    if (subPlot.index != null)
                        sn = subPlot.index.value;

                    float widthToUse;
                    TextString lineWidthValue;

                    int v = styleIndexOf(sn, renderer2, series);
                    TrendLineInfo spPr = subPlot.spPr;
                    Label ln = (spPr != null ? spPr.line : null);
                    LineProps presetDash = (ln != null ? ln.presetDash : null);
                    TextString value = (presetDash != null ? presetDash.value : null);

                    // The sysDot preset passes the {2, 3} pattern to drawPoints; any other value
                    // passes a null pattern once the path has been fetched.
                    if (BinaryIo.matchesText(value, "sysDot"))
                        renderer.drawPoints(0f, new float[]{2f, 3f}, 2);

                    // A solid line fill replaces the colour index chosen from the style.
                    Fallback fill = ln != null ? ln.solidFill : null;
                    if (fill != null)
                        v = applyOutlineStyle(plot, fill, v);

                    lineWidthValue = ln != null ? ln.widthValue : null;
                    // Widths are in English Metric Units, 12700 per point, so the default of 47625
                    // gives 3.75.
                    widthToUse = (lineWidthValue != null) ? lineWidthValue.floatValue() : 47625f;
                    widthToUse /= 12700f;

                    int numValues = 0;
                    float sumX = 0f, sumY = 0f, sumXX = 0f, sumXY = 0f, sumY2 = 0f;

                    Graphics.Path2 path = renderer.getCurrentPath();
                    renderer.scaleBy(widthToUse * strokeWidthFactor);

                    if (!BinaryIo.matchesText(value, "sysDot"))
                        renderer.drawPoints(0f, null, 0);
                    // Walks adjacent pairs; with reverseOrder and 4 points the first pair is 3 and
                    // 2, then 2 and 1.
                    for (int i = 1, vi1, vi2; i < pointCount; ++i) {
                        if (reverseOrder) {
                            vi1 = (pointCount - i);
                            vi2 = (pointCount - i) - 1;
                        } else {
                            vi1 = (i - 1);
                            vi2 = i;
                        }

                        int element1 = getIntAt(subPlot, vi1);
                        int element2 = getIntAt(subPlot, vi2);
                        float value1 = (float) getValueAt(subPlot, vi1);
                        float value2 = (float) getValueAt(subPlot, vi2);

                        // Pairs whose element numbers are not consecutive in the walking direction
                        // are skipped. The first marker value ends the series altogether.
                        if (!(reverseOrder ? (element1 - 1) == element2 : (element2 - 1) == element1))
                            continue;

                        if (value1 == 2147483647 || value2 == 2147483647)
                            break;

                        // Each end of a pair keeps its own running total array, so a point's total
                        // is built once as a first end and once as a second end.
                        if (normalized || stacked)
                            value1 += cumulative[element1];
                        cumulative[element1] = value1;
                        if (normalized || stacked)
                            value2 += cumulative2[element2];
                        cumulative2[element2] = value2;

                        float majorAxisPos1 = !normalized ? 1f : ((maxValues[element1] >= -minValues[element1]) ? maxValues[element1] : -minValues[element1]);
                        float minorAxisPos1 = normalized ? ((maxValues[element1] >= -minValues[element1]) ? valueSpan : -rangeStart) : scaleFactor;

                        float majorAxisPos2 = !normalized ? 1f : ((maxValues[element2] >= -minValues[element2]) ? maxValues[element2] : -minValues[element2]);
                        float minorAxisPos2 = normalized ? ((maxValues[element2] >= -minValues[element2]) ? valueSpan : -rangeStart) : scaleFactor;

                        float seriesX1 = (offset + spacing * element1);
                        // Holds the vertical fraction for now and is reused for the pixel x below.
                        // Example, not normalized: range 0..100, value 25, top 10 and height 200
                        // give fraction 0.75 and y 160.
                        float posX1 = 1f - (((cumulative[element1] * minorAxisPos1) / majorAxisPos1) - rangeStart) / ((rangeSize != 0) ? rangeSize : 1);
                        float posX2 = (((cumulative2[element2] * minorAxisPos2) / majorAxisPos2) - rangeStart);
                        float seriesX2 = (offset + spacing * element2);
                        float posY1 = (y + posX1 * height);
                        float posY2 = (y + (1f - posX2 / ((rangeSize != 0) ? rangeSize : 1)) * height);
                        posX1 = x + seriesX1 * width;
                        posX2 = x + seriesX2 * width;

                        // A point's first recorded position is kept only while its slot is still
                        // at the origin; the second end is always overwritten. Every slot must
                        // hold a non-null point.
                        if (plotPoints != null) {
                            Graphics.Point2 p1 = plotPoints[element1];
                            if (p1.getX() == 0f && p1.getY() == 0f)
                                plotPoints[element1] = new Graphics.Point2(posX1, posY1);
                            plotPoints[element2] = new Graphics.Point2(posX2, posY2);
                        }

                        path.lineTo(posX1, posY1);
                        path.moveTo(posX2, posY2);

                        // Sums use the pair counters i and i + 1 as x and pixel y as y. The first
                        // pair seeds both points, and each later pair adds only its second point.
                        if (hasTrendline) {
                            sumX = (i == 1) ? i + 1 + i : sumX + (i + 1);
                            sumY = (i == 1) ? posY1 + posY2 : sumY + posY2;
                            sumXX = (i == 1) ? (float) MathUtil.pow(i, 2) + (float) MathUtil.pow(i + 1, 2) : sumXX + (float) MathUtil.pow(i + 1, 2);
                            sumY2 = (i == 1) ? (float) MathUtil.pow(posY1, 2) : sumY2;
                            sumY2 += (float) MathUtil.pow(posY2, 2);
                            sumXY = (i == 1) ? i * (posY1) + (i + 1) * (posY2) : sumXY + (i + 1) * (posY2);
                            numValues = (i == 1) ? 2 : numValues + 1;
                        }
                    }

                    // The array must have a slot for every series index that occurs.
                    if (indices != null)
                        indices[sn] = v;

                    renderer.setBrush(renderer.createColor(v));
                    renderer.fillPath(path);

                    if (hasTrendline) {
                        // The trend line is drawn wider than the series line, with a {2, 2}
                        // pattern, over the full horizontal span of the points.
                        renderer.scaleBy(1.5f * strokeWidthFactor);

                        // least-squares line through the collected points
                        float xEnd = (offset + spacing * (pointCount - 1));
                        float slope = (sumXY * numValues - sumX * sumY) / (sumXX * numValues - (float) MathUtil.pow(sumX, 2));
                        float intercept = (sumY - slope * sumX) / numValues;

                        Graphics.Path2 trendPath = renderer.getCurrentPath();
                        trendPath.lineTo(x + offset * width, intercept);
                        trendPath.moveTo(x + xEnd * width, intercept + slope * numValues * xEnd);
                        renderer.drawPoints(0.0f, new float[]{2, 2}, 2);
                        renderer.fillPath(trendPath);
                    }
                }
            }
        }

        renderer.reset();

        if (renderer2 != null)
            renderer2.release();
    }

    /**
     * Gives a per-point baseline, with marker values skipped. Stacked or normalized: only the
     * first series counts, storing its value. Otherwise a positive first-series value replaces the
     * zero start and later values add on. Example values 5 then 3 give 8; values -2 then 3 give 1.
     */
    public float[] computeBaseline(Cell2 series) {
        float baseline[] = new float[pointCount];
        clearFloats(baseline, pointCount);

        if (series.entries != null) {
            for (int s = 0, ns = BinaryIo.countOf((ObjectVector) series.entries); s < ns; ++s) {
                Node2 data = (Node2) BinaryIo.itemAt2(series.entries, s);
                if (data != null) {
                    for (int v = 0; v < pointCount; ++v) {
                        float value = (float) this.valueAt(data, v);
                        if (value == 2147483647)
                            continue;

                        if (stacked || normalized) {
                            if (s == 0) {
                                if (!(value > 0))
                                    value += baseline[v];
                                baseline[v] = value;
                            }
                        } else {
                            if (!(value > 0) || s != 0)
                                value += baseline[v];
                            baseline[v] = value;
                        }
                    }
                }
            }
        }

        return baseline;
    }

    /**
     * Replaces the given value with the scaling maximum of a Series axis when one is present; any
     * other shape type passes the value through.
     */
    public float resolveCrossValue(Shape series, float crossV) {
        if (series instanceof Series)
        {
            ShapeWrapper2 scaling = ((Series) series).scaling;
            if (scaling != null)
            {
                PlainElementZ max = scaling.max;
                if (max != null)
                    crossV = max.value.floatValue();
            }
        }

        return crossV;
    }

}
