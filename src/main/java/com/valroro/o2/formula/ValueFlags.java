/*
 * Plain holder for an int value and two booleans, enabled and active, all starting at zero or
 * false. The setters store values without checks, and deallocation releases nothing.
 */
package com.valroro.o2.formula;

class ValueFlags extends OwnerHolder {
    public ValueFlags() {
        value = 0;
        enabled = false;
        active = false;
    }
 
    public int getValue() {
        return value;
    }
 
    public void setValue(int val) {
        value = val;
    }
 
    public void setEnabled(boolean enabled1) {
        enabled = enabled1;
    }
 
    public void setActive(boolean active1) {
        active = active1;
    }
 
    public boolean isEnabled() {
        return enabled;
    }
 
    public boolean isActive() {
        return active;
    }
 
    @Override
    public void onDealloc() {
    }

    protected int value;
    protected boolean enabled;
    protected boolean active;
}
