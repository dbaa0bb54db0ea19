/*
 * A record of three chars and an int index with a fixed length of 10. parseBytes reads the three
 * chars and takes the index from the reader's cursor position, while writeBytes writes the three
 * chars and then the index as an int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class IndexedRecord extends CharTripleRecord {
    protected int index;

	public IndexedRecord() {

        index = 0;
	}

    public int getIndex() {

        return index;
    }

	@Override
    public int length(FormatChar context)
	{
        // Three chars plus one int, whatever the context.
        return 10;
	}

	@Override
    public void onDealloc() {}

    public void setIndex(int value) {

        index = value;
    }

	@Override
    public boolean parseBytes(FormatChar context, LittleEndianReader reader, int i) {

        setFirstChar(BinaryIo.readChar2(reader));
        setSecondChar(BinaryIo.readChar2(reader));
        setThirdChar(BinaryIo.readChar2(reader));
        // No int is read here; the index is the cursor position right after the three chars.
        setIndex(BinaryIo.cursorPosition(reader));
        return true;
	}

	@Override
    public boolean writeBytes(FormatChar context, PaddingWriter writer) {

        boolean flag = BinaryIo.writeChar2(writer, getFirstChar());
        if (flag && BinaryIo.writeChar2(writer, getSecondChar()))
            flag = true;
        else
            flag = false;
        if (flag && BinaryIo.writeChar2(writer, getThirdChar()))
            flag = true;
        else
            flag = false;
        // The write reports success only if writeInt writes the stored index.
        if (flag && BinaryIo.writeInt(writer, getIndex()))
            flag = true;
        else
            flag = false;
        return flag;
	}
}
