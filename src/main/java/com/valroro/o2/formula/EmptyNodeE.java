/*
 * Wraps an element as a fieldless ChartElement built by the static parse, which runs parse(refs);
 * onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

class EmptyNodeE extends ChartElement {
    public EmptyNodeE(com.valroro.o2.xml.XmlElement element) {
        super(element);
    }

    public static EmptyNodeE parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        EmptyNodeE node = new EmptyNodeE(element);
        node.parse(refs);
        return node;
    }

    @Override
    public void onDealloc() {
    }
}
