/*
 * Acts as an IntArrayRecord whose onDealloc does nothing, so values stays set.
 */
package com.valroro.o2.formula;

class EmptyIntArrayRecord extends IntArrayRecord
{
    public EmptyIntArrayRecord()
    {
    }

    @Override
    public void onDealloc()
    {
    }

}
