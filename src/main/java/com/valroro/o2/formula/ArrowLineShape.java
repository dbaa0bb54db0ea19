package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Arrow settings for one end of a line drawing object,
 * configurable by type, width, and length. Extends
 * {@link DrawObject}.
 *
 * @see DrawObject
 * @see ArrowheadType
 * @see PositionedShape
 */
public class ArrowLineShape extends DrawObject {

    /** If true, arrow is at the start of the line. */
    public boolean reversed = false;

    /** Arrow type from {@link ArrowheadType}. */
    public ArrowheadType arrowType = ArrowheadType._as_none;

    /** Arrow width. */
    public double arrowWidth = 0.0;

    /** Arrow length. */
    public double arrowLength = 0.0;

    /**
     * Computes the direction angle of the line at its start (when
     * reversed) or at its end, scaled by the shape bounds.
     *
     * @return Angle in degrees (0-360)
     */
    public double getAngle() {
        // The target is cast to PositionedShape; its first path gives the direction, and fewer
        // than two segments give 0.
        Path2 path = ((PositionedShape) target).getFirstPath();
        if (path == null) {
            return 0.0;
        }

        int segCount = path.size();
        if (segCount < 2) {
            return 0.0;
        }

        double dx, dy;
        double fromX, fromY;
        double toX, toY;

        // At the start of the line the direction runs from the first point to the second segment's
        // end point.
        if (reversed) {
            PathSegment first = path.getSegment(0);
            PathSegment second = path.getSegment(1);
            fromX = first.x;
            fromY = first.y;

            switch (second.type) {
            case _ppt_line_to:
            case _ppt_arc_to:
            case _ppt_quad_bez_to:
            case _ppt_cubic_bez_to:
                toX = second.x;
                toY = second.y;
                break;
            default:
                toX = 0.0;
                toY = 0.0;
                break;
            }
        } else {
            PathSegment second = path.getSegment(segCount - 2);
            PathSegment last = path.getSegment(segCount - 1);

            // At the end, a curve's nearest control point stands in for the previous point to
            // follow its tangent.
            switch (second.type) {
            case _ppt_line_to:
            case _ppt_arc_to:
            case _ppt_move_to:
                toX = second.x;
                toY = second.y;
                break;
            case _ppt_quad_bez_to:
                toX = second.control1X;
                toY = second.control1Y;
                break;
            case _ppt_cubic_bez_to:
                toX = second.control2X;
                toY = second.control2Y;
                break;
            default:
                toX = 0.0;
                toY = 0.0;
                break;
            }

            // For a final curve both points come from that segment: the later point to the one
            // before it.
            switch (last.type) {
            case _ppt_line_to:
            case _ppt_arc_to:
                fromX = last.x;
                fromY = last.y;
                break;
            case _ppt_quad_bez_to:
                fromX = last.x;
                fromY = last.y;
                toX = last.control1X;
                toY = last.control1Y;
                break;
            case _ppt_cubic_bez_to:
                fromX = last.control2X;
                fromY = last.control2Y;
                toX = last.control1X;
                toY = last.control1Y;
                break;
            default:
                fromX = 0.0;
                fromY = 0.0;
                break;
            }
        }

        DoubleHolder minX = new DoubleHolder(0.0);
        DoubleHolder minY = new DoubleHolder(0.0);
        DoubleHolder maxX = new DoubleHolder(0.0);
        DoubleHolder maxY = new DoubleHolder(0.0);
        ((PositionedShape) target).getBoundsWithOffset(minX, minY, maxX, maxY);

        double rangeX = maxX.getValue() - minX.getValue();
        double rangeY = maxY.getValue() - minY.getValue();

        // Path coordinates are scaled by the bounds, so a shape stretched on one axis gives a
        // matching angle.
        dx = (fromX - toX) * rangeX;
        dy = (fromY - toY) * rangeY;

        // Angle is measured clockwise from 0, straight up toward negative y. Example: dx=1, dy=-1
        // gives 45; dx=1, dy=0 gives 90.
        if (dx != 0.0) {
            if (dy == 0.0) {
                return (dx > 0.0) ? 90.0 : 270.0;
            }
            if (dx > 0.0 && dy < 0.0) {
                // 6.28318530717958 is 2π, so atan's radians become a fraction of a turn and then
                // degrees.
                return 360.0 * (MathUtil.atan(dx / -dy) * 1.0 / 6.28318530717958);
            }
            if (dx > 0.0 && dy > 0.0) {
                return (MathUtil.atan(dy / dx) * 1.0 / 6.28318530717958) * 360.0 + 90.0;
            }
            if (dx < 0.0 && dy > 0.0) {
                return (MathUtil.atan(-dx / dy) * 1.0 / 6.28318530717958) * 360.0 + 180.0;
            }
            return (MathUtil.atan(-dy / -dx) * 1.0 / 6.28318530717958) * 360.0 + 270.0;
        } else if (dy > 0.0) {
            // dx=0 with positive dy points down, 180; dx and dy both 0 gives 0.
            return 180.0;
        }
        return 0.0;
    }

    /**
     * Creates a new {@link ArrowLineShape} with the specified direction.
     *
     * @param target Shape this object belongs to
     * @param reversed If true, arrow is at start; if false, at end
     */
    public ArrowLineShape(Shape target, boolean reversed) {
        super(target);
        this.reversed = reversed;
        this.arrowType = ArrowheadType._as_none;
        // New arrows start at width and length 0.2, not the 0.0 field defaults.
        this.arrowWidth = 0.2;
        this.arrowLength = 0.2;
    }

    /**
     * Returns the current arrow type.
     *
     * @return Arrow type from {@link ArrowheadType}
     */
    public ArrowheadType getArrowType() {
        return arrowType;
    }

    /**
     * Sets the arrow width.
     * Passes the width to the shape's format writer, if any, and stores it.
     *
     * @param width New width
     */
    public void setWidth(double width) {
        // target is cast without a null check here, unlike setArrowTypeNotify.
        Shape drawObj = (Shape) target;
        ShapeWriter2 shapeAdapter = drawObj.getTextFormat();
        if (shapeAdapter != null) {
            // The start arrow uses the fourth and fifth doubles on the writer, the end arrow the
            // sixth and seventh.
            if (this.reversed) {
                shapeAdapter.applyFourthDouble(drawObj, width);
            } else {
                shapeAdapter.applySixthDouble(drawObj, width);
            }
        }
        setArrowWidthValue(width);
    }

    /**
     * Sets the arrow type and updates the shape accordingly.
     * When the drawing object is not null, passes the type to the
     * shape's format writer and invalidates the shape before
     * storing the new type.
     *
     * @param arrowType New arrow type from {@link ArrowheadType}
     */
    public void setArrowTypeNotify(ArrowheadType arrowType) {
        if (this.target != null) {
            Shape drawObj = (Shape) this.target;
            ShapeWriter2 shapeAdapter = drawObj.getTextFormat();
            if (shapeAdapter != null) {
                if (this.reversed) {
                    shapeAdapter.applyFillFlag(drawObj, arrowType);
                } else {
                    shapeAdapter.applyAltFillFlag(drawObj, arrowType);
                }
            }
            // Parents are invalidated before the new type is stored.
            drawObj.invalidateParents();
        }
        setArrowType(arrowType);
    }

    /**
     * Copies the arrow type to destination.
     *
     * @param dest Destination drawing object
     */
    public void copyTo(ArrowLineShape dest) {
        // Only the type is copied; width, length and direction are set elsewhere.
        dest.arrowType = this.arrowType;
    }

    /**
     * Reads arrow line fields from the stream.
     * Reads in order: {@link #reversed}, {@link #arrowType},
     * {@link #arrowWidth}, and {@link #arrowLength}.
     *
     * @param reader Source little-endian reader
     * @param ctx Document state
     * @return {@code true} always
     */
    @Override
    public boolean readFrom(LittleEndianReader reader, DocumentState ctx) {
        this.reversed = BinaryIo.hasCursorData(reader);
        // Field order must match validate: flag, 16-bit type code, width, length.
        this.arrowType = ArrowheadType.fromCode(BinaryIo.readShort(reader));
        this.arrowWidth = BinaryIo.cursorDouble(reader);
        this.arrowLength = BinaryIo.cursorDouble(reader);
        return true;
    }

    /**
     * Writes arrow line fields to the stream.
     * Writes in order: {@link #reversed}, {@link #arrowType},
     * {@link #arrowWidth}, and {@link #arrowLength}.
     *
     * @param writer Destination padding writer
     * @param ctx Document state
     * @return {@code true} if all writes succeed, {@code false} on failure
     */
    @Override
    public boolean writeTo(PaddingWriter writer, DocumentState ctx) {
        boolean ok = BinaryIo.writeBoolean(writer, this.reversed);
        ok = ok && BinaryIo.writeShort(writer, (short) this.arrowType.getCode());
        ok = ok && BinaryIo.writeDouble(writer, this.arrowWidth);
        ok = ok && BinaryIo.writeDouble(writer, this.arrowLength);
        return ok;
    }

    /**
     * Returns the arrow width.
     *
     * @return Width
     */
    public double getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowWidthValue(double width) {
        arrowWidth = width;
    }

    public void setArrowType(ArrowheadType type) {
        arrowType = type;
    }

    /**
     * Sets the arrow length.
     * Passes the length to the shape's format writer, if any, and stores it.
     *
     * @param length New length
     */
    public void setLength(double length) {
        Shape drawObj = (Shape) target;
        ShapeWriter2 shapeAdapter = drawObj.getTextFormat();
        if (shapeAdapter != null) {
            if (this.reversed) {
                shapeAdapter.applyFifthDouble(drawObj, length);
            } else {
                shapeAdapter.applySeventhDouble(drawObj, length);
            }
        }
        setArrowLengthValue(length);
    }

    /**
     * Returns the arrow length.
     *
     * @return Length
     */
    public double getArrowLength() {
        return arrowLength;
    }

    public void setArrowLengthValue(double length) {
        arrowLength = length;
    }

    /**
     * Creates a copy of this arrow line shape.
     *
     * @return Copy of this drawing object
     */
    @Override
    public DrawObject copy() {
        // The copy keeps target and direction, takes the type from copyTo, and starts with width
        // and length 0.2.
        ArrowLineShape result = new ArrowLineShape((PositionedShape) target, reversed);
        copyTo(result);
        return result;
    }

    /**
     * Returns the type identifier.
     *
     * @return Type identifier (19)
     */
    @Override
    public int getTypeId() {
        return 19;
    }

    /** Nothing to release. */
    @Override
    public void onDealloc() {
    }

}
