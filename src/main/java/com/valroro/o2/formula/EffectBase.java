/*
 * Thin subclass of RecordWrapper3 that many element nodes here extend; it holds no state, so
 * onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EffectBase extends RecordWrapper3 {
    public EffectBase(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
