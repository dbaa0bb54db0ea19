package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Alignment flags.
 */
class AlignmentFlags extends ChartElement {
    /**
     * Parsed value: left.
     * Default is <code>false</code>.
     */
    public boolean left = false;

    /**
     * Parsed value: right.
     * Default is <code>false</code>.
     */
    public boolean right = false;

    /**
     * Parsed value: center.
     * Default is <code>false</code>.
     */
    public boolean center = false;

    /**
     * Construct alignment flags.
     * @param node Parsed node.
     */
    public AlignmentFlags(XmlElement node) {
        super(node);

        left = false;
        right = false;
        center = false;
    }

    /**
     * Parse alignment flags.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Alignment flags.
     */
    public static AlignmentFlags parse(XmlElement node, RefHolder context) {
        AlignmentFlags newObject = new AlignmentFlags(node);

        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        // After this step exactly one of left, right and center is true.
        TextString text = (TextString) value.record;

        // Only exact "l" or "r" select a side.
        if (BinaryIo.textEquals(text, "l")) {
            newObject.left = true;
        } else if (BinaryIo.textEquals(text, "r")) {
            newObject.right = true;
        } else {
            // Center otherwise, also if missing.
            newObject.center = true;
        }

        // Released in every case, because only the flags are kept.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
