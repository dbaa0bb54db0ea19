/*
 * Draws arrowheads at the two ends of a line shape. drawForeground reads the handles from
 * getHandleC and getHandleS and takes the end points from the first and last segments of the
 * model's first path. It maps them from frame fractions into the local frame and mirrors them when
 * the shape is flipped. For each end whose arrow type is not none, drawArrowhead adds the shape to
 * one shared Path, rotated about the end point by rotatePoint, and picks the fill or stroke style.
 * The path is drawn and rewound before the other end reuses it.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.collect.ObjectVector;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.ArrowLineShape;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.Path2;
import com.valroro.o2.formula.PathSegment;
import com.valroro.o2.formula.PositionedShape;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.xml.FormatConstants;

public class ArrowheadView extends DottedFrameView
{
	public ArrowheadView(Context context) {
		super(context);
	}
	
	/**
	 * Rotates pt about origin by angle in radians, then mirrors the result through origin on each
	 * flipped axis. Example: angle pi/2, origin (0,0), pt (1,0) gives x = 1*0 + 0 = 0 and y = -1*1
	 * + 0 = -1, so (0,-1).
	 */
	static Point2F rotatePoint(float angle, Point2F origin, Point2F pt, boolean fh, boolean fv) {
		float x, y;
		x = origin.x + ((pt.x - origin.x) * (float)Math.cos(angle) + (pt.y - origin.y) * (float)Math.sin(angle));
		y = origin.y - (pt.x - origin.x) * (float)Math.sin(angle) + (pt.y - origin.y) * (float)Math.cos(angle);
		if (fh)
			x = origin.x - (x - origin.x);
		if (fv)
			y = origin.y - (y - origin.y);
		return Point2F.of(x, y);
	}
	
	/**
	 * Returns the point a segment contributes as a line end: the end point for line and move
	 * segments, control1 for quadratic and control2 for cubic segments. Any other segment type
	 * gives null, and drawForeground then draws no arrowheads.
	 */
	public static Point2F pointFromSegment(PathSegment seg) {
		float x;
		double y;
		switch (seg.type) {
		case _ppt_line_to:
		case _ppt_move_to:
			x = (float)seg.x;
			y = seg.y;
			break;
		case _ppt_quad_bez_to:
			x = (float)seg.control1X;
			y = seg.control1Y;
			break;
		case _ppt_cubic_bez_to:
			x = (float)seg.control2X;
			y = seg.control2Y;
			break;
		default:
			return null;
		}
		return Point2F.of(x, (float)y);
	}
	
	/**
	 * Every shape is laid out around pt as if the line ran along the y axis, then passed through
	 * rotatePoint about pt. Only the oval is not rotated. Types not handled here, such as none,
	 * add nothing and leave the paint style unchanged.
	 */
	public static void drawArrowhead(Path path, Paint paint, FormatConstants.ArrowheadType type, Point2F pt, float insetOffset,
			float arrowheadWidth, float rotation, boolean flipHorizontal, boolean flipVertical) {
		float x1, y1, x2, y2, x3, y3, x4, y4;
		Point2F pt1, pt2, pt3, pt4;
		
		switch (type) {
		// Filled triangle with its tip at pt and base corners at pt.x plus or minus half the
		// width, insetOffset lower. Example: pt (0,0), width 10, inset 8 gives (0,0), (5,8) and
		// (-5,8).
		case _as_triangle: {
			x1 = pt.x;
			y1 = pt.y;
			x2 = pt.x + arrowheadWidth / 2;
			y2 = pt.y + insetOffset;
			x3 = pt.x + arrowheadWidth / 2 - arrowheadWidth;
			y3 = pt.y + insetOffset;
			pt1 = rotatePoint(rotation, pt, Point2F.of(x1, y1), flipHorizontal, flipVertical);
			pt2 = rotatePoint(rotation, pt, Point2F.of(x2, y2), flipHorizontal, flipVertical);
			pt3 = rotatePoint(rotation, pt, Point2F.of(x3, y3), flipHorizontal, flipVertical);
			path.moveTo(pt1.x, pt1.y);
			path.lineTo(pt2.x, pt2.y);
			path.lineTo(pt3.x, pt3.y);
			path.close();
			paint.setStyle(Paint.Style.FILL);
		} break;
		
		// Same three points as the triangle, but traced as an open polyline through the tip and
		// stroked, so it draws as a bare V.
		case _as_arrow: {
			x1 = pt.x + arrowheadWidth / 2;
			y1 = pt.y + insetOffset;
			x2 = pt.x;
			y2 = pt.y;
			x3 = pt.x + arrowheadWidth / 2 - arrowheadWidth;
			y3 = pt.y + insetOffset;
			pt1 = rotatePoint(rotation, pt, Point2F.of(x1, y1), flipHorizontal, flipVertical);
			pt2 = rotatePoint(rotation, pt, Point2F.of(x2, y2), flipHorizontal, flipVertical);
			pt3 = rotatePoint(rotation, pt, Point2F.of(x3, y3), flipHorizontal, flipVertical);
			path.moveTo(pt1.x, pt1.y);
			path.lineTo(pt2.x, pt2.y);
			path.lineTo(pt3.x, pt3.y);
			paint.setStyle(Paint.Style.STROKE);
		} break;
		
		// Like the triangle, with a fourth point on the axis at half the inset depth, which cuts a
		// notch into the filled base.
		case _as_stealth: {
			x1 = pt.x;
			y1 = pt.y;
			x2 = pt.x + arrowheadWidth / 2;
			y2 = pt.y + insetOffset;
			x3 = pt.x;
			y3 = pt.y + insetOffset / 2;
			x4 = pt.x + arrowheadWidth / 2 - arrowheadWidth;
			y4 = pt.y + insetOffset;
			pt1 = rotatePoint(rotation, pt, Point2F.of(x1, y1), flipHorizontal, flipVertical);
			pt2 = rotatePoint(rotation, pt, Point2F.of(x2, y2), flipHorizontal, flipVertical);
			pt3 = rotatePoint(rotation, pt, Point2F.of(x3, y3), flipHorizontal, flipVertical);
			pt4 = rotatePoint(rotation, pt, Point2F.of(x4, y4), flipHorizontal, flipVertical);
			path.moveTo(pt1.x, pt1.y);
			path.lineTo(pt2.x, pt2.y);
			path.lineTo(pt3.x, pt3.y);
			path.lineTo(pt4.x, pt4.y);
			path.close();
			paint.setStyle(Paint.Style.FILL);
		} break;
		
		// Diamond centred on pt: the width spans x and the inset spans y, half on each side.
		case _as_diamond: {
			float halfWidth = arrowheadWidth / 2;
			float halfOffset = insetOffset / 2;
			x1 = pt.x - halfWidth;
			y1 = pt.y;
			x2 = pt.x;
			y2 = pt.y - halfOffset;
			x3 = pt.x + halfWidth;
			y3 = pt.y;
			x4 = pt.x;
			y4 = pt.y + halfOffset;
			pt1 = rotatePoint(rotation, pt, Point2F.of(x1, y1), flipHorizontal, flipVertical);
			pt2 = rotatePoint(rotation, pt, Point2F.of(x2, y2), flipHorizontal, flipVertical);
			pt3 = rotatePoint(rotation, pt, Point2F.of(x3, y3), flipHorizontal, flipVertical);
			pt4 = rotatePoint(rotation, pt, Point2F.of(x4, y4), flipHorizontal, flipVertical);
			path.moveTo(pt1.x, pt1.y);
			path.lineTo(pt2.x, pt2.y);
			path.lineTo(pt3.x, pt3.y);
			path.lineTo(pt4.x, pt4.y);
			path.close();
			paint.setStyle(Paint.Style.FILL);
		} break;
		
		// The oval rect is centred on pt. pt1 always equals pt, because rotating or mirroring pt
		// about itself leaves it unchanged.
		case _as_oval: {
			ExtRectF r = ExtRectF.fromLtwh(pt.x, pt.y, 0, 0);
			r = ExtRectF.inset(r, -arrowheadWidth / 2, -insetOffset / 2);
			pt1 = rotatePoint(rotation, pt, Point2F.of(pt.x, pt.y), flipHorizontal, flipVertical);
			path.moveTo(pt1.x, pt1.y);
			path.addOval(r, Path.Direction.CW);
			paint.setStyle(Paint.Style.FILL);
		} break;
		}
	}
	
    /**
     * The check compares by identity, so a distinct but equal Path2 in the list does not count,
     * and the first path is appended at most once however often this runs.
     */
    @Override
	Path buildPath(Canvas canvas, ExtRectF frame, ShapeStyleRenderer renderer) {
		ObjectVector path = (ObjectVector) ((Shape) model).getGraphic();
        // Adds the geometry path to the graphic list itself, once only.
        Path2 firstPath = ((PositionedShape) model).getFirstPath();
        boolean present = false;
        for (int i = 0; i < path.size(); i++)
            if (path.get(i) == firstPath)
                present = true;
        if (!present)
            path.add(firstPath);
		return buildShapePath(path, frame, renderer, canvas);
	}

	/**
	 * Stores the type as the model's C arrow type, which getStartArrowhead reads back. It does
	 * nothing when there is no model.
	 */
	public void getFrameInset(FormatConstants.ArrowheadType type) {
		PositionedShape model = (PositionedShape)this.model;
		if (model!=null)
			model.setArrowTypeC(type);
	}
	
	public FormatConstants.ArrowheadType getStartArrowhead() {
		PositionedShape model = (PositionedShape)this.model;
		if (model!=null)
			return model.getArrowTypeC();
		return FormatConstants.ArrowheadType._as_none;
		
	}
	
	/**
	 * Returns the model's S arrow type, which drawForeground draws at the end point, or none when
	 * there is no model.
	 */
	public FormatConstants.ArrowheadType hasGlow() {
		PositionedShape model = (PositionedShape)this.model;
		if (model!=null)
			return model.getArrowTypeS();
		else
			return FormatConstants.ArrowheadType._as_none;
	}
	
	public void setEndArrow(FormatConstants.ArrowheadType type) {
		PositionedShape model = (PositionedShape)this.model;
		if (model!=null)
			model.setArrowTypeS(type);
	}
	
	/**
	 * An arrowhead is drawn only for ends whose handle exists and has a type other than none. If
	 * neither end qualifies, nothing is drawn.
	 */
	@Override
	void drawForeground(ExtRectF frame, Canvas cx) {
		PositionedShape model = (PositionedShape)this.model;
		boolean sdone = isAdjustor(model.getHandleC());
		boolean edone = isAdjustor(model.getHandleS());
		if (sdone || edone) {
			ObjectVector segs = model.getFirstPath().segments;
			Point2F startPt = pointFromSegment((PathSegment)segs.get(0));
			Point2F endPt = pointFromSegment((PathSegment)segs.get(segs.size() - 1));
			if ((startPt != null) && (endPt != null)) {
				Paint paint = ActivationPolicyHandler.obtainFillPaint();
				LineFormat2 lineFormat = model.getFillFormat();
				paint.setStrokeWidth(toTextPixels(lineFormat.getTransparency()));
				paint.setAntiAlias(true);
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setStrokeMiter(30);
				paint.setColor(ActivationPolicyHandler.colorOf(lineFormat));
				ExtRectF box = getLocalFrame();
				// Segment points are fractions of the local frame. Example: box left 10, width 200
				// and startPt.x 0.25 give 10 + 50 = 60.
				FloatPointFactory start = FloatPointFactory.create(box.left + startPt.x * box.width(), box.top + startPt.y * box.height());
				FloatPointFactory end = FloatPointFactory.create(box.left + endPt.x * box.width(), box.top + endPt.y * box.height());
				boolean flipx = model.isFlipHorizontal();
				boolean flipy = model.isFlipVertical();
				
				// Both ends are mirrored about the box centre. Example: centerX 110 and start.x 60
				// give 160. The same flip flags are passed to drawArrowhead so the head shape is
				// mirrored too.
				if (flipx) {
					float cx2 = box.centerX();
					start.x = cx2 - (start.x - cx2);
					end.x = cx2 + (cx2 - end.x);
				}
				if (flipy) {
					float cy = box.centerY();
					start.y = cy - (start.y - cy);
					end.y = cy + (cy - end.y);
				}
				
				Path path = ActivationPolicyHandler.obtainPath();
				float size, offset, rotation;
				
				// The handle angle is in degrees and is negated before conversion for rotatePoint.
				// The path is rewound after drawing so the end arrowhead does not repeat this
				// contour.
				if (sdone) {
					size = (float)toTextPixels( (double) getAdjustorSize(model, true) );
					offset = (float)toTextPixels( (double) getAdjustorOffset(model, true) );
					rotation = -(float)Math.toRadians( model.getHandleC().getAngle() );
					drawArrowhead(path, paint, getStartArrowhead(), start, size, offset, rotation, flipx, flipy);
					cx.save();
					cx.drawPath(path, paint);
					cx.restore();
					path.rewind();
                }
				if (edone) {
					size = (float)toTextPixels( (double) getAdjustorSize(model, false) );
					offset = (float)toTextPixels( (double) getAdjustorOffset(model, false) );
					rotation = -(float)Math.toRadians( model.getHandleS().getAngle() );
					drawArrowhead(path, paint, hasGlow(), end, size, offset, rotation, flipx, flipy);
					cx.save();
					cx.drawPath(path, paint);
					cx.restore();
					path.rewind();
                }
			}
		}
	}

	/**
	 * A line end carries an arrowhead to draw only when its type is not none.
	 */
	boolean isAdjustor(ArrowLineShape arrow) {
		return arrow != null && arrow.getArrowType() != FormatConstants.ArrowheadType._as_none;
	}
}
