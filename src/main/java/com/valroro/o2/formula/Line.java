/*
 * Models a line segment with optional start and end points, which can also be parsed from markup.
 * When parsed, it collects paragraph properties and a list of runs. readFrom and writeTo carry the
 * coordinates as four doubles: start x and y, then end x and y. A missing point reads as 0.0 in
 * every getter. The setters and readFrom create the points lazily, and onDealloc releases them
 * along with the paragraph properties and the run list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

public class Line extends ExtensibleElement {
    public Point2 start;
    public Point2 end;

    /**
     * This constructor passes no element and leaves runProps null, unlike the XmlElement
     * constructor.
     */
    public Line() {
        super(null);
        this.start = null;
        this.end = null;
    }

    public double getStartX() {
        Point2 point = this.start;
        return point != null ? point.getX() : 0.0D;
    }

    /**
     * An existing start point is reused in place, so any other holder of that Point2 sees the new
     * coordinates.
     */
    public void setStart(double x, double y) {
        Point2 point = this.start;
        if (point == null) {
            point = new Point2();
        }
        this.start = point;
        point.setXY(x, y);
    }

    /**
     * Gives the target fresh Point2 copies, so the two lines do not share a point. A point that is
     * null here leaves the target's matching point as it was.
     */
    public void copyTo(Line other) {
        if (this.start != null) {
            other.start = new Point2();
            this.start.copyTo(other.start);
        }

        if (this.end != null) {
            other.end = new Point2();
            this.end.copyTo(other.end);
        }
    }

    /**
     * All four values are read before any point is touched. The method reports success whatever
     * values were read.
     */
    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        double startX = BinaryIo.cursorDouble(reader);
        double startY = BinaryIo.cursorDouble(reader);
        double endX = BinaryIo.cursorDouble(reader);
        double endY = BinaryIo.cursorDouble(reader);
        Point2 s = this.start;
        if (s == null) {
            s = new Point2();
        }
        this.start = s;
        Point2 e = this.end;
        if (e == null) {
            e = new Point2();
        }
        this.end = e;
        s.setXY(startX, startY);
        e.setXY(endX, endY);
        return true;
    }

    /**
     * Null points are written as zeros, so a line with no end point comes back through readFrom as
     * one ending at (0, 0).
     */
    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        double startX;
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
        Point2 point = this.start;
        return point != null ? point.getY() : 0.0D;
    }

    /**
     * Reuses an existing end point in place, the same way setStart does.
     */
    public void setEnd(double x, double y) {
        Point2 point = this.end;
        if (point == null) {
            point = new Point2();
        }
        this.end = point;
        point.setXY(x, y);
    }

    public double getEndX() {
        Point2 point = this.end;
        return point != null ? point.getX() : 0.0D;
    }

    public double getEndY() {
        Point2 point = this.end;
        return point != null ? point.getY() : 0.0D;
    }

    public int getFormatId() {
        return 0x20;
    }

    @Override
    public void onDealloc() {
        Point2 point = this.start;
        if (point != null) {
            point.release();
            this.start = null;
        }

        point = this.end;
        if (point != null) {
            point.release();
            this.end = null;
        }

        if (paragraphProps != null) {
            paragraphProps.release();
            paragraphProps = null;
        }

        // Run entries are cleared before the vector that holds them is released.
        BinaryIo.clearAll(runProps);

        if (runProps != null) {
            runProps.release();
            runProps = null;
        }
    }
    public Span2 paragraphProps = null;

    public ObjectVector runProps = null;

    /**
     * Wraps the element and runs the inherited parse over it with the given context, then returns
     * the populated line.
     */
    public static Line parse(XmlElement element, RefHolder parseContext) {
        Line result = new Line(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result;

        // Each branch stores its name test in result. The method returns true for any matched
        // name; for other children it returns whatever the base class returns.
        if ((result = ((QualifiedName) element).equalsName("xxx:xxx")) == true) {
            // accepted without storing anything
        } else if ((result = ((QualifiedName) element).equalsName("a:pPr")) == true) {
            // A later a:pPr child replaces the stored properties.
            paragraphProps = Span2.parse(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:r")) == true) {
            RichTextElement word = RichTextElement.parse(element, parseContext);
            // Each a:r child becomes a RichTextElement added to runProps, the vector that the
            // XmlElement constructor created.
            BinaryIo.insertItem(runProps, word, false);
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public Line(XmlElement element) {
        super(element);
        runProps = BinaryIo.createCleared();
    }

}
