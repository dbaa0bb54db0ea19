package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Width value.
 */
class WidthValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int width = 0;

    /**
     * Construct width value.
     * @param node Parsed node.
     */
    public WidthValue(XmlElement node) {
        super(node);

        width = 0;
    }

    /**
     * Parse width value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Width value.
     */
    public static WidthValue parse(XmlElement node, RefHolder context) {
        WidthValue newObject = new WidthValue(node);

        // Reads the val attribute and keeps only its integer form.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored width.
        newObject.width = text != null ? text.intValue() : 0;
        // The text is released right after conversion, because only the int is kept.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }

}
