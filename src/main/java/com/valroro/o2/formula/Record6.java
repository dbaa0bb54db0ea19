/*
 * Fixed-size record: getSize reports 6 bytes, while readFrom and writeTo move nothing and always
 * return true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class Record6 extends Record
{
    public static int getSize()
    { return 6; }

    @Override
    public boolean readFrom(ByteArrayReader reader)
    { return true; }

    @Override
    public boolean writeTo(DataBlockWriter writer)
    { return true; }

    @Override
    public void onDealloc()
    { }
}
