/*
 * Parses a path element into drawing flags, a fill value, height and width scales, and an ordered
 * list of commands. parse reads the attributes first, then turns each child element into a
 * PathSegment2 that keeps this geometry as its owner. Point and arc entries reach back through
 * that owner to divide their evaluated coordinates by getWidth or getHeight. Because the scales
 * start at 1.0, that division leaves values unchanged until an h or w attribute sets a real size.
 * onDealloc releases the fill text and every segment.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

class PathGeometry extends RefCounted
{

    public ShapeGeometry2 source;

    public boolean extrusionOk;

    public boolean stroked;

    public TextString fillValue;

    public double heightScale;

    public double widthScale;

    public boolean sizeSet;

    public ObjectVector segments;

    public PathGeometry(ShapeGeometry2 source)
    {
        this.source = source;
        this.extrusionOk = false;
        this.stroked = true;
        // The fill starts as "norm"; parse replaces it only when the element has a fill attribute,
        // and releases this default first.
        this.fillValue = BinaryIo.stringOrDefault("norm", false, FormatConstants.TriState._invalid_bool);
        // Serves as a divisor for evaluated y values, so 1.0 is neutral; after h="1000", a y of
        // 500 evaluates to 0.5.
        this.heightScale = 1.0;
        this.widthScale = 1.0;
        // Turns true only when parse finds an h or w attribute; one of the two is enough.
        this.sizeSet = false;
        this.segments = BinaryIo.createCleared();
    }

    public boolean isExtrusionOk()
    {
        return this.extrusionOk;
    }

    public boolean isStroked()
    {
        return this.stroked;
    }

    public double getHeight()
    {
        return this.heightScale;
    }

    public double getWidth()
    {
        return this.widthScale;
    }

    public boolean hasSize()
    {
        return this.sizeSet;
    }

    public void parse(XmlElement object)
    {
        {
            // Any nonzero integer counts as true, so "1" or "2" enables extrusion and "0" disables
            // it.
            AttributeValue list_object = object.findAttributeByName("extrusionOk");
            if (list_object != null) {
                TextString data = list_object.getValue(false);
                this.extrusionOk = (data.intValue() == 0) ? false : true;
                if (data != null) {
                    data.release();
                    data = null;
                }
            }
        }

        {
            AttributeValue clindex = object.findAttributeByName("stroke");
            if (clindex != null) {
                TextString data = clindex.getValue(false);
                this.stroked = (data.intValue() == 0) ? false : true;
                if (data != null) {
                    data.release();
                    data = null;
                }
            }
        }

        //first pull up the fill
        {
            AttributeValue index = object.findAttributeByName("fill");
            // The returned text is kept as the field rather than released, so this object owns it
            // until a later fill attribute or onDealloc.
            if (index != null) {
                TextString value = index.getValue(false);
                if (this.fillValue != null) {
                    this.fillValue.release();
                    this.fillValue = null;
                }
                this.fillValue = value;
            }
        }

        //then height scale
        {
            // A missing h keeps the previous scale, so parsing twice without h leaves the earlier
            // height in place.
            AttributeValue iorder_object = object.findAttributeByName("h");
            if (iorder_object != null) {
                TextString data = iorder_object.getValue(false);

                //resolve the height scale
                this.heightScale = data.doubleValue();
                this.sizeSet = true;
                if (data != null) {
                    data.release();
                    data = null;
                }
            }
        }

        //then width scale
        {
            AttributeValue siblingifrtl = object.findAttributeByName("w");
            if (siblingifrtl != null) {
                TextString value = siblingifrtl.getValue(false);

                //resolve the width scale
                this.widthScale = value.doubleValue();
                this.sizeSet = true;
                if (value != null) {
                    value.release();
                    value = null;
                }
            }
        }

        //read in all children as commands
        {
            ObjectVector children = object.getChildren();
            int mdecl_count = BinaryIo.countOf((ObjectList) children);
            // Children are appended in document order, and each child becomes exactly one command.
            for (int j = 0; j < mdecl_count; ++j) {
                //extract object at j position
                XmlElement mdecls_item = (XmlElement) BinaryIo.itemAt2(children, j);

                //now read the command
                PathSegment2 isolatedCommand = new PathSegment2(this);
                // The segment keeps a back-reference to this geometry, so its scales are read at
                // evaluation time rather than at parse time.
                isolatedCommand.parseCommand(mdecls_item);
                BinaryIo.insertItem(this.segments, isolatedCommand, false);
            }
        }
    }

    @Override
    public void onDealloc()
    {
        if (this.fillValue != null) {
            this.fillValue.release();
            this.fillValue = null;
        }
        // Each field is set to null after release, so a second dealloc skips it.
        BinaryIo.clearAll(this.segments);
        if (this.segments != null) {
            this.segments.release();
            this.segments = null;
        }
    }
}
