/*
 * Answers queries about parsed chart elements and owns three object vectors that dispose releases.
 * getSampleSize turns a node's marker symbol, or else a context index, into a power-of-two size.
 * Each grouping and series predicate first tests a runtime type, then reads one flag or checks one
 * nullable field. Any other type, or a null, gives false. getValueAt2 and getTitle walk nullable
 * object chains one step at a time, so a missing link yields a fallback value instead of an
 * exception. The float fields and bounds are public state that none of these methods read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Chart rendering state with lookups over parsed chart elements: sample
 * sizes, grouping and series checks, and the chart title. It releases the
 * renderer's owned vectors.
 */
public class ChartRenderer extends RefCounted {
    public ObjectVector values = null;
    public GraphicsTypes.Bounds bounds = null;
    public float gap = 0;
    public float maxValue = 0;
    public float padding2 = 0;
    public float step = 0;
    public float minValue = 0;
    public float endValue = 0;
    public float[] axisMaxima = null;
    public float depth = 0;
    public ObjectVector axisOneData = null;
    public ObjectVector axisTwoData = null;

    /** Gets the sample size from the node's marker symbol, or from the index
     * when there is no symbol. Sizes above 2048 fall back to 1. */
    public int getSampleSize(Node2 node, int contextIndex) {
        // Symbol values 1 through 10 pick entries by position, so symbol 3 gives sampleSizes[2],
        // which is 8.
        int[] sampleSizes = { 256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64 };

        MarkerSymbolElement symbol = null;
        if (node != null) {
            Marker2 marker = node.extraData;
            if (marker != null) {
                symbol = marker.symbol;
            }
        }
        int value = 0;

        if (symbol != null) {
            value = symbol.symbol;
        }

        // An out-of-range symbol such as 0 or 11 becomes 5, which selects sampleSizes[4] = 1. When
        // there is no symbol, the value set here is never used.
        if (symbol == null || value < 1 || value > sampleSizes.length) {
            value = 5;
        }

        // Operator precedence makes this 1 << ((3 + contextIndex) % 10), so index 0 gives 8 and
        // index 7 wraps to 1 << 0 = 1. Nonnegative indices never exceed 512.
        int sampleSize = 1 << (3 + contextIndex) % 10;
        if (symbol != null) {
            sampleSize = sampleSizes[value - 1];
        }

        // Only the index path can pass 2048. For index -5 the remainder is -2, Java masks that
        // shift count to 30, and the result 1073741824 is clamped to 1 here.
        if (sampleSize > 2048) {
            sampleSize = 1;
        }

        return sampleSize;
    }

    /** Checks whether the chart's grouping is stacked. */
    public boolean isLegendVisible(Cell2 chart) {
        // Each supported chart type keeps its own grouping object, so the casts are tried in turn.
        // A null grouping counts as not stacked.
        if (chart instanceof BarChartBase) {
            BarGrouping grouping = ((BarChartBase) chart).grouping;
            return grouping != null && grouping.stacked;
        } else if (chart instanceof GroupedChart) {
            GroupingFlags grouping = ((GroupedChart) chart).grouping;
            return grouping != null && grouping.stacked;
        } else if (chart instanceof ChartTypeBase) {
            GroupingFlags grouping = ((ChartTypeBase) chart).grouping;
            return grouping != null && grouping.stacked;
        }
        return false;
    }

    /** Gets the value at the index from a LineSeries/BubbleSeries data
     * source, or index + 1 when the series has no numeric reference. */
    public float getValueAt2(Node2 node, int index) {
        MultiSeriesText dv = null;
        // Only line and bubble series supply a data source. For bubble series the x values are
        // read.
        if (node instanceof LineSeries) {
            dv = ((LineSeries) node).lineValues;
        } else if (node instanceof BubbleSeries) {
            dv = ((BubbleSeries) node).xValues;
        }
        Metric numRef = dv != null ? dv.numRef : null;
        TextString drv = null;
        if (numRef != null) {
            ObjectVector cache = numRef.palette != null ? numRef.palette.entries : null;
            Slot dp = (Slot) BinaryIo.itemAt(cache, index);
            MarkerLine ref = dp != null ? dp.sourceRef : null;

            if (ref != null) {
                drv = ref.value;
            }
            // A numeric reference that exists but lacks a cached point or value yields 0, not the
            // positional fallback below.
            return drv != null ? drv.floatValue() : 0;
        }
        // Without a numeric reference, values are 1-based positions, so index 0 gives 1 and index
        // 4 gives 5.
        return index + 1;
    }

    /** Checks whether the shape is a series with a major unit. */
    public boolean hasMarker(Shape shape) {
        if (shape instanceof Series) {
            Series s = (Series) shape;
            return s.majorUnit != null;
        }
        return false;
    }

    /** Checks whether the chart's grouping is percent-stacked. */
    public boolean isHighlighted(Cell2 chart) {
        // Mirrors isLegendVisible but reads percentStacked, so a null grouping or an unsupported
        // chart type reports false.
        if (chart instanceof BarChartBase) {
            BarGrouping grouping = ((BarChartBase) chart).grouping;
            return grouping != null && grouping.percentStacked;
        } else if (chart instanceof GroupedChart) {
            GroupingFlags grouping = ((GroupedChart) chart).grouping;
            return grouping != null && grouping.percentStacked;
        } else if (chart instanceof ChartTypeBase) {
            GroupingFlags grouping = ((ChartTypeBase) chart).grouping;
            return grouping != null && grouping.percentStacked;
        }
        return false;
    }

    /** Get chart title from various sources. */
    public TextString getTitle(ChartItem item) {
        // Default text, returned when the cached title, the series text reference and its string
        // cache all fail to supply a value.
        TextString title = new TextString("Chart Title");
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        Grid overflow = chart != null && chart.title != null && chart.title.layout != null ? chart.title.layout.manualLayout : null;

        // A cached title on the item takes precedence over any text found inside the chart.
        if (item != null && item.cachedTitle != null) {
            return item != null ? item.cachedTitle : null;
        } else {
            // Only the first chart in the plot area, and that chart's first entry, are consulted
            // for a title.
            Cell2 container = (Cell2) BinaryIo.itemAt(chart != null && chart.plotArea != null ? chart.plotArea.charts : null, 0);
            Node2 s = (Node2) BinaryIo.itemAt(container != null ? container.entries : null, 0);
            CategoryData2 textData = s != null ? s.text : null;
            MarkerLine numRef = textData != null ? textData.dataNode : null;
            TextString drv = numRef != null ? numRef.value : null;

            if (drv != null) {
                return drv;
            } else if (overflow == null && (drv != null || overflow != null)) {
                return title;
            } else {
                // Reached whenever the series text has no direct reference value. The first point
                // of its string cache is used, and the default title is returned if that chain
                // breaks at any step.
                StringReference strRef = textData != null ? textData.stringReference : null;
                StringCache strCache = strRef != null ? strRef.strCache : null;
                IndexedRef strData = (IndexedRef) BinaryIo.itemAt(strCache != null ? strCache.pointList : null, 0);
                DataNodeValue strValue = strData != null ? strData.ref : null;
                TextString value = strValue != null ? strValue.value : null;

                return value != null ? value : title;
            }
        }

    }

    /** Checks whether the shape is a series whose scaling has a minimum. */
    public boolean hasLabel(Shape shape) {
        if (shape instanceof Series) {
            Series s = (Series) shape;
            // A series with scaling but no minimum reports false, as does any shape that is not a
            // series.
            return s.scaling != null && s.scaling.min != null;
        }
        return false;
    }

    /** Checks whether a bar chart's bar direction flag is set. */
    public boolean isSmooth(Cell2 plot) {
        if (plot instanceof BarChartBase) {
            BarChartBase b = (BarChartBase) plot;
            // Plots that are not bar charts, and bar charts with no direction object, both report
            // false.
            BarDirection barDir = b != null ? b.barDirection : null;
            return barDir != null && barDir.bar;
        }
        return false;
    }

    /** Returns the chart list of the item's plot area. */
    public ObjectVector getTitleFont(ChartItem item) {
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        PlotArea plot = chart != null ? chart.plotArea : null;
        if (plot != null) {
            // The plot area's own vector is returned rather than a copy, so callers that change it
            // change the chart's list.
            return plot.charts;
        }
        return null;
    }

    /** Checks whether the shape is a series whose scaling has a maximum. */
    public boolean hasDataLabel(Shape shape) {
        if (shape instanceof Series) {
            Series s = (Series) shape;
            return s.scaling != null && s.scaling.max != null;
        }
        return false;
    }

    @Override
    public void dispose() {
        // Each vector is cleared before it is released, and its field is then set to null so a
        // second dispose skips the release calls.
        BinaryIo.clearAll(this.values);
        if (this.values != null) {
            this.values.release();
            this.values = null;
        }
        BinaryIo.clearAll(this.axisOneData);
        if (this.axisOneData != null) {
            this.axisOneData.release();
            this.axisOneData = null;
        }
        BinaryIo.clearAll(this.axisTwoData);
        if (this.axisTwoData != null) {
            this.axisTwoData.release();
            this.axisTwoData = null;
        }
    }
}
