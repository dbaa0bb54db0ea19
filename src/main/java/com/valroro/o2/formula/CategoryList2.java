/*
 * Collects dgm:cat child elements as PriorityCategory objects in one vector. The static parse
 * builds the object and runs the inherited parse with the caller's RefHolder. addChild stores the
 * matching children, and onDealloc releases what was stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class CategoryList2 extends ShapeStyleBuilder {
    public ObjectVector categories;

    public CategoryList2(XmlElement e) {
        super(e);
        categories = BinaryIo.createCleared();
    }

    public static CategoryList2 parse(XmlElement e, RefHolder out) {
        CategoryList2 r = new CategoryList2(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // Each dgm:cat is parsed and appended in document order. Any other element goes to the
        // superclass, and that call's result is returned in place of true.
        if (((QualifiedName) e).equalsName("dgm:cat")) {
            PriorityCategory it = PriorityCategory.parse(e, out);
            BinaryIo.insertItem(categories, it, false);
        } else {
            return super.addChild(e, out);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        // The stored items are cleared before the vector itself is released; nulling the field
        // makes a repeated call skip the release.
        BinaryIo.clearAll(categories);
        if (categories != null) {
            categories.release();
            categories = null;
        }
    }
}
