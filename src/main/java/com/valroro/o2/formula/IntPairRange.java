/*
 * Holds a lower and upper int; isInRange compares nothing and instead writes lower then upper,
 * returning false if either write fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class IntPairRange extends RefCounted
{
    public int lower = 0;
    public int upper = 0;

    public IntPairRange()
    {
        lower = 0;
        upper = 0;
    }

    public boolean isInRange(PaddingWriter writer)
    { return ((BinaryIo.writeInt(writer, lower) && BinaryIo.writeInt(writer, upper)) ? true : false); }

    @Override
    public void onDealloc()
    { }

}
