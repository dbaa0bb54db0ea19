/*
 * Static geometry helpers that move, size and rotate shapes against their parents. Positions pass
 * through chains of Group parents. computeChainOrigin and computeChainExtent map a child into its
 * group's scaled space, and computeChainScale multiplies in the scales above that group up to the
 * first inherited one. computeChildExtent combines these with rotateOffset and resolveChainHead.
 * The update methods turn new corner coordinates into deltas against the bounding box and apply
 * them to the node or its parent. Out-parameters are DoubleHolders, written only when not null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;

class ShapeLayout extends RefCounted {

	/**
	 * When the angle lies in a vertical quarter, swaps width and height and shifts the origin so
	 * the center stays put. For example, w 100 and h 40 at π/2 give x += 30, y -= 30, then w 40
	 * and h 100.
	 */
	public static void adjustRotatedBounds(double rotation, DoubleHolder px, DoubleHolder py, DoubleHolder w, DoubleHolder h) {
		if (isVerticalAngle(new DoubleHolder(rotation))) {
			double halfH = h.getValue() / 2.0f;
			double halfW = w.getValue() / 2.0f;
			if (px != null)
				px.setValue(px.getValue() + (halfW - halfH));
			if (py != null)
				py.setValue(py.getValue() + (halfH - halfW));
			var temp = w.getValue();
			if (w != null)
				w.setValue(h.getValue());
			if (h != null)
				h.setValue(temp);
		}
	}

	/**
	 * Finds the offset that centers a w by h child in its parent, -(w - parent size) / 2. For
	 * example, w 120 in a 100-wide anchor gives -10. Anchors are always centered, floating and
	 * inline shapes only when rotated, and a ModelNode yields its bounds origin. Any other parent
	 * gives 0,0.
	 */
	public static void computeChildOffset(RefCounted parent, double w, double h, DoubleHolder px, DoubleHolder py) {
		var x = 0.0;
		var y = 0.0;
		if (parent instanceof DrawingAnchor4) {
			var o = (DrawingAnchor4) parent;
			x = -(w - o.getWidth()) / 2.0f;
			y = -(h - o.getHeight()) / 2.0f;
		} else if (parent instanceof FloatingShape) {
			var fs = (FloatingShape) parent;
			if (0.0f != fs.getShape().getRotation()) {
				x = -(w - fs.getWidth()) / 2.0f;
				y = -(h - fs.getHeight()) / 2.0f;
			}
		} else if (parent instanceof ShapeObject) {
			var inline = (ShapeObject) parent;
			if (0.0f != inline.getShape().getRotation()) {
				x = -(w - inline.getLeft()) / 2.0f;
				y = -(h - inline.getTop()) / 2.0f;
			}
		} else if (parent instanceof ModelNode) {
			var picture = (ModelNode) parent;
			var origin = picture.getBounds();
			x = origin.getX();
			y = origin.getY();
		}
		if (px != null)
			px.setValue(x);
		if (py != null)
			py.setValue(y);
	}

	/**
	 * Inside a Group, the extent is the node's offsets times the group's scales, with the scales
	 * crossed when the node is vertical. For example, sx 2, sy 3 and offsets 10 by 20 give 20 by
	 * 60, or 30 by 40 when vertical. Outside a group the input values are written back.
	 */
	public static void computeChainExtent(ShapeNode3 n, DoubleHolder w, DoubleHolder h) {
		var w2 = w.getValue();
		var h2 = h.getValue();
		var parent = n.getParent();
		if (parent != null && parent instanceof Group) {
			var system = (Group) parent;
			double sx = system.getScaleX();
			double sy = system.getScaleY();
			double cx = n.getOffsetX();
			double cy = n.getOffsetY();
			if (isRotatedVertical(n)) {
				w2 = sy * cx;
				h2 = sx * cy;
			} else {
				w2 = sx * cx;
				h2 = sy * cy;
			}
		}
		if (w != null)
			w.setValue(w2);
		if (h != null)
			h.setValue(h2);
	}

	/**
	 * Maps the node's center into the group's space as groupX + (centerX - originX) * scaleX. It
	 * then subtracts the scaled half size and the group position. For example, x 10, half width 5,
	 * origin 0, group x 100 and scale 2 give mx 130 and a result of 20.
	 */
	public static void computeChainOrigin(ShapeNode3 n, DoubleHolder px, DoubleHolder py) {
		var p = n.getBounds();
		var x = p.getX();
		var y = p.getY();
		var parent = n.getParent();
		if (parent != null && parent instanceof Group) {
			var system = (Group) parent;
			p = system.getBounds();
			var sx = p.getX();
			var sy = p.getY();
			var o = system.getOrigin();
			var cx = o.getX();
			var cy = o.getY();
			double sw = system.getScaleX();
			double sh = system.getScaleY();
			var w = n.getOffsetX() / 2.0f;
			var h = n.getOffsetY() / 2.0f;
			var ix = x + w;
			var iy = y + h;
			var mx = sx + (ix - cx) * sw;
			var my = sy + (iy - cy) * sh;
			// A vertical node's half sizes are scaled by the crossed scale factors.
			if (isRotatedVertical(n)) {
				x = mx - w * sh - sx;
				y = my - h * sw - sy;
			} else {
				x = mx - w * sw - sx;
				y = my - h * sh - sy;
			}
		}
		if (px != null)
			px.setValue(x);
		if (py != null)
			py.setValue(y);
	}

	/**
	 * Multiplies the input values by the scales of the groups above the direct parent, stopping at
	 * the first inherited group. The direct parent's own scale is left out. For example, outer
	 * scales 2 and 3 turn 5 into 30. px and py are read here, so they must be set when the parent
	 * is a Group. Outside a group both become 0.
	 */
	public static void computeChainScale(ShapeNode3 n, DoubleHolder px, DoubleHolder py) {
		var x = 0.0;
		var y = 0.0;
		var parent = n.getParent();
		if (parent != null && parent instanceof Group) {
			var system2 = (Group) parent;
			parent = system2.getParent();
			x = 1.0;
			y = 1.0;
			while (parent != null && parent instanceof Group) {
				var system = (Group) parent;
				if (system.isInherited())
					break;
				x *= system.getScaleX();
				y *= system.getScaleY();
				parent = system.getParent();
			}
			x *= px.getValue();
			y *= py.getValue();
		}
		if (px != null)
			px.setValue(x);
		if (py != null)
			py.setValue(y);
	}

	/**
	 * Gives the node's top-left inside its non-inherited group chain. cx and cy start as the
	 * node's cached size and pg as its parent. In the group case they are replaced through
	 * resolveChainHead. Under a DrawingAnchor4 the result is 0,0, and with no non-inherited group
	 * parent it is the node's bounds origin.
	 */
	public static void computeChildExtent(ShapeNode3 n, DoubleHolder px, DoubleHolder py, DoubleHolder cx, DoubleHolder cy,
																 ObjectHolder pg) {
		var x = 0.0;
		var y = 0.0;
		var w = 0.0;
		var h = 0.0;
		var sx = 0.0;
		var sy = 0.0;
		if (cx != null)
			cx.setValue(n.getCachedX());
		if (cy != null)
			cy.setValue(n.getCachedY());
		var parent = n.getParent();
		if (pg != null)
			pg.setValue(parent);
		// offsets inside a drawing anchor stay zero
		if (!(parent instanceof DrawingAnchor4)) {
			var m = n.getBounds();
			x = m.getX();
			y = m.getY();
			if (parent != null && parent instanceof Group) {
				var system = (Group) parent;
				var jx = new DoubleHolder(0.0f);
				var jy = new DoubleHolder(0.0f);
				if (!system.isInherited()) {
					computeChainOrigin(n, jx, jy);
					computeChainScale(n, jx, jy);
					// The node and group half sizes turn the chain origin into a center-to-center
					// offset that rotateOffset can turn about the group center.
					w = n.getCachedX() / 2.0f;
					h = n.getCachedY() / 2.0f;
					sx = system.getCachedX() / 2.0f;
					sy = system.getCachedY() / 2.0f;
					var offsetX = jx.getValue() + w - sx;
					var offsetY = jy.getValue() + h - sy;
					// The group's bounding-box position is added to its center only when the group
					// does not sit directly in an anchor.
					if (!(system.getParent() instanceof DrawingAnchor4)) {
						var offset = system.getBoundingBox();
						sx += offset.getX();
						sy += offset.getY();
						offset.release();
					}
					var anchor = new DoubleHolder(offsetX);
					var oy = new DoubleHolder(offsetY);
					rotateOffset(n, system, anchor, oy);
					x = anchor.getValue();
					y = oy.getValue();
					resolveChainHead(cx, cy, pg);
				}
			}
		}
		// Group center plus the offset minus the node's half size gives the top-left corner. w and
		// h are 0 outside that branch.
		if (px != null)
			px.setValue(sx + x - w);
		if (py != null)
			py.setValue(sy + y - h);
	}

	/**
	 * Rotates the vector (x, y) by the group's absolute rotation. When that rotation is zero, only
	 * flips are applied by negating components.
	 */
	public static void rotateOffset(ShapeNode3 n, Group system, DoubleHolder rx, DoubleHolder ry) {
		var x = rx.getValue();
		var y = ry.getValue();
		var rotation = system.getAbsoluteRotation();
		if (0.0f != rotation) {
			double offset = system.transformValue(rotation);
			double m = MathUtil.sqrt(x * x + y * y);
			if (0.0f != m) {
				// asin only gives -π/2 to π/2, so the quadrant is rebuilt from the signs: π - t
				// when x is negative, and t + 2π when only y is negative. For example, (-1, 1)
				// gives π/4 and then 3π/4.
				var t = MathUtil.asin(ry.getValue() / m);
				if (x < 0.0f && y < 0.0f) {
					t = 3.14159265358979 - t;
				} else if (y < 0.0f) {
					t = t + 6.28318530717958;
				} else if (x < 0.0f) {
					t = 3.14159265358979 - t;
				}
				// With a horizontal flip the rotation is subtracted from 2π. The normalized angle
				// is then mirrored to 3π - a or π - a, both of which map (cos a, sin a) to (-cos
				// a, sin a).
				rotation = t + (system.isFlipHorizontal() ? 6.28318530717958 - offset : offset);
				rotation = Angles.normalizeRadians(rotation, true);
				if (system.isFlipHorizontal()) {
					rotation = 3.14159265358979 < rotation
							? 9.42477796076937 - rotation
							: 3.14159265358979 - rotation;
				}
				x = MathUtil.cos(rotation) * m;
				y = m * MathUtil.sin(rotation);
			}
		} else {
			if (system.isFlippedHorizontal())
				x *= -1.0f;
			if (system.isFlippedVertical())
				y *= -1.0f;
		}
		if (rx != null)
			rx.setValue(x);
		if (ry != null)
			ry.setValue(y);
	}

	/**
	 * Applies the same center-preserving swap as adjustRotatedBounds.
	 */
	public static void adjustFlippedBounds(double rotation, DoubleHolder px, DoubleHolder py,
																	DoubleHolder w, DoubleHolder h) {
		if (isVerticalAngle(new DoubleHolder(rotation))) {
			double halfH = h.getValue() / 2.0f;
			double halfW = w.getValue() / 2.0f;
			if (px != null)
				px.setValue(px.getValue() + (halfW - halfH));
			if (py != null)
				py.setValue(py.getValue() + (halfH - halfW));
			var temp = w.getValue();
			if (w != null)
				w.setValue(h.getValue());
			if (h != null)
				h.setValue(temp);
		}
	}

	/**
	 * Turns the new box (nx1, ny1)-(nx2, ny2) into the top-left deltas dx, dy and the far-edge
	 * deltas dw, dh. The location moves by dx, dy and the size grows by dw, dh. A ModelNode keeps
	 * its size.
	 */
	public static void updateShapeBounds(ShapeNode3 node, double nx1, double ny1, double nx2, double ny2) {
		var bounds = node.getBoundingBox();
		var w = node.getCachedX();
		var h = node.getCachedY();
		var dx = nx1 - bounds.getX();
		var dy = ny1 - bounds.getY();
		var dw = nx2 - (bounds.getX() + w);
		var dh = ny2 - (bounds.getY() + h);
		var x = new DoubleHolder(0.0f);
		var y = new DoubleHolder(0.0f);
		var wHolder = new DoubleHolder(0.0f);
		var hHolder = new DoubleHolder(0.0f);
		node.getBoundsWithOffset(x, y, wHolder, hHolder);
		node.setLocation(x.getValue() + dx, y.getValue() + dy);
		if (!(node instanceof ModelNode))
			node.setSize(wHolder.getValue() + dw, hHolder.getValue() + dh);
		// Parents are invalidated only when a text format exists.
		var format = node.getTextFormat();
		if (format != null) {
			var p = node.getBounds();
			format.applyDoublePair((Shape) node, p.getX(), p.getY());
			format.applyAltDoublePair((Shape) node, node.getOffsetX(), node.getOffsetY());
			node.invalidateParents();
		}
		if (bounds != null)
			bounds.release();
	}

	public static boolean isRotatedVertical(ShapeNode3 n) {
		var rotation = n.getRotation();
		return isVerticalAngle(new DoubleHolder(rotation));
	}

	/**
	 * Normalizes the value into [0, 2π) in place, then tests for [π/4, 3π/4) or [5π/4, 7π/4). For
	 * example, -π/2 becomes 3π/2 and counts as vertical, while π does not.
	 */
	public static boolean isVerticalAngle(DoubleHolder result) {
		while (result.getValue() < 0.0f)
			result.setValue(result.getValue() + 6.28318530717958);
		while (result.getValue() >= 6.28318530717958)
			result.setValue(result.getValue() + -6.28318530717958);
		return 0.7853981633974475 <= result.getValue() && result.getValue() < 2.3561944901923426
				|| 3.9269908169872374 <= result.getValue() && result.getValue() < 5.497787143782133;
	}

	/**
	 * The Group counterpart of updateShapeBounds. The cast requires a Group, the text format takes
	 * the third and fourth pairs, and parents are invalidated in every case.
	 */
	public static void moveGroupedShape(Shape shape, double nx1, double ny1, double nx2, double ny2) {
		var bounds = shape.getBoundingBox();
		var w = shape.getCachedX();
		var h = shape.getCachedY();
		var dx = nx1 - bounds.getX();
		var dy = ny1 - bounds.getY();
		var dw = nx2 - (bounds.getX() + w);
		var dh = ny2 - (bounds.getY() + h);
		var x = new DoubleHolder(0.0f);
		var y = new DoubleHolder(0.0f);
		var wHolder = new DoubleHolder(0.0f);
		var hHolder = new DoubleHolder(0.0f);
		shape.getBoundsWithOffset(x, y, wHolder, hHolder);
		var group = (Group) shape;
		group.translate(x.getValue() + dx, y.getValue() + dy);
		group.setSize(wHolder.getValue() + dw, hHolder.getValue() + dh);
		var format = shape.getTextFormat();
		if (format != null) {
			var p = shape.getBounds();
			format.applyThirdDoublePair(shape, p.getX(), p.getY());
			format.applyFourthDoublePair(shape, shape.getOffsetX(), shape.getOffsetY());
		}
		if (bounds != null)
			bounds.release();
		shape.invalidateParents();
	}

	/**
	 * Climbs from n's value through non-inherited Group parents. px and py get the cached size of
	 * the last group passed, and n ends on the first parent that stops the walk, or null. If no
	 * group is passed, px and py are not written.
	 */
	public static void resolveChainHead(DoubleHolder px, DoubleHolder py, ObjectHolder n) {
		Group system = null;
		var parent = n.getValue();
		while (parent != null && parent instanceof Group) {
			var current = (Group) parent;
			if (current.isInherited())
				break;
			parent = current.getParent();
			system = current;
		}
		if (system != null) {
			if (px != null)
				px.setValue(system.getCachedX());
			if (py != null)
				py.setValue(system.getCachedY());
		}
		if (n != null)
			n.setValue(parent);
	}

	/**
	 * Applies the new box through the parent. An anchor gets the new top-left, a floating frame
	 * re-inserts the shape, and an inline object gets nx2 - nx1 and ny2 - ny1. With no parent or
	 * any other parent type it returns false and changes nothing.
	 */
	public static boolean resizeShape(ShapeNode3 tableLayoutShape, double nx1, double ny1, double nx2, double ny2) {
		var bounds = tableLayoutShape.getBoundingBox();
		var w = tableLayoutShape.getCachedX();
		var h = tableLayoutShape.getCachedY();
		var dx = nx1 - bounds.getX();
		var dy = ny1 - bounds.getY();
		var dw = nx2 - (bounds.getX() + w);
		var dh = ny2 - (bounds.getY() + h);
		tableLayoutShape.getBoundsWithOffset(new DoubleHolder(0.0f), new DoubleHolder(0.0f),
				new DoubleHolder(0.0f), new DoubleHolder(0.0f));
		var parent = tableLayoutShape.getParent();
		var updated = true;
		if (parent != null) {
			if (parent instanceof DrawingAnchor4) {
				var position = (DrawingAnchor4) parent;
				position.setPosition(nx1, ny1);
				tableLayoutShape.invalidateParents();
			} else if (parent instanceof FloatingShape) {
				var frame = (FloatingShape) parent;
				var index = frame.getParent().getStart();
				var x2 = frame.getHOffset();
				var y2 = frame.getVOffset();
				var w2 = frame.getWidth() + x2;
				// w2 and h2 are far edges, and subtracting x2 or y2 turns them back into sizes.
				// For example, offset 10, width 50, dx 5 and dw 8 give width 53.
				var h2 = frame.getHeight() + y2;
				x2 += dx;
				y2 += dy;
				w2 += dw;
				h2 += dh;
				frame.insertShape(index, x2, y2, w2 - x2, h2 - y2);
			} else if (parent instanceof ShapeObject) {
				var inline = (ShapeObject) parent;
				w = nx2 - nx1;
				h = ny2 - ny1;
				tableLayoutShape.setPositionRelative(w, h);
				inline.setLeft(w);
				inline.setTop(h);
			} else
				updated = false;
		} else
			updated = false;
		if (bounds != null)
			bounds.release();
		if (updated)
			tableLayoutShape.invalidateParents();
		return updated;
	}

	/**
	 * Only freeform shapes whose name is not roundRect, rect, triangle or rtTriangle lose their
	 * custom path.
	 */
	public static void disableNonPresetFill(ShapeNode3 sp) {
		if (sp instanceof FreeformShape) {
			var helper = (FreeformShape) sp;
			if (!BinaryIo.matchesText(helper.getBounds2(), "roundRect")
					&& !BinaryIo.matchesText(helper.getBounds2(), "rect")
					&& !BinaryIo.matchesText(helper.getBounds2(), "triangle")
					&& !BinaryIo.matchesText(helper.getBounds2(), "rtTriangle"))
				helper.setCustomPath(false);
		}
	}

	/**
	 * Rotates the line's start and end about the box center with the 2-D rotation formula. The end
	 * is stored relative to the start.
	 */
	public static void rotateBoundingBox(Line path, double rotation,
																double bx1, double by1, double bw, double bh) {
		var cx = bx1 + bw / 2.0f;
		var cy = by1 + bh / 2.0f;
		var ox1 = path.getStartX();
		var oy1 = path.getStartY();
		var x1 = ox1 - cx;
		var y1 = oy1 - cy;
		var dx1 = x1 * MathUtil.cos(rotation) - MathUtil.sin(rotation) * y1;
		var dy1 = x1 * MathUtil.sin(rotation) + y1 * MathUtil.cos(rotation);
		x1 = dx1 + cx;
		y1 = dy1 + cy;
		var x2 = ox1 + path.getEndX();
		var y2 = oy1 + path.getEndY();
		x2 -= cx;
		y2 -= cy;
		var dx2 = x2 * MathUtil.cos(rotation) - MathUtil.sin(rotation) * y2;
		var dy2 = x2 * MathUtil.sin(rotation) + y2 * MathUtil.cos(rotation);
		x2 = cx + dx2;
		y2 = cy + dy2;
		// After these swaps x1 ≤ x2 and y2 ≤ y1, so the start is the smaller corner and both sizes
		// are non-negative.
		if (x2 < x1) {
			var swap = x2;
			x2 = x1;
			x1 = swap;
		}
		if (!(y2 < y1)) {
			var swap = y2;
			y2 = y1;
			y1 = swap;
		}
		var w = x2 - x1;
		var h = y1 - y2;
		path.setStart(x1, y2);
		path.setEnd(w, h);
	}

	/**
	 * Grows the union box (x1, y1)-(x2, y2) to cover the model's box in chain space. The box is
	 * recentered with its sides swapped when vertical. For example, center 50,50 with size 20 by
	 * 60 becomes 20..80 by 40..60.
	 */
	public static void layoutConnectedShape(BooleanHolder empty, double w, double h, ShapeNode3 model,
																	 DoubleHolder x1, DoubleHolder y1,
																	 DoubleHolder x2, DoubleHolder y2) {
		var x = new DoubleHolder(0.0f);
		var y = new DoubleHolder(0.0f);
		var w2 = new DoubleHolder(w);
		var h2 = new DoubleHolder(h);
		computeChainOrigin(model, x, y);
		computeChainExtent(model, w2, h2);
		var start = x.getValue();
		var top = y.getValue();
		var w1 = w2.getValue();
		var h1 = h2.getValue();
		var cx = start + w1 / 2.0f;
		var cy = top + h1 / 2.0f;
		if (isRotatedVertical(model)) {
			var swap = w1;
			w1 = h1;
			h1 = swap;
		}
		var newX1 = cx - w1 / 2.0f;
		var newY1 = cy - h1 / 2.0f;
		var newX2 = newX1 + w1;
		var newY2 = newY1 + h1;
		// The first box sets x1 and y1 and clears empty. x2 and y2 always take the max with their
		// current values.
		if (empty.getValue()) {
			if (x1 != null)
				x1.setValue(newX1);
			if (y1 != null)
				y1.setValue(newY1);
			if (empty != null)
				empty.setValue(false);
		} else {
			if (x1 != null)
				x1.setValue(MathUtil.min(x1.getValue(), newX1));
			if (y1 != null)
				y1.setValue(MathUtil.min(y1.getValue(), newY1));
		}
		if (x2 != null)
			x2.setValue(MathUtil.max(x2.getValue(), newX2));
		if (y2 != null)
			y2.setValue(MathUtil.max(y2.getValue(), newY2));
	}

}
