package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element a:graphicFrameLocks (locking flags of a graphic frame); attributes and children are kept by the base class.
 */
class GraphicFrameLocks extends RecordWrapper3 {

    public GraphicFrameLocks(XmlElement element) {
        super(element);
    }

    public static GraphicFrameLocks create(XmlElement element, RefHolder context) {
        GraphicFrameLocks result = new GraphicFrameLocks(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
