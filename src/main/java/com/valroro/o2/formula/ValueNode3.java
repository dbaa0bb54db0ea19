package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Value node.
 */
class ValueNode3 extends ChartElement {
    /**
     * Parsed value node.
     * May be <code>null</code>.
     */
    public TextString valueNode = null;

    /**
     * Construct value node.
     * @param node Parsed node.
     */
    public ValueNode3(XmlElement node) {
        super(node);

        valueNode = null;
    }

    /**
     * Parse value node.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Value node.
     */
    public static ValueNode3 parse(XmlElement node, RefHolder context) {
        ValueNode3 newObject = new ValueNode3(node);

        // Unlike the int value classes, the attribute text itself is kept here.
        RecordRef ref = new RecordRef();
        node.getAttribute("val", ref);
        // Ownership of the text passes to this object, and onRelease frees it.
        newObject.valueNode = (TextString) ref.record;

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Guarded because the field may be null. It is cleared so that release runs only once.
        if (valueNode != null) {
            valueNode.release();
            valueNode = null;
        }
    }
}
