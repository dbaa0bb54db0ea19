/*
 * A ChartElement wrapper with no fields of its own, built by the static parse.
 */
package com.valroro.o2.formula;

class EmptyNodeWithFlag extends ChartElement {
    public EmptyNodeWithFlag(com.valroro.o2.xml.XmlElement element) {
        super(element);
    }

    public static EmptyNodeWithFlag parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        EmptyNodeWithFlag node = new EmptyNodeWithFlag(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        // The override adds nothing: every child goes to ChartElement's addChild and its result is
        // returned unchanged.
        return super.addChild(element, refs);
    }

    @Override
    public void onDealloc() {
    }
}
