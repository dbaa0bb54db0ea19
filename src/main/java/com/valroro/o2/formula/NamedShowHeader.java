/*
 * A CStringAtom built with zero byte and char arguments; NamedShow uses it as its header atom.
 */
package com.valroro.o2.formula;

class NamedShowHeader extends CStringAtom {
    public NamedShowHeader() {
        super((byte) 0, (char) 0);
    }
}
