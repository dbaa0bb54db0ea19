/*
 * Reads a layout parameter element: parse builds the node and runs the inherited parse, which
 * passes each attribute to addAttribute, where type and val are kept as text and any other
 * attribute goes to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

/**
 * A dgm:param of a layout node: its type and val attributes.
 */
class ParamNode extends ShapeStyleBuilder {
    public TextString type;
    public TextString value;

    public ParamNode(XmlElement e) {
        super(e);
        type = null;
        value = null;
    }

    public static ParamNode parse(XmlElement e, RefHolder out) {
        ParamNode r = new ParamNode(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        if (a.equalsName("type"))
            type = a.getValue(true);
        else if (a.equalsName("val"))
            value = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public void onDealloc() {
        super.onDealloc();
        // Each string is nulled after release, so a repeated dealloc releases nothing twice.
        if (type != null) {
            type.release();
            type = null;
        }
        if (value != null) {
            value.release();
            value = null;
        }
    }
}
