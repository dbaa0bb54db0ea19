/*
 * Holds a node's XY binding, which bindChild reads from the pos child found at index 0. Name,
 * label, width and height all come from that binding. Start, end and both offsets are always zero,
 * and getFillRef and getLineRef always return null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

/**
 * Node whose position binding is read from a "pos" child element.
 */
class ShapeGeometryNode extends RefCounted {

    /**
     * Back-reference set by the constructor; onDealloc does not release it.
     */
    public ShapeGeometry2 owner;
    public XYBinding xyCoordinate;
    public int index;
    public SeriesBinding fillRef;
    public SeriesBinding lineRef;
    public TextString nameText;
    public TextString altText;
    public TextString titleText;
    public TextString descText;

    public ShapeGeometryNode(ShapeGeometry2 Other) {
        owner = Other;
        xyCoordinate = null;
        index = 0;
        fillRef = null;
        lineRef = null;
        nameText = null;
        altText = null;
        titleText = null;
        descText = null;
    }

    /**
     * getName, getLabel, measureWidth and measureHeight dereference xyCoordinate, so bindChild
     * must have found a pos child before they are called.
     */
    public TextString getName() {
        return xyCoordinate.xRef;
    }

    public void readAttributes(XmlElement element) {

    }

    /**
     * When there is no pos child, any earlier binding is kept.
     */
    public void bindChild(XmlElement element) {
        XmlElement pos = element.findChild(new TextString("pos"), 0);
        if (pos != null) {
            XYBinding axisBinding = new XYBinding(this);
            axisBinding.readRefs(pos);
            // The binding is stored only after readRefs has filled it from pos.
            xyCoordinate = axisBinding;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Width and height are the binding's x and y values, computed against the given area and
     * units.
     */
    public double measureWidth(ObjectList areaRect, DoubleList unit) {
        return xyCoordinate.xValue(areaRect, unit);
    }

    public double measureHeight(ObjectList areaRect, DoubleList unit) {
        return xyCoordinate.yValue(areaRect, unit);
    }

    public double measureStart(ObjectList areaRect, DoubleList unit) {
        return 0.;
    }

    public double measureEnd(ObjectList areaRect, DoubleList unit) {
        return 0.;
    }

    public double measureOffsetX(ObjectList areaRect, DoubleList unit) {
        return 0.0;
    }

    public double measureOffsetY(ObjectList areaRect, DoubleList unit) {
        return 0.0;
    }

    /**
     * Returns null even when fillRef is set; the field is touched only by onDealloc.
     */
    public SeriesBinding getFillRef() {
        return null;
    }

    public SeriesBinding getLineRef() {
        return null;
    }

    public TextString getLabel() {
        return xyCoordinate.yRef;
    }

    @Override
    public void onDealloc() {
        // Every reference field may still be null, because only bindChild assigns one of them.
        if (xyCoordinate != null) {
            xyCoordinate.release();
            xyCoordinate = null;
        }
        if (nameText != null) {
            nameText.release();
            nameText = null;
        }
        if (altText != null) {
            altText.release();
            altText = null;
        }
        if (titleText != null) {
            titleText.release();
            titleText = null;
        }
        if (descText != null) {
            descText.release();
            descText = null;
        }
        if (fillRef != null) {
            fillRef.release();
            fillRef = null;
        }
        if (lineRef != null) {
            lineRef.release();
            lineRef = null;
        }
    }

}
