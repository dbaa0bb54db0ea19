/*
 * Record node, built with header arguments 0x00, 0x00 and the text interactive-info atom type,
 * whose body is entirely one TextRangeProps. Reading and writing delegate to it after casting the
 * key to ParseContext, so any other IdCounter fails with ClassCastException. getDepth adds the
 * props' size to the node's own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextInteractiveInfoContainer extends RepeatNode
{
    public TextInteractiveInfoContainer()
    {
        super((byte)0x00, (char)0x00, (char)TextEnums.RecordType.RT_TextInteractiveInfoAtom.getValue());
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
