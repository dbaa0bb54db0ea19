/*
 * Computes chart layout and geometry and collects drawable patches. layoutContent places the
 * legend box inside the outer bounds, either from manual fractions or by measuring every legend
 * entry. computeBounds projects the eight corners of a 3D box through projectPoint and returns an
 * offset and a uniform scale that fit them. createPatch appends each quad it builds to the shared
 * values vector, and computeCoordinates derives an axis minimum, maximum and step and sets hidden.
 * angleOffset is the scale unit for every margin and padding in layoutContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {
	public ObjectVector values = null;
	public GraphicsTypes.Bounds bounds = null;
	public float angle = 0.0F;
	/**
	 * Scale unit for layoutContent: margins, padding and the title gap are fixed multiples of it.
	 */
	public float angleOffset = 0.0F;
	public float ascent = 0.0F;
	public float minValue = 0.0F;
	public float maxValue = 0.0F;
	public float descent = 0.0F;
	public float[] axisMaxima = null;
	/**
	 * Set by computeCoordinates when both axis limits are fixed or a major unit is fixed.
	 */
	public boolean hidden = false;
	/**
	 * Number of per-point legend entries measured for each cell in the ElementOptions branch of
	 * layoutContent.
	 */
	public int pointCount = 0;

	/**
	 * Returns the legend box. An inactive or null item gives a zero-size box at the outer top-left
	 * corner. A manual layout path gives fractions of the outer size. Otherwise every entry is
	 * measured and the box is placed by the flag bits.
	 */
	public GraphicsTypes.Bounds layoutContent(GraphicsTypes.Canvas2 renderer, ChartItem item, GraphicsTypes.Bounds outer, boolean vert) {
		// Distance from the chosen side edge. For example, angleOffset 2 gives 14.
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
				// getRight and getBottom act as the outer width and height here. For example, px0
				// 0.1 with right 500 shifts x0 by 50.
				x0 += px0 * outer.getRight();
				y0 += py0 * outer.getBottom();
				w = px1 * outer.getRight();
				h = py1 * outer.getBottom();
			} else {
				float scale = angleOffset;
				// m starts as the minimum width of 7 units. l is the 5-unit padding above and
				// below the text block.
				float m = scale * 7f;
				float l = scale * 5f;
				ChartGroup group = item == null ? null : item.group;
				ChartModel chart = group == null ? null : group.chart;
				LegendElement legend = chart == null ? null : chart.legend;
				GraphicsTypes.Dimensions tf = buildTextBlock(legend, renderer, item, null, angleOffset, false);
				float gap = labelWidthOf(legend, renderer, item, null, angleOffset) * 0.5F;
				ObjectVector pl = getTitleFont(item);
				float textHeight;
				if (item instanceof ElementOptions) {
					// one legend entry per data point of the first series
					int rep = BinaryIo.countOf((ObjectList) pl);
					textHeight = l;
					for (int i = 0; i < rep; i++) {
						Cell2 cell = (Cell2) BinaryIo.itemAt2(pl, i);
						ObjectVector node = cell == null ? null : cell.entries;
						Node2 node0 = (Node2) BinaryIo.itemAt((ObjectList) node, 0);
						CategoryData cd = node0 == null ? null : node0.categories;
						StringReference sr = cd == null ? null : cd.stringReference;
						StringCache sc = sr == null ? null : sr.strCache;
						ObjectVector pst = sc == null ? null : sc.pointList;
						for (int j = 0; j < pointCount; j++) {
							IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, j);
							DataNodeValue pt = index == null ? null : index.ref;
							TextString label = pt == null ? null : pt.value;
							// Points without a cached label are named by their 1-based index, so j
							// 0 becomes "1".
							if (label == null) label = BinaryIo.wrapString("%d", j + 1);
							GraphicsTypes.Measure tdim = measure(renderer, label, tf);
							float twp = tdim.getWidth();
							float thp = tdim.getHeight();
							// The symbol is as wide as the text is tall (thp * 0.5 * 2). For
							// example, gap 4, thp 10 and twp 30 give 44. Vertical legends keep the
							// widest entry and stack rows; horizontal legends sum widths and keep
							// the tallest row.
							float psize_w = gap + thp * 0.5f * 2f + twp;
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
						Cell2 cell = (Cell2) BinaryIo.itemAt2(pl, i);
						ObjectVector node = cell == null ? null : cell.entries;
						int count = BinaryIo.countOf((ObjectList) node);
						int nr = 0;
						while (nr < count) {
							Node2 node0 = (Node2) BinaryIo.itemAt2(node, nr);
							// Records in bit nr whether series nr has a trendline. Only the first
							// 32 series can be tracked, since the shift wraps at 32 in an int.
							// A missing node0 counts as having no trendline.
							trendMask |= (node0 != null && node0.trendline != null ? 1 : 0) << nr;
							CategoryData2 cd = node0 == null ? null : node0.text;
							StringReference sr = cd == null ? null : cd.stringReference;
							StringCache sc = sr == null ? null : sr.strCache;
							TextString label;
							// The series name comes from the first cached string point when a
							// cache exists, and otherwise from the direct data node value.
							if (sc != null) {
								ObjectVector pst = sc == null ? null : sc.pointList;
								IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, 0);
								DataNodeValue pt = index == null ? null : index.ref;
								label = pt == null ? null : pt.value;
							} else {
								DataNode dn = cd == null ? null : cd.dataNode;
								label = dn == null ? null : dn.value;
							}
							EditableString builder = BinaryIo.newTextBuilder();
							// nr is incremented before the number is formatted, so unnamed series
							// are numbered from 1: "Series1", "Series2" and so on.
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
							GraphicsTypes.Measure tdim = measure(renderer, label, tf);
							// Both temporary strings are released once measured. The label is
							// released through builder only when it is the generated name.
							if (builder != null) builder.release();
							if (number != null) number.release();
							float twp = tdim.getWidth();
							float thp = tdim.getHeight();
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
									Node2 node0 = (Node2) BinaryIo.itemAt((ObjectList) node, mm);
									CategoryData2 cd = node0 == null ? null : node0.text;
									StringReference sr = cd == null ? null : cd.stringReference;
									StringCache sc = sr == null ? null : sr.strCache;
									TextString label;
									if (sc != null) {
										ObjectVector pst = sc == null ? null : sc.pointList;
										IndexedRef index = (IndexedRef) BinaryIo.itemAt((ObjectList) pst, 0);
										DataNodeValue pt = index == null ? null : index.ref;
										label = pt == null ? null : pt.value;
									} else {
										DataNode dn = cd == null ? null : cd.dataNode;
										label = dn == null ? null : dn.value;
									}
									EditableString builder = BinaryIo.newTextBuilder();
									if (builder == null) builder = new EditableString();
									// Trendline entries are measured as "Linear (" + series name +
									// ")", using the same name lookup as the series rows.
									BinaryIo.appendIfPresent(builder, new TextString("Linear ("));
									if (builder == null) builder = new EditableString();
									BinaryIo.appendIfPresent(builder, label);
									if (builder == null) builder = new EditableString();
									BinaryIo.appendIfPresent(builder, new TextString(")"));
									GraphicsTypes.Measure tdim = measure(renderer, builder, tf);
									if (builder != null) builder.release();
									float twp = tdim.getWidth();
									float thp = tdim.getHeight();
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
				// ltdy is how far the label area's top sits below the outer top. It feeds the top
				// placement that puts the legend under the title.
				GraphicsTypes.Bounds avail = computeLabelBounds(renderer, outer, item, angleOffset);
				float ltdy = avail.getTop() - outer.getTop();
				float lty1 = avail.getBottom();
				float titleGap = angleOffset * 11.0F;
				// Position codes as used below: 2 aligns to the left margin, 1 to the bottom, 3
				// below the title. Any other value goes to the right edge, centered vertically.
				// Horizontal legends are always centered in x.
				int pos = getFlagBits(item);
				// The width gets 4% slack but is capped at 80% of the outer width. For example, m
				// 200 and right 500 give min(208, 400) = 208.
				w = MathUtil.min(1.04F * m, outer.getRight() * 0.8F);
				// Vertical legends subtract one gap because a gap was added after the last row as
				// well.
				h = l + textHeight + l - (!vert ? 0.0F : gap);
				float alignedX = pos != 2 ? outer.getRight() - w - margin : margin;
				float offsetX = !vert ? (float) ((outer.getRight() - w) * 0.5) : alignedX;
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

	/**
	 * A null points array gives the fixed box (0, 0, 1, 1). Otherwise points[0] is the box origin
	 * and points[1] its size. The result shifts the projection's minimum to the origin, plus
	 * centering, and scales both axes by the same factor.
	 */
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
			Vector2[] rect = new Vector2[8];
			Vector3 pos = points[0];
			Vector3 size = points[1];
			float w_ = size.x;
			float h_ = size.y;
			float d_ = size.z;
			// project the eight corners of the box
			rect[0] = projectPoint(pos, transforms);
			rect[1] = projectPoint(makeVector(pos.x + w_, pos.y, pos.z), transforms);
			rect[2] = projectPoint(makeVector(pos.x, pos.y + h_, pos.z), transforms);
			rect[3] = projectPoint(makeVector(pos.x + w_, pos.y + h_, pos.z), transforms);
			rect[4] = projectPoint(makeVector(pos.x, pos.y, pos.z + d_), transforms);
			rect[5] = projectPoint(makeVector(pos.x + w_, pos.y, pos.z + d_), transforms);
			rect[6] = projectPoint(makeVector(pos.x, pos.y + h_, pos.z + d_), transforms);
			rect[7] = projectPoint(makeVector(pos.x + w_, pos.y + h_, pos.z + d_), transforms);
			// min starts at 1 and max at 0, so the extent always reaches at least up to 0 and down
			// to 1 whatever the projection gives.
			float min_x = 1.000000f;
			float min_y = 1.000000f;
			float max_x = 0.0F;
			float max_y = 0.0F;
			for (int i = 0; i < 8; i++) {
				Vector2 v = rect[i];
				min_x = MathUtil.min(min_x, v.x);
				min_y = MathUtil.min(min_y, v.y);
				max_x = MathUtil.max(max_x, v.x);
				max_y = MathUtil.max(max_y, v.y);
			}
			x0 = min_x;
			y0 = min_y;
			float width = max_x - min_x;
			w = 1.000000f / width;
			float height = max_y - min_y;
			h = 1.000000f / height;
			float k = MathUtil.max(w, h);
			// sqrt(pow(r, 2)) is just |r|, which equalises the two scales. For example, width 2
			// and height 1 give w 0.5 and h 1. Then y1 = 0.5, so both scales become 0.5, and dy =
			// 0.25 centers the shorter axis.
			x1 = k == w ? (float) MathUtil.sqrt(MathUtil.pow(width / height, 2.0)) : 1.000000f;
			y1 = MathUtil.max(w, h) == h ? (float) MathUtil.sqrt(MathUtil.pow(height / width, 2.0)) : 1.000000f;
			dx = (1.000000f - x1) * 0.500000f;
			dy = (1.000000f - y1) * 0.500000f;
		}
		GraphicsTypes.Bounds result = new GraphicsTypes.Bounds(dx - x0, dy - y0, w * x1, h * y1);
		return result;
	}

	public GraphicsTypes.Measure measure(GraphicsTypes.Canvas2 renderer, TextString s, GraphicsTypes.Dimensions tf) {
		// A null string measures as zero size without calling the renderer.
		return s != null ? renderer.measureText(s, tf) : new GraphicsTypes.Measure(0.000000f, 0.000000f);
	}

	/**
	 * Builds a quad from four corners and stores their centroid and the unit normal of the plane
	 * of the first three. The quad is then appended to values, so repeated calls accumulate
	 * patches.
	 */
	public Quad createPatch(Vector3 pos0, Vector3 pos1, Vector3 pos2, Vector3 a, DataMarker path) {
		Quad quadData = new Quad();
		quadData.setFillPaint(pos0);
		quadData.setStrokePaint(pos1);
		quadData.setShadowPaint(pos2);
		quadData.setTextPaint(a);
		Vector3 cen = makeVector(
				(pos0.x + pos1.x + pos2.x + a.x) / 4.0F,
				(pos0.y + pos1.y + pos2.y + a.y) / 4.0F,
				(pos0.z + pos1.z + pos2.z + a.z) / 4.0F);
		Vector3 normal = cross(subtract(pos1, pos0), subtract(pos2, pos0));
		// degenerate edges: take the normal from the remaining corners
		if (pos0.x == pos1.x && pos0.y == pos1.y && pos0.z == pos1.z) {
			normal = cross(subtract(a, pos0), subtract(pos2, pos0));
		}
		// This check runs after the one above, so when both apply, its normal wins.
		if (pos1.x == pos2.x && pos1.y == pos2.y && pos1.z == pos2.z
				|| pos2.x == a.x && pos2.y == a.y && pos2.z == a.z) {
			normal = cross(subtract(pos1, pos0), subtract(a, pos0));
		}
		normal = normalize(normal);
		quadData.setOutlinePaint(normal);
		quadData.setBgPaint(cen);
		quadData.setPathData(path);
		quadData.setEnabled(true);
		BinaryIo.insertItem(values, quadData, false);
		return quadData;
	}

	/**
	 * Needs at least six vectors. The point is scaled along its line from edges[5] onto the plane
	 * through edges[0] with normal edges[1]. It is then expressed relative to edges[2] along
	 * edges[3] and edges[4].
	 */
	public Vector2 projectPoint(Vector3 pos, Vector3[] edges) {
		Vector3 corner_dir = edges[0];
		Vector3 front = edges[1];
		Vector3 left = edges[2];
		Vector3 right = edges[3];
		Vector3 top = edges[4];
		Vector3 corner_pos = edges[5];
		// For example, edges[5] at the origin, edges[1] = (0,0,1) and edges[0] = (0,0,1) with pos
		// (2,4,2) give divisor 0.5, so the point lands at (1,2,1).
		float divisor = dot(front, subtract(corner_dir, corner_pos)) / dot(front, subtract(pos, corner_pos));
		Vector3 vec = subtract(makeVector(
				corner_pos.x + (pos.x - corner_pos.x) * divisor,
				corner_pos.y + (pos.y - corner_pos.y) * divisor,
				corner_pos.z + divisor * (pos.z - corner_pos.z)), left);
		return makeVec2(dot(vec, right), dot(vec, top));
	}

	/**
	 * Returns the axis minimum, maximum and step packed as x, y and z. The branch chosen depends
	 * on which of major unit, minimum and maximum the shape fixes.
	 */
	public Vector3 computeCoordinates(ChartItem item, Cell2 seriesLayout, float specMinV, float specMinCat, boolean expand, Shape elp) {
		float step = resolveMajorUnit(elp, 0.0F);
		float minSpec = resolveMinimum(elp, specMinV);
		float maxSpec = resolveMaximum(elp, specMinCat);
		boolean fixedUnit = hasMajorUnit(elp);
		boolean fixedMin = hasMinimum(elp);
		boolean fixedMax = hasMaximum(elp);
		float minval = accumulateExtent(seriesLayout, 0, minSpec);
		float maxval = accumulateExtent(seriesLayout, 1, maxSpec);
		hidden = fixedMin && fixedMax || fixedUnit;
		if (fixedUnit) {
			if (!fixedMin && fixedMax) {
				// Only max is fixed, so min is max minus enough whole steps to cover the range.
				// For example, max 100, min 13 and step 20 give ceil(87/20) = 5, so min is 0. A
				// max of exactly 1 gives min 0.
				minval = maxval != 1.0F ? maxval - (float) MathUtil.ceil((maxval - minval) / step) * step : 0.0F;
			} else if (!fixedMax && fixedMin) {
				// For example, min 0, max 87 and step 20 give max 100.
				maxval = minval + (float) MathUtil.ceil((maxval - minval) / step) * step;
			} else if (!fixedMin && !fixedMax) {
				// Rounds min down to a multiple of the step. For example, min 13 and step 5 give
				// 10.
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
			// expand selects the step from resolveBarWidth instead of the layout range.
			step = expand ? resolveBarWidth(item, minval, specMinCat, step) : layoutRange(item, minval, maxval, step).x;
			if (minval > 0.0F) {
				// A positive min is lowered by (10 - round(range / step)) steps. For example, min
				// 40, max 100 and step 10 give 4 steps, so min becomes 0. A range of more than ten
				// steps makes the factor negative and raises min.
				minval -= (float) (10.0 - MathUtil.round((maxval - minval) / step)) * step;
			}
		} else if (fixedMin && fixedMax) {
			// Both limits are fixed, so only the step is derived from them.
			step = (float) niceTickStep((double) minval, (double) maxval);
		}
		return makeVector(minval, maxval, step);
	}

	/**
	 * Starts the marker at color 255 and takes the line of the first series. A solid fill is
	 * resolved with 255 as its fallback. A noFill line gives -256. With neither, or no series, the
	 * marker keeps 255. seriesList itself must be non-null.
	 */
	public DataMarker computeStyle(ChartItem item, PlotSettings seriesList) {
		DataMarker quadData = new DataMarker();
		quadData.color = 255;
		if (BinaryIo.countOf((ObjectList) seriesList.seriesList) > 0) {
			ShapeFormatHolder serie = (ShapeFormatHolder) BinaryIo.itemAt((ObjectList) seriesList.seriesList, 0);
			if (serie != null) {
				TrendLineInfo spPr = serie.spPr;
				if (spPr != null) {
					Label ln = spPr != null ? spPr.line : null;
					if (ln != null) {
						Fallback solidFill = ln != null ? ln.solidFill : null;
						int color;
						if (solidFill != null) {
							color = resolveFallbackColor(item, solidFill, 255);
						} else {
							if ((ln != null ? ln.noFill : null) == null) {
								return quadData;
							}
							color = -256;
						}
						quadData.color = color;
					}
				}
			}
		}
		return quadData;
	}
}
