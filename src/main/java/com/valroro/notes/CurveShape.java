/*
 * Shows a line model as a view that cannot be selected, moved or rotated, and that reports no
 * owner visibility and no shape. Its outline is built from the line model's first path only. Snap
 * points are clamped onto the straight segment between the first and last touch points. Touches
 * reach the superclass only when a polyline hit, a child or handle hit, or an ongoing interaction
 * claims them.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.valroro.collect.ObjectVector;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.LineShape;
import com.valroro.o2.formula.Shape;

// mainly lineshape
public class CurveShape extends ArrowheadView {

	public CurveShape(Context context) {
		super(context);
		frameType = FrameType._ft_dotted;
		setWillNotDraw(false);
	}

	@Override
	public boolean canSelect() {
		return false;
	}	
	
	@Override
    Path buildPath(Canvas rs, ExtRectF bounds, ShapeStyleRenderer style) {
		// build the path from the line's end point
		ObjectVector points = new ObjectVector();
		// The model must be a LineShape here, or the cast fails.
		points.add(((LineShape)model).getFirstPath());

		Path path = buildShapePath(points, bounds, style, rs);
		return path;
    }		
	
	@Override
	protected boolean hasRotationHandle() {
		return false;
	}
	
	/**
	 * Projects the point onto the segment from the first to the last touch point, so touchPoints
	 * must hold at least one entry.
	 */
	public Point getSnapPoint(Point2F point) {
		// clamp point to the closest point on the line segment
	    Point closest = ActivationPolicyHandler.closestPointOnSegment(touchPoints.get(0).toPoint(), 
				touchPoints.get(touchPoints.size() - 1).toPoint(), point.toPoint());
		
		return Point2F.of(closest.x, closest.y).toPoint();
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public float getFillAlpha() {
		// The fill alpha is taken from the fill format's width value, cast to float.
		return (float)((Shape)getModel()).getFillFormat().getWidth();
	}

	@Override
	boolean isOwnerVisible() {
		return false;
	}
	
	@Override
	public boolean hasShape() {
		return false;
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		
		// consume on interact as well, as this shape does not have an internal selection
		consumed = hitTestPolyline(0, event) || hitChildOrHandle(event) || isInteracting();
	
		// Returning false without calling the superclass leaves the event unhandled by this view.
		return consumed ? super.onTouchEvent(event) : false;		
	}

}
