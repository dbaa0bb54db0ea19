/*
 * Maps one 16-bit char to three boolean flags held in its lowest bits; read drops the other 13
 * bits and write emits them as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SmallFlagSet extends RefCounted {

    //--------------- public methods ---------------

    public SmallFlagSet() {
        // All flags start false, which is the same as a stored value of 0.
        this.isVisible = false;
        this.isMoved = false;
        this.isShaped = false;
    }

    public int size() {
        // Always 2, the byte width of the char that is read and written.
        return 2;
    }

    //--------------- Record methods ---------------

    // Reads the record data from a data-block reader.
    public boolean read(ByteArrayReader reader, ParseContext ctx) {
        boolean __result = true;
        
        // For example, y = 5 sets isVisible and isShaped and leaves isMoved false.
        char y = BinaryIo.readChar(reader);
        this.isVisible = (y & 1) != 0;
        this.isMoved = (y & 2) != 0;
        this.isShaped = (y & 4) != 0;
        
        return __result;
    }

    // Writes the record data onto a data block writer.
    public boolean write(DataBlockWriter writer, ParseContext ctx) {
        // Starting from 0 keeps bits 3 to 15 clear; with all three flags true, the value is 7.
        char control = 0;
        control |= this.isVisible ? 1 : 0;
        control |= this.isMoved ? 2 : 0;
        control |= this.isShaped ? 4 : 0;
        boolean __result = BinaryIo.writeChar2(writer, control);
        return __result;
    }

    // Nothing to release.
    @Override
    public void onDealloc() {
    }

    //--------------- public fields declarations ---------------

    public boolean isVisible = false;

    public boolean isMoved = false;

    public boolean isShaped = false;

}
