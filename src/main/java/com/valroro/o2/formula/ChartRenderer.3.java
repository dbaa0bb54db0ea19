/*
 * Holds the layout state of a chart in public fields and draws its background. The constructor
 * sets every field to its starting value. draw reads those fields, builds style blocks with
 * buildStyle and then takes one of two paths. For most charts it emits floor patches with
 * createPatch and gridlines, tick marks and axis lines with emitSegment, using points made by
 * makeVec3 in a unit cube whose depth runs from front to back. For radar charts it strokes rings
 * and spokes straight onto the canvas. Static helpers do 3D vector math on ColorScheme x, y, z
 * values, pack colors, split text, sort a value list and fetch shape properties or cached numbers
 * from chart elements.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted
{
	public ObjectVector values;
	public Graphics.Bounds bounds;
	public float angle;
	public float angleOffset;
	public float gap;
	public float maxValue;
	public float padding2;
	public float step;
	public float axisMax;
	/**
	 * In draw this is divided by the integer result of getScaleFactor to give the number of
	 * category divisions, e.g. 12 with a factor of 3 gives 4.
	 */
	public float axisScale;
	public float ascent;
	public float minValue;
	public float valueRange;
	public float endValue;
	public float[] axisMaxima;
	/**
	 * draw floors this to get the number of major value rows, so 4.7 gives 4 rows.
	 */
	public float heightScale;
	public float depth;
	public boolean hidden;
	public boolean hasLeftTire;
	/**
	 * In draw this moves the value-axis line and its tick marks from the left edge x = 0 to the
	 * right edge x = 1.
	 */
	public boolean flipped;
	/**
	 * With autoScale set and tick marks not turned off, draw puts category tick marks at y = 0
	 * that reach outward by tickHeight.
	 */
	public boolean hasFrontTire;
	/**
	 * Same as hasFrontTire, but the tick marks sit at y = 1 and point the other way.
	 */
	public boolean hasRearTire;
	public int seriesCount;
	/**
	 * Number of floor columns in each depth slice in draw; at zero or below no floor patch is
	 * emitted.
	 */
	public int pointCount;
	public boolean autoScale;
	/**
	 * In draw this turns on the value-axis line and its tick marks at the front plane.
	 */
	public boolean rightSpinning;
	public float padding;
	public float minSize;
	public float footerOffset;
	public float thickness;
	public boolean stacked;
	public boolean normalized;
	/**
	 * Swaps which of series and style supplies the primary and secondary gridline flags in draw,
	 * and, when the bar zero line is not drawn, selects the vertical zero line instead.
	 */
	public boolean reversed;
	public boolean reverseOrder;
	public boolean mirrored;
	public float fontSize;
	/**
	 * Category axis for the second direction; draw only takes its gridline and axis styles when it
	 * is a CategoryAxis or CategoryAxis2.
	 */
	public ChartElement series;
	/**
	 * Value axis whose gridlines, major tick mark setting and crossBetween flag draw reads; a null
	 * value leaves those off or at their defaults.
	 */
	public Axis style;
	public Graphics.Bounds contentBounds;
	public int mode;
	public Graphics.Figure[] plotPoints;
	public Graphics.Figure[] labelBounds;
	public TextString[] labelNodes;
	public int[] indexBuffer;
	public boolean clipped;
	public int level;
	public float fallbackScale;
	public int[] indices;
	public int[] sliceIds;
	public ObjectVector[] labelValues;
	public int labelCount;
	public boolean angleLocked;
	public ObjectVector axisOneData;
	public ObjectVector axisTwoData;
	public Graphics.Figure[] anchors;
	public float startAngle;
	public float elapsed;
	public boolean animating;
	public Graphics.Bounds cachedBounds;
	public ColorScheme[] points;
	/**
	 * Depth of non-surface charts; draw centres it on zero, so a tilt of 2 spans z from -1 to 1.
	 */
	public float tilt;

	// Draws the floor, gridlines, tick marks and axis lines of a chart, or the rings and spokes of a radar chart.
	public void draw(Graphics.Canvas2 canvas, Graphics.Bounds renderBounds, ShapeGeometry geometry, ChartContainer container,
		float strokeWidth)
	{
		// The test is negated so that a NaN width also returns, as well as zero or negative
		// widths.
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
		// Bit 1 of each flag value enables major gridlines and bit 2 enables minor gridlines
		// below; primary drives the horizontal rows, secondary the vertical columns.
		int primaryFlags = getSeriesFlags(geometry, container, this.reversed ? this.series : this.style);
		int secondaryFlags = getSeriesFlags(geometry, container, this.reversed ? this.style : this.series);
		int scale = (int) getScaleFactor();
		float currentMax = this.maxValue;
		float currentStep = this.step;
		// Float division, e.g. axisScale 12 and scale 3 give 4 divisions.
		float divisions = this.axisScale / scale;
		float currentMin = this.minValue;
		float currentEnd = this.endValue;
		float rows = (float) MathUtil.floor(heightScale);
		// Each component is truncated after scaling by 255, so 0.3 gives 76 and 0.7 gives 178,
		// both with full alpha.
		int darkGray = packColor(0.3F, 0.3F, 0.3F, 1.0F);
		int lightGray = packColor(0.7F, 0.7F, 0.7F, 1.0F);
		ChartSeriesBlock axisBlock = buildStyle(this.style, geometry, darkGray);
		ChartSeriesBlock majorBlock = buildStyle(
			this.style != null ? this.style.majorGridlines : null,
			geometry, darkGray);
		ChartSeriesBlock minorBlock = buildStyle(
			this.style != null ? this.style.minorGridlines : null,
			geometry, lightGray);
		// Built the same way as axisBlock but kept as a separate object; it styles the value-axis
		// line and the radar spokes.
		ChartSeriesBlock edgeBlock = buildStyle(this.style, geometry, darkGray);

		ChartSeriesBlock seriesAxisBlock;
		ChartSeriesBlock seriesMajorBlock;
		ChartSeriesBlock seriesMinorBlock;
		// Only the two category axis types give styles for the column direction; for any other
		// series all three blocks stay null.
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

		// Three render units expressed as a fraction of the unit cube, e.g. a width of 300 gives
		// 0.01. Width cannot be zero here because of the early return.
		float tickWidth = renderBounds.getWidth() != 0.0F ? 3.0F / renderBounds.getWidth() : 0.0F;
		float tickHeight = renderBounds.getHeight() != 0.0F ? 3.0F / renderBounds.getHeight() : 0.0F;

		// When the axis crosses between categories, there is one column per division; otherwise
		// there is one fewer, because the lines sit on the categories. With 4 divisions this gives
		// 5 or 4 column lines.
		float columns = !isSurface && !isRadar && between ? divisions : divisions - 1.0F;

		// Surface charts span z from 0 to 1; the others are centred on zero.
		float front = isSurface ? 0.0F : -0.5F * tilt;
		float depthSpan = isSurface ? 1.0F : tilt;
		float back = front + depthSpan;

		ChartSeriesBlock floorBlock = buildStyle(chart != null ? chart.floor : null, geometry, -256);
		// The floor is split into 10 equal depth slices, so it covers the whole depth from front
		// to back, whatever the tilt.
		for(float slice = 0.0F; slice < 10.0F; slice += 1.0F)	//3d floor draw
		{
			double sliceCount = 10.0F;
			float sliceStart = (float)(front + slice * depthSpan / sliceCount);
			float sliceDepth = (float)(depthSpan / sliceCount);
			// Each slice is cut into pointCount columns on the floor plane y = 1, running from x0
			// to x0 + 1 / pointCount.
			for(float point = 0.0F; point < pointCount; point += 1.0F)
			{
				float x0 = point / pointCount;
				ColorScheme corner1 = makeVec3(x0, 1.0F, sliceStart);
				float sliceEnd = sliceStart + sliceDepth;
				ColorScheme corner2 = makeVec3(x0, 1.0F, sliceEnd);
				float x1 = x0 + 1.0F / pointCount;
				createPatch(corner1, corner2, makeVec3(x1, 1.0F, sliceEnd), makeVec3(x1, 1.0F, sliceStart), floorBlock);
			}
		}

		if(!isRadar) {	//not radar
			if(primaryFlags > 0) {
				// Five minor rows per major row.
				float minorRows = rows * 5.0F;
				if((primaryFlags & 1) != 0) {
					float rowLimit = rows + 1.0F;
					// There are rows + 1 lines, e.g. 4 rows give y = 0, 0.25, 0.5, 0.75 and 1.
					// Each line is drawn on the back wall in four pieces along x; the next loop
					// repeats the same heights on the side wall at x = 0 in four depth pieces.
					for(float row = 0.0F; row < rowLimit; row += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float x = part / 4;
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
						// With 4 rows there are 20 minor rows; rows 0, 5, 10, 15 and 20 are
						// skipped, leaving 16 minor lines.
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

			// Value tick marks lie on the front plane, just outside the left edge, or just outside
			// the right edge when flipped.
			if(rightSpinning && !tickMarksHidden) {
				float tickStart = flipped ? 1.0F : -tickWidth;
				float tickEnd = flipped ? tickWidth + 1.0F : 0.0F;
				for(float row = 0.0F; row < rows + 1.0F; row += 1.0F) {
					float y = row / rows;
					emitSegment(makeVec3(tickStart, y, front), makeVec3(tickEnd, y, front), majorBlock);
				}
			}

			if(secondaryFlags > 0) {
				// CategoryAxis2 gets two minor columns per column, and other types get five.
				float minorColumns = (series instanceof CategoryAxis2 ? 2.0F : 5.0F) * columns;
				float firstColumn = !rightSpinning && secondaryFlags == 0 ? 1 : 0;
				if((secondaryFlags & 1) != 0) {
					float columnLimit = columns + 1.0F;
					for(float column = firstColumn; column < columnLimit; column += 1.0F) {
						for(float part = 0.0F; part < 4; part += 1.0F) {
							float y = part / 4;
							float x = column / columns;
							// Column lines are drawn on the back wall in four pieces along y; the
							// next loop draws them across the floor at y = 1 in four depth pieces.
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
				// Reads the same setting as tickMarksHidden: a missing tick mark element counts as
				// shown.
				MajorTickMark tickMark = this.style != null ? this.style.majorTickMark : null;
				if(tickMark == null || !tickMark.none) {
					if(hasFrontTire) {
						for(float column = 0.0F; column < columns + 1.0F; column += 1.0F) {
							float x = column / columns;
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

			// Category axis line along the front floor edge. It is skipped for a bar chart with a
			// minimum below zero that is not reversed, since the zero line drawn below then marks
			// the baseline.
			if(this.autoScale && (!isBar || reversed || !(currentMin < 0.0F))) {
				emitSegment(makeVec3(0.0F, 1.0F, front), makeVec3(1.0F, 1.0F, front), seriesAxisBlock);
			}

			if(rightSpinning) {
				// Value axis line on the front plane, at whichever side the tick marks use.
				float x = flipped ? 1.0F : 0.0F;
				emitSegment(makeVec3(x, 0.0F, front), makeVec3(x, 1.0F, front), edgeBlock);
			}

			if(isBar && currentMin <= 0.0F) {
				// E.g. a minimum of -10, an end value of 5 and 4 rows give -10 / 20 + 1 = 0.5. The
				// line runs across the front and then back along the right side.
				float zeroY = currentMin / (currentEnd * rows) + 1.0F;
				emitSegment(makeVec3(0.0F, zeroY, front), makeVec3(1.0F, zeroY, front), axisBlock);
				emitSegment(makeVec3(1.0F, zeroY, back), makeVec3(1.0F, zeroY, front), axisBlock);
			}
			else if(reversed) {
				// Reached only when the bar zero line is not drawn, e.g. a maximum of -20, a step
				// of 10 and 4 divisions give x = 0.5.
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
			// Radii are fractions of the bounds, scaled so the rings are round in pixels. For
			// example, 400 by 200 gives radiusX 0.25 and radiusY 0.5, which are both 100 pixels.
			float radiusX = (width == MathUtil.max(width, height) ? height / width : 1.0F) * 0.5F;
			float radiusY = (height == MathUtil.max(width, height) ? width / height : 1.0F) * 0.5F;
			Graphics.Path2 rings = canvas.createPath();
			Graphics.Path2 spokes = canvas.createPath();
			float nextRing;
			// Ring r is a polygon with one edge per division at (r + 1) / rows of the radius, so
			// the innermost ring lies at 1 / rows and not at the centre.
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
					// Each edge runs from this spoke's angle to the next one's, closing the
					// polygon after the last division.
					double toAngle = spokeAngle + 1.0F / divisions * 6.2831855F;
					float toX = (float)MathUtil.cos(toAngle) * ringX + 0.5F;
					float toY = (float)MathUtil.sin(toAngle) * ringY + 0.5F;
					float outerX = (float)MathUtil.cos(fromAngle) * radiusX + 0.5F;
					float outerY = (float)MathUtil.sin(fromAngle) * radiusY + 0.5F;
					rings.moveTo(fromX * width + left, fromY * height + top);
					rings.lineTo(toX * width + left, toY * height + top);
					// Spokes are added only on the first ring pass, so each one is drawn once,
					// from the centre to the outer radius.
					if(ring == 0.0F) {
						spokes.moveTo(0.5F * width + left, 0.5F * height + top);
						spokes.lineTo(outerX * width + left, outerY * height + top);
					}
				}
			}
			// Rings take their stroke style from majorBlock and spokes from edgeBlock, with the
			// line width at three quarters of strokeWidth.
			canvas.setLineWidth(0.75F * strokeWidth);
			canvas.setStrokeStyle(majorBlock.xOffset);
			canvas.strokePath(rings);
			canvas.setStrokeStyle(edgeBlock.xOffset);
			canvas.strokePath(spokes);
		}
	}

	/**
	 * Returns true when there is no title, including when shapeGeometry or any link in the chain
	 * is null, or when the title's overlay flag is present and true.
	 */
	public boolean canEdit(ShapeGeometry shapeGeometry)
	{
		ChartSpace chartSpace = shapeGeometry != null ? shapeGeometry.chartSpace : null;
		Chart chart = chartSpace != null ? chartSpace.chart : null;
		ChartTitle title = chart != null ? chart.title : null;
		BoolValue overlay = title != null ? title.overlay : null;
		return overlay != null && overlay.value || title == null;
	}

	/**
	 * Returns true only when the legend exists and its overlay flag is present and true; any null
	 * link gives false.
	 */
	public boolean isVisible(ShapeGeometry shapeGeometry)
	{
		ChartSpace chartSpace = shapeGeometry != null ? shapeGeometry.chartSpace : null;
		Chart chart = chartSpace != null ? chartSpace.chart : null;
		LegendElement legend = chart != null ? chart.legend : null;
		BoolValue overlay = legend != null ? legend.overlay : null;
		return overlay != null ? overlay.value : false;
	}

	/**
	 * The type tests run in order and the first match wins, so a class matching several tests
	 * takes the earliest one. A null input or an unlisted type gives null.
	 */
	public ShapeProperties8 getRenderable(ChartElement chartElement_)
	{
		return chartElement_ instanceof SeriesBase ? ((SeriesBase)chartElement_).spPr : (chartElement_ instanceof CategoryAxis2 ? ((CategoryAxis2)chartElement_).shapeProperties : (chartElement_ instanceof CategoryAxis ? ((CategoryAxis)chartElement_).shapeProperties : (chartElement_ instanceof Axis ? ((Axis)chartElement_).shapeProperties : (chartElement_ instanceof ChartSpace ? ((ChartSpace)chartElement_).shapeProperties : (chartElement_ instanceof DataPoint2 ? ((DataPoint2)chartElement_).shapeProperties : (chartElement_ instanceof PlotArea ? ((PlotArea)chartElement_).shapeProperties : (chartElement_ instanceof ShapeHolder3 ? ((ShapeHolder3)chartElement_).shapeProperties : (chartElement_ instanceof ShapeWrapper2 ? ((ShapeWrapper2)chartElement_).shapeProperties : (chartElement_ instanceof Marker2 ? ((Marker2)chartElement_).shapeProperties : (chartElement_ instanceof SeriesFormat ? ((SeriesFormat)chartElement_).shapeProperties : (chartElement_ instanceof ShapePropertiesHolder ? ((ShapePropertiesHolder)chartElement_).shapeProperties : null)))))))))));
	}

	/**
	 * Every field starts at zero, false or null, except that the three Bounds fields start as
	 * empty rectangles, fontSize starts at 72 and level starts at 1.
	 */
	public ChartRenderer()
	{
		super();
		values = null;
		bounds = new Graphics.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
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
		fontSize = 72.0F;
		series = null;
		style = null;
		contentBounds = new Graphics.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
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
		cachedBounds = new Graphics.Bounds(0.0F, 0.0F, 0.0F, 0.0F);
		points = null;
		tilt = 0.0F;
		labelValues = null;
		labelCount = 0;
		angleLocked = false;
		axisOneData = null;
		axisTwoData = null;
		anchors = null;
	}

	/**
	 * Each square is cast to float before the sum, e.g. (3, 4, 0) gives 5.
	 */
	public static float length(ColorScheme vector)
	{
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
		if(red < 0.0F) red = 0.0F;
		if(green < 0.0F) green = 0.0F;
		if(blue < 0.0F) blue = 0.0F;
		if(red > 1.0F) red = 1.0F;
		if(green > 1.0F) green = 1.0F;
		if(blue > 1.0F) blue = 1.0F;
		// Scaling truncates toward zero, so 0.5 gives 127. Alpha is not clamped like the other
		// three components.
		b2 = (char)(int)(255.000000D * red);
		b3 = (char)(int)(255.000000D * green);
		b4 = (char)(int)(255.000000D * blue);
		b1 = (char)(int)(255.000000D * alpha);
		// E.g. red 1, green 0, blue 0 and alpha 1 give 0xFF0000FF.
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
		// The text after the last separator is always added, so "a,b," split on ',' gives "a,",
		// "b," and an empty last piece.
		BinaryIo.insertItem(list, chars.substringInRange(new TextRange(pos, totalLength - pos)), true);
		return list;
	}

	public static PointF2 makeVec2(float x, float y) {
		return (PointF2) new PointF2(x, y).asSelf();
	}

	public static ColorScheme makeVec3(float x, float y, float z) {
		return (ColorScheme)(new ColorScheme(x, y, z)).asSelf();
	}

	/**
	 * A null second vector is treated as zero, so the result has the first vector's components.
	 */
	public static ColorScheme subtract(ColorScheme vector1, ColorScheme vector2)
	{
		float x = vector1.x - (vector2 != null ? vector2.x : 0.0F);
		float y = vector1.y - (vector2 != null ? vector2.y : 0.0F);
		float z = vector1.z - (vector2 != null ? vector2.z : 0.0F);
		return (ColorScheme)(new ColorScheme(x, y, z)).asSelf();
	}

	// Selection sort by value, ascending; each count moves with its value.
	public static void sortByValue(ChartValueList chartValueList_)
	{
		int size = chartValueList_.getSize();
		for(int i = 0; i < size; i++)
		{
			double mini = chartValueList_.getValue(i);
			// The scan starts at i itself and replaces the minimum only on a strictly smaller
			// value, so among equal values the first one found is kept. When minIndex equals i,
			// both writes put back the same pair.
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

			// E.g. values 3, 1, 2 swap 3 and 1 together with their counts on the first pass, and
			// the later passes leave them unchanged.
			double current = chartValueList_.getValue(i);
			int tc = chartValueList_.getCount(i);
			chartValueList_.setValueAndCount(i, mini, chartValueList_.getCount(minIndex));
			chartValueList_.setValueAndCount(minIndex, current, tc);
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when amount exceeds the array length; an amount of
	 * zero or less does nothing.
	 */
	public static void clearFloats(float[] values, int amount)
	{
		for(int i = 0; i < amount; i++)
			values[i] = 0.0F;
	}

	/**
	 * Returns the cached number list of an ErrorSeries' valueRef or a BubbleSeries' yValues. Any
	 * other series type, or a missing reference or cache, gives null.
	 */
	public static ObjectVector getLabelFor(SeriesBase chartSeries_)
	{
		ObjectVector numbers_ = null;
		NumericSeries numericSeries_ = null;
		if(chartSeries_ instanceof ErrorSeries)
			numericSeries_ = ((ErrorSeries)chartSeries_).valueRef;
		else if(chartSeries_ instanceof BubbleSeries)
			numericSeries_ = ((BubbleSeries)chartSeries_).yValues;
		if(numericSeries_ != null && numericSeries_.numRef != null && numericSeries_.numRef.numCache != null)
			numbers_ = numericSeries_.numRef.numCache.values;
		return numbers_;
	}

	/**
	 * Each component is divided by the length, so a zero vector yields NaN components under float
	 * rules.
	 */
	public static ColorScheme normalize(ColorScheme vector)
	{
		float length = length(vector);
		float x = vector.x / length;
		float y = vector.y / length;
		float z = vector.z / length;
		return (ColorScheme)(new ColorScheme(x, y, z)).asSelf();
	}

	/**
	 * Right-handed cross product, e.g. (1, 0, 0) and (0, 1, 0) give (0, 0, 1).
	 */
	public static ColorScheme cross(ColorScheme vector1, ColorScheme vector2)
	{
		float x = vector1.y * vector2.z - vector1.z * vector2.y;
		float y = vector1.z * vector2.x - vector1.x * vector2.z;
		float z = vector1.x * vector2.y - vector1.y * vector2.x;
		return (ColorScheme)(new ColorScheme(x, y, z)).asSelf();
	}
}
