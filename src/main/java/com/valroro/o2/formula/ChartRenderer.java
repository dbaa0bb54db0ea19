package com.valroro.o2.formula;






import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.collect.TextRange;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.GraphicsTypes.Bounds;
import com.valroro.o2.formula.GraphicsTypes.Color2;
import com.valroro.o2.formula.GraphicsTypes.Canvas2;
import com.valroro.o2.formula.GraphicsTypes.Path2;
import com.valroro.o2.formula.GraphicsTypes.Pattern2;
import com.valroro.o2.formula.GraphicsTypes.Point2;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.formula.CanvasConstants.PathDrawMode;
import com.valroro.o2.formula.GraphicsTypes.Rect2;
import com.valroro.o2.formula.GraphicsTypes.Dimensions;

public class ChartRenderer extends RefCounted {
	public ObjectVector groups = null;
	public GraphicsTypes.Bounds chartBounds = null;
	public float scaleX = 0.0F;
	public float unitSize = 0.0F;
	public float scaleY = 0.0F;
	public float minExtent = 0.0F;
	public float originX = 0.0F;
	public float originY = 0.0F;
	public float stepX = 0.0F;
	public float axisScale = 0.0F;
	public float stepY = 0.0F;
	public float minValue = 0.0F;
	public float maxValue = 0.0F;
	public float valueRange = 0.0F;
	public float[] tickPositions = null;
	public float tickStart = 0.0F;
	public float tickEnd = 0.0F;
	public boolean showGridlines = false;
	public boolean leftAxisVisible = false;
	public boolean rightAxisVisible = false;
	public boolean topAxisVisible = false;
	public boolean bottomAxisVisible = false;
	public int seriesIndex = 0;
	public int pointCount = 0;
	public boolean horizontalLabelsShown = false;
	public boolean verticalLabelsShown = false;
	public float bottomLabelSize = 0.0F;
	public float topLabelSize = 0.0F;
	public float leftLabelSize = 0.0F;
	public float rightLabelSize = 0.0F;
	public float bottomTitleSize = 0.0F;
	public float topTitleSize = 0.0F;
	public float leftTitleSize = 0.0F;
	public float rightTitleSize = 0.0F;
	public boolean stacked = false;
	public boolean percentStacked = false;
	public boolean reversed = false;
	public boolean threeD = false;
	public boolean smooth = false;
	public float barGap = 0.0F;
	public ChartElement categoryAxis = null;
	public Axis valueAxis = null;
	public GraphicsTypes.Bounds layoutRect = null;
	public int groupCount = 0;
	public GraphicsTypes.Path2[] gridShapes = null;
	public GraphicsTypes.Path2[] axisShapes = null;
	public TextString[] labelTexts = null;
	public int[] labelColors = null;
	public boolean hasLabels = false;
	public int level = 0;
	public float labelAngle = 0.0F;
	public int[] seriesColors = null;
	public int[] pointColors = null;
	public ObjectVector[] seriesPoints = null;
	public int colorIndex = 0;
	public boolean varyColors = false;
	public ObjectVector legendEntries = null;
	public ObjectVector dataLabels = null;
	public GraphicsTypes.Path2[] markerShapes = null;
	public float holeSize = 0.0F;
	public float firstSliceAngle = 0.0F;
	public boolean exploded = false;
	public GraphicsTypes.Bounds legendBounds = null;
	public Vector3[] corners = null;
	public float depthPercent = 0.0F;

	public static Color2 fromArgb(int argb) {
		// The top byte goes to the first component and the low byte to the last, each scaled to
		// 0..1. For example, 0x80FF0000 gives about 0.502, 1.0, 0.0 and 0.0 before normalize.
		Color2 result = new Color2(
			(float)((char)((argb >>> 24) & 255) / 255.0),
			(float)((char)((argb >>> 16) & 255) / 255.0),
			(float)((char)((argb >>> 8) & 255) / 255.0),
			(float)((char)(argb & 255) / 255.0));
		return (Color2)result.normalize();
	}

	/**
	 * A null a counts as the zero vector and gives 0. b must not be null.
	 */
	public static float dot(Vector3 a, Vector3 b) {
		return (a != null ? a.x : 0.0F) * b.x + (a != null ? a.y : 0.0F) * b.y
			+ (a != null ? a.z : 0.0F) * b.z;
	}

	public double snapToTenth(TextString format, double value) {
		boolean isGeneral = BinaryIo.matchesText(format, "General");
		// Only non-integers above 1 under the "General" format are rounded to one decimal, so
		// 3.14159 becomes 3.1. Values such as 5.0 and 0.55, or any value under another format,
		// pass through unchanged.
		return (value == (int)value ? false : true) && (value > 1.0) && isGeneral
			? MathUtil.round(value * 10.0) / 10.0
			: value;
	}

	public int getTextColor(ShapeGeometry item) {
		Fallback fallback = null;
		ChartSpace properties = item != null ? item.chartSpace : null;
		TextBody7 body = properties != null ? properties.textProperties : null;
		Line paragraph = body != null ? body.paragraph : null;
		Span2 paragraphProperties = paragraph != null ? paragraph.paragraphProps : null;
		Font defaults = paragraphProperties != null ? paragraphProperties.defaultRunProps : null;
		// A missing fill at any level of the chain falls through to resolveColor with null. The
		// last argument is 255.
		return resolveColor(item, defaults != null ? defaults.fill : fallback, 255);
	}

	public int getFontSize(ShapeGeometry item, float scale) {
		Font defaults = null;
		Span2 paragraphProperties = null;
		TextBody7 body = null;
		ChartSpace properties = null;
		properties = item != null ? item.chartSpace : properties;
		body = properties != null ? properties.textProperties : body;
		Line paragraph = body != null ? body.paragraph : null;
		paragraphProperties = paragraph != null ? paragraph.paragraphProps : paragraphProperties;
		defaults = paragraphProperties != null ? paragraphProperties.defaultRunProps : defaults;
		// A missing or zero size falls back to 1000.
		return defaults != null && defaults.size != 0 ? defaults.size : 1000;
	}

	// Joins the text of every run of the title, each followed by a space
	public TextString getChartTitleText(ChartTitle title) {
		ChartText titleText = title != null ? title.text : null;
		RichTextElement2 rich = titleText != null ? titleText.richText : null;
		AxisModel body = rich != null ? rich.runs : null;
		ObjectVector paragraphs = body != null ? body.paragraphs : null;
		EditableString combined = null;
		// The result stays null when the title has no runs. Otherwise every part, the last one
		// included, is followed by one space.
		for (int i = 0; i < BinaryIo.countOf((ObjectList)paragraphs); i++) {
			Line paragraph = (Line)BinaryIo.itemAt((ObjectList)paragraphs, i);
			ObjectVector runs = paragraph != null ? paragraph.runProps : null;
			for (int j = 0; j < BinaryIo.countOf((ObjectList)runs); j++) {
				RichTextElement run = (RichTextElement)BinaryIo.itemAt((ObjectList)runs, j);
				TextRunProperties2 content = run != null ? run.textRun : null;
				TextString part = content != null ? content.valueText : null;
				TextString sep = new TextString(" ");
				if (combined == null) {
					combined = new EditableString();
				}
				BinaryIo.appendIfPresent(combined, part);
				if (combined == null) {
					combined = new EditableString();
				}
				BinaryIo.appendIfPresent(combined, sep);
			}
		}
		return combined;
	}

	/** The custom text of a data label, its runs joined as getChartTitleText joins a title's; null without runs. */
	public TextString getLabelText(DataLabel label) {
		ChartText labelText = label != null ? label.text : null;
		RichTextElement2 rich = labelText != null ? labelText.richText : null;
		AxisModel body = rich != null ? rich.runs : null;
		ObjectVector paragraphs = body != null ? body.paragraphs : null;
		EditableString combined = null;
		for (int i = 0; i < BinaryIo.countOf((ObjectList)paragraphs); i++) {
			Line paragraph = (Line)BinaryIo.itemAt((ObjectList)paragraphs, i);
			ObjectVector runs = paragraph != null ? paragraph.runProps : null;
			for (int j = 0; j < BinaryIo.countOf((ObjectList)runs); j++) {
				RichTextElement run = (RichTextElement)BinaryIo.itemAt((ObjectList)runs, j);
				TextRunProperties2 content = run != null ? run.textRun : null;
				if (combined == null) {
					combined = new EditableString();
				}
				BinaryIo.appendIfPresent(combined, content != null ? content.valueText : null);
			}
		}
		return combined;
	}

	public TextString getFormatCode(SeriesBase series) {
		TextString text = null;
		NumericData values = series != null ? series.values : null;
		NumRef reference = values != null ? values.numberReference : null;
		NumData cache = reference != null ? reference.numCache : null;
		TextProps formatCode = cache != null ? cache.formatCode : null;
		text = formatCode != null ? formatCode.valueNode : text;
		return text;
	}

	public TextString getPointFormatCode(SeriesBase series, int index) {
		TextString text = null;
		NumericData values = series != null ? series.values : null;
		NumRef reference = values != null ? values.numberReference : null;
		NumData cache = reference != null ? reference.numCache : null;
		// A missing point at this index leaves the result null.
		CategoryFormat point = (CategoryFormat)BinaryIo.itemAt(cache != null ? (ObjectList)cache.children5 : (ObjectList)null, index);
		text = point != null ? point.formatCode : text;
		return text;
	}

	public TextString getAxisTitleText(ChartTitle title) {
		TextString text = null;
		ChartText titleText = title != null ? title.text : null;
		RichTextElement2 rich = titleText != null ? titleText.richText : null;
		AxisModel body = rich != null ? rich.runs : null;
		Line paragraph = (Line)BinaryIo.itemAt(body != null ? (ObjectList)body.paragraphs : (ObjectList)null, 0);
		RichTextElement run = (RichTextElement)BinaryIo.itemAt(paragraph != null ? (ObjectList)paragraph.runProps : (ObjectList)null, 0);
		TextRunProperties2 content = run != null ? run.textRun : null;
		text = content != null ? content.valueText : text;
		return text;
	}

	// A zero step is replaced by one derived from the range. The upper bound grows by 5%
	// and is rounded up to a whole number of steps.
	public PointF2 layoutRange(ShapeGeometry item, float min, float max, float step) {
		float range = max - min;
		// Only a reversed chart on a rotated item keeps max as given, with no 5% growth and no
		// rounding.
		boolean keepMax = this.reversed && item.rotated ? true : false;
		float inset = range * 0.05F;
		max = keepMax ? max : max + inset;
		if (step == 0.0F) {
			step = (float)niceTickStep((double)min, (double)max);
		}
		float ratio = max / step;
		float wholeSteps = (float)MathUtil.floor(ratio);
		// For example, min 0, max 95 and step 10 make max 99.75 and a ratio of 9.975, so the bound
		// is 10 * 10 = 100. If the ratio is within 0.0001 of a whole number, the grown max is
		// kept.
		float upperBound = !keepMax && !(ratio - wholeSteps < 0.0001) ? (wholeSteps + 1.0F) * step : max;
		return makeVec2(step, upperBound);
	}

	// Lays out the plot rectangle of each chart group, leaving room for the axis labels,
	// the axis titles, the legend and the chart title.
	public void layoutItems(ObjectVector arr, ShapeGeometry item, GraphicsTypes.Canvas2 c,
		GraphicsTypes.Bounds bounds) {
		// These start at the int maximum so that smaller values measured later replace them.
		this.minExtent = 2.1474836E9F;
		this.minValue = 2.1474836E9F;
		this.bottomLabelSize = 0.0F;
		this.topLabelSize = 0.0F;
		this.leftLabelSize = 0.0F;
		this.rightLabelSize = 0.0F;
		this.bottomTitleSize = 0.0F;
		this.topTitleSize = 0.0F;
		this.leftTitleSize = 0.0F;
		this.rightTitleSize = 0.0F;
		this.level = 1;
		bounds.getLeft();
		bounds.getTop();
		bounds.getWidth();
		bounds.getHeight();
		boolean legendOverlaid = this.isLegendOverlaid(item);
		int legendPosition = this.getFlagBits(item);
		float unit = this.unitSize;
		// All spacing scales with unitSize. With a unit of 2, the tick is 6, the gap 10, the
		// padding 6 and the title gap 30.
		float tickLength = 3.0F * unit;
		float gap = 5.0F * unit;
		float padToValue = 3.0F * unit;
		float titleGap = 15.0F * unit;
		float legendGap = item.legend != null ? 10.0F * this.unitSize : 0.0F;
		// Position 2 reserves space on the left and 0 on the right, 3 on the top and 1 on the
		// bottom. Only 0 and 2 take width.
		boolean sideLegend = legendPosition == 2 || legendPosition == 0 ? true : false;
		if (item instanceof MultiSeriesItem) {
			this.pointCount = BinaryIo.countOf((ObjectList)item.points);
		}
		GraphicsTypes.Bounds legendArea = layoutContent(c, item, bounds, sideLegend);
		// An overlaid legend takes no width or height from the plot.
		float legendWidth = sideLegend && !legendOverlaid ? legendArea.getWidth() : 0.0F;
		float legendHeight = !sideLegend && !legendOverlaid ? legendArea.getHeight() : 0.0F;
		ChartSpace space = item != null ? item.chartSpace : null;
		PlotArea plotArea = space != null && space.chart != null ? space.chart.plotArea : null;
		ManualLayout manual = plotArea != null && plotArea.layout != null ? plotArea.layout.manualLayout : null;
		boolean hasManualLayout = manual != null ? true : false;
		int n = BinaryIo.countOf((ObjectList)arr);
		for (int i = 0; i < n; i++) {
			ChartGroup group = (ChartGroup)BinaryIo.elementAt(arr, i);
			updateState(c, item, group, i, false);
			ChartElement axis = this.categoryAxis;
			ChartTitle categoryTitle = axis instanceof CategoryAxis ? ((CategoryAxis)axis).title
				: axis instanceof CategoryAxis2 ? ((CategoryAxis2)axis).title
				: axis instanceof Axis ? ((Axis)axis).title
				: null;
			GraphicsTypes.Point2 categoryMeasure = this.measure(c, this.getAxisTitleText(categoryTitle),
				this.buildTextBlock(categoryTitle, c, item, group, this.unitSize, false));
			ChartTitle valueTitle = this.valueAxis != null ? this.valueAxis.title : null;
			GraphicsTypes.Point2 valueMeasure = this.measure(c, this.getAxisTitleText(valueTitle),
				this.buildTextBlock(valueTitle, c, item, group, this.unitSize, false));
			// Only one vertical side is measured per group, left taking precedence. The label
			// sizes are not reset between groups, so each side keeps the largest size over all
			// groups.
			if (this.leftAxisVisible) {
				// A reversed chart measures the category axis on the vertical side and shows its
				// title there.
				ChartElement measured = this.reversed ? this.categoryAxis : this.valueAxis;
				float labelSize = this.measureSeries(c, item, group, measured, i);
				float previous = this.leftLabelSize;
				labelSize = this.verticalLabelsShown ? labelSize : 0.0F;
				this.leftLabelSize = MathUtil.max(previous, labelSize);
				this.leftTitleSize = (this.reversed ? categoryMeasure : valueMeasure).getY();
			} else if (this.rightAxisVisible) {
				ChartElement measured = this.reversed ? this.categoryAxis : this.valueAxis;
				float labelSize = this.measureSeries(c, item, group, measured, i);
				float previous = this.rightLabelSize;
				labelSize = this.verticalLabelsShown ? labelSize : 0.0F;
				this.rightLabelSize = MathUtil.max(previous, labelSize);
				this.rightTitleSize = (this.reversed ? categoryMeasure : valueMeasure).getY();
			}
			// With labels, the space is label plus tick plus gap plus padding, for example 20 + 3
			// + 5 + 3 = 31 at unit 1. Without labels, only the padding remains.
			float leftLabelSpace = this.leftLabelSize > 0.0F
				? this.leftLabelSize + tickLength + gap + padToValue
				: padToValue;
			float leftTitleSpace = this.leftTitleSize > 0.0F ? this.leftTitleSize + titleGap : 0.0F;
			float rightLabelSpace = this.rightLabelSize > 0.0F
				? this.rightLabelSize + tickLength + gap + padToValue
				: padToValue;
			float rightTitleSpace = this.rightTitleSize > 0.0F ? this.rightTitleSize + titleGap : 0.0F;
			float plotX;
			float plotWidth;
			if (hasManualLayout) {
				EmptyNode manualX = manual != null ? manual.x : null;
				EmptyElementAlt manualWidth = manual != null ? manual.width : null;
				plotX = bounds.getLeft() + bounds.getWidth() * manualX.valueText.floatValue();
				plotWidth = bounds.getWidth() * manualWidth.valueText.floatValue();
				// A manual x that would push the labels past the left edge is moved right so the
				// title and labels fit.
				if (plotX - leftLabelSpace - tickLength - gap < bounds.getLeft()) {
					plotX = bounds.getLeft() + leftTitleSpace + leftLabelSpace;
				}
				// The manual width is cut back only when a right-hand legend would overlap the
				// plot.
				if (bounds.getWidth() - legendWidth < plotX + plotWidth && legendPosition == 0) {
					plotWidth = bounds.getWidth() - legendWidth - plotX - rightLabelSpace - rightTitleSpace;
				}
			} else {
				float leftLegendSpace = legendPosition == 2 ? legendGap * 2.0F + legendWidth : 0.0F;
				float rightLegendSpace = legendPosition == 0 ? legendWidth + 2.0F * legendGap : 0.0F;
				// From the left edge, the order is legend, axis title, axis labels, then the plot.
				plotX = bounds.getLeft() + leftLegendSpace + leftTitleSpace + leftLabelSpace;
				plotWidth = bounds.getLeft() + bounds.getWidth() - plotX - rightLabelSpace - rightTitleSpace
					- rightLegendSpace;
			}
			// A zero scale counts as 1
			float gaugeScale = this.axisScale;
			if (gaugeScale == 0.0F) {
				gaugeScale = 1.0F;
			}
			// Category labels are laid out against the width divided by the scale.
			float scaledWidth = plotWidth / gaugeScale;
			drawSegments(c, item, group,
				(float)(this.categoryAxis instanceof CategoryAxis2 ? 1.75 : 1.0) * scaledWidth);
			if (this.bottomAxisVisible) {
				float labelSize = this.measureCategoryLabels(c, item, group, scaledWidth, this.unitSize);
				float previous = this.bottomLabelSize;
				labelSize = this.horizontalLabelsShown ? labelSize : 0.0F;
				this.bottomLabelSize = MathUtil.max(previous, labelSize);
				// For a reversed chart, the value axis title sits on the horizontal side.
				if (this.reversed)
					categoryMeasure = valueMeasure;
				this.bottomTitleSize = categoryMeasure.getY();
			} else if (this.topAxisVisible) {
				float labelSize = this.measureCategoryLabels(c, item, group, scaledWidth, this.unitSize);
				float previous = this.topLabelSize;
				labelSize = this.horizontalLabelsShown ? labelSize : 0.0F;
				this.topLabelSize = MathUtil.max(previous, labelSize);
				if (this.reversed)
					categoryMeasure = valueMeasure;
				this.topTitleSize = categoryMeasure.getY();
			}
			float topLabelSpace = this.topLabelSize > 0.0F
				? this.topLabelSize + tickLength + gap + padToValue
				: padToValue;
			float topTitleSpace = this.topTitleSize > 0.0F ? this.topTitleSize + titleGap : 0.0F;
			float bottomLabelSpace = this.bottomLabelSize > 0.0F
				? this.bottomLabelSize + tickLength + gap + padToValue
				: padToValue;
			float bottomTitleSpace = this.bottomTitleSize > 0.0F ? this.bottomTitleSize + titleGap : 0.0F;
			float plotY;
			float plotHeight;
			if (hasManualLayout) {
				EmptyNodeD manualY = manual != null ? manual.y : null;
				OptionalElement manualHeight = manual != null ? manual.height : null;
				// A small fixed amount in bounds units is subtracted, 0.02 for rotated items and
				// 0.01 otherwise.
				plotY = bounds.getTop() + bounds.getHeight() * manualY.valueText.floatValue()
					- (item.rotated ? 0.02F : 0.01F);
				plotHeight = bounds.getHeight() * manualHeight.valueText.floatValue();
				// The height is shrunk when the plot and the space for labels and titles would
				// extend beyond the bounds height.
				if (plotY + plotHeight + bottomLabelSpace + topLabelSpace + bottomTitleSpace + topTitleSpace > bounds
					.getHeight()) {
					plotHeight = bounds.getHeight() - plotY - bottomLabelSpace - bottomTitleSpace - topLabelSpace
						- topTitleSpace;
				}
			} else {
				GraphicsTypes.Bounds titleArea = this.computeLabelBounds(c, bounds, item, this.unitSize);
				float titlePadding = this.isTitleOverlaid(item) ? 0.0F : this.unitSize * 12.0F;
				float titleOffset = titleArea.getTop() - bounds.getTop();
				float titleHeight = titleArea.getHeight();
				float topLegendPadding = legendPosition == 3 ? this.unitSize * 12.0F : 0.0F;
				float topLegendSpace = legendPosition == 3 ? legendHeight : 0.0F;
				float bottomLegendSpace = legendPosition == 1 ? legendHeight : 0.0F;
				// From the top, the order is title padding, title offset and height, legend
				// padding, legend, axis labels, axis title, then the plot.
				plotY = bounds.getTop() + titlePadding + titleOffset + titleHeight + topLegendPadding + topLegendSpace
					+ topLabelSpace + topTitleSpace;
				// The bottom labels, bottom title and a bottom legend are subtracted from the
				// remaining height.
				plotHeight = bounds.getTop() + bounds.getHeight() - plotY - bottomLabelSpace - bottomTitleSpace
					- bottomLegendSpace;
			}
			// The rectangle is rebuilt for each group before layoutGroup is called for that group.
			this.layoutRect = new GraphicsTypes.Bounds(plotX, plotY, plotWidth, plotHeight);
			this.updateSuspension(c, item, group, i);
		}
	}

	public int getPointIndex(SeriesBase series, int index) {
		NumericData values = series != null ? series.values : null;
		NumRef reference = values != null ? values.numberReference : null;
		NumData cache = reference != null ? reference.numCache : null;
		CategoryFormat point = (CategoryFormat)BinaryIo.itemAt(cache != null ? (ObjectList)cache.children5 : (ObjectList)null, index);
		// Without a cached point, the requested index is returned unchanged.
		return point != null ? point.index : index;
	}

	public double getPointValue(SeriesBase series, int index) {
		TextString text = null;
		NumericData values = series != null ? series.values : null;
		NumRef reference = values != null ? values.numberReference : null;
		NumData cache = reference != null ? reference.numCache : null;
		CategoryFormat point = (CategoryFormat)BinaryIo.itemAt(cache != null ? (ObjectList)cache.children5 : (ObjectList)null, index);
		DataNode value = point != null ? point.sourceRef : null;
		if (value != null) {
			text = value.value;
		}
		// A missing point or value returns 2147483647 instead of a number.
		return text != null ? text.toDouble() : 2.147483647E9;
	}
    public ObjectVector values = null;
    public GraphicsTypes.Bounds bounds = null;
    public float angle = 0.0f;
    public float angleOffset = 0.0f;
    public float gap = 0.0f;
    public float padding2 = 0.0f;
    public float step = 0.0f;
    public float endValue = 0.0f;
    public float heightScale = 0.0f;
    public boolean flipped = false;
    public boolean hasFrontTire = false;
    public boolean autoScale = false;
    public boolean rightSpinning = false;
    public boolean normalized = false;
    public boolean reverseOrder = false;
    public boolean mirrored = false;
    public ChartElement series = null;
    public Axis style = null;
    public ObjectVector[] labelValues = null;
    public int labelCount = 0;
    public float startAngle = 0.0f;
    public float tilt = 0.0f;

    // Draws the axis labels, either around a radar chart or along the category and value axes.
    public void paint(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ShapeGeometry item, ChartContainer container, float scale) {
        boolean isSurfaceChart = container instanceof SurfaceChartBase;
        boolean isRadarChart = container instanceof RadarChart;
        boolean isLineChart = (container instanceof LineChart || container instanceof ChartTypeBase2);
        boolean shouldMirror = !reversed && !isRadarChart && !isLineChart;
        SeriesBase customData = (SeriesBase) BinaryIo.itemAt((ObjectList) container.entries, 0);
        double maxVal = (double)maxValue;
        double stepVal = (double)step;
        float axisCount = axisScale;
        double minVal = (double)minValue;
        double endVal = (double)endValue;
        float heightFloor = (float)MathUtil.floor(heightScale);
        float padding1x = (3.0f * scale) / bounds.getRight();
        float padding5 = 5.0f * scale;
        float padding2x = padding5 / bounds.getBottom();
        float padding2xNorm = padding5 / bounds.getRight();
        float padding2y = padding5 / bounds.getBottom();
        int intScale = (int)getScaleFactor();
        // Plain category axes get one label per axisCount; radar, line and reversed axes get one
        // extra so both ends of the range are labelled.
        float countA = shouldMirror ? axisCount : axisCount + 1.0f;
        // The value axis gets floor(heightScale) + 1 labels, covering both end ticks, unless
        // reversed. For example, a heightScale of 4.7 gives 5 labels.
        float countB = reversed ? heightFloor : heightFloor + 1.0f;

        CrossBetweenValue crossBetween = null;
        boolean betweenFlag = false;
        if (style != null) {
            crossBetween = style.crossBetween;
        }
        if (crossBetween != null) {
            betweenFlag = crossBetween.between;
        }

        GraphicsTypes.Dimensions seriesFont = buildTextBlock(series, canvas, item, container, scale, false);
        int seriesFontSize = resolveSizeFromStyle(item, series);
        int styleFontSize = resolveSizeFromStyle(item, style);
        if (isRadarChart) {
            float boundsLeft = bounds.getLeft();
            float boundsTop = bounds.getTop();
            float boundsRight = bounds.getRight();
            float boundsBottom = bounds.getBottom();
            // On the longer side the scale shrinks by the aspect ratio, so the radar stays
            // circular inside a non-square box. For example, with a width of 200 and a height of
            // 100, scaleX is 0.5 and scaleY is 1.0 before halving.
            float scaleX = boundsRight == MathUtil.max(boundsRight, boundsBottom) ? (boundsBottom / boundsRight) : 1.0f;
            float scaleY = boundsBottom == MathUtil.max(boundsRight, boundsBottom) ? (boundsRight / boundsBottom) : 1.0f;
            scaleX *= 0.5f;
            scaleY *= 0.5f;
            if (autoScale) {
                canvas.flush();
                canvas.setStroke(seriesFontSize);
                float f;
                for (f = 0.0f; f < axisCount; f += 1.0f) {
                    // Spread the labels around the circle, starting at the top
                    double ang = f / axisCount * 6.2831855F + -1.5707964F;
                    float x = 0.5f + (float)MathUtil.cos(ang) * scaleX;
                    float y = 0.5f + (float)MathUtil.sin(ang) * scaleY;
                    TextString label = resolveLineFont(item, container, isRadarChart, maxVal, stepVal, (int)f);
                    GraphicsTypes.Point2 measure = measure(canvas, label, seriesFont);
                    float fontW = measure.getX();
                    float fontH = measure.getY();
                    float offX = fontW * 0.5f;
                    float offY = fontH * 0.5f;
                    // Shifting by half the text size, reduced by the cosine and sine of the angle,
                    // pushes each label outward from the ring rather than centring it on the ring
                    // point.
                    offX -= (float)MathUtil.cos(ang) * offX;
                    offY -= (float)MathUtil.sin(ang) * offY;
                    float absX = boundsLeft + x * boundsRight - offX;
                    float absY = boundsTop + y * boundsBottom - offY;
                    canvas.drawImage(label, new GraphicsTypes.Point2(absX, absY), seriesFont);
                    if (label != null) {
                        label.release();
                    }
                }
                canvas.reset();
            }

            if (rightSpinning) {
                GraphicsTypes.Dimensions labelFont = buildTextBlock(style, canvas, item, container, scale, false);
                canvas.flush();
                canvas.setStroke(styleFontSize);
                float g;
                for (g = 0.0f; g < countB; g += 1.0f) {
                    // Value labels run straight up the vertical spoke from the centre, so the
                    // angle is always -π/2.
                    double ang2 = -1.5707964F;
                    // With a zero heightFloor this divides by zero and the position is not finite.
                    float x2 = 0.5f + scaleX * g / heightFloor * (float)MathUtil.cos(ang2);
                    float y2 = 0.5f + scaleY * g / heightFloor * (float)MathUtil.sin(ang2);
                    TextString label2 = resolveLineFont(item, container, reversed, minVal, endVal, (int)g);
                    GraphicsTypes.Point2 measure2 = measure(canvas, label2, labelFont);
                    float absY2 = boundsTop + y2 * boundsBottom - measure2.getY() * 0.5f;
                    float absX2 = boundsLeft + x2 * boundsRight - 15.0f * scale - measure2.getX();
                    canvas.drawImage(label2, new GraphicsTypes.Point2(absX2, absY2), labelFont);
                    if (label2 != null) {
                        label2.release();
                    }
                }
                canvas.reset();
            }
            return;
        }

        if (autoScale) {
            float fontMultiplier = (float)(series instanceof CategoryAxis2 ? 1.75 : 1.0);
            float gapScaled = fontMultiplier * gap;
            int row = 0;
            // intScale is the stride between drawn category labels. It must be at least 1, or this
            // loop never ends.
            for (int j = 0; j < (int)countA; j += intScale) {
                // row counts drawn labels, and idx counts categories, in reverse when reverseOrder
                // is set. row indexes labelValues, while j, not idx, picks the position through
                // getIntAt.
                int idx = reverseOrder ? ((int)countA - 1 - j) : j;
                canvas.flush();

                TextString labelString;
                if (normalized && reversed) {
                    EditableString sb = BinaryIo.newTextBuilder();
                    labelString = sb;
                    // This gives a percentage of the label's position along the axis. For example,
                    // with countA = 5, idx = 2 gives round(2 * 100 / 4) = 50. A count of 1 or less
                    // uses a divisor of 1, so it never divides by zero.
                    BinaryIo.appendDouble(sb, MathUtil.round(idx * 100.0f / (countA > 1.0f ? countA - 1.0f : 1.0f)));
                    // This fallback builder is used only if newTextBuilder returned null.
                    if (labelString == null) {
                        sb = new EditableString();
                        labelString = sb;
                    }
                    BinaryIo.appendIfPresent(sb, new TextString("%"));
                } else {
                    labelString = resolveLineFont(item, container, !reversed, maxVal, stepVal, idx);
                }

                canvas.setStroke(seriesFontSize);
                GraphicsTypes.Point2 m = measure(canvas, labelString, seriesFont);

                float fw = m.getX();
                float fh = m.getY();
                int valueIndex = getPointIndex(customData, j);
                float fwNorm = (fw * 1.5f) / bounds.getRight();
                float fhNorm = (1.5f * fh) / bounds.getBottom();
                // The sign flips with the facing of startAngle, so the label offset mirrors when
                // the view is rotated past ±90°.
                float factor = MathUtil.cos(startAngle) >= 0.0 ? -1f : 1f;
                float startAdjust = (float)(MathUtil.sin(startAngle) * 0.5 * fwNorm * (1.0 - factor * MathUtil.sin(startAngle)));
                float denom = countA - 1.0f;
                // With countA equal to 1, denom is 0 and this division is not finite unless
                // betweenFlag replaces it.
                float yPercent = valueIndex / denom;

                // With crossBetween, labels sit in the middle of each category slot. For example,
                // index 0 of 4 gives 0.125.
                if (betweenFlag) {
                    yPercent = (float)((double)valueIndex + 0.5) / countA;
                }
                // Reversed overrides the between position and shifts the label half a step back.
                if (reversed) {
                    yPercent = (float)((double)valueIndex - 0.5) / denom;
                }

                float yPos;
                // Labels go below the plot when hasFrontTire is set, and above it otherwise, with
                // padding in normalized units.
                if (hasFrontTire) {
                    yPos = 0.0f - fhNorm - padding2y - padding2x;
                } else {
                    yPos = padding2y + 1.0f + padding2x;
                }

                float xPos = tilt * 0.5f * factor - startAdjust;
                PointF2 startPoint = toScreenPoint(makeVec3(yPercent, yPos, xPos));
                float startX = startPoint.x;
                float startY = startPoint.y;

                // Rotated labels are drawn through a translate–rotate–untranslate sequence about
                // the label origin. The order matters, because the rotation must pivot on the
                // label point.
                if (angle != 0.0f) {
                    float midX = startX + fontMultiplier * gap * 0.5f;
                    float midY = startY;
                    float labelX = midX - (float)MathUtil.cos(angle) * fw;
                    float labelY = midY - fw * (float)MathUtil.sin(angle);
                    canvas.setOrigin(labelX, labelY);
                    canvas.setLineWidth(angle);
                    canvas.setOrigin(-labelX, -labelY);
                    canvas.drawImage(labelString, new GraphicsTypes.Point2(labelX, labelY), seriesFont);
                } else if (labelValues != null && row < labelCount) {
                    ObjectVector lines = labelValues[row];
                    for (int l = 0; l < BinaryIo.countOf((ObjectList)lines); l++) {
                        TextString line = (TextString)BinaryIo.itemAt((ObjectList)lines, l);
                        GraphicsTypes.Point2 lm = measure(canvas, line, seriesFont);
                        float lineW = lm.getX();
                        float centeredX = (gapScaled - lineW) * 0.5f + startX;
                        canvas.drawImage(line, new GraphicsTypes.Point2(centeredX, l * fh + startY), seriesFont);
                    }
                }

                canvas.reset();
                // Labels are reference-counted and must be released on every path once drawn. The
                // same applies to label2 below.
                if (labelString != null) {
                    labelString.release();
                }
                row++;
            }
        }

        GraphicsTypes.Dimensions seriesFont2 = buildTextBlock(style, canvas, item, container, scale, false);
        if (rightSpinning) {
            for (int k = 0; k < countB; k++) {
                canvas.flush();
                // The value axis is drawn from the top down unless mirrored, so idx2 counts from
                // countB - 1 down to 0.
                int idx2 = mirrored ? k : (int)countB - 1 - k;

                TextString label2;
                if (normalized && !reversed) {
                    EditableString sb2 = BinaryIo.newTextBuilder();
                    label2 = sb2;
                    BinaryIo.appendDouble(sb2, MathUtil.round(idx2 * 100.0f / (countB > 1.0f ? countB - 1.0f : 1.0f)));
                    if (label2 == null) {
                        sb2 = new EditableString();
                        label2 = sb2;
                    }
                    BinaryIo.appendIfPresent(sb2, new TextString("%"));
                } else {
                    label2 = resolveLineFont(item, container, reversed, minVal, endVal, idx2);
                }

                canvas.setStroke(styleFontSize);
                GraphicsTypes.Point2 m2 = measure(canvas, label2, seriesFont2);
                float fw2 = m2.getX();
                float fh2 = m2.getY();
                fw2 = fw2 / bounds.getRight();
                fh2 = fh2 / bounds.getBottom();

                float denom2 = countB - 1.0f;
                // Non-reversed labels sit on the ticks at k / (countB - 1). Reversed labels sit
                // mid-slot at (k + 0.5) / countB.
                float yPos2 = !reversed ? (float)k / denom2 : (float)((double)k + 0.5) / countB;
                float startAdjust2 = fh2 * -0.5f;
                // Labels go right of the plot when flipped. Otherwise they go left, offset by
                // their own normalized width plus padding.
                float labelWidthAdj = flipped ? (padding2xNorm + 1.0f + padding1x) : (-fw2 - padding2xNorm - padding1x);
                PointF2 pt = toScreenPoint(makeVec3(labelWidthAdj, startAdjust2 + yPos2, tilt * -0.5f));
                float drawX = pt.x;
                float drawY = pt.y;

                // On surface charts, value labels are drawn only when the item is visible. Other
                // charts always draw them.
                if (!isSurfaceChart || (item instanceof VisibleNode && ((VisibleNode) item).visible)) {
                    canvas.drawImage(label2, new GraphicsTypes.Point2(drawX, drawY), seriesFont2);
                }

                canvas.reset();
                if (label2 != null) {
                    label2.release();
                }
            }
        }
    }

    /**
     * This returns false for deleted bar and line shapes and for other unknown shapes. A Axis is
     * hidden when it is deleted, or when both its minor tick mark and its tick label position are
     * none.
     */
    public boolean isLabelEnabled(ShapeGeometry item, ChartContainer container, ChartElement shape) {
        if (shape instanceof CategoryAxis) {
            CategoryAxis bar = (CategoryAxis)shape;
            if (bar.delete != null && bar.delete.value) return false;
        } else if (shape instanceof CategoryAxis2) {
            CategoryAxis2 line = (CategoryAxis2)shape;
            if (line.deleted != null && line.deleted.value) return false;
        } else if (shape instanceof Axis) {
            Axis s = (Axis)shape;
            boolean enabled = true;
            if (s.delete != null && s.delete.value) {
                enabled = false;
            }
            MinorTickMark whisker = null;
            LabelPositionElement labelPos = null;
            if (s != null) {
                whisker = s.minorTickMark;
            }
            if (s != null) {
                labelPos = s.tickLabelPosition;
            }
            boolean whiskerNone = false;
            if (whisker != null) {
                whiskerNone = whisker.none;
            }
            boolean labelNone = false;
            if (labelPos != null) {
                labelNone = labelPos.none;
            }
            if (whiskerNone && labelNone) {
                return false;
            }
            return enabled;
        } else {
            return false;
        }
        return true;
    }

    // Returns the value indices ordered by distance from the origin, farthest first.
    public int[] sortedIndices(Vector3 origin) {
        int size = BinaryIo.countOf((ObjectList)values);
        int[] indices = new int[size];
        float[] distances = new float[size];
        int i;
        for (i = 0; i < size; i++) {
            indices[i] = i;
        }
        for (i = 0; i < size; i++) {
            ShapeProperties5 property = (ShapeProperties5)BinaryIo.itemAt((ObjectList)values, i);
            Vector3 point = property.getBgPaint();
            float dist = length(subtract(origin, point));
            distances[i] = dist;
            if (i > 0) {
                int j = i;
                while (j > 0 && distances[j] > distances[j - 1]) {
                    float tmpDist = distances[j];
                    int tmpIndex = indices[j];
                    distances[j] = distances[j - 1];
                    indices[j] = indices[j - 1];
                    distances[j - 1] = tmpDist;
                    indices[j - 1] = tmpIndex;
                    j--;
                }
            }
        }
        return indices;
    }

    /**
     * This looks up the entry whose index matches and parses its source value as a double. It
     * returns 2147483647.0 when there is no data, no match, or no value. Only the first matching
     * entry is used.
     */
    public double valueAt(SeriesBase customData, int index) {
        TextString label = null;
        NumericData values = null;
        NumRef tagBase = null;
        NumData entry = null;
        ObjectVector mapEntries = null;
        if (customData != null) {
            values = customData.values;
        }
        if (values != null) {
            tagBase = values.numberReference;
        }
        if (tagBase != null) {
            entry = tagBase.numCache;
        }
        if (entry != null) {
            mapEntries = entry.children5;
        }
        double result = 2147483647.0;
        int size = BinaryIo.countOf((ObjectList)mapEntries);
        for (int i = 0; i < size; i++) {
            CategoryFormat mapEntry = (CategoryFormat)BinaryIo.itemAt2(mapEntries, i);
            if (mapEntry.index == index) {
                DataNode ref = null;
                if (mapEntry != null) {
                    ref = mapEntry.sourceRef;
                }
                if (ref != null) {
                    if (mapEntry != null) {
                        ref = mapEntry.sourceRef;
                    }
                    label = ref.value;
                }
                if (label != null) {
                    result = label.doubleValue();
                }
                break;
            }
        }
        return result;
    }

    /**
     * This releases every per-row label list and resets the count, so labelValues and labelCount
     * stay consistent. It is safe to call repeatedly.
     */
    public void clear() {
        if (labelValues != null) {
            for (int i = 0; i < labelCount; i++) {
                ObjectVector value = labelValues[i];
                if (value != null) {
                    value.release();
                }
            }
            labelValues = null;
        }
        labelCount = 0;
    }
	public float axisMax;
	public float ascent;
	public float[] axisMaxima;
	public float depth;
	public boolean hidden;
	public boolean hasLeftTire;
	public boolean hasRearTire;
	public int seriesCount;
	public float padding;
	public float minSize;
	public float footerOffset;
	public float thickness;
	public float fontSize;
	public GraphicsTypes.Bounds contentBounds;
	public int mode;
	public GraphicsTypes.Point2[] plotPoints;
	public GraphicsTypes.Point2[] labelBounds;
	public TextString[] labelNodes;
	public int[] indexBuffer;
	public boolean clipped;
	public float fallbackScale;
	public int[] indices;
	public int[] sliceIds;
	public boolean angleLocked;
	public ObjectVector axisOneData;
	public ObjectVector axisTwoData;
	public GraphicsTypes.Size[] anchors;
	public float elapsed;
	public boolean animating;
	public GraphicsTypes.Bounds cachedBounds;
	public Vector3[] points;

	// Draws the floor, gridlines, tick marks and axis lines of a chart, or the rings and spokes of a radar chart.
	public void draw(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds renderBounds, ShapeGeometry geometry, ChartContainer container,
		float strokeWidth)
	{
		// A zero, negative or NaN width fails this test, so nothing is drawn; the later divisions
		// by width rely on this guard.
		if (!(renderBounds.getWidth() > 0.0F)) return;
		boolean isSurface = container instanceof SurfaceChartBase;
		boolean isRadar = container instanceof RadarChart;
		boolean isBar = container instanceof BarChartBase;
		ChartSpace chartSpace = geometry != null ? geometry.chartSpace : null;
		Chart chart = chartSpace != null ? chartSpace.chart : null;
		CrossBetweenValue crossBetween = style != null ? style.crossBetween : null;
		MajorTickMark majorTickMark = style != null ? style.majorTickMark : null;
		boolean tickMarksHidden = majorTickMark != null ? majorTickMark.none : false;
		boolean between = crossBetween != null ? crossBetween.between : false;
		// Swapping style and series when reversed makes the primary gridlines follow whichever
		// axis runs along the value direction.
		int primaryFlags = getSeriesFlags(geometry, container, this.reversed ? this.series : this.style);
		int secondaryFlags = getSeriesFlags(geometry, container, this.reversed ? this.style : this.series);
		int scale = (int) getScaleFactor();
		float currentMax = this.maxValue;
		float currentStep = this.step;
		float divisions = this.axisScale / scale;
		float currentMin = this.minValue;
		float currentEnd = this.endValue;
		float rows = (float) MathUtil.floor(heightScale);
		int darkGray = packColor(0.3F, 0.3F, 0.3F, 1.0F);
		int lightGray = packColor(0.7F, 0.7F, 0.7F, 1.0F);
		DataMarker axisBlock = buildStyle(this.style, geometry, darkGray);
		DataMarker majorBlock = buildStyle(
			this.style != null ? this.style.majorGridlines : null,
			geometry, darkGray);
		DataMarker minorBlock = buildStyle(
			this.style != null ? this.style.minorGridlines : null,
			geometry, lightGray);
		DataMarker edgeBlock = buildStyle(this.style, geometry, darkGray);

		DataMarker seriesAxisBlock;
		DataMarker seriesMajorBlock;
		DataMarker seriesMinorBlock;
		if(series instanceof CategoryAxis)
		{
			CategoryAxis categoryAxis = (CategoryAxis) series;
			seriesMajorBlock = buildStyle(categoryAxis.majorGridlines, geometry, darkGray);
			seriesMinorBlock = buildStyle(categoryAxis.minorGridlines, geometry, lightGray);
			seriesAxisBlock = buildStyle(categoryAxis, geometry, darkGray);
		}
		else if(!(series instanceof CategoryAxis2))
		{
			seriesMinorBlock = null;
			seriesMajorBlock = null;
			seriesAxisBlock = null;
		}
		else
		{
			CategoryAxis2 categoryAxis = (CategoryAxis2) series;
			seriesMajorBlock = buildStyle(categoryAxis.majorGridlines, geometry, darkGray);
			seriesMinorBlock = buildStyle(categoryAxis.minorGridlines, geometry, lightGray);
			seriesAxisBlock = buildStyle(categoryAxis, geometry, darkGray);
		}

		float tickWidth = renderBounds.getWidth() != 0.0F ? 3.0F / renderBounds.getWidth() : 0.0F;
		float tickHeight = renderBounds.getHeight() != 0.0F ? 3.0F / renderBounds.getHeight() : 0.0F;

		// Between-category crossing puts a line on both edges of every category, so there is one
		// more column boundary than usual; surface and radar charts never use it.
		float columns = !isSurface && !isRadar && between ? divisions : divisions - 1.0F;

		// The depth range is centred on zero for tilted charts, e.g. tilt 2 gives front -1 and
		// back 1; surface charts always span 0..1.
		float front = isSurface ? 0.0F : -0.5F * tilt;
		float depthSpan = isSurface ? 1.0F : tilt;
		float back = front + depthSpan;

		DataMarker floorBlock = buildStyle(chart != null ? chart.floor : null, geometry, -256);
		// The floor is split into 10 equal depth slices, so it covers the whole depth from front
		// to back, whatever the tilt.
		for(float slice = 0.0F; slice < 10.0F; slice += 1.0F)	//3d floor draw
		{
			double sliceCount = 10.0F;
			float sliceStart = (float)(front + slice * depthSpan / sliceCount);
			float sliceDepth = (float)(depthSpan / sliceCount);
			// With pointCount 0 this loop draws nothing, so the floor needs at least one point.
			for(float point = 0.0F; point < pointCount; point += 1.0F)
			{
				float x0 = point / pointCount;
				Vector3 corner1 = makeVec3(x0, 1.0F, sliceStart);
				float sliceEnd = sliceStart + sliceDepth;
				Vector3 corner2 = makeVec3(x0, 1.0F, sliceEnd);
				float x1 = x0 + 1.0F / pointCount;
				createPatch(corner1, corner2, makeVec3(x1, 1.0F, sliceEnd), makeVec3(x1, 1.0F, sliceStart), floorBlock);
			}
		}

		if(!isRadar) {	//not radar
			if(primaryFlags > 0) {
				// Five minor rows per major row, e.g. 4 major rows give 20 minor rows.
				float minorRows = rows * 5.0F;
				if((primaryFlags & 1) != 0) {
					float rowLimit = rows + 1.0F;
					for(float row = 0.0F; row < rowLimit; row += 1.0F) {
						// Each gridline is drawn as four equal segments rather than one long line.
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float x = part / 4;
							// When rows is 0 this divides by zero and y becomes NaN or infinite,
							// so heightScale must be at least 1 for gridlines to land in 0..1.
							float y = row / rows;
							emitSegment(makeVec3(x, y, back), makeVec3(x + 1.0F / 4, y, back), majorBlock);
						}
					}

					for(float row = 0.0F; row < rowLimit; row += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float z = depthSpan * part / 4 + front;
							float y = row / rows;
							emitSegment(makeVec3(0.0F, y, z), makeVec3(0.0F, y, z + depthSpan / 4), majorBlock);
						}
					}
				}

				if((primaryFlags & 2) != 0) {
					// every fifth minor line lies on a major line and is skipped
					float minorLimit = minorRows + 1.0F;
					for(float row = 0.0F; row < minorLimit; row += 1.0F) {
						// Rows 0, 5, 10 and so on coincide with major lines and are skipped so
						// they are not drawn twice.
						if((int)row % 5 != 0) {
							for(float part = 0.0F; part < 4; part += 1.0F) {
								float x = part / 4;
								float y = row / minorRows;
								emitSegment(makeVec3(x, y, back), makeVec3(x + 1.0F / 4, y, back), minorBlock);
							}
						}
					}

					for(float row = 0.0F; row < minorLimit; row += 1.0F) {
						if((int)row % 5 != 0) {
							for(float part = 0.0F; part < 4; part += 1.0F) {
								float z = depthSpan * part / 4 + front;
								float y = row / minorRows;
								emitSegment(makeVec3(0.0F, y, z), makeVec3(0.0F, y, z + depthSpan / 4), minorBlock);
							}
						}
					}
				}
			}

			if(rightSpinning && !tickMarksHidden) {
				// Value ticks stick out three pixels to the left of the plot, or to the right of x
				// = 1 when the chart is flipped.
				float tickStart = flipped ? 1.0F : -tickWidth;
				float tickEnd = flipped ? tickWidth + 1.0F : 0.0F;
				for(float row = 0.0F; row < rows + 1.0F; row += 1.0F) {
					float y = row / rows;
					emitSegment(makeVec3(tickStart, y, front), makeVec3(tickEnd, y, front), majorBlock);
				}
			}

			if(secondaryFlags > 0) {
				// Category axes of the second kind get two minor steps per column, other axes
				// five, e.g. 6 columns give 12 or 30 minor columns.
				float minorColumns = (series instanceof CategoryAxis2 ? 2.0F : 5.0F) * columns;
				// This whole block runs only when secondaryFlags is above zero, so this test is
				// always false here and firstColumn is always 0.
				float firstColumn = !rightSpinning && secondaryFlags == 0 ? 1 : 0;
				if((secondaryFlags & 1) != 0) {
					float columnLimit = columns + 1.0F;
					for(float column = firstColumn; column < columnLimit; column += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float y = part / 4;
							float x = column / columns;
							emitSegment(makeVec3(x, y, back), makeVec3(x, y + 1.0F / 4, back), seriesMajorBlock);
						}
					}

					for(float column = 0.0F; column < columnLimit; column += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float z = depthSpan * part / 4 + front;
							float x = column / columns;
							emitSegment(makeVec3(x, 1.0F, z), makeVec3(x, 1.0F, z + depthSpan / 4), seriesMajorBlock);
						}
					}
				}

				if((secondaryFlags & 2) != 0) {
					float minorLimit = minorColumns + 1.0F;
					for(float column = firstColumn; column < minorLimit; column += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float y = part / 4;
							float x = column / minorColumns;
							emitSegment(makeVec3(x, y, back), makeVec3(x, y + 1.0F / 4, back), seriesMinorBlock);
						}
					}

					for(float column = 0.0F; column < minorLimit; column += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float z = depthSpan * part / 4 + front;
							float x = column / minorColumns;
							emitSegment(makeVec3(x, 1.0F, z), makeVec3(x, 1.0F, z + depthSpan / 4), seriesMinorBlock);
						}
					}
				}
			}

			if(this.autoScale) {
				MajorTickMark tickMark = this.style != null ? this.style.majorTickMark : null;
				if(tickMark == null || !tickMark.none) {
					if(hasFrontTire) {
						for(float column = 0.0F; column < columns + 1.0F; column += 1.0F) {
							float x = column / columns;
							// Category ticks hang tickHeight below y = 0; tickHeight is three
							// pixels in unit space, e.g. a 300 pixel high area gives 0.01.
							emitSegment(makeVec3(x, 0.0F, front), makeVec3(x, 0.0F - tickHeight, front), seriesMajorBlock);
						}
					}

					if(hasRearTire) {
						for(float column = 0.0F; column < columns + 1.0F; column += 1.0F) {
							float x = column / columns;
							emitSegment(makeVec3(x, 1.0F, front), makeVec3(x, tickHeight + 1.0F, front), seriesMajorBlock);
						}
					}
				}
			}

			// For bar charts with negative minima the category axis line is left out, because the
			// zero line drawn below takes its place.
			if(this.autoScale && (!isBar || reversed || !(currentMin < 0.0F))) {
				emitSegment(makeVec3(0.0F, 1.0F, front), makeVec3(1.0F, 1.0F, front), seriesAxisBlock);
			}

			if(rightSpinning) {
				float x = flipped ? 1.0F : 0.0F;
				emitSegment(makeVec3(x, 0.0F, front), makeVec3(x, 1.0F, front), edgeBlock);
			}

			if(isBar && currentMin <= 0.0F) {
				// Maps the zero value into unit space; currentMin is negative or zero here, e.g.
				// min -10, end 10 and 4 rows give zeroY 0.75.
				float zeroY = currentMin / (currentEnd * rows) + 1.0F;
				emitSegment(makeVec3(0.0F, zeroY, front), makeVec3(1.0F, zeroY, front), axisBlock);
				// The second segment runs the zero line back into depth along the right side.
				emitSegment(makeVec3(1.0F, zeroY, back), makeVec3(1.0F, zeroY, front), axisBlock);
			}
			else if(reversed) {
				// Reversed charts put zero on the horizontal axis, e.g. max -20 with step 10 and 4
				// divisions gives zeroX 0.5.
				float zeroX = -(currentMax / (currentStep * divisions));
				emitSegment(makeVec3(zeroX, 0.0F, front), makeVec3(zeroX, 1.0F, front), axisBlock);
				emitSegment(makeVec3(zeroX, 0.0F, back), makeVec3(zeroX, 0.0F, front), axisBlock);
			}
		}
		else {	//is radar
			float left = renderBounds.getX();
			float top = renderBounds.getY();
			float width = renderBounds.getWidth();
			float height = renderBounds.getHeight();
			// The radius on the longer side is scaled down so rings stay circular in pixels, e.g.
			// 400 by 200 gives radiusX 0.25 and radiusY 0.5.
			float radiusX = (width == MathUtil.max(width, height) ? height / width : 1.0F) * 0.5F;
			float radiusY = (height == MathUtil.max(width, height) ? width / height : 1.0F) * 0.5F;
			GraphicsTypes.Path2 rings = canvas.getCurrentPath();
			GraphicsTypes.Path2 spokes = canvas.getCurrentPath();
			float nextRing;
			// Each ring is a polygon with one edge per division, and rows rings are drawn from the
			// inside out; the innermost starts one step from the centre.
			for(float ring = 0.0F; ring < rows; ring = nextRing) {
				nextRing = ring + 1.0F;
				float ringX = radiusX * nextRing / rows;
				float ringY = radiusY * nextRing / rows;
				for(float spoke = 0.0F; spoke < divisions; spoke += 1.0F) {
					// spokes start at the top and go round clockwise
					float spokeAngle = -1.5707964F + spoke / divisions * 6.2831855F;
					double fromAngle = spokeAngle;
					float fromX = (float)MathUtil.cos(fromAngle) * ringX + 0.5F;
					float fromY = (float)MathUtil.sin(fromAngle) * ringY + 0.5F;
					double toAngle = spokeAngle + 1.0F / divisions * 6.2831855F;
					float toX = (float)MathUtil.cos(toAngle) * ringX + 0.5F;
					float toY = (float)MathUtil.sin(toAngle) * ringY + 0.5F;
					float outerX = (float)MathUtil.cos(fromAngle) * radiusX + 0.5F;
					float outerY = (float)MathUtil.sin(fromAngle) * radiusY + 0.5F;
					rings.moveTo(fromX * width + left, fromY * height + top);
					rings.lineTo(toX * width + left, toY * height + top);
					// Spokes are added only during the first ring pass so each is drawn once, from
					// the centre to the outer radius.
					if(ring == 0.0F) {
						spokes.moveTo(0.5F * width + left, 0.5F * height + top);
						spokes.lineTo(outerX * width + left, outerY * height + top);
					}
				}
			}
			// Radar lines use three quarters of the given stroke width.
			canvas.setLineWidth(0.75F * strokeWidth);
			canvas.setStroke(majorBlock.xOffset);
			canvas.strokePath(rings);
			canvas.setStroke(edgeBlock.xOffset);
			canvas.strokePath(spokes);
		}
	}

	public boolean canEdit(ShapeGeometry shapeGeometry)
	{
		ChartSpace chartSpace = shapeGeometry != null ? shapeGeometry.chartSpace : null;
		Chart chart = chartSpace != null ? chartSpace.chart : null;
		ChartTitle title = chart != null ? chart.title : null;
		BoolValue overlay = title != null ? title.overlay : null;
		// Editing is allowed when there is no title, or when the title overlays the chart.
		return overlay != null && overlay.value || title == null;
	}

	public boolean isVisible(ShapeGeometry shapeGeometry)
	{
		ChartSpace chartSpace = shapeGeometry != null ? shapeGeometry.chartSpace : null;
		Chart chart = chartSpace != null ? chartSpace.chart : null;
		LegendElement legend = chart != null ? chart.legend : null;
		BoolValue overlay = legend != null ? legend.overlay : null;
		// The legend counts as visible only when it exists and its overlay flag is set; a missing
		// flag gives false.
		return overlay != null ? overlay.value : false;
	}

	/**
	 * Returns the shape properties of any element type that carries them, and null for all others,
	 * including null.
	 */
	public ShapeProperties getRenderable(ChartElement chartElement_)
	{
		return chartElement_ instanceof SeriesBase ? ((SeriesBase)chartElement_).spPr : (chartElement_ instanceof CategoryAxis2 ? ((CategoryAxis2)chartElement_).shapeProperties : (chartElement_ instanceof CategoryAxis ? ((CategoryAxis)chartElement_).shapeProperties : (chartElement_ instanceof Axis ? ((Axis)chartElement_).shapeProperties : (chartElement_ instanceof ChartSpace ? ((ChartSpace)chartElement_).shapeProperties : (chartElement_ instanceof DataPoint2 ? ((DataPoint2)chartElement_).shapeProperties : (chartElement_ instanceof PlotArea ? ((PlotArea)chartElement_).shapeProperties : (chartElement_ instanceof ShapeHolder3 ? ((ShapeHolder3)chartElement_).shapeProperties : (chartElement_ instanceof ShapeWrapper2 ? ((ShapeWrapper2)chartElement_).shapeProperties : (chartElement_ instanceof Marker2 ? ((Marker2)chartElement_).shapeProperties : (chartElement_ instanceof SeriesFormat ? ((SeriesFormat)chartElement_).shapeProperties : (chartElement_ instanceof ShapePropertiesHolder ? ((ShapePropertiesHolder)chartElement_).shapeProperties : null)))))))))));
	}

	public ChartRenderer()
	{
		super();
		values = null;
		bounds = new GraphicsTypes.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
		angle = 0.0F;
		angleOffset = 0.0F;
		gap = 0.0F;
		maxValue = 0.0F;
		padding2 = 0.0F;
		step = 0.0F;
		axisMax = 0.0F;
		axisScale = 0.0F;
		ascent = 0.0F;
		minValue = 0.0F;
		valueRange = 0.0F;
		endValue = 0.0F;
		axisMaxima = null;
		heightScale = 0.0F;
		depth = 0.0F;
		hidden = false;
		hasLeftTire = false;
		flipped = false;
		hasFrontTire = false;
		hasRearTire = false;
		seriesCount = 0;
		pointCount = 0;
		autoScale = false;
		rightSpinning = false;
		padding = 0.0F;
		minSize = 0.0F;
		footerOffset = 0.0F;
		thickness = 0.0F;
		stacked = false;
		normalized = false;
		reversed = false;
		reverseOrder = false;
		mirrored = false;
		// The font size starts at 72 and every level starts at 1; all other numbers start at zero.
		fontSize = 72.0F;
		series = null;
		style = null;
		contentBounds = new GraphicsTypes.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
		mode = 0;
		plotPoints = null;
		labelBounds = null;
		labelNodes = null;
		indexBuffer = null;
		clipped = false;
		level = 1;
		fallbackScale = 0.0F;
		indices = null;
		sliceIds = null;
		startAngle = 0.0F;
		elapsed = 0.0F;
		animating = false;
		cachedBounds = new GraphicsTypes.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
		points = null;
		tilt = 0.0F;
		labelValues = null;
		labelCount = 0;
		angleLocked = false;
		axisOneData = null;
		axisTwoData = null;
		anchors = null;
	}

	public static float length(Vector3 vector)
	{
		// Euclidean length of the vector.
		return (float)MathUtil.sqrt((float)MathUtil.pow((double)vector.x, 2.000000D) + (float)MathUtil.pow((double)vector.y, 2.000000D)
			+ (float)MathUtil.pow((double)vector.z, 2.000000D));
	}

	// Packs components in 0..1 into one int, 8 bits each, red in the highest byte and alpha in the lowest.
	public static int packColor(float red, float green, float blue, float alpha)
	{
		char b2 = 0;
		char b3 = 0;
		char b4 = 0;
		char b1 = 0;
		// Red, green and blue are clamped to 0..1 but alpha is not, so an alpha outside 0..1 wraps
		// through the low byte mask.
		if(red < 0.0F) red = 0.0F;
		if(green < 0.0F) green = 0.0F;
		if(blue < 0.0F) blue = 0.0F;
		if(red > 1.0F) red = 1.0F;
		if(green > 1.0F) green = 1.0F;
		if(blue > 1.0F) blue = 1.0F;
		// Values are truncated, not rounded, so 0.5 gives 127.
		b2 = (char)(int)(255.000000D * red);
		b3 = (char)(int)(255.000000D * green);
		b4 = (char)(int)(255.000000D * blue);
		b1 = (char)(int)(255.000000D * alpha);
		// For example 0.3 grey with full alpha becomes 0x4C4C4CFF.
		return (b4 & 255) << 8 | (b3 & 255) << 16 | (b2 & 255) << 24 | b1 & 255;
	}

	// Splits the text after each occurrence of the character; the separator stays at the end of its piece.
	public static ObjectVector splitBy(TextString chars, char character)
	{
		ObjectVector list = null;
		int totalLength = BinaryIo.length(chars);
		list = BinaryIo.createCleared();
		int index = 0;
		int pos = 0;
		// After a split the index restarts at 0, so the character right after a separator is
		// tested too; two separators in a row give two pieces.
		while(pos + index < totalLength)
		{
			if(BinaryIo.charAt(chars, pos + index) == character)
			{
				int nameLength = index + 1;
				TextString curchars = chars.substringInRange(new TextRange(pos, nameLength));
				BinaryIo.insertItem(list, curchars, true);
				pos += nameLength;
				index = 0;
				continue;
			}
			index++;
		}
		// The remainder after the last separator is always added, so empty text or text ending in
		// a separator still yields a final piece.
		BinaryIo.insertItem(list, chars.substringInRange(new TextRange(pos, totalLength - pos)), true);
		return list;
	}

	public static PointF2 makeVec2(float x, float y) {
		return (PointF2) new PointF2(x, y).asSelf();
	}

	public static Vector3 makeVec3(float x, float y, float z) {
		return (Vector3)(new Vector3(x, y, z)).asSelf();
	}

	public static Vector3 subtract(Vector3 vector1, Vector3 vector2)
	{
		// A null second vector counts as zero, so the first is returned as a new copy.
		float x = vector1.x - (vector2 != null ? vector2.x : 0.0F);
		float y = vector1.y - (vector2 != null ? vector2.y : 0.0F);
		float z = vector1.z - (vector2 != null ? vector2.z : 0.0F);
		return (Vector3)(new Vector3(x, y, z)).asSelf();
	}

	// Selection sort by value, ascending; each count moves with its value.
	public static void sortByValue(ChartValueList chartValueList_)
	{
		int size = chartValueList_.getSize();
		// The swap runs even when the minimum is already at i, which then writes the same value
		// and count back.
		for(int i = 0; i < size; i++)
		{
			double mini = chartValueList_.getValue(i);
			int index = i, minIndex = index;
			for(; index < size; index++)
			{
				double tt = chartValueList_.getValue(index);
				if(tt < mini)
				{
					minIndex = index;
					mini = tt;
				}
			}

			double current = chartValueList_.getValue(i);
			int tc = chartValueList_.getCount(i);
			chartValueList_.setValueAndCount(i, mini, chartValueList_.getCount(minIndex));
			chartValueList_.setValueAndCount(minIndex, current, tc);
		}
	}

	public static void clearFloats(float[] values, int amount)
	{
		for(int i = 0; i < amount; i++)
			values[i] = 0.0F;
	}

	public static ObjectVector getLabelFor(SeriesBase chartSeries_)
	{
		ObjectVector numbers_ = null;
		NumericSeries numericSeries_ = null;
		if(chartSeries_ instanceof LineSeries)
			numericSeries_ = ((LineSeries)chartSeries_).yValues;
		else if(chartSeries_ instanceof BubbleSeries)
			numericSeries_ = ((BubbleSeries)chartSeries_).yValues;
		if(numericSeries_ != null && numericSeries_.numRef != null && numericSeries_.numRef.numCache != null)
			numbers_ = numericSeries_.numRef.numCache.children5;
		return numbers_;
	}

	public static Vector3 normalize(Vector3 vector)
	{
		float length = length(vector);
		// A zero length vector divides by zero and gives NaN components.
		float x = vector.x / length;
		float y = vector.y / length;
		float z = vector.z / length;
		return (Vector3)(new Vector3(x, y, z)).asSelf();
	}

	public static Vector3 cross(Vector3 vector1, Vector3 vector2)
	{
		// Right-handed cross product, e.g. x by y gives z.
		float x = vector1.y * vector2.z - vector1.z * vector2.y;
		float y = vector1.z * vector2.x - vector1.x * vector2.z;
		float z = vector1.x * vector2.y - vector1.y * vector2.x;
		return (Vector3)(new Vector3(x, y, z)).asSelf();
	}

    /**
     * True when the item's count is outside 1..16 and 33..40; any other count, including zero or a
     * negative one, counts as excluded.
     */
    public static boolean isExcludedKind(ShapeGeometry item) {
        int tag = item.getCount();
        return tag != 1 && tag != 2 && tag != 3 && tag != 4 && tag != 5 && tag != 6 && tag != 7 && tag != 8 && tag != 9 && tag != 10 && tag != 11 && tag != 12 && tag != 13 && tag != 14 && tag != 15 && tag != 16 && tag != 33 && tag != 34 && tag != 35 && tag != 36 && tag != 37 && tag != 38 && tag != 39 && tag != 40;
    }

    public double niceTickStep(double min, double max) {
        double tick = (max - min) / 10.0d;
        // Takes the smallest of three candidate steps, each at least a tenth of the range: a power
        // of ten, half a power of ten and a fifth of a power of ten. For min 0 and max 37, tick is
        // 3.7, and the candidates are 10, 5 and 5, so the step is 5. A zero or negative range
        // gives log10 of a non-positive value, so the result is not a usable step.
        return MathUtil.min(MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick))), MathUtil.min(MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick * 2.0d))) / 2.0d, MathUtil.pow(10.0d, MathUtil.ceil(MathUtil.log10(tick * 5.0d))) / 5.0d));
    }

    /**
     * Divides v by the power of ten named by the series' built-in display unit. For "thousands",
     * 2500 becomes 2.5. With no series, no display units, no built-in unit or no unit name, v is
     * returned unchanged.
     */
    public double scaleForUnit(Axis series1, double v) {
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
            unit = builtIn.valueText;
        }
        if (unit != null) {
            // An unrecognised unit name leaves the scale at zero, so v is multiplied by 10^0 and
            // stays the same.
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
     * Reads the numeric text of the slot at idx. A missing slot reads as "0", so gaps in the list
     * add zeros and do not stop the caller.
     */
    public float valueAt(ObjectVector list, int idx) {
        CategoryFormat point = (CategoryFormat) BinaryIo.itemAt((ObjectList) list, idx);
        TextString zero = new TextString("0");
        return (point != null ? point.sourceRef.value : zero).floatValue();
    }

    // Draws one pie slice from startAngle and returns the angle where it ends.
    public float drawSlice(GraphicsTypes.Canvas2 canvas, int index, float value, float total, float startAngle,
            float centerX, float centerY, float radius, ObjectVector pointStyles, ShapeGeometry chartItem,
            ChartContainer cell, TextShapeHandler parser, boolean clockwise) {
        float endAngle;
        // Zero, negative and the int-max sentinel values draw nothing and return startAngle, so
        // the next slice starts where this one would have started.
        if (value > 0.0F && value != 2.1474836E09F) {
            // The slice sweeps its share of a full turn: value 25 of total 100 gives about 1.571
            // radians. The sign of the sweep sets the direction. A zero total makes the sweep
            // infinite.
            endAngle = clockwise ? startAngle + (float) (value * 6.28318530717958 / total) : startAngle - (float) (value * 6.28318530717958 / total);
            DataMarker fill = buildStyle((DataPoint2) BinaryIo.itemAt((ObjectList) pointStyles, index), chartItem, styleIndexOf(index, parser, cell));
            GraphicsTypes.Path2 path = canvas.getCurrentPath();
            path.moveTo(centerX, centerY);
            path.arcTo(centerX, centerY, radius, startAngle, endAngle - startAngle);
            path.close();
            // kind 1 is a solid fill, kind 2 a vertical gradient across the pie
            if (fill.kind == 1) {
                canvas.setFill(fill.xOffset);
                canvas.fillPath(path);
            } else if (fill.kind == 2) {
                canvas.setPattern(buildColorRamp(canvas, fill.data, 1.0F), new GraphicsTypes.Size(0.0F, centerY + radius), new GraphicsTypes.Size(0.0F, centerY - radius));
                canvas.fillPath(path);
                canvas.save();
            }
            // The outline is stroked after the fill so it stays on top, and it is drawn for every
            // fill kind.
            canvas.setStroke(fill.yOffset);
            canvas.strokePath(path);
            if (fill != null) {
                fill.release();
            }
        } else {
            endAngle = startAngle;
        }
        return endAngle;
    }

    // Measures the space the category labels need, rotating them when they do not fit.
    public float measureCategoryLabels(GraphicsTypes.Canvas2 canvas, ShapeGeometry chartItem, ChartContainer cell, float available, float extent) {
        boolean scatter = cell instanceof ScatterChart;
        // Line and ChartTypeBase2 data count as bar-like here. Only non-reversed, non-scatter,
        // non-bar-like data places labels between ticks, which gives one slot per interval rather
        // than one per tick.
        int barLike = !(cell instanceof LineChart) && !(cell instanceof ChartTypeBase2) ? 0 : 1;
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
        // Ticks outnumber intervals by one. With scale 4, tick-based labels need 5 slots and
        // between-tick labels need 4.
        float slots = betweenTicks == 0 ? scale + 1.0F : scale;
        // With a skip factor of 2 and 5 slots, only 2.5 labels show, and the loop below covers
        // indexes 0 to 2.
        float shown = slots / skip;
        GraphicsTypes.Dimensions dims = buildTextBlock(!reversed ? series : style, canvas, chartItem, cell, extent, false);
        if (labelValues != null) {
            int widest;
            if (betweenTicks != 0 && !clipped) {
                widest = 0;
                // level only ever grows here, so it keeps the largest line count seen across
                // calls. widest is the first label that reached that count in this call.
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
                while (true) {
                    // When reverseOrder is set, labels are measured from the last slot back to the
                    // first. The decremented limit is a local copy, so the loop bound is
                    // unchanged.
                    int limit = (int) slots;
                    if (i >= limit) {
                        break;
                    }
                    int index;
                    if (reverseOrder) {
                        limit--;
                        index = limit - i;
                    } else {
                        index = i;
                    }
                    TextString text = resolveLineFont(chartItem, cell, !reversed, start, interval, index);
                    GraphicsTypes.Point2 metrics = canvas.measureText(text, dims);
                    // A text that measures zero wide falls back to fallbackScale per character.
                    float width = metrics.getX() == 0.0F ? fallbackScale * BinaryIo.lengthOf(text) : metrics.getX();
                    if (text != null) {
                        text.release();
                    }
                    maxWidth = MathUtil.max(maxWidth, width);
                    // Only every skip-th label is measured, matching the labels that are actually
                    // shown.
                    i += (int) skip;
                }
            } else {
                maxWidth = 0.0F;
            }
            if (widest < labelCount) {
                float lineHeight = canvas.measureText((TextString) BinaryIo.itemAt((ObjectList) labelValues[widest], 0), dims)
                        .getY();
                if (lineHeight == 0.0F) {
                    // A zero-height measurement falls back to a 9-unit line, so the result never
                    // collapses to zero while level is above zero.
                    lineHeight = 9.0F;
                }
                // The unrotated height is one line for each line of the tallest label.
                float result = lineHeight * level;
                angle = 0.0F;
                if (clipped) {
                    ChartElement axis = series;
                    boolean isBar = axis instanceof CategoryAxis;
                    RotatedFill rotation = null;
                    TextBody7 textBody;
                    if (isBar) {
                        CategoryAxis barShape = (CategoryAxis) axis;
                        if (barShape != null) {
                            textBody = barShape.textProperties;
                        } else {
                            textBody = null;
                        }
                    } else if (axis instanceof CategoryAxis2) {
                        CategoryAxis2 lineShape = (CategoryAxis2) axis;
                        if (lineShape != null) {
                            textBody = lineShape.textProperties;
                        } else {
                            textBody = null;
                        }
                    } else if (axis instanceof Axis) {
                        Axis valueSeries = (Axis) axis;
                        if (valueSeries != null) {
                            textBody = valueSeries.textProperties;
                        } else {
                            textBody = null;
                        }
                    } else {
                        textBody = null;
                    }
                    if (textBody != null) {
                        rotation = textBody.bodyProperties;
                    }
                    // rotation is given in 60000ths of a degree
                    int rawRotation;
                    if (rotation != null) {
                        rawRotation = rotation.rotation;
                    } else {
                        rawRotation = 0;
                    }
                    float degrees;
                    // Zero rotation and -60,000,000 (-1000 degrees) both fall through to the
                    // automatic angle.
                    if (rawRotation != 0 && (degrees = rawRotation) != -6E07F) {
                        // Converts to radians. For example, -2,700,000 is -45 degrees, which is
                        // about -0.785 radians.
                        float radians = (float) (degrees / 60000.0F * 1.0 / 360.0 * 6.28318530717958);
                        // An explicit rotation only replaces the current angle when it is steeper.
                        // angleLocked makes later calls without an explicit rotation use vertical
                        // labels.
                        if (MathUtil.abs(radians) > MathUtil.abs(angle)) {
                            angle = radians;
                        }
                        angleLocked = true;
                    } else {
                        // The automatic angle tilts labels just far enough that the widest one
                        // fits the space of skip slots. Once locked, the labels are vertical
                        // (-π/2).
                        angle = !angleLocked ? -(float) MathUtil.atan(maxWidth / (available * skip)) : -1.5707964F;
                    }
                    // The rotated label's vertical footprint. At -π/2 it equals maxWidth, and at 0
                    // it equals lineHeight times level.
                    result = (float) (lineHeight * MathUtil.cos(-angle) + maxWidth * MathUtil.sin(-angle));
                }
                return result;
            }
        }
        return 0.0F;
    }

    public float measureSeries(GraphicsTypes.Canvas2 canvas, ShapeGeometry chartItem, ChartContainer cell, ChartElement shape, int axisIndex) {
        float result;
        if ((shape instanceof CategoryAxis) || (shape instanceof CategoryAxis2)) {
            GraphicsTypes.Dimensions dims = buildTextBlock(shape, canvas, chartItem, cell, this.angleOffset, false);
            // Every step5-th label is measured so the width matches the labels that will be shown.
            // A scale factor below 1 truncates to 0, and the loops below then never advance.
            int step5 = (int) getScaleFactor();
            float max = 0.0f;
            NumFormat numberFormat;
            ChartElement axis = this.series;
            if (axis instanceof CategoryAxis2) {
                CategoryAxis2 lineShape = (CategoryAxis2) axis;
                if (lineShape != null) {
                    numberFormat = lineShape.numberFormat;
                } else {
                    numberFormat = null;
                }
            } else if (axis instanceof Axis) {
                Axis valueSeries = (Axis) axis;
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
                    SeriesBase node = (SeriesBase) BinaryIo.itemAt2(nodes, i);
                    if (node != null) {
                        StringReference categories = null;
                        NumRef values2 = null;
                        if ((node instanceof LineSeries) || (node instanceof BubbleSeries)) {
                            LineSeries lineSeries = (LineSeries) node;
                            MultiSeriesText seriesNode = null;
                            if (lineSeries != null) {
                                seriesNode = lineSeries.xValues;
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
                        // Category text is measured when there are no numbers to format. When a
                        // series has no category strings, the generated labels 1..pointCount are
                        // measured instead.
                        if (values2 == null && numberFormat == null) {
                            if (categories != null) {
                                ObjectVector idxs = categories.strCache.points;
                                for (int i2 = 0; i2 < BinaryIo.countOf((ObjectList) idxs); i2 += step5) {
                                    IndexedRef point = (IndexedRef) BinaryIo.itemAt((ObjectList) idxs, i2);
                                    if (point != null) {
                                        TextString text = point.ref.value;
                                        if (text != null) {
                                            max = MathUtil.max(max, measure(canvas, text, dims).getX());
                                        }
                                    }
                                }
                            } else {
                                for (int i3 = 0; i3 < this.pointCount; i3 += step5) {
                                    TextString text2 = createLabel(i3 + 1, null);
                                    if (text2 != null) {
                                        max = MathUtil.max(max, measure(canvas, text2, dims).getX());
                                    }
                                }
                            }
                        } else {
                            NumData cache = null;
                            if (values2 != null) {
                                cache = values2.numCache;
                            }
                            ObjectVector values3 = null;
                            if (cache != null) {
                                values3 = cache.children5;
                            }
                            TextProps brush;
                            if (cache != null) {
                                brush = cache.formatCode;
                            } else {
                                brush = null;
                            }
                            TextString formatCode = null;
                            // The axis's number format takes priority over the format code stored
                            // in the value cache.
                            if (numberFormat != null) {
                                if (numberFormat != null) {
                                    formatCode = numberFormat.formatCode;
                                }
                            } else if (brush != null) {
                                formatCode = brush.valueNode;
                            }
                            for (int i4 = 0; i4 < BinaryIo.countOf((ObjectList) values3); i4 += step5) {
                                CategoryFormat point2 = (CategoryFormat) BinaryIo.itemAt((ObjectList) values3, i4);
                                if (point2 != null) {
                                    TextString value = point2.sourceRef.value;
                                    TextString label = value != null ? createLabel(value.doubleValue(), formatCode) : null;
                                    if (value != null) {
                                        max = MathUtil.max(max, measure(canvas, label, dims).getX());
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
        } else if (!(shape instanceof Axis)) {
            result = 0.0f;
        } else {
            GraphicsTypes.Dimensions dims2 = buildTextBlock(shape, canvas, chartItem, cell, this.angleOffset, false);
            Axis series2 = this.style;
            NumFormat format = null;
            if (series2 != null) {
                format = series2.numberFormat;
            }
            TextString axisBase = null;
            if (format != null) {
                axisBase = format.formatCode;
            }
            float measured = 0.0f;
            // Walks the value axis from its start to its limit one step at a time, measuring each
            // formatted tick after the display-unit scaling. If the limit equals the start,
            // nothing is measured and the result is 0. A zero or negative delta never reaches the
            // limit.
            float cursor = !this.reversed ? this.minValue : this.maxValue;
            float delta = !this.reversed ? this.endValue : this.step;
            float limit = !this.reversed ? this.axisMaxima[axisIndex] : this.axisMax;
            if (limit != cursor) {
                while (cursor <= limit) {
                    TextString axisText = createLabel(scaleForUnit(this.style, cursor), axisBase);
                    measured = MathUtil.max(measured, measure(canvas, axisText, dims2).getX());
                    if (axisText != null) {
                        axisText.release();
                    }
                    cursor += delta;
                }
            }
            result = measured;
        }
        // Axis axes of SurfaceChartBase that are not Surface3DChart report no width.
        return !(cell instanceof Surface3DChart) && cell instanceof SurfaceChartBase && shape instanceof Axis ? 0.0f : result;
    }

    public float clampedRange(ShapeGeometry chartItem, ChartContainer cell, float minimum, float maximum) {
        ObjectVector nonEmpty = getTitleFont(chartItem);
        ObjectVector nonEmpty2 = cell.entries;
        // Keeps the lower bound only for a single chart with a single entry that is neither
        // stacked nor normalized, or whenever the minimum is negative. Otherwise the axis starts
        // at zero. A positive minimum is also dropped when the range exceeds it, as in 10..25.
        return (((this.stacked || this.normalized || BinaryIo.countOf((ObjectList) nonEmpty) != 1 || BinaryIo.countOf((ObjectList) nonEmpty2) != 1) || (minimum > 0.0f && maximum - minimum > minimum)) && !(minimum < 0.0f)) ? 0.0f : minimum;
    }

    public float scaledValueOf(EffectBase effect) {
        if (effect != null) {
            TextString value = null;
            if (effect != null) {
                value = effect.valueText;
            }
            if (value != null) {
                // Integer text is stored in units of 1e-5, so 50000 gives 0.5. A missing value
                // gives -1.
                return ((float) value.intValue()) * 1.0E-5f;
            }
        }
        return -1.0f;
    }

    public float valueOrOverride(ChartElement shape, float fallback) {
        Axis series1;
        PlainElementV majorUnit = null;
        if (shape instanceof Axis) {
            ChartElement shape2 = shape;
            if (shape2 != null) {
                series1 = (Axis) shape2;
            } else {
                series1 = null;
            }
            if (series1 != null) {
                majorUnit = series1.majorUnit;
            }
        }
        if (majorUnit != null) {
            // An explicit major unit on an Axis replaces the fallback.
            fallback = majorUnit.valueText.floatValue();
        }
        return fallback;
    }

    public float labelWidthOf(ChartElement element, GraphicsTypes.Canvas2 canvas, ShapeGeometry host, ChartContainer shape, float extent) {
        // Returns the height, not the width, of a sample text in the element's text style.
        return measure(canvas, new TextString("LABEL"), buildTextBlock(element, canvas, host, shape, extent, false)).getY();
    }

    /**
     * Mode 0 lowers seed by the largest minus error value, and mode 1 raises it by the largest
     * plus error value. Both are measured from the seed, not from each point's value. Any other
     * mode returns seed unchanged.
     */
    public float accumulateExtent(ChartContainer shape, int mode, float seed) {
        ObjectVector nodes;
        if (shape != null) {
            nodes = shape.entries;
        } else {
            nodes = null;
        }
        int kept = BinaryIo.countOf((ObjectList) nodes);
        float acc = seed;
        for (int i = 0; i < kept; i++) {
            SeriesBase node = (SeriesBase) BinaryIo.itemAt2(nodes, i);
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
                NumData cache = null;
                if (source != null) {
                    cache = source.numCache;
                }
                ObjectVector slots = null;
                if (cache != null) {
                    slots = cache.children5;
                }
                int points = BinaryIo.countOf((ObjectList) slots);
                for (int i2 = 0; i2 < points; i2++) {
                    CategoryFormat point = (CategoryFormat) BinaryIo.itemAt2(slots, i2);
                    DataNode metric = null;
                    if (point != null) {
                        metric = point.sourceRef;
                    }
                    // Every slot in the error-bar cache must be present with a value. A null here
                    // is dereferenced.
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

    public float extremeValue(ChartContainer shape, boolean raw, int mode) {
        // Starts from ±int max, so a chart with no values returns that sentinel. Mode 0 finds the
        // minimum and any other mode the maximum.
        float result = mode == 0 ? 2.14748365E9f : -2.14748365E9f;
        boolean barLike = (shape instanceof LineChart) || (shape instanceof ChartTypeBase2);
        if (barLike) {
            ObjectVector lines2 = shape.entries;
            int i = 0;
            while (i < BinaryIo.countOf((ObjectList) lines2)) {
                SeriesBase line2 = (SeriesBase) BinaryIo.itemAt((ObjectList) lines2, i);
                ObjectVector labels = getLabelFor(line2);
                if (labels != null) {
                    int j = 0;
                    while (j < BinaryIo.countOf((ObjectList) labels)) {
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
                // Stacked charts take the extremes of per-point column totals: the baseline for
                // the minimum and the sums for the maximum. Both arrays must hold at least
                // pointCount entries.
                float[] baseline = mode == 0 ? computeBaseline(shape) : sumValues(shape);
                for (int i2 = 0; i2 < this.pointCount; i2++) {
                    result = mode == 0 ? MathUtil.min(result, baseline[i2]) : MathUtil.max(result, baseline[i2]);
                }
            } else if (this.normalized) {
                // Normalized charts always span 0 to 1.
                result = mode != 0 ? 1.0f : 0.0f;
            } else {
                ObjectVector lines = shape.entries;
                if (lines != null) {
                    int count = BinaryIo.countOf((ObjectList) lines);
                    for (int i3 = 0; i3 < count; i3++) {
                        SeriesBase line = (SeriesBase) BinaryIo.itemAt2(lines, i3);
                        for (int j2 = 0; j2 < this.pointCount; j2++) {
                            float value2 = (float) getPointValue(line, j2);
                            // The int-max value marks the end of a series' data, so the rest of
                            // that series is skipped.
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

    public int styleIndexOf(int offset, TextShapeHandler parser, ChartContainer shape) {
        if (parser != null) {
            // Style indexes are shifted by 4 before lookup. Without a parser, -256 is returned.
            return AnimationBase.resolveStyle(offset + 4, parser, shape.extra);
        }
        return -256;
    }

    public int combinedFlagMask(ObjectVector shape) {
        int mask = 0;
        int i = 0;
        while (i < BinaryIo.countOf((ObjectList) shape)) {
            DataLabel entry = (DataLabel) BinaryIo.itemAt((ObjectList) shape, i);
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
                // Each deleted entry sets the bit for its index. The index must stay below 32,
                // because Java masks the shift count, so index 33 would set bit 1.
                mask |= 1 << value;
            }
            i++;
        }
        return mask;
    }

	// Sets one bit per (plot axis, run entry) pair whose axis ids match.
	public int matchingRunMask(ShapeGeometry shapeGeometry, ObjectVector seriesRunList, boolean hasCrossings) {
		int entryCount = BinaryIo.countOf((ObjectList) seriesRunList);
		ChartSpace chartSpace = shapeGeometry.chartSpace;
		Chart chart = chartSpace != null ? chartSpace.chart : (Chart) null;
		PlotArea plotArea = chart != null ? chart.plotArea : (PlotArea) null;
		ObjectVector plotAxes = plotArea != null ? plotArea.axes : null;
		int result = 0;
		// With no chart space, chart, plot area or axis list, the axis count is taken from a null
		// list and the loop is skipped, leaving an empty mask.
		int axisCount = BinaryIo.countOf((ObjectList) plotAxes);
		for (int gi = 0; gi < axisCount; ++gi) {
			ChartElement axis = (ChartElement) BinaryIo.itemAt2(plotAxes, gi);
			IntValue axisIdVal = null;
			if (axis instanceof CategoryAxis) {
				CategoryAxis ca = (CategoryAxis) axis;
				IntValue idRef = ca != null ? ca.axisId : (IntValue) null;
				axisIdVal = idRef;
			} else if (axis instanceof CategoryAxis2) {
				CategoryAxis2 ca2 = (CategoryAxis2) axis;
				IntValue idRef = ca2 != null ? ca2.axisId : (IntValue) null;
				axisIdVal = idRef;
			} else if (axis instanceof Axis) {
				Axis baseAxis = (Axis) axis;
				IntValue idRef = baseAxis != null ? baseAxis.axisId : (IntValue) null;
				axisIdVal = idRef;
			}
			if (axisIdVal != null) {
				int axisId = axisIdVal.value;
				int runCount = BinaryIo.countOf((ObjectList) seriesRunList);
				for (int li = 0; li < runCount; ++li) {
					ChartContainer runEntry = (ChartContainer) BinaryIo.itemAt2(seriesRunList, li);
					ObjectList entries = runEntry != null ? (ObjectList) runEntry.items : (ObjectList) null;
					// The axis id is read from slot 0 of the run entry when hasCrossings is set
					// and from slot 1 otherwise. A missing value reads as 0, so an axis whose id
					// is 0 matches entries that have no value in that slot.
					IntValue intVal = (IntValue) BinaryIo.itemAt(entries, !hasCrossings ? 1 : 0);
					int slotValue = intVal != null ? intVal.value : 0;
					if (slotValue == axisId) {
						// Each axis takes a block of entryCount bits and run entry li is bit li
						// within it, so axis gi, entry li maps to bit gi * entryCount + li. With 3
						// entries, axis 1 and entry 2 set bit 5. An int holds only 32 bits, so any
						// index of 32 or more is left out of the mask.
						if (gi * entryCount + li < 32) {
							result |= 1 << gi * entryCount + li;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns a packed colour. An sRGB value wins over a scheme colour, and a
	 * system colour is used only when neither of those is set. If none applies, defaultColor is
	 * returned unchanged.
	 */
	public int resolveColor(ShapeGeometry shapeGeometry, ColorChoice2 colorChoice, int defaultColor) {
		int result = defaultColor;
		if (colorChoice != null) {
			SrgbColor srgbColor = colorChoice.srgbColor;
			SchemeColor2 schemeColor = colorChoice.schemeColor;
			if (srgbColor != null) {
				result = applyColorModifiers(srgbColor, srgbColor.rgb);
			} else if (schemeColor != null) {
				TextString schemeName = schemeColor.valueText;
				RefCounted parentLink = shapeGeometry.parent;
				if (parentLink != null) {
					RefCounted linkObj = parentLink;
					// A Group is skipped by one level so that a shape inside a group resolves
					// against the slide, table or document that holds the group.
					if (linkObj instanceof Group) {
						linkObj = ((Group) linkObj).parent;
					}
					if (linkObj instanceof ShapeGroup4) {
						ShapeGroup4 slideView = (ShapeGroup4) linkObj;
						PresentationPart2 part = slideView != null ? slideView.shapeData : (PresentationPart2) null;
						if (part != null) {
							SlideContext slideCtx = new SlideContext(part);
							slideCtx.setNotes(slideView.context);
							PresentationPart2 presPart = slideCtx.getSource();
							XmlElement colorMap = presPart.getColorMap();
							if (shapeGeometry.packageWriter != null) {
								if (presPart.part != null) {
									result = AnimationBase.resolveColorRef(shapeGeometry.packageWriter, schemeName, null, colorMap, slideCtx);
								}
							} else {
								PackageWriter shimStore = slideCtx.getRelationshipStore();
								if (presPart.part != null) {
									result = AnimationBase.resolveColorRef(shimStore, schemeName, null, colorMap, slideCtx);
								}
							}
							// The slide context is created for this lookup alone and is released
							// here on both branches, whether or not a binding was resolved.
							slideCtx.release();
						}
					} else if (linkObj instanceof DrawingAnchor4) {
						OwnedChildLink tableView = (OwnedChildLink) linkObj;
						CellGrid cellGrid = (CellGrid) (tableView != null ? tableView.owner : null);
						TextBodyShape editSession = cellGrid != null ? cellGrid.editSession : null;
						TableStyleProvider tfp = (TableStyleProvider) (editSession != null ? editSession.listHolder : null);
						WorkbookPart table = tfp != null ? tfp.table : null;
						if (table != null) {
							HyperlinkHandler colorMap2 = new HyperlinkHandler(table);
							result = AnimationBase.resolveColorRef(table, schemeName, null, null, colorMap2);
							colorMap2.release();
						}
					} else if (linkObj instanceof ShapeObject) {
						ScoreItem cursor = ((ScoreItem) linkObj).getParentLink();
						int depth = 0;
						// Walk up the parent chain to the enclosing document editor, giving up after a few steps.
						while (cursor != null && !(cursor instanceof DocumentEditor2)) {
							cursor = cursor.getParentLink();
							if (++depth > 10) {
								break;
							}
						}
						TextDocument textDoc = cursor instanceof DocumentEditor2 ? ((DocumentEditor2) cursor).getTextDocument() : null;
						ListFormatHolder listStore = (ListFormatHolder) (textDoc != null ? textDoc.listHolder : null);
						DocumentEditor listFormat2 = listStore != null ? listStore.listFormat : null;
						if (listFormat2 != null) {
							result = AnimationBase.resolveColorRef(listFormat2, schemeName, null, null, new WordDocumentPart(listFormat2));
						}
					}
				}
				// Scheme colour modifiers are applied to whatever colour was resolved. When no
				// owner could be found, they apply to the default colour instead.
				result = applyColorModifiers(schemeColor, result);
			} else if (colorChoice != null) {
				SystemColor sysColor = colorChoice.sysColor;
				if (sysColor != null) {
					TextString systemColor2 = sysColor != null ? sysColor.lastColor : null;
					int parsed = DrawingUtils.parseColor(systemColor2, result);
					result = applyColorModifiers(sysColor, parsed);
				}
			}
		}
		return result;
	}

	public int resolveSizeFromStyle(ShapeGeometry shapeGeometry, ChartElement chartElement) {
		int result = getTextColor(shapeGeometry);
		Font props = getStateInfo(chartElement);
		Fallback solidFill = props != null ? props.fill : null;
		if (solidFill != null) {
			// A solid fill in the run properties replaces the computed value. When that fill
			// resolves to nothing, 255 is the fallback.
			int color = resolveColor(shapeGeometry, solidFill, 255);
			result = color;
		}
		return result;
	}

	public int resolvePointSize(ShapeGeometry shapeGeometry, ChartElement chartElement, float scale, boolean doublePoint) {
		int fontSize = getFontSize(shapeGeometry, scale);
		boolean usePointSize = doublePoint;
		// Sizes here are in hundredths of a point. A doublePoint request forces 2100 (21 pt), and
		// a non-zero size in the run properties overrides both that and the measured width.
		int pointSize = usePointSize ? 2100 : fontSize;
		Font runProps = getStateInfo(chartElement);
		int styleSize = runProps != null ? runProps.size : 0;
		pointSize = styleSize != 0 ? styleSize : pointSize;
		float scaled = (float) pointSize;
		// This converts hundredths of a point to device units at fontSize per inch. For example,
		// 1800 with fontSize 96 gives 18 / 72 * 96 = 24. The cast truncates the result.
		double pointResolved = scaled / 100.0f * this.fontSize / 72.0;
		pointSize = (int) (float) pointResolved;
		return pointSize;
	}

	/**
	 * Each modifier is applied only when it is present; parsePercent signals an absent one with
	 * -1. They run in a fixed order, each working on the output of the one before, so reordering
	 * these blocks changes the final colour.
	 */
	public int applyColorModifiers(ScRgbColor scRgbColor, int baseColor) {
		int naturalColor = baseColor;
		if (scRgbColor != null) {
			float alpha = scaledValueOf(scRgbColor != null ? scRgbColor.alpha : null);
			if (alpha != -1.0f) {
				naturalColor = ColorUtils.withAlpha(naturalColor, alpha);
			}
			float alphaMod = scaledValueOf(scRgbColor != null ? scRgbColor.alphaMod : null);
			if (alphaMod != -1.0f) {
				naturalColor = ColorUtils.scaleBlueChannel(naturalColor, alphaMod);
			}
			float alphaOff = scaledValueOf(scRgbColor != null ? scRgbColor.alphaOff : null);
			if (alphaOff != -1.0f) {
				naturalColor = ColorUtils.setBlueChannel(naturalColor, alphaOff);
			}
			float lum = scaledValueOf(scRgbColor != null ? scRgbColor.lum : null);
			if (lum != -1.0f) {
				naturalColor = ColorUtils.setSaturationLow(naturalColor, lum);
			}
			float lumMod = scaledValueOf(scRgbColor != null ? scRgbColor.lumMod : null);
			if (lumMod != -1.0f) {
				naturalColor = ColorUtils.scaleSaturation(naturalColor, lumMod);
			}
			float lumOff = scaledValueOf(scRgbColor != null ? scRgbColor.lumOff : null);
			if (lumOff != -1.0f) {
				naturalColor = ColorUtils.shiftSaturation(naturalColor, lumOff);
			}
			float shade = scaledValueOf(scRgbColor != null ? scRgbColor.shade : null);
			if (shade != -1.0f) {
				naturalColor = ColorUtils.scaleRgb(naturalColor, shade);
			}
			float tint = scaledValueOf(scRgbColor != null ? scRgbColor.tint : null);
			if (tint != -1.0f) {
				naturalColor = ColorUtils.tint(naturalColor, tint);
			}
			float red = scaledValueOf(scRgbColor != null ? scRgbColor.red : null);
			if (red != -1.0f) {
				naturalColor = ColorUtils.setRedChannel(naturalColor, red);
			}
			float redMod = scaledValueOf(scRgbColor != null ? scRgbColor.redMod : null);
			if (redMod != -1.0f) {
				naturalColor = ColorUtils.scaleAlphaChannel(naturalColor, redMod);
			}
			float redOff = scaledValueOf(scRgbColor != null ? scRgbColor.redOff : null);
			if (redOff != -1.0f) {
				naturalColor = ColorUtils.shiftRedChannel(naturalColor, redOff);
			}
			float green = scaledValueOf(scRgbColor != null ? scRgbColor.green : null);
			if (green != -1.0f) {
				naturalColor = ColorUtils.setGreenChannel(naturalColor, green);
			}
			float greenMod = scaledValueOf(scRgbColor != null ? scRgbColor.greenMod : null);
			if (greenMod != -1.0f) {
				naturalColor = ColorUtils.scaleGreenChannel(naturalColor, greenMod);
			}
			float greenOff = scaledValueOf(scRgbColor != null ? scRgbColor.greenOff : null);
			if (greenOff != -1.0f) {
				naturalColor = ColorUtils.scaleRedChannel(naturalColor, greenOff);
			}
			float blue = scaledValueOf(scRgbColor != null ? scRgbColor.blue : null);
			if (blue != -1.0f) {
				naturalColor = ColorUtils.setAlphaChannel(naturalColor, blue);
			}
			float blueMod = scaledValueOf(scRgbColor != null ? scRgbColor.blueMod : null);
			if (blueMod != -1.0f) {
				naturalColor = ColorUtils.scaleBlueChannel(naturalColor, blueMod);
			}
			float blueOff = scaledValueOf(scRgbColor != null ? scRgbColor.blueOff : null);
			if (blueOff != -1.0f) {
				naturalColor = ColorUtils.shiftBlueChannel(naturalColor, blueOff);
			}
			float sat = scaledValueOf(scRgbColor != null ? scRgbColor.sat : null);
			if (sat != -1.0f) {
				naturalColor = ColorUtils.setLightness(naturalColor, sat);
			}
			float satMod = scaledValueOf(scRgbColor != null ? scRgbColor.satMod : null);
			if (satMod != -1.0f) {
				naturalColor = ColorUtils.scaleLightness(naturalColor, satMod);
			}
			float satOff = scaledValueOf(scRgbColor != null ? scRgbColor.satOff : null);
			if (satOff != -1.0f) {
				naturalColor = ColorUtils.shiftLightnessAdd(naturalColor, satOff);
			}
		}
		return naturalColor;
	}

	public ObjectVector getRunItems(BubbleSeries bubbleSeries) {
		NumericValues2 nv = bubbleSeries != null ? bubbleSeries.bubbleSize : null;
		NumRef numRef = nv != null ? nv.reference : null;
		NumData numData = numRef != null ? numRef.numCache : null;
		return numData != null ? numData.children5 : null;
	}

	public TextString createLabel(double inputValue, TextString className) {
		MutableCellStyle style = new MutableCellStyle();
		BuiltinFormatIds.appendTo(style, className);
		double roundedValue = snapToTenth(className, inputValue);
		TokenBuffer output = new TokenBuffer();
		Style fmt = style.buildStyle();
		Style localFmt = fmt;
		// The formatted label is returned to the caller, while the scratch buffer and style are
		// released here.
		TextString formatted = localFmt.formatNumber(output, roundedValue, false);
		output.release();
		style.release();
		return formatted;
	}

	public TextString resolveThemeFont(ShapeGeometry shapeGeometry, TextString className) {
		TextString fontName = className;
		// Only the major and minor Latin theme font tokens are looked up. Any other name is
		// returned as given, and so is a token whose theme has no a:latin entry.
		if (BinaryIo.matchesText(className, "+mj-lt") || BinaryIo.matchesText(className, "+mn-lt")) {
			TextString typefaceAttr = new TextString("typeface");
			XmlElement result = null;
			RefCounted parentRef = shapeGeometry.parent;
			if (parentRef != null) {
				TextShapeHandler contextRenderer = createRenderer(shapeGeometry);
				if (contextRenderer != null) {
					TextString themeScheme;
					if (BinaryIo.matchesText(className, "+mj-lt")) {
						themeScheme = new TextString("major");
						result = AnimationBase.findThemeTypeface(themeScheme, contextRenderer);
					} else if (BinaryIo.matchesText(className, "+mn-lt")) {
						themeScheme = new TextString("minor");
						result = AnimationBase.findThemeTypeface(themeScheme, contextRenderer);
					}
					if (result != null) {
						XmlElement latinEl = result.findChild("a:latin", 0);
						if (latinEl != null) {
							fontName = latinEl.getAttributeValue(typefaceAttr.toString());
							fontName.asSelf();
						}
					}
				}
				if (contextRenderer != null) {
					contextRenderer.release();
				}
			}
		}
		return fontName;
	}

	public TextString resolveFontName(ShapeGeometry shapeGeometry, ChartContainer chartGroup, ChartElement chartElement) {
		TextString className = new TextString("Calibri");
		Font runProps = getStateInfo(chartElement);
		EmptyElement emptyElement = runProps != null ? runProps.latinFont : null;
		// The fallback font is Calibri, used when the run properties carry no Latin font.
		return emptyElement != null ? resolveThemeFont(shapeGeometry, emptyElement.typeface) : className;
	}

	public TextString resolveLineFont(ShapeGeometry shapeGeometry, ChartContainer chartGroup, boolean hasCustomLabels, double categoryBase, double categoryStep, int categoryIndex) {
		// The label value is linear in the category index. For example, base 10 and step 5 give 20
		// at index 2.
		double interpolatedValue = categoryBase + categoryStep * categoryIndex;
		Axis axisStyle = style;
		TextString labelSource = null;
		RefCounted retainedLabel = null;
		NumFormat axisNumFmt = axisStyle != null ? axisStyle.numberFormat : null;
		TextString axisFormatCode = axisNumFmt != null ? axisNumFmt.formatCode : null;
		double parsedValue = scaleForUnit(style, interpolatedValue);
		TextString result = createLabel(parsedValue, axisFormatCode);
		boolean isPolygonChart = chartGroup instanceof ChartTypeBase2 || chartGroup instanceof ChartGroup2;
		if (hasCustomLabels && chartGroup != null) {
			ChartElement layerEntry = series;
			NumFormat layerNumFmt;
			if (layerEntry instanceof CategoryAxis2) {
				CategoryAxis2 catAx2 = (CategoryAxis2) layerEntry;
				layerNumFmt = catAx2 != null ? catAx2.numberFormat : null;
			} else if (layerEntry instanceof Axis) {
				Axis axis = (Axis) layerEntry;
				layerNumFmt = axis != null ? axis.numberFormat : null;
			} else {
				layerNumFmt = null;
			}
			ObjectVector seriesVector = chartGroup.entries;
			if (BinaryIo.countOf((ObjectList) seriesVector) > 0) {
				SeriesBase firstSeries = (SeriesBase) BinaryIo.itemAt((ObjectList) seriesVector, 0);
				if (firstSeries != null) {
					CategoryData categoryData = firstSeries != null ? firstSeries.categories : null;
					StringReference stringRef = categoryData != null ? categoryData.stringReference : null;
					NumRef numericRef = categoryData != null ? categoryData.numReference : null;
					if (stringRef != null) {
						StringCache stringCache = stringRef != null ? stringRef.strCache : null;
						IndexedRef pointAtom = (IndexedRef) BinaryIo.itemAt(stringCache != null ? (ObjectList) stringCache.points : (ObjectList) null, categoryIndex);
						DataNodeValue pointNode = pointAtom != null ? pointAtom.ref : null;
						// With a string category cache, the cached point text replaces the numeric
						// label. A missing point yields null, and in that case the label built
						// above has already been released.
						if (result != null) {
							result.release();
						}
						if ((pointNode != null ? pointNode.value : null) != null) {
							if (pointNode != null) {
								labelSource = pointNode.value;
								retainedLabel = labelSource;
							}
							// The label is retained because the caller takes ownership of what it
							// receives.
							retainedLabel = labelSource.retain();
						}
						result = (TextString) retainedLabel;
					} else if (numericRef == null && layerNumFmt == null) {
						if (stringRef == null && stringRef == null && !isPolygonChart) {
							if (result != null) {
								result.release();
							}
							// With no category references and no axis format, non-polygon charts
							// label categories starting at 1 rather than 0.
							result = createLabel(parsedValue + 1.0, axisFormatCode);
						}
					} else {
						NumData numericData = numericRef != null ? numericRef.numCache : null;
						TextProps numericCache = numericData != null ? numericData.formatCode : null;
						CategoryFormat valueAtom = (CategoryFormat) BinaryIo.itemAt(numericData != null ? (ObjectList) numericData.children5 : (ObjectList) null, categoryIndex);
						DataNode valueNode = valueAtom != null ? valueAtom.sourceRef : null;
						TextString fmtCandidate;
						// The axis format takes precedence over the cached number format, and an
						// explicit guide formula at the same index takes precedence over the
						// cached point value.
						if (layerNumFmt != null) {
							fmtCandidate = layerNumFmt != null ? layerNumFmt.formatCode : null;
						} else if (numericCache != null) {
							fmtCandidate = numericCache.valueNode;
						} else {
							fmtCandidate = null;
						}
						ShapeGuide groupEntry = (ShapeGuide) BinaryIo.itemAt(shapeGeometry != null ? (ObjectList) shapeGeometry.guidesK : (ObjectList) null, categoryIndex);
						TextString explicitStringValue = groupEntry != null ? groupEntry.payload : null;
						if (explicitStringValue == null) {
							if (valueNode != null) {
								labelSource = valueNode.value;
								retainedLabel = labelSource;
							}
							explicitStringValue = labelSource;
						}
						if (explicitStringValue != null) {
							if (result != null) {
								result.release();
							}
							result = createLabel(explicitStringValue.doubleValue(), fmtCandidate);
						}
					}
				}
			}
		}
		return result;
	}

	public GraphicsTypes.Dimensions buildTextBlock(ChartElement chartElement, GraphicsTypes.Canvas2 canvas, ShapeGeometry shapeGeometry, ChartContainer chartGroup, float scale, boolean reverseOrder) {
		TextString currentFontName = resolveFontName(shapeGeometry, chartGroup, chartElement);
		TextString fontName = currentFontName;
		float size = resolvePointSize(shapeGeometry, chartElement, scale, reverseOrder);
		int mask = getStateMask(chartElement);
		int textMask = mask;
		GraphicsTypes.Dimensions metrics = canvas.createFontMetrics(fontName, scale * size, textMask);
		return metrics;
	}

	public GraphicsTypes.Pattern2 buildColorRamp(GraphicsTypes.Canvas2 canvas, ChartSeriesData data, float extraFactor) {
		GraphicsTypes.Pattern2 result = null;
		if (data != null && data.indices != null && data.weights != null) {
			int count = data.count;
			int i = 0;
			ObjectVector colors = BinaryIo.createCleared();
			while (i < count) {
				int v = data.indices[i];
				// The packed value is split into four 8-bit fields, highest first, each scaled to
				// the range 0 to 1. extraFactor scales the top three fields but not the lowest.
				float alphaF = v >>> 24 & 0xFF;
				alphaF /= 255.0f;
				float red = (v >>> 16) & 0xFF;
				red /= 255.0f;
				float green = (char) ((v >>> 8) & 0xFF);
				float blue = (char) (v & 0xFF);
				float alpha = green / 255.0f;
				float extra = blue / 255.0f;
				alphaF *= extraFactor;
				red *= extraFactor;
				alpha *= extraFactor;
				GraphicsTypes.Color2 colorObj = canvas.createColor(alphaF, red, alpha, extra);
				BinaryIo.insertItem(colors, colorObj, true);
				++i;
			}
			result = canvas.createPattern(colors, data.weights);
			// The pattern is built before the colour list is cleared and released, so the list is
			// needed only while createPattern runs.
			BinaryIo.clearAll(colors);
			if (colors != null) {
				colors.release();
			}
		}
		return result;
	}

	public GraphicsTypes.Path2 buildQuad(GraphicsTypes.Canvas2 canvas, PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
		// The path is left open, with no close, so whoever uses it decides whether to close or
		// fill it.
		GraphicsTypes.Path2 result = canvas.getCurrentPath();
		result.moveTo(p1.x, p1.y);
		result.lineTo(p2.x, p2.y);
		result.lineTo(p3.x, p3.y);
		result.lineTo(p4.x, p4.y);
		return result;
	}

	public GraphicsTypes.Point2 computeTextureCoords(BarChartBase barChartRef, float barWidth, float barOffset, float barCenter, float dataValue, int seriesIndex) {
		int isStackedNormalized = this.stacked && this.normalized ? 1 : 0;
		float minVal = !this.reversed ? this.minValue : this.maxValue;
		float rangeValue = !this.reversed ? this.valueRange : this.padding2;
		float rangeSpan = rangeValue + minVal;
		// A near-zero bar start is moved to the axis minimum when that minimum is positive, so
		// bars begin at the visible floor rather than at 0.
		if (minVal > 0.0f) {
			double width = barWidth;
			if (width >= -0.001 && width <= 0.001) {
				barWidth = minVal;
			}
		}
		float scaleFactor;
		if (isStackedNormalized != 0) {
			if (dataValue >= barCenter) {
				scaleFactor = dataValue;
			} else {
				scaleFactor = -barCenter;
			}
		} else {
			scaleFactor = 1.0f;
		}
		if (isStackedNormalized != 0) {
			if (!(dataValue >= -barCenter)) {
				rangeSpan = -minVal;
			}
		} else {
			rangeSpan = 1.0f;
		}
		// Both ends are mapped into the 0 to 1 range of the value axis. When the chart is not
		// stacked and normalized, both factors are 1, giving (v - min) / range. For example, v =
		// 30, min = 10 and range = 40 give 0.5.
		float lower = (barWidth * rangeSpan / scaleFactor - minVal) / rangeValue;
		float upper = (barOffset * rangeSpan / scaleFactor - minVal) / rangeValue;
		float startU = !this.reversed ? 1.0f - lower : lower;
		float endU = !this.reversed ? 1.0f - upper : upper;
		// The swap keeps startU no greater than endU, so negative bars, whose top lies below their
		// base, still produce an ordered pair.
		if (!this.reversed && 1.0f - upper >= 1.0f - lower || this.reversed && upper >= lower) {
			float swap = endU;
			endU = startU;
			startU = swap;
		}
		return new GraphicsTypes.Point2(startU, endU);
	}

	public GraphicsTypes.Point2 computeGlyphOffset(BarChartBase barChart, int seriesIndex, int categoryIndex) {
		BarChart simpleBarChart = barChart instanceof BarChart ? (BarChart) barChart : null;
		OrderValue gapWidthValue = barChart != null ? barChart.gapWidth : null;
		SizeValue2 overlapValue = simpleBarChart != null ? simpleBarChart.overlap : null;
		int gapWidthRaw = gapWidthValue != null ? gapWidthValue.order : 0;
		int overlapRaw = overlapValue != null ? overlapValue.value : 0;
		float gapWidthScale = (float) gapWidthRaw / 100.0f;
		float gapFactor = (float) overlapRaw / 100.0f;
		boolean is3DBar = barChart instanceof BarChart3D && this.stacked;
		boolean isStackedNormalized = this.stacked && this.normalized;
		// Stacked bars share a single slot per category, while clustered bars take one slot per
		// series.
		float effectiveCount = this.stacked || isStackedNormalized ? 1.0f : (float) this.seriesCount;
		float seriesOffset = !this.reversed ? (float) seriesIndex : effectiveCount - 1.0f - (float) seriesIndex;
		int categoryOffset = this.reversed ? this.pointCount - 1 - categoryIndex : categoryIndex;
		int pointCount = this.pointCount;
		// The category width is split into bar slots plus gap, minus overlap. For example, 4
		// categories, 2 series, a gap of 150 and no overlap give 4*2 + 4*1.5 = 14 units, so each
		// bar is 1/14 wide.
		float totalWidthEstimate = pointCount * effectiveCount + pointCount * gapWidthScale + pointCount * gapFactor * (1.0f - effectiveCount);
		float subWidth = 1.0f / totalWidthEstimate;
		float seriesShift = (is3DBar ? 0.0f : seriesOffset) * ((0.5f - gapFactor * 0.5f) * 2.0f) / totalWidthEstimate;
		// The offset is half a gap before the first bar, plus the category's start as a fraction
		// of the axis, plus this series' shift inside the category.
		float xOffset = subWidth * 0.5f * gapWidthScale + (float) categoryOffset / this.pointCount + seriesShift;
		return new GraphicsTypes.Point2(xOffset, subWidth);
	}

	public GraphicsTypes.Bounds getBounds() {
		return this.bounds;
	}
	public float descent = 0.0F;

	public GraphicsTypes.Bounds layoutContent(GraphicsTypes.Canvas2 renderer, ShapeGeometry item, GraphicsTypes.Bounds outer, boolean vert) {
		float margin = angleOffset * 7.0F;
		float x0 = outer.getLeft();
		float y0 = outer.getTop();
		float w;
		float h;
		if (item != null && item.active) {
			ItemData data = item == null ? null : item.data;
			Line path = data == null ? null : data.path;
			if (path != null) {
				// manual layout: fractions of the outer bounds
				float px0 = (float) path.getStartX();
				float py0 = (float) path.getStartY();
				float px1 = (float) path.getEndX();
				float py1 = (float) path.getEndY();
				// Path coordinates are fractions of the outer size. For example, startX 0.1 with a
				// width of 500 moves x0 by 50.
				x0 += px0 * outer.getRight();
				y0 += py0 * outer.getBottom();
				w = px1 * outer.getRight();
				h = py1 * outer.getBottom();
			} else {
				float scale = angleOffset;
				float m = scale * 7f;
				float l = scale * 5f;
				ChartSpace group = item == null ? null : item.chartSpace;
				Chart chart = group == null ? null : group.chart;
				LegendElement legend = chart == null ? null : chart.legend;
				GraphicsTypes.Dimensions tf = buildTextBlock(legend, renderer, item, null, angleOffset, false);
				float gap = labelWidthOf(legend, renderer, item, null, angleOffset) * 0.5F;
				ObjectVector pl = getTitleFont(item);
				float textHeight;
				if (item instanceof OptionNode) {
					// one legend entry per data point of the first series
					int rep = BinaryIo.countOf((ObjectList) pl);
					textHeight = l;
					for (int i = 0; i < rep; i++) {
						ChartContainer cell = (ChartContainer) BinaryIo.itemAt2(pl, i);
						ObjectVector node = cell == null ? null : cell.entries;
						SeriesBase node0 = (SeriesBase) BinaryIo.itemAt((ObjectList) node, 0);
						CategoryData cd = node0 == null ? null : node0.categories;
						StringReference sr = cd == null ? null : cd.stringReference;
						StringCache sc = sr == null ? null : sr.strCache;
						ObjectVector pst = sc == null ? null : sc.points;
						for (int j = 0; j < pointCount; j++) {
							IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, j);
							DataNodeValue pt = index == null ? null : index.ref;
							TextString label = pt == null ? null : pt.value;
							if (label == null) label = BinaryIo.wrapString("%d", j + 1);
							GraphicsTypes.Point2 tdim = measure(renderer, label, tf);
							float twp = tdim.getX();
							float thp = tdim.getY();
							// Entry width is the gap, plus a square marker as wide as the text
							// height (thp * 0.5 * 2), plus the text width. For example, gap 4, thp
							// 10 and twp 30 give 44.
							float psize_w = gap + thp * 0.5f * 2f + twp;
							// Vertical legends stack entries, so width is the widest entry and
							// height grows by line height plus gap. Horizontal legends put entries
							// side by side, so widths add up and height is the tallest line.
							if (vert) {
								m = MathUtil.max(m, psize_w);
								textHeight += thp + gap;
							} else {
								m += psize_w;
								textHeight = MathUtil.max(textHeight, thp);
							}
						}
					}
				} else if (pl != null) {
					int rep = BinaryIo.countOf((ObjectList) pl);
					textHeight = l;
					// bit n set when series n has a trendline
					for (int i = 0; i < rep; i++) {
						int trendMask = 0;
						ChartContainer cell = (ChartContainer) BinaryIo.itemAt2(pl, i);
						ObjectVector node = cell == null ? null : cell.entries;
						int count = BinaryIo.countOf((ObjectList) node);
						int nr = 0;
						while (nr < count) {
							SeriesBase node0 = (SeriesBase) BinaryIo.itemAt2(node, nr);
							// Records in bit nr whether series nr has a trendline. Only the first
							// 32 series can be tracked, since the shift wraps at 32 in an int.
							// A missing node0 counts as having no trendline.
							trendMask |= (node0 != null && node0.trendline != null ? 1 : 0) << nr;
							CategoryData2 cd = node0 == null ? null : node0.text;
							StringReference sr = cd == null ? null : cd.stringReference;
							StringCache sc = sr == null ? null : sr.strCache;
							TextString label;
							if (sc != null) {
								ObjectVector pst = sc == null ? null : sc.points;
								IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, 0);
								DataNodeValue pt = index == null ? null : index.ref;
								label = pt == null ? null : pt.value;
							} else {
								DataNode dn = cd == null ? null : cd.dataNode;
								label = dn == null ? null : dn.value;
							}
							EditableString builder = BinaryIo.newTextBuilder();
							// nr is incremented before formatting, so fallback labels are 1-based
							// ("Series1" for the first series), while the bit index above stays
							// 0-based.
							nr++;
							TextString number = BinaryIo.wrapString("%d", nr);
							if (label == null) {
								// unnamed series: "Series<n>"
								if (builder == null) builder = new EditableString();
								BinaryIo.appendIfPresent(builder, new TextString("Series"));
								if (builder == null) builder = new EditableString();
								label = builder;
								BinaryIo.appendIfPresent(builder, number);
							}
							GraphicsTypes.Point2 tdim = measure(renderer, label, tf);
							// Frees the builder and the number string after measuring, because
							// label may alias builder. The measured size is read from tdim
							// afterwards, not from the label.
							if (builder != null) builder.release();
							if (number != null) number.release();
							float twp = tdim.getX();
							float thp = tdim.getY();
							float psize_w = thp * 0.5f * 2f + gap + twp;
							if (vert) {
								m = MathUtil.max(m, psize_w);
								textHeight += thp + gap;
							} else {
								m += psize_w;
								textHeight = MathUtil.max(textHeight, thp);
							}
						}
						// trendMask is built per series and is reset for each cell, so only the
						// series of this cell count. Each extra "Linear (<name>)" entry
						// adds one more legend row measured like a series row.
						if (trendMask != 0) {
							for (int mm = 0; mm < BinaryIo.countOf((ObjectList) node); mm++) {
								if ((1 << mm & trendMask) != 0) {
									SeriesBase node0 = (SeriesBase) BinaryIo.itemAt((ObjectList) node, mm);
									CategoryData2 cd = node0 == null ? null : node0.text;
									StringReference sr = cd == null ? null : cd.stringReference;
									StringCache sc = sr == null ? null : sr.strCache;
									TextString label;
									if (sc != null) {
										ObjectVector pst = sc == null ? null : sc.points;
										IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, 0);
										DataNodeValue pt = index == null ? null : index.ref;
										label = pt == null ? null : pt.value;
									} else {
										DataNode dn = cd == null ? null : cd.dataNode;
										label = dn == null ? null : dn.value;
									}
									EditableString builder = BinaryIo.newTextBuilder();
									if (builder == null) builder = new EditableString();
									BinaryIo.appendIfPresent(builder, new TextString("Linear ("));
									if (builder == null) builder = new EditableString();
									BinaryIo.appendIfPresent(builder, label);
									if (builder == null) builder = new EditableString();
									BinaryIo.appendIfPresent(builder, new TextString(")"));
									GraphicsTypes.Point2 tdim = measure(renderer, builder, tf);
									if (builder != null) builder.release();
									float twp = tdim.getX();
									float thp = tdim.getY();
									float psize_w = thp * 0.5f * 2f + gap + twp;
									if (vert) {
										m = MathUtil.max(m, psize_w);
										textHeight += thp + gap;
									} else {
										m += psize_w;
										textHeight = MathUtil.max(textHeight, thp);
									}
								}
							}
						}
					}
				} else {
					textHeight = l;
				}
				GraphicsTypes.Bounds avail = computeLabelBounds(renderer, outer, item, angleOffset);
				float ltdy = avail.getTop() - outer.getTop();
				float lty1 = avail.getBottom();
				float titleGap = angleOffset * 11.0F;
				int pos = getFlagBits(item);
				// The 4% slack is added to the summed width, which is then capped at 80% of the
				// outer width. For example, m = 200 and an outer width of 300 give min(208, 240) =
				// 208.
				w = MathUtil.min(1.04F * m, outer.getRight() * 0.8F);
				// Vertical legends add one gap too many in the loop, so it is taken back off here.
				// The top and bottom padding are each l (5 × angleOffset).
				h = l + textHeight + l - (!vert ? 0.0F : gap);
				// Position 2 anchors the legend at the left margin. Every other value puts it
				// against the right edge, inset by the margin.
				float alignedX = pos != 2 ? outer.getRight() - w - margin : margin;
				float offsetX = !vert ? (float) ((outer.getRight() - w) * 0.5) : alignedX;
				// Position 3 places the legend below the title area, and position 1 puts it at the
				// bottom edge. Anything else centres it vertically.
				float centeredY = pos == 3 ? ltdy + lty1 + titleGap : (float) ((outer.getBottom() - h) * 0.5);
				float offsetY = pos == 1 ? outer.getBottom() - h : centeredY;
				x0 += offsetX;
				y0 += offsetY;
			}
		} else {
			h = 0.0F;
			w = 0.0F;
		}
		GraphicsTypes.Bounds outbox = new GraphicsTypes.Bounds(x0, y0, w, h);
		return outbox;
	}

	public GraphicsTypes.Bounds computeBounds(Vector3[] points, Vector3[] transforms) {
		float x0 = 0.0F;
		float y0 = 0.0F;
		float x1 = 1.0F;
		float y1 = 1.0F;
		float w = x1;
		float h = y1;
		float dx = 0.0F;
		float dy = 0.0F;
		if (points != null) {
			PointF2[] rect = new PointF2[8];
			Vector3 pos = points[0];
			Vector3 size = points[1];
			float w_ = size.x;
			float h_ = size.y;
			float d_ = size.z;
			// project the eight corners of the box
			rect[0] = projectPoint(pos, transforms);
			rect[1] = projectPoint(makeVec3(pos.x + w_, pos.y, pos.z), transforms);
			rect[2] = projectPoint(makeVec3(pos.x, pos.y + h_, pos.z), transforms);
			rect[3] = projectPoint(makeVec3(pos.x + w_, pos.y + h_, pos.z), transforms);
			rect[4] = projectPoint(makeVec3(pos.x, pos.y, pos.z + d_), transforms);
			rect[5] = projectPoint(makeVec3(pos.x + w_, pos.y, pos.z + d_), transforms);
			rect[6] = projectPoint(makeVec3(pos.x, pos.y + h_, pos.z + d_), transforms);
			rect[7] = projectPoint(makeVec3(pos.x + w_, pos.y + h_, pos.z + d_), transforms);
			// The minimum starts at 1 and the maximum at 0. Projections inside the unit square
			// therefore never shrink the range below [0, 1] in the wrong direction.
			float min_x = 1.000000f;
			float min_y = 1.000000f;
			float max_x = 0.0F;
			float max_y = 0.0F;
			for (int i = 0; i < 8; i++) {
				PointF2 v = rect[i];
				min_x = MathUtil.min(min_x, v.x);
				min_y = MathUtil.min(min_y, v.y);
				max_x = MathUtil.max(max_x, v.x);
				max_y = MathUtil.max(max_y, v.y);
			}
			x0 = min_x;
			y0 = min_y;
			float width = max_x - min_x;
			// w and h are reciprocals of the projected extent, so they act as scale factors that
			// map the box into the unit square.
			w = 1.000000f / width;
			float height = max_y - min_y;
			h = 1.000000f / height;
			float k = MathUtil.max(w, h);
			// sqrt(pow(r, 2)) is |r|. The axis with the larger scale factor gets the aspect ratio,
			// and the other stays at 1. dx and dy then centre the shrunk axis. For example, width
			// 2 and height 1 give h = 1, y1 = 0.5 and dy = 0.25.
			x1 = k == w ? (float) MathUtil.sqrt(MathUtil.pow(width / height, 2.0)) : 1.000000f;
			y1 = MathUtil.max(w, h) == h ? (float) MathUtil.sqrt(MathUtil.pow(height / width, 2.0)) : 1.000000f;
			dx = (1.000000f - x1) * 0.500000f;
			dy = (1.000000f - y1) * 0.500000f;
		}
		GraphicsTypes.Bounds result = new GraphicsTypes.Bounds(dx - x0, dy - y0, w * x1, h * y1);
		return result;
	}

	public GraphicsTypes.Point2 measure(GraphicsTypes.Canvas2 renderer, TextString s, GraphicsTypes.Dimensions tf) {
		return s != null ? renderer.measureText(s, tf) : new GraphicsTypes.Point2(0.000000f, 0.000000f);
	}

	public ShapeProperties5 createPatch(Vector3 pos0, Vector3 pos1, Vector3 pos2, Vector3 a, DataMarker path) {
		ShapeProperties5 quadData = new ShapeProperties5();
		quadData.setFillPaint(pos0);
		quadData.setStrokePaint(pos1);
		quadData.setShadowPaint(pos2);
		quadData.setTextPaint(a);
		Vector3 cen = makeVec3(
				(pos0.x + pos1.x + pos2.x + a.x) / 4.0F,
				(pos0.y + pos1.y + pos2.y + a.y) / 4.0F,
				(pos0.z + pos1.z + pos2.z + a.z) / 4.0F);
		// The normal comes from the first two edges. When corners coincide, the cross product
		// would be zero, so other corners are used instead.
		Vector3 normal = cross(subtract(pos1, pos0), subtract(pos2, pos0));
		// degenerate edges: take the normal from the remaining corners
		if (pos0.x == pos1.x && pos0.y == pos1.y && pos0.z == pos1.z) {
			normal = cross(subtract(a, pos0), subtract(pos2, pos0));
		}
		if (pos1.x == pos2.x && pos1.y == pos2.y && pos1.z == pos2.z
				|| pos2.x == a.x && pos2.y == a.y && pos2.z == a.z) {
			normal = cross(subtract(pos1, pos0), subtract(a, pos0));
		}
		normal = normalize(normal);
		quadData.setOutlinePaint(normal);
		quadData.setBgPaint(cen);
		quadData.setPathData(path);
		quadData.setEnabled(true);
		// Every patch is appended to values, and the caller also gets it back.
		BinaryIo.insertItem(values, quadData, false);
		return quadData;
	}

	public PointF2 projectPoint(Vector3 pos, Vector3[] edges) {
		Vector3 corner_dir = edges[0];
		Vector3 front = edges[1];
		Vector3 left = edges[2];
		Vector3 right = edges[3];
		Vector3 top = edges[4];
		Vector3 corner_pos = edges[5];
		// Scales pos along the ray from corner_pos so that it lands on the plane through
		// corner_dir with normal front, which gives a perspective projection. If pos lies in that
		// plane the divisor is 0/0.
		float divisor = dot(front, subtract(corner_dir, corner_pos)) / dot(front, subtract(pos, corner_pos));
		Vector3 vec = subtract(makeVec3(
				corner_pos.x + (pos.x - corner_pos.x) * divisor,
				corner_pos.y + (pos.y - corner_pos.y) * divisor,
				corner_pos.z + divisor * (pos.z - corner_pos.z)), left);
		// The screen coordinates are the offsets from left, taken along the right and top axes.
		return makeVec2(dot(vec, right), dot(vec, top));
	}

	public Vector3 computeCoordinates(ShapeGeometry item, ChartContainer seriesLayout, float specMinV, float specMinCat, boolean expand, ChartElement elp) {
		float step = valueOrOverride(elp, 0.0F);
		float minSpec = resolveScaleValue(elp, specMinV);
		float maxSpec = resolveCrossValue(elp, specMinCat);
		boolean fixedUnit = hasMarker(elp);
		boolean fixedMin = hasLabel(elp);
		boolean fixedMax = hasDataLabel(elp);
		float minval = accumulateExtent(seriesLayout, 0, minSpec);
		float maxval = accumulateExtent(seriesLayout, 1, maxSpec);
		// The axis counts as fixed when both bounds are given or when a major unit is set.
		hidden = fixedMin && fixedMax || fixedUnit;
		if (fixedUnit) {
			if (!fixedMin && fixedMax) {
				// With only the maximum fixed, the minimum is stepped down by whole units from the
				// maximum. For example, max 10, data min 3 and step 4 give 10 − ceil(7/4)·4 = 2.
				minval = maxval != 1.0F ? maxval - (float) MathUtil.ceil((maxval - minval) / step) * step : 0.0F;
			} else if (!fixedMax && fixedMin) {
				maxval = minval + (float) MathUtil.ceil((maxval - minval) / step) * step;
			} else if (!fixedMin && !fixedMax) {
				float floorMin = (float) (MathUtil.floor(minval / step) * step);
				minval = clampedRange(item, seriesLayout, floorMin, maxval);
				maxval = layoutRange(item, floorMin, maxval, step).y;
			}
		} else if (!fixedMin && fixedMax) {
			float clamped = clampedRange(item, seriesLayout, minval, maxval);
			step = (float) niceTickStep((double) clamped, (double) maxval);
			minval = (float) (MathUtil.floor(clamped / step) * step);
		} else if (!fixedMax && fixedMin) {
			maxval = layoutRange(item, minval, maxval, step).y;
			step = layoutRange(item, minval, maxval, step).x;
		} else if (!fixedMin && !fixedMax) {
			minval = clampedRange(item, seriesLayout, minval, maxval);
			maxval = layoutRange(item, minval, maxval, step).y;
			step = expand ? resolveBarWidth(item, minval, specMinCat, step) : layoutRange(item, minval, maxval, step).x;
			if (minval > 0.0F) {
				// A positive minimum is lowered so that the range spans about ten steps. For
				// example, min 50, max 100 and step 10 give 50 − (10 − 5)·10 = 0.
				minval -= (float) (10.0 - MathUtil.round((maxval - minval) / step)) * step;
			}
		} else if (fixedMin && fixedMax) {
			step = (float) niceTickStep((double) minval, (double) maxval);
		}
		// The result packs min, max and step into x, y and z.
		return makeVec3(minval, maxval, step);
	}

	public DataMarker computeStyle(ShapeGeometry item, OfPieChart seriesList) {
		DataMarker quadData = new DataMarker();
		// 255 is the default colour when no series or line fill is present.
		quadData.xOffset = 255;
		if (BinaryIo.countOf((ObjectList) seriesList.seriesList) > 0) {
			ShapeFormatHolder serie = (ShapeFormatHolder) BinaryIo.itemAt((ObjectList) seriesList.seriesList, 0);
			if (serie != null) {
				ShapeProperties spPr = serie.spPr;
				if (spPr != null) {
					OutlineProperties ln = spPr != null ? (OutlineProperties) spPr.line : null;
					if (ln != null) {
						SolidFill solidFill = ln != null ? ln.solidFill : null;
						int color;
						if (solidFill != null) {
							color = resolveColor(item, solidFill, 255);
						} else {
							if ((ln != null ? ln.noFill : null) == null) {
								return quadData;
							}
							// A line with only noFill gets −256. A line with neither fill returns
							// early and keeps the default.
							color = -256;
						}
						quadData.xOffset = color;
					}
				}
			}
		}
		return quadData;
	}

	/**
	 * Builds the marker's fill style for a shape. kind 1 is a solid color in xOffset, 2 is the
	 * gradient from the series, 4 is no fill, and 0 is the ramp derived from color. If nothing
	 * applies, kind stays at the DataMarker default.
	 */
	public DataMarker buildStyle(final ChartElement shape, final ShapeGeometry item, final int color)
	{
		final DataMarker marker = new DataMarker();

		ShapeProperties owner = getRenderable(shape);

		SolidFill seriesFallback = null;
		GradientFill3 seriesGradient = null;
		OutlineProperties seriesLabel = null;
		boolean useFallback = false;
		boolean useGradient = false;
		boolean useSeriesFill = false;

		if (owner != null)
		{
			final ShapeProperties ownerInfo = null != owner ? owner : null;
			seriesFallback = null != ownerInfo ? ownerInfo.solidFill : null;
			useFallback = seriesFallback != null;

			final ShapeProperties ownerInfo2 = null != owner ? owner : null;
			seriesGradient = null != ownerInfo2 ? (GradientFill3) ownerInfo2.gradientFill : null;
			useGradient = seriesGradient != null;

			useSeriesFill = (null != owner ? owner.noFill : null) != null;

			final ShapeProperties ownerInfo3 = null != owner ? owner : null;
			seriesLabel = null != ownerInfo3 ? (OutlineProperties) ownerInfo3.line : null;
		}

		// Classify the shape by its concrete type.

		boolean isPlainSeriesWrapper = (shape instanceof ShapeHolder3)
				|| (shape instanceof ShapeWrapper2);
		boolean isFlatSeries = (shape instanceof CategoryAxis)
				|| (shape instanceof CategoryAxis2)
				|| (shape instanceof Axis);
		boolean isPlainSeries = shape instanceof Series;
		boolean isLineSeries = shape instanceof LineSeries;
		boolean isTrendLine = shape instanceof ShapePropertiesHolder;

		// No explicit fill and not a trend line: the fill is derived from the given color.
		boolean useDefaultFill = !useFallback && !useGradient && !useSeriesFill && !isTrendLine;

		// Fill precedence is fallback, then gradient, then series fill, then the default derived
		// from color. Only the first match applies.
		if (useFallback)
		{
			final SolidFill fallback = seriesFallback;
			marker.xOffset = resolveColor(item, fallback, color);
			marker.kind = 1;
		}
		else if (useGradient)
		{
			final GradientStopList stops = null != seriesGradient ? seriesGradient.gradientStops : null;
			final ObjectVector stopList = stops != null ? stops.stops : null;
			float[] pos = new float[BinaryIo.countOf((ObjectList) stopList)];
			int[] col = new int[BinaryIo.countOf((ObjectList) stopList)];
			for (int i = 0; i < BinaryIo.countOf((ObjectList) stopList); i++)
			{
				final GradientStop3 stop = (GradientStop3) BinaryIo.itemAt((ObjectList) stopList, i);
				// Stop positions are stored scaled by 100000, so 50000 becomes 0.5. When reversed
				// is set only the positions are mirrored and the colors keep their order. A stop
				// with a null position throws here.
				pos[reversed ? BinaryIo.countOf((ObjectList) stopList) - 1 - i : i] = (stop != null ? stop.position : null).floatValue() / 100000.0f;
				col[i] = resolveColor(item, stop, color);
			}
			marker.setData(new ChartSeriesData(col, pos, BinaryIo.countOf((ObjectList) stopList)));
			marker.kind = 2;
		}
		else if (useSeriesFill)
		{
			// -256 marks "no color". drawMarker compares the back color against it and then skips
			// the second fill.
			marker.xOffset = -256;
			marker.kind = 4;
		}
		else if (useDefaultFill)
		{
			if (!isExcludedKind(item))
			{
				marker.xOffset = color;
				marker.kind = 1;
			}
			else if (isPlainSeriesWrapper && isPlainSeries && isFlatSeries)
			{
				marker.xOffset = color;
				marker.kind = 1;
			}
			else
			{
				// Two-stop ramp from a lightened to a (for pure white) darkened color.
				float[] stops = new float[2];
				int[] pal = new int[2];
				Color2 base = fromArgb(color);
				// Only pure white (all three channels exactly 1.0) gets a darker second stop,
				// lowered by 0.3 per channel. Any other color ends the ramp at its own color.
				float darkAmount = base.red == 1.0f && base.green == 1.0f && base.blue == 1.0f
						? 0.3f
						: 0.0f;
				// The lightened stop adds 0.3 per channel and clamps at 1.0 before scaling to
				// 0..255, so white stays 255.
				float lightR = (float) Math.min(base.red + 0.3, 1.0) * 255.0f;
				float lightG = (float) Math.min(base.green + 0.3, 1.0) * 255.0f;
				float lightB = (float) Math.min(base.blue + 0.3, 1.0) * 255.0f;
				float lightA = base.alpha * 255.0f;
				float darkR = Math.max(base.red - darkAmount, 0.0f) * 255.0f;
				float darkG = Math.max(base.green - darkAmount, 0.0f) * 255.0f;
				float darkB = Math.max(base.blue - darkAmount, 0.0f) * 255.0f;
				float darkA = base.alpha * 255.0f;
				// Packs each channel into one byte in R,G,B,A order from the high byte down, not
				// ARGB. Example: light gray 0.5 gives (0.5+0.3)*255 = 204 per channel.
				pal[0] = (((int) lightR & 0xFF) << 24) | (((int) lightG & 0xFF) << 16) | (((int) lightB & 0xFF) << 8) | ((int) lightA & 0xFF);
				pal[1] = (((int) darkR & 0xFF) << 24) | (((int) darkG & 0xFF) << 16) | (((int) darkB & 0xFF) << 8) | ((int) darkA & 0xFF);
				stops[0] = 0.0f;
				stops[1] = 1.0f;
				marker.xOffset = color;
				marker.setData(new ChartSeriesData(pal, stops, 2));
				marker.kind = 0;
			}
		}

		// OutlineProperties fills are applied after the main fill. For container shapes they override xOffset
		// and kind. For other shapes they set only yOffset, the marker's back color.
		if (null != seriesLabel)
		{
			final OutlineProperties label = seriesLabel;
			final SolidFill labelSolidFill = label != null ? label.solidFill : null;
			NoOpEffectF labelNoFill = label != null ? label.noFill : null;
			boolean isLabelContainer = isPlainSeriesWrapper ||
					isFlatSeries ||
					isPlainSeries ||
					isLineSeries ||
					isTrendLine;
			if (!isLabelContainer)
			{
				if (labelSolidFill != null)
				{
					marker.yOffset = resolveColor(item, labelSolidFill, color);
				}
				else if (labelNoFill != null)
				{
					marker.yOffset = -256;
				}
			}
			else
			{
				if (labelSolidFill != null)
				{
					marker.xOffset = resolveColor(item, labelSolidFill, color);
					marker.kind = 1;
				}
				else if (labelNoFill != null)
				{
					marker.xOffset = -256;
					marker.kind = 4;
				}
			}
		}

		return marker;
	}

	/**
	 * Returns the axis whose axisId equals chartIndex. A missing axisId counts as 0. If nothing
	 * matches, the last axis scanned is returned rather than null. If the group, chart or plot
	 * area is missing, the result is null.
	 */
	public ChartElement findSeries(final ShapeGeometry item, final int chartIndex)
	{
		final ChartSpace group = item.chartSpace;
		ChartElement result = null;
		if (null != group && null != group.chart && null != group.chart.plotArea)
		{
			final ObjectVector axes = group.chart.plotArea.axes;
			for (int j = 0; j < BinaryIo.countOf((ObjectList) axes); j++)
			{
				result = (ChartElement) BinaryIo.itemAt((ObjectList) axes, j);

				IntValue axisIdValue = null;
				axisIdValue = result instanceof CategoryAxis
						? (null != result && ((CategoryAxis) result) != null ? ((CategoryAxis) result).axisId : null)
						: (result instanceof CategoryAxis2
								? (null != result && ((CategoryAxis2) result) != null ? ((CategoryAxis2) result).axisId : null)
								: (result instanceof Axis
										? (null != result && ((Axis) result) != null ? ((Axis) result).axisId : null)
										: null));

				if ((null != axisIdValue ? axisIdValue.value : 0) == chartIndex)
				{
					result = (ChartElement) BinaryIo.itemAt((ObjectList) axes, j);
					break;
				}
			}
		}

		return result;
	}

	public ChartElement findHitSeries(final ShapeGeometry item, final ChartContainer cell)
	{
		// The first entry of cell.items is taken as the axis id. The result is narrowed to the
		// three shape types that carry one.
		IntValue axisId = (IntValue) BinaryIo.itemAt((ObjectList) cell.items, 0);
		if (axisId != null)
		{
			ChartElement shape = findSeries(item, axisId.value);
			if (shape instanceof CategoryAxis)
			{
				return (CategoryAxis) shape;
			}
			if (shape instanceof CategoryAxis2)
			{
				return (CategoryAxis2) shape;
			}
			if (shape instanceof Axis)
			{
				return (Axis) shape;
			}
		}
		return null;
	}

	/**
	 * Only the listed shape types carry text properties; any other type yields null. ChartAxis
	 * stores them under txPr.
	 */
	public TextBody7 getLabels(final ChartElement shape)
	{
		TextBody7 textProperties = null;
		if (shape instanceof CategoryAxis)
		{
			textProperties = null != (ChartElement) shape && ((CategoryAxis) shape) != null ? ((CategoryAxis) shape).textProperties : null;
		}
		else if (shape instanceof ChartSpace)
		{
			textProperties = null != (ChartElement) shape && ((ChartSpace) shape) != null ? ((ChartSpace) shape).textProperties : null;
		}
		else if (shape instanceof CategoryAxis2)
		{
			textProperties = null != (ChartElement) shape && ((CategoryAxis2) shape) != null ? ((CategoryAxis2) shape).textProperties : null;
		}
		else if (shape instanceof DataLabels)
		{
			textProperties = null != (ChartElement) shape && ((DataLabels) shape) != null ? ((DataLabels) shape).textProperties : null;
		}
		else if (shape instanceof LegendElement)
		{
			textProperties = null != (ChartElement) shape && ((LegendElement) shape) != null ? ((LegendElement) shape).textProperties : null;
		}
		else if (shape instanceof ChartAxis)
		{
			textProperties = null != (ChartElement) shape && ((ChartAxis) shape) != null ? ((ChartAxis) shape).txPr : null;
		}
		else if (shape instanceof ChartTitle)
		{
			textProperties = null != (ChartElement) shape && ((ChartTitle) shape) != null ? ((ChartTitle) shape).textProperties : null;
		}
		else if (shape instanceof Axis)
		{
			textProperties = null != (ChartElement) shape && ((Axis) shape) != null ? ((Axis) shape).textProperties : null;
		}

		return textProperties;
	}

	/**
	 * Draws only when a highlight spec exists and is visible. Otherwise it returns without
	 * touching the canvas.
	 */
	public void drawHighlight(final float cx, final float height, final float radius, final float y, final float z, final float startAngle, final float sweepAngle, final Canvas2 canvas, final ShapeGeometry item, final OfPieChart cnv)
	{
		// The highlight is the chart's series lines (c:serLines, the first entry of seriesList, as
		// computeStyle reads them); its spec is their shape properties, visible unless the line is
		// noFill.
		ShapeFormatHolder highlight = BinaryIo.countOf((ObjectList) cnv.seriesList) > 0 ? (ShapeFormatHolder) BinaryIo.itemAt((ObjectList) cnv.seriesList, 0) : null;
		if (highlight == null || highlight.spPr == null)
		{
		}
		else if (highlight.spPr.line instanceof OutlineProperties && ((OutlineProperties) highlight.spPr.line).noFill != null)
		{
		}
		else
		{
			float dx1 = (float) MathUtil.cos(startAngle);
			float dy1 = (float) MathUtil.sin(startAngle);
			float startX = dx1 * radius + cx;
			float startZ = dy1 * radius + z;

			float dx2 = (float) MathUtil.cos(sweepAngle);
			float dy2 = (float) MathUtil.sin(sweepAngle);
			float endX = radius * dx2 + cx;
			float endZ = radius * dy2 + z;

			Path2 edge = canvas.getCurrentPath();
			edge.lineTo(startX, startZ);
			edge.moveTo(height, z - y);

			Path2 edge2 = canvas.getCurrentPath();
			edge2.lineTo(endX, endZ);
			edge2.moveTo(height, y + z);

			canvas.setPen(canvas.createColor(computeStyle(item, cnv).xOffset));

			// Draw both edges of the slice.
			canvas.fillPath(edge);
			canvas.fillPath(edge2);
		}
	}

	/**
	 * Widens the axis step until the data span fits the available space. Each round doubles the
	 * step, or multiplies it by 3.5 for lines and 2.5 otherwise when its leading digit is 2.
	 * Example: a step of 20 becomes 50, and 50 becomes 100.
	 */
	public void adjustScale(final int seriesIndex, final float axisSpan, final float dataSpan, final boolean verticalScalesZero)
	{
		float requiredScale = axisSpan / (verticalScalesZero ? heightScale : axisScale);
		if (verticalScalesZero)
		{
			// The loop stops once the step reaches 0 or the scale falls to 1 or below, so a zero
			// step cannot spin forever.
			while (dataSpan > requiredScale && endValue > 0.0f && heightScale > 1.0f)
			{
				int magnitude = (int) (endValue / MathUtil.pow(10.0, MathUtil.floor(MathUtil.log10(endValue))));
				float multiplier = (float) (series instanceof CategoryAxis2 ? 3.5 : 2.5);
				endValue = magnitude == 2 ? endValue * multiplier : endValue * 2.0f;

				// Divisions by a zero step or scale use 1 instead, to avoid infinities.
				float quotient = (axisMaxima[seriesIndex] / (endValue == 0.0f ? 1.0f : endValue));
				float rounded = (float) (series instanceof CategoryAxis2 ? MathUtil.ceil(quotient) : MathUtil.floor(quotient));
				// A quotient that is already whole keeps the old maximum. Otherwise the maximum
				// moves up to the next multiple of the step.
				if (quotient - rounded < 0.0001) quotient = axisMaxima[seriesIndex];
				else quotient = endValue * (rounded + 1.0f);
				axisMaxima[seriesIndex] = quotient;

				minValue = (float) (MathUtil.floor(minValue / endValue) * endValue);
				valueRange = axisMaxima[seriesIndex] - minValue;
				heightScale = valueRange / ((endValue == 0.0f ? 1.0f : endValue));
				requiredScale = axisSpan / ((heightScale == 0.0f ? 1.0f : heightScale));
			}
		}
		else
		{
			while (dataSpan > requiredScale && step > 0.0f && axisScale > 1.0f)
			{
				int magnitude = (int) (step / MathUtil.pow(10.0, MathUtil.floor(MathUtil.log10(step))));
				float multiplier = (float) (series instanceof CategoryAxis2 ? 3.5 : 2.5);
				step = magnitude == 2 ? step * multiplier : step * 2.0f;

				float quotient = (axisMax / (step == 0.0f ? 1.0f : step));
				float rounded = (float) (series instanceof CategoryAxis2 ? MathUtil.ceil(quotient) : MathUtil.floor(quotient));
				if (quotient - rounded < 0.0001) quotient = axisMax;
				else quotient = step * (rounded + 1.0f);
				axisMax = quotient;

				maxValue = (float) (MathUtil.floor(maxValue / step) * step);
				padding2 = axisMax - maxValue;
				axisScale = padding2 / ((step == 0.0f ? 1.0f : step));
				requiredScale = axisSpan / ((axisScale == 0.0f ? 1.0f : axisScale));
				gap = clipArea.getRight() / ((axisScale == 0.0f ? 1.0f : axisScale));
			}
		}

		// The scale changed: drop the cached values.

		if (heightScale != depth || axisScale != ascent)
		{
			if (BinaryIo.countOf((ObjectList) values) > 0 && seriesIndex == 0)
			{
				BinaryIo.clearAll(values);
				if (values != null)
				{
					values.release();
					values = null;
				}
			}

			depth = heightScale;
			ascent = axisScale;
		}
	}

	public void drawMarker(final Canvas2 canvas, final float cx, final float z, final DataMarker marker, final float scale, final int markerType, final float kmsize)
	{
		// kmsize is in points and is converted with fontSize/72. Half of that is the symbol's
		// half-extent.
		float size = (float) (kmsize * 0.5f * fontSize / 72.0);

		Path2 edge = canvas.getCurrentPath();

		int frontColor = marker.xOffset;
		int backColor = marker.yOffset;

		if (edge != null)
		{
			// Thick horizontal line through the marker; the symbol is then drawn smaller.
			if ((markerType & 0x4) != 0)
			{
				float x1 = cx - size * 1.5f, x2 = cx + size * 1.5f;

				edge.lineTo(x1, z);
				edge.moveTo(x2, z);

				canvas.scaleBy(3.0f * scale);
				canvas.setFill(canvas.createColor(frontColor));
				canvas.fillPath(edge);

				size *= 0.75f;
			}

			Color2 brush;
			// Bit 0x10 selects the square, which is checked first. The other shapes are tested in
			// bit order 0x8, 0x20, 0x40, 0x80, 0x400, 0x800, 0x100, 0x200, 0x1000. A type with
			// none of these bits draws nothing beyond the optional line.
			if ((markerType & 0x10) == 0)
			{
				if ((markerType & 0x8) != 0)
				{
					// Diamond
					edge.lineTo(cx - size, z);
					float top = z - size;
					edge.moveTo(cx, top);
					edge.moveTo(cx + size, z);
					float bottom = z + size;
					edge.moveTo(cx, bottom);
					fillGradient(canvas, edge, frontColor, new Point2(0.0f, top), new Point2(0.0f, bottom));
					return;
				}
				if ((markerType & 0x20) != 0)
				{
					// Triangle
					float bottom = z + size;
					edge.lineTo(cx - size, bottom);
					edge.moveTo(cx + size, bottom);
					float top = z - size;
					edge.moveTo(cx, top);
					fillGradient(canvas, edge, frontColor, new Point2(0.0f, top), new Point2(0.0f, bottom));
					return;
				}
				if ((markerType & 0x40) != 0)
				{
					// Diagonal cross
					canvas.scaleBy(scale * 1.0f);
					float left = cx - size;
					float top = z - size;
					edge.lineTo(left, top);
					float right = cx + size;
					float bottom = z + size;
					edge.moveTo(right, bottom);
					edge.lineTo(left, bottom);
					edge.moveTo(right, top);
					brush = canvas.createColor(frontColor);
				}
				else if ((markerType & 0x80) == 0)
				{
					if ((markerType & 0x400) != 0)
					{
						edge.addRect(new Rect2(cx, z - 0.25f * size, size, 0.5f * size), true);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						return;
					}
					if ((markerType & 0x800) != 0)
					{
						// Dash
						edge.addRect(new Rect2(cx - size, z - 0.25f * size, 2.0f * size, 0.5f * size), true);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						return;
					}
					if ((markerType & 0x100) != 0)
					{
						// Circle
						edge.arcTo(cx, z, size, 0.0f, 6.2831855f);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						// A back color of -256 means no second fill; the method returns after the
						// gradient.
						if (backColor == -256)
						{
							return;
						}
						brush = canvas.createColor(backColor);
					}
					else
					{
						if ((markerType & 0x200) != 0)
						{
							// Plus
							canvas.scaleBy(scale * 1.0f);
							edge.lineTo(cx - size, z);
							edge.moveTo(cx + size, z);
							edge.lineTo(cx, z - size);
							edge.moveTo(cx, z + size);
						}
						else
						{
							if ((markerType & 0x1000) == 0)
							{
								return;
							}
							// Dashed line
							canvas.scaleBy(1.5f * scale);
							edge.lineTo(cx - size, z);
							edge.moveTo(cx + size, z);
							canvas.drawPoints(0.0f, new float[]
							{2.0f, 2.0f}, 2);
						}
						brush = canvas.createColor(frontColor);
					}
				}
				else
				{
					// Diagonal cross with a vertical bar
					canvas.scaleBy(scale * 1.0f);
					float left = cx - size;
					float top = z - size;
					edge.lineTo(left, top);
					float right = cx + size;
					float bottom = z + size;
					edge.moveTo(right, bottom);
					edge.lineTo(left, bottom);
					edge.moveTo(right, top);
					edge.lineTo(cx, top);
					edge.moveTo(cx, bottom);
					brush = canvas.createColor(frontColor);
				}
			}
			else
			{
				// Square
				float top = z - size;
				float side = 2.0f * size;
				edge.addRect(new Rect2(cx - size, top, side, side), true);

				// Square markers use the marker kind: kind 1 strokes in the front color, while
				// kinds 0 and 2 get a gradient and the marker's own color ramp.
				if (marker.kind == 1)
				{
					canvas.setPen(canvas.createColor(frontColor));
					canvas.setPath(edge);
				}
				else if (marker.kind == 0 || marker.kind == 2)
				{
					float bottom = z + size;
					fillGradient(canvas, edge, frontColor, new Point2(0.0f, top), new Point2(0.0f, bottom));
					final Point2 point = new Point2(0.0f, top);
					final Point2 point2 = new Point2(0.0f, bottom);
					canvas.setPattern(buildColorRamp(canvas, marker.data, 1.0f), point, point2);
					canvas.setPath(edge);
					canvas.save();
				}
				if (backColor == -256)
				{
					return;
				}
				brush = canvas.createColor(backColor);
			}
			canvas.setFill(brush);
			canvas.fillPath(edge);
		}
	}

	/**
	 * Fills the path with a two-stop gradient, from the color lightened by 0.3 per channel, alpha
	 * included, to the color itself. The temporary color list is cleared and released, and the
	 * canvas is reset at the end.
	 */
	public void fillGradient(final Canvas2 canvas, final Path2 edge, final int color, final Point2 start, final Point2 end)
	{
		Color2 color2 = fromArgb(color);

		ObjectVector colors = BinaryIo.createCleared();

		// Values above 1.0 are passed to createColorRgba without clamping.
		Color2 colorBrush1 = canvas.createColor((float) (color2.red + 0.3), (float) (color2.green + 0.3), (float) (color2.blue + 0.3), (float) (color2.alpha + 0.3));
		Color2 colorBrush2 = canvas.createColor(color2.red, color2.green, color2.blue, color2.alpha);

		BinaryIo.insertItem(colors, (Color2) colorBrush1, true);
		BinaryIo.insertItem(colors, (Color2) colorBrush2, true);
		canvas.flush();

		Pattern2 pattern = canvas.createPattern(colors, new float[]
		{0.0f, 1.0f});

		canvas.setStroke(color);
		canvas.setPattern(pattern, start, end);
		canvas.setPath(edge);
		canvas.save();

		BinaryIo.clearAll(colors);
		if (colors != null)
		{
			colors.release();
		}
		canvas.reset();
	}

	public Bounds clipArea = null;

	/**
	 * Draws the values as segments stacked on top of each other, last value
	 * first, and records an anchor point beside each segment.
	 *
	 * @param canvas       graphics context
	 * @param bounds       rendering bounds
	 * @param count        number of values
	 * @param valueList    values and their series indices
	 * @param chartData    source data holding the series markers
	 * @param geometry     shape the chart belongs to
	 * @param pie          chart used to pick the series style
	 * @param textHandler  renderer used to pick the series style
	 */
	public void drawStackedBars(
		GraphicsTypes.Canvas2 canvas,
		GraphicsTypes.Bounds bounds,
		int count,
		ChartValueList valueList,
		ChartData chartData,
		ShapeGeometry geometry,
		OfPieChart pie,
		TextShapeHandler textHandler
	) {
		float left = bounds.getLeft();
		float top = bounds.getTop();
		// The bounds are read as origin plus extent: getRight and getBottom are used as width and
		// height, not as edges.
		float width = bounds.getRight();
		float height = bounds.getBottom();

		// Each segment's height is its share of this total, e.g. values 1 and 3 in a height of 100
		// give segments of 25 and 75. A total of zero makes every share infinite or NaN.
		float sum = 0.0f;
		for (int i = 0; i < count; i++) {
			float v = (float) valueList.getValue(count - i - 1);
			if (v == 2.1474836E09F) {
				break;
			}
			sum += v;
		}
		// Anchors are kept at least 7.5 % of the height apart.
		float labelTop = top;
		for (int i = 0; i < count; i++) {
			int dataIndex = count - i - 1;
			float value = (float) valueList.getValue(dataIndex);
			int seriesIndex = valueList.getCount(dataIndex);

			// A value equal to (float) Integer.MAX_VALUE ends the loop, so that value and all
			// earlier-indexed values are not drawn.
			if (value == 2.1474836E09F) {
				break;
			}

			GraphicsTypes.Path2 path = null;
			DataMarker chartSeriesBlock = null;

			{
				// With no chart data, a null list is passed to itemAt for the series marker.
				chartSeriesBlock = buildStyle((DataPoint2) BinaryIo.itemAt(chartData != null ? (ObjectList) chartData.dataPoints : (ObjectList) null, seriesIndex), geometry, styleIndexOf(seriesIndex, textHandler, pie));

				GraphicsTypes.Path2 workPath = canvas.getCurrentPath();
				workPath.moveTo(left, top);
				workPath.lineTo(left + width, top);
				workPath.lineTo(left + width, top + (value / sum) * height);
				workPath.lineTo(left, top + (value / sum) * height);
				workPath.close();
				path = workPath;
			}

			// Kind 1 fills with a solid pen colour. Kind 2 fills with a pattern graded from the
			// segment's bottom edge up to its top edge.
			if (chartSeriesBlock.kind == 1) {
				canvas.setPen(canvas.createColor(chartSeriesBlock.xOffset));
				canvas.setPath(path);
			} else if (chartSeriesBlock.kind == 2) {
				canvas.setPattern(buildColorRamp(canvas, chartSeriesBlock.data, 1.0f), new GraphicsTypes.Size(0.0F, top + (value / sum) * height), new GraphicsTypes.Size(0.0F, top));
				canvas.setPath(path);
				canvas.save();
			}
			canvas.setFill(chartSeriesBlock.yOffset);
			canvas.fillPath(path);

			float buf = top + (value / sum) * height;
			// The anchor x lies 5 % of the width beyond the right edge, since left + 1.05 * width
			// = left + width + 0.05 * width.
			float NUB = 1.05F * width + left;
			{
				// This is the segment's vertical midpoint. The label goes at the midpoint unless
				// that is above the previous label plus 7.5 % of the height. For example, with a
				// height of 100, a previous label at 10 and a midpoint at 12, the label goes to
				// 17.5.
				float btl = top + (value / sum) * height * 0.5f;
				labelTop = height * 0.075f + labelTop;
				if (!(btl < labelTop)) {
					labelTop = btl;
				}
			}

			// anchors must already be longer than the largest series index found in valueList.
			anchors[seriesIndex] = new GraphicsTypes.Size(NUB, labelTop);

			// The next segment starts where this one ends.
			top = buf;

			if (chartSeriesBlock != null) {
				chartSeriesBlock.release();
			}
		}
	}

	/**
	 * Renders the legend entries either in a single row, when all entries fit
	 * side by side, or in a grid whose column count is fitted to the widest
	 * entry.
	 *
	 * @param canvas        graphics context
	 * @param bounds        rendering bounds
	 * @param geometry      shape the legend belongs to
	 * @param scale         scale used to measure the legend text
	 */
	public void drawLegend(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ShapeGeometry geometry, float scale) {
		ObjectVector labels = buildLabels(geometry);

		int flags = getFlagBits(geometry);
		// Only flag values 2 and 0 count as right-aligned. Entries are reversed only when this
		// holds and the shape is also flipped.
		boolean righty = flags == 0x2 || flags == 0x00;

		boolean flipped = geometry.flipHorizontal || geometry.flipVertical;

		GraphicsTypes.Bounds dims = layoutContent(canvas, geometry, bounds, righty);

		float left = dims.getLeft();
		float top = dims.getTop();
		float width = dims.getRight();
		float height = dims.getBottom();

		Chart chart = geometry.chartSpace != null ? geometry.chartSpace.chart : null;
		LegendElement legend = chart != null ? chart.legend : null;
		GraphicsTypes.Dimensions maxBox = this.buildTextBlock(legend, canvas, geometry, null, scale, false);
		float margin = this.labelWidthOf(legend, canvas, geometry, null, scale) * .5f;
		float padding = margin * .5f;
		int count = BinaryIo.countOf((ObjectList) labels);
		int sep = (int) (angleOffset * 7.f);

		float maxText = 0.f;
		float totalTextWidth = 0.f;
		for (int B = 0; B < count; B++) {
			ReferencePair item = (ReferencePair) BinaryIo.itemAt((ObjectList) labels, B);
			TextString formula = item != null ? item.keyRef : null;
			float fromBase = (formula != null ? measure(canvas, formula, maxBox) : new GraphicsTypes.Point2(0.0F, 0.0F)).getX();
			totalTextWidth += sep + margin + padding + fromBase;
			maxText = MathUtil.max(maxText, fromBase);
		}
		// The entries use a single row only if their summed widths, including separators and
		// margins, fit the width.
		boolean singleRow = totalTextWidth <= width;

		float recip = sep + margin + padding + maxText + sep;
		// This is the number of widest-entry cells that fit. For example, a width of 300 with 70
		// per cell gives 4 columns, and never fewer than 1.
		double cols = width > recip ? MathUtil.floor(width / recip) : 1.0;

		int columns = (int) (singleRow ? (float) count : (float) cols);
		// The row count is rounded up so a partly filled last row still gets a row.
		float rows = (int) (!singleRow ? MathUtil.ceil((float) count / columns) : 1.0);
		float ocy = height / rows;
		float ox = left + sep + padding;
		// The leftover width is split into count + 1 equal gaps, before, between and after the
		// entries.
		float coy = (width - totalTextWidth) / (count + 1);

		for (int cy = 0; cy < rows; cy++) {
			for (int cx = 0; cx < columns; cx++) {
				int markerIndex = cy * columns + cx;
				if (!(markerIndex < count)) {
					continue;
				}

				// When flipped and right-aligned, labels are taken from the end so the visual
				// order stays the same.
				int str = !flipped || !righty ? markerIndex : (count - 1 - markerIndex);
				ReferencePair item = (ReferencePair) BinaryIo.itemAt((ObjectList) labels, str);
				TextString formula = item != null ? item.keyRef : null;
				float hack = (formula != null ? measure(canvas, formula, maxBox) : new GraphicsTypes.Point2(0.0F, 0.0F)).getX();

				float x;
				float y;
				float coX = (float) cx / columns;
				if (columns <= 1) {
					coX = (width - recip) * .5f / width;
				}
				x = ox + coX * width;

				if (singleRow) {
					// This gives a symmetric offset per entry. For count 3, indices 0, 1 and 2
					// give 2, 0 and -2.
					int rely = (count - 1 - markerIndex) * 2 - (count - 1);
					float shift = count != 1 ? (float) (rely * 0.25 * sep) / (count - 1) : 0.0f;
					x = shift + sep + coy + padding + left;
					// left is advanced past this entry, so single-row placement relies on entries
					// being visited in increasing index order.
					left = x + padding + padding + hack;
				}
				y = top + ocy * .5F + cy / rows * height;

				SegmentList guide = (SegmentList) BinaryIo.itemAt((ObjectList) geometry.guidesL, str);
				// A missing guide falls back to 0xFFFFFF00.
				int color = guide != null ? guide.tag : 0xFFFFFF00;

				DataMarker fallback = new DataMarker();
				fallback.xOffset = color;
				// item is dereferenced here, so every label slot must hold a non-null pair. The
				// fallback block is used only when the pair has no value block.
				drawMarker(canvas, x, y, item.valueRef != null ? item.valueRef : fallback, angleOffset, item.index, margin);
				fallback.release();

				x = x + padding + padding;
				y -= margin;

				canvas.flush();

				canvas.setStroke(resolveSizeFromStyle(geometry, legend));
				if (formula != null) {
					canvas.drawImage(formula, new GraphicsTypes.Size(x, y), maxBox);
				}

				canvas.reset();
			}
		}

		BinaryIo.clearAll(labels);

		if (labels != null) {
			labels.release();
		}
	}

	/**
	 * Renders bubble series: each point becomes a circle at its x/y position
	 * whose area follows the point's size value.
	 *
	 * @param canvas       graphics context
	 * @param bounds       rendering bounds
	 * @param geometry     shape the chart belongs to
	 * @param chartType    chart holding the series
	 * @param scale        unused here
	 */
	public void drawPolarSeries(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ShapeGeometry geometry, ChartTypeBase2 chartType, float scale) {

		// The bounds are truncated to whole units before any positions are computed.
		int left = (int) bounds.getLeft();
		int top = (int) bounds.getTop();
		int width = (int) bounds.getRight();
		int height = (int) bounds.getBottom();

		ObjectVector P = chartType.entries;
		int X = BinaryIo.countOf((ObjectList) P);

		float LAST = width;

		int maxLabels = 0;
		float valueRange = 0.0f;
		// The first pass finds the largest size value and the largest point count over all series,
		// so bubble sizes are comparable across series.
		for (int I = 0; I < X; I++) {
			BubbleSeries Z = (BubbleSeries) BinaryIo.itemAt((ObjectList) P, I);
			ObjectVector pA = getLabelFor(Z);
			ObjectVector pB = getRunItems(Z);

			for (int L = 0; L < BinaryIo.countOf((ObjectList) pA); L++) {
				valueRange = MathUtil.max(valueRange, valueAt(pB, L));
			}
			maxLabels = (int) MathUtil.max((float) maxLabels, (float) BinaryIo.countOf((ObjectList) pA));
		}
		float xOrigin = this.maxValue;
		float xSpan = this.padding2;
		float yMin = this.minValue;
		float yRange = this.valueRange;
		TextShapeHandler renderer = createRenderer(geometry);
		for (int I = 0; I < X; I++) {
			BubbleSeries Z = (BubbleSeries) BinaryIo.itemAt((ObjectList) P, I);
			ObjectVector pA = getLabelFor(Z);
			ObjectVector pB = getRunItems(Z);

			DataMarker block = buildStyle(Z, geometry, styleIndexOf(I, renderer, chartType));
			int color = block.xOffset;

			for (int L = 0; L < BinaryIo.countOf((ObjectList) pA); L++) {
				float pX = getValueAt2(Z, L);
				float pY = valueAt(pA, L);
				float pZ = valueAt(pB, L);

				// This maps x linearly into the width. A zero span is replaced by 1 to avoid
				// dividing by zero.
				float v = left + (pX - xOrigin) / (xSpan != 0.0F ? xSpan : 1.0f) * width;
				float nj = top + height - (pY - yMin) / (yRange != 0.0F ? yRange : 1.0f) * height;

				// LAST is always equal to width here, so the divisor is maxLabels, or 1 when that
				// is zero.
				float pR = LAST / ((LAST == width ? (float) maxLabels : X) != 0.0f ? (LAST == width ? (float) maxLabels : X) : 1.f);
				float l = valueRange != 0 ? (pZ / valueRange) : 1.0F;

				// Radius of a circle whose area equals the size value.
				float r = (float) (pR * 0.3 * l * 0.0 + (float) MathUtil.sqrt(pZ / 6.28318530717958) * height / (yRange != 0.0F ? yRange : 1.0f));

				GraphicsTypes.Path2 wpath = canvas.getCurrentPath();
				wpath.arcTo(v, nj, r, 0.0F, 6.2831855F);
				{
					// The gradient runs from half a radius above the centre to half a radius below
					// it.
					GraphicsTypes.Point2 b = new GraphicsTypes.Point2(0.f, nj - r * .5f);
					GraphicsTypes.Point2 e = new GraphicsTypes.Point2(0.f, nj + r * .5f);
					fillGradient(canvas, wpath, color, b, e);
				}
			}

			if (block != null) {
				block.release();
			}
		}

		if (renderer != null) {
			renderer.release();
		}
	}

	/**
	 * Draws a marker for each data point, for grouped category series (with
	 * stacking and percent modes) and for x/y series.
	 *
	 * @param canvas         graphics context
	 * @param bounds         rendering bounds
	 * @param geometry       shape the chart belongs to
	 * @param container      chart data
	 */
	public void drawDataPoints(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ShapeGeometry geometry, ChartContainer container) {
		ObjectVector children = container.entries;
		TextShapeHandler renderer = createRenderer(geometry);

		if (container instanceof GroupedChart && !(container instanceof Area3DChart2)) {
			boolean betweenCategories = this.style != null && this.style.crossBetween != null && this.style.crossBetween.between;

			// For stacked series, track accumulated values per category.
			float[] accX = new float[pointCount];
			clearFloats(accX, pointCount);
			clearFloats(new float[pointCount], pointCount);

			// Compute baseValues and sumValues for normalized/stacked positioning.
			float[] baseValues = computeBaseline(container);
			float[] sumValues = sumValues(container);

			float yMin = this.minValue;
			float yRange = this.valueRange;

			float percentFactor = stacked && normalized ? yRange + yMin : 1;

			// Category spacing: match X axis half-position offset
			float catSpacing = 1.0f / MathUtil.max(1.0f, (float) (pointCount - (betweenCategories ? 0 : 1)));
			float halfCat = betweenCategories ? catSpacing / 2 : 0;

			int count = BinaryIo.countOf((ObjectList) children);
			for (int I = 0; I < count; I++) {
				Series series = (Series) BinaryIo.itemAt2(children, I);
				if (series == null) {
					continue;
				}

				int ser = series.index == null ? I : series.index.width;
				Marker2 xf = series != null ? series.extraData : null;
				int index = getSampleSize(series, I);
				int sb = styleIndexOf(ser, renderer, container);

				DataMarker block = buildStyle(xf, geometry, sb);
				// -256 is the int value of 0xFFFFFF00. When the marker block has it as fill, the
				// series' own colour is used instead.
				if (block.yOffset == -256) {
					DataMarker temp = buildStyle(series, geometry, sb);
					block.yOffset = temp.xOffset;
					if (temp != null)
						temp.release();
				}

				for (int L = 0; L < pointCount; L++) {
					// reverseOrder only changes which point is read. The x position still comes
					// from the point's own index.
					int pointIndex = reverseOrder ? (pointCount - 1) - L : L;
					int seriesIndex = getPointIndex(series, pointIndex);
					float pY = (float) getPointValue(series, pointIndex);
					float pX = bounds.getLeft() + seriesIndex * catSpacing * bounds.getRight() + bounds.getRight() * halfCat;

					if (pY == 2.1474836E09F) {
						break;
					}

					if (normalized || stacked)
						pY += accX[seriesIndex];
					// accX keeps a running total per category across series, so each stacked
					// series sits on top of the ones drawn before it.
					accX[seriesIndex] = pY;

					// In percent mode, values are divided by the larger of the category's positive
					// sum and its negative baseline magnitude.
					float baseY = !normalized ? 1.0f : sumValues[seriesIndex] >= -baseValues[seriesIndex] ? sumValues[seriesIndex] : -baseValues[seriesIndex];
					float scaleY = normalized ? (sumValues[seriesIndex] >= -baseValues[seriesIndex] ? yRange + yMin : -yMin) : percentFactor;

					float y = (accX[seriesIndex] * scaleY / baseY - yMin) / (yRange != 0.f ? yRange : 1.0f);

					// Points that map below the axis minimum are skipped, and no plot point is
					// recorded for them.
					if (y >= 0.0f) {
						float canvasY = bounds.getTop() + bounds.getBottom() - y * bounds.getBottom();

						drawUnderline(bounds, container, canvas, pX, canvasY, I, seriesIndex, 7.f);
						drawMarker(canvas, pX, canvasY, block, this.angleOffset, index, this.angleOffset * 7.f);

						if (plotPoints != null)
							plotPoints[seriesIndex] = new GraphicsTypes.Point2(pX, canvasY);
					}
				}

				if (block != null)
					block.release();
			}
		} else if (container instanceof ChartGroup2) {
			float left = bounds.getLeft();
			float top = bounds.getTop();
			float width = bounds.getRight();
			float height = bounds.getBottom();

			float xOrigin = this.maxValue;
			// The x span here is padding2 plus maxValue, unlike the bubble path, which uses
			// padding2 alone.
			float xSpan = this.padding2 + xOrigin;
			float yMin = this.minValue;
			float yRange = this.valueRange;

			int count = BinaryIo.countOf((ObjectList) children);
			for (int I = 0; I < count; I++) {
				LineSeries series = (LineSeries) BinaryIo.itemAt2(children, I);
				if (series == null) {
					continue;
				}

				int index = getSampleSize(series, I);
				int sb = styleIndexOf(I, renderer, container);

				ObjectVector pA = getLabelFor(series);

				for (int L = 0; L < BinaryIo.countOf((ObjectList) pA); L++) {
					float pX = getValueAt2(series, L);
					float pY = valueAt(pA, L);

					DataMarker block = buildStyle(series, geometry, sb);
					float x = pX / (xSpan != 0.0f ? xSpan : 1.0f) * width + left;
					float y = top + height - (pY - yMin) / (yRange != 0.0f ? yRange : 1.0f) * height;
					// A block without its own colour takes the style index as its colour value.
					if (block.xOffset == -256)
						block.xOffset = sb;
					drawMarker(canvas, x, y, block, this.angleOffset, index, this.angleOffset * 7.f);
					if (block != null) {
						block.release();
					}
				}
			}
		}

		if (renderer != null)
			renderer.release();
	}

	/**
	 * Builds the 3D line segments of grouped series as patches; band charts are
	 * drawn series by series.
	 *
	 * @param canvas       graphics context
	 * @param bounds       rendering bounds
	 * @param geometry     shape the chart belongs to
	 * @param container    chart data
	 * @param scale        unused here
	 */
	public void drawSeries(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ShapeGeometry geometry, ChartContainer container, float scale) {
		// The first entry is fetched only when there are points. sampleSeries is null otherwise.
		SeriesBase sampleSeries = (SeriesBase) (pointCount > 0 ? BinaryIo.itemAt((ObjectList) container.entries, 0) : null);

		boolean betweenCategories = this.style != null && this.style.crossBetween != null && this.style.crossBetween.between;

		// For stacked series, track accumulated values at both ends of a segment.
		float[] accX = new float[pointCount];
		clearFloats(accX, pointCount);
		float[] accY = new float[pointCount];
		clearFloats(accY, pointCount);

		// Compute baseValues and sumValues for normalized/stacked positioning.
		float[] baseValues = computeBaseline(container);
		float[] sumValues = sumValues(container);

		float yMin = this.minValue;
		float yRange = this.valueRange;

		float percentFactor = stacked && normalized ? yRange + yMin : 1;

		// Category spacing: match X axis half-position offset
		float catSpacing = 1.0f / (pointCount - (betweenCategories ? 0 : 1));
		float halfCat = betweenCategories ? catSpacing / 2 : 0;

		TextShapeHandler renderer = createRenderer(geometry);

		if (container instanceof GroupedChart) {
			int count = seriesCount;
			for (int I = 0; I < count; I++) {
				SeriesBase series = (Series) BinaryIo.itemAt((ObjectList) container.entries, I);
				if (series == null) {
					continue;
				}

				int ser = series.index == null ? I : series.index.width;
				int sb = styleIndexOf(ser, renderer, container);

				DataMarker block = buildStyle(series, geometry, sb);

				// The default width is 47625 EMU, which is 3.75 points after the conversion below.
				float lw = 47625;

				if (series.spPr != null && series.spPr.line != null && ((OutlineProperties) series.spPr.line).widthValue != null)
					lw = ((OutlineProperties) series.spPr.line).widthValue.floatValue();
				// Line width converted from EMU to points.
				lw = lw / 12700.0F;

				// Each step draws the segment between two neighbouring points.
				for (int L = 1; L < pointCount; L++) {
					int center = reverseOrder ? pointCount - L : L;
					float buf1 = (float) this.getPointValue(series, center - (reverseOrder ? 0 : 1));
					float buf2 = (float) this.getPointValue(series, center - (reverseOrder ? 1 : 0));

					// The category index is taken from L rather than from center, so stacking
					// follows the loop order.
					int seriesIndex = getPointIndex(series, L);

					if (buf1 == 2.1474836E09F || buf2 == 2.1474836E09F)
						break;

					{
						if (normalized || stacked) {
							// accX holds the stacked value at the segment's left end, and accY
							// holds it at the right end. Both ends stack independently.
							buf1 += accX[seriesIndex - 1];
						}
						accX[seriesIndex - 1] = buf1;

						if (normalized || stacked) {
							buf2 += accY[seriesIndex];
						}
						accY[seriesIndex] = buf2;
					}

					float baseX = !normalized ? 1 : sumValues[seriesIndex - 1] >= -baseValues[seriesIndex - 1] ? sumValues[seriesIndex - 1] : -baseValues[seriesIndex - 1];
					float scaleX = normalized ? (sumValues[seriesIndex - 1] >= -baseValues[seriesIndex - 1] ? yRange + yMin : -yMin) : percentFactor;
					float baseY = !normalized ? 1 : sumValues[seriesIndex] >= -baseValues[seriesIndex] ? sumValues[seriesIndex] : -baseValues[seriesIndex];
					float scaleY = normalized ? (sumValues[seriesIndex] >= -baseValues[seriesIndex] ? yRange + yMin : -yMin) : percentFactor;

					float canvasX = (seriesIndex - 1) * catSpacing + halfCat;
					float canvasY = 1 - (accX[seriesIndex - 1] * scaleX / baseX - yMin) / (yRange != 0.f ? yRange : 1.0f);

					float _canvasX = seriesIndex * catSpacing + halfCat;
					float _canvasY = 1 - (accY[seriesIndex] * scaleY / baseY - yMin) / (yRange != 0.f ? yRange : 1.0f);

					// This is the segment's half-width in the unit plot space.
					float SC = lw * 0.001f;

					// Depth slot of this series and its half-depth thickness.
					float dikSC = (float) (0.5 / seriesCount);
					float halfDepth = dikSC / 2.0F;

					// Normal of the segment, used to give it a width.
					float normalX = -(_canvasY - canvasY);
					float normalY = _canvasX - canvasX;
					double normalX2 = MathUtil.pow(normalX, 2.0);

					float theta1 = (float) (I * dikSC + -0.25 + (dikSC - halfDepth) / 2.0F);

					// The length is zero when both ends coincide, which makes m and n NaN.
					float length = (float) MathUtil.sqrt(normalX2 + MathUtil.pow(normalY, 2.0));
					float m = normalX / length;
					float n = normalY / length;
					float theta2 = theta1 + halfDepth;

					Vector3 s1 = makeVec3(canvasX + m * SC, canvasY + n * SC, theta2);
					Vector3 s2 = makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta2);
					Vector3 s3 = makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta2);
					Vector3 s4 = makeVec3(canvasX - m * SC, canvasY - n * SC, theta2);

					createPatch(s1, s2, s3, s4, block);
					createPatch(makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta1), makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta2), makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta2), makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta1), block);

					// The closing face at the start is only drawn for the first segment.
					if (seriesIndex <= 1)
						createPatch(makeVec3(canvasX + m * SC, canvasY + n * SC, theta1), makeVec3(canvasX + m * SC, canvasY + n * SC, theta2), makeVec3(canvasX - m * SC, canvasY - n * SC, theta2), makeVec3(canvasX - m * SC, canvasY - n * SC, theta1), block);

					createPatch(makeVec3(canvasX - m * SC, canvasY - n * SC, theta1), makeVec3(canvasX - m * SC, canvasY - n * SC, theta2), makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta2), makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta1), block);
					createPatch(makeVec3(canvasX + m * SC, canvasY + n * SC, theta2), makeVec3(canvasX + m * SC, canvasY + n * SC, theta1), makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta1), makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta2), block);
					// The block is shared by all segments of the series. The bottom face uses kind
					// 1, and the block's own kind is restored afterwards.
					int kind = block.kind;
					block.kind = 1;
					createPatch(makeVec3(canvasX - m * SC, canvasY - n * SC, theta1), makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta1), makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta1), makeVec3(canvasX + m * SC, canvasY + n * SC, theta1), block);
					block.kind = kind;
				}

				if (block != null)
					block.release();
			}
		} else if (container instanceof ChartTypeBase) {
			ChartTypeBase band = (ChartTypeBase) container;
			for (int I = 0; I < seriesCount; I++) {
				// The fifth argument is the axis maximum, yMin plus yRange.
				drawBandSeries(bounds, geometry, band, yMin, yRange + yMin, baseValues, sumValues, I);
			}
		}

		if (renderer != null)
			renderer.release();
	}

	/**
	 * Draws series I of an area chart as a band in the series' own depth slot: for every pair of
	 * neighbouring points, the front and back faces between the series' top and its floor (the
	 * series stacked below it, or zero), the top face, and the closing faces at both ends. Stacked
	 * and normalized values are placed as the line branch of drawSeries places them.
	 */
	public void drawBandSeries(GraphicsTypes.Bounds bounds, ShapeGeometry geometry, ChartTypeBase chart, float yMin, float yMax, float[] baseValues, float[] sumValues, int I) {
		SeriesBase series = (SeriesBase) BinaryIo.itemAt((ObjectList) chart.entries, I);
		if (series == null || pointCount < 2)
			return;
		boolean betweenCategories = this.style != null && this.style.crossBetween != null && this.style.crossBetween.between;
		float catSpacing = 1.0f / (pointCount - (betweenCategories ? 0 : 1));
		float halfCat = betweenCategories ? catSpacing / 2 : 0;
		float yRange = yMax - yMin != 0.0f ? yMax - yMin : 1.0f;
		float[] top = new float[pointCount];
		float[] floor = new float[pointCount];
		boolean[] missing = new boolean[pointCount];
		for (int p = 0; p < pointCount; p++) {
			float value = (float) getPointValue(series, p);
			missing[p] = value == 2.1474836E09F;
			float below = 0.0f;
			for (int s = 0; (stacked || normalized) && s < I; s++) {
				SeriesBase other = (SeriesBase) BinaryIo.itemAt((ObjectList) chart.entries, s);
				float v = other == null ? 2.1474836E09F : (float) getPointValue(other, p);
				below += v == 2.1474836E09F ? 0.0f : v;
			}
			float base = !normalized ? 1 : sumValues[p] >= -baseValues[p] ? sumValues[p] : -baseValues[p];
			float scale = normalized ? (sumValues[p] >= -baseValues[p] ? yMax : -yMin) : 1;
			if (base == 0.0f)
				base = 1;
			float y0 = 1 - (below * scale / base - yMin) / yRange;
			float y1 = 1 - ((below + (missing[p] ? 0.0f : value)) * scale / base - yMin) / yRange;
			floor[p] = MathUtil.min(1.0f, MathUtil.max(0.0f, y0));
			top[p] = MathUtil.min(1.0f, MathUtil.max(0.0f, y1));
		}
		TextShapeHandler renderer = createRenderer(geometry);
		int ser = series.index == null ? I : series.index.width;
		DataMarker block = buildStyle(series, geometry, styleIndexOf(ser, renderer, chart));
		float slot = (float) (0.5 / seriesCount);
		float front = (float) (I * slot + -0.25 + slot / 4.0f);
		float back = front + slot / 2.0f;
		for (int p = 1; p < pointCount; p++) {
			if (missing[p - 1] || missing[p])
				continue;
			int a = reverseOrder ? pointCount - p : p - 1;
			int b = reverseOrder ? pointCount - 1 - p : p;
			float xa = a * catSpacing + halfCat;
			float xb = b * catSpacing + halfCat;
			createPatch(makeVec3(xa, floor[p - 1], front), makeVec3(xb, floor[p], front), makeVec3(xb, top[p], front), makeVec3(xa, top[p - 1], front), block);
			createPatch(makeVec3(xa, top[p - 1], back), makeVec3(xb, top[p], back), makeVec3(xb, floor[p], back), makeVec3(xa, floor[p - 1], back), block);
			createPatch(makeVec3(xa, top[p - 1], front), makeVec3(xb, top[p], front), makeVec3(xb, top[p], back), makeVec3(xa, top[p - 1], back), block);
			if (p == 1)
				createPatch(makeVec3(xa, floor[0], back), makeVec3(xa, floor[0], front), makeVec3(xa, top[0], front), makeVec3(xa, top[0], back), block);
			if (p == pointCount - 1)
				createPatch(makeVec3(xb, floor[p], front), makeVec3(xb, floor[p], back), makeVec3(xb, top[p], back), makeVec3(xb, top[p], front), block);
		}
		if (block != null)
			block.release();
		if (renderer != null)
			renderer.release();
	}

	public void drawPie(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Rect2 bounds, ShapeGeometry geometry, OfPieChart settings)
	{
		float											left = bounds.getLeft(),
														top = bounds.getTop(),
														width = bounds.getRight(),
														height = bounds.getBottom(),
														valueSum = 0, valueLimit,
														pieAngle, diameter,
														pieSize2nd,
														separatorSize,
														separatorGap, margin,
														splitSum, splitPercent,
														sweep, value,
														centerX, centerY, angle,
														x, y;
		int												point, splitCount,
														maxIndex, count;
		TextShapeHandler									renderer;
		OfPieTypeValue									pieType;
		ChartData										data;
		boolean											isBarPie;
		ChartValueList									rawPie;
		PresentationTypes.ValueType						splitMode;
		Box									pieGeometry;

		// Anchors are reallocated on every call, one per point. They are indexed by original point
		// index, not by sorted position.
		anchors = new GraphicsTypes.Size[pointCount];

		pieGeometry = (Box)geometry;
		splitMode = pieGeometry.getSizeMode();
		margin = (float)(pieGeometry.getMargin());
		
		if ((splitMode == PresentationTypes.ValueType._st_auto))
			splitMode = PresentationTypes.ValueType._st_pos;
		
		// A zero margin in position mode becomes 2, so the two smallest points move to the second
		// pie.
		if ((margin == 0) && (splitMode == PresentationTypes.ValueType._st_pos))
			margin = 2;

		separatorGap = (settings != null ? settings.gapWidth : null).order / 100.0f;
		pieSize2nd = (settings != null ? settings.secondPieSize : null).value / 100.0f;
		pieType = (settings != null ? settings.ofPieType : null);
		isBarPie = (pieType != null ? pieType.isBar : false);

		centerY = top + height * 0.5f;

		// A second-pie size below 100% overrides the scaled diameter with a fixed 0.43 of the
		// height. The formula only applies from 100% upward.
		diameter = height * (0.695f - 0.215f * pieSize2nd);
		if (pieSize2nd < 1.0f)
			diameter = height * 0.43f;

		separatorSize = (pieSize2nd * diameter);
		count = (isBarPie ? 1 : 2);
		// x is half of the horizontal space left after the main pie (two radii), the gaps and
		// count second pies. It centres the whole group. count is 1 for bar-of-pie and 2
		// otherwise.
		x = (width - ((count * 0.5f * separatorGap + 2) * diameter
				+ count * separatorSize)) * 0.5f;

		centerX = left + x + diameter;
		// angle holds an x coordinate here, not an angle. It is the left edge of the second pie or
		// bar area.
		angle = left + width - x - separatorSize;						 //center of the second pie

		renderer = createRenderer(geometry);
		data = (ChartData)BinaryIo.itemAt2(settings != null ? settings.entries : null, 0);
		rawPie = new ChartValueList(pointCount);						 /* presort abs(values) */

		// Values are stored as absolute values with their original index, so negative points get a
		// slice of their magnitude. The loop stops at the first value equal to 2.1474836E09F,
		// which leaves later entries unset.
		for (point = 0; point < pointCount; point++)
		{
			value = (float)this.getPointValue(data, point);
			if (value == 2.1474836E09F)
				break;
			value = (float)MathUtil.abs(value);
			valueSum += value;
			rawPie.setValueAndCount(point, value, point);
		}

		sortByValue(rawPie);

		if (splitMode == PresentationTypes.ValueType._st_pos)
		{
			// the smallest values up to the split position go to the second pie
			splitSum = 0;
			// rawPie is sorted before this point, so the first margin entries are the ones summed
			// here. A margin larger than pointCount reads past the filled entries.
			for (point = 0; point < (int)margin; point++)
				splitSum += (float)rawPie.getValue(point);
			splitCount = (int)margin;
			// The 100.0f and /100.0f cancel, so splitPercent ends up as the fraction splitSum /
			// valueSum. With values 1, 2 and 7 and margin 2, that is 3 / 10 = 0.3.
			splitPercent = 100.0f * (splitSum / valueSum / 100.0f);
		}
		else
		{
			if (splitMode != PresentationTypes.ValueType._st_val
					&& splitMode != PresentationTypes.ValueType._st_percent
					&& splitMode != PresentationTypes.ValueType._st_cust)
				;
			splitPercent = 100;
			splitCount = 0;
			splitSum = 0;
		}

		// With the position split, splitPercent is the second-pie share as a fraction, so the
		// first pie starts at 2π − π·fraction. For example, a share of 0.25 starts it at 1.75π,
		// which normalizes to the same angle.
		pieAngle = (float)Angles.normalizeRadians(6.2831855f - 3.1415927f * splitPercent, true);

		maxIndex = 0;
		for (point = 0; point < pointCount; point++)
			maxIndex = MathUtil.max(maxIndex, rawPie.getCount(point));

		// The combined slice for the split-off points is drawn first. Its index is one past the
		// highest original index, so it never collides with a real point's index.
		sweep =
			drawSlice(
				canvas, maxIndex + 1, splitSum, valueSum,
				pieAngle, centerX, centerY, diameter,
				data != null ? data.dataPoints : null,
				geometry, settings, renderer, true);

		valueLimit = diameter * 0.5f;
		// The anchor sits at half the radius, on the bisector of the slice just drawn.
		value = (pieAngle + sweep) * 0.5f;
		x = centerX + ((float)MathUtil.cos(value)) * valueLimit;
		y = centerY + ((float)MathUtil.sin(value)) * valueLimit;

		anchors[0] = new GraphicsTypes.Size(x, y);

		drawHighlight(
				centerX, angle, diameter, separatorSize, centerY,
				pieAngle, sweep, canvas, geometry, settings);
		pieAngle = sweep;

		for (point = splitCount; point < pointCount; point++)
		{
			value = (float)rawPie.getValue(point);
			sweep =
				drawSlice(
						canvas, rawPie.getCount(point), value, valueSum,
						pieAngle, centerX, centerY, diameter,
						data != null ? data.dataPoints : null,
						geometry, settings, renderer, false);

			value = (pieAngle + sweep) * 0.5f;
			x = centerX + ((float)MathUtil.cos(value)) * valueLimit;
			y = centerY + ((float)MathUtil.sin(value)) * valueLimit;

			// This is keyed by the current sorted entry's original index.
			anchors[rawPie.getCount(point)] =
				new GraphicsTypes.Size(x, y);

			// drawAngularItem returns the end angle, so each slice starts where the previous one
			// ended.
			pieAngle = sweep;
		}

		for (point = 0; point < splitCount; point++)
			rawPie.setValue(point, (float)rawPie.getValue(point) / splitPercent);

		if (!isBarPie)
		{
			for (point = 0; point < splitCount; point++)
			{
				value = (float)rawPie.getValue(point);
				count = rawPie.getCount(point);
				if (value == 2.1474836E09F)
					break;

				// The second pie continues from the first pie's last end angle. It is centred at
				// (angle, centerY), with separatorSize as its diameter.
				pieAngle = drawSlice(
						canvas, count, value, valueSum,
						pieAngle, angle, centerY, separatorSize,
						data != null ? data.dataPoints : null,
						geometry, settings, renderer, false);
			}
		}
		else
		{
			drawStackedBars(
						canvas,
						new GraphicsTypes.Bounds(angle, centerY - separatorSize, separatorSize, separatorSize * 2.0f),
						splitCount, rawPie,
						data, geometry, settings, renderer);
		}
		// The renderer and sort list are released here because this method created them.
		rawPie.release();

		if (renderer != null) renderer.release();
	}

	public void drawLines(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Rect2 bounds, ShapeGeometry geometry, LineChart settings, float scale)
	{
		float											left, top, width, height, bottom,
														xRange, yMin, yRange, tension,
														xv0, xv1, xv2, yv0, yv1, yv2,
														pointX0, pointY0, 
                                                        pointX1, pointY1, 
                                                        pointX2, pointY2, 
														xC, yC, ctrlX, ctrlY,
														dx1, dy1, dx2, dy2,
														sumXY, sumX, sumY, sumXX,
														minX, maxX, total,
														slope, intercept;
		double											slope1, slope2;
		int												point, series, count, style;
		float[]											xPrev, yPrev,
														xSnapshot, ySnapshot;
		GraphicsTypes.Path2									line;
		DataMarker								block;
		OutlineProperties								lineStyle;
		TextShapeHandler									renderer;
		ObjectVector									values, points;
		SeriesBase										series2d;
		LineStyle										smoothStyle;
		ShapePropertiesHolder										trend;
		ShapeProperties									shapeInfo;
		NoOpEffectG										dashPattern;
		TextString										dashAlias, widthValue;
		float											dash0;
		boolean											hasSmooth;
		float[]											dashes = null;

		values = settings.entries;

		left = bounds.getLeft();
		top = bounds.getTop();
		// getRight and getBottom are used as width and height. The clip test further down adds
		// left to width to get the right edge.
		width = bounds.getRight();
		height = bounds.getBottom();
		bottom = top + height;

		// The x scale spans padding2 + maxValue. Every division below falls back to 1 when a range
		// is zero, so a zero range never divides by zero.
		xRange = padding2 + maxValue;
		yMin = minValue;
		yRange = valueRange;

		xPrev = new float[pointCount];
		clearFloats(xPrev, pointCount);
		yPrev = new float[pointCount];
		clearFloats(yPrev, pointCount);
		// Bezier handle length is 7% of the plot width, the same for every segment.
		tension = 0.07f * width;

		xSnapshot = new float[pointCount];
		clearFloats(xSnapshot, pointCount);
		ySnapshot = new float[pointCount];
		clearFloats(ySnapshot, pointCount);

		canvas.scaleBy((float)(fontSize * (3 * scale) / 72.0));

		renderer = createRenderer(geometry);

		for (series = 0; series < BinaryIo.countOf((ObjectList)values); series++)
		{
			series2d = (SeriesBase)BinaryIo.itemAt((ObjectList)values, series);
			style = styleIndexOf(series, renderer, settings);

			points = getLabelFor(series2d);

			smoothStyle = series2d instanceof LineSeries ? ((LineSeries) series2d).smooth : null;
			hasSmooth = (smoothStyle != null ? smoothStyle.value : false);
		
			line = canvas.getCurrentPath();
			// Smoothed series start at point 2, because each segment needs points point−2 to
			// point. Plain series start at point 1.
			for (point = (hasSmooth ? 1 : 0) + 1;
					point < BinaryIo.countOf((ObjectList)points); point++)
			{
				xv0 = (hasSmooth
						? getValueAt2(
								series2d, point - 2) : 0);
				xv1 = getValueAt2(series2d, point - 1);
				xv2 = getValueAt2(series2d, point + 0);

				yv0 = (hasSmooth ? valueAt(points,
						point - 2) : 0);
				yv1 = 
					valueAt(points, point - 1);
				yv2 = valueAt(points, point + 0);
				
				pointX0 =
					hasSmooth ? 
						(float)(left +
								((xv0) * width)
										/ (xRange != 0 ? xRange : 1)) : 0;
				pointX1 = left +
								xv1 * width
										/ (xRange != 0 ? xRange : 1);
				pointX2 = 
				left +
					((xv2) * width)
							/ (xRange != 0 ? xRange : 1);


				pointY0 =
					hasSmooth ? top +
							height -
							(yv0 - yMin) / (yRange != 0 ? yRange : 1) * height
							: 0;
				pointY1 = bottom -
								(yv1 - yMin)
										/ (yRange != 0 ? yRange : 1)
										* height;
				pointY2 = bottom -
								(yv2 - yMin)
										/ (yRange != 0 ? yRange : 1)
										* height;

				// A segment is drawn only when all three x positions lie left of the right edge.
				// For plain lines pointX0 is 0, so that test always passes for it.
				if ((pointX0 < (bounds.getLeft() + bounds.getRight()))
						&& (pointX1 < (bounds.getLeft() + bounds.getRight()))
						&& (pointX2 < (bounds.getLeft() + bounds.getRight())))
				{
					if (!hasSmooth)
					{
						line.moveTo(pointX1, pointY1);
						line.lineTo(pointX2, pointY2);
					}
					else
					{
						// On the first smoothed segment, the incoming handle is seeded with point
						// 0 itself.
						if (point == 2)
						{
							xPrev[point - 2] = pointX0;
							yPrev[point - 2] = pointY0;
							xSnapshot[point - 2] = pointX0;
							ySnapshot[point - 2] = pointY0;
						}

						xC = xSnapshot[point - 2];
						yC = ySnapshot[point - 2];

						// control points lie on the bisector of the incoming and outgoing segment
						dy1 = pointY1 - pointY0;
						dx1 = pointX1 - pointX0;
						slope1 = MathUtil.atan(dy1 / (dx1 != 0 ? dx1 : 1));
						dy2 = pointY2 - pointY1;
						dx2 = pointX2 - pointX1;
						slope2 = MathUtil.atan(dy2 / (dx2 != 0 ? dx2 : 1));

						// The handle into point 1 points back along the averaged direction. The
						// stored snapshot points forward and serves as the next segment's incoming
						// handle.
						ctrlX =
								(float)(MathUtil.cos((slope1 + slope2) * 0.5 - 3.14159265358979)
										* tension + pointX1);
						ctrlY =
								(float)(MathUtil.sin((slope1 + slope2) * 0.5 - 3.14159265358979)
										* tension + pointY1);

						xSnapshot[point - 1] =
								(float)(pointX1 + MathUtil.cos((slope1 + slope2) * 0.5) * tension);
						ySnapshot[point - 1] =
								(float)(pointY1 + tension * MathUtil.sin((slope1 + slope2) * 0.5));

						line.moveTo(pointX0, pointY0);
						line.bezierTo(xC, yC, ctrlX, ctrlY, pointX1,
								pointY1);

						// Only the last segment also draws on to point 2, because no later pass
						// will reach it.
						if (point >= (BinaryIo.countOf((ObjectList)points) - 1))
						{
							line.moveTo(pointX1, pointY1);
							line.bezierTo(xSnapshot[point - 1], ySnapshot[point - 1], pointX2, pointY2,
									pointX2, pointY2);
						}						 /* last */
					}
				}
			}

			block = buildStyle(series2d, geometry, style);

			canvas.setFill(block.xOffset);
			
			canvas.fillPath(line);

			if (block != null) block.release();
			
			trend = series2d.trendline;
			count = BinaryIo.countOf((ObjectList)points);
			if (trend != null && count > 1)
			{
				// least squares fit over all points of the series
				line = canvas.getCurrentPath();
				// minX and maxX are seeded from the first x, so the trend line spans exactly the
				// data's x extent.
				sumXY = sumX = sumY = sumXX = minX = maxX = 0;
				for (point = 0; point < count; point++)
				{
					xv0 = getValueAt2(series2d, point);
					yv0 = valueAt(points, point);
					if (point == 0)
					{
						minX = xv0;
						maxX = minX;
					}
					else
					{
						if (xv0 < minX)
							minX = xv0;
						if (xv0 > maxX)
							maxX = xv0;
					}
					
					sumXY += xv0 * yv0;
					sumX += xv0;
					sumY += yv0;
					sumXX += xv0 * xv0;
				}

				total = count;
				// With all x values equal, the denominator is 0 and the slope becomes infinite or
				// NaN.
				slope = (sumXY * total - sumX * sumY) /
					(sumXX * total - sumX * sumX);
				intercept = (sumY - sumX * slope) / total;

				line.moveTo(left + minX * width / (xRange != 0 ? xRange : 1),		//point 0
						bottom - (slope * minX + intercept - yMin) / (yRange != 0 ? yRange : 1) * height);
				line.lineTo(
					 left + maxX * width / (xRange != 0 ? xRange : 1),				//point 1
					 bottom - (slope * maxX + intercept - yMin) / (yRange != 0 ? yRange : 1) * height);
				
				block = buildStyle(trend, geometry, style);
				canvas.setFill(block.xOffset);
				if (block != null) block.release();
			
				shapeInfo = trend.shapeProperties;
				dashAlias = null;
				lineStyle = shapeInfo != null ? (OutlineProperties) shapeInfo.line : null;
				widthValue = lineStyle != null ? lineStyle.widthValue : null;
				// The width is in EMU (12700 per point). A missing width uses 3.75pt. The result
				// is scaled, and every dash length is a multiple of it.
				dash0 = (widthValue != null ? widthValue.floatValue() : 12700.0f * 3.75f)
						/ 12700.0f * scale; //defaults to 3.75pt when not assigned
				
				canvas.scaleBy(dash0);

				dashPattern = lineStyle != null ? lineStyle.presetDash : null;
				if (dashPattern != null)
					dashAlias = dashPattern.valueText;

				if (BinaryIo.matchesText(
						dashAlias, "dash"))
				{
					dashes = new float[2];
					dashes[0] = dashes[1] = dash0 * 4.0f;
					canvas.drawPoints(0, dashes, 2);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "dashDot"))
				{
					dashes = new float[4];
					dashes[0] = dash0 * 4.0f;
					dashes[1] = dash0 * 3.0f;
					dashes[2] = dash0 * 1.0f;
					dashes[3] = dash0 * 3.0f;
					canvas.drawPoints(0, dashes, 4);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "dot"))
				{
					dashes = new float[2];
					dashes[0] = dash0 * 1.0f;
					dashes[1] = dash0 * 3.0f;
					canvas.drawPoints(0, dashes, 2);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "lgDash"))
				{
					dashes = new float[2];
					dashes[0] = dash0 * 8.0f;
					dashes[1] = dash0 * 3.0f;
					canvas.drawPoints(0, dashes, 2);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "lgDashDot"))
				{
					dashes = new float[4];
					dashes[0] = dash0 * 8.0f;
					dashes[1] = dash0 * 3.0f;
					dashes[2] = dash0 * 1.0f;
					dashes[3] = dash0 * 3.0f;
					canvas.drawPoints(0, dashes, 4);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "lgDashDotDot"))
				{
					dashes = new float[6];
					dashes[0] = dash0 * 8.0f;
					dashes[1] = dash0 * 3.0f;
					dashes[2] = dash0 * 1.0f;
					dashes[3] = dash0 * 3.0f;
					dashes[4] = dash0 * 1.0f;
					dashes[5] = dash0 * 3.0f;
					canvas.drawPoints(0, dashes, 6);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "solid"))
				{
					// solid lines need no dash pattern
				}
				else if (BinaryIo.matchesText(
						dashAlias, "sysDash"))
				{
					dashes = new float[2];
					dashes[0] = dash0 * 3.0f;
					dashes[1] = dash0 * 1.0f;
					canvas.drawPoints(0, dashes, 2);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "sysDashDot"))
				{
					dashes = new float[4];
					dashes[0] = dash0 * 3.0f;
					dashes[1] = dash0 * 1.0f;
					dashes[2] = dash0 * 1.0f;
					dashes[3] = dash0 * 1.0f;
					canvas.drawPoints(0, dashes, 4);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "sysDashDotDot"))
				{
					dashes = new float[6];
					dashes[0] = dash0 * 3.0f;
					dashes[1] = dash0 * 1.0f;
					dashes[2] = dash0 * 1.0f;
					dashes[3] = dash0 * 1.0f;
					dashes[4] = dash0 * 1.0f;
					dashes[5] = dash0 * 1.0f;
					canvas.drawPoints(0, dashes, 6);
				}
				else if (BinaryIo.matchesText(
						dashAlias, "sysDot"))
				{
					dashes = new float[2];
					dashes[0] = dash0 * 1.0f;
					dashes[1] = dash0 * 1.0f;
					canvas.drawPoints(0, dashes, 2);
				}

				canvas.fillPath(line);
			}

		}
		
		if (renderer != null) renderer.release();
	}

	public void drawRadar(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Rect2 bounds, FlagNode settings, float scale)
	{
		float											x, y, w, h,
														minY = 2.1474836E09F,
														maxY = -2.1474836E09F;
		float											px, py, point, theta, radius;
		float											centerX, centerY;
		float											minValue, valueRange;
		int												series, style, count;
		double											angle;
		GraphicsTypes.Path2									line;
		SegmentList										conic;
		Sample											value;
		int[]											pointSizes;
		DataMarker								block;

		canvas.scaleBy((float)(3 * scale * fontSize / 72.0));

		x = bounds.getLeft();
		y = bounds.getTop();
		w = bounds.getRight();
		h = bounds.getBottom();

		minValue = this.minValue;
		valueRange = this.valueRange;

		pointSizes = new int[] { 0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800 };

		// The shorter side's ratio to the longer side keeps the radar circular. For w 200 and h
		// 100, centerX is 0.25 and centerY is 0.5, both in bounds-relative units.
		centerX = (w == MathUtil.max(w, h) ? h / w : 1.0f) * 0.5f;
		centerY = (h == MathUtil.max(w, h) ? w / h : 1.0f) * 0.5f;

		for (series = 0; series < seriesCount; series++)
		{
			conic = (SegmentList)BinaryIo.itemAt((ObjectList)settings.guidesL, series);
			style = conic.tag;

			line = canvas.getCurrentPath();
			for (point = 0; point < pointCount; point += 1)
			{
				value = (Sample)BinaryIo.itemAt((ObjectList)conic.settings, (int)point);

				count = pointCount;
				if (count == 0)
					count = 1;
				// point is a float, so this is real division. Point 1 of 4 gives π/2. count is
				// clamped to 1 only to guard the division.
				theta = point / count * 6.2831855f;

				radius = ((value != null ? (float)value.value : 0) - minValue) / (valueRange != 0 ? valueRange : 1);

				// the first axis points straight up
				angle = theta + -1.5707964f;
				px = 0.5f + centerX * radius * (float)MathUtil.cos(angle);
				py = 0.5f + radius * centerY * (float)MathUtil.sin(angle);

				px = px * w + x;
				py = py * h + y;

				minY = MathUtil.min(minY, py);
				maxY = MathUtil.max(maxY, py);

				if (point == 0)
					line.moveTo(px, py);
				else
					line.lineTo(px, py);
			}

			// When settings.enabled is false, the outline is closed back to point 0 and filled
			// with the style. When it is true, the area is filled with a vertical gradient over
			// the y extent collected above.
			if (!settings.enabled)
			{
				value = (Sample)BinaryIo.itemAt((ObjectList)conic.settings, 0);
				radius = ((value != null ? (float)value.value : 0) - minValue) / (valueRange != 0 ? valueRange : 1);

				angle = -1.5707964f;
				line.lineTo((0.5f + centerX * radius * (float)MathUtil.cos(angle)) * w + x,
						(0.5f + radius * centerY * (float)MathUtil.sin(angle)) * h + y);
				canvas.setFill(style);
				
				canvas.fillPath(line);
			}					 /* spiderweb */
			else
				fillGradient(canvas, line, style, new GraphicsTypes.Point2(0, minY),
						new GraphicsTypes.Point2(0, maxY));

			if ((conic.editable) && (!settings.enabled))
			{
				for (point = 0; point < pointCount; point += 1)
				{
					value = (Sample)BinaryIo.itemAt((ObjectList)conic.settings, (int)point);
					if (hasTarget(value) == false)
						continue;

					count = pointCount;
					if (count == 0)
						count = 1;
					theta = point / count * 6.2831855f;

					radius = ((value != null ? (float)value.value : 0) - minValue) / (valueRange != 0 ? valueRange : 1);

					angle = -1.5707964f + theta;
					px = 0.5f + centerX * radius * (float)MathUtil.cos(angle);
					py = 0.5f + radius * centerY * (float)MathUtil.sin(angle);

					block = new DataMarker();
					block.xOffset = style;
					// The marker size cycles through nine sizes by series index.
					drawMarker(canvas, px * w + x, y + py * h, block, scale, pointSizes[series % 9], scale * 7.0f);
					block.release();
				}
			}
		}
	}

    public void drawHistoryGraph(GraphicsTypes.Canvas2 canvas2, GraphicsTypes.Bounds area, PlainNode plainNode, float angle) {
        int left = (int) area.getLeft();
        int top = (int) area.getTop();
        int right = (int) area.getRight();
        int bottom = (int) area.getBottom();
        int count = pointCount;
        // Both arrays are sized by pointCount before anything is read, so a negative pointCount
        // fails here.
        clearFloats(new float[count], count);
        int count2 = pointCount;
        clearFloats(new float[count2], count2);
        float min = minValue;
        float f4 = valueRange + min;
        // Group items are read by point index, so each group used below needs at least pointCount
        // items.
        if (BinaryIo.countOf((ObjectList) plainNode.guidesL) >= 3) {
            SegmentList radarGroup;
            if (BinaryIo.countOf((ObjectList) plainNode.guidesL) <= 3) {
                if (BinaryIo.countOf((ObjectList) plainNode.guidesL) < 1) {
                    radarGroup = null;
                } else {
                    radarGroup = (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 0);
                }
            } else {
                radarGroup = (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 1);
            }
            SegmentList radarGroup2;
            if (BinaryIo.countOf((ObjectList) plainNode.guidesL) <= 3) {
                if (BinaryIo.countOf((ObjectList) plainNode.guidesL) < 2) {
                    radarGroup2 = null;
                } else {
                    radarGroup2 = (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 1);
                }
            } else {
                radarGroup2 = (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 2);
            }
            for (int i5 = 0; i5 < pointCount; i5++) {
                // Group choice depends on the group count: with exactly three groups, groups 0 and
                // 1 give the two ends of each bar; with more than three, groups 1 and 2 do. This
                // block runs only for three or more groups, so both groups are non-null here.
                Sample cell = (Sample) BinaryIo.itemAt((ObjectList) radarGroup.settings, i5);
                // Every point gets an equal slot of the right edge; for example right = 400 and
                // pointCount = 8 give 50-unit slots, and the bar sits at the slot centre, left + i
                // * 50 + 25.
                float width = (float) right / pointCount;
                float f6 = left + i5 * width + width / 2.0f;
                GraphicsTypes.Path2 currentPath = canvas2.getCurrentPath();
                double d2 = top + bottom;
                double d3 = ((Sample) BinaryIo.itemAt((ObjectList) radarGroup2.settings, i5)).value;
                double d4 = f4;
                double d5 = bottom;
                // A value maps to top + bottom - value / (minValue + valueRange) * bottom, so a
                // value equal to the top of the range lands at the top coordinate and zero lands
                // at top + bottom.
                currentPath.lineTo(f6, (float) (d2 - d3 / d4 * d5));
                currentPath.moveTo(f6, (float) (d2 - cell.value / d4 * d5));
                currentPath.close();
                canvas2.scaleBy(1.0f);
                canvas2.setFill(255);
                canvas2.fillPath(currentPath);
            }
        }
        // Four or more groups add a narrower box per point drawn between group 0 and group 3.
        if (BinaryIo.countOf((ObjectList) plainNode.guidesL) >= 4) {
            SegmentList radarGroup = BinaryIo.countOf((ObjectList) plainNode.guidesL) >= 1
                    ? (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 0) : null;
            SegmentList radarGroup3 = BinaryIo.countOf((ObjectList) plainNode.guidesL) >= 4
                    ? (SegmentList) BinaryIo.itemAt((ObjectList) plainNode.guidesL, 3) : null;
            if (radarGroup != null && radarGroup3 != null) {
                for (int i6 = 0; i6 < pointCount; i6++) {
                    Sample cell2 = (Sample) BinaryIo.itemAt((ObjectList) radarGroup.settings, i6);
                    float width2 = (float) right / pointCount;
                    // The box is a quarter of the slot wide and centred in it; with a 40-unit slot
                    // it is 10 wide and starts 15 units into the slot.
                    float f7 = width2 / 4.0f;
                    float f8 = left + i6 * width2 + (width2 - f7) / 2.0f;
                    double c1 = ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value;
                    double d = f4;
                    // Both sides share the same divisor, so this compares group 3 against group 0
                    // and picks the gradient colour for a rising or falling point.
                    if (c1 / d > cell2.value / d) {
                        GraphicsTypes.Path2 currentPath2 = canvas2.getCurrentPath();
                        double d6 = top + bottom;
                        double d7 = ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d;
                        double d8 = bottom;
                        currentPath2.lineTo(f8, (float) (d6 - d7 * d8));
                        currentPath2.moveTo(f8, (float) (d6 - cell2.value / d * d8));
                        float f9 = f8 + f7;
                        currentPath2.moveTo(f9, (float) (d6 - cell2.value / d * d8));
                        currentPath2.moveTo(f9, (float) (d6
                                - ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d * d8));
                        fillGradient(canvas2, currentPath2, -993737473,
                                new GraphicsTypes.Point2(0.0f, (float) (d6 - cell2.value / d * d8)),
                                new GraphicsTypes.Point2(0.0f, (float) (d6
                                        - ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d * d8)));
                    } else {
                        GraphicsTypes.Path2 currentPath3 = canvas2.getCurrentPath();
                        double d9 = top + bottom;
                        double d10 = ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d;
                        double d11 = bottom;
                        currentPath3.lineTo(f8, (float) (d9 - d10 * d11));
                        currentPath3.moveTo(f8, (float) (d9 - cell2.value / d * d11));
                        float f10 = f8 + f7;
                        currentPath3.moveTo(f10, (float) (d9 - cell2.value / d * d11));
                        currentPath3.moveTo(f10, (float) (d9
                                - ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d * d11));
                        fillGradient(canvas2, currentPath3, -2139062017,
                                new GraphicsTypes.Point2(0.0f, (float) (d9 - cell2.value / d * d11)),
                                new GraphicsTypes.Point2(0.0f, (float) (d9
                                        - ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d * d11)));
                    }
                    // After the gradient fill the same box outline is filled again in mid grey at
                    // full opacity.
                    GraphicsTypes.Path2 currentPath4 = canvas2.getCurrentPath();
                    double d12 = top + bottom;
                    double d13 = ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d;
                    double d14 = bottom;
                    currentPath4.lineTo(f8, (float) (d12 - d13 * d14));
                    currentPath4.moveTo(f8, (float) (d12 - cell2.value / d * d14));
                    float f11 = f8 + f7;
                    currentPath4.moveTo(f11, (float) (d12 - cell2.value / d * d14));
                    currentPath4.moveTo(f11, (float) (d12
                            - ((Sample) BinaryIo.itemAt((ObjectList) radarGroup3.settings, i6)).value / d * d14));
                    canvas2.scaleBy(1.0f);
                    canvas2.setFill(packColor(0.5f, 0.5f, 0.5f, 1.0f));
                    canvas2.fillPath(currentPath4);
                }
            }
        }
    }

    public void drawSegments(GraphicsTypes.Canvas2 canvas2, ShapeGeometry chartItem, ChartContainer cell, float limit) {
        boolean extending = cell instanceof RadarChart;
        // Labels are wrapped only when the axis is not reversed and the item is neither a radar
        // chart nor a line or base chart; every other case widens the label count by one.
        boolean z = (cell instanceof LineChart) || (cell instanceof ChartTypeBase2);
        boolean z2 = !reversed && !extending && !z;
        double c = this.maxValue;
        double c5 = this.step;
        float f5 = this.axisScale;
        TextBody7 outlineFill;
        if (this.series instanceof CategoryAxis) {
            CategoryAxis barShape = (CategoryAxis) this.series;
            outlineFill = barShape != null ? barShape.textProperties : null;
        } else if (this.series instanceof CategoryAxis2) {
            CategoryAxis2 line = (CategoryAxis2) this.series;
            outlineFill = line != null ? line.textProperties : null;
        } else if (this.series instanceof Axis) {
            Axis seriesShape = (Axis) this.series;
            outlineFill = seriesShape != null ? seriesShape.textProperties : null;
        } else {
            outlineFill = null;
        }
        RotatedFill bodyProperties = outlineFill != null ? outlineFill.bodyProperties : null;
        int i5 = bodyProperties != null ? bodyProperties.rotation : 0;
        // A body rotation other than zero marks the labels as clipped.
        clipped = i5 != 0 && i5 != -6E07F;
        // The scale factor sets the stride over label slots, so only every i6-th label is built;
        // it has to be at least 1 for the loop to move forward.
        int i6 = (int) getScaleFactor();
        if (!z2) {
            f5 += 1.0f;
        }
        GraphicsTypes.Dimensions buildTextBlock = buildTextBlock(reversed ? style : series, canvas2, chartItem, cell, angleOffset, false);
        clear();
        // The label slot count is the truncated axis scale, plus one when wrapping is off;
        // labelValues is replaced on every call.
        int count = (int) f5;
        ObjectVector[] objectVectorArr = new ObjectVector[count];
        labelValues = objectVectorArr;
        for (int i7 = 0; i7 < count; i7 += i6) {
            // With reverseOrder set, slot 0 takes the last label, so the order of labelValues
            // flips.
            int index = reverseOrder ? count - 1 - i7 : i7;
            TextString lineFont = resolveLineFont(chartItem, cell, !reversed, c, c5, index);
            if (lineFont != null) {
                GraphicsTypes.Point2 measureText = canvas2.measureText(lineFont, buildTextBlock);
                float c4;
                // A zero measured width falls back to fallbackScale times the text length, which
                // keeps empty measurements from passing under every limit.
                if (measureText.getX() == 0.0f) {
                    c4 = fallbackScale * BinaryIo.lengthOf2(lineFont);
                } else {
                    c4 = measureText.getX();
                }
                ObjectVector settings = BinaryIo.createCleared();
                // Labels narrower than the limit are kept as one line.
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
                        GraphicsTypes.Point2 wordMeasure = canvas2.measureText(textString, buildTextBlock);
                        float c3;
                        if (wordMeasure.getX() == 0.0f) {
                            c3 = fallbackScale * BinaryIo.lengthOf2(textString);
                        } else {
                            c3 = wordMeasure.getX();
                        }
                        lineWidth += c3;
                        // Line shapes and any single word wider than the limit end wrapping: the
                        // label goes in whole and the partial lines built so far for it are not
                        // removed.
                        if (!(c3 > limit) && !(this.series instanceof CategoryAxis2)) {
                            if (lineWidth <= limit) {
                                if (editableString == null) {
                                    editableString = new EditableString();
                                }
                                BinaryIo.appendIfPresent(editableString, textString);
                            } else {
                                // The current line is full, so it is stored and a new one starts
                                // with this word, whose width begins the new line total.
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
                            // The last word flushes the line being built.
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
                        this.clipped = !(this.series instanceof Axis) && !reversed;
                        if (editableString != null) {
                            editableString.release();
                        }
                        BinaryIo.insertItem(settings, lineFont, false);
                        break;
                    }
                    BinaryIo.clearAll(splitBy);
                    if (splitBy != null) {
                        splitBy.release();
                    }
                }
                // labelCount indexes the array that was just replaced, so it has to be reset
                // before this loop; each label that resolves uses one slot.
                labelValues[labelCount] = settings;
                if (lineFont != null) {
                    lineFont.release();
                }
                labelCount++;
            }
        }
    }

    public void updateSuspension(GraphicsTypes.Canvas2 canvas2, ShapeGeometry chartItem, ChartContainer cell, int i5) {
        if (hidden) {
            return;
        }
        float labelWidthOf = labelWidthOf(style, canvas2, chartItem, cell, angleOffset);
        float measureSeries = measureSeries(canvas2, chartItem, cell, style, i5);
        // Mode 1 leaves more room around labels than the other modes, and a reversed axis triples
        // it.
        float f5 = mode == 1 ? 1.35f : 1.15f;
        if (reversed) {
            f5 *= 3.0f;
        }
        // The unit square is projected at the near and far depth of the tilt so the smallest
        // projected span can be found over both faces.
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
        // A reversed axis lays labels along the horizontal span, otherwise along the vertical
        // span.
        float f6 = reversed ? min : min2;
        // Extent of the rotated label along each axis.
        double d2 = labelWidthOf;
        double d1 = MathUtil.sin(-angle) * d2;
        double d3 = measureSeries;
        // For a label w wide and h high turned by angle a, one extent is w*sin(-a) + h*cos(-a) and
        // the other w*cos(-a) + h*sin(-a); at a = 0 these are just h and w.
        float f11 = (float) (d1 + MathUtil.cos(-angle) * d3);
        float f12 = (float) (d2 * MathUtil.cos(-angle) + d3 * MathUtil.sin(-angle));
        adjustScale(i5, f6, !reversed ? f12 * f5 : f5 * f11, !reversed);
        // A line shape with no major unit gets a second fit along the horizontal span that ignores
        // rotation.
        if ((this.series instanceof CategoryAxis2) && ((CategoryAxis2) this.series).majorUnit == null) {
            adjustScale(i5, min, f5 * measureSeries, false);
        }
    }

    public void updateState(GraphicsTypes.Canvas2 canvas2, ShapeGeometry chartItem, ChartContainer cell, int i5, boolean z) {
        // pointCount only grows across calls, so a later cell with fewer levels keeps the larger
        // count.
        this.pointCount = MathUtil.max(this.pointCount, getLevel(cell));
        this.stacked = isLegendVisible(cell);
        this.normalized = isHighlighted(cell);
        this.reversed = isSmooth(cell);
        this.series = findHitSeries(chartItem, cell);
        this.style = findSubPlot(chartItem, cell);
        LegendPosition axisPosition = this.series instanceof CategoryAxis ? ((CategoryAxis) this.series).axisPosition : this.series instanceof CategoryAxis2 ? ((CategoryAxis2) this.series).axisPosition : this.series instanceof Axis ? ((Axis) this.series).axisPosition : null;
        Axis series2 = this.style;
        LegendPosition legendPosition = series2 != null ? series2.axisPosition : null;
        // The side flags come from the legend position or the axis position, chosen by the
        // reversed flag, so reversed must be set before these lines.
        this.hasLeftTire = (!this.reversed ? legendPosition : axisPosition) != null ? (!this.reversed ? legendPosition : axisPosition).left : false;
        this.flipped = (!this.reversed ? legendPosition : axisPosition) != null ? (!this.reversed ? legendPosition : axisPosition).right : false;
        this.hasFrontTire = (!this.reversed ? axisPosition : legendPosition) != null ? (!this.reversed ? axisPosition : legendPosition).top : false;
        // The null check and the value read choose their positions the same way only when reversed
        // is false.
        this.hasRearTire = (!this.reversed ? axisPosition : legendPosition) != null ? (this.reversed ? legendPosition : axisPosition).bottom : false;
        this.seriesCount = BinaryIo.countOf((ObjectList) cell.entries);
        this.autoScale = isLabelEnabled(chartItem, cell, !this.reversed ? this.series : this.style);
        this.rightSpinning = isLabelEnabled(chartItem, cell, this.reversed ? this.series : this.style);
        this.reverseOrder = canInteract(cell, !this.reversed ? this.series : this.style);
        this.mirrored = canInteract(cell, this.reversed ? this.series : this.style);
        loadAxisRanges(i5);
        // Axis ranges are loaded before the label fit so that the fit uses the current ranges.
        if (z) {
            updateSuspension(canvas2, chartItem, cell, i5);
        }
    }

    public void drawQuads(GraphicsTypes.Canvas2 canvas2, Vector3 vector3, boolean z, boolean z2) {
        // points[5] is taken as the eye position for depth sorting and back-face tests, so points
        // needs at least six entries.
        Vector3 vector32 = points[5];
        Vector3 transformPoint = transformPoint(makeVec3(1.0f, 1.0f, 0.0f), points);
        int[] sortedIndices = sortedIndices(vector32);
        canvas2.flush();
        for (int i8 = 0; i8 < BinaryIo.countOf((ObjectList) values); i8++) {
            // Quads are drawn in the order sortedIndices gives for that eye position, which must
            // cover every index in values.
            ShapeProperties5 quad = (ShapeProperties5) BinaryIo.itemAt((ObjectList) values, sortedIndices[i8]);
            Vector3[] vector3Arr = {quad.getFillPaint(), quad.getStrokePaint(), quad.getShadowPaint(), quad.getTextPaint()};
            Vector3 normalize = normalize(subtract(vector32, quad.getBgPaint()));
            DataMarker dataMarker = quad != null ? quad.pathData : null;
            // A negative dot product between the quad normal and the direction toward the eye
            // means the quad faces the viewer.
            float facing = dot(quad.getOutlinePaint(), normalize);
            // With culling on, only quads facing the viewer are drawn, plus visible and locked ones.
            if (!z2 || facing < 0.0f || quad.isVisible() || quad.isLocked()) {
                PointF2[] pointF2Arr = new PointF2[4];
                for (int i9 = 0; i9 < 4; i9++) {
                    pointF2Arr[i9] = toScreenPoint(vector3Arr[i9]);
                }
                GraphicsTypes.Path2 buildQuad = buildQuad(canvas2, pointF2Arr[0], pointF2Arr[1], pointF2Arr[2], pointF2Arr[3]);
                // Locked quads are filled flat with the marker colour at three quarters of the
                // line scale and skip shading and outlines.
                if (quad.isLocked()) {
                    canvas2.flush();
                    canvas2.scaleBy(angleOffset * 0.75f);
                    // A locked quad needs a path marker; a null one fails here.
                    canvas2.setFill(dataMarker.xOffset);
                    canvas2.fillPath(buildQuad);
                } else {
                    if (!quad.isVisible()) {
                        boolean z5 = quad.isEnabled() && z;
                        float dot2 = dot(quad.getOutlinePaint(), subtract(vector3, transformPoint));
                        // Enabled quads with lighting on are shaded as 0.2 * dot + 0.8, so a dot
                        // of 1 gives full brightness and a dot of -1 gives 0.6.
                        float f5 = (float) (z5 ? dot2 * 0.19999999999999996 + 0.8 : 1.0);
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
                                int packColor = packColor(fromArgb.red * f5, fromArgb.green * f5, fromArgb.blue * f5, fromArgb.alpha);
                                canvas2.setStroke(packColor);
                                canvas2.setPath(buildQuad);
                                GraphicsTypes.Path2 buildQuad3 = buildQuad(canvas2, pointF2Arr[0], pointF2Arr[1], pointF2Arr[2], pointF2Arr[3]);
                                canvas2.setFill(packColor);
                                canvas2.fillPath(buildQuad3);
                                break;
                        }
                        // A marker y offset of -256 means no outline.
                        if (dataMarker.yOffset != -256) {
                            Color2 outlineColor = fromArgb(dataMarker.yOffset);
                            int packColor2 = packColor(f5 * outlineColor.red, outlineColor.green * f5, outlineColor.blue * f5, outlineColor.alpha);
                            canvas2.scaleBy(angleOffset);
                            canvas2.setFill(packColor2);
                            // A mask of 15 has all four edge bits set, so the closed quad outline
                            // is filled in one pass instead of edge by edge.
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
                                // An outlined quad moves straight on to the next quad without the
                                // reset below.
                                continue;
                            }
                            buildQuad.close();
                            canvas2.fillPath(buildQuad);
                        }
                        continue;
                    }
                    // Quads that are visible but neither locked nor culled get only a 30 percent
                    // black stroke.
                    canvas2.flush();
                    canvas2.setStroke(packColor(0.0f, 0.0f, 0.0f, 0.3f));
                    canvas2.setPath(buildQuad);
                }
                canvas2.reset();
            }
        }
        canvas2.reset();
    }

  public float scale = 0.0F;

  public float axisRange = 0.0F;

  public GraphicsTypes.Bounds plotBounds = null;

  public void drawCurves(final GraphicsTypes.Bounds bounds, final ShapeGeometry chart, final ChartTypeBase type,
                         final float v1, final float v2, final float[] ca, final float[] cb, final int series) {
    final float valueRange = v2 - v1;
    final CrossBetweenValue crossBetween = (valueAxis != null) ? valueAxis.crossBetween : null;
    final boolean centered = (crossBetween != null) ? crossBetween.midCategory : false;

    final float[][] levels = computeLevelRatios(bounds, type, v1, v2, ca, cb);

    // Stacked and normalized charts keep series in their given order. Plain charts reverse it, so
    // series 0 of 3 is drawn at index 2. 3D area charts flip that choice again for
    // correctedIndex2, which selects both the levels row and the series entry.
    int correctedIndex = (stacked || normalized) ? series : ((seriesCount - 1) - series),
            correctedIndex2 = (type instanceof Area3DChart) ? (stacked || normalized) ? ((seriesCount - 1) - series) : series
                    : correctedIndex;

    // Step between categories along the x axis. When the value axis crosses between categories,
    // each point sits in the middle of its own slot, so n points take n slots: with 4 points,
    // points land at 0.125, 0.375, 0.625 and 0.875. Otherwise points sit on the slot edges and n
    // points span n-1 gaps: 4 points give 0, 1/3, 2/3 and 1. With pointCount of 1 and no
    // centering, the divisor is zero and unitSize becomes infinite.
    float unitSize = 1.0f / (centered ? pointCount : (pointCount - 1));

    final ObjectVector items = (chart != null) ? chart.guidesL : null,
            childItems = type.entries;
    final SegmentList seg2 = (SegmentList) BinaryIo.itemAt(items, correctedIndex2);
    final AreaSeries area = (AreaSeries) BinaryIo.itemAt(childItems, correctedIndex2);

    if (area != null) {
      final DataMarker markers = buildStyle(area, chart, (seg2 != null) ? seg2.tag : -256);
      DataMarker markersEndStart = new DataMarker();
      markersEndStart.kind = 1;
      markersEndStart.xOffset = markers.xOffset;
      // yOffset is copied from markers.xOffset, not from markers.yOffset.
      markersEndStart.yOffset = markers.xOffset;

      float endVal = 0, startVal = 1.0f;

      // Each pass widens endVal and startVal by the four corner heights of its segment, so they
      // hold the highest and lowest heights over the whole series. If pointCount is below 2, the
      // loop does not run and they keep 0 and 1.
      for (int i = 1; i < pointCount; i++) {
        int index2 = i;

        // Default base for a segment when nothing is stacked underneath it. It is v1 / (v2 - v1) +
        // 1; with v1 = -10 and v2 = 10 that gives 0.5. If v1 equals v2 the division is by zero.
        float zValue0 = v1 / valueRange + 1.0f;

        // A stacked series sits on the series below it, so its base is the previous row of levels
        // at the same point.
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

        final float sx = ((!centered ? 0 : 0.5f) + index2) * unitSize;
        final float dx = ((!centered ? 0 : 0.5f) + index0) * unitSize;

        float zValue0s = v1 / valueRange + 1.0f;

        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue0s = levels[correctedIndex2 - 1][index2];

        float zValue1s = v1 / valueRange + 1.0f;

        if (((stacked || normalized) && (correctedIndex2 >= 1)))
          zValue1s = levels[correctedIndex2 - 1][index0];

        // Plain area series sit side by side in depth. Each series gets a 0.5/count slot starting
        // at -0.25 and fills the middle half of it. With 2 series, the slots are 0.25 wide, the
        // filled part is 0.125 wide, and series 1 spans 0.0625 to 0.1875. A series list with zero
        // entries divides by zero here.
        final float catUnitSize = (float) (0.5d / BinaryIo.countOf(childItems)),
                barUnitSize = catUnitSize / 2.0f,
                barOffset = (float) (-0.25 + series * catUnitSize + (catUnitSize - barUnitSize) / 2.0f);

        // Stacked or normalized series share one thin slab from -0.05 to 0.05 instead of separate
        // depth slots.
        final float sz = (float) ((!stacked && !normalized) ? barOffset : -0.05), dz = (float) ((!stacked && !normalized) ? (barOffset + barUnitSize) : 0.05);

        ShapeProperties5 shape;

        // The winding of the front and back faces follows which edge is above the base. The first
        // branch covers a segment that starts below the base and ends at or above it. Every other
        // case, including a segment entirely above the base, takes the else branch.
        if (levels[correctedIndex2][index2] < zValue0s && levels[correctedIndex2][index0] >= zValue1s) {
            shape = createPatch(makeVec3(sx, zValue0s, sz), makeVec3(dx, zValue1s, sz),
                    makeVec3(dx, levels[correctedIndex2][index0], sz), makeVec3(sx, levels[correctedIndex2][index2], sz), markers);
            final float midV = (float) ((sx + dx) * 0.5d);
            shape.setStartEndMarkers(makeVec3(midV, startVal, sz), makeVec3(midV, endVal, sz));

            shape = createPatch(makeVec3(dx, zValue1s, dz), makeVec3(sx, zValue0s, dz), makeVec3(sx, levels[correctedIndex2][index2], dz), makeVec3(dx, levels[correctedIndex2][index0], dz), markers);
            // End caps are added only at the last segment, and start caps only at the first one
            // (index0 is 1).
            if (index0 >= pointCount - 1)
              shape = createPatch(makeVec3(dx, levels[correctedIndex2][index0], sz), makeVec3(dx, zValue1s, sz), makeVec3(dx, zValue1s, dz), makeVec3(dx, levels[correctedIndex2][index0], dz), markersEndStart);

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
        Vector3 corner1;
        Vector3 corner2;
        Vector3 corner3;
        Vector3 corner4;
        if (levels[correctedIndex2][index2] >= zValue0s && levels[correctedIndex2][index0] < zValue1s) {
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

      // Release both marker blocks after all patches are built, because every patch in the loop
      // refers to them. The rows of levels are cleared afterwards, and only when there was at
      // least one point.
      markersEndStart.release();
      if (markers != null) {
        markers.release();
      }
      for (int i = 0; i < seriesCount; i++) {
        if (pointCount > 0) {
          levels[i] = null;
        }
      }
    }
  }

  public void drawUnderline(final GraphicsTypes.Bounds bounds, final ChartContainer chart, final GraphicsTypes.Canvas2 g, final float xCenter,
                            final float yTop, final int series, final int catg, final float unitSize) {
    // Half the width of an error-bar tick, in device units. It is 0.4 of the category step, scaled
    // by scale and by the font size in points over 72. With unitSize 10, scale 1 and fontSize 12,
    // the half-width is about 0.667.
    final float tickWidth = (float) (unitSize * 0.4f * scale * fontSize / 72.0d);
    final ObjectVector series2 = (chart != null) ? chart.entries : null;
    final SeriesBase seri = (SeriesBase) BinaryIo.itemAt(series2, series);

    final ErrorBars errbars = seri.errorBars;
    if (errbars != null) {
      final NumericDataSource values5 = (errbars != null) ? errbars.minus : null;
      final NumRef ref6 = (values5 != null) ? values5.numRef : null;
      final NumData data9 = (ref6 != null) ? ref6.numCache : null;
      final ObjectVector pts10 = (data9 != null) ? data9.children5 : null;

      final CategoryFormat pt11 = (CategoryFormat) BinaryIo.itemAt(pts10, catg);
      final DataNode v12 = (pt11 != null) ? pt11.sourceRef : null;
      // A missing minus point or value counts as zero. The plus value below behaves the same way.
      final float minus = (v12 != null && v12.value != null) ? v12.value.floatValue() : 0.0f;

      final NumericValues3 values2 = (errbars != null) ? errbars.plus : null;
      final NumRef ref3 = (values2 != null) ? values2.numRef : null;
      final NumData data4 = (ref3 != null) ? ref3.numCache : null;
      final ObjectVector pts5 = (data4 != null) ? data4.children5 : null;

      final CategoryFormat pt6 = (CategoryFormat) BinaryIo.itemAt(pts5, catg);
      final DataNode v7 = (pt6 != null) ? pt6.sourceRef : null;
      final float plus = (v7 != null && v7.value != null) ? v7.value.floatValue() : 0.0f;

      final float height = bounds.getHeight();
      final float yScale = axisRange;

      g.scaleBy(scale);
      g.setFill(g.createColor(255));

      final GraphicsTypes.Path2 bar = g.getCurrentPath();
      // Both error values are converted to pixels by the ratio of plot height to axisRange. Minus
      // moves y toward smaller values and plus toward larger ones. An axisRange of zero gives an
      // infinite or NaN offset.
      final float low = yTop - minus * height / yScale;
      bar.moveTo(xCenter, low);
      final float high = yTop + plus * height / yScale;
      bar.lineTo(xCenter, high);
      g.fillPath(bar);

      final GraphicsTypes.Path2 lowTick = g.getCurrentPath();
      final float left = xCenter - tickWidth;
      lowTick.moveTo(left, low);
      final float right = xCenter + tickWidth;
      lowTick.lineTo(right, low);
      g.fillPath(lowTick);

      final GraphicsTypes.Path2 highTick = g.getCurrentPath();
      highTick.moveTo(left, high);
      highTick.lineTo(right, high);
      g.fillPath(highTick);
    }
  }

  public void computeExtents(final ShapeGeometry erp, final ObjectVector pp) {
    final int dataFields = matchingRunMask(erp, pp, true),
            xdataFields = matchingRunMask(erp, pp, false);
    final int seriesCount = BinaryIo.countOf(pp);

    // Seeds one origin vertex per chart type in both extent lists before accumulateExtents
    // overwrites entries by position.
    for (int i = 0; i < BinaryIo.countOf(pp); i++) {
      final Vector3 origin =
              new Vector3(0, 0, 0);
      BinaryIo.insertItem(axisOneData, origin, true);
      BinaryIo.insertItem(axisTwoData, origin, true);
      origin.release();
    }

    accumulateExtents(erp, pp, dataFields, seriesCount, true);
    accumulateExtents(erp, pp, xdataFields, seriesCount, false);

  }

  public void accumulateExtents(final ShapeGeometry erp, final ObjectVector pp,
                                final int mask, final int seriesCount, final boolean down) {

    final ChartSpace space = (erp != null) ? erp.chartSpace : null;
    final Chart chartModel = (space != null) ? space.chart : null;
    final PlotArea plotArea = (chartModel != null) ? chartModel.plotArea : null;
    final ObjectVector elements = (plotArea != null) ? plotArea.charts : null;

    for (int currentSeries = 0; currentSeries < BinaryIo.countOf(elements); currentSeries++) {
      // The limits start at roughly plus and minus the int range, so the first value that is seen
      // always replaces them.
      float tmin = 2.1474836E09F;
      float tmax = -2.1474836E09F;
      float ordmax = -2.1474836E09F;
      boolean updated = false;

      for (int k = 0; k < seriesCount; k++) {
        final int index = currentSeries * seriesCount + k;

        // Bit (element * count + type) of the mask selects the chart type for this element
        if ((mask & (1 << index)) != 0) {
          final int catPosit = index % seriesCount;
          final ChartContainer type = (ChartContainer) BinaryIo.itemAt(pp, catPosit);

          stacked = isLegendVisible(type);
          normalized = isHighlighted(type);
          reversed = isSmooth(type);
          // pointCount only grows across calls and is never reset here.
          pointCount = MathUtil.max(pointCount, getLevel(type));

          final boolean small = down ? !reversed : reversed;
          final float vl = extremeValue(type, small, 0);
          final float vu = extremeValue(type, small, 1);

          final boolean isArea = type instanceof ChartTypeBase2;
          final boolean isAreaLike = isArea || type instanceof ChartGroup2;
          Vector3 op = null;

          final ChartElement coord = (ChartElement) BinaryIo.itemAt(elements, currentSeries);

          // A value axis on a non-area type gets a fixed extent from 0 to the point count with a z
          // value of 1, instead of computing it from data.
          if ((!isAreaLike && small)) {
            op = makeVec3(0, pointCount, 1);
          } else {
            op = computeCoordinates(erp, type, vl, vu, small, coord);
          }

          // A degenerate area series whose values are both 1 gets a fixed extent so that it still
          // has height.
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

          final ObjectVector cat = type.entries;

          // Extents are written once per series of the type, all at the type's position, and
          // written again below once the element's final extremes are known. The last write wins.
          for (int i = 0; i < BinaryIo.countOf(cat); i++) {
            final Vector3 cat_extremumMinimum = new Vector3(tmin, ordmax, tmax);
            BinaryIo.insertItemAt(down ? axisOneData : axisTwoData, cat_extremumMinimum, catPosit);
            cat_extremumMinimum.release();
          }

        }
      }

      if (updated) {
        for (int j = 0; j < seriesCount; j++) {
          final int index2 = currentSeries * seriesCount + j;

          if ((mask & (1 << index2)) != 0) {
            final int catPosit = index2 % seriesCount;
            final ChartContainer type = (ChartContainer) BinaryIo.itemAt(pp, catPosit);
            final ObjectVector cat = (type != null) ? type.entries : null;

            for (int i = 0; i < BinaryIo.countOf(cat); i++) {
              final Vector3 cat_extremumMinimum = new Vector3(tmin, ordmax, tmax);
              BinaryIo.insertItemAt(down ? axisOneData : axisTwoData, cat_extremumMinimum, catPosit);
              cat_extremumMinimum.release();
            }
          }
        }
      }
    }

  }

  public void paint(final ShapeGeometry chart, final ObjectVector chartItems, GraphicsTypes.Canvas2 canvas) {
    canvas.setJoin(CanvasConstants.LineJoin._o2canvas_lj_bevel);
    canvas.setStyle(CanvasConstants.LineCap._o2canvas_lc_butt);

    ObjectVector types =
            chart != null && chart.chartSpace != null && chart.chartSpace.chart != null &&
                    chart.chartSpace.chart.plotArea != null ? chart.chartSpace.chart.plotArea.charts : null;

    // Runs only on the first paint
    if (values == null) {
      values = BinaryIo.createCleared();

      final int seriesCount = BinaryIo.countOf(chartItems);

      for (int i = 0; i < seriesCount; i++) {
        final ChartContainer item = (ChartContainer) BinaryIo.itemAt2(chartItems, i);
        final boolean isGroup = item instanceof ChartGroup;
        final boolean first = i == 0;
        // Captions and series overlays are drawn for non-group items when the plot has more than
        // two elements, or for the first item when it has exactly two.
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

    final boolean wall = chart instanceof VisibleNode;
    final boolean ftb = !wall;
    // This dereferences chart before the null check on the next line, so a null chart throws here.
    boolean f3d = chart.flag || wall;
    final boolean axis = chart instanceof OptionNode;
    Vector3 cofsc = makeVec3(0.5f, 0.5f, (float) (axis ? 0.5 : 0.0));
    final boolean flat = chart != null ? chart.flag : false;
    final Vector3[] corners = new Vector3[2];

    if (wall) {
      corners[0] = makeVec3(0, 0, 0);
      corners[1] = makeVec3(1, 1, 1);
    } else {
      // Axis-bearing charts other than Box get a square plot area centered in the old one. It is
      // shrunk to 80% unless the chart has an appearance style or is flat. A 200 x 100 area
      // becomes an 80 x 80 square.
      final boolean cooval = axis && !(chart instanceof Box);
      if (cooval) {
        final boolean rnd = chart != null && chart.chartSpace != null && chart.chartSpace.style != null;
        final float left = plotBounds.getLeft();
        final float top = plotBounds.getTop();
        final float width = plotBounds.getWidth();
        final float height = plotBounds.getHeight();

        final float centerX = (float) (left + width * 0.5);
        final float centerY = (float) (top + height * 0.5);
        final float size = (!rnd && !flat ? 0.8f : 1.0f) * MathUtil.min(width, height);
        final float half = 0.5f * size;
        plotBounds = new GraphicsTypes.Bounds(centerX - half, centerY - half, size, size);
      } else {
        // Depth runs from -depth/2 to +depth. Square-plot charts leave both corners null.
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
        drawSeries(canvas, plotBounds, chart, item, scale);

        drawCaptions(canvas, plotBounds, chart, item, scale);
      }
    }
  }

   public Rect2 plotRect = null;

   /**
    * Runs one complete draw. It computes extents and view angles, lays out the items, then paints
    * the background, body, legend and label, and finally releases the per-draw data.
    */
   public void drawAll(ShapeGeometry item, Canvas2 g, float offset) {
      angleOffset = offset;

      g.scaleBy(offset);

      Bounds rect = getBounds();
      ObjectVector titles = getTitleFont(item);

      axisOneData = BinaryIo.createCleared();
      axisTwoData = BinaryIo.createCleared();

      computeExtents(item, titles);

      axisMaxima = new float[BinaryIo.countOf((ObjectList) titles)];

      Chart chart = (item.chartSpace != null)? item.chartSpace.chart : null;
      View3D view3d = (chart != null)? chart.view3D : null;
      BoolFlagElement flagA = (view3d != null)? view3d.rightAngleAxes : null;
      boolean flag = (flagA != null)? flagA.value : false;
      IndexValue2 index = (view3d != null)? view3d.perspective : null;
      IntValueElementB valueB = (view3d != null)? view3d.rotationX : null;
      IntValueElementC valueC = (view3d != null)? view3d.rotationY : null;
      int indexValue = (index != null)? index.value : 0;
      int value1 = (valueB != null)? valueB.value : 0;
      int value2 = (valueC != null)? valueC.value : 0;
      boolean flagError = (item != null)? item.errorFlag : false;

      // The 3D index value is scaled so that 200 maps to 1.0. For example, 100 gives 0.5.
      float scale = (float)indexValue / 200.0f;

      if (item instanceof OptionNode && flagError) {
         // Degrees are converted to radians here. For example, a value2 of 90 gives about 1.5708.
         startAngle = (float)((2.0f - value2) * 3.14159265358979 / 180.0);
      } else {
         startAngle = (float)((float)value2 * 3.14159265358979 / 180.0);
      }

      if (item instanceof OptionNode && flagError) {
         elapsed = (float)((float)(value1 + 180) * 3.14159265358979 / 180.0);
      } else {
         elapsed = (float)((float)value1 * 3.14159265358979 / 180.0);
      }

      // These fixed angles replace anything computed above whenever the error flag is off.
      // VisibleNode gets 2π and π/2. OptionNode other than PieSeries gets 0 and -π/2.
      if (item instanceof VisibleNode && !flagError) {
         startAngle = 6.2831855f;
         elapsed = 1.5707964f;
      } else if (item instanceof OptionNode && !(item instanceof PieSeries) && !flagError) {
         startAngle = 0.0f;
         elapsed = -1.5707964f;
      }

      animating = false;
      // FlaggedShape items get a deeper extrusion than other items.
      tilt = (item instanceof FlaggedShape)? 0.5f : 0.2f;

      Vector3[] corners = new Vector3[2];

      if (item instanceof VisibleNode) {
         corners[0] = makeVec3(0, 0, 0);
         corners[1] = makeVec3(1, 1, 1);
      } else if (item instanceof OptionNode) {
         float px1 = 0.0f;
         float py1 = 0.0f;
         float px2 = 0.0f;
         float py2 = 0.0f;

         float scaleFactor = 0.0f;
         float sizeFactor = 0.0f;

         PlotArea plotArea = (item.chartSpace != null && item.chartSpace.chart != null) ? item.chartSpace.chart.plotArea : null;
         boolean flagData2 = (plotArea != null && plotArea.layout != null && plotArea.layout.manualLayout != null)? (plotArea.layout.manualLayout.layoutTarget != null) : false;

         px1 = plotRect.getLeft();
         py1 = plotRect.getTop();
         px2 = plotRect.getRight();
         py2 = plotRect.getBottom();

         // centre of the current plot rectangle
         scaleFactor = (float)(px1 + px2 * 0.5);
         sizeFactor = (float)(py1 + py2 * 0.5);
         // The square plot side is the smaller of the two far edges. It shrinks to 80% unless a
         // layout target is set or the error flag is on.
         float side = MathUtil.min(px2, py2) * (!flagData2 && !flagError? 0.8f : 1.0f);
         
         plotRect = new Rect2(
            scaleFactor - (side * 0.5f),
            sizeFactor - (side * 0.5f),
            side,
            side
         );

         // OptionNode items pass no corner pair to computeBounds. Their bounds come from the
         // computed points and the square plot rectangle.
         corners = null;
      } else {
         corners[0] = makeVec3(0, 0, tilt * -0.5f);
         corners[1] = makeVec3(1, 1, tilt);
      }

      // The projection centre sits at z = 0.5 for OptionNode items and at z = 0 for all
      // others.
      points = computeCorners(makeVec3(0.5f, 0.5f, (item instanceof OptionNode)? (float)0.5 : (float)0), scale, flag);
      cachedBounds = computeBounds(corners, points);

      layoutItems(titles, item, g, rect);

      drawBackground(item, g, new Rect2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));

      paint(item, titles, g);

      if (item.showLegend)
         drawLegend(g, rect, item, angleOffset);
      
      drawLabel(g, rect, item, offset);

      // Per-draw state is dropped after painting, so the next drawAll starts from freshly created
      // axis settings. Each settings object is cleared before it is released.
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
   
   public void drawBackground(ShapeGeometry item, Canvas2 g, Rect2 rect) {
      RefCounted shapeObject = item.owner;
      
      if (shapeObject != null) {
         if (shapeObject instanceof ShapeContainer) {
            // A container owner is unwrapped, so the mode reflects the shape it holds.
            shapeObject = ((ShapeContainer) shapeObject).child;
         }

         if (shapeObject instanceof CartesianBase) {
            mode = 1;
         }

         if (shapeObject instanceof ChartElement) {
            mode = 2;
         }
      }

      // mode is only ever assigned here. If the owner matches neither type, the value from an
      // earlier call remains in use.
      int borderColor = (mode == 1)? 0xFFFFFFFF : 0xFFFFFF00;

      float x0 = 0;
      float y0 = 0;
      float x1 = 0;
      float y1 = 0;

      x0 = rect.getLeft();
      y0 = rect.getTop();

      x1 = x0 + rect.getRight();
      y1 = y0 + rect.getBottom();
      
      g.flush();

      Path2 path = g.getCurrentPath();

      path.moveTo(x0, y0);
      path.lineTo(x1, y0);
      path.lineTo(x1, y1);
      path.lineTo(x0, y1);
      path.lineTo(x0, y0);

      DataMarker block = buildStyle(item.chartSpace, item, borderColor);

      // Kinds 0 and 2 fill with a pattern spanning y1 to y0. Kind 1 strokes with the block's
      // width. Any other kind fills with a solid colour, unless that colour equals the "no fill"
      // value passed in as borderColor.
      switch (block.kind) {
         case 0:
         case 2:
            g.setPattern(buildColorRamp(g, block.data, 1.0f), new GraphicsTypes.Size(0, y1), new GraphicsTypes.Size(0, y0));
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

      // The canvas is reset after the background, so its fill and stroke settings do not carry
      // over into the plot-area border.
      g.reset();

      DataMarker areaBlock = buildStyle(item.chartSpace != null? item.chartSpace.chart != null? item.chartSpace.chart.plotArea : null : null, item, 0xFFFFFF00);
      int lw = 0;

      if (areaBlock != null) {
         lw = areaBlock.xOffset;
         
         g.flush();

         g.setStroke(lw);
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

   public void drawSeries(ShapeGeometry element, BarChartBase chart, int offset) {
      ObjectVector l1 = element.entries;
      ObjectVector l2 = chart.entries;
      // This is true only when there is exactly one entry and one series. It turns off the stacked
      // layout below.
      boolean flag = BinaryIo.countOf((ObjectList) l1) == 1 && BinaryIo.countOf((ObjectList) l2) == 1;

      float[][] valuePairs = computeCumulativeValues(chart);
      float[] l1Rects = computeBaseline(chart);
      float[] l2Rects = sumValues(chart);
      TextShapeHandler textHandler = createRenderer(element);

      int count = BinaryIo.countOf((ObjectList) l2);
      
      for (int i = 0 ; i < count ; i++) {
         BarSeries series = (BarSeries) BinaryIo.itemAt2(l2, i);

         if (series != null) {
            // Reversed or mirrored charts take series rows from the end. With seriesCount 3, i = 0
            // reads row 2.
            int colorIndex = !reverseOrder && !mirrored? i : (seriesCount - 1 - i);

            float[] points = new float[pointCount];
            ObjectVector markers = (series != null)? series.dataPoints : null;

            for (int j = 0 ; j < pointCount ; j++) {
               points[j] = valuePairs[colorIndex][j];
            }

            int colorIndex2 = (series.order != null)? series.order.value : colorIndex;
            int xAxis = styleIndexOf(colorIndex2, textHandler, chart);

            // lookup maps a point index to a 1-based position in the marker list. A 0 entry means
            // the point has no marker, which is why line 315 subtracts one.
            int[] lookup = new int[pointCount];

            for (int j = 0 ; j < pointCount ; j++) {
               DataPoint2 marker = (DataPoint2) BinaryIo.itemAt((ObjectList) markers, j);
               WidthValue value = (marker != null)? marker.index : null;

               if (value != null) {
                  lookup[value.width] = j + 1;
               }
            }

            for (int j = 0 ; j < pointCount ; j++) {
               float value = (float) valueAt(series, j);

               // values equal to (float) Integer.MAX_VALUE are skipped
               if (value != 2.1474836E09f) {
                  float stackY;
                  // A stacked or normalized chart takes the bar top from the cumulative table,
                  // except when the chart has exactly one entry and one series. That single case
                  // falls back to plain bars starting at zero.
                  if (!normalized && !stacked || flag) {
                     stackY = value;
                  } else {
                     stackY = points[j];
                  }
                  
                  float baseY;
                  if (!normalized && !stacked || flag) {
                     baseY = 0.0f;
                  } else {
                     // In stacked mode the base is the cumulative top minus this bar's own value.
                     // For example, a top of 5 and a value of 2 give a base of 3.
                     baseY = stackY - value;
                  }

                  // The draw index is flipped the same way as the series row. With pointCount 4, j
                  // = 0 draws at slot 3.
                  int idx = (!reverseOrder && !mirrored)? j : (pointCount - 1 - j);
                  DataPoint2 marker = (lookup[j] > 0)? (DataPoint2) BinaryIo.itemAt((ObjectList) markers, lookup[j] - 1) : null;
                  ShapeProperties line = (marker != null)? marker.shapeProperties : null;
                  DataMarker block = (line != null)? buildStyle(marker, element, xAxis) : buildStyle(series, element, xAxis);

                  // A negative value is drawn only when the axis reaches below zero on its side.
                  // When not reversed, minValue must be nonzero. When reversed, maxValue must be
                  // nonzero. Non-negative values are always drawn.
                  if ((reversed || minValue != 0.0f) && (!reversed || maxValue != 0.0f) || !(value < 0.0f)) {
                     renderArc(chart, makeVec2(baseY, stackY), makeVec2(l1Rects[j], l2Rects[j]), makeVec3(offset, colorIndex, idx), block, flag, series);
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

      // Drops the per-series rows of the value table once every series has been drawn.
      for (int i = 0 ; i < seriesCount ; i++) {
         if (pointCount > 0) {
            valuePairs[i] = null;
         }
      }
   }

   public void drawItem(ShapeGeometry element, ChartContainer group, int index, Canvas2 g) {
      // Slice or surface drawing runs first. Bar series or group drawing is then layered on top.
      if (group instanceof ChartGroup && !(group instanceof OfPieChart)) {
         drawSlices(element, (ChartGroup) group, angleOffset);
      } else if (element instanceof VisibleNode) {
         drawSurface((VisibleNode) element);
      }

      if (group instanceof BarChartBase) {
         drawSeries(element, (BarChartBase) group, index);
      } else {
         ChartContainer target;
         if (group instanceof Area3DChart2) {
            target = (ChartGroup2) group;
         } else {
            if (!(group instanceof ChartTypeBase)) {
               // Groups that are neither bar, Area3DChart2 nor ChartTypeBase draw nothing more.
               return;
            }
            target = (ChartTypeBase) group;
         }
         drawSeries(g, new Bounds(plotRect.getLeft(), plotRect.getTop(), plotRect.getRight(), plotRect.getBottom()), element, target, angleOffset);
      }
   }

   /**
    * The checks run in a fixed order and only the first match draws. A FlagNode element is
    * therefore drawn as radar, whatever its group is.
    */
   public void drawShape(ShapeGeometry element, ChartContainer group, Canvas2 g) {
      if (element instanceof FlagNode) {
         drawRadar(g, plotRect, (FlagNode) element, angleOffset);
      } else if (group instanceof LineChart) {
         drawLines(g, plotRect, element, (LineChart) group, angleOffset);
      } else if (element instanceof PlainNode) {
         drawHistoryGraph(g, new Bounds(plotRect.getLeft(), plotRect.getTop(), plotRect.getRight(), plotRect.getBottom()), (PlainNode) element, angleOffset);
      } else if (group instanceof ChartTypeBase2) {
         drawPolarSeries(g, new Bounds(plotRect.getLeft(), plotRect.getTop(), plotRect.getRight(), plotRect.getBottom()), element, (ChartTypeBase2) group, angleOffset);
      } else if (group instanceof LineChart) {
         drawSeries2(g, new Bounds(plotRect.getLeft(), plotRect.getTop(), plotRect.getRight(), plotRect.getBottom()), element, (LineChart) group, angleOffset);
      } else if (group instanceof OfPieChart) {
         drawPie(g, plotRect, element, (OfPieChart) group);
      }
   }

    // Places and draws the data labels of every series point of the chart.
    public void placeLabels(ShapeGeometry item, ChartContainer container, GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds area, float scale) {
        float left = area.getLeft();
        float top = area.getTop();
        float right = area.getRight();
        float bottom = area.getBottom();
        DataLabels series;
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
        // This call and the measurement after it act on the chart-level labels before any
        // per-series labels are looked at; their results are not kept here.
        resolveSizeFromStyle(item, series);
        buildTextBlock(series, canvas, item, container, scale, false);
        BooleanFlag showCategoryName;
        if (series != null) {
            showCategoryName = series.showCategoryName;
        } else {
            showCategoryName = null;
        }
        if (showCategoryName != null) {
            boolean categoryEnabled = showCategoryName.value;
        }
        BooleanFlag showValueFlag;
        if (series != null) {
            showValueFlag = series.showValue;
        } else {
            showValueFlag = null;
        }
        if (showValueFlag != null) {
            boolean valueEnabled = showValueFlag.value;
        }
        BooleanFlag showPercentFlag;
        if (series != null) {
            showPercentFlag = series.showPercent;
        } else {
            showPercentFlag = null;
        }
        if (showPercentFlag != null) {
            boolean percentEnabled = showPercentFlag.value;
        }
        DataLabelPosition position;
        if (series != null) {
            position = series.position;
        } else {
            position = null;
        }
        if (position != null) {
            TextString defaultPositionName = position.valueText;
        }
        // Only chart groups get a total over the first series, which is the divisor for each pie
        // slice's share of the circle. A total of zero gives an infinite or NaN slice fraction.
        boolean isChartGroup = container instanceof ChartGroup;
        SeriesBase firstSeries;
        double totalValue;
        if (isChartGroup && (firstSeries = (SeriesBase) BinaryIo.itemAt(container != null ? (ObjectList) container.entries
                : (ObjectList) null, 0)) != null) {
            totalValue = 0.0;
            for (int pointIdx = 0; pointIdx < this.pointCount; pointIdx++) {
                totalValue += getPointValue(firstSeries, pointIdx);
            }
        } else {
            totalValue = 0.0;
        }
        // cumulative is indexed by the possibly mirrored series index, and baseline and sums by
        // point key, so all three must cover seriesCount and pointCount.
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
        // With exactly one guide and one series, stacking has nothing to stack on, so values are
        // used raw and labels keep their own positions.
        if (BinaryIo.countOf((ObjectList) guidesL) == 1 && BinaryIo.countOf((ObjectList) entries) == 1) {
            singleSeries = true;
        } else {
            singleSeries = false;
        }
        // Stacked labels are forced to the centre of their segment later on, for both plain and
        // 100% stacking.
        boolean stackedOnly = this.stacked && !this.normalized && !singleSeries;
        boolean normalizedOnly = this.stacked && this.normalized && !singleSeries;
        boolean anyStacked = stackedOnly || normalizedOnly;
        boolean isBox = item instanceof Box;
        int boxPoints;
        ChartValueList valueList;
        if (isBox) {
            // The box margin is truncated to an int and used as the number of extreme points
            // treated specially. A margin above pointCount would read past the sorted list.
            boxPoints = (int) ((Box) item).margin;
            valueList = new ChartValueList(this.pointCount);
            // The box path takes its values from the first entry, so the sorted list reflects that
            // series alone.
            ChartData defaultSeries = (ChartData) BinaryIo.itemAt2(entries, 0);
            for (int k = 0; k < this.pointCount; k++) {
                valueList.setValueAndCount(k, (float) getPointValue(defaultSeries, k), k);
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
        float angleSum = 0.0F;
        float prevAngleSum = 0.0F;
        // prevAngleSum and angleSum carry the running slice angle across points and series, so
        // each pie label sits at the middle of its own slice.
        for (int seriesPos = 0; seriesPos < seriesTotal; seriesPos++) {
            SeriesBase series2 = (SeriesBase) BinaryIo.itemAt2(container.entries, seriesPos);
            if (series2 != null) {
                DataLabels seriesLabels;
                if (series2 != null) {
                    seriesLabels = series2.dataLabels;
                } else {
                    seriesLabels = null;
                }
                // Per-series labels override the chart-level ones only when present. Otherwise the
                // chart-level settings apply to this series too.
                if (seriesLabels == null) {
                    seriesLabels = series;
                }
                resolveSizeFromStyle(item, seriesLabels);
                NumFormat seriesNumberFormat;
                if (seriesLabels != null) {
                    seriesNumberFormat = seriesLabels.numberFormat;
                } else {
                    seriesNumberFormat = null;
                }
                TextString defaultText;
                if (seriesNumberFormat != null) {
                    defaultText = seriesNumberFormat.formatCode;
                } else {
                    defaultText = null;
                }
                // With no number format on the labels, the series' own value format is used.
                if (defaultText == null) {
                    defaultText = getFormatCode(series2);
                }
                ObjectVector seriesLabelList = seriesLabels != null ? seriesLabels.labels : null;
                GraphicsTypes.Dimensions dims = buildTextBlock(seriesLabels, canvas, item, container, scale, false);
                BooleanFlag categoryNameFlag;
                if (seriesLabels != null) {
                    categoryNameFlag = seriesLabels.showCategoryName;
                } else {
                    categoryNameFlag = null;
                }
                boolean showCategory;
                if (categoryNameFlag != null) {
                    showCategory = categoryNameFlag.value;
                } else {
                    showCategory = false;
                }
                BooleanFlag valueFlag;
                if (seriesLabels != null) {
                    valueFlag = seriesLabels.showValue;
                } else {
                    valueFlag = null;
                }
                boolean showValue = valueFlag != null ? valueFlag.value : false;
                BooleanFlag percentFlag;
                if (seriesLabels != null) {
                    percentFlag = seriesLabels.showPercent;
                } else {
                    percentFlag = null;
                }
                boolean showPercent;
                if (percentFlag != null) {
                    showPercent = percentFlag.value;
                } else {
                    showPercent = false;
                }
                // The percentage buffer is rebuilt for every series that shows percentages, before
                // any of its labels are built.
                if (showPercent) {
                    int count = this.pointCount;
                    this.indexBuffer = new int[count];
                    normalizePercentages(series2, count);
                }
                // A series that shows neither category, value nor percent draws nothing, but its
                // labels still become the fallback for later series.
                if (!showCategory && !showValue && !showPercent) {
                    series = seriesLabels;
                } else {
                    DataLabelPosition labelPosition;
                    if (seriesLabels != null) {
                        labelPosition = seriesLabels.position;
                    } else {
                        labelPosition = null;
                    }
                    TextString positionName = labelPosition != null ? labelPosition.valueText : null;
                    int seriesIndex;
                    // When the order is reversed or mirrored, series are counted from the far end.
                    // For example, with 3 series, position 0 uses index 2.
                    if (!this.reverseOrder && !this.mirrored) {
                        seriesIndex = seriesPos;
                    } else {
                        seriesIndex = this.seriesCount - 1 - seriesPos;
                    }
                    int count = this.pointCount;
                    float[] valueBuffer = new float[count];
                    int[] indices = new int[count];
                    int indexCount = 0;
                    // Records, for each point index named by an explicit label, the 1-based
                    // position of that label in the list, leaving 0 for "no override". An index
                    // outside 0..count-1 is ignored, and a repeated index keeps the later label.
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
                            if (labelIndex >= 0 && labelIndex < count) {
                                indices[labelIndex] = indexCount;
                            }
                        }
                    }
                    // Labels at index 32 or above wrap around in the shift, because Java masks int
                    // shift counts to 5 bits, so their bit test repeats that of index labelIdx %
                    // 32.
                    int mask = combinedFlagMask(seriesLabelList);
                    for (int labelIdx = 0; labelIdx < this.pointCount; labelIdx++) {
                        // A set bit in the mask hides the label of that point
                        boolean hidden;
                        if ((1 << labelIdx & mask) != 0) {
                            hidden = true;
                        } else {
                            hidden = false;
                        }
                        int pointIdx;
                        // Reversed or mirrored charts walk the points backwards. For example, with
                        // 4 points, label 0 reads point 3.
                        if (!this.reverseOrder && !this.mirrored) {
                            pointIdx = labelIdx;
                        } else {
                            pointIdx = this.pointCount - 1 - labelIdx;
                        }
                        if (!hidden) {
                            DataLabel dataLabel;
                            if (indices[pointIdx] > 0) {
                                dataLabel = (DataLabel) BinaryIo.itemAt((ObjectList) seriesLabelList, indices[pointIdx] - 1);
                            } else {
                                dataLabel = null;
                            }
                            int resolvedStroke = resolveSizeFromStyle(item, seriesLabels);
                            // The value 255 means the series did not set a mode, and only then may
                            // a per-point label supply its own.
                            if (dataLabel != null && resolvedStroke == 255) {
                                int overrideStroke = resolveSizeFromStyle(item, dataLabel);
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
                            if (itemPosition != null) {
                                positionName = itemPosition.valueText;
                            }
                            // Stacked charts always centre their labels, whatever position the
                            // series or point asked for.
                            if (anyStacked) {
                                positionName = new TextString("ctr");
                            }
                            // A point label without its own position falls back to outside the end
                            // for bars and to top for grouped charts. This runs after the stacking
                            // rule, so it also overrides the forced centre on stacked bars.
                            if (dataLabel != null && itemPosition == null) {
                                if (isBarChart) {
                                    positionName = new TextString("outEnd");
                                } else if (container instanceof GroupedChart) {
                                    positionName = new TextString("t");
                                }
                            }
                            double rawValue = getPointValue(series2, pointIdx);
                            int pointValuesKey = getPointIndex(series2, labelIdx);
                            TextString labelText = getPointFormatCode(series2, pointValuesKey);
                            if (labelText == null) {
                                labelText = defaultText;
                            }
                            float cumulativeValue;
                            // Unstacked or single-series charts use the raw value with no offset.
                            // Stacked ones use the running total, with the delta being how far
                            // below the total this segment starts.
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
                            double normalizedValue = scaleForUnit(this.style, (double) (float) rawValue);
                            TextString itemLabelText = getLabelText(dataLabel);
                            if (itemLabelText == null) {
                                itemLabelText = createLabel(normalizedValue, labelText);
                            }
                            EditableString labelBuilder = BinaryIo.newTextBuilder();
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
                            GraphicsTypes.Point2 measure = measure(canvas, labelBuilder, dims);
                            GraphicsTypes.Point2 barAnchor = computeTextureCoords(barChart, deltaValue, cumulativeValue,
                                    baseline[pointValuesKey], sums[pointValuesKey], seriesIndex);
                            if (itemLabelText != null) {
                                itemLabelText.release();
                            }
                            float barTop = barAnchor.getY();
                            double radiusScale = 0.5;
                            float posX;
                            float posY;
                            if (isBarChart) {
                                GraphicsTypes.Point2 barBounds = computeGlyphOffset(barChart, seriesIndex, pointValuesKey);
                                float barRowStart = barBounds.getX();
                                float barRowEnd = barBounds.getY() + barRowStart;
                                float barLeft = barAnchor.getX();
                                // When not reversed, the point's bar extent and row extent are
                                // swapped, so the same names carry the other axis below.
                                if (!this.reversed) {
                                    float swapStart = barRowStart;
                                    barRowStart = barLeft;
                                    barLeft = swapStart;
                                    float swapEnd = barRowEnd;
                                    barRowEnd = barTop;
                                    barTop = swapEnd;
                                }
                                if (!this.reversed) {
                                    // Label size is divided by the plot width and height so it can
                                    // be compared with the normalized bar coordinates before
                                    // conversion to screen space.
                                    float labelWidth = measure.getX() / right;
                                    float labelHeight = measure.getY() / bottom;
                                    float anchorX = (float) ((barLeft + barTop) * 0.5 - labelWidth * 0.5);
                                    double rowEnd = barRowEnd;
                                    double height = labelHeight;
                                    // The default places the label above the bar end, shifted by
                                    // 1.3 label heights.
                                    double outset = 1.3 * height;
                                    float anchorY = (float) (rowEnd - outset);
                                    if (BinaryIo.matchesText(positionName, "inEnd")) {
                                        anchorY = (float) (rowEnd + height * 0.5);
                                    } else if (BinaryIo.matchesText(positionName, "inBase")) {
                                        anchorY = (float) (barRowStart - outset);
                                    } else if (BinaryIo.matchesText(positionName, "ctr")) {
                                        anchorY = (barRowStart + barRowEnd - labelHeight) * 0.5F;
                                    }
                                    PointF2 screenPoint = toScreenPoint(makeVec3(anchorX, anchorY, 0.0F));
                                    posX = screenPoint.x;
                                    posY = screenPoint.y;
                                } else {
                                    float barEnd = barTop + barLeft;
                                    float valueLeft = left + barEnd * right;
                                    // The default places the label 10 units past the bar's end.
                                    posX = 10.0F + valueLeft;
                                    posY = top + (barRowStart + barRowEnd) * 0.5F * bottom - measure.getY() * 0.5F;
                                    if (BinaryIo.matchesText(positionName, "inEnd")) {
                                        posX = valueLeft - measure.getX() * 1.5F;
                                    } else if (BinaryIo.matchesText(positionName, "inBase")) {
                                        posX = left + barLeft * right + measure.getX() * 0.5F;
                                    } else if (BinaryIo.matchesText(positionName, "ctr")) {
                                        posX = left + barEnd * 0.5F * right - measure.getX() * 0.5F;
                                    }
                                }
                            } else if (container instanceof GroupedChart) {
                                // Each category gets an equal slot, and the label is centred in
                                // it. For example, with 4 points, key 1 sits at 37.5% of the
                                // width.
                                posX = left + (pointValuesKey + 0.5F) / this.pointCount * right;
                                float centeredX = posX - measure.getX() * 0.5F;
                                float valueY = top + barTop * bottom;
                                posY = valueY - measure.getY() * 0.5F;
                                if (!BinaryIo.matchesText(positionName, "r")) {
                                    if (BinaryIo.matchesText(positionName, "l")) {
                                        posX -= measure.getX();
                                    } else {
                                        if (BinaryIo.matchesText(positionName, "t")) {
                                            posY = valueY - measure.getY();
                                        } else if (BinaryIo.matchesText(positionName, "b")) {
                                            posY = valueY + measure.getY();
                                        }
                                        posX = centeredX;
                                    }
                                }
                            } else if (isChartGroup && !isBox) {
                                boolean is3D = container instanceof PlainChartGroup;
                                float centerX = left + right * 0.5F;
                                // 3D pies are drawn flattened, so their centre sits at 43% of the
                                // height instead of half.
                                float centerY = top + (float) (is3D ? 0.43 : 0.5) * bottom;
                                float sliceHalfWidth = MathUtil.min(right, bottom) * 0.5F;
                                double sliceFraction = getPointValue(series2, pointValuesKey) / totalValue;
                                // Percent labels replace the value text entirely: the builder is
                                // released and rebuilt with category, rounded percentage and "%".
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
                                // The slice fraction of 2π is accumulated before the midpoint is
                                // taken, so midAngle lies halfway between this slice's start and
                                // end.
                                angleSum += (float) (6.28318530717958 * sliceFraction);
                                CountValue firstSliceAngle;
                                if (container instanceof ShadedSeries) {
                                    ShadedSeries pieChart = (ShadedSeries) container;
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
                                int chartStartAngle = firstSliceAngle != null ? firstSliceAngle.count : 0;
                                float midAngle = (angleSum + prevAngleSum) * 0.5F;
                                // Start angle in radians, measured from the top of the pie
                                float startOffset = (float) (chartStartAngle * 3.14159265358979) / 180.0F + -1.5707964F;
                                float sliceHalfW = 1 * sliceHalfWidth;
                                if (!is3D) {
                                    radiusScale = 1.0;
                                }
                                // 3D pies squash the vertical radius to half, while flat pies keep
                                // a full circle.
                                float sliceHalfHeight = sliceHalfWidth * (float) radiusScale;
                                float offsetX = (measure.getX() + measure.getY()) * 0.5F;
                                float offsetY = measure.getY();
                                PlotLayout plotLayout;
                                if (dataLabel != null) {
                                    plotLayout = dataLabel.layout;
                                } else {
                                    plotLayout = null;
                                }
                                ManualLayout manualLayout = plotLayout != null ? plotLayout.manualLayout : null;
                                double labelAngle = startOffset + midAngle;
                                posX = centerX + (float) MathUtil.cos(labelAngle) * sliceHalfW - measure.getX() * 0.5F
                                        - (float) MathUtil.cos(labelAngle) * offsetX;
                                posY = centerY + (float) MathUtil.sin(labelAngle) * sliceHalfHeight - measure.getY() * 0.5F
                                        - (float) MathUtil.sin(labelAngle) * offsetY;
                                // The default and "bestFit" positions pull the label inward by its
                                // own size, "ctr" sits at half the radius, and "outEnd" or any
                                // manual layout pushes it outward.
                                if (!BinaryIo.matchesText(positionName, "outEnd") && manualLayout == null) {
                                    if (BinaryIo.matchesText(positionName, "ctr")) {
                                        posX = centerX + sliceHalfW * 0.5F * (float) MathUtil.cos(labelAngle) - measure.getX() * 0.5F;
                                        posY = centerY + sliceHalfHeight * 0.5F * (float) MathUtil.sin(labelAngle) - measure.getY() * 0.5F;
                                    } else if (BinaryIo.matchesText(positionName, "bestFit")) {
                                        posX = centerX + sliceHalfW * (float) MathUtil.cos(labelAngle) - measure.getX() * 0.5F
                                                - offsetX * (float) MathUtil.cos(labelAngle);
                                        posY = centerY + sliceHalfHeight * (float) MathUtil.sin(labelAngle) - measure.getY() * 0.5F
                                                - offsetY * (float) MathUtil.sin(labelAngle);
                                    }
                                } else {
                                    posX = centerX + sliceHalfW * (float) MathUtil.cos(labelAngle) - measure.getX() * 0.5F
                                            + offsetX * (float) MathUtil.cos(labelAngle);
                                    posY = centerY + sliceHalfHeight * (float) MathUtil.sin(labelAngle) - measure.getY() * 0.5F
                                            + offsetY * (float) MathUtil.sin(labelAngle);
                                    // Manual offsets are fractions of the chart bounds added to
                                    // the outside position. A present x or y with no value string
                                    // fails on the parse.
                                    if (manualLayout != null) {
                                        EmptyNode manualX = manualLayout.x;
                                        EmptyNodeD manualY = manualLayout.y;
                                        if (manualX != null) {
                                            TextString manualXValue = manualX != null ? manualX.valueText : null;
                                            posX += this.bounds.getRight() * manualXValue.floatValue();
                                        }
                                        if (manualY != null) {
                                            TextString manualYValue = manualY != null ? manualY.valueText : null;
                                            posY += this.bounds.getBottom() * manualYValue.floatValue();
                                        }
                                    }
                                }
                                prevAngleSum = angleSum;
                            } else if (isBox) {
                                getPointValue(series2, pointValuesKey);
                                // Reading the sorted values from the far end pairs the first label
                                // with the largest value and the last boxPoints labels with the
                                // top of the list.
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
                                GraphicsTypes.Size boxAnchor = this.anchors[labelIdx];
                                // Points before the last boxPoints are centred on their anchor,
                                // while the trailing ones start at it.
                                float centerOffset = labelIdx <= this.pointCount - boxPoints - 1 ? measure.getX() * 0.5F : 0.0F;
                                posX = boxAnchor.getWidth() - centerOffset;
                                posY = boxAnchor.getHeight() - measure.getY() * 0.5F;
                            } else {
                                posY = 0.0F;
                                posX = 0.0F;
                            }
                            GraphicsTypes.Point2[] boundsArray = this.labelBounds;
                            boolean manageResult;
                            // When the caller supplied output arrays, ownership of the label text
                            // passes to them. Otherwise the text is released right after drawing.
                            if (boundsArray != null && this.labelNodes != null) {
                                boundsArray[labelIdx] = new GraphicsTypes.Point2(posX, posY);
                                this.labelNodes[labelIdx] = labelBuilder;
                                manageResult = false;
                            } else {
                                manageResult = true;
                            }
                            canvas.setStroke(resolvedStroke);
                            canvas.drawImage(labelBuilder, new GraphicsTypes.Point2(posX, posY), dims);
                            if (manageResult && labelBuilder != null) {
                                labelBuilder.release();
                            }
                            // The next point falls back to this point's text when its own is
                            // missing.
                            defaultText = labelText;
                        }
                    }
                    series = seriesLabels;
                }
            }
            // A ChartData entry ends the series walk after its labels are drawn, so later entries
            // get no labels.
            if (series2 instanceof ChartData) {
                break;
            }
        }
        // Drops the per-series cumulative rows and the shared buffers, so nothing from this pass
        // carries into the next call.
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
        // The sorted value entries are released one by one before the list itself.
        if (valueList != null) {
            ChartValueEntry[] valueEntries = valueList.entries;
            for (int i = 0; i < this.pointCount; i++) {
                ChartValueEntry valueEntry = valueEntries[i];
                if (valueEntry != null) {
                    valueEntry.release();
                }
            }
            if (valueList != null) {
                valueList.release();
            }
        }
    }

	/**
	 * Builds a pie as 3D patches in a unit cube centred at (0.5, 0.5, 0.5), with radius 0.5 and a
	 * slab 0.15 thick, one wedge per nonzero value of the first data item only.
	 */
	public void drawSlices(ShapeGeometry item, ChartContainer series, float zOffset) {
		CountValue orientation = null;
		if (series instanceof ShadedSeries) {
			ShadedSeries shaded = (ShadedSeries)series;
			orientation = shaded != null ? shaded.firstSliceAngle : null;
		}
		else if (series instanceof DoughnutChart) {
			DoughnutChart style = (DoughnutChart)series;
			orientation = style != null ? style.firstSliceAngle : null;
		}

		int angleDegrees = orientation != null ? orientation.count : 0;
		// The first-slice angle is in degrees and is shifted by -pi/2 so that 0 starts the first
		// wedge at the top. For example, 90 degrees gives 0 radians.
		float startAngle = (float)(angleDegrees * 3.14159265358979) / 180.0f + -1.5707964f;

		OptionNode options = (OptionNode)item;
		boolean explodeDueToGroup = options.extruded;
		boolean doughnutEnabled = options.enabled;

		ObjectVector seriesSlices = series != null ? series.entries : null;
		ChartData firstSlice = (ChartData)BinaryIo.itemAt((ObjectList)seriesSlices, 0);

		ObjectVector groups = item.guidesL;
		// skips leading empty groups; the position found is not used
		for (int i = 0; i < BinaryIo.countOf((ObjectList)groups)
				&& (SegmentList)BinaryIo.itemAt((ObjectList)groups, i) == null; ++i) {
		}

		TextShapeHandler colorBuffer = createRenderer(item);

		IndexValue widthIndex = firstSlice != null ? firstSlice.explosion : null;
		int colorIndex = widthIndex != null ? widthIndex.index : 0;
		// The gap reads the first item's width index as a percent of half the radius: 20 gives
		// 0.1. A doughnut with index 0 uses 0.125 instead.
		float gap = (doughnutEnabled && colorIndex == 0) ? 0.125f : ((colorIndex / 100.0f) * 0.5f);

		// The totals are indexed by data item, so seriesCount has to cover every item in
		// seriesSlices, or the write below runs past the array.
		float[] totals = new float[seriesCount];
		clearFloats(totals, seriesCount);
		int seriesListCount = BinaryIo.countOf((ObjectList)seriesSlices);
		for (int i = 0; i < seriesListCount; ++i) {
			ChartData slice = (ChartData)BinaryIo.itemAt2(seriesSlices, i);
			for (int seriesIndex = 0; seriesIndex < pointCount; ++seriesIndex) {
				float sliceValue = (float)getPointValue(slice, seriesIndex);
				// end-of-series marker
				if (sliceValue == 2147483648.0f)
					break;

				totals[i] += (float)MathUtil.abs(sliceValue);
			}
		}

		float currentAngle = (float)Angles.normalizeRadians(startAngle, true);
		float startFill = currentAngle;
		for (int levelIndex = 0; levelIndex < 1; ++levelIndex) {
			ChartData levelSlice = (ChartData)BinaryIo.itemAt((ObjectList)seriesSlices, levelIndex);
			for (int seriesIndex = 0; seriesIndex < pointCount; ++seriesIndex) {
				float sliceValue = (float)getPointValue(levelSlice, seriesIndex);
				if (sliceValue == 2147483648.0f)
					break;

				// Zero and negative-zero values draw nothing and leave startFill in place, so the
				// next wedge starts where the last drawn one ended.
				if (!(MathUtil.abs(sliceValue) > 0.0))
					continue;

				// Each wedge's sweep is its share of 2*pi. If every value in an item is zero, no
				// division happens because all are skipped above.
				currentAngle += (float)(((MathUtil.abs(sliceValue) * 6.28318530717958) / totals[levelIndex]));

				DataPoint2 marker = (DataPoint2)BinaryIo.itemAt(levelSlice != null ? (ObjectList)levelSlice.dataPoints : (ObjectList)null, seriesIndex);
				int styleIndex = styleIndexOf(seriesIndex, colorBuffer, series);

				DataMarker fill = buildStyle(marker, item, styleIndex);
				float radius = gap;
				// The wedge is pushed out from the centre along its mid-angle by the gap, so every
				// corner below is relative to the shifted centre.
				double baseAngle = (startFill + currentAngle) * 0.5;
				float centerX = (float)(radius * MathUtil.cos(baseAngle) + 0.5);
				float centerZ = (float)(radius * MathUtil.sin(baseAngle) + 0.5);

				// When extruded, this closes the wedge's starting face. The matching end face is
				// added after the curve loop.
				if (explodeDueToGroup) {
					double halfThickness = 0.15f * 0.5;
					float bottomHeight = (float)(0.5 - halfThickness);
					float topHeight = (float)(halfThickness + 0.5);
					Vector3 a = makeVec3(centerX, bottomHeight, centerZ);
					Vector3 b = makeVec3((float)(centerX + MathUtil.cos(startFill) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(startFill) * 0.5));
					Vector3 c = makeVec3((float)(centerX + MathUtil.cos(startFill) * 0.5), topHeight, (float)(centerZ + MathUtil.sin(startFill) * 0.5));
					Vector3 d = makeVec3(centerX, topHeight, centerZ);
					createPatch(a, b, c, d, fill);
				}

				float sweep = currentAngle - startFill;
				// The number of segments scales with the sweep, at 130 samples per full turn. For
				// example, a quarter turn gives round(32.5) = 33 samples and 32 curve steps. A
				// sweep under about 1/260 of a turn rounds to 0 or 1, so no curved patches are
				// made.
				int sampleCount = (int)MathUtil.round((130 * MathUtil.sqrt(MathUtil.pow(sweep, 2.0))) / 6.2831854820251465);

				for (int stepIndex = 1; stepIndex < sampleCount; ++stepIndex) {
					// Steps run 1..sampleCount-1 and divide by sampleCount-1, so the first step
					// starts at startFill and the last ends exactly at currentAngle.
					float startCurve = startFill + sweep * ((stepIndex - 1f) / (sampleCount - 1f));
					float endCurve = startFill + sweep * (stepIndex / (sampleCount - 1f));

					DataMarker innerFill = buildStyle(marker, item, styleIndex);
					DataMarker outerFill = buildStyle(marker, item, styleIndex);
					// The first, middle and last segments get different maxLevel values on both
					// the top and the side fills. A one-segment wedge (sampleCount 2) takes the
					// first branch.
					if (stepIndex == 1) {
						innerFill.maxLevel = 3;
						outerFill.maxLevel = 13;
					}
					else if (stepIndex > 1 && stepIndex < sampleCount - 1) {
						innerFill.maxLevel = 2;
						outerFill.maxLevel = 5;
					}
					else if (stepIndex >= sampleCount - 1) {
						innerFill.maxLevel = 6;
						outerFill.maxLevel = 7;
					}

					double halfThickness = 0.15f * 0.5;
					float surfaceHeight = (float)(halfThickness + 0.5);

					ShapeProperties5 fillQuad;
					// A solid pie uses a degenerate quad (a and d equal) as a triangle. A hollow
					// one uses a ring segment from holeRatio * 0.5 out to 0.5.
					if (!options.locked4) {
						Vector3 a = makeVec3(centerX, surfaceHeight, centerZ);
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3(centerX, surfaceHeight, centerZ);
						fillQuad = createPatch(a, b, c, d, innerFill);
					}
					else {
						double innerRadius = options.ratio * 0.5;
						Vector3 a = makeVec3((float)(centerX + MathUtil.cos(startCurve) * innerRadius), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * innerRadius));
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3((float)(centerX + MathUtil.cos(endCurve) * innerRadius), surfaceHeight, (float)(centerZ + innerRadius * MathUtil.sin(endCurve)));
						fillQuad = createPatch(a, b, c, d, innerFill);
					}

					// Only the last segment's xOffset survives for each point, because each step
					// overwrites it.
					if (sliceIds != null)
						sliceIds[seriesIndex] = innerFill.xOffset;

					Vector3 edgeStart = makeVec3(0.5f, surfaceHeight, 0.0f);
					Vector3 edgeEnd = makeVec3(0.5f, surfaceHeight, 1.0f);
					fillQuad.setStartEndMarkers(edgeStart, edgeEnd);

					if (explodeDueToGroup) {
						float bottomHeight = (float)(0.5 - halfThickness);
						Vector3 a = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						ShapeProperties5 sideQuad = createPatch(a, b, c, d, outerFill);
						sideQuad.setStartEndMarkers(makeVec3(0.0f, 0.5f, 0.0f), makeVec3(1.0f, 0.5f, 0.0f));

						a = makeVec3(centerX, bottomHeight, centerZ);
						b = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						c = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						d = makeVec3(centerX, bottomHeight, centerZ);
						createPatch(a, b, c, d, fill);
					}

					// The per-segment fills are released on every step, after both the top and the
					// side patches that use them are built.
					if (outerFill != null)
						outerFill.release();

					if (innerFill != null)
						innerFill.release();
				}

				if (explodeDueToGroup) {
					double halfThickness = 0.15f * 0.5;
					float topHeight = (float)(halfThickness + 0.5);
					float bottomHeight = (float)(0.5 - halfThickness);
					Vector3 a = makeVec3(centerX, topHeight, centerZ);
					Vector3 b = makeVec3((float)(centerX + MathUtil.cos(currentAngle) * 0.5), topHeight, (float)(centerZ + MathUtil.sin(currentAngle) * 0.5));
					Vector3 c = makeVec3((float)(centerX + MathUtil.cos(currentAngle) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(currentAngle) * 0.5));
					Vector3 d = makeVec3(centerX, bottomHeight, centerZ);
					createPatch(a, b, c, d, fill);
				}

				if (fill != null)
					fill.release();

				// The next wedge begins where this one ended.
				startFill = currentAngle;
			}
		}

		if (colorBuffer != null)
			colorBuffer.release();
	}

	/**
	 * Draws the surface chart as a grid of cells between neighbouring rows and columns, each split
	 * into two triangles and filled in five bands with fixed palette colours.
	 */
	public void drawSurface(VisibleNode args) {
		int[] palette = new int[] {
			packColor(0.34f, 0.55f, 0.78f, 1.0f),
			packColor(0.83f, 0.4f, 0.39f, 1.0f),
			packColor(0.66f, 0.78f, 0.43f, 1.0f),
			packColor(0.56f, 0.44f, 0.68f, 1.0f),
			packColor(0.96f, 0.6f, 0.29f, 1.0f)
		};

		float localMin = minValue;
		float localRange = valueRange;
		boolean highlightCells = args.visible;

		// A grid with fewer than two rows or columns produces no cells here. The divisions by
		// (count - 1f) below only run when both counts are at least 2.
		if (seriesCount <= 0 || pointCount <= 0)
			return;

		for (int row = 0; row < seriesCount - 1; ++row) {
			SegmentList rowA = (SegmentList)BinaryIo.itemAt((ObjectList)args.guidesL, row);
			SegmentList rowB = (SegmentList)BinaryIo.itemAt((ObjectList)args.guidesL, row + 1);

			for (int col = 0; col < pointCount - 1; ++col) {
				Sample topLeft = (Sample)BinaryIo.itemAt((ObjectList)rowA.settings, col);
				Sample topRight = (Sample)BinaryIo.itemAt((ObjectList)rowA.settings, col + 1);
				Sample bottomLeft = (Sample)BinaryIo.itemAt((ObjectList)rowB.settings, col);
				Sample bottomRight = (Sample)BinaryIo.itemAt((ObjectList)rowB.settings, col + 1);

				// A cell is skipped unless its bottom-right corner has a target. The other three
				// corners are read without a check.
				if (!hasTarget(bottomRight))
					continue;

				float tl = (float)topLeft.value;
				float tr = (float)topRight.value;
				float bl = (float)bottomLeft.value;
				float br = (float)bottomRight.value;

				// x and z are the column and row fractions in 0..1. y is flipped so that minValue
				// maps to 1 and minValue + valueRange maps to 0, so valueRange must be nonzero.
				Vector3 p0 = makeVec3(col / (pointCount - 1f), 1.0f - (tl - localMin) / localRange, row / (seriesCount - 1f));
				Vector3 p1 = makeVec3((col + 1) / (pointCount - 1f), 1.0f - (tr - localMin) / localRange, row / (seriesCount - 1f));
				Vector3 p2 = makeVec3(col / (pointCount - 1f), 1.0f - (bl - localMin) / localRange, (row + 1) / (seriesCount - 1f));
				Vector3 p3 = makeVec3((col + 1) / (pointCount - 1f), 1.0f - (br - localMin) / localRange, (row + 1) / (seriesCount - 1f));

				float diagonalA = (float)(1.0 - (tl + (br - tl) * 0.5));
				float diagonalB = (float)(1.0 - (bl + (tr - bl) * 0.5));

				for (int step = 1; step < 6; ++step) {
					// Band boundaries step down from 1 to 0 in fifths: step 1 covers 1.0 to 0.8,
					// and step 5 covers 0.2 to 0.0.
					float v1 = 1.0f - (step - 1) / 5f;
					float v2 = 1.0f - step / 5f;

					// The quad is split along whichever diagonal has the smaller "1 minus
					// midpoint" value, which picks between the p0-p3 and p2-p1 diagonals. Both
					// choices cover the same four corners.
					if (diagonalA <= diagonalB) {
						fillTriangle(p0, p2, p3, v1, v2, palette[step - 1], highlightCells, row, col);
						fillTriangle(p0, p3, p1, v1, v2, palette[step - 1], highlightCells, row, col);
					}
					else {
						fillTriangle(p2, p1, p0, v1, v2, palette[step - 1], highlightCells, row, col);
						fillTriangle(p2, p3, p1, v1, v2, palette[step - 1], highlightCells, row, col);
					}
				}
			}
		}
	}

  public void emitSegment(Vector3 start, Vector3 end, DataMarker marker)
  {
    if (marker != null)
    {
      ShapeProperties5 line = new ShapeProperties5();
      line.setStrokePaint(start);
      line.setFillPaint(start);
      line.setShadowPaint(end);
      line.setTextPaint(end);
      // The background paint is the component-wise mean of the two ends. For example, (0,2,4) and
      // (2,4,6) give (1,3,5).
      Vector3 middle = makeVec3(((start.x + end.x) / 2), ((start.y + end.y) / 2), ((start.z + end.z) / 2));
      line.setOutlinePaint(makeVec3(0, 0, 0));
      line.setBgPaint(middle);

      line.setPathData(marker);
      line.setEnabled(false);
      line.setLocked(true);

      // Nothing is added unless a marker is given; a null marker makes this call do nothing.
      BinaryIo.insertItem(values, line, false);
    }
  }

  public void fillTriangle(Vector3 p1, Vector3 p2, Vector3 p3, float left, float right,
      int shells, boolean spread, int zOffset, int patch)
  {
    DataMarker marker = new DataMarker();
    // Each emitted shape shares this marker, which carries the shell count.
    marker.xOffset = shells;
    marker.kind = 1;
    Vector3 a = makeVec3(0, 0, 0), b = makeVec3(0, 0, 0), c = makeVec3(0, 0, 0);
    // Sort the corners by y: a gets the largest, b the middle and c the smallest.
    if (p1.y <= p2.y && p2.y <= p3.y)
    {
      c = p1;
      b = p2;
      a = p3;
    }
    else if (p1.y <= p3.y && p3.y <= p2.y)
    {
      c = p1;
      a = p2;
      b = p3;
    }
    else if (p2.y <= p1.y && p1.y <= p3.y)
    {
      b = p1;
      c = p2;
      a = p3;
    }
    else if (p2.y <= p3.y && p3.y <= p1.y)
    {
      a = p1;
      c = p2;
      b = p3;
    }
    else if (p3.y <= p1.y && p1.y <= p2.y)
    {
      b = p1;
      a = p2;
      c = p3;
    }
    else if (p3.y <= p2.y && p2.y <= p1.y)
    {
      a = p1;
      b = p2;
      c = p3;
    }
    // x and z where the edges ab, ac and bc cross the left and right levels
    float abLeftX = b.y != a.y ? a.x + (((b.x - a.x) * (left - a.y)) / (b.y - a.y)) : 2.1474836E09F;
    float abLeftZ = b.y != a.y ? a.z + (((b.z - a.z) * (left - a.y)) / (b.y - a.y)) : 2.1474836E09F;
    float acLeftX = c.y != a.y ? a.x + (((c.x - a.x) * (left - a.y)) / (c.y - a.y)) : 2.1474836E09F;
    float acLeftZ = c.y != a.y ? a.z + (((c.z - a.z) * (left - a.y)) / (c.y - a.y)) : 2.1474836E09F;
    float bcLeftX = c.y != b.y ? b.x + (((c.x - b.x) * (left - b.y)) / (c.y - b.y)) : 2.1474836E09F;
    float bcLeftZ = c.y != b.y ? b.z + (((c.z - b.z) * (left - b.y)) / (c.y - b.y)) : 2.1474836E09F;
    float abRightX = b.y != a.y ? a.x + (((b.x - a.x) * (right - a.y)) / (b.y - a.y)) : 2.1474836E09F;
    float abRightZ = b.y != a.y ? a.z + (((b.z - a.z) * (right - a.y)) / (b.y - a.y)) : 2.1474836E09F;
    float acRightX = c.y != a.y ? a.x + (((c.x - a.x) * (right - a.y)) / (c.y - a.y)) : 2.1474836E09F;
    float acRightZ = c.y != a.y ? a.z + (((c.z - a.z) * (right - a.y)) / (c.y - a.y)) : 2.1474836E09F;
    float bcRightX = c.y != b.y ? b.x + (((c.x - b.x) * (right - b.y)) / (c.y - b.y)) : 2.1474836E09F;
    float bcRightZ = c.y != b.y ? b.z + (((c.z - b.z) * (right - b.y)) / (c.y - b.y)) : 2.1474836E09F;
    Vector3 lower1 = makeVec3(0, 0, 0);
    Vector3 lower2 = makeVec3(0, 0, 0);
    Vector3 upper1 = makeVec3(0, 0, 0);
    Vector3 upper2 = makeVec3(0, 0, 0);
    // Corners of the slice at the left level
    if (a.y == b.y)
    {
      if (left >= a.y)
      {
        lower1 = a;
        lower2 = b;
      }
      else if (a.y > left && left >= c.y)
      {
        lower1 = makeVec3(acLeftX, left, acLeftZ);
        lower2 = makeVec3(bcLeftX, left, bcLeftZ);
      }
      else if (c.y > left)
      {
        lower2 = c;
        lower1 = lower2;
      }
    }
    else if (a.y > b.y)
    {
      if (left >= a.y)
      {
        lower2 = a;
        lower1 = lower2;
      }
      else if (a.y > left && left >= b.y)
      {
        lower1 = makeVec3(acLeftX, left, acLeftZ);
        lower2 = makeVec3(abLeftX, left, abLeftZ);
      }
      else if (b.y > left && left >= c.y)
      {
        lower1 = makeVec3(acLeftX, left, acLeftZ);
        lower2 = makeVec3(bcLeftX, left, bcLeftZ);
      }
      else if (c.y > left)
      {
        lower2 = c;
        lower1 = lower2;
      }
    }
    // Corners of the slice at the right level; from here on a and c hold them
    if (b.y == c.y)
    {
      if (right >= a.y)
      {
        upper1 = a;
        upper2 = upper1;
      }
      else if (a.y > right && right >= c.y)
      {
        upper1 = makeVec3(acRightX, right, acRightZ);
        upper2 = makeVec3(abRightX, right, abRightZ);
      }
      else if (right < c.y)
      {
        upper2 = b;
        upper1 = c;
      }
    }
    if (b.y > c.y)
    {
      if (right >= a.y)
      {
        c = a;
      }
      else if (a.y > right && right >= b.y)
      {
        a = makeVec3(acRightX, right, acRightZ);
        c = makeVec3(abRightX, right, abRightZ);
      }
      else if (b.y > right && right >= c.y)
      {
        a = makeVec3(acRightX, right, acRightZ);
        c = makeVec3(bcRightX, right, bcRightZ);
      }
      else if (right < c.y)
      {
        a = c;
      }
      else
      {
        a = upper1;
        c = upper2;
      }
    }
    else
    {
      a = upper1;
      c = upper2;
    }
    // The fifth corner is the higher of b and c. It is replaced by lower2 when lower2 is at or
    // below b, so the slice stays between the two levels.
    Vector3 corner = c.y >= b.y ? c : b;
    if (lower2.y <= b.y)
    {
      corner = lower2;
    }
    // A slice with no height in y is skipped, unless the whole triangle lies in one y level; that
    // case is handled below.
    if (a.y != lower1.y)
    {
      Vector3[] corners = {lower1, lower2, corner, a, c};
      Vector3 center = makeVec3((corners[0].x + corners[1].x + corners[2].x + corners[3].x + corners[4].x) / 5.0F,
          (corners[0].y + corners[1].y + corners[2].y + corners[3].y + corners[4].y) / 5.0F,
          (corners[0].z + corners[1].z + corners[2].z + corners[3].z + corners[4].z) / 5.0F);
      // angle of each corner around the center in the x/z plane
      float[] angles = new float[5];
      clearFloats(angles, 5);
      for (int i = 0; i < 5; i++)
      {
        float radius = (float) MathUtil.sqrt(MathUtil.pow(corners[i].x - center.x, 2.0)
            + MathUtil.pow(corners[i].z - center.z, 2.0));
        // acos only covers 0 to π, so corners below the center in z are mirrored to 2π minus acos,
        // giving a full 0 to 2π turn. For example, a corner straight below the center gets 2π −
        // π/2 = 3π/2.
        angles[i] = (float) (corners[i].z >= center.z ? MathUtil.acos((corners[i].x - center.x) / radius)
            : 6.28318530717958 - MathUtil.acos((corners[i].x - center.x) / radius));
      }
      // order the corners by falling angle
      int[] order = {0, 0, 0, 0, 0};
      int index = 0;
      for (int i = 0; i < 5; i++)
      {
        // Every real angle lies in 0 to 2π, so -99 is below all of them. A picked corner is set to
        // -100 so it is never picked again. On ties, >= keeps the last index.
        float best = -99.0F;
        for (int j = 0; j < 5; j++)
        {
          if (angles[j] >= best)
          {
            best = angles[j];
            index = j;
          }
        }
        angles[index] = -100.0F;
        order[i] = index;
      }
      // collect the distinct neighbouring corners
      Vector3[] outline = {makeVec3(0, 0, 0), makeVec3(0, 0, 0), makeVec3(0, 0, 0), makeVec3(0, 0, 0),
          makeVec3(0, 0, 0)};
      int count = 1;
      for (int i = 1; i < 5; i++)
      {
        int prev = i - 1;
        // When the slice collapses, corners coincide, for example lower1 equal to lower2 at a
        // vertex. Only neighbours that differ in x, y or z are kept.
        if (corners[order[i]].x != corners[order[prev]].x || corners[order[i]].y != corners[order[prev]].y
            || corners[order[i]].z != corners[order[prev]].z)
        {
          outline[count - 1] = corners[order[prev]];
          outline[count] = corners[order[i]];
          count++;
        }
      }
      // At most four outline corners go into the quad below.
      if (count > 4)
      {
        count = 4;
      }
      if (!spread)
      {
        createPatch(outline[0], outline[1], outline[2], outline[count >= 3 ? count * 3 - 9 : 3], marker);
        // The edge from the fourth corner to the fifth is closed back to the first corner as a
        // quad that repeats its last point. It is emitted only when the fourth corner differs from
        // both of those corners.
        if ((corners[order[3]].x != corners[order[4]].x || corners[order[3]].y != corners[order[4]].y
            || corners[order[3]].z != corners[order[4]].z)
            && (corners[order[3]].x != corners[order[0]].x || corners[order[3]].y != corners[order[0]].y
            || corners[order[3]].z != corners[order[0]].z))
        {
          createPatch(corners[order[3]], corners[order[4]], corners[order[0]], corners[order[0]], marker);
        }
      }
      else
      {
        // edges running along the grid diagonals are left out
        float slope = (float) (patch - 1) / (zOffset - 1);
        for (int i = 1; i < 5; i++)
        {
          int prev = i - 1;
          // A zero x difference gives an infinite or NaN slope. That slope fails the tolerance
          // tests unless slope itself is infinite, so such edges are drawn.
          float edgeSlope = (corners[order[i]].z - corners[order[prev]].z)
              / (corners[order[i]].x - corners[order[prev]].x);
          float negSlope = -slope;
          if (!(edgeSlope >= negSlope - 0.001F && edgeSlope <= negSlope + 0.001F)
              && !(edgeSlope <= slope + 0.001F && edgeSlope >= slope - 0.001F))
          {
            emitSegment(corners[order[i]], corners[order[prev]], marker);
          }
        }
        // This is the closing edge from the last ordered corner back to the first, tested like the
        // others.
        float edgeSlope = (corners[order[0]].z - corners[order[4]].z) / (corners[order[0]].x - corners[order[4]].x);
        float negSlope = -slope;
        if (!(edgeSlope >= negSlope - 0.001F && edgeSlope <= negSlope + 0.001F)
            && !(edgeSlope <= slope + 0.001F && edgeSlope >= slope - 0.001F))
        {
          emitSegment(corners[order[0]], corners[order[4]], marker);
        }
      }
    }
    else if (p1.y == p2.y && p2.y == p3.y)
    {
      // flat triangle: emit it whole
      Vector3[] corners = {p1, p2, p3};
      Vector3 center = makeVec3((corners[0].x + corners[1].x + corners[2].x) / 3.0F,
          (corners[0].y + corners[1].y + corners[2].y) / 3.0F, (corners[0].z + corners[1].z + corners[2].z) / 3.0F);
      float[] angles = new float[3];
      clearFloats(angles, 3);
      for (int i = 0; i < 3; i++)
      {
        float radius = (float) MathUtil.sqrt(MathUtil.pow(corners[i].x - center.x, 2.0)
            + MathUtil.pow(corners[i].z - center.z, 2.0));
        angles[i] = (float) (corners[i].z >= center.z ? MathUtil.acos((corners[i].x - center.x) / radius)
            : 6.28318530717958 - MathUtil.acos((corners[i].x - center.x) / radius));
      }
      // order the corners by rising angle
      int[] order = new int[3];
      int index = 0;
      for (int i = 0; i < 3; i++)
      {
        // 99 is above every angle in 0 to 2π. A picked corner is set to 100 so the rising sort
        // skips it afterwards.
        float best = 99.0F;
        for (int j = 0; j < 3; j++)
        {
          if (angles[j] <= best)
          {
            best = angles[j];
            index = j;
          }
        }
        angles[index] = 100.0F;
        order[i] = index;
      }
      if (!spread)
      {
        // The first corner is repeated so the triangle fits the four-corner quad call.
        createPatch(corners[order[0]], corners[order[1]], corners[order[2]], corners[order[0]], marker);
      }
      else
      {
        emitSegment(corners[order[0]], corners[order[1]], marker);
        emitSegment(corners[order[1]], corners[order[2]], marker);
        emitSegment(corners[order[2]], corners[order[0]], marker);
      }
    }
    // The local marker reference is released on every path, even when no shape was emitted.
    marker.release();
  }

    public void renderArc(BarChartBase plot, PointF2 start,
                          PointF2 end, Vector3 col,
                          DataMarker mesh, boolean invert, BarSeries bar) {
        // copy of the mesh settings, used for the flat side and cap faces
        DataMarker flatMesh = new DataMarker();
        flatMesh.kind = 1;
        flatMesh.xOffset = mesh.xOffset;
        flatMesh.yOffset = mesh.xOffset;
        // Stacking only applies when the series is not inverted. The normalized flag chooses
        // between plain stacking and percent stacking.
        boolean useBar      = stacked && !normalized && !invert;
        boolean useStacking = stacked && normalized && !invert;
        boolean showGap     = useBar || useStacking;

        boolean is3D     = plot instanceof BarChart3D;
        // Side faces use the full bar extent instead of value-scaled edges when the bar is stacked
        // or the chart is flat.
        boolean skipEdge = showGap || !is3D;
        Shape4 shape = null;
        // A shape set on the series takes priority over the chart's shape. With neither set,
        // shapeType stays 0 and only the box path runs.
        if (is3D) {
            BarChart3D chart3D = (BarChart3D) plot;
            Shape4 seriesShape = bar.shape;
            if (seriesShape == null) {
                if (chart3D != null) {
                    shape = chart3D.shape;
                }
            } else {
                shape = seriesShape;
            }
        }
        int shapeType = shape != null ? shape.type : 0;

        // The reversed flag selects both the base value and the range used to normalise positions
        // along the value axis.
        float rBase  = !reversed ? minValue  : maxValue;
        float rRange = !reversed ? valueRange : padding2;

        int cellX = (int) col.x, cellY = (int) col.y, cellZ = (int) col.z;

        // posZ is the front face and posY = posZ + tilt/2 is the back face. Each x cell shifts
        // 0.001 deeper. For example, tilt = 2 and cellX = 3 give posZ = -0.503 and posY = 0.497.
        float posZ = (float) (tilt * -0.25 - cellX * 0.001);
        float posY = (float) (posZ + tilt * 0.5);

        float x0 = start.x, y0 = start.y, x1e = end.x, y1e = end.y;

        GraphicsTypes.Point2 glyphSize = computeGlyphOffset(plot, cellY, cellZ);
        GraphicsTypes.Point2 texSize = computeTextureCoords(plot, x0, y0, x1e, y1e, cellY);

        float eX0 = glyphSize.getX(),  eX1 = glyphSize.getY() + eX0;
        float eY0 = texSize.getX(),    eY1 = texSize.getY();

        // Marks an empty horizontal extent or an inverted vertical extent. The cone/pyramid code
        // uses it to choose which end gets the apex and which ratio scales the radii.
        boolean isDegenerate = eX0 >= eX1 || eY1 >= eY0;

        float uA, uB, vA, vB;
        // Round and pointed shapes keep u along x and v along y. Only the box path swaps the axes
        // for reversed charts.
        if (shapeType != 0) {
            vB = eY1; vA = eY0;
            uA = eX1; uB = eX0;
        } else {
            if (!reversed) { uB = eX0; uA = eX1; vB = eY1; vA = eY0; }
            else           { vB = eX1; vA = eX0; uB = eY0; uA = eY1; }
            // vMinE and vMaxE are the value-axis ends in drawing order. They feed the gradient
            // start and end markers.
            float vMinE = !reversed ? vA : vB, vMaxE = !reversed ? vB : vA;

            if (skipEdge || y0 != 0.0F && y0 <= y0) {
                // These are offsets of x0/y0 along the value range. With skipEdge they collapse to
                // 0 or to the full width/height, so the face spans the whole bar.
                float x0c = !skipEdge &&  reversed ? (x0 - rBase) / rRange : 0.0F;
                float y0c = !skipEdge &&  reversed ? (y0 - rBase) / rRange : uB - uA;
                float x1c = !skipEdge && !reversed ? (x0 - rBase) / rRange : 0.0F;
                float y1c = !skipEdge && !reversed ? (y0 - rBase) / rRange : vA - vB;

                float left   = uB - x0c;
                float bottom = vA - x1c;
                Vector3 T0 = makeVec3(left, bottom, posZ);
                float top    = vA - y1c;
                Vector3 T1 = makeVec3(left, top, posZ);
                float right  = uB - y0c;

                ShapeProperties5 q = createPatch(T0, T1, makeVec3(right, top, posZ), makeVec3(right, bottom, posZ), mesh);
                // mx is the horizontal middle of the front face. The gradient markers run
                // vertically through it.
                float mx = (float) ((uB * 2.0F - y0c - x0c) * 0.5);
                q.setStartEndMarkers(makeVec3(mx, vMaxE, posZ), makeVec3(mx, vMinE, posZ));

                createPatch(makeVec3(left, top, posY), makeVec3(left, bottom, posY),
                        makeVec3(right, bottom, posY), makeVec3(right, top, posY), mesh)
                        .setStartEndMarkers(makeVec3(mx, vMaxE, posY), makeVec3(mx, vMinE, posY));

                // Upright bars get left and right side faces with their own gradients. Reversed
                // bars get top and bottom faces in the flat colour instead.
                if (!reversed) {
                    q = createPatch(makeVec3(left, bottom, posY), makeVec3(left, top, posY),
                            makeVec3(left, top, posZ), makeVec3(left, bottom, posZ), mesh);
                    float yh = (float) ((posZ + posY) * 0.5);
                    q.setStartEndMarkers(makeVec3(left, vMaxE, yh), makeVec3(left, vMinE, yh));

                    createPatch(makeVec3(right, bottom, posZ), makeVec3(right, top, posZ),
                            makeVec3(right, top, posY), makeVec3(right, bottom, posY), mesh)
                            .setStartEndMarkers(makeVec3(right, vMaxE, yh), makeVec3(right, vMinE, yh));
                } else {
                    createPatch(makeVec3(right, bottom, posZ), makeVec3(right, bottom, posY),
                            makeVec3(left, bottom, posY), makeVec3(left, bottom, posZ), flatMesh);
                    createPatch(makeVec3(right, top, posY), makeVec3(right, top, posZ),
                            makeVec3(left, top, posZ), makeVec3(left, top, posY), flatMesh);
                }
            }

            Vector3 v0, v1, v2, v3;
            // Closes the box with the two end caps. Which pair of corners forms the caps depends
            // on orientation.
            if (!reversed) {
                createPatch(makeVec3(uB, vA, posY), makeVec3(uB, vA, posZ),
                        makeVec3(uA, vA, posZ), makeVec3(uA, vA, posY), flatMesh);
                v0 = makeVec3(uB, vB, posZ); v1 = makeVec3(uB, vB, posY);
                v2 = makeVec3(uA, vB, posY); v3 = makeVec3(uA, vB, posZ);
            } else {
                createPatch(makeVec3(uA, vA, posY), makeVec3(uA, vA, posZ),
                        makeVec3(uA, vB, posZ), makeVec3(uA, vB, posY), flatMesh);
                v0 = makeVec3(uB, vA, posZ); v1 = makeVec3(uB, vA, posY);
                v2 = makeVec3(uB, vB, posY); v3 = makeVec3(uB, vB, posZ);
            }
            createPatch(v0, v1, v2, v3, flatMesh);
        }

        // round prism built from 30 segments
        if (shapeType == 3) {
            // One of 30 equal slices of a full turn, about 0.2094 rad.
            float step   = (float) (6.28318530717958 / 30);
            // The radius is half the bar width. x = uB + (cos + 1) * radius keeps every ring point
            // inside [uB, uA]. For example, uB = 10 and uA = 14 give radius 2 and centre 12, and
            // cos = 1 lands on 14.
            float murLen = (uA - uB) * 0.5F;
            float angleB = step;
            float angleA = 0.0F;
            for (int i = 0; i < 30; i++) {
                if (!reversed) {
                    double base = uB;
                    double radius = murLen;
                    double next = angleB;
                    Vector3 T0 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                            (float) (radius * MathUtil.sin(next)));
                    double cur = angleA;
                    Vector3 T1 = makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                            (float) (MathUtil.sin(cur) * radius));
                    float centre = uB + murLen;
                    // Repeating the centre vertex turns the quad into a triangle, giving one slice
                    // of the end disc.
                    createPatch(T0, T1, makeVec3(centre, vB, 0.0F), makeVec3(centre, vB, 0.0F), flatMesh);
                    Vector3 T2 = makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(cur) * radius));
                    float curX = (float) ((MathUtil.cos(cur) + 1.0) * radius + base);
                    // Reduces to vB, the opposite end of the cylinder wall from vA.
                    float lowV = vA - (vA - vB);
                    // Wall quad between angle cur and next. The vertex order keeps the face
                    // winding consistent with the caps.
                    createPatch(T2, makeVec3(curX, lowV, (float) (MathUtil.sin(cur) * radius)),
                            makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), lowV,
                            (float) (MathUtil.sin(next) * radius)),
                            makeVec3((float) ((MathUtil.cos(next) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(next) * radius)), mesh);
                    createPatch(makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(cur) * radius)),
                            makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                            (float) (radius * MathUtil.sin(next))), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F), mesh);
                } else {
                    double base = uB;
                    double radius = murLen;
                    double next = angleB;
                    Vector3 T0 = makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius));
                    double cur = angleA;
                    Vector3 T1 = makeVec3(vB, (float) (base + (MathUtil.sin(cur) + 1.0) * radius),
                            (float) (MathUtil.cos(cur) * radius));
                    float centre = uB + murLen;
                    createPatch(T0, T1, makeVec3(vB, centre, 0.0F), makeVec3(vB, centre, 0.0F), mesh);
                    ShapeProperties5 q0 = createPatch(makeVec3(vA, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius)),
                            makeVec3(vA, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius)), mesh);
                    float midV = (float) ((vA + vB) * 0.5);
                    float offset = -murLen;
                    // Gradient markers for reversed wall slices run across the bar at the middle
                    // of its length.
                    q0.setStartEndMarkers(makeVec3(midV, uB - murLen, offset), makeVec3(midV, centre, offset));
                    createPatch(makeVec3(vA, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vA, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                            (float) (radius * MathUtil.cos(next))), makeVec3(vA, centre, 0.0F), makeVec3(vA, centre, 0.0F), flatMesh);
                }
                // angleB always stays exactly one step ahead of angleA, so consecutive slices
                // share an edge.
                angleB += step;
                angleA += step;
            }
        }

        // cone (30 segments) or pyramid (4 sides)
        if (shapeType == 1 || shapeType == 4) {
            // Pyramids use 4 sides and cones approximate a circle with 30.
            int   sides  = shapeType == 4 ? 4 : 30;
            // Starting at pi/4 puts the pyramid corners on the diagonals, so its faces line up
            // with the axes.
            float angleA = (float) (shapeType == 2 ? 0.0 : 0.7853981633974475);
            float angleB = (float) (shapeType == 2 ? 6.28318530717958 / sides : 0.7853981633974475 + 6.28318530717958 / sides);
            float murLen = (uA - uB) * 0.5F;

            // Unstacked bars get a full cone or pyramid ending in a point. Stacked bars get
            // truncated segments so pieces meet edge to edge.
            if (!showGap) {
                int i = 0;
                while (i < sides) {
                    if (!reversed) {
                        if (isDegenerate) {
                            double base = uB;
                            double radius = murLen;
                            double cur = angleA;
                            Vector3 T0 = makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                                    (float) (radius * MathUtil.sin(cur)));
                            double next = angleB;
                            Vector3 T1 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(next) * radius));
                            Vector3 T2 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(next) * radius));
                            float centre = uB + murLen;
                            // T1 and T2 are the same point, so this quad is a triangle from the
                            // rim up to the apex at vA.
                            createPatch(T0, T1, T2, makeVec3(centre, vA, 0.0F), mesh);
                            // Base slice closing the bottom at vB, using a doubled centre vertex.
                            createPatch(makeVec3((float) (base + radius * (MathUtil.cos(next) + 1.0)), vB,
                                    (float) (radius * MathUtil.sin(next))),
                                    makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(cur) * radius)), makeVec3(centre, vB, 0.0F), makeVec3(centre, vB, 0.0F),
                                    mesh);
                        } else {
                            double base = uB;
                            double radius = murLen;
                            double cur = angleA;
                            Vector3 T0 = makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                                    (float) (MathUtil.sin(cur) * radius));
                            float centre = uB + murLen;
                            // When not degenerate the apex sits at vB and the base ring at vA.
                            Vector3 T1 = makeVec3(centre, vB, 0.0F);
                            double next = angleB;
                            createPatch(T0, T1,
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (MathUtil.sin(next) * radius)),
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (MathUtil.sin(next) * radius)), mesh);
                            createPatch(makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                                    (float) (MathUtil.sin(cur) * radius)),
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (radius * MathUtil.sin(next))), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F),
                                    mesh);
                        }
                    } else if (isDegenerate) {
                        double base = uB;
                        double radius = murLen;
                        double cur = angleA;
                        Vector3 T0 = makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                                (float) (MathUtil.cos(cur) * radius));
                        double next = angleB;
                        Vector3 T1 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (MathUtil.cos(next) * radius));
                        Vector3 T2 = makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                                (float) (MathUtil.cos(next) * radius));
                        float centre = uB + murLen;
                        createPatch(T0, T1, T2, makeVec3(vA, centre, 0.0F), flatMesh);
                        createPatch(makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                                (float) (MathUtil.cos(next) * radius)),
                                makeVec3(vB, (float) (base + (MathUtil.sin(cur) + 1.0) * radius),
                                (float) (radius * MathUtil.cos(cur))), makeVec3(vB, centre, 0.0F), makeVec3(vB, centre, 0.0F), flatMesh);
                    } else {
                        double base = uB;
                        double radius = murLen;
                        double cur = angleA;
                        Vector3 T0 = makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                                (float) (MathUtil.cos(cur) * radius));
                        double next = angleB;
                        Vector3 T1 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (radius * MathUtil.cos(next)));
                        Vector3 T2 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (MathUtil.cos(next) * radius));
                        float centre = uB + murLen;
                        ShapeProperties5 q0 = createPatch(T0, T1, T2, makeVec3(vA, centre, 0.0F), mesh);
                        float midV = (float) ((vA + vB) * 0.5);
                        float offset = -murLen;
                        q0.setStartEndMarkers(makeVec3(midV, uB - murLen, offset), makeVec3(midV, centre, offset));
                        double vBase = vA;
                        // The extra fan uses vA as its origin along y. This gives the reversed
                        // cone a second cap anchored at uB.
                        Vector3 T3 = makeVec3(uB, (float) ((MathUtil.cos(cur) + 1.0) * radius + vBase),
                                (float) (MathUtil.sin(cur) * radius));
                        Vector3 T4 = makeVec3(uB, (float) (vBase + (MathUtil.cos(next) + 1.0) * radius),
                                (float) (radius * MathUtil.sin(next)));
                        float topV = vA + murLen;
                        createPatch(T3, T4, makeVec3(uB, topV, 0.0F), makeVec3(uB, topV, 0.0F), mesh);
                    }
                    float step = (float) (6.28318530717958 / sides);
                    angleB += step;
                    i++;
                    angleA += step;
                }
            } else {
                // Each ratio is the fraction of the full pointed height left at one end of the
                // segment. For example, y0 = 2 and x1e = 8 give scaleA = 0.75. The isDegenerate
                // flag picks which coordinates form the ratio.
                float scaleA;
                if (isDegenerate) {
                    scaleA = 1.0F - y0 / x1e;
                } else {
                    scaleA = 1.0F - x0 / y1e;
                }

                float scaleB;
                if (isDegenerate) {
                    scaleB = 1.0F - x0 / x1e;
                } else {
                    scaleB = 1.0F - y0 / y1e;
                }

                // Reversed charts swap which scaled radius belongs to the vA end and which to the
                // vB end.
                float murA = murLen * (!reversed ? scaleA : scaleB);
                float murB = murLen * (reversed ? scaleA : scaleB);

                for (int i = 0; i < sides; i++) {
                    if (!reversed) {
                        // The truncated rings are centred on the bar's middle, uB + murLen, and
                        // are not offset from uB.
                        float centre = uB + murLen;
                        double c = centre;
                        double rA = murA;
                        double cur = angleA;
                        Vector3 T0 = makeVec3((float) (c + MathUtil.cos(cur) * rA), vA,
                                (float) (rA * MathUtil.sin(cur)));
                        double rB = murB;
                        Vector3 T1 = makeVec3((float) (c + MathUtil.cos(cur) * rB), vB,
                                (float) (rB * MathUtil.sin(cur)));
                        double next = angleB;
                        createPatch(T0, T1,
                                makeVec3((float) (c + MathUtil.cos(next) * rB), vB,
                                (float) (rB * MathUtil.sin(next))),
                                makeVec3((float) (MathUtil.cos(next) * rA + c), vA,
                                (float) (MathUtil.sin(next) * rA)), mesh);
                        createPatch(makeVec3((float) (c + MathUtil.cos(cur) * rA), vA,
                                (float) (MathUtil.sin(cur) * rA)),
                                makeVec3((float) (c + MathUtil.cos(next) * rA), vA,
                                (float) (MathUtil.sin(next) * rA)), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F), mesh);
                    } else {
                        float centre = uB + murLen;
                        double c = centre;
                        double rA = murA;
                        double cur = angleA;
                        Vector3 P0 = makeVec3(vA, (float) (MathUtil.sin(cur) * rA + c),
                                (float) (MathUtil.cos(cur) * rA));
                        double rB = murB;
                        Vector3 P1 = makeVec3(vB, (float) (c + MathUtil.sin(cur) * rB),
                                (float) (rB * MathUtil.cos(cur)));
                        double next = angleB;
                        createPatch(P0, P1,
                                makeVec3(vB, (float) (c + MathUtil.sin(next) * rB),
                                (float) (rB * MathUtil.cos(next))),
                                makeVec3(vA, (float) (MathUtil.sin(next) * rA + c),
                                (float) (MathUtil.cos(next) * rA)), flatMesh);
                        createPatch(makeVec3(vA, (float) (MathUtil.sin(cur) * rA + c),
                                (float) (MathUtil.cos(cur) * rA)),
                                makeVec3(vA, (float) (c + MathUtil.sin(next) * rA),
                                (float) (rA * MathUtil.cos(next))), makeVec3(vA, centre, 0.0F), makeVec3(vA, centre, 0.0F), mesh);
                    }
                    // Recomputing the step each pass gives the same value every time. Angles
                    // advance in lockstep as in the prism loop.
                    float step = (float) (6.28318530717958 / sides);
                    angleB += step;
                    angleA += step;
                }
            }
        }

        // flatMesh is created locally and reference counted. It is released once here after every
        // patch that uses it has been built.
        flatMesh.release();
    }

    /**
     * False for a null cell and for a cell without a track.
     */
    public boolean hasTarget(Sample cell) {
        return (cell != null ? cell.track : null) != null;
    }

    /**
     * Category axes respond when labels overflow the surface or the scale runs max-to-min. Other
     * axes respond only to max-to-min. Any other element returns false.
     */
    public boolean canInteract(ChartContainer surface, ChartElement element) {
        boolean overflow = false;
        if (element instanceof CategoryAxis || element instanceof CategoryAxis2) {
            overflow = isOverflowing(surface);

            // Both category axis types expose scaling separately, so the orientation is read
            // through whichever cast applies.
            Scaling sc = element instanceof CategoryAxis ? ((CategoryAxis) element).scaling
                       : element instanceof CategoryAxis2 ? ((CategoryAxis2) element).scaling : null;
            boolean maxLabel = sc != null && sc.orientation != null && sc.orientation.isMaxMin;
            return overflow || maxLabel;

        } else if (element instanceof Axis) {
            Axis ax = (Axis) element;
            return ax != null && ax.scaling != null && ax.scaling.orientation != null && ax.scaling.orientation.isMaxMin;
        }
        return false;
    }

    /**
     * Returns six vectors in this order: corner0, the view direction a, corner1, the reversed
     * forward vector, the rotated axis, and a point gs units from corner0 along a. Callers index
     * into this order.
     */
    public Vector3[] computeCorners(Vector3 target, float depth, boolean planar) {
        float startAngle = this.startAngle;
        float elapsed = this.elapsed;
        // Only the horizontal rotation feeds forward, so forward always lies in the y = 0 plane.
        double yaw = startAngle;
        Vector3 forward = makeVec3((float) -MathUtil.cos(yaw), 0.0F, (float) -MathUtil.sin(yaw));

        // A quarter turn from yaw. The light vector is then tilted upward by elapsed.
        double pitch = yaw + 1.570796326794895;
        double pitchCos = MathUtil.cos(pitch);
        double lift = elapsed;
        Vector3 light = makeVec3(
            (float) (pitchCos * MathUtil.cos(lift)),
            (float) MathUtil.sin(lift),
            (float) (MathUtil.sin(pitch) * MathUtil.cos(lift)));
        // The normal is perpendicular to both forward and light. It is used to build the rotated
        // axis and the offset for corner1.
        Vector3 normal = cross(forward, light);

        // In planar mode the angle is chosen to cancel the x component of the rotated axis.
        // Otherwise pi/2 makes the axis equal the normal.
        double ang = planar ? (float) MathUtil.atan(-forward.x / normal.x) : 1.5707964F;
        float s = (float) MathUtil.cos(ang), t = (float) MathUtil.sin(ang);
        Vector3 axis = makeVec3(forward.x * s + normal.x * t, forward.y * s + normal.y * t, forward.z * s + normal.z * t);

        Vector3 a = normalize(makeVec3(-light.x, -light.y, -light.z));
        Vector3 b = makeVec3(-normal.x, -normal.y, -normal.z);
        Vector3 corner0 = makeVec3(target.x + a.x, target.y + a.y, target.z + a.z);
        // corner1 moves from corner0 by half the sum of forward and the negated normal.
        Vector3 corner1 = makeVec3((float) (corner0.x + (forward.x + b.x) * 0.5), (float) (corner0.y + (forward.y + b.y) * 0.5),
                (float) (corner0.z + (forward.z + b.z) * 0.5));

        Vector3 axis2 = makeVec3(-forward.x, -forward.y, -forward.z);
        // Planar mode or zero depth gives a fixed reach of 100. Otherwise reach shrinks with
        // depth: depth 0.9 gives 1/1.0 - 0.9 = 0.1, and depth 1 gives about 0.009.
        float gs = (float) (!planar && depth != 0.0F ? 1.0 / (depth + 0.1) + -0.9 : 100.0);
        return new Vector3[]{corner0, a, corner1, axis2, axis,
                makeVec3(corner0.x + a.x * gs, corner0.y + a.y * gs, corner0.z + a.z * gs)};
    }
    public ObjectList dataItems = null;
    public float originOffset = 0.0F;
    public float titleOffset = 0.0F;
    public float primaryOffset = 0.0F;
    public float secondaryOffset = 0.0F;
    public boolean showLabels = false;
    public boolean horizontal = false;

    /**
     * Converts each series value into a vertical fraction of the plot, where 0 is the top. Rows
     * stay null for series entries that are missing, and when there are no series or points every
     * row is null. For example, with maxValue 0, minValue 100, a value of 25, and neither stacked
     * nor normalized, the result is 1 - 25/100 = 0.75.
     */
    public float[][] computeLevelRatios(GraphicsTypes.Bounds bounds, ChartContainer series, float maxValue, float minValue, float[] minValues, float[] maxValues) {
        // This is the signed extent used as the divisor below. The parameters are subtracted in
        // this order, minValue minus maxValue, so a zero extent gives a non-finite ratio.
        float valueSpan = minValue - maxValue;

        float cumulative[] = new float[pointCount];
        clearFloats(cumulative, pointCount);

        // This only takes effect when the values are stacked but not normalized. Normalized values
        // pick their own factor on line 71.
        float scaleFactor = (stacked && normalized) ? minValue : 1f;
        float[][] ratios = new float[seriesCount][];

        if (seriesCount <= 0 || pointCount <= 0)
            return ratios;

        for (int s = 0; s < seriesCount; ++s) {
            if (BinaryIo.countOf((ObjectVector) series.entries) > 0) {
                AreaSeries s2 = (AreaSeries) BinaryIo.itemAt((ObjectVector) series.entries, s);
                if (s2 != null) {
                    ratios[s] = new float[pointCount];
                    for (int v = 0; v < pointCount; ++v) {
                        float value = (float) getPointValue(s2, v);

                        // Stacked or normalized series add on the running total of the earlier
                        // series at the same point, so the series entries must be visited in
                        // order.
                        if (normalized || stacked)
                            value += cumulative[v];

                        cumulative[v] = value;

                        // For normalized data the running total is divided by the larger of the
                        // positive sum and the negated baseline at that point, which scales it
                        // relative to the dominant side.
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
     * Builds running totals per series, stacking negative and positive values separately so the
     * two sides grow away from zero independently. For example, the values 3, -2 and 4 at one
     * point give 3, -2 and 7. The outer array is sized seriesCount * pointCount, but only the
     * first series-count rows are filled.
     */
    public float[][] computeCumulativeValues(ChartContainer series) {
        float cumulative[][] = new float[(seriesCount * pointCount)][];

        float cumulativeNegatives[] = new float[pointCount];
        float cumulativePositives[] = new float[pointCount];

        if (seriesCount <= 0 || pointCount <= 0)
            return cumulative;

        clearFloats(cumulativeNegatives, pointCount);
        clearFloats(cumulativePositives, pointCount);

        for (int s = 0, ns = BinaryIo.countOf((ObjectVector) series.entries); s < ns; ++s) {
            SeriesBase data = (SeriesBase) BinaryIo.itemAt2(series.entries, s);
            if (data != null) {
                cumulative[s] = new float[pointCount];

                for (int v = 0; v < pointCount; ++v) {
                    float value = (float) valueAt(data, v);

                    // 2147483647 marks a missing value. It is counted as 0 so the running totals
                    // continue through gaps.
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
     * Picks an axis step from the candidates 1, 2 or 5 times a power of ten, each near a tenth of
     * the span. For example, start 0 and stop 37 give a tenth of 3.7, which yields the candidates
     * e1 = 10, e2 = 5 and e5 = 20. The first pass picks 10. The fractional part of 37 is 0, which
     * is below 5, so the result is 5.
     */
    public double niceTickStep2(double start, double stop) {
        double range = (stop - start) / 10;
        double e1 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range)));
        double e2 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range * 2))) / 2;
        double e5 = MathUtil.pow(10, MathUtil.ceil(MathUtil.log10(range * 5))) / 5;

        double minTick = MathUtil.min(e1, MathUtil.min(e2, e5));
        double maxTick = MathUtil.max(e1, MathUtil.max(e2, e5));

        double step;
        // This chooses the middle candidate. If two candidates tie at the minimum, it falls back
        // to the smallest one.
        if (e1 > minTick && e1 < maxTick)
            step = e1;
        else if (e2 > minTick && e2 < maxTick)
            step = e2;
        else if (e5 > minTick && e5 < maxTick)
            step = e5;
        else
            step = minTick;

        // This pass reuses range for the fractional part of the span, not the tenth, and can
        // override the middle choice with the smallest or largest candidate.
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
     * Reads the tick-label skip or the major unit for the current shape type. If the shape type
     * has none, or the value is absent, the result is 1.
     */
    public float getScaleFactor() {
        TextString scale = new TextString("1");
        if (series instanceof CategoryAxis) {
            SimpleElementC t = (((CategoryAxis) series) != null ? ((CategoryAxis) series).tickLabelSkip : null);
            scale = (t != null) ? t.valueText : null;
        } else if (series instanceof CategoryAxis2) {
            PlainElementV u = (((CategoryAxis2) series) != null ? ((CategoryAxis2) series).majorUnit : null);
            scale = (u != null) ? u.valueText : null;
        } else if (series instanceof Axis) {
            PlainElementV u = (((Axis) series) != null ? ((Axis) series).majorUnit : null);
            scale = (u != null) ? u.valueText : null;
        }

        return (scale != null) ? scale.floatValue() : 1f;
    }

    /**
     * Only a width of 0 is replaced by a computed step; any other width is returned unchanged.
     * Unless the axis position flag is set, the far end is padded by 5% of the range before the
     * step is chosen. Reversed plots skip this padding.
     */
    public float resolveBarWidth(ShapeGeometry plot, float maxValue, float minValue, float width) {
        float range = minValue - maxValue;
        boolean reverseSeries = reversed && plot instanceof OptionNode && ((OptionNode) plot).enabled;
        LegendPosition position = (style != null) ? style.axisPosition : null;
        // The flag is an axis placed at the far side of the plot (c:axPos "t" or "r").
        float pad = (position != null ? position.top || position.right : false) ? 0f : (range * 0.05f);

        if (width == 0f) {
            if (reverseSeries)
                width = (float) niceTickStep2(maxValue, minValue);
            else
                width = (float) niceTickStep2(maxValue, minValue + pad);
        }

        return width;
    }

    /**
     * An explicit scaling minimum on an Axis overrides the value passed in. For other shape types
     * the value is returned as is.
     */
    public float resolveScaleValue(ChartElement series, float scaleValue) {
        if (series instanceof Axis) {
            Scaling scaling = ((Axis) series).scaling;
            if (scaling != null) {
                PlainElementA min = scaling.min;
                if (min != null)
                    scaleValue = min.valueText.floatValue();
            }
        }

        return scaleValue;
    }

    public int getSeriesFlags(ShapeGeometry plot, ChartContainer data, ChartElement series) {
        int flags = 0;

        ShapeHolder3 majorGrid = null;
        ShapeWrapper2 minorGrid = null;
        if (series instanceof CategoryAxis) {
            majorGrid = (((CategoryAxis) this.series) != null ? ((CategoryAxis) this.series).majorGridlines : null);
            minorGrid = (((CategoryAxis) this.series) != null ? ((CategoryAxis) this.series).minorGridlines : null);
        } else if (series instanceof CategoryAxis2) {
            majorGrid = (((CategoryAxis2) this.series) != null ? ((CategoryAxis2) this.series).majorGridlines : null);
            minorGrid = (((CategoryAxis2) this.series) != null ? ((CategoryAxis2) this.series).minorGridlines : null);
        } else if (series instanceof Axis) {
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
     * The title is measured against a box as wide and as tall as the right edge of the bounds. The
     * result is zero-sized at the top-left corner when either the title text or the title is
     * absent.
     */
    public GraphicsTypes.Bounds computeLabelBounds(GraphicsTypes.Canvas2 renderer, GraphicsTypes.Bounds bounds, ShapeGeometry plot, float scaleValue) {
        float x = bounds.getLeft();
        float y = bounds.getTop();
        float width = 0f;
        float height = 0f;

        Chart chart = plot.chartSpace.chart;
        ChartTitle title = chart.title;
        TextString text = getTitle(plot);

        if (text != null && title != null) {
            GraphicsTypes.Point2 size = renderer.measureText(text, buildTextBlock(title, renderer, plot, null, scaleValue, true), new GraphicsTypes.Point2(bounds.getRight(), bounds.getRight()), 2);
            ChartTitle titleToUse = (chart != null) ? chart.title : null;
            width = size.getX();
            height = size.getY();

            PlotLayout layout = (titleToUse != null) ? titleToUse.layout : null;
            ManualLayout grid = (layout != null) ? layout.manualLayout : null;
            // A manual layout gives offsets as fractions of the bounds. For example, x = 0.25 with
            // a right edge of 400 shifts the title by 100.
            if (grid != null) {
                EmptyNode gridX = grid.x;
                if (gridX != null)
                    x += gridX.valueText.floatValue() * bounds.getRight();
                EmptyNodeD gridY = grid.y;
                if (gridY != null)
                    y += gridY.valueText.floatValue() * bounds.getBottom();
            } else {
                // Without a manual layout, the title is centred horizontally and pushed down by 11
                // times angleOffset.
                x += (float) ((bounds.getRight() - width) * 0.5);
                y += 11f * angleOffset;
            }
        }

        return new GraphicsTypes.Bounds(x, y, width, height);
    }

    /**
     * The root checks run in sequence, so when several apply a later match replaces an earlier
     * one. A FloatingShape returns at once. The caller releases the result, as drawSeries2 does.
     */
    public TextShapeHandler createRenderer(ShapeGeometry plot) {
        if (plot != null) {
            RefCounted root = plot.getRoot();
            if (root != null) {
                TextShapeHandler renderer = null;

                if (root instanceof ShapeGroup4) {
                    ShapeGroup4 drawingRoot = (ShapeGroup4) root;
                    PresentationPart2 part = drawingRoot.shapeData;
                    if (part != null) {
                        SlideContext presRenderer2 = new SlideContext(part);
                        renderer = presRenderer2;
                        presRenderer2.setNotes(drawingRoot.context);
                    }
                }

                if (root instanceof DrawingAnchor4) {
                    OwnedChildLink link = (OwnedChildLink) root;
                    CellGrid sheet = (CellGrid) (link != null ? link.owner : null);
                    TextBodyShape editSession = (sheet != null) ? sheet.editSession : null;
                    TableStyleProvider xl = (TableStyleProvider) (editSession != null ? editSession.listHolder : null);
                    WorkbookPart sheetPart = (xl != null) ? xl.table : null;
                    if (sheetPart != null)
                        renderer = new HyperlinkHandler(sheetPart);
                }

                if (root instanceof ShapeObject) {
                    TextDocument doc = ((ShapeObject) root).getStaff();
                    ListFormatHolder listPart = (ListFormatHolder) ((doc != null) ? doc.listHolder : null);
                    DocumentEditor editor = (listPart != null) ? listPart.listFormat : null;
                    if (editor != null)
                        renderer = new WordDocumentPart(editor);
                }

                if (root instanceof FloatingShape) {
                    TextDocument doc = ((FloatingShape) root).getParent().getStaff();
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
     * Only rows 0, 1, 3 and 4 are read, so the matrix needs at least five rows. Row 0 is the base,
     * and the input's x, y and z are subtracted as weights of rows 3, 4 and 1 in that order.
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
    public ChartText getSeriesData(ChartElement series) {
        ChartText data = null;

        if (series instanceof ChartTitle) {
            ChartTitle ref = (ChartTitle) series;
            if (ref != null)
                data = ref.text;
        } else if (series instanceof DataLabel) {
            DataLabel label = (DataLabel) series;
            if (label != null)
                data = label.text;
        }

        return data;
    }

    /**
     * The second item of the series holds the axis id used for the lookup.
     */
    public Axis findSubPlot(ShapeGeometry plot, ChartContainer series) {
        IntValue axId = (IntValue) BinaryIo.itemAt((ObjectVector) series.items, 1);
        if (axId != null)
            return (Axis) findSeries(plot, axId.value);

        return null;
    }

    /**
     * Index i must be within axisMaxima. A zero spacing is treated as 1 so the scale never divides
     * by zero.
     */
    public void loadAxisRanges(int i) {
        Vector3 valueAxis = (Vector3) BinaryIo.itemAt((ObjectVector) axisOneData, i);
        if (valueAxis != null) {
            maxValue = valueAxis.x;
            axisMax = valueAxis.y;
            step = valueAxis.z;

            padding2 = axisMax - maxValue;
            axisScale = padding2 / (step == 0f ? 1f : step);
        }

        Vector3 secondaryValueAxis = (Vector3) BinaryIo.itemAt((ObjectVector) axisTwoData, i);
        if (secondaryValueAxis != null) {
            minValue = secondaryValueAxis.x;
            axisMaxima[i] = secondaryValueAxis.y;

            endValue = secondaryValueAxis.z;
            valueRange = axisMaxima[i] - minValue;
            heightScale = valueRange / (endValue == 0f ? 1f : endValue);
        }
    }

    /**
     * Draws each series as line segments between consecutive category indices, with an optional
     * least-squares trend line. Canvas state is opened by flush and closed by reset, and the
     * helper renderer is released at the end.
     */
    public void drawSeries2(GraphicsTypes.Canvas2 renderer, GraphicsTypes.Bounds bounds, ShapeGeometry plot, ChartContainer series, float strokeWidthFactor) {
        SeriesBase node = (SeriesBase) (pointCount > 0 ? BinaryIo.itemAt((ObjectVector) series.entries, 0) : null);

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

        float minValues[] = computeBaseline(series);
        float maxValues[] = sumValues(series);

        float rangeStart = minValue;
        float rangeSize = valueRange;
        float valueSpan = rangeSize + rangeStart;

        // only used if neither stacked nor normalized
        float scaleFactor = (stacked && normalized) ? valueSpan : 1f;

        // When crossBetween is set, points sit in the middle of equal slots: with 5 points the
        // spacing is 0.2 and the offset 0.1. Otherwise the first and last points touch the edges,
        // which gives a spacing of 0.25 for 5 points.
        float pad = crossBetweenValue2 ? 0f : 1f;
        float spacing = 1f / (pointCount - pad);
        float offset = (crossBetweenValue2 ? (spacing / 2) : 0f);

        TextShapeHandler renderer2 = createRenderer(plot);
        renderer.flush();

        if (series instanceof GroupedChart) {
            SeriesBase subPlot = null;
            for (int s = 0; s < seriesCount; ++s) {
                subPlot = (ChartData) BinaryIo.itemAt((ObjectVector) series.entries, s);
                if (subPlot != null) {
                    final boolean hasTrendline = (subPlot.trendline != null);

                    int sn = s;
                    if (subPlot.index != null)
                        sn = subPlot.index.width;

                    float widthToUse;
                    TextString lineWidthValue;

                    int v = styleIndexOf(sn, renderer2, series);
                    ShapeProperties spPr = subPlot.spPr;
                    OutlineProperties ln = (spPr != null ? (OutlineProperties) spPr.line : null);
                    NoOpEffectG presetDash = (ln != null ? ln.presetDash : null);
                    TextString value = (presetDash != null ? presetDash.valueText : null);

                    if (BinaryIo.matchesText(value, "sysDot"))
                        renderer.drawPoints(0f, new float[]{2f, 3f}, 2);

                    SolidFill fill = ln != null ? ln.solidFill : null;
                    if (fill != null)
                        v = resolveColor(plot, fill, v);

                    lineWidthValue = ln != null ? ln.widthValue : null;
                    // Widths are in EMU, at 12700 per point, so the 47625 default becomes 3.75 pt.
                    widthToUse = (lineWidthValue != null) ? lineWidthValue.floatValue() : 47625f;
                    widthToUse /= 12700f;

                    int numValues = 0;
                    float sumX = 0f, sumY = 0f, sumXX = 0f, sumXY = 0f, sumY2 = 0f;

                    GraphicsTypes.Path2 path = renderer.getCurrentPath();
                    renderer.scaleBy(widthToUse * strokeWidthFactor);

                    if (!BinaryIo.matchesText(value, "sysDot"))
                        renderer.drawPoints(0f, null, 0);
                    // When reverseOrder is set, the pairs are walked from the last category back
                    // to the first.
                    for (int i = 1, vi1, vi2; i < pointCount; ++i) {
                        if (reverseOrder) {
                            vi1 = (pointCount - i);
                            vi2 = (pointCount - i) - 1;
                        } else {
                            vi1 = (i - 1);
                            vi2 = i;
                        }

                        int element1 = getPointIndex(subPlot, vi1);
                        int element2 = getPointIndex(subPlot, vi2);
                        float value1 = (float) getPointValue(subPlot, vi1);
                        float value2 = (float) getPointValue(subPlot, vi2);

                        // Only adjacent categories are joined, so a gap in the indices skips that
                        // segment.
                        if (!(reverseOrder ? (element1 - 1) == element2 : (element2 - 1) == element1))
                            continue;

                        // A missing value (2147483647) ends the line for this series; any later
                        // segments are not drawn.
                        if (value1 == 2147483647 || value2 == 2147483647)
                            break;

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
                        // Despite the names, posX1 and posX2 hold vertical fractions here. They
                        // are turned into canvas coordinates below, and the x values are computed
                        // afterwards. A zero range is treated as 1.
                        float posX1 = 1f - (((cumulative[element1] * minorAxisPos1) / majorAxisPos1) - rangeStart) / ((rangeSize != 0) ? rangeSize : 1);
                        float posX2 = (((cumulative2[element2] * minorAxisPos2) / majorAxisPos2) - rangeStart);
                        float seriesX2 = (offset + spacing * element2);
                        float posY1 = (y + posX1 * height);
                        float posY2 = (y + (1f - posX2 / ((rangeSize != 0) ? rangeSize : 1)) * height);
                        posX1 = x + seriesX1 * width;
                        posX2 = x + seriesX2 * width;

                        if (plotPoints != null) {
                            GraphicsTypes.Point2 p1 = plotPoints[element1];
                            if (p1.getX() == 0f && p1.getY() == 0f)
                                plotPoints[element1] = new GraphicsTypes.Point2(posX1, posY1);
                            plotPoints[element2] = new GraphicsTypes.Point2(posX2, posY2);
                        }

                        path.lineTo(posX1, posY1);
                        path.moveTo(posX2, posY2);

                        if (hasTrendline) {
                            // The sums use category numbers 1, 2, 3 and so on as x and canvas y as
                            // y. On the first pair both points are added, and after that only the
                            // second point of each pair.
                            sumX = (i == 1) ? i + 1 + i : sumX + (i + 1);
                            sumY = (i == 1) ? posY1 + posY2 : sumY + posY2;
                            sumXX = (i == 1) ? (float) MathUtil.pow(i, 2) + (float) MathUtil.pow(i + 1, 2) : sumXX + (float) MathUtil.pow(i + 1, 2);
                            sumY2 = (i == 1) ? (float) MathUtil.pow(posY1, 2) : sumY2;
                            sumY2 += (float) MathUtil.pow(posY2, 2);
                            sumXY = (i == 1) ? i * (posY1) + (i + 1) * (posY2) : sumXY + (i + 1) * (posY2);
                            numValues = (i == 1) ? 2 : numValues + 1;
                        }
                    }

                    // Records the colour chosen for each series so callers can match legends to
                    // lines.
                    if (indices != null)
                        indices[sn] = v;

                    renderer.setFill(renderer.createColor(v));
                    renderer.fillPath(path);

                    if (hasTrendline) {
                        renderer.scaleBy(1.5f * strokeWidthFactor);

                        // least-squares line through the collected points
                        float xEnd = (offset + spacing * (pointCount - 1));
                        float slope = (sumXY * numValues - sumX * sumY) / (sumXX * numValues - (float) MathUtil.pow(sumX, 2));
                        float intercept = (sumY - slope * sumX) / numValues;

                        GraphicsTypes.Path2 trendPath = renderer.getCurrentPath();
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
     * Builds a per-point baseline. When stacked or normalized, only the first series counts, and
     * only its non-positive values accumulate onto the baseline. Otherwise every series after the
     * first adds its values, and the first adds only its non-positive ones. Missing values
     * (2147483647) are skipped.
     */
    public float[] computeBaseline(ChartContainer series) {
        float baseline[] = new float[pointCount];
        clearFloats(baseline, pointCount);

        if (series.entries != null) {
            for (int s = 0, ns = BinaryIo.countOf((ObjectVector) series.entries); s < ns; ++s) {
                SeriesBase data = (SeriesBase) BinaryIo.itemAt2(series.entries, s);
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
     * An explicit scaling maximum on an Axis overrides the value passed in. For other shape types
     * the value is returned unchanged.
     */
    public float resolveCrossValue(ChartElement series, float crossV) {
        if (series instanceof Axis)
        {
            Scaling scaling = ((Axis) series).scaling;
            if (scaling != null)
            {
                PlainElementZ max = scaling.max;
                if (max != null)
                    crossV = max.valueText.floatValue();
            }
        }

        return crossV;
    }

    public Bounds viewport = null;

    /**
     * Default run properties come from the labels block's paragraph when present, otherwise from
     * the first paragraph of the series rich text. The result is null if neither exists.
     */
    public Font getStateInfo(ChartElement sp) {
        TextBody7 tb = getLabels(sp);
        ChartText cd = getSeriesData(sp);
        Line para;
        if (tb != null) {
            para = tb.paragraph;
        } else {
            if (cd != null) {
                RichTextElement2 rt = cd.richText;
                AxisModel body = rt != null ? rt.runs : null;
                para = (Line) BinaryIo.itemAt(body != null ? body.paragraphs : null, 0);
            } else {
                para = null;
            }
        }
        Span2 pp = para != null ? para.paragraphProps : null;
        return pp != null ? pp.defaultRunProps : null;
    }

    public void drawLabel(Canvas2 canvas, Bounds availableBounds, ShapeGeometry seriesInfo, float zoom) {
        ChartTitle titleValue = seriesInfo.chartSpace.chart.title;
        TextString text = getTitle(seriesInfo);
        // Nothing is drawn unless both the chart title and its text exist.
        if (text == null || titleValue == null) {
            return;
        }
        Dimensions textSize = buildTextBlock(titleValue, canvas, seriesInfo, null, zoom, true);
        Bounds textBounds = computeLabelBounds(canvas, availableBounds, seriesInfo, zoom);
        // Pending drawing is flushed before the title colour is set, so earlier content keeps its
        // own stroke.
        canvas.flush();
        canvas.setStroke(resolveSizeFromStyle(seriesInfo, titleValue));
        canvas.drawArea(text, new Rect2(textBounds.getX(), textBounds.getY(), textBounds.getWidth(), textBounds.getHeight()), textSize);
        canvas.reset();
    }

    /**
     * Returns, for each point index, the sum of absolute values across all series in the group.
     * Null entries give all zeros.
     */
    public float[] sumValues(ChartContainer group) {
        int index = 0;

        // One slot per point index; every series contributes to the same slot for the same point
        // position.
        float[] totals = new float[pointCount];
        clearFloats(totals, pointCount);
        if (group.entries != null) {

            int count = BinaryIo.countOf(group.entries);

            while (index < count) {

                SeriesBase series = (SeriesBase) BinaryIo.itemAt2(group.entries, index);

                if (series != null) {

                    for (int i = 0; i < pointCount; i++) {
                        float value = (float) valueAt(series, i);

                        // A value of 2147483648 marks a missing point; it is skipped so the total
                        // only counts present values.
                        if (value != 2147483648.0f) {
                            // Totals add magnitudes, so negative points contribute their absolute
                            // size rather than cancelling positive ones.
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
     * Returns the point count of the last non-null series: string cache count first, then category
     * number cache, then value number cache. A series with none of these resets the result to
     * zero, so a trailing series without counts yields zero even if earlier ones had one.
     */
    public int getLevel(ChartContainer cat) {
        int levels = 0;
        if (cat != null) {

            ObjectVector allSeries = cat.entries;

            int count = BinaryIo.countOf(allSeries);

            int index = 0;

            while (index < count) {

                SeriesBase series = (SeriesBase) BinaryIo.itemAt2(allSeries, index);

                if (series != null) {

                    StringReference staticRef;
                    NumRef dynamicRef;
                    if (series instanceof LineSeries) {

                        LineSeries seriesAttributes = (LineSeries) series;

                        MultiSeriesText lines = seriesAttributes != null ? seriesAttributes.xValues : null;

                        staticRef = lines != null ? lines.strRef : null;
                        dynamicRef = lines != null ? lines.numRef : null;
                    } else {
                        CategoryData categoryData = series != null ? series.categories : null;

                        staticRef = categoryData != null ? categoryData.stringReference : null;
                        dynamicRef = categoryData != null ? categoryData.numReference : null;
                    }

                    StringCache strCache = staticRef != null ? staticRef.strCache : null;
                    NumData numCache = dynamicRef != null ? dynamicRef.numCache : null;
                    IntValueElement propCount;

                    if (strCache != null) {
                        propCount = strCache.pointCount;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    } else if (numCache == null) {

                        NumericData valueData = series != null ? series.values : null;
                        NumRef numberRef = valueData != null ? valueData.numberReference : null;

                        NumData nc = numberRef != null ? numberRef.numCache : null;

                        propCount = nc != null ? nc.axis : null;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    } else {

                        propCount = numCache.axis;
                        if (propCount != null) {
                            levels = propCount.value;
                            index++;
                            continue;
                        }
                    }
                    levels = 0;
                }
                index++;
            }
        }
        return levels;
    }

    /**
     * Builds the legend entries as label and marker pairs. Element-option groups list one entry
     * per point, labelled by category text. All other groups list one entry per series, then one
     * "Linear (...)" entry for each series with a trendline. Each pair carries a type flag.
     */
    public ObjectVector buildLabels(ShapeGeometry group) {

        int offset = 0;

        ObjectVector labels = BinaryIo.newList();
        ObjectVector seriesList = getTitleFont(group);
        TextShapeHandler colors = createRenderer(group);

        // Legend symbol flag for each marker symbol, indexed by symbol number minus one
        int[] typeMarkers = new int[]{256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        // The guide list maps a series index to its colour slot, used below to pick each legend
        // marker's style.
        ObjectVector guidesL = group.guidesL;
        if (group instanceof OptionNode) {

            int count = BinaryIo.countOf(seriesList);

            while (offset < count) {

                ChartContainer currentDataSeries = (ChartContainer) BinaryIo.itemAt2(seriesList, offset);

                ChartData entryDataList = (ChartData) BinaryIo.itemAt(currentDataSeries != null ? currentDataSeries.entries : null, 0);

                ObjectVector markerList = entryDataList != null ? entryDataList.dataPoints : null;

                CategoryData catData = entryDataList != null ? entryDataList.categories : null;
                StringReference strRef = catData != null ? catData.stringReference : null;

                StringCache strCache = strRef != null ? strRef.strCache : null;

                ObjectVector catList = strCache != null ? strCache.points : null;

                for (int i = 0; i < pointCount; i++) {
                    int seriesIndex = styleIndexOf(i, colors, currentDataSeries);

                    IndexedRef idxRef = (IndexedRef) BinaryIo.itemAt(catList, i);

                    DataNodeValue catRef = idxRef != null ? idxRef.ref : null;

                    TextString catString = catRef != null ? catRef.value : null;

                    if (catString == null) {
                        // Points with no category text fall back to their one-based position, for
                        // example "3" for index 2.
                        catString = BinaryIo.wrapString("%d", i + 1);
                    }

                    DataMarker mark;
                    DataPoint2 marker = (DataPoint2) BinaryIo.itemAt(markerList, i);

                    // A point marker with its own shape properties overrides the series-level data
                    // marker.
                    if ((marker != null ? marker.shapeProperties : null) != null) {
                        mark = buildStyle(marker, group, seriesIndex);
                    } else {
                        mark = buildStyle(entryDataList, group, seriesIndex);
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
                ChartContainer list = (ChartContainer) BinaryIo.itemAt2(seriesList, curIdx);
                deviceMask = 0;

                ObjectVector entries = list != null ? list.entries : null;

                boolean bar = list instanceof GroupedChart;
                boolean pie = list instanceof LineChart;
                boolean doughnut = list instanceof ChartTypeBase2;
                boolean reverseAuto = list instanceof RadarChart;

                // Bar, pie and radar groups use base flag 4, everything else 1; the symbol flag is
                // added to it below.
                int buttons = !bar && !pie && !reverseAuto ? 1 : 4;

                int seriesCount = BinaryIo.countOf(entries);
                int next;

                for (int j = 0; j < seriesCount; j = next) {
                    SeriesBase series = (SeriesBase) BinaryIo.itemAt2(entries, j);
                    // Bit j records a trendline on series j; the mask is an int, so only the first
                    // 32 series can be recorded.
                    deviceMask |= (series.trendline != null ? 1 : 0) << j;

                    CategoryData2 primaryValues = series != null ? series.text : null;

                    StringReference sourceRef = primaryValues != null ? primaryValues.stringReference : null;

                    StringCache strCache = sourceRef != null ? sourceRef.strCache : null;

                    TextString text;
                    if (strCache != null) {
                        ObjectVector texts = strCache.points;

                        IndexedRef catRef = (IndexedRef) BinaryIo.itemAt(texts, 0);
                        DataNodeValue key = catRef != null ? catRef.ref : null;
                        text = key != null ? key.value : null;
                    } else {
                        DataNode dataSource = primaryValues != null ? primaryValues.dataNode : null;
                        text = dataSource != null ? dataSource.value : null;
                    }

                    Marker2 itemSymbol = series != null ? series.extraData : null;
                    MarkerSymbolElement sym = itemSymbol != null ? itemSymbol.symbol : null;
                    int symType;
                    if (sym != null && sym.symbol >= 1) {
                        symType = sym.symbol;
                    } else {
                        // Axis without a usable symbol default to symbol number 5.
                        symType = 5;
                    }
                    // With a symbol element, the flag table gives the flag; without one, the
                    // series position cycles through bits 3 to 12. For example, j = 8 gives 1 <<
                    // 1.
                    int first = (sym != null) ? typeMarkers[symType - 1] : 1 << (j + 3) % 10;
                    // Flags of 1 or above 2048 collapse to 1, keeping the combined category within
                    // the known flag range.
                    int second = (first != 1 && first <= 2048) ? first : 1;
                    if (!bar && !pie && !reverseAuto) {
                        second = 16;
                    }
                    int category = buttons + second;
                    if (doughnut) {
                        // Doughnut-like groups always use category 256, whatever the symbol.
                        category = 256;
                    }
                    next = j + 1;
                    TextString catIndex = BinaryIo.wrapString("%d", next);

                    TextString seriesLabel = text;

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
                    // An explicit series index takes precedence over list position when looking up
                    // the colour guide.
                    int ids = series.index == null ? j : series.index.width;

                    SegmentList role = (SegmentList) BinaryIo.itemAt(guidesL, ids);
                    // Without a guide, -256 is passed as the style index.
                    int powers = role != null ? role.tag : -256;

                    if (series != null) {
                        ShapeProperties pos = series.spPr;
                    }
                    DataMarker mark = buildStyle(series, group, powers);

                    ReferencePair entry = new ReferencePair(seriesLabel, mark, category);
                    // The pair holds its own reference, so the local marker and index string are
                    // released once the pair is built.
                    if (mark != null) {
                        mark.release();
                    }
                    if (catIndex != null) {
                        catIndex.release();
                    }
                    BinaryIo.insertItem(labels, entry, false);
                }

                if (deviceMask != 0) {
                    for (int k = 0; k < BinaryIo.countOf(entries); k++) {
                        if ((1 << k & deviceMask) != 0) {

                            SeriesBase series = (SeriesBase) BinaryIo.itemAt(entries, k);

                            SegmentList lineChartType = (SegmentList) BinaryIo.itemAt(guidesL, (series.index == null) ? k : series.index.width);

                            // Trendline markers without a guide fall back to style index 0xFF,
                            // unlike series entries above.
                            int ptIdx = (lineChartType != null) ? lineChartType.tag : 0xFF;
                            if (series != null) {
                                ShapeProperties pos = series.spPr;
                            }
                            DataMarker mark = buildStyle(series, group, ptIdx);

                            CategoryData2 dataSource = series != null ? series.text : null;

                            StringReference sourceRef = dataSource != null ? dataSource.stringReference : null;

                            StringCache seriesStrCache = sourceRef != null ? sourceRef.strCache : null;

                            TextString text;
                            if (seriesStrCache != null) {
                                ObjectVector texts = seriesStrCache.points;

                                IndexedRef catRef = (IndexedRef) BinaryIo.itemAt(texts, 0);
                                DataNodeValue key = catRef != null ? catRef.ref : null;
                                text = key != null ? key.value : null;
                            } else {
                                DataNode dataSource2 = dataSource != null ? dataSource.dataNode : null;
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

                            // Flag 0x1000 marks the entry as a trendline legend item.
                            ReferencePair ln = new ReferencePair(fs, mark, 0x1000);
                            BinaryIo.insertItem(labels, ln, false);

                        }
                    }
                }

                curIdx++;

            }

        }

        if (colors != null) {
            colors.release();
        }
        return labels;
    }

    /**
     * Projects a 3D point and then maps it into the viewport. The cached bounds' right and bottom
     * act as scale factors here, and the viewport's right and bottom act as a second scale.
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
     * Draws the horizontal caption below the area and the side caption rotated along the left
     * edge. When reversed is set, the two texts swap positions.
     */
    public void drawCaptions(Canvas2 canvas, Bounds area, ShapeGeometry group, ChartContainer dataEntry, float zoom) {
        float padLabel = zoom * 3f;

        float padArea = this.angleOffset * 5f;
        float minDim = padLabel + padArea + this.angleOffset * 3f;

        canvas.flush();
        ChartElement target = this.series;
        ChartTitle title = (target instanceof CategoryAxis) ?
                (CategoryAxis) target != null ? ((CategoryAxis) target).title : null : (target instanceof CategoryAxis2) ?
                (CategoryAxis2) target != null ? ((CategoryAxis2) target).title : null : (target instanceof Axis) ?
                (Axis) target != null ? ((Axis) target).title : null : null;
        TextString titleText = getChartTitleText(title);
        int titleColor = resolveSizeFromStyle(group, title);
        Dimensions size = buildTextBlock(title, canvas, group, dataEntry, zoom, false);
        Axis frame = this.style;
        ChartTitle labelRef = frame != null ? frame.title : null;

        TextString labelText = getChartTitleText(labelRef);
        int labelColor = resolveSizeFromStyle(group, labelRef);
        Dimensions labelSize = buildTextBlock(labelRef, canvas, group, dataEntry, zoom, false);

        Point2 titleMeasure = !this.reversed ? measure(canvas, titleText, size) : measure(canvas, labelText, labelSize);


        // Without auto scale the lower caption sits right at the area's bottom edge.
        float effectivePad = this.autoScale ? minDim + this.minSize + this.padding : 0.0f;

        float x_lPad = area.getLeft() + (area.getRight() - titleMeasure.getX()) * 0.5f;

        float y_TPad = area.getTop() + area.getBottom() + effectivePad;


        Point2 frameMeasure = !this.reversed ? measure(canvas, labelText, labelSize) : measure(canvas, titleText, size);


        float effectiveVPad = this.rightSpinning ? this.footerOffset + padArea + this.angleOffset * 3f + padLabel : 0.0f;

        float leftAnchorX = area.getLeft() - effectiveVPad - frameMeasure.getY();

        // Centres the rotated caption vertically: its measured width runs along the vertical axis
        // once turned.
        float leftAnchorY = area.getTop() + area.getBottom() - (area.getBottom() - frameMeasure.getX()) * 0.5f;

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
        // The value is minus pi over two, a quarter turn counter-clockwise.
        canvas.setLineWidth(-1.5707964f);
        // Translating back after rotating makes the turn pivot on the anchor point instead of the
        // canvas origin.
        canvas.setOrigin(-leftAnchorX, -leftAnchorY);
        canvas.setStroke(!this.reversed ? labelColor : titleColor);
        if (!this.reversed) {
            if (labelRef != null) {
                canvas.drawImage(labelText, new Point2(leftAnchorX, leftAnchorY), labelSize);
            }
        } else if (title != null) {
            canvas.drawImage(titleText, new Point2(leftAnchorX, leftAnchorY), size);
        }


        canvas.reset();


    }

    public boolean isHighlighted(ChartElement sp) {
        Font cp = getStateInfo(sp);
        return cp != null ? cp.bold : false;
    }

    public int getFlagBits(ShapeGeometry group) {
        int right;
        int bottom;
        int left;
        int top;
        int topRight;

        ChartSpace gp;
        Chart cd;
        LegendElement le;
        if (group.chartSpace != null && (gp = group.chartSpace).chart != null && (cd = gp.chart).legend != null
                && (le = cd.legend).legendPos != null) {
            AxisPosition axis = le.legendPos;

            right = axis.right ? 1 : 0;

            bottom = axis.bottom ? 1 : 0;

            left = axis.left ? 1 : 0;

            top = axis.top ? 1 : 0;

            topRight = axis.other ? 1 : 0;
        } else {
            topRight = 0;
            right = 0;
            bottom = 0;
            left = 0;
            top = 0;
        }
        // Encodes the legend position as a single number: right 0, bottom 1, left 2, top 3,
        // top-right 4. If several flags are set, their weights add up.
        return right * 0 + bottom * 1 + left * 2 + top * 3 + topRight * 4;
    }

    /**
     * Turns the series values into whole percentages in indexBuffer that always add up to exactly
     * 100. indexBuffer must hold at least numValues entries. A zero sum divides by zero and leaves
     * the rounded results undefined.
     */
    public void normalizePercentages(SeriesBase series, int numValues) {
        double[] values = new double[numValues];
        double sum = 0.0;
        for (int i = 0; i < numValues; i++) {
            values[i] = getPointValue(series, i);
            sum += values[i];
        }
        int total = 0;
        for (int i = 0; i < numValues; i++) {
            // Each share is rounded on its own, so totals can drift; for three equal values each
            // rounds 33.33 to 33, giving 99.
            indexBuffer[i] = (int) MathUtil.round((values[i] * 100) / sum);
            total += indexBuffer[i];
        }

        // Spread the rounding error over the entries that were rounded the most
        if (total != 100) {
            ObjectVector prios = BinaryIo.newList();
            for (int i = 0; i < numValues; i++) {
                SortableValue item = new SortableValue(i, MathUtil.abs(indexBuffer[i] - (values[i] * 100) / sum));
                BinaryIo.insertItem(prios, item, false);
            }
            SortableValueComparator v = new SortableValueComparator();
            // Entries are ordered by how far rounding moved them, so the correction lands on those
            // with the largest rounding error.
            BinaryIo.sortByComparator(prios, v);

            v.release();
            int index;
            int i;
            if (total > 100) {
                i = total - 100;

                index = 0;
                // Only as many entries are adjusted as the drift demands; in the 99 example one
                // entry becomes 34. This assumes the drift never exceeds the number of entries.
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

            BinaryIo.clearAll(prios);
            if (prios != null) {
                prios.release();
            }

        }
    }

    public boolean isSelected(ChartElement sp) {
        Font cp = getStateInfo(sp);
        return cp != null ? cp.italic : false;
    }

    /**
     * True when order is forced reversed, or when the first cached category number exceeds the
     * last, meaning the categories run in descending order. A missing value counts as 0.
     */
    public boolean isOverflowing(ChartContainer cat) {
        SeriesBase series = (SeriesBase) BinaryIo.itemAt(cat.entries, 0);

        CategoryData catData = series != null ? series.categories : null;
        NumRef numRef = catData != null ? catData.numReference : null;
        NumData numCache = numRef != null ? numRef.numCache : null;
        IntValueElement propCount = numCache != null ? numCache.axis : null;
        int seriesSize = propCount != null ? propCount.value : 0;

        ObjectVector slots = (numCache != null) ? numCache.children5 : null;
        CategoryFormat firstSlot = (CategoryFormat) BinaryIo.itemAt(slots, 0);
        // The last slot is looked up by the declared count, not by the slot list size.
        CategoryFormat lastSlot = (CategoryFormat) BinaryIo.itemAt(slots, seriesSize - 1);


        DataNode firstNumRef = (firstSlot != null) ? firstSlot.sourceRef : null;
        DataNode lastNumRef = (lastSlot != null) ? lastSlot.sourceRef : null;

        TextString firstNumRefText = firstNumRef != null ? firstNumRef.value : null;

        TextString lastNumRefText = lastNumRef != null ? lastNumRef.value : null;

        float firstNumber = (firstNumRefText != null) ? firstNumRefText.floatValue() : 0;
        float lastNumber = (lastNumRefText != null) ? lastNumRefText.floatValue() : 0;

        return reverseOrder || firstNumber > lastNumber;
    }

    /**
     * Bit 2 comes from bold run properties and bit 1 from italic ones.
     */
    public int getStateMask(ChartElement sp) {
        int flags = 0;
        if (isHighlighted(sp)) {
            flags |= 2;
        }
        if (isSelected(sp)) {
            flags |= 1;
        }
        return flags;
    }

    /** Gets the sample size from the node's marker symbol, or from the index
     * when there is no symbol. Sizes above 2048 fall back to 1. */
    public int getSampleSize(SeriesBase node, int contextIndex) {
        // The table is indexed by symbol value minus one, so symbol 1 maps to 256 and symbol 10
        // maps to 64.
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

        // Values outside 1..10 fall back to 5, which picks entry 1 from the table. The default is
        // only applied when a symbol exists.
        if (symbol == null || value < 1 || value > sampleSizes.length) {
            value = 5;
        }

        // The shift amount is (3 + contextIndex) % 10, so sizes cycle through powers of two. Index
        // 0 gives 1 << 3 = 8, index 6 gives 1 << 9 = 512, and index 7 wraps to 1 << 0 = 1.
        int sampleSize = 1 << (3 + contextIndex) % 10;
        // When a symbol is present, its table entry replaces the index-derived size entirely.
        if (symbol != null) {
            sampleSize = sampleSizes[value - 1];
        }

        if (sampleSize > 2048) {
            sampleSize = 1;
        }

        return sampleSize;
    }

    /** Checks whether the chart's grouping is stacked. */
    public boolean isLegendVisible(ChartContainer chart) {
        // The first matching instanceof branch decides the result, so reordering these checks can
        // change the answer for a type that matches more than one.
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
    public float getValueAt2(SeriesBase node, int index) {
        MultiSeriesText dv = null;
        if (node instanceof LineSeries) {
            dv = ((LineSeries) node).xValues;
        } else if (node instanceof BubbleSeries) {
            dv = ((BubbleSeries) node).xValues;
        }
        // A series that has a numeric reference never uses the index fallback. A missing point or
        // an empty cached value yields 0, not index + 1.
        NumRef numRef = dv != null ? dv.numRef : null;
        TextString drv = null;
        if (numRef != null) {
            ObjectVector cache = numRef.numCache != null ? numRef.numCache.children5 : null;
            CategoryFormat dp = (CategoryFormat) BinaryIo.itemAt(cache, index);
            DataNode ref = dp != null ? dp.sourceRef : null;

            if (ref != null) {
                drv = ref.value;
            }
            return drv != null ? drv.floatValue() : 0;
        }
        // Without a numeric reference, positions are 1-based: index 0 returns 1.
        return index + 1;
    }

    /** Checks whether the shape is a series with a major unit. */
    public boolean hasMarker(ChartElement shape) {
        if (shape instanceof Axis) {
            Axis s = (Axis) shape;
            return s.majorUnit != null;
        }
        return false;
    }

    /** Checks whether the chart's grouping is percent-stacked. */
    public boolean isHighlighted(ChartContainer chart) {
        // Uses the same dispatch order as isLegendVisible, but reads the percent-stacked flag
        // instead of the stacked flag.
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
    public TextString getTitle(ShapeGeometry item) {
        TextString title = new TextString("Chart Title");
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        ManualLayout overflow = chart != null && chart.title != null && chart.title.layout != null ? chart.title.layout.manualLayout : null;

        // A cached title takes priority over every value derived from the chart.
        if (item != null && item.cachedTitle != null) {
            return item != null ? item.cachedTitle : null;
        } else {
            // Only the first chart of the plot area and its first series are consulted for title
            // text.
            ChartContainer container = (ChartContainer) BinaryIo.itemAt(chart != null && chart.plotArea != null ? chart.plotArea.charts : null, 0);
            SeriesBase s = (SeriesBase) BinaryIo.itemAt(container != null ? container.entries : null, 0);
            CategoryData2 textData = s != null ? s.text : null;
            DataNode numRef = textData != null ? textData.dataNode : null;
            TextString drv = numRef != null ? numRef.value : null;

            // The series' numeric-reference text is tried before the string cache. The literal
            // default is returned only when both give no text.
            if (drv != null) {
                return drv;
            } else if (overflow == null && (drv != null || overflow != null)) {
                return title;
            } else {
                StringReference strRef = textData != null ? textData.stringReference : null;
                StringCache strCache = strRef != null ? strRef.strCache : null;
                IndexedRef strData = (IndexedRef) BinaryIo.itemAt(strCache != null ? strCache.points : null, 0);
                DataNodeValue strValue = strData != null ? strData.ref : null;
                TextString value = strValue != null ? strValue.value : null;

                return value != null ? value : title;
            }
        }

    }

    /** Checks whether the shape is a series whose scaling has a minimum. */
    public boolean hasLabel(ChartElement shape) {
        if (shape instanceof Axis) {
            Axis s = (Axis) shape;
            return s.scaling != null && s.scaling.min != null;
        }
        return false;
    }

    /** Checks whether a bar chart's bar direction flag is set. */
    public boolean isSmooth(ChartContainer plot) {
        // Only bar charts carry a direction. Every other plot type reports false.
        if (plot instanceof BarChartBase) {
            BarChartBase b = (BarChartBase) plot;
            BarDirection barDir = b != null ? b.barDirection : null;
            return barDir != null && barDir.bar;
        }
        return false;
    }

    /** Returns the chart list of the item's plot area. */
    public ObjectVector getTitleFont(ShapeGeometry item) {
        // Returns null when the item, chart space, chart or plot area is missing, so callers must
        // handle null.
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        PlotArea plot = chart != null ? chart.plotArea : null;
        if (plot != null) {
            return plot.charts;
        }
        return null;
    }

    /** Checks whether the shape is a series whose scaling has a maximum. */
    public boolean hasDataLabel(ChartElement shape) {
        if (shape instanceof Axis) {
            Axis s = (Axis) shape;
            return s.scaling != null && s.scaling.max != null;
        }
        return false;
    }

    @Override
    public void onDealloc() {
        // Contents are cleared before the vector itself is released. Each field is then nulled, so
        // a repeated dispose skips the release calls.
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

    /** Whether the chart's legend is drawn over the plot area (c:legend/c:overlay). */
    public boolean isLegendOverlaid(ShapeGeometry item) {
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        LegendElement legend = chart != null ? chart.legend : null;
        return legend != null && legend.overlay != null && legend.overlay.value;
    }

    /** Whether the chart's title is drawn over the plot area (c:title/c:overlay). */
    public boolean isTitleOverlaid(ShapeGeometry item) {
        Chart chart = item != null && item.chartSpace != null ? item.chartSpace.chart : null;
        ChartTitle title = chart != null ? chart.title : null;
        return title != null && title.overlay != null && title.overlay.value;
    }
}
