/*
 * Holds the name and formula references read from an XML element for a ShapeGeometry2 owner. The
 * formula text is handed to an ArrayHolder created with this binding as its argument. owner is
 * stored without retain and is not released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class SeriesBinding
        extends RefCounted {

    public ShapeGeometry2 owner = null;
    public TextString nameRef = null;
    public ArrayHolder formulaRef = null;

    public boolean linked = false;
    public double lastValue = 0.0;

    public SeriesBinding(ShapeGeometry2 shape) {
        super();

        owner = shape;
        nameRef = null;
        ArrayHolder holder = new ArrayHolder(this);
        formulaRef = holder;

    }

    public void load(XmlElement elem) {

        AttributeValue attr;

        // A missing attribute leaves the previous value of that field in place.
        attr = elem.findAttributeByName("name");
        if (attr != null)
            nameRef = attr.getValue(false);

        attr = elem.findAttributeByName("fmla");
        if (attr != null) {
            // The formula string is released right after parseName, while the name string stays
            // held in nameRef until onDealloc.
            TextString formula = attr.getValue(false);
            formulaRef.parseName(formula);
            if (formula != null)
                formula.release();
        }


    }

    @Override
    public void onDealloc() {
        if (nameRef != null) {
            nameRef.release();
            nameRef = null;
        }
        if (formulaRef != null) {
            formulaRef.release();
            formulaRef = null;
        }


    }

}
