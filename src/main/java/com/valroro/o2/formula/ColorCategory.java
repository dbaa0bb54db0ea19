/*
 * Keeps two attributes of a category element, pri in primary and type in type, both as text
 * strings; any other attribute is handed to the base class, and onDealloc releases whichever
 * strings were set.
 */
package com.valroro.o2.formula;

class ColorCategory extends ShapeStyleBuilder {
    public ColorCategory(com.valroro.o2.xml.XmlElement element) {
        super(element);
        primary = null;
        type = null;
    }

    public static ColorCategory parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        ColorCategory node = new ColorCategory(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        // Names are matched in turn; an attribute matching neither gets whatever the base class
        // returns.
        if (attribute.equalsName("pri")) {
            this.primary = attribute.getValue(true);
            return true;
        } else
        if (attribute.equalsName("type")) {
            this.type = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public void onDealloc() {
        if (primary != null) {
            primary.release();
            primary = null;
        }
        if (type != null) {
            type.release();
            type = null;
        }
    }

    /**
     * Both fields stay null when their attribute is missing.
     */
    public com.valroro.collect.TextString primary = null;
    public com.valroro.collect.TextString type = null;
}
