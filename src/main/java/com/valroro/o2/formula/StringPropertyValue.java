/*
 * Holds a UTF-16 string read after the TimeVariant base body. Its character count comes from the
 * record length rather than from a stored count field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StringPropertyValue extends TimeVariant {

    // This Record Has the Following Members:

    public char[] chars ; //[length * 2]
    /**
     * A character count, not a byte count. getDepth and the write both treat each character as 2
     * bytes.
     */
    public int length ;

    public StringPropertyValue () {

        super(TextEnums.TimeValueType.TL_TVT_String);

        this.chars= null;
        this.length= 0;
    }

    @Override
    public void onDealloc () {
        this.chars = null;
    }

    @Override
    public int getDepth () {

        // For example, a length of 3 adds 6 bytes to the base depth.
        return super.getDepth() + this.length * 2;
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {

        boolean success = super.readRecordBody(reader, counter);

        // The record size includes the one-byte value type before the UTF-16 characters
        this.length = (this.head.length - 1) / 2;
        // For example, head.length 7 gives (7 - 1) / 2 = 3 characters. Java division truncates
        // toward zero, so head.length 0 gives 0 and not a negative count.
        if (this.length < 0) {
            this.length = 0;
            this.chars = new char[0];
            return false;
        }
        this.chars = new char[(int) this.length];

        // Characters are read only when the base body read succeeded.
        success = success && BinaryIo.readCharArray( reader, this.chars, this.length, true);

        return success;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {

        // Writes exactly length characters starting at index 0 of chars.
        return super.writeRecordBody(writer, counter) && BinaryIo.writeCharArray( writer, this.chars, 0, this.length);
    }
}
