package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element.
 */
class SimpleElement2 extends ChartElement {
    /**
     * Construct element.
     * @param node Parsed node.
     */
    public SimpleElement2(XmlElement node) {
        super(node);
    }

    /**
     * Parse element.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Element.
     */
    public static SimpleElement2 parse(XmlElement node, RefHolder context) {
        // Parsed generically by the base class. There are no typed fields to release.
        SimpleElement2 newObject = new SimpleElement2(node);

        // Parsing fills this instance before it is returned.
        newObject.parse(context);

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
