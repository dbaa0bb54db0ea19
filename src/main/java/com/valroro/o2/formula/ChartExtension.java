package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Chart extension.
 */
class ChartExtension extends ChartElement {
    /**
     * Construct chart extension.
     * @param node Parsed node.
     */
    public ChartExtension(XmlElement node) {
        super(node);
    }

    /**
     * Parse chart extension.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Chart extension.
     */
    public static ChartExtension parse(XmlElement node, RefHolder context) {
        // The extension is kept opaque. The base parse takes the whole node, and this class holds
        // no fields to free.
        ChartExtension newObject = new ChartExtension(node);

        // Opaque.
        newObject.parse(context);

        // Returned even when the node has no children.
        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
