package com.valroro.notes;

import android.graphics.Path;
import android.graphics.RectF;

import com.valroro.o2.formula.GraphicsTypes.Path2;
import com.valroro.o2.formula.GraphicsTypes.Rect2;

class PathShape extends Path2 {
	
	public Path path;
	
	public PathShape() {
		super();
		path = new Path();
	}
	
	public Path getPath() {
		return this.path;
	}
	
	@Override
	public void bezierTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		//x1, y1 is the first control point
		//x2, y2 is the second control point
		//x3, y3 is the end point
		this.path.cubicTo(x1, y1, x2, y2, x3, y3);
	}

	@Override
	public void addRect(Rect2 qualifier, boolean clockwise) {
		Path.Direction dir = clockwise ? Path.Direction.CW : Path.Direction.CCW;
		// Rect2's right and bottom are a width and height, added to the origin here.
		this.path.addRect(qualifier.getLeft(), qualifier.getTop(), qualifier.getLeft() + qualifier.getRight(), qualifier.getTop() + qualifier.getBottom(), dir); 
	}
	
	@Override
	public void addRectOutline(Rect2 qualifier, boolean clockwise) {
		Path.Direction dir = clockwise ? Path.Direction.CW : Path.Direction.CCW;
		RectF rect = new RectF(qualifier.getLeft(),qualifier.getTop(),(qualifier.getLeft() + qualifier.getRight()),(qualifier.getTop() + qualifier.getBottom()));
		// Despite the name, this adds an ellipse inscribed in the rectangle.
		this.path.addOval(rect, dir); 
	}

	@Override
	public void close() {
		this.path.close();
	}

	@Override
	public void moveTo(float x, float y) {
		this.path.moveTo(x, y);
	}

	@Override
	public void lineTo(float x, float y) {
		this.path.lineTo(x, y);
	}

	@Override
	public void curveTo(float cp1x, float cp1y, float x, float y) {
		// The control and end points make a quadratic curve, unlike bezierTo's cubic.
		this.path.quadTo(cp1x, cp1y, x, y);
	}

	/*
	 *   x, y - center of the circle
	 *   radius - radius of the circle
	 *   start - start angle in radians
	 *   stop - sweep angle in radians, kept below a full turn
	 */
	@Override
	public void arcTo(float x, float y, float radius, float start, float stop) {
	
		start = start * (180.0f/(float)Math.PI);
		float sweepAngle = stop * (180.0f/(float)Math.PI);
		// Path.arcTo treats a sweep of 360 or more modulo a full circle, which would draw nothing,
		// so it is capped just below a full turn.
		sweepAngle = (sweepAngle >= 360)? 359.99f : sweepAngle;
	
		RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
		this.path.arcTo(rect, start, sweepAngle);
	}
	
	@Override
	public boolean isEmpty() {
		return this.path.isEmpty();
	}
}
