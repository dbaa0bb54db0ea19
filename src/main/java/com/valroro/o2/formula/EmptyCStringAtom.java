package com.valroro.o2.formula;

class EmptyCStringAtom extends CStringAtom {
    public EmptyCStringAtom() {
        super((byte)0, (char)'\u0000');
    }
}
