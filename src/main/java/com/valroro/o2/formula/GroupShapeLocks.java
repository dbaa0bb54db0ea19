package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element grpSpLocks (locking flags of a group shape); attributes and children are kept by the base class.
 */
class GroupShapeLocks extends RecordWrapper3 {

    public GroupShapeLocks(XmlElement element) {
        super(element);
    }

    public static GroupShapeLocks create(XmlElement element, RefHolder context) {
        GroupShapeLocks result = new GroupShapeLocks(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
