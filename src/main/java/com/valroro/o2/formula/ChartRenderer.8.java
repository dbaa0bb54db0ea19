package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Renders chart plot areas: stacked bars, legends, bubble, marker and 3D line series.
 */
public class ChartRenderer extends RefCounted {

	public ObjectVector values = null;
	public GraphicsTypes.Bounds bounds = null;
	public float angle = 0.0f;
	/** Scale factor applied to marker sizes. */
	public float angleOffset = 0.0f;
	public float gap = 0.0f;
	public float maxValue = 0.0f;
	public float padding2 = 0.0f;
	public float ascent = 0.0f;
	public float minValue = 0.0f;
	public float valueRange = 0.0f;
	public int seriesCount = 0;
	public int pointCount = 0;
	/** Chart is in stacked mode. */
	public boolean stacked = false;
	/** Chart is in percent/normalized mode. */
	public boolean normalized = false;
	/** Plot categories in reverse order. */
	public boolean reverseOrder = false;
	public Axis style = null;
	/** Plot positions of individual data points, indexed by category. */
	public GraphicsTypes.Size[] plotPoints = null;
	/** Anchor points beside the stacked segments, indexed by series. */
	public GraphicsTypes.Size[] anchors = null;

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
			ChartSeriesBlock chartSeriesBlock = null;

			{
				// With no chart data, a null list is passed to itemAt for the series marker.
				chartSeriesBlock = createBlock((SeriesMarker) BinaryIo.itemAt(chartData != null ? (ObjectList) chartData.seriesMarkers : (ObjectList) null, seriesIndex), geometry, styleIndexOf(seriesIndex, textHandler, pie));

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
				canvas.setPattern(fillPattern(canvas, chartSeriesBlock.data, 1.0f), new GraphicsTypes.Size(0.0F, top + (value / sum) * height), new GraphicsTypes.Size(0.0F, top));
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

		GraphicsTypes.Bounds dims = computeLayout(canvas, geometry, bounds, righty);

		float left = dims.getLeft();
		float top = dims.getTop();
		float width = dims.getRight();
		float height = dims.getBottom();

		Chart chart = geometry.chartSpace != null ? geometry.chartSpace.chart : null;
		LegendElement legend = chart != null ? chart.legend : null;
		GraphicsTypes.Dimensions maxBox = this.measureLegendBox(legend, canvas, geometry, null, scale, false);
		float margin = this.legendWidth(legend, canvas, geometry, null, scale) * .5f;
		float padding = margin * .5f;
		int count = BinaryIo.countOf((ObjectList) labels);
		int sep = (int) (angleOffset * 7.f);

		float maxText = 0.f;
		float totalTextWidth = 0.f;
		for (int B = 0; B < count; B++) {
			ReferencePair item = (ReferencePair) BinaryIo.itemAt((ObjectList) labels, B);
			TextString formula = item != null ? item.keyRef : null;
			float fromBase = (formula != null ? measureEntry(canvas, formula, maxBox) : new GraphicsTypes.Point2(0.0F, 0.0F)).getX();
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
				float hack = (formula != null ? measureEntry(canvas, formula, maxBox) : new GraphicsTypes.Point2(0.0F, 0.0F)).getX();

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
				int color = guide != null ? guide.color : 0xFFFFFF00;

				ChartSeriesBlock fallback = new ChartSeriesBlock();
				fallback.xOffset = color;
				// item is dereferenced here, so every label slot must hold a non-null pair. The
				// fallback block is used only when the pair has no value block.
				drawMarker(canvas, x, y, item.valueRef != null ? item.valueRef : fallback, angleOffset, item.index, margin);
				fallback.release();

				x = x + padding + padding;
				y -= margin;

				canvas.flush();

				canvas.setStroke(strokeFor(geometry, legend));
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

			ChartSeriesBlock block = createBlock(Z, geometry, styleIndexOf(I, renderer, chartType));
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
					GraphicsTypes.Size b = new GraphicsTypes.Size(0.f, nj - r * .5f);
					GraphicsTypes.Size e = new GraphicsTypes.Size(0.f, nj + r * .5f);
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

				int ser = series.index == null ? I : series.index.value;
				Marker2 xf = series != null ? series.extraData : null;
				int index = getSampleSize(series, I);
				int sb = styleIndexOf(ser, renderer, container);

				ChartSeriesBlock block = createBlock(xf, geometry, sb);
				// -256 is the int value of 0xFFFFFF00. When the marker block has it as fill, the
				// series' own colour is used instead.
				if (block.yOffset == -256) {
					ChartSeriesBlock temp = createBlock(series, geometry, sb);
					block.yOffset = temp.xOffset;
					if (temp != null)
						temp.release();
				}

				for (int L = 0; L < pointCount; L++) {
					// reverseOrder only changes which point is read. The x position still comes
					// from the point's own index.
					int pointIndex = reverseOrder ? (pointCount - 1) - L : L;
					int seriesIndex = getIntAt(series, pointIndex);
					float pY = (float) getValueAt(series, pointIndex);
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
							plotPoints[seriesIndex] = new GraphicsTypes.Size(pX, canvasY);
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

					ChartSeriesBlock block = createBlock(series, geometry, sb);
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

				int ser = series.index == null ? I : series.index.value;
				int sb = styleIndexOf(ser, renderer, container);

				ChartSeriesBlock block = createBlock(series, geometry, sb);

				// The default width is 47625 EMU, which is 3.75 points after the conversion below.
				float lw = 47625;

				if (series.spPr != null && series.spPr.line != null && series.spPr.line.widthValue != null)
					lw = series.spPr.line.widthValue.floatValue();
				// Line width converted from EMU to points.
				lw = lw / 12700.0F;

				// Each step draws the segment between two neighbouring points.
				for (int L = 1; L < pointCount; L++) {
					int center = reverseOrder ? pointCount - L : L;
					float buf1 = (float) this.getValueAt(series, center - (reverseOrder ? 0 : 1));
					float buf2 = (float) this.getValueAt(series, center - (reverseOrder ? 1 : 0));

					// The category index is taken from L rather than from center, so stacking
					// follows the loop order.
					int seriesIndex = getIntAt(series, L);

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

					ColorScheme s1 = makeVec3(canvasX + m * SC, canvasY + n * SC, theta2);
					ColorScheme s2 = makeVec3(_canvasX + m * SC, _canvasY + n * SC, theta2);
					ColorScheme s3 = makeVec3(_canvasX - m * SC, _canvasY - n * SC, theta2);
					ColorScheme s4 = makeVec3(canvasX - m * SC, canvasY - n * SC, theta2);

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
		} else if (container instanceof BandChart) {
			BandChart band = (BandChart) container;
			for (int I = 0; I < seriesCount; I++) {
				// The fifth argument is the axis maximum, yMin plus yRange.
				drawBandSeries(bounds, geometry, band, yMin, yRange + yMin, baseValues, sumValues, I);
			}
		}

		if (renderer != null)
			renderer.release();
	}

}
