/*
 * Relies wholly on ValueNode for parsing; onDealloc is empty because the class adds no fields of
 * its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class HierarchyDef extends ValueNode {
    public HierarchyDef(XmlElement e) {
        super(e);
    }

    public static HierarchyDef parse(XmlElement e, RefHolder out) {
        HierarchyDef r = new HierarchyDef(e);
        r.parse(out);
        return r;
    }

    @Override
    public void onDealloc() {
    }
}
