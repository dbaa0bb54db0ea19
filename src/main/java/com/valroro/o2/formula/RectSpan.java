/*
 * A ShapeAnchor2 placed under a parent group at an index, also carrying four public edge values:
 * left, top, right and bottom.
 */
package com.valroro.o2.formula;

public class RectSpan extends com.valroro.o2.formula.ShapeAnchor2
{
	public RectSpan(ShapeGroup3 parent_, int index, int left_ ,int top_, int right_, int bottom_)
	{
		super(parent_, index);
		left = left_;
		top = top_;
		right = right_;
		bottom = bottom_;
	}
	public int left, top, right, bottom;
}
