package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * The iteration of an animation effect (p:iterate): whether it runs backwards, whether the interval
 * is an absolute time or a fraction of the duration, the interval itself, and what it iterates over
 * (element, word or letter).
 */
public class ValueHolder extends RefCounted {
    public boolean backwards;
    public boolean absolute;
    public int absoluteTime;
    public double fraction;
    public EffectTypes.IterateType type;

    public ValueHolder(boolean backwards, boolean absolute, int absoluteTime, double fraction,
            EffectTypes.IterateType type) {
        this.backwards = backwards;
        this.absolute = absolute;
        this.absoluteTime = absoluteTime;
        this.fraction = fraction;
        this.type = type;
    }
}
