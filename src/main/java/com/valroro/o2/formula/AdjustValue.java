/*
 * Holds the idx attribute of an adjust element as a text string; other attributes go to the base
 * class, and onDealloc releases the string.
 */
package com.valroro.o2.formula;

class AdjustValue extends ShapeStyleBuilder {
    public AdjustValue(com.valroro.o2.xml.XmlElement element) {
        super(element);
        index = null;
    }

    public static AdjustValue parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        AdjustValue node = new AdjustValue(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        if (attribute.equalsName("idx")) {
            // index stays null when the element has no idx attribute, so callers must check before
            // use.
            this.index = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public void onDealloc() {
        if (index != null) {
            index.release();
            index = null;
        }
    }

    public com.valroro.collect.TextString index = null;
}
