package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Index value.
 */
class IndexValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int index = 0;

    /**
     * Construct index value.
     * @param node Parsed node.
     */
    public IndexValue(XmlElement node) {
        super(node);

        index = 0;
    }

    /**
     * Parse index value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Index value.
     */
    public static IndexValue parse(XmlElement node, RefHolder context) {
        IndexValue newObject = new IndexValue(node);

        // The val attribute is read as text and converted to an int.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored index.
        if (text != null) {
            newObject.index = text.intValue();
        }
        // The attribute text is only needed for the conversion, so it is released here and not
        // kept.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
