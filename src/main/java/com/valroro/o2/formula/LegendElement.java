/*
 * Parses a chart legend element by walking its direct children once, handing each recognised tag
 * to its own parser and keeping the result in a matching field. Any other child goes to the
 * inherited addChild with the same context. The fields belong to this object: onDealloc releases
 * each one that was set and clears it. All fields stay null until parse has run.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Legend properties.
 */
class LegendElement extends ChartElement {
    /**
     * Extension list (c:extLst).
     */
    public ExtensionList3 extLst = null;

    /**
     * Layout (c:layout).
     */
    public PlotLayout layout = null;

    /**
     * Legend entry (c:legendEntry).
     */
    public LegendEntry legendEntry = null;

    /**
     * Legend position (c:legendPos).
     */
    public AxisPosition legendPos = null;

    /**
     * Overlay (c:overlay).
     */
    public BoolValue overlay = null;

    /**
     * Shape properties (c:spPr).
     */
    public ShapeProperties shapeProperties = null;

    /**
     * Text properties (c:txPr).
     */
    public TextBody7 textProperties = null;

    /**
     * Construct legend.
     * @param node Parsed node.
     */
    public LegendElement(XmlElement node) {
        super(node);

        // Every child field starts null and stays null when its tag is absent, which is how
        // onDealloc tells which ones to release.
        extLst = null;
        layout = null;
        legendEntry = null;
        legendPos = null;
        overlay = null;
        shapeProperties = null;
        textProperties = null;
    }

    /**
     * Parse legend.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Legend.
     */
    public static LegendElement parse(XmlElement node, RefHolder context) {
        // The context is passed unchanged to every child parser and to addChild, so all nested
        // parsing shares it.
        LegendElement newObject = new LegendElement(node);

        // Parse child elements.
        // All parsed elements of this type are direct children.
        ObjectVector children = node.getChildren();
        int childCount = BinaryIo.countOf(children);
        // Children are visited in document order. If a tag appears twice, the field keeps only the
        // one parsed last; for example, two c:overlay children leave the second in overlay.
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            if (child.equalsName("c:extLst")) {
                newObject.extLst = ExtensionList3.parse(child, context);
            } else if (child.equalsName("c:layout")) {
                newObject.layout = PlotLayout.parse(child, context);
            } else if (child.equalsName("c:legendEntry")) {
                newObject.legendEntry = LegendEntry.parse(child, context);
            } else if (child.equalsName("c:legendPos")) {
                newObject.legendPos = AxisPosition.parse(child, context);
            } else if (child.equalsName("c:overlay")) {
                newObject.overlay = BoolValue.parse(child, context);
            } else if (child.equalsName("c:spPr")) {
                newObject.shapeProperties = ShapeProperties.parse(child, context);
            } else if (child.equalsName("c:txPr")) {
                newObject.textProperties = TextBody7.parse(child, context);
            } else {
                // Other tag.
                newObject.addChild(child, context);
            }
        }

        // The object is returned whether or not any child matched, so an element with no children
        // yields an object with all seven fields null.
        return newObject;
    }

    @Override
    public void onDealloc() {
        // Each set field is released and then nulled, so a repeated onDealloc finds only nulls and
        // releases nothing twice.
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (layout != null) {
            layout.release();
            layout = null;
        }
        if (legendEntry != null) {
            legendEntry.release();
            legendEntry = null;
        }
        if (legendPos != null) {
            legendPos.release();
            legendPos = null;
        }
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
        if (textProperties != null) {
            textProperties.release();
            textProperties = null;
        }
    }
}
