/*
 * Fixed SizedCharRecord created with byte 0 and char value 3.
 */
package com.valroro.o2.formula;

class ByteCharToken extends SizedCharRecord {
    public ByteCharToken() {
        super((byte) 0, (char) 3);
    }
};
