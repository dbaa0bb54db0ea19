package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element.
 */
class ElementTwo extends ChartElement {
    /**
     * Construct element.
     * @param node Parsed node.
     */
    public ElementTwo(XmlElement node) {
        super(node);
    }

    /**
     * Parse element.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Element.
     */
    public static ElementTwo parse(XmlElement node, RefHolder context) {
        // Parsed generically by the base class. This class owns no fields.
        ElementTwo newObject = new ElementTwo(node);

        // Parsing fills this instance before it is returned.
        newObject.parse(context);

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
