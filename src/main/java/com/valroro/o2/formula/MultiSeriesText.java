/*
 * Builds a chart node by walking the element's children in its static parse instead of calling the
 * inherited parse(refs). Each of c:multiLvlStrRef, c:numLit, c:numRef, c:strLit and c:strRef is
 * read by its own parser into a matching field, and any other child goes to addChild. onDealloc
 * releases whichever of the five fields were set.
 */
package com.valroro.o2.formula;

class MultiSeriesText extends ChartElement {
    public MultiSeriesText(com.valroro.o2.xml.XmlElement element) {
        super(element);
        multiLevelRef = null;
        numLit = null;
        numRef = null;
        strLit = null;
        strRef = null;
    }

    public static MultiSeriesText parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        MultiSeriesText node = new MultiSeriesText(element);
        // Children are visited by index from 0 to count-1, so an element with no children leaves
        // all five fields null.
        com.valroro.collect.ObjectVector children = element.getChildren();
        int count = com.valroro.o2.xml.BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            com.valroro.o2.xml.XmlElement child = (com.valroro.o2.xml.XmlElement)com.valroro.o2.xml.BinaryIo.elementAt(children, i);
            if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:multiLvlStrRef")) {
                // If a name appears twice, the later child replaces the earlier one in the field.
                node.multiLevelRef = PlainElementG.parse(child, refs);
            } else if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:numLit")) {
                node.numLit = StrData.parse(child, refs);
            } else if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:numRef")) {
                node.numRef = NumRef.parse(child, refs);
            } else if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:strLit")) {
                node.strLit = DataCache.read(child, refs);
            } else if (((com.valroro.o2.xml.QualifiedName)child).equalsName("c:strRef")) {
                node.strRef = StringReference.read(child, refs);
            } else {
                // The boolean from addChild is ignored; an unmatched child never stops the loop.
                node.addChild(child, refs);
            }
        }
        return node;
    }

    @Override
    public void onDealloc() {
        if (multiLevelRef != null) {
            multiLevelRef.release();
            multiLevelRef = null;
        }
        if (numLit != null) {
            numLit.release();
            numLit = null;
        }
        if (numRef != null) {
            numRef.release();
            numRef = null;
        }
        if (strLit != null) {
            strLit.release();
            strLit = null;
        }
        if (strRef != null) {
            strRef.release();
            strRef = null;
        }
    }

    public PlainElementG multiLevelRef = null;
    public StrData numLit = null;
    public NumRef numRef = null;
    public DataCache strLit = null;
    public StringReference strRef = null;
}
