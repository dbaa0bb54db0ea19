/*
 * Collects dgm:cat children of an element as ColorCategory nodes in the categories vector, in the
 * order they appear; other children fall through to the base class. The static parse constructs
 * the node, which creates the empty vector, before running parse(refs).
 */
package com.valroro.o2.formula;

class CategoryList extends ShapeStyleBuilder {
    public CategoryList(com.valroro.o2.xml.XmlElement element) {
        super(element);
        categories = com.valroro.o2.xml.BinaryIo.createCleared();
    }

    public static CategoryList parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        CategoryList node = new CategoryList(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:cat")) {
            ColorCategory category = ColorCategory.parse(element, refs);
            com.valroro.o2.xml.BinaryIo.insertItem(this.categories, category, false);
            return true;
        } else
        return super.addChild(element, refs);
    }

    @Override
    public void onDealloc() {
        // Items are cleared before the vector is released.
        com.valroro.o2.xml.BinaryIo.clearAll(categories);
        if (categories != null) {
            categories.release();
            categories = null;
        }
    }

    public com.valroro.collect.ObjectVector categories = null;
}
