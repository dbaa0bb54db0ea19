/*
 * Parses a series format element. Each direct child named c:extLst, c:pictureOptions, c:spPr or
 * c:thickness becomes a typed field through its own parser, and every other child is passed to the
 * inherited addChild. onDealloc later releases whichever of the four fields were filled.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Series format.
 */
class SeriesFormat extends ChartElement {
    /**
     * Extension list (c:extLst).
     */
    public ExtensionList3 extLst = null;

    /**
     * Picture options (c:pictureOptions).
     */
    public GenericElement pictureOptions = null;

    /**
     * Shape properties (c:spPr).
     */
    public ShapeProperties shapeProperties = null;

    /**
     * Thickness (c:thickness).
     */
    public IntValueElementB2 thickness = null;

    /**
     * Construct series format.
     * @param node Parsed node.
     */
    public SeriesFormat(XmlElement node) {
        super(node);

        // Null means the tag was absent, and onDealloc relies on this to skip fields.
        extLst = null;
        pictureOptions = null;
        shapeProperties = null;
        thickness = null;
    }

    /**
     * Parse series format.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Series format.
     */
    public static SeriesFormat parse(XmlElement node, RefHolder context) {
        SeriesFormat newObject = new SeriesFormat(node);

        // All children are direct children.
        ObjectVector children = node.getChildren();
        int childCount = BinaryIo.countOf(children);
        // Document order decides the result when a tag repeats: the last match overwrites the
        // field.
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            if (child.equalsName("c:extLst")) {
                newObject.extLst = ExtensionList3.parse(child, context);
            } else if (child.equalsName("c:pictureOptions")) {
                newObject.pictureOptions = GenericElement.parse(child, context);
            } else if (child.equalsName("c:spPr")) {
                newObject.shapeProperties = ShapeProperties.parse(child, context);
            } else if (child.equalsName("c:thickness")) {
                // Thickness goes through read rather than parse, unlike the other three typed
                // children, but it still gets the same context.
                newObject.thickness = IntValueElementB2.read(child, context);
            } else {
                // Any tag not among the four above goes to the base class with the same context
                // rather than being dropped.
                newObject.addChild(child, context);
            }
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Release then null, so calling onDealloc again releases nothing twice.
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (pictureOptions != null) {
            pictureOptions.release();
            pictureOptions = null;
        }
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
        if (thickness != null) {
            thickness.release();
            thickness = null;
        }
    }
}
