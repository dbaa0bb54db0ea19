package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Optional element.
 */
class OptionalElement extends ChartElement {
    /**
     * Construct element.
     * @param node Parsed node.
     */
    public OptionalElement(XmlElement node) {
        super(node);
    }

    /**
     * Parse element.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Element.
     */
    public static OptionalElement parse(XmlElement node, RefHolder context) {
        // Parsed generically by the base class. There are no typed children and nothing extra to
        // release.
        OptionalElement newObject = new OptionalElement(node);

        // Parsing runs on the new instance before it is returned.
        newObject.parse(context);

        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
