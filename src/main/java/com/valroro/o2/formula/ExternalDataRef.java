package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

/**
 * External data reference.
 */
class ExternalDataRef extends ChartElement {
    /**
     * Parsed reference ID.
     */
    public TextString idRef = null;

    /**
     * Parsed auto update flag.
     * May be <code>null</code>.
     */
    public BooleanValueThree autoUpdate = null;

    /**
     * Construct external data reference.
     * @param node Parsed node.
     */
    public ExternalDataRef(XmlElement node) {
        super(node);

        idRef = null;
        autoUpdate = null;
    }

    /**
     * Parse external data reference.
     * @param node Parsed node.
     * @param context Parse context.
     * @return External data reference.
     */
    public static ExternalDataRef parse(XmlElement node, RefHolder context) {
        // idRef is taken from the attribute and kept, so this object owns it and frees it in
        // onRelease.
        ExternalDataRef newObject = new ExternalDataRef(node);

        // Parse attributes (r:id).
        RecordRef idRef = new RecordRef();
        node.getAttribute("r:id", idRef);
        // This stays null when r:id is absent, and onRelease guards for that case.
        newObject.idRef = (TextString) idRef.record;

        // All parsed elements of this type are direct children.
        ObjectVector children = node.getChildren();
        int childCount = BinaryIo.countOf(children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            // Only c:autoUpdate is typed. Every other child goes to parseOther so it is not
            // silently dropped.
            if (child.equalsName("c:autoUpdate")) {
                // A repeated c:autoUpdate replaces the earlier value, so the last one wins.
                newObject.autoUpdate = BooleanValueThree.parse(child, context);
            } else {
                // Other tag.
                newObject.addChild(child, context);
            }
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
        // The text and the flag are released independently, because either may be missing.
        if (idRef != null) {
            idRef.release();
            idRef = null;
        }
        if (autoUpdate != null) {
            autoUpdate.release();
            autoUpdate = null;
        }
    }
}
