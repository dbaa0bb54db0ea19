/*
 * Parses its element through inherited ValueNode logic alone; onDealloc has nothing to release
 * because no fields are added.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class SpacingParams extends ValueNode {
    public SpacingParams(XmlElement e) {
        super(e);
    }

    public static SpacingParams parse(XmlElement e, RefHolder out) {
        SpacingParams r = new SpacingParams(e);
        r.parse(out);
        return r;
    }

    @Override
    public void onDealloc() {
    }
}
