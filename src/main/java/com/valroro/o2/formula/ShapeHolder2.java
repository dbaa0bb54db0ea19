package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Shape holder.
 */
class ShapeHolder2 extends ChartElement {
    /**
     * Parsed shape properties (c:spPr).
     * May be <code>null</code>.
     */
    public ShapeProperties shapeProperties = null;

    /**
     * Construct shape holder.
     * @param node Parsed node.
     */
    public ShapeHolder2(XmlElement node) {
        super(node);

        shapeProperties = null;
    }

    /**
     * Parse shape holder.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Shape holder.
     */
    public static ShapeHolder2 parse(XmlElement node, RefHolder context) {
        // Only c:spPr is typed. Other direct children go to parseOther.
        ShapeHolder2 newObject = new ShapeHolder2(node);

        // All parsed elements of this type are direct children.
        ObjectVector children = node.getChildren();
        int childCount = BinaryIo.countOf(children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            // A repeated c:spPr replaces the earlier one, so the last one is kept.
            if (child.equalsName("c:spPr")) {
                // Shape properties use read, not parse.
                newObject.shapeProperties = ShapeProperties.parse(child, context);
            } else {
                // Other tag.
                newObject.addChild(child, context);
            }
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Null when no c:spPr child exists. It is cleared after release so that release runs only
        // once.
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
    }
}
