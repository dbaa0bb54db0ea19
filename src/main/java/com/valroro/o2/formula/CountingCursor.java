/*
 * Wraps a canvas and counts how many times advance has flushed it, while retreat resets the canvas
 * once per step it undoes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CountingCursor extends RefCounted {
    public GraphicsTypes.Canvas2 source;
    public int         count;

    public CountingCursor(GraphicsTypes.Canvas2 canvas) {
        source = canvas;
        count = 0;
    }

    public void advance() {
        source.flush();
        count = count + 1;
    }

    /**
     * A negative i undoes -i steps, so -2 resets twice; otherwise the count is wound down to i, so
     * count 5 with i 3 resets twice, and nothing happens when i is at least count.
     */
    public void retreat(int i) {
        if (i < 0) {
            for (; i < 0; i = i + 1) {
                source.reset();
                count = count - 1;
            }
            return;
        }
        for (int remaining = count - i; remaining > 0; remaining = remaining - 1) {
            source.reset();
            count = count - 1;
        }
    }

    @Override
    public void onDealloc() {
    }
}
