/*
 * A TextRunTable subclass whose header is set to (3, 0, 61451) and whose onDealloc frees nothing.
 */
package com.valroro.o2.formula;

class EndRecord extends TextRunTable
{
    public EndRecord()
    {
        setHeader((byte) 3, (char) 0, (char) 61451);
    }

    @Override
    public void onDealloc()
    {
    }
}
