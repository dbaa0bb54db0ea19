package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

/**
 * Bar grouping.
 */
class BarGrouping extends ChartElement {
    /**
     * Parsed flag: clustered.
     * Default is <code>false</code>.
     */
    public boolean clustered = false;

    /**
     * Parsed flag: stacked.
     * Default is <code>false</code>.
     */
    public boolean stacked = false;

    /**
     * Parsed flag: percent stacked.
     * Default is <code>false</code>.
     */
    public boolean percentStacked = false;

    /**
     * Construct bar grouping.
     * @param node Parsed node.
     */
    public BarGrouping(XmlElement node) {
        super(node);

        clustered = false;
        stacked = false;
        percentStacked = false;
    }

    /**
     * Parse bar grouping.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Bar grouping.
     */
    public static BarGrouping parse(XmlElement node, RefHolder context) {
        // At most one branch matches. With a missing or unknown val, all three flags stay false.
        BarGrouping newObject = new BarGrouping(node);

        RecordRef value = new RecordRef();
        node.getAttribute("val", value);
        TextString text = (TextString) value.record;
        if (BinaryIo.textEquals(text, "clustered")) {
            // Clustered excludes both stacked flags.
            newObject.clustered = true;
        } else if (BinaryIo.textEquals(text, "percentStacked")) {
            // Percent stacked also counts as stacked.
            newObject.stacked = true;
            newObject.percentStacked = true;
        } else if (BinaryIo.textEquals(text, "stacked")) {
            // Plain stacked leaves percentStacked false.
            newObject.stacked = true;
        }
        // The attribute text is freed here because only the flags survive parsing.
        if (text != null) {
            text.release();
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
    }
}
