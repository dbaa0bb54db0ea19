/*
 * Stores one path command with its end point, two control points, arc parameters and closed/ended
 * flags. The command type decides which fields carry meaning, and Path2's builders fill only
 * those. Each constructor zeroes every field it is not given, so unused fields always read 0 or
 * false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class PathSegment extends RefCounted {
    /**
     * Defaults to a move command when no type is given.
     */
    public PresentationTypes.PathCommand type = PresentationTypes.PathCommand._ppt_move_to;
    public double x = 0.0;
    public double y = 0.0;
    public double control1X = 0.0;
    public double control1Y = 0.0;
    public double control2X = 0.0;
    public double control2Y = 0.0;
    public double arcX = 0.0;
    public double arcY = 0.0;
    public double arcWidth = 0.0;
    public double arcHeight = 0.0;
    public boolean closed = false;
    public boolean ended = false;

    /**
     * The default segment is a move to the origin with all other values zero.
     */
    public PathSegment() {
        this.type = PresentationTypes.PathCommand._ppt_move_to;
        this.x = 0.0;
        this.y = 0.0;
        this.control1X = 0.0;
        this.control1Y = 0.0;
        this.control2X = 0.0;
        this.control2Y = 0.0;
        this.arcX = 0.0;
        this.arcY = 0.0;
        this.arcWidth = 0.0;
        this.arcHeight = 0.0;
        this.closed = false;
        this.ended = false;
    }

    /**
     * Used by Path2 for commands whose data is not an end point, such as close, end and arc.
     */
    public PathSegment(PresentationTypes.PathCommand type) {
        this.type = type;
        this.x = 0.0;
        this.y = 0.0;
        this.control1X = 0.0;
        this.control1Y = 0.0;
        this.control2X = 0.0;
        this.control2Y = 0.0;
        this.arcX = 0.0;
        this.arcY = 0.0;
        this.arcWidth = 0.0;
        this.arcHeight = 0.0;
        this.closed = false;
        this.ended = false;
    }

    /**
     * Used for move, line and curve commands; the curve builders set control points afterwards.
     */
    public PathSegment(PresentationTypes.PathCommand type, double x, double y) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.control1X = 0.0;
        this.control1Y = 0.0;
        this.control2X = 0.0;
        this.control2Y = 0.0;
        this.arcX = 0.0;
        this.arcY = 0.0;
        this.arcWidth = 0.0;
        this.arcHeight = 0.0;
        this.closed = false;
        this.ended = false;
    }

    public PathSegment copy() {
        // Starts from the three-argument constructor and then copies every remaining field, so the
        // result matches this segment field for field.
        PathSegment result = new PathSegment(this.type, this.x, this.y);
        result.control1X = this.control1X;
        result.control1Y = this.control1Y;
        result.control2X = this.control2X;
        result.control2Y = this.control2Y;
        result.arcX = this.arcX;
        result.arcY = this.arcY;
        result.arcWidth = this.arcWidth;
        result.arcHeight = this.arcHeight;
        result.closed = this.closed;
        result.ended = this.ended;
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
