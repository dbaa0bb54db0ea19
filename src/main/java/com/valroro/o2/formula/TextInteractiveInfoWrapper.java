/*
 * Same record as the container form except that the second header argument is 0x01. The body is
 * one TextRangeProps, read and written through a ParseContext cast of the key, and getDepth adds
 * that props object's size to the node's own depth.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextInteractiveInfoWrapper extends RepeatNode
{
    public TextInteractiveInfoWrapper()
    {
        super((byte)0x00, (char)0x01, (char)TextEnums.RecordType.RT_TextInteractiveInfoAtom.getValue());
        textInfo = new TextRangeProps();
    }

    @Override
    public int getDepth() 
    {
        int size = super.getDepth();
        size += textInfo.size();
        return size;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader rd, IdCounter key) {
        ParseContext rdCtx = (ParseContext)key;
        return textInfo.read(rd, rdCtx);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter wr, IdCounter key) {
        ParseContext wrCtx = (ParseContext)key;
        return textInfo.write(wr, wrCtx);
    }

    @Override
    public void onDealloc() {
        if (textInfo != null)
        {
            textInfo.release(); textInfo = null;
        }
    }
    public TextRangeProps textInfo = null;
}
