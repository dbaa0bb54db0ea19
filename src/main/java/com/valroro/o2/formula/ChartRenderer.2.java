/*
 * Paints chart axis labels onto a canvas and keeps the layout state the drawing reads: scales,
 * ranges, orientation flags and optional multi-line category captions. paint takes one of two
 * paths. For radar charts it places category labels around an ellipse and value labels up the
 * vertical radius, then returns. For other charts it turns normalized axis positions into screen
 * points through makeVec3 and toScreenPoint, drawing category labels first and value labels
 * second. Every label string is released after drawing, and each label's drawing is bracketed by
 * canvas flush and reset. The smaller methods filter deleted labels, order points by distance,
 * look up cached numeric values and release the caption rows.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.BinaryIo;

public class ChartRenderer extends RefCounted {
    /**
     * ShapeProperties5 entries that sortedIndices reads through getBgPaint.
     */
    public ObjectVector values = null;
    public GraphicsTypes.Bounds bounds = null;
    public float angle = 0.0f;
    public float angleOffset = 0.0f;
    public float gap = 0.0f;
    public float maxValue = 0.0f;
    public float padding2 = 0.0f;
    public float step = 0.0f;
    public float axisScale = 0.0f;
    public float minValue = 0.0f;
    public float endValue = 0.0f;
    public float heightScale = 0.0f;
    public boolean flipped = false;
    public boolean hasFrontTire = false;
    public boolean autoScale = false;
    public boolean rightSpinning = false;
    public boolean normalized = false;
    public boolean reversed = false;
    public boolean reverseOrder = false;
    public boolean mirrored = false;
    public Shape series = null;
    public Series style = null;
    /**
     * Per-row lists of TextString lines, drawn as stacked category captions when angle is zero;
     * only the first labelCount rows are used and released.
     */
    public ObjectVector[] labelValues = null;
    public int labelCount = 0;
    public float startAngle = 0.0f;
    public float tilt = 0.0f;

    // Draws the axis labels, either around a radar chart or along the category and value axes.
    public void paint(GraphicsTypes.Canvas2 canvas, GraphicsTypes.Bounds bounds, ChartItem item, ChartContainer container, float scale) {
        boolean isSurfaceChart = container instanceof SurfaceChartBase;
        boolean isRadarChart = container instanceof RadarChart;
        boolean isLineChart = (container instanceof LineChartData || container instanceof ChartTypeBase2);
        // True only for a plain, non-reversed category axis that is neither radar nor line, which
        // keeps countA at axisCount.
        boolean shouldMirror = !reversed && !isRadarChart && !isLineChart;
        // The container's first node supplies the mapping from loop position to value index
        // (getIntAt) for category labels.
        Node2 customData = (Node2) BinaryIo.itemAt((ObjectList) container.nodes, 0);
        double maxVal = (double)maxValue;
        double stepVal = (double)step;
        float axisCount = axisScale;
        double minVal = (double)minValue;
        double endVal = (double)endValue;
        float heightFloor = (float)MathUtil.floor(heightScale);
        // getRight and getBottom act as width and height here (screen x is left plus a fraction
        // times getRight), so these are pixel paddings as fractions of the plot; at scale 1 and
        // width 500, padding1x is 3/500 = 0.006.
        float padding1x = (3.0f * scale) / bounds.getRight();
        float padding5 = 5.0f * scale;
        float padding2x = padding5 / bounds.getBottom();
        float padding2xNorm = padding5 / bounds.getRight();
        float padding2y = padding5 / bounds.getBottom();
        int intScale = (int)getScaleFactor();
        // Plain category axes get one label per axisCount; radar, line and reversed axes get one
        // extra so both ends of the range are labelled.
        float countA = shouldMirror ? axisCount : axisCount + 1.0f;
        // heightScale 4.7 floors to 4, giving five value labels for steps 0 to 4 unless the axis
        // is reversed.
        float countB = reversed ? heightFloor : heightFloor + 1.0f;

        CrossBetweenValue crossBetween = null;
        boolean betweenFlag = false;
        if (style != null) {
            crossBetween = style.crossBetween;
        }
        // When crossBetween.between is set, category labels are centred in their slots instead of
        // sitting on tick positions.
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
            // The longer side is shrunk so the label ring stays circular: width 400 and height 200
            // give scaleX 0.25 and scaleY 0.5 after halving, a 100 pixel radius both ways.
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
                    GraphicsTypes.Measure measure = measure(canvas, label, seriesFont);
                    float fontW = measure.getWidth();
                    float fontH = measure.getHeight();
                    float offX = fontW * 0.5f;
                    float offY = fontH * 0.5f;
                    // Shifts the anchor so the label sits outside the ring; at the top (cos 0, sin
                    // -1) offX stays half the width and offY becomes the full height, so the text
                    // is centred horizontally and lies wholly above the point.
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
                // Value labels climb the vertical radius from the centre; with the fixed angle of
                // minus a half turn, x2 stays at 0.5 and y2 falls by scaleY/heightFloor per step.
                for (g = 0.0f; g < countB; g += 1.0f) {
                    double ang2 = -1.5707964F;
                    float x2 = 0.5f + scaleX * g / heightFloor * (float)MathUtil.cos(ang2);
                    float y2 = 0.5f + scaleY * g / heightFloor * (float)MathUtil.sin(ang2);
                    TextString label2 = resolveLineFont(item, container, reversed, minVal, endVal, (int)g);
                    GraphicsTypes.Measure measure2 = measure(canvas, label2, labelFont);
                    float absY2 = boundsTop + y2 * boundsBottom - measure2.getHeight() * 0.5f;
                    // Right-aligns each value label 15 scaled pixels left of the radius.
                    float absX2 = boundsLeft + x2 * boundsRight - 15.0f * scale - measure2.getWidth();
                    canvas.drawImage(label2, new GraphicsTypes.Point2(absX2, absY2), labelFont);
                    if (label2 != null) {
                        label2.release();
                    }
                }
                canvas.reset();
            }
            // The radar path ends here, so none of the Cartesian axis code below runs for radar
            // charts.
            return;
        }

        if (autoScale) {
            // Line shapes widen the gap by 1.75; gapScaled is the width that captions are centred
            // in and that positions rotated labels.
            float fontMultiplier = (float)(series instanceof LineShape ? 1.75 : 1.0);
            float gapScaled = fontMultiplier * gap;
            int row = 0;
            for (int j = 0; j < (int)countA; j += intScale) {
                // With reverseOrder and countA 5, j = 0 draws index 4, so labels run from the far
                // end.
                int idx = reverseOrder ? ((int)countA - 1 - j) : j;
                canvas.flush();

                TextString labelString;
                // Percent labels: with countA 5 and idx 2 this gives round(2 * 100 / 4) = 50 and
                // "50%"; a count of one or less divides by 1 to avoid zero. If the builder factory
                // returns null, a fresh EditableString is used instead.
                if (normalized && reversed) {
                    EditableString sb = BinaryIo.newTextBuilder();
                    labelString = sb;
                    BinaryIo.appendDouble(sb, MathUtil.round(idx * 100.0f / (countA > 1.0f ? countA - 1.0f : 1.0f)));
                    if (labelString == null) {
                        sb = new EditableString();
                        labelString = sb;
                    }
                    BinaryIo.appendIfPresent(sb, new TextString("%"));
                } else {
                    labelString = resolveLineFont(item, container, !reversed, maxVal, stepVal, idx);
                }

                canvas.setStroke(seriesFontSize);
                GraphicsTypes.Measure m = measure(canvas, labelString, seriesFont);

                float fw = m.getWidth();
                float fh = m.getHeight();
                // The value index comes from the loop position j, not from idx, so reverseOrder
                // changes the label text but not where it is placed.
                int valueIndex = getIntAt(customData, j);
                float fwNorm = (fw * 1.5f) / bounds.getRight();
                float fhNorm = (1.5f * fh) / bounds.getBottom();
                // startAngle 0 gives factor -1 and startAdjust 0, so xPos reduces to -tilt/2;
                // other angles shift the label by up to half its scaled width.
                float factor = MathUtil.cos(startAngle) >= 0.0 ? -1f : 1f;
                float startAdjust = (float)(MathUtil.sin(startAngle) * 0.5 * fwNorm * (1.0 - factor * MathUtil.sin(startAngle)));
                float denom = countA - 1.0f;
                // With countA 5 and valueIndex 2: on tick 2/4 = 0.5, between-mode 2.5/5 = 0.5,
                // reversed 1.5/4 = 0.375; the reversed case is checked last, so it overrides
                // between-mode.
                float yPercent = valueIndex / denom;

                if (betweenFlag) {
                    yPercent = (float)((double)valueIndex + 0.5) / countA;
                }
                if (reversed) {
                    yPercent = (float)((double)valueIndex - 0.5) / denom;
                }

                float yPos;
                // Puts labels just outside the axis on one side, below 0 by their height plus
                // padding, or beyond 1 by the padding alone.
                if (hasFrontTire) {
                    yPos = 0.0f - fhNorm - padding2y - padding2x;
                } else {
                    yPos = padding2y + 1.0f + padding2x;
                }

                float xPos = tilt * 0.5f * factor - startAdjust;
                PointF2 startPoint = toScreenPoint(makeVec3(yPercent, yPos, xPos));
                float startX = startPoint.x;
                float startY = startPoint.y;

                // Rotated labels: the origin moves to the label point, angle is passed to
                // setLineWidth, and the origin moves back before drawing, so the text is anchored
                // one label width back along the angle from the gap midpoint.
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
                        GraphicsTypes.Measure lm = measure(canvas, line, seriesFont);
                        float lineW = lm.getWidth();
                        float centeredX = (gapScaled - lineW) * 0.5f + startX;
                        canvas.drawImage(line, new GraphicsTypes.Point2(centeredX, l * fh + startY), seriesFont);
                    }
                }

                canvas.reset();
                if (labelString != null) {
                    labelString.release();
                }
                // row counts iterations, not j, so with a stride above one the caption rows still
                // run 0, 1, 2 in order.
                row++;
            }
        }

        GraphicsTypes.Dimensions seriesFont2 = buildTextBlock(style, canvas, item, container, scale, false);
        if (rightSpinning) {
            for (int k = 0; k < countB; k++) {
                canvas.flush();
                // Without mirrored, countB 5 and k = 0 give idx2 4, so the top value is labelled
                // first.
                int idx2 = mirrored ? k : (int)countB - 1 - k;

                TextString label2;
                // Percent formatting applies here when the axis is not reversed, the opposite of
                // the category-label condition.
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
                GraphicsTypes.Measure m2 = measure(canvas, label2, seriesFont2);
                float fw2 = m2.getWidth();
                float fh2 = m2.getHeight();
                // Converts pixel sizes to plot fractions to match the normalized coordinates given
                // to makeVec3.
                fw2 = fw2 / bounds.getRight();
                fh2 = fh2 / bounds.getBottom();

                float denom2 = countB - 1.0f;
                // With countB 5 and k 1 this is 1/4 = 0.25 on ticks, or 1.5/5 = 0.3 centred in
                // slots when reversed; the half-height shift on the next line centres the text on
                // that point.
                float yPos2 = !reversed ? (float)k / denom2 : (float)((double)k + 0.5) / countB;
                float startAdjust2 = fh2 * -0.5f;
                // Flipped labels start to the right of the axis past 1 plus padding; otherwise
                // they end to the left, with their own width subtracted.
                float labelWidthAdj = flipped ? (padding2xNorm + 1.0f + padding1x) : (-fw2 - padding2xNorm - padding1x);
                PointF2 pt = toScreenPoint(makeVec3(labelWidthAdj, startAdjust2 + yPos2, tilt * -0.5f));
                float drawX = pt.x;
                float drawY = pt.y;

                // Surface charts draw value labels only when the item is visible; other charts
                // always draw them.
                if (!isSurfaceChart || item.visible) {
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
     * Bar and line shapes are disabled only by a set delete flag. Series are disabled by delete,
     * or when both the minor tick mark and the tick label position report none. Any other shape,
     * null included, returns false.
     */
    public boolean isLabelEnabled(ChartItem item, ChartContainer container, Shape shape) {
        if (shape instanceof BarShape) {
            BarShape bar = (BarShape)shape;
            if (bar.delete != null && bar.delete.value) return false;
        } else if (shape instanceof LineShape) {
            LineShape line = (LineShape)shape;
            if (line.deleted != null && line.deleted.value) return false;
        } else if (shape instanceof Series) {
            Series s = (Series)shape;
            boolean enabled = true;
            if (s.delete != null && s.delete.value) {
                enabled = false;
            }
            BoxWhiskerProperties whisker = null;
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
        // Insertion sort into descending distance: each new distance moves left past every
        // strictly smaller one, so ties keep their original order; distances 2, 5, 3 give indices
        // 1, 2, 0.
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
     * Follows values, numberReference, palette and items with null checks, and parses the
     * sourceRef text of the first entry whose index matches. 2147483647.0 is the fallback when no
     * entry matches or the matching entry has no text; the search stops at the first match either
     * way.
     */
    public double valueAt(Node2 customData, int index) {
        TextString label = null;
        NodeStyle values = null;
        Theme tagBase = null;
        Palette entry = null;
        ObjectVector mapEntries = null;
        if (customData != null) {
            values = customData.values;
        }
        if (values != null) {
            tagBase = values.numberReference;
        }
        if (tagBase != null) {
            entry = tagBase.palette;
        }
        if (entry != null) {
            mapEntries = entry.items;
        }
        double result = 2147483647.0;
        int size = BinaryIo.countOf((ObjectList)mapEntries);
        for (int i = 0; i < size; i++) {
            Slot mapEntry = (Slot)BinaryIo.itemAt2(mapEntries, i);
            if (mapEntry.index == index) {
                Metric ref = null;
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
     * Releases only the first labelCount rows, so labelCount must not exceed the array length;
     * afterwards paint draws no captions until new rows are set.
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
}
