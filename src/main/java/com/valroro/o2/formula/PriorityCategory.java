/*
 * Reads the pri and type attributes of a category element into two text fields and releases them
 * on deallocation; creation goes through the static parse.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class PriorityCategory extends ShapeStyleBuilder {
    public TextString priority;
    public TextString type;

    public PriorityCategory(XmlElement e) {
        super(e);
        priority = null;
        type = null;
    }

    public static PriorityCategory parse(XmlElement e, RefHolder out) {
        PriorityCategory r = new PriorityCategory(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // pri fills priority. Other attributes are passed to the superclass, whose result is
        // returned.
        if (a.equalsName("pri"))
            priority = a.getValue(true);
        else if (a.equalsName("type"))
            type = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public void onDealloc() {
        // Either attribute may be absent, so each field is released only when non-null.
        if (priority != null) {
            priority.release();
            priority = null;
        }

        if (type != null) {
            type.release();
            type = null;
        }
    }
}
