package com.valroro.o2.formula;

class RecordStub extends CStringAtom {
    public RecordStub() {
        super((byte) 0, '\u0001');
    }
}
