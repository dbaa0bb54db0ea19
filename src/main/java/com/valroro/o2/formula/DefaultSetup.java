/*
 * Fixes the two SizedCharRecord constructor arguments and adds nothing else.
 */
package com.valroro.o2.formula;

class DefaultSetup extends SizedCharRecord {

    public DefaultSetup() {
        super((byte) 0, (char) 18);
    }
}
