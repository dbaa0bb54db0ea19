/*
 * Record of three characters read and written in first, second, third order through BinaryIo's
 * character helpers. length always returns 6, two bytes for each character. parseBytes ignores
 * formatChar and rangeSize and always returns true, and writeBytes stops at the first failed
 * write.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TripleCharRule extends CharTripleRecord {


    public TripleCharRule() {
    }


    @Override
    public int length(FormatChar formatChar) {
        return 6;
    }


    /**
     * Sets the same three fields that parseBytes fills, for building a record in code instead of
     * reading one.
     */
    public void setAll(char first, char second, char third) {
        // First char
        setFirstChar(first);
        // Second char
        setSecondChar(second);
        // Third char
        setThirdChar(third);
    }


    @Override
    public boolean parseBytes(FormatChar formatChar, LittleEndianReader source, int rangeSize) {
        // First char
        setFirstChar(BinaryIo.readChar2(source));
        // Second char
        setSecondChar(BinaryIo.readChar2(source));
        // Third char
        setThirdChar(BinaryIo.readChar2(source));

        return true;
    }


    @Override
    public boolean writeBytes(FormatChar formatChar, PaddingWriter destination) {
        boolean success = true;

        // First char
        success = BinaryIo.writeChar2(destination, getFirstChar());
        if (success) {
            // Second char
            success = BinaryIo.writeChar2(destination, getSecondChar());
            if (success) {
                // Third char
                success = BinaryIo.writeChar2(destination, getThirdChar());
            }
        }

        return success;
    }


    @Override
    public void onDealloc() {

    }
}
