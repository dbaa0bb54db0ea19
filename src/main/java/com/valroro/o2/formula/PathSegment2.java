/*
 * Turns one path command element into a numeric type and its coordinate entries. The element name
 * maps to 0 through 5. arcTo stores a single ArcSegment read from the element's own attributes.
 * Every other type stores one PointSegment for each child element. Each entry keeps this segment
 * as its owner, which lets it reach the geometry's scales.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PathSegment2 extends RefCounted
{

    public PathGeometry geometry;

    //type of command
    public int commandType;

    //the arc definition, or the points of the other commands
    public ObjectVector points;

    public PathSegment2(PathGeometry owner)
    {
        this.geometry = owner;
        this.commandType = 0;
        this.points = BinaryIo.createCleared();
    }

    public void parseCommand(XmlElement object)
    {
        // An unrecognised name keeps the default 0, so it is handled like close and any children
        // it has are read as points.
        if (((QualifiedName) object).equalsName("close"))
            this.commandType = 0;
        else if (((QualifiedName) object).equalsName("arcTo"))
            this.commandType = 1;
        else if (((QualifiedName) object).equalsName("quadBezTo"))
            this.commandType = 2;
        else if (((QualifiedName) object).equalsName("cubicBezTo"))
            this.commandType = 3;
        else if (((QualifiedName) object).equalsName("lnTo"))
            this.commandType = 4;
        else if (((QualifiedName) object).equalsName("moveTo"))
            this.commandType = 5;

        //if is an arc, then read it first
        if (1 == this.commandType) {
            //arc segments are read from the element itself
            ArcSegment origin = new ArcSegment(this);
            // An arc has no child points; its radii and angles are attributes of the arcTo element
            // itself.
            origin.parseArc(object);
            BinaryIo.insertItem(this.points, origin, false);
        }
        else {
            //then, read in the points.
            ObjectVector children = object.getChildren();
            // Without children the points list stays empty, which is the normal result for close.
            if (children != null) {
                int p = BinaryIo.countOf((ObjectList) children);
                for (int mdecl_index = 0; mdecl_index < p; ++mdecl_index) {
                    //extract the object for this sibling.
                    XmlElement mdecls_object = (XmlElement) BinaryIo.itemAt2(children,
                        mdecl_index);

                    //now read in the point data
                    PointSegment segmentEntry = new PointSegment(this);
                    segmentEntry.parsePoint(mdecls_object);
                    BinaryIo.insertItem(this.points, segmentEntry, false);
                }
            }
        }
    }

    @Override
    public void onDealloc()
    {
        // The entries are cleared before the vector is released, and the null guard makes a
        // repeated dealloc harmless.
        BinaryIo.clearAll(this.points);
        if (this.points != null) {
            this.points.release();
            this.points = null;
        }
    }
}
