package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Text properties.
 */
class TextProps extends ChartElement {
    /**
     * Parsed text.
     */
    public TextString valueNode = null;

    /**
     * Construct text properties.
     * @param node Parsed node.
     */
    public TextProps(XmlElement node) {
        super(node);

        valueNode = null;
    }

    /**
     * Parse text properties.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Text properties.
     */
    public static TextProps parse(XmlElement node, RefHolder context) {
        TextProps newObject = new TextProps(node);

        // Stores the element's text content. This object owns it until onRelease.
        newObject.valueNode = node.getText(true);

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Guarded because the text may be null. The field is cleared so that release runs only
        // once.
        if (valueNode != null) {
            valueNode.release();
            valueNode = null;
        }
    }
}
