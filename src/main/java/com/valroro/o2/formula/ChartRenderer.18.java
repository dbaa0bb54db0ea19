/*
 * Holds the layout state for one chart and turns chart model data into drawing work: the chart
 * title, the two axis captions, legend entries, screen positions of projected points and
 * whole-number percentage labels. The category, series and cache lists are walked through the
 * BinaryIo list helpers, and missing links in each chain are read as null rather than failing.
 * Several fields are shared inputs. pointCount sizes the per-point loops, and indexBuffer receives
 * the output of normalizePercentages. points, cachedBounds and viewport must all be set before
 * toScreenPoint is called. The caption fields (series, style, reversed, autoScale, rightSpinning
 * and the padding values) steer drawCaptions.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.Drawing.Bounds;
import com.valroro.o2.formula.Drawing.Canvas2;
import com.valroro.o2.formula.Drawing.Dimensions;
import com.valroro.o2.formula.Drawing.Measure;
import com.valroro.o2.formula.Drawing.Point2;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {

    public ObjectVector values = null;

    public Bounds bounds = null;

    public float angle = 0.0f;

    /**
     * Base spacing unit for drawCaptions: five times it forms the area pad and three times it is
     * added again, for both the bottom and the side caption.
     */
    public float angleOffset = 0.0f;

    public float gap = 0.0f;

    public float maxValue = 0.0f;

    public float step = 0.0f;

    public float ascent = 0.0f;

    public float minValue = 0.0f;

    public float[] axisMaxima = null;

    public int pointCount = 0;

    /**
     * When true, drawCaptions pushes the horizontal caption down by the full computed pad plus
     * minSize and padding; when false, that caption sits directly on the bottom edge of the area.
     */
    public boolean autoScale = false;

    /**
     * When true, drawCaptions moves the rotated side caption left by footerOffset plus the pads;
     * when false, it touches the left edge of the area.
     */
    public boolean rightSpinning = false;

    public float padding = 0.0f;

    public float minSize = 0.0f;

    public float footerOffset = 0.0f;

    /**
     * Swaps the two captions: when set, the style title is drawn horizontally and the series title
     * is drawn rotated, each keeping its own colour.
     */
    public boolean reversed = false;

    /**
     * When set, isOverflowing reports true no matter how the category values are ordered.
     */
    public boolean reverseOrder = false;

    /**
     * Its title becomes the horizontal caption, but only when it is a BarShape, LineShape or
     * Series; any other shape gives no caption.
     */
    public Shape series = null;

    public Series style = null;

    public Bounds viewport = null;

    /**
     * Output of normalizePercentages; it must already hold at least as many slots as the value
     * count passed there.
     */
    public int[] indexBuffer = null;

    public Bounds cachedBounds = null;

    /**
     * Projection input handed to projectPoint by toScreenPoint.
     */
    public Vector3[] points = null;

    /**
     * Finds the default run properties of the first paragraph tied to the shape. The labels
     * block's paragraph is preferred; otherwise the first paragraph of the series data rich-text
     * body is used. The result is null when neither exists or a link along the way is missing.
     */
    public Font getStateInfo(Shape sp) {
        Block tb = getLabels(sp);
        TextFrame cd = getSeriesData(sp);
        Line para;
        if (tb != null) {
            para = tb.paragraph;
        } else {
            if (cd != null) {
                Axis rt = cd.richText;
                TextBody body = rt != null ? rt.body : null;
                para = (Line) BinaryIo.itemAt(body != null ? body.paragraphs : null, 0);
            } else {
                para = null;
            }
        }
        Span2 pp = para != null ? para.paragraphProps : null;
        return pp != null ? pp.defaultRunProps : null;
    }

    /**
     * Draws the chart title inside bounds computed for it, and does nothing when either the title
     * text or the chart's title reference is missing. The drawing is bracketed by flush and reset
     * so the stroke set here is limited to this title.
     */
    public void drawLabel(Canvas2 canvas, Bounds availableBounds, ChartItem seriesInfo, float zoom) {
        ValueRef titleValue = seriesInfo.group.chart.title;
        TextString text = getTitle(seriesInfo);
        if (text == null || titleValue == null) {
            return;
        }
        Dimensions textSize = measureTitle(titleValue, canvas, seriesInfo, null, zoom, true);
        Bounds textBounds = computeLabelBounds(canvas, availableBounds, seriesInfo, zoom);
        canvas.flush();
        canvas.setStroke(resolveTitleFill(seriesInfo, titleValue));
        canvas.drawArea(text, textBounds, textSize);
        canvas.reset();
    }

    /**
     * Returns, for each of the pointCount points, the sum of absolute values across every series
     * of the group. For example, values 3 and -2 at point 0 give 5. Null series add nothing, and a
     * group with no entries yields all zeros.
     */
    public float[] sumValues(Cell2 group) {
        int index = 0;

        float[] totals = new float[pointCount];
        clearFloats(totals, pointCount);
        if (group.entries != null) {

            int count = BinaryIo.countOf(group.entries);

            while (index < count) {

                Node2 series = (Node2) BinaryIo.itemAt2(group.entries, index);

                if (series != null) {

                    for (int i = 0; i < pointCount; i++) {
                        float value = (float) valueAt(series, i);

                        // Values equal to this exact constant are skipped, so they add nothing to
                        // the total.
                        if (value != 2147483648.0f) {
                            totals[i] += value > 0 ? value : -value;
                        }
                    }
                }
                index++;
            }
        }
        return totals;
    }

    /**
     * Reports a point count taken from the category caches. Each non-null series overwrites the
     * result, so only the last non-null series decides it, and a null or empty group gives 0.
     */
    public int getLevel(Cell2 cat) {
        int levels = 0;
        if (cat != null) {

            ObjectVector allSeries = cat.entries;

            int count = BinaryIo.countOf(allSeries);

            int index = 0;

            while (index < count) {

                Node2 series = (Node2) BinaryIo.itemAt2(allSeries, index);

                if (series != null) {

                    StringReference staticRef;
                    Theme dynamicRef;
                    // Line series keep their categories under categoryText; every other series
                    // uses its categories element.
                    if (series instanceof LineSeries) {

                        LineSeries seriesAttributes = (LineSeries) series;

                        MultiSeriesText lines = seriesAttributes != null ? seriesAttributes.categoryText : null;

                        staticRef = lines != null ? lines.stringReference : null;
                        dynamicRef = lines != null ? lines.numReference : null;
                    } else {
                        CategoryData categoryData = series != null ? series.categories : null;

                        staticRef = categoryData != null ? categoryData.stringReference : null;
                        dynamicRef = categoryData != null ? categoryData.numReference : null;
                    }

                    StringCache strCache = staticRef != null ? staticRef.strCache : null;
                    Palette numCache = dynamicRef != null ? dynamicRef.numCache : null;
                    IntValueElement propCount;

                    // A string cache takes precedence. If it lacks a point count, the numeric
                    // caches are not tried and the result falls to 0 below.
                    if (strCache != null) {
                        propCount = strCache.pointCountElement;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    } else if (numCache == null) {

                        DataPropertiesEntry valueData = series != null ? series.values : null;
                        Theme numberRef = valueData != null ? valueData.numberReference : null;

                        Palette nc = numberRef != null ? numberRef.numCache : null;

                        propCount = nc != null ? nc.countElement : null;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    } else {

                        propCount = numCache.countElement;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    }
                    // Reached only when the chosen cache had no count element, so a series with
                    // incomplete data resets any earlier result to 0.
                    levels = 0;
                }
                index++;
            }
        }
        return levels;
    }

    /**
     * Builds the legend as a list of text and marker pairs, each with a flag value. ElementOptions
     * groups get one entry for every point of every data series, with flag 16. Other groups get
     * one entry per series in each chart-type list, followed by one trendline entry for each
     * series of that list that carries a trendline.
     */
    public ObjectVector buildLabels(ChartItem group) {

        int offset = 0;

        ObjectVector labels = BinaryIo.newList();
        ObjectVector seriesList = getTitleFont(group);
        Buffer2 colors = createRenderer(group);

        // Legend symbol flag for each marker symbol, indexed by symbol number minus one
        int[] typeMarkers = new int[]{256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        ObjectVector guidesL = group.guidesL;
        if (group instanceof ElementOptions) {

            int count = BinaryIo.countOf(seriesList);

            while (offset < count) {

                DataSeries currentDataSeries = (DataSeries) BinaryIo.itemAt2(seriesList, offset);

                // Only the first chart data of each data series supplies the markers and the
                // category names.
                ChartData entryDataList = (ChartData) BinaryIo.itemAt(currentDataSeries != null ? currentDataSeries.chartDataList : null, 0);

                ObjectVector markerList = entryDataList != null ? entryDataList.markers : null;

                CategoryData catData = entryDataList != null ? entryDataList.categoryData : null;
                StringReference strRef = catData != null ? catData.stringReference : null;

                StringCache strCache = strRef != null ? strRef.strCache : null;

                ObjectVector catList = strCache != null ? strCache.indexedRefs : null;

                for (int i = 0; i < pointCount; i++) {
                    int seriesIndex = styleIndexOf(i, colors, currentDataSeries);

                    IndexedRef idxRef = (IndexedRef) BinaryIo.itemAt(catList, i);

                    DataNodeValue catRef = idxRef != null ? idxRef.ref : null;

                    TextString catString = catRef != null ? catRef.value : null;

                    // Points without a cached category name are labelled with their one-based
                    // position, so point 0 becomes "1".
                    if (catString == null) {
                        catString = BinaryIo.wrapString("%d", i + 1);
                    }

                    DataMarker mark;
                    SeriesMarker marker = (SeriesMarker) BinaryIo.itemAt(markerList, i);

                    // A point-level marker is used only if it has its own shape properties;
                    // otherwise the marker is built from the series-wide chart data.
                    if ((marker != null ? marker.shapeProperties : null) != null) {
                        mark = buildMarker(marker, group, seriesIndex);
                    } else {
                        mark = buildMarker(entryDataList, group, seriesIndex);
                    }
                    ReferencePair entry = new ReferencePair(catString, mark, 16);
                    BinaryIo.insertItem(labels, entry, false);
                }

                offset++;
            }
        } else {

            int curIdx = 0;
            int n = BinaryIo.countOf(seriesList);

            // One bit per series position that carries a trendline
            int deviceMask = 0;

            while (curIdx < n) {
                Cell2 list = (Cell2) BinaryIo.itemAt2(seriesList, curIdx);
                // Cleared for each chart-type list, so trendline entries only refer to that list's
                // series.
                deviceMask = 0;

                ObjectVector entries = list != null ? list.entries : null;

                boolean bar = list instanceof GroupedChart;
                boolean pie = list instanceof LineChartData;
                boolean doughnut = list instanceof ChartTypeBase2;
                boolean reverseAuto = list instanceof RadarChart;

                // Bar, pie and radar lists use base 4; every other kind uses base 1.
                int buttons = !bar && !pie && !reverseAuto ? 1 : 4;

                int seriesCount = BinaryIo.countOf(entries);
                int next;

                for (int j = 0; j < seriesCount; j = next) {
                    Node2 series = (Node2) BinaryIo.itemAt2(entries, j);
                    deviceMask |= (series.trendline != null ? 1 : 0) << j;

                    SeriesText primaryValues = series != null ? series.text : null;

                    StringReference sourceRef = primaryValues != null ? primaryValues.stringReference : null;

                    StringCache strCache = sourceRef != null ? sourceRef.strCache : null;

                    TextString text;
                    if (strCache != null) {
                        ObjectVector texts = strCache.indexedRefs;

                        IndexedRef catRef = (IndexedRef) BinaryIo.itemAt(texts, 0);
                        DataNodeValue key = catRef != null ? catRef.ref : null;
                        text = key != null ? key.value : null;
                    } else {
                        Metric dataSource = primaryValues != null ? primaryValues.dataNode : null;
                        text = dataSource != null ? dataSource.value : null;
                    }

                    Marker2 itemSymbol = series != null ? series.extraData : null;
                    MarkerSymbolElement sym = itemSymbol != null ? itemSymbol.symbol : null;
                    int symType;
                    if (sym != null && sym.symbol >= 1) {
                        symType = sym.symbol;
                    } else {
                        symType = 5;
                    }
                    // With a symbol element, the flag comes from the table, and a symbol below 1
                    // falls back to entry 5. Without one, the bit cycles with position as 1 << ((j
                    // + 3) % 10): j=0 gives 8 and j=7 gives 1.
                    int first = (sym != null) ? typeMarkers[symType - 1] : 1 << (j + 3) % 10;
                    // A flag of 1 or above 2048 collapses to 1.
                    int second = (first != 1 && first <= 2048) ? first : 1;
                    // Kinds other than bar, pie and radar ignore the symbol and always use 16,
                    // giving category 1 + 16 = 17. For example, a bar series with symbol 2 gets 4
                    // + 2048 = 2052.
                    if (!bar && !pie && !reverseAuto) {
                        second = 16;
                    }
                    int category = buttons + second;
                    // Lists of this kind always use 256, whatever the symbol.
                    if (doughnut) {
                        category = 256;
                    }
                    next = j + 1;
                    TextString catIndex = BinaryIo.wrapString("%d", next);

                    TextString seriesLabel = text;

                    // An unnamed series gets "Series" followed by its one-based position, so the
                    // third series becomes "Series3".
                    if (seriesLabel == null) {
                        EditableString builder = BinaryIo.newTextBuilder();
                        seriesLabel = builder;
                        if (seriesLabel == null) {
                            builder = new EditableString();
                            seriesLabel = builder;
                        }
                        BinaryIo.appendIfPresent(builder, new TextString("Series"));
                        if (seriesLabel == null) {
                            builder = new EditableString();
                            seriesLabel = builder;
                        }
                        BinaryIo.appendIfPresent(builder, catIndex);
                    }
                    // The explicit series index, when present, chooses the guide entry that gives
                    // the colour; otherwise the position in the list is used. A missing guide
                    // gives colour index -256.
                    int ids = series.index == null ? j : series.index.value;

                    RadarGroup role = (RadarGroup) BinaryIo.itemAt(guidesL, ids);
                    int powers = role != null ? role.colorIndex : -256;

                    if (series != null) {
                        ShapeProperties pos = series.spPr;
                    }
                    DataMarker mark = buildMarker(series, group, powers);

                    ReferencePair entry = new ReferencePair(seriesLabel, mark, category);
                    // The local references to the marker and to the index text are released once
                    // the entry is built.
                    if (mark != null) {
                        mark.release();
                    }
                    if (catIndex != null) {
                        catIndex.release();
                    }
                    BinaryIo.insertItem(labels, entry, false);
                }

                // Second pass, after all series entries of this list: each series whose bit was
                // set in the mask gets a "Linear (name)" entry with flag 0x1000. Its colour comes
                // from the same guide lookup, but the default is 0xFF.
                if (deviceMask != 0) {
                    for (int k = 0; k < BinaryIo.countOf(entries); k++) {
                        if ((1 << k & deviceMask) != 0) {

                            Node2 series = (Node2) BinaryIo.itemAt(entries, k);

                            RadarGroup lineChartType = (RadarGroup) BinaryIo.itemAt(guidesL, (series.index == null) ? k : series.index.value);

                            int ptIdx = (lineChartType != null) ? lineChartType.colorIndex : 0xFF;
                            if (series != null) {
                                ShapeProperties pos = series.spPr;
                            }
                            DataMarker mark = buildMarker(series, group, ptIdx);

                            SeriesText dataSource = series != null ? series.text : null;

                            StringReference sourceRef = dataSource != null ? dataSource.stringReference : null;

                            StringCache seriesStrCache = sourceRef != null ? sourceRef.strCache : null;

                            TextString text;
                            if (seriesStrCache != null) {
                                ObjectVector texts = seriesStrCache.indexedRefs;

                                IndexedRef catRef = (IndexedRef) BinaryIo.itemAt(texts, 0);
                                DataNodeValue key = catRef != null ? catRef.ref : null;
                                text = key != null ? key.value : null;
                            } else {
                                Metric dataSource2 = dataSource != null ? dataSource.dataNode : null;
                                text = dataSource2 != null ? dataSource2.value : null;
                            }

                            EditableString fs = BinaryIo.newTextBuilder();
                            if (fs == null) {
                                fs = new EditableString();
                            }
                            BinaryIo.appendIfPresent(fs, new TextString("Linear ("));
                            if (fs == null) {
                                fs = new EditableString();
                            }
                            BinaryIo.appendIfPresent(fs, text);
                            if (fs == null) {
                                fs = new EditableString();
                            }
                            BinaryIo.appendIfPresent(fs, new TextString(")"));

                            ReferencePair ln = new ReferencePair(fs, mark, 0x1000);
                            BinaryIo.insertItem(labels, ln, false);

                        }
                    }
                }

                curIdx++;

            }

        }

        // Only the colour renderer is released here; the label list is handed back to the caller.
        if (colors != null) {
            colors.release();
        }
        return labels;
    }

    /**
     * Maps a 3D point to the screen. The projected point is offset by the left and top of
     * cachedBounds, scaled by the right and bottom of cachedBounds and of viewport, then shifted
     * by the viewport origin. For example, a projection of (0.5, 0.25) with cachedBounds (0, 0, 1,
     * 1) and viewport (10, 20, 200, 100) gives (110, 45).
     */
    public PointF2 toScreenPoint(Vector3 pt) {

        PointF2 projected = projectPoint(pt, points);
        float centerX = cachedBounds.getLeft() + projected.x;
        float centerY = cachedBounds.getTop() + projected.y;

        float x = viewport.getLeft() + centerX * cachedBounds.getRight() * viewport.getRight();
        float y = viewport.getTop() + centerY * cachedBounds.getBottom() * viewport.getBottom();

        return makeVec2(x, y);
    }

    /**
     * Draws the horizontal caption centred below the area and the side caption rotated and centred
     * to its left, with reversed deciding which title goes where. The pads scale with zoom and
     * angleOffset: zoom 1 and angleOffset 2 give padLabel 3, padArea 10 and minDim 19.
     */
    public void drawCaptions(Canvas2 canvas, Bounds area, ChartItem group, Cell2 dataEntry, float zoom) {
        float padLabel = zoom * 3f;

        float padArea = this.angleOffset * 5f;
        float minDim = padLabel + padArea + this.angleOffset * 3f;

        canvas.flush();
        Shape target = this.series;
        // Only these three shape types carry a title here; any other type leaves the horizontal
        // caption without text.
        ValueRef title = (target instanceof BarShape) ?
                (BarShape) target != null ? ((BarShape) target).title : null : (target instanceof LineShape) ?
                (LineShape) target != null ? ((LineShape) target).title : null : (target instanceof Series) ?
                (Series) target != null ? ((Series) target).title : null : null;
        TextString titleText = getTitleText(title);
        int titleColor = resolveTitleFill(group, title);
        // Both titles are measured even if one is missing; the draw calls below skip a title whose
        // reference is null.
        Dimensions size = measureTitle(title, canvas, group, dataEntry, zoom, false);
        Series frame = this.style;
        ValueRef labelRef = frame != null ? frame.title : null;

        TextString labelText = getTitleText(labelRef);
        int labelColor = resolveTitleFill(group, labelRef);
        Dimensions labelSize = measureTitle(labelRef, canvas, group, dataEntry, zoom, false);

        Measure titleMeasure = !this.reversed ? measure(canvas, titleText, size) : measure(canvas, labelText, labelSize);


        float effectivePad = this.autoScale ? minDim + this.minSize + this.padding : 0.0f;

        // Right is used as a width here, so the caption is centred horizontally: x = left + (width
        // - text width) / 2.
        float x_lPad = area.getLeft() + (area.getRight() - titleMeasure.getWidth()) * 0.5f;

        float y_TPad = area.getTop() + area.getBottom() + effectivePad;


        Measure frameMeasure = !this.reversed ? measure(canvas, labelText, labelSize) : measure(canvas, titleText, size);


        float effectiveVPad = this.rightSpinning ? this.footerOffset + padArea + this.angleOffset * 3f + padLabel : 0.0f;

        // Placed one text height plus the side pad left of the area, because after rotation the
        // text height runs horizontally.
        float leftAnchorX = area.getLeft() - effectiveVPad - frameMeasure.getHeight();

        // After rotation the text width runs upward, so the anchor sits at the bottom edge minus
        // half the free height, which centres the text vertically.
        float leftAnchorY = area.getTop() + area.getBottom() - (area.getBottom() - frameMeasure.getWidth()) * 0.5f;

        canvas.setStroke(!this.reversed ? titleColor : labelColor);
        if (!this.reversed) {
            if (title != null) {
                canvas.drawImage(titleText, new Point2(x_lPad, y_TPad), size);
            }
        } else {
            if (labelRef != null) {
                canvas.drawImage(labelText, new Point2(x_lPad, y_TPad), labelSize);
            }
        }
        // Turn the side caption a quarter turn around its anchor
        canvas.setOrigin(leftAnchorX, leftAnchorY);
        canvas.setLineWidth(-1.5707964f);
        canvas.setOrigin(-leftAnchorX, -leftAnchorY);
        canvas.setStroke(!this.reversed ? labelColor : titleColor);
        if (!this.reversed) {
            if (labelRef != null) {
                canvas.drawImage(labelText, new Point2(leftAnchorX, leftAnchorY), labelSize);
            }
        } else if (title != null) {
            canvas.drawImage(titleText, new Point2(leftAnchorX, leftAnchorY), size);
        }


        // Clears the stroke and rotation set above so later drawing starts from a fresh canvas
        // state.
        canvas.reset();


    }

    /**
     * True when the default run properties found by getStateInfo are bold; false when there are
     * none.
     */
    public boolean isHighlighted(Shape sp) {
        Font cp = getStateInfo(sp);
        return cp != null ? cp.bold : false;
    }

    /**
     * Turns the legend position into a code: right 0, bottom 1, left 2, top 3, top-right 4. Flags
     * set at the same time are summed, so bottom plus left gives 3, the same as top. With no
     * legend position, the result is 0, the same as right.
     */
    public int getFlagBits(ChartItem group) {
        int right;
        int bottom;
        int left;
        int top;
        int topRight;

        Group gp;
        Chart cd;
        LegendElement le;
        if (group.group != null && (gp = group.group).chart != null && (cd = gp.chart).legend != null
                && (le = cd.legend).legendPos != null) {
            AxisPosition axis = le.legendPos;

            right = axis.right ? 1 : 0;

            bottom = axis.bottom ? 1 : 0;

            left = axis.left ? 1 : 0;

            top = axis.top ? 1 : 0;

            topRight = axis.topRight ? 1 : 0;
        } else {
            topRight = 0;
            right = 0;
            bottom = 0;
            left = 0;
            top = 0;
        }
        return right * 0 + bottom * 1 + left * 2 + top * 3 + topRight * 4;
    }

    /**
     * Turns the first numValues values of the series into whole percentages in indexBuffer, then
     * adjusts entries one at a time until they add up to exactly 100. For example, three equal
     * values round to 33 each, totalling 99, so one entry is raised to 34.
     */
    public void normalizePercentages(Node2 series, int numValues) {
        double[] values = new double[numValues];
        double sum = 0.0;
        for (int i = 0; i < numValues; i++) {
            values[i] = getValueAt(series, i);
            sum += values[i];
        }
        int total = 0;
        for (int i = 0; i < numValues; i++) {
            indexBuffer[i] = (int) MathUtil.round((values[i] * 100) / sum);
            total += indexBuffer[i];
        }

        // Spread the rounding error over the entries that were rounded the most
        if (total != 100) {
            ObjectVector prios = BinaryIo.newList();
            for (int i = 0; i < numValues; i++) {
                // The sort key is how far each rounded percentage moved from its exact share; rank
                // keeps the entry's position in indexBuffer.
                SortableValue item = new SortableValue(i, MathUtil.abs(indexBuffer[i] - (values[i] * 100) / sum));
                BinaryIo.insertItem(prios, item, false);
            }
            SortableValueComparator v = new SortableValueComparator();
            BinaryIo.sortByComparator(prios, v);

            v.release();
            int index;
            int i;
            // Each adjustment changes a single entry by one, taking entries in the sorted order,
            // so the number of entries changed equals the distance from 100.
            if (total > 100) {
                i = total - 100;

                index = 0;
                while (index < i) {
                    int idx = ((SortableValue) BinaryIo.itemAt2(prios, index)).rank;
                    indexBuffer[idx]--;
                    index++;
                }
            } else {
                i = 100 - total;

                index = 0;
                while (index < i) {
                    int idx = ((SortableValue) BinaryIo.itemAt2(prios, index)).rank;
                    indexBuffer[idx]++;
                    index++;
                }
            }

            // The sorted list only exists during the adjustment and is emptied and released before
            // returning.
            BinaryIo.clearAll(prios);
            if (prios != null) {
                prios.release();
            }

        }
    }

    /**
     * True when the default run properties found by getStateInfo are italic; false when there are
     * none.
     */
    public boolean isSelected(Shape sp) {
        Font cp = getStateInfo(sp);
        return cp != null ? cp.italic : false;
    }

    /**
     * Reports whether the categories run downward: it reads the first series' numeric category
     * cache and compares the first and last slot values parsed as floats. A first value of "10"
     * and a last of "2" gives true. A missing value counts as 0, and reverseOrder forces true.
     */
    public boolean isOverflowing(Cell2 cat) {
        Node2 series = (Node2) BinaryIo.itemAt(cat.entries, 0);

        CategoryData catData = series != null ? series.categories : null;
        Theme numRef = catData != null ? catData.numReference : null;
        Palette numCache = numRef != null ? numRef.numCache : null;
        IntValueElement propCount = numCache != null ? numCache.countElement : null;
        int seriesSize = propCount != null ? propCount.value : 0;

        ObjectVector slots = (numCache != null) ? numCache.slots : null;
        Slot firstSlot = (Slot) BinaryIo.itemAt(slots, 0);
        // The last slot is found through the cache's declared count, not the slot list's length.
        Slot lastSlot = (Slot) BinaryIo.itemAt(slots, seriesSize - 1);


        Metric firstNumRef = (firstSlot != null) ? firstSlot.sourceRef : null;
        Metric lastNumRef = (lastSlot != null) ? lastSlot.sourceRef : null;

        TextString firstNumRefText = firstNumRef != null ? firstNumRef.value : null;

        TextString lastNumRefText = lastNumRef != null ? lastNumRef.value : null;

        float firstNumber = (firstNumRefText != null) ? firstNumRefText.floatValue() : 0;
        float lastNumber = (lastNumRefText != null) ? lastNumRefText.floatValue() : 0;

        return reverseOrder || firstNumber > lastNumber;
    }

    /**
     * Packs the text style into bits: bold sets 2 and italic sets 1, so bold italic gives 3 and
     * plain text gives 0.
     */
    public int getStateMask(Shape sp) {
        int flags = 0;
        if (isHighlighted(sp)) {
            flags |= 2;
        }
        if (isSelected(sp)) {
            flags |= 1;
        }
        return flags;
    }
}
