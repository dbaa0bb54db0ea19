package com.valroro.o2.formula;

class DefaultRecord3 extends SizedCharRecord {

    public DefaultRecord3() {
        super((byte) 0, '\u0002');
    }

}
