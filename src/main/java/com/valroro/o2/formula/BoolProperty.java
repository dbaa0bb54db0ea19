/*
 * Boolean switch held on an owner holder; the constructor turns it on, setEnabled changes it, and
 * there is nothing extra to free.
 */
package com.valroro.o2.formula;

/**
 * Holder with an enabled switch, on by default.
 */
class BoolProperty extends OwnerHolder {

    public BoolProperty() {
        super();
        this.enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onDealloc() {
    }

    protected boolean enabled;

}
