package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Enabled value.
 */
class EnabledValue extends ChartElement {
    /**
     * Parsed value.
     */
    public boolean enabled = false;

    /**
     * Construct enabled value.
     * @param node Parsed node.
     */
    public EnabledValue(XmlElement node) {
        super(node);

        enabled = false;
    }

    /**
     * Parse enabled value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Enabled value.
     */
    public static EnabledValue parse(XmlElement node, RefHolder context) {
        EnabledValue newObject = new EnabledValue(node);

        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        // Only a value that DrawingUtils.isTrueValue accepts sets enabled. Anything else leaves it
        // false.
        TextString text = (TextString) value.record;
        newObject.enabled = DrawingUtils.isTrueValue(text);
        // The text is released after the check because only the boolean is kept.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
