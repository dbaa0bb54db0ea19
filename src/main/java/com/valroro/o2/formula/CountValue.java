package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Count value.
 */
class CountValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int count = 0;

    /**
     * Construct count value.
     * @param node Parsed node.
     */
    public CountValue(XmlElement node) {
        super(node);

        count = 0;
    }

    /**
     * Parse count value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Count value.
     */
    public static CountValue parse(XmlElement node, RefHolder context) {
        CountValue newObject = new CountValue(node);

        // Reads the val attribute and keeps only its integer form.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored count.
        if (text != null) {
            newObject.count = text.intValue();
        }
        // The text is released right after conversion, so no string outlives the parse.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
