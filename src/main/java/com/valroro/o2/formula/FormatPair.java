/*
 * Pairs two object vectors under one reference count; the setters store the vectors as given, and
 * onDealloc later clears and releases both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class FormatPair extends RefCounted {
    protected ObjectVector primary = null;
    protected ObjectVector secondary = null;

    public FormatPair() {
        super();
    }

    public ObjectVector getPrimary() {
        return this.primary;
    }

    public void setPrimary(ObjectVector primary) {
        this.primary = primary;
    }

    public ObjectVector getSecondary() {
        return this.secondary;
    }

    public void setSecondary(ObjectVector secondary) {
        this.secondary = secondary;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(primary);
        if (null != primary) {
            primary.release();
            primary = null;
        }
        BinaryIo.clearAll(secondary);
        if (null != secondary) {
            secondary.release();
            secondary = null;
        }
    }
}
