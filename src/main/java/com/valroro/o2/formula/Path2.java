/*
 * Builds a drawing path as an ordered list of PathSegment commands plus drawing attributes. The
 * attributes are stroke width, visibility, fill, picture format, an x/y offset and a changed flag.
 * Each builder call (moveTo, lineTo, quadTo, cubicTo, arcTo, close, end) appends one segment, so
 * the list is in call order. copy produces a path with duplicated segments, and onDealloc empties
 * and releases the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class Path2 extends RefCounted {
    /**
     * Owned by the path and released in onDealloc. Segment order is the order in which the builder
     * methods were called.
     */
    public ObjectVector segments = null;
    public double strokeWidth = 0.0;
    public boolean visible = false;
    public PresentationTypes.PictureFormat format = PresentationTypes.PictureFormat._pfmt_norm;
    /**
     * Set only through setChanged. copy leaves it false on the result.
     */
    public boolean changed = false;
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public boolean filled = false;

    /**
     * A new path has no segments, is visible but not filled, and uses the normal picture format
     * with zero offsets.
     */
    public Path2() {
        this.segments = BinaryIo.createCleared();
        this.strokeWidth = 0.0;
        this.visible = true;
        this.format = PresentationTypes.PictureFormat._pfmt_norm;
        this.changed = false;
        this.offsetX = 0.0;
        this.offsetY = 0.0;
        this.filled = false;
    }

    /**
     * Each segment is duplicated through PathSegment.copy rather than shared, and every attribute
     * except changed is carried over.
     */
    public Path2 copy() {
        Path2 result = new Path2();
        int count = BinaryIo.countOf((ObjectList)this.segments);

        for(int i = 0; i < count; ++i) {
            PathSegment segment = ((PathSegment)BinaryIo.itemAt2(this.segments, i)).copy();
            BinaryIo.insertItem(result.segments, segment, false);
        }

        result.strokeWidth = this.strokeWidth;
        result.visible = this.visible;
        result.format = this.format;
        result.offsetX = this.offsetX;
        result.offsetY = this.offsetY;
        result.filled = this.filled;
        return result;
    }

    @Override
    public void onDealloc() {
        // The items are cleared before the list itself is released. The null check skips the
        // release once the list has been set to null.
        BinaryIo.clearAll(this.segments);
        if (null != this.segments) {
            this.segments.release();
            this.segments = null;
        }

    }

    public PathSegment getSegment(int index) {
        return (PathSegment)BinaryIo.itemAt((ObjectList)this.segments, index);
    }

    public int size() {
        return BinaryIo.countOf((ObjectList)this.segments);
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void moveTo(double x, double y) {
        // A move starts a new subpath at (x, y) and uses no control points.
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_move_to, x, y);
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void arcTo(double arcX, double arcY, double arcWidth, double arcHeight) {
        // Arc segments leave x and y at 0 and keep their geometry only in the four arc fields.
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_arc_to);
        segment.arcX = arcX;
        segment.arcY = arcY;
        segment.arcWidth = arcWidth;
        segment.arcHeight = arcHeight;
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void cubicTo(double x, double y, double control1X, double control1Y, double control2X, double control2Y) {
        // The end point goes through the constructor, and the two control points are set
        // afterwards.
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_cubic_bez_to, x, y);
        segment.control1X = control1X;
        segment.control1Y = control1Y;
        segment.control2X = control2X;
        segment.control2Y = control2Y;
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void setFormat(PresentationTypes.PictureFormat format) {
        this.format = format;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void close() {
        // Closing and ending segments carry no coordinates; every numeric field stays 0.
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_close);
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public void lineTo(double x, double y) {
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_line_to, x, y);
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void quadTo(double x, double y, double controlX, double controlY) {
        // The single control point goes into the control1 fields, and control2 stays 0.
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_quad_bez_to, x, y);
        segment.control1X = controlX;
        segment.control1Y = controlY;
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void end() {
        PathSegment segment = new PathSegment(PresentationTypes.PathCommand._ppt_end);
        BinaryIo.insertItem(this.segments, segment, false);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public PresentationTypes.PictureFormat getFormat() {
        return this.format;
    }

    public boolean isFilled() {
        return this.filled;
    }
}
