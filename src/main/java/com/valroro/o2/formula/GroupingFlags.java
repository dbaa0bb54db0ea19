package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Chart grouping type.
 */
class GroupingFlags extends ChartElement {
    /**
     * Parsed value: stacked.
     * Default is <code>false</code>.
     */
    public boolean stacked = false;

    /**
     * Parsed value: percent stacked.
     * Default is <code>false</code>.
     */
    public boolean percentStacked = false;

    /**
     * Construct grouping flags.
     * @param node Parsed node.
     */
    public GroupingFlags(XmlElement node) {
        super(node);

        stacked = false;
        percentStacked = false;
    }

    /**
     * Parse grouping flags.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Grouping flags.
     */
    public static GroupingFlags parse(XmlElement node, RefHolder context) {
        // A missing or unrecognised val leaves both flags false.
        GroupingFlags newObject = new GroupingFlags(node);

        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        // percentStacked sets only percentStacked. Unlike BarGrouping, stacked stays false here.
        if (BinaryIo.textEquals(text, "percentStacked")) {
            newObject.percentStacked = true;
        } else if (BinaryIo.textEquals(text, "stacked")) {
            newObject.stacked = true;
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
