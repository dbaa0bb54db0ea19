package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Order value.
 */
class OrderValue extends ChartElement {
    /**
     * Parsed value.
     * Default is 0.
     */
    public int order = 0;

    /**
     * Construct order value.
     * @param node Parsed node.
     */
    public OrderValue(XmlElement node) {
        super(node);

        order = 0;
    }

    /**
     * Parse order value.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Order value.
     */
    public static OrderValue parse(XmlElement node, RefHolder context) {
        OrderValue newObject = new OrderValue(node);

        // Reads the val attribute and stores only its integer form.
        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // Converts the attribute text to the stored order.
        newObject.order = text != null ? text.intValue() : 0;
        // The text is released after conversion because only the int is kept.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
