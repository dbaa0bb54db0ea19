/*
 * Builds the 3D geometry for two kinds of chart inside a unit-sized space. drawSlices turns the
 * first slice list of a series into pie or doughnut slices made of quads. It can also add side
 * walls, outer walls and a bottom when the item is extruded. drawSurface turns a grid of cells
 * into triangles drawn in five colour bands. Both methods read the shared fields seriesCount,
 * pointCount, minValue and valueRange, so those must be set before either is called; drawSlices
 * also writes into sliceIds when that array is present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {
	public ObjectVector values = null;
	public GraphicsTypes.Bounds bounds = null;

	public float angle = 0.0f;
	public float angleOffset = 0.0f;

	public float maxValue = 0.0f;
	public float ascent = 0.0f;
	/**
	 * drawSurface maps a cell value v to height 1 - (v - minValue) / valueRange, so valueRange
	 * must be nonzero before it runs.
	 */
	public float minValue = 0.0f;
	public float valueRange = 0.0f;

	/**
	 * In drawSlices seriesCount sizes the totals array and pointCount bounds the points read per
	 * slice list; in drawSurface they are the grid's row and column counts.
	 */
	public int seriesCount = 0;
	public int pointCount = 0;
	/**
	 * When not null, drawSlices stores one entry per point index, so the array needs at least
	 * pointCount entries.
	 */
	public int[] sliceIds = null;

	public void drawSlices(ChartItem item, DataSeries series, float zOffset) {
		Orientation orientation = null;
		if (series instanceof ShadedSeries) {
			ShadedSeries shaded = (ShadedSeries)series;
			orientation = shaded != null ? shaded.firstSliceAngle : null;
		}
		else if (series instanceof SeriesStyle) {
			SeriesStyle style = (SeriesStyle)series;
			orientation = style != null ? style.firstSliceAngle : null;
		}

		// A missing orientation counts as 0 degrees. For 90 degrees, 90 * pi / 180 - pi / 2 gives
		// a start angle of 0; for 0 degrees it gives -pi / 2.
		int angleDegrees = orientation != null ? orientation.count : 0;
		float startAngle = (float)(angleDegrees * 3.14159265358979) / 180.0f + -1.5707964f;

		ElementOptions options = (ElementOptions)item;
		boolean explodeDueToGroup = options.extruded;
		boolean doughnutEnabled = options.enabled;

		ObjectVector seriesSlices = series != null ? series.dataItems : null;
		ChartData firstSlice = (ChartData)BinaryIo.itemAt((ObjectList)seriesSlices, 0);

		ObjectVector groups = item.groups;
		// skips leading empty groups; the position found is not used
		for (int i = 0; i < BinaryIo.countOf((ObjectList)groups)
				&& (RadarGroup)BinaryIo.itemAt((ObjectList)groups, i) == null; ++i) {
		}

		Buffer2 colorBuffer = createColorBuffer(item);

		ColorIndex widthIndex = firstSlice != null ? firstSlice.width : null;
		int colorIndex = widthIndex != null ? widthIndex.index : 0;
		// With doughnut mode on and index 0 the gap is 0.125; otherwise index 20 gives 20 / 100 *
		// 0.5 = 0.1. The gap becomes the distance each slice centre moves out along its bisector.
		float gap = (doughnutEnabled && colorIndex == 0) ? 0.125f : ((colorIndex / 100.0f) * 0.5f);

		// Each point's absolute value is added to the total of its slice list, stopping at the end
		// marker, so every slice's share of the circle can be computed below.
		float[] totals = new float[seriesCount];
		clearFloats(totals, seriesCount);
		int seriesListCount = BinaryIo.countOf((ObjectList)seriesSlices);
		for (int i = 0; i < seriesListCount; ++i) {
			ChartData slice = (ChartData)BinaryIo.itemAt2(seriesSlices, i);
			for (int seriesIndex = 0; seriesIndex < pointCount; ++seriesIndex) {
				float sliceValue = (float)getValueAt(slice, seriesIndex);
				// end-of-series marker
				if (sliceValue == 2147483648.0f)
					break;

				totals[i] += (float)MathUtil.abs(sliceValue);
			}
		}

		float currentAngle = (float)Angles.normalizeRadians(startAngle, true);
		float startFill = currentAngle;
		// Only the first slice list is drawn, and it is divided by totals[0].
		for (int levelIndex = 0; levelIndex < 1; ++levelIndex) {
			ChartData levelSlice = (ChartData)BinaryIo.itemAt((ObjectList)seriesSlices, levelIndex);
			for (int seriesIndex = 0; seriesIndex < pointCount; ++seriesIndex) {
				float sliceValue = (float)getValueAt(levelSlice, seriesIndex);
				if (sliceValue == 2147483648.0f)
					break;

				// Zero values add no sweep and leave startFill unchanged, so they produce no
				// geometry.
				if (!(MathUtil.abs(sliceValue) > 0.0))
					continue;

				// The sweep is proportional to the value's share of the total. Values 1 and 3 with
				// total 4 add pi / 2 and then 3 * pi / 2.
				currentAngle += (float)(((MathUtil.abs(sliceValue) * 6.28318530717958) / totals[levelIndex]));

				Marker marker = (Marker)BinaryIo.itemAt(levelSlice != null ? (ObjectList)levelSlice.markers : (ObjectList)null, seriesIndex);
				int styleIndex = styleIndexOf(seriesIndex, colorBuffer, series);

				DataMarker fill = createDataMarker(marker, item, styleIndex);
				float radius = gap;
				// The slice centre starts at (0.5, 0.5) in x/z and moves by radius along the
				// middle angle of the slice, which pulls each slice away from the others.
				double baseAngle = (startFill + currentAngle) * 0.5;
				float centerX = (float)(radius * MathUtil.cos(baseAngle) + 0.5);
				float centerZ = (float)(radius * MathUtil.sin(baseAngle) + 0.5);

				// An extruded slice gets a flat wall at its start edge, running from the centre to
				// the rim at radius 0.5. Its height is 0.5 - 0.075 = 0.425 at the bottom and 0.575
				// at the top.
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
				// The arc is split into steps in proportion to its sweep, about 130 per full turn,
				// since sqrt(sweep squared) is |sweep|. A sweep of pi gives 65, which makes 64
				// segments. If the count is below 2, no segments are drawn.
				int sampleCount = (int)MathUtil.round((130 * MathUtil.sqrt(MathUtil.pow(sweep, 2.0))) / 6.2831854820251465);

				for (int stepIndex = 1; stepIndex < sampleCount; ++stepIndex) {
					// Segment k covers the fraction (k - 1) / (n - 1) to k / (n - 1) of the sweep.
					// With n = 65 the first segment runs from startFill to startFill + sweep / 64.
					float startCurve = startFill + sweep * ((stepIndex - 1f) / (sampleCount - 1f));
					float endCurve = startFill + sweep * (stepIndex / (sampleCount - 1f));

					DataMarker innerFill = createDataMarker(marker, item, styleIndex);
					DataMarker outerFill = createDataMarker(marker, item, styleIndex);
					// The first, middle and last segments get different maxLevel pairs. When there
					// is only one segment (sampleCount 2), it takes the first-segment values.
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

					Quad fillQuad;
					if (!options.hollow) {
						Vector3 a = makeVec3(centerX, surfaceHeight, centerZ);
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3(centerX, surfaceHeight, centerZ);
						fillQuad = createPatch(a, b, c, d, innerFill);
					}
					else {
						// In hollow mode each segment is a ring piece between radius holeRatio *
						// 0.5 and 0.5. Otherwise it is a wedge from the slice centre to the rim.
						double innerRadius = options.holeRatio * 0.5;
						Vector3 a = makeVec3((float)(centerX + MathUtil.cos(startCurve) * innerRadius), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * innerRadius));
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3((float)(centerX + MathUtil.cos(endCurve) * innerRadius), surfaceHeight, (float)(centerZ + innerRadius * MathUtil.sin(endCurve)));
						fillQuad = createPatch(a, b, c, d, innerFill);
					}

					// Each segment overwrites the entry, so the last segment's inner marker
					// decides the stored value.
					if (sliceIds != null)
						sliceIds[seriesIndex] = innerFill.xOffset;

					Vector3 edgeStart = makeVec3(0.5f, surfaceHeight, 0.0f);
					Vector3 edgeEnd = makeVec3(0.5f, surfaceHeight, 1.0f);
					fillQuad.setStartEndMarkers(edgeStart, edgeEnd);

					// In extruded mode each segment also gets an outer wall between the two
					// heights and a bottom cap with its corners in reverse order.
					if (explodeDueToGroup) {
						float bottomHeight = (float)(0.5 - halfThickness);
						Vector3 a = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Vector3 b = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 c = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						Vector3 d = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), surfaceHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						Quad sideQuad = createPatch(a, b, c, d, outerFill);
						sideQuad.setStartEndMarkers(makeVec3(0.0f, 0.5f, 0.0f), makeVec3(1.0f, 0.5f, 0.0f));

						a = makeVec3(centerX, bottomHeight, centerZ);
						b = makeVec3((float)(centerX + MathUtil.cos(endCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(endCurve) * 0.5));
						c = makeVec3((float)(centerX + MathUtil.cos(startCurve) * 0.5), bottomHeight, (float)(centerZ + MathUtil.sin(startCurve) * 0.5));
						d = makeVec3(centerX, bottomHeight, centerZ);
						createPatch(a, b, c, d, fill);
					}

					// The per-segment markers are released at the end of every step, so each step
					// creates and releases its own pair.
					if (outerFill != null)
						outerFill.release();

					if (innerFill != null)
						innerFill.release();
				}

				// The end wall closes the extruded slice at currentAngle, matching the start wall
				// drawn before the segments.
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

				// The next slice starts where this one ended, so non-zero slices share their
				// edges.
				startFill = currentAngle;
			}
		}

		if (colorBuffer != null)
			colorBuffer.release();
	}

	/**
	 * Splits each grid cell between neighbouring rows and columns into two triangles, and draws
	 * each triangle once for each of five value bands.
	 */
	public void drawSurface(RenderArgs args) {
		int[] palette = new int[] {
			packColor(0.34f, 0.55f, 0.78f, 1.0f),
			packColor(0.83f, 0.4f, 0.39f, 1.0f),
			packColor(0.66f, 0.78f, 0.43f, 1.0f),
			packColor(0.56f, 0.44f, 0.68f, 1.0f),
			packColor(0.96f, 0.6f, 0.29f, 1.0f)
		};

		float localMin = minValue;
		float localRange = valueRange;
		boolean highlightCells = args.highlight;

		// With only one row or one column the loops below do nothing, so the divisions by
		// seriesCount - 1 and pointCount - 1 are never reached.
		if (seriesCount <= 0 || pointCount <= 0)
			return;

		for (int row = 0; row < seriesCount - 1; ++row) {
			RadarGroup rowA = (RadarGroup)BinaryIo.itemAt((ObjectList)args.groups, row);
			RadarGroup rowB = (RadarGroup)BinaryIo.itemAt((ObjectList)args.groups, row + 1);

			for (int col = 0; col < pointCount - 1; ++col) {
				Cell topLeft = (Cell)BinaryIo.itemAt((ObjectList)rowA.items, col);
				Cell topRight = (Cell)BinaryIo.itemAt((ObjectList)rowA.items, col + 1);
				Cell bottomLeft = (Cell)BinaryIo.itemAt((ObjectList)rowB.items, col);
				Cell bottomRight = (Cell)BinaryIo.itemAt((ObjectList)rowB.items, col + 1);

				// Cells whose bottom-right corner fails hasTarget are skipped, so no triangles are
				// drawn for them.
				if (!hasTarget(bottomRight))
					continue;

				float tl = (float)topLeft.value;
				float tr = (float)topRight.value;
				float bl = (float)bottomLeft.value;
				float br = (float)bottomRight.value;

				// x is the column fraction, z is the row fraction, and y is the inverted
				// normalised value. With minValue 0 and valueRange 10, a value of 4 gives y = 0.6.
				Vector3 p0 = makeVec3(col / (pointCount - 1f), 1.0f - (tl - localMin) / localRange, row / (seriesCount - 1f));
				Vector3 p1 = makeVec3((col + 1) / (pointCount - 1f), 1.0f - (tr - localMin) / localRange, row / (seriesCount - 1f));
				Vector3 p2 = makeVec3(col / (pointCount - 1f), 1.0f - (bl - localMin) / localRange, (row + 1) / (seriesCount - 1f));
				Vector3 p3 = makeVec3((col + 1) / (pointCount - 1f), 1.0f - (br - localMin) / localRange, (row + 1) / (seriesCount - 1f));

				// These compare the raw midpoints of the two diagonals. With tl = br = 5 and bl =
				// tr = 1, A is -4 and B is 0, so the cell is split along the p0-p3 (top-left to
				// bottom-right) edge; otherwise it is split along p2-p1.
				float diagonalA = (float)(1.0 - (tl + (br - tl) * 0.5));
				float diagonalB = (float)(1.0 - (bl + (tr - bl) * 0.5));

				for (int step = 1; step < 6; ++step) {
					// Band step covers 1 - (step - 1) / 5 down to 1 - step / 5. Step 1 is 1.0 to
					// 0.8 and step 5 is 0.2 to 0.0, each with its own palette entry.
					float v1 = 1.0f - (step - 1) / 5f;
					float v2 = 1.0f - step / 5f;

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
}
