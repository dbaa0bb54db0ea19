/*
 * A ChartElement with no fields of its own; the static parse constructs it, runs parse(refs), and
 * onDealloc releases nothing.
 */
package com.valroro.o2.formula;

class EmptyNodeD extends ChartElement {
    public EmptyNodeD(com.valroro.o2.xml.XmlElement element) {
        super(element);
    }

    public static EmptyNodeD parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        EmptyNodeD node = new EmptyNodeD(element);
        node.parse(refs);
        return node;
    }

    @Override
    public void onDealloc() {
    }
}
