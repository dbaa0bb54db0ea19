/*
 * Lays out the same as IntPropertyValue: a 4-byte int follows the TimeVariant base body, and
 * depth, read and write each account for it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class  IntValueRecord2 extends TimeVariant {

    // This Record Has the Following Members:

    public int value; //[1 * 4 = 4]

    public IntValueRecord2 () {

        super(TextEnums.TimeValueType.TL_TVT_Int);

        this.value = 0;
    }

    @Override
    public void onDealloc ()
    {

    }

    @Override
    public int getDepth () {

        // The base depth plus the 4 bytes of value.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {

        // The base body is read before the int, and only the base result decides what is returned.
        boolean success = super.readRecordBody(reader, counter);

        this.value = BinaryIo.readInt( reader);

        return success;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter)  {

        return super.writeRecordBody(writer, counter) && BinaryIo.writeInt(writer, this.value);
    }
}
