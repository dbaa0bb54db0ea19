package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Object value.
 */
class ObjectValue extends ChartElement {
    /**
     * Parsed value.
     */
    public TextString valueNode = null;

    /**
     * Construct object value.
     * @param node Parsed node.
     */
    public ObjectValue(XmlElement node) {
        super(node);

        valueNode = null;
    }

    /**
     * Parse object value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Object value.
     */
    public static ObjectValue parse(XmlElement node, RefHolder context) {
        // The element text is stored as is. This object then owns it and releases it in onRelease.
        ObjectValue newObject = new ObjectValue(node);

        newObject.valueNode = node.getText(true);

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Set to null after release so a repeated release call does nothing.
        if (valueNode != null) {
            valueNode.release();
            valueNode = null;
        }
    }
}
