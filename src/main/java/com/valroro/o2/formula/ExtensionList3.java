package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Extension list.
 */
class ExtensionList3 extends ChartElement {
    /**
     * Construct extension list.
     * @param node Parsed node.
     */
    public ExtensionList3(XmlElement node) {
        super(node);
    }

    /**
     * Parse extension list.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Extension list.
     */
    public static ExtensionList3 parse(XmlElement node, RefHolder context) {
        // The extension list is kept opaque. The base parse handles every child, and no field here
        // owns anything.
        ExtensionList3 newObject = new ExtensionList3(node);

        // Opaque.
        newObject.parse(context);

        // Returned even when the list is empty.
        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
