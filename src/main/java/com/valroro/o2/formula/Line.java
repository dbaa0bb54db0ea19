package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Line segment with endpoints that are each created lazily; a missing endpoint reads and writes as
 * (0, 0).
 */
public class Line extends RefCounted {
    public Point start;
    public Point end;

    public Line() {
        this.start = null;
        this.end = null;
    }

    public double getStartX() {
        Point point = this.start;
        return point != null ? point.getX() : 0.0D;
    }

    /**
     * An existing start point is reused in place, so any other holder of that Point sees the new
     * coordinates.
     */
    public void setStart(double x, double y) {
        Point point = this.start;
        if (point == null) {
            point = new Point();
        }
        this.start = point;
        point.setXY(x, y);
    }

    public void copyTo(Line other) {
        // Endpoints are deep-copied as new Points. An endpoint that is null here leaves the other
        // line's endpoint untouched rather than clearing it.
        if (this.start != null) {
            other.start = new Point();
            this.start.copyTo(other.start);
        }

        if (this.end != null) {
            other.end = new Point();
            this.end.copyTo(other.end);
        }
    }

    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        // All four doubles are read before either point is touched. Wire order is start x, start
        // y, end x, end y.
        double startX = BinaryIo.cursorDouble(reader);
        double startY = BinaryIo.cursorDouble(reader);
        double endX = BinaryIo.cursorDouble(reader);
        double endY = BinaryIo.cursorDouble(reader);
        Point s = this.start;
        if (s == null) {
            s = new Point();
        }
        this.start = s;
        Point e = this.end;
        if (e == null) {
            e = new Point();
        }
        this.end = e;
        s.setXY(startX, startY);
        e.setXY(endX, endY);
        return true;
    }

    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        double startX;
        // A null endpoint is written as zeros, so a round trip turns a missing point into one at
        // (0, 0).
        if (this.start != null) {
            startX = this.start.x;
        } else {
            startX = 0.0D;
        }

        double startY;
        if (this.start != null) {
            startY = this.start.y;
        } else {
            startY = 0.0D;
        }

        double endX;
        if (this.end != null) {
            endX = this.end.x;
        } else {
            endX = 0.0D;
        }

        double endY;
        if (this.end != null) {
            endY = this.end.y;
        } else {
            endY = 0.0D;
        }

        return BinaryIo.writeDouble(writer, startX)
                && BinaryIo.writeDouble(writer, startY)
                && BinaryIo.writeDouble(writer, endX)
                && BinaryIo.writeDouble(writer, endY);
    }

    public double getStartY() {
        Point point = this.start;
        return point != null ? point.getY() : 0.0D;
    }

    public void setEnd(double x, double y) {
        Point point = this.end;
        if (point == null) {
            point = new Point();
        }
        this.end = point;
        point.setXY(x, y);
    }

    public double getEndX() {
        Point point = this.end;
        return point != null ? point.getX() : 0.0D;
    }

    public double getEndY() {
        Point point = this.end;
        return point != null ? point.getY() : 0.0D;
    }

    public int getFormatId() {
        return 0x20;
    }

    @Override
    public void dispose() {
        Point point = this.start;
        if (point != null) {
            point.release();
            this.start = null;
        }

        point = this.end;
        if (point != null) {
            point.release();
            this.end = null;
        }
    }
}
