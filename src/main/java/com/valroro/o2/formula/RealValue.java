/*
 * Wraps one double, 0.0 until setValue replaces it; the parent goes straight to GridPosition.
 */
package com.valroro.o2.formula;

public class RealValue extends GridPosition {
    public double value = 0.0;

    public void setValue(double val) {
        value = val;
    }

    @Override
    public void onDealloc() {

    }

    public RealValue(AnimationEffect parent) {
        super(parent);
    }
}
