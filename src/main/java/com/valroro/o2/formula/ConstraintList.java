/*
 * Parses its element entirely through the inherited ValueNode logic and adds no state of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ConstraintList extends ValueNode {
    public ConstraintList(XmlElement e) {
        super(e);
    }

    public static ConstraintList parse(XmlElement e, RefHolder out) {
        ConstraintList r = new ConstraintList(e);
        r.parse(out);
        return r;
    }

    @Override
    public void onDealloc() {
    }
}
