/*
 * Wraps one TextCharacterProperties object that is created in the constructor. getSize reports
 * that object's byte size. readFrom and matches hand reading from a ByteArrayReader and writing to
 * a DataBlockWriter to that object and pass back its success flag. onDealloc releases the object
 * once.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ComplexState extends RefCounted {
    public TextCharacterProperties state = null;


    public ComplexState() {
        state = new TextCharacterProperties();
    }


    public int getSize() {
        return 0 + state.sizeInBytes();
    }


    public boolean readFrom(ByteArrayReader source, ParseContext context) {
        boolean success = false;
        success = state.readFrom(source, context);
        return success;
    }


    public boolean matches(DataBlockWriter destination, ParseContext context) {
        boolean success = false;
        success = state.writeTo(destination, context);
        return success;
    }


    @Override
    public void onDealloc() {
        if (state != null) {
            state.release();
            state = null;
        }

    }

}
