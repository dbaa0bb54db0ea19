package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Level value.
 */
class LevelValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int level = 0;

    /**
     * Construct level value.
     * @param node Parsed node.
     */
    public LevelValue(XmlElement node) {
        super(node);

        level = 0;
    }

    /**
     * Parse level value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Level value.
     */
    public static LevelValue parse(XmlElement node, RefHolder context) {
        LevelValue newObject = new LevelValue(node);

        // Reads the val attribute and keeps only its integer form.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored level.
        newObject.level = text != null ? text.intValue() : 0;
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
