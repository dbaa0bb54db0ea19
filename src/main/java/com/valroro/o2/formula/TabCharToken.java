/*
 * Fixed SizedCharRecord created with byte 0 and char value 11.
 */
package com.valroro.o2.formula;

class TabCharToken extends SizedCharRecord {
    public TabCharToken() {
        super((byte) 0, (char) 11);
    }
};
