/*
 * Turns chart shapes into DataMarker fill descriptions, draws marker symbols and pie highlight
 * edges on a Canvas2, and rescales axes through mutable public fields. buildStyle reads the
 * shape's renderable and label fills and encodes the choice in xOffset, yOffset, kind and data.
 * drawMarker then reads those values to stroke, gradient-fill or back-fill a symbol, with
 * fillGradient doing the two-colour shading. findHitSeries goes through findSeries to map a cell's
 * first item to a series by axis id. adjustScale reads and rewrites the step, maximum and scale
 * fields, so they must be set before it is called; it also drops the cached values list when a
 * scale changes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.GraphicsTypes.Bounds;
import com.valroro.o2.formula.GraphicsTypes.Brush2;
import com.valroro.o2.formula.GraphicsTypes.Canvas2;
import com.valroro.o2.formula.GraphicsTypes.Path2;
import com.valroro.o2.formula.GraphicsTypes.Pattern2;
import com.valroro.o2.formula.GraphicsTypes.Point2;
import com.valroro.o2.formula.support.Lists;

/**
 * Reference-counted renderer whose drawing and scaling methods share the public fields declared at
 * the end of the class.
 */
public class ChartRenderer extends RefCounted
{

	/**
	 * Fill sources are tried in a fixed order: renderable fallback, then gradient stops, then
	 * series fill, then a default derived from color. A label fill, if present, is applied last
	 * and may override the result. In the marker, kind 1 means a solid colour in xOffset, kind 2
	 * means gradient stops in data, kind 4 means xOffset holds -256, and kind 0 means xOffset
	 * holds color plus a two-stop ramp in data.
	 */
	public DataMarker buildStyle(final Shape shape, final ChartItem item, final int color)
	{
		final DataMarker marker = new DataMarker();

		// When there is no renderable, all four use flags stay false, so only the default fill (or
		// nothing, for a trend line) can apply.
		TrendLineInfo owner = getRenderable(shape);

		Fallback seriesFallback = null;
		GradientFill3 seriesGradient = null;
		Label seriesLabel = null;
		boolean useFallback = false;
		boolean useGradient = false;
		boolean useSeriesFill = false;

		if (owner != null)
		{
			final TrendLineInfo ownerInfo = null != owner ? owner : null;
			seriesFallback = null != ownerInfo ? ownerInfo.fallback : null;
			useFallback = seriesFallback != null;

			final TrendLineInfo ownerInfo2 = null != owner ? owner : null;
			seriesGradient = null != ownerInfo2 ? ownerInfo2.gradient : null;
			useGradient = seriesGradient != null;

			// Only the presence of the series fill is tested; its contents are never read, and
			// kind 4 is set below without them.
			useSeriesFill = (null != owner ? owner.fill : null) != null;

			final TrendLineInfo ownerInfo3 = null != owner ? owner : null;
			seriesLabel = null != ownerInfo3 ? ownerInfo3.label : null;
		}

		// Classify the shape by its concrete type.

		boolean isPlainSeriesWrapper = (shape instanceof ShapeHolder3)
				|| (shape instanceof ShapeWrapper2);
		// These type flags feed two tests below: the solid-versus-ramp default, and whether a
		// label fill replaces the main fill or only sets yOffset.
		boolean isFlatSeries = (shape instanceof BarShape)
				|| (shape instanceof LineShape)
				|| (shape instanceof Series);
		boolean isPlainSeries = shape instanceof PlainSeries;
		boolean isLineSeries = shape instanceof LineSeries;
		boolean isTrendLine = shape instanceof TrendLine;

		// No explicit fill and not a trend line: the fill is derived from the given color.
		boolean useDefaultFill = !useFallback && !useGradient && !useSeriesFill && !isTrendLine;

		if (useFallback)
		{
			final Fallback fallback = seriesFallback;
			marker.xOffset = resolveFallback(item, fallback, color);
			marker.kind = 1;
		}
		else if (useGradient)
		{
			final GradientStopList stops = null != seriesGradient ? seriesGradient.gradientStops : null;
			final ObjectVector stopList = stops != null ? stops.stops : null;
			float[] pos = new float[Lists.countOf((ObjectList) stopList)];
			int[] col = new int[Lists.countOf((ObjectList) stopList)];
			for (int i = 0; i < Lists.countOf((ObjectList) stopList); i++)
			{
				final GradientStop3 stop = (GradientStop3) Lists.itemAt((ObjectList) stopList, i);
				// Stored positions are divided by 100000, so 50000 becomes 0.5. When reversed is
				// set, positions are written back-to-front while colours keep their order. Stops
				// at 0, 50000 and 100000 therefore give pos {1.0, 0.5, 0.0} against col {c0, c1,
				// c2}.
				pos[reversed ? Lists.countOf((ObjectList) stopList) - 1 - i : i] = (stop != null ? stop.position : null).floatValue() / 100000.0f;
				col[i] = resolveStop(item, stop, color);
			}
			marker.setData(new ChartSeriesData(col, pos, Lists.countOf((ObjectList) stopList)));
			marker.kind = 2;
		}
		else if (useSeriesFill)
		{
			// -256 is the value drawMarker compares against to skip a back fill.
			marker.xOffset = -256;
			marker.kind = 4;
		}
		else if (useDefaultFill)
		{
			// Items that isExcludedKind rejects get a plain solid fill of the given color.
			if (!isExcludedKind(item))
			{
				marker.xOffset = color;
				marker.kind = 1;
			}
			else if (isPlainSeriesWrapper && isPlainSeries && isFlatSeries)
			{
				// Excluded items still get a solid fill, but only when the shape passes all three
				// type tests. Any other shape falls through to the two-stop ramp.
				marker.xOffset = color;
				marker.kind = 1;
			}
			else
			{
				// Two-stop ramp from a lightened to a (for pure white) darkened color.
				float[] stops = new float[2];
				int[] pal = new int[2];
				Color2 base = fromArgb(color);
				// Example: for a base red of 0.5, the light red is min(0.8, 1.0) × 255 = 204.
				// Because darkAmount is 0 unless the colour is pure white, the dark stop then
				// matches the base colour.
				float darkAmount = base.red == 1.0f && base.green == 1.0f && base.blue == 1.0f
						? 0.3f
						: 0.0f;
				float lightR = (float) Math.min(base.red + 0.3, 1.0) * 255.0f;
				float lightG = (float) Math.min(base.green + 0.3, 1.0) * 255.0f;
				float lightB = (float) Math.min(base.blue + 0.3, 1.0) * 255.0f;
				float lightA = base.alpha * 255.0f;
				float darkR = Math.max(base.red - darkAmount, 0.0f) * 255.0f;
				float darkG = Math.max(base.green - darkAmount, 0.0f) * 255.0f;
				float darkB = Math.max(base.blue - darkAmount, 0.0f) * 255.0f;
				float darkA = base.alpha * 255.0f;
				// Channels are packed with red in the top byte and alpha in the low byte. Masking
				// with 0xFF keeps each channel to 8 bits before it is shifted.
				pal[0] = (((int) lightR & 0xFF) << 24) | (((int) lightG & 0xFF) << 16) | (((int) lightB & 0xFF) << 8) | ((int) lightA & 0xFF);
				pal[1] = (((int) darkR & 0xFF) << 24) | (((int) darkG & 0xFF) << 16) | (((int) darkB & 0xFF) << 8) | ((int) darkA & 0xFF);
				stops[0] = 0.0f;
				stops[1] = 1.0f;
				marker.xOffset = color;
				marker.setData(new ChartSeriesData(pal, stops, 2));
				// Kind 0 keeps color in xOffset as well as the ramp in data. drawMarker uses the
				// colour for fillGradient and the ramp for the square overlay.
				marker.kind = 0;
			}
		}

		if (null != seriesLabel)
		{
			final Label label = seriesLabel;
			final Fallback labelSolidFill = label != null ? label.solidFill : null;
			NoOpEffectF labelNoFill = label != null ? label.noFill : null;
			boolean isLabelContainer = isPlainSeriesWrapper ||
					isFlatSeries ||
					isPlainSeries ||
					isLineSeries ||
					isTrendLine;
			// For shapes outside the listed types, the label fill only sets the back colour in
			// yOffset and leaves the main fill as chosen above. For the listed types, it replaces
			// xOffset and kind.
			if (!isLabelContainer)
			{
				if (labelSolidFill != null)
				{
					marker.yOffset = resolveFallback(item, labelSolidFill, color);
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
					marker.xOffset = resolveFallback(item, labelSolidFill, color);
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
	 * Scans plotArea.axes for the first element whose axis id equals chartIndex. Only BarShape,
	 * LineShape and Series carry an id; any other element counts as id 0. When nothing matches,
	 * result holds the last element visited. It is null if the list is empty or group, chart or
	 * plotArea is missing.
	 */
	public Shape findSeries(final ChartItem item, final int chartIndex)
	{
		final Group group = item.group;
		Shape result = null;
		if (null != group && null != group.chart && null != group.chart.plotArea)
		{
			final ObjectVector axes = group.chart.plotArea.axes;
			for (int j = 0; j < Lists.countOf((ObjectList) axes); j++)
			{
				result = (Shape) Lists.itemAt((ObjectList) axes, j);

				IntValue axisIdValue = null;
				axisIdValue = result instanceof BarShape
						? (null != result && ((BarShape) result) != null ? ((BarShape) result).axisId : null)
						: (result instanceof LineShape
								? (null != result && ((LineShape) result) != null ? ((LineShape) result).axisId : null)
								: (result instanceof Series
										? (null != result && ((Series) result) != null ? ((Series) result).axisId : null)
										: null));

				// Because a missing id reads as 0, a chartIndex of 0 also matches elements without
				// an axisId.
				if ((null != axisIdValue ? axisIdValue.value : 0) == chartIndex)
				{
					result = (Shape) Lists.itemAt((ObjectList) axes, j);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Takes the first entry of cell.items as the axis id and returns the found shape only if it is
	 * a BarShape, LineShape or Series. Any other type, and a null id, give null.
	 */
	public Shape findHitSeries(final ChartItem item, final Cell2 cell)
	{
		IntValue axisId = (IntValue) Lists.itemAt((ObjectList) cell.items, 0);
		if (axisId != null)
		{
			Shape shape = findSeries(item, axisId.value);
			if (shape instanceof BarShape)
			{
				return (BarShape) shape;
			}
			if (shape instanceof LineShape)
			{
				return (LineShape) shape;
			}
			if (shape instanceof Series)
			{
				return (Series) shape;
			}
		}
		return null;
	}

	/**
	 * Each listed shape type stores its text properties in its own field; ChartAxis names it txPr.
	 * Any other type, and null, return null.
	 */
	public Block getLabels(final Shape shape)
	{
		Block textProperties = null;
		if (shape instanceof BarShape)
		{
			textProperties = null != (Shape) shape && ((BarShape) shape) != null ? ((BarShape) shape).textProperties : null;
		}
		else if (shape instanceof Group)
		{
			textProperties = null != (Shape) shape && ((Group) shape) != null ? ((Group) shape).textProperties : null;
		}
		else if (shape instanceof LineShape)
		{
			textProperties = null != (Shape) shape && ((LineShape) shape) != null ? ((LineShape) shape).textProperties : null;
		}
		else if (shape instanceof DataLabels)
		{
			textProperties = null != (Shape) shape && ((DataLabels) shape) != null ? ((DataLabels) shape).textProperties : null;
		}
		else if (shape instanceof LegendElement)
		{
			textProperties = null != (Shape) shape && ((LegendElement) shape) != null ? ((LegendElement) shape).textProperties : null;
		}
		else if (shape instanceof ChartAxis)
		{
			textProperties = null != (Shape) shape && ((ChartAxis) shape) != null ? ((ChartAxis) shape).txPr : null;
		}
		else if (shape instanceof ValueRef)
		{
			textProperties = null != (Shape) shape && ((ValueRef) shape) != null ? ((ValueRef) shape).textProperties : null;
		}
		else if (shape instanceof Series)
		{
			textProperties = null != (Shape) shape && ((Series) shape) != null ? ((Series) shape).textProperties : null;
		}

		return textProperties;
	}

	/**
	 * Draws nothing unless a highlight spec exists and is visible. The start and end points lie on
	 * a circle of the given radius around (cx, z). sweepAngle is used as an absolute angle, not
	 * added to startAngle. Example: radius 10 at the origin with startAngle 0 puts the start point
	 * at (10, 0).
	 */
	public void drawHighlight(final float cx, final float height, final float radius, final float y, final float z, final float startAngle, final float sweepAngle, final Canvas2 canvas, final ChartItem item, final PlotSettings cnv)
	{
		if (cnv.highlight == null || cnv.highlight.highlightSpec == null)
		{
		}
		else if (!cnv.highlight.highlightSpec.visible)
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

			// The pen comes from computeStyle for this item and settings and is set before either
			// edge is filled.
			canvas.setPen(computeStyle(item, cnv).pen);

			// Draw both edges of the slice.
			canvas.fillPath(edge);
			canvas.fillPath(edge2);
		}
	}

	/**
	 * Widens the tick step until axisSpan divided by the step count no longer falls short of
	 * dataSpan. The vertical branch uses endValue, axisMaxima, minValue and heightScale. The other
	 * branch uses step, axisMax, maxValue and axisScale.
	 */
	public void adjustScale(final int seriesIndex, final float axisSpan, final float dataSpan, final boolean verticalScalesZero)
	{
		// If the chosen scale is 0, float division gives infinity. The loop below then does not
		// run.
		float requiredScale = axisSpan / (verticalScalesZero ? heightScale : axisScale);
		if (verticalScalesZero)
		{
			while (dataSpan > requiredScale && endValue > 0.0f && heightScale > 1.0f)
			{
				// magnitude is the leading digit of the step, so 20 gives 2 and is multiplied by
				// 2.5 (3.5 for a LineShape), while other values double. A non-line step therefore
				// goes 10, 20, 50, 100.
				int magnitude = (int) (endValue / MathUtil.pow(10.0, MathUtil.floor(MathUtil.log10(endValue))));
				float multiplier = (float) (series instanceof LineShape ? 3.5 : 2.5);
				endValue = magnitude == 2 ? endValue * multiplier : endValue * 2.0f;

				float quotient = (axisMaxima[seriesIndex] / (endValue == 0.0f ? 1.0f : endValue));
				float rounded = (float) (series instanceof LineShape ? MathUtil.ceil(quotient) : MathUtil.floor(quotient));
				// Example: a maximum of 130 with step 50 gives quotient 2.6 and floor 2. The
				// difference exceeds 0.0001, so the maximum becomes 50 × 3 = 150.
				if (quotient - rounded < 0.0001) quotient = axisMaxima[seriesIndex];
				else quotient = endValue * (rounded + 1.0f);
				axisMaxima[seriesIndex] = quotient;

				// The minimum is floored to a step multiple, so heightScale becomes the number of
				// whole steps in the range.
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
				float multiplier = (float) (series instanceof LineShape ? 3.5 : 2.5);
				step = magnitude == 2 ? step * multiplier : step * 2.0f;

				float quotient = (axisMax / (step == 0.0f ? 1.0f : step));
				float rounded = (float) (series instanceof LineShape ? MathUtil.ceil(quotient) : MathUtil.floor(quotient));
				if (quotient - rounded < 0.0001) quotient = axisMax;
				else quotient = step * (rounded + 1.0f);
				axisMax = quotient;

				maxValue = (float) (MathUtil.floor(maxValue / step) * step);
				padding2 = axisMax - maxValue;
				axisScale = padding2 / ((step == 0.0f ? 1.0f : step));
				requiredScale = axisSpan / ((axisScale == 0.0f ? 1.0f : axisScale));
				// gap is the clip area's right edge divided by the step count, recomputed on each
				// widening.
				gap = clipArea.getRight() / ((axisScale == 0.0f ? 1.0f : axisScale));
			}
		}

		// The scale changed: drop the cached values.

		if (heightScale != depth || axisScale != ascent)
		{
			// The cache is emptied and released only for series 0 and only when non-empty. depth
			// and ascent then record the new scales, so a repeat call with the same scales leaves
			// the cache alone.
			if (Lists.countOf((ObjectList) values) > 0 && seriesIndex == 0)
			{
				Lists.clearAll(values);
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

	/**
	 * Bit 0x4 adds a thick horizontal bar and shrinks the symbol. Bit 0x10 (square) takes
	 * precedence over all other symbols. After that the first set bit wins, in the order 0x8,
	 * 0x20, 0x40, 0x80, 0x400, 0x800, 0x100, 0x200, 0x1000. With none set, only the bar, if any,
	 * is drawn.
	 */
	public void drawMarker(final Canvas2 canvas, final float cx, final float z, final DataMarker marker, final float scale, final int markerType, final float kmsize)
	{
		// Example: kmsize 8 and fontSize 72 give a half-size of 8 × 0.5 × 72 / 72 = 4.
		float size = (float) (kmsize * 0.5f * fontSize / 72.0);

		Path2 edge = canvas.getCurrentPath();

		int frontColor = marker.xOffset;
		int backColor = marker.yOffset;

		// With no current path, nothing is drawn at all.
		if (edge != null)
		{
			// Thick horizontal line through the marker; the symbol is then drawn smaller.
			if ((markerType & 0x4) != 0)
			{
				float x1 = cx - size * 1.5f, x2 = cx + size * 1.5f;

				edge.lineTo(x1, z);
				edge.moveTo(x2, z);

				canvas.scaleBy(3.0f * scale);
				canvas.setBrush(canvas.createColor(frontColor));
				canvas.fillPath(edge);

				// Example: a half-size of 4 becomes 3 after the bar is drawn.
				size *= 0.75f;
			}

			Brush2 brush;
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
					// Gradient-filled symbols return here, so they never reach the brush fill at
					// the end of the method.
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
						edge.addRect(new Bounds(cx, z - 0.25f * size, size, 0.5f * size), true);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						return;
					}
					if ((markerType & 0x800) != 0)
					{
						// Dash
						edge.addRect(new Bounds(cx - size, z - 0.25f * size, 2.0f * size, 0.5f * size), true);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						return;
					}
					if ((markerType & 0x100) != 0)
					{
						// Circle
						edge.addArc(cx, z, size, 0.0f, 6.2831855f);
						fillGradient(canvas, edge, frontColor, new Point2(0.0f, z - size), new Point2(0.0f, z + size));
						// The circle is gradient-filled first; a back colour other than -256 is
						// then filled over it with a solid brush.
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
							// A type with none of the remaining bits draws no symbol and returns.
							if ((markerType & 0x1000) == 0)
							{
								return;
							}
							// Dashed line
							canvas.scaleBy(1.5f * scale);
							edge.lineTo(cx - size, z);
							edge.moveTo(cx + size, z);
							// The {2, 2} array is passed to drawPoints before the solid brush is
							// set for this dashed stroke.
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
				edge.addRect(new Bounds(cx - size, top, side, side), true);

				// Kind 1 strokes the square in the front colour. Kinds 0 and 2 fill it with
				// fillGradient, then overlay the ramp built from marker.data. Kind 4 draws no
				// front fill. The back fill follows unless yOffset is -256.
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
			canvas.setBrush(brush);
			canvas.fillPath(edge);
		}
	}

	/**
	 * Builds a temporary two-brush list: the colour raised by 0.3 in every channel including
	 * alpha, then the colour itself. It turns the list into a pattern at positions 0 and 1
	 * spanning start to end, and paints the path with it. The list is cleared and released, and
	 * the canvas reset, so no state carries over to the next call.
	 */
	public void fillGradient(final Canvas2 canvas, final Path2 edge, final int color, final Point2 start, final Point2 end)
	{
		Color2 color2 = fromArgb(color);

		ObjectVector colors = Lists.getSettings();

		Brush2 colorBrush1 = canvas.createColorRgba((float) (color2.red + 0.3), (float) (color2.green + 0.3), (float) (color2.blue + 0.3), (float) (color2.alpha + 0.3));
		Brush2 colorBrush2 = canvas.createColorRgba(color2.red, color2.green, color2.blue, color2.alpha);

		Lists.insertItem(colors, (Brush2) colorBrush1, true);
		Lists.insertItem(colors, (Brush2) colorBrush2, true);
		canvas.flush();

		Pattern2 pattern = canvas.createPattern(colors, new float[]
		{0.0f, 1.0f});

		canvas.setStroke(color);
		canvas.setPattern(pattern, (Point2) start, (Point2) end);
		canvas.setPath(edge);
		canvas.save();

		Lists.clearAll(colors);
		if (colors != null)
		{
			colors.release();
		}
		canvas.reset();
	}


	/**
	 * Cached list that adjustScale clears, releases and sets to null when the scale changes.
	 */
	public ObjectVector values = null;

	public Bounds bounds = null;

	public float angle = 0.0f;

	public float angleOffset = 0.0f;

	public float gap = 0.0f;

	public float maxValue = 0.0f;

	public float padding2 = 0.0f;

	/**
	 * Horizontal tick step; it must be positive for adjustScale to widen it.
	 */
	public float step = 0.0f;

	public float axisMax = 0.0f;

	public float axisScale = 0.0f;

	/**
	 * axisScale as it was at the end of the last adjustScale call, used to detect a change.
	 */
	public float ascent = 0.0f;

	public float minValue = 0.0f;

	public float valueRange = 0.0f;

	/**
	 * Vertical tick step, the counterpart of step.
	 */
	public float endValue = 0.0f;

	/**
	 * Per-series vertical maxima, indexed by seriesIndex in adjustScale.
	 */
	public float[] axisMaxima = null;

	public float heightScale = 0.0f;

	/**
	 * heightScale as it was at the end of the last adjustScale call.
	 */
	public float depth = 0.0f;

	/**
	 * When set, buildStyle writes gradient positions in reverse order.
	 */
	public boolean reversed = false;

	/**
	 * Scales every marker size in drawMarker; at 0, all markers collapse to zero size.
	 */
	public float fontSize = 0.0f;

	/**
	 * When a LineShape, adjustScale uses the 3.5 multiplier and ceiling rounding.
	 */
	public Shape series = null;

	/**
	 * Its right edge divided by axisScale gives gap, and it must be non-null once the horizontal
	 * loop runs.
	 */
	public Bounds clipArea = null;

}
