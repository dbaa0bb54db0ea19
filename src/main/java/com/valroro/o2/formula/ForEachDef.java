/*
 * Parses its element purely through the inherited ValueNode logic; it owns no extra fields to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ForEachDef extends ValueNode {
    public ForEachDef(XmlElement e) {
        super(e);
    }

    public static ForEachDef parse(XmlElement e, RefHolder out) {
        ForEachDef r = new ForEachDef(e);
        r.parse(out);
        return r;
    }

    @Override
    public void onDealloc() {
    }
}
