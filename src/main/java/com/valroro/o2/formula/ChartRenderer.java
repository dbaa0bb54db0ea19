package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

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
	public Axis categoryAxis = null;
	public ValueAxis valueAxis = null;
	public GraphicsTypes.Bounds layoutRect = null;
	public int groupCount = 0;
	public GraphicsTypes.Shape[] gridShapes = null;
	public GraphicsTypes.Shape[] axisShapes = null;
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
	public GraphicsTypes.Shape[] markerShapes = null;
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

	public int getTextColor(ChartItem item) {
		SolidFill fallback = null;
		TextProperties properties = item != null ? item.textProperties : null;
		TextBody body = properties != null ? properties.body : null;
		Paragraph paragraph = body != null ? body.paragraph : null;
		ParagraphProperties paragraphProperties = paragraph != null ? paragraph.properties : null;
		RunProperties defaults = paragraphProperties != null ? paragraphProperties.defaults : null;
		// A missing fill at any level of the chain falls through to resolveColor with null. The
		// last argument is 255.
		return resolveColor(item, defaults != null ? defaults.fill : fallback, 255);
	}

	public int getFontSize(ChartItem item, float scale) {
		RunProperties defaults = null;
		ParagraphProperties paragraphProperties = null;
		TextBody body = null;
		TextProperties properties = null;
		properties = item != null ? item.textProperties : properties;
		body = properties != null ? properties.body : body;
		Paragraph paragraph = body != null ? body.paragraph : null;
		paragraphProperties = paragraph != null ? paragraph.properties : paragraphProperties;
		defaults = paragraphProperties != null ? paragraphProperties.defaults : defaults;
		// A missing or zero size falls back to 1000.
		return defaults != null && defaults.size != 0 ? defaults.size : 1000;
	}

	// Joins the text of every run of the title, each followed by a space
	public TextString getChartTitleText(ChartTitle title) {
		TitleText titleText = title != null ? title.text : null;
		RichText rich = titleText != null ? titleText.rich : null;
		RichBody body = rich != null ? rich.body : null;
		ObjectVector paragraphs = body != null ? body.paragraphs : null;
		EditableString combined = null;
		// The result stays null when the title has no runs. Otherwise every part, the last one
		// included, is followed by one space.
		for (int i = 0; i < BinaryIo.countOf((ObjectList)paragraphs); i++) {
			Paragraph paragraph = (Paragraph)BinaryIo.itemAt((ObjectList)paragraphs, i);
			ObjectVector runs = paragraph != null ? paragraph.runs : null;
			for (int j = 0; j < BinaryIo.countOf((ObjectList)runs); j++) {
				Run run = (Run)BinaryIo.itemAt((ObjectList)runs, j);
				RunText content = run != null ? run.content : null;
				TextString part = content != null ? content.text : null;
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

	public TextString getFormatCode(ChartSeries series) {
		TextString text = null;
		ValueSource values = series != null ? series.values : null;
		NumberReference reference = values != null ? values.reference : null;
		NumberCache cache = reference != null ? reference.cache : null;
		FormatCode formatCode = cache != null ? cache.formatCode : null;
		text = formatCode != null ? formatCode.text : text;
		return text;
	}

	public TextString getPointFormatCode(ChartSeries series, int index) {
		TextString text = null;
		ValueSource values = series != null ? series.values : null;
		NumberReference reference = values != null ? values.reference : null;
		NumberCache cache = reference != null ? reference.cache : null;
		// A missing point at this index leaves the result null.
		CachePoint point = (CachePoint)BinaryIo.itemAt(cache != null ? (ObjectList)cache.points : (ObjectList)null, index);
		text = point != null ? point.formatCode : text;
		return text;
	}

	public TextString getAxisTitleText(AxisTitle title) {
		TextString text = null;
		TitleText titleText = title != null ? title.text : null;
		RichText rich = titleText != null ? titleText.rich : null;
		RichBody body = rich != null ? rich.body : null;
		Paragraph paragraph = (Paragraph)BinaryIo.itemAt(body != null ? (ObjectList)body.paragraphs : (ObjectList)null, 0);
		Run run = (Run)BinaryIo.itemAt(paragraph != null ? (ObjectList)paragraph.runs : (ObjectList)null, 0);
		RunText content = run != null ? run.content : null;
		text = content != null ? content.text : text;
		return text;
	}

	// A zero step is replaced by one derived from the range. The upper bound grows by 5%
	// and is rounded up to a whole number of steps.
	public Point2 layoutRange(ChartItem item, float min, float max, float step) {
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
	public void layoutItems(ObjectVector arr, ChartItem item, GraphicsTypes.Canvas2 c,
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
		int legendPosition = this.getLegendPosition(item);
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
		GraphicsTypes.Bounds legendArea = measureLegend(c, item, bounds, sideLegend);
		// An overlaid legend takes no width or height from the plot.
		float legendWidth = sideLegend && !legendOverlaid ? legendArea.getWidth() : 0.0F;
		float legendHeight = !sideLegend && !legendOverlaid ? legendArea.getHeight() : 0.0F;
		ItemData data = item != null ? item.data : null;
		PlotArea plotArea = data != null ? data.plotArea : null;
		ManualLayout manual = plotArea != null ? plotArea.layout : null;
		boolean hasManualLayout = manual != null ? true : false;
		int n = BinaryIo.countOf((ObjectList)arr);
		for (int i = 0; i < n; i++) {
			ChartGroup group = (ChartGroup)BinaryIo.elementAt(arr, i);
			updateState(c, item, group, i, false);
			Axis axis = this.categoryAxis;
			AxisTitle categoryTitle = axis instanceof CategoryAxis ? ((CategoryAxis)axis).title
				: axis instanceof DateAxis ? ((DateAxis)axis).title
				: axis instanceof ValueAxis ? ((ValueAxis)axis).title
				: null;
			GraphicsTypes.Measure categoryMeasure = this.measure(c, this.getAxisTitleText(categoryTitle),
				this.buildTextBlock(categoryTitle, c, item, group, this.unitSize, false));
			AxisTitle valueTitle = this.valueAxis != null ? this.valueAxis.title : null;
			GraphicsTypes.Measure valueMeasure = this.measure(c, this.getAxisTitleText(valueTitle),
				this.buildTextBlock(valueTitle, c, item, group, this.unitSize, false));
			// Only one vertical side is measured per group, left taking precedence. The label
			// sizes are not reset between groups, so each side keeps the largest size over all
			// groups.
			if (this.leftAxisVisible) {
				// A reversed chart measures the category axis on the vertical side and shows its
				// title there.
				Axis measured = this.reversed ? this.categoryAxis : this.valueAxis;
				float labelSize = this.measureAxisLabels(c, item, group, measured, i);
				float previous = this.leftLabelSize;
				labelSize = this.verticalLabelsShown ? labelSize : 0.0F;
				this.leftLabelSize = MathUtil.max(previous, labelSize);
				this.leftTitleSize = (this.reversed ? categoryMeasure : valueMeasure).getHeight();
			} else if (this.rightAxisVisible) {
				Axis measured = this.reversed ? this.categoryAxis : this.valueAxis;
				float labelSize = this.measureAxisLabels(c, item, group, measured, i);
				float previous = this.rightLabelSize;
				labelSize = this.verticalLabelsShown ? labelSize : 0.0F;
				this.rightLabelSize = MathUtil.max(previous, labelSize);
				this.rightTitleSize = (this.reversed ? categoryMeasure : valueMeasure).getHeight();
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
				ManualX manualX = manual != null ? manual.x : null;
				ManualWidth manualWidth = manual != null ? manual.width : null;
				plotX = bounds.getLeft() + bounds.getWidth() * manualX.layoutValue.asFloat();
				plotWidth = bounds.getWidth() * manualWidth.layoutValue.asFloat();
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
			layoutCategoryLabels(c, item, group,
				(float)(this.categoryAxis instanceof DateAxis ? 1.75 : 1.0) * scaledWidth);
			if (this.bottomAxisVisible) {
				float labelSize = this.measureCategoryLabels(c, item, group, scaledWidth, this.unitSize);
				float previous = this.bottomLabelSize;
				labelSize = this.horizontalLabelsShown ? labelSize : 0.0F;
				this.bottomLabelSize = MathUtil.max(previous, labelSize);
				// For a reversed chart, the value axis title sits on the horizontal side.
				if (this.reversed)
					categoryMeasure = valueMeasure;
				this.bottomTitleSize = categoryMeasure.getHeight();
			} else if (this.topAxisVisible) {
				float labelSize = this.measureCategoryLabels(c, item, group, scaledWidth, this.unitSize);
				float previous = this.topLabelSize;
				labelSize = this.horizontalLabelsShown ? labelSize : 0.0F;
				this.topLabelSize = MathUtil.max(previous, labelSize);
				if (this.reversed)
					categoryMeasure = valueMeasure;
				this.topTitleSize = categoryMeasure.getHeight();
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
				ManualY manualY = manual != null ? manual.y : null;
				ManualHeight manualHeight = manual != null ? manual.height : null;
				// A small fixed amount in bounds units is subtracted, 0.02 for rotated items and
				// 0.01 otherwise.
				plotY = bounds.getTop() + bounds.getHeight() * manualY.layoutValue.asFloat()
					- (item.rotated ? 0.02F : 0.01F);
				plotHeight = bounds.getHeight() * manualHeight.layoutValue.asFloat();
				// The height is shrunk when the plot and the space for labels and titles would
				// extend beyond the bounds height.
				if (plotY + plotHeight + bottomLabelSpace + topLabelSpace + bottomTitleSpace + topTitleSpace > bounds
					.getHeight()) {
					plotHeight = bounds.getHeight() - plotY - bottomLabelSpace - bottomTitleSpace - topLabelSpace
						- topTitleSpace;
				}
			} else {
				GraphicsTypes.Bounds titleArea = this.measureTitle(c, bounds, item, this.unitSize);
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
			this.layoutGroup(c, item, group, i);
		}
	}

	public int getPointIndex(ChartSeries series, int index) {
		ValueSource values = series != null ? series.values : null;
		NumberReference reference = values != null ? values.reference : null;
		NumberCache cache = reference != null ? reference.cache : null;
		CachePoint point = (CachePoint)BinaryIo.itemAt(cache != null ? (ObjectList)cache.points : (ObjectList)null, index);
		// Without a cached point, the requested index is returned unchanged.
		return point != null ? point.index : index;
	}

	public double getPointValue(ChartSeries series, int index) {
		TextString text = null;
		ValueSource values = series != null ? series.values : null;
		NumberReference reference = values != null ? values.reference : null;
		NumberCache cache = reference != null ? reference.cache : null;
		CachePoint point = (CachePoint)BinaryIo.itemAt(cache != null ? (ObjectList)cache.points : (ObjectList)null, index);
		PointValue value = point != null ? point.value : null;
		if (value != null) {
			text = value.text;
		}
		// A missing point or value returns 2147483647 instead of a number.
		return text != null ? text.toDouble() : 2.147483647E9;
	}
}
