/*
 * Turns a GradientFill (spread style, origin, angle, colour stops) into Android shaders and paints
 * it into rectangles or paths. The three draw*Fill entry points set the angle to 360 minus the
 * fill angle, optionally stretch it with adjustAngle, and wrap it into 0..359. They then call
 * drawGradientInPath, which converts the stops and draws a linear, radial or clipped rectangular
 * gradient. createShader does the same conversion but returns the Shader instead of drawing.
 */
package com.valroro.iphone;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.notes.ShapeStyleRenderer;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.GradientStop;
import com.valroro.o2.formula.PresentationTypes.GradientStyle;
import com.valroro.o2.formula.PresentationTypes.TextPosition;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.xml.Angles;

public class GradientUtils {

	/**
	 * Stretches an angle to the rectangle's aspect ratio. The direction of angle + 90 is scaled by
	 * width and height, measured again with atan2, then shifted back by 90. Example: width 200,
	 * height 100 and angle 45 give deg = 135 degrees and atan2(70.7, -141.4) ≈ 153.4, so the
	 * result is ≈ 63.4.
	 */
	public static double adjustAngle(ExtRectF rect, int angle) {
		float width = rect.width();
		float height = rect.height();

		double res = angle;
		// For a square rect, or a multiple of 90, the scaling leaves the direction unchanged, so
		// the angle is returned as given.
		if (width == height || angle % 90 == 0)
			return res;

		// Map the angle onto the aspect ratio of the rectangle.
		double deg = (angle + 90) / 180.0 * Math.PI;

		double rad = Math.atan2(height * Math.sin(deg), width * Math.cos(deg));

		res = 180 * rad / Math.PI - 90;

		return res;
	}
	

	/**
	 * Picks the ends of a clamped LinearGradient. Multiples of 90 run between two corners. Any
	 * other angle starts at a corner and ends at the foot of the perpendicular dropped from the
	 * opposite corner, so the whole colour ramp spans the rect.
	 */
	private static Shader createLinearShader(int angle, ExtRectF rect, int[] colors, float[] positions) {
		// Corners in order: bottom-left, bottom-right, top-right, top-left
		Point2F[] ptsList = {
							Point2F.of(rect.left, rect.bottom),
							Point2F.of(rect.right, rect.bottom),
							Point2F.of(rect.right, rect.top),
							Point2F.of(rect.left, rect.top)};
		Point2F startPt, endPt;

		// Folds angles from -359 up into 0..359. The else branch indexes ptsList with angle / 90,
		// so it needs this range.
		angle = (angle + 360) % 360;
		if (angle == 0) {
			startPt = ptsList[0];
			endPt = ptsList[1];
		} else if (angle == 90) {
			startPt = ptsList[0];
			endPt = ptsList[3];
		} else if (angle == 180) {
			startPt = ptsList[1];
			endPt = ptsList[0];
		} else if (angle == 270) {
			startPt = ptsList[3];
			endPt = ptsList[0];
		} else {
			// The quadrant picks the corners. Angle 135 gives startIndex 1 (right, bottom) and
			// endIndex 315 / 90 = 3 (left, top).
			int startIndex = angle / 90;
			int endIndex = ((angle + 180) % 360)/90;

			startPt = ptsList[startIndex];
			Point2F endP = ptsList[endIndex];

			// Project the opposite corner onto the gradient direction through the start corner.
			Point2F perpendicularPt = Point2F.of(0, 0);
			double tan = Math.tan(Math.toRadians(angle));

			// Gradient line: y = m1 * x. Perpendicular through the opposite corner: y = m2 * x + b1
			double m1 = tan;
			double m2 = -1 / tan;
			float dx = (endP.x - startPt.x) ;
			float dy = (endP.y - startPt.y);
			// dy is negated so the maths works with y growing upward from the start corner. b1
			// makes the perpendicular pass through the opposite corner at (dx, -dy).
			double b1 = -1.0 * dy - dx * m2;

			// Intersects the two lines, then negates y to get back to screen coordinates. Example:
			// a 100x100 rect at 0 with angle 45 gives dx 100, dy -100, m1 1, m2 -1 and b1 200.
			// That yields (100, -100), so the end point is the top-right corner.
			perpendicularPt.x = (float) (b1/(m1-m2));
			perpendicularPt.y = (float) (m1 * perpendicularPt.x) * -1;

			endPt = Point2F.of(startPt.x + perpendicularPt.x, startPt.y + perpendicularPt.y);
		}

		Shader s = new LinearGradient(startPt.x, startPt.y, endPt.x, endPt.y, colors, positions, Shader.TileMode.CLAMP);

		return s;
	}

	/**
	 * Builds a Shader over rect without drawing it; a null fill returns null. Stops are shaded
	 * with 0 as the opacity argument. Rectangular style is handed whole to ShaderPair.
	 */
	public static Shader createShader(GradientFill gradFill, ExtRectF rect) {
		if (gradFill == null) {
			return null;
		}

		Shader s = null;
		GradientStyle style = gradFill.getSpreadMethod();
		TextPosition tPos = gradFill.getOrigin();
		ObjectList stops = gradFill.getStops();

		// The fill angle is flipped: 90 becomes 270 and 0 stays 0. The aspect stretch applies only
		// to linear fills with isReversed set.
		int angle = (360 - (int) gradFill.getAngle()) % 360;
		if (gradFill.isReversed() && gradFill.getSpreadMethod() == GradientStyle._gs_linear) {
            angle = (int)adjustAngle(rect, angle);
		}

		float xPerc, yPerc;

		// The origin becomes the centre, as fractions of width and height measured from left and
		// top. Upper-left yields (1, 1), the right-bottom corner, and unknown origins fall back to
		// the same.
		switch (tPos) {
		case _gdt_upper_left:
			xPerc = 1;
			yPerc = 1;
			break;
		case _gdt_upper_right:
			xPerc = 0;
			yPerc = 1;
			break;
		case _gdt_lower_left:
			xPerc = 1;
			yPerc = 0;
			break;
		case _gdt_lower_right:
			xPerc = 0;
			yPerc = 0;
			break;
		case _gdt_centered:
			xPerc = 0.5f;
			yPerc = 0.5f;
			break;
		default:
			xPerc = 1;
			yPerc = 1;
			break;
		}

		//
		// Collect the stop colours and positions
		//
		int stopLen = stops.size();
		int[] colors = new int[stopLen];
		float[] positions = new float[stopLen];
		for (int i = 0; i < stopLen; ++i) {
			GradientStop s2 = (GradientStop) stops.get(i);
			colors[i] = ShapeStyleRenderer.shadeColor(s2.getColor(), 0);
			positions[i] = (float)s2.getOffset();
		}

		switch (style) {
		default:
			s = createLinearShader(angle, rect, colors, positions);
			break;
		case _gs_radial:
		case _gs_path:
			// Get the size
			float width, height, cx, cy, maxRad;
			width = rect.width();
			height = rect.height();

			cx = xPerc * width;
			cy = yPerc * height;

			// The radius reaches the far corner: a 30x40 rect gives 50. When centred, the centre
			// is 25 from every corner, so the radius is halved to 25.
			maxRad = (float) Math.sqrt(width * width + height * height);

			if (tPos == TextPosition._gdt_centered) {
				maxRad = maxRad / 2;
			}

			s = new RadialGradient(cx + rect.left, cy + rect.top, maxRad, colors, positions, Shader.TileMode.CLAMP);
			break;
		case _gs_rectanguar:
			s = new ShaderPair(gradFill, rect);
			break;
		}

		return s;
	}

	public static TextPosition oppositeCorner(TextPosition pos) {
		switch (pos) {
		case _gdt_lower_left:
			pos = TextPosition._gdt_upper_right;
			break;
		case _gdt_lower_right:
			pos = TextPosition._gdt_upper_left;
			break;
		case _gdt_upper_left:
			pos = TextPosition._gdt_lower_right;
			break;
		case _gdt_upper_right:
			pos = TextPosition._gdt_lower_left;
			break;
		}
		
		return pos;
	}
	
	
    /**
     * Imitates a rectangular gradient with four triangles meeting at the centre (cx, cy). Each
     * triangle is filled by a linear gradient running from the centre out to one edge. A side is
     * skipped when the centre lies on it; for example, yPerc 0 puts the centre on the top edge, so
     * no top triangle is drawn.
     */
    private static void drawEdgeGradients(Canvas canvas, Paint p , ExtRectF rect,
            float xPerc, float yPerc, int[] colors, float[] positions) {
        // four gradients - top, bottom, left, right

        float cx = rect.left + rect.width() * xPerc;
        float cy = rect.top + rect.height() * yPerc;

        Path path = new Path();
        Shader s;

        if (yPerc > 0) {
			s = new LinearGradient(0, cy, 0, rect.top, colors,
                    positions, Shader.TileMode.CLAMP);
            p.setShader(s);

            // We add gradient limits to make sure there isn't an
            // unpainted edge left.
            path.moveTo(rect.left - 5, rect.top);
            path.lineTo(rect.right + 5, rect.top);
            path.lineTo(cx, cy + 5);
            path.close();

            canvas.drawPath(path, p);
        }

        if (yPerc < 1) {
            s = new LinearGradient(0, cy, 0, rect.bottom, colors,
                    positions, Shader.TileMode.CLAMP);
            p.setShader(s);

            path.reset();
            // The bottom triangle's apex is raised by 5 so it overlaps the top triangle.
            path.moveTo(cx, cy - 5);
            path.lineTo(rect.right + 5, rect.bottom);
            path.lineTo(rect.left - 5 , rect.bottom );
            path.close();

            canvas.drawPath(path, p);
        }

        if (xPerc > 0) {
            s = new LinearGradient(cx, 0, rect.left, 0, colors,
                    positions, Shader.TileMode.CLAMP);
            p.setShader(s);

            path.reset();
            path.moveTo(rect.left, rect.top);
            path.lineTo(cx, cy );
            path.lineTo(rect.left , rect.bottom);
            path.close();

            canvas.drawPath(path, p);
        }

        if (xPerc < 1) {
        	s = new LinearGradient(cx, 0, rect.right, 0, colors,
                    positions, Shader.TileMode.CLAMP);
            p.setShader(s);

            path.reset();
            path.moveTo(cx, cy);
            path.lineTo(rect.right, rect.top);
            path.lineTo(rect.right, rect.bottom);
            path.close();

            canvas.drawPath(path, p);
        }
    }

	/**
	 * Shape-fill entry point. It corrects the angle for the flip or rotation of the ShapeNode3
	 * that owns the fill, then draws into the caller's path.
	 */
	public static void drawShapeFill(Canvas canvas, Fill f, Path path,
			ExtRectF bounds, float opacity) {
		GradientFill gradFill = f.getGradient();

		GradientStyle style = gradFill.getSpreadMethod();
		TextPosition tPos = gradFill.getOrigin();
		ObjectList stops = gradFill.getStops();

		int angle = (360 - (int) gradFill.getAngle());
		if (gradFill.isReversed() && gradFill.getSpreadMethod() == GradientStyle._gs_linear) {
			angle = (int)adjustAngle(bounds, angle);
		}

        // Adjust for the flips or rotation of the owning shape
        RefCounted obj = f.target();
        if (obj instanceof ShapeNode3) {
        	ShapeNode3 sN = (ShapeNode3) obj;

            // With rotateWithShape set, a horizontal flip mirrors the angle (180 - a) and a
            // vertical flip negates it. Otherwise the shape's rotation in degrees is folded in as
            // angle - (360 - rotation).
            if (gradFill.isRotateWithShape()){
                if (sN.isFlipHorizontal())
                    angle = 180 - angle;
                if (sN.isFlipVertical())
                    angle = 0 - angle;
            }
            else {
                angle -= (360 - (int)Angles.radiansToDegrees((float)sN.getRotation())); 
            }
        }
		
		// These three steps wrap any int into 0..359. For -30: % 360 is -30, plus 360 is 330, and
		// % 360 keeps 330. For 400 the result is 40.
		angle %= 360;
		angle += 360;
		angle %= 360;
		
		drawGradientInPath(canvas, style, tPos, angle, stops, path, bounds, opacity);
	}

	/**
	 * Path entry point. _gs_path is drawn by the rectangular edge-gradient branch, and a
	 * rectangular origin is first swapped for its opposite corner. drawRectFill does neither.
	 */
	public static void drawPathFill(Canvas canvas,
			GradientFill gradFill, Path path, ExtRectF bounds, float opacity) {

		GradientStyle style = gradFill.getSpreadMethod();
		TextPosition tPos = gradFill.getOrigin();
		ObjectList stops = gradFill.getStops();

		GradientStyle renderStyle = style == GradientStyle._gs_path ? 
				GradientStyle._gs_rectanguar : style;
				
		//
		// Rectangular gradients start from the opposite corner
		//
		if(renderStyle == GradientStyle._gs_rectanguar) {
			tPos = oppositeCorner(tPos);
		}				

		
		int angle = (360 - (int) gradFill.getAngle());
		// Unlike the other entry points, linear gradients here are always aspect-adjusted,
		// whatever the scaled flag (isReversed) says.
		if (gradFill.getSpreadMethod() == GradientStyle._gs_linear) {
			angle = (int)adjustAngle(bounds, angle);
		}
		
		angle %= 360;
		angle += 360;
		angle %= 360;
		
		drawGradientInPath(canvas, renderStyle, tPos, angle, stops, path,
				bounds, opacity);
	}

	/**
	 * Rectangle entry point. It wraps bounds in a counter-clockwise rect path and keeps the style
	 * and origin as given.
	 */
	public static void drawRectFill(Canvas canvas,
			GradientFill gradFill, ExtRectF bounds, float opacity) {
		GradientStyle style = gradFill.getSpreadMethod();
		TextPosition tPos = gradFill.getOrigin();
		ObjectList stops = gradFill.getStops();

		int angle = (360 - (int) gradFill.getAngle());
		if (gradFill.isReversed() && style == GradientStyle._gs_linear) {
			angle = (int)adjustAngle(bounds, angle);
		}

		angle %= 360;
		angle += 360;
		angle %= 360;

		Path path = new Path();
		path.addRect(bounds, Path.Direction.CCW);

		drawGradientInPath(canvas, style, tPos, angle, stops, path, bounds,
				opacity);
	}

	/**
	 * Shared renderer: it creates a fresh Paint on each call and shades the stop colours with
	 * opacity. The default branch covers linear and any unlisted style; radial and path styles
	 * share one RadialGradient.
	 */
	public static void drawGradientInPath(Canvas canvas, GradientStyle style,
			TextPosition tPos, int angle, ObjectList stops,
			Path path, ExtRectF bounds, float opacity) {
		Paint p  = new Paint();

		float xPerc, yPerc;
		Shader s = null;

		switch (tPos) {
		case _gdt_upper_left:
			xPerc = 1;
			yPerc = 1;
			break;
		case _gdt_upper_right:
			xPerc = 0;
			yPerc = 1;
			break;
		case _gdt_lower_left:
			xPerc = 1;
			yPerc = 0;
			break;
		case _gdt_lower_right:
			xPerc = 0;
			yPerc = 0;
			break;
		case _gdt_centered:
			xPerc = 0.5f;
			yPerc = 0.5f;
			break;
		default:
			xPerc = 1;
			yPerc = 1;
			break;
		}

		//
		// Collect the stop colours and positions
		//
		int stopLen = stops.size();
		int[] colors = new int[stopLen];
		float[] positions = new float[stopLen];
		for (int i = 0; i < stopLen; ++i) {
			GradientStop s2 = (GradientStop) stops.get(i);
			colors[i] = ShapeStyleRenderer.shadeColor(s2.getColor(), opacity);
			positions[i] = (float)s2.getOffset();
		}
		
		switch (style) {
		default:
			s = createLinearShader(angle, bounds, colors, positions);
			p.setShader(s);
			canvas.drawPath(path, p);
			break;
		case _gs_radial:
		case _gs_path:
			// Get the size
			float width, height, cx, cy, maxRad;
			width = bounds.width();
			height = bounds.height();

			cx = xPerc * width;
			cy = yPerc * height;

			maxRad = (float) Math.sqrt(width * width + height * height);

			if (tPos == TextPosition._gdt_centered) {
				maxRad = maxRad / 2;
			}

			// cx and cy are relative to the bounds, so left and top are added to place the centre.
			s = new RadialGradient(cx + bounds.left, cy + bounds.top, maxRad, colors, positions, Shader.TileMode.CLAMP);
			p.setShader(s);
			canvas.drawPath(path, p);
			break;
		case _gs_rectanguar:
			//create gradient and clip
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipPath(path);
			
            // The last stop colour floods the clipped area before the triangles are drawn, which
            // fills any gaps. An empty stop list throws here, because index -1 is read.
            canvas.drawColor(colors[colors.length - 1]);
            drawEdgeGradients(canvas, p, bounds, xPerc, yPerc, colors, positions);

			canvas.restore();
			break;
		}
		
 
	}
}
