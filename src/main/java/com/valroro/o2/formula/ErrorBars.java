package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Error bars.
 */
class ErrorBars extends ChartElement {
    /**
     * Error bar plus values (c:plus).
     * May be <code>null</code>.
     */
    public NumericValues3 plus = null;

    /**
     * Error bar minus values (c:minus).
     * May be <code>null</code>.
     */
    public NumericDataSource minus = null;

    /**
     * Construct error bars.
     * @param node Parsed node.
     */
    public ErrorBars(XmlElement node) {
        super(node);

        // Both fields start empty, so a node with no c:plus or c:minus child leaves them null.
        // Callers must test for null before use.
        plus = null;
        minus = null;
    }

    /**
     * Parse error bars.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Error bars.
     */
    public static ErrorBars parse(XmlElement node, RefHolder context) {
        ErrorBars newObject = new ErrorBars(node);

        // All parsed elements of this type are direct children.
        ObjectVector children = node.getChildren();
        // Only direct children are scanned. Tags nested deeper are reached only through the child
        // parsers.
        int childCount = BinaryIo.countOf(children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            // If a tag repeats, the later child replaces the object stored from the earlier one.
            if (child.equalsName("c:plus")) {
                newObject.plus = NumericValues3.parse(child, context);
            } else if (child.equalsName("c:minus")) {
                newObject.minus = NumericDataSource.parse(child, context);
            } else {
                // Other tag.
                newObject.addChild(child, context);
            }
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
        // Each field is set to null after release, so a second onRelease call releases nothing
        // twice.
        if (plus != null) {
            plus.release();
            plus = null;
        }
        if (minus != null) {
            minus.release();
            minus = null;
        }
    }
}
