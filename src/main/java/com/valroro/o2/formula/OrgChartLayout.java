/*
 * Builds an OrgChartLayout, a ValueNode, from an XML element by running the inherited
 * parse(context). It has no fields of its own, so onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class OrgChartLayout extends ValueNode {
    public OrgChartLayout(XmlElement element) { super(element); }

    @Override
    public void onDealloc() {
    }

    public static OrgChartLayout parse(XmlElement element, RefHolder context) {
        OrgChartLayout result = new OrgChartLayout(element);
        result.parse(context);
        return result;
    }
}
