package com.valroro.o2.formula;

/**
 * Fixed-size record; the second argument is 16.
 */
class TypedRecord extends SizedCharRecord {
    public TypedRecord() {
        super((byte) 0, (char) (0x0 + 0x10));
    }

}//end of class TypedRecord
