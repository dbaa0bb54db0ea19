package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * A visitor that converts the drawing records it walks for the renderer it was made by: each
 * record goes to processRecord when the walk enters it and to applyRecord when the walk leaves
 * it. context is that renderer; items are the records it shares with it.
 */
class BaseConverter extends EmptyRecord2 {
    public RefCounted context = null;
    public ObjectVector items = BinaryIo.createCleared();

    @Override
    public void addChild(RefCounted record) {
        super.addChild(record);
        processRecord(record);
    }

    @Override
    public void removeFirstChild(RefCounted record) {
        applyRecord(record);
        super.removeFirstChild(record);
    }

    /** Called when the walk enters record; this base does nothing. */
    public void processRecord(RefCounted record) {
    }

    /** Called when the walk leaves record; this base does nothing. */
    public void applyRecord(RefCounted record) {
    }

    /** Drops the state of a conversion; this base holds none. */
    public void reset() {
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(items);
        if (items != null) {
            items.release();
            items = null;
        }
    }
}
