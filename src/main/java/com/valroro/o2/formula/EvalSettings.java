/*
 * Holds a reference-counted bundle of evaluation settings: three enum choices, three integer
 * counters and four boolean flags, all public and mutable. A new instance starts from fixed
 * defaults, and callers change it through the setters or by writing the fields directly. The
 * getters read back the same fields with no checks or side effects. No setter validates its
 * argument, so ranges and nulls are whatever the caller passes in.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class EvalSettings extends RefCounted {
    public EffectTypes.TransitionEffect calcMode;
    public EffectTypes.TransitionEffectOption outputType;
    public EffectTypes.TransitionSpeed searchSpeed;
    public boolean strict;
    public int depth;
    public int count;
    public int index;
    public boolean enabled;
    public boolean visible;
    public boolean locked;

    /**
     * Every enum field takes its None or Slow constant and every number and flag starts at zero or
     * false, so an untouched instance reads as all options off.
     */
    public EvalSettings() {
        this.calcMode = EffectTypes.TransitionEffect.TE_None;
        this.outputType = EffectTypes.TransitionEffectOption.TEO_None;
        this.searchSpeed = EffectTypes.TransitionSpeed.TS_Slow;
        this.strict = false;
        this.depth = 0;
        this.count = 0;
        this.index = 0;
        this.enabled = false;
        this.visible = false;
        this.locked = false;
    }

    public EffectTypes.TransitionEffect getCalcMode() {
        return this.calcMode;
    }

    /**
     * Nothing to release, because the class holds only enum constants and primitives, none of
     * which are reference counted.
     */
    @Override
    public void onDealloc() {
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setOutputType(EffectTypes.TransitionEffectOption outputType) {
        this.outputType = outputType;
    }

    public void setCalcMode(EffectTypes.TransitionEffect calcMode) {
        this.calcMode = calcMode;
    }

    public void setSearchSpeed(EffectTypes.TransitionSpeed searchSpeed) {
        this.searchSpeed = searchSpeed;
    }

    /**
     * strict, depth and index have setters but no getters, so readers use the public fields.
     */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public EffectTypes.TransitionEffectOption getOutputType() {
        return this.outputType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public EffectTypes.TransitionSpeed getSearchSpeed() {
        return this.searchSpeed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isLocked() {
        return this.locked;
    }
}
