package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element dgm:param (one parameter of a diagram layout: its type and val); attributes and children
 * are kept by the base class.
 */
class ParamNode extends RecordWrapper3 {

    public ParamNode(XmlElement element) {
        super(element);
    }

    public static ParamNode parse(XmlElement element, RefHolder context) {
        ParamNode result = new ParamNode(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
