package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Parsed element.
 */
class ParsedElement extends ChartElement {
    /**
     * Construct parsed element.
     * @param node Parsed node.
     */
    public ParsedElement(XmlElement node) {
        super(node);
    }

    /**
     * Parse chart element.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Chart element.
     */
    public static ParsedElement parse(XmlElement node, RefHolder context) {
        // Builds the element and lets the base class parse the whole node generically. No child is
        // mapped to a typed field, so onRelease has nothing of its own to free.
        ParsedElement newObject = new ParsedElement(node);

        // The object must exist before parsing, because the base parse works on this instance's
        // node.
        newObject.parse(context);

        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
