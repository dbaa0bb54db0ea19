package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Legend entry (c:legendEntry).
 */
class LegendEntry extends ChartElement {
    /**
     * Construct legend entry.
     * @param node Parsed node.
     */
    public LegendEntry(XmlElement node) {
        super(node);
    }

    /**
     * Parse legend entry.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Legend entry.
     */
    public static LegendEntry parse(XmlElement node, RefHolder context) {
        // The entry is kept opaque. The base parse handles its content, and no field here owns
        // anything.
        LegendEntry newObject = new LegendEntry(node);

        // Opaque.
        newObject.parse(context);

        // Returned even when the node is empty.
        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
