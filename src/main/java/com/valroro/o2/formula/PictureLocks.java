package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element a:picLocks (locking flags of a picture); attributes and children are kept by the base class.
 */
class PictureLocks extends RecordWrapper3 {

    public PictureLocks(XmlElement element) {
        super(element);
    }

    public static PictureLocks create(XmlElement element, RefHolder context) {
        PictureLocks result = new PictureLocks(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
