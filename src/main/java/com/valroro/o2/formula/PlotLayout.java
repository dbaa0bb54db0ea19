package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Layout (c:layout).
 */
class PlotLayout extends ChartElement {
    /**
     * Extension list (c:extLst).
     */
    public ExtensionList3 extLst = null;

    /**
     * Manual layout (c:manualLayout).
     */
    public ManualLayout manualLayout = null;

    /**
     * Construct layout.
     * @param node Parsed node.
     */
    public PlotLayout(XmlElement node) {
        super(node);

        extLst = null;
        manualLayout = null;
    }

    /**
     * Parse layout.
     * @param node Parsed node.
     * @param context Parse context.
     * @return Layout.
     */
    public static PlotLayout parse(XmlElement node, RefHolder context) {
        PlotLayout newObject = new PlotLayout(node);

        // All parsed elements of this type are direct children.
        ObjectVector children = node.getChildren();
        // Only c:extLst and c:manualLayout are typed. Other direct children go to addChild.
        int childCount = BinaryIo.countOf(children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            XmlElement child = BinaryIo.itemAt2(children, childIndex);
            // A repeated tag replaces the earlier object, so the last one wins.
            if (child.equalsName("c:extLst")) {
                newObject.extLst = ExtensionList3.parse(child, context);
            } else if (child.equalsName("c:manualLayout")) {
                newObject.manualLayout = ManualLayout.parse(child, context);
            } else {
                // Other tag.
                newObject.addChild(child, context);
            }
        }

        return newObject;
    }

    @Override
    public void onDealloc() {
        // The two children are released independently because either may be absent.
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (manualLayout != null) {
            manualLayout.release();
            manualLayout = null;
        }
    }
}
