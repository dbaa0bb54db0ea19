/*
 * Keeps the val attribute of an element as a text string, passing other attributes to the base
 * class and releasing the string in onDealloc.
 */
package com.valroro.o2.formula;

class ValueNode extends ShapeStyleBuilder {
    public ValueNode(com.valroro.o2.xml.XmlElement element) {
        super(element);
        value = null;
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        if (attribute.equalsName("val")) {
            this.value = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public void onDealloc() {
        if (value != null) {
            value.release();
            value = null;
        }
    }

    /**
     * Null until a val attribute is read.
     */
    public com.valroro.collect.TextString value = null;
}
