package com.valroro.o2.formula;

class ChartDefaultRecord extends com.valroro.o2.formula.CStringAtom
{
    public ChartDefaultRecord()
    {
        super((byte)0, '\u0003');
    }
}
