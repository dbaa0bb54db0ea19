package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The layer a shape path (ShapePath.layer) belongs to. Neither read nor serialized with the path,
 * and not copied by ShapePath.copyTo; nothing in the engine assigns one.
 */
class Layer extends RefCounted {
    @Override
    public void onDealloc() {
    }
}
