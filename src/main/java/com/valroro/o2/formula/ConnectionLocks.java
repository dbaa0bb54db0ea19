package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element cxnSpLocks (locking flags of a connector shape); attributes and children are kept by the base class.
 */
class ConnectionLocks extends RecordWrapper3 {

    public ConnectionLocks(XmlElement element) {
        super(element);
    }

    public static ConnectionLocks create(XmlElement element, RefHolder context) {
        ConnectionLocks result = new ConnectionLocks(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
