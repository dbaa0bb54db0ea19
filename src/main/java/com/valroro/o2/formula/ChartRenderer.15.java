/*
 * Clips a triangle to the band between two y levels and adds the resulting piece to the shape list
 * held in values. fillTriangle sorts the corners by height and interpolates where each edge
 * crosses each level. It then collects up to five corners of the clipped piece and orders them by
 * angle around their mean in the x/z plane. The ordered corners go to emitQuad as filled pieces
 * or, when spread is set, edge by edge through emitSegment. One ChartSeriesBlock carries the path
 * data for every emitted shape and is finished once at the end.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.MyTool;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.shape.ShapeList;

// Part of the chart renderer: it cuts a triangle down to the slice between two y levels and
// emits that slice, filled or as outline segments, into a shape list.
public class ChartRenderer extends RefCounted
{
  /**
   * Shape list that emitSegment inserts each new line shape into.
   */
  public MyTool values = null;

  public ChartBounds.Block bounds = null;

  public float minValue = 0.0F;

  /**
   * Builds one locked, disabled line shape from start to end and inserts it into values, or does
   * nothing when marker is null. Stroke and fill take start, shadow and text take end, the
   * background takes their midpoint and the outline takes a zero vector.
   */
  public void emitSegment(ColorValueMap start, ColorValueMap end, ChartSeriesBlock marker)
  {
    if (marker != null)
    {
      ShapeProperties5 line = new ShapeProperties5();
      line.setStrokePaint(start);
      line.setFillPaint(start);
      line.setShadowPaint(end);
      line.setTextPaint(end);
      // Component-wise midpoint, e.g. start (0,2,4) and end (2,4,8) give (1,3,6).
      ColorValueMap middle = makeVec3(((start.x + end.x) / 2), ((start.y + end.y) / 2), ((start.z + end.z) / 2));
      line.setOutlinePaint(makeVec3(0, 0, 0));
      line.setBgPaint(middle);

      line.setPathData(marker);
      line.setEnabled(false);
      line.setLocked(true);

      ShapeList.insertItem(values, line, false);
    }
  }

  /**
   * The kept slice runs from right up to left. A left level at or above the top corner puts both
   * left-side corners on that corner, and a right level below the bottom corner puts both
   * right-side corners on the bottom. shells becomes marker.xOffset, and zOffset and patch matter
   * only in spread mode.
   */
  public void fillTriangle(ColorValueMap p1, ColorValueMap p2, ColorValueMap p3, float left, float right,
      int shells, boolean spread, int zOffset, int patch)
  {
    ChartSeriesBlock marker = new ChartSeriesBlock();
    marker.xOffset = shells;
    marker.kind = 1;
    ColorValueMap a = makeVec3(0, 0, 0), b = makeVec3(0, 0, 0), c = makeVec3(0, 0, 0);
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
    ColorValueMap lower1 = makeVec3(0, 0, 0);
    ColorValueMap lower2 = makeVec3(0, 0, 0);
    ColorValueMap upper1 = makeVec3(0, 0, 0);
    ColorValueMap upper2 = makeVec3(0, 0, 0);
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
    // Writes a and c directly. They can be overwritten here because every crossing was already
    // computed from the sorted corners.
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
    // Fifth corner: the middle corner b is used only when it lies strictly inside the band. For
    // example, a.y=10, b.y=5, c.y=0, left=8 and right=2 keep b and give a pentagon. Otherwise
    // corner repeats c or lower2, and the duplicate checks below drop it.
    ColorValueMap corner = c.y >= b.y ? c : b;
    if (lower2.y <= b.y)
    {
      corner = lower2;
    }
    // Equal y here means both levels clamped to the same height, so the slice has no area. Only
    // the fully flat triangle below is still emitted.
    if (a.y != lower1.y)
    {
      ColorValueMap[] corners = {lower1, lower2, corner, a, c};
      ColorValueMap center = makeVec3((corners[0].x + corners[1].x + corners[2].x + corners[3].x + corners[4].x) / 5.0F,
          (corners[0].y + corners[1].y + corners[2].y + corners[3].y + corners[4].y) / 5.0F,
          (corners[0].z + corners[1].z + corners[2].z + corners[3].z + corners[4].z) / 5.0F);
      // angle of each corner around the center in the x/z plane
      float[] angles = new float[5];
      clearArray(angles, 5);
      for (int i = 0; i < 5; i++)
      {
        float radius = (float) MathUtil.sqrt(MathUtil.pow(corners[i].x - center.x, 2.0)
            + MathUtil.pow(corners[i].z - center.z, 2.0));
        // acos gives 0 to pi, and corners with z below the center are mirrored to 2pi minus that,
        // so each angle lies in [0, 2pi).
        angles[i] = (float) (corners[i].z >= center.z ? MathUtil.acos((corners[i].x - center.x) / radius)
            : 6.28318530717958 - MathUtil.acos((corners[i].x - center.x) / radius));
      }
      // order the corners by falling angle
      int[] order = {0, 0, 0, 0, 0};
      int index = 0;
      for (int i = 0; i < 5; i++)
      {
        // -99 is below every angle, so each pass finds a corner. Marking the chosen one -100 keeps
        // it from being picked again, and ties go to the later index.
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
      ColorValueMap[] outline = {makeVec3(0, 0, 0), makeVec3(0, 0, 0), makeVec3(0, 0, 0), makeVec3(0, 0, 0),
          makeVec3(0, 0, 0)};
      // count ends as the number of runs of equal neighbours, so outline holds the distinct
      // corners in angle order.
      int count = 1;
      for (int i = 1; i < 5; i++)
      {
        int prev = i - 1;
        if (corners[order[i]].x != corners[order[prev]].x || corners[order[i]].y != corners[order[prev]].y
            || corners[order[i]].z != corners[order[prev]].z)
        {
          outline[count - 1] = corners[order[prev]];
          outline[count] = corners[order[i]];
          count++;
        }
      }
      if (count > 4)
      {
        count = 4;
      }
      if (!spread)
      {
        // With count 3 the fourth corner repeats outline[0], closing a triangle, and with count 4
        // it is outline[3].
        emitQuad(outline[0], outline[1], outline[2], outline[count >= 3 ? count * 3 - 9 : 3], marker);
        // With five distinct corners, the quad above covers order[0] to order[3]. This triangle
        // covers the rest, order[3], order[4] and order[0], and is skipped when order[3] equals
        // either neighbour.
        if ((corners[order[3]].x != corners[order[4]].x || corners[order[3]].y != corners[order[4]].y
            || corners[order[3]].z != corners[order[4]].z)
            && (corners[order[3]].x != corners[order[0]].x || corners[order[3]].y != corners[order[0]].y
            || corners[order[3]].z != corners[order[0]].z))
        {
          emitQuad(corners[order[3]], corners[order[4]], corners[order[0]], corners[order[0]], marker);
        }
      }
      else
      {
        // edges running along the grid diagonals are left out
        float slope = (float) (patch - 1) / (zOffset - 1);
        for (int i = 1; i < 5; i++)
        {
          int prev = i - 1;
          // Equal neighbouring corners give 0/0 = NaN, which fails both range tests, so such an
          // edge is still emitted.
          float edgeSlope = (corners[order[i]].z - corners[order[prev]].z)
              / (corners[order[i]].x - corners[order[prev]].x);
          float negSlope = -slope;
          if (!(edgeSlope >= negSlope - 0.001F && edgeSlope <= negSlope + 0.001F)
              && !(edgeSlope <= slope + 0.001F && edgeSlope >= slope - 0.001F))
          {
            emitSegment(corners[order[i]], corners[order[prev]], marker);
          }
        }
        // Closing edge from the last ordered corner back to the first, tested the same way.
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
      ColorValueMap[] corners = {p1, p2, p3};
      // All three corners share one y, so the levels are ignored and the triangle is used as it
      // is.
      ColorValueMap center = makeVec3((corners[0].x + corners[1].x + corners[2].x) / 3.0F,
          (corners[0].y + corners[1].y + corners[2].y) / 3.0F, (corners[0].z + corners[1].z + corners[2].z) / 3.0F);
      float[] angles = new float[3];
      clearArray(angles, 3);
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
        // 99 and 100 lie above every angle below 2pi, so this picks corners by rising angle.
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
        // The first corner is passed again as the fourth, so emitQuad receives a triangle.
        emitQuad(corners[order[0]], corners[order[1]], corners[order[2]], corners[order[0]], marker);
      }
      else
      {
        emitSegment(corners[order[0]], corners[order[1]], marker);
        emitSegment(corners[order[1]], corners[order[2]], marker);
        emitSegment(corners[order[2]], corners[order[0]], marker);
      }
    }
    // Runs on every path, including when no shape was emitted.
    marker.finish();
  }
}
