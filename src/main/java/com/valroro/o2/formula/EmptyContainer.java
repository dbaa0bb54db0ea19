package com.valroro.o2.formula;

class EmptyContainer extends SizedCharRecord {
    public EmptyContainer() {
        super((byte) 0, '\u000f');
    }
}
