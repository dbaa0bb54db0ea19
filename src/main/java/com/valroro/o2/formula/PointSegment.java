package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class PointSegment extends RefCounted
{

    //owner segment
    public PathSegment2 owner;

    //x value
    public TextString x;

    //y value
    public TextString y;

    public PointSegment(PathSegment2 owner)
    {
        this.owner = owner;
        this.x = null;
        this.y = null;
    }

    public void parsePoint(XmlElement object)
    {
        {
            AttributeValue index = object.findAttributeByName("x");
            if (index != null)
                this.x = index.getValue(false);
        }

        //then y value
        {
            AttributeValue item = object.findAttributeByName("y");
            if (item != null)
                this.y = item.getValue(false);
        }
    }

    //evaluate the point x
    public double evaluateX(ObjectList operand, DoubleList operands)
    {
        //get the shape geometry owner to access evaluation variables
        PathGeometry geom = owner.geometry;
        // x is divided by the path width, e.g. 50 with w 100 gives 0.5; a width of 0 leaves x as
        // it is.
        ShapeGeometry2 sgroup = geom.source;

        //resolve the property relative to the owner shape's container
        double out = FormulaFunctions.evaluateOperand(this.x, sgroup, operand, operands);

        //return resolved point x value normalized to the geometry
        if (0 != geom.getWidth())
            return out / geom.getWidth();
        else
            return out;
    }

    //evaluate the point y
    public double evaluateY(ObjectList operand, DoubleList operands)
    {
        //get shape geometry owner to access variables
        PathGeometry geom = owner.geometry;
        // y is divided by the path height, the same way x is divided by the width.
        ShapeGeometry2 sgroup = geom.source;

        //resolve the property relative to the work shape
        double out = FormulaFunctions.evaluateOperand(this.y, sgroup, operand, operands);

        //return resolved point y value normalized to geometry
        if (0 != geom.getHeight())
            return out / geom.getHeight();
        else
            return out;
    }

    @Override
    public void onDealloc()
    {
        if (this.x != null) {
            this.x.release();
            this.x = null;
        }
        if (this.y != null) {
            this.y.release();
            this.y = null;
        }
    }
}
