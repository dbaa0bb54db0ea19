package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Size value.
 */
class SizeValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int size = 0;

    /**
     * Construct size value.
     * @param node Parsed node.
     */
    public SizeValue(XmlElement node) {
        super(node);

        size = 0;
    }

    /**
     * Parse size value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Size value.
     */
    public static SizeValue parse(XmlElement node, RefHolder context) {
        SizeValue newObject = new SizeValue(node);

        // Reads the val attribute and keeps only its integer form.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored size.
        newObject.size = text != null ? text.intValue() : 0;
        // The text is released right after conversion.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
