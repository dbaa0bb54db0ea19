/*
 * Builds a chart node holding a numeric source: its static parse scans the element's children
 * itself, storing c:numLit as StrData and c:numRef as NumRef, and sends every other child to
 * addChild without checking the result. onDealloc releases both fields.
 */
package com.valroro.o2.formula;

class NumericSeries extends ChartElement {
    public NumericSeries(com.valroro.o2.xml.XmlElement element) {
        super(element);
        numLit = null;
        numRef = null;
    }

    public static NumericSeries parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        NumericSeries node = new NumericSeries(element);
        com.valroro.collect.ObjectVector children = element.getChildren();
        int count = com.valroro.o2.xml.BinaryIo.countOf(children);
        // With no children the loop runs zero times and both fields stay null; a repeated name
        // keeps only its last child.
        for (int i = 0; i < count; i++) {
            com.valroro.o2.xml.XmlElement child = (com.valroro.o2.xml.XmlElement)com.valroro.o2.xml.BinaryIo.elementAt(children, i);
            if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:numLit")) {
                node.numLit = StrData.parse(child, refs);
            } else if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:numRef")) {
                node.numRef = NumRef.parse(child, refs);
            } else {
                node.addChild(child, refs);
            }
        }
        return node;
    }

    @Override
    public void onDealloc() {
        if (numLit != null) {
            numLit.release();
            numLit = null;
        }
        if (numRef != null) {
            numRef.release();
            numRef = null;
        }
    }

    public StrData numLit = null;
    public NumRef numRef = null;
}
