/*
 * Draws three kinds of chart onto a canvas: pie-of-pie or bar-of-pie, line charts with optional
 * smoothing and least-squares trend lines, and radar charts. The caller must fill the shared
 * scaling fields (maxValue, padding2, minValue, valueRange, seriesCount, pointCount, fontSize)
 * before calling a draw method, because every method sizes its arrays by pointCount and maps
 * values through these ranges. drawPie also fills anchors with one label position per point, keyed
 * by the point's original index. Each draw method releases the renderer it creates, and drawPie
 * also releases its sorted value list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted
{
	public ObjectVector									values = null;
	public Graphics.Rect2								bounds = null;
	public float										angle = 0;

	public float										maxValue = 0,
														padding2 = 0,
														minValue = 0,
														valueRange = 0;
	public int											seriesCount = 0,
														pointCount = 0;
	public float										fontSize = 0;
	/**
	 * Label anchor per data point, rebuilt by drawPie: each slice's mid-angle at half the main
	 * pie's diameter from the main pie's center.
	 */
	public Graphics.Size[]								anchors = null;

	/**
	 * The main pie draws the larger values plus one combined slice for the split values; the split
	 * values are then redrawn as a second pie, or as stacked bars when the type is bar-of-pie.
	 */
	public void drawPie(Graphics.Canvas2 canvas, Graphics.Rect2 bounds, ShapeGeometry geometry, OfPieChart settings)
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
		SeriesRenderer									renderer;
		OfPieTypeValue									pieType;
		ChartData										data;
		boolean											isBarPie;
		ValueIndexList									rawPie;
		PresentationTypes.ValueType						splitMode;
		OfPieGeometry									pieGeometry;

		anchors = new Graphics.Size[pointCount];

		pieGeometry = (OfPieGeometry)geometry;
		splitMode = pieGeometry.getSizeMode();
		margin = (float)(pieGeometry.getMargin());
		
		// Auto mode is treated as split by position, and a zero position then defaults to 2, so
		// the two smallest values go to the second pie.
		if ((splitMode == PresentationTypes.ValueType._st_auto))
			splitMode = PresentationTypes.ValueType._st_pos;
		
		if ((margin == 0) && (splitMode == PresentationTypes.ValueType._st_pos))
			margin = 2;

		separatorGap = (settings != null ? settings.gapWidth : null).value / 100.0f;
		pieSize2nd = (settings != null ? settings.secondPieSize : null).value / 100.0f;
		pieType = (settings != null ? settings.ofPieType : null);
		isBarPie = (pieType != null ? pieType.isBar : false);

		centerY = top + height * 0.5f;

		// With secondPieSize 100 (pieSize2nd 1) the main diameter is 0.48 of the height; any
		// smaller second pie fixes it at 0.43 of the height.
		diameter = height * (0.695f - 0.215f * pieSize2nd);
		if (pieSize2nd < 1.0f)
			diameter = height * 0.43f;

		separatorSize = (pieSize2nd * diameter);
		count = (isBarPie ? 1 : 2);
		// x is half the horizontal slack after the pies and gap. Example: width 600, diameter 100,
		// gap 1, two pies of separatorSize 75 use (1 + 2) * 100 + 150 = 450, so x = 75 and centerX
		// = left + 175.
		x = (width - ((count * 0.5f * separatorGap + 2) * diameter
				+ count * separatorSize)) * 0.5f;

		centerX = left + x + diameter;
		angle = left + width - x - separatorSize;						 //center of the second pie

		renderer = createRenderer(geometry);
		data = (ChartData)BinaryIo.itemAt2(settings != null ? settings.dataList : null, 0);
		rawPie = new ValueIndexList(pointCount);						 /* presort abs(values) */

		// The value 2.1474836E09F ends the scan early; each value is stored as its absolute value
		// with its original index so the index survives sorting.
		for (point = 0; point < pointCount; point++)
		{
			value = (float)this.getValueAt(data, point);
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
			for (point = 0; point < (int)margin; point++)
				splitSum += (float)rawPie.getValue(point);
			splitCount = (int)margin;
			// The two factors of 100 cancel, so splitPercent is a fraction: values 10, 20, 30, 40
			// with margin 2 give splitSum 30 over 100, which is 0.3.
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

		// The start angle is chosen so the combined slice sits around angle 0. For 0.3 it starts
		// at 2π - 0.94 ≈ 5.34 rad.
		pieAngle = (float)Angles.normalizeRadians(6.2831855f - 3.1415927f * splitPercent, true);

		// The combined slice takes the index one past the largest original index, so it never
		// shares a style index with a real point.
		maxIndex = 0;
		for (point = 0; point < pointCount; point++)
			maxIndex = MathUtil.max(maxIndex, rawPie.getCount(point));

		sweep =
			drawAngularItem(
				canvas, maxIndex + 1, splitSum, valueSum,
				pieAngle, centerX, centerY, diameter,
				data != null ? data.rawValues : null,
				geometry, settings, renderer, true);

		valueLimit = diameter * 0.5f;
		value = (pieAngle + sweep) * 0.5f;
		x = centerX + ((float)MathUtil.cos(value)) * valueLimit;
		y = centerY + ((float)MathUtil.sin(value)) * valueLimit;

		anchors[0] = new Graphics.Size(x, y);

		// Receives both pie centers and the combined slice's start and end angles; it is called
		// before pieAngle moves on to the remaining slices.
		drawHighlight(
				centerX, angle, diameter, separatorSize, centerY,
				pieAngle, sweep, canvas, geometry, settings);
		pieAngle = sweep;

		// The remaining slices chain on from the combined slice: each call returns its end angle,
		// which becomes the next start angle.
		for (point = splitCount; point < pointCount; point++)
		{
			value = (float)rawPie.getValue(point);
			sweep =
				drawAngularItem(
						canvas, rawPie.getCount(point), value, valueSum,
						pieAngle, centerX, centerY, diameter,
						data != null ? data.rawValues : null,
						geometry, settings, renderer, false);

			value = (pieAngle + sweep) * 0.5f;
			x = centerX + ((float)MathUtil.cos(value)) * valueLimit;
			y = centerY + ((float)MathUtil.sin(value)) * valueLimit;

			// This is keyed by the current sorted entry's original index.
			anchors[rawPie.getCount(point)] =
				new Graphics.Size(x, y);

			pieAngle = sweep;
		}

		// Dividing by the split fraction scales the split values up so they add up to the whole
		// total. Example: 10 and 20 over 0.3 become 33.3 and 66.7, which sum to valueSum 100.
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

				// The second pie uses its own center (angle, centerY) and separatorSize as its
				// diameter, and starts at the angle where the main pie ended.
				pieAngle = drawAngularItem(
						canvas, count, value, valueSum,
						pieAngle, angle, centerY, separatorSize,
						data != null ? data.rawValues : null,
						geometry, settings, renderer, false);
			}
		}
		else
		{
			// The bar is one second-pie width wide and twice as tall, centered vertically on the
			// main pie.
			drawStackedBars(
						canvas,
						new Graphics.Rect2(angle, centerY - separatorSize, separatorSize, separatorSize * 2.0f),
						splitCount, rawPie,
						data, geometry, settings, renderer);
		}
		rawPie.release();

		if (renderer != null) renderer.release();
	}

	/**
	 * Each series becomes one path, built from straight segments or from Bézier curves when the
	 * series style enables smoothing. An optional trend line, fitted by least squares, is then
	 * drawn with a dash pattern taken from its outline preset.
	 */
	public void drawLines(Graphics.Canvas2 canvas, Graphics.Rect2 bounds, ShapeGeometry geometry, LineChartData settings, float scale)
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
		Graphics.Path2									line;
		ChartSeriesBlock								block;
		OutlineProperties								lineStyle;
		SeriesRenderer									renderer;
		ObjectVector									values, points;
		ChartSeries										series2d;
		SeriesStyle										smoothStyle;
		TrendLine										trend;
		TrendLineInfo									shapeInfo;
		PresetDash										dashPattern;
		TextString										dashAlias, widthValue;
		float											dash0;
		boolean											hasSmooth;
		float[]											dashes = null;

		values = settings.seriesList;

		left = bounds.getLeft();
		top = bounds.getTop();
		width = bounds.getRight();
		height = bounds.getBottom();
		bottom = top + height;

		// Data x maps to left + x * width / xRange and y maps to bottom - (y - yMin) / yRange *
		// height; a zero range is replaced by 1 to avoid dividing by zero.
		xRange = padding2 + maxValue;
		yMin = minValue;
		yRange = valueRange;

		xPrev = new float[pointCount];
		clearFloats(xPrev, pointCount);
		yPrev = new float[pointCount];
		clearFloats(yPrev, pointCount);
		// Distance from a point to each of its Bézier control points: width 500 gives 35.
		tension = 0.07f * width;

		// The snapshot arrays hold, per point index, the outgoing control point that the next
		// curve starts from.
		xSnapshot = new float[pointCount];
		clearFloats(xSnapshot, pointCount);
		ySnapshot = new float[pointCount];
		clearFloats(ySnapshot, pointCount);

		// Example: fontSize 12 at scale 1 scales by 12 * 3 / 72 = 0.5.
		canvas.scaleBy((float)(fontSize * (3 * scale) / 72.0));

		renderer = createRenderer(geometry);

		for (series = 0; series < BinaryIo.countOf((ObjectList)values); series++)
		{
			series2d = (ChartSeries)BinaryIo.itemAt((ObjectList)values, series);
			style = styleIndexOf(series, renderer, settings);

			points = getLabelFor(series2d);

			smoothStyle = series2d.style;
			hasSmooth = (smoothStyle != null ? smoothStyle.enabled : false);
		
			line = canvas.getCurrentPath();
			// Smoothing needs three points per step, so it starts at index 2; each step then draws
			// the curve ending at the previous point. Straight mode starts at 1 and draws the
			// segment ending at the current point.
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

				// bounds.getRight is used as the width here, so left plus that value is the right
				// edge; in straight mode pointX0 stays 0 and always passes this test.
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
						// The first curve has no earlier control point, so its first point is
						// seeded as its own control.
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

						// The incoming control lies tension before pointX1 along the average
						// direction, and the outgoing one tension after it. Example: two flat
						// segments average to angle 0, giving controls at (x1 - tension, y1) and
						// (x1 + tension, y1).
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

						// The loop only draws curves up to the previous point, so the last step
						// also draws the final curve, using the stored control and the end point
						// itself.
						if (point >= (BinaryIo.countOf((ObjectList)points) - 1))
						{
							line.moveTo(pointX1, pointY1);
							line.bezierTo(xSnapshot[point - 1], ySnapshot[point - 1], pointX2, pointY2,
									pointX2, pointY2);
						}						 /* last */
					}
				}
			}

			block = buildMarker(series2d, geometry, style);

			canvas.setFill(block.xOffset);
			
			canvas.fillPath(line);

			if (block != null) block.release();
			
			trend = series2d.trendline;
			count = BinaryIo.countOf((ObjectList)points);
			if (trend != null && count > 1)
			{
				// least squares fit over all points of the series
				line = canvas.getCurrentPath();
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
				// slope = (nΣxy - ΣxΣy) / (nΣxx - (Σx)²). Points (1,2), (2,4), (3,6) give (84 -
				// 72) / (42 - 36) = 2 and intercept (12 - 12) / 3 = 0. When all x are equal, the
				// float division gives infinity or NaN rather than throwing.
				slope = (sumXY * total - sumX * sumY) /
					(sumXX * total - sumX * sumX);
				intercept = (sumY - sumX * slope) / total;

				// The trend line spans only the series' smallest to largest x, mapped like the
				// data points.
				line.moveTo(left + minX * width / (xRange != 0 ? xRange : 1),		//point 0
						bottom - (slope * minX + intercept - yMin) / (yRange != 0 ? yRange : 1) * height);
				line.lineTo(
					 left + maxX * width / (xRange != 0 ? xRange : 1),				//point 1
					 bottom - (slope * maxX + intercept - yMin) / (yRange != 0 ? yRange : 1) * height);
				
				block = buildTrendMarker(trend, geometry, style);
				canvas.setFill(block.xOffset);
				if (block != null) block.release();
			
				shapeInfo = trend.shapeProperties;
				dashAlias = null;
				lineStyle = shapeInfo != null ? shapeInfo.line : null;
				widthValue = lineStyle != null ? lineStyle.widthValue : null;
				// The width is in EMU, 12700 per point, and becomes points times scale. Example:
				// 25400 at scale 1 gives 2, and a missing width gives 3.75.
				dash0 = (widthValue != null ? widthValue.floatValue() : 12700.0f * 3.75f)
						/ 12700.0f * scale; //defaults to 3.75pt when not assigned
				
				canvas.scaleBy(dash0);

				dashPattern = lineStyle != null ? lineStyle.presetDash : null;
				if (dashPattern != null)
					dashAlias = dashPattern.dashType;

				// Each preset becomes on/off lengths in multiples of the line width, passed with
				// their count. A null or unrecognised alias, or solid, sets no pattern.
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

	/**
	 * Each series is traced around the center as a polygon, one axis per point. It is either
	 * closed with a solid fill or filled with a vertical gradient, and in the closed mode editable
	 * series also get point markers.
	 */
	public void drawRadar(Graphics.Canvas2 canvas, Graphics.Rect2 bounds, SegmentData settings, float scale)
	{
		float											x, y, w, h,
														minY = 2.1474836E09F,
														maxY = -2.1474836E09F;
		float											px, py, point, theta, radius;
		float											centerX, centerY;
		float											minValue, valueRange;
		int												series, style, count;
		double											angle;
		Graphics.Path2									line;
		SegmentList										conic;
		Sample											value;
		int[]											pointSizes;
		ChartSeriesBlock								block;

		canvas.scaleBy((float)(3 * scale * fontSize / 72.0));

		x = bounds.getLeft();
		y = bounds.getTop();
		w = bounds.getRight();
		h = bounds.getBottom();

		minValue = this.minValue;
		valueRange = this.valueRange;

		// Marker sizes are picked by series index modulo 9, so series 9 reuses the first entry.
		pointSizes = new int[] { 0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800 };

		// Scales the shorter axis so the web stays circular. Example: w 400, h 200 give centerX
		// 0.25 and centerY 0.5, a radius of 100 pixels on both axes.
		centerX = (w == MathUtil.max(w, h) ? h / w : 1.0f) * 0.5f;
		centerY = (h == MathUtil.max(w, h) ? w / h : 1.0f) * 0.5f;

		for (series = 0; series < seriesCount; series++)
		{
			conic = (SegmentList)BinaryIo.itemAt((ObjectList)settings.seriesList, series);
			style = conic.styleId;

			line = canvas.getCurrentPath();
			for (point = 0; point < pointCount; point += 1)
			{
				value = (Sample)BinaryIo.itemAt((ObjectList)conic.items, (int)point);

				count = pointCount;
				if (count == 0)
					count = 1;
				// point is a float, so this division is not truncated. Four points put axes at 0,
				// π/2, π and 3π/2 before the upward shift.
				theta = point / count * 6.2831855f;

				// radius runs from 0 at minValue to 1 at minValue + valueRange, and a missing
				// sample counts as 0.
				radius = ((value != null ? (float)value.value : 0) - minValue) / (valueRange != 0 ? valueRange : 1);

				// the first axis points straight up
				angle = theta + -1.5707964f;
				px = 0.5f + centerX * radius * (float)MathUtil.cos(angle);
				py = 0.5f + radius * centerY * (float)MathUtil.sin(angle);

				px = px * w + x;
				py = py * h + y;

				// minY and maxY are not reset between series, so each gradient spans the vertical
				// extent of every series drawn so far.
				minY = MathUtil.min(minY, py);
				maxY = MathUtil.max(maxY, py);

				if (point == 0)
					line.moveTo(px, py);
				else
					line.lineTo(px, py);
			}

			// In this mode the path is closed by returning to the first sample, which lies on the
			// upward axis, and is then filled solidly.
			if (!settings.enabled)
			{
				value = (Sample)BinaryIo.itemAt((ObjectList)conic.items, 0);
				radius = ((value != null ? (float)value.value : 0) - minValue) / (valueRange != 0 ? valueRange : 1);

				angle = -1.5707964f;
				line.lineTo((0.5f + centerX * radius * (float)MathUtil.cos(angle)) * w + x,
						(0.5f + radius * centerY * (float)MathUtil.sin(angle)) * h + y);
				canvas.setFill(style);
				
				canvas.fillPath(line);
			}					 /* spiderweb */
			else
				fillGradient(canvas, line, style, new Graphics.Size(0, minY),
						new Graphics.Size(0, maxY));

			// Markers are drawn only in the closed mode, and only for samples that hasTarget
			// accepts; the axis angle and radius are recomputed the same way as for the path.
			if ((conic.editable) && (!settings.enabled))
			{
				for (point = 0; point < pointCount; point += 1)
				{
					value = (Sample)BinaryIo.itemAt((ObjectList)conic.items, (int)point);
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

					block = new ChartSeriesBlock();
					block.xOffset = style;
					drawMarker(canvas, px * w + x, y + py * h, block, scale, pointSizes[series % 9], scale * 7.0f);
					block.release();
				}
			}
		}
	}
}
