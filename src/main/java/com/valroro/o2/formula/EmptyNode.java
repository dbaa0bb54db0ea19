/*
 * Wraps an element as a ChartElement that adds no fields; the static parse builds it and runs
 * parse(refs), with nothing to release.
 */
package com.valroro.o2.formula;

class EmptyNode extends ChartElement {
    public EmptyNode(com.valroro.o2.xml.XmlElement element) {
        super(element);
    }

    public static EmptyNode parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        EmptyNode node = new EmptyNode(element);
        node.parse(refs);
        return node;
    }

    @Override
    public void onDealloc() {
    }
}
