package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Axis-plot geometry node drawn as a pie: it keeps the computed start angle and sweep instead of
 * the fixed 0 and -pi/2 that other option nodes get.
 */
class PieSeries extends OptionNode {
    public PieSeries(RefCounted target) {
        super(target);
    }

    @Override
    public ShapeNode3 createInstance() {
        return new PieSeries(this.parent);
    }
}
