/*
 * Holds one 16-bit char value that can be read or written through BinaryIo as a 2-byte field, or
 * decoded from a raw byte array. It always reports a size of 2 bytes, and accepts lets a CharRange
 * reject or shift the value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharValueRecord extends FormatRule {
    public char value = '\0';;

    public CharValueRecord() {
        this.value = '\0';
    }

    public boolean readValue(LittleEndianReader reader) {
        this.value = BinaryIo.readChar2(reader);
        return true;
    }

    public boolean writeValue(PaddingWriter writer) {
        return BinaryIo.writeChar2(writer, this.value);
    }

    @Override
    public boolean accepts(CharRange range) {
        boolean result = true;
        // A value left of the range is rejected; otherwise advanceLeft may move it, and the new
        // value is copied back only when advanceLeft returns true.
        if (range.isBeforeLeft(this.value)) {
            result = false;
        } else {
            CharHolder length = new CharHolder(this.value);
            if (range.advanceLeft(length)) {
                this.value = length.getValue();
            }
        }
        return result;
    }

    public boolean readFrom(
        byte[] data,
        IntHolder offset) {
        // Little-endian: the bytes 0x34, 0x12 give 0x1234. A null offset reads from index 0 and
        // reports no new position.
        int index = offset != null ? offset.getValue() : 0;
        this.value = (char) (((data[index] & 0xff))
            + ((data[index + 1] & 0xff) << 8));
        index += 2;
        if (offset != null) {
            offset.setValue(index);
        }
        return true;
    }

    @Override
    public int estimateSize() {
        return 2;
    }
}
