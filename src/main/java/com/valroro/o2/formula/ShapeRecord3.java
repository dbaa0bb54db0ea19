/*
 * Passes the fixed arguments 0 and 3 to the CStringAtom constructor.
 */
package com.valroro.o2.formula;

class ShapeRecord3 extends CStringAtom {
    public ShapeRecord3() {
        super((byte) 0, (char) 3);
    }
}
