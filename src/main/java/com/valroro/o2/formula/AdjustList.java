/*
 * Collects the dgm:adj children of an element as AdjustValue nodes, kept in document order in the
 * adjusts vector; any other child goes to the base class.
 */
package com.valroro.o2.formula;

class AdjustList extends ShapeStyleBuilder {
    public AdjustList(com.valroro.o2.xml.XmlElement element) {
        super(element);
        adjusts = com.valroro.o2.xml.BinaryIo.createCleared();
    }

    public static AdjustList parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        AdjustList node = new AdjustList(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:adj")) {
            AdjustValue adjust = AdjustValue.parse(element, refs);
            // Each match is appended, so repeated dgm:adj elements are all kept.
            com.valroro.o2.xml.BinaryIo.insertItem(this.adjusts, adjust, false);
            return true;
        } else
        return super.addChild(element, refs);
    }

    @Override
    public void onDealloc() {
        // The vector's items are cleared before the vector itself is released and the field
        // nulled.
        com.valroro.o2.xml.BinaryIo.clearAll(adjusts);
        if (adjusts != null) {
            adjusts.release();
            adjusts = null;
        }
    }

    public com.valroro.collect.ObjectVector adjusts = null;
}
