package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ArcSegment extends RefCounted
{

    public PathSegment2 owner;

    public TextString hRadius;

    public TextString startAngle;

    public TextString sweepAngle;

    public TextString wRadius;

    public ArcSegment(PathSegment2 owner)
    {
        this.owner = owner;
        this.hRadius = null;
        this.startAngle = null;
        this.sweepAngle = null;
        this.wRadius = null;
    }

    public void parseArc(XmlElement object)
    {
        {
            AttributeValue item = object.findAttributeByName("hR");
            if (item != null)
                this.hRadius = item.getValue(false);
        }

        //then start angle
        {
            AttributeValue clindex = object.findAttributeByName("stAng");
            if (clindex != null)
                this.startAngle = clindex.getValue(false);
        }

        //then sweep angle
        {
            AttributeValue iorder_object = object.findAttributeByName("swAng");
            if (iorder_object != null)
                this.sweepAngle = iorder_object.getValue(false);
        }

        //then width radius
        {
            AttributeValue siblingifrtl = object.findAttributeByName("wR");
            if (siblingifrtl != null)
                this.wRadius = siblingifrtl.getValue(false);
        }
    }

    //evaluate the height radius
    public double evaluateHRadius(ObjectList operand, DoubleList operands)
    {
        //get the shape geometry owner to access evaluation variables
        PathGeometry geom = owner.geometry;
        // A zero geometry height leaves the radius unscaled rather than dividing by zero.
        ShapeGeometry2 sgroup = geom.source;

        //resolve the property relative to the owner shape's container
        double out = FormulaFunctions.evaluateOperand(this.hRadius, sgroup, operand, operands);

        //return resolved value normalized to the geometry height
        if (0 != geom.getHeight())
            return out / geom.getHeight();
        else
            return out;
    }

    //evaluate the start angle, given in 60000ths of a degree, as radians
    public double evaluateStartAngle(ObjectList operand, DoubleList operands)
    {
        //Perform the actual resolution
        ShapeGeometry2 sgroup = this.owner.geometry.source;
        // 60000ths of a degree to radians: 5400000 is 90 degrees, which is about 1.5708.
        double out = FormulaFunctions.evaluateOperand(this.startAngle, sgroup, operand, operands) / 60000.0 * 1.0 / 360.0 * 6.28318530717958;

        return out;
    }

    //evaluate the sweep angle, given in 60000ths of a degree, as radians
    public double evaluateSweepAngle(ObjectList operand, DoubleList operands)
    {
        //Perform the actual resolution
        ShapeGeometry2 sgroup = this.owner.geometry.source;
        // Same conversion as the start angle; a negative value gives a negative sweep.
        double out = FormulaFunctions.evaluateOperand(this.sweepAngle, sgroup, operand, operands) / 60000.0 * 1.0 / 360.0 * 6.28318530717958;

        //Return final result
        return out;
    }

    //evaluate the width radius
    public double evaluateWRadius(ObjectList operand, DoubleList operands)
    {
        //get the shape geometry owner to access evaluation variables
        PathGeometry geom = owner.geometry;
        // A zero geometry width leaves the radius unscaled.
        ShapeGeometry2 sgroup = geom.source;

        //resolve the property relative to the owner shape's container
        double out = FormulaFunctions.evaluateOperand(this.wRadius, sgroup, operand, operands);

        //return resolved value normalized to the geometry width
        if (0 != geom.getWidth())
            return out / geom.getWidth();
        else
            return out;
    }

    @Override
    public void onDealloc()
    {
        if (this.hRadius != null) {
            this.hRadius.release();
            this.hRadius = null;
        }
        if (this.startAngle != null) {
            this.startAngle.release();
            this.startAngle = null;
        }
        if (this.sweepAngle != null) {
            this.sweepAngle.release();
            this.sweepAngle = null;
        }
        if (this.wRadius != null) {
            this.wRadius.release();
            this.wRadius = null;
        }
    }
}
