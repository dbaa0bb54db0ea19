/*
 * Reference-counted holder for one char, passed as the options argument to the record parse and
 * write methods.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FormatChar extends RefCounted {
    public FormatChar() {
        // Runs after the field initializer, so new instances hold 0x0600.
        value = (char) 0x0600;
    }
    public char getValue() {
        return value;
    }
    public void setValue(char newValue) {
        value = newValue;
    }
    @Override
    public void onDealloc() {
    }
    
    public char value = (char) 0;
}
