/*
 * Hands out shape ids from an IdCounter. nextId returns the counter's current value and passes the
 * next value to setValue, which never lowers the counter; lastId reports one below the counter.
 * The counter starts null, so it must be assigned before either call.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ShapeIdAllocator extends RefCounted {
    public IdCounter counter = null;

    public ShapeIdAllocator() {
        this.counter = null;
    }

    public ShapeData createShape() {
        return null;
    }

    public void attach(ShapeContainer2 container) {}

    public int nextId() {
        int value = this.counter.getValue();
        this.counter.setValue(value + 1);
        return value;
    }

    public void detach(ShapeContainer2 container) {}

    public void reset(ShapeContainer2 container) {}

    public int lastId() {
        return this.counter.getValue() - 1;
    }

    @Override
    public void onDealloc() {
        if (this.counter != null) {
            counter.release();
            this.counter = null;
        }
    }

}//end of class ShapeIdAllocator
